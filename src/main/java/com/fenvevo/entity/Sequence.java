/*
 * Entity for a database sequence that also serves as the bakres package's SequenceInfo. Increment,
 * bounds, start value and last value are held as strings, and the cache size as a long. It also
 * carries checked and called flags and a linked ColumnInfo, all set only through setters.
 */
package com.fenvevo.entity;

/**
 * 
 * Description:序列
 * 
 */

public class Sequence extends DataObject implements com.fenvevo.anywhere.bakres.SequenceInfo {
	/**
	 * 递增值
	 */
	private String increment;
	/**
	 * 最小值
	 */
	private String minValue;
	/**
	 * 最大值
	 */
	private String maxValue;
	/**
	 * 起始值
	 */
	private String startValue;
	
	/**
	 * 是否循环
	 */
	private boolean cycle;
	/**
	 * 缓存
	 */
	private long cache;
	/**
	 * 所属的Schema
	 */
	private SchemaInfo schemaInfo;

	private String targetSchema;

	/**
	 * Both isChecked and isCalled start false and change only through their setters.
	 */
	private boolean isChecked = false;

	/**
	 * This field has the same name as its type. Inside this class, the bare name ColumnInfo used
	 * as a value refers to this field, while in a type position it still means the class.
	 */
	private ColumnInfo ColumnInfo;

	private boolean isCalled = false;

	/**
	 * Kept as a string like the bounds, so no numeric range is enforced; null until setLastValue
	 * is called.
	 */
	private String lastValue;

	/**
	 * Values are stored as given; nothing here checks that the start value lies between the
	 * minimum and the maximum.
	 */
	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getStartValue() {
		return startValue;
	}

	public void setStartValue(String startValue) {
		this.startValue = startValue;
	}

	public long getCache() {
		return cache;
	}

	public void setCache(long cache) {
		this.cache = cache;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/**
	 * @return the schemaInfo
	 */
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}

	/**
	 * @param schemaInfo
	 *            the schemaInfo to set
	 */
	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * 获取当前序列值的增长列
	 * 
	 * @return
	 */
	public ColumnInfo getColumnInfo() {
		return ColumnInfo;
	}

	/**
	 * 设置当前序列的增长列
	 * 
	 * @param columnInfo
	 */
	public void setColumnInfo(ColumnInfo columnInfo) {
		ColumnInfo = columnInfo;
	}

	public boolean isCalled() {
		return isCalled;
	}

	public void setCalled(boolean isCalled) {
		this.isCalled = isCalled;
	}

	public String getLastValue() {
		return lastValue;
	}

	public void setLastValue(String lastValue) {
		this.lastValue = lastValue;
	}

}
