/*
 * Shows a wizard page whose table maps each source database data type to a target type, with rows
 * loaded from a template chosen by the source and target connection types. The constructor fills
 * the model in initTableModel and then builds the panels in initUI. A hidden ninth column holds
 * each row's SourceTypesInfo, and per-row combo boxes in column 4 choose among its accepted target
 * types, copying precision, scale and multiple into columns 5-7. Buttons reset the table, add or
 * delete user rows, change page, cancel or open help. Going forward or saving turns the rows into
 * a map stored on the project through saveCurrentPageInfo, and versionCom rewrites a saved
 * project's mapping when its version differs.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TargetTypesInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.DataTypeMappingTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.EachRowEditor;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DataTypeMappingPage extends ContentViewPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Rows loaded from the mapping template, one per source type. Index 8 of each row holds the
	 * SourceTypesInfo whose accepted target types fill that row's combo box. When loading fails,
	 * this becomes an empty array.
	 */
	private Object[][] data = null;

	private PageController pageController;
	private Project project;

	
	private JPanel contentPanel;
	private JPanel titlePanel;
	private JScrollPane tablePanel;
	private JPanel resetButtonPanel;
	private JPanel addButtonPanel;
	private JButton resetButton;
	private JButton addButton;
	private JButton delButton;
	private String title;

	JTable table;
	private DataTypeMappingTableModel dataMappingTableModel;
	/**
	 * Nine headers, matched by index to the model columns: 0-3 are the source side, 4-7 the target
	 * side, and 8 the hidden row object.
	 */
	private final String[] columnNames = { UniverLanguage.getString("ui.DataTypeMappingTableModel.srcDataType"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.srcPrecision"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.srcScale"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.srcDataLength"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.destDataType"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.destPrecision"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.destScale"),
			UniverLanguage.getString("ui.DataTypeMappingTableModel.destMultiple"), "sObject" };

	/**
	 * Created anew by fetchAndSaveInfos each time the user moves to the next page.
	 */
	private LoadingDialog progressDialog = null;

	/**
	 * Static, so it is shared by every instance. Rows at index rowNum and beyond were added by the
	 * user: they may be deleted and must have a target type before moving on. It is set only when
	 * the template loads, and set to zero when it fails to load.
	 */
	public static int rowNum; // 模板加载的行数，其后的行为新增行

	/**
	 * initTableModel must run before initUI, because the table panel reads both data and
	 * dataMappingTableModel.
	 */
	public DataTypeMappingPage(MigrationProgressPage mainFrame, String title) {
		super(mainFrame);

		pageController = this.mainFrame.getPageController();// 流程控制器
		project = pageController.getProject();
		this.title = title;

		initTableModel();
		initUI();
	}

	private void initTableModel() {

		String mapType;

		// The template is picked by the pair of source and target types. An Oracle source that has
		// a detail type set uses that detail type instead.
		String ConnectType = pageController.getProject().getConvertionData().getSourceConnInfo().getType();
		// 获取源数据库详细信息
		String detailType = pageController.getProject().getConvertionData().getSourceConnInfo().getDetailType();
		if (ConnectType.equals("Oracle") && detailType != null) {
			ConnectType = detailType;
		}
		mapType = Xdb2OscarMapUtil.getMapTypeRoot(ConnectType,
				pageController.getProject().getConvertionData().getTargetConnInfo().getType());

		try {
			data = Xdb2OscarMapUtil.loadSystemMappingTemplate(mapType, pageController.getProject().isNew(),
					pageController.getProject().getPath());
			// rowNum is taken from the loaded row count here, before any row can be added.
			rowNum = data.length;
		} catch (Exception e) {
			e.printStackTrace();
			data = new Object[0][];
			rowNum = 0;
		}

		dataMappingTableModel = new DataTypeMappingTableModel(mainFrame, data, columnNames);

	}

	/**
	 * Reloads the template using the project's current connection types, then builds the panels
	 * again around the new model.
	 */
	public void updateTableModel() {
		initTableModel();
		initUI();
	}

	private void initUI() {
		this.setLayout(new BorderLayout());

		createContentPanel();
		createBottomButtonPanel();
		contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));
		add(contentPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_DataMapping");

	}

	private void createContentPanel() {
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());

		createTitlePanel();
		createTablePanel();
		createResetButtonPanel();

		contentPanel.add(titlePanel, BorderLayout.NORTH);
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		contentPanel.add(resetButtonPanel, BorderLayout.SOUTH);
	}

	private void createTitlePanel() {
		titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel titleLabel = new JLabel(title);
		titlePanel.add(titleLabel);
	}

	private void createTablePanel() {
		table = new JTable();
		// Only the columns added in the loop below exist. setModel, here and again on reset,
		// leaves them, with their widths and editors, in place.
		table.setAutoCreateColumnsFromModel(false);

		table.getTableHeader().setReorderingAllowed(false); // 不允许调整顺序

		table.setModel(dataMappingTableModel);

		table.setPreferredScrollableViewportSize(new Dimension(600, 400));

		TableColumn column = null;

		BaseTableCellRenderer render = new BaseTableCellRenderer(table);// 自定义渲染器
		// Each model column gets one view column of width 80, and all of them share one renderer.
		// Column 8 is pinned to zero width, so the row object stays in the model but is not seen.
		for (int i = 0; i < dataMappingTableModel.getColumnCount(); i++) {

			// 第 8 列 (sObject) 隐藏
			if (i == 8) {
				column = new TableColumn(i, 0, render, null);
				column.setMaxWidth(0);
				column.setMinWidth(0);
			} else {
				column = new TableColumn(i, 80, render, null);
			}

			if (column != null) {
				table.addColumn(column);
			}
		}

		// 目标端数据类型编辑框
		EachRowEditor rowEdition = new EachRowEditor(table);

		// Kept in row order, so a combo box's position in this list is its row index, which the
		// listener uses to find its row.
		@SuppressWarnings("rawtypes")
		List<JComboBox> listJComboBox = new ArrayList<>();

		for (int i = 0; i < data.length; i++) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			JComboBox comboBoxes = new JComboBox();

			listJComboBox.add(comboBoxes);

			String[] items;

			List<TargetTypesInfo> accTypes = ((SourceTypesInfo) data[i][8]).getAccTypes();
			items = new String[accTypes.size()];

			for (int j = 0; j < accTypes.size(); j++) {
				items[j] = accTypes.get(j).getTtypeName();
				comboBoxes.addItem(accTypes.get(j).getTtypeName());
			}

			rowEdition.setEditorAt(i, new DefaultCellEditor(comboBoxes));

			comboBoxes.addItemListener(new ItemListener() {
				@SuppressWarnings("unchecked")
				public void itemStateChanged(ItemEvent e) {
					
					// Only selections are acted on; the deselect event Swing fires for the
					// previous item is ignored.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						
						JComboBox<String> jc = (JComboBox<String>) e.getSource();
						// An index of -1 means the source is not one of these combo boxes, and the
						// listener then does nothing.
						int index = listJComboBox.indexOf(jc);
						if (index == -1)
							return;
						
						String itemSelected = (String) jc.getSelectedItem();
						List<TargetTypesInfo> accList = ((SourceTypesInfo) dataMappingTableModel.getValueAt(index, 8))
																								.getAccTypes();
						
						// Entries named like the choice are marked selected and all others are
						// cleared. For example, picking the second name in row 2 copies that
						// entry's precision, scale and multiple into columns 5, 6 and 7 of row 2.
						for (int i = 0; i < accList.size(); i++) {
							
							TargetTypesInfo tempTypeInfo = accList.get(i);
							
							if (itemSelected.equals(tempTypeInfo.getTtypeName())) {
								tempTypeInfo.setSelected(true);
								table.setValueAt(tempTypeInfo.getpValue(), index, 5);
								table.setValueAt(tempTypeInfo.getsValue(), index, 6);
								table.setValueAt(tempTypeInfo.getmValue(), index, 7);

							} else {
								tempTypeInfo.setSelected(false);
							}

						}
						
						// Records on the conversion data that the user changed the type mapping.
						pageController.getConvertionData().setTypeMappingChanged(true);
					}
					
				}
			});
		}

		// The per-row editor is installed on column 4 only, so the combo boxes edit the target
		// type.
		table.getColumnModel().getColumn(4).setCellEditor(rowEdition);
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {

			}
		});

		tablePanel = new JScrollPane(table);
		tablePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));
	}

	private void createResetButtonPanel() {

		resetButtonPanel = new JPanel();
		resetButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		resetButton = new JButton();
		resetButton.setText(UniverLanguage.getString("ui.DataTypeMappingTableModel.resetLable"));
		resetButton.addActionListener(this);
		resetButtonPanel.add(resetButton);

		addButton = new JButton();
		addButton.setText(UniverLanguage.getString("ui.DataTypeMappingTableModel.addLine"));
		addButton.addActionListener(this);
		resetButtonPanel.add(addButton);

		delButton = new JButton();
		delButton.setText(UniverLanguage.getString("ui.DataTypeMappingTableModel.delLine"));
		delButton.addActionListener(this);
		resetButtonPanel.add(delButton);

	}

	private void createBottomButtonPanel() {
		initBottomButtonPanel();
	}

	/**
	 * Called before the table is read or the page is left. It hands the column 4 and column 0
	 * editors to mainFrame's reset helpers.
	 */
	private void resetEditCell() {

		// 目标端数据类型
		mainFrame.resetEditCellJComboBox(table, 4);

		// 源数据类型
		mainFrame.resetEditCellJTextField(table, 0);
	}

	private void fetchAndSaveInfos() {

		// saveCurrentPageInfo runs inside the dialog's doAction. The switch to the object
		// selection page is posted with invokeLater, so it reaches the Swing event thread after
		// saving returns.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				saveCurrentPageInfo();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						DataTypeMappingPage.this.mainFrame.showPageByNum(MigrationConstants.DATAOBJECT_SEL_PAGE, true);
					}
				});

			}

		};

		progressDialog.start();

	}

	/**
	 * Builds the map entry for a user-added row. Both names are upper-cased, and the source name
	 * serves as both name and key. The single accepted target type has empty precision, scale and
	 * multiple. For example, sType money with tType numeric gives the key MONEY and the target id
	 * TMONEY2NUMERICPS.
	 */
	private void addLine(String sType, String tType, Map<String, SourceTypesInfo> map) {

		SourceTypesInfo type = new SourceTypesInfo();

		// 源数据类型
		type.setSname(sType.toUpperCase());
		type.setId(sType.toUpperCase());

		// 数据类型映射列表
		List<TargetTypesInfo> accTypes = new ArrayList<TargetTypesInfo>();

		// 新增数据类型下拉选项
		TargetTypesInfo t = new TargetTypesInfo();

		t.setTtypeName(tType.toUpperCase());// 目标数据类型
		t.setId("T" + sType.toUpperCase() + "2" + tType.toUpperCase() + "PS");

		t.setpValue("");
		t.setsValue("");
		t.setmValue("");

		accTypes.add(t);
		type.setAccTypes(accTypes);

		map.put(type.getId(), type);
	}

	/**
	 * Turns each table row into an entry of a new map that replaces the project's stypes. A null
	 * row object in column 8 marks a row added with the add button, and addLine builds that row
	 * from columns 0 and 4. Template rows keep their own object, keyed by getId() for the source
	 * types listed in each branch and by getSname() for all others. A later row with a repeated
	 * key replaces the earlier one in the HashMap.
	 */
	private void saveCurrentPageInfo() {
		resetEditCell();

		Map<String, SourceTypesInfo> sTypes = new HashMap<String, SourceTypesInfo>();
		String str = null;

		// Branches are tried in order on the raw source type, not the detail type. The
		// Oracle-target branch is reached only when the source matches none of the five names
		// before it.
		if ("Oracle".equals(project.getConvertionData().getSourceConnInfo().getType())) {

			for (int i = 0; i < table.getRowCount(); i++) {

				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));

				if (null == bak) {

					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);

				} else { // 非新增行，没有修改源数据类型

					String sourceDataType = bak.getSname();
					if ("NUMBER".equals(sourceDataType) || "FLOAT".equals(sourceDataType)
							|| "NVARCHAR2".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}
			}
		} else if ("SQL Server".equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < table.getRowCount(); i++) {
				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));
				if (null == bak) {
					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);
				} else { // 非新增行，没有修改源数据类型
					String sourceDataType = bak.getSname();
					if ("DECIMAL".equals(sourceDataType) || "NUMERIC".equals(sourceDataType)
							|| "FLOAT".equals(sourceDataType) || "VARCHAR".equals(sourceDataType)
							|| "NVARCHAR".equals(sourceDataType) || "VARBINARY".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}
			}
		} else if ("MySQL"
				.equals(pageController.getProject().getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < table.getRowCount(); i++) {
				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));
				if (null == bak) {
					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);
				} else { // 非新增行，没有修改源数据类型
					String sourceDataType = bak.getSname();
					if ("DECIMAL".equals(sourceDataType) || "VARCHAR".equals(sourceDataType)
							|| "VARBINARY".equals(sourceDataType) || "BLOB".equals(sourceDataType)
							|| "TEXT".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}
			}
		} else if ("IBM DB2".equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < table.getRowCount(); i++) {
				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));
				if (null == bak) {
					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);
				} else { // 非新增行，没有修改源数据类型
					String sourceDataType = bak.getSname();
					if ("DECIMAL".equals(sourceDataType) || "VARCHAR".equals(sourceDataType)
							|| "VARGRAPHIC".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}
			}
		} else if ("PostgreSQL"
				.equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < table.getRowCount(); i++) {

				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));

				if (null == bak) {
					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);
				} else { // 非新增行，没有修改源数据类型
					String sourceDataType = bak.getSname();

					// 判断数据库类型是否为以下几种
					if ("DECIMAL".equals(sourceDataType) || "NUMERIC".equals(sourceDataType)
							|| "CHARACTER VARYING".equals(sourceDataType) || "VARCHAR".equals(sourceDataType)
							|| "TEXT".equals(sourceDataType) || "TIMESTAMP WITHOUT TIME ZONE".equals(sourceDataType)
							|| "TIMESTAMP WITH TIME ZONE".equals(sourceDataType)
							|| "TIME WITHOUT TIME ZONE".equals(sourceDataType)
							|| "TIME WITH TIME ZONE".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}

			}
		} else if ("Oracle".equals(project.getConvertionData().getTargetConnInfo().getType())) {

			for (int i = 0; i < table.getRowCount(); i++) {

				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));

				if (null == bak) {

					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);

				} else { // 非新增行，没有修改源数据类型

					String sourceDataType = bak.getSname();

					// 判断数据库类型是否为以下几种
					if ("NUMERIC".equals(sourceDataType) || sourceDataType.indexOf("TIMESTAMP") != -1
							|| "BPCHAR".equals(sourceDataType) || "CHAR".equals(sourceDataType)
							|| "VARCHAR".equals(sourceDataType)) {
						str = bak.getId();
						sTypes.put(str, bak);
					} else {
						sTypes.put(bak.getSname(), bak);
					}
				}
			}
		} else {
			// When no branch matches, every template row is keyed by its source name.
			for (int i = 0; i < table.getRowCount(); i++) {
				SourceTypesInfo bak = (SourceTypesInfo) (table.getValueAt(i, 8));
				if (null == bak) {
					// 新增行，只增加只两列
					addLine((String) table.getValueAt(i, 0), (String) table.getValueAt(i, 4), sTypes);
				} else { // 非新增行，没有修改源数据类型
					sTypes.put(bak.getSname(), bak);
				}
			}
		}
		project.setStypes(sTypes);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == resetButton) {
			// Rows are reloaded from a fresh template load, so all added rows and earlier target
			// type choices are dropped.
			initTableModel();
			table.setModel(dataMappingTableModel);
			table.addRowSelectionInterval(0, 0);
		} else if (e.getSource() == preStepButton) {
			// 回退上一步
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			resetEditCell();

			// PageController 保存源连接及目的连接为上次连接信息
			pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
			pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());

			mainFrame.showPageByNum(MigrationConstants.PREFERENCE_PAGE, true);
		} else if (e.getSource() == nextStepButton) {
			// When the database-change flag is set, the project's new flag takes the value of
			// SourceDBHasChanged. That flag's isNew() value is what the template loading and
			// versionCom read.
			if (MigrationConstants.DBChangedClicked) {
				project.setNew(MigrationConstants.SourceDBHasChanged);
			}
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}

			// 新增行必须选择目标数据类型
			for (int i = rowNum; i < table.getRowCount(); i++) {
				if (table.getValueAt(i, 4) == null || table.getValueAt(i, 0) == null) {
					int showDialog = DefaultInfoDialog.showDialog(
							UniverLanguage.getString("ui.ColumnConvertTableModle.addColumn.error"),
							JOptionPane.ERROR_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				}
			}

			// Saving starts in the loading dialog only after every added row has passed the check.
			fetchAndSaveInfos();
		} else if (e.getSource() == cancelButton) {
			resetEditCell();

			int showDialog = DefaultInfoDialog.showDialog(
					UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
					JOptionPane.QUESTION_MESSAGE,
					UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));

			// YES saves the table, then cancels and exits; NO exits without saving; any other
			// answer returns and leaves the page open. If saving fails, its message is shown and
			// the page stays open.
			if (showDialog == JOptionPane.YES_OPTION) {

				try {
					saveCurrentPageInfo();
					mainFrame.cancelAction(MigrationConstants.DATATYPE_MAPPING_PAGE);
					mainFrame.exit();
				} catch (Exception e1) {
					e1.printStackTrace();
					showDialog = DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));

					return;
				}
			} else if (showDialog == JOptionPane.NO_OPTION) {
				mainFrame.exit();
			} else {
				return;
			}
		} else if (e.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("TYPE_MAPPING");
		} else if (e.getSource() == addButton) {

			// An empty vector gives a row whose cells DefaultTableModel pads with null. The null
			// in column 8 is what saveCurrentPageInfo treats as an added row. The cast holds only
			// while the table's model is a DefaultTableModel.
			Vector<String> rowData = new Vector<String>();

			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

			tableModel.addRow(rowData);

			int rowCount = table.getRowCount();
			table.requestFocus();
			table.setRowSelectionInterval(rowCount - 1, rowCount - 1);

			// Column 0 gets a new EachRowEditor on every add, replacing the one set before.
			EachRowEditor rowEdition = new EachRowEditor(table);
			table.getColumnModel().getColumn(0).setCellEditor(rowEdition);

		} else if (e.getSource() == delButton) {

			// 模板加载的行禁止删除
			if (table.getSelectedRow() < rowNum) {

				int showDialog = DefaultInfoDialog.showDialog(
						UniverLanguage.getString("ui.DataTypeMappingPage.MessageDialog.prohibitModification"),
						JOptionPane.WARNING_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
				return;
			} else {

				// The entry keyed by the row's source type in column 0 is removed from the stored
				// map before the row itself is removed. The last remaining row is then selected.
				Map<String, SourceTypesInfo> sTypes = project.getStypes();
				sTypes.remove((String) table.getValueAt(table.getSelectedRow(), 0));// 删除源数据类型
				project.setStypes(sTypes);
				DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
				tableModel.removeRow(table.getSelectedRow());

				int rowCount = table.getRowCount();
				table.requestFocus();
				table.setRowSelectionInterval(rowCount - 1, rowCount - 1);
			}
		}
	}

	/**
	 * 检验类型映射版本是否一致
	 *
	 * @return boolean
	 */
	public boolean versionCom() {
		String mapType;
		boolean stypeVersionEqual = true;
		String ConnectType;
		String tConnectType;
		// Only saved projects are checked; a new project returns true without reading anything.
		if (!(pageController.getProject().isNew())) {

			ConnectType = pageController.getProject().getConvertionData().getSourceConnInfo().getType();
			// 获取源数据库详细信息
			String detailType = pageController.getProject().getConvertionData().getSourceConnInfo().getDetailType();
			if (ConnectType.equals("Oracle") && detailType != null) {
				ConnectType = detailType;
			}
			// 获取目标数据库类型
			tConnectType = pageController.getProject().getConvertionData().getTargetConnInfo().getType();

			mapType = Xdb2OscarMapUtil.getMapTypeRoot(ConnectType, tConnectType);

			try {
				// If the comparison throws, stypeVersionEqual keeps its initial true value and
				// nothing is rewritten.
				stypeVersionEqual = Xdb2OscarMapUtil.versionCom(mapType, pageController.getProject().isNew(),
						pageController.getProject().getPath());
			} catch (Exception e1) {
			}

			if (!stypeVersionEqual) {
				// When the versions differ, the old-version mapping is loaded and copied, and the
				// table is read into stypes again. That map is then written back as the project's
				// type mapping. An exception in any of these steps ends them silently, and false
				// is still returned.
				try {
					// 加载旧版本临时映射文件
					String filePath = Xdb2OscarMapUtil.loadTempXmlOldVersion(mapType,
							pageController.getProject().getPath());
					// 拷贝Proxml文件
					Xdb2OscarMapUtil.copyTypemapping(mapType, pageController.getProject().getPath(), filePath);
					saveCurrentPageInfo();
					// 写入当前类型映射
					Xdb2OscarMapUtil.writeProTypeMapXml(Xdb2OscarMapUtil.hashMap2List(project.getStypes()),
							pageController.getProject().getPath(), ConnectType, tConnectType);
				} catch (Exception e1) {
				}
			}
		}

		return stypeVersionEqual;
	}
}
