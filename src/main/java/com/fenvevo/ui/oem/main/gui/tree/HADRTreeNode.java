/*
 * Builds an HA group node for a database host node, with a localized title and an HTML page. At
 * construction it adds one HADiskTreeNode and one HALogTreeNode, and both are given the same
 * HostTreeNode.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.HtmlContentPane;

import java.net.URL;

public class HADRTreeNode extends OemHostTreeNode {
	private static final String TITLE = UniverLanguage.getString("ui.HADRTreeNode.title.loghaTitle");
	private HostTreeNode hostTreeNode;
	private HtmlContentPane contentPane;
	private HADRTreeNodeAction action;
	private HADiskTreeNode subDiskTreeNode;
	private HADiskTreeNode subLogTreeNode;

	public HADRTreeNode(HostTreeNode hostTreeNode) {
		this.hostTreeNode = hostTreeNode;
		setTitle(TITLE);
		initNode();
	}
	private void initNode(){
		action = new HADRTreeNodeAction(this);
		URL url = OemApplication.loadHtml("OEM_OEM");
		contentPane = new HtmlContentPane(url);
		setContentPane(contentPane);
		setAction(action);
		setIcon(OemApplication.loadImage("HA_TREE"));
		// The children are created only here, so a later setDbTreeNode changes this node's
		// reference but not theirs.
		add(new HADiskTreeNode(hostTreeNode));
		add(new HALogTreeNode(hostTreeNode));
	}
	public HostTreeNode getDbTreeNode() {
		return hostTreeNode;
	}

	public void setDbTreeNode(HostTreeNode hostTreeNode) {
		this.hostTreeNode = hostTreeNode;
	}

	/**
	 * Empty, so the refresh that HADRTreeNodeAction forwards here has no effect.
	 */
	public void refreshNode() {

	}
}
