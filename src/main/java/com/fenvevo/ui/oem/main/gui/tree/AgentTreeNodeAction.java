/*
 * Handles tree events for an agent node, and only expansion does anything. Expanding an agent that
 * has no session opens the connect dialog through connectAgent, which is how the user is asked to
 * connect. Every other callback is empty.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;

/**
 * Agent Node Action
 *
 */

public class AgentTreeNodeAction implements OscarTreeNodeAction {
    private AgentTreeNode agentTreeNode;

    public AgentTreeNodeAction(AgentTreeNode agentTreeNode) {
        this.agentTreeNode = agentTreeNode;
    }

    @Override
    public void selectionChanged(TreeSelectionEvent event) {
        //do nothing
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        // Checked on each expansion, so expanding a connected agent again does nothing.
        // connectAgent calls updateNode, which collapses the node again when the dialog is
        // cancelled.
        if (!agentTreeNode.isConnected()) {
            agentTreeNode.connectAgent();
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        //do nothing
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        //do nothing
    }

    @Override
    public void mouseExited(MouseEvent event) {
        //do nothing
    }

    @Override
    public void refresh() {
        //do nothing
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) {
        //do nothing
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        //do nothing
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        //do nothing
    }
}
