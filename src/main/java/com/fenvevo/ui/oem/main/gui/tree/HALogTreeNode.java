/*
 * Leaf node paired with HADiskTreeNode under HADRTreeNode. It shows an HADRBackupContentPane built
 * with argument 1 rather than 2 and uses the same HA icon. It keeps the HostTreeNode it was given,
 * and its refreshNode is empty.
 */
package com.fenvevo.ui.oem.main.gui.tree;

import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.OemHostTreeNode;
import com.fenvevo.ui.oem.main.gui.contentPane.HADRBackupContentPane;

public class HALogTreeNode extends OemHostTreeNode {
	/** serialVersionUID */
	private static final long serialVersionUID = 8381415742223034399L;
	/**
	 * A fixed literal rather than a UniverLanguage key, so this title is the same in every
	 * language.
	 */
	private static final String TITLE = "读写分离";
	private HostTreeNode hostTreeNode;
	private HADRBackupContentPane contentPane;
	private HALogTreeNodeAction action;

	public HALogTreeNode(HostTreeNode hostTreeNode) {
		this.hostTreeNode = hostTreeNode;
		setTitle(TITLE);
		initNode();
	}

	private void initNode() {
		contentPane = new HADRBackupContentPane(1);
		action = new HALogTreeNodeAction(this);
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
