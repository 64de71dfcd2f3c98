/*
 * Abstract Swing table model shared by the migration selection grids. It stores the progress page
 * it belongs to and two boolean flags that are only set and read through their accessors. It picks
 * each column's class from the value in row 0. selectAllOrNull writes one boolean into the check
 * column of every row.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import javax.swing.table.DefaultTableModel;

public abstract class BaseTableModel extends DefaultTableModel {

    /* serialVersionUID */
    private static final long serialVersionUID = 1L;

    private boolean selected = false;
    
    private MigrationProgressPage mainFrame;
    
    private boolean selectedAll = false;
    
    public BaseTableModel(MigrationProgressPage mainFrame) {
        this.mainFrame = mainFrame;
    }
    
    public BaseTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.mainFrame = mainFrame;
    }
    
    @Override
    public void setDataVector(Object[][] dataVector, Object[] columnIdentifiers) {
        
        super.setDataVector(dataVector, columnIdentifiers);
        
    }
    
    /**
     * JTable picks a column's renderer and editor from this class, so a Boolean in row 0 shows the
     * whole column as check boxes. A null row-0 cell falls back to String.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        if (this.getValueAt(0, columnIndex) == null) {
            return String.class;
        } else {
            return this.getValueAt(0, columnIndex).getClass();
        }

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
    
    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }

    public boolean isSelectedAll() {
        return selectedAll;
    }

    /**
     * DefaultTableModel.setValueAt fires a single-cell update, so a listener registered by a
     * subclass gets one event per row here, not one event for the whole table.
     */
    public void selectAllOrNull(boolean select) {
        for (int i = 0; i < this.getRowCount(); i++) {
            this.setValueAt(select, i, MigrationConstants.ColumnType.check.getId());
        }
    }

}
