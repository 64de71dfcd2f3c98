/*
 * Tree node for schemas; its name comes from UniverLanguage.getString for a fixed resource key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 
* 
* Description： 目录树中schema信息
 */
public class SchemaNodeInfo extends BaseNodeInfo {
	public SchemaNodeInfo() {
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.schema");
	}
}
