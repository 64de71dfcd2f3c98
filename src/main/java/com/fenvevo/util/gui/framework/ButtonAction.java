/*
 * Defines the Swing action behind a dialog's bottom buttons, tagged by a type string stored under
 * the "type" key; OscarDialog reads that tag to choose each button's label, shortcut and
 * default-button role.
 */
package com.fenvevo.util.gui.framework;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Button动作类
 */
@SuppressWarnings("serial")
public abstract class ButtonAction extends AbstractAction {
	public static final String BUTTON_TYPE = "type"; // 类型
	public static final String BUTTON_OK = "ok"; // 确定
	public static final String BUTTON_CANCEL = "cancel"; // 取消
	public static final String BUTTON_HELP = "help"; // 帮助
	public static final String BUTTON_USER = "user"; // 自定义
	public static final String BUTTON_BKPARAM = "bkparam"; // 备份参数
	
	/**
	 * 创建功能按钮
	 * @param type 功能按钮动作类型
	 */
	public ButtonAction(String type) {
		this.putValue(BUTTON_TYPE, type);
	}
	/**
	 * Builds a user-type action; OscarDialog keeps this name and icon, while every other type gets
	 * its label replaced and its icon cleared.
	 */
	public ButtonAction(String name, Icon icon) {
		this(BUTTON_USER);
		this.putValue(NAME, name);
		this.putValue(SMALL_ICON, icon);
	}
}
