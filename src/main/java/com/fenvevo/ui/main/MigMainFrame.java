/*
 * Builds and drives the application's main window: a tabbed content area with a welcome page, the
 * migration progress page and an optional timed-migration page, plus a menu bar, tool bar and
 * status pane. The constructor only sets up context help, so init must be called before the window
 * is used; it creates the tabs and bars that createMigProject, refreshToolBarAndNavigatorMenu and
 * other actions rely on. Closing the window and pressing Escape both go through exit, which asks
 * for confirmation before stopping the migration page and ending the JVM. Connection methods
 * create or test connections, logging failures and rethrowing them, and closeTree tears down the
 * connection of the selected tree node.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.connection.ConnectionManager;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.help.OscarContextSetting;
import com.fenvevo.ui.MigApplication;
import com.fenvevo.ui.common.controller.TreeController;
import com.fenvevo.ui.main.contentPane.HtmlContentPane;
import com.fenvevo.ui.main.dialog.AddHostDialog;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants4Help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Mig-传送程序主界面窗体
 * 
 * 
 */
public class MigMainFrame extends JFrame implements WindowListener {
	private static final long serialVersionUID = 1L;

	
	private MigApplication migApp;

	private MigMainFrameMenuBar menuBar;

	private MigMainFrameToolBar toolBar;
	
	public MigMainFrameSplitPane splitPane;

	private MigMainFrameStatusPane statusPane;
	
	private TreeController treeController;
	
	private static ConvertionData convertionData;
	
	private Logger log = Logger.getLogger("MigMainFrame");
	
	private TimingMigSetPanel timingMigSet = null;
	
	public JTabbedPane contentViewPane;

	private MigrationProgressPage migrationProgressPage = null;
	
	/**
	 * Tab index of the migration page, shared by all instances because it is static. 0 means the
	 * tab has not been added yet, which works because the welcome tab holds index 0.
	 */
	public static int MIGRATE_PAGE = 0;
	
	/**
	 * Tab index of the timed-migration page, where 0 again means not yet recorded.
	 */
	public static int TIMING_PAGE = 0;

	/**
	 * Only context help is prepared here; init builds the window contents.
	 */
	public MigMainFrame(MigApplication migApp) {

		this.migApp = migApp;

		//应用上下文帮助项目初始化
		MigrationConstants4Help.contextHelp.initAppHelp("", "MigMainFrame");
		MigrationConstants4Help.contextHelp.enableHelpKey(this.getRootPane(),
				"MigMainFrame");
		
	}

	public TreeController getTreeController() {
		return treeController;
	}
	
	public void setTreeController(TreeController treeController) {
		this.treeController = treeController;
	}
	
	public void init() {
		// The welcome tab is added first so it holds index 0, which the tab index fields depend
		// on.
		contentViewPane= new JTabbedPane(); 
		contentViewPane.add(UniverLanguage.getString("ui.MigrationPreviewPage.button.welcome"),
				new HtmlContentPane(MigApplication.loadHtml("OEM_OEM")));
		
		// Called only after contentViewPane exists, because it adds a tab to it.
		createMigProject();
		
		menuBar = new MigMainFrameMenuBar(this);
		
		toolBar = new MigMainFrameToolBar(this);
		
		statusPane = new MigMainFrameStatusPane();
		
		getContentPane().setLayout(new BorderLayout());
		setPreferredSize(new Dimension(800, 610));
		setSize(new Dimension(800, 610));
		
		// Closing the window does nothing by itself; windowClosing routes it through exit and its
		// confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		//标题
		setTitle(MigApplication.getApplicationName());
		
		setIconImage(
				new ImageIcon(
						ClassLoader.getSystemResource(
								"images/project.png")).getImage());
		
		// Window 监听
		addWindowListener(this);
		
		// ESC 事件
		addGlobalAction("esc", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				exit();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
		
		//增加组件
		setJMenuBar(menuBar);
		getContentPane().add(toolBar,BorderLayout.NORTH);
		getContentPane().add(contentViewPane,BorderLayout.CENTER);
		getContentPane().add(statusPane,BorderLayout.SOUTH);

	}
	
	public JTree getTree(){
		return MigMainFrameSplitPane.getTree();
	}
	
	/**
	 *	连接数据库对象
	 *	@param connectionInfo 连接数据库信息对象
	 */
	public boolean connectionDataBase(ConnectionInfo connectionInfo) throws Exception{
		
		// Each call replaces the tree controller with a new one, even when the connection then
		// fails.
		treeController = new TreeController();
		try {
			treeController.createConnection(connectionInfo);
			return true;
		} catch (Exception e) {
			Handler.handleThrowable(log,e);
			// The failure is logged by Handler and then rethrown, so the method either returns
			// true or throws and never returns false.
			throw e;
		}
	}
	
	/**
	 * 	数据库连接测试
	 *	@param connectionInfo ConnectionInfo 对象
	 */
	public boolean canConnectDataBase(ConnectionInfo connectionInfo) throws Exception{
		String type = connectionInfo.getType();
		try {
			//获取会话并关闭
			ConnectionManager.createConnection(connectionInfo).close();
			return true;
		} catch (Exception e) {
			Handler.handleThrowable(log,e);
			throw e;
		}
		
	}
	
	/**
	 * 触发树结构
	 * @param node
	 */
	public void repaintTree(DefaultMutableTreeNode node){
		
		if(node==null){
			return;
		}		
		
		JTree tree = getTree();		
		DefaultTreeModel model = (DefaultTreeModel)getTree().getModel();		
		// The path from the root to the node is expanded and selected so that the node becomes
		// visible.
		TreeNode []objects = model.getPathToRoot(node);
		TreePath path = new TreePath(objects);
		if(path!=null)
		{
			tree.expandPath(path);
			tree.setSelectionPath(path);
		}
		
		tree.updateUI();
		
		// After updateUI, the path is expanded again if the refresh left it collapsed.
		if(tree.isCollapsed(path)){
			tree.expandPath(path);
		}
		
	}
	
	//====================================================
	// Window事件监听部分
	//====================================================
	public void windowActivated(WindowEvent arg0) {

	}

	public void windowClosed(WindowEvent arg0) {

	}

	public void windowClosing(WindowEvent e) {
		exit();
	}

	public void windowDeactivated(WindowEvent arg0) {

	}

	public void windowDeiconified(WindowEvent arg0) {

	}

	public void windowIconified(WindowEvent arg0) {
		
	}

	public void windowOpened(WindowEvent arg0) {
		
	}

	/**
	 * 添加指定的Action 到界面组件上,使其具有一些全局的快捷键
	 * @param name
	 * @param action
	 * @param keyStroke
	 */
	public void addGlobalAction(String name,Action action,KeyStroke keyStroke){
		// The action is stored in the action map under name, and the keystroke is mapped to that
		// same name in the WHEN_IN_FOCUSED_WINDOW input map, so the key works whichever component
		// in the window has focus.
		this.getRootPane().getActionMap().put(name, action);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, name);
	}
	
	//退出事件处理
	public void exit() {
		// Create an exit verification dialog
		int result = DefaultInfoDialog.showDialog(
				this,
				UniverLanguage
					.getString("ui.MigrationProgressPage.questionDialog.exit")
				, JOptionPane.QUESTION_MESSAGE
				, UniverLanguage
					.getString("ui.DefaultInfoDialog.message.type.information"));

		// 根据用户选择确定下一步操作
		if (result == JOptionPane.OK_OPTION) {
			// On OK, the migration page is told to exit and the help system is closed before
			// System.exit(0) ends the JVM; declining leaves everything running.
			if(migrationProgressPage!=null){
				migrationProgressPage.exit();
			}
			MigrationConstants4Help.contextHelp.closeAppHelp();
			System.exit(0);
		}
	}

	/**
	 * 连接新主机
	 */
	public void addHost() {
		new AddHostDialog(this);
	}
	/**
	 * 连接已保存主机
	 */
	public void connHost(ConnectionInfo connectionInfo) {
		new AddHostDialog(this,connectionInfo);
	}

	/**
	 * 显示帮助窗口
	 */
	public void showHelpWindow() {
		MigrationConstants4Help.contextHelp.showID("start.helpid");
	}

	/**
	 * 显示程序关于信息
	 */
	public void showAboutDialog() {
		// Creates an about dialog
		OscarContextSetting.getAboutDialog(this, new ImageIcon(
				ClassLoader.getSystemResource(
						"images/project.png"))
				,UniverLanguage.getString("ui.MigConstants.applicationName")
				,"1.0"
				,LoginConnection.yearTag())
				.setVisible(true);
	}
	
	public void showSetProjectPath() {
		PreferencesApp preferencesApp = PreferencesApp.getPreferencesApp();
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogDimension = preferencesApp.getSize();
		// The size is clamped to the screen so the centered position cannot go negative; for
		// example, an 800x600 dialog on a 1920x1080 screen is placed at (560, 240).
		if (dialogDimension.height > screenDimension.height) {
			dialogDimension.height = screenDimension.height;
		}
		if (dialogDimension.width > screenDimension.width) {
			dialogDimension.width =screenDimension.width;
		}
		preferencesApp.setLocation((screenDimension.width - dialogDimension.width) / 2, (screenDimension.height - dialogDimension.height) / 2);
		preferencesApp.setVisible(true);
	}

	public void createMigProject() {
		migrationProgressPage =MigrationProgressPage.getMigProgress(this);
		if (MIGRATE_PAGE == 0) {
			// The tab is added only while the index is 0. With just the welcome tab present it
			// lands at index 1, which is stored, and later calls only reselect it.
			contentViewPane.add(MigApplication.getApplicationName(), migrationProgressPage);
			MIGRATE_PAGE = contentViewPane.getComponentCount() - 1;
		}
		contentViewPane.setSelectedIndex(MIGRATE_PAGE);
	}
	
	public void createTimingMig(){
		// The timed-migration panel is created and appended once per frame, and its index is
		// recorded on first use, for example 2 after the welcome and migration tabs.
		if (timingMigSet == null) {
			timingMigSet = new TimingMigSetPanel(this);
			contentViewPane.add(UniverLanguage.getString("com.main.dialog.TimerDialog.title"), timingMigSet);
		}
		if (TIMING_PAGE == 0) {
			TIMING_PAGE = contentViewPane.getComponentCount() - 1;
		}
		contentViewPane.setSelectedIndex(TIMING_PAGE);
		
	}
	
	public void createMergeDatePage(){
		MergeDateFrame mergePage = MergeDateFrame.getMergeDatePage();
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// The location is computed from the frame's current size, clamped to the screen, before
		// pack runs; a 900x650 frame on a 1920x1080 screen goes to (510, 215).
		Dimension dialogDimension = mergePage.getSize();
		if(dialogDimension.height > screenDimension.height){
			dialogDimension.height = screenDimension.height;
		}
		if(dialogDimension.width > screenDimension.width){
			dialogDimension.width = screenDimension.width;
		}
		mergePage.setLocation((screenDimension.width - dialogDimension.width) / 2, (screenDimension.height - dialogDimension.height) / 2);
		mergePage.pack();
		// NORMAL restores the frame if it was iconified, before it is shown again.
		mergePage.setExtendedState(JFrame.NORMAL);
		
		mergePage.setVisible(true);
	}
	
	public void openMigProject() {
		
	}

	/**
	 * 更新工具条和导航条
	 * @param connections
	 * @param obj
	 */
	public void refreshToolBarAndNavigatorMenu(int connections,Object obj){
		// Both bars are created in init, so this must not run before init.
		menuBar.refreshNavigatorMenu(connections);
		toolBar.refreshToolBar(connections,obj);		
	}
	
	public PopupMenuMngr getPopupMenuMngr() {
		return splitPane.popupMenuMngr;
	}
	
	/**
	 * 当一个连接不能用时，调用这个函数，
	 * 中断当前的连接，树缩回去，并提示用户
	 * @param message
	 */
	public void onConnectionDisabled(String message) {
		DefaultInfoDialog.showWarningDialog(this, message);
		closeTree();
	}
	
	/***
	 * 关闭树上当前选定的ConnectionInfo的连接
	 */
	private void closeTree() {
		JTree tree = MigMainFrameSplitPane.getTree();
		TreePath selectedNodePath = tree.getSelectionPath();
		// Fewer than two path elements means only the root is selected, which carries no
		// connection.
		if(selectedNodePath == null || selectedNodePath.getPathCount() < 2){
			return;
		}
		DefaultMutableTreeNode cNode = null;
		// Path element 1 is the top-level node under the root, the node whose user object may hold
		// the ConnectionInfo.
		cNode = (DefaultMutableTreeNode) selectedNodePath.getPathComponent(1);
		System.out.println();
		if(cNode == null){
			return;
		}
		Object node = cNode.getUserObject();
		if(node instanceof ConnectionInfo){
			ConnectionInfo information = (ConnectionInfo) node; 
			// A connection that is already closed is left as it is.
			if (information.isConnected() == false) {
				return;
			}
			// The acquire is closed and the info is marked disconnected and unloaded. The tree
			// controller is then dropped, and the node's children are removed and collapsed before
			// the welcome view is restored.
			information.getAcquire().close();
			information.setConnected(false);
			information.setHasLoadData(false);
			treeController = null;
			cNode.removeAllChildren();
			tree.updateUI();
			tree.collapsePath(new TreePath(cNode.getPath()));
			splitPane.resetWelcomeView();
		} 
	}
}
