/*
 * Builds SQL text for copying tables from a SQL Server source into a target database. It produces
 * a CREATE TABLE with columns, defaults, NOT NULL, tablespace, logging and partition clauses; a
 * SELECT over the source columns; a positional INSERT; and TRUNCATE and DROP statements for
 * tables, views and sequences. CREATE, SELECT and INSERT all walk table.getColumns() and skip
 * unchecked columns in the same way, so the select list and the insert placeholders line up by
 * position. getTypeDescription, getLogging and getPartitionSql each render one piece of the CREATE
 * statement.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: Mssql到Kstore的转换
 */
public class Mssql2KstoreTransform extends BaseTransform {

    public Mssql2KstoreTransform() {
    }

    /**
     * The stored config later drives getLogging; with it set, the quick-migration and log-mode
     * settings override the table's own logging flag.
     */
    public Mssql2KstoreTransform(ConfigInfo configInfo) {
        super(configInfo);
    }

    /**
     * Assembles the CREATE statement in a fixed order: column list, tablespace, logging keyword,
     * then partition clauses.
     */
    @Override
    public String transformSQLCreate(TableInfo table) {
        PartitionInfo partitionInfo = table.getPartitionInfo();
        StringBuffer sql = new StringBuffer("CREATE TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + " (");
        // Becomes true once the first checked column is written, so commas go only between
        // columns; if no column is checked the list is just "()".
        boolean fisrt = false;
        List<ColumnInfo> columnInfos = table.getColumns();
        for (ColumnInfo columninfo : columnInfos) {
            if (!columninfo.isChecked()) {
                continue;
            }
            // 默认值
            String defaultValue = columninfo.getDefaultValueTarget();
            // 列名
            if (fisrt) {
                sql.append(",");
            } else {
                fisrt = true;
            }
            sql.append(ConvertUtil.quotationWrapper(columninfo.getTargetName())).append(" ").append(getTypeDescription(columninfo));

            // A null or empty default adds no DEFAULT clause at all.
            if (defaultValue != null && !defaultValue.equals("")) {
                // Example: the default NEXTVAL('dbo.seq1'::TEXT) with target schema tgt. The
                // greedy pattern captures 'dbo.seq1'. The text after the first dot, minus the
                // closing quote, is seq1, giving NEXTVAL('tgt.seq1'::TEXT). Without a dot, 'seq1'
                // loses both quotes to give the same result. If the pattern finds nothing, the
                // default is kept unchanged.
                if (defaultValue.startsWith("NEXTVAL(") && !table.getTargetSchema().equalsIgnoreCase(table.getSchemaInfo().getName())) {
                    // 如果是自增id，并且源结构名字与目标结构名字不同时更换NEXTVAL的参数
                    Matcher matcher = Pattern.compile("'.+'").matcher(defaultValue);
                    String argument;
                    if (matcher.find()) {
                        argument = matcher.group();
                        if (argument.contains(".")) {
                            String sequenceName = argument.substring(argument.indexOf(".") + 1, argument.length() - 1);
                            defaultValue = "NEXTVAL('" + table.getTargetSchema() + "." + sequenceName + "'::TEXT)";
                        } else {
                            defaultValue = "NEXTVAL('" + table.getTargetSchema() + "." + argument.substring(1, argument.length() - 1) + "'::TEXT)";
                        }
                    }
                }
                // With UpperControl set, the whole default is upper-cased, including any quoted
                // literal text inside it.
                if (MigrationConstants.UpperControl) {
                    sql.append(" DEFAULT ").append(defaultValue.toUpperCase());
                } else {
                    sql.append(" DEFAULT ").append(defaultValue);
                }
            }
            if (!columninfo.isNullTarget()) {
                sql.append(" NOT NULL ");
            }
        }
        sql.append(")");

        // 表空间
        if (table.isCommon() && table.getTableSpace() != null && !"".equals(table.getTableSpace())) {
            // Only common tables that have a non-empty tablespace get this clause.
            sql.append(" TABLESPACE " + table.getTableSpace());
        }

        // 日志属性
        sql.append(getLogging(table));

        // 添加分区属性
        if (partitionInfo != null) {
            List<Partition> mainPartitions = null;
            List<Partition> subPartitions = null;
            List<String> mainKeys = partitionInfo.getMainPartitionKeys();
            List<String> subKeys = partitionInfo.getSubPartitionKeys();
            String mainpartitionType = partitionInfo.getMainPartitionType();
            String subpartitionType = partitionInfo.getSubPartitionType();
            // Only the first and second partition levels add SQL; any other level leaves the
            // statement unpartitioned.
            switch (partitionInfo.getPartitionLevel()) {
                case PartitionInfo.First_Level_Partition://一级分区
                    mainPartitions = partitionInfo.getMainPartitions();
                    // Example: type RANGE, key id and one partition p1 below 100 in ts give "
                    // PARTITION BY RANGE(id) ( PARTITION p1 VALUES LESS THAN (100) TABLESPACE ts)
                    // ".
                    sql.append(" PARTITION BY ").append(mainpartitionType);
                    boolean isFirst = true;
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
                    // The flag is reset so that the sub-key list opens its own parenthesis after
                    // SUBPARTITION BY.
                    isFirstItem = true;
                    sql.append(" SUBPARTITION BY ").append(subpartitionType);
                    for (String key : subKeys) {
                        if (isFirstItem) {
                            sql.append("(").append(key);
                            isFirstItem = false;
                        } else {
                            sql.append(", ").append(key);
                        }
                    }
                    // The template lists the subpartitions rendered with the subpartition type;
                    // the main partitions follow it and are rendered with the main type.
                    sql.append(") ").append("SUBPARTITION TEMPLATE");
                    isFirstItem = true;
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
        return sql.toString();
    }

    @Override
    public String transformSQLQuery(TableInfo table) {
        // For non-common tables the stored definition is used as the query as-is, so column
        // selection and the WHERE filter do not apply.
        if (!table.isCommon()) {
            return table.getDefinition();
        }
        StringBuffer sql = new StringBuffer("SELECT ");
        //查询使用源表字段
        List<ColumnInfo> columnInfos = table.getColumns();
        boolean needComma = false;
        for (ColumnInfo column : columnInfos) {
            if (!column.isChecked()) {
                continue;
            }
            if (needComma) {
                sql.append(",");
            } else {
                needComma = true;
            }
            // sql_variant values are read through convert(varchar(8000), ...) so that each one
            // reaches the target as text.
            if (column.getSourceType().equals("sql_variant")) {
                sql.append("convert (" + "varchar(8000)" + "," + ConvertUtil.quotationWrapper(column.getSourceName()) + ")");
            } else {
                sql.append(ConvertUtil.quotationWrapper(column.getSourceName()));
            }
        }
        // The FROM target comes from ConvertUtil.convertTableSourceName, and whereStr is appended
        // verbatim after WHERE when it is non-empty.
        sql.append(" FROM " + " " + ConvertUtil.convertTableSourceName(table));
        String whereStr = table.getWhereStr();
        if (whereStr != null && !whereStr.equals("")) {
            sql.append(" WHERE ").append(whereStr);
        }

        return sql.toString();
    }

    @Override
    public String transformSQLInsert(TableInfo table) {
        // The statement has no column list, so the placeholders bind to the target table's columns
        // in declaration order. For example, three checked columns give VALUES(?,?,?).
        StringBuffer sql = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + " VALUES(");
        List<ColumnInfo> columnInfos = table.getColumns();
        boolean needComma = false;
        for (ColumnInfo column : columnInfos) {
            if (!column.isChecked()) {
                continue;
            }
            if (needComma) {
                sql.append(",");
            } else {
                needComma = true;
            }
            sql.append("?");
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * 清空表
     */
    @Override
    public String transformSQLTrunCate(TableInfo table) {
        return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName());
    }

    /**
     * 删除表
     */
    @Override
    public String transformSQLDrop(TableInfo table) {
        // CASCADE makes the target also drop objects that depend on the table.
        return "DROP TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + " CASCADE";
    }

    /**
     * 获取数据类型描述
     */
    public static String getTypeDescription(ColumnInfo column) {
        // The raw target type is the fallback; any type code without a case, and the plain
        // numeric, date and LOB types, keep just the name.
        String description = column.getTargetType();
        String type = column.getTargetType();
        // The branch is chosen by the code that Types.getType returns for the target type name.
        switch (Types.getType(type)) {
            case Types.BIT:
                // BIT, CHAR, VARCHAR, LONGVARCHAR, BINARY and VARBINARY append the target length.
                description = type + "(" + column.getLengthTarget() + ")";
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                description = type;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // NUMERIC and DECIMAL append precision and scale. For example, precision 10 and places
                // 2 give TYPE(10, 2).
                description = type + "(" + column.getPrecisionTarget() + ", " + column.getPlacesTarget() + ")";
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
                description = type + "(" + column.getLengthTarget() + ")";
                break;
            case Types.DATE:
            case Types.TIME:
                description = type;
                break;
            case Types.TIMESTAMP:
                description = type;
                break;
            case Types.BLOB:
            case Types.CLOB:
                description = type;
                break;
            default:
                break;
        }
        return description;
    }

    @Override
    public String getPartitionSql(String partionType, Partition p) {
        StringBuffer sql = new StringBuffer();
        // The type is matched case-insensitively. A type other than RANGE, LIST or HASH yields an
        // empty string, which the caller still joins into the partition list.
        if (partionType.equalsIgnoreCase("RANGE")) {
            sql.append("PARTITION ").append(p.getPartitionName()).append(" VALUES LESS THAN ").append("(").append(p.getPartitionKeyValue()).append(")").append(" TABLESPACE ").append(p.getTableSpace());
        } else if (partionType.equalsIgnoreCase("LIST")) {
            // Example: partition p1 with key value 1,2 in ts gives "PARTITION p1 VALUES (1,2)
            // TABLESPACE ts".
            sql.append("PARTITION ").append(p.getPartitionName()).append(" VALUES ").append("(").append(p.getPartitionKeyValue()).append(")").append(" TABLESPACE ").append(p.getTableSpace());
        } else if (partionType.equalsIgnoreCase("HASH")) {
            sql.append("PARTITION ").append(p.getPartitionName()).append(" TABLESPACE ").append(p.getTableSpace());
        }
        return sql.toString();
    }

    @Override
    public boolean supportRowidOfSource() {
        // Tells callers that rows from this source cannot be addressed by a row id.
        return false;
    }


    /**
     * 删除视图
     */
    @Override
    public String transformSQLDrop(ViewInfo view) {
        // CASCADE drops dependent objects together with the view.
        return "DROP VIEW " + ConvertUtil.quotationWrapper(view.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(view.getTargetName()) + " CASCADE";
    }

    /**
     * 删除序列
     */
    @Override
    public String transformSQLDrop(Sequence sequence) {
        return "DROP SEQUENCE " + ConvertUtil.quotationWrapper(sequence.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(sequence.getTargetName());
    }

    @Override
    public String getLogging(TableInfo table) {
        // Without a config, the table's own logging flag decides. It is compared as a string
        // against the numeric YESLOG value.
        if (configInfo == null) {
            if (table.getTableLoging().equals(MigrationConstants.TableLogType.YESLOG.value() + "")) {
                return " LOGGING ";
            } else {
                return " NOLOGGING ";
            }
        } else if (configInfo.isQuickMig()) {
            return " NOLOGGING ";
        } else {
            // Because && binds tighter than ||, this reads: log mode YESLOG, or log mode
            // USERDEFINEDLOG with the table flagged YESLOG. For example, a user-defined mode with
            // a table not flagged YESLOG gives NOLOGGING.
            if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG.value()
                    || configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value()
                    && table.getTableLoging().equals(MigrationConstants.TableLogType.YESLOG.value() + "")) {
                return " LOGGING ";
            } else {
                return " NOLOGGING ";
            }
        }
    }
}
