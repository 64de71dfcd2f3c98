/*
 * Stand-in for JIDE's com.jidesoft.grid.TableScrollPane (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only: the scroll pane a table (and
 * its row header) is shown in.
 */
package com.jidesoft.grid;

import javax.swing.JScrollPane;

public class TableScrollPane extends JScrollPane {

    public TableScrollPane() {
        super();
    }
}
