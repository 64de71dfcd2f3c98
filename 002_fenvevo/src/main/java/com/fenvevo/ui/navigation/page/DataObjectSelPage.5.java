package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DataObjectTable;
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
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.ComboBoxCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.NumberEditor;
import com.fenvevo.ui.navigation.tableModel.common.NumberRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * 数据库对象表
 */
public class DataObjectSelPage extends ContentViewPane {

    private PageController pageController;

    private JPanel tablePanel;

    // 表控制
    private CardLayout tableLayout = new CardLayout();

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

    private TableSelTableModel tableTableModel;

    private TablespaceSelTableModel tablespaceTableModel;

    private ViewSelTableModel viewTableModel;

    private MaterViewSelTableModel mviewTableModel;

    private ProcedureSelTableModel procedureTableModel;

    private PackageSelTableModel packageSelTableModel;

    private SequenceSelTableModel sequenceSelTableModel;

    private SynonymTableModel synonymTableModel;

    private TriggerSelTableModel triggerTableModel;

    private FunctionSelTableModel functionSelTableModel;

    private SortableTable typeTable;

    private TypeSelTableModel typeSelTableModel;

    /**
     * Source database name. It is compared by exact, case-sensitive string to decide which object
     * cards are built.
     */
    private String srcDBType;

    /**
     * Read only when srcDBType is "File", so it may stay unset for every other source.
     */
    private String destDBType;

    /**
     * Builds one card per object type into tablePanel, each under its type name. Which cards exist
     * depends on srcDBType, and on destDBType when the source is "File". srcDBType, pageController
     * and the model of every enabled card must be set first, or the equals and getColumnCount
     * calls throw. Tables for types whose condition fails stay null.
     */
    private void createTablePanel() {
        // 表组件
        tablePanel = new JPanel(tableLayout);
        // The plain table card is always built, whatever the source.
        tableTable = new DataObjectTable(tableTableModel);
        BaseTableCellRenderer tableRenderer = new BaseTableCellRenderer(tableTable);
        CheckHeaderCellRenderer tableHeaderRenderer = new CheckHeaderCellRenderer(tableTable);
        ComboBoxCellEditor operatorEditor = new ComboBoxCellEditor(MigrationConstants.OBJECT_OPERATOR_TYPES);
        // The tablespace choices are computed once, here, from the destination and source lists
        // held by pageController.
        ComboBoxCellEditor tablespaceEditor = new ComboBoxCellEditor(ConvertUtil.convertToTableSpaces(pageController.getDestTableSpaces(), pageController.getSrcTableSpaces()));
        NumberRenderer numberRenderer = new NumberRenderer(tableTable);
        // These renderers and editors are single instances shared by every table built below, so
        // changing one affects every table.
        ComboBoxCellEditor yesNoEditor = new ComboBoxCellEditor(MigrationConstants.YES_NO_OPTION);
        NumberEditor numberEditor = new NumberEditor();
        CheckCellRenderer checkRenderer = new CheckCellRenderer();
        CheckCellEditor checkEditor = new CheckCellEditor();
        // The header renderer is installed as the default, so it covers every column added below.
        tableTable.getTableHeader().setDefaultRenderer(tableHeaderRenderer);
        // The loop starts at 1, so model column 0 never gets a view column. A model index that
        // matches no branch leaves column null and is not shown, so a new model column also needs
        // a branch here. Branches are tested in order: if a TableColumnType id equals a ColumnType
        // id, the earlier branch wins.
        for (int i = 1; i < tableTableModel.getColumnCount(); i++) {
            TableColumn column = null;
            if(i == MigrationConstants.ColumnType.check.getId()) {
                // The arguments are model index, preferred width in pixels, renderer and editor.
                // With a null editor, JTable falls back to its default editor for the column's
                // class.
                column = new TableColumn(i, 50 , checkRenderer, checkEditor);
            } else if(i == MigrationConstants.ColumnType.srcName.getId() || i== MigrationConstants.ColumnType.targetName.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
            } else if(i == MigrationConstants.TableColumnType.optType.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
                // The combo choices are attached after construction, wrapped in a
                // DefaultCellEditor.
                column.setCellEditor(new DefaultCellEditor(operatorEditor));
            } else if(i == MigrationConstants.TableColumnType.tablespace.getId()) {
                column = new TableColumn(i, 80 , tableRenderer, null);
                column.setCellEditor(new DefaultCellEditor(tablespaceEditor));
            } else if(i == MigrationConstants.TableColumnType.initsize.getId() ||
                    i == MigrationConstants.TableColumnType.nextsize.getId() ||
                    i == MigrationConstants.TableColumnType.maxsize.getId() ||
                    i == MigrationConstants.TableColumnType.pctfree.getId() ||
                    i == MigrationConstants.TableColumnType.pctuse.getId()) {
                // The size and percent columns share one NumberRenderer bound to tableTable and
                // the shared NumberEditor.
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

        tableTable.addMouseListener( new DataObjectSelTableMouseAdapter(mainFrame, this, tableTable, 5));
        JScrollPane tableScrollPane = new JScrollPane(tableTable);
        // The CardLayout key and the component name are the same string, so a table's getName()
        // tells which card holds it. Keep the two in step.
        tablePanel.add(tableScrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString());
        tableTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[0].toString());

        // The view card is also built for every source.
        viewTable = new DataObjectTable(viewTableModel);
        BaseTableCellRenderer viewRenderer = new BaseTableCellRenderer(viewTable);
        CheckHeaderCellRenderer viewHeaderRenderer = new CheckHeaderCellRenderer(viewTable);
        viewTable.getTableHeader().setDefaultRenderer(viewHeaderRenderer);
        // Every model index from 1 up gets a column. The definition column is wide (350) and the
        // rest are 50.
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

        viewTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, viewTable, 6));

        JScrollPane viewScrollPane = new JScrollPane(viewTable);
        tablePanel.add(viewScrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[1].toString());
        viewTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[1].toString());

        // The tablespace card exists only for these sources. For any other source tablespaceTable
        // stays null.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || srcDBType.equals("Oracle") || (srcDBType.equals("File") && destDBType.equals("ShenTong")) || srcDBType.equals("PostgreSQL")) {
            tablespaceTable = new DataObjectTable(tablespaceTableModel);
            BaseTableCellRenderer baseRenderer = new BaseTableCellRenderer(tablespaceTable);
            CheckHeaderCellRenderer headerRenderer = new CheckHeaderCellRenderer(tablespaceTable);
            NumberRenderer tablespaceNumberRenderer = new NumberRenderer(tablespaceTable);
            tablespaceTable.getTableHeader().setDefaultRenderer(headerRenderer);
            // Every column other than check, the two names, datafile and tslogging is treated as
            // numeric and edited with the shared NumberEditor.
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

            tablespaceTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, tablespaceTable, 6));
            JScrollPane scrollPane = new JScrollPane(tablespaceTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[3].toString());
            tablespaceTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[3].toString());
        }

        // The procedure and type cards share this condition. An Oracle source qualifies only when
        // isOracleToSql() is true.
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

            procedureTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, procedureTable, 6));

            JScrollPane scrollPane = new JScrollPane(procedureTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[6].toString());
            procedureTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[6].toString());

            // The type table is built inside the procedure branch, so it exists exactly when
            // procedureTable does.
            typeTable = new DataObjectTable(typeSelTableModel);
            BaseTableCellRenderer baseRenderer1 = new BaseTableCellRenderer(typeTable);
            CheckHeaderCellRenderer headerRenderer1 = new CheckHeaderCellRenderer(typeTable);
            typeTable.getTableHeader().setDefaultRenderer(headerRenderer1);
            // Unlike the other tables, this loop starts at 0. Even so, only the check, definition,
            // srcName and targetName indexes get a column, and every other index is skipped.
            for (int i = 0; i < typeSelTableModel.getColumnCount(); i++) {
                TableColumn column = null;
                if (i == MigrationConstants.ColumnType.check.getId()) {
                    column = new TableColumn(i, 50, checkRenderer, checkEditor);
                } else if (i == MigrationConstants.ColumnType.definition.getId()) {
                    column = new TableColumn(i, 350, baseRenderer1, null);
                } else if(i==MigrationConstants.ColumnType.srcName.getId() || i==MigrationConstants.ColumnType.targetName.getId()){
                    column = new TableColumn(i, 50, headerRenderer1, null);
                }

                if (column != null) {
                    typeTable.addColumn(column);
                }
            }

            typeTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, typeTable, 6));

            JScrollPane scrollPane1 = new JScrollPane(typeTable);
            tablePanel.add(scrollPane1, MigrationConstants.SHENTONG_MIRATION_TYPE[9].toString());
            typeTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[9].toString());
        }

        // This is the same condition as the procedure and type block, so packageTable exists
        // exactly when those tables do.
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
            packageTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, packageTable, 6));
            JScrollPane scrollPane = new JScrollPane(packageTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[7].toString());
            packageTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[7].toString());
        }

        // The sequence card covers the widest set of sources. "Kingbase" and "KingbaseESV8" are
        // matched as separate names.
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

            sequenceTable.addMouseListener(new DataObjectSelTableMouseAdapter(mainFrame, this, sequenceTable, 6));
            JScrollPane scrollPane = new JScrollPane(sequenceTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[2].toString());
            sequenceTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[2].toString());
        }


        // The synonym card adds DM V7 and Kingbase to the core sources, but not PostgreSQL.
        if (srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE") || srcDBType.equals("Oracle") || srcDBType.equals("DM V7") || srcDBType.equals("Kingbase") || (srcDBType.equals("File") && destDBType.equals("ShenTong"))) {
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

            synonymTable.addMouseListener( new DataObjectSelTableMouseAdapter(mainFrame, this, synonymTable, 6));
            JScrollPane scrollPane = new JScrollPane(synonymTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[4].toString());
            synonymTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[4].toString());
        }

        // The materialized view card adds DM V7 to the core sources, but not Kingbase.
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

            mviewTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, mviewTable, 6));
            JScrollPane scrollPane = new JScrollPane(mviewTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[5].toString());
            mviewTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[5].toString());
        }

        // Only an Oracle source with isOracleToSql() gets a trigger card. Its key comes from
        // ORACLE_SQL_TYPE rather than SHENTONG_MIRATION_TYPE.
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

            triggerTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, triggerTable, 6));
            JScrollPane scrollPane = new JScrollPane(triggerTable);
            tablePanel.add(scrollPane, MigrationConstants.ORACLE_SQL_TYPE[8].toString());
            triggerTable.setName(MigrationConstants.ORACLE_SQL_TYPE[8].toString());

        }
        // ShenTong, KSTORE and File-to-ShenTong sources get the function card under
        // SHENTONG_MIRATION_TYPE[8].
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
            functionTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, functionTable, 6));
            JScrollPane scrollPane = new JScrollPane(functionTable);
            tablePanel.add(scrollPane, MigrationConstants.SHENTONG_MIRATION_TYPE[8].toString());
            functionTable.setName(MigrationConstants.SHENTONG_MIRATION_TYPE[8].toString());
        }

        // This condition and the previous one never both hold, since srcDBType cannot equal
        // "Oracle" and another name at once. So functionTable is assigned at most once, and here
        // its card key comes from ORACLE_SQL_TYPE[9].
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
            functionTable.addMouseListener(new DataObjectSelTableMouseAdapter( mainFrame, this, functionTable, 6));
            JScrollPane scrollPane = new JScrollPane(functionTable);
            tablePanel.add(scrollPane, MigrationConstants.ORACLE_SQL_TYPE[9].toString());
            functionTable.setName(MigrationConstants.ORACLE_SQL_TYPE[9].toString());
        }

        // Code that switches cards must use one of the keys added above. CardLayout.show does
        // nothing for a name it does not hold, such as a card skipped for this source.
        tablePanel.setBorder(BorderFactory.createEtchedBorder());
    }

}
