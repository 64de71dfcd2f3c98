/*
 * Holds the partitioning metadata for one table: the partition level, the type and key columns of
 * each level, the partition and key counts, an interval string, and the partitions themselves.
 * Subpartitions are kept both as a flat list and as a Hashtable from a string key to lists of
 * Partition. The level constants 1, 2 and 4 are the only values isNull accepts. Any other level,
 * including the default 0 of a new object whose level was never set, makes isNull report true. The
 * hasBinary lists follow the same pattern as in Partition: they start empty and are exposed as the
 * live list.
 */
package com.fenvevo.entity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PartitionInfo {
    /**
     * Distinct powers of two; partitionLevel is compared against each by equality, not as bit
     * flags.
     */
    public static final int Single_Without_Partition = 1;
    public static final int First_Level_Partition = 2;
    public static final int Second_Level_Partition = 4;
    /**
     * 只有存在一级或二级分区时才处理分区信息，此值为1表示没有分区，是个单独的表
     */
    private int partitionLevel;
    private String tableName;
    private String indexType;//分区类型，非分区不存在此字段
    private String mainPartitionType;//一级分区类型
    private String subPartitionType;//二级分区类型
    private List<String> mainPartitionKeys;//一级分区键
    private List<String> subPartitionKeys;//二级分区键
    /**
     * Counts are set separately from the lists, so nothing here keeps partitionCount equal to the
     * size of mainPartitions.
     */
    private int partitionCount;//分区数量
    private int subPartitionCount;//子分区数量
    private int partitionKeyCount;//一级分区键数量
    private int subPartitionKeyCount;//二级分区键数量
    private String partitionInterval;//间隔分区:INTERVAL
    /**
     * These lists and subPartitionHt stay null until set, unlike the binary-flag lists, which
     * start empty.
     */
    private List<Partition> mainPartitions;
    private List<Partition> subPartitions;
    /**
     * Hashtable rejects null keys and values with NullPointerException, and its methods are
     * synchronized.
     */
    private Hashtable<String, List<Partition>> subPartitionHt;
    private boolean isNull = false;
    /**
     * Returned and replaced by reference, the same way as in Partition.
     */
    private List<String> hasBinary = new ArrayList<>();//写入策略同Partition类里面
    private List<String> subHasBinary = new ArrayList<>();

    public List<String> getSubHasBinary() {
        return subHasBinary;
    }

    public void setSubHasBinary(List<String> subHasBinary) {
        this.subHasBinary = subHasBinary;
    }

    public List<String> getHasBinary() {
        return hasBinary;
    }

    public void setHasBinary(List<String> hasBinary) {
        this.hasBinary = hasBinary;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setMainPartitionType(String mainPartitionType) {
        this.mainPartitionType = mainPartitionType;
    }

    public String getMainPartitionType() {
        return mainPartitionType;
    }

    public void setMainPartitionKeys(List<String> mainPartitionKeys) {
        this.mainPartitionKeys = mainPartitionKeys;
    }

    public List<String> getMainPartitionKeys() {
        return mainPartitionKeys;
    }

    public void setPartitionInterval(String partitionInterval) {
        this.partitionInterval = partitionInterval;
    }

    public String getPartitionInterval() {
        return partitionInterval;
    }

    public void setPartitionLevel(int partitionLevel) {
        this.partitionLevel = partitionLevel;
    }

    public int getPartitionLevel() {
        return partitionLevel;
    }

    public void setSubPartitionType(String subPartitionType) {
        this.subPartitionType = subPartitionType;
    }

    public String getSubPartitionType() {
        return subPartitionType;
    }

    public void setPartitionCount(int partitionCount) {
        this.partitionCount = partitionCount;
    }

    public int getPartitionCount() {
        return partitionCount;
    }

    public void setSubPartitionCount(int subPartitionCount) {
        this.subPartitionCount = subPartitionCount;
    }

    public int getSubPartitionCount() {
        return subPartitionCount;
    }

    public void setPartitionKeyCount(int partitionKeyCount) {
        this.partitionKeyCount = partitionKeyCount;
    }

    public int getPartitionKeyCount() {
        return partitionKeyCount;
    }

    public void setSubPartitionKeyCount(int subPartitionKeyCount) {
        this.subPartitionKeyCount = subPartitionKeyCount;
    }

    public int getSubPartitionKeyCount() {
        return subPartitionKeyCount;
    }

    public List<Partition> getMainPartitions() {
        return mainPartitions;
    }

    public void setMainPartitions(List<Partition> mainPartitions) {
        this.mainPartitions = mainPartitions;
    }

    public List<Partition> getSubPartitions() {
        return subPartitions;
    }

    public void setSubPartitions(List<Partition> subPartitions) {
        this.subPartitions = subPartitions;
    }

    public void setSubPartitionKeys(List<String> subPartitionKeys) {
        this.subPartitionKeys = subPartitionKeys;
    }

    public List<String> getSubPartitionKeys() {
        return subPartitionKeys;
    }

    public void setSubPartitionHt(Hashtable<String, List<Partition>> subPartitionHt) {
        this.subPartitionHt = subPartitionHt;
    }

    public Hashtable<String, List<Partition>> getSubPartitionHt() {
        return subPartitionHt;
    }

    /**
     * Once a call sees a level other than 1, 2 or 4 it sets the flag to true, and no code here
     * sets it back to false. For example, level 3 returns true, and a later change to level 2
     * still returns true.
     */
    public boolean isNull() {// 只有三种情况分区处理不为空,非分区,一级分区,或二级分区,注意没有三级分区
        if (this.partitionLevel != Single_Without_Partition && this.partitionLevel != First_Level_Partition && this.partitionLevel != Second_Level_Partition) {
            this.isNull = true;
        }
        return this.isNull;
    }
}
