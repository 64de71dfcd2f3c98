/*
 * Stand-in for JIDE's com.jidesoft.grid.ListComboBoxCellEditor (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only: a cell editor choosing
 * the value from a fixed list in a combo box.
 */
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ListComboBoxCellEditor extends DefaultCellEditor {

    public ListComboBoxCellEditor(Vector<?> items) {
        super(new JComboBox<Object>(new Vector<Object>(items)));
    }
}
