/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTreeTableModel (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only. Sorts the rows of a tree
 * table model among their siblings, so children stay below their parent. A column's sortable
 * option says which rows a sort by it reorders: bit 2 the top-level rows, bit 1 the rows below
 * them, 0 makes the column unsortable; columns without an option of their own take the default
 * option (3 unless set).
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SortableTreeTableModel extends SortableTableModel {

    private int defaultSortableOption = 3;
    private final Map<Integer, Integer> sortableOptions = new HashMap<Integer, Integer>();

    public SortableTreeTableModel(TableModel model) {
        super(model);
    }

    public void setDefaultSortableOption(int option) {
        this.defaultSortableOption = option;
        refresh();
    }

    public void setSortableOption(int column, int option) {
        sortableOptions.put(column, option);
        refresh();
    }

    private int optionOf(int column) {
        Integer option = sortableOptions.get(column);
        return option == null ? defaultSortableOption : option;
    }

    @Override
    boolean isColumnSortable(int column) {
        return optionOf(column) != 0;
    }

    @Override
    int[] computeMap() {
        List<int[]> keys = getSortKeys();
        if (keys.isEmpty()) {
            return null;
        }
        int n = model.getRowCount();
        Row[] rows = new Row[n];
        Map<Row, Integer> index = new IdentityHashMap<Row, Integer>();
        for (int i = 0; i < n; i++) {
            rows[i] = innerRowAt(i);
            if (rows[i] != null) {
                index.put(rows[i], i);
            }
        }
        if (index.isEmpty()) {
            return super.computeMap();
        }
        List<Integer> top = new ArrayList<Integer>();
        Map<Integer, List<Integer>> children = new HashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            Integer parent = rows[i] == null ? null : index.get(rows[i].getParent());
            if (parent == null) {
                top.add(i);
            } else {
                children.computeIfAbsent(parent, k -> new ArrayList<Integer>()).add(i);
            }
        }
        List<int[]> topKeys = new ArrayList<int[]>();
        List<int[]> childKeys = new ArrayList<int[]>();
        for (int[] k : keys) {
            if ((optionOf(k[0]) & 2) != 0) {
                topKeys.add(k);
            }
            if ((optionOf(k[0]) & 1) != 0) {
                childKeys.add(k);
            }
        }
        if (!topKeys.isEmpty()) {
            top.sort(rowComparator(topKeys));
        }
        int[] map = new int[n];
        int[] next = {0};
        for (Integer t : top) {
            emit(t, children, childKeys, map, next);
        }
        return map;
    }

    private void emit(int row, Map<Integer, List<Integer>> children, List<int[]> childKeys, int[] map, int[] next) {
        map[next[0]++] = row;
        List<Integer> list = children.get(row);
        if (list != null) {
            if (!childKeys.isEmpty()) {
                list.sort(rowComparator(childKeys));
            }
            for (Integer c : list) {
                emit(c, children, childKeys, map, next);
            }
        }
    }
}
