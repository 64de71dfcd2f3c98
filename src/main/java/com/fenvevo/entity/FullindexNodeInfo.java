/*
 * Wizard tree node whose constructor fills the inherited name from the localized fullindex label.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 向导生成Tree的Fullindex节点
 * 
 * 
 */
public class FullindexNodeInfo extends BaseNodeInfo {

    public FullindexNodeInfo() {
        name = UniverLanguage.getString("ui.MigMainFrame.Tree.fullindex");
    }
}
