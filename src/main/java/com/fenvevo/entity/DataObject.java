/*
 * Holds a migrated object's source name, target name and definition text. The stored target name
 * is kept as set; getTargetName and getTargetNameByCompare derive upper-case forms of it when
 * read.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

/**
 * Description: 迁移对象的基类，保存源名称、目标名称和定义语句
 */
public class DataObject {
	protected String sourceName;
	protected String targetName;
	protected String definition;

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * With UpperControl the name is upper-cased.
	 */
	public String getTargetName() {
		// Example: stored "emp" reads as "EMP" only while UpperControl is on, otherwise as "emp";
		// null stays null.
		if (targetName != null && MigrationConstants.UpperControl) {
			return targetName.toUpperCase();
		}
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * 数据比较时目标端的名称（目标库中名称为大写）
	 */
	public String getTargetNameByCompare() {
		// Upper-cases whatever UpperControl says: "emp" gives "EMP", null gives null.
		return targetName == null ? null : targetName.toUpperCase();
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * 目录树中显示源名称
	 */
	public String toString() {
		return sourceName;
	}
}
