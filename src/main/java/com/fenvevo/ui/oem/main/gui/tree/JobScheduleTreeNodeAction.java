/*
 * Event handler attached to a job-schedule node. All mouse, selection and expansion callbacks are
 * empty, and refresh passes the request to the node's refreshNode. That method is itself empty, so
 * refreshing this node changes nothing.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;

public class JobScheduleTreeNodeAction implements OscarTreeNodeAction {
    /**
     * Set once in the constructor; JobScheduleTreeNode.initUI creates this handler and passes the
     * node itself.
     */
    private JobScheduleTreeNode scheduleNode;

    public JobScheduleTreeNodeAction(JobScheduleTreeNode scheduleNode) {
        this.scheduleNode = scheduleNode;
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
        scheduleNode.refreshNode();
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
    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {

    }

    @Override
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {

    }

}
