/*
 * Selection grid for functions. It inherits the read-only columns and the name and regex selection
 * helpers of DataObjectSelTableModel, and keeps a FunctionInfo list indexed like the rows. No
 * listener is registered: the cell values reach the FunctionInfo objects only when
 * getSelectedFunctions is called.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class FunctionSelTableModel extends DataObjectSelTableModel {

    /* serialVersionUID */
    private static final long serialVersionUID = 1111110000L;
    
    List<FunctionInfo> functions;
    
    JTable table;
    
    public FunctionSelTableModel(MigrationProgressPage mainFrame) {
        super(mainFrame);
    }
    
    public FunctionSelTableModel(MigrationProgressPage mainFrame, Object[][] data, Object[] columnNames) {
        super(mainFrame, data, columnNames);
    }
    
    public List<FunctionInfo> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionInfo> functions) {
        this.functions = functions;
    }
    
    /**
     * For each checked row, copies the target name and definition cells that aren't null into the
     * FunctionInfo at the same index. It sets the target schema when schema is neither null nor
     * empty, then adds that FunctionInfo to the result. Unchecked rows leave their objects
     * untouched, and an empty table gives null.
     */
    public List<FunctionInfo> getSelectedFunctions(String schema) {
        List<FunctionInfo> selectedFunctions = null;
        if (this.getRowCount() > 0) {
            selectedFunctions = new ArrayList<FunctionInfo>();
        }
        
        for (int i = 0; i < this.getRowCount(); i++) {
            if ((Boolean) getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
                if (getValueAt(i, MigrationConstants.ColumnType.targetName.getId()) != null) {
                    functions.get(i).setTargetName(
                            (String) getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
                }
                if (getValueAt(i, MigrationConstants.ColumnType.definition.getId()) != null) {
                    functions.get(i).setDefinition(
                            (String) getValueAt(i, MigrationConstants.ColumnType.definition.getId()));
                }
                if (schema != null && !"".equals(schema)) {
                    functions.get(i).setTargetSchema(schema);
                }
                selectedFunctions.add(functions.get(i));
            }
        }
        
        return selectedFunctions;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }
    
}
