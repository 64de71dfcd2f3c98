/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTableSearchable (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only: type-to-find over a
 * PropertyTable by row name, on jide-oss TableSearchable. Recursive search also finds rows inside
 * collapsed categories, expanding the category to select the found row.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

import java.util.Collections;
import java.util.List;

public class PropertyTableSearchable extends TableSearchable {

    private final PropertyTable table;
    private boolean recursive;

    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        this.table = table;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    private List<Row> allRows() {
        TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(table.getModel());
        return tree == null ? Collections.<Row>emptyList() : tree.getAllRows();
    }

    @Override
    protected int getElementCount() {
        return recursive ? allRows().size() : table.getRowCount();
    }

    @Override
    protected Object getElementAt(int index) {
        if (recursive) {
            List<Row> all = allRows();
            return index >= 0 && index < all.size() ? all.get(index) : null;
        }
        return table.getRowAt(index);
    }

    @Override
    protected String convertElementToString(Object element) {
        if (element instanceof Row) {
            Object name = ((Row) element).getValueAt(0);
            return name == null ? "" : name.toString();
        }
        return element == null ? "" : element.toString();
    }

    @Override
    protected int getSelectedIndex() {
        int row = table.getSelectedRow();
        if (!recursive || row < 0) {
            return row;
        }
        return allRows().indexOf(table.getRowAt(row));
    }

    @Override
    protected void setSelectedIndex(int index, boolean incremental) {
        int viewRow = index;
        if (recursive) {
            Row target = (Row) getElementAt(index);
            TreeTableModel<?> tree = TableModelWrapperUtils.getTreeTableModel(table.getModel());
            if (target == null || tree == null) {
                return;
            }
            tree.expandTo(target);
            viewRow = -1;
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getRowAt(i) == target) {
                    viewRow = i;
                    break;
                }
            }
        }
        if (viewRow < 0 || viewRow >= table.getRowCount()) {
            return;
        }
        if (incremental) {
            table.addRowSelectionInterval(viewRow, viewRow);
        } else {
            table.setRowSelectionInterval(viewRow, viewRow);
        }
        table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
    }
}
