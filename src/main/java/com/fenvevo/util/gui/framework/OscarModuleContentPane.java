package com.fenvevo.util.gui.framework;

import javax.swing.JPanel;

/**
 * 业务模块右侧功能内容面板
 */
@SuppressWarnings("serial")
public abstract class OscarModuleContentPane extends JPanel implements OscarModuleContent {

	/**
	 * 初始化界面（构建自己组件的面板覆盖此方法）
	 */
	public void initUi() {
	}
}
