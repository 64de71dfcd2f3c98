/*
 * Builds the SQL text for moving schemas, tables, views, sequences and tablespaces into the target
 * database. It produces DDL to create tables and tablespaces, a SELECT to read source rows, and a
 * positional INSERT and a LOB UPDATE to write them, plus TRUNCATE and DROP statements. Each table
 * method walks the same column list and skips unchecked columns, so the read and write statements
 * line up column by column. The inherited configInfo may be null; when it is set, it scales
 * character lengths and chooses the logging mode. transformSQLCreate and getTypeDescription change
 * column lengths in place, so a repeated call scales a length again.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导数据到人大金仓数据库时的语句与类型转换
 * 1.精度与标度均为0的数值类型转为(38,0)
 * 2.CHAR与VARCHAR类型的长度在建表时乘以系数
 */
public class Dm2KstoreTransform extends BaseTransform {

	public Dm2KstoreTransform() {
		
	}

	public Dm2KstoreTransform(ConfigInfo info) {
		super(info);
	}

	/**
	 * The schema name is appended as given, without the quoting wrapper used for table and column
	 * names.
	 */
	public String transformSchemaCreate(String schema) {
		return "CREATE SCHEMA " + schema;
	}

	/**
	 * 建表语句的设置，该方法会根据type类型 [t|T]生成临时表，当为t的时候DELETE ROWS
	 * 
	 * @param table
	 * @return
	 */
	@Override
	public String transformSQLCreate(TableInfo table) {
		StringBuffer ddl = new StringBuffer();
		// 若是临时表
		if ("t".equalsIgnoreCase(table.getType())) {
			// equalsIgnoreCase means both "t" and "T" produce a temporary table; the two cases
			// only differ in the ON COMMIT clause at the end.
			ddl.append("CREATE GLOBAL TEMPORARY TABLE ");
		} else {
			ddl.append("CREATE  TABLE ");
		}
		ddl.append(ConvertUtil.quotationWrapper(table.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(table.getTargetName())).append(" (");
		// This flag puts a comma before every written column after the first; if no column is
		// checked, the column list comes out as "()".
		boolean validCol = false;
		for (ColumnInfo column : table.getColumns()) {
			if (!column.isChecked()) {
				continue;
			}
			String defaultValue = column.getDefaultValueTarget();
			// 源字段类型为TIMESTAMP时，如果默认值为空，则设置为空串
			if (column.getSourceType().startsWith("TIMESTAMP")) {
				// Null, empty and '' are all folded to the empty string, so the check below writes
				// no DEFAULT clause for such timestamp columns.
				if (defaultValue == null || defaultValue.equals("") || defaultValue.equals("''")) {
					defaultValue = "";
				}
			} else if (configInfo != null && column.getSourceType().indexOf("CHAR") != -1 && column.getTargetType().indexOf("CHAR") != -1) {
				// 只有CHAR与VARCHAR类型才会乘以系数
				column.setLengthTarget((int) Math.ceil(column.getLengthTarget() * configInfo.getColMultFactor()));
			}
			if (validCol) {
				ddl.append(",");
			}
			validCol = true;

			ddl.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" ").append(getTypeDescription(column));

			if (defaultValue != null && !defaultValue.equals("")) {
				// A NEXTVAL default is moved into the target schema only when that schema differs
				// from the source schema. The greedy pattern spans the first to the last quote:
				// for NEXTVAL('SRC.SEQ1'::TEXT) and target DST, the part is 'SRC.SEQ1', the text
				// after the first dot gives SEQ1, and the result is NEXTVAL('DST.SEQ1'::TEXT).
				if (defaultValue.startsWith("NEXTVAL(") && !table.getTargetSchema().equalsIgnoreCase(table.getSchemaInfo().getName())) {
					Matcher matcher = Pattern.compile("'.+'").matcher(defaultValue);
					if (matcher.find()) {
						String part = matcher.group();
						String sequenceName;
						if (part.contains(".")) {
							sequenceName = part.substring(part.indexOf(".") + 1, part.length() - 1);
							defaultValue = "NEXTVAL('" + table.getTargetSchema() + "." + sequenceName + "'::TEXT)";
						} else {
							sequenceName = part.substring(1, part.length() - 1);
							defaultValue = "NEXTVAL('" + table.getTargetSchema() + "." + sequenceName + "'::TEXT)";
						}
					}
				}

				// Upper-casing runs after the sequence rewrite, so it also upper-cases the
				// rewritten sequence name and any string literal default.
				if (MigrationConstants.UpperControl) {
					defaultValue = defaultValue.toUpperCase();
				}
				ddl.append(" DEFAULT ").append(defaultValue);
			}
			if (!column.isNullTarget()) {
				ddl.append(" NOT NULL ");
			}
		}
		ddl.append(")");
		// 临时表无需设置表空间和logging
		if (!"t".equalsIgnoreCase(table.getType())) {
			if (table.getTableSpace() != null && !"".equals(table.getTableSpace())) {
				ddl.append(" tablespace ").append(table.getTableSpace());
			}
			ddl.append(getLogging(table));
			// A non-empty value that is not an integer makes Integer.parseInt throw
			// NumberFormatException. Zero or negative values add no clause.
			if (table.getTableSegmentInit() != null && !"".equals(table.getTableSegmentInit()) && Integer.parseInt(table.getTableSegmentInit()) > 0) {
				ddl.append(" init ").append(table.getTableSegmentInit()).append(" K ");
			}
		}

		// The next, PCTFREE and PCTUSED clauses sit outside the temporary-table check, so they are
		// appended for every table type.
		if (table.getTableSegmentNext() != null && !"".equals(table.getTableSegmentNext()) && Integer.parseInt(table.getTableSegmentNext()) > 0) {
			ddl.append(" next ").append(table.getTableSegmentNext()).append(" K ");
		}
		if (table.getTablePctFree() != null && !"".equals(table.getTablePctFree()) && Integer.parseInt(table.getTablePctFree()) > 0) {
			ddl.append(" PCTFREE ").append(table.getTablePctFree());
		}

		if (table.getTablePctUsed() != null && !"".equals(table.getTablePctUsed()) && Integer.parseInt(table.getTablePctUsed()) > 0) {
			ddl.append(" PCTUSED ").append(table.getTablePctUsed()).append(" ");
		}
		// 临时表的提交行为：T保留行，t删除行
		if ("T".equals(table.getType())) {
			ddl.append(" ON COMMIT PRESERVE ROWS ");
		} else if ("t".equals(table.getType())) {
			ddl.append(" ON COMMIT DELETE ROWS ");
		}
		return ddl.toString();
	}

	/**
	 * select 字段名 from 表，时间类型字段使用to_char转换
	 * 
	 * @param table
	 * @return
	 */
	@Override
	public String transformSQLQuery(TableInfo table) {
		StringBuffer sb = new StringBuffer("SELECT ");
		boolean valid = false;
		for (ColumnInfo column : table.getColumns()) {
			if (!column.isChecked()) {
				continue;
			}
			if (valid) {
				sb.append(",");
			} else {
				valid = true;
			}

			// A target type containing TIMESTAMP is read as text. A DATE source, or a scale of
			// "0", uses a whole-second format, and any other scale adds .ff. For example, a
			// TIMESTAMP source with scale "6" gives to_char("COL",'yyyy-mm-dd hh24:mi:ss.ff').
			if (column.getTargetType().toUpperCase().indexOf("TIMESTAMP") != -1) {
				sb.append(" to_char(").append(ConvertUtil.quotationWrapper(column.getSourceName())).append("");
				if ("DATE".equals(column.getSourceType().toUpperCase())) {
					sb.append(",'yyyy-mm-dd hh24:mi:ss')");
				} else {
					if ("0".equals(column.getScale())) {
						sb.append(",'yyyy-mm-dd hh24:mi:ss')");
					} else {
						sb.append(",'yyyy-mm-dd hh24:mi:ss.ff')");
					}
				}
			} else {
				switch (Types.getType(column.getTargetType())) {
				case Types.DATE:
					sb.append(" to_char(").append(ConvertUtil.quotationWrapper(column.getSourceName())).append("");
					sb.append(", 'yyyy-mm-dd')");
					break;
				case Types.TIME:
					sb.append(" to_char(").append(ConvertUtil.quotationWrapper(column.getSourceName())).append("");
					sb.append(", 'hh24:mi:ss')");
					break;
				default:
					sb.append(ConvertUtil.quotationWrapper(column.getSourceName()));
					break;
				}
			}
		}
		// For a table that is not common, the stored definition is returned as the query, and the
		// column list built above is discarded.
		if (!table.isCommon()) {
			return table.getDefinition();
		}
		sb.append(" FROM  " + ConvertUtil.convertTableSourceName(table));
		// 当存在过滤条件的时候 则在末尾加上
		String where = table.getWhereStr();
		if (where != null && !where.equals("")) {
			sb.append(" WHERE ").append(where);
		}
		return sb.toString();
	}

	/**
	 * 根据 insert into TABLENAME values(?,?,?,?,?...?)
	 */
	@Override
	public String transformSQLInsert(TableInfo table) {
		// One placeholder is written per checked column, in the same order transformSQLQuery
		// selects them, so values can be bound by position from that query's result.
		StringBuffer buffer = new StringBuffer("INSERT INTO " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + " VALUES(");
		boolean needComma = false;

		for (ColumnInfo column : table.getColumns()) {
			if (!column.isChecked()) {
				continue;
			}
			if (needComma) {
				buffer.append(",");
			} else {
				needComma = true;
			}
			buffer.append("?");
		}
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Truncate TABLE TABLENAME
	 */
	@Override
	public String transformSQLTrunCate(TableInfo table) {
		return "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName());
	}

	/**
	 * 删除表语句
	 */
	@Override
	public String transformSQLDrop(TableInfo table) {
		return "DROP TABLE " + ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName()) + " CASCADE";
	}

	/**
	 * 将RAW类型的默认值转为十六进制字面量
	 */
	public static String getDefaultFromOracleRaw(String string) {
		// Surrounding single quotes are stripped and the hex digits are padded to an even count:
		// 'AB' gives 0xAB, 'ABC' gives 0x0ABC, and '' gives 0x00. Null or empty input returns the
		// empty string.
		String ret = "";
		if (string != null && string.length() != 0) {
			String value = string.trim();
			if (value.startsWith("'")) {
				value = value.substring(1);
			}
			if (value.endsWith("'")) {
				value = value.substring(0, value.length() - 1);
			}
			if (value.length() % 2 == 0) {
				ret = "0x" + value;
			} else {
				ret = "0x0" + value;
			}
			// An empty value would otherwise give the bare "0x" from the even-length branch, so
			// this check overrides it.
			if (value.length() == 0) {
				ret = "0x00";
			}
		}
		return ret;
	}

	/**
	 * 获取目标类型描述（注意类型对应关系）
	 * 
	 * @param columnInfo
	 * @return
	 */

	public static String getTypeDescription(ColumnInfo columnInfo) {
		// A type not covered by the switch falls through and keeps the plain target type name.
		String result = columnInfo.getTargetType();
		String type = columnInfo.getTargetType();
		switch (Types.getType(type)) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			result = type;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.NUMBER:
		case Types.DEC:
			// 人大金仓不支持 NUMBER（0 0）
			int precisionTarget = columnInfo.getPrecisionTarget();
			String placesTarget = columnInfo.getPlacesTarget();
			// placesTarget must be non-null here. Precision 0 with places "0" becomes (38,0), as
			// in NUMBER(38,0); otherwise precision and places are written with a space, as in
			// NUMBER(10, 2).
			if (precisionTarget == 0 && placesTarget.equals("0") ) {
				result = type + "(38" + "," + 0 + ")";
			} else {				
				result = type + "(" + columnInfo.getPrecisionTarget() + ", " + columnInfo.getPlacesTarget() + ")";
			}
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.VARCHAR2:
		case Types.LONGVARCHAR:
		case Types.RAW:
			result = type + "(" + columnInfo.getLengthTarget() + ")";
			break;
		case Types.DATE:
		case Types.TIME:
			result = type;
			break;
		case Types.TIMESTAMP:
			// For TIMESTAMP, the places value is used as the fractional-seconds precision, as in
			// TIMESTAMP(6).
			result = type + "(" + columnInfo.getPlacesTarget() + ")";
			break;
		case Types.BINARY:
		case Types.VARBINARY:
			// The length is capped at 8000, and the cap is stored back into the column, not just
			// used in the returned text.
			if (columnInfo.getLengthTarget() > 8000) {
				columnInfo.setLengthTarget(8000);
			}
			result = type + "(" + columnInfo.getLengthTarget() + ")";
			break;
		case Types.BLOB:
		case Types.CLOB:
		case Types.XML:
			result = type;
			break;
		}
		return result;
	}

	@Override
	public String transformQueryRowNum(TableInfo table) {
		StringBuffer sb = new StringBuffer("SELECT ");
		// Only checked BLOB and CLOB columns are selected, using the same filter and order as
		// transformUpdateLob. This lets each fetched LOB fill the matching SET placeholder, with
		// ROWNUM last.
		for (ColumnInfo column : table.getColumns()) {
			if (!column.isChecked()) {
				continue;
			}
			if (Types.getType(column.getTargetType()) == Types.CLOB || Types.getType(column.getTargetType()) == Types.BLOB) {
				sb.append(ConvertUtil.quotationWrapper(column.getSourceName())).append(",");
			}
		}
		// Each BLOB or CLOB column is followed by a comma, and ROWNUM always comes last, so
		// the list never ends with a comma.
		sb.append(" ROWNUM FROM  " + ConvertUtil.convertTableSourceName(table));
		return sb.toString();
	}

	@Override
	public String transformUpdateLob(TableInfo table) {
		StringBuffer sb = new StringBuffer(" UPDATE ");
		sb.append(ConvertUtil.quotationWrapper(table.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(table.getTargetName()));
		List<ColumnInfo> columns = table.getColumns();
		boolean isFirst = true;
		// The first LOB column opens the SET clause and later ones are joined with commas. The
		// WHERE clause picks the row whose rownum in an unordered scan of the target table equals
		// the bound number.
		for (ColumnInfo column : columns) {
			if (!column.isChecked()) {
				continue;
			}
			if (Types.getType(column.getTargetType()) == Types.CLOB || Types.getType(column.getTargetType()) == Types.BLOB) {
				if (isFirst) {
					sb.append(" SET ");
					isFirst = false;
				} else {
					sb.append(" , ");
				}
				sb.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" = ? ");

			}
		}
		// SET placeholders are bound in column order, and the final placeholder is the row number.
		// With no BLOB or CLOB column, no SET clause is written.
		sb.append(" WHERE rowid in (SELECT rowid FROM (SELECT rownum rn,rowid FROM ").append(ConvertUtil.quotationWrapper(table.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(table.getTargetName())).append(" ) WHERE rn =? )");
		return sb.toString();
	}

	@Override
	public String transformSQLDrop(ViewInfo view) {
		return "DROP VIEW " + ConvertUtil.quotationWrapper(view.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(view.getTargetName()) + " CASCADE";
	}

	@Override
	public String transformSQLDrop(Sequence sequence) {
		return "DROP SEQUENCE " + ConvertUtil.quotationWrapper(sequence.getTargetSchema()) + "." + ConvertUtil.quotationWrapper(sequence.getTargetName());
	}

	/**
	 * 建表空间的语句
	 * @param tableSpace
	 * @return
	 */
	@Override
	public String transformSQLCreate(TableSpace tableSpace) {

		// Each data file path is wrapped in single quotes and joined with commas; an empty list
		// leaves nothing between DATAFILE and DEFAULT.
		StringBuffer ddl = new StringBuffer(" CREATE TABLESPACE " + ConvertUtil.quotationWrapper(tableSpace.getTargetName()) + " DATAFILE ");
		List<TsDataFile> tsDataFiles = tableSpace.getTsDataFiles();
		for (int i = 0; i < tsDataFiles.size(); i++) {
			if (i > 0) {
				ddl.append(", ");
			}
			TsDataFile df = tsDataFiles.get(i);
			ddl.append(" '" + df.getDataFile() + "' ");
		}
		ddl.append(" DEFAULT ");
		// tsLogging must be non-null. Any value other than YES_LOG gives NOLOGGING.
		if (tableSpace.getTsLogging().equals(MigrationConstants.YES_LOG)) {
			ddl.append(" LOGGING ");
		} else {
			ddl.append(" NOLOGGING ");
		}
		return ddl.toString();
	}

	/**
	 * 取INTERVAL字面量引号内的值；DAY TO SECOND时天数最多保留6位，并去掉其后的'-'
	 */
	@Override
	public String transformIntervalData(String data) {
		// Null or empty input is returned unchanged; otherwise the text between the first and last
		// quote is used.
		if (data != null && !"".equals(data)) {
			String result;
			if (data.indexOf("YEAR") != -1) {
				// INTERVAL YEAR TO MONTH
				result = data.substring(data.indexOf("'") + 1, data.lastIndexOf("'"));
			} else {
				// INTERVAL DAY TO SECOND
				String temp = data.substring(data.indexOf("'") + 1, data.lastIndexOf("'"));
				// The day count must be followed by a space; with no space, the index is -1 and
				// substring throws.
				int index = temp.trim().indexOf(" ");
				// 天数
				String days = temp.substring(0, index);
				boolean startWithPlus = false;
				// 是否以+或-开头
				if (days.startsWith("+") || days.startsWith("-")) {
					startWithPlus = true;
				}
				// Only the last six digits of the day count are kept, plus the sign if there is
				// one. For example, 1234567 10:20:30.5 becomes 234567 10:20:30.5, and +1234567
				// becomes +234567.
				if (startWithPlus == false && days.length() > 6) {
					days = days.substring(index - 6, index);
				} else if (startWithPlus == true && days.length() > 7) {
					days = days.charAt(0) + days.substring(index - 6, index);
				}
				// Minus signs are removed only from the time part after the day count; a leading
				// sign on the day count is kept.
				result = days + temp.substring(index, temp.length()).replaceAll("-", "");
			}
			return result;
		} else {
			return data;
		}
	}

	@Override
	public String getLogging(TableInfo table) {
		// With no config, the table's own logging flag decides, so getTableLoging must be
		// non-null.
		if (configInfo == null) {
			if (table.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))) {
				return " LOGGING ";
			} else {
				return " NOLOGGING ";
			}
		}
		// 快速迁移中 全部为无日志模式
		if (configInfo.isQuickMig()) {
			return " NOLOGGING ";
		}
		// 统一日志模式，或用户自定义且表为日志模式
		if (configInfo.getLog() == MigrationConstants.TableLogType.YESLOG.value() || (configInfo.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value() && table.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value())))) {
			return " LOGGING ";
		}
		// 其余情况为无日志模式
		return " NOLOGGING ";
	}
}
