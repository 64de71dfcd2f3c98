/*
 * Table model for the data type mapping grid that changes only which cells can be edited. On every
 * call it reads the static DataTypeMappingPage.rowNum.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.page.DataTypeMappingPage;

public class DataTypeMappingTableModel extends BaseTableModel {

    public DataTypeMappingTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }
    
    public DataTypeMappingTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
    }

    // Column 4 is always editable; column 0 only from row DataTypeMappingPage.rowNum on.
    @Override
    public boolean isCellEditable(int row, int column) {
        // With rowNum 10, for example, cells (3,4) and (12,0) are editable, but (3,0) and (12,1)
        // are not.
        if (4 == column
                || (DataTypeMappingPage.rowNum <= row && (4 == column || 0 == column))) {
            return true;
        }

        return false;
    }

}
