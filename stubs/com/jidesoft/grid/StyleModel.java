/*
 * Stand-in for JIDE's com.jidesoft.grid.StyleModel (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: a table model that gives a
 * CellStyle per cell. SortableTable and TreeTable apply the styles of every StyleModel in their
 * model chain, inner models first.
 */
package com.jidesoft.grid;

public interface StyleModel {

    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
