/*
 * Holds one type object for migration: its source schema, target schema, head and body definition
 * texts, and a checked flag that starts false.
 */
package com.fenvevo.entity;

public class TypeInfo extends DataObject{
	
	private String targetSchema;
	private String headDefinition;
	private String bodyDefinition;
	private SchemaInfo schemaInfo;
	
	private boolean isChecked = false;
	
	/**
	 * Returns the target schema exactly as stored, with none of the upper-case conversion that
	 * TableInfo.getTargetSchema applies.
	 */
	public String getTargetSchema() {
		return targetSchema;
	}
	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}
	public String getHeadDefinition() {
		return headDefinition;
	}
	public void setHeadDefinition(String headDefinition) {
		this.headDefinition = headDefinition;
	}
	public String getBodyDefinition() {
		return bodyDefinition;
	}
	public void setBodyDefinition(String bodyDefinition) {
		this.bodyDefinition = bodyDefinition;
	}
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}
	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isChecked() {
		return isChecked;
	}

}
