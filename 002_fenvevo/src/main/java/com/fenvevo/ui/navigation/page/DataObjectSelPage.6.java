package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.SynonymComboBoxUI;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DataObjectTable;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.DataObjectSelTableModel;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.PatternSearch;
import com.fenvevo.util.ui.HelpPopUtil;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DataObjectSelPage extends ContentViewPane {

    private PageController        pageController             = null;

    private JPanel                buttonPanel                = null;

    private JComboBox             migTypeBox                 = null;
    private JComboBox             srcSchemasBox              = null;
    private JComboBox             objectTypeBox              = null;

    private JCheckBox             forceMigCheckbox           = null;
    private JComboBox             forceMigSchemaBox          = null;

    private JButton               sqlSearchMigButton         = null;
    private JButton               fastSelObjButton           = null;

    private JButton               importQuerysButton         = null;

    private JFileChooser          fileChooser                = null;

    private SortableTable         tableTable                 = null;
    private SortableTable         tablespaceTable            = null;
    private SortableTable         viewTable                  = null;
    private SortableTable         procedureTable             = null;

    // 原始数据库类型
    private String                srcDBType                  = null;
    // 目标数据库类型
    private String                destDBType                 = null;

    // 是否新建工程
    private boolean               isNew;

    private ConvertionData        convertionData             = null;

    // 等待框
    private LoadingDialog         progressDialog             = null;

    /**
     * 初始化页面中央button面板
     */
    private void createButtonpanel() {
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

        // JComboBox calls updateUI during construction and on look-and-feel changes. Overriding it
        // without super keeps SynonymComboBoxUI as both the UI and the renderer.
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
        // The same constraints object is reused for every component. Insets, anchor WEST, fill
        // NONE and, from row 2 on, weightx 1.0 carry over unless reassigned.
        constraints.insets = new Insets(5, 0, 5, 30);

        List dbSchemas = pageController.getDestSchemaInfos();

        // 将数据添加到列表中...
        if (null != dbSchemas) {
            for (int i = 0; i < dbSchemas.size(); i++) {
                forceMigSchemaBox.addItem(dbSchemas.get(i));
            }
        }
        forceMigSchemaBox.setPreferredSize(new Dimension(100, 20));
        // The target schema stays disabled until the force checkbox is ticked, or until an opened
        // project already has a target schema.
        forceMigSchemaBox.setEnabled(false);
        if (!isNew) {
            if (convertionData.getTargetSchema() != null && !"".equals(convertionData.getTargetSchema())) {
                // Sets a static flag shared through MigrationConstants, not state owned by this
                // page.
                MigrationConstants.hasForceMigratedSchema = true;
                forceMigSchemaBox.setSelectedItem(convertionData.getTargetSchema());
                forceMigCheckbox.setSelected(true);
                forceMigSchemaBox.setEnabled(true);

            }
        }
        // Runs after the restore above, so a File source or target leaves a restored check visible
        // but not changeable.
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
        // Row 1 is never used. GridBagLayout gives an empty row no height, so row 2 sits directly
        // under row 0.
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
        // The saved migration type is an index into OBJECT_MIGRATION_TYPE, so value() must stay
        // within that array's range. srcDBType must be non-null when opening an existing project.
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
        importQuerysButton.addMouseListener(new MouseAdapter() {

            HelpPopUtil helpPopUtil = null;
            @Override
            public void mouseEntered(MouseEvent evt) {
                // A new popup is built on each entry, and the exit handler closes it with the same
                // mode value 2.
                helpPopUtil = new HelpPopUtil(400, 125, UniverLanguage.getString("ui.main.TipWindow.importQuerysHelp"), 2, importQuerysButton, evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                helpPopUtil.helpWindowClose(2);
            }
        });

        buttonPanel.add(importQuerysButton, constraints);

    }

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

        // A file must already be chosen in fileChooser, because getAbsoluteFile is called before
        // any null check and outside the try.
        File file = fileChooser.getSelectedFile().getAbsoluteFile();

        if (file != null && file.exists()) {
            try {
                Map<String, Map<String, String>> fileMap = PatternSearch.analyzeSelectFileByVTD(file);
                Set<String> fileMapSet = fileMap.keySet();
                String selectedSchema = null;
                // Keys are matched case-insensitively, so "TABLE" and "table" both reach the table
                // branch. Each branch replaces its list with that type's missing names.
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

                // Each process* method returns only names it could not find, so objNames collects
                // every object missing from the page.
                objNames.addAll(tableNames);
                objNames.addAll(viewNames);
                objNames.addAll(tabSpNames);
                objNames.addAll(procNames);

                if (objNames != null && objNames.size() > 0) {
                    StringBuffer objNamesTmp = new StringBuffer(UniverLanguage.getString("ui.DataObjectSelPage.message.notexists") + "\n");
                    for (String objName : objNames) {
                        objNamesTmp.append(objName).append(", ");
                    }
                    // Drops the trailing ", ". For example, "A, B, " becomes "A, B", which is
                    // shown under the "not exists" heading.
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
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        boolean isSelect = false;
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        DataObjectSelTableModel dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) tablespaceTable).getRealModel();
        tablespaceTable.getSelectionModel().clearSelection();
        for (String objName : objInfoSet) {
            isSelect = false;
            // Tablespace names are matched as given, with no schema loop and no prefix stripping.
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
        // An empty map skips the schema loop, so the schema box selection stays unchanged and an
        // empty list is returned.
        if (objInfoSet.size() != 0) {//如果存储过程无选中数据时，不选择了处理过程表格中是否有选择的数据
            for (int k = 0; k < srcSchemasBox.getItemCount(); k++) {
                isSelect = false;
                srcSchemasBox.setSelectedIndex(k);
                schemaStr = (String) srcSchemasBox.getSelectedItem();
                for (String objName : objInfoSet) {
                    String tmpObjName = objName;
                    if (tmpObjName.contains(schemaStr + ".")) {
                        tmpObjName = objName.replace(schemaStr + ".", "");
                    }
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) procedureTable).getRealModel();
                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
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
        List<String> objNames = new ArrayList<String>();
        List<String> selectNames = new ArrayList<String>();
        objectTypeBox.setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"));
        int[] rows;
        Set<String> objInfoSet = objInfoMap.keySet();
        String schemaStr = null;
        DataObjectSelTableModel dataObjectSelTableModel = null;
        List<String> tmpList = null;
        boolean isSelect = false;
        // Clears earlier selections so that only the objects from the file end up selected.
        tableTable.getSelectionModel().clearSelection();//先处理表格的清空$主要是处理操作表格的时候选中的数据全部清空
        if (objInfoSet.size() != 0) {
            // Visits every source schema by changing the schema box's selection. The box is left
            // on the last schema when the loop ends.
            for (int k = 0; k < srcSchemasBox.getItemCount(); k++) {
                isSelect = false;
                srcSchemasBox.setSelectedIndex(k);
                schemaStr = (String) srcSchemasBox.getSelectedItem();
                for (String objName : objInfoSet) {
                    String tmpObjName = objName;
                    // A schema-qualified name is reduced to its bare name. For example, "HR.EMP"
                    // in schema "HR" becomes "EMP". replace removes every "HR." in the name, not
                    // only the leading one.
                    if (tmpObjName.contains(schemaStr + ".")) {
                        tmpObjName = objName.replace(schemaStr + ".", "");
                    }
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) tableTable).getRealModel();
                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
                        // A name recorded as missing under an earlier schema is withdrawn once a
                        // later schema matches it.
                        if (objNames.contains(objName)) {
                            objNames.remove(objName);
                        }
                        dataObjectSelTableModel.updateDestName(rows, objInfoMap.get(objName), tableTable.getModel());

                        for (int i = 0; i < rows.length; i++) {
                            tableTable.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
                        }
                        // Remembers names matched in any schema, so that a miss in a later schema
                        // does not report them again.
                        if (!selectNames.contains(objName)) {
                            selectNames.add(objName);
                        }
                    }
                    // isSelect is reset per schema, not per name. Once any name matches in a
                    // schema, later non-matching names in that same schema are not added here.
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
                    dataObjectSelTableModel = (DataObjectSelTableModel) ((DataObjectTable) viewTable).getRealModel();

                    rows = dataObjectSelTableModel.getSelectedRows(tmpObjName, tableTable.getModel());
                    if (rows.length > 0) {
                        isSelect = true;
                        if (objNames.contains(objName)) {
                            objNames.remove(objName);
                        }

                        // 值的格式为：目标名称::viewdefine::视图定义
                        String objNameAndView = objInfoMap.get(objName);
                        // Example: "V_DEST::viewdefine::select 1" gives "V_DEST" as the name and
                        // "select 1" as the definition. If the separator is missing, indexOf
                        // returns -1 and substring throws.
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
        // Loading runs inside a LoadingDialog. isNew chooses between building a new project and
        // reopening a saved one.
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
}
