/*
 * Keeps a list of UniqueInfo objects in step with the edits made in a selection table, by
 * listening to its own change events. Each edited row number is used as an index into uniqueInfos,
 * so the list must be set in the same order as the table rows before any edit arrives.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class UniqueCheckSelTableModel extends OtherObjectSelTableModel implements TableModelListener {
	List<UniqueInfo> uniqueInfos;
	

	
	public UniqueCheckSelTableModel(MigrationProgressPage pan) {
		super(pan);
		addTableModelListener(this);
	}
	
	public UniqueCheckSelTableModel(MigrationProgressPage pan, Object[][] rowData, Object[] columnNames) {
        super(pan,rowData, columnNames);
       
        addTableModelListener(this);
    }
        
	
	public void setUniqueInfos(List<UniqueInfo> uniqueInfos) {
		this.uniqueInfos = uniqueInfos;
	}
	public List<UniqueInfo> getUniqueInfos(){
		return this.uniqueInfos;
	}
	
	/**
	 * Returns null when the table has no rows. Otherwise it collects the entries whose checked
	 * flag is set, reading the flags that tableChanged keeps up to date rather than the cells.
	 */
	public List<UniqueInfo> getSelectedUniqueInfos(){
		if(this.getRowCount()<=0){
			return null;
		}
		List<UniqueInfo> sel = new ArrayList<UniqueInfo>();
		for(int i=0;i<uniqueInfos.size();i++){
			if(uniqueInfos.get(i).isChecked()){
				sel.add(uniqueInfos.get(i));
			}
		}
		return sel;
	}


	@Override
	public void tableChanged(TableModelEvent e) {
		int firstRow = e.getFirstRow();
		int column = e.getColumn();
		

		// Events for the header row or for all columns carry -1 and name no single cell, so they
		// are ignored.
		if(firstRow == -1 || column == -1){
			return;
		}
		switch(MigrationConstants.ColumnType.getColumnTypeByID(column)){
		case check :
			boolean checked = (Boolean)this.getValueAt(firstRow, column);
			uniqueInfos.get(firstRow).setChecked(checked);
			break;
		case targetName:
			// An empty target name is not copied. A non-empty one is stored, the definition is
			// rebuilt through ConvertUtil, and the result is written into the definition column.
			if(!((String)this.getValueAt(firstRow, column)).equals("")){
				uniqueInfos.get(firstRow).setTargetName((String)this.getValueAt(firstRow, column));
				ConvertUtil.setDestUniqueDefinition(uniqueInfos.get(firstRow));
				this.setValueAt(uniqueInfos.get(firstRow).getDefinition(), firstRow, MigrationConstants.ColumnType.definition.getId() );
			}
			break;
		case definition:
			if(!((String)this.getValueAt(firstRow, column)).equals("")){
				uniqueInfos.get(firstRow).setDefinition((String)this.getValueAt(firstRow, column));
			}
			break;
		}
	}
	
	
	

}
