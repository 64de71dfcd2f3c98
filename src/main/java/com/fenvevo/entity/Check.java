package com.fenvevo.entity;

/**
 * A constraint tied to one table. isChecked starts false until set.
 */
public class Check extends DataObject {
	private TableInfo tableInfo;
	private boolean isChecked = false;
	
	public TableInfo getTableInfo() {
		return tableInfo;
	}
	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	
	/**
	 * @param isChecked The isChecked to set.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * @return Returns the isChecked.
	 */
	public boolean isChecked() {
		return isChecked;
	}
}
