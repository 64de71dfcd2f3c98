package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.EditSelectDialog;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.FunctionSelTableModel;
import com.fenvevo.ui.navigation.tableModel.MaterViewSelTableModel;
import com.fenvevo.ui.navigation.tableModel.PackageSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ProcedureSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SequenceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SynonymTableModel;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TablespaceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TriggerSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TypeSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ViewSelTableModel;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Page for choosing, per source schema, which objects to migrate. Every per-type model map is
 * keyed by source schema name, and saveCurrentPageInfo writes the selection back into the
 * SchemaInfo objects held by pageController.
 */
public class DataObjectSelPage extends ContentViewPane {

	private PageController pageController;

	private JComboBox migTypeBox;

	private JComboBox srcSchemasBox; // 源schema对象列表

	private JTextField searchField;
	private JButton searchButton; // 查询按钮
	private JCheckBox forceMigCheckbox;
	private JComboBox forceMigSchemaBox;

	private JButton sqlSearchMigButton;

	private JButton fastSelObjButton;

	private JButton importQuerysButton; // 导入queryies

	private JFileChooser fileChooser;

	private SortableTable tableTable;

	private HashMap<String, TableSelTableModel> selTableModel;

	private TablespaceSelTableModel tablespaceTableModel;

	private HashMap<String, ViewSelTableModel> selViewModel;

	private HashMap<String, MaterViewSelTableModel> selMViewModel;

	private HashMap<String, ProcedureSelTableModel> selProcedureModel;

	private HashMap<String, PackageSelTableModel> packageTableModel;

	private HashMap<String, SequenceSelTableModel> selSequenceModel;

	private SequenceSelTableModel sequenceSelTableModel;

	private HashMap<String, SynonymTableModel> selSynonymModel;

	private SynonymTableModel synonymTableModel;

	private HashMap<String, TriggerSelTableModel> selTriggerModel;

	private HashMap<String, FunctionSelTableModel> functionSelModel;

	private HashMap<String, TypeSelTableModel> typeSelModel;

	private String srcDBType;

	private boolean isNew;

	private ConvertionData convertionData;

	private LoadingDialog progressDialog = null;

	private List<BreakPointInfo> currentList = null; // 记录断点记录文件中，当前正在转换的表

	private List<BreakPointInfo> failureList = null; // 记录断点记录文件中，转换失败的表

	private BreakPointInfo nextInfo = null; // 当前正在转换的down的下一个table

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == searchButton) {
			String fastSearchStr = searchField.getText();
			fastSelect(fastSearchStr);
		} else if (e.getSource() == forceMigCheckbox) {
			// The forced target schema can only be picked while the box is checked.
			if (forceMigCheckbox.isSelected()) {
				forceMigSchemaBox.setEnabled(true);
			} else {
				forceMigSchemaBox.setEnabled(false);
			}
		} else if (e.getSource() == sqlSearchMigButton) {
			// Needs a schema selected in srcSchemasBox.
			new EditSelectDialog(this, mainFrame, srcSchemasBox
					.getSelectedItem().toString(), 3);
		} else if (e.getSource() == fastSelObjButton) {
			int f = fileChooser.showOpenDialog(DataObjectSelPage.this);
			// Only an approved file choice goes on; cancelling the chooser does nothing.
			if (f == JFileChooser.APPROVE_OPTION) {
				doBatchSelectButtonActionPerformed(e);
			}
		} else if (e.getSource() == preStepButton) {
			// Keeps the current connections as the previous ones before going back a page.
			pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
			pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());
			mainFrame.showPageByNum(4, false);
		} else if (e.getSource() == nextStepButton) {
			loadObjectData();

			// Same reason as in fetchAllObjects: an open cell edit must reach the model before it
			// is saved.
			if (null != tableTable.getCellEditor())
				tableTable.getCellEditor().stopCellEditing();

			// On failure nothing is selected, so the page stays and a warning is shown.
			if (saveCurrentPageInfo()) {
				sortView();
				mainFrame.showPageByNum(6, true);
				pageController.getProject().setPrePageNum(8);

			} else
				DefaultInfoDialog.showWarningDialog(this,
						UniverLanguage
								.getString("ui.DataObjectSelPage.message.noobject.select"));

		} else if (e.getSource() == cancelButton) {

			int response = DefaultInfoDialog
					.showDialog(
							UniverLanguage
									.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
							3,
							UniverLanguage
									.getString("ui.DefaultInfoDialog.message.type.information"));

			// Yes saves and exits. A failure there shows the error and stays on the page. No exits
			// without saving. Any other answer stays.
			if (response == JOptionPane.YES_OPTION) {
				try {
					loadObjectData();
					saveCurrentPageInfo();
					mainFrame.cancelAction(5);
					mainFrame.exit();
				} catch (Exception ex) {
					ex.printStackTrace();
					DefaultInfoDialog
							.showDialog(
									ex.getMessage(),
									JOptionPane.ERROR_MESSAGE,
									UniverLanguage
											.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				}
			} else if (response == JOptionPane.NO_OPTION) {
				mainFrame.exit();
				return;
			} else {
				return;
			}
		} else if (e.getSource() == finishButton) {

			if (fetchAllObjects()) {
				sortView();
				// 保存工程到本地文件
				try {
					pageController.saveProjectInfos(mainFrame);
				} catch (Exception e1) {
					DefaultInfoDialog
							.showDialog(
									e1.getMessage(),
									JOptionPane.ERROR_MESSAGE,
									UniverLanguage
											.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				}
				// For a file destination, the target is marked as file and the output directory is
				// created before leaving the page.
				if (pageController.getProject().getConvertionData()
						.isDestIsFile()) {
					pageController.getProject().getConvertionData().getTargetConnInfo().setFileFlag(true);
					FileUtil.mkDirs(pageController.getProject()
							.getConvertionData().getDestFileInfo()
							.getFilePath());
				}
				mainFrame.showPageByNum(9,
						true);
				pageController.getProject().setPrePageNum(
						5);

			} else
				DefaultInfoDialog.showWarningDialog(this,
						UniverLanguage
								.getString("ui.DataObjectSelPage.message.noobject.select"));
		} else if (e.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("SELECT_DATA_OBJECT");
		} else if (e.getSource() == importQuerysButton) {
			 int f = fileChooser.showOpenDialog(DataObjectSelPage.this);
			 // Same rule as the batch select button: only an approved choice opens the handler.
			 if (f == JFileChooser.APPROVE_OPTION) {
			     new ImportSQLHandler(this).openQuerysFile();
			 }
		}
	}
	/**
	 * 排序
	 */
	private void sortView() {
		if (pageController.getProjectConfigInfo().isSortView()) {
			for (SchemaInfo sc : pageController.getSchemaInfos()) {
					pageController.fetchViewDepend(sc);
			}
		}
	}

	/**
	 * Loads the page data along the new-project or existing-project path, saves the selection, and
	 * then starts the loading dialog. Returns false without starting it when nothing is selected.
	 */
	private boolean fetchAllObjects() {

		if (isNew)
			loadObjectDataCreateProject();
		else
			loadObjectDataBaseProject();

		// Stopping the editor first commits a checkbox still being edited into the model, so the
		// selection read next includes it.
		if (null != tableTable.getCellEditor())
			tableTable.getCellEditor().stopCellEditing();

		if (!saveCurrentPageInfo())
			return false;

		progressDialog = new LoadingDialog(mainFrame.mainFrame) {

			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				String errorInfo = DataObjectSelPage.this.pageController.fetchOtherObjects(
						5, DataObjectSelPage.this.mainFrame);
				// Tables flagged with mapping errors are removed only when fetchOtherObjects
				// returns non-empty error text.
				if (errorInfo != null && !"".equals(errorInfo)) {
					// 移除有错误的表
					for (SchemaInfo schemaInfo : DataObjectSelPage.this.pageController.getSchemaInfos()) {
						List<TableInfo> tableInfos = schemaInfo.getTableInfos();
						if (tableInfos != null && tableInfos.size() > 0) {
							// Removing at index j shifts the next table into slot j, so j-- makes
							// the loop check that slot again. Without it, with error tables at 2
							// and 3, removing 2 moves 3 into slot 2 and the loop goes on at 3, so
							// one error table stays.
							for (int j = 0; j < tableInfos.size(); j++) {
								TableInfo tableInfo = tableInfos.get(j);
								if (tableInfo.isMappingError()) {
									tableInfos.remove(j);
									j--;
								}
							}
						}
					}
					DefaultInfoDialog
							.showDialog(
									errorInfo
											+ UniverLanguage
													.getString("ui.ColumnConvertTableModle.column.error"),
									JOptionPane.ERROR_MESSAGE,
									UniverLanguage
											.getString("ui.DefaultInfoDialog.message.type.error"));
				}
			}
		};

		progressDialog.start();

		return true;
	}

	/**
	 * Stores the forced target schema, the migration type and every per-schema selection into
	 * pageController. Returns whether anything was selected.
	 */
	private boolean saveCurrentPageInfo() {
		String schemaName = null;
		Object selectedObj = forceMigSchemaBox.getSelectedItem();
		// With the box checked and a schema chosen, everything selected below is aimed at that
		// schema. An existing project with the box checked but nothing chosen leaves the
		// controller's target schema as it was, and only clears hasForceMigratedSchema when the
		// stored target schema differs. Any other case clears the target schema.
		if (forceMigCheckbox.isSelected() && selectedObj != null)
		{
			schemaName = (selectedObj).toString();
			pageController.setTargetSchema(schemaName);
		}
		else if (!isNew && forceMigCheckbox.isSelected())
		{
			schemaName = (selectedObj).toString();
			if (!convertionData.getTargetSchema().equals(schemaName))
			{
				MigrationConstants.hasForceMigratedSchema = false;
			}
		}
		else
			pageController.setTargetSchema(null);

		pageController.setMigType(migTypeBox.getSelectedIndex());

		List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();

		int preSchemaIndex = -1;
		List<TableInfo> selTableInfos = null;
		TableInfo tableInfo = null;
		boolean hasSelectTables = false;
		List tsInfos = null;

		// preSchemaIndex stays -1 unless the project resumes from a break point.
		if (pageController.getProject().isUseBreakPoint())
			preSchemaIndex = pageController.getNextPartIndex(schemaInfos, nextInfo);

		for (int i = 0; i < schemaInfos.size(); i++)
		{
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			// A schema that has a model uses the user's selection. Without a model, only an
			// existing project keeps the tables already on the schema and retargets them. A new
			// project with no model leaves the list alone and it does not count as selected.
			if (selTableModel != null && selTableModel.get(srcSchemaName) != null) {
				List<TableInfo> tabs = selTableModel.get(srcSchemaName).getSelectedTables(schemaName);
				// A null result leaves the schema's tables untouched. An empty list replaces them
				// but does not set hasSelectTables.
				if (tabs != null)
				{
					schemaInfo.setTableInfos(tabs);
					if (tabs.size() > 0)
						hasSelectTables = true;
				}
			} else if (!isNew) { // 另存的情况

				// On resume, getBreakSelTables picks the tables still to convert from the current,
				// failed and next records.
				if (pageController.getProject().isUseBreakPoint())
					selTableInfos = pageController.getBreakSelTables(schemaInfo,
							preSchemaIndex, i, currentList, failureList, nextInfo);
				else
					selTableInfos = schemaInfo.getTableInfos();

				if (selTableInfos != null && selTableInfos.size() > 0) {
					hasSelectTables = true;
					// With no forced schema, tables fall back to their own source schema name. The
					// other object types have no such fallback and keep their previous target
					// schema.
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < selTableInfos.size(); j++) {
							tableInfo = selTableInfos.get(j);
							tableInfo.setTargetSchema(schemaName);
						}
					} else {
						for (int j = 0; j < selTableInfos.size(); j++) {
							tableInfo = selTableInfos.get(j);
							tableInfo
									.setTargetSchema(tableInfo
											.getSchemaInfo().getName());
						}
					}
				}
			}
		}
		// 保存表空间信息
		if (tablespaceTableModel != null) {
			tsInfos = new ArrayList<>();
			tsInfos = tablespaceTableModel.getSelectedTablespaces();
			pageController.setSelTableSpace(tsInfos);
		}

		// 保存视图信息
		boolean hasViews = false;
		List<ViewInfo> viewInfos = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (selViewModel != null && selViewModel.get(srcSchemaName) != null) {
				viewInfos = selViewModel.get(srcSchemaName).getSelectedViews(
						schemaName); // 视图
				if (viewInfos != null) {
					schemaInfo.setViewInfos(viewInfos);
					if (viewInfos.size() > 0)
						hasViews = true;
				}
			} else if (!isNew) // 另存的情况
			{
				viewInfos = schemaInfo.getViewInfos();
				if (viewInfos != null && viewInfos.size() > 0) {
					hasViews = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < viewInfos.size(); j++) {
							viewInfos.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
		}
		// 保存存储过程信息
		boolean hasProcdures = false;
		List<Procedure> procedures = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (selProcedureModel != null && selProcedureModel.get(srcSchemaName) != null) {
				procedures = selProcedureModel.get(srcSchemaName).getSelectedProcedures(schemaName);
				if (procedures != null) {
					schemaInfo.setProcedures(procedures);
					if (procedures.size() > 0)
						hasProcdures = true;
				}
			} else if (!isNew) // 另存的情况
			{
				procedures = schemaInfo.getProcedures();
				if (procedures != null && procedures.size() > 0) {
					hasProcdures = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < procedures.size(); j++) {
							procedures.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
		}

		//package
		boolean hasPackage = false;
		List<PackageInfo> packages = null;

		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();
			if (packageTableModel != null && packageTableModel.get(srcSchemaName) != null) {
				packages = packageTableModel.get(srcSchemaName).getSelectedPackages(schemaName);
				if (packages != null) {
					schemaInfo.setPackages(packages);
					if (packages.size() > 0)
						hasPackage = true;
				}
			} else if (!isNew) // 另存的情况
			{
				packages = schemaInfo.getPackages();

				if (packages != null && packages.size() > 0) {
					hasPackage = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < packages.size(); j++) {
							packages.get(j).setTargetSchema(schemaName);
							// Packages from a saved project get their source definition reset
							// after retargeting, only when a forced schema is set.
							ConvertUtil.setSrcPackageDefinition(packages.get(j));
						}
					}
				}
			}
		}

		// 保存序列信息
		boolean hasSequence = false;
		List<Sequence> sequences = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (selSequenceModel != null
					&& selSequenceModel.get(srcSchemaName) != null) {
				// This field and synonymTableModel end up holding the model of the last schema
				// that has one.
				sequenceSelTableModel = selSequenceModel.get(srcSchemaName);
				if (sequenceSelTableModel != null) {
					sequences = sequenceSelTableModel
							.getSelectedSequences(schemaName);
					if (sequences != null) {
						schemaInfo.setSequences(sequences);
						if (sequences.size() > 0)
							hasSequence = true;
					}

				}
			} else if (!isNew) // 另存的情况
			{
				sequences = schemaInfo.getSequences();
				if (sequences != null && sequences.size() > 0) {
					hasSequence = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < sequences.size(); j++) {
							sequences.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
			// This runs after either branch, so sequences from the model or from the saved project
			// both get destination DDL.
			if (sequences != null && sequences.size() > 0) // 设置sequence的目标库dll
			{
				for (Sequence sequence : sequences) {
					// No destination DDL is built when the source type is "File".
					if (!srcDBType.equals("File"))
						ConvertUtil.setDestSequenceDefinition(sequence);
				}
			}
		}
		// 保存同义词信息
		boolean hasSynonyms = false;
		List<SynonymInfo> synonyms = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();
			if (selSynonymModel != null
					&& selSynonymModel.get(srcSchemaName) != null) {
				synonymTableModel = selSynonymModel.get(srcSchemaName);
				if (synonymTableModel != null) {
					synonyms = synonymTableModel.getSelectedSynonyms(schemaName);
					if (synonyms != null) {
						schemaInfo.setSynonyms(synonyms);
						if (synonyms.size() > 0)
							hasSynonyms = true;
					}
				}
			} else if (!isNew) // 另存的情况
			{
				synonyms = schemaInfo.getSynonyms();
				if (synonyms != null && synonyms.size() > 0) {
					hasSynonyms = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < synonyms.size(); j++) {
							synonyms.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
			// As for sequences, no destination DDL is built for a "File" source.
			if (synonyms != null && synonyms.size() > 0) // 设置synonym的目标库dll
			{
				for (SynonymInfo synonym : synonyms) {
					if (!srcDBType.equals("File"))
						ConvertUtil.setDestSynonymDefinition(synonym);
				}
			}
		}

		boolean hasMaterializedViews = false;
		List<MaterializedViewInfo> materializedViews = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (selMViewModel != null
					&& selMViewModel.get(srcSchemaName) != null) {
				materializedViews = selMViewModel.get(srcSchemaName)
						.getSelectedViews(schemaName); // 物化视图
				if (materializedViews != null) {
					schemaInfo.setMaterViewsInfo(materializedViews);
					if (materializedViews.size() > 0)
						hasMaterializedViews = true;

					List<MViewLogInfo> allLogs = schemaInfo.getMViewLogs();
					if (allLogs != null&& allLogs.size() > 0) {
						// The set keeps a log once even when several selected materialized views
						// reference the same master oid. Logs referenced by no selected view are
						// dropped from the schema, and the new list's order is not fixed.
						Set<MViewLogInfo> mViewLogs = new HashSet<MViewLogInfo>();
						for (MaterializedViewInfo mview : materializedViews) {
							List<String> refOids = mview.getRefOIds();
							for (String refOid : refOids) {
								for (MViewLogInfo allLog : allLogs) {
									if (refOid.equals(allLog.getMasrterOid())) {
										mViewLogs.add(allLog);
									}
								}
							}
						}
						schemaInfo.setMViewLogs(new ArrayList<MViewLogInfo>(mViewLogs));
					}
				}
			} else if (!isNew) // 另存的情况
			{
				materializedViews = schemaInfo.getMaterViewsInfo();
				if (materializedViews != null && materializedViews.size() > 0) {
					hasMaterializedViews = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < materializedViews.size(); j++) {
							materializedViews.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
		}

		// 保存触发器信息
		boolean hasTriggers = false;
		List<Trigger> triggers = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (selTriggerModel != null && selTriggerModel.get(srcSchemaName) != null) {
				// Triggers and types are selected without the forced schema name, unlike the other
				// types.
				triggers = selTriggerModel.get(srcSchemaName).getSelectedTriggers();
				if (triggers != null) {
					schemaInfo.setTriggers(triggers);
					if (triggers.size() > 0)
						hasTriggers = true;
				}
			} else if (!isNew) // 另存的情况
			{
				triggers = schemaInfo.getTriggers();
				if (triggers != null && triggers.size() > 0) {
					hasTriggers = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < triggers.size(); j++) {
							triggers.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
		}

		// 保存函数信息
		boolean hasFunctions = false;
		List<FunctionInfo> functions = null;

		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();
			if (functionSelModel != null
					&& functionSelModel.get(srcSchemaName) != null) {
				functions = functionSelModel.get(srcSchemaName)
						.getSelectedFunctions(schemaName);
				if (functions != null) {
					schemaInfo.setFunctionInfos(functions);
					if (functions.size() > 0)
						hasFunctions = true;
				}
			} else if (!isNew) // 另存的情况
			{
				functions = schemaInfo.getFunctionInfos();

				if (functions != null && functions.size() > 0) {
					hasFunctions = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < functions.size(); j++) {
							functions.get(j).setTargetSchema(schemaName);
						}
					}
				}
			}
		}

		// 保存类型信息 Type
		boolean hasTypes = false;
		List<TypeInfo> typeInfos = null;
		for (int i = 0; i < schemaInfos.size(); i++) {
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			if (typeSelModel != null && typeSelModel.get(srcSchemaName) != null) {
				typeInfos = typeSelModel.get(srcSchemaName).getSelectedTypes();
				if (typeInfos != null) {
					schemaInfo.setTypeInfos(typeInfos);
					if (typeInfos.size() > 0)
						hasTypes = true;
				}
			} else if (!isNew) // 另存的情况
			{
				typeInfos = schemaInfo.getTypeInfos();

				if (typeInfos != null && typeInfos.size() > 0) {
					hasTypes = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < typeInfos.size(); j++) {
							typeInfos.get(j).setTargetSchema(schemaName);
							// Same reset as for packages, for types.
							ConvertUtil.setSrcTypeDefinition(typeInfos.get(j));
						}
					}
				}
			}
		}
		pageController.setSchemaInfos(schemaInfos);
		// Selected tablespaces alone count as other objects.
		pageController.setHasSelOtherObjects(hasViews || (tsInfos != null && tsInfos.size() > 0)|| hasProcdures || hasPackage|| hasSequence
				|| hasSynonyms || hasMaterializedViews || hasTriggers
				|| hasFunctions || hasTypes);
		// False only when no table and no other object is selected. Callers then show the
		// no-object warning and stay on this page.
		if (!hasSelectTables && !pageController.isHasSelOtherObjects())
			return false;
		return true;
	}
}
