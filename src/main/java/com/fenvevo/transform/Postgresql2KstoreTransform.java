/*
 * Turns PostgreSQL-sourced table, column and view metadata into target SQL strings for creating,
 * reading, filling, truncating and dropping tables, dropping views and resetting sequences.
 * transformSQLCreate and transformSQLQuery/transformSQLInsert each walk getColumns in list order
 * and skip unchecked columns, so SELECT columns line up with INSERT placeholders by position.
 * transformSQLCreate renders each column through getTypeDescription and ends with the getLogging
 * clause. The optional configInfo supplies the character-length factor and logging policy; without
 * it, lengths stay unscaled and logging follows each table's own flag.
 */
package com.fenvevo.transform;

import com.fenvevo.anywhere.UniverStringUtil;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds target-side SQL for tables, columns and views taken from a PostgreSQL source. Only
 * checked columns take part in CREATE, SELECT and INSERT.
 */
public class Postgresql2KstoreTransform extends BaseTransform {

    /** The sequence a column default draws from: nextval('name'::regclass). */
    private static final Pattern NEXTVAL = Pattern.compile("(?i)nextval\\('([^']+)'");

    public Postgresql2KstoreTransform() {
    }

    public Postgresql2KstoreTransform(ConfigInfo configInfo) {
        super(configInfo);
    }

    /**
     * Restarts the sequence behind a column at the column's current value. The sequence is the
     * one the source default names, else table_column_seq, in the target schema.
     */
    @Override
    public String transformSQLAlert(ColumnInfo columnInfo) {
        TableInfo tableInfo = columnInfo.getTableInfo();
        // Fallback name, e.g. table orders and column id give orders_id_seq.
        String seqName = tableInfo.getTargetName() + "_" + columnInfo.getTargetName() + "_seq";
        String defaultValue = columnInfo.getDefaultValue();
        if (defaultValue != null) {
            Matcher m = NEXTVAL.matcher(defaultValue);
            // The group stops at the first single quote, so
            // nextval('public."orders_id_seq"'::regclass) yields public."orders_id_seq", then
            // orders_id_seq after the schema prefix and quotes are removed.
            if (m.find()) {
                seqName = m.group(1);
                if (seqName.indexOf('.') != -1) {
                    seqName = seqName.substring(seqName.lastIndexOf('.') + 1);
                }
                seqName = seqName.replace("\"", "");
            }
        }
        StringBuffer sql = new StringBuffer("ALTER SEQUENCE ");
        // The sequence is looked up in the table's target schema, whatever schema the source
        // default named.
        sql.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
                .append(ConvertUtil.quotationWrapper(seqName))
                .append(" RESTART WITH ").append(columnInfo.getCurrentIncrementValues())
                .append(" INCREMENT BY ").append(columnInfo.getIncrementValues());
        return sql.toString();
    }

    @Override
    public String transformSQLCreate(TableInfo tableInfo) {
        StringBuffer sql = new StringBuffer("CREATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())
                + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");
        boolean flag = false;
        List<ColumnInfo> columns = tableInfo.getColumns();
        for (ColumnInfo c : columns) {
            if (!c.isChecked()) {
                continue;
            }
            // This changes the column's stored lengthTarget, which getTypeDescription reads just
            // below; e.g. length 10 with factor 1.25 becomes ceil(12.5) = 13.
            if (configInfo != null && c.getSourceType().toUpperCase().indexOf("CHAR") != -1
                    && c.getTargetType().toUpperCase().indexOf("CHAR") != -1) {
                // As for the other sources, character lengths are scaled by the column factor.
                c.setLengthTarget((int) Math.ceil(c.getLengthTarget() * configInfo.getColMultFactor()));
            }
            // flag is false only before the first checked column, so commas go between columns and
            // never lead.
            if (flag) {
                sql.append(",");
            } else {
                flag = true;
            }
            sql.append(ConvertUtil.quotationWrapper(UniverStringUtil.toDoubleQuotationMarks(c.getTargetName())))
                    .append(" ").append(getTypeDescription(c));
            String defaultValue = c.getDefaultValueTarget();
            // A column counts as auto-increment only when both its own flag and the global
            // MigrationConstants switch are on.
            boolean autoIncrement = c.isAutoIncrement() && MigrationConstants.IS_AUTOINCREMENT;
            // A nextval default names a source sequence; an auto-increment column gets the
            // target's own counter instead.
            if (defaultValue != null && !"".equals(defaultValue) && !(autoIncrement && NEXTVAL.matcher(defaultValue).find())) {
                sql.append(" DEFAULT ").append(defaultValue);
            }
            if (autoIncrement) {
                sql.append(" AUTO_INCREMENT ");
            }
            if (!c.isNullTarget()) {
                sql.append(" NOT NULL ");
            }
        }
        sql.append(")");
        // A tablespace is named only for common tables with a non-empty tablespace value.
        if (tableInfo.isCommon() && tableInfo.getTableSpace() != null && !"".equals(tableInfo.getTableSpace()))
            sql.append(" TABLESPACE " + tableInfo.getTableSpace());
        sql.append(getLogging(tableInfo));
        return sql.toString();
    }

    @Override
    public String transformSQLQuery(TableInfo tableInfo) {
        // A table that is not migrated the common way is read with its own query.
        if (!tableInfo.isCommon()) {
            // The returned definition is used as the whole query, so the column selection and
            // whereStr below do not apply to it.
            return tableInfo.getDefinition();
        }
        StringBuffer sql = new StringBuffer("SELECT ");
        boolean flag = false;
        for (ColumnInfo c : tableInfo.getColumns()) {
            if (c.isChecked()) {
                if (flag) {
                    sql.append(",");
                } else {
                    flag = true;
                }
                sql.append(ConvertUtil.quotationWrapper(c.getSourceName()));
            }
        }
        // Unlike the other statements, this reads the source schema and source table name.
        sql.append(" FROM " + ConvertUtil.quotationWrapper(tableInfo.getSchemaInfo().getName()) + "."
                + ConvertUtil.quotationWrapper(tableInfo.getSourceName()));
        String whereStr = tableInfo.getWhereStr();
        // whereStr is appended as given, without its own parentheses.
        if (whereStr != null && !whereStr.equals("")) {
            sql.append(" WHERE ").append(whereStr);
        }
        return sql.toString();
    }

    @Override
    public String transformSQLInsert(TableInfo tableInfo) {
        StringBuffer sql = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())
                + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " VALUES(");
        boolean flag = false;
        for (ColumnInfo c : tableInfo.getColumns()) {
            if (c.isChecked()) {
                if (flag) {
                    sql.append(",");
                } else {
                    flag = true;
                }
                // One positional placeholder per checked column, in the same order as the SELECT
                // list, so row values bind by index.
                sql.append("?");
            }
        }
        sql.append(")");
        return sql.toString();
    }

    @Override
    public String transformSQLTrunCate(TableInfo tableInfo) {
        return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
                + ConvertUtil.quotationWrapper(tableInfo.getTargetName());
    }

    @Override
    public String transformSQLDrop(TableInfo tableInfo) {
        // CASCADE also drops objects that depend on the table.
        return "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
                + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE";
    }

    @Override
    public String transformSQLDrop(ViewInfo viewInfo) {
        return "DROP VIEW " + ConvertUtil.quotationWrapper(viewInfo.getTargetSchema()) + "."
                + ConvertUtil.quotationWrapper(viewInfo.getTargetName()) + " CASCADE";
    }

    /**
     * Renders the target type with its size suffix, chosen by Types.getType of the target type
     * name; a date or time source kept as VARCHAR takes its precision.
     */
    public static String getTypeDescription(ColumnInfo info) {
        String typeName = info.getTargetType();
        String sourceType = info.getSourceType().toLowerCase();
        int type = Types.getType(typeName);
        // Covers source types beginning with time, such as timestamp, and exactly date; e.g.
        // timestamp mapped to VARCHAR with precision 26 gives VARCHAR(26).
        if ((sourceType.startsWith("time") || sourceType.equals("date")) && typeName.equalsIgnoreCase("VARCHAR")) {
            type = Types.TIME2VARCHAE;
        }
        String description = typeName;
        switch (type) {
            case Types.BIT:
            case Types.FLOAT:
            case Types.TIME2VARCHAE:
                description = typeName + "(" + info.getPrecisionTarget() + ")";
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // A numeric without precision keeps the source's any-precision form.
                if (info.getPrecisionTarget() > 0) {
                    description = typeName + "(" + info.getPrecisionTarget() + ", " + info.getPlacesTarget() + ")";
                }
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.VARCHAR2:
            case Types.LONGVARCHAR:
            case Types.RAW:
                // Length 0 leaves the type without a size, e.g. plain VARCHAR.
                if (info.getLengthTarget() > 0) {
                    description = typeName + "(" + info.getLengthTarget() + ")";
                }
                break;
            case Types.BINARY:
            case Types.VARBINARY: {
                int lengthTarget = info.getLengthTarget();
                // A zero binary length is raised to 1, giving e.g. BINARY(1), so the type always
                // carries a size.
                if (lengthTarget == 0) {
                    lengthTarget = 1;
                }
                description = typeName + "(" + lengthTarget + ")";
                break;
            }
            // Any other type code keeps the bare target type name.
            default:
                break;
        }
        return description;
    }

    @Override
    public String getLogging(TableInfo info) {
        // Without configInfo, the table's own logging flag decides.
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
        } else if (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value()
                && info.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
            return " LOGGING ";
        } else {
            return " NOLOGGING ";
        }
    }

    @Override
    public boolean supportRowidOfSource() {
        // Returns false, so the source's row id is reported as unsupported for this transform.
        return false;
    }
}
