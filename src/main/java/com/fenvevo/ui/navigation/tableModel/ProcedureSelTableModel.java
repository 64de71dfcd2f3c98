/*
 * Selection table model for procedures in which row i of the table stands for procedures.get(i).
 * getSelectedProcedures writes the edited target name, definition and target schema of each
 * checked row onto that procedure and returns the checked procedures.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.Procedure;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class ProcedureSelTableModel extends DataObjectSelTableModel {
	
	/**
	 * Must be set before getSelectedProcedures runs, in table row order, with an entry for every
	 * row.
	 */
	List<Procedure> procedures ;
	JTable table ;
	
	public ProcedureSelTableModel(MigrationProgressPage m) {
		super(m);
	}
	
	public ProcedureSelTableModel(
			MigrationProgressPage m, 
			Object[][] sourceData, 
			Object[] columnIdentifiers) {
		super(m, sourceData, columnIdentifiers);
	}
	
	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}
	
	public void setProcedures(List<Procedure> procedures) {
		this.procedures = procedures;
	}
	
	public List<Procedure> getProcedures() {
		return procedures;
	}
	
	public List<Procedure> getSelectedProcedures(String targetSchema) {

		// Apply the current table values to the checked procedures
		List<Procedure> result = null;
		// The list stays null when the table has no rows, so callers get null rather than an empty
		// list; when rows exist but none is checked, the list is empty.
		if (this.getRowCount() > 0){
			result = new ArrayList<>();
		}

		for (int i = 0; i < this.getRowCount(); i++) {
			if ((boolean) this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				// Like the definition below, the target name is copied only when the cell is
				// not null. A null cell keeps any earlier name.
				if (this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId())!=null) {
					procedures.get(i).setTargetName((String) this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				}
				if (this.getValueAt(i, MigrationConstants.ColumnType.definition.getId())!=null) {
					procedures.get(i).setDefinition((String)this.getValueAt(i, MigrationConstants.ColumnType.definition.getId()));
				}
				// A null or empty schema keeps whatever target schema the procedure already holds.
				if (targetSchema!=null && !"".equals(targetSchema)) {
					procedures.get(i).setTargetSchema(targetSchema);
				}
				result.add(procedures.get(i));
			}
		}
		return result;
	}
}
