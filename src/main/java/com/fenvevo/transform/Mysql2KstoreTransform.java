/*
 * Generates the target-database SQL used to migrate MySQL tables and views. It builds CREATE,
 * DROP, TRUNCATE, primary-key and sequence-restart statements, plus a SELECT that reads source
 * rows and a positional INSERT that writes them. The column builders walk the table's column list
 * in order and emit only checked columns, so the SELECT columns and the INSERT placeholders line
 * up one-to-one. transformSQLCreate rewrites some columns' target type and length in place before
 * getTypeDescription formats them, and ends with getLogging's clause. transformSQLPrimaryKey
 * returns null when an auto-increment column already received its key inline from
 * transformSQLCreate.
 */
package com.fenvevo.transform;

import com.fenvevo.anywhere.UniverStringUtil;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mysql2KstoreTransform extends BaseTransform {
    /**
     * When the inherited configInfo is null, transformSQLCreate skips character-length scaling and
     * getLogging falls back to each table's own logging flag.
     */
    public Mysql2KstoreTransform(){};
    public Mysql2KstoreTransform(ConfigInfo configInfo){

        super(configInfo);
    }

    @Override
    public String transformSQLAlert(ColumnInfo columnInfo) {
        // Only columns flagged as auto-increment get a sequence restart; for other
        // columns this returns null.
        if (!columnInfo.isAutoIncrement()){
            return null;
        }
        StringBuffer sql = new StringBuffer("Alter Sequence ");
        StringBuffer seqName = new StringBuffer();

        TableInfo tableInfo = columnInfo.getTableInfo();
        String schema = tableInfo.getTargetSchema();
        String tableName = tableInfo.getTargetName();
        String columnName = columnInfo.getTargetName();
        // The sequence name is derived as table_column_SEQ; for example, table orders and column
        // id give orders_id_SEQ.
        seqName.append(tableName).append("_")
                .append(columnName)
                .append("_")
                .append("SEQ");
        // The restart value is the column's current counter, and the step is its increment, both
        // read from the ColumnInfo.
        long incrStart = columnInfo.getCurrentIncrementValues();
        int incrIncre = columnInfo.getIncrementValues();
        sql.append(ConvertUtil.quotationWrapper(schema))
                .append(".")
                .append(ConvertUtil.quotationWrapper(seqName.toString()))
                .append(" Restart with ")
                .append(incrStart)
                .append(" INCREMENT BY ")
                .append(incrIncre);
        // Upper-casing covers the quoted schema and sequence name as well, so the example above
        // ends up as ORDERS_ID_SEQ whatever the source case.
        return sql.toString().toUpperCase();
    }

    @Override
    public String transformSQLCreate(TableInfo tableInfo) {
        // Each checked column is appended as a name, a type and optional DEFAULT, AUTO_INCREMENT
        // and NOT NULL clauses. The column list is followed by an optional tablespace and then the
        // logging clause.
        StringBuffer stringBuffer = new StringBuffer("CREATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");
        ColumnInfo columnInfo = null;

        boolean flag = false;
        List<ColumnInfo> arrayList = tableInfo.getColumns();
        for(ColumnInfo c :arrayList){
            if (c.isChecked()) {
                // Unsigned and medium integer sources are widened to the next signed type that
                // holds their range; for example, TINYINT UNSIGNED (0 to 255) becomes SMALLINT.
                // The new type is written back to the column, so getTypeDescription below formats
                // the widened type.
                if(c.isAutoIncrement() && MigrationConstants.IS_AUTOINCREMENT){
                    if(c.getSourceType().equalsIgnoreCase("TINYINT UNSIGNED")){
                        c.setTargetType("SMALLINT");
                    }else if(c.getSourceType().equalsIgnoreCase("SMALLINT UNSIGNED") || c.getSourceType().equalsIgnoreCase("MEDIUMINT") || c.getSourceType().equalsIgnoreCase("MEDIUMINT UNSIGNED")){
                        c.setTargetType("INT");
                    }else if(c.getSourceType().equalsIgnoreCase("INT UNSIGNED") || c.getSourceType().equalsIgnoreCase("BIGINT UNSIGNED") || c.getTargetType().equalsIgnoreCase("SERIAL")){
                        c.setTargetType("BIGINT");
                    }
                }
                String defaultValue = c.getDefaultValueTarget();
                if(configInfo != null && c.getSourceType().toUpperCase().indexOf("CHAR") != -1 &&  c.getTargetType().toUpperCase().indexOf("CHAR") != -1 ){//排除datetime 、date、text
                    // Applies only when both source and target types contain CHAR. The scaled
                    // length is rounded up and stored on the column: length 10 with factor 1.25
                    // gives ceil(12.5) = 13. Each call to this method scales the stored value
                    // again.
                    c.setLengthTarget((int) Math.ceil(c.getLengthTarget() * configInfo.getColMultFactor()));
                }
                // The flag puts a comma before every column except the first checked one.
                if (flag) {
                    stringBuffer.append(",");
                } else {
                    flag = true;
                }
                stringBuffer.append(ConvertUtil.quotationWrapper(UniverStringUtil.toDoubleQuotationMarks(c.getTargetName()))).append(" ").append(getTypeDescription(c));
                if (defaultValue != null && !(defaultValue.equals(""))) {
                    // For TIMESTAMP and DATE targets, a CURRENT_TIMESTAMP default loses its
                    // surrounding single quotes so it stays an expression, and MySQL's zero
                    // datetime becomes the empty literal ''.
                    if (c.getTargetType().equalsIgnoreCase("TIMESTAMP") || c.getTargetType().equalsIgnoreCase("DATE")) {
                        if (defaultValue.contains("CURRENT_TIMESTAMP")) {
                            defaultValue = unquote(defaultValue);
                        } else if (defaultValue.contains("0000-00-00 00:00:00")) {
                            defaultValue = "''";
                        }
                    }
                    stringBuffer.append(" DEFAULT ").append(defaultValue);
                }
                // An auto-increment column declares its own key inline, PRIMARY KEY if it is the
                // key and UNIQUE otherwise. transformSQLPrimaryKey relies on this and skips a
                // separate constraint.
                if (c.isAutoIncrement() && MigrationConstants.IS_AUTOINCREMENT ) {
                    stringBuffer.append(" AUTO_INCREMENT ");
                    if(c.isPrimaryKey()){
                        stringBuffer.append(" PRIMARY KEY ");
                    }else {
                        stringBuffer.append(" UNIQUE ");
                    }

                }

                // Auto-increment columns never get NOT NULL here, even if the target marks them
                // non-nullable.
                if (!c.isNullTarget() && !c.isAutoIncrement()) {
                    stringBuffer.append(" NOT NULL ");
                }
            }
        }
        stringBuffer.append(")");
        //添加表空间信息
        if(tableInfo.isCommon() && tableInfo.getTableSpace()!= null && !"".equals(tableInfo.getTableSpace()))
            stringBuffer.append(" TABLESPACE " + tableInfo.getTableSpace());

        stringBuffer.append(getLogging(tableInfo));
        return stringBuffer.toString();
    }

    /*去除前后两个引号，但不去除内部的引号*/
    private String unquote(String comment) {
        // The input is trimmed first, and at most one quote is removed from each end:
        // 'CURRENT_TIMESTAMP' becomes CURRENT_TIMESTAMP, and a''b keeps its inner quotes.
        comment = comment.trim();
        int htop = 0;
        int hbot = comment.length();
        if (comment.startsWith("'")) {
            htop++;
        }
        if (comment.endsWith("'")) {
            hbot--;
        }
        return comment.substring(htop, hbot);
    }

    @Override
    public String transformSQLQuery(TableInfo tableInfo) {
        //如果非常规迁移方式，直接读取源用户的信息
        if (!tableInfo.isCommon()){
            return tableInfo.getDefinition();
        }
        // When every column is checked the query uses * instead of a column list. An empty column
        // list also gives * because 0 equals 0.
        StringBuffer stringBuffer = new StringBuffer("SELECT ");
        boolean flag = false;
        
        List<ColumnInfo> arrayList = tableInfo.getColumns();
        int checkedNum = 0;
        StringBuffer selectColumn = new StringBuffer();
        for(ColumnInfo c : arrayList){
            if(c.isChecked()){
                if (flag){
                    selectColumn.append(",");
                }else{
                    flag = true;
                }
                checkedNum++;
                // Source names use the MySQL-style wrapper because this SELECT runs against the
                // source database.
                selectColumn.append(ConvertUtil.quotationWrapperMySql(c.getSourceName()));
            }
        }
        if(arrayList.size() == checkedNum){
            stringBuffer.append("*");
        }else{
            stringBuffer.append(selectColumn);
        }

        // The source schema name comes from the table's SchemaInfo, not from the target schema.
        stringBuffer.append(" FROM  " + ConvertUtil.quotationWrapperMySql(tableInfo.getSchemaInfo().getName()) + "." + ConvertUtil.quotationWrapperMySql(tableInfo.getSourceName()));
        String whereStr = tableInfo.getWhereStr();
        if (whereStr != null && !whereStr.equals(""))//将过滤条件增加到查询源表数据的语句中
        {
            stringBuffer.append(" WHERE ").append(whereStr);
        }
        return stringBuffer.toString();
    }

    @Override
    public String transformSQLInsert(TableInfo tableInfo) {
        // The statement has no column list, so the placeholders are positional. Their count and
        // order follow the checked columns in getColumns order, matching what transformSQLQuery
        // selects.
        StringBuffer stringBuffer = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableInfo.getTargetName())+" VALUES(");
        boolean flag = false;
        List<ColumnInfo> arrayList = tableInfo.getColumns();
        for(ColumnInfo c:arrayList){
            if(c.isChecked()){
                if (flag){
                    stringBuffer.append(",");
                }else {
                    flag = true;
                }
                stringBuffer.append("?");
            }
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    @Override
    public String transformSQLTrunCate(TableInfo tableInfo) {
        return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName());
    }

    @Override
    public String transformSQLDrop(TableInfo tableInfo) {
        // CASCADE is appended to the DROP TABLE statement.
        return "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE";
    }
    /**
     * Builds the column type text from the target type, adding precision, scale or length
     * according to the type code from Types.getType. A type code not handled below keeps the bare
     * target type name.
     */
    public static String getTypeDescription(ColumnInfo info) {
        String description = info.getTargetType();

        String typeName = info.getTargetType();                            //数据类型
        String sourceType = info.getSourceType();
        int type = Types.getType(typeName);
        //源类型为日期或时间且目标类型为VARCHAR时，按精度输出
        if((sourceType.equalsIgnoreCase("TIME") || sourceType.equalsIgnoreCase("DATE")
                || sourceType.equalsIgnoreCase("DATETIME") || sourceType.equalsIgnoreCase("TIMESTAMP"))&& typeName.equalsIgnoreCase("VARCHAR")){
                type = Types.TIME2VARCHAE;
        }

        switch (type) {
            case Types.BIT:                         //精度
                description = typeName + "(" + info.getPrecisionTarget() + ")";
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DOUBLE:
                description = typeName;
                break;
            case Types.FLOAT:                       //精度
                description = typeName + "(" + info.getPrecisionTarget() + ")";
                break;
            case Types.NUMERIC:                     //精度，小数位
            case Types.DECIMAL:
                // For example, precision 10 and scale 2 give NUMERIC(10, 2).
                description = typeName + "(" + info.getPrecisionTarget() + ", " + info.getPlacesTarget() + ")";
                break;
            case Types.CHAR:                        //长度
            case Types.VARCHAR:
            case Types.VARCHAR2:
            case Types.LONGVARCHAR:
            case Types.RAW:
                description = typeName + "(" + info.getLengthTarget() + ")";
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                description = typeName;
                break;
            case Types.BINARY:                      //长度，至少为1
            case Types.VARBINARY:
                {
                    int lengthTarget = info.getLengthTarget();
                    // A zero length is raised to 1, so BINARY with length 0 is written as
                    // BINARY(1).
                    if (lengthTarget == 0) {
                        lengthTarget = 1;
                    }
                    description = typeName + "(" + lengthTarget + ")";
                    break;
                }
            case Types.BLOB:
            case Types.CLOB:
                description = typeName;
                break;
            case Types.XML:
                description = typeName;
                break;
            case Types.TIME2VARCHAE:                //精度
                description = typeName + "(" + info.getPrecisionTarget() + ")";
                break;
            default:
                break;
        }
        return description;
    }

    @Override
    public String transformSQLDrop(ViewInfo viewInfo) {
        return "DROP VIEW " + ConvertUtil.quotationWrapper(viewInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(viewInfo.getTargetName()) + " CASCADE";
    }

    @Override
    public String transformSQLCreate(ViewInfo info) {
        // Takes the base class's view SQL and post-processes it in two steps.
        String sql = super.transformSQLCreate(info);
        //有可能需要再做相应的处理
        String mysqlUTF8 = "_UTF8'";
        String localutf8 = "_utf8'";
        // MySQL character-set introducers such as _utf8'abc' are reduced to plain 'abc' literals,
        // in both cases of the prefix.
        if (sql.contains(mysqlUTF8) || sql.contains(localutf8)) {
            sql = sql.trim().replaceAll(mysqlUTF8, "'").trim().replaceAll(localutf8, "'");
        }
        // Finds the quoted target schema followed by a dot, in any letter case, and rewrites each
        // occurrence with the schema's exact stored spelling.
        Pattern pattern = Pattern.compile("\"" + info.getTargetSchema() + "\"\\.", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);
        if (matcher.find()) {
            sql = matcher.replaceAll("\"" + info.getTargetSchema() + "\".");
        }
        System.out.println(sql);
        return sql;
    }

    @Override
    public String transformSQLPrimaryKey(PrimaryKey key) {
        // Returns null for a missing key, and also when no constraint is needed.
        if (key==null)
            return null;
        TableInfo tableInfo = key.getTableInfo();
        List<ColumnInfo> arrayList = tableInfo.getColumns();
        boolean flag = false;

        StringBuffer stringBuffer = new StringBuffer("ALTER TABLE ");
        stringBuffer.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
        stringBuffer.append("  add constraint ").append(ConvertUtil.quotationWrapper(key.getTargetName())).append(" primary key(");
        // Every column is scanned, checked or not. Target primary-key columns are joined with
        // commas, for example ("a","b").
        for(int i = 0; i<arrayList.size();i++){
            ColumnInfo c = arrayList.get(i);
            // Auto-increment columns get their key inline in transformSQLCreate when
            // IS_AUTOINCREMENT is set; then no separate key is made.
            if(c.isAutoIncrement() && MigrationConstants.IS_AUTOINCREMENT){
                flag=false;
                break;
            }
            if(c.isPrimaryKeyTarget()){
                if(flag){
                    stringBuffer.append(",");
                }
                stringBuffer.append(ConvertUtil.quotationWrapper(c.getTargetName()));
                flag = true;
            }
        }
        stringBuffer.append(")");
        // Null is returned when no primary-key column was found or an auto-increment column was
        // hit. Otherwise the text is also stored on the key as its definition.
        if(!flag){
            return null;
        }
        key.setDefinition(stringBuffer.toString());
        return stringBuffer.toString();
    }

    @Override
    public String getLogging(TableInfo info) {
        // Without config, the table's logging flag is compared with YESLOG's numeric value as a
        // string.
        if (configInfo == null) {
            if (info.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
                return " LOGGING ";
            } else {
                return " NOLOGGING ";
            }
        } else if (configInfo.isQuickMig()) {
            return " NOLOGGING ";
        } else if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG.value()) {
            return " LOGGING ";
        } else if (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value() && info.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
            return " LOGGING ";
        } else {
            return " NOLOGGING ";
        }
    }

    @Override
    public boolean supportRowidOfSource() {
        return false;
    }
}
