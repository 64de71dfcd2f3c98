/*
 * Builds the object-selection step of the migration wizard: the user picks a source schema and an
 * object kind, then checks rows in one of several tables that a CardLayout swaps by the kind's
 * label. The constructor loads the schema and tablespace lists inside a LoadingDialog. It then
 * builds a model for each supported kind of the first schema, fresh for a new project or merged
 * with saved ConvertionData for an existing one, and lays out the Swing parts. Per-kind HashMaps
 * cache one model per source schema name and are filled lazily when another schema is chosen.
 * Leaving the page runs saveCurrentPageInfo, which copies the checked rows from those cached
 * models into the controller's SchemaInfo objects; regex quick select, batch selection from a file
 * and imported SQL queries all edit the same models.
 */
package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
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
import com.fenvevo.util.MigrationConstants;
import java.awt.CardLayout;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.util.ConvertUtil;
import java.util.ArrayList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import com.fenvevo.ui.navigation.SynonymComboBoxUI;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import com.fenvevo.ui.navigation.framework.DataObjectTable;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.ComboBoxCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.NumberEditor;
import com.fenvevo.ui.navigation.tableModel.common.NumberRenderer;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import com.fenvevo.ui.navigation.tableModel.DataObjectSelTableModel;
import com.fenvevo.util.PatternSearch;
import com.fenvevo.util.ui.HelpPopUtil;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;
import java.util.Set;
import javax.swing.JOptionPane;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import java.util.Vector;
import java.util.Objects;
import javax.swing.JTable;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.navigation.EditSelectDialog;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.MigrationConstants4Help;
import java.util.HashSet;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.reverse.acquire.DefaultFileMetaDataAcquire;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The wizard buttons preStepButton, nextStepButton, finishButton, cancelButton and helpButton, and
 * bottomButtonPanel, are not declared here and come from ContentViewPane. actionPerformed compares
 * each event source against them and against this page's own controls, which register the page
 * with addActionListener(this).
 */
public class DataObjectSelPage extends ContentViewPane {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Controller taken from the main frame. It holds the project, the source and destination
	 * schema lists, the tablespace lists and the fetch methods, and it receives everything this
	 * page saves.
	 */
	private PageController pageController;
	
	//Project info bean
	private Project project;
	
	/**
	 * Root of the page's center area, assembled by createContentPanel with titlePanel on top,
	 * tablePanel in the middle and buttonPanel at the bottom; initUI gives it an etched border and
	 * adds it to the page.
	 */
	private JPanel contentPanel;
	/**
	 * contains left panel and right panel
	 */
	private JPanel titlePanel;
	
	/**
	 * Laid out by tableLayout. Each object table sits in a JScrollPane added under its object-kind
	 * label, so the objectTypeBox listener can pass the combo text to tableLayout.show to bring
	 * the matching table to the front.
	 */
	private JPanel tablePanel;
	
	/**
	 * contains button
	 */
	private JPanel buttonPanel;
	
	/**
	 * migTypeBox lists OBJECT_MIGRATION_TYPE, and its selected index is saved as the migration
	 * type. srcSchemasBox lists source schema names, which are the keys into every per-schema
	 * model map. objectTypeBox lists object-kind labels; its index, once aligned, is an ObjType
	 * ID, and its text is a card name.
	 */
	private JComboBox  migTypeBox, srcSchemasBox, objectTypeBox; 
	/**
	 * Each document change that leaves non-empty text runs fastSelect, so rows are checked while
	 * the user types; the search button runs the same call with the field's current text, empty or
	 * not.
	 */
	private JTextField searchField;
	private JButton searchButton;
	/**
	 * Its checked state decides whether saveCurrentPageInfo forces one target schema onto every
	 * saved object. Toggling it enables or disables forceMigSchemaBox in actionPerformed, and it
	 * is disabled outright when either end of the migration is a file.
	 */
	private JCheckBox forceMigCheckbox;
	/**
	 * Destination schema choices from the controller. It starts disabled and is enabled only while
	 * forceMigCheckbox is checked, or when a reopened project carries a stored target schema.
	 */
	private JComboBox forceMigSchemaBox;
	/**
	 * Enabled by the objectTypeBox listener only while the table card is shown and disabled for
	 * every other kind; a click creates an EditSelectDialog for the current schema.
	 */
	private JButton sqlSearchMigButton;
	/**
	 * fastSelObjButton starts batch selection from a chosen file. importQuerysButton imports table
	 * definitions from a query file and, like sqlSearchMigButton, is enabled only for the table
	 * card.
	 */
	private JButton fastSelObjButton, importQuerysButton;
	/**
	 * Shared by batch selection and query import, and accepts both files and directories; each
	 * handler reads getSelectedFile only after showOpenDialog returned APPROVE_OPTION.
	 */
	private JFileChooser fileChooser;
	//define the card layout
	private CardLayout tableLayout = new CardLayout();
	
	/**
	 * define each table
	 */	
	private SortableTable tableTable,
	tablespaceTable, viewTable, mviewTable,procedureTable, 
	packageTable, sequenceTable, synonymTable, triggerTable, functionTable; 
	
	//define the table model	
	/**
	 * a tablemodel stored to view the Table datas inclue tablespace 
	 * 		on right panel (source tables list)
	 */
	private HashMap<String, TableSelTableModel> selTableModel;
	/**
	 * reversed table model on right list
	 */
	private TableSelTableModel tableTableModel;
	/**
	 * Tablespace models keyed by the schema combo's text. initTablespaceModelData fetches
	 * tablespaces without any schema argument, so each schema visited on the tablespace card gets
	 * its own model over the same list.
	 */
	private HashMap<String, TablespaceSelTableModel> selTablespaceTableModel;
	/**
	 * The tablespace model last built or chosen. saveCurrentPageInfo reads the selected
	 * tablespaces of this one model only and ignores the other entries of selTablespaceTableModel.
	 */
	private TablespaceSelTableModel tablespaceTableModel;
	/**
	 * View models cached per source schema. The map stays null when the initialisers skip views
	 * for the source type, and saveCurrentPageInfo checks for that null before reading it.
	 */
	private HashMap<String, ViewSelTableModel> selViewModel;
	/**
	 * The view model currently wrapped by viewTable; each load swaps it for the cached or newly
	 * built model of the chosen schema.
	 */
	private ViewSelTableModel viewTableModel;
	
	/**
	 * Materialized-view models per schema. They reuse viewColumnNames, so their rows have the same
	 * five columns as plain views.
	 */
	private HashMap<String, MaterViewSelTableModel> selMViewModel;
	private MaterViewSelTableModel mviewTableModel;
	/**
	 * Procedure models per schema, created only in the initialiser branches that fetch procedures
	 * and null otherwise.
	 */
	private HashMap<String, ProcedureSelTableModel> selProcedureModel;
	private ProcedureSelTableModel procedureTableModel;
	/**
	 * HashMap from schema name to package model; the model for the schema in view is held in
	 * packageSelTableModel.
	 */
	private HashMap<String, PackageSelTableModel> packageTableModel;
	private PackageSelTableModel packageSelTableModel;
	/**
	 * Sequence models per schema. The map stays null for the one database source type that the
	 * initialisers exclude from sequence loading.
	 */
	private HashMap<String, SequenceSelTableModel> selSequenceModel;
	private SequenceSelTableModel sequenceSelTableModel;
	/**
	 * Synonym models per schema. Models built at start-up in the database branches also get a
	 * listener that feeds their own change events back into their tableChanged method.
	 */
	private HashMap<String, SynonymTableModel> selSynonymModel;
	private SynonymTableModel synonymTableModel;
	/**
	 * Trigger models per schema. The initialisers create this map only inside their isOracleToSql
	 * branches, so in other setups it stays null and saveCurrentPageInfo falls back to the saved
	 * triggers of a reopened project.
	 */
	private HashMap<String, TriggerSelTableModel> selTriggerModel;
	private TriggerSelTableModel triggerTableModel;
	/**
	 * Function models per schema, filled at start-up for the first schema and lazily for other
	 * schemas by initFunctionModelData.
	 */
	private HashMap<String, FunctionSelTableModel> functionSelModel;
	private FunctionSelTableModel functionSelTableModel;
	
	
	/**
	 * 类型的表格
	 */
	private SortableTable typeTable;
	/**
	 * 自定义类型的表格模型
	 */
	private HashMap<String, TypeSelTableModel> typeSelModel;
	
	/*定义自定义类型表格模型*/
	private TypeSelTableModel typeSelTableModel;
	
	/*
	 * 源库的类型
	 */
	private String srcDBType;
	/*
	 * 目标库类型
	 */
	private String destDBType;
	
	/**
	 * True for a newly created project, which selects the CreateProject paths for building and
	 * loading models. initTableModel also sets it to true when reading a saved project failed
	 * before any ConvertionData was produced.
	 */
	private boolean isNew;
	
	/**
	 * Saved conversion settings read from the project path on the existing-project path. They
	 * supply the saved object lists used in row conversion, the stored target schema and the
	 * stored migration type; the field stays null for a new project.
	 */
	private ConvertionData convertionData;
	
	/**
	 * Holds the last LoadingDialog started. Each background task creates an anonymous subclass
	 * whose doAction does the work, then calls start on it.
	 */
	private LoadingDialog progressDialog = null;
	
	/**
	 * Breakpoint lists loaded from the controller when the project resumes from a breakpoint. They
	 * are passed to the breakpoint overload of convertToTables and to getBreakSelTables, and stay
	 * null when unused or when loading them failed.
	 */
	private List<BreakPointInfo> currentList = null;
	private List<BreakPointInfo> failureList = null;
	private BreakPointInfo nextInfo = null;

	
	/**
	 * The steps run in this order for a reason. The controller, project and both database type
	 * strings come first because every later step branches on them. initSchemaAndTableSpace then
	 * loads the schema and tablespace lists that initTableModel reads. initUI comes last, since
	 * each table is constructed around a model field.
	 */
	public DataObjectSelPage(MigrationProgressPage page) {
		super(page);		
		
		pageController = this.mainFrame.getPageController();
		
		project = pageController.getProject();
		
		// The type strings read here are compared verbatim against literals throughout the page to
		// pick branches, so any change to how a type is named must match these literals exactly.
		srcDBType = project.getConvertionData().getSourceConnInfo().getType();
		
		destDBType = project.getConvertionData().getTargetConnInfo().getType();
		
		/**
		 * to judge whether the project of this parent framework is new!
		 */
		isNew = project.isNew();
		
		//初始化图形界面之前查询一下schemas
		initSchemaAndTableSpace();
		
		// initSchemaAndTableSpace sets this shared static flag when tablespace loading throws;
		// returning here leaves the page with no models and no components.
		if(MigrationConstants.ordinaryUserErrors) return;
		
		initTableModel();		
		
		initUI();		
	}
	
	private void initSchemaAndTableSpace(){
		// Clears the shared error flag before fetching and sets it again if a SQLException
		// escapes. Only fetchTableSpaces declares that exception, so this catch covers failures of
		// tablespace loading.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				try {
					MigrationConstants.ordinaryUserErrors = false;
					/*fetch the schemainfos from source database*/
					fetchSchemaInfos();
					/*fetch the tablespaces from source database*/
					fetchTableSpaces();
				} catch (SQLException e) {
					DefaultInfoDialog.showErrorDialog(DataObjectSelPage.this.mainFrame, e.getMessage());
					MigrationConstants.ordinaryUserErrors = true;
				}
			}
		};
		progressDialog.start();
	}
	
	/**
	 * initialize the table model
	 */
	private void initTableModel() {
		// A new project builds its models straight from fetched metadata. An existing project
		// first reads the saved XML into convertionData, may refresh from the database and loads
		// the breakpoint lists, then builds models that merge the fetched objects with the saved
		// ones.
		if (isNew) {
			initTableModelCreateProject();
		} else {
			List schemaInfos = pageController.getSchemaInfos();
			
			try {
				// File sources are read by a separate XML reader. Both readers take the
				// controller's schema list and the project path and return the saved
				// ConvertionData.
				if ("File".equals(srcDBType)) {
					convertionData = DataObjectManager.readXMLForFileType(schemaInfos, project.getPath());
				} else {
					convertionData = DataObjectManager.readXML(schemaInfos, project.getPath());
				}
				// When the from-database option is set, the controller re-reads metadata for the
				// same schemas after the saved XML was loaded.
				if (pageController.getProjectConfigInfo().isFromDB()) {
					pageController.acquireFromDatabase(schemaInfos);					
				}
			} catch (Exception e) {
				//如果分析出现异常，则创建新项目方法处理
				if(convertionData == null) {
					// If reading failed before convertionData was assigned, the page is treated as
					// new and this method runs once more, now taking the isNew branch. If
					// convertionData was already set, for example when acquireFromDatabase failed,
					// the error is shown and the saved data is used as it is.
					isNew = true;
					initTableModel();
					return ;
				}
				DefaultInfoDialog.showErrorDialog(mainFrame, e.getMessage());
			}
			
			// Breakpoint lists are loaded only for projects set to resume. A failure shows its
			// message and leaves the lists unchanged, which is null unless they were set before.
			if(pageController.getProject().isUseBreakPoint()){	//断点续传
				try {
					currentList = pageController.getCurrentList();
					failureList = pageController.getFailureList();
					nextInfo = pageController.getNextInfo();
				} catch (Exception e) {
					DefaultInfoDialog.showErrorDialog(mainFrame, e.getMessage());
				}
			}

			initTableModelBaseProject();
		}
	}
	
	/**
	 * Headers for the tablespace model. As in every header array here, index 0 is the row number
	 * and index 1 is the blank header of the check column. The array length is passed to
	 * ConvertUtil, so each converted row has one cell per header.
	 */
	private final String[] tablespaceColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.srctablespacename"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.desttablespacename"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.initsize"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.next"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.max"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.pctfree"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.pctused"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.indexfill"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.indexsplit"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.log"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.tablespace.column.datafile")};
	
	/**
	 * Thirteen headers: the row number and check column first, then source and destination names,
	 * operation type, tablespace, storage sizes, logging and a where column. createTablePanel
	 * assigns renderers and editors to these positions by TableColumnType ID.
	 */
	private final String[] tableColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.srctablename"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.desttablename"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype"),
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.tbspace"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.initsize"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.next"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.max"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.pctfree"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.pctused"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.log"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.where")};
	
	/**
	 * Five headers, also used for materialized views. createTablePanel gives the definition column
	 * a 350-pixel-wide TableColumn and the other visible columns 50 pixels.
	 */
	private final String[] viewColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"", 
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.srcviewname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.destviewname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.defition")};
	
	/**
	 * Procedures, packages, sequences, synonyms, triggers, functions and types share this
	 * five-column layout: row number, check, source name, destination name and definition.
	 */
	private final String[] procedureColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.procedure.column.srcprocedurename"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.procedure.column.destprocedurename"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.procedure.column.definition")};

	
	private final String[] packageColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.package.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.package.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.package.column.definition")};
	
	
	private final String[] sequenceColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"", 
			UniverLanguage.getString("ui.DataObjectSelTableModel.sequence.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.sequence.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.sequence.column.definition")};
	
	private final String[] synonymColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.synonym.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.synonym.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.synonym.column.definition")};
	
	private final String[] triggerColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"", 
			UniverLanguage.getString("ui.DataObjectSelTableModel.trigger.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.trigger.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.trigger.column.definition")};

	private final String[] functionColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.function.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.function.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.function.column.definition")};

	/*自定义类型的表格列*/
	private final String[] typeColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"",
			UniverLanguage.getString("ui.DataObjectSelTableModel.type.column.srcname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.type.column.destname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.type.column.definition")};

	
	/**
	 * 用于区分视图名和视图SQL定义
	 */
	private static final String separatorOfView = "::viewdefine::";
	/**
	 * Label of the object-kind card now in view. It starts at SHENTONG_MIRATION_TYPE[0], the card
	 * name under which the table list is registered, and the objectTypeBox listener updates it on
	 * each selection.
	 */
	private String tableItemName = MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString();

	public String getTableItemName() {
		return tableItemName;
	}

	public void setTableItemName(String tableItemName) {
		this.tableItemName = tableItemName;
	}
    /**
     * Builds the first schema's models for a new project. Every kind goes through the same steps:
     * get a list, convert it into an Object[][] sized by its header array, and wrap it in a model
     * that also keeps the raw list. The model then gets setSelected(true), the select-all default,
     * and is cached under the schema name. Which kinds are built depends on the source type and,
     * for file sources, on the destination type; kinds not built keep null fields and maps.
     */
    private void initTableModelCreateProject() {
        List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();

        SchemaInfo info = null;
        // Only the first schema is prepared now; the others are built when chosen in
        // srcSchemasBox. The code below calls methods on info without a null check, so at least
        // one schema must exist.
        if (schemaInfos.size() > 0) {
            info = schemaInfos.get(0);
        }
        // File sources take tables, views, sequences, procedures and functions from lists already
        // parsed into the SchemaInfo. The extra kinds further down still go through the
        // controller's fetch methods.
        if (srcDBType.equals("File")) {
            // 以读文件的形式建立各个DataModel
            // 表
            List tableInfos = info.getTableInfos();
            // A null table list becomes an empty one, so the conversion and setTableInfos both
            // receive a list; the other kinds are passed on as returned.
            if (tableInfos == null) {
                tableInfos = new ArrayList<>();
            }
            // The table conversion also receives the schema itself and the project's log setting,
            // which the other kinds' conversions do not take.
            Object[][] os = ConvertUtil.convertToTables(tableInfos, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
            tableTableModel.setTableInfos(tableInfos);
            // 对象表格的选择缺省为全选
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<>();
            selTableModel.put(info.getName(), tableTableModel);
            // 视图
            List viewInfos = info.getViewInfos();
            Object[][] viewData = ConvertUtil.convertToViews(viewInfos, viewColumnNames.length);
            viewTableModel = new ViewSelTableModel(mainFrame, viewData, viewColumnNames);
            viewTableModel.setViewInfos(viewInfos);
            // 对象表格的选择缺省为全选
            viewTableModel.setSelected(true);
            selViewModel = new HashMap<>();
            selViewModel.put(info.getName(), viewTableModel);
            // 序列
            List sequences = info.getSequences();
            Object[][] sequenceData = ConvertUtil.convertToSequences(sequences, sequenceColumnNames.length);
            sequenceSelTableModel = new SequenceSelTableModel(mainFrame, sequenceData, sequenceColumnNames);
            sequenceSelTableModel.setSequences(sequences);
            sequenceSelTableModel.setSelected(true);
            selSequenceModel = new HashMap<>();
            selSequenceModel.put(info.getName(), sequenceSelTableModel);
            // 目标库为神通时的其他对象
            if (destDBType.equals("ShenTong")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                // These kinds are built for a file source only when the destination type matches
                // the condition above; createTablePanel tests the same file-and-destination pair
                // before creating their tables.
                Object[][] tablespaceData = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, tablespaceData, tablespaceColumnNames);
                //设置表空间信息的原始格式
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                // 对象表格的选择缺省为全选
                tablespaceTableModel.setSelected(true);

                selTablespaceTableModel = new HashMap<>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                // 同义词
                List tmpSynonmyInfo = pageController.fetchSynonymInfo(info);
                Object[][] synonymS = ConvertUtil.convertToSynonyms(tmpSynonmyInfo, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, synonymS, synonymColumnNames);
                synonymTableModel.setSynonyms(tmpSynonmyInfo);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                // 实体视图
                List materViewInfos = pageController.fetchMaterializedViews(info);
                Object[][] mviewData = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, mviewData, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // 类型
                List typeInfos = pageController.fetchTypes(info);
                Object[][] typeData = ConvertUtil.convertToTypes(typeInfos, typeColumnNames.length);
                typeSelTableModel = new TypeSelTableModel(mainFrame, typeData, typeColumnNames);
                typeSelTableModel.setTypeInfos(typeInfos);
                typeSelTableModel.setSelected(true);
                typeSelModel = new HashMap<>();
                typeSelModel.put(info.getName(), typeSelTableModel);

                // 包
                List packageInfos = pageController.fetchPackages(info);
                Object[][] packageData = ConvertUtil.convertToPackages(packageInfos, packageColumnNames.length);
                packageSelTableModel = new PackageSelTableModel(mainFrame, packageData, packageColumnNames);
                packageSelTableModel.setPackageInfos(packageInfos);
                packageSelTableModel.setSelected(true);
                packageTableModel = new HashMap<>();
                packageTableModel.put(info.getName(), packageSelTableModel);
            }

            // 过程
            List procedureInfos = info.getProcedures();
            // For a file source, procedures and functions are built whatever the destination type,
            // from the lists already in the SchemaInfo.
            Object[][] procedureData = ConvertUtil.convertToProcedures(procedureInfos, procedureColumnNames.length);
            procedureTableModel = new ProcedureSelTableModel(mainFrame, procedureData, procedureColumnNames);
            procedureTableModel.setProcedures(procedureInfos);
            procedureTableModel.setSelected(true);
            selProcedureModel = new HashMap<>();
            selProcedureModel.put(info.getName(), procedureTableModel);

            //函数
            List functionInfos = info.getFunctionInfos();
            Object[][] functionData = ConvertUtil.convertToFunctions(functionInfos, functionColumnNames.length);
            functionSelTableModel = new FunctionSelTableModel(mainFrame, functionData, functionColumnNames);
            functionSelTableModel.setFunctions(functionInfos);
            functionSelTableModel.setSelected(true);
            functionSelModel = new HashMap<>();
            functionSelModel.put(info.getName(), functionSelTableModel);

            // 以读数据库的形式建立各个数据
        } else {
            // The else-if chain adds the kinds specific to each source type. Tablespaces for one
            // more type, sequences, tables and views are handled after the chain, so a source type
            // matching no branch still gets a table model and, unless excluded below, sequence and
            // view models.
            if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                Object[][] os = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, os, tablespaceColumnNames);
                //设置表空间信息的原始格式
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                // 对象表格的选择缺省为全选
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                // 函数
                List functionInfoList = pageController.fetchFunctionInfo(info);
                Object[][] funcData = ConvertUtil.convertToFunctions(functionInfoList, functionColumnNames.length);
                functionSelTableModel = new FunctionSelTableModel(mainFrame, funcData, functionColumnNames);
                functionSelTableModel.setFunctions(functionInfoList);
                functionSelTableModel.setSelected(true);
                functionSelModel = new HashMap<>();
                functionSelModel.put(info.getName(), functionSelTableModel);

                // 过程
                List procedureInfos = pageController.fetchProcedures(info);
                Object[][] proData = ConvertUtil.convertToProcedures(procedureInfos, procedureColumnNames.length);
                procedureTableModel = new ProcedureSelTableModel(mainFrame, proData, procedureColumnNames);
                procedureTableModel.setProcedures(procedureInfos);
                procedureTableModel.setSelected(true);
                selProcedureModel = new HashMap<>();
                selProcedureModel.put(info.getName(), procedureTableModel);

                // 包
                List packageInfos = pageController.fetchPackages(info);
                Object[][] packData = ConvertUtil.convertToPackages(packageInfos, packageColumnNames.length);
                packageSelTableModel = new PackageSelTableModel(mainFrame, packData, packageColumnNames);
                packageSelTableModel.setPackageInfos(packageInfos);
                packageSelTableModel.setSelected(true);
                packageTableModel = new HashMap<>();
                packageTableModel.put(info.getName(), packageSelTableModel);

                //同义词
                List synonymInfos = pageController.fetchSynonymInfo(info);
                Object[][] sData = ConvertUtil.convertToSynonyms(synonymInfos, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, sData, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(info.getName(), synonymTableModel);
                // Routes each change event of the synonym model back into that model's own
                // tableChanged method, so its handling runs whenever the synonym data changes.
                synonymTableModel.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        synonymTableModel.tableChanged(e);
                    }
                });

                //实体视图
                List mViewInfos = pageController.fetchMaterializedViews(info);
                Object[][] mViewData = ConvertUtil.convertToMaterViews(mViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, mViewData, viewColumnNames);
                mviewTableModel.setViewInfos(mViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // 类型
                List typeInfos = pageController.fetchTypes(info);
                Object[][] mTypeData = ConvertUtil.convertToTypes(typeInfos, typeColumnNames.length);
                typeSelTableModel = new TypeSelTableModel(mainFrame, mTypeData, typeColumnNames);
                typeSelTableModel.setTypeInfos(typeInfos);
                typeSelTableModel.setSelected(true);
                typeSelModel = new HashMap<>();
                typeSelModel.put(info.getName(), typeSelTableModel);
            } else if (srcDBType.equals("Oracle")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                Object[][] os = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, os, tablespaceColumnNames);
                //设置表空间信息的原始格式
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                // 对象表格的选择缺省为全选
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                // 同义词
                List tmpSynonmyInfo = pageController.fetchSynonymInfo(info);
                Object[][] synonymS = ConvertUtil.convertToSynonyms(tmpSynonmyInfo, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, synonymS, synonymColumnNames);
                synonymTableModel.setSynonyms(tmpSynonmyInfo);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(info.getName(), synonymTableModel);
                synonymTableModel.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        synonymTableModel.tableChanged(e);
                    }
                });

                // 实体视图
                List materViewInfos = pageController.fetchMaterializedViews(info);
                Object[][] mviewData = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, mviewData, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // For this source type, procedures, packages, triggers, functions and types are
                // loaded only when isOracleToSql holds, while tablespaces, synonyms and
                // materialized views are always loaded. createTablePanel builds the tables of the
                // conditional kinds under the same test.
                if (isOracleToSql()) {
                    // 过程
                    List procedureInfos = pageController.fetchProcedures(info);
                    Object[][] proData = ConvertUtil.convertToProcedures(procedureInfos, procedureColumnNames.length);
                    procedureTableModel = new ProcedureSelTableModel(mainFrame, proData, procedureColumnNames);
                    procedureTableModel.setProcedures(procedureInfos);
                    procedureTableModel.setSelected(true);
                    selProcedureModel = new HashMap<>();
                    selProcedureModel.put(info.getName(), procedureTableModel);

                    // 包
                    List packageInfos = pageController.fetchPackages(info);
                    Object[][] packData = ConvertUtil.convertToPackages(packageInfos, packageColumnNames.length);
                    packageSelTableModel = new PackageSelTableModel(mainFrame, packData, packageColumnNames);
                    packageSelTableModel.setPackageInfos(packageInfos);
                    packageSelTableModel.setSelected(true);
                    packageTableModel = new HashMap<>();
                    packageTableModel.put(info.getName(), packageSelTableModel);
                    // 触发器
                    List triggers = pageController.fetchTriggers(info);
                    // Trigger rows are converted without a column count, unlike every other kind.
                    Object[][] sData = ConvertUtil.convertToTriggerData(triggers);
                    triggerTableModel = new TriggerSelTableModel(mainFrame, sData, triggerColumnNames);
                    triggerTableModel.setTriggers(triggers);
                    triggerTableModel.setSelected(true);
                    selTriggerModel = new HashMap<>();
                    selTriggerModel.put(info.getName(), triggerTableModel);
                    // 函数
                    List functionInfoPList = pageController.fetchFunctionInfo(info);
                    Object[][] funcData = ConvertUtil.convertToFunctions(functionInfoPList, functionColumnNames.length);
                    functionSelTableModel = new FunctionSelTableModel(mainFrame, funcData, functionColumnNames);
                    functionSelTableModel.setFunctions(functionInfoPList);
                    functionSelTableModel.setSelected(true);
                    functionSelModel = new HashMap<>();
                    functionSelModel.put(info.getName(), functionSelTableModel);

                    // 类型
                    List typeInfos = pageController.fetchTypes(info);
                    Object[][] mTypeData = ConvertUtil.convertToTypes(typeInfos, typeColumnNames.length);
                    typeSelTableModel = new TypeSelTableModel(mainFrame, mTypeData, typeColumnNames);
                    typeSelTableModel.setTypeInfos(typeInfos);
                    typeSelTableModel.setSelected(true);
                    typeSelModel = new HashMap<>();
                    typeSelModel.put(info.getName(), typeSelTableModel);
                }
            } else if (srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8")) {
                // 同义词
                List tmpSynonmyInfo = pageController.fetchSynonymInfo(info);
                Object[][] synonymS = ConvertUtil.convertToSynonyms(tmpSynonmyInfo, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, synonymS, synonymColumnNames);
                synonymTableModel.setSynonyms(tmpSynonmyInfo);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(info.getName(), synonymTableModel);
                synonymTableModel.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        synonymTableModel.tableChanged(e);
                    }
                });
            } else if (srcDBType.equals("DM V7")) {
                // 同义词
                List tmpSynonmyInfo = pageController.fetchSynonymInfo(info);
                Object[][] synonymS = ConvertUtil.convertToSynonyms(tmpSynonmyInfo, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, synonymS, synonymColumnNames);
                synonymTableModel.setSynonyms(tmpSynonmyInfo);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(info.getName(), synonymTableModel);
                synonymTableModel.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        synonymTableModel.tableChanged(e);
                    }
                });

                // 实体视图
                List materViewInfos = pageController.fetchMaterializedViews(info);
                Object[][] mviewData = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, mviewData, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);
            }

            // Kept outside the chain, so this source type gets a tablespace model regardless of
            // which branch above it did or did not match.
            if (srcDBType.equals("PostgreSQL")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                Object[][] os = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, os, tablespaceColumnNames);
                //设置表空间信息的原始格式
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                // 对象表格的选择缺省为全选
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);
            }

            // 序列
            if (!srcDBType.equals("SQL Server")) {
                // Every database source type except the one excluded in the condition gets a
                // sequence model. For that one, selSequenceModel stays null and
                // saveCurrentPageInfo reads no sequence models.
                List sequences = pageController.fetchSequence(info);
                Object[][] os = ConvertUtil.convertToSequences(sequences, sequenceColumnNames.length);
                sequenceSelTableModel = new SequenceSelTableModel(mainFrame, os, sequenceColumnNames);
                sequenceSelTableModel.setSequences(sequences);
                sequenceSelTableModel.setSelected(true);
                selSequenceModel = new HashMap<>();
                selSequenceModel.put(info.getName(), sequenceSelTableModel);
            }

            // 表
            List tableInfos = pageController.fetchTables(info);
            // Tables are built for every database source type, with the project's log setting
            // passed to the conversion as in the file branch.
            Object[][] os = ConvertUtil.convertToTables(tableInfos, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
            tableTableModel.setTableInfos(tableInfos);
            // 对象表格的选择缺省为全选
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<>();
            selTableModel.put(info.getName(), tableTableModel);

            // 视图
            if (!srcDBType.equals("General JDBC")) {
                // Views are skipped for the generic JDBC source type, which leaves selViewModel
                // null.
                List viewInfos = pageController.fetchViews(info);
                Object[][] viewData = ConvertUtil.convertToViews(viewInfos, viewColumnNames.length);
                viewTableModel = new ViewSelTableModel(mainFrame, viewData, viewColumnNames);
                viewTableModel.setViewInfos(viewInfos);
                // 对象表格的选择缺省为全选
                viewTableModel.setSelected(true);
                selViewModel = new HashMap<>();
                selViewModel.put(info.getName(), viewTableModel);
            }

        }

        // 对表对象的选择进行监听
        tableTableModel.addTableModelListener(new TableModelListener() {
            // Edits to the start-up table model are forwarded to tableContentsChanged, an empty
            // protected hook in this class, so nothing happens unless a subclass overrides it.
            public void tableChanged(TableModelEvent e) {
                tableContentsChanged(e);
            }
        });
    }

    /** 初始化基本项目的表模型
     */
    private void initTableModelBaseProject()
    {
        // Rebuilds the first schema's models for an existing project. Most conversions use a
        // two-list ConvertUtil overload that pairs freshly fetched objects with the lists already
        // held in info or convertionData. Tables use the breakpoint overload when the project
        // resumes.
        List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();
        // get(0) throws IndexOutOfBoundsException on an empty schema list, so this path needs at
        // least one schema.
        SchemaInfo info = schemaInfos.get(0);

        if (srcDBType.equals("File"))
        {
            List tables = pageController.fetchTables(info);
            Object[][] data = null;
            // For a file source, a null table list yields an empty list and a 0-by-0 data array
            // instead of a converted one, so the model starts with no rows.
            if (tables == null)
            {
                tables = new ArrayList<>();
                data = new Object[0][0];
            }
            else
            {
                data = ConvertUtil.convertToTables(tables, info.getTableInfos(), info, tableColumnNames.length);

            }
            tableTableModel = new TableSelTableModel(this.mainFrame,  data, tableColumnNames);
            tableTableModel.setTableInfos(tables);
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<String, TableSelTableModel>();
            selTableModel.put(info.getName(), tableTableModel);

            List views = info.getViewInfos();
            // Both list arguments come from info here, so views are paired with themselves; the
            // same holds for the sequences, procedures and functions below.
            data = ConvertUtil.convertToViews(views, info.getViewInfos(), viewColumnNames.length);
            viewTableModel = new ViewSelTableModel(this.mainFrame, data , viewColumnNames);
            viewTableModel.setViewInfos(views);
            viewTableModel.setSelected(true);

            selViewModel = new HashMap<String, ViewSelTableModel>();
            selViewModel.put(info.getName(), viewTableModel);

            List sequences = info.getSequences();
            data = ConvertUtil.convertToSequences(sequences, info.getSequences(), sequenceColumnNames.length);
            sequenceSelTableModel = new SequenceSelTableModel(this.mainFrame, data, sequenceColumnNames);
            sequenceSelTableModel.setSequences(sequences);
            sequenceSelTableModel.setSelected(true);

            selSequenceModel = new HashMap<String, SequenceSelTableModel>();
            selSequenceModel.put(info.getName(), sequenceSelTableModel);

            if (destDBType.equals("ShenTong"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                // The tablespace pairs come from the controller's ConvertionData, which
                // fetchTableSpaces filled with the file's tablespaces, not from the convertionData
                // field.
                List tableSpaceCorres = pageController.getConvertionData().getTableSpaces();
                data = ConvertUtil.convertToTablespaces(srcTableSpaces, tableSpaceCorres, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(this.mainFrame, data, tablespaceColumnNames);
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                tablespaceTableModel.setSelected(true);

                selTablespaceTableModel = new HashMap<String, TablespaceSelTableModel>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                List synonymInfos =  pageController.fetchSynonymInfo(info);

                data = ConvertUtil.convertToSynonyms(synonymInfos, info.getSynonyms(), synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<String, SynonymTableModel>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                // 物化视图
                List mviews = pageController.fetchMaterializedViews(info);
                data = ConvertUtil.convertToMViews(mviews, info.getMaterViewsInfo(), viewColumnNames.length);

                mviewTableModel = new MaterViewSelTableModel(this.mainFrame, data , viewColumnNames);
                mviewTableModel.setViewInfos(mviews);
                mviewTableModel.setSelected(true);

                selMViewModel = new HashMap<String, MaterViewSelTableModel>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // 加载类型
                List types =  pageController.fetchTypes(info);

                data = ConvertUtil.convertToTypes(types, info.getTypeInfos(), typeColumnNames.length );
                typeSelTableModel = new TypeSelTableModel(mainFrame, data, typeColumnNames);                
                typeSelTableModel.setTypeInfos(types);
                typeSelTableModel.setSelected(true);
                typeSelModel = new HashMap<String, TypeSelTableModel>();
                typeSelModel.put(info.getName(), typeSelTableModel);

                // 加载包
                List packages = pageController.fetchPackages(info);
                data = ConvertUtil.convertToPackages(packages, info.getPackages(), packageColumnNames.length);
                packageSelTableModel = new PackageSelTableModel(this.mainFrame, data, packageColumnNames);
                packageSelTableModel.setPackageInfos(packages);
                packageSelTableModel.setSelected(true);
                packageTableModel = new HashMap<String, PackageSelTableModel>();
                packageTableModel.put(info.getName(), packageSelTableModel);
            }

            List procedures = info.getProcedures();
            data = ConvertUtil.convertToProcedures(procedures, info.getProcedures(), procedureColumnNames.length);
            procedureTableModel = new ProcedureSelTableModel(this.mainFrame, data, procedureColumnNames );
            procedureTableModel.setProcedures(procedures);
            procedureTableModel.setSelected(true);
            selProcedureModel = new HashMap<String, ProcedureSelTableModel>();
            selProcedureModel.put(info.getName(), procedureTableModel);

            List functionsInfos = info.getFunctionInfos();
            data = ConvertUtil.convertToFunctions(functionsInfos, info.getFunctionInfos(), functionColumnNames.length);
            functionSelTableModel = new FunctionSelTableModel(this.mainFrame, data , functionColumnNames);
            functionSelTableModel.setFunctions(functionsInfos);
            functionSelTableModel.setSelected(true);
            functionSelModel = new HashMap<String, FunctionSelTableModel>();
            functionSelModel.put(info.getName(), functionSelTableModel);
        }
        else
        {
            if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                // On this path convertionData is non-null. initTableModel reaches here only after
                // an XML reader returned a value; otherwise it switched to the new-project path.
                List tableSpaceCorres = convertionData.getTableSpaces();
                Object[][] data = ConvertUtil.convertToTablespaces(srcTableSpaces, tableSpaceCorres, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(this.mainFrame, data, tablespaceColumnNames);
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<String, TablespaceSelTableModel>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                // 加载存储过程
                List procedures = pageController.fetchProcedures(info);
                data = ConvertUtil.convertToProcedures(procedures, info.getProcedures(), procedureColumnNames.length);
                procedureTableModel = new ProcedureSelTableModel(this.mainFrame, data , procedureColumnNames);
                procedureTableModel.setProcedures(procedures);
                procedureTableModel.setSelected(true);
                selProcedureModel = new HashMap<String, ProcedureSelTableModel>();
                selProcedureModel.put(info.getName(), procedureTableModel);

                // 加载函数
                List functions = pageController.fetchFunctionInfo(info);
                // Functions, and the synonyms further down, use the one-list conversion. No saved
                // list is paired with them, unlike procedures, packages, materialized views and
                // types in this branch.
                data = ConvertUtil.convertToFunctions(functions, functionColumnNames.length);
                functionSelTableModel = new FunctionSelTableModel(this.mainFrame, data , functionColumnNames);
                functionSelTableModel.setFunctions(functions);
                functionSelTableModel.setSelected(true);
                functionSelModel = new HashMap<String, FunctionSelTableModel>();
                functionSelModel.put(info.getName(), functionSelTableModel);

                // 加载包
                List packages = pageController.fetchPackages(info);
                data = ConvertUtil.convertToPackages(packages, info.getPackages(), packageColumnNames.length);
                packageSelTableModel = new PackageSelTableModel(this.mainFrame, data, packageColumnNames);
                packageSelTableModel.setPackageInfos(packages);
                packageSelTableModel.setSelected(true);
                packageTableModel = new HashMap<String, PackageSelTableModel>();
                packageTableModel.put(info.getName(), packageSelTableModel);

                // 加载同义词
                List synonymInfos =  pageController.fetchSynonymInfo(info);
                data = ConvertUtil.convertToSynonyms(synonymInfos, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<String, SynonymTableModel>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                synonymTableModel.addTableModelListener(new TableModelListener(){
                    public void tableChanged(TableModelEvent arg0) {
                        synonymTableModel.tableChanged(arg0);
                    }
                });

                // 物化视图
                List mviews = pageController.fetchMaterializedViews(info);
                data = ConvertUtil.convertToMViews(mviews, info.getMaterViewsInfo(), viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(this.mainFrame, data , viewColumnNames);
                mviewTableModel.setViewInfos(mviews);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<String, MaterViewSelTableModel>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // 加载类型脚本
                List types = pageController.fetchTypes(info);
                data = ConvertUtil.convertToTypes(types, info.getTypeInfos(), typeColumnNames.length);
                typeSelTableModel = new TypeSelTableModel(mainFrame, data,  typeColumnNames);
                typeSelTableModel.setTypeInfos(types);
                typeSelTableModel.setSelected(true);
                typeSelModel = new HashMap<String, TypeSelTableModel>();
                typeSelModel.put(info.getName(), typeSelTableModel);

            }
            else if (srcDBType.equals("Oracle"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                List tableSpaceCorres = convertionData.getTableSpaces();
                Object[][] data = ConvertUtil.convertToTablespaces(srcTableSpaces, tableSpaceCorres, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(this.mainFrame, data,  tablespaceColumnNames);
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<String, TablespaceSelTableModel>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);

                List synonymInfos =  pageController.fetchSynonymInfo(info);
                data = ConvertUtil.convertToSynonyms(synonymInfos, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<String, SynonymTableModel>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                synonymTableModel.addTableModelListener(new TableModelListener(){
                    public void tableChanged(TableModelEvent arg0) {
                        synonymTableModel.tableChanged(arg0);
                    }
                });

                // 物化视图
                List mviews = pageController.fetchMaterializedViews(info);
                data = ConvertUtil.convertToMViews(mviews, info.getMaterViewsInfo(), viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(this.mainFrame, data ,  viewColumnNames);
                mviewTableModel.setViewInfos(mviews);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<String, MaterViewSelTableModel>();
                selMViewModel.put(info.getName(), mviewTableModel);

                if (isOracleToSql())
                {
                    // 加载存储过程
                    List procedures = pageController.fetchProcedures(info);
                    data = ConvertUtil.convertToProcedures(procedures, info.getProcedures(), procedureColumnNames.length);
                    procedureTableModel = new ProcedureSelTableModel(this.mainFrame, data , procedureColumnNames);
                    procedureTableModel.setProcedures(procedures);
                    procedureTableModel.setSelected(true);
                    selProcedureModel = new HashMap<String, ProcedureSelTableModel>();
                    selProcedureModel.put(info.getName(), procedureTableModel);

                    // 加载包
                    List packages = pageController.fetchPackages(info);
                    // Packages are paired with the ConvertionData's package list instead of the
                    // schema's own list, which the other kinds use.
                    data = ConvertUtil.convertToPackages(packages, convertionData.getPackages(), packageColumnNames.length);
                    packageSelTableModel = new PackageSelTableModel(this.mainFrame, data, packageColumnNames);
                    packageSelTableModel.setPackageInfos(packages);
                    packageSelTableModel.setSelected(true);
                    packageTableModel = new HashMap<String, PackageSelTableModel>();
                    packageTableModel.put(info.getName(), packageSelTableModel);

                    // 加载触发器
                    List triggers = pageController.fetchTriggers(info);
                    // Rows come from the triggers already held in info, while the model keeps the
                    // freshly fetched list as its trigger objects.
                    data = ConvertUtil.convertToTriggerData(info.getTriggers());
                    triggerTableModel = new TriggerSelTableModel(mainFrame, data, triggerColumnNames);
                    triggerTableModel.setTriggers(triggers);
                    triggerTableModel.setSelected(true);
                    selTriggerModel = new HashMap<String, TriggerSelTableModel>();
                    selTriggerModel.put(info.getName(), triggerTableModel);

                    // 加载函数
                    List functions = pageController.fetchFunctionInfo(info);
                    data = ConvertUtil.convertToFunctions(functions, info.getFunctionInfos(), functionColumnNames.length);
                    functionSelTableModel = new FunctionSelTableModel(mainFrame, data , functionColumnNames);
                    functionSelTableModel.setFunctions(functions);
                    functionSelTableModel.setSelected(true);
                    functionSelModel = new HashMap<String, FunctionSelTableModel>();
                    functionSelModel.put(info.getName(), functionSelTableModel);

                    // 加载类型
                    List types =  pageController.fetchTypes(info);
                    data = ConvertUtil.convertToTypes(types, info.getTypeInfos(), typeColumnNames.length);
                    typeSelTableModel = new TypeSelTableModel(mainFrame, data, typeColumnNames);
                    typeSelTableModel.setTypeInfos(types);
                    typeSelTableModel.setSelected(true);
                    typeSelModel = new HashMap<String, TypeSelTableModel>();
                    typeSelModel.put(info.getName(), typeSelTableModel);
                }
            }
            else if (srcDBType.equals("Kingbase") ||
                    srcDBType.equals("KingbaseESV8"))
            {
                List synonymInfos =  pageController.fetchSynonymInfo(info);
                Object[][] data = ConvertUtil.convertToSynonyms(synonymInfos, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<String, SynonymTableModel>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                synonymTableModel.addTableModelListener(new TableModelListener(){
                    public void tableChanged(TableModelEvent arg0){
                        synonymTableModel.tableChanged(arg0);
                    }
                });
            }
            else if (srcDBType.equals("DM V7"))
            {
                // synonym
                List synonymInfos =  pageController.fetchSynonymInfo(info);
                Object[][] data = ConvertUtil.convertToSynonyms(synonymInfos, synonymColumnNames.length);
                synonymTableModel = new SynonymTableModel(mainFrame, data, synonymColumnNames);
                synonymTableModel.setSynonyms(synonymInfos);
                synonymTableModel.setSelected(true);
                selSynonymModel = new HashMap<String, SynonymTableModel>();
                selSynonymModel.put(info.getName(), synonymTableModel);

                synonymTableModel.addTableModelListener(new TableModelListener(){
                    public void tableChanged(TableModelEvent arg0){
                        synonymTableModel.tableChanged(arg0);
                    }
                });

                // 物化视图
                List mviews = pageController.fetchMaterializedViews(info);
                data = ConvertUtil.convertToMViews(mviews, info.getMaterViewsInfo(), viewColumnNames.length);

                mviewTableModel = new MaterViewSelTableModel(this.mainFrame, data , viewColumnNames);
                mviewTableModel.setViewInfos(mviews);
                mviewTableModel.setSelected(true);

                selMViewModel = new HashMap<String, MaterViewSelTableModel>();
                selMViewModel.put(info.getName(), mviewTableModel);
            }

            // This is a separate if, not part of the else-if chain. A PostgreSQL source gets a
            // tablespace model, and it is put into selTablespaceTableModel.
            if (srcDBType.equals("PostgreSQL"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                Object[][] data = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(this.mainFrame, data, tablespaceColumnNames);
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                tablespaceTableModel.setSelected(true);
                selTablespaceTableModel = new HashMap<String, TablespaceSelTableModel>();
                selTablespaceTableModel.put(info.getName(), tablespaceTableModel);
            }

            // 加载序列
            if (!srcDBType.equals("SQL Server"))
            {
                List sequences =  pageController.fetchSequence(info);
                Object[][] data = ConvertUtil.convertToSequences(sequences, info.getSequences(), sequenceColumnNames.length);
                sequenceSelTableModel = new SequenceSelTableModel(this.mainFrame, data, sequenceColumnNames);
                sequenceSelTableModel.setSequences(sequences);
                sequenceSelTableModel.setSelected(true);
                selSequenceModel = new HashMap<String, SequenceSelTableModel>();
                selSequenceModel.put(info.getName(), sequenceSelTableModel);
            }

            // 加载表
            List tables = pageController.fetchTables(info);
            Object[][] data;
            // A resuming project converts tables with the breakpoint lists and the full schema
            // list; otherwise the fetched tables are paired with the schema's saved tables.
            if(pageController.getProject().isUseBreakPoint()){
                // 断点迁移 
                data = ConvertUtil.convertToTables(tables, info, currentList, nextInfo, failureList, tableColumnNames.length, schemaInfos);
            }else{
                // 非断点迁移  
                data = ConvertUtil.convertToTables(tables, info.getTableInfos(), info, tableColumnNames.length);
            }
            tableTableModel = new TableSelTableModel(this.mainFrame,  data, tableColumnNames);
            // Tables created from imported queries are appended to the model's info list after the
            // rows were converted from the fetched list, so they appear in getTableInfos.
            if(info.getSqlTableInfos() != null && info.getSqlTableInfos().size()>0){
                tables.addAll(info.getSqlTableInfos());
            }
            tableTableModel.setTableInfos(tables);
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<String, TableSelTableModel>();
            selTableModel.put(info.getName(), tableTableModel);


            if (!srcDBType.equals("General JDBC") )
            {
                // 加载视图
                List views = pageController.fetchViews(info);


                data = ConvertUtil.convertToViews(views, info.getViewInfos(), viewColumnNames.length);
                viewTableModel = new ViewSelTableModel(this.mainFrame, data , viewColumnNames);
                viewTableModel.setViewInfos(views);
                viewTableModel.setSelected(true);
                selViewModel = new HashMap<String, ViewSelTableModel>();
                selViewModel.put(info.getName(), viewTableModel);
            }
        }

        tableTableModel.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent arg0) {
                tableContentsChanged(arg0);
            }
        });
    }


    /** 初始化指定模式的表模型，已有缓存时直接复用
     * @param info 模式信息
     */
    private void initTableModelData(SchemaInfo info){

        // A cached model for the schema is reused as it is. Otherwise the schema's tables are
        // fetched, converted with the log setting, wrapped and cached. setSelected(true) runs on
        // both paths, after the calling loader cleared the flag on the model previously shown.
        if (selTableModel.get(info.getName()) != null)
        {
            tableTableModel = selTableModel.get(info.getName());
        }
        else
        {
            List tables = pageController.fetchTables(info);
            Object[][] data;

            {
                data = ConvertUtil.convertToTables(tables, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            }

            tableTableModel = new TableSelTableModel(this.mainFrame,  data, tableColumnNames);

            tableTableModel.setTableInfos(tables);

            selTableModel.put(info.getName(), tableTableModel);
        }
        tableTableModel.setSelected(true);
    }


	/** 视图 */
	private void initViewModelData(SchemaInfo schema) {
		// Same cache-or-build pattern as the table loader, with two differences. The chosen model
		// is bound to viewTable through setTable, and a new model uses the one-list conversion, so
		// no saved view list is paired with it.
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
		// Materialized-view counterpart of initViewModelData, binding the model to mviewTable; new
		// models reuse the view headers.
		if (selMViewModel.get(schema.getName()) != null) {
			mviewTableModel = selMViewModel.get(schema.getName());
			mviewTableModel.setTable(mviewTable);
		} else {
			List mviews = pageController.fetchMaterializedViews(schema);// 从数据库中查询物化视图
			Object[][] data = ConvertUtil.convertToMaterViews(mviews, viewColumnNames.length);
			mviewTableModel = new MaterViewSelTableModel(mainFrame, data, viewColumnNames);
			mviewTableModel.setTable(mviewTable);
			mviewTableModel.setViewInfos(mviews);
			selMViewModel.put(schema.getName(), mviewTableModel);
		}
		mviewTableModel.setSelected(true);
	}

	private void initTablespaceModelData() {
		// The cache key is the schema combo's text, but fetchTableSpaces takes no schema. Visiting
		// the tablespace card under two schemas therefore builds two models over the same list.
		// Example: opening the card under schemas A and B gives two map entries with the same
		// tablespace rows.
		if (selTablespaceTableModel.get(srcSchemasBox.getSelectedItem().toString()) != null) {
			tablespaceTableModel = selTablespaceTableModel.get(srcSchemasBox.getSelectedItem().toString());
			tablespaceTableModel.setTable(tablespaceTable);
		} else {
			List tablespaces = null;
			try {
				// On SQLException the error is shown and no model is built or cached.
				tablespaces = pageController.fetchTableSpaces();
			} catch (SQLException e) {
				e.printStackTrace();
				DefaultInfoDialog.showErrorDialog(mainFrame, e.getMessage());
				tablespaceTableModel.setSelected(true);
				return;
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
		// Package loader that follows the same cache-or-build steps and binds the chosen model to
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
		// Procedure loader. A schema seen for the first time triggers one fetch; later visits
		// reuse the cached model without fetching again.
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
		// Sequence loader with the same pattern, binding the model to sequenceTable.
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
		// Synonym loader. Models made here do not get the self-forwarding listener that the
		// start-up synonym models receive.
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
		// The test is inverted compared with the other loaders but has the same effect. A new
		// model is constructed from converted trigger rows, and setDataVector is then called with
		// a second conversion of the same list.
		if (selTriggerModel.get(schema.getName()) == null) {
			List triggers = pageController.fetchTriggers(schema);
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
		// Function loader that binds the chosen model to functionTable.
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
		// Type loader that binds the chosen model to typeTable.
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
	 * Empty hook, called for each change of the table model built at start-up; a subclass can
	 * override it to react to edits.
	 */
	protected void tableContentsChanged(TableModelEvent e) {

	}
	/**
	 * Lays out the page with the content panel in the center and the inherited bottomButtonPanel
	 * at the south. The shared file chooser is created here, so it exists before any button that
	 * uses it can be clicked.
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());

		createContentPanel();

		createBottomButtonPanel();
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_DataObjSel");
	}
	
	/**
	 * Each create method assigns the panel field that the following add call reads, so all three
	 * must run before the panels are added.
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

	/**
	 * Lays out one row (gridy 2) of the title panel in columns 0 to 5: schema label and combo,
	 * object-kind label and combo, search field and search button. The combos get 30-pixel right
	 * insets as gaps, and weightx 1.0 on the last cell gives all spare width to the button's cell.
	 */
	private void createTitlePanel() {
		titlePanel = new JPanel();
		titlePanel.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		JLabel srcSchemaLabel = new JLabel(UniverLanguage.getString("ui.DataObjectSelPage.label.srcSchema"));
		cons.gridx = 0;
		cons.gridy = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 0, 5, 0);
		titlePanel.add(srcSchemaLabel, cons);

		// The override installs SynonymComboBoxUI as both UI delegate and cell renderer. JComboBox
		// calls updateUI from its constructor and on look-and-feel changes, so the custom look is
		// in place from the start and is reapplied after a theme switch.
		srcSchemasBox = new JComboBox() {
			public void updateUI() {
				SynonymComboBoxUI comboBoxUI = new SynonymComboBoxUI();
				setUI(comboBoxUI);
				setRenderer(comboBoxUI);
			}

		};
		srcSchemasBox.setName("srcSchemasBox_step5");
		srcSchemasBox.setBorder(BorderFactory.createEtchedBorder());
		List srcSchemas = pageController.getSchemaInfos();
		// Schema names are added before the item listener is attached. The first addItem on an
		// empty combo selects that item, and with no listener yet this does not start a load.
		for (int i = 0; i < srcSchemas.size(); i++) {
			SchemaInfo schema = (SchemaInfo) srcSchemas.get(i);
			srcSchemasBox.addItem(schema.getName());
		}
		
		srcSchemasBox.setPreferredSize(new Dimension(100, 20));
		srcSchemasBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item; filtering on SELECTED
				// gives one load per change.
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
		// The kinds offered depend on the source type and, in two cases, on the destination or
		// isOracleToSql. Each label list lives in MigrationConstants, and CardLayout.show does
		// nothing for a label with no matching card.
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

		// Added before the item listener exists, so filling the combo starts no load.
		for (int i = 0; i < items.length; i++) {
			objectTypeBox.addItem(items[i]);
		}
		
		objectTypeBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The selected label is the card name, so show switches the visible table.
					// tableItemName keeps the label, and loadObjectData then refreshes that kind's
					// model for the current schema.
					tableLayout.show(tablePanel, (String) objectTypeBox.getSelectedItem()); // 处理选择状态变化
					tableItemName =  (String) objectTypeBox.getSelectedItem();
					loadObjectData(); // 加载相应对象数据
					// The combo index is shifted to an ObjType ID for sources whose list omits
					// entries. Examples: under the first rule, index 5 becomes 6; under the
					// second, index 3 becomes 4; under the third, 8 becomes 9 and 9 becomes 10.
					// The same shifts appear in both loaders and in fastSelect, and all of them
					// must stay in step.
					int selectedItem = objectTypeBox.getSelectedIndex();
					if (srcDBType.equals("DM V7") && selectedItem >= 3) {
						selectedItem += 1;
					}
					if ((srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8")) && selectedItem == 3) {
						selectedItem += 1;
					}
					if (((srcDBType.equals("ShenTong")|| srcDBType.equals("KSTORE")) && (selectedItem == 8 || selectedItem == 9)) || 
							(srcDBType.equals("File") && destDBType.equals("ShenTong") && (selectedItem == 8 || selectedItem == 9))) {
						selectedItem += 1;
					}
					MigrationConstants.ObjType obj  = MigrationConstants.ObjType.getObjByID(selectedItem);
					// Only the table kind enables the SQL search and query import buttons. Each
					// listed kind refreshes its own table with updateUI, and an ID with no case
					// leaves the buttons as they were.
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
		// Once their listeners are attached, both combos are set to their first entries.
		srcSchemasBox.setSelectedIndex(0);
		objectTypeBox.setSelectedIndex(0);
		cons.gridx = 3;
		cons.insets = new Insets(5, 0, 5, 30);
		titlePanel.add(objectTypeBox, cons);

		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(120, 20));
		// All three callbacks behave alike: non-empty text runs fastSelect with the whole field as
		// the pattern, while clearing the field leaves the current checks untouched.
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				String toSearch = searchField.getText();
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
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 0, 5, 0);
		titlePanel.add(searchButton, cons);

	}

    /**
     * Builds one DataObjectTable per supported kind, each wrapped in a JScrollPane and added to
     * tablePanel as a card named by the kind's label. The source and destination tests here must
     * agree with the initialisers, because each table is constructed around the model field they
     * fill. Columns are created explicitly, mostly starting from index 1. Each column ID picks a
     * renderer and editor, and IDs with no rule yield a null column that is skipped.
     */
    private void createTablePanel() {
        // 表组件
        tablePanel = new JPanel(tableLayout);
        tableTable = new DataObjectTable(tableTableModel);
        BaseTableCellRenderer tableRenderer = new BaseTableCellRenderer(tableTable);
        CheckHeaderCellRenderer tableHeaderRenderer = new CheckHeaderCellRenderer(tableTable);
        ComboBoxCellEditor operatorEditor = new ComboBoxCellEditor(MigrationConstants.OBJECT_OPERATOR_TYPES);
        // The tablespace choices for the table list combine the destination and source tablespace
        // lists through ConvertUtil.
        ComboBoxCellEditor tablespaceEditor = new ComboBoxCellEditor(ConvertUtil.convertToTableSpaces(pageController.getDestTableSpaces(), pageController.getSrcTableSpaces()));
        NumberRenderer numberRenderer = new NumberRenderer(tableTable);
        ComboBoxCellEditor yesNoEditor = new ComboBoxCellEditor(MigrationConstants.YES_NO_OPTION);
        NumberEditor numberEditor = new NumberEditor();
        CheckCellRenderer checkRenderer = new CheckCellRenderer();
        CheckCellEditor checkEditor = new CheckCellEditor();
        tableTable.getTableHeader().setDefaultRenderer(tableHeaderRenderer);
        // The renderers and editors created above are shared by all columns with the same role,
        // and checkRenderer and checkEditor are reused by every table built below.
        for (int i = 1; i < tableTableModel.getColumnCount(); i++) {
            TableColumn column = null;
            // The check column is 50 pixels wide and uses the check-box renderer and editor; the
            // name columns and the where column use the base renderer with no explicit editor.
            if(i == MigrationConstants.ColumnType.check.getId()) {
                column = new TableColumn(i, 50 , checkRenderer, checkEditor);
            } else if(i == MigrationConstants.ColumnType.srcName.getId() || i== MigrationConstants.ColumnType.targetName.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
            } else if(i == MigrationConstants.TableColumnType.optType.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
                column.setCellEditor(new DefaultCellEditor(operatorEditor));
            } else if(i == MigrationConstants.TableColumnType.tablespace.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
                column.setCellEditor(new DefaultCellEditor(tablespaceEditor));
            } else if(i == MigrationConstants.TableColumnType.initsize.getId() ||
                    i == MigrationConstants.TableColumnType.nextsize.getId() ||
                    i == MigrationConstants.TableColumnType.maxsize.getId() ||
                    i == MigrationConstants.TableColumnType.pctfree.getId() ||
                    i == MigrationConstants.TableColumnType.pctuse.getId()) {
                column = new TableColumn(i, 80 , numberRenderer, numberEditor);
            } else if(i == MigrationConstants.TableColumnType.tlogging.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
                column.setCellEditor(new DefaultCellEditor(yesNoEditor));
            } else if(i == MigrationConstants.TableColumnType.where.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
            }

            if(column != null) {
                tableTable.addColumn(column);
            }
        }

        // The table list's mouse adapter receives SELECT_TABLE, while every other table's adapter
        // receives SELECT_OTHERS, so the shared adapter class gets a different mode for tables.
        tableTable.addMouseListener( new DataObjectSelTableMouseAdapter(mainFrame, this, tableTable, MigrationConstants.SELECT_TABLE));
        JScrollPane tableScrollPane = new JScrollPane(tableTable);
        // The card name and the component name are both the first SHENTONG_MIRATION_TYPE label,
        // the same value tableItemName starts with.
        tablePanel.add(tableScrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString());
        tableTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString());

        // The view table is built for every source type; its definition column is 350 pixels wide
        // and its other visible columns 50.
        viewTable = new DataObjectTable(viewTableModel);
        BaseTableCellRenderer viewRenderer = new BaseTableCellRenderer(viewTable);
        CheckHeaderCellRenderer viewHeaderRenderer = new CheckHeaderCellRenderer(viewTable);
        viewTable.getTableHeader().setDefaultRenderer(viewHeaderRenderer);
        for (int i = 1; i < viewTableModel.getColumnCount(); i++) {
            TableColumn column = null;
            if(i == MigrationConstants.ColumnType.check.getId()) {
                column = new TableColumn(i, 50 , checkRenderer, checkEditor);
            } else if(i == MigrationConstants.ColumnType.definition.getId()) {
                column = new TableColumn(i, 350 , viewRenderer, null);
            } else {
                column = new TableColumn(i, 50 , viewRenderer, null);
            }

            if(column != null) {
                viewTable.addColumn(column);
            }
        }

        viewTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, viewTable, MigrationConstants.SELECT_OTHERS));

        JScrollPane viewScrollPane = new JScrollPane(viewTable);
        tablePanel.add(viewScrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[1].toString());
        viewTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[1].toString());

        // The tablespace table is built for the same source types, and the same file-destination
        // pair, for which a tablespace model is built at start-up.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || srcDBType.equals("Oracle") || (srcDBType.equals("File") && destDBType.equals("ShenTong")) || srcDBType.equals("PostgreSQL")) {
            tablespaceTable = new DataObjectTable(tablespaceTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(tablespaceTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(tablespaceTable);
            NumberRenderer tablespaceNumberRenderer = new NumberRenderer(tablespaceTable);
            tablespaceTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < tablespaceTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.srcName.getId() || i == MigrationConstants.ColumnType.targetName.getId() || i == MigrationConstants.TableSpaceColumnType.datafile.getId()) {
                    column = new TableColumn(i, 80, baseRenderer, null);
                } else if(i == MigrationConstants.TableSpaceColumnType.tslogging.getId()) {
                    column = new TableColumn(i, 80 , baseRenderer, null);
                    column.setCellEditor(new DefaultCellEditor(yesNoEditor));
                } else {
                    column = new TableColumn(i, 80, tablespaceNumberRenderer, numberEditor);
                }

                if (column != null) {
                    tablespaceTable.addColumn(column);
                }
            }

            tablespaceTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, tablespaceTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(tablespaceTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[3].toString());
            tablespaceTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[3].toString());
        }

        // The procedure and type tables share one condition. The type loop starts at column 0 but
        // adds only the check, definition and name columns, and its name columns reuse the header
        // renderer instance.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || (srcDBType.equals("Oracle") && isOracleToSql()) || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            procedureTable = new DataObjectTable(procedureTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(procedureTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(procedureTable);
            procedureTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < procedureTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, baseRenderer, null);
                }

                if (column != null) {
                    procedureTable.addColumn(column);
                }
            }

            procedureTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, procedureTable, MigrationConstants.SELECT_OTHERS));

            JScrollPane scrollPane = new JScrollPane(procedureTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[6].toString());
            procedureTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[6].toString());

            typeTable = new DataObjectTable(typeSelTableModel);
            BaseTableCellRenderer typeBaseRenderer = new BaseTableCellRenderer(typeTable);
            CheckHeaderCellRenderer typeHeaderRenderer = new CheckHeaderCellRenderer(typeTable);
            typeTable.getTableHeader().setDefaultRenderer(typeHeaderRenderer);
            for (int i = 0; i < typeSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, typeBaseRenderer, null);
                } else if(i==MigrationConstants.ColumnType.srcName.getId() || i==MigrationConstants.ColumnType.targetName.getId()){
                    column = new TableColumn(i, 50, typeHeaderRenderer, null);
                }

                if (column != null) {
                    typeTable.addColumn(column);
                }
            }

            typeTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, typeTable, MigrationConstants.SELECT_OTHERS));

            JScrollPane typeScrollPane = new JScrollPane(typeTable);
            tablePanel.add(typeScrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[9].toString());
            typeTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[9].toString());
        }

        // The package table is built under the same condition as the procedure table.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || (srcDBType.equals("Oracle") && isOracleToSql()) || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            packageTable = new DataObjectTable(packageSelTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(packageTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(packageTable);
            packageTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < packageSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, baseRenderer, null);
                }

                if (column != null) {
                    packageTable.addColumn(column);
                }
            }
            packageTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, packageTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(packageTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[7].toString());
            packageTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[7].toString());
        }

        // The sequence table is built only for the listed source types, although a sequence model
        // is built for every database source type except one.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") ||
                srcDBType.equals("Oracle") || srcDBType.equals("IBM DB2") || srcDBType.equals("Kingbase")
                || srcDBType.equals("KingbaseESV8") || srcDBType.equals("DM V7") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))|| srcDBType.equals("PostgreSQL")
        ) {
            sequenceTable = new DataObjectTable(sequenceSelTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(sequenceTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(sequenceTable);
            sequenceTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < sequenceSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, baseRenderer, null);
                }

                if (column != null) {
                    sequenceTable.addColumn(column);
                }
            }

            sequenceTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, sequenceTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(sequenceTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[2].toString());
            sequenceTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[2].toString());
        }


        // The synonym table is built for the same set of sources whose initialiser branches build
        // synonym models.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || srcDBType.equals("Oracle") || srcDBType.equals("DM V7") || srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            synonymTable = new DataObjectTable(synonymTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(synonymTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(synonymTable);
            synonymTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < synonymTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, baseRenderer, null);
                }

                if (column != null) {
                    synonymTable.addColumn(column);
                }
            }

            synonymTable.addMouseListener( new DataObjectSelTableMouseAdapter(mainFrame, this, synonymTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(synonymTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[4].toString());
            synonymTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[4].toString());
        }

        // Materialized-view table. Its non-definition columns use the header renderer instance
        // rather than the base renderer, as in the trigger and function tables.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || srcDBType.equals("Oracle") || srcDBType.equals("DM V7") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            mviewTable = new DataObjectTable(mviewTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(mviewTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(mviewTable);
            mviewTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < mviewTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, headerRenderer, null);
                }

                if (column != null) {
                    mviewTable.addColumn(column);
                }
            }

            mviewTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, mviewTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(mviewTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[5].toString());
            mviewTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[5].toString());
        }

        // The trigger table and the second function table are registered under ORACLE_SQL_TYPE
        // labels 8 and 9 rather than SHENTONG_MIRATION_TYPE labels, matching the combo list used
        // when isOracleToSql holds.
        if((srcDBType.equals("Oracle") && isOracleToSql())) {
            triggerTable = new DataObjectTable(triggerTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(triggerTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(triggerTable);
            triggerTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < triggerTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, headerRenderer, null);
                }

                if (column != null) {
                    triggerTable.addColumn(column);
                }
            }

            triggerTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, triggerTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(triggerTable);
            tablePanel.add(scrollPane, MigrationConstants.ORACLE_SQL_TYPE[8].toString());
            triggerTable.setName(MigrationConstants.ORACLE_SQL_TYPE[8].toString());

        }
        // The two function blocks have disjoint conditions, so functionTable is built at most
        // once, under a label from whichever list objectTypeBox shows.
        if(srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            functionTable = new DataObjectTable(functionSelTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(functionTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(functionTable);
            functionTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < functionSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, headerRenderer, null);
                }

                if (column != null) {
                    functionTable.addColumn(column);
                }
            }
            functionTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, functionTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(functionTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[8].toString());
            functionTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[8].toString());
        }

        if(srcDBType.equals("Oracle") && isOracleToSql()) {
            functionTable = new DataObjectTable(functionSelTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(functionTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(functionTable);
            functionTable.getTableHeader().setDefaultRenderer(headerRenderer);
            for (int i = 1; i < functionSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer, null);
                } else {
                    column = new TableColumn(i, 50, headerRenderer, null);
                }

                if (column != null) {
                    functionTable.addColumn(column);
                }
            }
            functionTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, functionTable, MigrationConstants.SELECT_OTHERS));
            JScrollPane scrollPane = new JScrollPane(functionTable);
            tablePanel.add(scrollPane, MigrationConstants.ORACLE_SQL_TYPE[9].toString());
            functionTable.setName(MigrationConstants.ORACLE_SQL_TYPE[9].toString());
        }

        tablePanel.setBorder(BorderFactory.createEtchedBorder());
    }


    /**
     * 初始化页面中央button面板
     */
    private void createButtonpanel() {
        // Lays out two rows. Row 0 holds the force-migration check box, the target schema combo,
        // the SQL search button and the quick-select button. Row 2 holds the migration-type label,
        // its combo and the query import button. constraints is reused throughout, so settings
        // such as anchor and fill carry over from cell to cell.
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        forceMigCheckbox = new JCheckBox();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 0, 5, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        forceMigCheckbox.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.forceMig"));
        forceMigCheckbox.addActionListener(this);
        forceMigCheckbox.setName("forceMigCheck_step5");
        buttonPanel.add(forceMigCheckbox, constraints);

        forceMigSchemaBox = new JComboBox() {

            @Override
            public void updateUI() {
                SynonymComboBoxUI synonymComboBoxUI = new SynonymComboBoxUI();
                this.setUI(synonymComboBoxUI);
                this.setRenderer(synonymComboBoxUI);
            }
        };
        forceMigSchemaBox.setBorder(BorderFactory.createEtchedBorder());
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 0, 5, 30);

        // The list is null when the destination is a file of a type outside the first branch in
        // fetchSchemaInfos; in that case the combo stays empty.
        List dbSchemas = pageController.getDestSchemaInfos();

        // 将数据添加到列表中...
        if (null != dbSchemas) {
            for (int i = 0; i < dbSchemas.size(); i++) {
                forceMigSchemaBox.addItem(dbSchemas.get(i));
            }
        }
        forceMigSchemaBox.setPreferredSize(new Dimension(100, 20));
        forceMigSchemaBox.setEnabled(false);
        // For a reopened project with a stored target schema, the shared hasForceMigratedSchema
        // flag is set, the schema is preselected, and the check box and combo are enabled.
        if (!isNew) {
            if (convertionData.getTargetSchema() != null && !"".equals(convertionData.getTargetSchema())) {
                MigrationConstants.hasForceMigratedSchema = true;
                forceMigSchemaBox.setSelectedItem(convertionData.getTargetSchema());
                forceMigCheckbox.setSelected(true);
                forceMigSchemaBox.setEnabled(true);

            }
        }
        // Either end being a file disables the check box after any saved state was restored, so
        // the user can no longer change its state.
        if ("File".equals(destDBType)) {
            forceMigCheckbox.setEnabled(false);
        }
        if ("File".equals(srcDBType)) {
            forceMigCheckbox.setEnabled(false);
        }
        forceMigSchemaBox.setName("forceMigSchema_step5");
        buttonPanel.add(forceMigSchemaBox, constraints);

        sqlSearchMigButton = new JButton();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 0, 5, 30);
        sqlSearchMigButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.sqlSearchMig"));
        sqlSearchMigButton.setName("sqlSearch");
        sqlSearchMigButton.setPreferredSize(new Dimension(100, 20));
        sqlSearchMigButton.addActionListener(this);
        buttonPanel.add(sqlSearchMigButton, constraints);

        fastSelObjButton = new JButton();
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 0, 5, 50);
        fastSelObjButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.fastSelObj"));
        fastSelObjButton.addActionListener(this);
        fastSelObjButton.setPreferredSize(new Dimension(100, 20));
        buttonPanel.add(fastSelObjButton, constraints);

        JLabel migTypeLabel = new JLabel(UniverLanguage.getString("ui.DataObjectSelPage.label.migrationType"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 0, 5, 0);
        buttonPanel.add(migTypeLabel, constraints);

        migTypeBox = new JComboBox();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        migTypeBox.setPreferredSize(new Dimension(120, 20));
        for (int i = 0; i < MigrationConstants.OBJECT_MIGRATION_TYPE.length; i++) {
            migTypeBox.addItem(MigrationConstants.OBJECT_MIGRATION_TYPE[i]);
        }
        // A reopened database project restores the stored migration type, whose value() is used
        // directly as the combo index; file sources keep the first entry.
        if (!isNew && !srcDBType.equals("File")) {
            migTypeBox.setSelectedIndex(convertionData.getMigType().value());
        }
        buttonPanel.add(migTypeBox, constraints);

        importQuerysButton = new JButton();
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.insets = new Insets(5, 0, 5, 30);
        importQuerysButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.importQuerysButton"));
        importQuerysButton.setPreferredSize(new Dimension(130, 20));
        importQuerysButton.addActionListener(this);
        // Shows a help pop-up while the pointer is over the import button and closes it on exit;
        // mouseExited uses the pop-up created by the matching mouseEntered.
        importQuerysButton.addMouseListener(new MouseAdapter() {

            HelpPopUtil helpPopUtil = null;
            @Override
            public void mouseEntered(MouseEvent evt) {
                helpPopUtil = new HelpPopUtil(400, 125, UniverLanguage.getString("ui.main.TipWindow.importQuerysHelp"), 2, importQuerysButton, evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                helpPopUtil.helpWindowClose(2);
            }
        });

        buttonPanel.add(importQuerysButton, constraints);

    }

    /**
     * Delegates to the inherited initDirectFinishButtonPanel; initUI adds bottomButtonPanel right
     * after this call.
     */
    private void createBottomButtonPanel() {
        initDirectFinishButtonPanel();
    }

    /**
     * <打开批量选择文件并批量选择表>
     */
    public void doBatchSelectButtonActionPerformed(ActionEvent evt) {
        List<String> objNames = new ArrayList<String>();
        List<String> tableNames = new ArrayList<String>();
        List<String> viewNames = new ArrayList<String>();
        List<String> tabSpNames = new ArrayList<String>();
        List<String> procNames = new ArrayList<String>();

        File file = fileChooser.getSelectedFile().getAbsoluteFile();

        if (file != null && file.exists()) {
            try {
                // Kind keys are compared case-insensitively, and any exception from parsing or
                // processing ends the whole batch and shows its message.
                Map<String, Map<String, String>> fileMap = PatternSearch.analyzeSelectFileByVTD(file);
                Set<String> fileMapSet = fileMap.keySet();
                String selectedSchema = null;
                for (String objType : fileMapSet) {
                    Map<String, String> objInfoMap = fileMap.get(objType);
                    if ("table".equalsIgnoreCase(objType)) {
                        tableNames = processTableSelect(objInfoMap);
                    } else if ("view".equalsIgnoreCase(objType)) {
                        viewNames = processViewSelect(objInfoMap);
                    } else if (srcDBType.equals("KSTORE") || srcDBType.equals("ShenTong") || srcDBType.equals("Oracle")) {
                        if ("tablespace".equalsIgnoreCase(objType)) {
                            objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"));
                            tabSpNames = processTabSpaceSelect(objInfoMap);
                        } else if ("procedure".equalsIgnoreCase(objType) && !srcDBType.equals("Oracle")) {
                            objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.procedure"));
                            procNames = processProcedureSelect(objInfoMap);
                        }
                    }

                }

                objNames.addAll(tableNames);
                objNames.addAll(viewNames);
                objNames.addAll(tabSpNames);
                objNames.addAll(procNames);

                // For missing names A and B this builds the message, a newline, then "A, B": each
                // name gets a trailing ", " and the last one is cut off.
                if (objNames != null && objNames.size() > 0) {
                    StringBuffer objNamesTmp = new StringBuffer(UniverLanguage.getString("ui.DataObjectSelPage.message.notexists") + "\n");
                    for (String objName : objNames) {
                        objNamesTmp.append(objName).append(", ");
                    }
                    if (objNamesTmp.toString().endsWith(", ")) {//去掉列表末尾多余的分隔符
                        objNamesTmp.replace(0, objNamesTmp.length(), objNamesTmp.toString().substring(0, objNamesTmp.length() - 2));
                    }
                    JOptionPane.showMessageDialog(DataObjectSelPage.this, objNamesTmp.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception exp) {
                DefaultInfoDialog.showErrorDialog(mainFrame, exp.getMessage());
            }
        }
    }

    /**
     * <处理满足条件的表空间选择>
     */
    private List<String> processTabSpaceSelect(Map<String, String> objInfoMap) {
        // Tablespaces are not per schema, so names are matched once against the tablespace model
        // without switching schemas. A name matched once goes into selectNames and is never
        // reported; an unmatched name is reported once.
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        boolean isSelect = false;
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        DataObjectSelTableModel dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) tablespaceTable).getRealModel();
        // Clearing first leaves only the rows matched from this file selected.
        tablespaceTable.getSelectionModel().clearSelection();
        for (String objName : objInfoSet) {
            isSelect = false;
            // Each match also has its destination name set from the map value before its rows are
            // added to the selection.
            rows = dataObjectSelTableModel.getSelectedRows(objName, tableTable.getModel());
            if (rows.length > 0) {
                isSelect = true;
                dataObjectSelTableModel.updateDestName(rows, objInfoMap.get(objName), tableTable.getModel());
                for (int i = 0; i < rows.length; i++) {
                    tablespaceTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                }

                if (!selectNames.contains(objName)) {
                    selectNames.add(objName);
                }
            }
            if (!isSelect && !objNames.contains(objName) && !selectNames.contains(objName)) {
                objNames.add(objName);
            }
        }
        return objNames;
    }

    /**
     * <处理满足条件的存储过程选择>
     */
    private List<String> processProcedureSelect(Map<String, String> objInfoMap) {
        // Same scheme as table selection, applied to procedures in every source schema. The schema
        // combo is stepped through each index and names are matched in that schema. Matched rows
        // get their destination name and are selected, and names matched in no schema are
        // returned.
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.procedure"));
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        String schemaStr = null;
        DataObjectSelTableModel dataObjectSelTableModel = null;
        List<String> tmpList = null;
        boolean isSelect = false;
        procedureTable.getSelectionModel().clearSelection();//先处理表格的清空$主要是处理操作表格的时候选中的数据全部清空
        // An empty map skips the schema loop, so the selection stays cleared and nothing is
        // reported.
        if (objInfoSet.size() != 0) {//如果存储过程无选中数据时，不选择了处理过程表格中是否有选择的数据
            for (int k = 0; k < srcSchemasBox.getItemCount(); k++) {
                isSelect = false;
                // When the index differs from the current one, the combo's item listener starts
                // loadObjectData for that schema.
                srcSchemasBox.setSelectedIndex(k);
                schemaStr = (String) srcSchemasBox.getSelectedItem();
                for (String objName : objInfoSet) {
                    String tmpObjName = objName;
                    // A schema-qualified name is matched without its prefix in its own schema:
                    // "S1.P1" is looked up as "P1" while S1 is selected, and as "S1.P1" under
                    // other schemas.
                    if (tmpObjName.contains(schemaStr + ".")) {
                        tmpObjName = objName.replace(schemaStr + ".", "");
                    }
                    isSelect = false;
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) procedureTable).getRealModel();
                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
                        // A name reported missing under an earlier schema is taken off the list
                        // once it matches in a later one.
                        if (objNames.contains(objName)) {
                            objNames.remove(objName);
                        }
                        dataObjectSelTableModel.updateDestName(rows, objInfoMap.get(objName), tableTable.getModel());

                        for (int i = 0; i < rows.length; i++) {
                            procedureTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                        }
                        if (!selectNames.contains(objName)) {
                            selectNames.add(objName);
                        }
                    }
                    if (!isSelect && !objNames.contains(objName) && !selectNames.contains(objName)) {
                        objNames.add(objName);
                    }
                }
            }
        }
        return objNames;
    }

    /**
     * <处理满足条件的表选择>
     */
    private List<String> processTableSelect(Map<String, String> objInfoMap) {
        // Table counterpart of processProcedureSelect. It first switches objectTypeBox to the
        // table label, which shows the table card and reloads its model, then walks every schema.
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"));
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        String schemaStr = null;
        DataObjectSelTableModel dataObjectSelTableModel = null;
        List<String> tmpList = null;
        boolean isSelect = false;
        tableTable.getSelectionModel().clearSelection();//先处理表格的清空$主要是处理操作表格的时候选中的数据全部清空
        if (objInfoSet.size() != 0) {
            for (int k = 0; k < srcSchemasBox.getItemCount(); k++) {
                isSelect = false;
                srcSchemasBox.setSelectedIndex(k);
                schemaStr = (String) srcSchemasBox.getSelectedItem();
                for (String objName : objInfoSet) {
                    String tmpObjName = objName;
                    if (tmpObjName.contains(schemaStr + ".")) {
                        tmpObjName = objName.replace(schemaStr + ".", "");
                    }
                    isSelect = false;
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) tableTable).getRealModel();
                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
                        if (objNames.contains(objName)) {
                            objNames.remove(objName);
                        }
                        dataObjectSelTableModel.updateDestName(rows, objInfoMap.get(objName), tableTable.getModel());

                        for (int i = 0; i < rows.length; i++) {
                            tableTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                        }
                        if (!selectNames.contains(objName)) {
                            selectNames.add(objName);
                        }
                    }
                    // isSelect is reset per name, so each name with no match in this schema is
                    // added here unless it was matched in another schema.
                    if (!isSelect && !objNames.contains(objName) && !selectNames.contains(objName)) {
                        objNames.add(objName);
                    }
                }
            }
        }
        return objNames;
    }

    /**
     * <处理满足条件的视图选择>
     */
    private List<String> processViewSelect(Map<String, String> objInfoMap) {
        // View selection adds one step to the table scheme. Each map value carries a destination
        // name and a new view definition, split on the view separator and written into the matched
        // rows together.
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"));
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        String schemaStr = null;
        DataObjectSelTableModel dataObjectSelTableModel = null;
        List<String> tmpList = null;
        boolean isSelect = false;
        viewTable.getSelectionModel().clearSelection();//先处理视图的清空$主要是处理操作表格的时候选中的数据全部清空
        if (objInfoSet.size() != 0) {
            for (int k = 0; k < srcSchemasBox.getItemCount(); k++) {
                isSelect = false;
                srcSchemasBox.setSelectedIndex(k);
                schemaStr = (String) srcSchemasBox.getSelectedItem();
                for (String objName : objInfoSet) {
                    String tmpObjName = objName;
                    if (tmpObjName.contains(schemaStr + ".")) {
                        tmpObjName = objName.replace(schemaStr + ".", "");
                    }
                    isSelect = false;
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) viewTable).getRealModel();

                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
                        if (objNames.contains(objName)) {
                            objNames.remove(objName);
                        }

                        // 值的格式为：目标名称::viewdefine::视图定义
                        String objNameAndView = objInfoMap.get(objName);
                        // Example: the value "NEWV::viewdefine::SELECT * FROM T" yields the name
                        // "NEWV" and the definition "SELECT * FROM T". A value lacking the
                        // separator makes substring throw, and the batch handler's catch shows
                        // that as an error.
                        String srcName = objNameAndView.substring(0, objNameAndView.indexOf("::viewdefine::"));
                        String view_define = objNameAndView.substring(objNameAndView.indexOf("::viewdefine::") + "::viewdefine::".length());

                        dataObjectSelTableModel.updateDestNameAndDefine(rows, srcName, view_define, tableTable.getModel());
                        for (int i = 0; i < rows.length; i++) {
                            viewTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                        }
                        if (!selectNames.contains(objName)) {
                            selectNames.add(objName);
                        }
                    }
                    if (!isSelect && !objNames.contains(objName) && !selectNames.contains(objName)) {
                        objNames.add(objName);
                    }
                }
            }
        }
        return objNames;
    }

    /**
     * 在等待框中加载对象选择页：新建工程或打开已有工程
     */
    public void loadObjectData() {
        // Runs the reload for the current schema and kind inside a LoadingDialog, choosing the
        // new-project or the saved-project loader by isNew.
        progressDialog = new LoadingDialog(mainFrame.mainFrame) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                if (isNew) {
                    loadObjectDataCreateProject();
                } else {
                    loadObjectDataBaseProject();
                }
            }
        };
        progressDialog.start();
    }

    /**
     * 将相应的迁移对象的信息加载到表中
     */
    public void loadObjectDataCreateProject() {
        // Finds the SchemaInfo whose name equals the combo text; if none matches, schema stays
        // null and is passed on unchanged.
        String selectedSchema = srcSchemasBox.getSelectedItem().toString();
        SchemaInfo schema = null;
        List schemas = pageController.getSchemaInfos();
        for (int i = 0; i < schemas.size(); i++) {
            if (((SchemaInfo) schemas.get(i)).getName().equals(selectedSchema)) {
                schema = (SchemaInfo) schemas.get(i);
                break;
            }
        }
        // Aligns the combo index with ObjType IDs as the objectTypeBox listener does; for example,
        // with the third rule's source types, index 9 becomes 10.
        int type = objectTypeBox.getSelectedIndex();
         if (srcDBType.equals("DM V7")&& type >= 3) {
            type += 1;
        }
        // Kingbase sources skip the object type at combo index 3
        if((srcDBType.equals("Kingbase")||srcDBType.equals("KingbaseESV8"))&&type==3){
            type++;
        }
        if (((srcDBType.equals("ShenTong")||srcDBType.equals("KSTORE"))&&(type ==8||type==9)
        ||(srcDBType.equals("File")&&destDBType.equals("ShenTong")&&(type ==8||type==9)))) {
            type += 1;
        }
        // Each branch follows one pattern. It unwraps the model now inside the table with
        // TableModelWrapperUtils and clears its selection flag. It then loads the cached or new
        // model for the schema through the kind's init method, puts that model into the table and
        // installs a fresh CheckHeaderCellRenderer for the table.
        if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Table)) {
            BaseTableModel model = (BaseTableModel) TableModelWrapperUtils.getActualTableModel(tableTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTableModelData(schema);
            this.tableTable.setModel(tableTableModel);
            CheckHeaderCellRenderer tableRenderer = new CheckHeaderCellRenderer(tableTable);
            tableTable.getTableHeader().setDefaultRenderer(tableRenderer);
        } else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.View)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.viewTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initViewModelData(schema);
            this.viewTable.setModel(viewTableModel);
            CheckHeaderCellRenderer viewRenderer = new CheckHeaderCellRenderer(viewTable);
            viewTable.getTableHeader().setDefaultRenderer(viewRenderer);
        }
              else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.TableSpace)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.tablespaceTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTablespaceModelData();
            this.tablespaceTable.setModel(tablespaceTableModel);
            CheckHeaderCellRenderer tablespaceRenderer = new CheckHeaderCellRenderer(tablespaceTable);
            tablespaceTable.getTableHeader().setDefaultRenderer(tablespaceRenderer);
        }
          else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Synonym)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.synonymTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initSynonymModelData(schema);
            this.synonymTable.setModel(synonymTableModel);
            CheckHeaderCellRenderer synonymRenderer = new CheckHeaderCellRenderer(synonymTable);
            synonymTable.getTableHeader().setDefaultRenderer(synonymRenderer);
        }
            else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Procedure)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.procedureTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initProcedureModelData(schema);
            this.procedureTable.setModel(procedureTableModel);
            CheckHeaderCellRenderer procedureRenderer = new CheckHeaderCellRenderer(procedureTable);
            procedureTable.getTableHeader().setDefaultRenderer(procedureRenderer);
        }
            else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Package)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.packageTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initPackageModelData(schema);
            this.packageTable.setModel(packageSelTableModel);
            CheckHeaderCellRenderer packageRenderer = new CheckHeaderCellRenderer(packageTable);
            packageTable.getTableHeader().setDefaultRenderer(packageRenderer);
        }
        else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Sequence)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.sequenceTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initSequenceModelData(schema);
            this.sequenceTable.setModel(sequenceSelTableModel);
            CheckHeaderCellRenderer sequenceRenderer = new CheckHeaderCellRenderer(sequenceTable);
            sequenceTable.getTableHeader().setDefaultRenderer(sequenceRenderer);
        }

         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.MaterializedView)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.mviewTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initMaterViewModelData(schema);
            this.mviewTable.setModel(mviewTableModel);
            CheckHeaderCellRenderer viewRenderer = new CheckHeaderCellRenderer(mviewTable);
            mviewTable.getTableHeader().setDefaultRenderer(viewRenderer);
        }
             else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Trigger)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.triggerTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTriggerModelData(schema);
            this.triggerTable.setModel(triggerTableModel);
            CheckHeaderCellRenderer triggerRenderer = new CheckHeaderCellRenderer(triggerTable);
            triggerTable.getTableHeader().setDefaultRenderer(triggerRenderer);
        }
         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Function)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.functionTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initFunctionModelData(schema);
            this.functionTable.setModel(functionSelTableModel);
            CheckHeaderCellRenderer functionRenderer = new CheckHeaderCellRenderer(functionTable);
            functionTable.getTableHeader().setDefaultRenderer(functionRenderer);
        }
         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Type)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.typeTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTypeModelData(schema);
            this.typeTable.setModel(typeSelTableModel);
            CheckHeaderCellRenderer typeRenderer = new CheckHeaderCellRenderer(typeTable);
            typeTable.getTableHeader().setDefaultRenderer(typeRenderer);
        }

    }

    /**
     * 加载数据库对象
     */
    public void loadObjectDataBaseProject() {
        // Saved-project loader. Besides the live SchemaInfo, it finds the schema of the same name
        // in convertionData, whose lists are paired with fetched objects the first time a kind's
        // model for that schema is built. The kind is chosen by comparing the aligned index with
        // ObjType.value(), and the matching init method then marks the model selected.
        String schemaName = srcSchemasBox.getSelectedItem().toString();
        SchemaInfo schemaInfo = null;
        SchemaInfo convertSchemaInfo = null;
        List schemaInfos = pageController.getSchemaInfos();
        Object[][] os;
        for (int i = 0; i < schemaInfos.size(); i++) {
            if (((SchemaInfo) schemaInfos.get(i)).getName().equals(schemaName)) {
                schemaInfo = (SchemaInfo) schemaInfos.get(i);
                break;
            }
        }
        List convertSchemaInfos = convertionData.getSchemaInfos();
        for (int i = 0; i < convertSchemaInfos.size(); i++) {
            if (((SchemaInfo) convertSchemaInfos.get(i)).getName().equals(schemaName)) {
                convertSchemaInfo = (SchemaInfo) convertSchemaInfos.get(i);
                break;
            }
        }
        // 将下拉框索引映射为对象类型值
        int selectedIndex = objectTypeBox.getSelectedIndex();
        if (srcDBType.equals("DM V7")) {
            if (selectedIndex >= 3) {
                selectedIndex += 1;
            }
        }
        if (srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8")) {
            if (selectedIndex == 3) {
                selectedIndex += 1;
            }
        }
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            if (selectedIndex == 8 || selectedIndex == 9) {
                selectedIndex += 1;
            }
        }
        // The comparison uses ObjType.value(), while the new-project loader uses getIDByObj; both
        // are compared against the same aligned index.
        if (selectedIndex == MigrationConstants.ObjType.Table.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(tableTable.getModel(), BaseTableModel.class))).setSelected(false);
            // A first visit converts the fetched tables, using the breakpoint lists when the
            // project resumes, and appends the imported-query tables to the info list. It then
            // resets the data vector from the same rows as vectors before caching, and
            // initTableModelData later finds this cached model.
            if (null == selTableModel.get(schemaInfo.getName())) {
                List list = pageController.fetchTables(schemaInfo);
                if (pageController.getProject().isUseBreakPoint()) {
                    os = ConvertUtil.convertToTables(list, schemaInfo, currentList, nextInfo, failureList, tableColumnNames.length, schemaInfos);
                } else {
                    os = ConvertUtil.convertToTables(list, convertSchemaInfo.getTableInfos(), schemaInfo, tableColumnNames.length);
                }
                Vector v = ConvertUtil.convertToVector(os);

                tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
                if (schemaInfo.getSqlTableInfos() != null && schemaInfo.getSqlTableInfos().size() > 0) {
                    list.addAll(schemaInfo.getSqlTableInfos());
                }
                tableTableModel.setTableInfos(list); // 设置表信息

                tableTableModel.setDataVector(v, ConvertUtil.convertToVector(tableColumnNames));
                selTableModel.put(schemaInfo.getName(), tableTableModel);
            } else {
                tableTableModel = selTableModel.get(schemaInfo.getName());
                selTableModel.put(schemaInfo.getName(), tableTableModel);
            }

            initTableModelData(schemaInfo);

            tableTable.setModel(tableTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(tableTable);
            tableTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //view
        else if (selectedIndex == MigrationConstants.ObjType.View.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(viewTable.getModel(), BaseTableModel.class))).setSelected(false);
            // A first visit pairs the fetched views with the saved schema's view list, then
            // rebuilds the data vector from the same rows.
            if (null == selViewModel.get(schemaInfo.getName())) {
                List list = pageController.fetchViews(schemaInfo);
                os = ConvertUtil.convertToViews(list, convertSchemaInfo.getViewInfos(), viewColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);

                viewTableModel = new ViewSelTableModel(mainFrame, os, viewColumnNames);
                viewTableModel.setViewInfos(list);
                viewTableModel.setDataVector(v, ConvertUtil.convertToVector(viewColumnNames));
                selViewModel.put(schemaInfo.getName(), viewTableModel);
            } else {
                viewTableModel = selViewModel.get(schemaInfo.getName());
                selViewModel.put(schemaInfo.getName(), viewTableModel);
            }

            initViewModelData(schemaInfo);

            viewTable.setModel(viewTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(viewTable);
            viewTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //表空间
        else if (selectedIndex == MigrationConstants.ObjType.TableSpace.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(tablespaceTable.getModel(), BaseTableModel.class))).setSelected(false);
            // Tablespaces share the new-project loader, so saved tablespace choices are not paired
            // in here.
            initTablespaceModelData();

            tablespaceTable.setModel(tablespaceTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(tablespaceTable);
            tablespaceTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //存储过程
        else if (selectedIndex == MigrationConstants.ObjType.Procedure.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(procedureTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == selProcedureModel.get(schemaInfo.getName())) {
                List list = pageController.fetchProcedures(schemaInfo);
                os = ConvertUtil.convertToProcedures(list, convertSchemaInfo.getProcedures(), procedureColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);

                procedureTableModel = new ProcedureSelTableModel(mainFrame, os, procedureColumnNames);
                procedureTableModel.setProcedures(list);
                procedureTableModel.setDataVector(v, ConvertUtil.convertToVector(procedureColumnNames));
                selProcedureModel.put(schemaInfo.getName(), procedureTableModel);
            } else {
                procedureTableModel = selProcedureModel.get(schemaInfo.getName());
                selProcedureModel.put(schemaInfo.getName(), procedureTableModel);
            }

            initProcedureModelData(schemaInfo);

            procedureTable.setModel(procedureTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(procedureTable);
            procedureTable.getTableHeader().setDefaultRenderer(renderer);

        }
        //包
        else if (selectedIndex == MigrationConstants.ObjType.Package.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(packageTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == packageTableModel.get(schemaInfo.getName())) {
                List list = pageController.fetchPackages(schemaInfo);
                os = ConvertUtil.convertToPackages(list, convertSchemaInfo.getPackages(), packageColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);

                packageSelTableModel = new PackageSelTableModel(mainFrame, os, packageColumnNames);
                packageSelTableModel.setPackageInfos(list);
                packageSelTableModel.setDataVector(v, ConvertUtil.convertToVector(packageColumnNames));
                packageTableModel.put(schemaInfo.getName(), packageSelTableModel);
            } else {
                packageSelTableModel = packageTableModel.get(schemaInfo.getName());
                packageTableModel.put(schemaInfo.getName(), packageSelTableModel);
            }

            initPackageModelData(schemaInfo);

            packageTable.setModel(packageSelTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(packageTable);
            packageTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //sequence
        else if (selectedIndex == MigrationConstants.ObjType.Sequence.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(sequenceTable.getModel(), BaseTableModel.class))).setSelected(false);
            // Sequences skip initSequenceModelData and set the selection and table model directly,
            // so a model built here is not bound to sequenceTable through setTable.
            sequenceSelTableModel = selSequenceModel.get(schemaInfo.getName());
            if (null == sequenceSelTableModel) {
                List list = pageController.fetchSequence(schemaInfo);
                os = ConvertUtil.convertToSequences(list, convertSchemaInfo.getSequences(), sequenceColumnNames.length);

                sequenceSelTableModel = new SequenceSelTableModel(mainFrame, os, sequenceColumnNames);
                sequenceSelTableModel.setSequences(list);
                selSequenceModel.put(schemaInfo.getName(), sequenceSelTableModel);
            }
            sequenceSelTableModel.setSelected(true);
            sequenceTable.setModel(sequenceSelTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(sequenceTable);
            sequenceTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //同义词
        else if (selectedIndex == MigrationConstants.ObjType.Synonym.value()) { // 设置同义词
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(synonymTable.getModel(), BaseTableModel.class))).setSelected(false);
            synonymTableModel = selSynonymModel.get(schemaInfo.getName());
            if (null == synonymTableModel) {
                List list = pageController.fetchSynonymInfo(schemaInfo);
                os = ConvertUtil.convertToSynonyms(list, convertSchemaInfo.getSynonyms(), synonymColumnNames.length);

                synonymTableModel = new SynonymTableModel(mainFrame, os, synonymColumnNames);
                synonymTableModel.setSynonyms(list);
                selSynonymModel.put(schemaInfo.getName(), synonymTableModel);
            } else {
                synonymTableModel = selSynonymModel.get(schemaInfo.getName());
                selSynonymModel.put(schemaInfo.getName(), synonymTableModel);
            }
            synonymTableModel.setSelected(true);
            synonymTable.setModel(synonymTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(synonymTable);
            synonymTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //物化视图
        else if (selectedIndex == MigrationConstants.ObjType.MaterializedView.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(mviewTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == selMViewModel.get(schemaInfo.getName())) {
                // Materialized views and triggers are fetched with the saved convertSchemaInfo,
                // not with the live schemaInfo used for the other kinds.
                List list = pageController.fetchMaterializedViews(convertSchemaInfo);
                os = ConvertUtil.convertToMViews(list, convertSchemaInfo.getMaterViewsInfo(), viewColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, os, viewColumnNames);
                mviewTableModel.setViewInfos(list);
                mviewTableModel.setDataVector(v, ConvertUtil.convertToVector(viewColumnNames));
                selMViewModel.put(schemaInfo.getName(), mviewTableModel);
            } else {
                mviewTableModel = selMViewModel.get(schemaInfo.getName());
                selMViewModel.put(schemaInfo.getName(), mviewTableModel);
            }
            initMaterViewModelData(schemaInfo);
            mviewTable.setModel(mviewTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(mviewTable);
            mviewTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //触发器
        else if (selectedIndex == MigrationConstants.ObjType.Trigger.value()) { // 触发器模式
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(triggerTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == selTriggerModel.get(schemaInfo.getName())) {
                List list = pageController.fetchTriggers(convertSchemaInfo);
                triggerTableModel = new TriggerSelTableModel(mainFrame, ConvertUtil.convertToTriggerData(list), triggerColumnNames);
                triggerTableModel.setTriggers(list);
                triggerTableModel.setDataVector(ConvertUtil.convertToTriggerData(list), triggerColumnNames);
                selTriggerModel.put(schemaInfo.getName(), triggerTableModel);
            }

            initTriggerModelData(schemaInfo);
            triggerTable.setModel(triggerTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(triggerTable);
            triggerTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //函数
        else if (selectedIndex == MigrationConstants.ObjType.Function.value()) { // 函数模式
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(functionTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == functionSelModel.get(schemaInfo.getName())) {
                List list = pageController.fetchFunctionInfo(schemaInfo);
                os = ConvertUtil.convertToFunctions(list, convertSchemaInfo.getFunctionInfos(), functionColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);

                functionSelTableModel = new FunctionSelTableModel(mainFrame, os, functionColumnNames);
                functionSelTableModel.setFunctions(list);
                functionSelTableModel.setDataVector(v, ConvertUtil.convertToVector(functionColumnNames));
                functionSelModel.put(schemaInfo.getName(), functionSelTableModel);
            } else {
                functionSelTableModel = functionSelModel.get(schemaInfo.getName());
                functionSelModel.put(schemaInfo.getName(), functionSelTableModel);
            }

            initFunctionModelData(schemaInfo);
            functionTable.setModel(functionSelTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(functionTable);
            functionTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //自定义类型
        else if (selectedIndex == MigrationConstants.ObjType.Type.value()) { // 自定义类型
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(typeTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == typeSelModel.get(schemaInfo.getName())) {
                List list = pageController.fetchTypes(schemaInfo);
                os = ConvertUtil.convertToTypes(list, convertSchemaInfo.getTypeInfos(), typeColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);

                typeSelTableModel = new TypeSelTableModel(mainFrame, os, typeColumnNames);
                typeSelTableModel.setTypeInfos(list);
                typeSelTableModel.setDataVector(v, ConvertUtil.convertToVector(typeColumnNames));
                typeSelModel.put(schemaInfo.getName(), typeSelTableModel);
            } else {
                typeSelTableModel = typeSelModel.get(schemaInfo.getName());
            }

            initTypeModelData(schemaInfo);

            typeTable.setModel(typeSelTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(typeTable);
            typeTable.getTableHeader().setDefaultRenderer(renderer);
        }
    }

    /**
     * 给表格单独添加某一行，或更新所选行的表定义
     *
     * @param v
     * @param tableInfo
     * @param column
     */
    public void addNewLine(Vector<Comparable> v, TableInfo tableInfo, int column) {
        Vector rowData = null;
        // The combo item is used directly as the map key; it is the schema name string added in
        // createTitlePanel.
        if (selTableModel.get(srcSchemasBox.getSelectedItem()) != null) {

            if (column == 4) { // 如果列是表定义
                // The selected view row is mapped to its model row, which indexes the model's table
                // info list.
                int row = TableModelWrapperUtils.getActualRowAt(tableTable.getModel(), tableTable.getSelectedRow(),
                        TableSelTableModel.class);
                TableInfo tempInfo = tableTableModel.getTableInfos().get(row);
                tempInfo.setDefinition(tableInfo.getDefinition()); // 设置表定义相关
                // When the edited source name differs from the row's, both the source and
                // destination names, in the info and in the row, become the new source name.
                if (!((String) tableTableModel.getValueAt(row, MigrationConstants.ColumnType.srcName.getId())).equals(tableInfo.getSourceName())) { // 如果源表名与修改的表名不同
                    tempInfo.setSourceName(tableInfo.getSourceName());
                    tempInfo.setTargetName(tableInfo.getSourceName());
                    tableTableModel.setValueAt(tableInfo.getSourceName(), row, MigrationConstants.ColumnType.srcName.getId());
                    tableTableModel.setValueAt(tableInfo.getSourceName(), row, MigrationConstants.ColumnType.targetName.getId());
                }
                selTableModel.put(srcSchemasBox.getSelectedItem().toString(), tableTableModel);
            } else { // 其它地方添加则直接添加
                // Append example: with 5 infos the new one makes 6, the row-number cell is set to
                // 6, the row is appended, and the data vector is reset with the table headers.
                tableTableModel = selTableModel.get(srcSchemasBox.getSelectedItem());
                List tableInfos = tableTableModel.getTableInfos();
                tableInfos.add(tableInfo);
                rowData = tableTableModel.getDataVector();
                //将序号列设为新的行数
                v.set(0, tableInfos.size());
                rowData.add(v);
                tableTableModel.setDataVector(rowData, ConvertUtil.convertToVector(tableColumnNames));
                selTableModel.put(srcSchemasBox.getSelectedItem().toString(), tableTableModel);
            }
        }
    }

    public MigrationProgressPage getMainFrame() {
        return mainFrame;
    }

    /**
     * Text of the selected source schema, the key used by every per-schema model map.
     */
    public String getCurrentSchema() {
        return srcSchemasBox.getSelectedItem().toString();
    }

    public JTable getTableTable() {
        return tableTable;
    } // 当前正在转换的down的下一个table

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == searchButton) {
			String fastSearchStr = searchField.getText();
			fastSelect(fastSearchStr);
		} else if (e.getSource() == forceMigCheckbox) {
			if (forceMigCheckbox.isSelected()) {
				forceMigSchemaBox.setEnabled(true);
			} else {
				forceMigSchemaBox.setEnabled(false);
			}
		} else if (e.getSource() == sqlSearchMigButton) {
			// Creates an EditSelectDialog for the current source schema with the mode argument 3;
			// only the constructor is called here.
			new EditSelectDialog(this, mainFrame, srcSchemasBox
					.getSelectedItem().toString(), 3);
		} else if (e.getSource() == fastSelObjButton) {
			// Batch selection runs only if the user approved a file in the chooser.
			int choice = fileChooser.showOpenDialog(DataObjectSelPage.this);
			if (choice == JFileChooser.APPROVE_OPTION) {
				doBatchSelectButtonActionPerformed(e);
			}
		} else if (e.getSource() == preStepButton) {
			// Records the current connections as the previous ones before going back to the
			// data-type mapping page.
			pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
			pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());
			mainFrame.showPageByNum(MigrationConstants.DATATYPE_MAPPING_PAGE, false);
		} else if (e.getSource() == nextStepButton) {
			// The next step reloads the visible card, commits any open cell edit so its value
			// reaches the model, then saves. If something is selected, views may be sorted by
			// dependency, the column conversion page is shown and the previous page number is
			// recorded. Otherwise a warning is shown and the page stays.
			loadObjectData();

			if (null != tableTable.getCellEditor())
				tableTable.getCellEditor().stopCellEditing();

			if (saveCurrentPageInfo()) {
				sortView();
				mainFrame.showPageByNum(MigrationConstants.COLUMN_CONVERT_PAGE, true);
				pageController.getProject().setPrePageNum(MigrationConstants.MIGRATION_PREVIEW_PAGE);

			} else
				DefaultInfoDialog.showWarningDialog(this,
						UniverLanguage
								.getString("ui.DataObjectSelPage.message.noobject.select"));

		} else if (e.getSource() == cancelButton) {

			// Asks whether to save the project. Yes reloads, saves, runs cancelAction and exits,
			// showing any exception and staying on the page. No exits without saving. Any other
			// answer returns.
			int response = DefaultInfoDialog
					.showDialog(
							UniverLanguage
									.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
							JOptionPane.QUESTION_MESSAGE,
							UniverLanguage
									.getString("ui.DefaultInfoDialog.message.type.information"));

			if (response == JOptionPane.YES_OPTION) {
				try {
					loadObjectData();
					saveCurrentPageInfo();
					mainFrame.cancelAction(MigrationConstants.DATAOBJECT_SEL_PAGE);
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

			// Finish requires fetchAllObjects to report a selection. Views are then sorted if
			// configured and the project is saved, and a save error stops here. A file destination
			// has its connection flagged and its directory created, and the execution page is
			// shown.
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
				if (pageController.getProject().getConvertionData()
						.isDestIsFile()) {
					pageController.getProject().getConvertionData().getTargetConnInfo().setFileFlag(true);
					FileUtil.mkDirs(pageController.getProject()
							.getConvertionData().getDestFileInfo()
							.getFilePath());
				}
				mainFrame.showPageByNum(MigrationConstants.EXEC_MIGRATION_PAGE,
						true);
				pageController.getProject().setPrePageNum(
						MigrationConstants.DATAOBJECT_SEL_PAGE);

			} else
				DefaultInfoDialog.showWarningDialog(this,
						UniverLanguage
								.getString("ui.DataObjectSelPage.message.noobject.select"));
		} else if (e.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("SELECT_DATA_OBJECT");
		} else if (e.getSource() == importQuerysButton) {
			 // Query import also needs an approved file, then reads it through ImportSQLHandler.
			 int choice = fileChooser.showOpenDialog(DataObjectSelPage.this);
			 if (choice == JFileChooser.APPROVE_OPTION) {
			     new ImportSQLHandler(this).openQuerysFile();
			 }
		}
	}
	/**
	 * 排序
	 */
	private void sortView() {
		// Runs only when the project config enables view sorting, and asks the controller for the
		// view dependencies of every source schema.
		if (pageController.getProjectConfigInfo().isSortView()) {
			for (SchemaInfo sc : pageController.getSchemaInfos()) {
					pageController.fetchViewDepend(sc);
			}
		}
	}

	/**
	 * Performs the same reload, edit commit and save as the next step, then starts a LoadingDialog
	 * that asks the controller to fetch the remaining objects. It returns false only when nothing
	 * is selected; once the background task is started it returns true, whatever that task later
	 * finds.
	 */
	private boolean fetchAllObjects() {

		if (isNew)
			loadObjectDataCreateProject();
		else
			loadObjectDataBaseProject();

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
				// A non-empty error text removes every table flagged with a mapping error from
				// every schema before the message is shown.
				if (errorInfo != null && !"".equals(errorInfo)) {
					// 移除有错误的表
					for (SchemaInfo schemaInfo : DataObjectSelPage.this.pageController.getSchemaInfos()) {
						List<TableInfo> tableInfos = schemaInfo.getTableInfos();
						if (tableInfos != null && tableInfos.size() > 0) {
							for (int j = 0; j < tableInfos.size(); j++) {
								TableInfo tableInfo = tableInfos.get(j);
								if (tableInfo.isMappingError()) {
									tableInfos.remove(j);
									// Stepping back after a removal keeps the loop from skipping
									// the element that moved into slot j. Example: removing index
									// 1 of four shifts the old index 2 to 1, and j-- makes the
									// next pass check index 1 again.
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
	 * Writes the page's choices back to the controller: first the target schema and the migration
	 * type, then, for each object kind, one pass over all schemas. A schema with a cached model
	 * gets its list replaced by that model's checked objects. On a reopened project, a schema
	 * without a model keeps its saved list, retargeted to the forced schema when one is set.
	 * Returns false when no table and no other object is selected.
	 */
	private boolean saveCurrentPageInfo() {
		String schemaName = null;
		Object selectedObj = forceMigSchemaBox.getSelectedItem();
		// There are three cases. Checked with a schema chosen sets that schema as the target.
		// Checked on a reopened project with no schema chosen clears hasForceMigratedSchema only
		// if the saved target differs, and leaves the controller's target schema as it was. Any
		// other case clears the target schema.
		if (forceMigCheckbox.isSelected() && selectedObj != null)
		{
			schemaName = (selectedObj).toString();
			pageController.setTargetSchema(schemaName);
		}
		else if (!isNew && forceMigCheckbox.isSelected())
		{
			schemaName = selectedObj == null ? null : selectedObj.toString();
			if (!Objects.equals(convertionData.getTargetSchema(), schemaName))
			{
				MigrationConstants.hasForceMigratedSchema = false;
			}
		}
		else
			pageController.setTargetSchema(null);

		// The combo index is stored as the migration type, the reverse of how a reopened project
		// restores it.
		pageController.setMigType(migTypeBox.getSelectedIndex());

		List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();

		int preSchemaIndex = -1;
		List<TableInfo> selTableInfos = null;
		TableInfo tableInfo = null;
		boolean hasSelectTables = false;
		List tsInfos = null;

		// For a resuming project, the controller computes an index from the schema list and
		// nextInfo, and getBreakSelTables receives it for each schema.
		if (pageController.getProject().isUseBreakPoint())
			preSchemaIndex = pageController.getNextPartIndex(schemaInfos, nextInfo);

		for (int i = 0; i < schemaInfos.size(); i++)
		{
			SchemaInfo schemaInfo = schemaInfos.get(i);
			String srcSchemaName = schemaInfo.getName();

			// Models are asked for their selected tables with the forced schema name, or null when
			// none is set; a null answer leaves the schema's list untouched.
			if (selTableModel != null && selTableModel.get(srcSchemaName) != null) {
				List<TableInfo> tabs = selTableModel.get(srcSchemaName).getSelectedTables(schemaName);
				if (tabs != null)
				{
					schemaInfo.setTableInfos(tabs);
					if (tabs.size() > 0)
						hasSelectTables = true;
				}
			} else if (!isNew) { // 另存的情况

				if (pageController.getProject().isUseBreakPoint())
					selTableInfos = pageController.getBreakSelTables(schemaInfo,
							preSchemaIndex, i, currentList, failureList, nextInfo);
				else
					selTableInfos = schemaInfo.getTableInfos();

				if (selTableInfos != null && selTableInfos.size() > 0) {
					hasSelectTables = true;
					if (schemaName != null && !"".equals(schemaName)) {
						for (int j = 0; j < selTableInfos.size(); j++) {
							tableInfo = selTableInfos.get(j);
							tableInfo.setTargetSchema(schemaName);
						}
					} else {
						// Without a forced schema, each saved table targets the name of its own
						// source schema.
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

			// The remaining kinds repeat the table pass without the breakpoint branch: the model
			// comes first, otherwise the saved list of a reopened project, and each kind's
			// has-flag is set when anything is selected.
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
							// With a forced schema, saved packages also pass through
							// ConvertUtil.setSrcPackageDefinition, and saved types through
							// setSrcTypeDefinition below.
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
			// For database sources, every sequence in the list just chosen gets its destination
			// definition set through ConvertUtil; for file sources this step is skipped.
			if (sequences != null && sequences.size() > 0) // 设置sequence的目标库dll
			{
				for (Sequence sequence : sequences) {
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
			// Synonyms get the same destination-definition step as sequences, again only for
			// database sources.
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

					// Keeps only the materialized-view logs whose master OID is referenced by a
					// selected view, and the HashSet drops logs matched twice. Example: selected
					// views referencing OIDs 1 and 2, with logs for 1, 2 and 3, keep the logs for
					// 1 and 2.
					List<MViewLogInfo> allLogs = schemaInfo.getMViewLogs();
					if (allLogs != null&& allLogs.size() > 0) {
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
				// Triggers, and types below, are read without the forced schema name, unlike the
				// other kinds.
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
							ConvertUtil.setSrcTypeDefinition(typeInfos.get(j));
						}
					}
				}
			}
		}
		pageController.setSchemaInfos(schemaInfos);
		// Other objects count as selected when any kind has at least one item or the tablespace
		// list is non-empty; this flag and hasSelectTables together decide the return value.
		pageController.setHasSelOtherObjects(hasViews || (tsInfos != null && tsInfos.size() > 0)|| hasProcdures || hasPackage|| hasSequence
				|| hasSynonyms || hasMaterializedViews || hasTriggers
				|| hasFunctions || hasTypes);
		if (!hasSelectTables && !pageController.isHasSelOtherObjects())
			return false;
		return true;
	}

    /**
     * Checks the rows of the current kind and schema whose names match regex. The combo index is
     * first shifted to an ObjType ID as in the loaders. The model is then looked up in that kind's
     * map by the schema combo text, so the kind must already have a cached model for that schema.
     */
    private void fastSelect(String regex) {
        int objType = objectTypeBox.getSelectedIndex();

        // DM V7 moves every index from 3 up by one; Kingbase moves only index 3, to ID 4.
        if ((srcDBType.equals("DM V7") && objType >= 3) || ((srcDBType.equals("Kingbase")
            || srcDBType.equals("KingbaseESV8")) && objType == 3)) {
            // 对齐下拉框序号与ObjType的ID
            objType += 1;
        }

        // Example of the second shift: for the listed source types, index 8 becomes 9 and index 9
        // becomes 10.
        if (((srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE")))
            && (objType == 8 || objType == 9) 
            || srcDBType.equals("File") 
            && destDBType.equals("ShenTong") 
            && (objType == 8 || objType == 9)) {
            // 对齐下拉框序号与ObjType的ID
            objType += 1;
        }

        String schemaName = srcSchemasBox.getSelectedItem().toString();
        MigrationConstants.ObjType objtype = MigrationConstants.ObjType.getObjByID(objType);
        // Triggers and functions fall to the default case, so quick select does nothing on their
        // cards.
        switch (objtype) {
            case Table:
                selTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case View:
                selViewModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case TableSpace:
                selTablespaceTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Synonym:
            	selSynonymModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Procedure:
                selProcedureModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Sequence:
                selSequenceModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Package:
                packageTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case MaterializedView:
            	 selMViewModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Type:
            	 typeSelModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            default:
        }

    }

    /**
     * 获取源端和目标端的用户列表
     */
    private void fetchSchemaInfos() {	       
        // Source Users
        boolean isDestFile = pageController.getConvertionData().isDestIsFile();        
        // Both source branches make the same call. The destination list is null for a file
        // destination unless the destination type matches the first branch.
        List<SchemaInfo> srcUsers;
        if (pageController.getCurrentSourceConnInfo().getType().equals("ShenTong")
            || pageController.getCurrentSourceConnInfo().getType().equals("KSTORE")) {
        	
            srcUsers = pageController.getSrcAcquire().fetchSchemaInfos();
        } else {
            srcUsers = pageController.getSrcAcquire().fetchSchemaInfos();
        }
        pageController.setSchemaInfos(srcUsers);

        // Dest Users
        List<SchemaInfo> destUsers;
        if (pageController.getCurrentTargetConnInfo().getType().equals("ShenTong") 
        		|| pageController.getCurrentTargetConnInfo().getType().equals("KSTORE")) {
            destUsers = pageController.getDestAcquire().fetchSchemaInfos();

        } else {
            destUsers = isDestFile ? null : pageController.getDestAcquire().fetchSchemaInfos();
        }

        pageController.setDestSchemaInfos(destUsers);

    }

    /**
     * Source tablespaces are fetched for the listed source types. A file source reads them through
     * the file acquirer and also stores them in the ConvertionData, which the file branch of the
     * saved-project initialiser reads. Destination tablespaces are fetched only for the listed
     * types; otherwise the controller keeps its earlier destination list.
     */
    private void fetchTableSpaces() throws SQLException {
        List<TableSpace> tblspcs = null;

        // Source Table Spaces
		if (pageController.getCurrentSourceConnInfo().getType()
				.equals("ShenTong") 
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("KSTORE")
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("Oracle") 
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("PostgreSQL")
				) {
        	 tblspcs = pageController.getSrcAcquire().fetchTableSpace();
		    pageController.setSrcTableSpaces(tblspcs);
        }

		if (pageController.getCurrentSourceConnInfo().getType()
				.equals("File")) {
			// The cast requires the source acquirer to be a DefaultFileMetaDataAcquire whenever
			// the source type is "File".
			tblspcs = ((DefaultFileMetaDataAcquire) pageController.getSrcAcquire()).fetchTableSpace();
			pageController.getConvertionData().setTableSpaces(tblspcs);
			pageController.setSrcTableSpaces(tblspcs);
        }

        // Dest Table Spaces
        tblspcs = null;
		if (pageController.getCurrentTargetConnInfo().getType()
				.equals("ShenTong") 
				|| pageController.getCurrentTargetConnInfo().getType()
				.equals("KSTORE")
				|| pageController.getCurrentTargetConnInfo().getType()
				.equals("Oracle")
				) {
			tblspcs = pageController.getDestAcquire().fetchTableSpace();
			pageController.setDestTableSpaces(tblspcs);
		}
	}

    /**
     * True when the target is a file of type "SQL" or when isMigrateOraclePl is set in the project
     * config; the cast requires a "File" target connection to be a FileInfo.
     */
    private boolean isOracleToSql() {
        if ((pageController.getCurrentTargetConnInfo().getType().equals("File") &&
                ((FileInfo) pageController.getCurrentTargetConnInfo()).getFileType().equals("SQL"))
                || pageController.getProjectConfigInfo().isMigrateOraclePl()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the query file chosen in fileChooser line by line. Each non-blank line names a schema,
     * a table name and a query, which the controller turns into a TableInfo. That TableInfo is
     * added to the schema's SQL tables and appended as a checked row of the table list.
     */
    private class ImportSQLHandler {
        /**
         * The page passed in serves only as the owner of error dialogs.
         */
        DataObjectSelPage dataObjectSelPage = null;

        public ImportSQLHandler(DataObjectSelPage dataObjectSelPage) {
            this.dataObjectSelPage = dataObjectSelPage;
        }

        public void openQuerysFile() {
            // The chosen file is read again here, after actionPerformed confirmed that the user
            // approved a choice; a missing file shows its message and nothing is imported.
            File file = fileChooser.getSelectedFile().getAbsoluteFile();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } catch (FileNotFoundException e) {
                DefaultInfoDialog.showErrorDialog(dataObjectSelPage, e.getMessage());
                return;
            }
            try {
                // A reader that is not ready at the start is treated as an empty file and reported
                // without reading.
                if (!br.ready()) {
                    DefaultInfoDialog.showErrorDialog(dataObjectSelPage,
                            UniverLanguage.getString("ui.DataObjectSelPage.button.fastSelObj.error"));
                    return;
                }
                String line = "";
                // Any exception from a line, including a malformed one, ends the loop and shows
                // the generic error; lines already processed stay added.
                while (br.ready()) {
                    line = br.readLine();
                    analyzeEachQuery(line, ",");
                }
            } catch (Exception e) {
                DefaultInfoDialog.showErrorDialog(dataObjectSelPage,
                        UniverLanguage.getString("ui.DataObjectSelPage.button.fastSelObj.error"));
            } finally {
                try {
                    // Closing runs in every case after the reader opened, and a failure to close
                    // is ignored.
                    br.close();
                } catch (IOException e) {
                }
            }

        }

        /**
         * Parses one line "schema,name,query" and adds the resulting table to the selected source
         * schema. Example: "S1,T1,SELECT a,b FROM x" gives items "S1" and "T1", each of length 2.
         * The comma search starts at 2+2+1 = 5 and finds the comma there, so the query is the text
         * from index 6, "SELECT a,b FROM x", with its commas intact. With no comma after the name,
         * indexOf returns -1 and the whole line becomes the query.
         */
        private void analyzeEachQuery(String lineStr, String separator) throws SQLException {
            String sourceName = null;
            String targetName = null;
            String definition = null;
            String xqlSchema = null;

            String line = lineStr.trim();
            // Blank lines are skipped. A line with fewer than two fields makes items[1] throw, and
            // the reading loop catches that.
            if ("".equals(line))
                return;
            Vector data = null;
            String[] items = line.split(separator);
            xqlSchema = ConvertUtil.deleteDoubleQuotation(items[0].trim());
            sourceName = ConvertUtil.deleteDoubleQuotation(items[1].trim());
            targetName = sourceName;
            definition = line.substring(
                    line.indexOf(",", items[0].length() + items[1].length() + 1) + 1).trim();// 跟在目标名称后面的语句

            TableInfo tableInfo = null;
            List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();
            // Only the schema equal to the selected combo item is used, so each query goes into
            // the schema now in view whatever schema the line names; the line's schema becomes the
            // table's target schema.
            for (int i = 0; i < schemaInfos.size(); i++) {
                SchemaInfo schemaInfo = schemaInfos.get(i);
                String currentAcquiredSchemaName = schemaInfo.getName();
                String selectedSchemaName = (String) srcSchemasBox.getSelectedItem();
                if (!currentAcquiredSchemaName.equals(selectedSchemaName)) {
                    continue;
                }
                try {
                    // pageController.execute turns the query into a TableInfo, whose columns are
                    // then mapped from source to target types with the project's type settings;
                    // either failure shows a dialog and drops the rest of the line.
                    tableInfo = pageController.execute(definition, sourceName, xqlSchema);
                    try {
                        Xdb2OscarMapUtil.loadTableColumn(pageController.getCurrentSourceConnInfo().getType(),
                                pageController.getCurrentTargetConnInfo().getType(), tableInfo,
                                pageController.getProject().getStypes());
                    } catch (ColumnTransformException e) {
                        DefaultInfoDialog.showDialog(
                                e.getMessage() + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                                JOptionPane.ERROR_MESSAGE,
                                UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                        return;
                    }
                } catch (SQLException e) {
                    DefaultInfoDialog.showErrorDialog(DataObjectSelPage.this, e.getMessage());
                    return;
                }

                tableInfo.setTargetSchema(xqlSchema);
                tableInfo.setSourceName(sourceName);
                tableInfo.setTargetName(targetName);
                tableInfo.setCommon(false);
                tableInfo.setEdit(true);
                tableInfo.setDefinition(definition);

                // The table joins the schema's SQL table list, which is created on first use; the
                // saved-project loaders later append that list to the table model's infos.
                if (schemaInfo.getSqlTableInfos() != null) {
                    schemaInfo.getSqlTableInfos().add(tableInfo);
                } else {
                    List<TableInfo> slist = new ArrayList<TableInfo>();
                    slist.add(tableInfo);
                    schemaInfo.setSqlTableInfos(slist);
                }
                // Cells follow the tableColumnNames order up to the logging column: a placeholder
                // row number, checked, source and target names, the create-table operation,
                // tablespace, storage sizes and a "no" logging value.
                data = new Vector();
                data.add(0);
                data.addElement(true);
                data.add(tableInfo.getSourceName());
                data.add(tableInfo.getTargetName());
                data.addElement(MigrationConstants.CREATE_TABLE);
                data.addElement(tableInfo.getTableSpace());
                data.addElement(tableInfo.getTableSegmentInit());
                data.addElement(tableInfo.getTableSegmentNext());
                data.addElement(tableInfo.getTableSegmentMax());
                data.addElement(tableInfo.getTablePctFree());
                data.addElement(tableInfo.getTablePctUsed());
                data.addElement(UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no"));
                // Column 3 selects the append mode of addNewLine, which replaces the placeholder
                // row number with the new count.
                addNewLine(data, tableInfo, 3);
            }
        }

    }}
