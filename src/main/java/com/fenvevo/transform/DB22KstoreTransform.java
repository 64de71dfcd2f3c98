/*
 * Builds the SQL text for copying tables to a target schema: CREATE TABLE with mapped column
 * types, rewritten sequence defaults and a logging clause, a SELECT on the source, a positional
 * INSERT with placeholders, and TRUNCATE and DROP statements for tables, sequences and views. Each
 * column loop reads TableInfo.getColumns() and skips unchecked columns. transformSQLCreate also
 * writes the scaled character length back onto each column, so the configInfo inherited from
 * BaseTransform changes column state that getTypeDescription and later calls then see.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unchecked columns are skipped in CREATE, SELECT and INSERT alike, so the select list and the
 * insert placeholders stay aligned by position.
 */
public class DB22KstoreTransform extends BaseTransform {
	
	public DB22KstoreTransform(){	
	}
	public DB22KstoreTransform(ConfigInfo configInfo){
		super(configInfo);
	}
	@Override
	public String transformSQLCreate(TableInfo tableInfo) {		
		StringBuffer query = new StringBuffer("CREATE TABLE "
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " (");
		
		// Marks whether a column has been written yet, so commas go only between columns; with no
		// checked column the result is "CREATE TABLE s.t ()" plus the logging clause.
		boolean hasOneTime = false;
		for (ColumnInfo col : tableInfo.getColumns()) {
			if (!col.isChecked()) {
				continue;
			}
			String defaultValue = col.getDefaultValueTarget();
			// 字符类型按配置的倍数放大长度
			if (configInfo != null && col.getSourceType().indexOf("CHAR") != -1 && col.getTargetType().indexOf("CHAR") != -1) {
				// Example: length 10 with factor 1.5 gives 15, and with factor 1.25 gives 12.5,
				// rounded up to 13. The new length is stored on the column, so calling this method
				// again on the same TableInfo multiplies it again.
				int length = col.getLengthTarget();
				double d = length * configInfo.getColMultFactor();
				col.setLengthTarget((int) Math.ceil(d));
			}
			if (hasOneTime) {
				query.append(",");
			} else {
				hasOneTime = true;
			}
			// getTypeDescription reads the length scaled just above, so the scaling has to come
			// first.
			query.append(ConvertUtil.quotationWrapper(col.getTargetName())).append(" ").append(getTypeDescription(col));
			if (defaultValue != null && !defaultValue.equals("")) {
				
				if (defaultValue.startsWith("NEXTVAL(")) {
            	   // Sequence defaults are rewritten only when the target schema differs from the
            	   // source schema name, ignoring case.
            	   if (!tableInfo.getTargetSchema().equalsIgnoreCase(tableInfo.getSchemaInfo().getName())) {
            		   // 如果目的端模式不等于源模式
            		   Pattern  pt = Pattern.compile("'.+'");;
            		   // The greedy pattern spans from the first quote to the last. Example:
            		   // NEXTVAL('S1.SEQ_A'::TEXT) with target schema T2 matches 'S1.SEQ_A'; the
            		   // text after the first dot, minus the closing quote, is SEQ_A, so the
            		   // default becomes NEXTVAL('T2.SEQ_A'::TEXT).
            		   Matcher  mc = pt.matcher(defaultValue);
            		   if (mc.find()) {
            			   String seqName = mc.group();            			   
            			   if(seqName.contains(".")){
	                				   seqName = seqName.substring(seqName.indexOf(".") + 1, seqName.length() -1);      			  
	                				   defaultValue = "NEXTVAL('" + tableInfo.getTargetSchema() + "." + seqName + "'::TEXT)";
                		   }else{
                			   // With no schema prefix only the quotes are stripped, so 'SEQ_A'
                			   // becomes NEXTVAL('T2.SEQ_A'::TEXT).
                			   defaultValue = "NEXTVAL('" + tableInfo.getTargetSchema() + "." + seqName.substring(1,seqName.length() -1) +"'::TEXT)";
                		   }
            		   		
                     }
                 }
           }
				
				// 按配置统一默认值大小写
				if (MigrationConstants.UpperControl) {
					// Uppercases the whole default, including string literals and the rewritten
					// sequence name.
					query.append(" DEFAULT ").append(defaultValue.toUpperCase());			
				} else {
					query.append(" DEFAULT ").append(defaultValue);
				}
				
			}

			// Nullable columns get no nullability clause.
			if (!col.isNullTarget()) {
				query.append(" NOT NULL ");
			}
		}
		query.append(")");
		// Only common tables with a non-empty tablespace name get a TABLESPACE clause.
		if(tableInfo.isCommon()){
			if(tableInfo.getTableSpace()!=null&&!"".equals(tableInfo.getTableSpace())){
				query.append(" TABLESPACE "+tableInfo.getTableSpace());
			}				
		}
		// getLogging returns space-padded text, so it can follow the closing parenthesis directly.
		query.append(getLogging(tableInfo));
		return query.toString();
	}	

	@Override
	public String transformSQLQuery(TableInfo tableInfo) {
		// Non-common tables use their stored definition as the whole query; the column list and
		// WHERE filter are not applied.
		if (!tableInfo.isCommon()) {// 判断源端表是否为普通表
			return tableInfo.getDefinition();
		}
		StringBuffer query = new StringBuffer("SELECT ");
		boolean needComma = false;
		for (ColumnInfo col : tableInfo.getColumns()) {
			if (!col.isChecked()) {
				continue;
			}
			if (needComma) {
				query.append(",");
			} else {
				needComma = true;
			}
			// Source names are listed in the same order as the INSERT placeholders, so each
			// fetched value binds to the matching target column.
			query.append(ConvertUtil.quotationWrapper(col.getSourceName()));
		}
		query.append(" FROM  " + ConvertUtil.convertTableSourceName(tableInfo));
		String where = tableInfo.getWhereStr();
		// The filter is appended verbatim, with no quoting or checks.
		if (where != null && !where.equals("")) {
			query.append(" WHERE ").append(where);
		}
		return query.toString();
	}
	@Override
	public String transformSQLInsert(TableInfo tableInfo) {

		// No column names are listed, so values map to the target table's columns by position;
		// this matches when the table was created by transformSQLCreate from the same checked
		// columns in the same order.
		StringBuffer query = new StringBuffer("INSERT INTO "
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " VALUES(");

		boolean needComma = false;
		for (ColumnInfo col : tableInfo.getColumns()) {
			if (!col.isChecked()) {
				continue;
			}
			if (needComma) {
				query.append(",");
			} else {
				needComma = true;
			}
			query.append("?");
		}
		query.append(")");

		return query.toString();

	}
	@Override
	public String transformSQLTrunCate(TableInfo tableInfo) {
		String result = "TRUNCATE TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(tableInfo.getTargetName());
		return result;
	}
	@Override
	public String transformSQLDrop(TableInfo tableInfo) {
	// CASCADE also drops the objects that depend on the table.
	String result = "DROP TABLE " + ConvertUtil.quotationWrapper(tableInfo.getTargetSchema()) + "."
			+ ConvertUtil.quotationWrapper(tableInfo.getTargetName()) + " CASCADE";
	return result;
	}
	/**
	 * Codes not listed fall through to the bare type name; precision 10 with places 2 gives
	 * TYPE(10, 2).
	 */
	public static String getTypeDescription(ColumnInfo col) {

		// Starts as the target type, so the default branch returns the bare name.
		String description = col.getTargetType();
		
		String strType = col.getTargetType();
		switch (Types.getType(strType)) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DOUBLE:
			description = strType;
			break;
		case Types.FLOAT:
			description = strType + "(" + col.getPrecisionTarget() + ")";
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			description = strType + "(" + col.getPrecisionTarget() + ", " + col.getPlacesTarget() + ")";
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.VARCHAR2:
		case Types.LONGVARCHAR:
		case Types.RAW:
			description = strType + "(" + col.getLengthTarget() + ")";
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			description = strType;
			break;
		case Types.BINARY:
			description = strType + "(" + col.getLengthTarget() + ")";
			break;
		case Types.BLOB:
		case Types.CLOB:
			description = strType;
			break;
		case Types.XML:
			description = strType;
			break;
		default:
			break;
		}

		return description;
	}
	@Override
	public String transformSQLDrop(Sequence sqe) {
		String result = "DROP SEQUENCE " + ConvertUtil.quotationWrapper(sqe.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(sqe.getTargetName());
		return result;
	}
	@Override
	public String transformSQLDrop(ViewInfo view) {
		String result = "DROP VIEW " + ConvertUtil.quotationWrapper(view.getTargetSchema()) + "."
				+ ConvertUtil.quotationWrapper(view.getTargetName()) + " CASCADE";
		return result;
	}
	/**
	 * Precedence: no config follows the table's own flag, quick migration always gives NOLOGGING,
	 * then a YESLOG config, or a USERDEFINEDLOG config with a YESLOG table, gives LOGGING. Results
	 * are space-padded to append directly.
	 */
	@Override
	public String getLogging(TableInfo tableInfo) {
		// configInfo 为 null 时按表自身的日志设置
		if(configInfo == null){
			// The table's flag is compared as text with the YESLOG value; a null flag throws
			// NullPointerException here.
			if(tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()))){
				return " LOGGING ";
			}else{
				return " NOLOGGING ";
			}
		}else
		if(configInfo.isQuickMig()){                          //判断是否支持快速迁移
				return " NOLOGGING ";						
		}
		// Example: with a USERDEFINEDLOG config, a table whose flag equals YESLOG gets LOGGING and
		// any other table gets NOLOGGING; any other config value that is not YESLOG gives
		// NOLOGGING.
		if(configInfo.getLog()==MigrationConstants.TableLogType.YESLOG.value()||
				(configInfo.getLog()==MigrationConstants.TableLogType.USERDEFINEDLOG.value()&&
				 tableInfo.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.YESLOG.value())))){
			
			return " LOGGING ";
			
		}else{
			return " NOLOGGING ";
		}
	}
}
