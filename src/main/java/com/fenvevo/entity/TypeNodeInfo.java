/*
 * Tree node for types, named with the localized text for key ui.MigMainFrame.Tree.type.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * Description:type节点信息
 */
public class TypeNodeInfo extends BaseNodeInfo
{
	public TypeNodeInfo()
	{
		this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.type");
	}

}
