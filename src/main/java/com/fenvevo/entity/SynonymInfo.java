/*
 * Entity for a synonym: its schema, target schema and type, the object it points to and that
 * object's schema, plus a checked flag.
 */
package com.fenvevo.entity;

/**
 * 
 * Description:同义词
 * 
 */

public class SynonymInfo extends DataObject {
	/**
	 * 所属的Schema
	 */
	private SchemaInfo schemaInfo;
	private String targetSchema;
	/**
	 * 同义词类型
	 */
	private String synonymType;
	/**
	 * 同义词对象
	 */
	private String synonymObject;

	/**
	 * Starts as an empty string rather than null, unlike the other string fields, and is protected
	 * so subclasses can set it directly.
	 */
	protected String synonymObjectSchema = "";

	/**
	 * Starts false and changes only through setChecked.
	 */
	private boolean isChecked = false;

	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}

	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	public String getSynonymType() {
		return synonymType;
	}

	public void setSynonymType(String synonymType) {
		this.synonymType = synonymType;
	}

	public String getSynonymObject() {
		return synonymObject;
	}

	public void setSynonymObject(String synonymObject) {
		this.synonymObject = synonymObject;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public String getSynonymObjectSchema() {
		return synonymObjectSchema;
	}

	public void setSynonymObjectSchema(String synonymObjectSchema) {
		this.synonymObjectSchema = synonymObjectSchema;
	}

}
