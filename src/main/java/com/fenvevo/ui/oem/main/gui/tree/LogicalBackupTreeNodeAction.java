/*
 * Event handler for a logical-backup node. Every tree and mouse callback is empty, and refresh
 * passes the request to LogicalBackupTreeNode.refreshNode, which reloads the backup content pane.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

public class LogicalBackupTreeNodeAction implements OscarTreeNodeAction {
    /**
     * Back-reference to the owning node, passed in as this by LogicalBackupTreeNode.initNode;
     * refresh depends on it being non-null.
     */
    private LogicalBackupTreeNode backupNode;

    public LogicalBackupTreeNodeAction(LogicalBackupTreeNode backupNode) {
        this.backupNode = backupNode;
    }

    @Override
    public void selectionChanged(TreeSelectionEvent e) {

    }

    @Override
    public void treeExpanded(TreeExpansionEvent e) {

    }

    @Override
    public void treeCollapsed(TreeExpansionEvent e) {

    }

    /**
     * These expansion callbacks declare no ExpandVetoException, so they cannot veto an expansion
     * or a collapse.
     */
    @Override
    public void treeWillExpand(TreeExpansionEvent e) {

    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent e) {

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
        backupNode.refreshNode();
    }
}
