/*
 * Event handler for a physical-backup node. Its mouse, selection and expansion callbacks do
 * nothing, and refresh passes the request to PhysicalBackupTreeNode.refreshNode, which reloads the
 * content pane's data.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

/**
 * 物理备份树节点的事件处理类
 */
public class PhysicalBackupTreeNodeAction implements OscarTreeNodeAction {
    /**
     * Owning node, supplied by PhysicalBackupTreeNode.initNode; refresh calls into it, so it must
     * not be null.
     */
    private PhysicalBackupTreeNode backupNode;
    private boolean firstExpanded = true;

    public PhysicalBackupTreeNodeAction(PhysicalBackupTreeNode backupNode) {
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

    /**
     * The only non-empty callback here; triggering a refresh is the sole way this handler affects
     * the node.
     */
    @Override
    public void refresh() {
        backupNode.refreshNode();
    }
}
