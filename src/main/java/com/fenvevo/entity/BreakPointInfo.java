/*
 * Names a table or index by object type, schema and source name. Through equals, it can be matched
 * against TableInfo or IndexInfo objects.
 */
package com.fenvevo.entity;

public class BreakPointInfo {
	
	private String objType;
	private String sourceSchema;
	private String sourceName;
	private String tableName;
	
	public BreakPointInfo(){}
	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getSourceSchema() {
		return sourceSchema;
	}

	public void setSourceSchema(String sourceSchema) {
		this.sourceSchema = sourceSchema;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
    /**
     * Combines sourceName, sourceSchema, tableName and objType with the multiply-by-31 scheme,
     * counting a null field as 0.
     */
    @Override
	public int hashCode(){
    	int hashCode = 1;
    	hashCode=31*hashCode+(sourceName==null?0:sourceName.hashCode());
    	hashCode=31*hashCode+(sourceSchema==null?0:sourceSchema.hashCode());
    	hashCode=31*hashCode+(tableName==null?0:tableName.hashCode());
    	hashCode=31*hashCode+(objType==null?0:objType.hashCode());
		return hashCode;	
	}
	
	/**
	 * Returns true only for a TableInfo when objType is exactly "table", or an IndexInfo when it
	 * is "index". Each non-null schema and name must also match ignoring case; a null field
	 * matches anything, and tableName is not compared. For example, objType "table" with a null
	 * schema and sourceName "EMP" equals a table named emp in any schema.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj==null) return false;
		if(this.getObjType()==null)
			return false;
		if(this.getObjType().equals("table")&&obj instanceof TableInfo ||
				this.getObjType().equals("index")&&obj instanceof IndexInfo)
			;
		else
			return false;
		if(this.getObjType().equals("table")){
			TableInfo tableInfo=(TableInfo)obj;
			
			if(this.getSourceSchema()!=null &&!this.getSourceSchema().equalsIgnoreCase(tableInfo.getSchemaInfo().getName()))
				return false;
			if(this.getSourceName()!=null &&!this.getSourceName().equalsIgnoreCase(tableInfo.getSourceName()))
				return false;
			return true;
		}else if(this.getObjType().equals("index")){
			IndexInfo indexInfo= (IndexInfo)obj;
			if(this.getSourceSchema()!=null &&!this.getSourceSchema().equalsIgnoreCase(indexInfo.getTableInfo().getSchemaInfo().getName()))
				return false;
			if(this.getSourceName()!=null &&!this.getSourceName().equalsIgnoreCase(indexInfo.getSourceName()))
				return false;
			return true;
		}
		else
			return false;
		
	}

}
