/*
 * Read-only table model for migration execution results. Its headers are nine fixed labels, looked
 * up through UniverLanguage.getString once when the class loads and shared by every instance.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;

import java.util.Vector;

/**
 * @Description 迁移执行表模型
 **/
public class MigrationExecTableModel extends BaseTableModel {

    private static final long serialVersionUID = 1L;
    //Column name
    public static String[] columnNames = new String[]{UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.linenumber"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.schema"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.objtype"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.objname"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.improws"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.exprows"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.state"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.time"),
            UniverLanguage.getString("ui.MigrationExecTableModel.column.comment")};
    /**
     * Holds the same nine labels as columnNames, converted into a Vector by ConvertUtil.
     */
    public static Vector columnsVector = ConvertUtil.convertToVector(columnNames);//列向量


    public MigrationExecTableModel(MigrationProgressPage m) {
        super(m);
    }

    public MigrationExecTableModel(MigrationProgressPage m, Object[][] sourceData, Object[] columnIdentifiers) {
        super(m, sourceData, columnIdentifiers);
    }


    /**
     * Uses the shared columnNames as column identifiers, so each sourceData row lines up with the
     * nine headers in order.
     */
    public MigrationExecTableModel(MigrationProgressPage m, Object[][] sourceData) {
        super(m, sourceData, columnNames);
    }

    /**
     * No cell in any row or column can be edited.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
