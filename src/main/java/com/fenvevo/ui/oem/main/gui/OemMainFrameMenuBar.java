/*
 * Builds the main window's menu bar with System, Operation and Help menus, and sends every item's
 * click to the owning OemMainFrame. initUI creates the items with localized labels, mnemonics and
 * accelerators, and most operation items start disabled. initMenuMap then pairs each item with a
 * MENU_ITEM_ key in the static menuMap. The map is read both ways: setMenuEnable goes from key to
 * item so the frame can toggle items by name, and actionPerformed goes from the clicked item back
 * to its key to choose which frame method to call. Because the bar registers itself as the
 * listener on each item, all clicks pass through actionPerformed.
 */
package com.fenvevo.ui.oem.main.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.common.MatchMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Minerva主程序菜单
 */
public class OemMainFrameMenuBar extends JMenuBar implements ActionListener
{
	// 退出menu item to mainFrame
	public static final String MENU_ITEM_EXIT="exit";
	//添加Host
	public static final String MENU_ITEM_ADD_HOST="addHost";
	//删除Host
	public static final String MENU_ITEM_DEL_HOST="delHost";
	//连接主机
	public static final String MENU_ITEM_CONNECT="connect";
	//断开主机
	public static final String MENU_ITEM_DISCONNECT="disconnect";
	//显示帮助
	public static final String MENU_ITEM_HLEP="mainHelp";
	//显示版权信息
	public static final String MENU_ITEM_ABOUT="about";
	//SMTP Config
	public static final String MENU_ITEM_SMTP="smtp";
	//修改密码
	public static final String MENU_ITEM_PASSWORD="password";
	
	//添加Agent
	public static final String MENU_ITEM_ADD_AGENT="addAgent";
	//删除Agent
	public static final String MENU_ITEM_REMOVE_AGENT="removeAgent";
	
	
	/**
	 * Owner that every menu action is delegated to; set once in the constructor.
	 */
	private OemMainFrame mainFrame;
	
	/**
	 * Static, so one map is shared by every instance of the bar, and each construction puts the
	 * same keys again with its own items.
	 */
	private static MatchMap menuMap=new MatchMap();
	
	//系统menu item
	private JMenu systemMenu;
	
  //退出系统menu item
  private JMenuItem exitItem;
  
  //操作menu item
	private JMenu operationMenu;
	//添加主机
	private JMenuItem addHostItem;
	//删除主机
	private JMenuItem delHostItem;
	//连接到主机
	private JMenuItem connectItem;
	//断开主机
  private JMenuItem disconnectItem;
  // 修改密码菜单项
  private JMenuItem updatePswItem;
  
  //帮助menu item
	private JMenu helpMenu;
	//显示帮助
	private JMenuItem helpItem;
	//显示版权信息
	private JMenuItem aboutItem;
	
	/**
	 * Opens the SMTP settings; it is created disabled and stays greyed out until
	 * setMenuEnable(MENU_ITEM_SMTP, true) is called.
	 */
	private JMenuItem smtpItem;
	
	/**
	 * The add item starts enabled, while the remove item starts disabled until it is enabled
	 * through setMenuEnable.
	 */
	private JMenuItem addAgentItem;
	private JMenuItem removeAgentItem;
	
  
	
	/**
	 * 构造方法
	 * @param mainFrame
	 */
	public OemMainFrameMenuBar(OemMainFrame mainFrame)
	{
		super();
		this.mainFrame=mainFrame;
		try
		{
			// initUI must run before initMenuMap because the map stores the item fields it
			// creates, and the font pass comes last so it reaches every added item. An exception
			// is only printed, which can leave a partly built bar.
			initUI();
			initMenuMap();
			OemApplication.setComponentDefaultFontAll(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void initUI() throws Exception
	{
		// Each top menu gets its own mnemonic (S, O, H); for items, the mnemonic is the second
		// argument of the JMenuItem constructor.
		systemMenu=new JMenu(UniverLanguage.getString("ui.OemMainFrameMenuBar.systemMenu"));
	  systemMenu.setMnemonic(KeyEvent.VK_S);
	  add(systemMenu);
	  
	  smtpItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.smtpItem"),KeyEvent.VK_M);
	  smtpItem.addActionListener(this);
	  smtpItem.setEnabled(false);
	  systemMenu.add(smtpItem);
	  
	  exitItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.exitItem"),KeyEvent.VK_X);
  	// Alt+F4 accelerator; the final false makes it fire on key press rather than on release.
  	exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,ActionEvent.ALT_MASK, false));
  	exitItem.addActionListener(this);
  	systemMenu.add(exitItem);
  	
  	operationMenu=new JMenu(UniverLanguage.getString("ui.OemMainFrameMenuBar.operationMenu"));
	  operationMenu.setMnemonic(KeyEvent.VK_O);
	  add(operationMenu);

	  // The label gets a literal "(N)" suffix to show its mnemonic; operation items use Ctrl+Alt
	  // plus a letter as accelerators.
	  addAgentItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.addAgentItem")+"(N)",KeyEvent.VK_N);
	  addAgentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  addAgentItem.addActionListener(this);
	  operationMenu.add(addAgentItem);
	  
	  removeAgentItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.removeAgentItem")+"(M)",KeyEvent.VK_M);
	  removeAgentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  removeAgentItem.addActionListener(this);
	  removeAgentItem.setEnabled(false);
	  operationMenu.add(removeAgentItem);
	  
	  operationMenu.addSeparator();
	  
	  addHostItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.addHostItem"),KeyEvent.VK_A);
	  addHostItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  addHostItem.addActionListener(this);
	  addHostItem.setEnabled(false);
	  operationMenu.add(addHostItem);
	  
	  delHostItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.delHostItem"),KeyEvent.VK_R);
	  delHostItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  delHostItem.addActionListener(this);
	  delHostItem.setEnabled(false);
	  operationMenu.add(delHostItem);
	  
	  operationMenu.addSeparator();
	  
	  connectItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.connectItem"),KeyEvent.VK_C);
	  connectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  connectItem.addActionListener(this);
	  connectItem.setEnabled(false);
	  operationMenu.add(connectItem);
	  
	  disconnectItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.disconnectItem"),KeyEvent.VK_D);
	  disconnectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.CTRL_MASK|ActionEvent.ALT_MASK,false));	
	  disconnectItem.addActionListener(this);
	  disconnectItem.setEnabled(false);
	  operationMenu.add(disconnectItem);
	  
	  // When this is skipped, updatePswItem stays null and its separator is not added either.
	  if(!OemApplication.SECURE_SERVER){
		  updatePswItem=new JMenuItem(UniverLanguage.getString("ui.updatepsw"));
		  updatePswItem.addActionListener(this);
		  updatePswItem.setEnabled(false);
		  operationMenu.addSeparator();
		  operationMenu.add(updatePswItem);
	  }
	  
	  helpMenu=new JMenu(UniverLanguage.getString("ui.OemMainFrameMenuBar.helpMenu"));
	  helpMenu.setMnemonic(KeyEvent.VK_H);
	  add(helpMenu);
	  
	  helpItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.helpItem"),KeyEvent.VK_H);
	  // Plain F1, with no modifier, opens help.
	  helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0, false));	
	  helpItem.addActionListener(this);
	  helpMenu.add(helpItem);	
	  
	  helpMenu.addSeparator();
	    
	  aboutItem=new JMenuItem(UniverLanguage.getString("ui.OemMainFrameMenuBar.aboutItem"),KeyEvent.VK_A);
	  aboutItem.addActionListener(this);
	  helpMenu.add(aboutItem);	
	}
	
	private void initMenuMap()
	{
		// These keys must match the strings callers pass to setMenuEnable and the strings
		// actionPerformed compares against.
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_EXIT,exitItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_ADD_HOST,addHostItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_DEL_HOST,delHostItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_CONNECT,connectItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_DISCONNECT,disconnectItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_HLEP,helpItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_ABOUT,aboutItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_SMTP,smtpItem);
		// 修改密码菜单只在非安全服务器模式下创建
		if(!OemApplication.SECURE_SERVER){
			  menuMap.put(OemMainFrameMenuBar.MENU_ITEM_PASSWORD, updatePswItem);
		}
		
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_ADD_AGENT,addAgentItem);
		menuMap.put(OemMainFrameMenuBar.MENU_ITEM_REMOVE_AGENT,removeAgentItem);
	}
	
	public void setMenuEnable(String menuKey,boolean enable)
	{
		// Looks up the item paired with the key; when nothing is found (null), the call does
		// nothing.
		Object menu=menuMap.getRightKey(menuKey);
		if(menu==null)
		{
			return;
		}
		else
		{
			// JMenu is tested first because it extends JMenuItem; both branches only toggle the
			// enabled state, and an entry of any other type is ignored.
			if(menu instanceof JMenu)
			{
				((JMenu)menu).setEnabled(enable);
			}
			else if(menu instanceof JMenuItem)
			{
				((JMenuItem)menu).setEnabled(enable);
			}
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object obj=e.getSource();
		// Reverse lookup: the clicked item is mapped back to its MENU_ITEM_ key, and that key
		// picks the frame method below.
		String cmd=(String)menuMap.getLeftKey(obj);
		
		if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_SMTP))
		{
			mainFrame.showSmtpProperties();
		}
		if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_EXIT))
		{
			mainFrame.exit();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_ADD_HOST))
		{
			mainFrame.addHost();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_DEL_HOST))
		{
			mainFrame.removeCurrentHost();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_CONNECT))
		{
			// Connecting goes through the tree's currently selected agent node, and then the
			// tree's UI is reset with updateUI.
			mainFrame.getHostTree().getCurrentAgentTreeNode().connectAgent();
			mainFrame.getHostTree().updateUI();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_DISCONNECT))
		{
			mainFrame.disconnectCurrentHost();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_HLEP))
		{
			mainFrame.showHelpWindow();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_ABOUT))
		{
			mainFrame.showAboutDialog();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_PASSWORD)){
			mainFrame.updatePassword();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_ADD_AGENT)){
			mainFrame.addAgentNode();
		}
		else if(cmd.equals(OemMainFrameMenuBar.MENU_ITEM_REMOVE_AGENT)){
			mainFrame.removeAgentNode();
		}
	}
}
