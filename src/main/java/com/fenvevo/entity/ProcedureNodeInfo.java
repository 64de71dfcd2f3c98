/*
 * Tree node for procedures; its name comes from UniverLanguage.getString for a fixed resource key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 
 * Description:存储过程信息
 * 
 */
public class ProcedureNodeInfo extends BaseNodeInfo {
	public ProcedureNodeInfo() {
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.procedure");
	}
}
