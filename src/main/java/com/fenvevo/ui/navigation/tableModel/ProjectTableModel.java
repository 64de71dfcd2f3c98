/*
 * Read-only table model for the project table, built on BaseTableModel.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;

public class ProjectTableModel extends BaseTableModel{

	private static final long serialVersionUID = 1L;
	
	public ProjectTableModel(MigrationProgressPage m) {
		super(m);
	}

	public ProjectTableModel(MigrationProgressPage m, Object[][] sourceData, Object[] columnIdentifiers) {
		super(m, sourceData, columnIdentifiers);
	}

	/**
	 * No cell in any row or column can be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
