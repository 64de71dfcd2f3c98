/*
 * Stand-in for JIDE's com.jidesoft.grid.DefaultExpandableRow (JIDE Grids is commercial and no
 * public registry serves it), written from this project's callers only: keeps the parent, the
 * child list and the expanded flag; subclasses supply the cell values.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultExpandableRow implements ExpandableRow {

    private ExpandableRow parent;
    private final List<Row> children = new ArrayList<Row>();
    private boolean expanded;

    public ExpandableRow getParent() {
        return parent;
    }

    public void setParent(ExpandableRow parent) {
        this.parent = parent;
    }

    public List<?> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChild(Row child) {
        children.add(child);
        child.setParent(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
