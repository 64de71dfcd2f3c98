/*
 * Runs the column-mapping step of a migration wizard. A combo box lists the selected source tables
 * as "schema.table", and choosing one fills a JTable with that table's columns and their mapped
 * target type, length, precision, scale, key and nullable values. Each table's model is cached in
 * columnConvertMap, so coming back to a table reuses its edited rows. Before switching tables or
 * leaving the page, resetEditCell ends pending cell edits and saveTableInfoMessage writes every
 * cached model back into its TableInfo. The wizard buttons go through actionPerformed to go back,
 * go forward, cancel with an optional save, or finish by fetching the remaining objects and saving
 * the project.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TargetTypesInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.SynonymComboBoxUI;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DataObjectTable;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.ColumnConvertTableModle;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.CheckCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.ComboBoxCellEditor;
import com.fenvevo.ui.navigation.tableModel.common.EachRowEditor;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants.ColPageColumnType;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;

/**
 *         数据库反向工程类:字段映射页面
 */
public class ColumnConvertPage extends ContentViewPane {

    private static final long serialVersionUID = 1L;
    /**
     * Supplies the project, the selected tables, the connection infos and all fetch operations
     * this page uses.
     */
    private PageController pageController;
    // 数据反向工程主面板
    private JPanel contentPanel;
    // 目标表选择框
    private JPanel targetTablePanel;
    // 列表数据面板
    private JScrollPane tablePanel;
    // 目标表选择下拉框
    private JComboBox tableCombo;

    /**
     * The rows shown come from whichever model was last set, and that model is replaced each time
     * another table is chosen in tableCombo.
     */
    private JTable table;

    /**
     * Only read by initTableModel and never assigned in this class, so the first model is built
     * with null row data.
     */
    private Object[][] colData;

    /**
     * Holds the most recent LoadingDialog started by fetchAllObjects or fetchAllColumns; each call
     * replaces it.
     */
    private LoadingDialog dialog = null;
    // 表格模型
    private ColumnConvertTableModle columnConvertTableModle;

    /**
     * Read once from the project's source connection when the page is built.
     */
    private String srcDBType;

    private Project project;

    /**
     * One model per TableInfo, so lookups depend on TableInfo's equals and hashCode. Entries are
     * added by the combo listener and are never removed here.
     */
    private Map<TableInfo, ColumnConvertTableModle> columnConvertMap = new HashMap<TableInfo, ColumnConvertTableModle>();

    // 列数据
    private final String[] columnNames = { UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),
            "",
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.srcCol"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.destCol"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.datatype"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.length"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.precision"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.scale"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.primarykey"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.nullable"),
            UniverLanguage.getString("ui.ColumnConvertTableModle.column.default"), "colObject" };

    /**
     * Create the application.
     */
    public ColumnConvertPage(MigrationProgressPage mainFrame) {
        // The project and connection type are read from the controller before initTableModel and
        // initUI, which need the controller already set.
        super(mainFrame);
        this.pageController = mainFrame.getPageController();
        this.project = pageController.getProject();
        this.srcDBType = this.project.getConvertionData().getSourceConnInfo().getType();
        // Must run before initUI, because createTablePanel builds the table from
        // columnConvertTableModle and takes its column count from it.
        initTableModel();
        // 初始化布局
        initUI();
    }

    /**
     * Builds the placeholder model shown before any table is chosen, using the shared header
     * names.
     */
    private void initTableModel() {
        // 获得默认模型
        columnConvertTableModle = new ColumnConvertTableModle(this.mainFrame, colData, columnNames);
    }

    /**
     * 描述：初始化下拉框
     * @param selectedTables
     */
    public void initCheckBoxItems(List<TableInfo> selectedTables) {
        // Only SELECTED events are acted on, and an empty combo yields index -1, which the item
        // listener ignores.
        tableCombo.removeAllItems();
        if (null != selectedTables && selectedTables.size() > 0) {
            for (int i = 0; i < selectedTables.size(); i++) {
                // The labels use the same "schema.source" form as the saved-columns key, and the
                // item listener maps the chosen index back to pageController.getSelTables(), so
                // this list and that one must have the same order.
                tableCombo.addItem(selectedTables.get(i).getSchemaInfo().getName() + "."
                        + selectedTables.get(i).getSourceName());
            }
            // Ensures the first table is selected, so its columns are loaded through the item
            // listener.
            if (tableCombo.getItemCount() > 0)
                tableCombo.setSelectedIndex(0);
        } else {
            // A null or empty list shows a new empty model. The cached per-table models are kept.
            columnConvertTableModle = new ColumnConvertTableModle(this.mainFrame, null, columnNames);
            // Only the visible model changes; the cached per-table models are left as they were.
            table.setModel(columnConvertTableModle);
        }
    }

    /**
     * Initialize the contents of the frame.
     */
    public void initUI() {
        this.setLayout(new BorderLayout());
        // Both create methods must run before the add calls below, because they assign
        // contentPanel and bottomButtonPanel.
        this.createContentPanel();
        this.createBottomButtonPanel();
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        this.add(contentPanel, BorderLayout.CENTER);
        this.add(bottomButtonPanel, BorderLayout.SOUTH);
        nextStepButton.setName("nextStep_colConvert");
    }

    /**
     * 描述：创建内容面板
     */
    public void createContentPanel() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        this.createTargetTablePanel();
        this.createTablePanel();
        contentPanel.add(targetTablePanel, BorderLayout.NORTH);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
    }

    /**
     * 描述：创建目标选择框面板
     */
    public void createTargetTablePanel() {
        targetTablePanel = new JPanel();
        targetTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel destTableLabel = new JLabel(UniverLanguage.getString("ui.ColumnConvertPage.label.desttable"));
        targetTablePanel.add(destTableLabel);

        // Overrides updateUI so that every look-and-feel refresh installs a fresh
        // SynonymComboBoxUI as both the UI delegate and the renderer.
        tableCombo = new JComboBox() {

			@Override
			public void updateUI() {
				SynonymComboBoxUI  synonymComboBoxUI = new SynonymComboBoxUI();
				this.setUI(synonymComboBoxUI);
				this.setRenderer(synonymComboBoxUI);
			}
		};
        tableCombo.setBorder(BorderFactory.createEtchedBorder());
        tableCombo.setPreferredSize(new Dimension(150, 20));
        tableCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The deselect event of the previous item is ignored; only the newly selected
                // table is loaded.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int selTableIndex = tableCombo.getSelectedIndex();
                    if (selTableIndex == -1)
                        return;
                    // The combo index doubles as the index into the controller's selected-table
                    // list.
                    TableInfo ti = pageController.getSelTables().get(selTableIndex);
                    // For a new project or a decode configuration, columns are fetched only for
                    // unedited common tables. Otherwise an edited or non-common table with no
                    // checked columns gets its primary keys fetched and its columns read from the
                    // saved columns map.
                    if (pageController.getProject().isNew() || project.getConfigInfo().isDecode()) {
                        if (!ti.isEdit() && ti.isCommon()) {
                            pageController.fetchColumns(ti);
                        }
                    } else {
                        if (!ti.isEdit() && ti.isCommon()) {
                            pageController.fetchColumns(ti);
                        } else {
                            try {
                                if (0 == ti.getCheckedColumns().size()) {
                                    ti.setPrimarykey(pageController.fetchPrimaryKeys(ti));
                                    // The map key is "schema.source". If it is absent, get returns
                                    // null and getColumns throws, which lands in the catch below.
                                    ti.setColumns(DataObjectManager.getColumnsMap(project.getPath())
                                            .get(ti.getSchemaInfo().getName() + "." + ti.getSourceName()).getColumns());
                                }
                            } catch (Exception e1) {
                                // On any failure, columns are fetched from the source instead and
                                // the edit flag is cleared, so the table is treated as unedited
                                // from then on.
                                pageController.fetchColumns(ti);
                                ti.setEdit(false);
                            }
                        }

                    }

                    // Cached path: earlier edits are kept, no type mapping is run, and the model
                    // is only re-bound to the current TableInfo.
                    if (columnConvertMap.containsKey(ti)) {
                        columnConvertTableModle = columnConvertMap.get(ti);
                        columnConvertTableModle.setTableinfo(ti);
                        columnConvertTableModle.setSelected(true);
                        table.setModel(columnConvertTableModle);
                    } else {
                        Object[][] data = null;
                        try {
                            // Maps each column's source type to target types for the current
                            // source and target connection types, producing the row data.
                            data = Xdb2OscarMapUtil.getTypeMapFromTableInfo(
                                    pageController.getCurrentSourceConnInfo().getType(),
                                    pageController.getCurrentTargetConnInfo().getType(), ti, project);
                        } catch (ColumnTransformException e1) {
                            DefaultInfoDialog.showDialog(mainFrame,
                                    e1.getMessage()
                                            + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                                    JOptionPane.ERROR_MESSAGE,
                                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                            // On a mapping failure the table is flagged and the method returns
                            // before any model is built or cached, so the previous table's rows
                            // stay on screen.
                            ti.setMappingError(true);
                            return;
                        } catch (Exception e2) {
                            DefaultInfoDialog.showDialog(mainFrame,
                                    UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                                    JOptionPane.ERROR_MESSAGE,
                                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                            ti.setMappingError(true);
                            return;
                        }
                        // A successful mapping clears any earlier error flag, since
                        // fetchAllObjects and fetchAllColumns drop tables whose flag is still set.
                        ti.setMappingError(false);
                        columnConvertTableModle = new ColumnConvertTableModle(mainFrame, data, columnNames);
                        columnConvertTableModle.setTableinfo(ti);
                        columnConvertTableModle.setSelected(true);
                        table.setModel(columnConvertTableModle);
                        // Runs after setModel because it reads each row's ColumnInfo from the new
                        // model through table.getValueAt.
                        targetTableValueFormat(data);
                        // Restores each column's checked state into the check column of the new
                        // model.
                        setCheckBoxValue(ti);
                        // The first row is selected so a real row is selected when the table is
                        // shown.
                        if (0 < table.getRowCount())
                            table.addRowSelectionInterval(0, 0);
                        if (!columnConvertMap.containsKey(ti.getSourceName())) {
                            columnConvertMap.put(ti, columnConvertTableModle);
                        }
                    }
                }

            }

        });

        // Saves edits when the list opens, while the table still shows the table being left.
        tableCombo.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// An empty table or an empty combo means there is nothing to save.
				if (0 < table.getRowCount() && 0 < tableCombo.getItemCount()) {
                    // 修改字段的同时是否增加编辑
                    resetEditCell();
                    saveTableInfoMessage();
                }
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}
		});
        targetTablePanel.add(tableCombo);
    }

    /**
     * 描述：创建字段列表面板
     */
    private void createTablePanel() {
        // The table starts on the placeholder model from initTableModel; real rows arrive when a
        // table is selected.
        table = new DataObjectTable(columnConvertTableModle);
        BaseTableCellRenderer tcr = new BaseTableCellRenderer(table);

        ComboBoxCellEditor cbcEditor = new ComboBoxCellEditor(MigrationConstants.YES_NO_OPTION);

        CheckCellRenderer ccr = new CheckCellRenderer();
        CheckCellEditor cce = new CheckCellEditor();
        // Replaces the default header renderer for every column of this table.
        CheckHeaderCellRenderer checkHeaderRender = new CheckHeaderCellRenderer(table);

        table.getTableHeader().setDefaultRenderer(checkHeaderRender);

        // 从第2列开始(第一列是行号)
        for (int i = 1; i < columnConvertTableModle.getColumnCount(); i++) {
            TableColumn column = null;
            // Widths by column type: check 5, names, default value and numeric fields 80, the key
            // and nullable flags 50 with a yes/no editor, and the column object 0.
            switch (ColPageColumnType.getColumnTypeByID(i)) {
                case check:
                    // The arguments are model index, width, renderer and editor; a null editor
                    // leaves the table's default editor for that column class.
                    column = new TableColumn(i, 5, ccr, cce);
                    break;
                case srcname:
                case targetname:
                case defaultvalue:
                    column = new TableColumn(i, 80, tcr, null);
                    break;
                case dataType:
                    column = new TableColumn(i, 80, tcr, null);
                    break;
                case length:
                case precision:
                case scale:
                    column = new TableColumn(i, 80, tcr, null);
                    break;
                case ispk:
                case isnull:
                    column = new TableColumn(i, 50, tcr, null);
                    // The key and nullable columns both wrap the same cbcEditor component built
                    // from YES_NO_OPTION.
                    column.setCellEditor(new DefaultCellEditor(cbcEditor));
                    break;
                case colObject:
                    // This column carries each row's ColumnInfo, which the other methods read back
                    // with getValueAt.
                    column = new TableColumn(i, 0, tcr, null);
                    break;
                default:
                    break;
            }
            // Pinning both minimum and maximum width to 0 keeps the ColumnInfo column in the table
            // but invisible.
            if (i == ColPageColumnType.colObject.getId()) {
                column.setMaxWidth(0);
                column.setMinWidth(0);
            }

            if (column != null)
                table.addColumn(column);
        }

        if (table.getRowCount() > 0)
            table.addRowSelectionInterval(0, 0);
        // Wrapping the table in a scroll pane is what shows its header, including the check header
        // renderer.
        tablePanel = new JScrollPane(table);
        tablePanel.setBorder(BorderFactory.createEtchedBorder());

    }

    /**
     * 描述：创建按钮面板
     */
    private void createBottomButtonPanel() {
        // The buttons and their layout come from the inherited initDirectFinishButtonPanel.
        initDirectFinishButtonPanel();
    }

    /**
     * 描述：数据类型格式化处理
     */
    private void targetTableValueFormat(Object[][] data) {
        // A single EachRowEditor serves the data type column, and each row gets its own combo of
        // the target types accepted for that row's source type.
        EachRowEditor rowEditor = new EachRowEditor(table);
        JComboBox comboBox = null;

        // Loops over data.length while reading rows through the table, so the data array and the
        // model must have the same row count.
        for (int i = 0; i < data.length; i++) {
            comboBox = new JComboBox();
            List<TargetTypesInfo> lst = null;
            ColumnInfo col = (ColumnInfo) table.getValueAt(i, ColPageColumnType.colObject.getId());
            lst = col.getStype().getAccTypes();
            String[] targetTypeNames = new String[lst.size()];
            for (int j = 0; j < lst.size(); j++) {
                targetTypeNames[j] = lst.get(j).getTtypeName();
                comboBox.addItem(lst.get(j).getTtypeName());
            }
            // Registers this row's combo, so every row offers only the types valid for its own
            // column.
            rowEditor.setEditorAt(i, new DefaultCellEditor(comboBox));
            // A final copy of the row index is needed for the anonymous listener to capture it.
            final int editorRow = i;
            comboBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        String item = (String) ((JComboBox) e.getSource()).getSelectedItem();
                        // Each combo editor belongs to one row, so that row is updated.
                        int row = editorRow;
                        ColumnInfo col = (ColumnInfo) table.getValueAt(row, ColPageColumnType.colObject.getId());
                        List<TargetTypesInfo> lst = col.getStype().getAccTypes();
                        if (col.isAutoIncrement()) {
                            col.setAutoIncrement(true);
                        }
                        for (int j = 0; j < lst.size(); j++) {
                            TargetTypesInfo ttype = lst.get(j);
                            // The chosen type is flagged as selected and every other accepted type
                            // is cleared, so the saved mapping follows the last pick.
                            if (item.equals(ttype.getTtypeName())) {
                                ttype.setSelected(true);
                                //			        			表格各列值得选择
                                int length = Xdb2OscarMapUtil.targetLenthCalculation(col.getLength(), ttype.getmValue());
                                table.setValueAt((-1 == length ? "" : String.valueOf(length)), row, ColPageColumnType.length.getId());
                                // Types for which isDisplayPrecision is true get an empty
                                // precision. Otherwise precision is derived from the source
                                // precision and scale and the type's pValue, with -1 again shown
                                // as empty.
                                if (Xdb2OscarMapUtil.isDisplayPrecision(e.getItem().toString().toLowerCase())) {
                                    table.setValueAt("", row, ColPageColumnType.precision.getId());
                                } else {
                                    int precision = Xdb2OscarMapUtil.targetPrecisionCalculation(col.getPrecision(),
                                            ttype.getpValue(), col.getScale());
                                    table.setValueAt((-1 == precision ? "" : String.valueOf(precision)), row,
                                            ColPageColumnType.precision.getId());
                                }
                                // The scale cell receives the computed value as it is, with no -1
                                // to empty conversion.
                                table.setValueAt(Xdb2OscarMapUtil.targetPlacesCalculation(col.getScale(),
                                        ttype.getsValue(), col.getPrecision()), row, ColPageColumnType.scale.getId());
                            } else {
                                ttype.setSelected(false);
                            }
                        }
                    }
                }

            });
        }
        // Installs this row editor on the data type column, replacing the one built for the
        // previously mapped table.
        table.getColumnModel().getColumn(ColPageColumnType.dataType.getId()).setCellEditor(rowEditor);
    }

    /**
     * 描述：设置表格的回显数据
     * @param ti
     */
    private void setCheckBoxValue(TableInfo ti) {
        Object[][] data = null;
        ColumnInfo colInfo = null;
        for (int i = 0; i < table.getRowCount(); i++) {
            colInfo = (ColumnInfo) table.getValueAt(i, ColPageColumnType.colObject.getId());
            // Each row's check cell mirrors its ColumnInfo.isChecked, so selections made earlier
            // are shown again.
            table.setValueAt(colInfo.isChecked(), i, ColPageColumnType.check.getId());
        }
    }

    /**
     * 描述：重置表格编辑状态
     */
    private void resetEditCell() {
        // Ends active edits in the combo and text columns through mainFrame helpers, so typed
        // values reach the model before saveTableInfoMessage copies them.
        mainFrame.resetEditCellJComboBox(table, ColPageColumnType.dataType.getId());
        mainFrame.resetEditCellJComboBox(table, ColPageColumnType.ispk.getId());
        mainFrame.resetEditCellJComboBox(table, ColPageColumnType.isnull.getId());
        mainFrame.resetEditCellJTextField(table, ColPageColumnType.targetname.getId());
        mainFrame.resetEditCellJTextField(table, ColPageColumnType.defaultvalue.getId());
    }

    /**
     * Runs the finish-time work inside a LoadingDialog. It fetches all columns, drops tables with
     * mapping errors and reports them, reads auto-increment columns, resets the type-mapping flag,
     * saves this page's edits and fetches the remaining objects. It returns true as soon as the
     * dialog is started.
     */
    private boolean fetchAllObjects() {
        dialog = new LoadingDialog(mainFrame.mainFrame) {
            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                // An empty string means no error, and a non-empty one is shown to the user after
                // tables with a mapping error are dropped.
                String err = pageController.fetchAllColumns();
                if (err.length() > 0) {
                    for (SchemaInfo sco : pageController.getSchemaInfos()) {
                        List<TableInfo> tableList = sco.getTableInfos();
                        if (null != tableList && tableList.size() > 0) {
                            // Removing by index and stepping i back keeps the element that shifts
                            // into slot i from being skipped. For example, with [a(err), b(err),
                            // c], a and b are removed at index 0 and c stays.
                            for (int i = 0; i < tableList.size(); i++) {
                                if (tableList.get(i).isMappingError()) {
                                    tableList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    DefaultInfoDialog.showDialog(mainFrame,
                            err + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                            JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                }
                // 读取自增字段
                fetchAutoIncrementCol();
                // 完成此页面流程时将变量置为false
                pageController.getConvertionData().setTypeMappingChanged(false);

                if (0 < table.getRowCount() && 0 < tableCombo.getItemCount()) {
                    saveTableInfoMessage();
                }

                try {
                    // A failure here is printed and shown in an error dialog instead of being
                    // thrown to the caller.
                    pageController.fetchOtherObjects(6, mainFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultInfoDialog.showDialog(mainFrame, e.getMessage(), JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                }
            }

        };
        dialog.start();
        return true;
    }

    /**
     * 提取所有列信息
     */
    public void fetchAllColumns() {
        // Runs the same column fetch and error pruning as fetchAllObjects, but without the
        // auto-increment read, the save or the fetch of other objects.
        dialog = new LoadingDialog(mainFrame.mainFrame) {
            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {

                String err = pageController.fetchAllColumns();
                if (err.length() > 0) {
                    for (SchemaInfo sco : pageController.getSchemaInfos()) {
                        List<TableInfo> tableList = sco.getTableInfos();
                        if (null != tableList && tableList.size() > 0) {
                            for (int i = 0; i < tableList.size(); i++) {
                                if (tableList.get(i).isMappingError()) {
                                    tableList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    DefaultInfoDialog.showDialog(mainFrame,
                            err + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                            JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                }
                // 完成此页面流程时设置变量为false
                pageController.getConvertionData().setTypeMappingChanged(false);
            }

        };
        dialog.start();
    }

    /**
     * 描述：保存当前页面Map映射信息
     */
    private void saveTableInfoMessage() {
        // Pushes the edits of every cached model, not only the visible one, into its own
        // TableInfo; tables never opened on this page have no model and are skipped.
        Iterator<TableInfo> it = columnConvertMap.keySet().iterator();
        while (it.hasNext()) {
            TableInfo ti = it.next();
            columnConvertMap.get(ti).setColEdit(ti);
        }
    }

    /* (非 Javadoc)
     * <p>标题: actionPerformed</p>
     * @param event
     * @see com.fenvevo.ui.navigation.framework.ContentViewPane#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Saves pending edits and records the current source and target connection infos as the
        // previous ones before returning to the data-object selection page.
        if (event.getSource() == preStepButton) {// 点击上一步
            if (0 < table.getRowCount() && 0 < tableCombo.getItemCount()) {
                // 修改字段的同时是否增加编辑
                resetEditCell();
                saveTableInfoMessage();
            }
            pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
            pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());
            mainFrame.showPageByNum(MigrationConstants.DATAOBJECT_SEL_PAGE, false);
        } else if (event.getSource() == nextStepButton) {// 点击下一步
            // With rows and tables present, edits are closed, the column fetch dialog is started,
            // edits are saved and auto-increment columns are read. An empty page moves to the next
            // page without any of this.
            if (0 < table.getRowCount() && 0 < tableCombo.getItemCount()) {
                // 修改字段的同时是否增加编辑
                resetEditCell();
                fetchAllColumns();
                saveTableInfoMessage();
                fetchAutoIncrementCol();
            }
            // 展示下一页
            mainFrame.showPageByNum(MigrationConstants.OTHEROBJECT_SEL_PAGE, true);
        } else if (event.getSource() == cancelButton) {// 点击取消
            // Yes saves edits, runs cancelAction for this page and exits. No exits without saving.
            // Any other answer, such as closing the dialog, keeps the wizard open.
            int sure = DefaultInfoDialog.showDialog(mainFrame,
                    UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
                    JOptionPane.QUESTION_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
            if (sure == JOptionPane.YES_OPTION) {
                try {
                    if (0 < table.getRowCount() && 0 < tableCombo.getItemCount()) {
                        // 修改字段的同时是否增加编辑
                        resetEditCell();
                        saveTableInfoMessage();
                    }
                    mainFrame.cancelAction(MigrationConstants.COLUMN_CONVERT_PAGE);
                    mainFrame.exit();
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultInfoDialog.showDialog(mainFrame, e.getMessage(), JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                    return;
                }
            } else if (sure == JOptionPane.NO_OPTION) {
                mainFrame.exit();
            } else {
                return;
            }
        } else if (event.getSource() == finishButton) {// 点击完成
            // Edits are closed without the row and table guard used by the other buttons. Because
            // fetchAllObjects returns true, the project save is always attempted.
            resetEditCell();
            if (fetchAllObjects()) {
                try {
                    pageController.saveProjectInfos(mainFrame);
                } catch (Exception e) {
                    DefaultInfoDialog.showDialog(mainFrame, e.getMessage(), JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                    return;
                }
                // When the destination is a file, the target connection is marked as a file target
                // and the output directory is created before the execution page is shown.
                if (pageController.getProject().getConvertionData().isDestIsFile()) {
                    pageController.getProject().getConvertionData().getTargetConnInfo().setFileFlag(true);
                    FileUtil.mkDirs(pageController.getProject().getConvertionData().getDestFileInfo().getFilePath());
                }
                mainFrame.showPageByNum(MigrationConstants.EXEC_MIGRATION_PAGE, true);
                // Records this page as the previous one, after the execution page is shown.
                pageController.getProject().setPrePageNum(MigrationConstants.COLUMN_CONVERT_PAGE);
            }
        } else if (event.getSource() == helpButton) {
            // Opens context help under the COLUMN_CONVERT id.
            MigrationConstants4Help.contextHelp.showID("COLUMN_CONVERT");
        }
    }

    /**
     * Delegates to the controller; used both by the next-step button and inside fetchAllObjects.
     */
    private void fetchAutoIncrementCol() {
        pageController.fetchAutoIncrementCol();
    }

}
