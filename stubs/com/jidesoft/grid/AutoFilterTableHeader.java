/*
 * Stand-in for JIDE's com.jidesoft.grid.AutoFilterTableHeader (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only. A table header that, with
 * auto filter enabled and a FilterableTreeTableModel in the table's model chain, shows a filter
 * button in each column header; the button pops up the column's distinct values and "(All)", and
 * the choice filters the rows.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class AutoFilterTableHeader extends JTableHeader {

    private static final int MAX_VALUES = 500;

    private boolean autoFilterEnabled;

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
        HeaderRenderer.install(this);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (isInFilterButton(e)) {
                    showFilterPopup(columnAtPoint(e.getPoint()));
                }
            }
        });
    }

    public void setAutoFilterEnabled(boolean autoFilterEnabled) {
        this.autoFilterEnabled = autoFilterEnabled;
        repaint();
    }

    boolean showsFilterButtons() {
        return autoFilterEnabled && getTable() != null
                && HeaderRenderer.findModel(getTable(), FilterableTreeTableModel.class) != null;
    }

    /** True when the mouse is on the filter button of a column header. */
    boolean isInFilterButton(MouseEvent e) {
        if (!showsFilterButtons() || e.getButton() != MouseEvent.BUTTON1) {
            return false;
        }
        int column = columnAtPoint(e.getPoint());
        if (column < 0) {
            return false;
        }
        Rectangle r = getHeaderRect(column);
        return e.getX() >= r.x + r.width - HeaderRenderer.FILTER_BUTTON_WIDTH;
    }

    private void showFilterPopup(int column) {
        final FilterableTreeTableModel filter = (FilterableTreeTableModel) HeaderRenderer.findModel(getTable(),
                FilterableTreeTableModel.class);
        if (filter == null || column < 0) {
            return;
        }
        final int modelColumn = getTable().convertColumnIndexToModel(column);
        TreeSet<String> distinct = new TreeSet<String>();
        for (Object value : filter.columnValues(modelColumn)) {
            if (distinct.size() >= MAX_VALUES) {
                break;
            }
            distinct.add(TableModelWrapper.text(value));
        }
        JPopupMenu popup = new JPopupMenu();
        List<String> items = new ArrayList<String>();
        items.add(null);
        items.addAll(distinct);
        for (final String value : items) {
            JMenuItem item = new JMenuItem(value == null ? "(All)" : value.length() == 0 ? "(Empty)" : value);
            item.addActionListener(e -> {
                filter.setColumnFilter(modelColumn, value);
                repaint();
            });
            popup.add(item);
        }
        Rectangle r = getHeaderRect(column);
        popup.show(this, r.x + r.width - HeaderRenderer.FILTER_BUTTON_WIDTH, r.y + r.height);
        repaint();
    }
}
