package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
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
import com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Page for choosing which objects of a source schema go into the migration. Each object type has
 * its own SortableTable, and most types cache one table model per schema name.
 */
public class DataObjectSelPage extends ContentViewPane {

    private PageController pageController;

    private JComboBox srcSchemasBox;

    private JComboBox objectTypeBox;

    private SortableTable tableTable;

    private SortableTable tablespaceTable;

    private SortableTable viewTable;

    private SortableTable mviewTable;

    private SortableTable procedureTable;

    private SortableTable packageTable;

    private SortableTable sequenceTable;

    private SortableTable synonymTable;

    private SortableTable triggerTable;

    private SortableTable functionTable;

    /**
     * Maps schema name to its table model. The other HashMap fields keep the same kind of cache
     * for their object type.
     */
    private HashMap<String, TableSelTableModel> selTableModel;

    private TableSelTableModel tableTableModel;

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

    private HashMap<String, SynonymTableModel> selSynonymModel; // 同义词

    private SynonymTableModel synonymTableModel;

    private HashMap<String, TriggerSelTableModel> selTriggerModel;

    private TriggerSelTableModel triggerTableModel;

    private HashMap<String, FunctionSelTableModel> functionSelModel; // 函数表格模型缓存

    private FunctionSelTableModel functionSelTableModel;

    private SortableTable typeTable;

    private HashMap<String, TypeSelTableModel> typeSelModel;

    private TypeSelTableModel typeSelTableModel;

    private String srcDBType; // 源数据库类型

    private String destDBType; // 目标数据库类型

    private ConvertionData convertionData;
    /**
     * Breakpoint state. It is read only when the project uses breakpoints.
     */
    private List<BreakPointInfo> currentList = null;
    private List<BreakPointInfo> failureList = null;
    private BreakPointInfo nextInfo = null;

    /**
     * 加载数据库对象
     */
    public void loadObjectDataBaseProject() {
        // Requires a selected schema. Its name must be found in both the controller's schema list
        // and the conversion data. Otherwise schemaInfo or convertSchemaInfo stays null, and the
        // branches below dereference both.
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
        // The object type combo box has different entries per source database, so its index is
        // shifted here to match MigrationConstants.ObjType values. For DM V7 every index from 3 up
        // moves one higher, e.g. 3 becomes 4 and 7 becomes 8.
        if (srcDBType.equals("DM V7")) {
            if (selectedIndex >= 3) {
                selectedIndex += 1;
            }
        }
        // For Kingbase only index 3 is shifted, to 4. Indexes above it stay as they are.
        if (srcDBType.equals("Kingbase") || srcDBType.equals("KingbaseESV8")) {
            if (selectedIndex == 3) {
                selectedIndex += 1;
            }
        }
        // For ShenTong, KSTORE, or a File source going to ShenTong, index 8 becomes 9 and 9
        // becomes 10. Each check runs once, so 8 moves to 9 and is not moved again to 10.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
            if (selectedIndex == 8 || selectedIndex == 9) {
                selectedIndex += 1;
            }
        }
        // Each branch keeps one model per schema name. The first visit fetches the objects and
        // builds the model. Later visits reuse the cached model, so checks and edits made in it
        // are kept when switching schema or type.
        if (selectedIndex == MigrationConstants.ObjType.Table.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(tableTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == selTableModel.get(schemaInfo.getName())) {
                List list = pageController.fetchTables(schemaInfo);
                // In breakpoint mode, rows are marked from the current, next and failed breakpoint
                // records, with all schemas passed in. Otherwise they are marked from the table
                // list already held in the conversion data for this schema.
                if (pageController.getProject().isUseBreakPoint()) {
                    os = ConvertUtil.convertToTables(list, schemaInfo, currentList, nextInfo, failureList, tableColumnNames.length, schemaInfos);
                } else {
                    os = ConvertUtil.convertToTables(list, convertSchemaInfo.getTableInfos(), schemaInfo, tableColumnNames.length);
                }
                Vector v = ConvertUtil.convertToVector(os);

                tableTableModel = new TableSelTableModel(mainFrame, os, tableColumnNames);
                // These entries go only into the info list handed to the model. The rows in os
                // were built earlier, from the fetched tables alone.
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
            // Tablespaces are not tied to a schema, so there is no per-schema cache here. Only the
            // shared model is refreshed.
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
            sequenceSelTableModel = selSequenceModel.get(schemaInfo.getName());
            if (null == sequenceSelTableModel) {
                List list = pageController.fetchSequence(schemaInfo);
                os = ConvertUtil.convertToSequences(list, convertSchemaInfo.getSequences(), sequenceColumnNames.length);

                sequenceSelTableModel = new SequenceSelTableModel(mainFrame, os, sequenceColumnNames);
                sequenceSelTableModel.setSequences(list);
                selSequenceModel = new HashMap<>();
                selSequenceModel.put(schemaInfo.getName(), sequenceSelTableModel);
            }
            // Unlike the table, view and other types, sequences are shown with the selected flag
            // set on every load.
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
                selSynonymModel = new HashMap<>();
                selSynonymModel.put(schemaInfo.getName(), synonymTableModel);
            } else {
                synonymTableModel = selSynonymModel.get(schemaInfo.getName());
                selSynonymModel.put(schemaInfo.getName(), synonymTableModel);
            }
            // As with sequences, synonyms get the selected flag set on every load.
            synonymTableModel.setSelected(true);
            synonymTable.setModel(synonymTableModel);
            CheckHeaderCellRenderer renderer = new CheckHeaderCellRenderer(synonymTable);
            synonymTable.getTableHeader().setDefaultRenderer(renderer);
        }
        //物化视图
        else if (selectedIndex == MigrationConstants.ObjType.MaterializedView.value()) {
            ((BaseTableModel) (TableModelWrapperUtils.getActualTableModel(mviewTable.getModel(), BaseTableModel.class))).setSelected(false);
            if (null == selMViewModel.get(schemaInfo.getName())) {
                // Materialized views are fetched with the conversion data's schema info, not the
                // source schema info.
                List list = pageController.fetchMaterializedViews(convertSchemaInfo);
                os = ConvertUtil.convertToMViews(list, convertSchemaInfo.getMaterViewsInfo(), viewColumnNames.length);
                Vector v = ConvertUtil.convertToVector(os);
                // Materialized views use the view column names.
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
                // Triggers are also fetched with the conversion data's schema info.
                List list = pageController.fetchTriggers(convertSchemaInfo);
                // Row data is built from the same list twice: once for the constructor and once
                // for setDataVector.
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
        // Does nothing when the selected schema has no cached table model, i.e. its tables were
        // never loaded. The selected item is used directly as the map key, so it must equal the
        // schema name string.
        if (selTableModel.get(srcSchemasBox.getSelectedItem()) != null) {

            // Column 4 is the definition column. In that case the selected row is updated in place
            // instead of a row being added.
            if (column == 4) { // 如果列是表定义
                int row = tableTable.getSelectedRow();
                // The selected row index is used directly as an index into the model's table info
                // list, so the two must be in the same order.
                TableInfo tempInfo = (TableInfo) tableTableModel.getTableInfos().get(row);
                tempInfo.setDefinition(tableInfo.getDefinition()); // 设置表定义相关
                // Columns 2 and 3 hold the source and target names. On a rename, both cells and
                // both names in the info are set to the new source name.
                if (!((String) tableTableModel.getValueAt(row, 2)).equals(tableInfo.getSourceName())) { // 如果源表名与修改的表名不同
                    tempInfo.setSourceName(tableInfo.getSourceName());
                    tempInfo.setTargetName(tableInfo.getSourceName());
                    tableTableModel.setValueAt(tableInfo.getSourceName(), row, 2);
                    tableTableModel.setValueAt(tableInfo.getSourceName(), row, 3);
                }
                selTableModel.put(srcSchemasBox.getSelectedItem().toString(), tableTableModel);
            } else { // 其它地方添加则直接添加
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
     * Requires a selected schema. The returned name is the key used by the per-schema model
     * caches.
     */
    public String getCurrentSchema() {
        return srcSchemasBox.getSelectedItem().toString();
    }

    public JTable getTableTable() {
        return tableTable;
    }

}
