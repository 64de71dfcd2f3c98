/*
 * Table model for the JDBC attributes table; both constructors pass straight to BaseTableModel,
 * and the only change is that cells are editable.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;

/**
 * @Description 表模型
 **/
public class JDBCAttributesModel extends BaseTableModel {

    public JDBCAttributesModel(MigrationProgressPage migrationProgressPage) {
        super(migrationProgressPage);
    }

    public JDBCAttributesModel(MigrationProgressPage migrationProgressPage, Object[][] sourceData, Object[] columnIdentifiers) {
        super(migrationProgressPage, sourceData, columnIdentifiers);
    }

    /**
     * 设置是否编辑
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell in every row and column accepts edits.
        return true;
    }
}
