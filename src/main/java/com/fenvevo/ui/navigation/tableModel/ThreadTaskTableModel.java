/*
 * Read-only table model for per-thread migration task status, with column headers looked up once
 * through UniverLanguage when the class loads.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.ConvertUtil;

import java.util.Vector;

public class ThreadTaskTableModel extends BaseTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * This order fixes the columns of every model built with the two-argument data constructor.
	 */
	public static String[] columnNames = { 
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.threadID"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.threadstate"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.schema"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.objtype"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.objname"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.improws"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.exprows"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.progress"),
		UniverLanguage.getString("ui.ThreadTaskTableModel.column.time")
	};
	
	/**
	 * Vector form of the same headers, built once at class load from columnNames.
	 */
	public static Vector columnsVector = ConvertUtil.convertToVector(columnNames);

	public ThreadTaskTableModel(MigrationProgressPage progressPage) {
		super(progressPage);
	}

	/**
	 * The columnNames parameter hides the static field, so callers of this constructor supply
	 * their own headers.
	 */
	public ThreadTaskTableModel(MigrationProgressPage progressPage, Object[][] data, Object[] columnNames) {
		super(progressPage, data, columnNames);
	}

	
	public ThreadTaskTableModel(MigrationProgressPage progressPage, Object[][] data) {
		super(progressPage, data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
