/*
 * Wizard tree node whose constructor fills the inherited name from the localized function label.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * 向导生成Tree的Function节点
 * 
 * 
 */
public class FunctionNodeInfo extends BaseNodeInfo {

    public FunctionNodeInfo() {
        name = UniverLanguage.getString("ui.MigMainFrame.Tree.function");
    }
}
