package com.fenvevo.util.gui.framework;

import com.fenvevo.util.common.OscarUtil;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class OscarMenuItem extends JMenuItem {	
	// 菜单选项的默认字体	
	private Font defaultFont = OscarUtil.getDefaultFont();
	
	public OscarMenuItem(){
		// This delegates to (String, Icon) and, like it, keeps the look-and-feel font.
		this(null, null);
	}
	
	/** 
	 * 代替JMenuItem()方法并添加默认字体属性。
	 * @param a 组件的Action
	 */
	public OscarMenuItem(Action a){
		super(a);
		// defaultFont is already set here, since field initializers run right after super returns.
		this.setFont(defaultFont);
	}

	public OscarMenuItem(String text) {
		this(text, null);
	}
	
	/**
	 * 创建菜单项<br>
	 * 代替JMenuItem(String text, Icon icon)方法。
	 * @param text 菜单标题
	 * @param icon 菜单图标
	 */
	public OscarMenuItem(String text, Icon icon) {
		super(text, icon);
	}
	
	/**
	 * 创建带快捷菜单的菜单项<br>
	 * 代替JMenuItem(String text, Icon icon)方法并添加默认字体属性。
	 * @param text 菜单标题
	 * @param mnemonic 快捷键
	 */
	public OscarMenuItem(String text, int mnemonic) {
		this(text, null, mnemonic);
	}
	
	/**
	 * 创建带快捷菜单的菜单项<br>
	 * 代替JMenuItem(String text, Icon icon)方法并添加默认字体属性。
	 * @param text 菜单标题
	 * @param icon 菜单图标
	 * @param mnemonic 快捷键
	 */
	public OscarMenuItem(String text, Icon icon, int mnemonic) {
		super(text, icon);
		// mnemonic is a KeyEvent virtual key code, such as KeyEvent.VK_F.
		this.setMnemonic(mnemonic);
		this.setFont(defaultFont);
	}
}
