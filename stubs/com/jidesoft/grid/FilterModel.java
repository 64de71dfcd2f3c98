/*
 * Part of the stand-ins for JIDE Grids (commercial, served by no public registry): the common base
 * of the stand-in filtering models. With no filter set every row shows. Otherwise a plain row
 * shows when it matches; a tree row shows when it, one of its ancestors or one of its descendants
 * (expanded or not) matches, so matches keep their place in the tree.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

abstract class FilterModel extends TableModelWrapper {

    FilterModel(TableModel model) {
        super(model);
    }

    abstract boolean isFiltering();

    /** Whether a plain (non-tree) inner row passes. */
    abstract boolean matchesIndex(int actualRow);

    /** Whether a tree row passes; actualRow is its inner row, or -1 if it is not shown there. */
    abstract boolean matchesRow(Row row, int actualRow);

    int[] computeMap() {
        if (!isFiltering()) {
            return null;
        }
        int n = model.getRowCount();
        List<Integer> kept = new ArrayList<Integer>();
        Map<Row, Boolean> memo = new IdentityHashMap<Row, Boolean>();
        for (int i = 0; i < n; i++) {
            Row row = innerRowAt(i);
            boolean keep;
            if (row == null) {
                keep = matchesIndex(i);
            } else {
                keep = matches(row, i, memo) || descendantMatches(row, memo) || ancestorMatches(row, memo);
            }
            if (keep) {
                kept.add(i);
            }
        }
        int[] map = new int[kept.size()];
        for (int i = 0; i < map.length; i++) {
            map[i] = kept.get(i);
        }
        return map;
    }

    private boolean matches(Row row, int actualRow, Map<Row, Boolean> memo) {
        Boolean m = memo.get(row);
        if (m == null) {
            m = matchesRow(row, actualRow);
            memo.put(row, m);
        }
        return m;
    }

    /** True when a row of the subtree below this row matches. */
    boolean descendantMatches(Row row, Map<Row, Boolean> memo) {
        if (row instanceof ExpandableRow) {
            for (Object child : ((ExpandableRow) row).getChildren()) {
                Row c = (Row) child;
                if (matches(c, -1, memo) || descendantMatches(c, memo)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean ancestorMatches(Row row, Map<Row, Boolean> memo) {
        for (ExpandableRow p = row.getParent(); p != null && p.getParent() != null; p = p.getParent()) {
            if (matches(p, -1, memo)) {
                return true;
            }
        }
        return false;
    }

    /** The values of the inner model's rows and of all their descendants in a column. */
    List<Object> columnValues(int column) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < model.getRowCount(); i++) {
            Row row = innerRowAt(i);
            if (row == null) {
                values.add(model.getValueAt(i, column));
            } else if (row.getParent() == null || row.getParent().getParent() == null) {
                addValues(row, column, values);
            }
        }
        return values;
    }

    private static void addValues(Row row, int column, List<Object> values) {
        values.add(row.getValueAt(column));
        if (row instanceof ExpandableRow) {
            for (Object child : ((ExpandableRow) row).getChildren()) {
                addValues((Row) child, column, values);
            }
        }
    }
}
