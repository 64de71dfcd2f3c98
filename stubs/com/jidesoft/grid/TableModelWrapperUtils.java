/*
 * Stand-in for JIDE's com.jidesoft.grid.TableModelWrapperUtils (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only: walks down a chain of
 * the stand-in wrapper models (sorting, filtering) to the model below them.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

    /**
     * The first model of the chain, from the outside in, that is an instance of the class; if none
     * is, the innermost model.
     */
    public static TableModel getActualTableModel(TableModel model, Class<?> modelClass) {
        TableModel m = model;
        while (m != null && !modelClass.isInstance(m) && m instanceof TableModelWrapper) {
            m = ((TableModelWrapper) m).getActualModel();
        }
        return m;
    }

    /** The row of the inner model (the first in the chain of this class) shown at this row. */
    public static int getActualRowAt(TableModel model, int row, Class<?> modelClass) {
        TableModel m = model;
        int r = row;
        while (r >= 0 && !modelClass.isInstance(m) && m instanceof TableModelWrapper) {
            r = ((TableModelWrapper) m).getActualRowAt(r);
            m = ((TableModelWrapper) m).getActualModel();
        }
        return r;
    }

    /** The tree row shown at this row, when the chain ends in a TreeTableModel. */
    static Row getRowAt(TableModel model, int row) {
        TableModel m = model;
        int r = row;
        while (r >= 0 && m instanceof TableModelWrapper) {
            r = ((TableModelWrapper) m).getActualRowAt(r);
            m = ((TableModelWrapper) m).getActualModel();
        }
        return r >= 0 && m instanceof TreeTableModel ? ((TreeTableModel<?>) m).getRowAt(r) : null;
    }

    /** The TreeTableModel at the end of the chain, or null. */
    static TreeTableModel<?> getTreeTableModel(TableModel model) {
        TableModel m = getActualTableModel(model, TreeTableModel.class);
        return m instanceof TreeTableModel ? (TreeTableModel<?>) m : null;
    }
}
