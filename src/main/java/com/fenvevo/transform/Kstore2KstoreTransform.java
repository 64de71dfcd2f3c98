/*
 * Builds the SQL text for copying a schema from one Kstore database to another. It makes table DDL
 * with storage, logging, temporary and partition clauses, the SELECT, INSERT, TRUNCATE and DROP
 * statements for table data, a LOB update keyed by row number, and DDL for procedures, functions
 * and packages. transformSQLCreate(TableInfo) does most of the work: it calls getTypeDescription
 * for each column, getLogging for the logging keyword, and getPartitionSql and getSubPartitionSql
 * for each partition. Every method reads the inherited configInfo and the static
 * MigrationConstants switches on each call. Table DDL can also rewrite the job's target schema,
 * and partition DDL can rewrite a partition's key value. Each column loop skips unchecked columns,
 * so the SELECT list and the INSERT placeholders follow the same column order.
 */
package com.fenvevo.transform;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Supplies the BaseTransform statement generators for this source and target pair; getLogging,
 * getPartitionSql and getSubPartitionSql each handle a null configInfo on their own.
 */
public class Kstore2KstoreTransform extends BaseTransform {

    /**
     * Leaves configInfo to the BaseTransform default; when it is null, getLogging uses each
     * table's own logging flag and partition names are always written.
     */
    public Kstore2KstoreTransform(){
    }

    /**
     * The config supplies the partition switch, quick-migration mode, log policy and automatic
     * partition naming that the methods below read.
     */
    public Kstore2KstoreTransform(ConfigInfo configInfo){
        super(configInfo);
    }

    @Override
    public String transformSQLCreate(TableInfo job) {


        // temp turns the prefix into GLOBAL TEMPORARY; global lets a temporary table keep its
        // tablespace; noLogGlobal lets a temporary table take NOLOGGING; init lets a temporary
        // table take the init clause. Only target mode 2 sets the last three.
        boolean temp = false;
        boolean global = false;
        boolean noLogGlobal = false;
        boolean init = false;


        PartitionInfo partitionInfo = job.getPartitionInfo();
        StringBuffer sql = new StringBuffer();
        if (job.isNormal()) {
            sql.append("CREATE NORMAL TABLE ");
        } else if ("t".equalsIgnoreCase(job.getType())) {
            temp = true;
        } else {
            sql.append("CREATE TABLE ");
        }

        if (MigrationConstants.oscarSourceCompatableDBMS == 2 && "r".equalsIgnoreCase(job.getType())) {//源库兼容模式为2时，r类型表按临时表处理
            temp = true;
        }
        if (MigrationConstants.oscarDestCompatableDBMS == 2) {//目标库兼容模式为2时，按全局临时表创建
            temp = true;
            global = true;
            noLogGlobal = true;
            init = true;
            // This changes the job itself, so any later statement built from the same job, such as
            // an INSERT, TRUNCATE or DROP, also names this schema.
            job.setTargetSchema("SYS_GLOBAL_TEMP");
        }

        if (temp) {
            // Clearing the buffer first makes the temporary prefix replace a NORMAL or plain
            // CREATE TABLE prefix written above instead of following it; for example, a normal
            // table under target mode 2 starts with only CREATE GLOBAL TEMPORARY TABLE.
            sql.delete(0, sql.length()).append("CREATE GLOBAL TEMPORARY TABLE ");
        }
        sql.append(ConvertUtil.quotationWrapper(job.getTargetSchema()))
                .append(".").append(ConvertUtil.quotationWrapper(job.getTargetName())).append(" (");
        // A comma is written only before the second and later checked columns, and unchecked
        // columns leave no trace, so the column list never gets an empty entry.
        boolean first = true;
        for (ColumnInfo column : job.getColumns()) {
            if (!column.isChecked()) continue;
            String defaultValue = column.getDefaultValueTarget();
            if (first) {
                first = false;
            } else {
                sql.append(",");
            }
            sql.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" ").append(getTypeDescription(column));
            if (defaultValue != null && !defaultValue.equals("")) {
                //序列默认值中的schema替换为目标schema
                if (defaultValue.startsWith("NEXTVAL(") && !job.getTargetSchema().equalsIgnoreCase(job.getSchemaInfo().getName())) {

                    // The greedy pattern takes everything from the first single quote to the last
                    // one. It runs only when the target schema differs, ignoring case, from the
                    // source schema name. Example with target DST: NEXTVAL('SRC.SEQ1'::TEXT)
                    // matches 'SRC.SEQ1', the text after the first dot minus the closing quote is
                    // SEQ1, and the result is NEXTVAL('DST.SEQ1'::TEXT). If no quoted text is
                    // found, the default is kept as it is.
                    Pattern pattern = Pattern.compile("'.+'");
                    Matcher m = pattern.matcher(defaultValue);
                    if (m.find()) {
                        String compile = m.group();
                        //可能加了schema
                        if (compile.contains(".")) {
                            String seqname = compile.substring(compile.indexOf(".") + 1, compile.length() - 1);//去掉了schema
                            defaultValue = "NEXTVAL('" + job.getTargetSchema() + "." + seqname + "'::TEXT)";
                        } else {
                            // With no schema in the quotes, only the two quotes are removed. For
                            // example, 'SEQ1' with target DST becomes NEXTVAL('DST.SEQ1'::TEXT).
                            defaultValue = "NEXTVAL('" + job.getTargetSchema() + "." + compile.substring(1, compile.length() - 1) + "'::TEXT)";
                        }
                    }
                }


                // Upper-casing applies to the whole default, including string literals and the
                // rewritten sequence name, so a default of 'abc' is written as 'ABC'.
                if (MigrationConstants.UpperControl) {
                    sql.append(" DEFAULT ").append(defaultValue.toUpperCase());
                } else {
                    sql.append(" DEFAULT ").append(defaultValue);
                }
            }
            if (!column.isNullTarget()) {
                sql.append(" NOT NULL ");
            }
        }

        sql.append(")");


        // A tablespace goes to regular tables and to temporary tables made under target mode 2,
        // never to other temporary tables. It also needs a common table and a non-empty name.
        if (temp == false || (temp && global)) {
            if (job.isCommon() && job.getTableSpace() != null && !"".equals(job.getTableSpace()))
                sql.append(" TABLESPACE " + job.getTableSpace());
        }


        // getLogging pads its result with spaces, so the checks below trim it before comparing.
        String logging = getLogging(job);

        // A regular table always gets the logging keyword. A temporary table gets LOGGING, or gets
        // NOLOGGING only under target mode 2.
        if (temp == false) {
            sql.append(logging);
        } else if ("LOGGING".equals(logging.trim())) {
            sql.append(logging);
        } else if ("NOLOGGING".equals(logging.trim()) && noLogGlobal) {
            sql.append(logging);
        }

        // Storage values arrive as strings. Null, empty and non-positive values are skipped, and a
        // non-numeric value makes parseInt throw NumberFormatException out of this method. Table
        // sizes are written as given with a K suffix, while the partition methods divide theirs by
        // 1024.
        if (job.getTableSegmentInit() == null || "".equals(job.getTableSegmentInit())) {

        } else if (Integer.parseInt(job.getTableSegmentInit()) <= 0) {

        } else if (temp == false || (temp && init)) {
            // The init size is written for regular tables, and for temporary tables only under
            // target mode 2.
            sql.append(" init ").append(job.getTableSegmentInit()).append(" K ");
        }

        if (job.getTableSegmentNext() == null || "".equals(job.getTableSegmentNext())) {

        } else if (Integer.parseInt(job.getTableSegmentNext()) <= 0) {

        } else {
            // Unlike init, next has no temporary-table condition.
            sql.append(" next ").append(job.getTableSegmentNext()).append(" K ");
        }


        // The literal "0E0" is filtered before parsing because parseInt would throw on the
        // exponent form.
        if (job.getTableSegmentMax() == null || "".equals(job.getTableSegmentMax())) {

        } else if ("0E0".equals(job.getTableSegmentMax())) {

        } else if (Integer.parseInt(job.getTableSegmentMax()) <= 0) {

        } else {
            // max is never written below init. For example, init 64 and max 32 give " max 64 K ",
            // and init 16 with max 32 gives " max 32 K ".
            sql.append(" max ");
            if (job.getTableSegmentInit() != null && !"".equals(job.getTableSegmentInit())
                    && Integer.valueOf(job.getTableSegmentInit()) > Integer.valueOf(job.getTableSegmentMax())) {
                sql.append(job.getTableSegmentInit());
            } else {
                sql.append(job.getTableSegmentMax());
            }
            sql.append(" K ");
        }


        if (job.getOverFlowNumber() == null || "".equals(job.getOverFlowNumber())) {

        } else if (Integer.parseInt(job.getOverFlowNumber()) <= 0) {

        } else {
            // Only a positive overflow count adds this clause.
            sql.append("OVERFLOW START " + job.getOverFlowNumber());
        }


        if (job.getTablePctFree() == null || "".equals(job.getTablePctFree())) {

        } else if (Integer.parseInt(job.getTablePctFree()) <= 0) {

        } else {
            // PCTFREE and PCTUSED, below, each appear only for positive values.
            sql.append(" PCTFREE ").append(job.getTablePctFree());
        }


        if (job.getTablePctUsed() == null || "".equals(job.getTablePctUsed())) {

        } else if (Integer.parseInt(job.getTablePctUsed()) <= 0) {

        } else {
            sql.append(" PCTUSED ").append(job.getTablePctUsed()).append(" ");
        }
        // These checks are case-sensitive, unlike the type check at the top: "T" keeps rows across
        // commits and "t" clears them on commit.
        if ("T".equals(job.getType())) {
            sql.append(" ON COMMIT PRESERVE ROWS ");
        } else if ("t".equals(job.getType())) {
            sql.append(" ON COMMIT DELETE ROWS ");
        }


        // The partition clause is built only when the table carries partition data and the config
        // enables partitions.
        if (partitionInfo != null && configInfo.isPartition()) {
            String mainPartitionType = null;
            String subPartitionType = null;


            List<String> mainPartitionKeys = partitionInfo.getMainPartitionKeys();
            List<String> subPartitionKeys = partitionInfo.getSubPartitionKeys();
            List<Partition> mainPartitions = null;
            List<Partition> subPartitions = null;
            Hashtable<String, List<Partition>> subPartitionHt = null;

            mainPartitionType = partitionInfo.getMainPartitionType();
            subPartitionType = partitionInfo.getSubPartitionType();
            boolean isFirst = true;
            boolean isFirstSub = true;
            // Levels Single_Without_Partition and the literal 3 add nothing to the statement.
            switch (partitionInfo.getPartitionLevel()) {
                case PartitionInfo.Single_Without_Partition:
                    break;
                case PartitionInfo.First_Level_Partition:
                    mainPartitions = partitionInfo.getMainPartitions();
                    sql.append(" PARTITION BY ").append(mainPartitionType);
                    // Key columns are joined as "(a, b) " in list order.
                    for (String column : mainPartitionKeys) {
                        if (isFirst) {
                            sql.append("(").append(column);
                            isFirst = false;
                        } else {
                            sql.append(", ").append(column);
                        }
                    }
                    sql.append(") ");
                    // An interval clause follows the key list only when the interval text is
                    // non-empty.
                    if (partitionInfo.getPartitionInterval() != null && !"".equals(partitionInfo.getPartitionInterval())) {
                        sql.append("interval (").append(partitionInfo.getPartitionInterval()).append(") ");
                    }
                    isFirst = true;
                    for (Partition partition : mainPartitions) {

                        // Only partitions whose part value, parsed as an integer, is below 655350
                        // are written. Skipped ones leave no comma because isFirst changes only
                        // when a partition is written. A non-numeric part value throws
                        // NumberFormatException.
                        if (Integer.valueOf(partition.getPartValue()) < 655350) {
                            if (isFirst) {
                                sql.append("( ").append(getPartitionSql(mainPartitionType, partition));
                                isFirst = false;
                            } else {
                                sql.append(", ").append(getPartitionSql(mainPartitionType, partition));
                            }
                        }
                    }
                    sql.append(") ");
                    break;
                case 3:
                    break;
                case PartitionInfo.Second_Level_Partition:
                    mainPartitions = partitionInfo.getMainPartitions();
                    subPartitions = partitionInfo.getSubPartitions();
                    subPartitionHt = partitionInfo.getSubPartitionHt();
                    sql.append(" PARTITION BY ").append(mainPartitionType);
                    for (String column : mainPartitionKeys) {
                        if (isFirst) {
                            sql.append("(").append(column);
                            isFirst = false;
                        } else {
                            sql.append(", ").append(column);
                        }
                    }
                    sql.append(") ");

                    if (partitionInfo.getPartitionInterval() != null && !"".equals(partitionInfo.getPartitionInterval())) {
                        sql.append("interval (").append(partitionInfo.getPartitionInterval()).append(") ");
                    }

                    isFirst = true;
                    // isFirst is reset before each list so that every list opens with "(" and uses
                    // commas only between items.
                    sql.append(" SUBPARTITION BY ").append(subPartitionType);
                    for (String subColumn : subPartitionKeys) {
                        if (isFirst) {
                            sql.append("(").append(subColumn);
                            isFirst = false;
                        } else {
                            sql.append(", ").append(subColumn);
                        }
                    }
                    sql.append(") ");

                    //二级分区
                    if (subPartitions != null) {
                        // In template form, one shared subpartition list is written once and is
                        // followed by the list of main partitions.
                        sql.append("SUBPARTITION TEMPLATE");

                        isFirst = true;

                        //子分区的公共分区
                        for (Partition subPartition : subPartitions) {
                            if (isFirst) {
                                sql.append("( ").append(getSubPartitionSql(subPartitionType, subPartition));
                                isFirst = false;
                            } else {
                                sql.append(", ").append(getSubPartitionSql(subPartitionType, subPartition));
                            }
                        }
                        sql.append(") ");


                        isFirst = true;
                        // The main partition list uses the same 655350 filter as the single-level
                        // case.
                        for (Partition part : mainPartitions) {
                            if (Integer.valueOf(part.getPartValue()) < 655350) {
                                if (isFirst) {
                                    sql.append("( ").append(getPartitionSql(mainPartitionType, part));
                                    isFirst = false;
                                } else {
                                    sql.append(", ").append(getPartitionSql(mainPartitionType, part));
                                }

                            }
                        }


                        sql.append(") ");
                    }
                    else if (subPartitionHt != null) {
                        // In this form each main partition gets its own subpartitions, looked up
                        // in the hashtable by partition name.
                        isFirst = true;
                        for (Partition part : mainPartitions) {
                            if (Integer.valueOf(part.getPartValue()) < 655350) {
                                isFirstSub = true;
                                List<Partition> tempSubPartitions = subPartitionHt.get(part.getPartitionName());
                                // For HASH over HASH the method returns at the first qualifying
                                // partition with counts only. For example, 4 main partitions whose
                                // first has 8 subpartitions give "PARTITIONS 4 SUBPARTITIONS 8".
                                // The count uses every main partition, including those filtered
                                // out by the 655350 check.
                                if (partitionInfo.getMainPartitionType().equalsIgnoreCase("HASH")
                                        && partitionInfo.getSubPartitionType().equalsIgnoreCase("HASH")
                                        ) {
                                    sql.append("PARTITIONS ").append(mainPartitions.size());
                                    sql.append(" SUBPARTITIONS ").append(tempSubPartitions.size());
                                    return sql.toString();
                                }

                                if (isFirst) {
                                    sql.append("( ").append(getPartitionSql(mainPartitionType, part));
                                    isFirst = false;
                                } else {
                                    sql.append(", ").append(getPartitionSql(mainPartitionType, part));
                                }

                                // Each main partition entry is followed directly by its own
                                // parenthesized subpartition list, for example "( PARTITION p1 (
                                // SUBPARTITION s1, SUBPARTITION s2) , PARTITION p2 (...) ) ".
                                for (Partition subPartition : tempSubPartitions) {
                                    if (isFirstSub) {
                                        sql.append("( ").append(getSubPartitionSql(subPartitionType, subPartition));
                                        isFirstSub = false;
                                    } else {
                                        sql.append(", ").append(getSubPartitionSql(subPartitionType, subPartition));
                                    }
                                }
                                sql.append(") ");
                            }
                        }
                        sql.append(") ");
                    }

                    break;
            }
        }

        return sql.toString();
    }

    @Override
    public String transformSQLQuery(TableInfo job) {
        // For a table that is not common, the stored definition is returned as the query
        // unchanged, and columns and filter are ignored.
        if (!job.isCommon()) {
            return job.getDefinition();
        }

        // Source column names are listed in the same checked-column order as the INSERT
        // placeholders, so result column n binds to parameter n.
        StringBuffer query = new StringBuffer("SELECT ");
        boolean first = true;
        for (ColumnInfo column : job.getColumns()) {
            if (!column.isChecked()) continue;
            if (first) {
                first = false;
            } else {
                query.append(",");
            }
            query.append(ConvertUtil.quotationWrapper(column.getSourceName()));
        }
        query.append(" FROM  " + ConvertUtil.convertTableSourceName(job));
        // The filter text is appended exactly as stored, after WHERE.
        String where = job.getWhereStr();
        if (where != null && !where.equals("")) {
            query.append(" WHERE ").append(where);
        }
        return query.toString();
    }

    @Override
    public String transformSQLInsert(TableInfo job) {
        // The statement has no column list, so the placeholders must match the target table's
        // column order. transformSQLCreate lists the same checked columns in that order.
        StringBuffer query = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(job.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(job.getTargetName()) + " VALUES(");
        boolean first = true;
        for (ColumnInfo column : job.getColumns()) {
            if (!column.isChecked()) continue;
            if (first) {
                first = false;
            } else {
                query.append(",");
            }
            query.append("?");
        }
        query.append(")");
        return query.toString();
    }

    @Override
    public String transformSQLTrunCate(TableInfo job) {
        return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(job.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(job.getTargetName());
    }

    /**
     * DROP语句
     */
    @Override
    public String  transformSQLDrop(TableInfo job){
        // CASCADE is added so that dependent objects do not block the drop.
        return "DROP TABLE "+ConvertUtil.quotationWrapper(job.getTargetSchema())+"."+ConvertUtil.quotationWrapper(job.getTargetName()) +" CASCADE";
    }


    /**
     * Maps the target type name to a Types code and adds length or precision. For example, VARCHAR
     * with length 20 gives VARCHAR(20), NUMERIC with precision 10 and scale 2 gives NUMERIC(10,
     * 2), and BIGINT stays BIGINT. Both the table DDL and the ALTER statement use it.
     */
    public static String getTypeDescription(ColumnInfo column) {
        // The target type name is the fallback. Codes not listed, and NUMERIC and DECIMAL with
        // precision -1, keep the bare name.
        String type = column.getTargetType();
        String name = column.getTargetType();
        switch (Types.getType(name)) {
            case Types.BIT:
                type = name + "(" + column.getLengthTarget() + ")";
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                type = name;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                if (column.getPrecision() != -1) {
                    type = name + "(" + column.getPrecision() + ", " + column.getScale() + ")";
                }
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.VARCHAR2:
            case Types.LONGVARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
                type = name + "(" + column.getLengthTarget() + ")";
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                type = name;
                break;
            case Types.BLOB:
            case Types.CLOB:
                type = name;
                break;
            default:
        }
        return type;
    }

    @Override
    public String transformSQLCreate(Procedure procedure) {
        StringBuffer sql = new StringBuffer();
        // The parameter and return-value strings are appended exactly as stored, so they must
        // carry their own parentheses and keywords. A function always gets its return value; a
        // procedure gets one only in old-procedure-compatible mode.
        if (procedure.isFunc()) {
            sql.append("CREATE OR REPLACE FUNCTION ")
                    .append(ConvertUtil.quotationWrapper(procedure.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(procedure.getTargetName())).append(procedure.getParameter()).append(procedure.getReturnValue()).append(" AS ").append(procedure.getDefinition());
        } else {
            sql.append("CREATE OR REPLACE PROCEDURE ")
                    .append(ConvertUtil.quotationWrapper(procedure.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(procedure.getTargetName())).append(procedure.getParameter());
            if (LoginConnection.isOldProcedureCompatible()) {
                sql.append(" ").append(procedure.getReturnValue());
            }
            sql.append(" AS ").append(procedure.getDefinition());
        }
        return sql.toString();
    }

    /**
     * FUNCTION(from sourceDb to targetDb)
     */
    @Override
    public String transformSQLCreate(FunctionInfo function) {
        StringBuffer sql = new StringBuffer();
        // PIPELINED, when set, goes between the return value and AS.
        sql.append("CREATE OR REPLACE FUNCTION ").append(ConvertUtil.quotationWrapper(function.getTargetSchema()))
                .append(".").append(ConvertUtil.quotationWrapper(function.getTargetName())).append(function.getParameter())
                .append(function.getReturnValue()).append((function.isPipelined() ? " PIPELINED" : "")).append(" AS ").append(function.getDefinition());
        return sql.toString();
    }

    @Override
    public String transformQueryRowNum(TableInfo page) {
        // Lists the checked CLOB and BLOB columns by source name, then ROWNUM. The filter and
        // order are the same as the SET list in transformUpdateLob, so each row's LOB values and
        // row number can be bound there in order.
        StringBuffer query = new StringBuffer("SELECT ");
        List<ColumnInfo> columns = page.getColumns();
        for (ColumnInfo column : columns) {
            if (!column.isChecked()) continue;
            // Only BLOB and CLOB columns are selected. Each is followed by a comma, so
            // ROWNUM always ends the list.
            if (Types.getType(column.getTargetType()) == Types.CLOB
                    || Types.getType(column.getTargetType()) == Types.BLOB) {
                query.append(ConvertUtil.quotationWrapper(column.getSourceName())).append(",");
            }

        }
        query.append(" ROWNUM FROM  " + ConvertUtil.convertTableSourceName(page));
        return query.toString();
    }

    @Override
    public String transformUpdateLob(TableInfo job) {
        // Builds one SET entry with a placeholder for each checked CLOB or BLOB column, naming the
        // target column. SET is written only before the first such column.
        StringBuffer sql = new StringBuffer(" UPDATE ");
        sql.append(ConvertUtil.quotationWrapper(job.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(job.getTargetName()));
        List<ColumnInfo> columns = job.getColumns();
        boolean flag = true;
        for (ColumnInfo column : columns) {
            if (!column.isChecked()) continue;
            if (Types.getType(column.getTargetType()) == Types.CLOB
                    || Types.getType(column.getTargetType()) == Types.BLOB) {
                if (flag) {
                    flag = false;
                    sql.append(" SET ");
                } else {
                    sql.append(" , ");
                }
                sql.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" = ? ");
            }
        }
        // The row is chosen by its rownum through a nested select, and its placeholder comes last.
        // Example with two LOB columns: parameters 1 and 2 are the LOB values and parameter 3 is
        // the row number.
        sql.append(" WHERE rowid in (SELECT rowid FROM (SELECT rownum rn,rowid FROM ").append(ConvertUtil.quotationWrapper(job.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(job.getTargetName())).append(" ) WHERE rn =? )");
        return sql.toString();
    }

    @Override
    public String transformSQLDrop(Sequence sequence) {
        // Sequence and view drops use the same quoted schema.name form; only the view drop adds
        // CASCADE.
        return "DROP SEQUENCE " + ConvertUtil.quotationWrapper(sequence.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(sequence.getTargetName());
    }

    @Override
    public String transformSQLDrop(ViewInfo view) {
        return "DROP VIEW " + ConvertUtil.quotationWrapper(view.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(view.getTargetName()) + " CASCADE";
    }

    @Override
    public String getPartitionSql(String partitionType, Partition partition) {
        StringBuffer sql = new StringBuffer("PARTITION ");
        // With automatic naming switched on, the name is left out and the clause reads "PARTITION
        // VALUES ...".
        if (configInfo == null || !configInfo.isAutoAssignPartitionName()) {
            sql.append(partition.getPartitionName());
        }
        String partValue = partition.getPartitionKeyValue();
        if (partValue != null) {
            // When a "::" marker appears after the first character, the Partition object's stored
            // key value is cut to the text before it, so later readers of that partition see the
            // shortened value.
            int index = partValue.indexOf("::");
            if (index > 0) {
                partition.setPartitionKeyValue(partValue.substring(0, index));
            }

            // RANGE writes VALUES LESS THAN (v) and LIST writes VALUES (v); other types, such as
            // HASH, get no value clause.
            if (partitionType.equalsIgnoreCase("RANGE")) {
                sql.append(" VALUES LESS THAN ").append("(").append(partValue).append(")");
            } else if (partitionType.equalsIgnoreCase("LIST")) {
                sql.append(" VALUES ").append("(").append(partValue).append(")");
            }

            // Partition sizes are converted from bytes with integer division: 65536 gives INIT 64
            // K and 1000 gives INIT 0 K. These size clauses sit inside the key-value check, so a
            // partition with a null key value gets none of them.
            if (partition.getSegmentInit() == null || "".equals(partition.getSegmentInit())) {

            } else if (Integer.parseInt(partition.getSegmentInit()) <= 0) {

            } else {
                sql.append(" INIT ").append(Integer.parseInt(partition.getSegmentInit()) / 1024).append(" K");
            }

            if (partition.getSegmentNext() == null || "".equals(partition.getSegmentNext())) {

            } else if (Integer.parseInt(partition.getSegmentNext()) <= 0) {

            } else {
                sql.append(" NEXT ").append(Integer.parseInt(partition.getSegmentNext()) / 1024).append(" K");
            }

            if (partition.getSegmentMax() == null || "".equals(partition.getSegmentMax())) {

            } else if (Integer.parseInt(partition.getSegmentMax()) <= 0) {

            } else {
                sql.append(" MAX ").append(Integer.parseInt(partition.getSegmentMax()) / 1024).append(" K");
            }
        }

        // The tablespace comes after the size clauses here, the reverse of the subpartition order.
        if (partition.getTableSpace() != null && !"".equals(partition.getTableSpace())) {
            sql.append(" TABLESPACE ").append(partition.getTableSpace());
        }

        return sql.toString();
    }

    @Override
    public String getSubPartitionSql(String partitionType, Partition partition) {
        // Follows the partition form but does not shorten a "::" value, puts the tablespace before
        // the sizes, and writes sizes whatever the key value is.
        StringBuffer sql = new StringBuffer("SUBPARTITION ");
        if (configInfo == null || !configInfo.isAutoAssignPartitionName()) {
            sql.append(partition.getPartitionName());
        }
        String partValue = partition.getPartitionKeyValue();
        if (partitionType.equalsIgnoreCase("RANGE")) {
            sql.append(" VALUES LESS THAN ").append("(").append(partValue).append(")");
        } else if (partitionType.equalsIgnoreCase("LIST")) {
            sql.append(" VALUES ").append("(").append(partValue).append(")");
        }
        if (partition.getTableSpace() != null && !"".equals(partition.getTableSpace())) {
            sql.append(" TABLESPACE ").append(partition.getTableSpace());
        }

        // Sizes are again bytes divided by 1024 with integer division, so 2048 gives INIT 2 K.
        if (partition.getSegmentInit() == null || "".equals(partition.getSegmentInit())) {

        } else if (Integer.parseInt(partition.getSegmentInit()) <= 0) {

        } else {
            sql.append(" INIT ").append(Integer.parseInt(partition.getSegmentInit()) / 1024).append(" K");
        }

        if (partition.getSegmentNext() == null || "".equals(partition.getSegmentNext())) {

        } else if (Integer.parseInt(partition.getSegmentNext()) <= 0) {

        } else {
            sql.append(" NEXT ").append(Integer.parseInt(partition.getSegmentNext()) / 1024).append(" K");
        }

        if (partition.getSegmentMax() == null || "".equals(partition.getSegmentMax())) {

        } else if (Integer.parseInt(partition.getSegmentMax()) <= 0) {

        } else {
            sql.append(" MAX ").append(Integer.parseInt(partition.getSegmentMax()) / 1024).append(" K");
        }
        return sql.toString();
    }

    @Override
    public String transformSQLCreate(PackageInfo pack) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE OR REPLACE PACKAGE ").append(ConvertUtil.quotationWrapper(pack.getTargetSchema()))
                .append(".").append(ConvertUtil.quotationWrapper(pack.getTargetName())).append(" AS ");
        // The head is trimmed, and a semicolon is added when the buffer does not already end with
        // one.
        if (!"".equals(pack.getHeadDefinition())) {
            sql.append(pack.getHeadDefinition().trim());
            if (!sql.toString().endsWith(";")) {
                sql.append(";");
            }
        }
        if (!"".equals(pack.getBodyDefinition())) {
            // The body goes into the same string as a second statement after a newline.
            sql.append("\nCREATE OR REPLACE PACKAGE BODY ")
                    .append(ConvertUtil.quotationWrapper(pack.getTargetSchema())).append(".")
                    .append(ConvertUtil.quotationWrapper(pack.getTargetName())).append(" AS ");
            sql.append(pack.getBodyDefinition().trim());
            // The semicolon check reads the whole buffer, which at this point ends with the
            // trimmed body.
            if (!sql.toString().endsWith(";")) {
                sql.append(";");
            }
        }
        return sql.toString();
    }

    @Override
    public String getLogging(TableInfo job) {

        // Without a config, the table's own flag decides. Quick migration forces NOLOGGING.
        // Otherwise log policy YESLOG makes every table LOGGING, USERDEFINEDLOG defers to the
        // table flag, and any other policy gives NOLOGGING. Each result is padded with spaces on
        // both sides.
        if (configInfo == null) {
            if (job.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
                return " LOGGING ";
            } else {
                return " NOLOGGING ";
            }
        } else if (configInfo.isQuickMig()) {
            return " NOLOGGING ";
        } else if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG.value() || (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value() && job.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value())))) {
            return " LOGGING ";
        } else {
            return " NOLOGGING ";
        }
    }

    @Override
    public String transformSQLAlert(ColumnInfo column) {
        // Produces an ALTER TABLE ... ALTER TYPE column type AUTO_INCREMENT; statement. Unlike the
        // other builders it ends with a semicolon. The type comes from getTypeDescription, so a
        // BIGINT column gives "ALTER TYPE col BIGINT AUTO_INCREMENT;".
        StringBuffer adsql=new StringBuffer("ALTER TABLE ");
        TableInfo info=column.getTableInfo();
        adsql.append(ConvertUtil.quotationWrapper(info.getTargetSchema())).append(".").
        append(ConvertUtil.quotationWrapper(info.getTargetName())).
        append(" ALTER TYPE ").append(ConvertUtil.quotationWrapper(column.getTargetName())).
                append(" ").append(getTypeDescription(column)).append(" AUTO_INCREMENT;");
        // The quoted schema, table and column names keep their case.
        return adsql.toString();
    }
}
