/*
 * Tree node for synonyms; its name comes from UniverLanguage.getString for a fixed resource key.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * @description:目录树中同义词信息
 */
public class SynonymNodeInfo extends BaseNodeInfo {
	public SynonymNodeInfo() {
		this.name = UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym");
	}
}
