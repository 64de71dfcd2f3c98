/*
 * Holds one package's definition for migration: the head and body text as separate strings, the
 * owning schema, a target schema name and a checked flag that starts false. For package statuses,
 * MigrationStatus reads getSchemaInfo().getName() and the inherited getSourceName(), so schemaInfo
 * must be set before such a status is built, or that constructor throws.
 */
package com.fenvevo.entity;

public class PackageInfo extends DataObject{
	private String targetSchema;
	private String headDefinition;
	private String bodyDefinition;
	private boolean isChecked = false;
	private SchemaInfo schemaInfo;
	
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}

	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
	}
	
	public boolean isChecked(){
		return this.isChecked;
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
}
