/*
 * Builds a CREATE TABLE text for showing to a user, reusing the inherited type mapping, logging
 * clause and partition item formatting. Checked columns are written in list order, one per row,
 * then the closing parenthesis, the logging clause and an optional partition clause. getLogging
 * may read the inherited configuration, so its result depends on how this object was built.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.List;

/**
 * A variant of the MSSQL to Kstore transform that produces a CREATE TABLE text laid out for
 * display.
 */
public class Mssql2KstoreTransformForDisplay extends Mssql2KstoreTransform {

    /**
     * This differs from transformSQLCreate in four ways. Rows are split with rowSep. The source
     * default and source nullability are used. No NEXTVAL rewrite or upper-casing is done. No
     * TABLESPACE clause is written.
     */
    @Override
    public String transformSQLCreateForDisplay(TableInfo table) {
        // A null partitionInfo means the text ends after the logging clause.
        PartitionInfo partitionInfo = table.getPartitionInfo();
        // The opening parenthesis sits between two rowSep separators, so the first column starts
        // on a row of its own.
        StringBuffer sql = new StringBuffer("CREATE TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + MigrationConstants.rowSep + "(" + MigrationConstants.rowSep);
        // The flag turns true after the first checked column is written, so unchecked columns at
        // the start never leave a leading comma.
        boolean fisrt = false;
        List<ColumnInfo> columnInfos = table.getColumns();
        for (ColumnInfo columninfo : columnInfos) {
            if (!columninfo.isChecked()) {
                continue;
            }
            // 默认值
            String defaultValue = columninfo.getDefaultValue();
            // 列名
            if (fisrt) {
                // For example, three checked columns a, b and c give a, rowSep, b, rowSep, c, with
                // each comma at the end of the row before.
                sql.append(",").append(MigrationConstants.rowSep);
            } else {
                fisrt = true;
            }
            // The static parent mapping is used, so the type text matches what transformSQLCreate
            // writes for the same column.
            sql.append(ConvertUtil.quotationWrapper(columninfo.getTargetName())).append(" ").append(getTypeDescription(columninfo));

            // An empty default is skipped just like a null one.
            if (defaultValue != null && !defaultValue.equals("")) {
                // The source default is written exactly as stored, so sequence references keep
                // their source schema.
                sql.append(" DEFAULT ").append(defaultValue);
            }
            // Nullability here comes from the source column, not from the target setting.
            if (!columninfo.isNull()) {
                sql.append(" NOT NULL ");
            }
        }
        // rowSep places the closing parenthesis on its own line, before the logging clause.
        sql.append(MigrationConstants.rowSep).append(")");

        // 日志属性
        sql.append(getLogging(table));

        // 添加分区属性
        if (partitionInfo != null) {
            // The partition lists are fetched only inside the case that uses them. The keys and
            // types are read for every level.
            List<Partition> mainPartitions = null;
            List<Partition> subPartitions = null;
            List<String> mainKeys = partitionInfo.getMainPartitionKeys();
            List<String> subKeys = partitionInfo.getSubPartitionKeys();
            String mainpartitionType = partitionInfo.getMainPartitionType();
            String subpartitionType = partitionInfo.getSubPartitionType();
            // The partition clause follows the same rules and order as transformSQLCreate. Only
            // levels 2 and 4 produce output.
            switch (partitionInfo.getPartitionLevel()) {
                case PartitionInfo.First_Level_Partition://一级分区
                    mainPartitions = partitionInfo.getMainPartitions();
                    sql.append(" PARTITION BY ").append(mainpartitionType);
                    boolean isFirst = true;
                    // For example, keys k1 and k2 give (k1, k2) followed by a space.
                    for (String key : mainKeys) {
                        if (isFirst) {
                            sql.append("(").append(key);
                            isFirst = false;
                        } else {
                            sql.append(", ").append(key);
                        }
                    }
                    sql.append(") ");
                    isFirst = true;
                    // Each main partition is formatted by the inherited getPartitionSql with the
                    // main type, so an unknown type gives empty items between the commas.
                    for (Partition c : mainPartitions) {
                        if (isFirst) {
                            sql.append("( ").append(getPartitionSql(mainpartitionType, c));
                            isFirst = false;
                        } else {
                            sql.append(", ").append(getPartitionSql(mainpartitionType, c));
                        }
                    }
                    sql.append(") ");
                    break;
                // The SUBPARTITION TEMPLATE list comes before the main partition list and applies
                // to every main partition.
                case PartitionInfo.Second_Level_Partition://二级分区
                    mainPartitions = partitionInfo.getMainPartitions();
                    subPartitions = partitionInfo.getSubPartitions();
                    sql.append(" PARTITION BY ").append(mainpartitionType);
                    boolean isFirstItem = true;
                    for (String key : mainKeys) {
                        if (isFirstItem) {
                            sql.append("(").append(key);
                            isFirstItem = false;
                        } else {
                            sql.append(", ").append(key);
                        }
                    }
                    sql.append(") ");
                    isFirstItem = true;
                    // The sub keys get their own parenthesised list after SUBPARTITION BY, joined
                    // the same way as the main keys.
                    sql.append(" SUBPARTITION BY ").append(subpartitionType);
                    for (String key : subKeys) {
                        if (isFirstItem) {
                            sql.append("(").append(key);
                            isFirstItem = false;
                        } else {
                            sql.append(", ").append(key);
                        }
                    }
                    sql.append(") ").append("SUBPARTITION TEMPLATE");
                    isFirstItem = true;
                    // Template items use the sub partition type, which may differ from the main
                    // type, for example RANGE main partitions with HASH subpartitions.
                    for (Partition c : subPartitions) {
                        if (isFirstItem) {
                            sql.append("( ").append(getPartitionSql(subpartitionType, c));
                            isFirstItem = false;
                        } else {
                            sql.append(", ").append(getPartitionSql(subpartitionType, c));
                        }
                    }
                    sql.append(") ");
                    isFirstItem = true;
                    // The main partition list is written after the template has been closed.
                    for (Partition c : mainPartitions) {
                        if (isFirstItem) {
                            sql.append("( ").append(getPartitionSql(mainpartitionType, c));
                            isFirstItem = false;
                        } else {
                            sql.append(", ").append(getPartitionSql(mainpartitionType, c));
                        }
                    }
                    sql.append(") ");
                    break;
                default:
                    break;
            }
        }
        // The text stays on rows split by rowSep and is not upper-cased, unlike the statement
        // built for execution.
        return sql.toString();
    }
}
