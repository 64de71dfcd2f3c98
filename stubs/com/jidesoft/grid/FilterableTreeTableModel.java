/*
 * Stand-in for JIDE's com.jidesoft.grid.FilterableTreeTableModel (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only. Wraps a (tree) table
 * model and hides the rows whose column values differ from the values chosen per column, which
 * an AutoFilterTableHeader sets; tree rows stay visible while an ancestor or descendant matches.
 */
package com.jidesoft.grid;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class FilterableTreeTableModel extends FilterModel {

    private final Map<Integer, String> filters = new LinkedHashMap<Integer, String>();

    public FilterableTreeTableModel(TableModel model) {
        super(model);
    }

    /** Shows only rows whose value in the column reads as this text; null removes the filter. */
    void setColumnFilter(int column, String value) {
        if (value == null) {
            filters.remove(column);
        } else {
            filters.put(column, value);
        }
        refresh();
    }

    String getColumnFilter(int column) {
        return filters.get(column);
    }

    boolean isFiltering() {
        return !filters.isEmpty();
    }

    boolean matchesIndex(int actualRow) {
        for (Map.Entry<Integer, String> f : filters.entrySet()) {
            if (!text(model.getValueAt(actualRow, f.getKey())).equals(f.getValue())) {
                return false;
            }
        }
        return true;
    }

    boolean matchesRow(Row row, int actualRow) {
        for (Map.Entry<Integer, String> f : filters.entrySet()) {
            if (!text(row.getValueAt(f.getKey())).equals(f.getValue())) {
                return false;
            }
        }
        return true;
    }
}
