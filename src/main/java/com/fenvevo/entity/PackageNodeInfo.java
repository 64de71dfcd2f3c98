/*
 * Tree node whose inherited name is set from a UniverLanguage string key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

public class PackageNodeInfo extends BaseNodeInfo{
	
	public PackageNodeInfo(){
		super();
		name = UniverLanguage.getString("ui.MigMainFrame.Tree.package");
	}
}
