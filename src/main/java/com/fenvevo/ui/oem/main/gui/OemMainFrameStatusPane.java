package com.fenvevo.ui.oem.main.gui;

import javax.swing.JPanel;

/**
 * Minerva主程序状态面板
 * 
 * @see JPanel
 */
public class OemMainFrameStatusPane extends JPanel
{
}
