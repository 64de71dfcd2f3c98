/*
 * Foreign key constraint entity extending Check. It holds the referencing column names, the
 * referenced schema, table and column names, and a rule object. Every field starts null and is
 * filled only through its setter.
 */
package com.fenvevo.entity;

import java.util.List;

/**
 * Description: 外键信息
 */
public class ForeignKey extends Check {
	/**
	 * 外键列名
	 */
	private List<String> columnNames;
	/**
	 * 引用表所在模式
	 */
	private String refSchemaName;
	/**
	 * 引用表名
	 */
	private String refTableName;
	/**
	 * 引用列名
	 */
	private List<String> refColumnNames;
	/**
	 * 外键规则
	 */
	private ForeignKeyRule foreignKeyRule;

	/**
	 * Returns the held list itself, so a caller that edits it edits this key's columns.
	 */
	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public String getRefSchemaName() {
		return refSchemaName;
	}

	public void setRefSchemaName(String refSchemaName) {
		this.refSchemaName = refSchemaName;
	}

	public String getRefTableName() {
		return refTableName;
	}

	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	/**
	 * Also the held list itself; it is null until setRefColumnNames is called.
	 */
	public List<String> getRefColumnNames() {
		return refColumnNames;
	}

	public void setRefColumnNames(List<String> refColumnNames) {
		this.refColumnNames = refColumnNames;
	}

	/**
	 * Null until setForeignKeyRule is called; nothing here supplies a default rule.
	 */
	public ForeignKeyRule getForeignKeyRule() {
		return foreignKeyRule;
	}

	public void setForeignKeyRule(ForeignKeyRule foreignKeyRule) {
		this.foreignKeyRule = foreignKeyRule;
	}
}
