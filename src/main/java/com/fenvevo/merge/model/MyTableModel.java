package com.fenvevo.merge.model;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of RedRowCellRenderer's frame: a name column and an Integer count column, which
 * MyRenderer draws.
 */
class MyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	public MyTableModel() {
		super(new Object[] { "名称", "数量" }, 0);
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 1 ? Integer.class : String.class;
	}
}
