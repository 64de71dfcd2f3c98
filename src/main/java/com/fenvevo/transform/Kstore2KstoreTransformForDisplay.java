/*
 * Builds the text of a CREATE TABLE statement, for display, from a TableInfo's target schema and
 * name, its checked columns, storage and ON COMMIT options and any partition layout. The single
 * method appends each clause in order to one StringBuffer, taking column types, logging text and
 * per-partition text from inherited helpers. A boolean start flag is reused to place separators in
 * each comma-separated list.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.List;

public class Kstore2KstoreTransformForDisplay extends Kstore2KstoreTransform{

    /**
     * Clauses are appended in a fixed order: table head, column list, tablespace and logging, ON
     * COMMIT, then the partition clause chosen by partition level.
     */
    @Override
    public String transformSQLCreateForDisplay(TableInfo tableInfo){
        PartitionInfo partitionInfo = tableInfo.getPartitionInfo();
        boolean start;
        StringBuffer createText = new StringBuffer();

        // Because equalsIgnoreCase is used, both "t" and "T" produce a GLOBAL TEMPORARY table, and
        // the case of the letter matters only for the ON COMMIT clause further down.
        if("t".equalsIgnoreCase(tableInfo.getType())){
            createText.append("CREATE GLOBAL TEMPORARY TABLE ");
        }else{
            createText.append("CREATE TABLE ");
        }
        createText.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
                .append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(MigrationConstants.rowSep)
                .append("(").append(MigrationConstants.rowSep);
        List<ColumnInfo> columnInfoList = tableInfo.getColumns();
        // The start flag stays false until the first checked column is written, so the comma and
        // row separator go only between columns and never before the first one.
        start = false;
        for(ColumnInfo info : columnInfoList){
            // Unchecked columns are left out entirely; if no column is checked, the parentheses
            // enclose nothing.
            if(!info.isChecked()){
                continue;
            }
            String defaultValue = info.getDefaultValue();
            if(start){
                createText.append(",").append(MigrationConstants.rowSep);
            }else{
                start = true;
            }
            createText.append(ConvertUtil.quotationWrapper(info.getTargetName())).append(" ")
                    .append(getTypeDescription(info));
            // An empty-string default is treated the same as null, so no DEFAULT clause is
            // written.
            if (defaultValue != null && !defaultValue.equals("")) {
                createText.append(" DEFAULT ").append(defaultValue);
            }
            // For example, a non-nullable column with default 0 comes out as its quoted name, the
            // text from getTypeDescription, then " DEFAULT 0 NOT NULL ".
            if (!info.isNull()) {
                createText.append(" NOT NULL ");
            }
        }
        createText.append(MigrationConstants.rowSep).append(")");

        // Temporary tables of either case get neither a TABLESPACE nor a logging clause, and other
        // tables get TABLESPACE only when isCommon is true.
        if(!"t".equalsIgnoreCase(tableInfo.getType())){
            if (tableInfo.isCommon()) {
                createText.append(" TABLESPACE " + tableInfo.getTableSpace());
            }
            createText.append(getLogging(tableInfo));

        }

        // This check is case-sensitive: "T" keeps rows after commit, "t" deletes them, and any
        // other type adds no ON COMMIT clause.
        if ("T".equals(tableInfo.getType())) {
            createText.append(" ON COMMIT PRESERVE ROWS ");
        } else if ("t".equals(tableInfo.getType())) {
            createText.append(" ON COMMIT DELETE ROWS ");
        }
        createText.append(MigrationConstants.rowSep);
        /*
         * 主表分区逻辑
         */
        if (partitionInfo != null) {
            List<String> mainPartitionKeys = partitionInfo.getMainPartitionKeys();
            List<String> subPartitionKeys = partitionInfo.getSubPartitionKeys();

            String mainPartitionType = partitionInfo.getMainPartitionType();
            String subPartitionType = partitionInfo.getSubPartitionType();

            // From here on, start means the next key or partition is the first in its list, so it
            // opens the parenthesis instead of adding a comma.
            start = true;
            switch (partitionInfo.getPartitionLevel()) {
                case PartitionInfo.Single_Without_Partition:
                    break;
                case PartitionInfo.First_Level_Partition: {
                    List<Partition> mainPartitions = partitionInfo.getMainPartitions();
                    //分区表
                    createText.append(" PARTITION BY ").append(mainPartitionType);
                    //分区表key
                    for (String key : mainPartitionKeys) {
                        // Keys [A, B] produce "(A, B) ". If the key list is empty, only ") " is
                        // appended, with no opening parenthesis.
                        if (start) {
                            createText.append("(").append(key);
                            start = false;
                        } else {
                            createText.append(", ").append(key);
                        }

                    }
                    createText.append(") ");
                    // 分区表子结点
                    start = true;
                    // Each main partition's text comes from getPartitionSql, called with the main
                    // partition type.
                    for (Partition partition : mainPartitions) {
                        if (start) {
                            createText.append("( ").append(getPartitionSql(mainPartitionType, partition));
                            start = false;
                        } else {
                            createText.append(", ").append(getPartitionSql(mainPartitionType, partition));
                        }

                    }
                    createText.append(") ");

                    break;
                }
                // Level 3, like case 0, the default and Single_Without_Partition, adds no
                // partition clause.
                case 3:
                    break;
                case PartitionInfo.Second_Level_Partition: {
                    List<Partition> mainPartitions = partitionInfo.getMainPartitions();
                    List<Partition> subPartitions = partitionInfo.getSubPartitions();
                    //分区表
                    createText.append(" PARTITION BY ").append(mainPartitionType);
                    //分区表key
                    for (String key : mainPartitionKeys) {
                        if (start) {
                            createText.append("(").append(key);
                            start = false;
                        } else {
                            createText.append(", ").append(key);
                        }

                    }
                    createText.append(") ");

                    //子分区
                    // 子分区key
                    start = true;
                    // The subpartition keys are listed after the main keys, then a SUBPARTITION
                    // TEMPLATE list, and the main partition list comes last.
                    createText.append(" SUBPARTITION BY ").append(subPartitionType);
                    for (String key : subPartitionKeys) {
                        if (start) {
                            createText.append("(").append(key);
                            start = false;
                        } else {
                            createText.append(", ").append(key);
                        }
                    }
                    createText.append(") ").append("SUBPARTITION TEMPLATE");

                    // 子分区节点
                    start = true;
                    // The template entries are built from getSubPartitions using the subpartition
                    // type, and are written once rather than under each main partition.
                    for (Partition partition : subPartitions) {
                        if (start) {
                        	createText.append("( ").append(getPartitionSql(subPartitionType, partition));
                            start = false;
                        } else {
                        	createText.append(", ").append(getPartitionSql(subPartitionType, partition));
                        }
                    }
                    createText.append(") ");
                    // 分区表子结点
                    start = true;
                    // start is reset first so that the main partition list opens with its own
                    // parenthesis.
                    for (Partition partition : mainPartitions) {
                        if (start) {
                        	createText.append("( ").append(getPartitionSql(mainPartitionType, partition));
                            start = false;
                        } else {
                            createText.append(", ").append(getPartitionSql(mainPartitionType, partition));
                        }
                    }
                    createText.append(") ");
                    break;
                }

                case 0:
                default:
                    break;
            }
        }
        // Every row separator is already in the text, so the returned string needs no further
        // formatting.
        return createText.toString();
    }
}
