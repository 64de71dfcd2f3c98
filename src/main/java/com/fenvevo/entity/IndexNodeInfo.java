/*
 * Wizard tree node whose constructor fills the inherited name from the localized index label.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 向导生成Tree的Index节点
 * 
 * 
 */
public class IndexNodeInfo extends BaseNodeInfo {

    public IndexNodeInfo() {
        name = UniverLanguage.getString("ui.MigMainFrame.Tree.index");
    }
}
