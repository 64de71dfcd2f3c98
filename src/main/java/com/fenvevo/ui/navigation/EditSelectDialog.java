/*
 * Lets the user write or load a SELECT statement and define it as a table in one schema of the
 * current migration project. The validate button runs a single statement through the
 * PageController only as a check. The OK button runs the first statement and maps its columns
 * between the source and target database types. It then saves the resulting TableInfo into the
 * matching SchemaInfo and hands it to DataObjectSelPage. One constructor opens an empty dialog;
 * the other receives an existing TableInfo and its model row, pre-filling the name and SQL for
 * type 4, so saving replaces that entry. Both constructors show the dialog as their last step.
 */
package com.fenvevo.ui.navigation;

import com.jidesoft.grid.TableModelWrapperUtils;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.ui.SQLSyntaxTextArea;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.DataObjectSelPage;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.UpperCharDocument;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EditSelectDialog extends JDialog
        implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JLabel selectNameLbl;

    private JTextField selectTxtFil;

    private SQLSyntaxTextArea editArea;

    private JFileChooser fileChooser;

    private JButton fileChooseBtn;

    private JButton validateBtn;

    private JButton executeBtn;

    private JButton cancelBtn;

    private JPanel northPanel;

    private JPanel southPanel;

    private JScrollPane centerScrollPanel;

    private MigrationProgressPage mainFrame;

    private PageController pageController;

    private DataObjectSelPage dataObjectSelPage;

    private TableInfo tableInfo;

    private String schemaName;

    /**
     * A value of 3 makes saveSelectData append a new SQL table and build a row for it, and any
     * other value replaces the entry at tableIndex. A value of 4 also makes initParams pre-fill
     * the fields.
     */
    private int type = 0;

    /**
     * Model row, not view row, of the table being edited; it stays 0 when the first constructor is
     * used.
     */
    private int tableIndex;

    /**
     * Opens a dialog for a new definition with no TableInfo yet; setVisible(true) comes last,
     * after every field and component is ready.
     */
    public EditSelectDialog(DataObjectSelPage page, MigrationProgressPage mainFrame, String schemaName, int type) {
        super(mainFrame.mainFrame);
        this.mainFrame = mainFrame;
        this.pageController = this.mainFrame.getPageController();
        this.dataObjectSelPage = page;
        this.schemaName = schemaName;
        this.type = type;
        initUI();
        setResizable(false);
        this.setLocationRelativeTo(mainFrame);
        this.setVisible(true);
    }

    /**
     * Used for editing: the model row of the selected row is captured here, before anything in the
     * page can change the selection.
     */
    public EditSelectDialog(DataObjectSelPage page, int type, TableInfo tableInfo) {
        super(page.getMainFrame().mainFrame);
        this.mainFrame = page.getMainFrame();
        this.pageController = this.mainFrame.getPageController();
        this.dataObjectSelPage = page;
        this.schemaName = page.getCurrentSchema();
        this.type = type;
        this.tableInfo = tableInfo;
        // getActualRowAt walks through the wrapper models of the page's table, which may be sorted
        // or filtered, down to the TableSelTableModel, and returns the row index there.
        this.tableIndex = TableModelWrapperUtils.getActualRowAt(page.getTableTable().getModel(),
                page.getTableTable().getSelectedRow(), TableSelTableModel.class);
        initUI();
        // initParams must follow initUI, because it writes into the text field and editor that
        // createModules builds.
        initParams();
        setResizable(false);
        this.setLocationRelativeTo(mainFrame);
        this.setVisible(true);
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        this.setSize(new Dimension(400, 300));
        // createModules must run before the panels are added, since they are null until it creates
        // them.
        createModules();
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(northPanel, BorderLayout.NORTH);
        this.getContentPane().add(centerScrollPanel, BorderLayout.CENTER);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * 修改时需要在初始化界面中设置参数
     */
    private void initParams() {
        // Only type 4 fills the fields; other types open with empty fields even when a TableInfo
        // was given.
        if (this.type == 4) {
            this.selectTxtFil.setText(tableInfo.getSourceName());
            this.editArea.setText(tableInfo.getDefinition());
        }

    }

    /**
     * 创建界面上的组件
     */
    private void createModules() {
        this.setTitle(UniverLanguage
                .getString("ui.EditSelectDialog.title"));
        this.selectNameLbl = new JLabel(UniverLanguage
                .getString("ui.EditSelectDialog.label.name"));
        this.selectTxtFil = new JTextField();
        this.selectTxtFil.setPreferredSize(new Dimension(150, 20));
        this.selectTxtFil.setDocument(new UpperCharDocument());
        this.selectTxtFil.setName("selectTxt");
        this.fileChooser = new JFileChooser();
        this.fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        this.fileChooseBtn = new JButton(UniverLanguage
                .getString("ui.EditSelectDialog.button.fileChoose"));
        this.fileChooseBtn.addActionListener(this);
        this.validateBtn = new JButton(UniverLanguage
                .getString("ui.EditSelectDialog.button.exec"));
        this.validateBtn.addActionListener(this);
        this.executeBtn = new JButton(UniverLanguage
                .getString("ui.EditSelectDialog.button.ok"));
        this.executeBtn.setName("execute");
        this.executeBtn.addActionListener(this);
        this.cancelBtn = new JButton(UniverLanguage
                .getString("ui.EditSelectDialog.button.cancel"));
        this.cancelBtn.addActionListener(this);
        this.editArea = new SQLSyntaxTextArea();
        this.editArea.setName("editArea");
        this.northPanel = new JPanel();
        this.southPanel = new JPanel();
        this.centerScrollPanel = new JScrollPane(this.editArea);
        this.centerScrollPanel.setBorder(BorderFactory.createEtchedBorder());
        this.northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.northPanel.add(this.selectNameLbl);
        this.northPanel.add(this.selectTxtFil);
        this.southPanel.add(this.fileChooseBtn);
        this.southPanel.add(this.validateBtn);
        this.southPanel.add(this.executeBtn);
        this.southPanel.add(this.cancelBtn);
    }

    /**
     * 保存查询数值对象到工程
     *
     * @return true表示保存成功
     */
    public boolean saveSelectData() {
        // With no TableInfo, that is, when no statement has produced a result, nothing is saved
        // and false is returned.
        if (tableInfo != null) {
            Vector rowData = null;
            List schemaInfos = this.pageController.getSchemaInfos();
            // For type 3 the table is appended to the SQL table list of the first schema whose
            // name matches case-insensitively, and the list is created if absent. If no schema
            // matches, the row is still built but no schema receives the table.
            if (type == 3) {
                for (int i = 0; i < schemaInfos.size(); i++) {
                    SchemaInfo sfInfo = (SchemaInfo) schemaInfos.get(i);
                    if (sfInfo.getName().equalsIgnoreCase(this.schemaName)) {
                        if (sfInfo.getSqlTableInfos() != null) {
                            sfInfo.getSqlTableInfos().add(tableInfo);
                        } else {
                            List list = new ArrayList();
                            list.add(tableInfo);
                            sfInfo.setSqlTableInfos(list);
                        }
                        break;
                    }
                }
                rowData = new Vector();
                rowData.addElement(new Integer(0));
                rowData.addElement(new Boolean(false));
                rowData.add(tableInfo.getSourceName());
                rowData.add(tableInfo.getTargetName());
                rowData.addElement(MigrationConstants.CREATE_TABLE);
                rowData.addElement(tableInfo.getTableSpace());
                rowData.addElement(tableInfo.getTableSegmentInit());
                rowData.addElement(tableInfo.getTableSegmentNext());
                rowData.addElement(tableInfo.getTableSegmentMax());
                rowData.addElement(tableInfo.getTablePctFree());
                rowData.addElement(tableInfo.getTablePctUsed());
                rowData.addElement(UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no"));
                tableInfo.setEdit(true);
            } else {
                for (int i = 0; i < schemaInfos.size(); i++) {
                    SchemaInfo sfInfo = (SchemaInfo) schemaInfos.get(i);
                    if (sfInfo.getName().equalsIgnoreCase(this.schemaName)) {
                        List tabList = pageController.fetchTables(sfInfo);
                        List sqlTableInfos = sfInfo.getSqlTableInfos();
                        if (tabList != null) {
                            // tableIndex is offset by the number of fetched tables to index the
                            // SQL table list; for example, with 5 fetched tables, model row 7
                            // replaces element 2. With no fetched list the row index is used
                            // directly.
                            sqlTableInfos.set(tableIndex - tabList.size(), tableInfo);
                        } else {
                            sqlTableInfos.set(tableIndex, tableInfo);
                        }
                        sfInfo.setSqlTableInfos(sqlTableInfos);
                        break;
                    }
                }
            }
            // For any type other than 3, rowData stays null, so the page receives only the updated
            // TableInfo and the type.
            this.dataObjectSelPage.addNewLine(rowData, tableInfo, type);
            return true;
        }
        return false;
    }

    /**
     * 打开文件并读取内容显示在编辑区域
     */
    public void openFile() {
        File f = this.fileChooser.getSelectedFile().getAbsoluteFile();
        int n = (int) f.length();
        BufferedReader input = null;
        int len = 0;
        // The char buffer is sized from the file's byte length, and each read fills it from len up
        // to that limit.
        char c[] = new char[n];
        try {
            // Picking a directory makes FileInputStream throw FileNotFoundException, which is
            // shown and leaves the editor unchanged.
            input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f)));
        } catch (FileNotFoundException e) {
            DefaultInfoDialog.showErrorDialog(this, e.getMessage());
            return;
        }
        try {
            // Reading loops while the reader reports ready input. On an IOException the message is
            // shown and the characters read so far are still placed in the editor.
            while (input.ready()) {
                len += input.read(c, len, n - len);
            }
            input.close();
        } catch (IOException e) {
            DefaultInfoDialog.showErrorDialog(this, e.getMessage());
        }
        this.editArea.setText(new String(c, 0, len));
    }

    /**
     * All four buttons share this handler, which tells them apart by the event source.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == fileChooseBtn) {
            int choose = this.fileChooser.showOpenDialog(this);
            if (choose == JFileChooser.APPROVE_OPTION) {
                openFile();
            }

        } else if (e.getSource() == validateBtn) {
            String sql = this.editArea.getText().trim();
            if (sql != null && !"".equals(sql)) {
                try {
                    // Splitting on ";" drops trailing empty pieces. So "SELECT a FROM t;" gives
                    // one piece and is checked, while "SELECT a FROM t; SELECT b FROM u" gives two
                    // and only raises the warning.
                    String[] sqlArray = sql.split(";");
                    if (sqlArray.length <= 1) {
                        sql = sqlArray[0];
                        // Only text starting with SELECT, in any letter case, is run. Anything
                        // else becomes an SQLException, so its message goes through the same error
                        // dialog as a failed execution.
                        if (sql.toUpperCase().startsWith("SELECT")) {
                            if (sql.endsWith(";")) {
                                sql = sql.substring(0, sql.length() - 1);
                            }
                            // A successful check also stores its result in tableInfo, using the
                            // name field as it stands, which may be empty at this point.
                            tableInfo = this.pageController.execute(sql, this.selectTxtFil.getText(), this.schemaName);
                            DefaultInfoDialog.showInformationgDialog(this,
                                    UniverLanguage.getString("ui.EditSelectDialog.message.sql.valid"));
                        } else {
                            throw new SQLException(UniverLanguage
                                    .getString("ui.EditSelectDialog.message.sql.invalid"));
                        }
                    } else {
                        DefaultInfoDialog.showDialog(UniverLanguage
                                        .getString("ui.EditSelectDialog.message.sql.error"),
                                JOptionPane.WARNING_MESSAGE,
                                UniverLanguage
                                        .getString("ui.DefaultInfoDialog.message.type.warning"));
                    }
                } catch (SQLException e1) {
                    DefaultInfoDialog.showErrorDialog(this, e1.getMessage());
                }
            } else {
                DefaultInfoDialog.showDialog(UniverLanguage
                                .getString("ui.EditSelectDialog.message.nullsql"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage
                                .getString("ui.DefaultInfoDialog.message.type.warning"));
            }
        } else if (e.getSource() == executeBtn) {
            // The name is checked first, then the SQL; each empty case shows its own warning and
            // leaves the dialog open.
            String tableName = this.selectTxtFil.getText().trim();
            if (tableName != null && !"".equals(tableName)) {
                String sql = this.editArea.getText().trim();
                if (sql != null && !"".equals(sql)) {
                    try {
                        String[] sqlArray = sql.split(";");
                        // Unlike the validate branch, extra statements are not rejected here. For
                        // "SELECT a FROM t; SELECT b FROM u" only the first piece is run.
                        sql = sqlArray[0];
                        if (sql.toUpperCase().startsWith("SELECT")) {
                            if (sql.endsWith(";")) {
                                sql = sql.substring(0, sql.length() - 1);
                            }
                            // The new result overwrites any tableInfo left by validation or passed
                            // to the edit constructor, so saving stores what was just executed.
                            tableInfo = pageController.execute(sql, tableName, schemaName);
                            try {
                                // Columns are mapped using the source and target connection types
                                // and the project's stypes list. A mapping failure shows the error
                                // plus a column note and returns, leaving the dialog open with
                                // nothing saved.
                                Xdb2OscarMapUtil
                                        .loadTableColumn(pageController.getCurrentSourceConnInfo().getType(),
                                                pageController.getCurrentTargetConnInfo().getType(),
                                                tableInfo,
                                                pageController.getProject().getStypes());
                            } catch (ColumnTransformException e1) {
                                DefaultInfoDialog.showErrorDialog(this, e1.getMessage() +
                                        UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"));
                                return;
                            }
                        } else {
                            throw new SQLException(UniverLanguage
                                    .getString("ui.EditSelectDialog.message.sql.invalid"));
                        }
                    } catch (SQLException e1) {
                        DefaultInfoDialog.showErrorDialog(this, e1.getMessage());
                        return;
                    }
                    // When the statement succeeded, saving and closing depend on tableInfo being non-null.
                    if (tableInfo != null) {
                        saveSelectData();
                        this.dispose();
                    }
                } else {
                    DefaultInfoDialog.showDialog(UniverLanguage
                                    .getString("ui.EditSelectDialog.message.nullsql"),
                            JOptionPane.WARNING_MESSAGE,
                            UniverLanguage
                                    .getString("ui.DefaultInfoDialog.message.type.warning"));
                }
            } else {
                DefaultInfoDialog.showDialog(UniverLanguage
                                .getString("ui.EditSelectDialog.message.nullname"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage
                                .getString("ui.DefaultInfoDialog.message.type.warning"));
            }
        } else if (e.getSource() == cancelBtn) {
            // Cancel asks for confirmation first; only a yes answer closes the dialog, and nothing
            // is saved.
            int option = DefaultInfoDialog
                    .showDialog(
                            UniverLanguage
                                    .getString("ui.EditSelectDialog.questionDialog.cancle"),
                            JOptionPane.QUESTION_MESSAGE,
                            UniverLanguage
                                    .getString("ui.EditSelectDialog.questionDialog.title"));
            if (option == JOptionPane.YES_OPTION) {
                this.dispose();
            }
        }
    }
}
