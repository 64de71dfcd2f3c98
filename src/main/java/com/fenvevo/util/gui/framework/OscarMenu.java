/*
 * Wraps JMenu so menus built from an Action or a label use the shared default font; the
 * no-argument constructor leaves the font unset.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.util.common.OscarUtil;

import javax.swing.Action;
import javax.swing.JMenu;

public class OscarMenu extends JMenu {

	public OscarMenu(){
		super();
	}
	
	/**
	 * 创建菜单并添加字体属性
	 * @param a 菜单的左上角标题 
	 */
	public OscarMenu(Action a){
		super(a);
		this.setFont(OscarUtil.getDefaultFont());
	}
	
	/**
	 * 创建菜单并添加字体属性
	 * @param label 菜单的左上角标题
	 */
	public OscarMenu(String label){
		super(label);
		this.setFont(OscarUtil.getDefaultFont());
	}
}
