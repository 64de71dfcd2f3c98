/*
 * Tree node whose display name comes from the localized text for the view tree entry.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

public class ViewNodeInfo extends BaseNodeInfo {
	
	public ViewNodeInfo() {
		super();
		name = UniverLanguage.getString("ui.MigMainFrame.Tree.view");
	}	

}
