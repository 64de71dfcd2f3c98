/*
 * Builds the main window's menu bar and turns menu clicks into calls on the owning MigMainFrame.
 * The constructor creates every menu and item, then stores code-name and item pairs in a static
 * MatchMap. Items whose listener is this class are looked up by the clicked item in
 * actionPerformed and dispatched by their code name. The delete, connect and disconnect items
 * instead carry their own MigTreeNodeActionListener, and they stay disabled until
 * refreshNavigatorMenu turns them on.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.MigApplication;
import com.fenvevo.util.Handler;
import com.fenvevo.util.common.MatchMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * 主窗体菜单类
 * 
 */
public class MigMainFrameMenuBar extends JMenuBar implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(MigMainFrameMenuBar.class);

	// menu name 这些参数没有意义，也无法做国际化，只是一个代号。如果要国际化，使用MATCH MAP
	public final static String MENU_ITEM_EXIT = "exit";
	public final static String MENU_ITEM_ADD_HOST = "addHost";
	public final static String MENU_ITEM_DEL_HOST = "delHost";
	public final static String MENU_ITEM_CONNECT = "connect";
	public final static String MENU_ITEM_DISCONNECT = "disconnect";
	public final static String MENU_ITEM_HLEP = "mainHelp";// 帮助与支持
	public final static String MENU_ITEM_ABOUT = "about";// 关于...
	public final static String MENU_ITEM_PROJECTPATH = "projectPath";// 工程路径
	public final static String MENU_ITEM_FAST_MIG = "fastMig";// 快速迁移

	private MigMainFrame mainFrame;
	/**
	 * Static, so every instance shares it, and each construction puts its own items under the same
	 * code names.
	 */
	private static MatchMap menuMap = new MatchMap();

	private JMenu systemMenu; // 系统
	private JMenuItem exitItem;// 退出

	private JMenu operationMenu; // 操作
	private JMenuItem addHostItem;// 添加主机
	private JMenuItem delHostItem;// 删除主机
	private JMenuItem connectItem;// 连接数据连
	private JMenuItem disconnectItem;// 断开连接
	private JMenuItem fastMigItem;// 快速迁移

	private JMenu projectMenu;// 工程
	private JMenuItem projectPathItem;// 设置工程路径

	private JMenu helpMenu; // 帮助
	private JMenuItem helpItem; // 帮助与支持
	private JMenuItem aboutItem; // 关于

	public MigMainFrameMenuBar(MigMainFrame mainFrame) {
		this.mainFrame = mainFrame;
		try {
			// initUI must run before initMenuMap, because the map stores item references that only
			// exist once initUI has created them; run the other way round, every entry would pair
			// a name with null.
			initUI();
			initMenuMap();
			// Runs last, once every menu and item has been added to the bar.
			MigApplication.setComponentDefaultFontAll(this);
		} catch (Exception e) {
			Handler.handleThrowable(log, e);
		}
	}

	/**
	 * Only items put here can be resolved in actionPerformed; the tree-node items use their own
	 * listeners and are not listed.
	 */
	private void initMenuMap() {
		menuMap.put(MENU_ITEM_EXIT, exitItem);
		menuMap.put(MENU_ITEM_HLEP, helpItem);
		menuMap.put(MENU_ITEM_ABOUT, aboutItem);
		menuMap.put(MENU_ITEM_PROJECTPATH, projectPathItem);
		menuMap.put(MENU_ITEM_FAST_MIG, fastMigItem);
	}

	/**
	 * Initial UI
	 * 
	 */
	private void initUI() throws Exception {
		systemMenu = new JMenu(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.systemMenu"));
		systemMenu.setMnemonic(KeyEvent.VK_S);
		add(systemMenu);

		// exit menu item
		exitItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.exitItem"), KeyEvent.VK_X);
		// Alt+F4 reaches mainFrame.exit through actionPerformed; the false argument makes this and
		// every other accelerator here fire on key press, not on release.
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
				ActionEvent.ALT_MASK, false));
		
		exitItem.addActionListener(this);
		systemMenu.add(exitItem);

		// ~operation menu, built but not added to the menu bar
		operationMenu = new JMenu(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.operationMenu"));
		operationMenu.setMnemonic(KeyEvent.VK_O);

		// addhost menu item
		addHostItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.addHostItem"), KeyEvent.VK_A);
		// The operation items use Ctrl+Alt plus a letter as the accelerator, while the letter
		// passed to the JMenuItem constructor is the mnemonic inside the open menu.
		addHostItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK, false));
		addHostItem.addActionListener(this);
		operationMenu.add(addHostItem);

		// delhost menu item
		delHostItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.delHostItem"), KeyEvent.VK_R);
		delHostItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK, false));
		// Clicks go to a MigTreeNodeActionListener built with a command string and the frame, not
		// to actionPerformed, and the item starts disabled until refreshNavigatorMenu(1) is
		// called.
		delHostItem.addActionListener(new MigTreeNodeActionListener(
				"delconnect", mainFrame));
		delHostItem.setEnabled(false);
		operationMenu.add(delHostItem);

		operationMenu.addSeparator();

		// connect menu item
		connectItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.connectItem"), KeyEvent.VK_C);
		connectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK, false));
		connectItem.addActionListener(new MigTreeNodeActionListener(
				"connect", mainFrame));
		connectItem.setEnabled(false);
		operationMenu.add(connectItem);

		// disconnect menu item
		disconnectItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.disconnectItem"),
				KeyEvent.VK_D);
		disconnectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
				ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK, false));
		disconnectItem.addActionListener(new MigTreeNodeActionListener(
				"disconnect", mainFrame));
		disconnectItem.setEnabled(false);
		operationMenu.add(disconnectItem);
		operationMenu.addSeparator();

		fastMigItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrame.MenuItem.fastmig"), KeyEvent.VK_M);
		fastMigItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
				ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK, false));
		fastMigItem.addActionListener(this);

		// Unlike the tree-node items, fast migration is usable at once and reaches
		// createMigProject through actionPerformed.
		fastMigItem.setEnabled(true);
		operationMenu.add(fastMigItem);

		// project
		projectMenu = new JMenu(UniverLanguage
				.getString("ui.main.MigMainFrameMenuBar.projectMenu"));
		add(projectMenu);

		projectPathItem = new JMenuItem(UniverLanguage
				.getString("ui.main.MigMainFrameMenuBar.projectPathItem"));
		projectPathItem.addActionListener(this);
		projectMenu.add(projectPathItem);

		// help menu
		helpMenu = new JMenu(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.helpMenu"));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		add(helpMenu);

		// help menu item
		helpItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.helpItem"), KeyEvent.VK_H);
		// F1 with no modifier (0) opens the help window.
		helpItem.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_F1, 0, false));
		helpItem.addActionListener(this);
		helpMenu.add(helpItem);

		helpMenu.addSeparator();

		// about menu item
		aboutItem = new JMenuItem(UniverLanguage
				.getString("ui.MigMainFrameMenuBar.aboutItem"), KeyEvent.VK_A);
		aboutItem.addActionListener(this);
		helpMenu.add(aboutItem);
	}

	/**
	 * Asks menuMap for the code name paired with the clicked item and calls the MigMainFrame
	 * method for that name; a name with no branch does nothing. Example: clicking aboutItem gives
	 * "about", which calls showAboutDialog.
	 */
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		String key = (String) menuMap.getLeftKey(object);
		if (key.equals(MENU_ITEM_EXIT)) {
			mainFrame.exit();
		} else if (key.equals(MENU_ITEM_ADD_HOST)) {
			mainFrame.addHost();
		} else if (key.equals(MENU_ITEM_HLEP)) {
			mainFrame.showHelpWindow();
		} else if (key.equals(MENU_ITEM_ABOUT)) {
			mainFrame.showAboutDialog();
		} else if (key.equals(MENU_ITEM_PROJECTPATH)) {
			mainFrame.showSetProjectPath();
		} else if (key.equals(MENU_ITEM_FAST_MIG)) {
			mainFrame.createMigProject();
		}
	}

	// 刷管理视图中右键菜单
	public void refreshNavigatorMenu(int enabled) {
		// Only the value 1 enables the three tree-node items; 0, -1 or any other value disables
		// all three.
		if (enabled == 1) {
			delHostItem.setEnabled(true);
			connectItem.setEnabled(true);
			disconnectItem.setEnabled(true);
		} else {
			delHostItem.setEnabled(false);
			connectItem.setEnabled(false);
			disconnectItem.setEnabled(false);
		}
	}
}
