/*
 * Generates the SQL text a script-based table migration needs: a CREATE TABLE statement for the
 * target table and a parameterized INSERT statement. Both methods walk the table's columns in
 * order and skip unchecked ones. Both name each column by its target name, so the INSERT column
 * list lines up with the columns the CREATE defines. The CREATE builder picks temporary-table
 * wording from the table type. When the inherited configInfo enables partitioning, it also appends
 * one- or two-level partition clauses, with each partition body coming from the inherited
 * getPartitionSql and getSubPartitionSql.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.util.Hashtable;
import java.util.List;

/**
 * Overrides only the DDL and INSERT builders; helpers such as getTypeDescription and the partition
 * body builders come from Kstore2KstoreTransform.
 */
public class Kstore2KstoreScriptTransform extends Kstore2KstoreTransform {

    public Kstore2KstoreScriptTransform() {
        super();
    }

    public Kstore2KstoreScriptTransform(ConfigInfo configInfo) {
        super(configInfo);
    }

    /**
     * 构建生成目标表的DDL语句
     */
    @Override
    public String transformSQLCreateNoStorage(TableInfo tableinfo) {
        PartitionInfo partitionInfo = tableinfo.getPartitionInfo();
        StringBuffer sqlcreate = new StringBuffer();
        // 是否需要创建临时表表
        if ("t".equalsIgnoreCase(tableinfo.getType()))
            sqlcreate.append("CREATE GLOBAL TEMPORARY TABLE");
        else
            sqlcreate.append("CREATE  TABLE");
        // Schema and table name are each passed through quotationWrapper separately and joined by
        // a dot; the column list opened here is closed after the loop.
        sqlcreate.append(ConvertUtil.quotationWrapper(tableinfo.getTargetSchema()))
                .append(".")
                .append(ConvertUtil.quotationWrapper(tableinfo.getTargetName()))
                .append(" (");
        String defaultsql = null;

        // needcomma stays false until the first checked column is written, so commas go only
        // between checked columns and an unchecked first column adds no leading comma.
        boolean needcomma = false;
        for (ColumnInfo columninfo : tableinfo.getColumns()) {
            // 需要跳过没勾选的列
            if (!columninfo.isChecked())
                continue;
            // The target-side default is what goes into the DDL; a null or empty value means no
            // DEFAULT clause for this column.
            defaultsql = columninfo.getDefaultValueTarget();
            if (needcomma)
                sqlcreate.append(",");
            else
                needcomma = true;

            sqlcreate.append(ConvertUtil.quotationWrapper(columninfo
                            .getTargetName())).append(" ")
                    .append(getTypeDescription(columninfo));

            if (defaultsql != null && !defaultsql.equals(""))//DEFAULT
            {
                // Sequence defaults are uppercased only when MigrationConstants.UpperControl is
                // set, so NEXTVAL('seq_a') becomes NEXTVAL('SEQ_A'); any other default is copied
                // unchanged.
                if (defaultsql.startsWith("NEXTVAL(") && MigrationConstants.UpperControl) {
                    sqlcreate.append(" DEFAULT ").append(
                            defaultsql.toUpperCase());
                } else {
                    sqlcreate.append(" DEFAULT ").append(defaultsql);
                }
            }
            // isNullTarget false means the target column must reject nulls, so NOT NULL is
            // appended after any default.
            if (!columninfo.isNullTarget())//NOT NULL
                sqlcreate.append(" NOT NULL ");
        }
        sqlcreate.append(")");
        // Both "t" and "T" produced GLOBAL TEMPORARY above, but this check is case-sensitive: "T"
        // keeps rows across commits, "t" clears them at commit, and any other type adds no commit
        // clause.
        if ("T".equals(tableinfo.getType()))
            sqlcreate.append("ON COMMIT PRESERVE ROWS ");
        else if ("t".equals(tableinfo.getType()))
            sqlcreate.append("ON COMMIT DELETE ROWS ");
        // Partition clauses are written only when the table has partition info and the
        // configuration turns partitioning on; otherwise the statement ends after the column list
        // and commit clause.
        if (partitionInfo != null && configInfo.isPartition()) {
            List mainKeys = null;
            List subKeys = null;
            List mainPartitions = null;
            List subPartitions = null;
            Hashtable subMainPartitionsHash = null;


            mainKeys = partitionInfo.getMainPartitionKeys();
            subKeys = partitionInfo.getSubPartitionKeys();
            String mainMode = null;
            String subMode = null;

            mainMode = partitionInfo.getMainPartitionType();
            subMode = partitionInfo.getSubPartitionType();

            boolean flag = true;
            // Levels other than the two handled constants append no partition clause.
            switch (partitionInfo.getPartitionLevel()) {
                case PartitionInfo.First_Level_Partition:
                    mainPartitions = partitionInfo.getMainPartitions();
                    sqlcreate.append(" PARTITION BY ")
                            .append(mainMode);
                    // Partition keys are joined as a parenthesized list, so keys a and b give "(a,
                    // b) ".
                    for (Object key : mainKeys) {
                        if (flag) {
                            sqlcreate.append("(").append(key);
                            flag = false;
                        } else {
                            sqlcreate.append(", ").append(key);
                        }
                    }
                    sqlcreate.append(") ");
                    // A null or empty interval adds no interval clause.
                    if (partitionInfo.getPartitionInterval() != null && !"".equals(partitionInfo.getPartitionInterval())) {
                        sqlcreate.append("interval (").append(partitionInfo.getPartitionInterval()).append(") ");
                    }

                    // flag is reset so the partition list opens with "( " just as the key list
                    // did.
                    flag = true;
                    // Each partition's text comes from getPartitionSql for the main mode, so three
                    // partitions yield "( P1, P2, P3) " with each Pn being that method's output.
                    for (Object partition : mainPartitions) {
                        if (flag) {
                            sqlcreate.append("( ").append(getPartitionSql(mainMode, (Partition) partition));
                            flag = false;
                        } else {
                            sqlcreate.append(", ").append(getPartitionSql(mainMode, (Partition) partition));
                        }
                    }
                    sqlcreate.append(") ");
                    break;
                // Two levels write the main keys and interval as above, then the subpartition
                // keys. After that comes either one shared subpartition template or a subpartition
                // list under each main partition.
                case PartitionInfo.Second_Level_Partition:
                    mainPartitions = partitionInfo.getMainPartitions();
                    subPartitions = partitionInfo.getSubPartitions();
                    // Maps a main partition name to the List of its own subpartitions; it is read
                    // only when no template list is set.
                    subMainPartitionsHash = partitionInfo.getSubPartitionHt();
                    sqlcreate.append(" PARTITION BY ")
                            .append(mainMode);
                    for (Object key : mainKeys) {
                        if (flag) {
                            sqlcreate.append("(").append(key);
                            flag = false;
                        } else {
                            sqlcreate.append(", ").append(key);
                        }
                    }
                    sqlcreate.append(") ");
                    if (partitionInfo.getPartitionInterval() != null && !"".equals(partitionInfo.getPartitionInterval())) {
                        sqlcreate.append("interval (").append(partitionInfo.getPartitionInterval()).append(") ");
                    }

                    flag = true;
                    sqlcreate.append(" SUBPARTITION BY ").append(subMode);
                    for (Object key : subKeys) {
                        if (flag) {
                            sqlcreate.append("(").append(key);
                            flag = false;
                        } else {
                            sqlcreate.append(", ").append(key);
                        }
                    }
                    sqlcreate.append(") ");
                    //子分区模板
                    if (subPartitions != null) {
                        // A template list takes precedence: it is written once for all main
                        // partitions, so the main partitions that follow carry no subpartition
                        // text of their own.
                        sqlcreate.append("SUBPARTITION TEMPLATE");
                        flag = true;
                        for (Object partition : subPartitions) {
                            if (flag) {
                                sqlcreate.append("( ").append(getSubPartitionSql(subMode, (Partition) partition));
                                flag = false;
                            } else {
                                sqlcreate.append(", ").append(getSubPartitionSql(subMode, (Partition) partition));
                            }
                        }
                        sqlcreate.append(") ");

                        flag = true;
                        for (Object partition : mainPartitions) {
                            if (flag) {
                                sqlcreate.append("( ").append(getPartitionSql(mainMode, (Partition) partition));
                                flag = false;
                            } else {
                                sqlcreate.append(", ").append(getPartitionSql(mainMode, (Partition) partition));
                            }
                        }
                        sqlcreate.append(") ");
                    } else if (subMainPartitionsHash != null) {
                        // Without a template, each main partition is followed by its subpartitions
                        // looked up by partition name, giving "( P1( S1, S2) , P2( S3) ) ".
                        flag = true;
                        for (Object partition : mainPartitions) {
                            boolean first = true;
                            List secondPartition = (List) subMainPartitionsHash.get(((Partition) partition).getPartitionName());
                            //如果是这种格式的，直接跳过
                            if (partitionInfo.getMainPartitionType().equalsIgnoreCase("HASH") &&
                                    partitionInfo.getSubPartitionType().equalsIgnoreCase("HASH")) {
                                // When both types are HASH, compared ignoring case, counts replace
                                // explicit lists. The total main-partition count and the first
                                // main partition's subpartition count are appended. The method
                                // then returns on the first loop pass, skipping the list text
                                // below.
                                sqlcreate.append("PARTITIONS ").append(mainPartitions.size());
                                sqlcreate.append(" SUBPARTITIONS ").append(secondPartition.size());
                                return sqlcreate.toString();
                            }
                            if (flag) {
                                sqlcreate.append("( ").append(getPartitionSql(mainMode, (Partition) partition));
                                flag = false;
                            } else {
                                sqlcreate.append(", ").append(getPartitionSql(mainMode, (Partition) partition));
                            }

                            // first is reset for each main partition, so every subpartition list
                            // opens with its own "( ".
                            for (Object subPartition : secondPartition) {
                                if (first) {
                                    sqlcreate.append("( ").append(getSubPartitionSql(subMode, (Partition) subPartition));
                                    first = false;
                                } else {
                                    sqlcreate.append(", ").append(getSubPartitionSql(subMode, (Partition) subPartition));
                                }
                            }
                            sqlcreate.append(") ");
                        }
                        // Closes the outer list opened before the first main partition.
                        sqlcreate.append(") ");
                    }
                    break;
            }
        }
        // Non-partitioned tables, unhandled levels and finished partition clauses all return from
        // here.
        return sqlcreate.toString();
    }

    /**
     * 构建目标表的INSERT语句
     */
    @Override
    public String transformSQLInsert(TableInfo tableinfo) {
        // The INSERT uses the same wrapped target schema, table and column names as the CREATE
        // statement, so it addresses the table that DDL builds.
        StringBuffer sbf = new StringBuffer("INSERT INTO " +
                ConvertUtil.quotationWrapper(tableinfo.getTargetSchema()) + "." +
                ConvertUtil.quotationWrapper(tableinfo.getTargetName()) + "(");
        // Same comma rule as the CREATE builder: unchecked columns are skipped before any comma is
        // written, so the list holds only checked columns.
        boolean flag = false;
        for (ColumnInfo columninfo : tableinfo.getColumns()) {
            // 需要跳过没勾选的列
            if (!columninfo.isChecked()) {
                continue;
            }
            if (flag) {
                sbf.append(",");
            } else {
                flag = true;
            }
            // Columns are named by their target name here, as in the CREATE statement.
            sbf.append(ConvertUtil.quotationWrapper(columninfo.getTargetName()));
        }
        // The script writer replaces the single ? with the row's whole value list.
        sbf.append(") VALUES( ? ");
        // With columns a and b checked and c unchecked, the result is INSERT INTO S.T(A,B) VALUES(
        // ? ); where S, T, A and B stand for the quotationWrapper output of each name.
        sbf.append(");");
        return sbf.toString();
    }
}
