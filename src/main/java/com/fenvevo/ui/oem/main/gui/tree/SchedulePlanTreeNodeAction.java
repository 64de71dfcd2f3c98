/*
 * Event handler for a schedule-plan node. Every mouse, selection and expansion callback is empty,
 * and refresh passes the request to SchedulePlanTreeNode.refreshNode, which reloads the plan
 * content pane.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;

public class SchedulePlanTreeNodeAction implements OscarTreeNodeAction {
    /**
     * Owning node, passed as this by SchedulePlanTreeNode.initUI before the content pane exists.
     * refresh only works once initUI has also created the pane.
     */
    private SchedulePlanTreeNode planNode;

    public SchedulePlanTreeNodeAction(SchedulePlanTreeNode planNode) {
        this.planNode = planNode;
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
        planNode.refreshNode();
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
