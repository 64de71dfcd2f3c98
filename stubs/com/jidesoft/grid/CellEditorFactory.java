/*
 * Stand-in for JIDE's com.jidesoft.grid.CellEditorFactory (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: makes a new cell editor each
 * time CellEditorManager needs one.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}
