/*
 * Tree node for triggers, named with the localized text for key ui.MigMainFrame.Tree.trigger.
 */
package com.fenvevo.entity;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * Description: 触发器节点对象
 */
public class TriggerNodeInfo extends BaseNodeInfo {
    public TriggerNodeInfo() {
        this.name = UniverLanguage.getString("ui.MigMainFrame.Tree.trigger");
    }
}
