/*
 * Handles the commands of the navigation tree's popup menu, with one listener per command string.
 * Each action reads the currently selected node from the main frame's tree. It then connects,
 * disconnects, deletes or refreshes a connection, or opens the DDL export, DDL display, data
 * export or data query view for that node. Connection state lives in the node's ConnectionInfo,
 * which these branches and the main frame update together. Disconnect and delete both reset the
 * content area to the home HTML page.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.concurrency.ShentongThreadPool;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.ui.MigApplication;
import com.fenvevo.ui.main.contentPane.DisplayDDLPanel;
import com.fenvevo.ui.main.contentPane.ExportDDLDialog;
import com.fenvevo.ui.main.contentPane.HtmlContentPane;
import com.fenvevo.ui.main.contentPane.QueryDataFrame;
import com.fenvevo.ui.main.contentPane.UIDataUtils;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.MigrationConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title:树节点的菜单按钮监听
 * </p>
 */
public class MigTreeNodeActionListener implements ActionListener
{
	/**
	 * Command string fixed at construction; actionPerformed compares it against literal names, so
	 * a name that matches none of them makes the listener do nothing.
	 */
	private String name;

	// 左侧树
	private JTree tree;

	private MigMainFrame mainFrame;

	private static Logger log = Logger.getLogger(MigTreeNodeActionListener.class);

	/**
	 * Leaves mainFrame unset; the two-argument constructor supplies it, and every command uses it.
	 */
	public MigTreeNodeActionListener(String name)
	{
		this.name = name;
	}

	public MigTreeNodeActionListener(String name, MigMainFrame mainFrame)
	{
		this(name);
		this.mainFrame = mainFrame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (name.equals("connect"))
		{
			DefaultMutableTreeNode tn = getCurrentTreeNode();
			ConnectionInfo obj = (ConnectionInfo) tn.getUserObject();
			if (obj.isConnected())
			{
				// 不做处理对点击连接按钮不响应
				return;
			}

			// The flag is checked again after connHost, so if it is still false the tree is left
			// unchanged.
			this.mainFrame.connHost(obj);
			if (!obj.isConnected())
			{
				return;
			}

			// 造一个假节点 用于展开树节点
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading"));

			// The loading placeholder gives the node a child; JTree.expandPath has no effect on a
			// leaf, so without it the node could not be opened.
			DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
			model.insertNodeInto(node, tn, tn.getChildCount());

			// 展开当前树节点
			TreePath path = new TreePath(tn.getPath());
			this.tree.expandPath(path);

		}
		else if (name.equals("disconnect"))
		{
			Object obj = this.getUserObject();
			if (obj instanceof ConnectionInfo)
			{
				ConnectionInfo connInfo = (ConnectionInfo) obj;
				if (!connInfo.isConnected())
				{
					// 不做处理对点击断开按钮不响应
					return;
				}

				// Any value other than 1 or -1, such as 0, goes on to the disconnect.
				int select = DefaultInfoDialog.showOptionDialog(this.mainFrame,
						UniverLanguage.getString("ui.MigMainFrame.PopupMenu.disconnect.message"));

				// 1: 选择否, -1: 关闭对话框
				if (select == 1 || select == -1)
				{
					return;
				}
				
				DefaultMutableTreeNode tn = getCurrentTreeNode();
				// Clearing both flags returns the ConnectionInfo to its unconnected state, which
				// the connect and refresh branches test through isConnected.
				connInfo.getAcquire().close();
				connInfo.setConnected(false);
				connInfo.setHasLoadData(false);
				
				// The tree controller is dropped along with the connection; refresh checks it with
				// UIDataUtils.checkValid before using it.
				this.mainFrame.setTreeController(null);

				tn.removeAllChildren();

				// removeAllChildren changes the node without firing model events, so updateUI
				// redraws the tree before the selected path is collapsed.
				this.tree = this.mainFrame.getTree();
				this.tree.updateUI();
				this.tree.collapsePath(tree.getSelectionPath());
				
				// The content pane is emptied and given only the home page, so no view of the
				// closed connection stays open.
				this.mainFrame.splitPane.getContentViewPane().removeAll();
				
				URL url = MigApplication.loadHtml("OEM_OEM");
				this.mainFrame.splitPane.getContentViewPane().add(
						UniverLanguage.getString("ui.MigrationPreviewPage.button.firstPage"),
						new HtmlContentPane(url));
			}
		}
		else if (name.equals("addconnect"))
		{
			this.mainFrame.addHost();
		}
		else if (name.equals("delconnect"))
		{
			DefaultMutableTreeNode tn = getCurrentTreeNode();
			Object connObj = tn.getUserObject();
			if (connObj instanceof ConnectionInfo && ((ConnectionInfo) connObj).isConnected())
			{
				((ConnectionInfo) connObj).getAcquire().close();
				((ConnectionInfo) connObj).setConnected(false);
				this.mainFrame.setTreeController(null);
			}
			DBConnectionManager dbm = new DBConnectionManager();
			try {
				// The saved connection is looked up by the node's display text. A failure is only
				// logged, and the node is still removed from the tree below.
				dbm.removeDBInfo(tn.toString());
			} catch (Exception e1) {
				log.warn("删除连接节点信息出错");
			}
			DefaultTreeModel tm = (DefaultTreeModel) this.mainFrame.getTree().getModel();
			tm.removeNodeFromParent(tn);
			
			this.mainFrame.splitPane.getContentViewPane().removeAll();
			
			URL url = MigApplication.loadHtml("OEM_OEM");
			this.mainFrame.splitPane.getContentViewPane().add(
					UniverLanguage.getString("ui.MigrationPreviewPage.button.firstPage"),
					new HtmlContentPane(url));
		}
		else if (name.equals("exportDDL"))
		{
			DefaultMutableTreeNode selectNode = this.getCurrentTreeNode();
			new ExportDDLDialog(this.mainFrame, selectNode, MigrationConstants.exportDDL);
		}
		// 表结构DDL展示
		else if (name.equals("showDDL"))
		{
			DefaultMutableTreeNode selectNode = this.getCurrentTreeNode();
			// Replaces any open view with a single DDL panel and selects it as tab 0. It then
			// passes mode 4 and the node's object so the toolbar and navigator menu match.
			this.mainFrame.splitPane.getContentViewPane().removeAll();
					DisplayDDLPanel ddlPanel = new DisplayDDLPanel(
							this.mainFrame, selectNode);
					this.mainFrame.splitPane.getContentViewPane().add(
							UniverLanguage.getString("ui.MigMainFrame.PopupMenu.object.definition_2"),
							ddlPanel);
					this.mainFrame.splitPane.getContentViewPane().setSelectedIndex(0);
					this.mainFrame.splitPane.getContentViewPane().updateUI();
					this.mainFrame.refreshToolBarAndNavigatorMenu(
							4,
							selectNode.getUserObject());
		}
		// 将表数据导出为脚本
		else if (name.equals("exportData"))
		{
			DefaultMutableTreeNode selectNode = this.getCurrentTreeNode();
			// Same dialog as exportDDL; the MigrationConstants flag selects data export instead of
			// DDL.
			new ExportDDLDialog(this.mainFrame, selectNode, MigrationConstants.exportDATA);
		}
		// 数据查询
		else if (name.equals("queryData"))
		{
			DefaultMutableTreeNode selectNode = this.getCurrentTreeNode();
			try
			{
				// Any exception while opening the query window is printed and shown to the user as
				// an error dialog with its message.
				new QueryDataFrame(mainFrame,selectNode);
			}catch(Exception ex){
				ex.printStackTrace();
				JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), 
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (name.equals("refresh"))
		{
			DefaultMutableTreeNode selectNode = this.getCurrentTreeNode();

			// Refresh is skipped for nodes without an object, for connections that are not
			// connected, and when checkValid rejects the current tree controller.
			if (selectNode.getUserObject() == null)
			{
				return;
			}

			if (selectNode.getUserObject() instanceof ConnectionInfo)
			{
				ConnectionInfo connInfo = (ConnectionInfo) selectNode.getUserObject();
				if (!connInfo.isConnected())
					return;
			}

			if (!UIDataUtils.checkValid(mainFrame.getTreeController(), mainFrame))
			{
				return;
			}

			// The fetch is handed to the pool as a high-priority job, with the selected node and
			// the controller's source acquire.
			FetchMigTreeObjectThread t = new FetchMigTreeObjectThread("fetchTreeObject", -1);

			t.init(this.mainFrame.getTree(), selectNode, mainFrame.getTreeController().getSrcAcquire(), mainFrame);
			ShentongThreadPool.runHighPriorityJob(t);
		}
	}

	/**
	 * Returns the selected node's user object, or null when nothing is selected. It first reloads
	 * the tree field from the main frame, so the field is set before any branch uses it.
	 */
	private Object getUserObject()
	{
		this.tree = this.mainFrame.getTree();

		// 当前选中的树节点
		TreePath selectedPath = this.tree.getSelectionPath();
		if (selectedPath == null)
		{
			return null;
		}

		DefaultMutableTreeNode current = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		if (current == null)
		{
			return null;
		}

		return current.getUserObject();

	}

	/**
	 * Same lookup as getUserObject, but returns the node itself; a null result means there is no
	 * selection.
	 */
	private DefaultMutableTreeNode getCurrentTreeNode()
	{
		this.tree = this.mainFrame.getTree();

		// 当前选中的树节点
		TreePath selectedPath = this.tree.getSelectionPath();
		if (selectedPath == null)
		{
			return null;
		}

		DefaultMutableTreeNode current = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		if (current == null)
		{
			return null;
		}

		return current;

	}

}
