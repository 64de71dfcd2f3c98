/*
 * Describes one index to be migrated: its owning table and target schema, uniqueness and type, the
 * indexed column names, a list of sort directions, the INITIAL, NEXT and maximum storage
 * parameters kept as strings, a logging mode, partition details, and flags for local partitioned,
 * descending-column and function indexes. Two instances count as the same index when they share
 * the table and the source name.
 */
package com.fenvevo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引类
 * 
 */
public class IndexInfo extends DataObject {

    // 所属表
    private TableInfo tableInfo;
    // 目标库文件名
    private String targetSchema;
    // 是否唯一
    private boolean isUnique;
    // 索引类型
    private String indexType;
    // 列名
    private List<String> columnNames;
    // 存储参数INITIAL
    private String initial;
    // 存储参数NEXT
    private String next;
    // 存储参数最大值
    private String maxValue;
    // 日志模式
    private int loggingMode = 1;
    // Checked
    private boolean isChecked = false;
    // 索引分区信息
    private PartitionInfo partitionInfo;
    // 是否是本地索引
    private boolean isLocalPartitionIndex = false;
    // 排序方式
    private List<String> ascOrDesc = new ArrayList<String>();
    // 是否存在desc列
    private boolean hasDescColumn = false;
    // 是否为函数索引
    private boolean isFunctionIndex = false;

    public IndexInfo() {

    }

    /**
     * Returns the live list, not a copy. It starts as an empty ArrayList, so callers can add to it
     * without calling the setter, while getColumnNames returns null until setColumnNames is
     * called.
     */
    public List<String> getAscOrDesc() {
        return ascOrDesc;
    }

    public void setAscOrDesc(List<String> ascOrDesc) {
        this.ascOrDesc = ascOrDesc;
    }

    public PartitionInfo getPartitionInfo() {
        return partitionInfo;
    }

    public void setPartitionInfo(PartitionInfo partitionInfo) {
        this.partitionInfo = partitionInfo;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Defaults to 1 when never set, and the setter accepts any int without a range check.
     */
    public int getLoggingMode() {
        return loggingMode;
    }

    public void setLoggingMode(int loggingMode) {
        this.loggingMode = loggingMode;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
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
        return this.isChecked;
    }

    /**
     * Matches on the owning table, compared with its equals, and on the inherited source name;
     * columns, target schema and the other fields are ignored. The parameter type is IndexInfo, so
     * this method runs only when the argument's static type is IndexInfo; calls through
     * equals(Object), as collections make, reach the inherited method. A null argument gives
     * false, but a null table or source name on this object throws NullPointerException.
     */
    public boolean equals(IndexInfo indexInfo) {
        if (indexInfo == null) {
            return false;
        }

        if (getTableInfo().equals(indexInfo.getTableInfo()) && getSourceName().equals(indexInfo.getSourceName())) {
            return true;
        }

        return false;
    }

    /**
     * Only sets the flag; nothing here ties it to whether partitionInfo is present.
     */
    public void setLocalPartitionIndex(boolean isLocalPartitionIndex) {
        this.isLocalPartitionIndex = isLocalPartitionIndex;
    }

    public boolean isLocalPartitionIndex() {
        return isLocalPartitionIndex;
    }

    public void setHasDescColumn(boolean hasDescColumn) {
        this.hasDescColumn = hasDescColumn;
    }

    public boolean isHasDescColumn() {
        return hasDescColumn;
    }

    public boolean isFunctionIndex() {
        return isFunctionIndex;
    }

    public void setFunctionIndex(boolean isFunctionIndex) {
        this.isFunctionIndex = isFunctionIndex;
    }

}
