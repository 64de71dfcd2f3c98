/*
 * Stand-in for JIDE's com.jidesoft.grid.ExpandableRow (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: a row with child rows that a
 * TreeTable shows below it while it is expanded.
 */
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row {

    List<?> getChildren();

    boolean hasChildren();

    void addChild(Row child);

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
