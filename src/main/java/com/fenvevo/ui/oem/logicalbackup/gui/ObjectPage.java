/*
 * Wizard page where the user picks a backup level (full, schema or table) with radio buttons and
 * checks database objects in a checkbox tree loaded from the server. Every checkbox change
 * rebuilds selectedList (schemas or schema.table names to back up) and unselectedList (unchecked
 * sibling tables), quoting names per OS. getParameters turns the level and both lists into one
 * argument string, and validateParameters checks that a level and, for schema or table level, at
 * least one object were chosen. Choosing a level resets the checks and passes the level to every
 * ParamBasePage registered through addWatcher. initContentPane must run before getSelectedList,
 * which uses tree without a null check.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeSelectionModel;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.QuickTreeFilterField;
import com.jidesoft.tree.TreeUtils;
import com.jidesoft.wizard.WelcomeWizardPage;
import com.fenvevo.anywhere.LoginRegister;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.bakres.ConnectionRegister;
import com.fenvevo.bkrs.data.SchemaData;
import com.fenvevo.bkrs.data.TableData;
import com.fenvevo.bkrs.util.IconCellRenderer;
import com.fenvevo.bkrs.util.TreeData;
import com.fenvevo.ui.oem.OemApplication;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 数据库对象页
 *
 */
public class ObjectPage extends WelcomeWizardPage implements Watched, ILogicalBackupPage, ActionListener {

	private JRadioButton fullRbtn;
	private JRadioButton schemaRbtn;
	private JRadioButton tableRbtn;
	private CheckBoxTree tree;
	private TreeModel treeModel;
	private QuickTreeFilterField field;
	private JPanel treePanel;
	/**
	 * Stays empty until a radio button fires actionPerformed; validateParameters rejects the empty
	 * value.
	 */
	private String level = "";
	/**
	 * Rebuilt by getSelectedList on every checkbox change and emptied on a level change; names are
	 * already quoted and deduplicated.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();// 需要备份的（schema/table）
	/**
	 * Filled only when a single table node is checked; getParameters reads it only at schema
	 * level, as the excludetable list.
	 */
	private ArrayList<String> unselectedList = new ArrayList<String>();// 不需要备份的（table）
	private LoginRegister loginRegister = null;
	private List<ParamBasePage> watcherList = new ArrayList<ParamBasePage>();

	public ObjectPage(String name, String description, LoginRegister loginRegister) {
		super(name, description);
		this.loginRegister = loginRegister;
	}

	@Override
	protected void initContentPane() {
		super.initContentPane();
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// 备份级别
		JPanel levelPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		levelPane.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED,
				PartialSide.NORTH), UniverLanguage.getStringInAnywhere("DBA_BKRS_LEVELPANEL_TITLE"),
				TitledBorder.LEADING, TitledBorder.TOP));
		ButtonGroup group = new ButtonGroup();
		fullRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_LEVEL_FULL"));
		fullRbtn.addActionListener(this);
		schemaRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_LEVEL_SCHEMA"));
		schemaRbtn.addActionListener(this);
		tableRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_LEVEL_TABLE"));
		tableRbtn.addActionListener(this);
		group.add(fullRbtn);
		group.add(schemaRbtn);
		group.add(tableRbtn);
		levelPane.add(fullRbtn);
		levelPane.add(schemaRbtn);
		levelPane.add(tableRbtn);
		contentPane.add(levelPane);

		// 快速搜索
		JPanel quickPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		quickPane.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED,
				PartialSide.NORTH), UniverLanguage.getStringInAnywhere("DBA_BKRS_TREEPANEL_QUICKSEARCH"),
				TitledBorder.LEADING, TitledBorder.TOP));
		field = new QuickTreeFilterField();
		field.setPreferredSize(new java.awt.Dimension(555, 26));
		field.setHintText("");
		field.setHideEmptyParentNode(true);
		quickPane.add(field);
		contentPane.add(quickPane);

		// 对象树
		treePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		treePanel.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED,
				PartialSide.NORTH), UniverLanguage.getStringInAnywhere("DBA_BKRS_TREEPANEL_TITLE"),
				TitledBorder.LEADING, TitledBorder.TOP));
		treePanel.setPreferredSize(new java.awt.Dimension(565, 550));

		// The tree is loaded from the database once, when the content pane is built, using the
		// login's server, port and credentials.
		ConnectionRegister connReg = new ConnectionRegister(loginRegister.getServer(), loginRegister.getPort(),
				loginRegister.getUsername(), loginRegister.getPassword());

		// 生成对象树
		this.treeModel = new TreeData().createTreeModel(connReg, loginRegister.getDatabase());
		field.setTreeModel(treeModel);
		// The tree shows the filter field's display model rather than treeModel, so quick search
		// hides non-matching nodes, and setHideEmptyParentNode also hides parents left with no
		// match.
		tree = new CheckBoxTree(field.getDisplayTreeModel()) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				return new Dimension(550, 420);
			}
		};
		// The root must be visible so the whole database node can be checked, which
		// getSelectedList treats as a path of length 1.
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);

		// 设置图标
		IconCellRenderer rend = new IconCellRenderer();
		tree.setCellRenderer(rend);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		field.setTree(tree);
		SearchableUtils.installSearchable(tree);
		TreeUtils.expandAll(tree, true); // 展开对象树

		// 树事件
		CheckBoxTreeSelectionModel selectionModel = tree.getCheckBoxTreeSelectionModel();
		// Recomputing on every change keeps both lists in step with the checkboxes, including
		// changes made by chooseTreeNodeByLevel.
		selectionModel.addTreeSelectionListener(new TreeSelectionListener() { // 监听选择树项
			public void valueChanged(TreeSelectionEvent evt) {
				getSelectedList();
			}
		});

		// 移除树节点
		tree.registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				TreePath[] paths = tree.getSelectionPaths();
				if (paths != null) {
					for (TreePath path : paths) {
						if (((DefaultMutableTreeNode) path.getLastPathComponent()).getParent() == null) {
							continue;
						}
						((DefaultTreeModel) field.getTreeModel())
								.removeNodeFromParent((DefaultMutableTreeNode) path.getLastPathComponent());
					}
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

		// 插入所选树节点的副本
		tree.registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				TreePath[] paths = tree.getSelectionPaths();
				if (paths != null) {
					for (TreePath path : paths) {
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) path
								.getLastPathComponent()).clone();
						DefaultTreeModel treeModel = (DefaultTreeModel) field.getTreeModel();
						treeModel.insertNodeInto(treeNode, (DefaultMutableTreeNode) treeModel
								.getChild(treeModel.getRoot(), 0), 0);
					}
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);

		treePanel.add(new JScrollPane(tree));
		contentPane.add(treePanel);
		OemApplication.setComponentDefaultFontAll(contentPane);
		addComponent(contentPane);
	}

	/**
	 * Full level passes whatever is checked, while schema and table level need a non-empty
	 * selectedList; for example, level "table" with nothing checked shows a warning and returns
	 * false.
	 */
	public boolean validateParameters() {
		boolean flag = true;
		if ("".equals(level)) {
			JOptionPane.showMessageDialog(this, UniverLanguage
					.getString("ui.SchedulePlanView.task.logicalbackup.warning.backuplevel"),
					UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			flag = false;
		} else {
			if ("schema".equals(level)) {
				if (selectedList.size() == 0) {
					JOptionPane.showMessageDialog(this, UniverLanguage.getStringInAnywhere("DBA_BKRS_CONFIRMDIALOG_4"),
							UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),
							JOptionPane.WARNING_MESSAGE);
					flag = false;
				}
			} else if ("table".equals(level)) {
				if (selectedList.size() == 0) {
					JOptionPane.showMessageDialog(this, UniverLanguage.getStringInAnywhere("DBA_BKRS_CONFIRMDIALOG_5"),
							UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),
							JOptionPane.WARNING_MESSAGE);
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * 获取根节点
	 * 
	 * @return node
	 */
	private DefaultMutableTreeNode getRootNode() {
		// Reads the root from the tree's display model, not from treeModel.
		return (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	/**
	 * 通过TreeNode的祖先路径获取TreePath
	 * 
	 * @param targetNode
	 * @return
	 */
	private TreePath getTreePathByNode(TreeNode targetNode) {
		// Builds the path from the unfiltered treeModel.
		return new TreePath(((DefaultTreeModel) this.treeModel).getPathToRoot(targetNode));
	}

	/**
	 * 通过TreePath将该TreePath下的TreeNode设置成选中
	 * 
	 * @param treePath
	 */
	private void chooseNodeByPath(TreePath treePath) {
		tree.setSelectionPath(treePath);
	}

	/**
	 * 选中TreeNode节点
	 * 
	 * @param targetNode
	 */
	private void chooseNode(TreeNode targetNode) {
		chooseNodeByPath(getTreePathByNode(targetNode));
	}

	/**
	 * 根据已选中的备份级别选中对象树中的相应的对象节点
	 * 
	 */
	private void chooseTreeNodeByLevel(String level) {
		// For full level the root row is selected and that path is copied into the checkbox model,
		// so the whole tree is checked, and checkboxes are disabled so nothing can be unchecked.
		// Schema and table level re-enable the checkboxes and clear every check, which fires the
		// listener and empties both lists.
		if (tree != null) {
			if ("full".equals(level)) {
				chooseNode(getRootNode());
				TreePath[] treePaths = tree.getSelectionPaths();

				if (treePaths != null) {
					tree.getCheckBoxTreeSelectionModel().addSelectionPaths(treePaths);
					tree.setCheckBoxEnabled(false);
				}
			} else if ("schema".equals(level)) {
				tree.setCheckBoxEnabled(true);
				tree.getCheckBoxTreeSelectionModel().clearSelection();
			} else if ("table".equals(level)) {
				tree.setCheckBoxEnabled(true);
				tree.getCheckBoxTreeSelectionModel().clearSelection();
			}
		}
	}

	/**
	 * 获取所有的叶子节点
	 * 
	 * @param node
	 */
	@SuppressWarnings("all")
	private void getAllLeaves(ArrayList paths, TreeNode node) {
		// Depth-first walk that appends each childless node, so a schema with no tables is
		// collected as a leaf itself.
		if (node.getChildCount() > 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();)
				getAllLeaves(paths, (TreeNode) e.nextElement());
		} else {
			paths.add(node);
		}
	}

	/**
	 * 对象名含小写字母时按操作系统加引号转义
	 *
	 * @param tmp 需要判断的对象
	 * @return 判断后的对象
	 */
	private String checkEscapeCharForLower(String tmp) {
		// Any lowercase ASCII letter triggers quoting: "Emp" becomes """Emp""" on Windows and
		// \"Emp\" elsewhere, while "EMP" is returned unchanged.
		String osName = LogicalBackupUtil.getOsName();
		Pattern pattern = Pattern.compile("[a-z]");
		Matcher matcher = pattern.matcher(tmp);
		boolean flag = matcher.find();
		if (flag) {
			if (osName.equals("windows")) {
				tmp = "\"\"\"" + tmp + "\"\"\"";
			} else {
				tmp = "\\\"" + tmp + "\\\"";
			}
		}

		return tmp;
	}

	/**
	 * Windows下参数以三个引号结尾时，再追加三个引号
	 * 
	 * @param tmp StringBuffer 需要判断的对象
	 * @return StringBuffer 判断后的对象
	 */
	private StringBuffer checkEscapeCharForEnd(StringBuffer tmp) {
		// Only on Windows, and only when the buffer ends with three double quotes:
		// table=(S."""t""" becomes table=(S."""t"""""". On other systems the buffer is returned
		// untouched.
		String osName = LogicalBackupUtil.getOsName();
		String strFlag = "\"\"\"";
		Pattern pattern = Pattern.compile(strFlag + "$");
		Matcher matcher = pattern.matcher(tmp.toString());
		boolean flag = matcher.find();

		if (flag) {
			if (osName.equals("windows")) {
				tmp.append(strFlag);
			}
		}

		return tmp;

	}

	/**
	 * 根据当前备份级别的不同，获取备份的数据库或表及去除不备份的表
	 */
	private void getSelectedList() {
		// New lists each call, so entries from a previous check state do not survive.
		selectedList = new ArrayList<String>();
		unselectedList = new ArrayList<String>();
		// 选中的节点
		CheckBoxTreeSelectionModel selectTreeModel = tree.getCheckBoxTreeSelectionModel();
		TreePath[] paths = selectTreeModel.getSelectionPaths();
		// These carry over between paths and leaves and are overwritten only when a leaf holds
		// SchemaData or TableData.
		String schemaName = "";
		String tableName = "";

		if (paths != null) {
			for (TreePath treePath : paths) {
				Object[] objs = treePath.getPath();// 遍历TreePath对象
				// 如果选择的是数据库节点
				if (objs.length == 1) {
					TreeNode rootnode = (TreeNode) treePath.getLastPathComponent();
					// 所有叶子节点的集合
					ArrayList<TreeNode> list = new ArrayList<TreeNode>();
					getAllLeaves(list, rootnode);

					for (int i = 0; i < list.size(); i++) {
						TreeNode node = list.get(i);
						Object obj = ((DefaultMutableTreeNode) node).getUserObject();

						if (obj instanceof TableData) { // 如果是表
							schemaName = node.getParent().toString();
						} else if (obj instanceof SchemaData) { // 如果是角色
							schemaName = node.toString();
						}

						schemaName = checkEscapeCharForLower(schemaName);

						if (level.equals("schema")) {
							selectedList.add(schemaName);
						} else if (level.equals("table") && obj instanceof TableData) {
							tableName = schemaName + "." + checkEscapeCharForLower(node.toString());
							selectedList.add(tableName);
						}
					}
				}

				// 如果选择的是角色级节点
				if (objs.length == 2) {
					TreeNode rolenode = (TreeNode) treePath.getLastPathComponent();
					// 所有叶子节点的集合
					ArrayList<TreeNode> list = new ArrayList<TreeNode>();
					getAllLeaves(list, rolenode);

					for (int i = 0; i < list.size(); i++) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) list.get(i);
						Object obj = node.getUserObject();
						if (obj instanceof SchemaData) {
							schemaName = ((SchemaData) obj).getSchemaName();
						} else if (obj instanceof TableData) {
							schemaName = node.getParent().toString();
							tableName = ((TableData) obj).getTableName();
						}

						schemaName = checkEscapeCharForLower(schemaName);

						if (level.equals("schema")) {
							selectedList.add(schemaName);
						} else if (level.equals("table") && obj instanceof TableData) {
							// When either name is empty, the bare tableName is added without a
							// schema prefix.
							if (!"".equals(schemaName) && !"".equals(tableName)) {
								tableName = schemaName + "." + checkEscapeCharForLower(tableName);
							}
							selectedList.add(tableName);
						}

					}
				}

				// 如果选择的是表级节点
				if (objs.length == 3) {
					schemaName = checkEscapeCharForLower(objs[1].toString());// 角色

					if (level.equals("schema")) { // schema级备份
						selectedList.add(schemaName);
					} else if (level.equals("table")) { // 表级备份
						tableName = schemaName + "." + checkEscapeCharForLower(objs[2].toString());// 表
						selectedList.add(tableName);
					}

					// 其父节点下的表
					TreePath tablePath = new TreePath(treePath.getLastPathComponent());
					TreeNode parentNode = (TreeNode) tablePath.getLastPathComponent();
					parentNode = parentNode.getParent();
					// 所有叶子节点的集合
					ArrayList<TreeNode> list = new ArrayList<TreeNode>();
					getAllLeaves(list, parentNode);

					TreePath path;
					TreeNode treeNode;
					for (int i = 0; i < list.size(); i++) {
						treeNode = list.get(i);
						path = getTreePathByNode(treeNode);
						// The path comes from treeModel through getTreePathByNode and is looked up
						// in the checkbox selection model.
						if (!tree.getCheckBoxTreeSelectionModel().isPathSelected(path)) {
							schemaName = checkEscapeCharForLower(parentNode.toString());
							tableName = checkEscapeCharForLower(treeNode.toString());
							tableName = schemaName + "." + tableName;
							unselectedList.add(tableName);
						}
					}
				}
			}
		}

		// Several leaves or paths can add the same schema, for example two checked tables in one
		// schema at schema level.
		selectedList = removeDuplicateWithOrder(selectedList);
		unselectedList = removeDuplicateWithOrder(unselectedList);
	}

	/**
	 * 列表去重，保留原顺序
	 * 
	 * @return
	 */
	private ArrayList<String> removeDuplicateWithOrder(ArrayList<String> list) {
		// Keeps the first occurrence of each string and refills the same list instance that was
		// passed in; [A, B, A] becomes [A, B].
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();

		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String obj = iter.next();
			if (set.add(obj)) {
				newList.add(obj);
			}
		}

		list.clear();
		list.addAll(newList);

		return list;
	}

	/**
	 * 获取当前备份级别
	 * 
	 * @return
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * 获取数据库对象页参数
	 * 
	 * @return selectedParam.toString() 数据库对象页参数
	 */
	public String getParameters() {
		// Example on Linux with schema level, selected [S] and unselected [S.T2]: "level=schema
		// schema=\(S\) excludetable=\(S.T2\) ". With an empty selectedList, only "level=X " plus
		// the trailing space is produced.
		boolean flag = false;
		String osName = LogicalBackupUtil.getOsName();
		StringBuffer selectedParam = new StringBuffer();
		selectedParam.append("level=" + getLevel() + " ");

		if (selectedList.size() > 0) { // 备份对象
			if ("schema".equals(getLevel())) {
				selectedParam.append("schema=" + LogicalBackupUtil.getLeftBracket(osName) + "");
				flag = false;

			} else if ("table".equals(getLevel())) { // 表级转义
				selectedParam.append("table=" + LogicalBackupUtil.getLeftBracket(osName) + "");
				// Only the table list gets the Windows trailing-quote check here; the excludetable
				// list below always gets it.
				flag = true;
			}

			for (int i = 0; i < selectedList.size(); i++) {
				if (i != 0) {
					selectedParam.append(",");
				}
				selectedParam.append(selectedList.get(i));
			}

			if (flag) { // 检测末尾是否进行转义
				selectedParam = checkEscapeCharForEnd(selectedParam);
			}

			if (!"full".equals(getLevel())) {
				selectedParam.append("" + LogicalBackupUtil.getRightBracket(osName) + "");
			}

		}

		if ("schema".equals(getLevel())) {
			if (unselectedList.size() > 0) {
				selectedParam.append(" excludetable=" + LogicalBackupUtil.getLeftBracket(osName) + "");
				for (int i = 0; i < unselectedList.size(); i++) {
					if (i != 0) {
						selectedParam.append(",");
					}
					selectedParam.append(unselectedList.get(i));
				}

				selectedParam = checkEscapeCharForEnd(selectedParam);
				selectedParam.append("" + LogicalBackupUtil.getRightBracket(osName) + "");

			}
		}

		// The result always ends with a space.
		return selectedParam.toString() + " ";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// level must be set before chooseTreeNodeByLevel, because clearing or adding checks fires
		// getSelectedList, which reads level to decide what to collect.
		if (e.getSource() == fullRbtn) {
			level = "full";
		} else if (e.getSource() == schemaRbtn) {
			level = "schema";
		} else if (e.getSource() == tableRbtn) {
			level = "table";
		}

		this.selectedList = new ArrayList<String>(); // 选择备份级别重置对象选择数组
		chooseTreeNodeByLevel(this.level);
		// Watchers are told in registration order, after the tree has been updated for the new
		// level.
		notifyWatchers(level);
	}

	@Override
	public void addWatcher(ParamBasePage watcher) {
		watcherList.add(watcher);
	}

	@Override
	public void notifyWatchers(String level) {
		for (ParamBasePage watcher : watcherList) {
			watcher.validateApplicationLevel(level);
		}
	}

}
