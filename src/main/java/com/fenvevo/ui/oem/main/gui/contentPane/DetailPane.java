/*
 * Shows one node's details in a split pane: an info pane on the left, registered as a watcher on
 * the node, and a configuration pane on the right. The application's default font is then applied
 * across the whole split pane.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.ui.oem.OemApplication;

import javax.swing.JSplitPane;

/**
 * 详细信息面板，包括服务器面板信息和配置面板信息
 * 
 * 
 */
public class DetailPane extends JSplitPane {
	public DBConfigPane configPane;
	public DetailPane(HADRBackupContentPane contentPane, Node node, RwMetaData rwMetaData) {
		DBInfoPane infoPane = new DBInfoPane(contentPane, node);
		node.addWatcher(infoPane);
		this.add(infoPane, JSplitPane.LEFT);
		configPane = new DBConfigPane(contentPane, node, rwMetaData);
		this.add(configPane, JSplitPane.RIGHT);
		OemApplication.setComponentDefaultFontAll(this);
	}

	public DBConfigPane getConfigPane() {
		return configPane;
	}
}
