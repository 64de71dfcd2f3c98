/*
 * Builds SQL text for the target database from the migration metadata objects: schemas, tables,
 * partitions, columns, keys, checks, indexes, views, sequences and tablespaces. Most methods only
 * return a statement string, but several also change the object they receive, such as shortening
 * target names to 30 characters, rescaling column lengths, rewriting constraint text or setting
 * flags. Because of these changes, call order matters. transformSQLCreate(TableInfo) must run
 * before transformSQLAlter(TableInfo), because only the create step sets the noNullCol flag that
 * alter reads. transformSQLQuery and transformSQLInsert list columns in the same order so that
 * values bind by position, and transformQueryRowNum pairs with transformUpdateLob in the same way.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.Check;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Statements are returned as strings and never executed here. Several methods write back into the
 * passed metadata, including target names, lengthTarget, definitions, consrc and noNullCol, so
 * later calls on the same objects see the changed values.
 */
public class Kstore2OracleTransform extends BaseTransform {

    public Kstore2OracleTransform() {
    }

    /**
     * The configInfo handed to the base class is what enables the character-length scaling in
     * transformSQLCreate(TableInfo). An instance built with the no-argument constructor skips that
     * scaling.
     */
    public Kstore2OracleTransform(ConfigInfo configInfo) {
        super(configInfo);
    }

    public String transformSchemaCreate(String schema) {
        return "CREATE SCHEMA " + schema;
    }

    /**
     * Creates the schema as a user whose name is the wrapped getName4Mig value and whose password
     * is the same string in double quotes. A null schema returns null, and no statement is
     * produced.
     */
    @Override
    public String transformSchemaCreate(SchemaInfo schema) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE USER ");
        if (schema != null) {
            sql.append(ConvertUtil.quotationWrapper(schema.getName4Mig())).append(" IDENTIFIED BY \"").append(schema.getName4Mig()).append("\"");
        } else {
            return null;
        }
        return sql.toString();
    }

    /**
     * Besides returning CREATE TABLE, this may shorten the table's target name, scale each CHAR
     * column's lengthTarget and set noNullCol. transformSQLAlter and the other statements that
     * read these values therefore depend on this method running first.
     */
    @Override
    public String transformSQLCreate(TableInfo tableInfo) {
        PartitionInfo pi = tableInfo.getPartitionInfo();
        // 表名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
        String target_name = tableInfo.getTargetName();
        // For example, a 35-character name keeps characters 0 to 9 and 15 to 34, which gives
        // exactly 30 characters. A name of 30 characters or fewer is left unchanged, so repeating
        // the cut in later methods changes nothing.
        if (target_name.length() > 30) {
            tableInfo.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
        }
        StringBuffer createSQL = new StringBuffer();
        // The comparison ignores case, so both "t" and "T" make a global temporary table. Later
        // steps tell the two apart by exact case when choosing the ON COMMIT clause.
        if ("t".equalsIgnoreCase(tableInfo.getType())) {
            createSQL.append("CREATE GLOBAL TEMPORARY TABLE");
        } else {
            createSQL.append("CREATE  TABLE");
        }

        createSQL.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(" (");

        boolean andFlg = false;
        for (ColumnInfo columnInfo : tableInfo.getColumns()) {
            // Unchecked columns are left out here and in the alter, query and insert column lists.
            // This keeps those lists aligned with one another.
            if (!columnInfo.isChecked()) {
                continue;
            }
            String defaultValue = columnInfo.getDefaultValueTarget();
            // 序列取值的默认值不迁移
            if (defaultValue != null && defaultValue.indexOf("NEXTVAL") != -1) {
                defaultValue = null;
            }
            // These branches exclude one another. Binary defaults are re-quoted, timestamp
            // defaults are mapped, and CHAR length scaling happens only for source types that are
            // neither binary nor timestamp.
            if (columnInfo.getSourceType().startsWith("BINARY") || columnInfo.getSourceType().startsWith("VARBINARY")) {
                defaultValue = getDefaultFromBinary(defaultValue);
            } else if (columnInfo.getSourceType().startsWith("TIMESTAMP") || columnInfo.getSourceType().startsWith("STIMESTAMP")) {
                // An empty or '' default becomes "", which the check before the DEFAULT clause
                // treats as no default. For example, a TIMESTAMP column with default NOW() instead
                // gets DEFAULT CURRENT_TIMESTAMP.
                if (defaultValue == null || defaultValue.equals("") || defaultValue.equals("''")) {
                    defaultValue = "";
                } else {
                    if (defaultValue.toUpperCase().indexOf("CURTIMESTAMP()") != -1) {
                        defaultValue = "CURRENT_TIMESTAMP";
                    } else if (defaultValue.toUpperCase().indexOf("NOW()") != -1) {
                        defaultValue = "CURRENT_TIMESTAMP";
                    }
                }
            } else if (configInfo != null && columnInfo.getSourceType().indexOf("CHAR") != -1 && columnInfo.getTargetType().indexOf("CHAR") != -1) {
                columnInfo.setLengthTarget((int) Math.ceil((columnInfo.getLengthTarget() * configInfo.getColMultFactor())));
                if (columnInfo.getLengthTarget() <= 4000) {
                    columnInfo.setLengthTarget(columnInfo.getLengthTarget());
                } else {
                    columnInfo.setLengthTarget(4000);
                }
            }
            // andFlg places a comma before every column except the first, so the column list never
            // starts or ends with a comma.
            if (andFlg) {
                createSQL.append(",");
            } else {
                andFlg = true;
            }
            createSQL.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" ").append(getTypeDescription (columnInfo));
            if (defaultValue != null && !defaultValue.equals("")) {
                // BOOL and BOOLEAN defaults are quoted, so a default of 1 is written as DEFAULT
                // '1'. A raw(1) target maps false to '0' and true to '1', CURDATE() becomes
                // sysdate, and any other default is copied verbatim.
                if (columnInfo.getSourceType().equals("BOOL") || columnInfo.getSourceType().equals("BOOLEAN")) {
                    createSQL.append(" DEFAULT ").append("'").append(defaultValue).append("'");
                } else if (columnInfo.getTargetType().equalsIgnoreCase("raw") && columnInfo.getLengthTarget() == 1) {
                    if (defaultValue.equalsIgnoreCase("false")) {
                        createSQL.append(" DEFAULT ").append("'0'");
                    } else if (defaultValue.equalsIgnoreCase("true")) {
                        createSQL.append(" DEFAULT ").append("'1'");
                    } else {
                        createSQL.append(" DEFAULT ").append(defaultValue);
                    }
                } else if (defaultValue.equalsIgnoreCase("CURDATE()")) {
                    createSQL.append(" DEFAULT ").append("sysdate");
                } else {
                    createSQL.append(" DEFAULT ").append(defaultValue);
                }
            }
            // Only BLOB and CLOB columns get NOT NULL inline. Other non-null columns are left
            // nullable here, and the table is flagged so that transformSQLAlter adds their NOT
            // NULL in a separate MODIFY.
            if (!columnInfo.isNullTarget()) {
                if ("BLOB".equalsIgnoreCase(columnInfo.getTargetType()) || "CLOB".equalsIgnoreCase(columnInfo.getTargetType())) {
                    createSQL.append(" NOT NULL ");
                } else {
                    tableInfo.setNoNullCol(true);
                }
            }
        }
        createSQL.append(")");
        // This check is case-sensitive: "T" keeps rows after commit and "t" deletes them at
        // commit. All other types get no ON COMMIT clause.
        if ("T".equals(tableInfo.getType())) {
            createSQL.append("ON COMMIT PRESERVE ROWS ");
        } else if ("t".equals(tableInfo.getType())) {
            createSQL.append("ON COMMIT DELETE ROWS ");
        }

        // The tablespace and the base-class logging clause are added only for non-temporary
        // tables, because both "t" and "T" are excluded by this case-insensitive test.
        if (!"t".equalsIgnoreCase(tableInfo.getType())) {
            if (tableInfo.getTableSpace() != null && !"".equals(tableInfo.getTableSpace())) {
                createSQL.append(" tablespace ").append(tableInfo.getTableSpace());
            }

            createSQL.append(getLogging(tableInfo));

        }
        // With no PartitionInfo the table is unpartitioned. A partition level other than the two
        // handled constants also adds nothing to the statement.
        if (pi != null) {
            String mainPartitionKey = null;
            String subPartitionKey = null;
            String mainPartitionType = null;
            String subPartitionType = null;
            List<String> mainKeys = pi.getMainPartitionKeys();
            List<String> subKeys = pi.getSubPartitionKeys();
            mainPartitionType = pi.getMainPartitionType();
            subPartitionType = pi.getSubPartitionType();
            boolean isFirst = true;
            boolean first = true;
            switch (pi.getPartitionLevel()) {
                case PartitionInfo.Second_Level_Partition:
                	List<Partition> mainpartitions=pi.getMainPartitions();
                	List<Partition> subPartitions=pi.getSubPartitions();
                	Hashtable<String,List<Partition>> subPartitionHt=pi.getSubPartitionHt();
                	// For example, range on a with list subpartitions on b and a template yields
                	// roughly " PARTITION BY RANGE(a)  SUBPARTITION BY LIST(b) SUBPARTITION
                	// TEMPLATE( s1, s2) ( p1, p2) ".
                	createSQL.append(" PARTITION BY ").append(mainPartitionType);

                    for (String mainKey : mainKeys) {
                        if (isFirst) {
                            mainPartitionKey = mainKey;
                            createSQL.append("(").append(mainPartitionKey);
                            isFirst = false;
                        } else {
                            mainPartitionKey = mainKey;
                            createSQL.append(", ").append(mainPartitionKey);
                        }

                    }
                    createSQL.append(") ");
                    // The main-key loop cleared isFirst, and isFirst is reused later to open the
                    // main partition list. Without this reset, that list would start with ", "
                    // instead of "( ".
                    isFirst=true;
                    first=true;
                    createSQL.append(" SUBPARTITION BY ").append(subPartitionType);

                    for (String subKey : subKeys) {
                        if (first) {
                            subPartitionKey = subKey;
                            createSQL.append("(").append(subPartitionKey);
                            first = false;
                        } else {
                            subPartitionKey = subKey;
                            createSQL.append(", ").append(subPartitionKey);
                        }
                    }
                    createSQL.append(") ");
                    // A non-empty shared subpartition list becomes one template that applies to
                    // every main partition. Otherwise, each main partition gets its own
                    // subpartitions from the hashtable.
                    if(subPartitions!=null && subPartitions.size()>0) {
                    	createSQL.append("SUBPARTITION TEMPLATE");
                    	first=true;
                    	 for(Partition subpar:subPartitions) {
                        	if(first) {
                        		createSQL.append("( ").append(getSubPartitionSql(subPartitionType,subpar));
                        		first=false;
                        	}else {
                        		createSQL.append(", ").append(getSubPartitionSql(subPartitionType,subpar));
                        	}
                        }
                    	 createSQL.append(") ");
                    	 for(Partition mainpar:mainpartitions) {
                         	if(isFirst) {
                         		createSQL.append("( ").append(getPartitionSql(mainPartitionType,mainpar));
                         		isFirst=false;
                         	}else {
                         		createSQL.append(", ").append(getPartitionSql(mainPartitionType,mainpar));
                         	}
                         	
                         }
                    	 createSQL.append(") ");
                     } else if(subPartitionHt!=null) {
                    	for(Partition mainpar:mainpartitions) {
                    		boolean subFirst=true;
                    		List<Partition> subpars=subPartitionHt.get(mainpar.getPartitionName());
                    		if(isFirst) {
                         		createSQL.append("( ").append(getPartitionSql(mainPartitionType,mainpar));
                         		isFirst=false;
                         	}else {
                         		createSQL.append(", ").append(getPartitionSql(mainPartitionType,mainpar));
                         	}
                    		for(Partition subpar:subpars) {
                    			if(subFirst) {
                             		createSQL.append("( ").append(getSubPartitionSql(subPartitionType,subpar));
                             		subFirst=false;
                             	}else {
                             		createSQL.append(", ").append(getSubPartitionSql(subPartitionType,subpar));
                             	}
                    		}
                    		createSQL.append(") ");
                    	}
                    	createSQL.append(") ");
                    }
                    break;
                // Single-level form: the keys in parentheses, then every main partition from
                // getPartitionSql, separated by commas inside one pair of parentheses.
                case PartitionInfo.First_Level_Partition:
                    List<Partition> partitions = pi.getMainPartitions();
                    createSQL.append(" PARTITION BY ").append(mainPartitionType);

                    for (String mainKey : mainKeys) {
                        if (isFirst) {
                            mainPartitionKey = mainKey;
                            createSQL.append("(").append(mainPartitionKey);
                            isFirst = false;
                        } else {
                            mainPartitionKey = mainKey;
                            createSQL.append(", ").append(mainPartitionKey);
                        }

                    }
                    createSQL.append(") ");

                    first=true;
                    for(Partition partition:partitions) {
                    	if(first) {
                    		createSQL.append("( ").append(getPartitionSql(mainPartitionType,partition));
                    		first=false;
                    	}else {
                    		createSQL.append(", ").append(getPartitionSql(mainPartitionType,partition));
                    	}
                    }
                    createSQL.append(") ");
                    break;
                default:
                    break;
            }
        }
        return createSQL.toString();
    }

    /**
     * Returns null unless transformSQLCreate flagged the table. It then restates each checked,
     * non-null, non-LOB column with its type and NOT NULL inside one MODIFY. These are exactly the
     * columns the create step left nullable, because both methods use the same skip rules.
     */
    @Override
    public String transformSQLAlter(TableInfo tableInfo) {
        if (!tableInfo.isNoNullCol()) {
            return null;
        }
        String target_name = tableInfo.getTargetName();
        // The same cut as in the create step keeps the ALTER aimed at the same shortened table
        // name. A name already cut to 30 characters is unchanged.
        if (target_name.length() > 30) {
            tableInfo.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
        }
        StringBuilder createSQL = new StringBuilder();
        createSQL.append("ALTER TABLE ").append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(" MODIFY (");
        boolean andFlg = false;
        for (ColumnInfo columnInfo : tableInfo.getColumns()) {
            // 只做checked的
            if (!columnInfo.isChecked()) {
                continue;
            }
            // 可为空的字段跳过
            if (columnInfo.isNullTarget() == true) {
                continue;
            }
            // 如果为blob | clob，跳过
            if ("BLOB".equalsIgnoreCase(columnInfo.getTargetType()) || "CLOB".equalsIgnoreCase(columnInfo.getTargetType())) {
                continue;
            }
            if (andFlg) {
                createSQL.append(",");
            } else {
                andFlg = true;
            }
            createSQL.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName())).append(" ").append(getTypeDescription(columnInfo)).append(" NOT NULL ");
        }
        createSQL.append(")");
        return createSQL.toString();
    }

    /**
     * For a table that is not common, the stored definition is returned as the query. Otherwise,
     * checked non-CLOB columns come first in table order and CLOB columns come last, matching
     * transformSQLInsert so that the i-th selected value binds to the i-th placeholder.
     */
    @Override
    public String transformSQLQuery(TableInfo tableInfo) {
        if (!tableInfo.isCommon()) {
            return tableInfo.getDefinition();
        }
        StringBuilder selectSQL = new StringBuilder();
        selectSQL.append("SELECT ");
        boolean andFlg = false;
        List<ColumnInfo> columns = tableInfo.getColumns();
        List<String> lobNames = new ArrayList<String>();
        for (ColumnInfo columnInfo : columns) {
            String name = columnInfo.getSourceName();
            // Source names are wrapped in double quotes here directly, not through ConvertUtil, so
            // the source column's case is kept.
            String quoName = "\"" + name + "\"";
            // 如果表里面有多余的字段，直接跳过
            if (!columnInfo.isChecked()) {
                continue;
            }
            // clob字段放到最后查询
            if (columnInfo.getTargetType().equalsIgnoreCase("clob")) {
                lobNames.add(quoName);
                continue;
            }
            if (andFlg) {
                selectSQL.append(",");
            } else {
                andFlg = true;
            }
            String sourceCol = columnInfo.getSourceType();
            // CHAR and NCHAR values are right-trimmed to drop blank padding. The RTRIM expression
            // has no alias, which is fine because values are read by position.
            if (sourceCol != null && (sourceCol.toUpperCase().equals("CHAR") || sourceCol.toUpperCase().equals("NCHAR"))) {
                selectSQL.append("RTRIM(").append(quoName).append(") ");
            } else {
                selectSQL.append(quoName);
            }
        }
        for (String str : lobNames) {
            selectSQL.append(",").append(str);
        }
        selectSQL.append(" FROM  " + ConvertUtil.convertTableSourceName(tableInfo));
        String whereStr = tableInfo.getWhereStr();
        // A null or empty whereStr copies the whole table, and any other value is appended as a
        // raw filter.
        if (whereStr != null && !whereStr.equals("")) {
            selectSQL.append(" WHERE ").append(whereStr);
        }
        return selectSQL.toString();
    }

    /**
     * The target column list puts CLOB columns last, which mirrors the order of transformSQLQuery.
     * The number of "?" placeholders equals the number of checked columns, CLOB ones included.
     */
    @Override
    public String transformSQLInsert(TableInfo tableInfo) {
        StringBuilder insertSQL = new StringBuilder();
        insertSQL.append("INSERT /*+append*/ INTO ").append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName())).append(" (");
        boolean andFlg = false;
        List<ColumnInfo> columns = tableInfo.getColumns();
        List<String> lobNames = new ArrayList<String>();
        for (ColumnInfo columnInfo : columns) {
            if (!columnInfo.isChecked()) {
                continue;
            }
            if (columnInfo.getTargetType().equalsIgnoreCase("clob")) {
                lobNames.add(ConvertUtil.quotationWrapper(columnInfo.getTargetName()));
                continue;
            }
            if (andFlg) {
                insertSQL.append(",");
            } else {
                andFlg = true;
            }

            insertSQL.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName()));
        }
        for (String str : lobNames) {
            insertSQL.append(",").append(str);
        }
        insertSQL.append(") VALUES(");
        andFlg = false;
        // Placeholders are all the same, so this second loop only needs the count of checked
        // columns, not their order.
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo columnInfo = columns.get(i);
            // 如果表里面有多余的字段，直接跳过
            if (!columnInfo.isChecked()) {
                continue;
            }
            if (andFlg) {
                insertSQL.append(",");
            } else {
                andFlg = true;
            }
            insertSQL.append("?");
        }
        insertSQL.append(")");
        return insertSQL.toString();
    }

    @Override
    public String transformSQLTrunCate(TableInfo tableInfo) {
        return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName());
    }

    @Override
    public String transformSQLDrop(TableInfo tableInfo) {
        // CASCADE CONSTRAINT also drops foreign keys in other tables that reference this table, so
        // the drop is not blocked by them.
        return "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE CONSTRAINT";
    }

    /**
     * Strips a leading "'0x" or "'" and a trailing "'", then quotes the rest again. For example,
     * "'0x1F'" becomes "'1F'" and "'ab'" stays "'ab'". Null, empty input or "''" give "", which
     * the caller treats as having no default.
     */
    public static String getDefaultFromBinary(String default_value) {
        if (default_value == null || default_value.length() == 0) {
            return "";
        }
        String returnStr = default_value.trim();
        if (returnStr.startsWith("'0x")) {
            returnStr = returnStr.substring(3);
        } else if (returnStr.startsWith("'")) {
            returnStr = returnStr.substring(1);
        }
        if (returnStr.endsWith("'")) {
            returnStr = returnStr.substring(0, returnStr.length() - 1);
        }
        if (returnStr.length() == 0) {
            return "";
        } else {
            returnStr = "'" + returnStr + "'";
        }
        return returnStr;
    }
	/**
	 * Types.getType maps the target type name to a type code, and that code decides whether a
	 * length or precision is appended. Any code not listed here leaves the name unchanged. For
	 * example, VARCHAR2 with lengthTarget 50 gives "VARCHAR2(50)", and INTEGER stays "INTEGER".
	 */
	public static String getTypeDescription (ColumnInfo info) {
        String typeDescription = info.getTargetType();
        String lowerTypeDescription = info.getTargetType();

        // 按目标类型编号决定是否带长度或精度
        switch (Types.getType(lowerTypeDescription)) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DOUBLE:
                typeDescription = lowerTypeDescription;
                break;
            case Types.FLOAT:
                typeDescription = lowerTypeDescription + "(" + info.getPrecisionTarget() + ")";
                break;

            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.NUMBER:
                // A bare NUMBER is used only when precision is 0 and places is exactly "0".
                // Otherwise both values are written, for example precision 10 with places "2"
                // gives "NUMBER(10, 2)".
                if ((info.getPrecisionTarget() == 0) && (info.getPlacesTarget() != null) && ("0".equals(info.getPlacesTarget()))) {
                    typeDescription = lowerTypeDescription;
                } else {
                    typeDescription = lowerTypeDescription + "(" + info.getPrecisionTarget() + ", " + info.getPlacesTarget() + ")";
                }
                break;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.VARCHAR2:
            case Types.LONGVARCHAR:
            case Types.RAW:
                typeDescription = lowerTypeDescription + "(" + info.getLengthTarget() + ")";
                break;

            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                typeDescription = lowerTypeDescription;
                break;

            case Types.BINARY:
                typeDescription = lowerTypeDescription + "(" + info.getLengthTarget() + ")";
                break;

            case Types.BLOB:
            case Types.CLOB:
                typeDescription = lowerTypeDescription;
                break;
            case Types.XML:
                typeDescription = lowerTypeDescription;
                break;
        }

        return typeDescription;
    }

    /**
     * Shortens the constraint name on the PrimaryKey object and then hands the table to the
     * base-class implementation. The shortened name is stored on the PrimaryKey object.
     */
    @Override
    public String transformSQLPrimaryKey(TableInfo tableInfo) {
        PrimaryKey pk = tableInfo.getPrimarykey();
        if (pk == null) {
            return null;
        }
        // 约束名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
        String target_name = pk.getTargetName();
        if (target_name.length() > 30) {
            pk.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
        }
        return super.transformSQLPrimaryKey(tableInfo);
    }

    /**
     * Columns are taken in table order wherever isPrimaryKeyTarget is set, without an isChecked
     * filter. For example, columns id and code give "primary key(id,code)" with each name wrapped.
     * If no column is flagged, the method returns null and the stored definition is left as it
     * was.
     */
    @Override
    public String transformSQLPrimaryKey(PrimaryKey pk) {
        if (pk == null) {
            return null;
        }
        // 约束名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
        String target_name = pk.getTargetName();
        if (target_name.length() > 30) {
            pk.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
        }

        TableInfo tableInfo = pk.getTableInfo();
        List<ColumnInfo> columns = tableInfo.getColumns();

        StringBuffer sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + ".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
        sql.append("  add constraint ").append(ConvertUtil.quotationWrapper(pk.getTargetName()));
        sql.append(" primary key(");
        boolean andFlg = false;
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo columnInfo = columns.get(i);
            if (columnInfo.isPrimaryKeyTarget()) {
                if (andFlg) {
                    sql.append(",");
                }
                sql.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName()));
                andFlg = true;
            }
        }
        sql.append(")");
        if (!andFlg) {
            return null;
        }
        pk.setDefinition(sql.toString());
        return sql.toString();
    }

    /**
     * Drops the key under its current target name, so it matches the constraint only if the name
     * was shortened in the same way when the key was created. The cascade clause also drops
     * constraints that depend on this key.
     */
    @Override
    public String transformSQLDrop(PrimaryKey pk) {
        StringBuffer sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(ConvertUtil.quotationWrapper(pk.getTableInfo().getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(pk.getTableInfo().getTargetName()));
        sql.append("  drop constraint ").append(ConvertUtil.quotationWrapper(pk.getTargetName())).append(" cascade");
        return sql.toString();
    }

    /**
     * Same form as the primary-key drop, applied to a check constraint's target name.
     */
    @Override
    public String transformSQLDrop(CheckInfo ql) {
        StringBuffer sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(ConvertUtil.quotationWrapper(ql.getTableInfo().getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(ql.getTableInfo().getTargetName()));
        sql.append("  drop constraint ").append(ConvertUtil.quotationWrapper(ql.getTargetName())).append(" cascade");
        return sql.toString();
    }

    /**
     * Each constraint kind regenerates its definition only when its name is shortened. Otherwise,
     * the stored definition is returned as it is, apart from the foreign-key ON UPDATE removal,
     * which runs on every call.
     */
    @Override
    public String transformSQLCheck(Check check) {
        if (check instanceof UniqueInfo) {
            UniqueInfo ui = (UniqueInfo) check;
            // 约束名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
            String target_name = ui.getTargetName();
            if (target_name.length() > 30) {
                ui.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
                ConvertUtil.setUniqueDefinition(ui);
            }
        } else if ((check instanceof ForeignKey)) {
            ForeignKey fk = (ForeignKey) check;
            // 约束名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
            String target_name = fk.getTargetName();
            if (target_name.length() > 30) {
                fk.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
                ConvertUtil.setForeignKeyDefinition(fk);
            }
            // 按更新规则从外键定义中去掉对应的 ON UPDATE 子句
            if (fk.getForeignKeyRule() != null) {
                String updateRule = fk.getForeignKeyRule().getRefUpdateRule();
                if (updateRule != null) {
                    String orignalDef = fk.getDefinition();
                    if (updateRule.equals("0")) {
                        int index = orignalDef.indexOf("ON UPDATE CASCADE");
                        fk.setDefinition(orignalDef.substring(0, index) + orignalDef.substring(index + 17, orignalDef.length()));
                    } else if (updateRule.equals("1")) {
                        int index = orignalDef.indexOf("ON UPDATE RESTRICT");
                        fk.setDefinition(orignalDef.substring(0, index) + orignalDef.substring(index + 18, orignalDef.length()));
                    } else if (updateRule.equals("2")) {
                        int index = orignalDef.indexOf("ON UPDATE SET NULL");
                        fk.setDefinition(orignalDef.substring(0, index) + orignalDef.substring(index + 18, orignalDef.length()));
                    } else if (updateRule.equals("4")) {
                        int index = orignalDef.indexOf("ON UPDATE SET DEFAULT");
                        fk.setDefinition(orignalDef.substring(0, index) + orignalDef.substring(index + 21, orignalDef.length()));
                    }
                }
            }
        } else if (check instanceof CheckInfo) {
            CheckInfo ch = (CheckInfo) check;
            // 约束名长度超过30位(标识符名称过长)，只保留前面10位和后面20位
            String target_name = ch.getTargetName();
            if (target_name.length() > 30) {
                ch.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
                setCheckDefinition(ch);
            }
        }
        return check.getDefinition();
    }

    /**
     * Rebuilds the check as ALTER TABLE ... ADD CONSTRAINT ... CHECK (...). Column names in consrc
     * are mapped from source to target names through columnsMap, which is keyed by source name.
     * The rewritten consrc is stored back on the CheckInfo, so the original text is lost after
     * this call.
     */
    private void setCheckDefinition(CheckInfo checkInfo) {
        StringBuffer sql = null;
        Map<String, String> columnsMap = new HashMap<String, String>();
        List<ColumnInfo> columnsList = null;
        columnsList = checkInfo.getTableInfo().getColumns();
        for (ColumnInfo column : columnsList) {
            columnsMap.put(column.getSourceName(), column.getTargetName());
        }
        sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(ConvertUtil.quotationWrapper(checkInfo.getTableInfo().getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(checkInfo.getTableInfo().getTargetName()))
                .append(" ADD CONSTRAINT ");
        sql.append(ConvertUtil.quotationWrapper(checkInfo.getTargetName())).append(" CHECK (");

        int size = checkInfo.getColumns().size();
        // All double quotes are removed once before the replacements, which then swap whole-word
        // occurrences of the source column name for the quoted target name.
        checkInfo.setConsrc(checkInfo.getConsrc().replaceAll("\"", ""));
        // For example, consrc "\"age\" > 0" with source age mapped to target AGE becomes the
        // quotationWrapper form of AGE followed by " > 0". A column missing from the table's
        // column list maps to null.
        for (int i = 0; i < size; i++) {
            String oldKey = checkInfo.getColumns().get(i);
            String newKey = columnsMap.get(oldKey);
            checkInfo.setConsrc(checkInfo.getConsrc().replaceAll("\\b+(\"{1}"+Pattern.quote(oldKey)+"\"{1}|"+Pattern.quote(oldKey)+")\\b+", Matcher.quoteReplacement(ConvertUtil.quotationWrapper(newKey))));
        }
        sql.append(checkInfo.getConsrc()).append(")");
        checkInfo.setDefinition(sql.toString());
    }

    /**
     * Selects the checked LOB columns, each followed by a comma, and then rowid, so rowid is
     * always the last value. With no LOB columns the query is just "SELECT  rowid FROM ...". Names
     * here are not wrapped in quotes.
     */
    @Override
    public String transformQueryRowNum(TableInfo tableInfo) {
        StringBuffer selectSQL = new StringBuffer();
        selectSQL.append("SELECT ");
        for (ColumnInfo col : tableInfo.getColumns()) {
            if (col.isChecked()) {
                // LOB 列
                if (Types.getType(col.getTargetType()) == Types.CLOB
                        || Types.getType(col.getTargetType()) == Types.BLOB) {
                    selectSQL.append(col.getSourceName()).append(",");
                }
            }
        }
        selectSQL.append(" rowid FROM  " + tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName());
        return selectSQL.toString();
    }

    /**
     * Uses the same column filter and order as transformQueryRowNum, so the LOB values read there
     * can be bound in the same order, followed by the rowid. For example, two LOB columns c1 and
     * c2 give " UPDATE s.t SET c1 = ? , c2 = ?  WHERE rowid =?" with wrapped names.
     */
    @Override
    public String transformUpdateLob(TableInfo ti) {
        StringBuffer sql = new StringBuffer(" UPDATE ");
        sql.append(ConvertUtil.quotationWrapper(ti.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(ti.getTargetName()));
        List<ColumnInfo> cols = ti.getColumns();
        boolean isChecked = true;
        for (ColumnInfo col : cols) {
            if (col.isChecked()) {
                // LOB 列
                if (Types.getType(col.getTargetType()) == Types.CLOB
                        || Types.getType(col.getTargetType()) == Types.BLOB) {
                    if (isChecked) {
                        isChecked = false;
                        sql.append(" SET ");
                    } else {
                        sql.append(", ");
                    }
                    sql.append(ConvertUtil.quotationWrapper(col.getTargetName())).append(" = ? ");
                }
            }
        }
        sql.append(" WHERE rowid =?");
        return sql.toString();
    }

    /**
     * Builds CREATE [UNIQUE|BITMAP] INDEX in the table's target schema, after shortening the index
     * name. Columns are mapped from source to target names through columnsMap.
     */
    @Override
    public String transformSQLCreate(IndexInfo indexInfo) {

        StringBuffer sql = new StringBuffer();
        Map<String, String> columnsMap = new HashMap<String, String>();
        sql.append("CREATE ");

        // 索引名称超过30位，只保留前面10位和后面20位
        String target_name = indexInfo.getTargetName();
        if (target_name.length() > 30) {
            indexInfo.setTargetName(target_name.substring(0, 10) + target_name.substring(target_name.length() - 20));
        }
        // UNIQUE takes precedence over the index type. BITMAP is added only for non-unique
        // indexes, and any other index type adds no keyword.
        if (indexInfo.isUnique()) {
            sql.append("UNIQUE ");
        } else {
            if (indexInfo.getIndexType() != null && !indexInfo.getIndexType().equals("")) {
                if ("BITMAP".equalsIgnoreCase(indexInfo.getIndexType())) {
                    sql.append(indexInfo.getIndexType()).append(" ");
                }
            }
        }
        sql.append("INDEX ").append(ConvertUtil.quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
                .append(".").append(ConvertUtil.quotationWrapper(indexInfo.getTargetName())).append(" ON ")
                .append(ConvertUtil.quotationWrapper(indexInfo.getTableInfo().getTargetSchema())).append(".")
                .append(ConvertUtil.quotationWrapper(indexInfo.getTableInfo().getTargetName()));
        List<ColumnInfo> columnsList = indexInfo.getTableInfo().getColumns();
        for (ColumnInfo column : columnsList) {
            columnsMap.put(column.getSourceName(), column.getTargetName());
        }

        // 表达式索引直接截取原定义
        for (String columnName : indexInfo.getColumnNames()) {
            if (columnName.startsWith("pg_expression_")) {
                String[] str = indexInfo.getDefinition().split("\\b" + indexInfo.getIndexType() + "\\b");

                if (str[1].indexOf("PRIORITY") != -1) {
                    sql.append(str[1].substring(0, str[1].indexOf("PRIORITY")));
                }

                indexInfo.setDefinition(sql.toString());
                return indexInfo.getDefinition();
            }
        }
        sql.append("(");
        int size = indexInfo.getColumnNames().size();
        // Ascending or descending order is read from the same position i, and only when that list
        // is non-empty. Every entry is followed by a comma, and the trailing comma is removed at
        // the end. For example, two columns with DESC on the first give roughly "(a DESC,b)".
        for (int i = 0; i < size; i++) {
            String oldKey = indexInfo.getColumnNames().get(i);
            String newKey = columnsMap.get(oldKey);
            sql.append(ConvertUtil.getColumnName(indexInfo.isFunctionIndex(),
                    indexInfo.getColumnNames().get(i), newKey)).append("");
            if (indexInfo.getAscOrDesc().size() > 0 && null != indexInfo.getAscOrDesc().get(i) && !"".equals(indexInfo.getAscOrDesc().get(i))) {
                sql.append(" ").append(indexInfo.getAscOrDesc().get(i));
            }
            sql.append(",");
        }
        sql.delete(sql.length() - 1, sql.length());
        sql.append(")");

        return sql.toString();
    }

    @Override
    public String transformSQLCreate(ViewInfo viewInfo) {
        String sql = null;
        // The body starts after the first " AS " in any case, and an AS in any case before a table
        // alias after FROM, JOIN or a comma is removed. For example, "SELECT a AS b FROM t AS x"
        // becomes "SELECT a AS b FROM t x".
        int start = viewInfo.getDefinition().toUpperCase().indexOf(" AS ");
        sql = viewInfo.getDefinition().substring(start + 4).replaceAll("(?i)((?:\\bFROM|\\bJOIN|,)\\s*[\\w.\"$#]+)\\s+AS\\s+(?!\\()", "$1 ").trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // The view's column list is taken from the first parenthesised group before " AS ". For
        // example, the header "CREATE VIEW v (a, \"b\")" gives the columns a and b. The lazy match
        // stops at the first ")".
        Matcher matcher = Pattern.compile("\\(.*?\\)").matcher(viewInfo.getDefinition().substring(0, start));
        if (matcher.find()) {
            String t = matcher.group(0);
            String name = matcher.group(0).substring(1, t.length() - 1);
            String[] n = name.trim().split("\\s*,\\s*");
            java.util.ArrayList<String> colList = new java.util.ArrayList<String>();
            for (int j = 0; j < n.length; j++) {
                // Surrounding double quotes are stripped only when the entry is longer than 2
                // characters, so an entry of just "" is kept as it is.
                if (n[j].length() > 2 && n[j].startsWith("\"") && n[j].endsWith("\"")) {
                    colList.add(n[j].substring(1, n[j].length() - 1));
                } else {
                    colList.add(n[j]);
                }
            }
            viewInfo.setCols(colList);
        }
        StringBuffer sqlBuf = new StringBuffer();
        sqlBuf.append("create view ").append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(viewInfo.getTargetName()));
        // If the header has no parenthesised list, any columns already set on viewInfo are still
        // used. The last column is written outside the loop so it closes with ")" instead of ",".
        if (viewInfo.getCols() != null && viewInfo.getCols().size() > 0) {
            sqlBuf.append(" (");

            for (int i = 0; i < viewInfo.getCols().size() - 1; i++) {
                sqlBuf.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(i))).append(",");
            }
            sqlBuf.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(viewInfo.getCols().size() - 1))).append(")");
        }
        sqlBuf.append(" as ").append(sql);
        return sqlBuf.toString();
    }

    /**
     * A cache of 1 or less becomes NOCACHE, and any larger value is written as it is, for example
     * CACHE 20. CYCLE is added only when isCycle is true. The statement is also stored as the
     * sequence's definition.
     */
    @Override
    public String transformSQLCreate(Sequence sequence) {
        StringBuffer sql = new StringBuffer();
        sql.append(" CREATE SEQUENCE ");
        sql.append(ConvertUtil.quotationWrapper(sequence.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(sequence.getTargetName()));
        sql.append(" INCREMENT BY ").append(sequence.getIncrement());
        sql.append(" MINVALUE ").append(sequence.getMinValue());
        sql.append(" MAXVALUE ").append(sequence.getMaxValue());
        sql.append(" START WITH ").append(sequence.getStartValue());
        if (sequence.getCache() <= 1) {
            sql.append(" NOCACHE ");
        } else {
            sql.append(" CACHE ").append(sequence.getCache());
        }
        if (sequence.isCycle()) {
            sql.append(" CYCLE ");
        }
        sequence.setDefinition(sql.toString());
        return sequence.getDefinition();
    }

    @Override
    public String transformSQLDrop(ViewInfo viewInfo) {
        return "DROP VIEW " + ConvertUtil.quotationWrapper(viewInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(viewInfo.getTargetName());
    }

    @Override
    public String transformSQLDrop(Sequence sequence) {
        return "DROP SEQUENCE " + ConvertUtil.quotationWrapper(sequence.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(sequence.getTargetName());
    }

    /**
     * Each data file is listed with its path in single quotes, separated by ", ". Sizes are
     * written in kilobytes with a k suffix.
     */
    @Override
    public String transformSQLCreate(TableSpace tsInfo) {
        StringBuffer sql = new StringBuffer();
        sql.append(" CREATE TABLESPACE " + ConvertUtil.quotationWrapper(tsInfo.getTargetName()) + " DATAFILE ");
        List<TsDataFile> tsDataFiles = tsInfo.getTsDataFiles();
        TsDataFile tsDataFile = null;
        for (int i = 0; i < tsDataFiles.size(); i++) {
            if (i > 0)
                sql.append(", ");
            tsDataFile = tsDataFiles.get(i);
            sql.append(" \'" + tsDataFile.getDataFile() + "\' ");
            // SIZE and NEXT are left out when null, empty or "0". For example, initSize "1024"
            // with maxSize "0" gives " 'f.dbf'  SIZE 1024k  AUTOEXTEND ON  MAXSIZE UNLIMITED ".
            if (tsDataFile.getInitSize() != null && !"".equals(tsDataFile.getInitSize()) && !(tsDataFile.getInitSize()).equals("0")) {
                sql.append(" SIZE " + tsDataFile.getInitSize() + "k ");
            }
            sql.append(" AUTOEXTEND ON ");
            if (tsDataFile.getNextSize() != null && !"".equals(tsDataFile.getNextSize()) && !tsDataFile.getNextSize().equals("0")) {
                sql.append(" NEXT " + tsDataFile.getNextSize() + "k ");
            }
            // A maxSize of "0" means no limit, while null or empty adds no MAXSIZE clause at all.
            if (tsDataFile.getMaxSize() != null && !"".equals(tsDataFile.getMaxSize())) {
                if (tsDataFile.getMaxSize().equals("0")) {
                    sql.append(" MAXSIZE UNLIMITED ");
                } else {
                    sql.append(" MAXSIZE " + tsDataFile.getMaxSize() + "k ");
                }
            }
        }
        // Only a value equal to YES_LOG turns on logging, and every other value, including
        // unexpected ones, gives NOLOGGING.
        if (tsInfo.getTsLogging().equals(MigrationConstants.YES_LOG)) {
            sql.append(" LOGGING ");
        } else {
            sql.append(" NOLOGGING ");
        }
        return sql.toString();
    }
}
