/*
 * Tree node for tablespaces, named with the localized text for key
 * ui.MigMainFrame.Tree.tablespace.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * Description: 表空间节点信息类
 */
public class TableSpaceNodeInfo extends BaseNodeInfo {

	public TableSpaceNodeInfo() {
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.tablespace");
	}
}
