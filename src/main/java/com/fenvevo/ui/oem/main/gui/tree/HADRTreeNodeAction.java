/*
 * Tree event handler for an HADRTreeNode. Every callback is empty except refresh, which forwards
 * to the node's refreshNode.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

public class HADRTreeNodeAction implements OscarTreeNodeAction {
	private HADRTreeNode hadrTreeNode;
	private boolean firstExpanded = true;

	public HADRTreeNodeAction(HADRTreeNode hadrTreeNode) {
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

	/**
	 * This is the only place the handler touches its node. Because refreshNode is empty, the call
	 * changes nothing.
	 */
	public void refresh() {
		hadrTreeNode.refreshNode();
	}
}
