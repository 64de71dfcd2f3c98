/*
 * Part of the stand-ins for JIDE Grids (commercial, served by no public registry): the common base
 * of the stand-in table models that wrap another model (sorting, filtering). It shows a subset or
 * an order of the inner model's rows through a row map, recomputed whenever the inner model
 * changes, and passes edits through to the inner row.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

abstract class TableModelWrapper extends AbstractTableModel implements TableModelListener {

    protected final TableModel model;
    private int[] map;
    private boolean dirty = true;

    TableModelWrapper(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /** The wrapped model. */
    public TableModel getActualModel() {
        return model;
    }

    /** The inner model's row shown at this row, or -1. */
    public int getActualRowAt(int row) {
        int[] m = map();
        if (m == null) {
            return row >= 0 && row < model.getRowCount() ? row : -1;
        }
        return row >= 0 && row < m.length ? m[row] : -1;
    }

    /** The row of this model that shows this inner row, or -1. */
    int getVisualRowAt(int actualRow) {
        int[] m = map();
        if (m == null) {
            return actualRow;
        }
        for (int i = 0; i < m.length; i++) {
            if (m[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    /** The row map, view row to inner row; null shows every inner row in order. */
    abstract int[] computeMap();

    private int[] map() {
        if (dirty) {
            dirty = false;
            map = computeMap();
        }
        return map;
    }

    /** Recomputes the row map and tells the listeners that all rows may have changed. */
    void refresh() {
        dirty = true;
        fireTableDataChanged();
    }

    public void tableChanged(TableModelEvent e) {
        dirty = true;
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        int[] m = map();
        return m == null ? model.getRowCount() : m.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        int actual = getActualRowAt(row);
        return actual < 0 ? null : model.getValueAt(actual, column);
    }

    public void setValueAt(Object value, int row, int column) {
        int actual = getActualRowAt(row);
        if (actual >= 0) {
            model.setValueAt(value, actual, column);
        }
    }

    public boolean isCellEditable(int row, int column) {
        int actual = getActualRowAt(row);
        return actual >= 0 && model.isCellEditable(actual, column);
    }

    /** The tree row behind an inner row, when the inner chain ends in a TreeTableModel. */
    Row innerRowAt(int actualRow) {
        return TableModelWrapperUtils.getRowAt(model, actualRow);
    }

    /** The text of a value as filters compare it. */
    static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
