/*
 * Selection grid for FullIndexInfo entries, with an optional JTable reference held through its
 * accessors. It registers no listener, so edits are never copied into the list. Selection is read
 * straight from the check cells.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class FullIndexSelTableModel extends OtherObjectSelTableModel {

    List<FullIndexInfo> fullIndexInfos;
    
    JTable table;
    
    public FullIndexSelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }
    
    public FullIndexSelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
    }
    
    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }
    
    public void setFullIndexInfos(List<FullIndexInfo> fullIndexInfos) {
        this.fullIndexInfos = fullIndexInfos;
    }
    
    public List<FullIndexInfo> getFullIndexInfos() {
        return fullIndexInfos;
    }
    
    /**
     * Returns the fullIndexInfos entry at each row whose check cell is true, in row order. Each
     * check cell must hold a Boolean, and the list must have at least as many elements as the
     * table has rows. With no rows the loop doesn't run and null is returned.
     */
    public List<FullIndexInfo> getSelectedFullIndexInfos() {
        List<FullIndexInfo> selectedFullIndexInfos = null;
        if (this.getRowCount() > 0) {
            selectedFullIndexInfos = new ArrayList<FullIndexInfo>();
        }
        for (int i = 0; i < this.getRowCount(); i++) {
            if ((Boolean) getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
                selectedFullIndexInfos.add(fullIndexInfos.get(i));
            }
        }
        return selectedFullIndexInfos;
    }
    
}
