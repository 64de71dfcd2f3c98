/*
 * Carries one column's metadata through a migration. It holds the source type and sizes, a
 * parallel set of target-side sizes, nullability, key flags and defaults, auto-increment counters,
 * and a checked flag that Comment uses to skip unchecked columns.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

public class ColumnInfo extends DataObject {
	private TableInfo tableInfo;
	private String targetName;
	private String sourceType;
	private String targetType;
	/**
	 * Length, precision and charLength start at -1 when not set. An unset precision therefore
	 * fails the handler's INTERVAL DAY test of precision above 6.
	 */
	private int length =-1;
	private int precision =-1;
	private String scale;
	private boolean isNull;
	private boolean isPrimaryKey=false;
	private String defaultValue;
	//针对迁移方案修改的列信息
	private int lengthTarget=-1;
	private int precisionTarget=-1;
	private String scaleTarget;
	private boolean isNullTarget;
	private boolean isPrimaryKeyTarget=false;
	private String defaultValueTarget;
	private boolean isAutoIncrement=false;
	/**
	 * Auto-increment counters kept next to the isAutoIncrement flag: a current value as a long and
	 * an increment value as an int.
	 */
	private long currentIncrementValues;
	private int incrementValues;
	
	/**
	 * Columns start out checked. For an unchecked column, Comment.getCommentSQL returns an empty
	 * string instead of a COMMENT statement.
	 */
	private boolean isChecked = true;
	
	private int colID;
	private int charLength =-1;
	
	private SourceTypesInfo stype;
	
	public int getCharLength() {
		return charLength;
	}
	public void setCharLength(int charLength) {
		this.charLength = charLength;
	}
	public int getColID() {
		return colID;
	}
	public void setColID(int colID) {
		this.colID = colID;
	}
	public boolean isAutoIncrement() {
		return isAutoIncrement;
	}
	public void setAutoIncrement(boolean isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
	}
	public long getCurrentIncrementValues() {
		return currentIncrementValues;
	}
	public void setCurrentIncrementValues(long currentIncrementValues) {
		this.currentIncrementValues = currentIncrementValues;
	}
	public SourceTypesInfo getStype() {
		return stype;
	}
	public void setStype(SourceTypesInfo stype) {
		this.stype = stype;
	}
	public int getLengthTarget() {
		return lengthTarget;
	}
	public void setLengthTarget(int lengthTarget) {
		this.lengthTarget = lengthTarget;
	}
	public int getPrecisionTarget() {
		return precisionTarget;
	}
	public void setPrecisionTarget(int precisionTarget) {
		this.precisionTarget = precisionTarget;
	}
	/**
	 * Returns scaleTarget; it pairs with setScaleTarget.
	 */
	public String getPlacesTarget() {
		return scaleTarget;
	}
	public void setScaleTarget(String scaleTarget) {
		this.scaleTarget = scaleTarget;
	}
	public boolean isNullTarget() {
		return isNullTarget;
	}
	public void setNullTarget(boolean isNullTarget) {
		this.isNullTarget = isNullTarget;
	}
	public String getDefaultValueTarget() {
		return defaultValueTarget;
	}
	public void setDefaultValueTarget(String defaultValueTarget) {
		this.defaultValueTarget = defaultValueTarget;
	}
	
	/**
	 * Returns "" when no name is set. Otherwise the name is upper-cased when
	 * MigrationConstants.UpperControl is on, and a name that trims to exactly ROWID or ROWNUM is
	 * replaced by ROW_ID or ROW_NUM. With UpperControl on, " rowid" becomes " ROWID", trims to
	 * ROWID and returns ROW_ID. With it off, "rowid" is returned unchanged because the match is
	 * case-sensitive.
	 */
	@Override
	public String getTargetName() {
		if(targetName==null){
			return "";
		}
		String columnNewName = (MigrationConstants.UpperControl)?targetName.toUpperCase():targetName;
		if(columnNewName.trim().equals("ROWID")){
			columnNewName = "ROW_ID";
		}else if(columnNewName.trim().equals("ROWNUM")){
			columnNewName = "ROW_NUM";
		}
		return columnNewName;
	}
	@Override
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getPrecision() {
		return precision;
	}
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	

	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public TableInfo getTableInfo() {
		return tableInfo;
	}
	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	public void setPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}
	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}
	public void setPrimaryKeyTarget(boolean isPrimaryKeyTarget) {
		this.isPrimaryKeyTarget = isPrimaryKeyTarget;
	}
	public boolean isPrimaryKeyTarget() {
		return isPrimaryKeyTarget;
	}
	public int getIncrementValues() {
		return incrementValues;
	}
	public void setIncrementValues(int incrementValues) {
		this.incrementValues = incrementValues;
	}
}
