/*
 * Entity for a stored procedure or a function, told apart by isFunc, that holds its schema, target
 * schema, return value text and parameter text.
 */
package com.fenvevo.entity;

/**
 * 
 * Description: 存储过程、函数实体类
 * 
 */

public class Procedure extends DataObject {
	
	private SchemaInfo schemaInfo;
	private String targetSchema;
	private String returnValue;
	private String parameter;
	private boolean isFunc;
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
	public void setFunc(boolean isFunc) {
		this.isFunc = isFunc;
	}
	public boolean isFunc() {
		return isFunc;
	}
	public String getReturnValue() {
		return returnValue;
	}
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	
	/**
	 * Equal only for the same runtime class with matching schema names and source names.
	 * targetSchema, returnValue, parameter and isFunc are ignored, so a procedure and a function
	 * with the same schema name and source name compare equal. Two null schemas, or two null
	 * source names, count as a match. A non-null schemaInfo must have a non-null name.
	 */
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		
		if(obj == null)
			return false;
		
		if(getClass() != obj.getClass())
			return false;
		
		Procedure acc = (Procedure)obj;
		if(schemaInfo == null){
			if(acc.schemaInfo != null)
				return false;
		}else if(acc.schemaInfo == null || !schemaInfo.getName().equals(acc.schemaInfo.getName()))
			return false;
		if(sourceName == null){
			if(acc.sourceName != null)
				return false;
		}else if(!sourceName.equals(acc.getSourceName()))
			return false;
		return true;
	}
}
