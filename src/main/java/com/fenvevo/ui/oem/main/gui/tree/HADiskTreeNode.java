/*
 * Leaf node that shows an HADRBackupContentPane built with argument 2, where HALogTreeNode passes
 * 1. It keeps a reference to its HostTreeNode for callers, and its refreshNode is empty.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.HADRBackupContentPane;

public class HADiskTreeNode extends OemHostTreeNode {
	/** serialVersionUID */
	private static final long serialVersionUID = -2144576908072147991L;
	/**
	 * A fixed literal rather than a UniverLanguage key like HADRTreeNode's title, so it does not
	 * follow the language setting.
	 */
	private static final String TITLE = "共享磁盘方式";
	private HostTreeNode hostTreeNode;
	private HADRBackupContentPane contentPane;
	private HADiskTreeNodeAction action;
	public HADiskTreeNode(HostTreeNode hostTreeNode) {
		this.hostTreeNode = hostTreeNode;
		setTitle(TITLE);
		initNode();
	}
	private void initNode(){
		contentPane = new HADRBackupContentPane(2);
		action = new HADiskTreeNodeAction(this);
		setContentPane(contentPane);
		setAction(action);
		setIcon(OemApplication.loadImage("HA_TREE"));
	}
	public HostTreeNode getDbTreeNode() {
		return hostTreeNode;
	}

	public void setDbTreeNode(HostTreeNode hostTreeNode) {
		this.hostTreeNode = hostTreeNode;
	}

	public void refreshNode() {

	}
}
