/*
 * Tree node for storage; its name comes from UniverLanguage.getString for a fixed resource key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 
 * 
 * Description:存储目录信息
 */
public class StorageNodeInfo extends BaseNodeInfo {
	public StorageNodeInfo() {
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.storage");
	}
}
