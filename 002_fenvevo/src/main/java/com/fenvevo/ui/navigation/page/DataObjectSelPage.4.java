package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.SynonymComboBoxUI;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.tableModel.FunctionSelTableModel;
import com.fenvevo.ui.navigation.tableModel.MaterViewSelTableModel;
import com.fenvevo.ui.navigation.tableModel.PackageSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ProcedureSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SequenceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SynonymTableModel;
import com.fenvevo.ui.navigation.tableModel.TablespaceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TriggerSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TypeSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ViewSelTableModel;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

/**
 * 数据库对象选择面板
 */
@SuppressWarnings("serial")
public class DataObjectSelPage extends ContentViewPane {

	private PageController pageController;

	private JPanel contentPanel;

	private JPanel titlePanel;
	private JPanel tablePanel;
	private JPanel buttonPanel;

	private JComboBox srcSchemasBox;
	private JComboBox objectTypeBox;

	private JTextField searchField;
	private JButton searchButton;

	private JButton sqlSearchMigButton;
	private JButton importQuerysButton;

	private JFileChooser fileChooser;

	// 对象选择

	private CardLayout tableLayout = new CardLayout();
	private SortableTable tableTable;// 表选择模型
	private SortableTable tablespaceTable;
	private SortableTable viewTable;
	private SortableTable mviewTable;
	private SortableTable procedureTable;
	private SortableTable packageTable;
	private SortableTable sequenceTable;
	private SortableTable synonymTable;
	private SortableTable triggerTable;
	private SortableTable functionTable;

	// 表空间
	private HashMap<String, TablespaceSelTableModel> selTablespaceTableModel;
	private TablespaceSelTableModel tablespaceTableModel;
	// 视图
	private HashMap<String, ViewSelTableModel> selViewModel;
	private ViewSelTableModel viewTableModel;
	// 物化视图
	private HashMap<String, MaterViewSelTableModel> selMViewModel;
	private MaterViewSelTableModel mviewTableModel;
	// 存储过程
	private HashMap<String, ProcedureSelTableModel> selProcedureModel;
	private ProcedureSelTableModel procedureTableModel;
	// 包
	private HashMap<String, PackageSelTableModel> packageTableModel;
	private PackageSelTableModel packageSelTableModel;
	// 序列
	private HashMap<String, SequenceSelTableModel> selSequenceModel;
	private SequenceSelTableModel sequenceSelTableModel;
	// 同义词
	private HashMap<String, SynonymTableModel> selSynonymModel;
	private SynonymTableModel synonymTableModel;
	// 触发器
	private HashMap<String, TriggerSelTableModel> selTriggerModel;
	private TriggerSelTableModel triggerTableModel;
	// 函数
	private HashMap<String, FunctionSelTableModel> functionSelModel;
	private FunctionSelTableModel functionSelTableModel;
	//类型
	private SortableTable typeTable;
	private HashMap<String, TypeSelTableModel> typeSelModel;
	private TypeSelTableModel typeSelTableModel;
	private String srcDBType;
	private String destDBType;
	
	/**
	 * Starts as the first ShenTong type name; the first SELECTED event from objectTypeBox replaces
	 * it with the real selection.
	 */
	private String tableItemName = MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString();

	/** 视图 */
	private void initViewModelData(SchemaInfo schema) {
		// Models are cached by schema name, so only the first visit to a schema queries the
		// database. Later visits reuse the same model, and its rows and their state, after
		// rebinding it to the shared view table.
		if (selViewModel.get(schema.getName()) != null) {
			viewTableModel = selViewModel.get(schema.getName());
			viewTableModel.setTable(viewTable);
		} else {
			List views = pageController.fetchViews(schema);// 从数据库中查询视图
			Object[][] data = ConvertUtil.convertToViews(views, viewColumnNames.length);
			viewTableModel = new ViewSelTableModel(mainFrame, data, viewColumnNames);
			viewTableModel.setTable(viewTable);
			viewTableModel.setViewInfos(views);
			selViewModel.put(schema.getName(), viewTableModel);
		}
		viewTableModel.setSelected(true);
	}
	/** 物化视图 */
	private void initMaterViewModelData(SchemaInfo schema) {
		if (selMViewModel.get(schema.getName()) != null) {
			mviewTableModel = selMViewModel.get(schema.getName());
			mviewTableModel.setTable(mviewTable);
		} else {
			List mviews = pageController.fetchMaterializedViews(schema);// 从数据库中查询物化视图
			// Materialized views are laid out with the view column set.
			Object[][] data = ConvertUtil.convertToMaterViews(mviews, viewColumnNames.length);
			mviewTableModel = new MaterViewSelTableModel(mainFrame, data, viewColumnNames);
			mviewTableModel.setTable(mviewTable);
			mviewTableModel.setViewInfos(mviews);
			selMViewModel.put(schema.getName(), mviewTableModel);
		}
		mviewTableModel.setSelected(true);
	}

	private void initTablespaceModelData() {
		// The cache key is the selected schema name, although fetchTableSpaces takes no schema.
		// Each schema therefore builds its own model over the same tablespace list.
		if (selTablespaceTableModel.get(srcSchemasBox.getSelectedItem().toString()) != null) {
			tablespaceTableModel = selTablespaceTableModel.get(srcSchemasBox.getSelectedItem().toString());
			tablespaceTableModel.setTable(tablespaceTable);
		} else {
			List tablespaces = null;
			try {
				// On SQLException only the stack trace is printed, and tablespaces goes on to
				// conversion and into the model as null.
				tablespaces = pageController.fetchTableSpaces();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Object[][] data = ConvertUtil.convertToTablespaces(tablespaces, tablespaceColumnNames.length);
			tablespaceTableModel = new TablespaceSelTableModel(mainFrame, data, tablespaceColumnNames);
			tablespaceTableModel.setTable(tablespaceTable);
			tablespaceTableModel.setTablespaces(tablespaces);
			selTablespaceTableModel.put(srcSchemasBox.getSelectedItem().toString(), tablespaceTableModel);
		}
		tablespaceTableModel.setSelected(true);

	}

	/** 程序包 */
	private void initPackageModelData(SchemaInfo schema) {
		// Same per-schema caching as views: fetch once, then rebind the cached model to
		// packageTable.
		if (packageTableModel.get(schema.getName()) != null) {
			packageSelTableModel = packageTableModel.get(schema.getName());
			packageSelTableModel.setTable(packageTable);
		} else {
			List packages = pageController.fetchPackages(schema);
			Object[][] data = ConvertUtil.convertToPackages(packages, packageColumnNames.length);
			packageSelTableModel = new PackageSelTableModel(mainFrame, data, packageColumnNames);
			packageSelTableModel.setTable(packageTable);
			packageSelTableModel.setPackageInfos(packages);
			packageTableModel.put(schema.getName(), packageSelTableModel);
		}
		packageSelTableModel.setSelected(true);
	}
	/** 存储过程 */
	private void initProcedureModelData(SchemaInfo schema) {
		// Same per-schema caching; procedures are fetched only when the schema has no cached
		// model.
		if (selProcedureModel.get(schema.getName()) != null) {
			procedureTableModel = selProcedureModel.get(schema.getName());
			procedureTableModel.setTable(procedureTable);
		} else {
			List procedures = pageController.fetchProcedures(schema);// 从数据库中查询存储过程
			Object[][] data = ConvertUtil.convertToProcedures(procedures, procedureColumnNames.length);
			procedureTableModel = new ProcedureSelTableModel(mainFrame, data, procedureColumnNames);
			procedureTableModel.setTable(procedureTable);
			procedureTableModel.setProcedures(procedures);
			selProcedureModel.put(schema.getName(), procedureTableModel);
		}
		procedureTableModel.setSelected(true);
	}

	/** 序列 */
	private void initSequenceModelData(SchemaInfo schema) {
		// Same per-schema caching for sequences.
		if (selSequenceModel.get(schema.getName()) != null) {
			sequenceSelTableModel = selSequenceModel.get(schema.getName());
			sequenceSelTableModel.setTable(sequenceTable);
		} else {
			List sequences = pageController.fetchSequence(schema);// 从数据库中查询序列
			Object[][] data = ConvertUtil.convertToSequences(sequences, sequenceColumnNames.length);
			sequenceSelTableModel = new SequenceSelTableModel(mainFrame, data, sequenceColumnNames);
			sequenceSelTableModel.setTable(sequenceTable);
			sequenceSelTableModel.setSequences(sequences);
			selSequenceModel.put(schema.getName(), sequenceSelTableModel);
		}
		sequenceSelTableModel.setSelected(true);
	}

	private void initSynonymModelData(SchemaInfo schema) {
		// Same per-schema caching for synonyms.
		if (selSynonymModel.get(schema.getName()) != null) {
			synonymTableModel = selSynonymModel.get(schema.getName());
			synonymTableModel.setTable(synonymTable);
		} else {
			List synonyms = pageController.fetchSynonymInfo(schema);
			Object[][] data = ConvertUtil.convertToSynonyms(synonyms, synonymColumnNames.length);
			synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
			synonymTableModel.setTable(synonymTable);
			synonymTableModel.setSynonyms(synonyms);
			selSynonymModel.put(schema.getName(), synonymTableModel);
		}
		synonymTableModel.setSelected(true);
	}
	
	
	private void initTriggerModelData(SchemaInfo schema) {
		// The test is inverted compared with the other types: a missing entry builds and caches a
		// new model, and an existing one is reused.
		if (selTriggerModel.get(schema.getName()) == null) {
			List triggers = pageController.fetchTriggers(schema);
			// Trigger rows are built without a column count, unlike the other conversions.
			triggerTableModel = new TriggerSelTableModel(mainFrame, ConvertUtil.convertToTriggerData(triggers), triggerColumnNames);
			triggerTableModel.setTriggers(triggers);
			triggerTableModel.setDataVector(ConvertUtil.convertToTriggerData(triggers), triggerColumnNames);
			triggerTableModel.setTable(triggerTable);
			selTriggerModel.put(schema.getName(), triggerTableModel);
		} else {
			triggerTableModel = selTriggerModel.get(schema.getName());
			triggerTableModel.setTable(triggerTable);
		}
		triggerTableModel.setSelected(true);
	}
	
	private void initFunctionModelData(SchemaInfo schema) {
		// Same per-schema caching for functions.
		if (functionSelModel.get(schema.getName()) != null) {
			functionSelTableModel = functionSelModel.get(schema.getName());
			functionSelTableModel.setTable(functionTable);
		} else {
			List functions = pageController.fetchFunctionInfo(schema);
			Object[][] data = ConvertUtil.convertToFunctions(functions, functionColumnNames.length);
			functionSelTableModel = new FunctionSelTableModel(mainFrame, data, functionColumnNames);
			functionSelTableModel.setTable(functionTable);
			functionSelTableModel.setFunctions(functions);
			functionSelModel.put(schema.getName(), functionSelTableModel);
		}
		functionSelTableModel.setSelected(true);
	}
	/** 初始化类型数据*/
	private void initTypeModelData(SchemaInfo schema) {
		// Same per-schema caching for types.
		if (typeSelModel.get(schema.getName()) != null) {
			typeSelTableModel = typeSelModel.get(schema.getName());
			typeSelTableModel.setTable(typeTable);
		} else {
			List types = pageController.fetchTypes(schema);
			Object[][] data = ConvertUtil.convertToTypes(types, typeColumnNames.length);
			typeSelTableModel = new TypeSelTableModel(mainFrame, data, typeColumnNames);
			typeSelTableModel.setTable(typeTable);
			typeSelTableModel.setTypeInfos(types);
			typeSelModel.put(schema.getName(), typeSelTableModel);
		}
		typeSelTableModel.setSelected(true);
	}

	/**
	 * Table model changes on this page take no action.
	 */
	protected void tableContentsChanged(TableModelEvent e) {

	}
	private void initUI() {
		this.setLayout(new BorderLayout());

		createContentPanel();

		createBottomButtonPanel();
		fileChooser = new JFileChooser();
		// Both files and directories can be chosen.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_DataObjSel");
	}
	
	/**
	 * The three sub-panels must be created before they are added; adding a null component to the
	 * container throws.
	 */
	private void createContentPanel() {
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		createTitlePanel();
		createTablePanel();
		createButtonpanel();
		contentPanel.add(titlePanel, BorderLayout.NORTH);
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

	}

	private void createTitlePanel() {
		titlePanel = new JPanel();
		titlePanel.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		JLabel srcSchemaLabel = new JLabel(UniverLanguage.getString("ui.DataObjectSelPage.label.srcSchema"));
		cons.gridx = 0;
		// Every component sits in row 2, placed left to right by gridx.
		cons.gridy = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 0, 5, 0);
		titlePanel.add(srcSchemaLabel, cons);

		// JComboBox calls updateUI from its constructor and again on look-and-feel changes.
		// Overriding it keeps SynonymComboBoxUI, which is also used as the renderer, installed
		// each time.
		srcSchemasBox = new JComboBox() {
			public void updateUI() {
				SynonymComboBoxUI comboBoxUI = new SynonymComboBoxUI();
				setUI(comboBoxUI);
				setRenderer(comboBoxUI);
			}

		};
		srcSchemasBox.setName("srcSchemasBox_step5");
		srcSchemasBox.setBorder(BorderFactory.createEtchedBorder());
		// The box holds schema names as strings. These names are the keys of every per-schema
		// model cache.
		List srcSchemas = pageController.getSchemaInfos();
		for (int i = 0; i < srcSchemas.size(); i++) {
			SchemaInfo schema = (SchemaInfo) srcSchemas.get(i);
			srcSchemasBox.addItem(schema.getName());
		}
		
		srcSchemasBox.setPreferredSize(new Dimension(100, 20));
		srcSchemasBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item; reacting only to
				// SELECTED loads data once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					loadObjectData();
				}
			}
		});
		cons.gridx = 1;
		cons.insets = new Insets(5, 0, 5, 30);
		titlePanel.add(srcSchemasBox, cons);

		JLabel objectTypeLabel = new JLabel(UniverLanguage.getString("ui.DataObjectSelPage.label.objectType"));
		cons.gridx = 2;
		cons.insets = new Insets(5, 0, 5, 0);
		titlePanel.add(objectTypeLabel, cons);

		// Same custom UI and renderer as the schema box, reinstalled on each updateUI.
		objectTypeBox = new JComboBox() {
			public void updateUI() {
				SynonymComboBoxUI comboBoxUI = new SynonymComboBoxUI();
				setUI(comboBoxUI);
				setRenderer(comboBoxUI);
			}

		};
		objectTypeBox.setName("objectTypeBox_step5");
		objectTypeBox.setBorder(BorderFactory.createEtchedBorder());
		objectTypeBox.setPreferredSize(new Dimension(70, 20));

		String[] items = null;
		// srcDBType and destDBType are dereferenced here, so both must be set before
		// createTitlePanel runs. ShenTong/KSTORE into SQL Server falls through to
		// OTHER_MIRATION_TYPE.
		if ((srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE")) && ! destDBType.equals("SQL Server")) {
			items = MigrationConstants.SHENTONG_MIRATION_TYPE;
		} else if (srcDBType.equals("Oracle")) {
			if (isOracleToSql()) {
				items = MigrationConstants.ORACLE_SQL_TYPE;
			} else {
				items = MigrationConstants.ORACLE_MIRATION_TYPE;
			}
		} else if (srcDBType.equals("IBM DB2")) {
			items =  MigrationConstants.DB2_MIRATION_TYPE;
		} else if (srcDBType.equals("DM V7")) {
			items = MigrationConstants.DM_MIRATION_TYPE;
		}else if (srcDBType.equals("Kingbase")|| srcDBType.equals("KingbaseESV8")) {
			items = MigrationConstants.KB_MIRATION_TYPE;
		} else if (srcDBType.equals("PostgreSQL")) {
			items = MigrationConstants.POSTGRESQL_MIRATION_TYPE;
		} else if (srcDBType.equals("File") && destDBType.equals("ShenTong")) {
			items = MigrationConstants.FILE_MIRATION_TYPE;
		}else {
			items = MigrationConstants.OTHER_MIRATION_TYPE;
		}

		for (int i = 0; i < items.length; i++) {
			objectTypeBox.addItem(items[i]);
		}
		
		objectTypeBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The selected type string doubles as the CardLayout card name, so a card must
					// exist in tablePanel under exactly that string, or show leaves the current
					// card in place.
					tableLayout.show(tablePanel, (String) objectTypeBox.getSelectedItem()); // 处理选择状态变化
					// Updated before loadObjectData is called, so the field matches the box during
					// the load.
					tableItemName =  (String) objectTypeBox.getSelectedItem();
					loadObjectData(); // 加载相应对象数据
					// The box index is shifted so that it matches the ID getObjByID expects for
					// this source database. The shift depends only on srcDBType (and destDBType
					// for File), so it must stay in step with the item array chosen for that
					// database above. For example, under DM V7 index 5 becomes ID 6, and under
					// ShenTong index 9 becomes ID 10.
					int selectedItem = objectTypeBox.getSelectedIndex();
					// DM V7 shifts every index from 3 upward.
					if (srcDBType.equals("DM V7") && selectedItem >= 3) {
						selectedItem += 1;
					}
					// Kingbase shifts only index 3; indices after it are left unchanged.
					if ((srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8")) && selectedItem == 3) {
						selectedItem += 1;
					}
					// For ShenTong/KSTORE, and for File into ShenTong, only indices 8 and 9 move
					// up by one; indices below 8 and above 9 pass through unchanged.
					if (((srcDBType.equals("ShenTong")|| srcDBType.equals("KSTORE")) && (selectedItem == 8 || selectedItem == 9)) || 
							(srcDBType.equals("File") && destDBType.equals("ShenTong") && (selectedItem == 8 || selectedItem == 9))) {
						selectedItem += 1;
					}
					MigrationConstants.ObjType obj  = MigrationConstants.ObjType.getObjByID(selectedItem);
					switch (obj) {
					case Table:
						sqlSearchMigButton.setEnabled(true);
						importQuerysButton.setEnabled(true);
						tableTable.updateUI();
						break;
					case View: 
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						viewTable.updateUI();
						break;
					case TableSpace:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						tablespaceTable.updateUI();
						break;
					case Synonym:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						synonymTable.updateUI();
						break;
					case Procedure:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						procedureTable.updateUI();
						break;
					case Sequence:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						sequenceTable.updateUI();
						break;
					case Package:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						packageTable.updateUI();
						break;
					case MaterializedView:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						mviewTable.updateUI();
						break;
					case Trigger:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						triggerTable.updateUI();
						break;
					case Function:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						functionTable.updateUI();
						break;						
					case Type:
						sqlSearchMigButton.setEnabled(false);
						importQuerysButton.setEnabled(false);
						typeTable.updateUI();
						break;		
					default:
						break;
					}
				}
			}
		});
		// Both listeners are attached by now, so any selection change made here goes through them.
		// setSelectedIndex(0) throws IllegalArgumentException if getSchemaInfos returned an empty
		// list.
		srcSchemasBox.setSelectedIndex(0);
		objectTypeBox.setSelectedIndex(0);
		cons.gridx = 3;
		cons.insets = new Insets(5, 0, 5, 30);
		titlePanel.add(objectTypeBox, cons);

		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(120, 20));
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			// Plain text fields seldom fire attribute changes, but the same search runs here for
			// consistency.
			public void changedUpdate(DocumentEvent e) {
				String toSearch = searchField.getText();
				// An empty field never reaches fastSelect, so clearing the text leaves the current
				// selection as it was.
				if (!"".equals(toSearch)) {
					fastSelect(toSearch);
				}
			}

			public void insertUpdate(DocumentEvent e) {
				String toSearch = searchField.getText();
				if (!"".equals(toSearch)) {
					fastSelect(toSearch);
				}
			}

			public void removeUpdate(DocumentEvent e) {
				String toSearch = searchField.getText();
				if (!"".equals(toSearch)) {
					fastSelect(toSearch);
				}
			}
		});		
		cons.gridx = 4;
		cons.insets = new Insets(5, 0, 5, 5);
		titlePanel.add(searchField, cons);

		searchButton = new JButton();
		searchButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.search"));
		searchButton.setPreferredSize(new Dimension(70, 20));
		searchButton.addActionListener(this);
		cons.gridx = 5;
		// The last column takes all spare width, which keeps the earlier controls packed to the
		// left.
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 0, 5, 0);
		titlePanel.add(searchButton, cons);

	}


}
