/*
 * Holds everything gathered about one source table for migration: its schema, target schema,
 * columns, keys, constraints, indexes, triggers, comments, storage and logging settings and
 * partition data, plus flags that record which of these parts have already been loaded. Primary
 * key columns are linked to ColumnInfo objects by name from setPrimarykey, setColumns and
 * getPrimarykey, so the key and the columns may be set in either order. Equality and hashing use
 * the schema and the source name, so both must be set before a TableInfo is compared or stored in
 * a hash collection.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 源表对象
 */
public class TableInfo extends DataObject {

	private SchemaInfo schemaInfo;
	private String targetSchema;
	/**
	 * Starts at 1; the class stores the value but never reads it itself.
	 */
	private int mode = 1;
	private PrimaryKey primarykey;
	private List<IndexInfo> indexInfos;
	private List<CheckInfo> checkInfos;
	private List<ForeignKey> foreignKeys;

	private List<UniqueInfo> uniqueInfos;

	private List<Trigger> triggers;

	private List<FullIndexInfo> fullIndexInfos;

	private String tableSpace;
	// 表存储属性的选择项：INIT（初始），NEXT（增加），MAX（最大），PCT_FREE（空闲），PCT_USED（修改）
	private String tableSegmentInit;
	private String tableSegmentNext;
	private String tableSegmentMax;
	private String tablePctFree;
	private String tablePctUsed;

	/**
	 * Never assigned directly; setTableLoging normalizes the input before storing it.
	 */
	private String tableLoging;
	private List<Comment> comments;

	/**
	 * Starts as an empty list instead of null so getCheckedColumns and the key linking work before
	 * setColumns is called; passing null to setColumns makes getCheckedColumns throw
	 * NullPointerException.
	 */
	private List<ColumnInfo> columns = new ArrayList<ColumnInfo>(0);

	private PartitionInfo partitionInfo = null;

	/**
	 * 表是否为普通表模式，如果此变量为false，则为分区表模式
	 */
	private boolean isCommon = true;
	// 是否已加载数据
	private boolean hasLoadData;
	private boolean isEdit = false;

	/**
	 * These load flags all start false and are only read and written through their accessors;
	 * nothing in this class sets them, so the code that loads each part must mark it.
	 */
	private boolean hasLoadCheck = false;
	private boolean hasLoadForeignKey = false;
	private boolean hasLoadUnique = false;
	private boolean hasLoadIndex = false;
	private boolean hasLoadTrigger = false;
	private boolean hasLoadFullIndex = false;
	private boolean hasLoadPartitionInfo = false;

	private boolean hasLoadPartitionIndexInfo = false;
	private boolean hasLob = false;
	
	//分区表的子表信息
	private List<PartitonedTableInfo> partitionTableInfo;
	

	/**
	 * Null until setRecordStates is called; the getter returns the stored list itself, not a copy.
	 */
	private List<Boolean> recordStates = null;

	private String whereStr = null;
	private boolean noNullCol = false;

	private String OverFlowNumber;

	private boolean isNormal = false;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private boolean isMappingError = false;

	private String type;

	public boolean isMappingError() {
		return isMappingError;
	}

	public void setMappingError(boolean isMappingError) {
		this.isMappingError = isMappingError;
	}

	public boolean isNormal() {
		return isNormal;
	}

	public void setNormal(boolean isNormal) {
		this.isNormal = isNormal;
	}

	public String getOverFlowNumber() {
		return OverFlowNumber;
	}

	public void setOverFlowNumber(String overFlowNumber) {
		OverFlowNumber = overFlowNumber;
	}

	public boolean isHasLob() {
		return hasLob;
	}

	public void setHasLob(boolean hasLob) {
		this.hasLob = hasLob;
	}

	public boolean isHasLoadPartitionIndexInfo() {
		return hasLoadPartitionIndexInfo;
	}

	public void setHasLoadPartitionIndexInfo(boolean hasLoadPartitionIndexInfo) {
		this.hasLoadPartitionIndexInfo = hasLoadPartitionIndexInfo;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}

	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	/**
	 * Runs the key linking before returning, so a key set before its columns still gets its
	 * referenced columns once both are present.
	 */
	public PrimaryKey getPrimarykey() {
		initPrimaryKeyRefColumn();
		return primarykey;
	}

	public void setPrimarykey(PrimaryKey primarykey) {
		this.primarykey = primarykey;
		// Links the new key to any columns already set; if none are set yet, setColumns or the
		// next getPrimarykey does it later.
		initPrimaryKeyRefColumn();
	}

	/**
	 * Fills the key's referenced columns by matching each key column name against the source names
	 * of the columns, case-sensitively, taking the first match and skipping names that match
	 * nothing. It does nothing if there is no key, if the key already has a non-null reference
	 * list, or if there are no columns. Example: key names [ID, CODE] with columns whose source
	 * names are ID and NAME adds only the ID column.
	 */
	private void initPrimaryKeyRefColumn() {
		if (primarykey == null || primarykey.getRefColumns() != null)
			return;
		if (columns == null || columns.size() == 0)
			return;
		for (String col : primarykey.getColumnName()) {
			for (ColumnInfo c : columns) {
				if (col.equals(c.getSourceName())) {
					primarykey.addRefColumn(c);
					// Stops at the first column with that name so a repeated source name is not
					// added twice.
					break;
				}
			}
		}
	}

	/**
	 * When MigrationConstants.UpperControl is on, returns the schema upper-cased, for example dbo
	 * becomes DBO, and throws NullPointerException if no target schema was set; otherwise returns
	 * it as stored.
	 */
	public String getTargetSchema() {

		if (MigrationConstants.UpperControl) {
			return targetSchema.toUpperCase();
		}
		return targetSchema;
	}

	/**
	 * Returns the stored target schema without the upper-case conversion that getTargetSchema may
	 * apply.
	 */
	public String getTargetSchemaForOriginal() {

		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public List<ColumnInfo> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnInfo> columns) {
		this.columns = columns;
		// Re-runs the key linking so a key set earlier gets its referenced columns from the new
		// list.
		initPrimaryKeyRefColumn();
	}

	/**
	 * Builds a new list each call with the columns whose checked flag is set, in their original
	 * order; changing the returned list does not change the table's columns.
	 */
	public List<ColumnInfo> getCheckedColumns() {
		List<ColumnInfo> checkedColumnInfos = new ArrayList<ColumnInfo>();
		for (ColumnInfo col : columns) {
			if (col.isChecked()) {
				checkedColumnInfos.add(col);
			}
		}
		return checkedColumnInfos;
	}

	public void setIndexInfos(List<IndexInfo> indexInfos) {

		this.indexInfos = indexInfos;
	}

	public List<IndexInfo> getIndexInfos() {

		return indexInfos;
	}

	public void setCheckInfos(List<CheckInfo> checkInfos) {
		this.checkInfos = checkInfos;
	}

	public List<CheckInfo> getCheckInfos() {
		return checkInfos;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}

	public String getTableSpace() {
		return tableSpace;
	}

	/**
	 * Gets hasLoadData.
	 * 
	 * @return Returns the hasLoadData.
	 */
	public boolean isHasLoadData() {
		return hasLoadData;
	}

	/**
	 * Sets hasLoadData.
	 * 
	 * @param hasLoadData
	 *            The hasLoadData to set.
	 */
	public void setHasLoadData(boolean hasLoadData) {
		this.hasLoadData = hasLoadData;
	}

	public void setTableSegmentInit(String tableSegmentInit) {
		this.tableSegmentInit = tableSegmentInit;
	}

	public String getTableSegmentInit() {
		return tableSegmentInit;
	}

	public void setTableSegmentNext(String tableSegmentNext) {
		this.tableSegmentNext = tableSegmentNext;
	}

	public String getTableSegmentNext() {
		return tableSegmentNext;
	}

	public void setTableSegmentMax(String tableSegmentMax) {
		this.tableSegmentMax = tableSegmentMax;
	}

	public String getTableSegmentMax() {
		return tableSegmentMax;
	}

	public void setTablePctFree(String tablePctFree) {
		this.tablePctFree = tablePctFree;
	}

	public String getTablePctFree() {
		return tablePctFree;
	}

	public void setTablePctUsed(String tablePctUsed) {
		this.tablePctUsed = tablePctUsed;
	}

	public String getTablePctUsed() {
		return tablePctUsed;
	}

	/**
	 * Stores the logging option as the string form of a MigrationConstants.TableLogType value:
	 * null, empty or YES in any letter case map to YESLOG, NO in any case maps to NOLOG, and any
	 * other text is kept unchanged. Example: yes and an empty string both store
	 * String.valueOf(YESLOG.value()).
	 */
	public void setTableLoging(String tableLoging) {

		if (tableLoging == null || "".equals(tableLoging)) {

			this.tableLoging = String.valueOf(MigrationConstants.TableLogType.YESLOG.value());

		} else if ("YES".equalsIgnoreCase(tableLoging)) {

			this.tableLoging = String.valueOf(MigrationConstants.TableLogType.YESLOG.value());

		} else if ("NO".equalsIgnoreCase(tableLoging)) {
			this.tableLoging = String.valueOf(MigrationConstants.TableLogType.NOLOG.value());

		} else {

			this.tableLoging = tableLoging;
		}

	}

	public String getTableLoging() {
		return tableLoging;
	}

	public PartitionInfo getPartitionInfo() {
		return partitionInfo;
	}

	public void setPartitionInfo(PartitionInfo partitionInfo) {
		this.partitionInfo = partitionInfo;
	}

	public boolean isCommon() {
		return isCommon;
	}

	public void setCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}

	public void setForeignKeys(List<ForeignKey> foreignKeys) {
		this.foreignKeys = foreignKeys;

	}

	public List<ForeignKey> getForeignKeys() {

		return foreignKeys;
	}

	public void setUniqueInfos(List<UniqueInfo> uniquInfos) {

		this.uniqueInfos = uniquInfos;
	}

	public List<UniqueInfo> getUniqueInfos() {
		return uniqueInfos;
	}

	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	public List<Trigger> getTriggers() {
		return triggers;
	}

	public List<FullIndexInfo> getFullIndexInfos() {
		return fullIndexInfos;
	}

	public void setFullIndexInfos(List<FullIndexInfo> fullIndexInfos) {
		this.fullIndexInfos = fullIndexInfos;

	}

	/**
	 * 
	 * @param hasLoadCheck
	 *            Sets hasLoadCheck.
	 */
	public void setHasLoadCheck(boolean hasLoadCheck) {
		this.hasLoadCheck = hasLoadCheck;
	}

	/**
	 * 
	 * @return hasLoadCheck
	 */
	public boolean isHasLoadCheck() {
		return hasLoadCheck;
	}

	/**
	 * 
	 * @param hasLoadForeignKey
	 *            Sets hasLoadForeignKey.
	 */
	public void setHasLoadForeignKey(boolean hasLoadForeignKey) {
		this.hasLoadForeignKey = hasLoadForeignKey;
	}

	/**
	 * 
	 * @return hasLoadForeignKey
	 */
	public boolean isHasLoadForeignKey() {
		return hasLoadForeignKey;
	}

	/**
	 * 
	 * @param hasLoadUnique
	 *            Sets hasLoadUnique.
	 */
	public void setHasLoadUnique(boolean hasLoadUnique) {
		this.hasLoadUnique = hasLoadUnique;
	}

	/**
	 * 
	 * @return hasLoadUnique
	 */
	public boolean isHasLoadUnique() {
		return hasLoadUnique;
	}

	/**
	 * 
	 * @param hasLoadIndex
	 *            Sets hasLoadIndex.
	 */
	public void setHasLoadIndex(boolean hasLoadIndex) {
		this.hasLoadIndex = hasLoadIndex;
	}

	/**
	 * 
	 * @return hasLoadIndex
	 */
	public boolean isHasLoadIndex() {
		return hasLoadIndex;
	}

	/**
	 * 
	 * @param hasLoadTriger
	 *            Sets hasLoadTrigger.
	 */
	public void setHasLoadTrigger(boolean hasLoadTriger) {
		this.hasLoadTrigger = hasLoadTriger;
	}

	/**
	 * 
	 * @return hasLoadTrigger
	 */
	public boolean isHasLoadTrigger() {
		return hasLoadTrigger;
	}

	/**
	 * 
	 * @return hasLoadFullIndex
	 */
	public boolean hasLoadFullIndex() {
		return hasLoadFullIndex;
	}

	/**
	 * 
	 * @param hasLoadFullIndex
	 *            Sets hasLoadFullIndex.
	 */
	public void setHasLoadFullIndex(boolean hasLoadFullIndex) {
		this.hasLoadFullIndex = hasLoadFullIndex;
	}

	public void setHasLoadPartitionInfo(boolean hasLoadPartitionInfo) {
		this.hasLoadPartitionInfo = hasLoadPartitionInfo;
	}

	public boolean isHasLoadPartitionInfo() {
		return hasLoadPartitionInfo;
	}

	public List<Boolean> getRecordStates() {
		return recordStates;
	}

	public void setRecordStates(List<Boolean> recordStates) {
		this.recordStates = recordStates;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Two tables are equal when both are TableInfo objects whose schema objects are equal and
	 * whose source names are equal; a null or non-TableInfo argument gives false, and a null
	 * schema or source name on this object throws NullPointerException.
	 */
	public boolean equalsequals(Object obj) {

		if (obj instanceof TableInfo) {
			if (obj == null) {
				return false;
			}
			TableInfo tableInfo = (TableInfo) obj;
			return this.getSchemaInfo().equals(tableInfo.getSchemaInfo()) && this.getSourceName().equals(tableInfo.getSourceName());

		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		return equalsequals(obj);
	}

	/**
	 * Combines the schema and source name hashes with XOR, using the same two values as equals so
	 * equal tables hash alike; like equals it needs both to be non-null.
	 */
	public int hashCode() {
		return this.getSchemaInfo().hashCode() ^ this.getSourceName().hashCode();
	}
	
	public void setPartitionTableInfo(List<PartitonedTableInfo> partitionTableInfo) {
		this.partitionTableInfo=partitionTableInfo;
		
	}
	
	public List<PartitonedTableInfo> getPartitionTableInfo() {
		return partitionTableInfo;
	}
	

	public String getWhereStr() {
		return whereStr;
	}

	public void setWhereStr(String whereStr) {
		this.whereStr = whereStr;
	}

	public boolean isNoNullCol() {
		return noNullCol;
	}

	public void setNoNullCol(boolean noNullCol) {
		this.noNullCol = noNullCol;
	}
}
