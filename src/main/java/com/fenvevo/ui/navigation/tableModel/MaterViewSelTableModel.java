/*
 * Selection table model for materialized views in which row i of the table describes
 * viewInfos.get(i). getSelectedViews copies edited target names and definitions from checked rows
 * back onto those objects, then returns them.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class MaterViewSelTableModel extends DataObjectSelTableModel {
	
	/**
	 * Must be set before getSelectedViews runs, in table row order, with at least as many entries
	 * as the table has rows.
	 */
	List<MaterializedViewInfo> viewInfos;
	JTable table ;
	
	public MaterViewSelTableModel(MigrationProgressPage m) {
		super(m);
	}

	public MaterViewSelTableModel(
			MigrationProgressPage m,
			Object[][] sourceData, 
			Object[] columnIdentifiers) {
		super(m, sourceData, columnIdentifiers);
	}
	
	public List<MaterializedViewInfo> getViewInfos() {
		return viewInfos;
	}
	
	public void setViewInfos(List<MaterializedViewInfo> viewInfos) {
		this.viewInfos = viewInfos;
	}
	
	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}


	public List<MaterializedViewInfo> getSelectedViews(String targetSchema) {

		// Apply the current table values to the checked views
		List<MaterializedViewInfo> result = null;
		// Returns null when the table has no rows, and an empty list when rows exist but none is
		// checked.
		if (this.getRowCount() > 0){
			result=new ArrayList<>();
		}
		
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((boolean) this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				if (this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId())!=null) {
					this.viewInfos.get(i).setTargetName((String)this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				}
				if (this.getValueAt(i, MigrationConstants.ColumnType.definition.getId())!=null) {
					this.viewInfos.get(i).setDefinition((String)this.getValueAt(i, MigrationConstants.ColumnType.definition.getId()));
				}
				// A null or empty schema leaves each view's existing target schema unchanged.
				if (targetSchema!=null && !"".equals(targetSchema)) {
					this.viewInfos.get(i).setTargetSchema(targetSchema);
				}
				result.add(this.viewInfos.get(i));
			}
		}
		return result;
	}
}
