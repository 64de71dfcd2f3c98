/*
 * Keeps the main frame's toolbar and navigator menu in step with the tree selection. It passes the
 * node's object with mode 1 for a connection node and mode 0 for any other node.
 */
package com.fenvevo.ui.main;

import com.fenvevo.entity.ConnectionInfo;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 树选择监听器,处理左侧树的点选事件
 * 
 */
public class MigTreeSelectionListener implements TreeSelectionListener
{
	/** contains the main menu&tool bar&content area&navigation page */
	private MigMainFrame mainFrame;
	
	public MigTreeSelectionListener(MigMainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent();
		// A null selection, such as when the selection is cleared, changes nothing.
		if (selectNode == null)
			return;

		Object object = selectNode.getUserObject();
		if (object instanceof ConnectionInfo)
		{
			this.mainFrame.refreshToolBarAndNavigatorMenu(1, object);
		}
		else
		{
			this.mainFrame.refreshToolBarAndNavigatorMenu(0, object);
		}
	}
}
