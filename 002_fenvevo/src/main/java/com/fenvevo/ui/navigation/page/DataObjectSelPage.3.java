package com.fenvevo.ui.navigation.page;

import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 数据对象选择页面
 */
public class DataObjectSelPage extends ContentViewPane {

    /** 初始化基本项目的表模型
     */
    private void initTableModelBaseProject()
    {
        // Only the first schema in the list is used, and every per-type map built here is keyed by
        // that schema's name. An empty list makes get(0) throw IndexOutOfBoundsException. A null
        // srcDBType makes the equals calls below throw NullPointerException.
        List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();
        SchemaInfo info = schemaInfos.get(0);

        // A File source takes views, sequences, procedures and functions from objects already held
        // on the schema instead of fetching them. Tables are fetched.
        if (srcDBType.equals("File"))
        {
            List tables = pageController.fetchTables(info);
            Object[][] data = null;
            // A null result is replaced with an empty list and a 0x0 row array. The table model
            // then never receives a null info list.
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

            // The extra object types for a File source are built only when the target is ShenTong.
            if (destDBType.equals("ShenTong"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                // This branch reads tablespace mappings from the controller's ConvertionData,
                // while the other branches use the convertionData field.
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
                // Materialized views reuse viewColumnNames, so their table shares the view column
                // layout.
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

            // In File mode, procedures and functions are built whatever the target type is.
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
            // ShenTong and KSTORE sources load tablespaces, procedures, functions, packages,
            // synonyms, materialized views and types. Triggers are not loaded.
            if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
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
                // This overload takes no existing function list, unlike the File and Oracle paths.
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

                // The anonymous listener reads the synonymTableModel field when an event arrives,
                // not when it is registered. If the field is reassigned later, events from this
                // model go to the newer one.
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
                    // Existing package entries come from convertionData here, not from the schema
                    // as in the other branches.
                    data = ConvertUtil.convertToPackages(packages, convertionData.getPackages(), packageColumnNames.length);
                    packageSelTableModel = new PackageSelTableModel(this.mainFrame, data, packageColumnNames);
                    packageSelTableModel.setPackageInfos(packages);
                    packageSelTableModel.setSelected(true);
                    packageTableModel = new HashMap<String, PackageSelTableModel>();
                    packageTableModel.put(info.getName(), packageSelTableModel);

                    // 加载触发器
                    List triggers = pageController.fetchTriggers(info);
                    // The trigger rows come from info.getTriggers(), while the model's trigger
                    // list is the freshly fetched one. Each is set from its own source.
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
            // tablespace model, but it is not put into selTablespaceTableModel.
            if (srcDBType.equals("PostgreSQL"))
            {
                List srcTableSpaces =  pageController.getSrcTableSpaces();
                Object[][] data = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(this.mainFrame, data, tablespaceColumnNames);
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                tablespaceTableModel.setSelected(true);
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
            // Breakpoint migration builds rows from the saved breakpoint lists and all schemas,
            // not just the current one. The plain path uses only this schema's existing table
            // infos.
            if(pageController.getProject().isUseBreakPoint()){
                // 断点迁移 
                data = ConvertUtil.convertToTables(tables, info, currentList, nextInfo, failureList, tableColumnNames.length, schemaInfos);
            }else{
                // 非断点迁移  
                data = ConvertUtil.convertToTables(tables, info.getTableInfos(), info, tableColumnNames.length);
            }
            tableTableModel = new TableSelTableModel(this.mainFrame,  data, tableColumnNames);
            // Tables defined by SQL are appended to the fetched list after the rows are built. The
            // model's info list therefore holds both kinds, while its rows come only from the
            // fetched tables. The list returned by fetchTables is itself modified.
            if(info.getSqlTableInfos() != null && info.getSqlTableInfos().size()>0){
                tables.addAll(info.getSqlTableInfos());
            }
            tableTableModel.setTableInfos(tables);
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<String, TableSelTableModel>();
            selTableModel.put(info.getName(), tableTableModel);


            // A General JDBC source gets no view model, so viewTableModel and selViewModel keep
            // whatever they held before.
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

        // Both branches above always assign tableTableModel, so this registration never sees null.
        // Only this method attaches the tableContentsChanged listener. Models built in
        // initTableModelData do not get it here.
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

        // The cache is keyed by schema name. A model already built for this schema is reused as
        // is, so its rows and selection survive switching schemas. A new model is built and stored
        // only on a cache miss. selTableModel must already exist, which means
        // initTableModelBaseProject has to run before this method.
        if (selTableModel.get(info.getName()) != null)
        {
            tableTableModel = selTableModel.get(info.getName());
        }
        else
        {
            List tables = pageController.fetchTables(info);
            Object[][] data;

            {
                // This path always uses the log-taking overload, so breakpoint state is not
                // applied when another schema's tables are built.
                data = ConvertUtil.convertToTables(tables, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            }

            tableTableModel = new TableSelTableModel(this.mainFrame,  data, tableColumnNames);

            tableTableModel.setTableInfos(tables);

            selTableModel.put(info.getName(), tableTableModel);
        }
        // Both cached and new models are marked selected.
        tableTableModel.setSelected(true);
    }

    /**
     * Each object type keeps a current model plus a map from schema name to model. The init method
     * creates fresh maps, dropping entries from any earlier call.
     */
    private TableSelTableModel tableTableModel;
    private HashMap<String, TableSelTableModel> selTableModel;

    private TablespaceSelTableModel tablespaceTableModel;
    private HashMap<String, TablespaceSelTableModel> selTablespaceTableModel;


    private ViewSelTableModel viewTableModel;
    private HashMap<String, ViewSelTableModel> selViewModel;

    private MaterViewSelTableModel mviewTableModel;
    private HashMap<String, MaterViewSelTableModel> selMViewModel;


    private ProcedureSelTableModel procedureTableModel;
    private HashMap<String, ProcedureSelTableModel> selProcedureModel;

    private PackageSelTableModel packageSelTableModel;
    private HashMap<String, PackageSelTableModel> packageTableModel;

    private SequenceSelTableModel sequenceSelTableModel;
    private HashMap<String, SequenceSelTableModel> selSequenceModel;

    private SynonymTableModel synonymTableModel;
    private HashMap<String, SynonymTableModel> selSynonymModel;

    private TriggerSelTableModel triggerTableModel;
    private HashMap<String, TriggerSelTableModel> selTriggerModel;

    private FunctionSelTableModel functionSelTableModel;
    private HashMap<String, FunctionSelTableModel> functionSelModel;

    private TypeSelTableModel typeSelTableModel;
    private HashMap<String , TypeSelTableModel> typeSelModel;

    // 源库与目标库类型
    private String srcDBType;
    private String destDBType;

    private ConvertionData convertionData;
    /** 页面控制器 */
    private PageController pageController;

    /**
     * Breakpoint state is null by default. It is passed to convertToTables only when the project
     * uses breakpoint migration.
     */
    private List<BreakPointInfo> currentList = null;
    private List<BreakPointInfo> failureList = null;
    private BreakPointInfo nextInfo = null;

}
