/*
 * Holds a primary key as three separate lists: column names, key sequence numbers, and the
 * ColumnInfo of each key column.
 */
package com.fenvevo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:主键信息
 * 
 */

public class PrimaryKey extends Check{
	/**
	 * List类型的主键列名
	 */
	private List<String> columnName;
	
	/**
	 * 主键列在该表中的实际序列值
	 */
	private List<Short> key_SEQ ;
	/**
	 * 主键列所对应的ColumnInfo信息
	 */
	private List<ColumnInfo> refColumns;
	
	
	
	public List<String> getColumnName() {
		return columnName;
	}

	public void setColumnName(List<String> columnName) {
		this.columnName = columnName;
	}

	public List<Short> getKey_SEQ() {
		return key_SEQ;
	}

	public void setKey_SEQ(List<Short> key_SEQ) {
		this.key_SEQ = key_SEQ;
	}

	/**
	 * @return the refcolumns
	 */
	public List<ColumnInfo> getRefColumns() {
		return refColumns;
	}

	/**
	 * @param refcolumns the refcolumns to set
	 */
	public void setRefColumns(List<ColumnInfo> refColumns) {
		this.refColumns = refColumns;
	}
	
	/**
	 * 增加主键中包含的列
	 * 
	 * @param columnInfo
	 */
	public void addRefColumn(ColumnInfo columnInfo) {
		if (refColumns == null) {
			refColumns = new ArrayList<ColumnInfo>();
		}
		refColumns.add(columnInfo);
	}
	
}
