/*
 * Stand-in for JIDE's com.jidesoft.grid.EditorContext (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: a named key that picks one of
 * the cell editors registered in CellEditorManager for the same type. Equal names are equal
 * contexts.
 */
package com.jidesoft.grid;

public class EditorContext {

    private final String name;

    public EditorContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EditorContext && String.valueOf(name).equals(String.valueOf(((EditorContext) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
