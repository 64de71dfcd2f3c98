/*
 * Lets the user choose, for each selected table, which check, foreign key, unique, index, trigger
 * and full-text index objects to migrate. All of them appear in one JTable, and the table combo
 * and the object-type combo swap its model. Six Hashtables keyed "schema.table" cache each table's
 * object lists: loadDataFromProject fills them from the saved project, initCheckBoxItems rebuilds
 * the table combo and prunes them to the current selection, and loadObjectData fetches a list
 * through the PageController the first time a table and type are shown. saveOtherObjectInfos
 * copies the visible list back into the cache and onto the TableInfo whenever a combo opens its
 * list and before the previous, next, finish or save-and-cancel actions continue. Those last three
 * run the remaining fetches in a LoadingDialog, then show the preview page, save the project or
 * exit. Item i of the table combo is assumed to match element i of the controller's selected
 * tables.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.Check;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.SynonymComboBoxUI;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DataObjectTable;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.CheckSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ForeignKeySelTableModel;
import com.fenvevo.ui.navigation.tableModel.FullIndexSelTableModel;
import com.fenvevo.ui.navigation.tableModel.IndexSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TriggerSelTableModel;
import com.fenvevo.ui.navigation.tableModel.UniqueCheckSelTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.ximpleware.VTDNav;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * 其他对象选择界面
 */
public class OtherObjectSelPage extends ContentViewPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Used only by loadDataFromProject, which records a failure's message at debug level and keeps
	 * whatever was loaded before the failure.
	 */
	private Logger log = Logger.getLogger(OtherObjectSelPage.class);
	/**
	 * 页面跳转控制器
	 */
	private PageController pageController;
	/**
	 * 源数据库类型
	 */
	private String srcDBType;
	/**
	 * 目标数据库类型
	 */
	private String destDBType;
	/**
	 * 选择面板
	 */
	private JPanel selPanel;
	/**
	 * 表格面板
	 */
	private JScrollPane tablePanel;
	/**
	 * 选择表的下拉框
	 */
	private JComboBox tableCombo;
	/**
	 * 选择对象类型的下拉框
	 */
	private JComboBox objTypeCombo;
	/**
	 * 已选择表
	 */
	private List<TableInfo> selTableInfos;
	/**
	 *检查约束表格代理
	 */
	private CheckSelTableModel checkSelTableModel;
	/**
	 *外键约束表格代理对象
	 */
	private ForeignKeySelTableModel foreignKeySelTableModel;
	/**
	 *唯一约束表格代理对象
	 */
	private UniqueCheckSelTableModel uniqueCheckSelTableModel;
	/**
	 *索引表格代理对象
	 */
	private IndexSelTableModel indexSelTableModel;
	/**
	 *触发器表格代理对象
	 */
	private TriggerSelTableModel triggerSelTableModel;
	/**
	 *全文索引表格代理类
	 */
	private FullIndexSelTableModel fullIndexSelTableModel;
	/**
	 * 表名列表
	 */
	private List<String> tableNameList;
	/**
	 * 表的顺序
	 */
	private Hashtable<String, Integer> tableNameOrderHt;
	/**
	 * 选择的表格
	 */
	private JTable table;
	/**
	 *检查约束哈希表
	 */
	private Hashtable<String, List<CheckInfo>> checkInfosHt;
	/**
	 *外键约束
	 */
	private Hashtable<String, List<ForeignKey>> foreignKeysHt;
	/**
	 *唯一约束
	 */
	private Hashtable<String, List<UniqueInfo>> uniqueInfosHt;
	/**
	 *索引
	 */
	private Hashtable<String, List<IndexInfo>> indexInfosHt;
	/**
	 *触发器
	 */
	private Hashtable<String, List<Trigger>> triggersHt;
	/**
	 *全文索引
	 */
	private Hashtable<String, List<FullIndexInfo>> fullIndexInfoHt;
	/**
	 * 表列名
	 */
	private String[] columnNames = { UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),
			"", UniverLanguage.getString("ui.OtherObjectSelTableModel.column.srcobj"),
			UniverLanguage.getString("ui.OtherObjectSelTableModel.column.destobj"),
			UniverLanguage.getString("ui.OtherObjectSelTableModel.column.definition") };
	/**
	 * 后台进度条显示
	 */
	private LoadingDialog progressDialog = null;

	/**
	 * 构造函数
	 * 
	 * @param mainFrame
	 */
	public OtherObjectSelPage(MigrationProgressPage mainFrame) {
		super(mainFrame);
		// createSelPanel picks the object-type list from srcDBType and destDBType, so both
		// connection types are read here before initUI builds the panels.
		pageController = this.mainFrame.getPageController();
		srcDBType = pageController.getCurrentSourceConnInfo().getType();
		destDBType = pageController.getCurrentTargetConnInfo().getType();
		// initTableModel has to run before initUI, because createTablePanel builds the JTable on
		// checkSelTableModel and reads its column count to add the columns.
		initTableModel();
		initUI();
	}

	public void loadDataFromProject() {
		// Reads the objects saved in the project for the controller's schemas and indexes them by
		// "schema.table". Each table's position in the returned list goes into tableNameOrderHt,
		// and a null entry is skipped but still uses up its index: for the list [A.T1, null,
		// A.T2], A.T1 maps to 0 and A.T2 maps to 2. Any exception ends the loop and leaves the
		// tables as filled so far.
		try {
			List<TableInfo> tis = DataObjectManager.getOtherObjects(pageController.getProject().getPath(),
					pageController.getSchemaInfos());
			// A null or empty result returns before tableNameOrderHt is touched, so an order map
			// from an earlier call stays as it was.
			if (tis == null || tis.size() <= 0)
				return;
			String schemaName = null;
			String tableName = null;
			// The order map is cleared when reused, but the six per-type tables are not, so
			// entries from an earlier call remain unless a later table of the same name overwrites
			// them.
			if (tableNameOrderHt == null)
				tableNameOrderHt = new Hashtable<String, Integer>();
			else
				tableNameOrderHt.clear();
			for (int i = 0; i < tis.size(); i++) {
				if (tis.get(i) == null)
					continue;
				tableName = tis.get(i).getSourceName();
				// A table without schema info throws here, and the catch below then ends the whole
				// load, not only this table.
				schemaName = tis.get(i).getSchemaInfo().getName();
				tableNameOrderHt.put(schemaName + "." + tableName, i);
				tableName = schemaName + "." + tableName;
				// The saved objects are checked and re-owned before their lists are stored, so the
				// hash tables hold lists whose objects already point at the selected TableInfo.
				markSavedObjects(tis.get(i), tableName);
				if (tis.get(i).getCheckInfos() != null && 0 < tis.get(i).getCheckInfos().size()) {
					if (checkInfosHt == null) {
						checkInfosHt = new Hashtable<String, List<CheckInfo>>();
					}
					// Keys in these per-type tables use the same "schema.table" form as the order
					// map. Only non-empty lists are stored.
					checkInfosHt.put(tableName, tis.get(i).getCheckInfos());
				}
				if (tis.get(i).getForeignKeys() != null && 0 < tis.get(i).getForeignKeys().size()) {
					if (foreignKeysHt == null) {
						foreignKeysHt = new Hashtable<String, List<ForeignKey>>();
					}
					foreignKeysHt.put(tableName, tis.get(i).getForeignKeys());
				}
				if (tis.get(i).getUniqueInfos() != null && 0 < tis.get(i).getUniqueInfos().size()) {
					if (uniqueInfosHt == null) {
						uniqueInfosHt = new Hashtable<String, List<UniqueInfo>>();
					}
					uniqueInfosHt.put(tableName, tis.get(i).getUniqueInfos());
				}
				if (tis.get(i).getIndexInfos() != null && 0 < tis.get(i).getIndexInfos().size()) {
					if (indexInfosHt == null) {
						indexInfosHt = new Hashtable<String, List<IndexInfo>>();
					}
					indexInfosHt.put(tableName, tis.get(i).getIndexInfos());
				}
				if (tis.get(i).getTriggers() != null && 0 < tis.get(i).getTriggers().size()) {
					if (triggersHt == null) {
						triggersHt = new Hashtable<String, List<Trigger>>();
					}
					triggersHt.put(tableName, tis.get(i).getTriggers());
				}
				if (tis.get(i).getFullIndexInfos() != null && 0 < tis.get(i).getFullIndexInfos().size()) {
					if (fullIndexInfoHt == null) {
						fullIndexInfoHt = new Hashtable<String, List<FullIndexInfo>>();
					}
					fullIndexInfoHt.put(tableName, tis.get(i).getFullIndexInfos());
				}
			}
		} catch (Exception e) {
			log.debug(e.getMessage());
		}
	}

	/**
	 * 将工程中保存的其他对象标记为选中，并挂到同名的已选表上
	 */
	private void markSavedObjects(TableInfo saved, String tableName) {
		// The project file keeps no checked state, and its objects hang on a stand-in table with
		// no columns. Every other reader of the file takes a saved object as selected, so the
		// saved objects that replace the fetched ones are checked and moved to the selected
		// table of the same "schema.table" name.
		TableInfo owner = saved;
		// owner stays the saved table itself when there is no selection or no selected table has
		// the same "schema.table" name; otherwise the first match wins.
		if (pageController.getSelTables() != null) {
			for (TableInfo ti : pageController.getSelTables()) {
				if (tableName.equals(ti.getSchemaInfo().getName() + "." + ti.getSourceName())) {
					owner = ti;
					break;
				}
			}
		}
		// The three lists below are handled by the shared helper; the index, trigger and full-text
		// lists that follow get the same treatment inline, and any null list is skipped.
		markSavedChecks(saved.getCheckInfos(), owner);
		markSavedChecks(saved.getForeignKeys(), owner);
		markSavedChecks(saved.getUniqueInfos(), owner);
		if (saved.getIndexInfos() != null) {
			for (IndexInfo ii : saved.getIndexInfos()) {
				ii.setChecked(true);
				ii.setTableInfo(owner);
			}
		}
		if (saved.getTriggers() != null) {
			for (Trigger tr : saved.getTriggers()) {
				tr.setChecked(true);
				tr.setTableInfo(owner);
			}
		}
		if (saved.getFullIndexInfos() != null) {
			for (FullIndexInfo fi : saved.getFullIndexInfos()) {
				fi.setChecked(true);
				fi.setTableInfo(owner);
			}
		}
	}

	/**
	 * 将保存的检查约束、外键或唯一约束标记为选中，并挂到表上
	 */
	private static void markSavedChecks(List<? extends Check> saved, TableInfo owner) {
		// A null list does nothing. The objects are changed in place, so the lists stored by
		// loadDataFromProject and these objects stay the same instances.
		if (saved != null) {
			for (Check c : saved) {
				c.setChecked(true);
				c.setTableInfo(owner);
			}
		}
	}

	/**
	 * 根据选择信息，初始化下拉框项目
	 */
	public void initCheckBoxItems() {
		// Rebuilds the table combo from the controller's selected tables in their list order,
		// which keeps combo index i equal to list index i. loadObjectData, saveOtherObjectInfos
		// and fetchAllUnloadObjects all index by that position. Tables that are not common are
		// listed too.
		selTableInfos = pageController.getSelTables();
		tableCombo.removeAllItems();
		if (selTableInfos != null && selTableInfos.size() > 0) {
			if (tableNameList == null)
				tableNameList = new ArrayList<String>();
			// The list is cleared on reuse so that names from an earlier selection cannot keep
			// their cached objects through the pruning in initHashtables.
			tableNameList.clear();
			for (int i = 0; i < selTableInfos.size(); i++) {
				tableNameList
						.add(selTableInfos.get(i).getSchemaInfo().getName() + "." + selTableInfos.get(i).getSourceName());
				tableCombo.addItem(
						selTableInfos.get(i).getSchemaInfo().getName() + "." + selTableInfos.get(i).getSourceName());
			}
			// initHashtables prunes against tableNameList, so it has to run after the list has
			// been rebuilt above.
			initHashtables();
			tableCombo.setSelectedIndex(0);
		} else {
			// With no selected tables the combo stays empty, and only the model for the current
			// object type is emptied. The null check covers a call made before createSelPanel has
			// built the combo.
			if (objTypeCombo == null)
				return;
			if (objTypeCombo.getSelectedIndex() == 0) {
				checkSelTableModel.setDataVector((Object[][]) null, columnNames);
			} else if (objTypeCombo.getSelectedIndex() == 1) {
				foreignKeySelTableModel.setDataVector((Object[][]) null, columnNames);
			} else if (objTypeCombo.getSelectedIndex() == 2) {
				uniqueCheckSelTableModel.setDataVector((Object[][]) null, columnNames);
			} else if (objTypeCombo.getSelectedIndex() == 3) {
				indexSelTableModel.setDataVector((Object[][]) null, columnNames);
			} else if (objTypeCombo.getSelectedIndex() == 4) {
				triggerSelTableModel.setDataVector((Object[][]) null, columnNames);
			} else if (objTypeCombo.getSelectedIndex() == 5) {
				fullIndexSelTableModel.setDataVector((Object[][]) null, columnNames);
			}
		}
	}

	/**
	 * 初始化哈希列表
	 */
	public void initHashtables() {
		if (checkInfosHt == null) {
			checkInfosHt = new Hashtable<String, List<CheckInfo>>();
		}
		if (foreignKeysHt == null) {
			foreignKeysHt = new Hashtable<String, List<ForeignKey>>();
		}
		if (uniqueInfosHt == null) {
			uniqueInfosHt = new Hashtable<String, List<UniqueInfo>>();
		}
		if (indexInfosHt == null) {
			indexInfosHt = new Hashtable<String, List<IndexInfo>>();
		}
		if (triggersHt == null) {
			triggersHt = new Hashtable<String, List<Trigger>>();
		}
		if (fullIndexInfoHt == null) {
			fullIndexInfoHt = new Hashtable<String, List<FullIndexInfo>>();
		}
		getExcludeTables();
	}

	/**
	 * 移除不在已选表中的表的对象信息
	 */
	private void getExcludeTables() {
		List<String> tableList = new ArrayList<String>();
		String tableName = null;
		// 检查约束
		if (checkInfosHt.size() > 0) {
			Enumeration<String> enu = checkInfosHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					checkInfosHt.remove(tableName);
				}
			}
		}
		// 外键约束
		if (foreignKeysHt.size() > 0) {
			tableList.clear();
			Enumeration<String> enu = foreignKeysHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					foreignKeysHt.remove(tableName);
				}
			}
		}
		//唯一约束
		if (uniqueInfosHt.size() > 0) {
			Enumeration<String> enu = uniqueInfosHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					uniqueInfosHt.remove(tableName);
				}
			}
		}
		//索引信息
		if (indexInfosHt.size() > 0) {
			Enumeration<String> enu = indexInfosHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					indexInfosHt.remove(tableName);
				}
			}
		}
		//触发器信息
		if (triggersHt.size() > 0) {
			Enumeration<String> enu = triggersHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					triggersHt.remove(tableName);
				}
			}
		}
		//全文索引信息
		if (fullIndexInfoHt.size() > 0) {
			Enumeration<String> enu = fullIndexInfoHt.keys();
			while (enu.hasMoreElements()) {
				tableName = enu.nextElement().toString();
				if (!tableNameList.contains(tableName)) {
					fullIndexInfoHt.remove(tableName);
				}
			}
		}
	}

	/**
	 * 初始化表模型
	 */
	private void initTableModel() {
		// Only the check model is created up front. The other five are created the first time
		// their type is shown in loadObjectData, which is why setTableModelState checks each for
		// null.
		checkSelTableModel = new CheckSelTableModel(mainFrame, (Object[][]) null, columnNames);
	}

	protected void tableContentsChanged(TableModelEvent modelEvent) {
		// Only prints a fixed message to standard output.
		System.out.println("内容已经更改");
	}

	public void initUI() {
		setLayout(new BorderLayout());
		createContentPanel();
		createBottomButtonPanel();
		// contentPanel exists only after createContentPanel, so the border and the add calls must
		// follow it; nextStepButton is named only after the bottom button panel has been built.
		contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));
		add(contentPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_otherObjSel");
	}

	/**
	 * 目标对象选择面板
	 */
	private JPanel contentPanel;

	public void createContentPanel() {
		// Both combos and the JTable are created here, so this must run before initCheckBoxItems
		// or loadObjectData touches them.
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		createSelPanel();
		createTablePanel();
		contentPanel.add(selPanel, BorderLayout.NORTH);
		contentPanel.add(tablePanel, BorderLayout.CENTER);
	}
	
	private void resetEditCell(){
		//取消编辑状态
		mainFrame.resetEditCellJTextField(table,2);
		mainFrame.resetEditCellJTextField(table,3);
		mainFrame.resetEditCellJTextField(table,4);
	}

	/**
	 * 面板上下拉框选择面板
	 */
	public void createSelPanel() {
		selPanel = new JPanel();
		selPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel tableLabel = new JLabel(UniverLanguage.getString("ui.OtherObjectSelPage.label.table"));
		selPanel.add(tableLabel);
		// JComboBox calls updateUI from its constructor and on look-and-feel changes, so
		// overriding it keeps SynonymComboBoxUI installed as both the UI and the renderer.
		tableCombo = new JComboBox() {
			@Override
			public void updateUI() {
				SynonymComboBoxUI ui = new SynonymComboBoxUI();
				setUI(ui);
				setRenderer(ui);
			}
		};
		tableCombo.setBorder(BorderFactory.createEtchedBorder());
		tableCombo.setPreferredSize(new Dimension(150, 20));

		selPanel.add(tableCombo);
		tableCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events load data; the DESELECTED event for the old item is
				// ignored, so one change in the combo loads once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					resetEditCell();
					loadObjectData();
				}
			}
		});
		tableCombo.addPopupMenuListener(new PopupMenuListener() {

			// The view is saved when the list opens, before the selection can change, so
			// saveOtherObjectInfos still reads the table and type that are on screen.
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				saveOtherObjectInfos();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
			}

			public void popupMenuCanceled(PopupMenuEvent arg0) {
			}
		});

		JLabel objTypeLabel = new JLabel(UniverLanguage.getString("ui.OtherObjectSelPage.label.objtype"));
		selPanel.add(objTypeLabel);
		// ShenTong or Oracle sources to any target other than SQL Server, and File sources to a
		// ShenTong target, get OTHER_SHENTONG_OBJECT_TYPE; every other pair gets
		// OTHER_OBJECT_TYPE. The combo index is compared with OtherObjType values in
		// loadObjectData and with 0 to 5 in saveOtherObjectInfos and initCheckBoxItems, so the
		// order of each list matters.
		if ((srcDBType.equals("ShenTong") || srcDBType.equals("Oracle"))
				&& !destDBType.equals("SQL Server")) {
			objTypeCombo = new JComboBox(MigrationConstants.OTHER_SHENTONG_OBJECT_TYPE);
		} else if (srcDBType.equals("File") && destDBType.equals("ShenTong")) {
			objTypeCombo = new JComboBox(MigrationConstants.OTHER_SHENTONG_OBJECT_TYPE);
		} else {
			objTypeCombo = new JComboBox(MigrationConstants.OTHER_OBJECT_TYPE);
		}
		objTypeCombo.setPreferredSize(new Dimension(100, 20));
		selPanel.add(objTypeCombo);
		objTypeCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Closing the editor before loadObjectData swaps the model keeps a pending
					// edit from being left on the old rows.
					resetEditCell();//点选对象类型下拉框，退出所有编辑状态
					loadObjectData();
				}
			}
		});
		objTypeCombo.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				// Same as the table combo: the current table and type are saved before a new type
				// can be picked.
				saveOtherObjectInfos();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
			}

			public void popupMenuCanceled(PopupMenuEvent arg0) {
			}
		});

	}

	private void createTablePanel() {
		// The one JTable starts on the check model; loadObjectData later swaps in the other models
		// but keeps these columns and the header renderer.
		table = new DataObjectTable(checkSelTableModel);
		BaseTableCellRenderer cellRenderer = new BaseTableCellRenderer(table);

		com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer checkHeaderRenderer = new com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer(
				table);
		CheckCellRenderer checkCellRedenderer = new CheckCellRenderer();

		CheckCellEditor checkCellEditor = new CheckCellEditor();

		// A single header renderer serves every model; loadObjectData points it at whichever model
		// is current.
		table.getTableHeader().setDefaultRenderer(checkHeaderRenderer);
		TableColumn column = null;
		// Columns start at model index 1, so none is added here for the line-number column 0. The
		// check column is 5 wide with the check renderer and editor, the definition column 350
		// with the base renderer, and the rest 80.
		for (int i = 1; i < checkSelTableModel.getColumnCount(); i++) {
			column = null;
			if (i == MigrationConstants.ColumnType.check.getId()) {
				column = new TableColumn(i, 5, checkCellRedenderer, checkCellEditor);
			} else if (i == MigrationConstants.ColumnType.definition.getId()) {
				column = new TableColumn(i, 350, cellRenderer, null);
			} else {
				column = new TableColumn(i, 80, cellRenderer, null);
			}
			if (column != null)
				table.addColumn(column);
		}
		tablePanel = new JScrollPane(table);
		tablePanel.setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * 底部按钮面板
	 */
	private void createBottomButtonPanel() {
		// The buttons come from the inherited initDirectFinishButtonPanel; initUI reads
		// bottomButtonPanel and nextStepButton after this call.
		initDirectFinishButtonPanel();
	}

	/**
	 * 加载对象面板
	 */
	private void loadObjectData() {
		// Nothing is shown until both combos have a selection. The combo index reads selTableInfos
		// directly, and a table that is not common returns early, leaving the previous model on
		// screen.
		int tableIndex = tableCombo.getSelectedIndex();
		if (tableIndex == -1 || objTypeCombo.getSelectedIndex() == -1)
			return;
		String tabName = tableCombo.getSelectedItem().toString();
		TableInfo ti = null;
		if (selTableInfos != null) {
			ti = selTableInfos.get(tableIndex);
		}
		if (ti == null || !ti.isCommon()) {
			return;
		}
		// Each type takes the same four cases. With nothing cached and the type not loaded for
		// this table, the list is fetched, every object checked, and the flag set. With nothing
		// cached but already loaded, the TableInfo's own list is shown. With a cached list in a
		// reopened project not yet loaded, a fresh fetch and the cached list both go to
		// ConvertUtil and the fetched list is shown. Otherwise the cached list is shown.
		if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.Check.value()) {
			List<CheckInfo> cis = null;
			if (checkInfosHt == null) {
				checkInfosHt = new Hashtable<String, List<CheckInfo>>();
			}
			// 表对象中的检查约束为空
			if (checkInfosHt.get(tabName) == null) {
				if (!ti.isHasLoadCheck()) {
					// A list fetched here reaches checkInfosHt and the TableInfo only when
					// saveOtherObjectInfos runs, which the combo popups and page buttons trigger.
					cis = pageController.fetchChecks(ti);
					if (cis != null) {
						for (CheckInfo ci : cis) {
							ci.setChecked(true);
						}
					}
					ti.setHasLoadCheck(true);
				} else {
					cis = ti.getCheckInfos();
				}
			}
			// 表对象中的检查约束存在
			else {
				if (!pageController.getProject().isNew() && !ti.isHasLoadCheck()) {
					cis = pageController.fetchChecks(ti);
					// For example, a reopened project with two saved checks for A.T1 and the flag
					// unset: the source is queried, both lists go to the conversion, the flag is
					// set, and the fetched list is displayed.
					ConvertUtil.convertToCheckData(cis, checkInfosHt.get(tabName));
					ti.setHasLoadCheck(true);
				} else {
					cis = checkInfosHt.get(tabName);
				}
			}
			checkSelTableModel.setDataVector(ConvertUtil.convertToCheckData(cis), columnNames);
			// The model keeps the object list itself, not only the rows, so saveOtherObjectInfos
			// can read the same objects back through getCheckInfos.
			checkSelTableModel.setCheckInfos(cis);
			table.setModel(checkSelTableModel);
			// Only the model now in the table is marked selected; the array passed next names
			// other models by setTableModelState's numbering (0 check to 5 full-text index).
			checkSelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			setTableModelState(new int[] { 1, 2, 3, 4 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(checkSelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		} else if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.ForeignKey.value()) {
			List<ForeignKey> fks = null;
			if (foreignKeysHt == null) {
				foreignKeysHt = new Hashtable<String, List<ForeignKey>>();
			}
			// 表对象中的数据不存在，需要重新获取
			if (foreignKeysHt.get(tabName) == null) {
				if (!ti.isHasLoadForeignKey()) {
					fks = pageController.fetchForeignKeys(ti);
					if (fks != null) {
						for (ForeignKey fk : fks) {
							fk.setChecked(true);
						}
					}
					ti.setHasLoadForeignKey(true);
				} else {
					fks = ti.getForeignKeys();
				}
			}
			// 表对象中的外键约束存在
			else {
				if (!pageController.getProject().isNew() && !ti.isHasLoadForeignKey()) {
					fks = pageController.fetchForeignKeys(ti);
					ConvertUtil.convertToForeignKeyData(fks, foreignKeysHt.get(tabName));
					ti.setHasLoadForeignKey(true);
				} else {
					fks = foreignKeysHt.get(tabName);
				}
			}
			// The model is created with the first data on first use and later only has its rows
			// replaced, so this JTable always works with the same instance per type.
			if (foreignKeySelTableModel == null) {
				foreignKeySelTableModel = new ForeignKeySelTableModel(mainFrame,
						ConvertUtil.convertToForeignKeyData(fks), columnNames);
			} else {
				foreignKeySelTableModel.setDataVector(ConvertUtil.convertToForeignKeyData(fks), columnNames);
			}
			foreignKeySelTableModel.setForeignKeys(fks);
			table.setModel(foreignKeySelTableModel);
			foreignKeySelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			// The numbers follow setTableModelState, where 0 is check, 1 foreign key, 2 unique, 3
			// index, 4 trigger and 5 full-text index.
			setTableModelState(new int[] { 0, 2, 3, 4 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(foreignKeySelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		} else if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.Unique.value()) {
			List<UniqueInfo> uis = null;
			if (uniqueInfosHt == null) {
				uniqueInfosHt = new Hashtable<String, List<UniqueInfo>>();
			}
			// 表对象中的数据不存在，需要重新获取
			if (uniqueInfosHt.get(tabName) == null) {
				if (!ti.isHasLoadUnique()) {
					uis = pageController.fetchUniqueInfos(ti);
					if (uis != null) {
						for (UniqueInfo ui : uis) {
							ui.setChecked(true);
						}
					}
					ti.setHasLoadUnique(true);
				} else {
					uis = ti.getUniqueInfos();
				}
			}
			// 表对象中的唯一约束存在
			else {
				if (!pageController.getProject().isNew() && !ti.isHasLoadUnique()) {
					uis = pageController.fetchUniqueInfos(ti);
					ConvertUtil.convertToUniqueInfoData(uis, uniqueInfosHt.get(tabName));
					ti.setHasLoadUnique(true);
				} else {
					uis = uniqueInfosHt.get(tabName);
				}
			}
			if (uniqueCheckSelTableModel == null) {
				// The unique model is built the same lazy way; its rows come from
				// ConvertUtil.convertToUnuqieData, not from convertToUniqueInfoData, which the
				// reopened-project case above uses.
				uniqueCheckSelTableModel = new UniqueCheckSelTableModel(mainFrame,
						ConvertUtil.convertToUnuqieData(uis), columnNames);
			} else {
				uniqueCheckSelTableModel.setDataVector(ConvertUtil.convertToUnuqieData(uis), columnNames);
			}
			uniqueCheckSelTableModel.setUniqueInfos(uis);
			table.setModel(uniqueCheckSelTableModel);
			uniqueCheckSelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			setTableModelState(new int[] { 0, 1, 3, 4 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(uniqueCheckSelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		} else if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.Index.value()) {
			List<IndexInfo> iis = null;
			if (indexInfosHt == null) {
				indexInfosHt = new Hashtable<String, List<IndexInfo>>();
			}
			// 表对象中的数据不存在，需要重新获取
			if (indexInfosHt.get(tabName) == null) {
				if (!ti.isHasLoadIndex()) {
					iis = pageController.fetchIndexes(ti);
					// Unlike the other types, a null fetch falls back to the TableInfo's own index
					// list, so indexes already on the table are still shown and get checked.
					if (iis == null) {
						iis = ti.getIndexInfos();
					}
					if (iis != null) {
						for (IndexInfo ci : iis) {
							ci.setChecked(true);
						}
					}
					ti.setHasLoadIndex(true);
				} else {
					iis = ti.getIndexInfos();
				}
			}
			// 表对象中的索引存在
			else {
				if (!pageController.getProject().isNew() && !ti.isHasLoadIndex()) {
					iis = pageController.fetchIndexes(ti);
					// Break-point projects also pass the controller's current, next and failure
					// lists and tableNameOrderHt to the index conversion; other projects pass only
					// the break-point flag.
					if (pageController.getProject().isUseBreakPoint()) {
						ConvertUtil.convertToIndexInfoData(ti, iis, indexInfosHt.get(tabName),
								pageController.getCurrentList(), pageController.getNextInfo(),
								pageController.getFailureList(), tableNameOrderHt);
					} else {
						ConvertUtil.convertToIndexInfoData(ti, iis, indexInfosHt.get(tabName),
								pageController.getProject().isUseBreakPoint());
					}
					ti.setHasLoadIndex(true);
				} else {
					iis = indexInfosHt.get(tabName);
				}
			}
			if (indexSelTableModel == null) {
				indexSelTableModel = new IndexSelTableModel(mainFrame, ConvertUtil.convertToIndexData(iis), columnNames);
			} else {
				indexSelTableModel.setDataVector(ConvertUtil.convertToIndexData(iis), columnNames);
			}
			indexSelTableModel.setIndexInfos(iis);
			table.setModel(indexSelTableModel);
			indexSelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			setTableModelState(new int[] { 0, 1, 2, 4 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(indexSelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		} else if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.Trigger.value()) {
			List<Trigger> triggers = null;
			if (triggersHt == null) {
				triggersHt = new Hashtable<String, List<Trigger>>();
			}
			// 表对象中的数据不存在，需要重新获取
			if (triggersHt.get(tabName) == null) {
				if (!ti.isHasLoadTrigger()) {
					triggers = pageController.fetchTriggers(ti);
					if (triggers != null) {
						for (Trigger tr : triggers) {
							tr.setChecked(true);
						}
					}
					ti.setHasLoadTrigger(true);
				} else {
					triggers = ti.getTriggers();
				}
			}
			// 表对象中的触发器存在
			else {
				if (!pageController.getProject().isNew() && !ti.isHasLoadTrigger()) {
					triggers = pageController.fetchTriggers(ti);
					ConvertUtil.convertToTriggerData(triggers, triggersHt.get(tabName));
					ti.setHasLoadTrigger(true);
				} else {
					triggers = triggersHt.get(tabName);
				}
			}
			// The trigger model is created lazily like the others; setTableModelState skips it
			// while it is still null.
			if (triggerSelTableModel == null) {
				triggerSelTableModel = new TriggerSelTableModel(mainFrame,
						ConvertUtil.convertToTriggerData(triggers), columnNames);
			} else {
				triggerSelTableModel
						.setDataVector(ConvertUtil.convertToTriggerData(triggers), columnNames);
			}
			triggerSelTableModel.setTriggers(triggers);
			table.setModel(triggerSelTableModel);
			triggerSelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			setTableModelState(new int[] { 0, 1, 2, 3 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(triggerSelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		} else if (objTypeCombo.getSelectedIndex() == MigrationConstants.OtherObjType.FullIndex.value()) {
			List<FullIndexInfo> fullIndexInfos = null;
			if (fullIndexInfoHt == null) {
				fullIndexInfoHt = new Hashtable<String, List<FullIndexInfo>>();
			}
			// 表对象中的数据不存在，需要重新获取
			if (fullIndexInfoHt.get(tabName) == null) {
				if (!ti.hasLoadFullIndex()) {
					fullIndexInfos = pageController.fetchFullIndexInfos(ti);
					if (fullIndexInfos != null) {
						for (FullIndexInfo fin : fullIndexInfos) {
							fin.setChecked(true);
						}
					}
					ti.setHasLoadFullIndex(true);
				} else {
					fullIndexInfos = ti.getFullIndexInfos();
				}
			}
			// 表对象中的全文索引存在
			else {
				if (!pageController.getProject().isNew() && !ti.hasLoadFullIndex()) {
					fullIndexInfos = pageController.fetchFullIndexInfos(ti);
					ConvertUtil.convertToFullIndexData(fullIndexInfos, fullIndexInfoHt.get(tabName));
					ti.setHasLoadFullIndex(true);
				} else {
					fullIndexInfos = fullIndexInfoHt.get(tabName);
				}
			}
			// The full-text model is created lazily too. Its flag is read with hasLoadFullIndex,
			// not an isHas... name like the other types.
			if (fullIndexSelTableModel == null) {
				fullIndexSelTableModel = new FullIndexSelTableModel(mainFrame,
						ConvertUtil.convertToFullIndexData(fullIndexInfos), columnNames);
			} else {
				fullIndexSelTableModel.setDataVector(ConvertUtil.convertToFullIndexData(fullIndexInfos),
						columnNames);
			}
			fullIndexSelTableModel.setFullIndexInfos(fullIndexInfos);
			table.setModel(fullIndexSelTableModel);
			fullIndexSelTableModel.setSelected(true);// 先设置模型状态，然后修改表头标签状态。
			setTableModelState(new int[] { 0, 1, 2, 3, 4 }, false);
			// 改变表头信息
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).setTableModel(fullIndexSelTableModel);
			((com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer) table.getTableHeader()
					.getDefaultRenderer()).cancelSelected();
		}
	}

	/**
	 * 设置表的状态
	 * 
	 * @param states
	 * @param isSelected
	 */
	private void setTableModelState(int[] states, boolean isSelected) {
		// Sets the selected flag of each model named in states to isSelected. Values outside 0 to
		// 5 and models not yet created are skipped, so the call is safe before every type has been
		// shown.
		for (int i = 0; i < states.length; i++) {
			if (states[i] == 0 && checkSelTableModel != null) {
				checkSelTableModel.setSelected(isSelected);
			} else if (states[i] == 1 && foreignKeySelTableModel != null) {
				foreignKeySelTableModel.setSelected(isSelected);
			} else if (states[i] == 2 && uniqueCheckSelTableModel != null) {
				uniqueCheckSelTableModel.setSelected(isSelected);
			} else if (states[i] == 3 && indexSelTableModel != null) {
				indexSelTableModel.setSelected(isSelected);
			} else if (states[i] == 4 && triggerSelTableModel != null) {
				triggerSelTableModel.setSelected(isSelected);
			} else if (states[i] == 5 && fullIndexSelTableModel != null) {
				fullIndexSelTableModel.setSelected(isSelected);
			}
		}
	}

	/**
	 * 相应用户按钮事件
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Going back saves the current view and copies the current source and target connection
		// info into the controller's previous slots before COLUMN_CONVERT_PAGE is shown with
		// false.
		if (e.getSource() == preStepButton) {// 上一页按钮
			saveOtherObjectInfos();// 将页面设置信息加入工程
			pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
			pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());
			mainFrame.showPageByNum(MigrationConstants.COLUMN_CONVERT_PAGE, false);// 转跳到数据对象选择界面，不进行下一页操作
		} else if (e.getSource() == nextStepButton) {// 下一页按钮
			fetchAndSaveInfos();
		} else if (e.getSource() == cancelButton) {// 取消按钮
			// Yes runs SaveInfos, which saves and then exits; No exits without saving; any other
			// answer, such as closing the dialog, leaves the page open.
			int ret = DefaultInfoDialog.showDialog(
					UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"), JOptionPane.QUESTION_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));// 提示是否保存工程
			switch (ret) {
			case JOptionPane.YES_OPTION:// 选择"确定"// 退出应用程序
				try {
					SaveInfos();// 保存数据，完成后关闭窗口
				} catch (Exception e1) {
					e1.printStackTrace();
					DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				}
				break;
			case JOptionPane.NO_OPTION:// 选择"否"// 直接退出，不保存
				mainFrame.exit();// 关闭窗口
				break;
			}// 不做任何操作
		} else if (e.getSource() == finishButton) {// 完成按钮
			fetchAllObjects();// 提取所有对象，完成后保存迁移信息
		} else if (e.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("SELECT_OTHER_OBJECTS");
		}
	}

	/**
	 *处理完成事件
	 * 
	 * @return
	 */
	private boolean fetchAllObjects() {
		// The order inside doAction matters. The on-screen checkbox state is saved to the
		// TableInfo first, then objects for tables and types never shown are fetched, then
		// partition info, and only then is fetchOtherObjects called. Unlike the next and cancel
		// paths, no procedures are fetched here.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				// 保存信息界面配置到工程实体对象
				saveOtherObjectInfos();
				// 从已配置工程中获取未加载的对象
				fetchAllUnloadObjects();
				// 获取分区信息
				fetchPartitionInfos();
				try {
					// On failure the error is shown and the project is not saved.
					pageController.fetchOtherObjects(7, mainFrame);
				} catch (Exception e) {
					e.printStackTrace();
					final String msg = e.getMessage();
					// Dialogs and page changes from the loading work are posted with invokeLater
					// so they run on the Swing event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							DefaultInfoDialog.showDialog(msg, JOptionPane.ERROR_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
						}
					});
					return;
				}// 加载并配置其他对象到已选表
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						saveAndShowEndPage();
					}
				});
			}
		};
		progressDialog.start();
		// Returns true once the dialog has started; saving follows when the work has finished.
		return true;
	}

	/**
	 * 保存迁移信息并显示结束页面
	 */
	private void saveAndShowEndPage() {
		// 保存迁移信息
		try {
			// If saving fails, the error is shown and the page stays, so the user can retry
			// finish.
			pageController.saveProjectInfos(mainFrame);
		} catch (Exception e1) {
			DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			return;
		}
		// When the target is a file, the target connection is flagged as a file and the output
		// directory is created before the execution page appears.
		if (pageController.getProject().getConvertionData().isDestIsFile()) {
			pageController.getProject().getConvertionData().getTargetConnInfo().setFileFlag(true);
			FileUtil.mkDirs(pageController.getProject().getConvertionData().getDestFileInfo().getFilePath());
		}
		mainFrame.showPageByNum(MigrationConstants.EXEC_MIGRATION_PAGE, true);// 显示结束页面
		// 设置上一页面的序号
		pageController.getProject().setPrePageNum(MigrationConstants.OTHEROBJECT_SEL_PAGE);
	}

	/**
	 * 获取和保存信息
	 */
	private void fetchAndSaveInfos() {
		// Runs the same preparation as the finish button, adds procedure fetching for non-File
		// sources, and then shows the preview page; the project file is not saved here.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				// 保存信息界面配置到工程实体对象
				saveOtherObjectInfos();

				// 从已配置工程中获取未加载的对象
				fetchAllUnloadObjects();

				// 获取分区信息
				fetchPartitionInfos();

				// Procedures are looked up only for database sources, because they are needed to
				// resolve the procedures that triggers call.
				if (!srcDBType.equals("File")) {
					fetchProcedures();
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mainFrame.showPageByNum(MigrationConstants.MIGRATION_PREVIEW_PAGE, true);// 显示下一个页面
					}
				});
			}
		};
		progressDialog.start();
	}

	/**
	 * 保存信息
	 */
	private void SaveInfos() {
		// Same preparation as the next button, followed by cancelAction for this page and exit. If
		// cancelAction throws, the error is shown and the window stays open, because exit comes
		// after it in the same try.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				// 保存信息界面配置到工程实体对象
				saveOtherObjectInfos();

				// 从已配置工程中获取未加载的对象
				fetchAllUnloadObjects();

				// 获取分区信息
				fetchPartitionInfos();

				if (!srcDBType.equals("File")) {
					fetchProcedures();
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							mainFrame.cancelAction(MigrationConstants.OTHEROBJECT_SEL_PAGE);
							mainFrame.exit();// 关闭窗口
						} catch (Exception e1) {
							e1.printStackTrace();
							DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
						}
					}
				});
			}
		};
		progressDialog.start();
	}

	private void fetchProcedures() {
		// For every selected table that has triggers, the schema's procedures are fetched once per
		// schema name and cached by source name. Each checked trigger whose numeric type lacks bit
		// 0x8000 then adds the procedure it names to the schema's procedure list, at most once.
		// For example, two tables in schema S whose triggers call P1 fetch S's procedures once and
		// add P1 once.
		Procedure procedure = null;
		HashMap<String, HashMap<String, Procedure>> procedureMaps = new HashMap<String, HashMap<String, Procedure>>();
		for (TableInfo table : selTableInfos) {
			if (null == table.getTriggers() || table.getTriggers().size() == 0)
				continue;
			SchemaInfo schema = table.getSchemaInfo();
			HashMap<String, Procedure> procedureMap = procedureMaps.get(schema.getName());
			// 缓存schema的所有procedure,用于sql替换
			if (procedureMap == null) {
				procedureMap = new HashMap<String, Procedure>();
				// The per-schema cache means a schema with many triggered tables is queried only
				// once per call; the cache is not kept between calls.
				List<Procedure> procedures = pageController.fetchProcedures(schema);
				for (Procedure proc:procedures){
					procedureMap.put(proc.getSourceName(), proc);
				}
				procedureMaps.put(schema.getName(), procedureMap);
			}

			for (Trigger trigger : table.getTriggers()) {
				if (trigger.getTriggerType() == null) {
					continue;
				}
				if (!trigger.isChecked())
					continue;
				// getTriggerType must hold a decimal integer string, since Integer.parseInt throws
				// on anything else; triggers with a null type were skipped just above.
				if ((Integer.parseInt(trigger.getTriggerType()) & 0x8000) != 0)
					continue;
				procedure = procedureMap.get(trigger.getProcedureName());
				// schema is the same object as table.getSchemaInfo(), so both branches change one
				// list. The first procedure creates the list, and later ones are added only if
				// contains, which uses Procedure's equals, finds no match.
				if (schema.getProcedures() == null) {
					List<Procedure> procedures = new ArrayList<>();
					procedures.add(procedure);
					table.getSchemaInfo().setProcedures(procedures);
				} else {
					if (!schema.getProcedures().contains(procedure))
						table.getSchemaInfo().getProcedures().add(procedure);
				}
			}

		}
	}

	/**
	 * 保存其他对象信息（约束，索引等）到哈希表
	 */
	private void saveOtherObjectInfos() {
		// Writes the visible model's list back for the selected table and type. The hash table
		// always keeps the full list with its checkbox states for redisplay, but the TableInfo
		// gets the list only if at least one object is checked; otherwise that type is set to null
		// on the table. For example, three foreign keys with none checked leave three in
		// foreignKeysHt and a null list on the TableInfo.
		int tableIndex = tableCombo.getSelectedIndex();
		if (tableIndex == -1 || tableCombo.getItemCount() <= 0)
			return;
		// The controller's list is indexed here, not selTableInfos; initCheckBoxItems makes both
		// the same list, and the combo index lines up with it.
		TableInfo ti = pageController.getSelTables().get(tableIndex);
		String tabName = tableCombo.getSelectedItem().toString();
		int objTypeIndex = objTypeCombo.getSelectedIndex();
		if (!ti.isCommon()) {
			return;
		}
		// Type indices 0 to 5 here follow the same order as the object-type combo: check, foreign
		// key, unique, index, trigger, full-text index.
		if (objTypeIndex == 0) {
			if (checkInfosHt == null) {
				checkInfosHt = new Hashtable<String, List<CheckInfo>>();
			}
			// A model whose object list is null changes neither the cache nor the TableInfo, so
			// data from an earlier save stays as it was.
			if (checkSelTableModel.getCheckInfos() != null) {
				checkInfosHt.put(tabName, checkSelTableModel.getCheckInfos());
				// 有选中的检查约束时加入tableInfo中
				List<CheckInfo> selectedChecks = checkSelTableModel.getSelectedChecks();
				if (selectedChecks != null && selectedChecks.size() > 0) {
					ti.setCheckInfos(checkSelTableModel.getCheckInfos());
				} else {
					ti.setCheckInfos(null);
				}
			}
		} else if (objTypeIndex == 1) {
			if (foreignKeysHt == null) {
				foreignKeysHt = new Hashtable<String, List<ForeignKey>>();
			}
			if (foreignKeySelTableModel.getForeignKeys() != null) {
				foreignKeysHt.put(tabName, foreignKeySelTableModel.getForeignKeys());
				// 有选中的外键时加入tableInfo中
				List<ForeignKey> selectedForeignKeys = foreignKeySelTableModel.getSelectedForeignKeys();
				if (selectedForeignKeys != null && selectedForeignKeys.size() > 0) {
					ti.setForeignKeys(foreignKeySelTableModel.getForeignKeys());
				} else {
					ti.setForeignKeys(null);
				}
			}
		} else if (objTypeIndex == 2) {
			if (uniqueInfosHt == null) {
				uniqueInfosHt = new Hashtable<String, List<UniqueInfo>>();
			}
			if (uniqueCheckSelTableModel.getUniqueInfos() != null) {
				uniqueInfosHt.put(tabName, uniqueCheckSelTableModel.getUniqueInfos());
				// 有选中的唯一约束时加入tableInfo中
				List<UniqueInfo> selectedUniqueInfos = uniqueCheckSelTableModel.getSelectedUniqueInfos();
				if (selectedUniqueInfos != null && selectedUniqueInfos.size() > 0) {
					ti.setUniqueInfos(uniqueCheckSelTableModel.getUniqueInfos());
				} else {
					ti.setUniqueInfos(null);
				}
			}
		} else if (objTypeIndex == 3) {
			if (indexInfosHt == null) {
				indexInfosHt = new Hashtable<String, List<IndexInfo>>();
			}
			if (indexSelTableModel.getIndexInfos() != null) {
				indexInfosHt.put(tabName, indexSelTableModel.getIndexInfos());
				// 有选中的索引时加入tableInfo中
				List<IndexInfo> selectedIndexes = indexSelTableModel.getSelectedIndexes();
				if (selectedIndexes != null && selectedIndexes.size() > 0) {
					ti.setIndexInfos(indexSelTableModel.getIndexInfos());
				} else {
					ti.setIndexInfos(null);
				}
			}
		} else if (objTypeIndex == 4) {
			if (triggersHt == null) {
				triggersHt = new Hashtable<String, List<Trigger>>();
			}
			if (triggerSelTableModel.getTriggers() != null) {
				triggersHt.put(tabName, triggerSelTableModel.getTriggers());
				// 有选中的触发器时加入tableInfo中
				List<Trigger> selectedTriggers = triggerSelTableModel.getSelectedTriggers();
				if (selectedTriggers != null && selectedTriggers.size() > 0) {
					ti.setTriggers(triggerSelTableModel.getTriggers());
				} else {
					ti.setTriggers(null);
				}
			}
		} else if (objTypeIndex == 5) {
			if (fullIndexInfoHt == null) {
				fullIndexInfoHt = new Hashtable<String, List<FullIndexInfo>>();
			}
			if (fullIndexSelTableModel.getFullIndexInfos() != null) {
				fullIndexInfoHt.put(tabName, fullIndexSelTableModel.getFullIndexInfos());
				// 有选中的全文索引时加入tableInfo中
				List<FullIndexInfo> selectedFullIndexInfos = fullIndexSelTableModel.getSelectedFullIndexInfos();
				if (selectedFullIndexInfos != null && selectedFullIndexInfos.size() > 0) {
					ti.setFullIndexInfos(fullIndexSelTableModel.getFullIndexInfos());
				} else {
					ti.setFullIndexInfos(null);
				}
			}
		}
	}

	/**
	 * 获取所有表中尚未加载的其他对象信息
	 */
	private void fetchAllUnloadObjects() {
		// For every common selected table, each type not yet loaded is resolved by the same cases
		// as in loadObjectData, but the result goes straight onto the TableInfo. All six hash
		// tables must already exist, which initHashtables ensures when the selection is not empty.
		if (selTableInfos == null)
			return;
		List<CheckInfo> cis = null;
		List<ForeignKey> fks = null;
		List<UniqueInfo> uis = null;
		List<IndexInfo> iis = null;
		List<Trigger> triggers = null;
		List<FullIndexInfo> fullIndexInfos = null;
		int count = 0;
		String tabName = null;
		for (TableInfo ti : selTableInfos) {
			if (!ti.isCommon()) {
				// 下拉框中包含所有已选表，保持序号对应
				count++;
				continue;
			}
			// 获取表名
			tabName = tableCombo.getItemAt(count).toString();
			// 检查约束尚未加载
			if (!ti.isHasLoadCheck()) {
				// 哈希表中的检查约束为空，调用接口重新获取
				if (checkInfosHt.get(tabName) == null) {
					if (!ti.isHasLoadCheck()) {
						cis = pageController.fetchChecks(ti);
						if (cis != null) {
							for (CheckInfo ci : cis) {
								ci.setChecked(true);
							}
						}
						ti.setCheckInfos(cis);
						ti.setHasLoadCheck(true);
					}
				} else {// 哈希表中存在检查约束,但需要判断是否是断点续传
					// In a new project a cached list is left as it is, along with whatever
					// saveOtherObjectInfos put on the TableInfo, and the loaded flag stays unset.
					if (!pageController.getProject().isNew() && !ti.isHasLoadCheck()) {
						cis = pageController.fetchChecks(ti);// 重新从数据库中获取
						ConvertUtil.convertToCheckData(cis, checkInfosHt.get(tabName));
						ti.setCheckInfos(cis);
						ti.setHasLoadCheck(true);
					}
				}
			}

			// 外键尚未加载
			if (!ti.isHasLoadForeignKey()) {
				// 哈希表中的外键为空，调用接口重新获取
				if (foreignKeysHt.get(tabName) == null) {
					if (!ti.isHasLoadForeignKey()) {
						fks = pageController.fetchForeignKeys(ti);
						if (fks != null) {
							for (ForeignKey fk : fks) {
								fk.setChecked(true);
							}
						}
						ti.setForeignKeys(fks);
						ti.setHasLoadForeignKey(true);
					}
				} else {
					if (!pageController.getProject().isNew() && !ti.isHasLoadForeignKey()) {
						fks = pageController.fetchForeignKeys(ti);// 重新从数据库中获取
						ConvertUtil.convertToForeignKeyData(fks, foreignKeysHt.get(tabName));
						ti.setForeignKeys(fks);
						ti.setHasLoadForeignKey(true);
					}
				}
			}

			// 索引尚未加载
			if (!ti.isHasLoadIndex()) {
				// 哈希表中的索引为空，调用接口重新获取
				if (indexInfosHt.get(tabName) == null) {
					if (!ti.isHasLoadIndex()) {
						iis = pageController.fetchIndexes(ti);
						if (iis != null) {
							for (IndexInfo ii : iis) {
								ii.setChecked(true);
							}
						}
						ti.setIndexInfos(iis);
						ti.setHasLoadIndex(true);
					}
				} else {
					if (!pageController.getProject().isNew() && !ti.isHasLoadIndex()) {

						iis = pageController.fetchIndexes(ti);// 重新从数据库中获取
						// As in loadObjectData, only break-point projects pass the controller's
						// progress lists and tableNameOrderHt to the index conversion.
						if (pageController.getProject().isUseBreakPoint())
							ConvertUtil.convertToIndexInfoData(ti, iis, indexInfosHt.get(tabName),
									pageController.getCurrentList(), pageController.getNextInfo(),
									pageController.getFailureList(), tableNameOrderHt);
						else
							ConvertUtil.convertToIndexInfoData(ti, iis, indexInfosHt.get(tabName),
									pageController.getProject().isUseBreakPoint());
						ti.setIndexInfos(iis);
						ti.setHasLoadIndex(true);
					}
				}
			}

			// source数据库为神通数据库的情况下才读取触发器信息
			if (!ti.isHasLoadTrigger() && srcDBType.equals("ShenTong")) {
				// 哈希表中的触发器为空，调用接口重新获取
				if (triggersHt.get(tabName) == null) {
					if (!ti.isHasLoadTrigger()) {
						triggers = pageController.fetchTriggers(ti);
						if (triggers != null) {
							for (Trigger tr : triggers) {
								tr.setChecked(true);
							}
						}
						ti.setTriggers(triggers);
						ti.setHasLoadTrigger(true);
					}
				} else {
					if (!pageController.getProject().isNew() && !ti.isHasLoadTrigger()) {
						triggers = pageController.fetchTriggers(ti);// 重新从数据库中获取
						ConvertUtil.convertToTriggerData(triggers, triggersHt.get(tabName));
						ti.setTriggers(triggers);
						ti.setHasLoadTrigger(true);
					}
				}
			}
			
			//唯一约束尚未加载
			if (!ti.isHasLoadUnique()){
				if (uniqueInfosHt.get(tabName) == null) {
					if (!ti.isHasLoadUnique()) {
						uis = pageController.fetchUniqueInfos(ti);
						if (uis != null) {
							for (UniqueInfo ui : uis) {
								ui.setChecked(true);
							}
						}
						ti.setUniqueInfos(uis);
						ti.setHasLoadUnique(true);
					}
				} else {
					if (!pageController.getProject().isNew() && !ti.isHasLoadUnique()) {
						uis = pageController.fetchUniqueInfos(ti);// 重新从数据库中获取
						ConvertUtil.convertToUniqueInfoData(uis, uniqueInfosHt.get(tabName));
						ti.setUniqueInfos(uis);
						ti.setHasLoadUnique(true);
					}
				}
			}
			
			//source为神通的情况下，才读取全文索引信息。
			if (!ti.hasLoadFullIndex() && srcDBType.equals("ShenTong")) {
				if (fullIndexInfoHt.get(tabName) == null) {
					if (!ti.hasLoadFullIndex()) {
						fullIndexInfos = pageController.fetchFullIndexInfos(ti);
						// Unlike the other types, a null fetch leaves both the list and the loaded
						// flag untouched, so a later call queries the source again.
						if (fullIndexInfos != null) {
							for (FullIndexInfo ui : fullIndexInfos) {
								ui.setChecked(true);
							}
							ti.setFullIndexInfos(fullIndexInfos);
							ti.setHasLoadFullIndex(true);
						}
					}
				} else {
					if (!pageController.getProject().isNew() && !ti.hasLoadFullIndex()) {
						fullIndexInfos = pageController.fetchFullIndexInfos(ti);// 重新从数据库中获取
						ConvertUtil.convertToFullIndexData(fullIndexInfos, fullIndexInfoHt.get(tabName));
						ti.setFullIndexInfos(fullIndexInfos);
						ti.setHasLoadFullIndex(true);
					}
				}
			}
			
			count++;
		}
	}

	/**
	 * 获取分区信息
	 */
	private void fetchPartitionInfos() {
		// A new project fetches partition info for every table not yet loaded. A reopened project
		// first reads otherdbobject.xml in the project directory with a VTD navigator, along with
		// the controller's break-point lists. If any of that throws, it falls back to fetching
		// every table not yet loaded, as a new project does.
		if (selTableInfos == null)
			return;
		if (pageController.getProject().isNew()) {
			for (TableInfo ti : selTableInfos) {
				if (!ti.isHasLoadPartitionInfo()) {
					pageController.fetchPartitionInfo(ti);
					ti.setHasLoadPartitionInfo(true);
				}
			}
		}
		// 若非新建，加载已存在的分区对象
		else {
			VTDNav vn = null;
			List currentList = null;
			List failureList = null;
			BreakPointInfo breakPointInfo = null;
			PartitionInfo partitionInfo = null;
			String schemaName = null, tabName = null;
			try {
				vn = DataObjectManager
						.getVN(pageController.getProject().getPath() + File.separator +
								"otherdbobject.xml");
				currentList = pageController.getCurrentList();
				failureList = pageController.getFailureList();
				breakPointInfo = pageController.getNextInfo();
			} catch (Exception e1) {
				for (TableInfo ti : selTableInfos) {
					if (!ti.isHasLoadPartitionInfo()) {
						pageController.fetchPartitionInfo(ti);
						ti.setHasLoadPartitionInfo(true);
					}
				}
				return;
			}
			for (int i = 0; i < selTableInfos.size(); i++) {
				TableInfo ti = selTableInfos.get(i);
				// For a table not yet loaded, the saved partition info is read by a path built
				// from its schema and source names; for schema S and table T that is
				// /component/schema[@sourceSchema='S']/table[@sourceName='T']/partitionInfo/. If
				// that result isNull or reading throws, the info is fetched from the source
				// instead.
				if (!ti.isHasLoadPartitionInfo()) {
					schemaName = ti.getSchemaInfo().getName();
					tabName = ti.getSourceName();
					try {
						// When saved info is found, the loaded flag stays unset, so a later call
						// reads the file again for this table.
						if (DataObjectManager.getPartitionInfo(vn, ti,
								"/component/schema[@sourceSchema='" + schemaName + "']/table[@sourceName='" + tabName
										+ "']/partitionInfo/")
								.isNull()) {
							pageController.fetchPartitionInfo(ti);
							ti.setHasLoadPartitionInfo(true);
						}
					} catch (Exception e) {
						pageController.fetchPartitionInfo(ti);
						ti.setHasLoadPartitionInfo(true);
					}
				}
				// This runs for every table, loaded or not. A table with at least one main
				// partition in a break-point project has the break-point lists and table order
				// applied through convertToPartitionInfo.
				partitionInfo = ti.getPartitionInfo();
				 if (null != partitionInfo && null != partitionInfo.getMainPartitions()
							&& partitionInfo.getMainPartitions().size() !=0 && pageController.getProject().isUseBreakPoint()) {
						pageController.convertToPartitionInfo(ti, partitionInfo.getMainPartitions(),
								tableNameOrderHt, currentList, breakPointInfo, failureList);
					}
			}
		}
	}
}
