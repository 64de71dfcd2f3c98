/*
 * Holds one trigger's metadata for migration: its source and target names, schema, owning table,
 * type, the procedure it calls and that procedure's schema, and two flags. Most members are plain
 * accessors. The target schema read can be upper-cased by the global UpperControl switch. Equality
 * and hashing use a fixed set of name, type and owner fields, so triggers can be kept in
 * hash-based collections as long as those fields are not changed afterwards.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

/**
 * Description: Trigger class.
 */
public class Trigger extends DataObject implements com.fenvevo.anywhere.bakres.TriggerInfo {
	
	private SchemaInfo schemaInfo;
	private TableInfo tableInfo;
	private String sourceTriggerName;
	/**
	 * Both setTargetName and setTriggerNameTarget write this field, so the two setter names can be
	 * mixed freely.
	 */
	private String triggerNameTarget;
	private String triggerType;
	private String procedureName;
	
	//触发器关联存储过程 所属模式
	private String procedureSchema;
	/**
	 * Separate from procedureSchema: this is the trigger's own target schema, and it alone goes
	 * through the UpperControl case change.
	 */
	private String targetSchema;
	// 触发器所关联表
	private String tableName;

	private String anonymousTriggerDef;
	
	private boolean isChecked = false;
	/**
	 * Starts false and changes only through setAutoIncrementTrigger. It takes no part in equals or
	 * hashCode.
	 */
	private boolean isAutoIncrementTrigger = false;
	
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}
	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}
	public TableInfo getTableInfo() {
		return tableInfo;
	}
	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	public String getSourceTriggerName() {
		return sourceTriggerName;
	}
	public void setSourceTriggerName(String sourceTriggerName) {
		this.sourceTriggerName = sourceTriggerName ;
	}
	public String getTriggerType() {
		return triggerType;
	}
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	public String getProcedureName() {
		return procedureName;
	}
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}
	
	/**
	 * With UpperControl on, targetSchema must not be null. It is upper-cased in the default
	 * locale.
	 */
	public String getTargetSchema() {
		if (MigrationConstants.UpperControl) {
			return targetSchema.toUpperCase();
		}
		return targetSchema;
	}
	
	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}
	/**
	 * Display text is the source trigger name, which may be null.
	 */
	public String toString() {
		return this.sourceTriggerName ;
	}
	/**
	 * This setter and setTriggerNameTarget write the same field. getTargetName and
	 * getTriggerNameTarget read it back.
	 */
	public void setTargetName(String name){
		this.triggerNameTarget=name;
	}
	public String getTriggerNameTarget(){
		return this.triggerNameTarget;
	}
	public void setTriggerNameTarget(String name){
		this.triggerNameTarget=name;
	}
	public String getTargetName(){
		return this.triggerNameTarget;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isChecked() {
		return isChecked;
	}

	public String getProcedureSchema() {
		return procedureSchema;
	}
	public void setProcedureSchema(String procedureSchema) {
		this.procedureSchema = procedureSchema;
	}
	public String getAnonymousTriggerDef() {
		return anonymousTriggerDef;
	}
	public void setAnonymousTriggerDef(String anonymousTriggerDef) {
		this.anonymousTriggerDef = anonymousTriggerDef;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	@Override
	public int hashCode() {
		// Starts at 1 and multiplies by 31 before adding each field's hash, with null counting as
		// 0. With all four fields null this gives 31, 961, 29791 and then 923521. Every hashed
		// field is also compared by equals, so equal triggers always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sourceTriggerName == null) ? 0 : sourceTriggerName.hashCode());
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		result = prime * result + ((triggerNameTarget == null) ? 0 : triggerNameTarget.hashCode());
		result = prime * result + ((triggerType == null) ? 0 : triggerType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass is never equal to a plain Trigger, even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		Trigger other = (Trigger) obj;
		if (schemaInfo == null) {
			if (other.schemaInfo != null)
				return false;
		} else if (!schemaInfo.equals(other.schemaInfo))
			return false;
		if (sourceTriggerName == null) {
			if (other.sourceTriggerName != null)
				return false;
		} else if (!sourceTriggerName.equals(other.sourceTriggerName))
			return false;
		// TableInfo.equals compares only schema info and source table name, so two different
		// TableInfo objects for the same table still count as equal here.
		if (tableInfo == null) {
			if (other.tableInfo != null)
				return false;
		} else if (!tableInfo.equals(other.tableInfo))
			return false;
		if (tableName == null) {
			if (other.tableName != null)
				return false;
		} else if (!tableName.equals(other.tableName))
			return false;
		if (triggerNameTarget == null) {
			if (other.triggerNameTarget != null)
				return false;
		} else if (!triggerNameTarget.equals(other.triggerNameTarget))
			return false;
		if (triggerType == null) {
			if (other.triggerType != null)
				return false;
		} else if (!triggerType.equals(other.triggerType))
			return false;
		return true;
	}
	public void setAutoIncrementTrigger(boolean isAutoIncrementTrigger) {
		this.isAutoIncrementTrigger = isAutoIncrementTrigger;
	}
	public boolean isAutoIncrementTrigger() {
		return isAutoIncrementTrigger;
	}
}
