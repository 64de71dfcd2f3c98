/*
 * Context menu for the logical backup content pane, offering delete and refresh actions that call
 * straight back into that pane. initUI only creates and wires the two items. The menu's contents
 * are built on each call to the four-argument show, depending on whether a data row is selected.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.LogicalBackupContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class LogicalBackupPopupMenu extends OscarPopupMenu {	
	private LogicalBackupContentPane contentPane;
	private OscarMenuItem deleteItem;
	private OscarMenuItem refreshItem;
    public LogicalBackupPopupMenu(LogicalBackupContentPane contentPane) {
    	this.contentPane=contentPane;
    	initUI();
    }

    /**
     * <code>initUI</code>方法Description初始化菜单方法
     */
    private void initUI() {
    	refreshItem=new OscarMenuItem(UniverLanguage.getString("ui.LogicalBackupPopupMenu.refreshItem"),KeyEvent.VK_F);
    	refreshItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.refreshData();
    		}
    	});
    	
    	deleteItem=new OscarMenuItem(UniverLanguage.getString("ui.LogicalBackupPopupMenu.deleteItem"),KeyEvent.VK_D);
    	deleteItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.deleteBackup();
    		}
    	});
    	
    }
    /**
     *
     * @param aComponent 组件
     * @param x 组件的水平位置，单位为像素 
     * @param y 组件的垂直位置，单位为像素 
     * @param enabled   当前记录是否处于被选择状态
     *      “删除”选项只在选择了数据行的时候才可以使用
     */
	public void show(Component aComponent, int x, int y, boolean enabled){
		// Clearing first drops the items from the previous showing, so repeated calls never stack
		// up duplicates.
		removeAll();
		// With a selected row the menu reads delete, separator, refresh; with none it holds
		// refresh alone.
		if(enabled){
			add(deleteItem);
			addSeparator();
		}
		add(refreshItem);
		super.show(aComponent, x, y);
	}

}
