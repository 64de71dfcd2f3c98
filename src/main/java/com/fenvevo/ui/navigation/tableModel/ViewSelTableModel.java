/*
 * Gathers the views a user ticked in a selection table, copying each checked row's edited target
 * name and definition from the cells back into the matching ViewInfo. Row i of the table maps to
 * viewInfos.get(i), so both must hold the same order and length.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class ViewSelTableModel extends DataObjectSelTableModel {
	List<ViewInfo> viewInfos;
	JTable table;
	

	
	public ViewSelTableModel(MigrationProgressPage pan) {
		super(pan);
	}
	
	public ViewSelTableModel(MigrationProgressPage pan, Object[][] rowData, Object[] columnNames) {
        super(pan,rowData, columnNames);
    }
    
	
	public JTable getTable() {
		return table;
	}
	
	public void setTable(JTable table) {
		this.table = table;
	}
	
	public void setViewInfos(List<ViewInfo> viewInfos) {
		this.viewInfos = viewInfos;
	}
	public List<ViewInfo> getViewInfos(){
		return this.viewInfos;
	}
	
	/**
	 * Returns null when the table is empty, and otherwise a list that may be empty. Null cells
	 * leave the ViewInfo fields as they were, and the target schema is applied only when it is
	 * non-null and non-empty.
	 */
	public List<ViewInfo> getSelectedViews(String targetSchema){
		List<ViewInfo> sel = null;
		if( this.getRowCount()>0){
			sel   = new ArrayList<ViewInfo>();
		}
		
		for(int i=0;i<this.getRowCount();i++){
			if((Boolean)this.getValueAt(i, MigrationConstants.ColumnType.check.getId())){
				// name changed
				if(this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId())!=null){
					String targetName = (String)this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId());
					viewInfos.get(i).setTargetName(targetName);;
				}

				// definition
				if(this.getValueAt(i, MigrationConstants.ColumnType.definition.getId())!=null){
					String definition = (String)this.getValueAt(i, MigrationConstants.ColumnType.definition.getId());
					viewInfos.get(i).setDefinition(definition);
				}
				// schemaName
				if(targetSchema!=null && !"".equals(targetSchema)){
					viewInfos.get(i).setTargetSchema(targetSchema);
				}
				
				sel.add( viewInfos.get(i));
				
			}
		}
		return sel;
	}
	
	
	

}
