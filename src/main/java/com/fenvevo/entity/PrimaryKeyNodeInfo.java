package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * @description:目录树中主键信息
 */
public class PrimaryKeyNodeInfo extends BaseNodeInfo {
	/**
	 * The node label is looked up from the localized resources once, at construction.
	 */
	public PrimaryKeyNodeInfo() {
		this.name = UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.primarykey");
	}

}
