/*
 * Event handler for a host tree node. Every mouse, selection and expansion callback is an empty
 * no-op, so its only behaviour is refresh, which passes the request to the wrapped host node's
 * refreshNode. The node is supplied at construction and kept for the handler's lifetime.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;

public class HostTreeNodeAction implements OscarTreeNodeAction {

    /**
     * Target of refresh; if the constructor receives null, refresh throws NullPointerException.
     */
    private HostTreeNode hostTreeNode;

    public HostTreeNodeAction(HostTreeNode hostTreeNode) {
        this.hostTreeNode = hostTreeNode;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void refresh() {
        this.hostTreeNode.refreshNode();
    }

    @Override
    public void selectionChanged(TreeSelectionEvent e) {

    }

    @Override
    public void treeCollapsed(TreeExpansionEvent e) {

    }

    @Override
    public void treeExpanded(TreeExpansionEvent e) {

    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent e) {

    }

    @Override
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {

    }

}
