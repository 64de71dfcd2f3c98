/*
 * Selection table model for sequences in which row i describes sequences.get(i).
 * getSelectedSequences writes the edited target name and the target schema onto each checked
 * sequence and returns those sequences in row order.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.Sequence;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class SequenceSelTableModel extends DataObjectSelTableModel {
	
	List<Sequence> sequences ;
	JTable table ;
	
	public SequenceSelTableModel(MigrationProgressPage m) {
		super(m);
	}
	
	public SequenceSelTableModel(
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
	
	public void setSequences(List<Sequence> sequences) {
		this.sequences = sequences;
	}
	
	public List<Sequence> getSequences() {
		return sequences;
	}
	
	public List<Sequence> getSelectedSequences(String targetSchema) {
		// Apply the current table values to the checked sequences
		List<Sequence> result = null;
		// An empty table yields null; a table with rows but none checked yields an empty list.
		if (this.getRowCount() > 0){
			result = new ArrayList<>();
		}
		// Only the target name cell is copied back, and a null cell keeps the earlier name; no
		// definition is read for sequences.
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((boolean) this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				if (this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId())!=null) {
					this.sequences.get(i).setTargetName((String)this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				}
				result.add(this.sequences.get(i));
				// The schema is set after the sequence is added to the list, and the listed
				// sequence still gets it because the list holds the same reference.
				if (targetSchema!=null && !"".equals(targetSchema)) {
					this.sequences.get(i).setTargetSchema(targetSchema);
				}
			}
		}
		return result;
		
	}
}
