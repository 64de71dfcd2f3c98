package com.fenvevo.ui.navigation.page;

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
 * Content pane for choosing which database objects to include. For each kind of object it holds
 * the current table model, plus a map from schema name to that model.
 */
public class DataObjectSelPage extends ContentViewPane {
    private PageController pageController;
    /**
     * Maps schema name to the table selection model. It is filled with a single entry for the
     * first schema.
     */
    private HashMap<String, TableSelTableModel> selTableModel;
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
    private HashMap<String, TypeSelTableModel> typeSelModel;
    private TypeSelTableModel typeSelTableModel;
    /**
     * Source type string compared against fixed names such as "File", "ShenTong", "Oracle" and
     * "SQL Server". It decides which object kinds are loaded.
     */
    private String srcDBType;
    /**
     * Target type string. It is read only in the file branch, where "ShenTong" enables the
     * additional object kinds.
     */
    private String destDBType;
    /**
     * Builds one selection table model per object kind for that single schema, and each model
     * starts with every row selected. Which kinds get built depends on srcDBType, and for file
     * sources also on destDBType. Kinds that are not built keep whatever the fields held before
     * this call.
     */
    private void initTableModelCreateProject() {
        List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();

        SchemaInfo info = null;
        // Only the first schema is used, and every model below is keyed by its name. An empty list
        // leaves info null, yet info is dereferenced with no guard in both branches, so callers
        // must supply at least one schema.
        if (schemaInfos.size() > 0) {
            info = schemaInfos.get(0);
        }
        // srcDBType must be set before this runs, because equals is called on it. The match is
        // case-sensitive, so "File" selects the branch that reads objects already held in the
        // schema info, and any other value selects the branch that queries the source database
        // through pageController.
        if (srcDBType.equals("File")) {
            // 以读文件的形式建立各个DataModel
            // 表
            List tableInfos = info.getTableInfos();
            // Only the table list is replaced with an empty list when null. The view, sequence,
            // procedure and function lists below go to ConvertUtil exactly as returned.
            if (tableInfos == null) {
                tableInfos = new ArrayList<>();
            }
            // The column count comes from the header array, so each row has
            // tableColumnNames.length cells. For example, a 5-name header yields rows of 5 cells.
            // The project log is passed to the conversion as well.
            Object[][] os = ConvertUtil.convertToTables(tableInfos, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
            tableTableModel.setTableInfos(tableInfos);
            // 对象表格的选择缺省为全选
            tableTableModel.setSelected(true);
            // Each map is recreated on every call and holds exactly one entry, keyed by the schema
            // name, so an earlier entry is dropped rather than merged.
            selTableModel = new HashMap<>();
            selTableModel.put(info.getName(), tableTableModel);
            // 视图
            List viewInfos = info.getViewInfos();
            Object[][] os1 = ConvertUtil.convertToViews(viewInfos, viewColumnNames.length);
            viewTableModel = new ViewSelTableModel(mainFrame, os1, viewColumnNames);
            viewTableModel.setViewInfos(viewInfos);
            // 对象表格的选择缺省为全选
            viewTableModel.setSelected(true);
            selViewModel = new HashMap<>();
            selViewModel.put(info.getName(), viewTableModel);
            // 序列
            List sequences = info.getSequences();
            Object[][] os2 = ConvertUtil.convertToSequences(sequences, sequenceColumnNames.length);
            sequenceSelTableModel = new SequenceSelTableModel(mainFrame, os2, sequenceColumnNames);
            sequenceSelTableModel.setSequences(sequences);
            sequenceSelTableModel.setSelected(true);
            selSequenceModel = new HashMap<>();
            selSequenceModel.put(info.getName(), sequenceSelTableModel);
            // 目标库为神通时的其他对象
            if (destDBType.equals("ShenTong")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                // Tablespaces always come from pageController, including when the source is a
                // file.
                Object[][] os3 = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, os3, tablespaceColumnNames);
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
                // Materialized views reuse the view column names, so both grids have the same
                // width.
                Object[][] os13 = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, os13, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // 类型
                List typeInfos = pageController.fetchTypes(info);
                Object[][] os4 = ConvertUtil.convertToTypes(typeInfos, typeColumnNames.length);
                typeSelTableModel = new TypeSelTableModel(mainFrame, os4, typeColumnNames);
                typeSelTableModel.setTypeInfos(typeInfos);
                typeSelTableModel.setSelected(true);
                typeSelModel = new HashMap<>();
                typeSelModel.put(info.getName(), typeSelTableModel);

                // 包
                List packageInfos = pageController.fetchPackages(info);
                Object[][] os5 = ConvertUtil.convertToPackages(packageInfos, packageColumnNames.length);
                packageSelTableModel = new PackageSelTableModel(mainFrame, os5, packageColumnNames);
                packageSelTableModel.setPackageInfos(packageInfos);
                packageSelTableModel.setSelected(true);
                packageTableModel = new HashMap<>();
                packageTableModel.put(info.getName(), packageSelTableModel);
            }

            // 过程
            List procedureInfos = info.getProcedures();
            Object[][] os3 = ConvertUtil.convertToProcedures(procedureInfos, procedureColumnNames.length);
            procedureTableModel = new ProcedureSelTableModel(mainFrame, os3, procedureColumnNames);
            procedureTableModel.setProcedures(procedureInfos);
            procedureTableModel.setSelected(true);
            selProcedureModel = new HashMap<>();
            selProcedureModel.put(info.getName(), procedureTableModel);

            //函数
            List functionInfos = info.getFunctionInfos();
            Object[][] os6 = ConvertUtil.convertToFunctions(functionInfos, functionColumnNames.length);
            functionSelTableModel = new FunctionSelTableModel(mainFrame, os6, functionColumnNames);
            functionSelTableModel.setFunctions(functionInfos);
            functionSelTableModel.setSelected(true);
            functionSelModel = new HashMap<>();
            functionSelModel.put(info.getName(), functionSelTableModel);

            // 以读数据库的形式建立各个数据
        } else {
            // ShenTong and KSTORE sources share one path. It covers tablespaces, functions,
            // procedures, packages, synonyms, materialized views and types, with no further
            // condition.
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
                // Events fired by the synonym model are passed back to that same model's
                // tableChanged method. The Oracle, Kingbase and DM V7 branches attach the same
                // listener, but the file branch does not.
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
                Object[][] os13 = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, os13, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);

                // Procedures, packages, triggers, functions and types are loaded for an Oracle
                // source only when isOracleToSql() holds. Otherwise those models and maps are left
                // as they were.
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
                    // Unlike the other conversions, the trigger data is built without a column
                    // count. triggerColumnNames is supplied only to the model.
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
                Object[][] os13 = ConvertUtil.convertToMaterViews(materViewInfos, viewColumnNames.length);
                mviewTableModel = new MaterViewSelTableModel(mainFrame, os13, viewColumnNames);
                mviewTableModel.setViewInfos(materViewInfos);
                mviewTableModel.setSelected(true);
                selMViewModel = new HashMap<>();
                selMViewModel.put(info.getName(), mviewTableModel);
            }

            // This is a separate if and not part of the chain above, so a PostgreSQL source gets
            // only its tablespace model here. It then gets sequences, tables and views from the
            // common steps below.
            if (srcDBType.equals("PostgreSQL")) {
                // 表空间
                List srcTableSpaces = pageController.getSrcTableSpaces();
                Object[][] os = ConvertUtil.convertToTablespaces(srcTableSpaces, tablespaceColumnNames.length);
                tablespaceTableModel = new TablespaceSelTableModel(mainFrame, os, tablespaceColumnNames);
                //设置表空间信息的原始格式
                tablespaceTableModel.setTablespaces(srcTableSpaces);
                // 对象表格的选择缺省为全选
                tablespaceTableModel.setSelected(true);
            }

            // 序列
            if (!srcDBType.equals("SQL Server")) {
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
            Object[][] os = ConvertUtil.convertToTables(tableInfos, info, tableColumnNames.length, pageController.getProjectConfigInfo().getLog());
            tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
            tableTableModel.setTableInfos(tableInfos);
            // 对象表格的选择缺省为全选
            tableTableModel.setSelected(true);
            selTableModel = new HashMap<>();
            selTableModel.put(info.getName(), tableTableModel);

            // 视图
            if (!srcDBType.equals("General JDBC")) {
                List viewInfos = pageController.fetchViews(info);
                Object[][] os1 = ConvertUtil.convertToViews(viewInfos, viewColumnNames.length);
                viewTableModel = new ViewSelTableModel(mainFrame, os1, viewColumnNames);
                viewTableModel.setViewInfos(viewInfos);
                // 对象表格的选择缺省为全选
                viewTableModel.setSelected(true);
                selViewModel = new HashMap<>();
                selViewModel.put(info.getName(), viewTableModel);
            }

        }

        // 对表对象的选择进行监听
        tableTableModel.addTableModelListener(new TableModelListener() {
            // Forwards every change in the table selection model to this page's
            // tableContentsChanged. This is attached after either branch, so it applies to file
            // and database sources alike.
            public void tableChanged(TableModelEvent e) {
                tableContentsChanged(e);
            }
        });
    }

}
