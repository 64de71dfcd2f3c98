/*
 * Selection table model for other objects: every column can be edited except the row number,
 * source name and definition columns.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

/**
 * @Description table的模型
 **/
public class OtherObjectSelTableModel extends BaseTableModel {

	private static final long serialVersionUID = 1L;

	public OtherObjectSelTableModel(MigrationProgressPage m) {
		super(m);
	}
	public OtherObjectSelTableModel(MigrationProgressPage m, Object[][] sourceData, Object[] columnIdentifiers) {
		super(m, sourceData, columnIdentifiers);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		boolean editable = true;
		// These three column ids come from MigrationConstants.ColumnType and stay read-only in
		// every row; all other columns, including check, stay editable.
		if ( column == MigrationConstants.ColumnType.linenumber.getId()
			|| column == MigrationConstants.ColumnType.srcName.getId() 
			|| column == MigrationConstants.ColumnType.definition.getId())
			editable = false;
		return editable;
	}
}
