/*
 * Builds a navigation tree whose nodes carry their own content panel, icons, popup menu and action
 * object, and forwards tree events to those per-node actions. Selecting a node swaps its content
 * panel into the shared view panel, starts it, rebinds F5 on the main frame to that node's
 * refresh, and refreshes data either on every selection or only the first time. Right-clicking
 * shows the node's popup menu with a refresh item added; other clicks, mouse entry and exit, and
 * expand or collapse events reach the node's action when it has one.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.tree.OscarModuleTreeNode;
import com.fenvevo.util.gui.framework.tree.OscarTreeAction;
import com.fenvevo.util.gui.framework.tree.OscarTreeNodeAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 业务模块（左侧）导航树
 */
@SuppressWarnings("serial")
public abstract class OscarModuleTree extends JTree implements OscarTreeAction<OscarModuleTreeNode> {
	
	// 内容面板
	private JPanel contentViewPane;
	
	private DefaultTreeModel treeModel;
	private OscarModuleTreeNode rootNode;
	private OscarModuleTreeCellRenderer cellRenderer;
	private OscarTreeSelectionHandler selectionHandler;
	private OscarTreeExpansionHandler expansionHandler;
	private OscarTreeWillExpandHandler willExpandHandler;
	private OscarTreeMouseHandler mouseHandler;
	
	/**
	 * 构造方法。
	 */
	public OscarModuleTree(){
		// Without a view panel, selection still drives node actions and F5, but no content is
		// swapped in.
		this(null);
	}
	
	/**
	 * 构造方法。
	 * @param contentViewPane 内容面板
	 */
	public OscarModuleTree(JPanel contentViewPane){
		super();
		
		this.contentViewPane = contentViewPane;
		
		initTree();
	}
	
	/**
	 * 添加树节点
	 * @param node 树节点
	 */
	public void addTreeNode(OscarModuleTreeNode node){
		rootNode.add(node);
	}
	
	/**
	 *　初始化树
	 */
	private void initTree(){
		rootNode = new OscarModuleTreeNode(this.getRootTitle());
		// Root refresh is off, so selecting the root binds no F5 and its popup gets no refresh
		// item.
		rootNode.setRefresh(false);
		
		treeModel      = new DefaultTreeModel(rootNode);
		cellRenderer   = new OscarModuleTreeCellRenderer();
		selectionHandler = new OscarTreeSelectionHandler();
		expansionHandler = new OscarTreeExpansionHandler();
		willExpandHandler = new OscarTreeWillExpandHandler();
		mouseHandler     = new OscarTreeMouseHandler();
		
		this.setCellRenderer(cellRenderer);
		this.setModel(treeModel);
		// Client property read by the Metal look and feel to draw angled connecting lines.
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setShowsRootHandles(false);
		this.setRootVisible(true);
		// Single selection keeps one node's content panel and F5 binding active at a time.
		this.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.getSelectionModel().addTreeSelectionListener(selectionHandler);
		
		this.addTreeExpansionListener(expansionHandler);
		this.addTreeWillExpandListener(willExpandHandler);
		this.addMouseListener(mouseHandler);
	}
	
	/**
	 * 获取树的根节点
	 * @return 树的根节点
	 */
	public OscarModuleTreeNode getRoot(){
		// Returns null when the model's root is not an OscarModuleTreeNode, e.g. after setModel
		// installs a different model.
		OscarModuleTreeNode root  = null;
		Object node = this.getModel().getRoot();		
		if(node!=null && node instanceof OscarModuleTreeNode){
			root = (OscarModuleTreeNode)node;
		}
		
		return root;
	}
	
	/**
	 * 向主窗口注册刷新数据操作（F5）
	 * @param treeNode
	 */
	private void registerRefreshKeyboardAction(final OscarModuleTreeNode treeNode){
		// Nodes with refresh turned off get no F5 binding; the node's action is read when F5 is
		// pressed, not when the key is bound.
		if(treeNode!=null && treeNode.isRefresh()){
			AbstractAction action = new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					treeNode.getAction().refresh();
				}
			};
			
			// The name and keystroke are the same each time, so binding a new node replaces the
			// previous node's F5 handler.
			OemApplication.getApplication().getMainFrame()
			.addGlobalAction("F5", action, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
		}
	}
	
	/**
	 * 删除刷新数据操作
	 */
	private void deleteRefreshKeyboardAction(){
		// Called before each new selection so F5 never refreshes a node that is no longer
		// selected, even when the new node has no action.
		OemApplication.getApplication().getMainFrame()
			.removeGlobalAction("F5", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
	}
	
	/**
	 * 点击事件
	 * @param e 鼠标事件
	 */
	private void clickNode(MouseEvent e){
		int xpos = e.getX();
		int ypos = e.getY();
		
		TreePath path = this.getPathForLocation(xpos, ypos);
		if(path!=null){
			// Selecting first means a right-click also switches the content panel and F5 binding
			// before the popup appears.
			if (!isPathSelected(path)) {
				setSelectionPath(path);
			}
			
			Object node = path.getLastPathComponent();
			if(node instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
				final OscarTreeNodeAction action = treeNode.getAction();
				if(MouseEvent.BUTTON3==e.getButton()){
					OscarPopupMenu popupMenu = treeNode.getPopupMenu();
					// A node without its own menu gets a new one on each right-click, so the
					// refresh item is built again every time.
					if(popupMenu==null){
						popupMenu = new OscarPopupMenu();
					}
					
					if(action!=null && treeNode.isRefresh()){						
						// The hasRefreshItem flag keeps a stored menu from gaining a second
						// refresh item on later right-clicks; the separator is added only when the
						// menu already has entries.
						if(!popupMenu.hasRefreshItem()){
							if(popupMenu.getComponentCount()>0){
								popupMenu.addSeparator();
							}
							
							popupMenu.add(new AbstractAction(UniverLanguage.getString("ui.OscarModuleTree.refreshAction"))
								{
									public void actionPerformed(ActionEvent e) {
										if(action!=null){
											action.refresh();
										}
									}
							}).setMnemonic(KeyEvent.VK_F);
							
							popupMenu.setHasRefreshItem(true);
						}
					}
					
					popupMenu.show(this, xpos, ypos);
				}else{
					// Any button other than BUTTON3 is forwarded to the node's action as a click.
					if(action!=null){
						action.mouseClicked(e);
					}
				}
			}
		}
	}
	
	protected class OscarModuleTreeCellRenderer extends DefaultTreeCellRenderer{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			if(value instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)value;
				// All rows share one renderer, so the icons are set on every call; a value that is
				// not an OscarModuleTreeNode is drawn with whichever icons the previous node set.
				this.setOpenIcon(treeNode.getOpenIcon());
				this.setClosedIcon(treeNode.getClosedIcon());
				this.setLeafIcon(treeNode.getLeafIcon());
			}

			return super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
		}
		
	}
	
	protected class OscarTreeSelectionHandler implements TreeSelectionListener{

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
		 */
		public void valueChanged(TreeSelectionEvent arg0) {
			// Only newly selected paths are handled; the event for the old selection being removed
			// is ignored.
			if(arg0.isAddedPath()){
				// 每次选择前先清除对应的操作事件
				deleteRefreshKeyboardAction();
				
				Object node = arg0.getPath().getLastPathComponent();
				JPanel pane  = null;
				if(node!=null && node instanceof OscarModuleTreeNode){
					OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
					OscarModuleContentPane nodeContentPane = treeNode.getContentPane();
					if(contentViewPane!=null){
						// 1、如果有内容面板
						if(nodeContentPane!=null){
							// 1.1清除上一个节点的内容
							JPanel pnlContentView = contentViewPane;
							// The previous panel is simply removed; start() runs on the new panel
							// each time its node is selected, even if it was shown before.
							pnlContentView.removeAll();
							
							// 1.2显示当前内容
							pnlContentView.setLayout(new BorderLayout());
							pnlContentView.add(treeNode.getContentPane(), BorderLayout.CENTER);
							
							treeNode.getContentPane().start();
							
							// updateUI reinstalls the look and feel, which revalidates and
							// repaints the swapped panel.
							pnlContentView.updateUI();
						}else{
							// 2.如果没有，则清除上一个节点的内容
							contentViewPane.removeAll();
							contentViewPane.updateUI();
						}
					}

					OscarTreeNodeAction action = treeNode.getAction();
					if(action!=null){
						// 1.触发单击事件
						action.selectionChanged(arg0);
						
						// 2.重新注册刷新事件
						registerRefreshKeyboardAction(treeNode);
						
						// 3.刷新数据
						if(treeNode.isRepeatedRefresh()){
							// 如果是每次必须刷新
							action.refresh();
							
							// Example: a node with repeated refresh refreshes on every selection;
							// otherwise the first selection refreshes and sets hasRefresh, and
							// later selections skip the refresh.
							treeNode.setHasRefresh(true);
						}else if(!treeNode.isHasRefresh()){
							// 如果只刷新一次，但是从未刷新过		
							action.refresh();
							
							treeNode.setHasRefresh(true);
						}else{
							// 不再刷新
						}
					}
				}
			}
		}	
	}
	
	/**
	 * 收起、展开事件处理
	 */
	protected class OscarTreeExpansionHandler implements TreeExpansionListener{
	
		/* (non-Javadoc)
		 * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeExpanded(TreeExpansionEvent event) {
			// Forwarded to the node's action after the expansion has happened; nodes without an
			// action are ignored.
			Object node = event.getPath().getLastPathComponent();
			if(node!=null && node instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
				OscarTreeNodeAction action = treeNode.getAction();
				if(action!=null){
					action.treeExpanded(event);
				}
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeCollapsed(TreeExpansionEvent event) {
			Object node = event.getPath().getLastPathComponent();
			if(node!=null && node instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
				OscarTreeNodeAction action = treeNode.getAction();
				if(action!=null){
					action.treeCollapsed(event);
				}
			}
		}
		
	}
	
	/**
	 * 鼠标事件处理
	 */
	protected class OscarTreeMouseHandler implements MouseListener{

		/**
		 * 鼠标点击事件
		 * 
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent arg0) {
			// mouseClicked fires only for a press and release at the same spot, so a drag over the
			// tree opens no popup and selects nothing here.
			clickNode(arg0);
		}

		/**
		 * 鼠标按下时响应
		 * 
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent arg0) {
			
		}

		/**
		 * 鼠标松开时响应
		 * 
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent arg0) {
			
		}

		/**
		 * 鼠标滑入时响应
		 * 
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent event) {
			// Uses the point where the pointer crossed into the tree, so the action is told only
			// when that point lies on a row.
			int xpos = event.getX();
			int ypos = event.getY();
			
			TreePath path = OscarModuleTree.this.getPathForLocation(xpos, ypos);
			if(path!=null){				
				Object node = path.getLastPathComponent();
				if(node instanceof OscarModuleTreeNode){
					OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
					
					OscarTreeNodeAction action = treeNode.getAction();
					if(action!=null){
						action.mouseEntered(event);
					}
				}
			}
		}

		/**
		 * 鼠标滑出时响应
		 * 
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent event) {
			// Likewise, the exit point must lie on a row for the action to be told.
			int xpos = event.getX();
			int ypos = event.getY();
			
			TreePath path = OscarModuleTree.this.getPathForLocation(xpos, ypos);
			if(path!=null){				
				Object node = path.getLastPathComponent();
				if(node instanceof OscarModuleTreeNode){
					OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
					
					OscarTreeNodeAction action = treeNode.getAction();
					if(action!=null){
						action.mouseExited(event);
					}
				}
			}
		}
		
	}
	
	/**
	 * 展开之前事件监听
	 */
	protected class OscarTreeWillExpandHandler implements TreeWillExpandListener{

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeWillExpand(TreeExpansionEvent event)
				throws ExpandVetoException {
			// An ExpandVetoException thrown by the node's action passes up to JTree and cancels
			// the expansion.
			Object node = event.getPath().getLastPathComponent();
			if(node!=null && node instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
				OscarTreeNodeAction action = treeNode.getAction();
				if(action!=null){
					action.treeWillExpand(event);
				}
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
			// Likewise, an ExpandVetoException thrown here cancels the collapse.
			Object node = event.getPath().getLastPathComponent();
			if(node!=null && node instanceof OscarModuleTreeNode){
				OscarModuleTreeNode treeNode = (OscarModuleTreeNode)node;
				OscarTreeNodeAction action = treeNode.getAction();
				if(action!=null){
					action.treeWillCollapse(event);
				}
			}
		}
		
	}
}
