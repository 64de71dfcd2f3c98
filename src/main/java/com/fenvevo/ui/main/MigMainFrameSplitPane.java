/*
 * Builds the main window body as a horizontal split, with a tree of registered database
 * connections on the left and a tabbed content area, opened on a welcome page, on the right. The
 * tree, its root, its scroll pane and the connection list are static, so one tree is shared
 * through getTree and setTree. Expansion runs in two stages: treeWillExpand connects an
 * unconnected connection node or vetoes the expansion, then treeExpanded queues a background fetch
 * when the node holds only the loading placeholder. The inner renderer picks each node's icon by
 * its user object's type.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.bakres.SequenceInfo;
import com.fenvevo.anywhere.bakres.TriggerInfo;
import com.fenvevo.config.UniverFileProcess;
import com.fenvevo.engine.concurrency.ShentongThreadPool;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FullindexNodeInfo;
import com.fenvevo.entity.FunctionNodeInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.IndexNodeInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MviewNodeInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.PrimaryKeyNodeInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.ProcedureNodeInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SchemaNodeInfo;
import com.fenvevo.entity.SequenceNodeInfo;
import com.fenvevo.entity.StorageNodeInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableNodeInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TableSpaceNodeInfo;
import com.fenvevo.entity.TriggerNodeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.entity.ViewNodeInfo;
import com.fenvevo.ui.MigApplication;
import com.fenvevo.ui.main.contentPane.HtmlContentPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 工作台主窗体分隔面板类
 * 
 * 
 */
public class MigMainFrameSplitPane extends JPanel implements KeyListener,
		TreeExpansionListener, TreeWillExpandListener, ActionListener {
	private static final long serialVersionUID = 1L;
	private MigMainFrame mainFrame;
	private JTabbedPane contentViewPane;// tabled pane
	public static JScrollPane treeScrollPane; // 导航树区域
	private JSplitPane splitPane;
	public PopupMenuMngr popupMenuMngr;
	private static JTree tree;
	private static DefaultMutableTreeNode rootNode;
	/**
	 * Filled from UniverFileProcess's connection register in setHost, and read by createTree,
	 * which adds one child node per entry.
	 */
	public static Vector connectionINfoVector;// 保存创建的连接信息
	/**
	 * White tree background; it is set in the constructor before initUI, because createTree reads
	 * it.
	 */
	private Color color;

	/**
	 * Constructs
	 * 
	 * 
	 */
	public MigMainFrameSplitPane(MigMainFrame mainFrame) {
		this.mainFrame = mainFrame;
		// Order matters: the connection list and the popup manager must exist before initUI,
		// because createTree iterates the list and attaches popupMenuMngr.popupMenu to the tree.
		setHost();
		popupMenuMngr = new PopupMenuMngr(mainFrame);
		color = new Color(255, 255, 255);

		initUI();
	}

	public JTabbedPane getContentViewPane() {
		return contentViewPane;
	}

	/**
	 * 获取主机信息链表
	 * 
	 */
	private void setHost() {
		connectionINfoVector = UniverFileProcess.getInstance().getConnectionRegister();
	}

	/**
	 * Initial UI
	 * 
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The tree side starts 280 pixels wide, and the one-touch arrows let the user collapse
		// either side.
		splitPane.setDividerLocation(280);
		splitPane.setDividerSize(5);
		splitPane.setOneTouchExpandable(true);
		// This first call creates contentViewPane, which must exist before it is set as the right
		// component.
		resetWelcomeView();
		createTree();
		treeScrollPane = new JScrollPane(getTree());
		splitPane.setLeftComponent(treeScrollPane);
		splitPane.setRightComponent(contentViewPane);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the right side to a single welcome tab. The first call creates the tabbed pane;
	 * later calls first remove every open tab, then add the page loaded from
	 * MigApplication.loadHtml.
	 */
	public void resetWelcomeView() {
		URL url = MigApplication.loadHtml("OEM_OEM");
		if (contentViewPane == null) {
			contentViewPane = new JTabbedPane();
		} else
			contentViewPane.removeAll();

		contentViewPane.add(UniverLanguage
				.getString("ui.MigrationPreviewPage.button.welcome"),
				new HtmlContentPane(url));
	}

	/**
	 * 创建树上节点
	 * 
	 */
	private void createTree() {
		rootNode = new DefaultMutableTreeNode(UniverLanguage
				.getString("ui.MigMainFrame.MigMainFrameSplitPane.tree.root"));
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		IconCellRenderer icon = new IconCellRenderer();
		tree.setCellRenderer(icon);
		tree.setShowsRootHandles(true);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		ToolTipManager.sharedInstance().registerComponent(tree);

		// Children follow the register's order; with an empty register, the root has no children.
		for (int i = 0; i < connectionINfoVector.size(); i++) {
			ConnectionInfo connectionInfo = (ConnectionInfo) connectionINfoVector
					.get(i);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(
					connectionInfo);
			rootNode.add(child);
		}

		// Row 0 is the root. It is selected and expanded before the selection, expansion and
		// will-expand listeners are added, so these first steps never reach those handlers.
		tree.setSelectionRow(0);
		tree.setBackground(color);
		tree.expandRow(0);
		tree.addKeyListener(this);
		tree.add(popupMenuMngr.popupMenu);
		tree.addMouseListener(new MigTreeMouseListener(mainFrame,
				popupMenuMngr.popupMenu));
		tree.addTreeSelectionListener(new MigTreeSelectionListener(mainFrame));
		tree.addTreeExpansionListener(this);
		tree.addTreeWillExpandListener(this);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * 收缩处理(节点)
	 * 
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		// do nothing now
	}

	/**
	 * 展开处理(获取对象，放入树节点)
	 * 
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		TreePath path = event.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		Object obj = node.getUserObject();

		// Selecting the expanded path makes the expanded node the current selection, so
		// MigTreeSelectionListener receives it.
		tree.setSelectionPath(path);
		// For these seven user object types, the hasLoadData flag limits loading to the first
		// expansion: the first call sets the flag and continues, and later calls return here.
		// Other types, such as SchemaNodeInfo, skip the flag and reach the placeholder check on
		// every expansion.
		if (obj instanceof ConnectionInfo) {
			ConnectionInfo hostInfo = (ConnectionInfo) obj;
			if (hostInfo.isHasLoadData())
				return;
			else
				hostInfo.setHasLoadData(true);
		} else if (obj instanceof TableNodeInfo) {
			TableNodeInfo tableNodeInfo = (TableNodeInfo) obj;
			if (tableNodeInfo.isHasLoadData())
				return;
			else
				tableNodeInfo.setHasLoadData(true);
		} else if (obj instanceof TableInfo) {
			TableInfo tableInfo = (TableInfo) obj;
			if (tableInfo.isHasLoadData())
				return;
			else
				tableInfo.setHasLoadData(true);
		} else if (obj instanceof ViewNodeInfo) {
			ViewNodeInfo viewNodeInfo = (ViewNodeInfo) obj;
			if (viewNodeInfo.isHasLoadData())
				return;
			else
				viewNodeInfo.setHasLoadData(true);
		} else if (obj instanceof SequenceNodeInfo) {
			SequenceNodeInfo sequenceNodeInfo = (SequenceNodeInfo) obj;
			if (sequenceNodeInfo.isHasLoadData())
				return;
			else
				sequenceNodeInfo.setHasLoadData(true);
		} else if (obj instanceof ProcedureNodeInfo) {
			ProcedureNodeInfo procedureNodeInfo = (ProcedureNodeInfo) obj;
			if (procedureNodeInfo.isHasLoadData())
				return;
			else
				procedureNodeInfo.setHasLoadData(true);
		} else if (obj instanceof FunctionNodeInfo) {
			FunctionNodeInfo functionNodeInfo = (FunctionNodeInfo) obj;
			if (functionNodeInfo.isHasLoadData())
				return;
			else
				functionNodeInfo.setHasLoadData(true);
		}

		// A fetch starts only when the node's sole child has text equal to the localized loading
		// string; a node with real children, or with none, is left alone. For the flagged types
		// the flag is already set at this point, so expanding again while a fetch is still running
		// returns early.
		if (node.getChildCount() == 1)// 只存了一个时
		{ // 子结点的第一项为正在读入……
			String firstNode = (node.getFirstChild().toString());
			if (firstNode
					.equals(UniverLanguage
							.getString("ui.main.FetchMigTreeObjectThread.loading"))) {
				FetchMigTreeObjectThread t = new FetchMigTreeObjectThread(
						"fetchTreeObject", -1);
				// The worker receives the tree, this node, the source acquirer from the tree
				// controller and the frame, and runs as a high-priority job in ShentongThreadPool
				// instead of on the event thread.
				t.init(mainFrame.getTree(), node, mainFrame.getTreeController()
						.getSrcAcquire(), mainFrame);
				ShentongThreadPool.runHighPriorityJob(t);
			}
		}
	}

	/**
	 * 即将收缩
	 * 
	 */
	public void treeWillCollapse(TreeExpansionEvent event)
			throws ExpandVetoException {
	}

	/**
	 * 即将展开（未连接的连接节点先建立连接）
	 * 
	 */
	public void treeWillExpand(TreeExpansionEvent event)
			throws ExpandVetoException {
		// Runs before treeExpanded, so an unconnected connection node is connected before any
		// loading starts. Any exception from connectionDataBase is printed and turned into an
		// ExpandVetoException, which keeps the node collapsed, so treeExpanded does not run and
		// the load flag stays unset.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath()
				.getLastPathComponent();
		if (node.getUserObject() instanceof ConnectionInfo) {
			ConnectionInfo connectionInfo = (ConnectionInfo) node
					.getUserObject();
			boolean isconnect = connectionInfo.isConnected();
			if (!isconnect) {
				try {
					mainFrame.connectionDataBase(connectionInfo);
				} catch (Exception e) {
					e.printStackTrace();
					throw new ExpandVetoException(event);
				}
			}
		}
	}

	/**
	 * 处理按钮动作
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * 设定树
	 * 
	 */
	public static void setTree(JTree tree) {
		// Replaces the shared reference that getTree returns; the component already placed in
		// treeScrollPane stays the same.
		MigMainFrameSplitPane.tree = tree;
	}
	/**
	 * 获取树
	 * 
	 */
	public static JTree getTree() {
		return MigMainFrameSplitPane.tree;
	}

	/**
	 * 树节点渲染器
	 * 
	 * 
	 */
	class IconCellRenderer extends JLabel implements TreeCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * The colors are read from the look and feel's Tree keys once, when the renderer is
		 * created.
		 */
		protected Color m_textSelectionColor = UIManager
				.getColor("Tree.selectionForeground");
		protected Color m_textNonSelectionColor = UIManager
				.getColor("Tree.textForeground");
		protected Color m_bkSelectionColor = UIManager
				.getColor("Tree.selectionBackground");
		protected Color m_bkNonSelectionColor = UIManager
				.getColor("Tree.background");
		protected Color m_borderSelectionColor = UIManager
				.getColor("Tree.selectionBorderColor");
		/**
		 * Selection state from the last getTreeCellRendererComponent call, kept for
		 * paintComponent, which draws later.
		 */
		protected boolean m_selected;

		public IconCellRenderer() {
			super();
			// Not opaque, so the label does not fill its whole area; paintComponent fills only the
			// text part.
			setOpaque(false);
		}

		/**
		 * 元素显示
		 * 
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object obj,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The value must be a DefaultMutableTreeNode with a non-null user object, whose
			// toString gives the label text. The icon is chosen by testing types in the order
			// below and taking the first match, with console.gif when none match; each call loads
			// a new ImageIcon from the images folder through the system class loader.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
			Object obj2 = node.getUserObject();
			setText(obj2.toString());
			if (obj2 instanceof ConnectionInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/host.gif")));
			} else if (obj2 instanceof SchemaNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/schemainfo.gif")));
			} else if (obj2 instanceof SchemaInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/schemadata.gif")));
			} else if (obj2 instanceof TableNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/tableinfo.gif")));

			} else if ((obj2 instanceof ViewNodeInfo)
					|| (obj2 instanceof MviewNodeInfo)) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/viewinfo.gif")));

			} else if (obj2 instanceof TableInfo || (obj2 instanceof PackageInfo)) {


				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/tabledata.gif")));
			} else if (obj2 instanceof ViewInfo || obj2 instanceof MaterializedViewInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/viewdata.gif")));
			} else if (obj2 instanceof IndexNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/indexinfo.gif")));
			} else if (obj2 instanceof FullindexNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/fullindex.gif")));
			} else if (obj2 instanceof IndexInfo) {

				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/indexdata.gif")));
			} else if (obj2 instanceof FullIndexInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/accessrule.gif")));
			} else if (obj2 instanceof FunctionNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/functioninfo.gif")));
			} else if (obj2 instanceof ProcedureNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/procedureinfo.gif")));
			} else if (obj2 instanceof Procedure) {
				// Functions and procedures share the Procedure type, and isFunc picks which of the
				// two icons is shown.
				if (((Procedure) obj2).isFunc()) {
					setIcon(new ImageIcon(ClassLoader
							.getSystemResource("images/functiondata.gif")));
				} else {
					setIcon(new ImageIcon(ClassLoader
							.getSystemResource("images/proceduredata.gif")));
				}
			} else if (obj2 instanceof SequenceNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/sequenceinfo.gif")));
			} else if (obj2 instanceof SequenceInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/sequencedata.gif")));
			} else if (obj2 instanceof TriggerNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/triggerinfo.gif")));
			} else if (obj2 instanceof TriggerInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/triggerdata.gif")));

			} else if (obj2 instanceof StorageNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/storage.gif")));
			} else if (obj2 instanceof TableSpaceNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/directory.gif")));
			} else if (obj2 instanceof TableSpace) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/tablespace.gif")));
			} else if (obj2 instanceof PrimaryKey) {

				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/indexdata.gif")));
			} else if (obj2 instanceof PrimaryKeyNodeInfo) {
				setIcon(new ImageIcon(ClassLoader
						.getSystemResource("images/indexinfo.gif")));
			} else {
				setIcon((new ImageIcon(ClassLoader
						.getSystemResource("images/console.gif"))));
			}
			setForeground(sel ? m_textSelectionColor : m_textNonSelectionColor);
			setBackground(sel ? m_bkSelectionColor : m_bkNonSelectionColor);
			m_selected = sel;
			return this;
		}

		@Override
		public void paintComponent(Graphics g) {
			Color bColor = getBackground();
			Icon icon = getIcon();
			g.setColor(bColor);
			// The fill starts after the icon and its gap, so only the text area is coloured.
			// Example: a 16-pixel icon with a 4-pixel gap gives an offset of 20; in a 100 by 18
			// cell, the fill is 79 wide and 17 high, starting at x 20.
			int offset = 0;
			if (icon != null && getText() != null)
				offset = (icon.getIconWidth() + getIconTextGap());
			g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
			if (m_selected) {
				g.setColor(m_borderSelectionColor);
				g.drawRect(offset, 0, getWidth() - 1 - offset,
						getHeight() - 1);
			}
			// The superclass paints the icon and text last, on top of the fill and the border.
			super.paintComponent(g);
		}
	}
}
