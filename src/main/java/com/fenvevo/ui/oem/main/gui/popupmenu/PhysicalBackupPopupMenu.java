/*
 * Context menu for the physical backup content pane, with backup, restore, delete, properties and
 * refresh items whose listeners each call one method on that pane. initUI creates and wires the
 * items without adding any of them. The four-argument show clears the menu, rebuilds it according
 * to whether a data row is selected, then displays it.
 */
package com.fenvevo.ui.oem.main.gui.popupmenu;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.contentPane.PhysicalBackupContentPane;
import com.fenvevo.util.gui.framework.OscarMenuItem;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class PhysicalBackupPopupMenu extends OscarPopupMenu {
	/**
	 * Every item calls a method on this pane; the menu holds no backup data of its own.
	 */
	private PhysicalBackupContentPane contentPane;
	private OscarMenuItem backupItem;
	private OscarMenuItem restoreItem;
	private OscarMenuItem deleteItem;
	private OscarMenuItem attributeItem;
	private OscarMenuItem refreshItem;
    public PhysicalBackupPopupMenu(PhysicalBackupContentPane contentPane) {
    	this.contentPane=contentPane;
    	initUI();
    }

    /**
     * <code>initUI</code>方法Description初始化菜单方法
     */
    private void initUI() {
    	backupItem=new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupPopupMenu.backupItem"),KeyEvent.VK_B);
    	backupItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.backupDB();
    		}
    	});
    	restoreItem=new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupPopupMenu.restoreItem"),KeyEvent.VK_R);
    	restoreItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.restoreDB();
    			
    		}
    	});
    	
    	refreshItem=new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupPopupMenu.refreshItem"),KeyEvent.VK_F);
    	refreshItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.refreshData();
    		}
    	});
    	
    	deleteItem=new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupPopupMenu.deleteItem"),KeyEvent.VK_D);
    	deleteItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			contentPane.deleteBackup();
    		}
    	});
    	
    	attributeItem = new OscarMenuItem(UniverLanguage.getString("ui.PhysicalBackupPopupMenu.attributeItem"),KeyEvent.VK_A);
		// 将对象的字体加粗
		attributeItem.setFont(attributeItem.getFont().deriveFont(Font.BOLD));
		attributeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contentPane.backupAttribute();
			}
		});
    }
    /**
     *
     * @param aComponent 组件
     * @param x 组件的水平位置，单位为像素 
     * @param y 组件的垂直位置，单位为像素 
     * @param enabled   当前记录是否处于被选择状态
     *      “删除”、“属性”选项只在选择了数据行的时候才可以使用
     */
	public void show(Component aComponent, int x, int y, boolean enabled){
		// Removing everything first keeps items from a previous showing from piling up, because
		// the same item objects are re-added on every call.
		removeAll();
		// With a selected row the menu reads backup, restore, delete, properties, separator,
		// refresh. With none it reads backup, restore, separator, refresh. Backup, restore and
		// refresh are always offered, and delete and properties appear only with a selection.
		if(enabled){
			add(backupItem);
			add(restoreItem);
			add(deleteItem);
			add(attributeItem);
			addSeparator();
			add(refreshItem);
		}else {
			add(backupItem);
			add(restoreItem);
			addSeparator();
			add(refreshItem);
		}
		
		
		// The inherited three-argument show displays the rebuilt menu at x, y relative to the
		// given component.
		super.show(aComponent, x, y);
		}

}
