/*
 * Stand-in for JIDE's com.jidesoft.grid.Row (JIDE Grids is commercial and no public registry
 * serves it), written from this project's callers only: one row of a TreeTableModel, giving and
 * taking its cell values by column, and knowing the expandable row it hangs under.
 */
package com.jidesoft.grid;

public interface Row {

    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    ExpandableRow getParent();

    void setParent(ExpandableRow parent);
}
