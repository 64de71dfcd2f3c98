/*
 * Builds the SQL text for moving a table from the source database into the target: a CREATE TABLE
 * from the checked columns, a SELECT over the source, a positional INSERT, TRUNCATE and DROP
 * statements, and a paired ROWNUM query and LOB update. Every column loop filters on isChecked and
 * walks the list in order, so the CREATE column list, the SELECT list and the INSERT placeholders
 * line up by position. getTypeDescription supplies each column's type clause. getLogging appends
 * LOGGING or NOLOGGING from the inherited configInfo and also handles a null config.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KB2KstoreTransform extends BaseTransform {
	/**
	 * Passes no config to the base class, so configInfo holds whatever the base default
	 * constructor leaves there.
	 */
	public KB2KstoreTransform() {
		
	}
	public KB2KstoreTransform(ConfigInfo configInfo) {
		super(configInfo);

	}

    /**
     * 完成创建表的SQL
     */
	public String transformSQLCreate(TableInfo tableInfo) {
		StringBuffer sbCreateSQL = new StringBuffer("CREATE TABLE " + 
				ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");

		// sign records that a column has already been written, so every later checked column is
		// preceded by a comma. With no checked column the statement keeps an empty "()".
		boolean sign = false;
		List<ColumnInfo> list = tableInfo.getColumns();
		for (ColumnInfo column : list) {
			if (column.isChecked()) {
			        
				// The target-side default is used here, and it may be rewritten below before it is
				// appended.
				String defaultValue = column.getDefaultValueTarget();
				if (sign) {
					sbCreateSQL.append(",");
					
				} else {
					sign = true;
				}
				sbCreateSQL.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" ").append(getTypeDescription(column));
				
				
                if (defaultValue != null && !defaultValue.equals("")) {
                
                        // 序列默认值改为引用目标模式下的序列
                        if (defaultValue.startsWith("NEXTVAL(")&&!tableInfo.getTargetSchema().equalsIgnoreCase(tableInfo.getSchemaInfo().getName())) {
                        // The greedy pattern spans from the first quote to the last. For example,
                        // NEXTVAL('s.seq1'::regclass) matches 's.seq1', which becomes
                        // NEXTVAL('T.seq1'::TEXT) for target schema T. A default without a quoted
                        // part is left unchanged.
                        Pattern p = Pattern.compile("'.+'");
                        Matcher m = p.matcher(defaultValue);
                        if(m.find()) {
                            String nextval = m.group();
                            if(nextval.contains(".")) {
                                // Only the part before the first dot is replaced, so 'a.b.c' keeps
                                // "b.c".
                                String nextvalName = nextval.substring(nextval.indexOf(".")+1,nextval.length()-1);
                                defaultValue = "NEXTVAL('"+tableInfo.getTargetSchema()+"."+nextvalName+"'::TEXT)";
                            }else {
                                // An unqualified name gets the target schema prefix, so 'seq1'
                                // becomes NEXTVAL('T.seq1'::TEXT).
                                defaultValue= "NEXTVAL('"+tableInfo.getTargetSchema()+"."+nextval.substring(1,nextval.length()-1)+"'::TEXT)";
                            }
                        } 
                    } 
                    // Upper-casing runs after the schema rewrite and applies to the whole default,
                    // including the target schema and any literals.
                    if(MigrationConstants.UpperControl) {
                        
                        sbCreateSQL.append(" DEFAULT ").append(defaultValue.toUpperCase());
                    }else {
                        
                        sbCreateSQL.append(" DEFAULT ").append(defaultValue);
                    }
                }
				
				// NOT NULL is added only when the column is not nullable on the target.
				if (!column.isNullTarget() ) {
					sbCreateSQL.append(" NOT NULL ");
				}
			}
		}
		sbCreateSQL.append(")");
        
        // Here the tablespace is added for every table that has one, not only for common tables.
        if (!(tableInfo.getTableSpace()==null ||"".equals(tableInfo.getTableSpace())) ) {
            sbCreateSQL.append(" tablespace ").append(tableInfo.getTableSpace());
        }
        // The logging clause always comes last, after any tablespace.
        sbCreateSQL.append(getLogging(tableInfo));
       
		return sbCreateSQL.toString();
	}

    /**
     * 获取查询语句。
     */
	public String transformSQLQuery(TableInfo tableInfo) {

		// For a non-common table the stored definition is returned as the source query, and no
		// where string is added.
		if (!tableInfo.isCommon()) {
			return tableInfo.getDefinition();
		}
		StringBuffer sbSourceQuerySQL = new StringBuffer("SELECT ");
		boolean sign = false;
		List<ColumnInfo> list = tableInfo.getColumns();
		for (ColumnInfo column : list) {
			if (column.isChecked()) {
				if (sign) {
					sbSourceQuerySQL.append(",");
				} else {
					sign = true;
				}
				// Source column names are quoted here, in checked-column order, matching the
				// INSERT placeholders.
				sbSourceQuerySQL.append(ConvertUtil.quotationWrapper(column.getSourceName()));
			}
		}
		sbSourceQuerySQL.append(" FROM  " + ConvertUtil.convertTableSourceName(tableInfo));
		String wherestr = tableInfo.getWhereStr();
		if (wherestr != null && !wherestr.equals("")) {
			// The where string is appended as raw SQL.
			sbSourceQuerySQL.append(" WHERE ").append(wherestr);
		}
		return sbSourceQuerySQL.toString();
	}

    /**
     * 获取单行插入SQL
     */
	public String transformSQLInsert(TableInfo tableInfo) {

		// There is no column list, so the placeholders bind by position and must follow the target
		// table's column order.
		StringBuffer sbInsertSQL = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " VALUES(");

		boolean isInsertSQL = false;
		List<ColumnInfo> list = tableInfo.getColumns();
		for (ColumnInfo column : list) {
			if (column.isChecked()) {
				if (isInsertSQL) {
					sbInsertSQL.append(",");
				} else {
					isInsertSQL = true;
				}
				sbInsertSQL.append("?");
			}
		}
		sbInsertSQL.append(")");
		return sbInsertSQL.toString();
	}

    /**
     * 清空表中所有数据语句
     */
	public String transformSQLTrunCate(TableInfo tableinfo) {
		return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableinfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableinfo.getTargetName());
	}

    /**
     * 删除表。
     */
	public String transformSQLDrop(TableInfo tableinfo) {
		return "DROP TABLE " + ConvertUtil.quotationWrapper(tableinfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableinfo.getTargetName()) + " CASCADE";
	}

	/**
	 * 
	 * @param raw
	 * @return 十六进制形式的默认值
	 */
	public static String getDefaultFromOracleRaw(String raw) {
		// Worked examples: "'ABC'" loses its quotes, has odd length 3 and gives "0x0ABC". "'0A'"
		// gives "0x0A". "''" strips to empty and gives "0x00".
		String defaultres = "";
		// Null or empty input gives an empty string, not a hex literal.
		if (raw == null || raw.length() == 0) {
			return defaultres;
		}
		// 去掉首尾的单引号
		raw = raw.trim();
		if (raw.startsWith("'")) {
			raw = raw.substring(1);
		}
		if (raw.endsWith("'")) {
			raw = raw.substring(0, raw.length() - 1);
		}

		// An odd digit count gets a leading zero, so the hex digits form whole bytes.
		if (raw.length() % 2 == 0) {
			defaultres = "0x" + raw;
		} else {
			defaultres = "0x0" + raw;
		}

		// 判断默认值raw是否为空串
		if (raw.length() == 0) {
			defaultres = "0x" + "00";
		}
		return defaultres;
	}

    /**
     * 获取目标类型的描述。
     * @param column 列
     * @return 类型描述。
     */
	public static String getTypeDescription(ColumnInfo column) {
		// An unmatched type code returns the target type name unchanged.
		String valueString = column.getTargetType(), type = column.getTargetType();

		switch (com.fenvevo.util.Types.getType(type)) {
		case Types.BIT:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.VARCHAR2:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.RAW:
		case Types.BITVARYING:
			// A length of -1 means no length, so the bare type name is kept.
			if (column.getLengthTarget() != -1) {
				valueString = type + "(" + column.getLengthTarget() + ")";
			}
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			valueString = type;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			int precision = column.getPrecisionTarget();
			String place = column.getPlacesTarget();
			// Precision 0 with places "0" keeps the bare type name. Otherwise, for example, 10 and
			// "2" give "TYPE(10, 2)".
			if (precision == 0 && place.equals("0")) {
				valueString = type;
			} else {
				valueString = type + "(" + column.getPrecisionTarget() + ", " + column.getPlacesTarget() + ")";
			}
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			valueString = type;
			break;
		case Types.BLOB:
		case Types.CLOB:
			valueString = type;
			break;
		case Types.XML:            
            valueString = type;
            break;
		default:
			break;
		}

		return valueString;
	}

	@Override
	public String transformQueryRowNum(TableInfo tableInfo) {
		StringBuffer sbSourceQuerySQL = new StringBuffer("SELECT ");
		List<ColumnInfo> list = tableInfo.getColumns();
		for (ColumnInfo column : list) {
			if (column.isChecked()) {
				if ((Types.getType(column.getTargetType()) == Types.CLOB
						|| Types.getType(column.getTargetType()) == Types.BLOB)) {
					// Only LOB-coded columns (BLOB, CLOB) are selected, and ROWNUM always comes last.
					// transformUpdateLob binds values in this same column order.
					sbSourceQuerySQL.append(ConvertUtil.quotationWrapper(column.getSourceName())).append(",");

				}
			}
		}
		// Each selected LOB column already ends with a comma, so ROWNUM follows directly. For
		// example, one CLOB column C1 gives SELECT "C1", ROWNUM FROM followed by the source name.
		sbSourceQuerySQL.append(" ROWNUM FROM  " + ConvertUtil.convertTableSourceName(tableInfo));
		return sbSourceQuerySQL.toString();
	}

	@Override
	public String transformUpdateLob(TableInfo tableInfo) {
        // Unlike the source-side query, this statement updates the target table, using quoted
        // target schema, table and column names.
        StringBuffer updateLobSql = new StringBuffer(" UPDATE ");
        updateLobSql.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
                .append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
        List<ColumnInfo> columns = tableInfo.getColumns();
        boolean isFirst = true;
        for (ColumnInfo columnInfo : columns) {
            if (columnInfo.isChecked()) {
                if ((Types.getType(columnInfo.getTargetType()) == Types.CLOB
                        || Types.getType(columnInfo.getTargetType()) == Types.BLOB)) {
                    if (isFirst) {
                        isFirst = false;
                        updateLobSql.append(" SET ");
                    } else {
                        updateLobSql.append(" , ");
                    }
                    // Each LOB target column gets its own placeholder, in the same order as the
                    // columns of transformQueryRowNum. The final placeholder in the WHERE clause
                    // takes the row number.
                    updateLobSql.append(ConvertUtil.quotationWrapper(columnInfo.getTargetName()) + " = ? ");
                }
            }
        }
        // 按行号定位要更新的行
        updateLobSql.append(" WHERE rowid in (SELECT rowid FROM (SELECT rownum rn,rowid FROM ").append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(tableInfo.getTargetName()))
                .append(" ) WHERE rn =? )");
        return updateLobSql.toString();
	}

	@Override
	public String transformSQLDrop(ViewInfo view) {
		return "DROP VIEW " + ConvertUtil.quotationWrapper(view.getTargetSchema())+"."+ ConvertUtil.quotationWrapper(view.getTargetName()) + "CASCADE";
	}

	@Override
	public String transformSQLDrop(Sequence seq) {
		// Unlike the table and view drops, no CASCADE is added for sequences.
		return "DROP SEQUENCE " + ConvertUtil.quotationWrapper(seq.getTargetSchema())+"."+ ConvertUtil.quotationWrapper(seq.getTargetName());
	}
	
	@Override
	public String getLogging(TableInfo tableInfo) {
		String logStr="";
		// A missing config falls back to the table's own logging flag. Quick migration forces
		// NOLOGGING. USERDEFINEDLOG defers to the table flag.
		if(configInfo==null){
			// The table flag is compared as a string with the numeric YESLOG value converted by
			// String.valueOf.
			if(tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value())))
				logStr=" LOGGING ";
			else
				logStr=" NOLOGGING ";
		}else{
			if(configInfo.isQuickMig()){
				logStr=" NOLOGGING ";
			}else{
				// LOGGING is chosen for a global YESLOG setting, or for USERDEFINEDLOG when the
				// table flag equals YESLOG. Every other setting gives NOLOGGING.
				if(configInfo.getLog()==MigrationConstants.TableLogType.YESLOG.value()||(configInfo.getLog()==MigrationConstants.TableLogType.USERDEFINEDLOG.value()&&tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))))
					logStr=" LOGGING ";
				else 
					logStr=" NOLOGGING ";
			}
		}
		
		return logStr;
	}
}
