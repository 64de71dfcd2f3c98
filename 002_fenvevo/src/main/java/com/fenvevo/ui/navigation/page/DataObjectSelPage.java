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

public class DataObjectSelPage extends ContentViewPane {
	
	private static final long serialVersionUID = 1L;
	
	private PageController pageController;
	
	//Project info bean
	private Project project;
	
	private JPanel contentPanel;
	/**
	 * contains left panel and right panel
	 */
	private JPanel titlePanel;
	
	private JPanel tablePanel;
	
	/**
	 * contains button
	 */
	private JPanel buttonPanel;
	
	private JComboBox  migTypeBox, srcSchemasBox, objectTypeBox; 
	private JTextField searchField;
	private JButton searchButton;
	private JCheckBox forceMigCheckbox;
	private JComboBox forceMigSchemaBox;
	private JButton sqlSearchMigButton;
	private JButton fastSelObjButton, importQuerysButton;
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
	private HashMap<String, TablespaceSelTableModel> selTablespaceTableModel;
	private TablespaceSelTableModel tablespaceTableModel;
	private HashMap<String, ViewSelTableModel> selViewModel;
	private ViewSelTableModel viewTableModel;
	
	private HashMap<String, MaterViewSelTableModel> selMViewModel;
	private MaterViewSelTableModel mviewTableModel;
	private HashMap<String, ProcedureSelTableModel> selProcedureModel;
	private ProcedureSelTableModel procedureTableModel;
	private HashMap<String, PackageSelTableModel> packageTableModel;
	private PackageSelTableModel packageSelTableModel;
	private HashMap<String, SequenceSelTableModel> selSequenceModel;
	private SequenceSelTableModel sequenceSelTableModel;
	private HashMap<String, SynonymTableModel> selSynonymModel;
	private SynonymTableModel synonymTableModel;
	private HashMap<String, TriggerSelTableModel> selTriggerModel;
	private TriggerSelTableModel triggerTableModel;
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
	 * Starts as project.isNew() but becomes true if reading the saved project yields no data.
	 */
	private boolean isNew;
	
	/**
	 * Stays null for a new project and when reading the project XML fails before returning.
	 */
	private ConvertionData convertionData;
	
	private LoadingDialog progressDialog = null;
	
	/**
	 * These three stay null unless the project uses breakpoint resume and fetching them succeeded.
	 */
	private List<BreakPointInfo> currentList = null;
	private List<BreakPointInfo> failureList = null;
	private BreakPointInfo nextInfo = null;

	
	public DataObjectSelPage(MigrationProgressPage page) {
		super(page);		
		
		// mainFrame comes from the superclass constructor, so this must run after super(page).
		pageController = this.mainFrame.getPageController();
		
		project = pageController.getProject();
		
		srcDBType = project.getConvertionData().getSourceConnInfo().getType();
		
		destDBType = project.getConvertionData().getTargetConnInfo().getType();
		
		/**
		 * to judge whether the project of this parent framework is new!
		 */
		isNew = project.isNew();
		
		//初始化图形界面之前查询一下schemas
		initSchemaAndTableSpace();
		
		// The flag is static and shared. doAction clears it before fetching and sets it on a
		// SQLException, so a failed schema or tablespace fetch leaves the page without table
		// models or UI.
		if(MigrationConstants.ordinaryUserErrors) return;
		
		initTableModel();		
		
		initUI();		
	}
	
	private void initSchemaAndTableSpace(){
		// doAction catches only SQLException. Any other exception from the fetches leaves the
		// error flag false.
		progressDialog = new LoadingDialog(mainFrame.mainFrame) {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void doAction() {
				try {
					// Cleared first so an error flag left by an earlier load does not block this
					// page when both fetches succeed.
					MigrationConstants.ordinaryUserErrors = false;
					/*fetch the schemainfos from source database*/
					fetchSchemaInfos();
					/*fetch the tablespaces from source database*/
					fetchTableSpaces();
				} catch (SQLException e) {
					DefaultInfoDialog.showErrorDialog(DataObjectSelPage.this.mainFrame, e.getMessage());
					// Set only after the error dialog is shown; the constructor reads this flag to
					// stop building the page.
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
		if (isNew) {
			initTableModelCreateProject();
		} else {
			List schemaInfos = pageController.getSchemaInfos();
			
			try {
				// A source of type "File" has its own XML reader; every other source type uses
				// readXML.
				if ("File".equals(srcDBType)) {
					convertionData = DataObjectManager.readXMLForFileType(schemaInfos, project.getPath());
				} else {
					convertionData = DataObjectManager.readXML(schemaInfos, project.getPath());
				}
				if (pageController.getProjectConfigInfo().isFromDB()) {
					pageController.acquireFromDatabase(schemaInfos);					
				}
			} catch (Exception e) {
				//如果分析出现异常，则创建新项目方法处理
				if(convertionData == null) {
					isNew = true;
					// The recursion ends after one call: isNew is now true, so the second call
					// takes the new-project branch. It only happens when reading the project XML
					// produced no data.
					initTableModel();
					return ;
				}
			}
			
			if(pageController.getProject().isUseBreakPoint()){	//断点续传
				try {
					currentList = pageController.getCurrentList();
					failureList = pageController.getFailureList();
					nextInfo = pageController.getNextInfo();
				} catch (Exception e) {
					// A failure here only shows a dialog. Loading continues, and any list not
					// fetched stays null.
					DefaultInfoDialog.showErrorDialog(mainFrame, e.getMessage());
				}
			}

			// Runs after the breakpoint lists are fetched, so they are set before the saved
			// project is loaded, unless fetching them failed.
			initTableModelBaseProject();
		}
	}
	
	/**
	 * Every column array starts with the same line-number header and an empty second header. The
	 * tablespace and table arrays then add storage columns, and the object arrays add source name,
	 * target name and definition.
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
	 * Unlike the tablespace array, this one has operation-type, tablespace and where columns, and
	 * no index-fill or index-split columns.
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
	
	private final String[] viewColumnNames = new String[] {UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),"", 
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.srcviewname"), 
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.destviewname"),
			UniverLanguage.getString("ui.DataObjectSelTableModel.view.column.defition")};
	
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
	 * Defaults to the first entry of SHENTONG_MIRATION_TYPE as a string. The setter accepts any
	 * value, including null.
	 */
	private String tableItemName = MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString();

	public String getTableItemName() {
		return tableItemName;
	}

	public void setTableItemName(String tableItemName) {
		this.tableItemName = tableItemName;
	}
}
