/*
 * Describes one first- or second-level partition of a table, as the partition lists in
 * PartitionInfo hold it. It stores the name, key value, upper boundary value, tablespace and
 * storage settings (initial and next segment, max, pctFree, pctUsed, logging), all as plain
 * strings, along with a checked flag that starts false. The two binary-flag lists start empty
 * rather than null. Their getters return the stored list itself, so a caller that adds to it
 * changes this partition, and a setter replaces the reference with whatever list is passed in,
 * even null.
 */
package com.fenvevo.entity;

import java.util.ArrayList;
import java.util.List;

public class Partition {
    private String partitionName;
    private String partitionKeyValue;
    private String tableSpace;
    private String segmentInit; // INITIAL
    private String segmentNext; // NEXT
    private String segmentMax;
    private String pctFree;
    private String pctUsed;
    private String logging;
    private boolean isChecked = false;
    /**
     * Starts as an empty list, so getIsBinary returns null only after setIsBinary(null).
     */
    private List<String> isBinary = new ArrayList<>();// 一级分区每列是否是二进制类型
    private List<String> subIsBinary = new ArrayList<>();// 写入策略同上
    /**
     * Kept apart from partitionKeyValue; the two are set and read separately.
     */
    private String partValue;// 分区高边界

    public String getPartValue() {
        return partValue;
    }

    public void setPartValue(String partValue) {
        this.partValue = partValue;
    }

    public List<String> getIsBinary() {
        return isBinary;
    }

    public void setIsBinary(List<String> isBinary) {
        this.isBinary = isBinary;
    }

    public List<String> getSubIsBinary() {
        return subIsBinary;
    }

    public void setSubIsBinary(List<String> subIsBinary) {
        this.subIsBinary = subIsBinary;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionKeyValue(String partitionKeyValue) {
        this.partitionKeyValue = partitionKeyValue;
    }

    public String getPartitionKeyValue() {
        return partitionKeyValue;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public void setSegmentInit(String segmentInit) {
        this.segmentInit = segmentInit;
    }

    public String getSegmentInit() {
        return segmentInit;
    }

    public void setSegmentNext(String segmentNext) {
        this.segmentNext = segmentNext;
    }

    public String getSegmentNext() {
        return segmentNext;
    }

    public void setSegmentMax(String segmentMax) {
        this.segmentMax = segmentMax;
    }

    public String getSegmentMax() {
        return segmentMax;
    }

    public void setPctFree(String pctFree) {
        this.pctFree = pctFree;
    }

    public String getPctFree() {
        return pctFree;
    }

    public void setPctUsed(String pctUsed) {
        this.pctUsed = pctUsed;
    }

    public String getPctUsed() {
        return pctUsed;
    }

    public void setLogging(String logging) {
        this.logging = logging;
    }

    public String getLogging() {
        return logging;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return this.isChecked;
    }
}
