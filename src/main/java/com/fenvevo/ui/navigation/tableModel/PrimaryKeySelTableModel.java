/*
 * Selection table model for a single primary key. Only the check cell in row 0 decides whether the
 * stored key is returned, and the inherited rules keep the row number, source name and definition
 * cells read-only.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import javax.swing.JTable;

public class PrimaryKeySelTableModel extends OtherObjectSelTableModel {

	PrimaryKey primaryKey;
	JTable table;
	

	public PrimaryKeySelTableModel(MigrationProgressPage m) {
		super(m);
	}

	public PrimaryKeySelTableModel(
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
	
	public void setPrimaryKeys(PrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}
	
	/**
	 * Returns null when the table is empty or row 0 is unchecked; rows after the first are never
	 * read.
	 */
	public PrimaryKey getSelectedPrimaryKey() {
		if (this.getRowCount() <= 0)
		{
			return null;
		}
		boolean check = (boolean) this.getValueAt(0, MigrationConstants.ColumnType.check.getId());
		if (check) {
			return primaryKey;
		}
		return null;
	}
}
