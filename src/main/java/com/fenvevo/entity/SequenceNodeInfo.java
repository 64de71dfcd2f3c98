/*
 * Tree node for sequences; its name comes from UniverLanguage.getString for a fixed resource key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * @description:目录树中序列信息
 */
public class SequenceNodeInfo extends BaseNodeInfo {
	public SequenceNodeInfo() {
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.sequence");
	}
}
