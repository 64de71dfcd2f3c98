/*
 * Lazily loaded tree of server directories. The root and each directory node start with one
 * placeholder child titled nullTreeNode, so Swing draws them as expandable. treeWillExpand swaps
 * that placeholder for the real subdirectories fetched by queryServerDir. Each node carries a
 * ServerDir user object, and the root's direct children get no parent plus a title showing free
 * space. When a non-root node is selected, valueChanged stores its path in selectedPath and passes
 * it to pathChanged, an empty hook that subclasses override to react.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.entity.server.ServerDir;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.server.QueryServerDirParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarModuleTree;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.tree.OscarModuleTreeNode;

import java.awt.Component;
import java.awt.Window;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 服务器目录树
 */
public class OscarServerDirTree extends OscarModuleTree implements TreeWillExpandListener, TreeSelectionListener {

	/**
	 * 树组件的拥有者
	 */
	private Component owner;

	/**
	 * 选择的节点的完整路径
	 */
	private String selectedPath = null;

	/**
	 * 空节点（找不到任何子节点时，作为某一节点的子节点显示）标题
	 */
	private static final String NULL_TREE_NODE_TITLE = "nullTreeNode";

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            树组件的拥有者
	 */
	public OscarServerDirTree(Component owner) {
		this.owner = owner;
		this.initTree();
	}

	/**
	 * 初始化树
	 */
	private void initTree() {
		OscarModuleTreeNode rootNode = this.getRoot();
		ServerDir rootNodeDir = new ServerDir();
		// The root's ServerDir has no name. Whatever its getPath returns is what treeWillExpand
		// sends to the server when the root is first expanded.
		rootNodeDir.setName(null);
		rootNode.setUserObject(rootNodeDir);
		this.setShowsRootHandles(true);
		// This listener lets treeWillExpand fill in children before Swing shows them.
		this.addTreeWillExpandListener(this);
		this.addTreeNode(new OscarModuleTreeNode(NULL_TREE_NODE_TITLE));// 添加空子节点，使节点显示为可展开

		// 登记选择监听
		this.getSelectionModel().addTreeSelectionListener(this);
	}

	public String getRootTitle() {
		// The root is labelled with the host address of the current server connection.
		return OemApplication.getApplication().getSessionFactory().getConnectOscarParam().getHostAddress()
				.getHostAddress();
	}

	public void treeWillExpand(TreeExpansionEvent arg0) throws ExpandVetoException {
		TreePath treePath = arg0.getPath();
		Object node = treePath.getLastPathComponent();
		if (node != null && node instanceof OscarModuleTreeNode) {
			OscarModuleTreeNode oscarModuleTreeNode = (OscarModuleTreeNode) node;
			int count = oscarModuleTreeNode.getChildCount();
			// A node is loaded only while its sole child carries the placeholder title, which
			// marks it as not yet queried.
			if (count == 1) {// 子节点只有一个
				TreeNode childAtNode = oscarModuleTreeNode.getChildAt(0);
				if (childAtNode instanceof OscarModuleTreeNode
						&& NULL_TREE_NODE_TITLE.equals(((OscarModuleTreeNode) childAtNode).getTitle())) {
					Object userObject = oscarModuleTreeNode.getUserObject();
					if (userObject != null && userObject instanceof ServerDir) {
						ServerDir dir = (ServerDir) userObject;
						List dirs = queryServerDir(dir.getPath());
						// Children are cleared before the result is checked. If the expansion is
						// vetoed below, the node is left with no children and no placeholder, so
						// this branch does not run for it again.
						oscarModuleTreeNode.removeAllChildren();
						OscarModuleTreeNode newNode = null;
						if (dirs != null && dirs.size() > 0) {
							Iterator it = dirs.iterator();
							while (it.hasNext()) {
								ServerDir newDir = (ServerDir) it.next();
								// Files are skipped, so only directories become nodes. Each one
								// gets its own placeholder so it can be expanded in turn.
								if (!newDir.isFile()) {
									newNode = new OscarModuleTreeNode();
									// 调整文件夹的图标
									newNode.setLeafIcon(UIManager.getIcon("Tree.closedIcon"));
									newDir.setParent(dir);
									newNode.setTitle(newDir.getName());
									newNode.setUserObject(newDir);
									newNode.add(new OscarModuleTreeNode(NULL_TREE_NODE_TITLE));// 添加空子节点，使节点显示为可展开
									oscarModuleTreeNode.add(newNode);

									// 展开根节点时,添加磁盘并显示空闲空间
									if (oscarModuleTreeNode == this.getRoot()) {
										newDir.setParent(null);// 磁盘根没有父节点
										newNode.setTitle(newDir.getName() + "(" + newDir.getFreeSpace() + ")");
									}

									newNode = null;
								}
							}
						} else {
							// A null result (the query failed) or an empty one vetoes the
							// expansion, so the node stays collapsed.
							throw new ExpandVetoException(arg0);
						}
					}
				}
			}
		}
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
	}

	/**
	 * 当有选择改变时
	 */
	public void valueChanged(TreeSelectionEvent arg0) {
		OemApplication.getLog(this.getClass()).debug("Tree node selected: " + arg0.getPath());
		// Only additions to the selection matter; events for removed paths are ignored.
		if (arg0.isAddedPath()) {
			TreePath treePath = arg0.getNewLeadSelectionPath();
			Object node = treePath.getLastPathComponent();
			if (node != null && node instanceof OscarModuleTreeNode) {
				OscarModuleTreeNode oscarModuleTreeNode = (OscarModuleTreeNode) node;
				// The root is not reported here, and a node whose path is null or empty leaves
				// selectedPath unchanged.
				if (!oscarModuleTreeNode.isRoot()) {
					Object userObject = oscarModuleTreeNode.getUserObject();
					if (userObject != null && userObject instanceof ServerDir) {
						ServerDir dir = (ServerDir) userObject;
						String str = dir.getPath();
						if (str != null && str.length() > 0) {
							selectedPath = str;
							pathChanged(selectedPath);
						}
					}

				}
			}
		}
	}

	/**
	 * 查询目录
	 * 
	 * @param path
	 *            当前目录的路径
	 * @return 子目录
	 */
	@SuppressWarnings("unchecked")
	private List queryServerDir(String path) {
		List result = null;
		Map resultMap = null;
		QueryServerDirParam queryParam = new QueryServerDirParam(path);
		try {
			// Failures are logged and shown in an error dialog instead of being propagated. result
			// then stays null, and treeWillExpand vetoes the expansion.
			resultMap = OemApplication.executeOperation("queryServerDir", queryParam, "splash",
					getParentWindow(this.owner), "", null);
		} catch (OemException oemex) {
			OemApplication.getLog(this.getClass()).error(oemex.getMessage(), oemex);
			OscarOptionPane.showErrorDialog(this, oemex);
		}

		if (resultMap != null) {
			// The subdirectory list is stored under the key result in the returned map.
			result = (List) resultMap.get("result");
		}
		return result;
	}

	/**
	 * 获得Component所属的Window
	 * 
	 * @param c
	 *            Component
	 * @return Window
	 */
	private Window getParentWindow(Component c) {
		Window w = null;
		if (c instanceof java.awt.Window) {
			w = (java.awt.Window) c;
		} else if (c != null) {
			w = SwingUtilities.getWindowAncestor(c);
		}

		// With no window to be found, a new DefaultFrame serves as the parent passed to
		// executeOperation.
		if (w == null) {
			w = new DefaultFrame();
		}
		return w;
	}

	/**
	 * Bare Frame subclass, used only as the fallback parent window in getParentWindow.
	 */
	static class DefaultFrame extends java.awt.Frame {

	}

	/**
	 * 获得选择的路径
	 * 
	 * @return 选择的路径
	 */
	public String getSelectedPath() {
		return selectedPath;
	}

	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

	/**
	 * 通知当前的路径发生改变
	 * 
	 * @param newPath
	 *            新的路径
	 */
	public void pathChanged(String newPath) {

	}

}
