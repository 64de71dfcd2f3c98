/*
 * Selection grid for check definitions that keeps a list of CheckInfo objects in step with edits
 * made in the table. tableChanged uses the event row as an index into checkInfos, so row i must
 * match element i of the list given to setCheckInfos. When the target name is edited, the
 * definition is rebuilt through ConvertUtil and written into the definition column. That write
 * raises another event, which the same listener handles.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CheckSelTableModel extends OtherObjectSelTableModel implements TableModelListener {
    
    List<CheckInfo> checkInfos;
    
    public CheckSelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }
    
    public CheckSelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
        // Only this constructor registers the listener. A model built with the mainFrame-only
        // constructor never copies edits into checkInfos.
        this.addTableModelListener(this);
    }
    
    public void setCheckInfos(List<CheckInfo> checkInfos) {
        this.checkInfos = checkInfos;
    }

    public List<CheckInfo> getCheckInfos() {
        return checkInfos;
    }
    
    /**
     * Reads the checked flags from the CheckInfo objects, not from the table cells, so the result
     * depends on tableChanged having copied each check edit across. Returns null when the table
     * has no rows, otherwise a new list that may be empty.
     */
    public List<CheckInfo> getSelectedChecks() {
        List<CheckInfo> selectedChecks = null;
        if (this.getRowCount() <= 0) {
            return null;
        }
        selectedChecks = new ArrayList<CheckInfo>();
        for (int i = 0; i < checkInfos.size(); i++) {
            if (checkInfos.get(i).isChecked()) {
                selectedChecks.add(checkInfos.get(i));
            }
        }
        return selectedChecks;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();
        
        // Events for the whole table or for the header report -1 for the column or the row and are
        // ignored here.
        if (row == -1 || column == -1) {
            return;
        }
        
        switch (MigrationConstants.ColumnType.getColumnTypeByID(column)) {
        case check:
            checkInfos.get(row).setChecked((Boolean) getValueAt(row, column));
            break;
        // An empty name is ignored. Otherwise the name is stored, the definition is rebuilt from
        // it, and the result is put into the definition column. That setValueAt re-enters
        // tableChanged in the definition case, which stores the same text again.
        case targetName:
            if (!((String) getValueAt(row, column)).equals("")) {
                checkInfos.get(row).setTargetName((String) getValueAt(row, column));
                ConvertUtil.setDestCheckDefinition(checkInfos.get(row));
                this.setValueAt(checkInfos.get(row).getDefinition(), row,
                        MigrationConstants.ColumnType.definition.getId());

            }
            break;
        // Empty text keeps the CheckInfo's previous definition.
        case definition:
            if (!((String) getValueAt(row, column)).equals("")) {
                checkInfos.get(row).setDefinition((String)getValueAt(row, column));
            }
            break;
        default:
            break;
        }
    }
}
