/*
 * Empty panel with no members beyond the serialization version field.
 */
package com.fenvevo.ui.main;

import javax.swing.JPanel;

/**
 * 工作台主窗体状态面板类
 * 
 *  
 */
public class MigMainFrameStatusPane extends JPanel {
	private static final long serialVersionUID = 1L;
}
