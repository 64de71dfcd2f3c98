/*
 * Stand-in for JIDE's com.jidesoft.grid.TreeTableModel (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only. Holds top-level Rows under a
 * hidden root; the table rows are the top-level rows plus the children of every expanded row,
 * in tree order. Cell values, edits and editability come from the Row at that table row.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {

    private final DefaultExpandableRow root = new DefaultExpandableRow() {
        public Object getValueAt(int columnIndex) {
            return null;
        }

        public void setValueAt(Object value, int columnIndex) {
        }

        public boolean isCellEditable(int columnIndex) {
            return false;
        }
    };
    private final List<T> rows = new ArrayList<T>();
    private List<Row> visible = new ArrayList<Row>();

    public TreeTableModel() {
    }

    public TreeTableModel(List<T> rows) {
        setOriginalRows(rows);
    }

    void setOriginalRows(List<? extends T> newRows) {
        rows.clear();
        root.getChildren().clear();
        if (newRows != null) {
            for (T row : newRows) {
                rows.add(row);
                root.addChild(row);
            }
        }
        fireTableDataChanged();
    }

    /** The top-level rows. */
    public List<T> getRows() {
        return rows;
    }

    public ExpandableRow getRoot() {
        return root;
    }

    public int getRowCount() {
        return visible.size();
    }

    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < visible.size() ? visible.get(rowIndex) : null;
    }

    int getRowIndex(Row row) {
        return visible.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        return getColumnClass(columnIndex);
    }

    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    /** Expands or collapses a row and updates the table rows. */
    void setExpanded(Row row, boolean expanded) {
        if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded() != expanded) {
            ((ExpandableRow) row).setExpanded(expanded);
            fireTableDataChanged();
        }
    }

    /** Expands every ancestor of a row, so the row becomes a table row. */
    void expandTo(Row row) {
        boolean changed = false;
        for (ExpandableRow p = row.getParent(); p != null && p != root; p = p.getParent()) {
            if (!p.isExpanded()) {
                p.setExpanded(true);
                changed = true;
            }
        }
        if (changed) {
            fireTableDataChanged();
        }
    }

    /** Every row of the tree in tree order, expanded or not. */
    List<Row> getAllRows() {
        List<Row> all = new ArrayList<Row>();
        collect(root, all, false);
        return all;
    }

    private static void collect(ExpandableRow parent, List<Row> out, boolean onlyExpanded) {
        for (Object child : parent.getChildren()) {
            Row row = (Row) child;
            out.add(row);
            if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren()
                    && (!onlyExpanded || ((ExpandableRow) row).isExpanded())) {
                collect((ExpandableRow) row, out, onlyExpanded);
            }
        }
    }

    /** Depth below the root: 0 for top-level rows. */
    static int levelOf(Row row) {
        int level = -1;
        for (ExpandableRow p = row.getParent(); p != null; p = p.getParent()) {
            level++;
        }
        return Math.max(level, 0);
    }

    @Override
    public void fireTableChanged(TableModelEvent e) {
        if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
                || e.getLastRow() == Integer.MAX_VALUE) {
            List<Row> list = new ArrayList<Row>();
            collect(root, list, true);
            visible = list;
        }
        super.fireTableChanged(e);
    }
}
