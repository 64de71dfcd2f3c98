/*
 * Unique constraint entity that extends Check with a single string for its columns.
 */
package com.fenvevo.entity;

/**
 * Description: 唯一约束信息，列名以逗号分隔保存
 */
public class UniqueInfo extends Check {
	/**
	 * 约束列名，多列时以逗号分隔，如 "a,b"
	 */
	private String columnName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
