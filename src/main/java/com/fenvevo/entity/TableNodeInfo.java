/*
 * Tree node for tables, named with the localized text for key ui.MigMainFrame.Tree.table.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * Description: 表树形结构下的节点对象
 */
public class TableNodeInfo extends BaseNodeInfo {

    public TableNodeInfo() {
        this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.table");
    }
}
