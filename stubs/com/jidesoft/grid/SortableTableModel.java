/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTableModel (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only. Wraps a table model and
 * shows its rows sorted by one or more columns (SortableTable sorts it on header clicks);
 * getActualModel() gives the wrapped model.
 */
package com.jidesoft.grid;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public class SortableTableModel extends TableModelWrapper {

    /** Sort keys, most significant first: {model column, 1 ascending or -1 descending}. */
    private final List<int[]> keys = new ArrayList<int[]>();

    public SortableTableModel(TableModel model) {
        super(model);
    }

    /** Sorts by a column; with multiple the column is added to (or changed in) the sort keys. */
    void sortColumn(int column, boolean ascending, boolean multiple) {
        if (!multiple) {
            keys.clear();
        }
        int[] key = null;
        for (int[] k : keys) {
            if (k[0] == column) {
                key = k;
            }
        }
        if (key == null) {
            keys.add(new int[] {column, ascending ? 1 : -1});
        } else {
            key[1] = ascending ? 1 : -1;
        }
        refresh();
    }

    void unsortColumn(int column) {
        keys.removeIf(k -> k[0] == column);
        refresh();
    }

    /** 1 sorted ascending, -1 descending, 0 not sorted by this column. */
    int getSortDirection(int column) {
        for (int[] k : keys) {
            if (k[0] == column) {
                return k[1];
            }
        }
        return 0;
    }

    boolean isColumnSortable(int column) {
        return true;
    }

    List<int[]> getSortKeys() {
        return keys;
    }

    int[] computeMap() {
        if (keys.isEmpty()) {
            return null;
        }
        Integer[] rows = new Integer[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        Arrays.sort(rows, rowComparator(keys));
        int[] map = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            map[i] = rows[i];
        }
        return map;
    }

    /** Orders inner rows by the given keys; a stable sort keeps equal rows in their order. */
    Comparator<Integer> rowComparator(final List<int[]> sortKeys) {
        return new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                for (int[] k : sortKeys) {
                    int c = compareValues(model.getValueAt(a, k[0]), model.getValueAt(b, k[0]));
                    if (c != 0) {
                        return c * k[1];
                    }
                }
                return 0;
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            BigDecimal x = number((String) a);
            BigDecimal y = number((String) b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return Collator.getInstance().compare(a, b);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return Collator.getInstance().compare(a.toString(), b.toString());
    }

    private static BigDecimal number(String s) {
        try {
            return s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
