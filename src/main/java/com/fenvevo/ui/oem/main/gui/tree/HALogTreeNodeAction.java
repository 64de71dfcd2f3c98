/*
 * Tree event handler for an HALogTreeNode. Its callbacks are empty except refresh, which forwards
 * to the node's refreshNode. Since that method is also empty, none of the events change the node
 * or the tree.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

public class HALogTreeNodeAction implements OscarTreeNodeAction {
    /**
     * Despite its name, holds the HALogTreeNode passed to the constructor.
     */
    private HALogTreeNode hadrTreeNode;
    private boolean firstExpanded = true;

    public HALogTreeNodeAction(HALogTreeNode hadrTreeNode) {
        this.hadrTreeNode = hadrTreeNode;
    }

    public void selectionChanged(TreeSelectionEvent event) {
    }

    public void treeExpanded(TreeExpansionEvent event) {
    }

    public void treeCollapsed(TreeExpansionEvent event) {
    }

    public void treeWillExpand(TreeExpansionEvent event) {

    }

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void refresh() {
        hadrTreeNode.refreshNode();
    }

}
