/*
 * Static helpers that turn migration metadata into SQL text and into rows for selection tables.
 * The DDL builders (constraints, indexes, sequences, views, packages, types, synonyms, partition
 * clauses) map source column, table and schema names to target names through maps built from the
 * owning TableInfo's columns. They quote identifiers with quotationWrapper and store the text back
 * with setDefinition. The converters build Object[][] rows numbered from 1, and when a list of
 * previously chosen objects is given, same-named entries in the caller's list are replaced by
 * those objects and shown selected. Breakpoint variants decide which tables and indexes a resumed
 * run picks up, and other helpers format status rows, elapsed times, literals, defaults, bit
 * strings and join syntax. Many methods change the lists and objects passed in, so callers see the
 * replacements afterwards.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PartitonedTableInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TimingProject;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the one mutable static is the buffer that convertTime reuses, so
 * every convertTime call writes into the same object.
 */
public class ConvertUtil {
	
	/**
	 * Scratch buffer that each convertTime call resets and refills; callers get a separate string
	 * from toString.
	 */
	private static StringBuffer migTimeBuffer = new StringBuffer();
	/**
	 * Milliseconds per hour, minute and second, used as divisors by convertTime.
	 */
	private static final int hour = 1000*60*60;
	private static final int minute = 1000*60;
	private static final int second = 1000;


	/**
	 * 
	 * creates the default text oriented input format for oscar : hex format
	 * 
	 * @param bytes
	 *            - the byte value to convert
	 * @return the hex string prefixed with 0x
	 */
	public static String convertToOSCARString(byte[] bytes) {
		// Null input gives null rather than a bare 0x prefix.
		if (bytes == null) {
			return null;
		} else {
			int length = bytes.length;
			// Capacity is exact: two prefix characters plus two hex digits per byte.
			StringBuffer out = new StringBuffer(2 + bytes.length * 2);
			out.append('0').append('x');
			for (int i = 0; i < length; i++) {
				// The byte is promoted to int with sign extension before the shift, and the mask
				// keeps only the high nibble, so 0xA0 gives 10, which is written as the letter a.
				byte b1 = (byte) ((bytes[i] >>> 4) & 0xf);
				byte b0 = (byte) (bytes[i] & 0xf);
				// Nibbles 0-9 are appended as their numeric value and 10-15 as letters counted
				// from 'a', so the bytes {0x1F, 0xA0} give 0x1fa0.
				if (b1 <= 9)
					out.append(b1);
				else
					out.append((char) ('a' + (b1 - 10)));
				if (b0 <= 9)
					out.append(b0);
				else
					out.append((char) ('a' + (b0 - 10)));
			}
			return out.toString();
		}
	}
	/**
	 * get CharacterSets of OSCAR
	 * 
	 * @return
	 */
	public static String[] getCharSets() {
		// The first entry is a localized label looked up by resource key, so its text follows the
		// UI language; the remaining entries are fixed charset names.
		return new String[] {
				UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_26"),
				"ASCII", "GB18030", "BIG5", "GBK", "UTF8", "UCS2",
				"windows-1252" };
	}
	/**
	 * 
	 * convert data type from array to vector
	 * 
	 * @param object
	 *            - the object array to convert
	 * @return
	 */
	public static Vector convertToVector(Object[][] object) {
		// Each row goes through the one-dimensional overload, so a null row is stored as a null
		// element rather than as an empty Vector.
		if (object == null) {
			return null;
		} else {
			Vector vector = new Vector(object.length);
			for (int i = 0; i < object.length; i++)
				vector.addElement(convertToVector(object[i]));

			return vector;
		}
	}
	/**
	 * array to vector
	 * @param object
	 * @return
	 */
	public static Vector convertToVector(Object[] object) {
		if (object == null) {
			return null;
		} else {
			// Elements are added by reference, in array order.
			Vector vector = new Vector(object.length);
			for (int i = 0; i < object.length; i++)
				vector.addElement(object[i]);

			return vector;
		}
	}

	/**
	 * get source database check definition 
	 * @param checkInfo
	 */
	public static void setSrcCheckDefinition(CheckInfo checkInfo) {
		// Source-side form: table and constraint names are written unquoted, using the source
		// constraint name and the raw consrc text with no column renaming.
		StringBuffer definition = new StringBuffer("ALTER TABLE ");
		definition.append(checkInfo.getTableInfo().getTargetSchema()).append(".").append(
				checkInfo.getTableInfo().getTargetName()).append(
				" ADD CONSTRAINT ");
		definition.append(checkInfo.getSourceName()).append(" CHECK (");
		definition.append(checkInfo.getConsrc()).append(")");
		checkInfo.setDefinition(definition.toString());
	}
	/**
	 * create check definition
	 * @param checkInfo
	 */
	public static void setCheckDefinition(CheckInfo checkInfo) {
		// Maps each source column name of the owning table to its target name; a later column with
		// the same source name overwrites the earlier entry.
		Map<String, String> columnMap = new HashMap<String, String>();
		ColumnInfo columnInfo = null;
		
		for (int i = 0; i < checkInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = checkInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		StringBuffer definition = new StringBuffer("ALTER TABLE ");
		definition.append(quotationWrapper(checkInfo.getTableInfo().getTargetSchema()))
		          .append(".").append(quotationWrapper(checkInfo.getTableInfo().getTargetName()))
		          .append(" ADD CONSTRAINT ");
		definition.append(quotationWrapper(checkInfo.getTargetName())).append(" CHECK (");
		// Only the columns listed on the check are renamed, and only when the table has columns
		// and the mapped target name is not blank.
		if (columnMap.size() > 0) {
			String colName = null;
			String targetName = null;
			int colNum = checkInfo.getColumns().size();
			for (int i = 0; i < colNum; i ++) {
				colName = checkInfo.getColumns().get(i);
				targetName = columnMap.get(colName);
				if (targetName != null && targetName.trim().length() != 0) {
					// If the constraint text already quotes the column, every occurrence of the
					// bare name is replaced and the existing quotes stay, so "age" > 0 becomes
					// "AGE" > 0 when age maps to AGE. This plain replace also changes the name
					// where it appears inside longer words.
					if (checkInfo.getConsrc().contains("\"" + colName + "\"")) {
					    checkInfo.setConsrc(checkInfo.getConsrc().replace(colName, targetName));
					} else {
						// Otherwise the name, quoted or not, is matched at word boundaries and
						// replaced by the quoted target name, so age > 0 becomes "AGE" > 0.
						// Pattern.quote and quoteReplacement keep regex characters in the names
						// literal.
						checkInfo.setConsrc(checkInfo.getConsrc().replaceAll("\\b+(\"{1}" + Pattern.quote(colName) + "\"{1}|" + Pattern.quote(colName) + ")\\b+", Matcher.quoteReplacement(quotationWrapper(targetName))));
					}
				}
			}
		}
		// The rewritten text was stored back on the CheckInfo, so after this call its consrc holds
		// target names as well as the definition.
		definition.append(checkInfo.getConsrc()).append(")");
		checkInfo.setDefinition(definition.toString());
	}
	/**
	 * target check definition
	 * @param checkInfo
	 */
	public static void setDestCheckDefinition(CheckInfo checkInfo) {
		// Target form without renaming: identifiers are quoted, but consrc is used exactly as
		// stored, which suits text already rewritten by setCheckDefinition.
		StringBuffer definition = new StringBuffer("ALTER TABLE ");
		definition.append(quotationWrapper(checkInfo.getTableInfo().getTargetSchema()))
		          .append(".").append(quotationWrapper(checkInfo.getTableInfo().getTargetName()))
		          .append(" ADD CONSTRAINT ");
		definition.append(quotationWrapper(checkInfo.getTargetName())).append(" CHECK (");
		definition.append(checkInfo.getConsrc()).append(")");
		checkInfo.setDefinition(definition.toString());
	}
	/**
	 * source db index definition sets
	 * @param indexInfo
	 */
	public static void setSrcIndexDefinition(IndexInfo indexInfo) {
		// Source-side CREATE INDEX: source index name, unquoted table names, and each column
		// double-quoted as stored with no mapping to target names.
		StringBuffer definition = new StringBuffer();
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(indexInfo.getSourceName()).append(
				" ON ").append(indexInfo.getTableInfo().getTargetSchema())
				.append(".").append(indexInfo.getTableInfo().getTargetName());

		//source database spec index type
		if (!indexInfo.getIndexType().equals("")) {
			definition.append(" USING ").append(indexInfo.getIndexType());
		}
		// The index type must be non-null, because equals is called on it above; a non-empty type
		// puts USING directly before the column list. At least one column is required, because the
		// last one is read at position num-1.
		int num = indexInfo.getColumnNames().size(); 
		definition.append("(");
		for (int i = 0; i < num-1; i++) {
			definition.append("\"").append(indexInfo.getColumnNames().get(i)).append("\"").append(",");
		}
		definition.append("\"").append(indexInfo.getColumnNames().get(num-1)).append("\")");
		indexInfo.setDefinition(definition.toString());
	}
	/**
	 * PostgreSQL索引语句设置
	 * @param indexInfo
	 */
	public static void setIndexDefinition(IndexInfo indexInfo) {
		// A null index type goes to the partitioned-index builder, which needs the index's
		// PartitionInfo; any non-null type, even an empty one, takes the path below.
		if(indexInfo.getIndexType() == null){
			setSrcPartitionedIndexDefinition(indexInfo);
			return;
		}
		StringBuffer definition = new StringBuffer();
		Map<String, String> columnMap = new HashMap<String, String>();
		ColumnInfo columnInfo = null;
		
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(
				quotationWrapper(indexInfo.getTargetName())).append(" ON ")
				.append(quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
				.append(".").append(quotationWrapper(indexInfo.getTableInfo().getTargetName()));
		if (indexInfo.getIndexType() != null) {
			if (!indexInfo.getIndexType().equals("")) {
				definition.append(" USING ").append(indexInfo.getIndexType());
			}
		}
			
		// Source-to-target column map; a column that is not in it falls back through
		// getColumnName.
		for (int i = 0; i < indexInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = indexInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		
		String targetName = null;
		// expression index: reuse the column part of the original definition
		for (String sourceName:indexInfo.getColumnNames()) {
			if (sourceName.startsWith("pg_expression_")) {
				indexInfo.setDefinition(definition.append(indexInfo.getDefinition().split("\\b"+ indexInfo.getIndexType() +"\\b")[1]).toString());
				return ;
			}
		}
		definition.append("(");
		int num = indexInfo.getColumnNames().size();
		String columnName = null;
		// Each column gets its text from getColumnName. When the sort-order list is non-empty, the
		// entry at the same position is added, so that list must be at least as long as the column
		// list.
		for (int i = 0; i < num; i++) {
			targetName = columnMap.get(indexInfo.getColumnNames().get(i));
			columnName = getColumnName(indexInfo.isFunctionIndex(), indexInfo.getColumnNames().get(i), targetName);
			definition.append(columnName).append("");
			if(indexInfo.getAscOrDesc().size() > 0){
				if(null != indexInfo.getAscOrDesc().get(i) && !"".equals(indexInfo.getAscOrDesc().get(i))){
					definition.append(" ").append(indexInfo.getAscOrDesc().get(i));
				}
			}
			definition.append(",");
		}
		// The loop writes a comma after every column, and this drops the last one before the
		// closing parenthesis.
		definition.delete(definition.length() - 1, definition.length());
		definition.append(")");
		indexInfo.setDefinition(definition.toString());
	}
	
	/**
	 * 不带 USING 子句的索引定义
	 * @param indexInfo
	 */
	public static void setNoUsingIndexDefinition(IndexInfo indexInfo) {
		// Same delegation rule as setIndexDefinition; below, no USING clause, sort order or
		// expression handling is written.
		if(indexInfo.getIndexType() == null){
			setSrcPartitionedIndexDefinition(indexInfo);
			return;
		}
		StringBuffer definition = new StringBuffer();
		Map<String, String> columnMap = new HashMap<String, String>();
		ColumnInfo columnInfo = null;
		
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(
				quotationWrapper(indexInfo.getTargetName())).append(" ON ")
				.append(quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
				.append(".").append(quotationWrapper(indexInfo.getTableInfo().getTargetName()));
			
		//column
		definition.append("(");
		int num = indexInfo.getColumnNames().size();
		// Every index column must have an entry in this map, because a missing target name reaches
		// quotationWrapper as null and throws.
		for (int i = 0; i < indexInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = indexInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		
		for (int i = 0; i < num - 1; i++) {
			definition.append(quotationWrapper(columnMap.get(indexInfo.getColumnNames().get(i)))).append("").append(",");
		}
		definition.append(quotationWrapper(columnMap.get(indexInfo.getColumnNames().get(num - 1)))).append(")");
		
		indexInfo.setDefinition(definition.toString());
	}
	
	/**
	 * 索引定义语句处理，索引名带模式名，并保留原定义中的 PRIORITY 子句
	 * @param indexInfo
	 */
	public static void setShenTongIndexDefinition(IndexInfo indexInfo) {
		// Like setIndexDefinition, but the index name is prefixed with its own target schema when
		// one is set, and a PRIORITY clause from the stored definition is carried over.
		if(indexInfo.getIndexType() == null){
			setSrcPartitionedIndexDefinition(indexInfo);
			return;
		}
		StringBuffer definition = new StringBuffer();
		Map<String, String> columnMap = new HashMap<String, String>();
		ColumnInfo columnInfo = null;
		
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(indexInfo.getTargetSchema() == null ? "" : ( quotationWrapper(indexInfo.getTargetSchema())+"."))
				  .append(quotationWrapper(indexInfo.getTargetName())).append(" ON ")				
				  .append(quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
				  .append(".").append(quotationWrapper(indexInfo.getTableInfo().getTargetName()));
		if (indexInfo.getIndexType() != null) {
			if (!indexInfo.getIndexType().equals("")) {
				definition.append(" USING ").append(indexInfo.getIndexType());
			}
		}
			
		for(int i = 0; i < indexInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = indexInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		
		String targetName = null;
		// expression index: reuse the column part of the original definition
		for(String sourceName:indexInfo.getColumnNames()) {
			if (sourceName.startsWith("pg_expression_")) {
				indexInfo.setDefinition(definition.append(indexInfo.getDefinition().split("\\b"+ indexInfo.getIndexType() +"\\b")[1]).toString());
				return ;
			}
		}
		definition.append("(");
		int num = indexInfo.getColumnNames().size();
		String columnName = null;
		for (int i = 0; i < num; i++) {
			targetName = columnMap.get(indexInfo.getColumnNames().get(i));
			columnName = getColumnName(indexInfo.isFunctionIndex(), indexInfo.getColumnNames().get(i), targetName);
			definition.append(columnName).append("");
			if(indexInfo.getAscOrDesc().size() > 0){
				if(null != indexInfo.getAscOrDesc().get(i) && !"".equals(indexInfo.getAscOrDesc().get(i))){
					definition.append(" ").append(indexInfo.getAscOrDesc().get(i));
				}
			}
			definition.append(",");
		}
		definition.delete(definition.length() - 1, definition.length());
		definition.append(")");
		// Reads the stored definition before it is overwritten below, so it must be non-null.
		// Everything from " PRIORITY " to the end is copied, so ... t(c) PRIORITY 5 contributes "
		// PRIORITY 5".
		String orgDefinition = indexInfo.getDefinition();
		int indexPRIORITY = orgDefinition.indexOf(" PRIORITY ");
		if(indexPRIORITY != -1){
			definition.append(indexInfo.getDefinition().substring(indexPRIORITY, orgDefinition.length()));
		}
		indexInfo.setDefinition(definition.toString());
	}
	/**
	 * Chooses the text for one index column. A mapped target name is always quoted; an unmapped
	 * name is used as it is for plain indexes and wrapped in parentheses for function indexes, so
	 * lower(c) with no mapping becomes (lower(c)).
	 */
	public static String getColumnName(boolean isFunctionIndex, String sourceName, String targetName){
		String columnName = null;
		if (isFunctionIndex) {
			columnName = targetName == null ? "(" + sourceName + ")" : quotationWrapper(targetName);
		} else {
			columnName = targetName == null ? sourceName : quotationWrapper(targetName);
		}
		return columnName;
	}
	
	/**
	 * target db index definition sets
	 * @param indexInfo
	 */
	public static void setDestIndexDefinition(IndexInfo indexInfo) {
		// Target-side index DDL is the same text that setIndexDefinition builds.
		setIndexDefinition(indexInfo);
	}
	 
	/**
	 * foreign key definition
	 * @param foreignkeyInfo
	 */
	public static void setForeignKeyDefinition(ForeignKey foreignkeyInfo) {
		// Two maps: source-to-target names for this table's columns and, filled later, for the
		// referenced table's columns.
		Map<String, String> schemaColMap = new HashMap<String, String>();
		Map<String, String> refSchemaColMap = new HashMap<String, String>();
		StringBuffer definition = new StringBuffer(" ALTER TABLE ");
		definition.append(quotationWrapper(foreignkeyInfo.getTableInfo().getTargetSchema())).append(".")
		          .append(quotationWrapper(foreignkeyInfo.getTableInfo().getTargetName()))
		          .append(" ADD CONSTRAINT ");
		definition.append(quotationWrapper(foreignkeyInfo.getTargetName())).append(" FOREIGN KEY(");
		List<String> colList = foreignkeyInfo.getColumnNames();
		ColumnInfo columnInfo = null;
		for (int i = 0; i < foreignkeyInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = foreignkeyInfo.getTableInfo().getColumns().get(i);
			schemaColMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		// A non-null column list must be non-empty, because the last entry is read at position
		// colNum-1; an unmapped column reaches quotationWrapper as null.
		if (colList != null) {
			int colNum = colList.size();
			for (int i = 0; i < colNum -1; i ++) {
				definition.append(quotationWrapper(schemaColMap.get(colList.get(i)))).append(", ");
			}
			definition.append(quotationWrapper(schemaColMap.get(colList.get(colNum-1)))).append(") ");
		}
		
		//获得引用字段
		List<TableInfo> tableInfoList = foreignkeyInfo.getTableInfo().getSchemaInfo().getTableInfos();
		// The referenced table is searched by source name only among the tables of the same
		// schema. When it is found, its target schema, target name and column map replace the
		// names stored on the key; otherwise the stored reference names are kept.
		TableInfo tableInfo = null;
		String refSchemaName = foreignkeyInfo.getRefSchemaName();
		String refTableName = foreignkeyInfo.getRefTableName();
		if(tableInfoList != null) {
			int tableSize = tableInfoList.size();
			for(int i = 0; i < tableSize; i++) {
				if(refTableName.equals(tableInfoList.get(i).getSourceName())) {
					tableInfo = tableInfoList.get(i);
					for(int j = 0; j < tableInfoList.get(i).getColumns().size(); j ++) {
						columnInfo = tableInfoList.get(i).getColumns().get(j);
						refSchemaColMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
					}
					refTableName = tableInfo.getTargetName();
					refSchemaName = tableInfo.getTargetSchema();
					break;
				}
			}
		}
		// With UpperControl on, the referenced schema and table names are upper-cased after the
		// lookup, so mapped target names are upper-cased too.
		if (MigrationConstants.UpperControl) {
			refSchemaName = refSchemaName.toUpperCase();
			refTableName = refTableName.toUpperCase();
		}
		definition.append("REFERENCES ")
	          .append(quotationWrapper(refSchemaName)).append(".")
	          .append(quotationWrapper(refTableName));
		List<String> refColList = foreignkeyInfo.getRefColumnNames();
		if (refColList != null) {
			definition.append(" (");
			int refColNum = refColList.size();
			// If the referenced table was not found, its column map is empty and the raw
			// referenced column names are used, upper-cased under UpperControl; otherwise each
			// name is mapped to its target name.
			if(refSchemaColMap.size() == 0){  //没有记录引用表的字段对应关系
				for (int i = 0; i < refColNum - 1; i++) {
					String columnName = MigrationConstants.UpperControl ? refColList.get(i).toUpperCase() : refColList.get(i);
					definition.append(quotationWrapper(columnName)).append(", ");
				}
				String columnName = MigrationConstants.UpperControl ? refColList.get(refColNum - 1).toUpperCase() : refColList.get(refColNum - 1);
				definition.append(quotationWrapper(columnName)).append(") ");
			}else{
				for (int i = 0; i < refColNum - 1; i++) {
					definition.append(quotationWrapper(refSchemaColMap.get(refColList.get(i)))).append(", ");
				}
				definition.append(quotationWrapper(refSchemaColMap.get(refColList.get(refColNum - 1)))).append(") ");
			}
		}
		
		// foreignKeyRule appends the action, deferrability, status and validation clauses and
		// already stores the definition; the next line stores the same text again.
		foreignKeyRule(foreignkeyInfo, definition);
		foreignkeyInfo.setDefinition(definition.toString());
	}
	/**
	 * source foreign key definition
	 * @param foreignkeyInfo
	 */
	public static void setSrcForeignKeyDefinition(ForeignKey foreignkeyInfo){
		// Source-side form: names unquoted as stored, the source constraint name, and no column or
		// table mapping.
		StringBuffer definition = new StringBuffer(" ALTER TABLE ");
		definition.append(foreignkeyInfo.getTableInfo().getTargetSchema()).append(".")
		          .append(foreignkeyInfo.getTableInfo().getTargetName())
		          .append(" ADD CONSTRAINT ");
		definition.append(foreignkeyInfo.getSourceName()).append(" FOREIGN KEY(");
		List<String> colList = foreignkeyInfo.getColumnNames();
		if(colList != null) {
			int colNum = colList.size();
			for (int i = 0; i < colNum -1; i ++) {
				definition.append(colList.get(i)).append(", ");
			}
			definition.append(colList.get(colNum-1)).append(") ");
		}
		definition.append("REFERENCES ")
	              .append(foreignkeyInfo.getRefSchemaName()).append(".")
	              .append(foreignkeyInfo.getRefTableName());
		List<String> refColList = foreignkeyInfo.getRefColumnNames();
		if (refColList != null) {
			definition.append(" (");
			int refColNum = refColList.size();
			for (int i = 0; i < refColNum - 1; i++) {
				definition.append(refColList.get(i)).append(", ");
			}
			definition.append(refColList.get(refColNum-1)).append(") ");
		}
	    foreignKeyRule(foreignkeyInfo, definition);
	    foreignkeyInfo.setDefinition(definition.toString());
	}
	
	/**
	 * source foreign key definitions
	 * @param foreignkeyInfoList
	 */
	public static void setSrcForeignKeyDefinition(List<ForeignKey> foreignkeyInfoList){
		// Each key gets the same text as in the single-key overload; here the definition is stored
		// only by foreignKeyRule at the end of each iteration.
		for(ForeignKey foreignkeyInfo : foreignkeyInfoList){
		    StringBuffer definition = new StringBuffer(" ALTER TABLE ");
		    definition.append(foreignkeyInfo.getTableInfo().getTargetSchema()).append(".")
		              .append(foreignkeyInfo.getTableInfo().getTargetName())
		              .append(" ADD CONSTRAINT ");
		    definition.append(foreignkeyInfo.getSourceName()).append(" FOREIGN KEY(");
		    List<String> colList = foreignkeyInfo.getColumnNames();
		    if(colList != null) {
			    int colNum = colList.size();
			    for (int i = 0; i < colNum -1; i ++) {
				    definition.append(colList.get(i)).append(", ");
			    }
			    definition.append(colList.get(colNum-1)).append(") ");
		    }
		    definition.append("REFERENCES ")
	                  .append(foreignkeyInfo.getRefSchemaName()).append(".")
	                  .append(foreignkeyInfo.getRefTableName());
		    List<String> refColList = foreignkeyInfo.getRefColumnNames();
		    if (refColList != null) {
			    definition.append(" (");
			    int refColNum = refColList.size();
			    for (int i = 0; i < refColNum - 1; i++) {
				    definition.append(refColList.get(i)).append(", ");
			    }
			    definition.append(refColList.get(refColNum-1)).append(") ");
		    }
	        foreignKeyRule(foreignkeyInfo, definition);
		}
	}
	
	/**
	 * Appends constraint options from the key's ForeignKeyRule in a fixed order: delete action,
	 * update action, deferrability, status, validation. The action codes map as 0 CASCADE, 1
	 * RESTRICT, 2 SET NULL and 4 SET DEFAULT; any other code, including 3, adds nothing. The
	 * buffer is stored as the key's definition even when there is no rule.
	 */
	private static void foreignKeyRule(ForeignKey foreignkeyInfo, StringBuffer definition) {
		ForeignKeyRule rule = foreignkeyInfo.getForeignKeyRule();
		if(rule != null) {
			String deleteRule = rule.getRelDeleteRule();
		    String updateRlue = rule.getRefUpdateRule();
		    String status = rule.getStatus();
		    String deferrAble = rule.getDeferrAble();
		    String deferred = rule.getDeferred();
		    String validate = rule.getValidate();
		    
		    if(deleteRule != null) {
		        if(deleteRule.equals("0")) {
		 	        definition.append(" ON DELETE CASCADE");
			    }else if(deleteRule.equalsIgnoreCase("1")) {
				    definition.append(" ON DELETE RESTRICT");
			    }else if(deleteRule.equalsIgnoreCase("2")) {
				    definition.append(" ON DELETE SET NULL");
		    	}else if(deleteRule.equalsIgnoreCase("4")) {
				    definition.append(" ON DELETE SET DEFAULT");
			    }
		    }
		    if(updateRlue != null) {
			    if(updateRlue.equals("0")) {
				    definition.append(" ON UPDATE CASCADE");
			    }else if(updateRlue.equalsIgnoreCase("1")) {
				    definition.append(" ON UPDATE RESTRICT");
			    }else if(updateRlue.equalsIgnoreCase("2")) {
				    definition.append(" ON UPDATE SET NULL");
			    }else if(updateRlue.equalsIgnoreCase("4")) {
				    definition.append(" ON UPDATE SET DEFAULT");
			    }
		    }
		    // Code 7 gives NOT DEFERRABLE and 8 gives DEFERRABLE; the initial mode (5 for
		    // INITIALLY DEFERRED, 6 for INITIALLY IMMEDIATE) is written only after DEFERRABLE.
		    if(deferrAble != null) {
			    if(deferrAble.equals("7")) {
		 	        definition.append(" NOT DEFERRABLE");
			    }else if(deferrAble.equals("8")) {
				    definition.append(" DEFERRABLE");
				    if(deferred != null) {
					    if(deferred.equals("5")) {
					 	    definition.append(" INITIALLY DEFERRED");
					    }else if(deferred.equals("6")) {
					 	    definition.append(" INITIALLY IMMEDIATE");
					    }
				    }
			    }
		    }
		    // Status and validation text are compared without case, so disabled and not validated
		    // add DISABLE NOVALIDATE.
		    if(status != null) {
			    if(status.equalsIgnoreCase("enabled")) {
				    definition.append(" ENABLE");
			    }else if(status.equalsIgnoreCase("disabled")) {
				    definition.append(" DISABLE");
			    }
		    }
		    if(validate != null) {
			    if(validate.equalsIgnoreCase("VALIDATED")) {
				    definition.append(" VALIDATE");
			    }else if(validate.equalsIgnoreCase("NOT VALIDATED")) {
				    definition.append(" NOVALIDATE");
			    }
		    }
		}
		foreignkeyInfo.setDefinition(definition.toString());
	}
	/**
	 * foreign key definition of the target db
	 * @param foreignkeyInfo
	 */
	public static void setDestForeignKeyDefinition(ForeignKey foreignkeyInfo) {
		setForeignKeyDefinition(foreignkeyInfo);
	}
	/**
	 * source unique indexe definition
	 * @param uniqueInfo
	 */
	public static void setSrcUniqueDefinition(UniqueInfo uniqueInfo) {
		// Source-side form puts the stored column name string into UNIQUE (...) as it is.
		StringBuffer definition = new StringBuffer("ALTER TABLE ");
		definition.append(uniqueInfo.getTableInfo().getTargetSchema()).append(".").append(
				uniqueInfo.getTableInfo().getTargetName()).append(
				" ADD CONSTRAINT ");
		definition.append(uniqueInfo.getSourceName()).append(" UNIQUE (")
				.append(uniqueInfo.getColumnName()).append(") ");
		uniqueInfo.setDefinition(definition.toString());
	}
	/**
	 * create unique definition
	 * @param uniqueInfo
	 */
	public static void setUniqueDefinition(UniqueInfo uniqueInfo) {
		Map<String, String> columnMap = new HashMap<String, String>();
		StringBuffer definition = new StringBuffer("ALTER TABLE ");
		definition.append(quotationWrapper(uniqueInfo.getTableInfo().getTargetSchema()))
		          .append(".").append(quotationWrapper(uniqueInfo.getTableInfo().getTargetName()))
		          .append(" ADD CONSTRAINT ");
		definition.append(quotationWrapper(uniqueInfo.getTargetName())).append(" UNIQUE (");
		// The stored column string is split on commas without trimming, so each piece must equal a
		// source column name exactly. For a, b the second piece is " b", which has no mapping and
		// reaches quotationWrapper as null.
		String[] columns = uniqueInfo.getColumnName().split(",");
		
		ColumnInfo columnInfo = null;
		for(int i = 0; i < uniqueInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = uniqueInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		int i = 0;
		int len = columns.length - 1;
		for(i = 0; i < len; i++) {
			definition.append(quotationWrapper(columnMap.get(columns[i]))).append(",");
		}
		definition.append(quotationWrapper(columnMap.get(columns[columns.length-1])));
		definition.append(") ");
		uniqueInfo.setDefinition(definition.toString());
	}
	/**
	 * target db unique definition
	 * @param uniqueInfo
	 */
	public static void setDestUniqueDefinition(UniqueInfo uniqueInfo) {
		setUniqueDefinition(uniqueInfo);
	}
	
	/**
	 * source pkg definition 
	 * @param packageInfo
	 */
	public static void setSrcPackageDefinition(PackageInfo packageInfo) {
		// Builds the package header and body as two statements, each only when its text is
		// non-empty; the source name is used, placed in the target schema.
		StringBuffer definition = new StringBuffer();
		if((packageInfo.getHeadDefinition()!=null) && !("".equals(packageInfo.getHeadDefinition()))){
		    definition.append("CREATE OR REPLACE PACKAGE ").append(quotationWrapper(packageInfo.getTargetSchema()))
		              .append(".").append(quotationWrapper(packageInfo.getSourceName()))
		              .append(" AS ").append(packageInfo.getHeadDefinition().trim());
		    // A closing semicolon is added only when the text so far does not end with one; the
		    // text was trimmed first, so trailing whitespace does not hide an existing semicolon.
		    if(!definition.toString().endsWith(";")) {
			    definition.append(";");
		    }
		    
		}
		// With no header, the result starts with the newline before CREATE OR REPLACE PACKAGE
		// BODY.
		if((packageInfo.getBodyDefinition()!=null) && !("".equals(packageInfo.getBodyDefinition()))){
			definition.append("\nCREATE OR REPLACE PACKAGE BODY ").append(quotationWrapper(packageInfo.getTargetSchema()))
			          .append(".").append(quotationWrapper(packageInfo.getSourceName())).append(" AS ");
			definition.append(packageInfo.getBodyDefinition().trim());
			if(!definition.toString().endsWith(";")) {
			    definition.append(";");
		    }
		}
		packageInfo.setDefinition(definition.toString());
	}
	/**
	 * target pkg definition
	 * @param packageInfo
	 */
	public static void setDestPackageDefinition(PackageInfo packageInfo) {
		// Target form without a schema: the header and body texts are appended unconditionally,
		// each followed by the quoted target name and a semicolon, so a header ending in END
		// becomes END "PKG";.
		StringBuffer definition = new StringBuffer();
		definition.append("CREATE OR REPLACE PACKAGE ").append(quotationWrapper(packageInfo.getTargetName()))
		          .append(" AS ");
		definition.append(packageInfo.getHeadDefinition())
		          .append(quotationWrapper(packageInfo.getTargetName())).append(";");	
		definition.append("\nCREATE OR REPLACE PACKAGE BODY ").append(quotationWrapper(packageInfo.getTargetName()))
		          .append(" AS ");
		definition.append(packageInfo.getBodyDefinition())
		          .append(quotationWrapper(packageInfo.getTargetName())).append(";");
		packageInfo.setDefinition(definition.toString());
	}
	/**
	 * 
	 * @param viewInfo
	 */
	public static void setSrcViewDefinition(ViewInfo viewInfo) {
		// The stored definition is taken as the view's query and is replaced by the full CREATE
		// VIEW statement, so a second call would wrap text that already starts with CREATE VIEW.
		String viewDefinition = viewInfo.getDefinition();
		//目前对所有force方式创建的视图，进行忽略处理
		Pattern p = Pattern.compile("\\bCREATE\\s+FORCE\\s+VIEW\\s+",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(viewDefinition);
		// Views created with FORCE are skipped here and keep their definition unchanged; the match
		// ignores case.
		if(m.find()) return ;
		
		StringBuffer definition = new StringBuffer();
		definition.append("CREATE VIEW ");
		definition.append(quotationWrapper(viewInfo.getTargetSchema())).append(".").append(quotationWrapper(viewInfo.getTargetName()));
		// An explicit column list is written only when column names are present, and each name is
		// quoted.
		if (viewInfo.getCols() != null && viewInfo.getCols().size() > 0) {
			definition.append(" (");
			int i = 0;
			int len = viewInfo.getCols().size() - 1;
			for (i = 0; i < len; i++) {
				definition.append(quotationWrapper(viewInfo.getCols().get(i))).append(",");
			}
			definition.append(quotationWrapper(viewInfo.getCols().get(viewInfo.getCols().size() - 1))).append(")");
		}
		definition.append(" AS ").append(viewDefinition);
		viewInfo.setDefinition(definition.toString());
	}
	/**
	 * source seq
	 * @param sequence
	 */
	public static void setSrcSequenceDefinition(Sequence sequence) {
		// Source sequence: target schema with the source name, and every clause written even when
		// its value is empty; CYCLE is added only when set.
		StringBuffer definition = new StringBuffer(" CREATE SEQUENCE ");
		definition.append(quotationWrapper(sequence.getTargetSchema())).append(".").append(quotationWrapper(sequence.getSourceName()));
		definition.append(" INCREMENT ").append(sequence.getIncrement());
		definition.append(" MINVALUE ").append(sequence.getMinValue());
		definition.append(" MAXVALUE ").append(sequence.getMaxValue());
		definition.append(" START ").append(sequence.getStartValue());
		definition.append(" CACHE ").append(sequence.getCache());
		if (sequence.isCycle()) {
			definition.append(" CYCLE ");
		}
		sequence.setDefinition(definition.toString());
	}

	/**
	 * target seq
	 * @param sequence
	 */
	public static void setDestSequenceDefinition(Sequence sequence) {
		StringBuffer definition = new StringBuffer(" CREATE SEQUENCE ");
		definition.append(quotationWrapper(sequence.getTargetSchema())).append(".").append(quotationWrapper(sequence.getTargetName()));
		definition.append(" INCREMENT ").append(sequence.getIncrement());
		// The target form leaves out an empty MINVALUE or MAXVALUE and writes NO CACHE for a cache
		// below 1, so cache 0 gives NO CACHE and cache 20 gives CACHE 20.
		if (sequence.getMinValue() != null && sequence.getMinValue().length() > 0) {
			definition.append(" MINVALUE ").append(sequence.getMinValue());
		}
		if (sequence.getMaxValue() != null && sequence.getMaxValue().length() > 0) {
			definition.append(" MAXVALUE ").append(sequence.getMaxValue());
		}
		definition.append(" START ").append(sequence.getStartValue());
		if (sequence.getCache() < 1) {
			definition.append(" NO CACHE ");
		} else {
			definition.append(" CACHE ").append(sequence.getCache());			
		}
		if (sequence.isCycle()) {
			definition.append(" CYCLE ");
		}
		sequence.setDefinition(definition.toString());
	}
	
	/**
	 * Wraps a query so that running it returns the query's columns but no rows, for example to
	 * read result metadata; null or empty text is returned unchanged.
	 */
	public static String wrapSQL(String sql) {
		if (sql != null && !"".equals(sql)) {
			return "select * from ( " + sql + " ) t where 1 = 0 ";
		} else {
			return sql;
		}
	}
	
	/**
	 * One row per project with name, path and state; a null list gives null and an empty list a
	 * zero-row array.
	 */
	public static Object[][] convertToProject(List<Project> projectList) {
		if(projectList == null){
			return null ;		
		}
		Object[][] projects = null ;
		Object[][] info = new Object[projectList.size()][3];
		for (int i = 0; i < projectList.size(); i ++ ) {
			Project pro = projectList.get(i);
			info[i][0] = pro.getName();
			info[i][1] = pro.getPath();
			info[i][2] = pro.getState();
		}
		return info;
	}
	
	/**
	 * Rows hold the name, the time and a localized cycle or timing label; unlike convertToProject,
	 * an empty list also gives null.
	 */
	public static Object[][] convertToProject4Timer(List<TimingProject> projectList) {
		if(projectList == null || projectList.size() == 0){
			return null ;
		}
		Object[][] projects = null ;
		Object[][] info = new Object[projectList.size()][3];
		for (int i = 0; i < projectList.size(); i ++ ) {
			TimingProject pro = projectList.get(i);
			info[i][0] = pro.getName();
			info[i][1] = pro.getTime();
			info[i][2] = pro.isCycle() ? UniverLanguage.getString("com.main.TimingMigSetPanel.type.cycle") : UniverLanguage.getString("com.main.TimingMigSetPanel.type.timing");
		}
		return info;
	}
	
	/**
	 * Builds a lookup from the system type-mapping template for the given source database name,
	 * reading the SourceTypesInfo from column 8 of each template row. For each named database, a
	 * fixed set of type names is keyed by id and all other types by source type name, so template
	 * rows that share one of those names keep separate entries when their ids differ. A later row
	 * with an equal key replaces the earlier one, and an unknown database name keys every row by
	 * name.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, SourceTypesInfo> convertToTypeMapSet(String sourceType) throws Exception{
		Object[][] types = Xdb2OscarMapUtil.loadSystemMappingTemplate(Xdb2OscarMapUtil.getMapTypeRoot(sourceType), true, null);
		Map<String, SourceTypesInfo> typeMapSet = new HashMap<String, SourceTypesInfo>();
		SourceTypesInfo type = null;
		if ("Oracle".equals(sourceType)) {
			for (int i = 0; i < types.length; i ++) {
				type = (SourceTypesInfo)types[i][8];
				if ("NUMBER".equals(type.getSname()) || "FLOAT".equals(type.getSname())
						|| "NVARCHAR2".equals(type.getSname())) {
					typeMapSet.put(type.getId(), type);
				} else {
					typeMapSet.put(type.getSname(), type);
				}
			}
		} else if ("SQL Server".equals(sourceType)) {
			for (int i = 0; i < types.length; i ++) {
				type = (SourceTypesInfo)types[i][8];
				if ("DECIMAL".equals(type.getSname()) || "NUMERIC".equals(type.getSname())
						|| "FLOAT".equals(type.getSname()) || "VARCHAR".equals(type.getSname())
						|| "NVARCHAR".equals(type.getSname()) || "VARBINARY".equals(type.getSname())) {
					typeMapSet.put(type.getId(), type);
				} else {
					typeMapSet.put(type.getSname(), type);
				}
			}
		} else if ("MySQL".equals(sourceType)) {
			for (int i = 0; i < types.length; i ++) {
				type = (SourceTypesInfo)types[i][8];
				if ("DECIMAL".equals(type.getSname()) || "VARCHAR".equals(type.getSname())
						|| "VARBINARY".equals(type.getSname()) || "BLOB".equals(type.getSname())
						|| "TEXT".equals(type.getSname())) {
					typeMapSet.put(type.getId(), type);
				} else {
					typeMapSet.put(type.getSname(), type);
				}
			}
		} else if ("IBM DB2".equals(sourceType)) {
			for (int i = 0; i < types.length; i ++) {
				type = (SourceTypesInfo)types[i][8];
				if ("DECIMAL".equals(type.getSname()) || "VARCHAR".equals(type.getSname())
						|| "VARGRAPHIC".equals(type.getSname())) {
				    typeMapSet.put(type.getId(), type);
				} else {
					typeMapSet.put(type.getSname(), type);
				}
			}
		} else if ("PostgreSQL".equals(sourceType)) {
			for (int i = 0; i < types.length; i ++) {
				type = (SourceTypesInfo)types[i][8];
				// For PostgreSQL, any type name starting with TIME is also keyed by id.
				if ("DECIMAL".equals(type.getSname()) || "NUMERIC".equals(type.getSname())
						|| "CHARACTER VARYING".equals(type.getSname()) || "VARCHAR".equals(type.getSname())
						|| "TEXT".equals(type.getSname()) || type.getSname().startsWith("TIME")) {
					typeMapSet.put(type.getId(), type);
				} else {
					typeMapSet.put(type.getSname(), type);
				}
			}
		} else {
			for (int i = 0; i < types.length; i ++) {
			    type = (SourceTypesInfo)types[i][8];
			    typeMapSet.put(type.getSname(), type);
			}
		}
		return typeMapSet;
	}
	/**
	 * convert table data to columns
	 * @param tables
	 * @param sehemaInfo
	 * @param length
	 * @param logType
	 * @return
	 */
	public static Object[][] convertToTables(List<TableInfo> tables, SchemaInfo sehemaInfo, int length, int logType) {
		// SQL-defined tables stored on the schema are appended after the regular tables, and their
		// row numbers continue from them.
		List<TableInfo> sqltables = sehemaInfo.getSqlTableInfos();
		int sqlSize = 0;
		if (sqltables != null) {
			sqlSize = sqltables.size();
		}
		// Each row needs at least twelve columns: 0 row number from 1, 1 unselected, 2 and 3
		// source and target names, 4 create mode, 5 tablespace, 6 to 8 segment sizes, 9 and 10
		// percent free and used, 11 logging.
		Object[][] infos = new Object[tables.size() + sqlSize][length];
		TableInfo table = null;
		
		for (int i = 0; i < tables.size(); i ++ ) {
			table = tables.get(i); 
			infos[i][0] = (i+1);
			infos[i][1] = Boolean.FALSE;
			infos[i][2] = table.getSourceName();
			infos[i][3] = table.getTargetName();
			infos[i][4] = MigrationConstants.CREATE_TABLE;
			infos[i][5] = table.getTableSpace();
			infos[i][6] = table.getTableSegmentInit();
			infos[i][7] = table.getTableSegmentNext();
			infos[i][8] = table.getTableSegmentMax();
			infos[i][9] = table.getTablePctFree();
			infos[i][10] = table.getTablePctUsed();
			// Regular tables get the NO_LOG constant only for the NOLOG type and YES_LOG
			// otherwise.
			if (logType == MigrationConstants.TableLogType.NOLOG.value()) {
			    infos[i][11] = MigrationConstants.NO_LOG;
			} else {
				infos[i][11] = MigrationConstants.YES_LOG;
			}
		}
		if (sqltables != null) {
		    for (int i = 0; i < sqltables.size(); i ++) {
				table = sqltables.get(i);
				infos[i + tables.size()][0] = (i + tables.size() +1);
				infos[i + tables.size()][1] = Boolean.FALSE;
				infos[i + tables.size()][2] = table.getSourceName();
				infos[i + tables.size()][3] = table.getTargetName();
				infos[i + tables.size()][4] = MigrationConstants.CREATE_TABLE;
				infos[i + tables.size()][5] = table.getTableSpace();
				infos[i + tables.size()][6] = table.getTableSegmentInit();
				infos[i + tables.size()][7] = table.getTableSegmentNext();
				infos[i + tables.size()][8] = table.getTableSegmentMax();
				infos[i + tables.size()][9] = table.getTablePctFree();
				infos[i + tables.size()][10] = table.getTablePctUsed();
				// SQL tables use localized labels instead. When logType is neither YESLOG nor
				// NOLOG, the table's own flag decides, and null, empty, 0 or no mean no logging.
				if (logType == MigrationConstants.TableLogType.YESLOG.value()) {
				    infos[i + tables.size()][11] = UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.yes");
				} else if (logType == MigrationConstants.TableLogType.NOLOG.value()) {
					infos[i + tables.size()][11] = UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no");
				} else {
				    if ((table.getTableLoging() == null) || ("".equals(table.getTableLoging()))
					        || (table.getTableLoging().equalsIgnoreCase("0"))
					        || (table.getTableLoging().equalsIgnoreCase("no"))) {
					    infos[i + tables.size()][11] = UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no");
				    } else {
				     	infos[i + tables.size()][11] = UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.yes");
				    }
				}
		    }
		}
		return infos;
	}
	/**
	 *
	 * @param userTables
	 * @param comonTables
	 * @param schemaInfo
	 * @param length
	 * @return
	 */
	public static Object[][] convertToTables(List<TableInfo> userTables, List<TableInfo> comonTables, SchemaInfo schemaInfo, int length) {
		// Splits the common list into tables flagged common, keyed by source name, and the rest;
		// either collection stays null when nothing falls into it, which convertToObjects accepts.
		Hashtable<String, TableInfo> commonTableSet = null;
		TableInfo table = null ;
		List<TableInfo> normalTables = null;
		for (int i = 0; i < comonTables.size(); i ++ ) {
			table = comonTables.get(i);
			if (table.isCommon()) {
				if (commonTableSet == null){
				    commonTableSet = new Hashtable<String, TableInfo>();
				}
				commonTableSet.put(table.getSourceName(), table);
			} else {
				if (normalTables == null) {
					normalTables = new ArrayList<TableInfo>();
				}
				normalTables.add(table);
			}
		}
		
		return convertToObjects(userTables, normalTables, commonTableSet, schemaInfo, length); 
	}
	
	public static Object[][] convertToObjects(List<TableInfo> tables, 
			                                  List<TableInfo> comtables, 
			                                  Hashtable<String, TableInfo> commonTableSet,
			                                  SchemaInfo schemaInfo,
			                                  int length) {
		// Builds one row per table in tables. A table whose source name is in commonTableSet is
		// replaced in the caller's list by the common object and shown selected, with its stored
		// mode, where-clause and logging. The matched key is removed, so a second table with the
		// same source name stays unselected. Rows need at least thirteen columns.
		TableInfo cTable = null;
		boolean iscomm = false;
		Object[][] infos = new Object[tables.size()][length];
		TableInfo userTable = null; 
		for (int i = 0; i < tables.size(); i ++) {
			userTable = tables.get(i);
			if (commonTableSet != null) {
			    cTable = commonTableSet.get(userTable.getSourceName());
			    if (cTable != null) {
				    iscomm = true;
				    tables.set(i, cTable);
				    commonTableSet.remove(cTable.getSourceName());
			    } 
			}
			if (iscomm) {
				infos[i][0] = (i+1);
				infos[i][1] = Boolean.TRUE ;
				infos[i][2] = cTable.getSourceName();
				infos[i][3] = cTable.getTargetName();
				int mode = cTable.getMode() ;
				// Mode 1 maps to create, 2 to overload, and any other value to append.
				if (mode == 1) {
					infos[i][4] = MigrationConstants.CREATE_TABLE;
				} else if (mode == 2) {
					infos[i][4] = MigrationConstants.OVERLOAD_DATA;
				} else {
					infos[i][4] = MigrationConstants.APPEND_DATA;
				}
				infos[i][5] = cTable.getTableSpace();
				infos[i][6] = cTable.getTableSegmentInit();
				infos[i][7] = cTable.getTableSegmentNext();
				infos[i][8] = cTable.getTableSegmentMax();
				infos[i][9] = cTable.getTablePctFree();
				infos[i][10] = cTable.getTablePctUsed();		
				// The logging column stays null when the common table has no flag; the string form
				// of the NOLOG value selects NO_LOG.
				if(cTable.getTableLoging() != null) {
				    infos[i][11] = cTable.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()))?MigrationConstants.NO_LOG:MigrationConstants.YES_LOG;
				}
				infos[i][12] = cTable.getWhereStr() == null ? "" : cTable.getWhereStr();
				// Reset so that the next table starts unmatched.
				iscomm = false;
			} else {
				infos[i][0] = (i+1);
				infos[i][1] = Boolean.FALSE;
				infos[i][2] = userTable.getSourceName();
				infos[i][3] = userTable.getTargetName();
				infos[i][4] = MigrationConstants.CREATE_TABLE;
				infos[i][5] = userTable.getTableSpace();
				infos[i][6] = userTable.getTableSegmentInit();
				infos[i][7] = userTable.getTableSegmentNext();
				infos[i][8] = userTable.getTableSegmentMax();
				infos[i][9] = userTable.getTablePctFree();
				infos[i][10] = userTable.getTablePctUsed();
				if ((userTable.getTableLoging() != null) && ((userTable.getTableLoging().equals(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()))))) {
					infos[i][11] = MigrationConstants.NO_LOG;
				} else {
					infos[i][11] = MigrationConstants.YES_LOG;
				}
				infos[i][12] = userTable.getWhereStr() == null ? "" : userTable.getWhereStr();
			}
		}	
		// Non-common selected tables are added after the rows above, shown selected, and also
		// stored on the schema as its SQL tables; their logging column holds the raw flag, and
		// column 12 stays null.
		if (comtables != null && comtables.size() > 0) {
			Object[][] temp = infos;
			infos = new Object[tables.size()+comtables.size()][length];
			System.arraycopy(temp, 0, infos, 0, temp.length);
			schemaInfo.setSqlTableInfos(comtables);
			for (int i = 0; i < comtables.size(); i ++) {
				cTable = comtables.get(i);
				infos[tables.size()+i][0] = tables.size()+i+1;
				infos[tables.size()+i][1] = Boolean.TRUE;
				infos[tables.size()+i][2] = cTable.getSourceName();
				infos[tables.size()+i][3] = cTable.getTargetName();
				int mode = cTable.getMode() ;
				if (mode == 1) {
					infos[tables.size()+i][4] = MigrationConstants.CREATE_TABLE;
				} else if (mode == 2) {
					infos[tables.size()+i][4] = MigrationConstants.OVERLOAD_DATA;
				} else {
					infos[tables.size()+i][4] = MigrationConstants.APPEND_DATA;
				}
				infos[tables.size()+i][5] = cTable.getTableSpace();
				infos[tables.size()+i][6] = cTable.getTableSegmentInit();
				infos[tables.size()+i][7] = cTable.getTableSegmentNext();
				infos[tables.size()+i][8] = cTable.getTableSegmentMax();
				infos[tables.size()+i][9] = cTable.getTablePctFree();
				infos[tables.size()+i][10] = cTable.getTablePctUsed();		
				infos[tables.size()+i][11] = cTable.getTableLoging();
			}
		}
		return infos;
	}
	/**
	 * breakpoint migration use conversion
	 * @param tables
	 * @param schemaInfo
	 * @param serializeTables
	 * @param currentSerializeTable
	 * @param nextSerializeTables
	 * @param length
	 * @param schemaInfoList
	 * @return
	 */
	
	public static Object[][] convertToTables(List<TableInfo> tables, 
                                             SchemaInfo schemaInfo,
                                             List<BreakPointInfo> serializeTables,
                                             BreakPointInfo currentSerializeTable,
                                             List<BreakPointInfo> nextSerializeTables,
		                                     int length,
		                                     List<SchemaInfo> schemaInfoList) {
		// Resumes from a breakpoint. Tables of this schema are selected when they come at or after
		// the breakpoint table or appear in either pending list, and then rows are built by
		// convertToObjects over the tables parameter.
		List<TableInfo> userTables  = schemaInfo.getTableInfos();
		Hashtable<String, TableInfo> commonTableSet = null;
		TableInfo table = null;
		List<TableInfo> normalTables = null;
		boolean isAfterCurrentTable = false;
		boolean isInserializeTable = false;
		boolean isInNextTable = false;
		int currentSchemaIndex = 0;
		int preSchemaIndex = 0;
		// Schema positions are compared only for a table or partition-table breakpoint; otherwise
		// both indexes stay 0 and selection relies on the per-table checks.
		if (currentSerializeTable != null &&
				(currentSerializeTable.getObjType().equals("table")
						|| currentSerializeTable.getObjType().equals("partitiontable"))) {
			for (int i = 0; i < schemaInfoList.size(); i++) {
				if (schemaInfo.getName().equalsIgnoreCase(
						schemaInfoList.get(i).getName())) {
					currentSchemaIndex = i;
					break;
				}
			}
			for (int i = 0; i < schemaInfoList.size(); i++) {
				if (currentSerializeTable.getSourceSchema().equalsIgnoreCase(
						schemaInfoList.get(i).getName())) {
					preSchemaIndex = i;
					break;
				}
			}
		}
		// A schema listed after the breakpoint's schema has all its tables selected; when both
		// indexes are 0 this does not apply.
		if (currentSchemaIndex > preSchemaIndex) {//select all the tables in next schema
			isAfterCurrentTable = true;
		}
		for (int i = 0; userTables != null && i < userTables.size(); i++) {
			table = userTables.get(i);
			if (isAfterCurrentTable == false) {//table is not in next schema
				if (currentSerializeTable != null) {
					// Partition-table breakpoints are matched by table name and schema name, and
					// other breakpoints through equals with the TableInfo.
					if (currentSerializeTable.getObjType().equals("partitiontable")) {
						if (table.getSourceName().equals(currentSerializeTable.getTableName()) 
								&&
							table.getSchemaInfo().getName().equals(currentSerializeTable.getSourceSchema())) {
							isAfterCurrentTable = true;
						} 
					} else {
						if (currentSerializeTable.equals(table)) {
							isAfterCurrentTable = true;
						}
					}
				}
				// Before the breakpoint table, a table is selected only if it is found in
				// serializeTables; the matched entry is removed from the caller's list, so it is
				// used once.
				if (isAfterCurrentTable == false && serializeTables != null) {
					for (int j = 0; j < serializeTables.size(); j ++) {
						BreakPointInfo serializeTable2 = serializeTables.get(j);
						if (serializeTable2.getObjType().equals("partitiontable")) {
							if (table.getSourceName().equals(serializeTable2.getTableName()) 
									&&
								table.getSchemaInfo().getName().equals(serializeTable2.getSourceSchema())) {
								isInserializeTable = true;
								serializeTables.remove(j);
								break;
							}
						} else {
							if (serializeTable2.equals(table)){
								isInserializeTable = true;
								serializeTables.remove(j);
								break;
							}
						}
					}
				}
				// A table not yet selected is looked up the same way in nextSerializeTables, and
				// the matching entry is removed.
				if (isAfterCurrentTable == false && isInserializeTable == false && nextSerializeTables != null) {
					for (int j = 0; j < nextSerializeTables.size(); j ++) {
						BreakPointInfo nextSerializeTable = nextSerializeTables.get(j);
						if (nextSerializeTable.getObjType().equals("partitiontable")) {
							if (table.getSourceName().equals(nextSerializeTable.getTableName()) 
									&&
								table.getSchemaInfo().getName().equals(nextSerializeTable.getSourceSchema())) {
								isInNextTable = true;
								nextSerializeTables.remove(j);
								break;
							}
						} else {
							if (nextSerializeTable.equals(table)){
								isInNextTable = true;
								nextSerializeTables.remove(j);
								break;
							}
						}
					}
				}
				// The breakpoint table itself is also selected, because the flag is set in the
				// same iteration; once set, the flag stays true for every later table.
				if (isAfterCurrentTable == true ||
					isInserializeTable == true || isInNextTable == true) {
					if (table.isCommon()) {
					    if (commonTableSet == null){
					        commonTableSet = new Hashtable<String, TableInfo>();
				        }
				        commonTableSet.put(table.getSourceName(), table);
					} else {
						if (normalTables == null) {
							normalTables = new ArrayList<TableInfo>();
						}
						normalTables.add(table);
					}
					// The per-table match flags are reset here, but isAfterCurrentTable is not.
					isInserializeTable = false;
					isInNextTable = false;
				}
			} else {//table is after the breakpoint table
				if (table.isCommon()) {
				    if (commonTableSet == null){
				        commonTableSet = new Hashtable<String, TableInfo>();
			        }
			        commonTableSet.put(table.getSourceName(), table);
				} else {
					if (normalTables == null) {
						normalTables = new ArrayList<TableInfo>();
					}
					normalTables.add(table);
				}
			}
		}
		return convertToObjects(tables, normalTables, commonTableSet, schemaInfo, length);
	}
	
	/**
	 * Rows hold the row number, an unselected flag, source name, target name and definition; null
	 * or empty input gives null.
	 */
	public static Object[][] convertToViews(List<ViewInfo> infos, int length) {
		if (infos == null || infos.size() <= 0)
			return null ;
		Object[][] views = new Object[infos.size()][length];
		ViewInfo vi = null;
		for (int i = 0; i < infos.size(); i ++ ) {
			vi = infos.get(i);
			views[i][0] = (i+1);
			views[i][1] = Boolean.FALSE;
			views[i][2] = vi.getSourceName();
			views[i][3] = vi.getTargetName();
			views[i][4] = vi.getDefinition();
		}
		
		return views;
	}
	/**
	 * convert MaterializedViewInfo to ViewInfo
	 * @param infos
	 * @param length
	 * @return
	 */
	public static Object[][] convertToMaterViews(List<MaterializedViewInfo> infos, int length){
		// Each element is cast to ViewInfo, so the list elements must be ViewInfo instances; the
		// rows are laid out as in convertToViews.
		if (infos == null || infos.size() <= 0) return null ;
		Object[][] views = new Object[infos.size()][length];
		ViewInfo vi = null;
		for (int i = 0; i < infos.size(); i ++ ) {
			vi = (ViewInfo)infos.get(i);
			views[i][0] = (i+1);
			views[i][1] = Boolean.FALSE;
			views[i][2] = vi.getSourceName();
			views[i][3] = vi.getTargetName();
			views[i][4] = vi.getDefinition();
		}
		return views;
	}
	
	
	public static Object[][] convertToViews(List<ViewInfo> schemaView, List<ViewInfo> comView, int length) {
		// Only a null common list returns null; an empty one leaves every row unselected.
		if (comView == null) return null ;

		Hashtable<String, ViewInfo> commonViewSet = null;
		ViewInfo vt = null;
		boolean iscomm = false;
		
		for (int i = 0; i < comView.size(); i ++ ) {
			vt = comView.get(i);
			if (commonViewSet == null){
			    commonViewSet = new Hashtable<String, ViewInfo>();
			}
			commonViewSet.put(vt.getSourceName(), vt);
		}

		Object[][]views = new Object[schemaView.size()][length];
		
		ViewInfo v = null ;
		for (int i = 0; i < schemaView.size(); i ++ ) {
			v = schemaView.get(i);
			if (commonViewSet != null) {
				// A matched common view takes the schema view's definition, replaces it in the
				// caller's list and is shown selected; its key is removed, so each common view
				// matches once.
				vt = commonViewSet.get(v.getSourceName());
				if (vt != null) {
					iscomm = true;
					vt.setDefinition(v.getDefinition());
					schemaView.set(i, vt);
					commonViewSet.remove(vt.getSourceName());
	 			} 
			}

			if (iscomm) {
				views[i][0] = (i+1);
				views[i][1] = Boolean.TRUE;
				views[i][2] = vt.getSourceName();
				views[i][3] = vt.getTargetName();
				views[i][4] = vt.getDefinition();	
				iscomm = false;
			} else {
				views[i][0] = (i+1);
				views[i][1] = Boolean.FALSE;
				views[i][2] = v.getSourceName();
				views[i][3] = v.getTargetName();
				views[i][4] = v.getDefinition();		    
			}
		}
		return views;
	}

	public static Object[][] convertToMViews(List<MaterializedViewInfo> schemaView, List<MaterializedViewInfo> comView, int length) {
		// Same matching as convertToViews with a common list, but the common view keeps its own
		// definition, and the common list must be non-null.
		Hashtable<String, MaterializedViewInfo> commonViewSet = null;
		MaterializedViewInfo vt = null;
		boolean iscomm = false;
		
		for (int i = 0; i < comView.size(); i ++ ) {
			vt = comView.get(i);
			if (commonViewSet == null){
			    commonViewSet = new Hashtable<String, MaterializedViewInfo>();
			}
			commonViewSet.put(vt.getSourceName(), vt);
		}

		Object[][]views = new Object[schemaView.size()][length];
		
		MaterializedViewInfo v = null ;
		for (int i = 0; i < schemaView.size(); i ++ ) {
			v = schemaView.get(i);
			if (commonViewSet != null) {
				vt = commonViewSet.get(v.getSourceName());
				if (vt != null) {
					iscomm = true;
					schemaView.set(i, vt);
					commonViewSet.remove(vt.getSourceName());
	 			} 
			}

			if (iscomm) {
				views[i][0] = (i+1);
				views[i][1] = Boolean.TRUE;
				views[i][2] = vt.getSourceName();
				views[i][3] = vt.getTargetName();
				views[i][4] = vt.getDefinition();	
				iscomm = false;
			} else {
				views[i][0] = (i+1);
				views[i][1] = Boolean.FALSE;
				views[i][2] = v.getSourceName();
				views[i][3] = v.getTargetName();
				views[i][4] = v.getDefinition();		    
			}
		}
		return views;
	}
	public static Object[][] convertToTablespaces(List<TableSpace> tablespaces, int size) {
		// Rows need at least thirteen columns; column 11 is a localized logging label, where null,
		// empty, 0 or false mean no.
		if (tablespaces == null)
			return null;
		Object[][] tbs = new Object[tablespaces.size()][size];
		TableSpace ts = null;
		for (int i = 0; i < tablespaces.size() ; i++) {
			ts = tablespaces.get(i);
			tbs[i][0] = (i + 1);
			tbs[i][1] = Boolean.FALSE;
			tbs[i][2] = ts.getSourceName();
			tbs[i][3] = ts.getTargetName();
			tbs[i][4] = ts.getTsInitSize();
			tbs[i][5] = ts.getTsNextSize();
			tbs[i][6] = ts.getTsMaxSize();
			tbs[i][7] = ts.getTsPctFree();
			tbs[i][8] = ts.getTsPctUsed();
			tbs[i][9] = ts.getTsFill();
			tbs[i][10] = ts.getTsSplit();
			if ((ts.getTsLogging() == null) || ("".equals(ts.getTsLogging()))
					|| (ts.getTsLogging().equalsIgnoreCase("0"))
					|| (ts.getTsLogging().equalsIgnoreCase("false"))) {
				tbs[i][11] = UniverLanguage
						.getString("ui.DataObjectSelTableModel.column.log.no");
			} else {
				tbs[i][11] = UniverLanguage
						.getString("ui.DataObjectSelTableModel.column.log.yes");
			}

			// Data file names are joined with commas, and column 12 stays null for a tablespace
			// without files; the data file list must be non-null.
			StringBuffer notes = new StringBuffer();
			List<TsDataFile> dataFiles = ts.getTsDataFiles();
			for (int j = 0; j < dataFiles.size(); j++) {
				notes.append(dataFiles.get(j).getDataFile()).append(",");
			}
			if(notes.length() > 0) {
			    notes.delete(notes.length() - 1, notes.length());
			    tbs[i][12] = notes.toString();
			}
		}
		return tbs;
	}
	
	public static Object[][] convertToTablespaces(List<TableSpace> tablespaces,
			List<TableSpace> comspaces, int size) {
		
		// Rows are allocated with size+1 columns, and values are written to columns 0 through 12.
		Object[][] spaces = new Object[tablespaces.size()][size+1];
		TableSpace comtbs = null;
		boolean iscom = false;
		Hashtable<String, TableSpace> tableSpaces = null;
		for (int i = 0; i < comspaces.size(); i++) {
			comtbs = comspaces.get(i);
			if(tableSpaces == null){
				tableSpaces = new Hashtable<String, TableSpace>();
			}
			tableSpaces.put(comtbs.getSourceName(), comtbs);
		}
		TableSpace ts = null;
		for (int i = 0; i < tablespaces.size(); i++) {
			ts = tablespaces.get(i);
			if(tableSpaces != null){
				// A common tablespace with the same source name replaces the entry in the caller's
				// list and shows its raw logging flag instead of a label; its key is removed, so
				// it matches once.
				comtbs = tableSpaces.get(ts.getSourceName());
			    if (comtbs != null) {
					iscom = true;
					tablespaces.set(i, comtbs);
					tableSpaces.remove(comtbs.getSourceName());
				}
			}
			if (iscom) {
				spaces[i][0] = (i+1);
				spaces[i][1] = Boolean.TRUE;
				spaces[i][2] = comtbs.getSourceName();
				spaces[i][3] = comtbs.getTargetName();
				spaces[i][4] = comtbs.getTsInitSize();
				spaces[i][5] = comtbs.getTsNextSize();
				spaces[i][6] = comtbs.getTsMaxSize();
				spaces[i][7] = comtbs.getTsPctFree();
				spaces[i][8] = comtbs.getTsPctUsed();
				spaces[i][9] = comtbs.getTsFill();
				spaces[i][10] = comtbs.getTsSplit();
				spaces[i][11] = comtbs.getTsLogging();
				
				// In this overload column 12 is always set, to an empty string when there are no
				// data files.
				StringBuffer notes = new StringBuffer();
				List<TsDataFile> dataFiles = comtbs.getTsDataFiles();
				for (int j = 0; j < dataFiles.size(); j++) {
					if(j > 0){
						notes.append(",");
					}
					notes.append(dataFiles.get(j).getDataFile());
				}
				spaces[i][12] = notes.toString();

				iscom = false;
			} else {
				spaces[i][0] = (i+1);
				spaces[i][1] = Boolean.FALSE;
				spaces[i][2] = ts.getSourceName();
				spaces[i][3] = ts.getTargetName();
				spaces[i][4] = ts.getTsInitSize();
				spaces[i][5] = ts.getTsNextSize();
				spaces[i][6] = ts.getTsMaxSize();
				spaces[i][7] = ts.getTsPctFree();
				spaces[i][8] = ts.getTsPctUsed();
				spaces[i][9] = ts.getTsFill();
				spaces[i][10] = ts.getTsSplit();
				if ((ts.getTsLogging() == null) || ("".equals(ts.getTsLogging()))
						|| (ts.getTsLogging().equalsIgnoreCase("0"))
						|| (ts.getTsLogging().equalsIgnoreCase("false"))) {
					spaces[i][11] = UniverLanguage
							.getString("ui.DataObjectSelTableModel.column.log.no");
				} else {
					spaces[i][11] = UniverLanguage
							.getString("ui.DataObjectSelTableModel.column.log.yes");
				}

				StringBuffer notes = new StringBuffer();
				List<TsDataFile> dataFiles = ts.getTsDataFiles();
				for (int j = 0; j < dataFiles.size(); j++) {
					if(j > 0){
					    notes.append(",");
					}
					notes.append(dataFiles.get(j).getDataFile());
				}
				spaces[i][12] = notes.toString();

			}
		}
		
		return spaces;
	}
	/**
	 * merge the table space names of both lists without duplicates
	 * @param currentTableSpaces
	 * @param tableSpacesBefore
	 * @return
	 */
	public static String[] convertToTableSpaces(List<TableSpace> currentTableSpaces, 
			                                    List<TableSpace> tableSpacesBefore){
		// Order is kept: names from the current list come first, repeats included, followed by
		// names from the earlier list that are not yet present. Because of the contains check, the
		// work grows with the square of the number of names.
		List<String> allTableSpace = new ArrayList<String>();
		TableSpace tableSpace = null;
		if(currentTableSpaces != null && currentTableSpaces.size() > 0){
			for(int i = 0; i < currentTableSpaces.size(); i ++) {
			     allTableSpace.add(currentTableSpaces.get(i).getSourceName());
			}
		}
		if(tableSpacesBefore != null && tableSpacesBefore.size() > 0) {
			for(int i = 0; i < tableSpacesBefore.size(); i ++) {
				tableSpace = tableSpacesBefore.get(i);
				if(!allTableSpace.contains(tableSpace.getSourceName())) {
					allTableSpace.add(tableSpace.getSourceName());
				}
			}
		}
		String[] tableSpaces = new String[allTableSpace.size()];
		for(int i = 0; i < allTableSpace.size(); i ++){
			tableSpaces[i] = allTableSpace.get(i);
		}
		return tableSpaces;
	}
	public static Object[][] convertToProcedures(List<Procedure> sources, int length) {
		// Null or empty input gives null.
		if (sources == null || sources.size() <= 0)
			return null;
		Object[][] procedures = new Object[sources.size()][length];

		Procedure p = null;
		for (int i = 0; i < sources.size(); i++) {
			p = sources.get(i);
			procedures[i][0] = (i+1);
			procedures[i][1] = Boolean.FALSE;
			procedures[i][2] = p.getSourceName();
			procedures[i][3] = p.getTargetName();
			procedures[i][4] = p.getDefinition();
		}
		return procedures;
	}
	
	public static Object[][] convertToProcedures(List<Procedure> userpros, List<Procedure> comon, int length) {
		
		// A null common list gives null.
		if (comon == null)
			return null;
		
		Object[][] procedures = new Object[userpros.size()][length];
		
		Procedure cp = null;
		Procedure comp = null;
		Hashtable<String, Procedure> comProcedures = null;
		
		boolean iscom = false;
		
		for (int i = 0; i < comon.size(); i++) {
			comp = comon.get(i);
			if(comProcedures == null){
				comProcedures = new Hashtable<String, Procedure>();
			}
			comProcedures.put(comp.getSourceName(), comp);
		}
		for (int i = 0; i < userpros.size(); i ++) {
			cp = userpros.get(i);
			// A match replaces the caller's entry with the common procedure and marks the row
			// selected; the key is removed, so each common procedure matches once.
			if (comProcedures != null) {
				comp = comProcedures.get(cp.getSourceName());

				if (comp != null) {
					iscom = true;
					userpros.set(i, comp);
					comProcedures.remove(comp.getSourceName());
				}
			}
			
			if (iscom) {
				procedures[i][0] = (i+1);
				procedures[i][1] = Boolean.TRUE;
				procedures[i][2] = comp.getSourceName();
				procedures[i][3] = comp.getTargetName();
				procedures[i][4] = comp.getDefinition();	
				iscom = false;
			} else {
				procedures[i][0] = (i+1);
				procedures[i][1] = Boolean.FALSE;
				procedures[i][2] = cp.getSourceName();
				procedures[i][3] = cp.getTargetName();
				procedures[i][4] = cp.getDefinition();		    
			}
		}
		return procedures;
	}
	
	public static Object[][] convertToFunctions(List<FunctionInfo> sources, int length) {
		// An empty list gives a zero-row array; only null gives null.
		if (sources == null || sources.size() < 0)
			return null;
		Object[][] functions = new Object[sources.size()][length];

		FunctionInfo fi  = null;
		for (int i = 0; i < sources.size(); i++) {
			fi = sources.get(i);
			functions[i][0] = (i+1);
		  	functions[i][1] = Boolean.FALSE;
			functions[i][2] = fi.getSourceName();
			functions[i][3] = fi.getTargetName();
			functions[i][4] = fi.getDefinition();
		}
		
		return functions;
	}


	public static Object[][] convertToFunctions(List<FunctionInfo> comon, List<FunctionInfo> userFuns, int length) {
		
		// Rows follow the first list. An entry is replaced by the object from the second list that
		// has the same source name and is shown selected, which reverses the argument roles used
		// by convertToProcedures.
		Object[][] functions = new Object[comon.size()][length];
		
		FunctionInfo cp = null;
		FunctionInfo comp = null;
		Hashtable<String, FunctionInfo> comFunctions = null;
		boolean iscom = false;
	
		for (int i = 0; i < userFuns.size(); i++) {
			comp = userFuns.get(i);
			if(comFunctions == null){
				comFunctions = new Hashtable<String, FunctionInfo>();
			}
			comFunctions.put(comp.getSourceName(), comp);
		}
		for (int i = 0; i < comon.size(); i ++) {
			cp = comon.get(i);
			if (comFunctions != null) {
				comp = comFunctions.get(cp.getSourceName());

				if (comp != null) {
					iscom = true;
					comon.set(i, comp);
					comFunctions.remove(comp.getSourceName());
				}
			}
			
			if (iscom) {
				functions[i][0] = (i+1);
				functions[i][1] = Boolean.TRUE;
				functions[i][2] = comp.getSourceName();
				functions[i][3] = comp.getTargetName();
				functions[i][4] = comp.getDefinition();	
				iscom = false;
			} else {
				functions[i][0] = (i+1);
				functions[i][1] = Boolean.FALSE;
				functions[i][2] = cp.getSourceName();
				functions[i][3] = cp.getTargetName();
				functions[i][4] = cp.getDefinition();		    
			}
		}
		return functions;
	}
	
	
	public static Object[][] convertToTypes(List<TypeInfo> typeInfos, int length) {
		// Row column 1 takes each type's own checked flag; an empty list gives a zero-row array.
		if (typeInfos == null || typeInfos.size() < 0)
			return null;
		Object[][] typeInfoArray = new Object[typeInfos.size()][length];

		TypeInfo ti  = null;
		for (int i = 0; i < typeInfos.size(); i++) {
			ti = typeInfos.get(i);
			typeInfoArray[i][0] = (i+1);
			typeInfoArray[i][1] = ti.isChecked();
			typeInfoArray[i][2] = ti.getSourceName();
			typeInfoArray[i][3] = ti.getTargetName();
			typeInfoArray[i][4] = ti.getDefinition();
		}
		
		return typeInfoArray;
	}


	public static Object[][] convertToTypes(List<TypeInfo> comon, List<TypeInfo> userTypes, int length) {
		
		// A null or empty first list gives null; with no user types, the rows come straight from
		// the first list.
		if (comon== null || comon.size()<=0) {
			return null;
		}
		if (userTypes == null || userTypes.size() <= 0) {
			return convertToTypes(comon, length);
		}
		Object[][] typeInfoArray = null;
		
		TypeInfo userType = null;
		TypeInfo comType = null;
		Hashtable<String, TypeInfo> comTypes = new Hashtable<String, TypeInfo>();

		for (int i = 0; i < userTypes.size(); i++) {
			userType = userTypes.get(i);
			comTypes.put(userType.getSourceName(), userType);
		}
		// A user type with the same source name is marked checked and replaces the entry in the
		// caller's list; no key is removed, so several entries can be replaced by the same object.
		for (int i = 0; i < comon.size(); i ++) {
			userType = comon.get(i);
			comType = comTypes.get(userType.getSourceName());

			if (comType != null) {
				comType.setChecked(true);
				comon.set(i, comType);
			}
		}
		
		
		return convertToTypes(comon, length);
	}
	
	
	public static Object[][] convertToPackages(List<PackageInfo> packageInfos, int length) {
		

		// Null or empty input gives null; column 1 reflects each package's checked flag.
		if (packageInfos == null || packageInfos.size() <= 0 ) {
			return null;
		}

		Object[][] packageInfoArray = new Object[packageInfos.size()][length];
		
		int i  = 0;
		for (PackageInfo pi : packageInfos) {
			packageInfoArray[i][0] = (i+1);
			packageInfoArray[i][1] = pi.isChecked();
			packageInfoArray[i][2] = pi.getSourceName();
			packageInfoArray[i][3] = pi.getTargetName();
			packageInfoArray[i][4] = pi.getDefinition();
			i++;
		}

		return packageInfoArray;
	}


	public static Object[][] convertToPackages(List<PackageInfo> comon, List<PackageInfo> userPkgs, int length) {
		
		// When either list is null or empty, the first list is converted as it is, which gives
		// null for a null or empty first list.
		if (comon== null || comon.size()<=0 || userPkgs == null || userPkgs.size() <= 0) {
			return convertToPackages(comon, length);
		}
		
		PackageInfo userPkg = null;
		PackageInfo comPkg = null;
		Hashtable<String, PackageInfo> comPkgs = new Hashtable<String, PackageInfo>();

		for (int i = 0; i < userPkgs.size(); i++) {
			userPkg = userPkgs.get(i);
			comPkgs.put(userPkg.getSourceName(), userPkg);
		}
		// Matches are marked checked on the user object and substituted into the first list before
		// the rows are built.
		for (int i = 0; i < comon.size(); i ++) {
			userPkg = comon.get(i);
			comPkg = comPkgs.get(userPkg.getSourceName());
			if (comPkg != null) {
				comPkg.setChecked(true);
				comon.set(i, comPkg);
			}
		}
		return convertToPackages(comon, length);
	}
	
	
	public static Object[][] convertToSequences(List<Sequence> sequences, int length) {
		

		if (sequences == null || sequences.size() <= 0 ) {
			return null;
		}

		Object[][] sequenceArray = new Object[sequences.size()][length];
		
		int i  = 0;
		for (Sequence sq : sequences) {
			sequenceArray[i][0] = (i+1);
			sequenceArray[i][1] = sq.isChecked();
			sequenceArray[i][2] = sq.getSourceName();
			sequenceArray[i][3] = sq.getTargetName();
			sequenceArray[i][4] = sq.getDefinition();
			i++;
		}

		return sequenceArray;
	}
	
	public static Object[][] convertToSequences(List<Sequence> comon, List<Sequence> userSqs, int length) {
		
		// Same fallback and matching as convertToPackages, applied to sequences.
		if (comon== null || comon.size()<=0 || userSqs == null || userSqs.size() <= 0) {
			return convertToSequences(comon, length);
		}
		
	
		Sequence userType = null;
		Sequence comType = null;
		Hashtable<String, Sequence> comSqs = new Hashtable<String, Sequence>();

		for (int i = 0; i < userSqs.size(); i++) {
			userType = userSqs.get(i);
			comSqs.put(userType.getSourceName(), userType);
		}
		for (int i = 0; i < comon.size(); i ++) {
			userType = comon.get(i);
			comType = comSqs.get(userType.getSourceName());
			if (comType != null) {
				comType.setChecked(true);
				comon.set(i, comType);
			}
		}
		
		
		return convertToSequences(comon, length);
	}
	
	/**
	 * Place holder for object converter
	 */
	public static Object[][] convertToOtherObjects() {
		// Returns a fixed grid of five identical rows of four strings; a String[][] can be
		// returned as Object[][].
		String[][] vts = {{"false","VIEW1","VIEW1",""},
				           {"false","VIEW1","VIEW1",""},
				           {"false","VIEW1","VIEW1",""},
				           {"false","VIEW1","VIEW1",""},
				           {"false","VIEW1","VIEW1",""}
	                               
		};		
		return vts; 
	}
	/**
	 * convert check data
	 * @param checks
	 * @return
	 */
	public static Object[][] convertToCheckData(List<CheckInfo> checks) {
		// Five columns: row number, checked flag, source name, target name, definition; null gives
		// null.
		if (checks == null) return null;
		Object[][] data = new Object[checks.size()][5];
		for (int i = 0; i < checks.size(); i ++) {
			data[i][0] = (i + 1);
			data[i][1] = checks.get(i).isChecked();
			data[i][2] = checks.get(i).getSourceName();
			data[i][3] = checks.get(i).getTargetName();
			data[i][4] = checks.get(i).getDefinition();
		}
		return data;
	}
	/**
	 * results comparison 
	 * @param checks
	 * @param commonChecks
	 */
	public static void convertToCheckData(List<CheckInfo> checks, List<CheckInfo> commonChecks) {
		// Replaces entries of checks with the common check that has the same source name; the key
		// is removed after a match, so repeats in checks keep their own objects. Nothing changes
		// if either list is null or the common list is empty.
		if ((checks == null) || (commonChecks == null)) return;
		Hashtable<String, CheckInfo> table = null;
		CheckInfo check = null;
		for (int i = 0; i < commonChecks.size(); i ++) {
			check = commonChecks.get(i);
			if (table == null) {
				table = new Hashtable<String, CheckInfo>();
			}
			table.put(check.getSourceName(), check);
		}
		if (table == null) return;
		for (int i = 0; i < checks.size(); i ++) {
			check = table.get(checks.get(i).getSourceName());
			if (check != null) {
				checks.set(i, check);
				table.remove(check.getSourceName());
			}
		}
	}
	
	public static Object[][] convertToForeignKeyData(List<ForeignKey> foreignkeys){
		// Same five-column layout as convertToCheckData.
		if(foreignkeys == null) return null;
		Object[][] data = new Object[foreignkeys.size()][5];
		for(int i = 0; i < foreignkeys.size(); i ++){
			data[i][0] = (i + 1);
			data[i][1] = foreignkeys.get(i).isChecked();
			data[i][2] = foreignkeys.get(i).getSourceName();
			data[i][3] = foreignkeys.get(i).getTargetName();
			data[i][4] = foreignkeys.get(i).getDefinition();
		}
		return data;
	}

	public static void convertToForeignKeyData(List<ForeignKey> foreignkeys,
			List<ForeignKey> commonForeignkeys) {
		// Same replacement by source name as convertToCheckData, applied to foreign keys.
		if ((foreignkeys == null) || (commonForeignkeys == null)) return;
		Hashtable<String, ForeignKey> table = null;
		ForeignKey foreignkey = null;
		for (int i = 0; i < commonForeignkeys.size(); i ++) {
			foreignkey = commonForeignkeys.get(i);
			if (table == null) {
				table = new Hashtable<String, ForeignKey>();
			}
			table.put(foreignkey.getSourceName(), foreignkey);
		}
		if (table == null) return;
		for (int i = 0; i < foreignkeys.size(); i ++) {
			foreignkey = table.get(foreignkeys.get(i).getSourceName());
			if (foreignkey != null) {
				foreignkeys.set(i, foreignkey);
				table.remove(foreignkey.getSourceName());
			}
		}		
	}
	
	public static Object[][] convertToPrimaryKeyData(PrimaryKey primaryKey){
		if(primaryKey == null) return null;
		// A single unselected row for the primary key; null gives null.
		Object[][] data = new Object[1][5];
		data[0][0] = 1;
		data[0][1] = false;
		data[0][2] = primaryKey.getSourceName();
		data[0][3] = primaryKey.getTargetName();
		data[0][4] = primaryKey.getDefinition();
		return data;
	}
	
	public static Object[][] convertToUnuqieData(List<UniqueInfo> uniques){
		// Same five-column layout as convertToCheckData, applied to unique constraints.
		if(uniques == null) return null;
		Object[][] data = new Object[uniques.size()][5];
		for(int i = 0; i < uniques.size(); i ++) {
			data[i][0] = (i + 1);
			data[i][1] = uniques.get(i).isChecked();
			data[i][2] = uniques.get(i).getSourceName();
			data[i][3] = uniques.get(i).getTargetName();
			data[i][4] = uniques.get(i).getDefinition();
		}
		return data;
	}
	
	/**
	 * 目标sql和源sql对比
	 * @param uniqueInfos
	 * @param commnonUniques
	 */
	public static void convertToUniqueInfoData(List<UniqueInfo> uniqueInfos,
			List<UniqueInfo> commnonUniques) {
		// A null list on either side or an empty common list leaves uniqueInfos untouched.
		if ((uniqueInfos == null) || (commnonUniques == null)) return;
		Hashtable<String, UniqueInfo> table = null;
		UniqueInfo unique = null;
		for (int i = 0; i < commnonUniques.size(); i ++) {
			unique = commnonUniques.get(i);
			if (table == null) {
				table = new Hashtable<String, UniqueInfo>();
			}
			table.put(unique.getSourceName(), unique);
		}
		if (table == null) return;
		//将同名的约束替换为 commnonUniques 中的对象
		for (int i = 0; i < uniqueInfos.size(); i ++) {
			unique = uniqueInfos.get(i);
			unique = table.get(unique.getSourceName());
			if (unique != null) {
				uniqueInfos.set(i, unique);
				table.remove(unique.getSourceName());
			}
		}
	}

	public static Object[][] convertToIndexData(List<IndexInfo> indexInfos){
		// Same five-column layout, applied to indexes.
		if(indexInfos == null) return null;
		Object[][] data = new Object[indexInfos.size()][5];
		for(int i = 0; i < indexInfos.size(); i ++){
			data[i][0] = (i + 1);
			data[i][1] = indexInfos.get(i).isChecked();
			data[i][2] = indexInfos.get(i).getSourceName();
			data[i][3] = indexInfos.get(i).getTargetName();
			data[i][4] = indexInfos.get(i).getDefinition();
		}
		return data;
	}
	/**
	 * For breakpoint migration
	 * @param tableInfo
	 * @param indexInfos
	 * @param commonIndexes
	 * @param isBreakPoint
	 */
	public static void convertToIndexInfoData(TableInfo tableInfo, List<IndexInfo> indexInfos,
			List<IndexInfo> commonIndexes, boolean isBreakPoint) {
		// A null common list either leaves every index unchanged at a breakpoint or marks every
		// index checked. Otherwise, matching common indexes replace same-named entries and are
		// attached to the given table.
		if ((indexInfos == null) ) return;
		if ((commonIndexes == null)){
			if (isBreakPoint) 
				return;//在断点位置之前的所有索引不进行迁移
			else
				for (IndexInfo index : indexInfos) {
					index.setChecked(true);
				}
			return;
		}
		Hashtable<String, IndexInfo> table = null;
		IndexInfo index = null;
		for (int i = 0; i < commonIndexes.size(); i ++) {
			index = commonIndexes.get(i);
			if (table == null) {
				table = new Hashtable<String, IndexInfo>();
			}
			table.put(index.getSourceName(), index);
		}
		if (table == null) return;
		
		for (int i = 0; i < indexInfos.size(); i ++) {
			index = table.get(indexInfos.get(i).getSourceName());
			if (index != null) {
				// The replacement is pointed at the current table before it goes into the list.
				index.setTableInfo(tableInfo);
				indexInfos.set(i, index);
				table.remove(index.getSourceName());
			}
		}
	}
	/**
	 * For breakpoint migration
	 * @param tableInfo
	 * @param indexInfos 
	 * @param commonIndexes
	 * @param indexBreakPoint
	 * @param indexBeforeBreakPoint
	 * @param nextIndexBeforeBreakPoint
	 * @param argTablesAfterBreakPoint
	 */
	public static void convertToIndexInfoData(TableInfo tableInfo, List<IndexInfo> indexInfos,
			List<IndexInfo> commonIndexes, List<BreakPointInfo> indexBreakPoint,
			BreakPointInfo indexBeforeBreakPoint,
			List<BreakPointInfo> nextIndexBeforeBreakPoint,
			Hashtable<String, Integer> argTablesAfterBreakPoint) {
		// The key has the form schema.table, matching the keys of argTablesAfterBreakPoint that
		// checkInNextPart reads.
		String searchedTableName = tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName();
		TableInfo table = null;
		IndexInfo index = null;
		boolean isFinded = false;
		boolean isNextMigration= false ;
		List<IndexInfo> allIndexes = null;
		//判断当前表是否位于断点表之后，若是则该表的所有索引都需要迁移
		isNextMigration = checkInNextPart(searchedTableName, indexBeforeBreakPoint,  argTablesAfterBreakPoint);
		if (commonIndexes != null) {
			for (int i = 0; i < commonIndexes.size(); i ++) {
				index = commonIndexes.get(i);
				if (isNextMigration) {//如果此表的所有索引都需要迁移
					// In after-breakpoint mode, an index is collected only when indexBreakPoint is
					// non-null.
					if (indexBreakPoint != null) {
						if (allIndexes == null) {
							allIndexes = new ArrayList<IndexInfo>();
						}
						index.setChecked(true);
						index.setTableInfo(tableInfo);
						allIndexes.add(index);
					}
				} else {
					if (indexBeforeBreakPoint != null &&
						indexBeforeBreakPoint.equals(index)) {//找到了断点位置的索引
						// The breakpoint index switches to after-breakpoint mode, so it and every
						// later common index of this table are handled by the collection step
						// below.
						isNextMigration = true;
					} else {
						if (indexBreakPoint != null) {//迁移断点之前的队列中是否包含该同名索引
							for (int j = 0; j < indexBreakPoint.size(); j ++) {
								if (indexBreakPoint.get(j).equals(index)) {
									indexBreakPoint.remove(j);//如果包含该索引，则断点记录中索引删除
									isFinded = true;
									break;
								}
							}
						}
						if (isFinded == false && nextIndexBeforeBreakPoint != null) {//断点之后的索引队列中是否含有该索引
							for (int j = 0; j < nextIndexBeforeBreakPoint.size(); j ++) {
								if (nextIndexBeforeBreakPoint.get(j).equals(index)) {
									nextIndexBeforeBreakPoint.remove(j);
									isFinded = true;
									break;
								}
							}
						}
					}
					if (isNextMigration == true) {//如果此索引是位于断点之后的索引，需要进行迁移
						if (indexBreakPoint == null) continue;
						if (allIndexes == null) {
							allIndexes = new ArrayList<IndexInfo>();
						}
						index.setChecked(true);
						index.setTableInfo(tableInfo);
						allIndexes.add(index);	
					} else if (isFinded == true) {//在断点记录中找到了该索引，需要添加到迁移队列中
						if (allIndexes == null) {
							allIndexes = new ArrayList<IndexInfo>();
						}
						index.setChecked(true);
						index.setTableInfo(tableInfo);
						allIndexes.add(index);
						// isFinded is reset only after a found index is collected, so the next
						// index starts its search unmatched.
						isFinded = false;
					}
				}
			}	
		}
		// Delegates with isBreakPoint true: if nothing was collected, indexInfos stays unchanged;
		// otherwise the collected indexes replace same-named entries.
		convertToIndexInfoData(tableInfo, indexInfos, allIndexes, true);
	}
	/**
	 * 当前的表是否在下次迁移时位于断点位置之后
	 * @param currentTableInfo
	 * @param breakPointTableInfo
	 * @param tablesAfterBreakPoint
	 * @return
	 */
	private static boolean checkInNextPart(String currentTableInfo, 
			BreakPointInfo breakPointTableInfo, Hashtable<String, Integer> tablesAfterBreakPoint) {
		// Returns true only when both the breakpoint table and the current table have positions in
		// the map and the current one is strictly later; with positions s.a=1 and s.b=2,
		// breakpoint s.a and current s.b give true. The current table must be in the map once the
		// breakpoint's is, because its position is unboxed.
		if (breakPointTableInfo == null 
				|| breakPointTableInfo.getSourceSchema() == null
				|| breakPointTableInfo.getSourceName() == null) return false;
		String breakPointTableName = breakPointTableInfo.getSourceSchema() + "." + breakPointTableInfo.getSourceName();
		if (tablesAfterBreakPoint == null) return false;
		else {
			Integer breakPointTableIndex = tablesAfterBreakPoint.get(breakPointTableName);
			if (breakPointTableIndex == null) return false;
			Integer currentTableIndex = tablesAfterBreakPoint.get(currentTableInfo);
			if (currentTableIndex > breakPointTableIndex) return true;
		}
		return false;
	}
	/**
	 * 生成触发器源数据转换
	 * @param trigs
	 * @return
	 */
	public static Object[][] convertToTriggerData(List<Trigger> trigs) {
		// Column 2 uses the source trigger name rather than getSourceName.
		if (trigs == null) return null;
		Object[][] data = new Object[trigs.size()][5];
		for (int i = 0; i < trigs.size(); i ++) {
			data[i][0] = (i + 1);
			data[i][1] = trigs.get(i).isChecked();
			data[i][2] = trigs.get(i).getSourceTriggerName();
			data[i][3] = trigs.get(i).getTargetName();
			data[i][4] = trigs.get(i).getDefinition();
		}
		return data;
	}
	/**
	 * 触发器比较
	 * @param trigs
	 * @param commonTrig
	 */
	public static void convertToTriggerData(List<Trigger> trigs, List<Trigger> commonTrig) {
		// Matching is keyed by source trigger name; otherwise the replacement works as for checks.
		if ((trigs == null) || (commonTrig == null)) return;
		Hashtable<String, Trigger> table = null;
		Trigger trigger = null;
		for (int i = 0; i < commonTrig.size(); i ++) {
			trigger = commonTrig.get(i);
			if (table == null) {
				table = new Hashtable<String, Trigger>();
			}
			table.put(trigger.getSourceTriggerName(), trigger);
		}
		if (table == null) return;
		for (int i = 0; i < trigs.size(); i ++) {
			trigger = table.get(trigs.get(i).getSourceTriggerName());
			if (trigger != null) {
				trigs.set(i, trigger);
				table.remove(trigger.getSourceTriggerName());
			}
		}
	}
	/**
	 * 全文索引转换
	 * @param fullIndexes
	 * @return
	 */
	public static Object[][] convertToFullIndexData(List<FullIndexInfo> fullIndexes) {
		if ((fullIndexes == null) ) return null;
		Object[][] data = new Object[fullIndexes.size()][5];
		for (int i = 0; i < fullIndexes.size(); i ++) {
			data[i][0] = (i + 1);
			data[i][1] = fullIndexes.get(i).isChecked();
			data[i][2] = fullIndexes.get(i).getSourceName();
			data[i][3] = fullIndexes.get(i).getTargetName();
			data[i][4] = fullIndexes.get(i).getDefinition();
		}
		return data;
	}
	/**
	 * 全文索引比较
	 * @param fullIndexes
	 * @param commonFullIndexes
	 */
	public static void convertToFullIndexData(List<FullIndexInfo> fullIndexes, List<FullIndexInfo> commonFullIndexes) {
		// Same replacement by source name as for checks, and each replacement is also marked
		// checked.
		if ((fullIndexes == null) || (commonFullIndexes == null)) return;
		Hashtable<String, FullIndexInfo> table = null;
		FullIndexInfo fullIndex = null;
		for (int i = 0; i < commonFullIndexes.size(); i ++) {
			fullIndex = commonFullIndexes.get(i);
			if (table == null) {
				table = new Hashtable<String, FullIndexInfo>();
			}
			table.put(fullIndex.getSourceName(), fullIndex);
		}
		if (table == null) return;
		for (int i = 0; i < fullIndexes.size(); i ++) {
			fullIndex = fullIndexes.get(i);
			fullIndex = table.get(fullIndex.getSourceName());
			if (fullIndex != null) {
				fullIndex.setChecked(true);
				fullIndexes.set(i, fullIndex);
				table.remove(fullIndex.getSourceName());
			}
		}
	}
	/**
	 * 迁移状态信息
	 * @param currentInfo
	 * @param newInfo
	 * @return
	 */
	public static Vector convertToMigrationStatusData(Vector<Vector> currentInfo, Vector<MigrationStatus> newInfo) {
		if ((newInfo == null) || (currentInfo == null)) return null;
		// Appends rows only for statuses at positions not yet present, numbered from 1, and leaves
		// existing rows unchanged. The row layout is 0 number, 1 schema, 2 object type, 3 object
		// name, 4 migrated count, 5 total, 6 state, 7 time, 8 message, which the row-update
		// overload relies on.
		if(currentInfo.size() < newInfo.size()) {
			for(int i = currentInfo.size(); i < newInfo.size(); i ++) {
                MigrationStatus status = newInfo.get(i);
			    Vector<Object> info = new Vector<Object>();
			    info.add(i + 1);
			    info.add(status.getSchemaName());
			    info.add(status.getObjectType());
			    info.add(status.getObjectName());
			    info.add(status.getMigratedCount());
			    info.add(status.getTotalCount());
			    info.add(status.getstate());
			    info.add(status.getMigTime());
			    info.add(status.getMessage());
			    currentInfo.add(info);
		    }
		}
		
		return currentInfo;
	}
	/**
	 * 迁移状态信息
	 * @param newInfo
	 * @param timeCost
	 * @return
	 */
	public static Vector convertToMigrationStatusData(Map<String, MigrationStatus> newInfo, long timeCost) {
		// Builds one row per map entry in the map's iteration order: thread name, thread state,
		// schema, object type, object name, migrated and total counts, progress and time. A status
		// with no thread is reported as TERMINATED; otherwise the Thread.State name is used and
		// stored on the status.
		if ((newInfo == null)) return null;
		Vector info = new Vector();
		Vector infoRow = null;
		int i= 0;
		MigrationStatus status = null;
		Thread migThread = null;
		for(Iterator it = newInfo.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			status = (MigrationStatus)entry.getValue();
			if(status.getMigThread() == null){
				migThread = null;
			} else {
				migThread = status.getMigThread();
			}
			String state = migThread == null ? "TERMINATED" : migThread.getState().name(); 
			status.setThreadState(state);
			infoRow = new Vector();
			infoRow.add(status.getMigThreadName());
			infoRow.add(status.getThreadState());
			infoRow.add(status.getSchemaName());
			infoRow.add(status.getObjectType());
			infoRow.add(status.getObjectName());
			infoRow.add(status.getMigratedCount());
			infoRow.add(status.getTotalCount());
			infoRow.add(status.getTableDataMigProgress());
			// Finished entries keep their recorded time. Running ones get timeCost minus their
			// start time written back to the status, so timeCost must be on the same clock as the
			// start time.
			if(status.getThreadState().equals("TERMINATED")){
				infoRow.add(status.getMigTime());
			} else {
				status.setMigTime(timeCost - status.getStartTime());
				infoRow.add(status.getMigTime());
			}
			
			info.add(infoRow);
            i ++;
		}
		
		return info;
	}
	
	public static String convertTime(long timeCost){
		// Formats milliseconds as hours:minutes:seconds followed by a space and the remaining
		// milliseconds, with no zero padding, so 3723004 gives 1:2:3 4; hours are not capped at
		// 24.
		migTimeBuffer.setLength(0);
		migTimeBuffer.append(timeCost/hour).append(":");
		migTimeBuffer.append(timeCost%hour/minute);
		migTimeBuffer.append(":").append(timeCost%hour%minute/second).append(" ");
		migTimeBuffer.append(timeCost%hour%minute%second);
		return migTimeBuffer.toString();
		
	}
	/**
	 * 迁移状态信息 
	 * @param currentInfo
	 * @param status
	 * @param row
	 * @return
	 */
	public static synchronized Vector convertToMigrationStatusData(Vector<Vector> currentInfo, MigrationStatus status, int row) {
		// Synchronized on the class, so concurrent calls of this method run one at a time. Rows
		// past the end are ignored, and columns 4 to 8 of an existing row are overwritten in the
		// layout built by the vector-append overload.
		if ((currentInfo == null) || (status == null) ) return null;
		if(row < (currentInfo.size()) ) {
			Vector info = currentInfo.get(row);
			info.set(4, status.getMigratedCount());
			info.set(5, status.getTotalCount());
			info.set(6, status.getstate());
			info.set(7, status.getMigTime());
			info.set(8, status.getMessage());
			currentInfo.set(row, info);
		}
		return currentInfo;
	}
	public static void setSrcPartitionedIndexDefinition(IndexInfo indexInfo) {
		// Builds CREATE INDEX for a partitioned table from the index's PartitionInfo, which must
		// be set. Columns are mapped to target names and quoted. A local index ends with LOCAL;
		// otherwise a GLOBAL partition clause is built for one or two levels, and any other level
		// leaves the text ending after GLOBAL.
		StringBuffer definition = new StringBuffer();
		PartitionInfo partitionInfo = indexInfo.getPartitionInfo();
		List<String> mainPartitionVal = null;
		List<String> subPartitionVal = null;
		List<String> mainPartitionKeys = partitionInfo.getMainPartitionKeys();//分区字段名
		List<String> subPartitionKeys = partitionInfo.getSubPartitionKeys();//分区字段名
		String mainPartitionType = partitionInfo.getMainPartitionType();//分区类型
		String subPartitionType = partitionInfo.getSubPartitionType();//分区类型
		boolean isFirst = true;
		int num = indexInfo.getColumnNames().size();		
		Map<String, String> columnMap = new HashMap<String, String>();
		ColumnInfo columnInfo = null;
		
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(
				quotationWrapper(indexInfo.getSourceName())).append(" ON ")
				.append(quotationWrapper(indexInfo.getTableInfo().getTargetSchema()))
				.append(".").append(quotationWrapper(indexInfo.getTableInfo().getTargetName()));
		definition.append("(");
		for (int i = 0; i < indexInfo.getTableInfo().getColumns().size(); i ++) {
			columnInfo = indexInfo.getTableInfo().getColumns().get(i);
			columnMap.put(columnInfo.getSourceName(), columnInfo.getTargetName());
		}
		for (int i = 0; i < num - 1; i++) {
			definition.append(quotationWrapper(columnMap.get(indexInfo.getColumnNames().get(i)))).append(",");
		}
		// At least one column is required, and each one must have a mapping.
		definition.append(quotationWrapper(columnMap.get(indexInfo.getColumnNames().get(num - 1)))).append(") ");
//		定义了本地索引则不考虑分区情况
		if(indexInfo.isLocalPartitionIndex()) {
			definition.append(" LOCAL");
			indexInfo.setDefinition(definition.toString());
			return ;
		}
		definition.append(" GLOBAL ");
		switch(partitionInfo.getPartitionLevel()) {
		// Keys are written as (k1, k2) and partitions as ( PARTITION p1 ..., PARTITION p2 ...)
		// through getPartitionSql; each main partition first receives the table's binary-key
		// flags.
		case PartitionInfo.First_Level_Partition : {
			//基于一级分区创建索引，不予考虑二级分区情况
			List<Partition> mainPartitions = partitionInfo.getMainPartitions();
			definition.append(" PARTITION BY ").append(mainPartitionType);
			for(String partitionKey : mainPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ");
			isFirst = true;
			for(Partition partition : mainPartitions) {
				partition.setIsBinary(partitionInfo.getHasBinary());
				if(!isFirst) {
				    definition.append(", PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
				else{
					isFirst = false;
					definition.append("( PARTITION ").append(getPartitionSql(mainPartitionType,partition));
				}
			}
			definition.append(") ");
			break;
		}
		case PartitionInfo.Second_Level_Partition: {
			List<Partition> mainPartitions = partitionInfo.getMainPartitions();
			List<Partition> subPartitions = partitionInfo.getSubPartitions();
			definition.append(" PARTITION BY ").append(mainPartitionType);
			for(String partitionKey : mainPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ");
			isFirst  =true;
			// At the second level, a SUBPARTITION BY clause and a SUBPARTITION TEMPLATE list of
			// subpartition specs, without the PARTITION keyword, come before the main partitions.
			// Only main partitions receive the binary flags here, so subpartitions use the flags
			// they already hold.
			definition.append(" SUBPARTITION BY ").append(subPartitionType);
			for(String partitionKey : subPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ").append("SUBPARTITION TEMPLATE");
			isFirst = true;
			for(Partition partition : subPartitions) {
				if(!isFirst) {
				    definition.append(", ").append(getPartitionSql(subPartitionType,partition));
				}
				else{
					isFirst = false;
					definition.append("( ").append(getPartitionSql(subPartitionType,partition));
				}
			}
			definition.append(") ");
			isFirst = true;
			for(Partition partition : mainPartitions) {
				partition.setIsBinary(partitionInfo.getHasBinary());
				if(!isFirst) {
				    definition.append(", PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
				else{
					isFirst = false;
					definition.append("( PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
			}
			definition.append(") ");
			break;
		}
		}
		indexInfo.setDefinition(definition.toString());
	}
	
	public static void setDestPartitionedIndexDefinition(IndexInfo indexInfo) {
		// Same layout as the source variant, but with the target index name, unquoted table names,
		// column names as stored without mapping, and no binary flags set on partitions.
		StringBuffer definition = new StringBuffer();
		PartitionInfo partitionInfo = indexInfo.getPartitionInfo();
		List<String> mainPartitionVal = null;
		List<String> subPartitionVal = null;
		List<String> mainPartitionKeys = partitionInfo.getMainPartitionKeys();//分区字段名
		List<String> subPartitionKeys = partitionInfo.getSubPartitionKeys();//分区字段名
		String mainPartitionType = partitionInfo.getMainPartitionType();//分区类型
		String subPartitionType = partitionInfo.getSubPartitionType();//分区类型
		boolean isFirst = true;
		int num = indexInfo.getColumnNames().size();
		
		definition.append("CREATE ");
		// unique index
		if (indexInfo.isUnique()) {
			definition.append("UNIQUE ");
		}
		// index name
		definition.append("INDEX ").append(
				quotationWrapper(indexInfo.getTargetName())).append(" ON ")
				.append(indexInfo.getTableInfo().getTargetSchema())
				.append(".").append(indexInfo.getTableInfo().getTargetName());
		definition.append("(");
		for (int i = 0; i < num - 1; i++) {
			definition.append(indexInfo.getColumnNames().get(i)).append(",");
		}
		definition.append(indexInfo.getColumnNames().get(num - 1)).append(") ");
//		定义了本地索引则不考虑分区情况
		if(indexInfo.isLocalPartitionIndex()) {
			definition.append(" LOCAL");
			indexInfo.setDefinition(definition.toString());
			return ;
		}
		definition.append(" GLOBAL ");
		switch(partitionInfo.getPartitionLevel()) {
		case PartitionInfo.First_Level_Partition : {
			//基于一级分区创建索引，不予考虑二级分区情况
			List<Partition> mainPartitions = partitionInfo.getMainPartitions();
			definition.append(" PARTITION BY ").append(mainPartitionType);
			for(String partitionKey : mainPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ");
			isFirst = true;
			for(Partition partition : mainPartitions) {
				if(!isFirst) {
				    definition.append(", PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
				else{
					isFirst = false;
					definition.append("( PARTITION ").append(getPartitionSql(mainPartitionType,partition));
				}
			}
			definition.append(") ");
			break;
		}
		case PartitionInfo.Second_Level_Partition: {
			List<Partition> mainPartitions = partitionInfo.getMainPartitions();
			List<Partition> subPartitions = partitionInfo.getSubPartitions();
			definition.append(" PARTITION BY ").append(mainPartitionType);
			for(String partitionKey : mainPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ");
			isFirst  =true;
			definition.append(" SUBPARTITION BY ").append(subPartitionType);
			for(String partitionKey : subPartitionKeys){
				if(!isFirst){
					definition.append(", ").append(partitionKey);
				}
				else{
					isFirst = false;
					definition.append("(").append(partitionKey);
				}
			}
			definition.append(") ").append("SUBPARTITION TEMPLATE");
			isFirst = true;
			for(Partition partition : subPartitions) {
				if(!isFirst) {
				    definition.append(", ").append(getPartitionSql(subPartitionType,partition));
				}
				else{
					isFirst = false;
					definition.append("( ").append(getPartitionSql(subPartitionType,partition));
				}
			}
			definition.append(") ");
			isFirst = true;
			for(Partition partition : mainPartitions) {
				if(!isFirst) {
				    definition.append(", PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
				else{
					isFirst = false;
					definition.append("( PARTITION ").append(getPartitionSql(mainPartitionType, partition));
				}
			}
			definition.append(") ");
			break;
		}
		}
		indexInfo.setDefinition(definition.toString());
	}
	
	public static String getPartitionSql(String partitionType, Partition partition) {
        StringBuffer sql = new StringBuffer();
        // Formats one partition spec. Values are split on every comma, so a comma inside a literal
        // also splits it. For each piece flagged binary, a quoted hex literal gets a 0x prefix
        // inside the quotes, so '1f' becomes '0x1f'. Flags apply piece by piece when their count
        // equals the piece count; otherwise the first flag is used for all pieces.
        String partitionKeyValue = partition.getPartitionKeyValue();
        // binary key values written as quoted hex get a 0x prefix
        if (partition.getIsBinary().size() > 0) {
        	if (partitionKeyValue != null && !"".equals(partitionKeyValue)) {
			    String[] partitionKeyValueArrays = partitionKeyValue.split(",");
			    StringBuffer sb = new StringBuffer();
			    for (int i = 0; i < partitionKeyValueArrays.length; i++) {
				    int j = 0;
				    if (partition.getIsBinary().size() == partitionKeyValueArrays.length) {
					    j = i;
				    } else if (partition.getIsBinary().size() == 1 ) {
					    j = 0;
				    }
				    if (Boolean.valueOf(partition.getIsBinary().get(j)).booleanValue()) {
					
					    if (partitionKeyValueArrays[i].trim().matches("^'[0-9a-fA-F]+'$")){
						    sb.append("'").append("0x").append(partitionKeyValueArrays[i].trim().substring(1));
					    } else {
						    sb.append(partitionKeyValueArrays[i].trim());
					    }
				    } else {
					    sb.append(partitionKeyValueArrays[i].trim());
				    }
				
				    if (i != partitionKeyValueArrays.length - 1) {
					    sb.append(",");
				    }
			    }
			    partitionKeyValue = sb.toString();
        	}
	    }
		
		// RANGE gives name VALUES LESS THAN (v) TABLESPACE ts, LIST gives name VALUES (v)
		// TABLESPACE ts, and HASH gives name TABLESPACE ts; any other type yields an empty string.
		if(partitionType.equalsIgnoreCase("RANGE")){
		    sql.append(partition.getPartitionName()).append(" VALUES LESS THAN ")
		       .append("(").append(partitionKeyValue).append(")")
		       .append(" TABLESPACE ").append(partition.getTableSpace());
		}else if (partitionType.equalsIgnoreCase("LIST")){
			sql.append(partition.getPartitionName()).append(" VALUES ")
		       .append("(").append(partitionKeyValue).append(")")
		       .append(" TABLESPACE ").append(partition.getTableSpace());
		}else if (partitionType.equalsIgnoreCase("HASH")) {
			sql.append(partition.getPartitionName())
		       .append(" TABLESPACE ").append(partition.getTableSpace());
		}
		return sql.toString();
	}
	
	public static void setSrcSynonymDefinition(SynonymInfo synonymInfo)  {
		// Names the synonym by its source name in the target schema and points it at the object
		// schema and object as stored.
		StringBuffer definition = new StringBuffer("CREATE OR REPLACE ");
		// 同义词与所建的视图等不同，OSCAR没有默认的SYNONYM_SCHEMA
	    // 所以添加了针对PUBLIC的特殊处理
		if("PUBLIC".equals(synonymInfo.getSynonymType())){
			definition.append("PUBLIC ");
		}
		definition.append("SYNONYM ").append(quotationWrapper(synonymInfo.getTargetSchema())).append(".")
		          .append(quotationWrapper(synonymInfo.getSourceName()))
		          .append(" FOR ");
		
		definition.append(quotationWrapper(synonymInfo.getSynonymObjectSchema())).append(".")
				  .append(quotationWrapper(synonymInfo.getSynonymObject()));
		
		synonymInfo.setDefinition(definition.toString());
	}
	public static void setDestSynonymDefinition(SynonymInfo synonymInfo)  {
		StringBuffer definition = new StringBuffer("CREATE OR REPLACE ");
		// 同义词与所建的视图等不同，OSCAR没有默认的SYNONYM_SCHEMA
	    // 所以添加了针对PUBLIC的特殊处理
		if("PUBLIC".equals(synonymInfo.getSynonymType())){
			definition.append("PUBLIC ");
		}
		definition.append("SYNONYM ").append(quotationWrapper(synonymInfo.getTargetSchema())).append(".")
		          .append(quotationWrapper(synonymInfo.getTargetName())).append(" FOR ");
		// An object in the synonym's own source schema is redirected to the target schema, and
		// this change is written back to the SynonymInfo.
		if(synonymInfo.getSchemaInfo().getName().equals(synonymInfo.getSynonymObjectSchema())) {
			synonymInfo.setSynonymObjectSchema(synonymInfo.getTargetSchema());
		}
		
		definition.append(quotationWrapper(synonymInfo.getSynonymObjectSchema())).append(".")
				  .append(quotationWrapper(synonymInfo.getSynonymObject()));
		
		synonymInfo.setDefinition(definition.toString());
	}
	
	/**
	 * 将list类型的synonym转化成table类型 用以在GUI展示
	 * 
	 * @param synonyms
	 *            - 迁移源数据库提取过来的所有同义词对象
	 * 
	 * @param length
	 *            - 列数
	 * 
	 * @return 返回转换后的Object对象
	 */
	public static Object[][] convertToSynonyms(List<SynonymInfo> synonyms, int length) {
		
		// Null or empty input gives null; column 1 reflects each synonym's checked flag.
		if (synonyms == null || synonyms.size() <= 0 ) {
			return null;
		}

		Object[][] typeInfoArray = new Object[synonyms.size()][length];
		int i = 0;
		for (SynonymInfo ti : synonyms) {
			typeInfoArray[i][0] = (i+1);
			typeInfoArray[i][1] = ti.isChecked();
			typeInfoArray[i][2] = ti.getSourceName();
			typeInfoArray[i][3] = ti.getTargetName();
			typeInfoArray[i][4] = ti.getDefinition();
			i++;
		}

		return typeInfoArray;
	}
	
    /**
	 * 将list类型的synonym转化成table类型 用以在GUI展示，已选中的同义词替换为勾选状态
	 * 
	 * @param comon
	 *            - 迁移源数据库提取过来的所有同义词对象
	 * 
	 * @param userTypes
	 *            - 已选中的同义词对象
	 * 
	 * @param length
	 *            - 列数
	 * 
	 * @return 返回转换后的Object对象
	 */
	public static Object[][] convertToSynonyms(List<SynonymInfo> comon, List<SynonymInfo> userTypes, int length) {
		
		// Same pattern as convertToPackages: matching selected synonyms are marked checked and
		// substituted into the first list.
		if (comon== null || comon.size()<=0 || userTypes == null || userTypes.size() <= 0) {
			return convertToSynonyms(comon, length);
		}
		
		
		SynonymInfo userType = null;
		SynonymInfo comType = null;
		Hashtable<String, SynonymInfo> comSy = new Hashtable<String, SynonymInfo>();

		int i = 0;
		for (i = 0; i < userTypes.size(); i++) {
			userType = userTypes.get(i);
			comSy.put(userType.getSourceName(), userType);
		}
		for (i = 0; i < comon.size(); i ++) {
			userType = comon.get(i);
			comType = comSy.get(userType.getSourceName());

			if (comType != null) {
				comType.setChecked(true);
				comon.set(i, comType);
			}
		}
		
		return convertToSynonyms(comon, length);
	}
	
	public static  String toSingleQuotationMarks(String str) {
		// Doubles each single quote for use inside a SQL literal, so it's becomes it''s; the input
		// must be non-null.
		int size = str.length();
		char ch;
		String dest = "";
		for (int i = 0; i < size; i++) {
			ch = str.charAt(i);
			if (ch == '\'') {
				dest += "''";
			} else {
				dest += ch;
			}
		}
		return dest;
	}
	
	public static String quotationWrapper(String source){
		final String symbol = "\"";
		// A name that is already double-quoted is returned unchanged. Otherwise embedded double
		// quotes are doubled before wrapping, so ab"c becomes "ab""c" and orders becomes "orders".
		// A null name throws.
		if(source.startsWith(symbol) && source.endsWith(symbol)){
			return source;
		}
		if(source.contains(symbol)){
			String str = source.replaceAll(symbol, "\"\"");
			return symbol + str + symbol;
		}
		return symbol + source + symbol; 
	}
	public static String quotationWrapperMySql(String source){
		// Wraps the name in backticks as given.
		return "`" + source + "`";
	}
	
	public static String convertTableSourceName(TableInfo info) {
		String result = null;
		// A partitioned table is addressed through its main table with a partition clause, for
		// example "S"."T" partition ( "P1" ); other tables become "schema"."source name", using
		// the source schema name.
		if(info instanceof PartitonedTableInfo ){
			PartitonedTableInfo partitonedTableInfo = (PartitonedTableInfo) info;
			result = quotationWrapper(info.getSchemaInfo().getName())+"."+quotationWrapper(partitonedTableInfo.getMainTableName())+
			         " partition ( "+ quotationWrapper(partitonedTableInfo.getPartition().getPartitionName()) +" )";
		}
		else
		result = quotationWrapper(info.getSchemaInfo().getName())+"."+quotationWrapper(info.getSourceName());
		return result;
	}
	/**
	 * 将join转换成cross join 避免join连接条件语法检查不通过
	 * @param oldSql
	 * @return
	 */
	public static String joinToCrossJoin(String oldSql){
		// Text that contains neither join nor JOIN is returned unchanged.
		if(!oldSql.contains("join")&&!oldSql.contains("JOIN")){
			return oldSql;
		}
		// When none of where, WHERE, on or ON appears anywhere, even inside other words, every
		// lowercase whole-word join becomes cross join.
		if(!oldSql.contains("where")&&!oldSql.contains("WHERE")&&!oldSql.contains("on")&&!oldSql.contains("ON")){
			return oldSql.replaceAll("\\bjoin\\b", "cross join");
		}
		boolean isFromClause = false;
		// Splits on single whitespace characters, so runs of whitespace leave empty tokens that
		// come back as extra spaces.
		String[] tokens = oldSql.split("\\s");
		String token = null;
		StringBuffer newSql = new StringBuffer("");
		for(int i = 0,size = tokens.length;i<size;i++){
			token = tokens[i];
			// Only tokens between a from and the next where or having are rewritten; all other
			// tokens pass through unchanged.
			if("from".equalsIgnoreCase(token)){
				isFromClause = true;
			}else if("where".equalsIgnoreCase(token)||"having".equalsIgnoreCase(token)){
				isFromClause = false;
			}
			if(!isFromClause){
				continue;
			}
			// a plain join without join condition becomes a comma
			if("join".equalsIgnoreCase(token)){
				// A join stays when it is preceded by CROSS or NATURAL, or by NATURAL two tokens
				// back, or when ON or USING follows two to four tokens later; otherwise it becomes
				// a comma. For select * from a join b where x=1 the result is select * from a , b
				// where x=1 with a trailing space.
				if(!(tokens[i - 1].matches("cross|CROSS|natural|NATURAL")||
					tokens[i - 2 ].matches("natural|NATURAL"))&&
				   !((i + 2 < size && tokens[i + 2].matches("on|ON|using|USING"))||
				    (i + 3 < size && tokens[i + 3 ].matches("on|ON|using|USING"))||	
				    (i + 4 < size && tokens[i + 4 ].matches("on|ON|using|USING"))) ){
					
					tokens[i] = ",";
				}
			}
			else if(token.contains("(")||token.contains(")")){
				// Parentheses are removed from every token inside the from clause.
				tokens[i] = tokens[i].replaceAll("\\(", "");
				tokens[i] = tokens[i].replaceAll("\\)", "");
			}
		}
		for(String tk:tokens){
			newSql.append(tk).append(" ");
		}
		
		return newSql.toString();
		
	}
	/**
	 * 去除双引号
	 * @param sourceName
	 * @return
	 */
	public static String deleteDoubleQuotation(String sourceName){
		// Removes one pair of enclosing double quotes, only when both ends have one.
		if(sourceName.startsWith("\"") &&sourceName.endsWith("\"")){
			sourceName = sourceName.substring(1, sourceName.length()-1);
		}
		return sourceName;
	}
	/**
	 * 源字段默认值转化
	 * @param oldValue
	 * @return
	 */
	public static String convertDefaultVal(String oldValue){
		// Strips one pair of enclosing single quotes, then treats the text as a date with the year
		// at positions 0-3, the month at 5-6 and the day at 8-9, so the trimmed text must be at
		// least ten characters long. A zero year becomes 1900 and a 00 month or day becomes 01, so
		// '0000-00-00' gives 1900-01-01.
		if(oldValue.startsWith("'") && oldValue.endsWith("'")){
			oldValue = oldValue.substring(1, oldValue.length()-1);
		}
		char[] curStr = oldValue.trim().toCharArray();
		boolean flag = false;
		if(curStr[0]=='0'&&curStr[1]=='0'&&curStr[2]=='0'&&curStr[3]=='0'){
			curStr[0] = '1';
			curStr[1] = '9';
			curStr[2] = '0';
			curStr[3] = '0';
			flag = true;
		}
		if(curStr[5]=='0'&&curStr[6]=='0'){
			curStr[6]='1';
			flag = true;
		}
		if(curStr[8]=='0'&&curStr[9]=='0'){
			curStr[9]='1';
			flag = true;
		}
		// When nothing changed, the original untrimmed text is returned.
		if(flag){
			oldValue = String.valueOf(curStr);
		}
		return oldValue;
		
	}
	public static byte[] convertDateType(byte[] curStr){
	    // Works on the same array, so the caller's bytes are changed. Year 0000 becomes 1900 by
	    // rewriting the first two bytes, and a 00 month or day becomes 01. The array needs at
	    // least ten bytes.
	    byte[] newStr = curStr;
		if(curStr[0]==(byte)'0'&&curStr[1]==(byte)'0'&&curStr[2]==(byte)'0'&&curStr[3]==(byte)'0'){
			newStr	[0] = '1';
			newStr	[1] = '9';
		}
		if(curStr[5]==(byte)'0'&&curStr[6]==(byte)'0'){
			newStr[6]='1';
		}
		if(curStr[8]=='0'&&curStr[9]=='0'){
			newStr[9]='1';
		}
		return newStr;
	}
	
	/**
	 * 按依赖关系排序视图，被引用的视图移动到引用它的视图之前
	 * @param viewInfos
	 * @param relViews
	 */
	public static void sortView(List<ViewInfo> viewInfos, Map<String, ? extends List<String>> relViews){
		// Nothing happens for a null or empty view list or an empty dependency map; the map's keys
		// and the names in its lists use schema.view form.
		if(viewInfos == null ||viewInfos.isEmpty() || relViews.isEmpty()) return;
		boolean isFirstMoved = true;
		int i = 0;
		int viewSize = viewInfos.size();
		int moveIndex = 0;
		ViewInfo curViewInfo = null;
		String curViewName = null;
		List<String> refViews = null;
		int refViewSize = 0;
		ViewInfo refViewInfo = null;
		// Lookup from schema.view to the view object, used to find each referenced view.
		Map<String, ViewInfo> viewInfoMap = new HashMap<String ,ViewInfo>();
		for(i = 0; i < viewSize; i ++){
			curViewInfo = viewInfos.get(i);
			viewInfoMap.put(curViewInfo.getSchemaInfo().getName() + "." + curViewInfo.getSourceName(), curViewInfo);
		}
		i = 0;
		boolean isAlreadyVisited = true;
		boolean hasNext = true;
		// Visit flags stop a view from being processed twice, which also stops endless moves
		// between views that reference each other.
		for (ViewInfo viewInfo : viewInfos) {
			viewInfo.setVisit(false);
		}
		while (hasNext) {
			isFirstMoved = false;
			curViewInfo = viewInfos.get(i);
			curViewName = curViewInfo.getSourceName();
			isAlreadyVisited = curViewInfo.isVisit();
			refViews = relViews.get(curViewInfo.getSchemaInfo().getName() + "." + curViewName);
			// For an unvisited view with references, each referenced view found later in the list
			// is moved to the current position, ahead of it. A referenced name that is not in the
			// list gives null, whose index is -1, so nothing moves.
			if ((refViews != null && !refViews.isEmpty()) && (isAlreadyVisited == false)) {
				moveIndex = i;
				refViewSize = refViews.size();
				curViewInfo.setVisit(true);
				for (int rIndex = 0; rIndex < refViewSize; rIndex++) {
					refViewInfo = viewInfoMap.get(refViews.get(rIndex));
					if (viewInfos.indexOf(refViewInfo) > moveIndex) {
						viewInfos.remove(refViewInfo);
						viewInfos.add(moveIndex, refViewInfo);
						isFirstMoved = true;
					}
				}
				// After a move the index stays put, so the view just moved in is examined next.
				// For [A, B] with A referencing B, B moves to the front, then B and the visited A
				// are passed. The list size never changes, so the loop ends once the index reaches
				// the original size.
				if (isFirstMoved == false) {
					i++;
				}
			} else {
				i++;
			}
			if (i >= viewSize) {
				hasNext = false;
			}
		}
	}
	
	public static String bytesToBit(byte[] bytes,int equal,boolean is9c) {
		// Concatenates the eight-bit form of each byte, most significant bit first, and strips
		// leading zeros. With is9c, all-zero input gives 0 and empty input gives an empty string;
		// otherwise the result is left-padded with zeros to equal characters, so {0x05} with equal
		// 4 gives 0101.
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			sb.append(byteToBit(b));
		}
		String bits = sb.toString();
		String rs = bits.replaceFirst("^0*", "");
		if (is9c) {
			// 全为0时返回 "0"
			if(bits.length()>0&&"".equals(rs)){
				return "0";
			}
		} else {
			// 左补0 到指定位数
			while(equal>rs.length()) {
				rs="0"+rs;
			}
		}
		return rs;
	}

	public static String byteToBit(byte value) {
		// Each bit is taken with a shift and a mask, so negative bytes work too: 0x05 gives
		// 00000101 and (byte)0x80 gives 10000000.
		return "" + (byte) ((value >> 7) & 0x1) + (byte) ((value >> 6) & 0x1)
				+ (byte) ((value >> 5) & 0x1) + (byte) ((value >> 4) & 0x1)
				+ (byte) ((value >> 3) & 0x1) + (byte) ((value >> 2) & 0x1)
				+ (byte) ((value >> 1) & 0x1) + (byte) ((value >> 0) & 0x1);
	}
	
	/**
	 * 将sql中的字符转为大写，但不包括单引号内的常量
	 * @param sql
	 * @return
	 */
	public static String toUpperStrWithOutConstant(String sql) {
		 // Finds single-quoted literals, where '' counts as an escaped quote, that are followed by
		 // some character, and records their offsets and text. A literal at the very end of the
		 // string is not matched and is upper-cased with the rest.
		 List<Integer> startIndexList = new ArrayList();
		 List<String> constantList = new ArrayList();
		 String regex = "'([^']|'')*?'(?=[^'])";
		 Pattern p = Pattern.compile(regex);
	     Matcher m = p.matcher(sql);
	     while (m.find()){
	    	 startIndexList.add(m.start());
	    	 constantList.add(m.group());
	     }
	     
	     // All literals are removed and the rest is upper-cased; the literals are then reinserted
	     // in ascending order at their original offsets, which line up because every earlier
	     // literal is already back in place. select 'ab' from t becomes SELECT 'ab' FROM T.
	     StringBuffer sqlBuff = new StringBuffer(sql.replaceAll(regex, "").toUpperCase());
	     if(startIndexList.size()>0){
	    	 for(int i=0;i<startIndexList.size();i++){
	    		 sqlBuff = sqlBuff.insert(startIndexList.get(i), constantList.get(i));
	    	 }
	     }
	     return sqlBuff.toString();
	}
	/**
	 * 源db type definition
	 * @param typeInfo
	 */
	public static void setSrcTypeDefinition(TypeInfo typeInfo) {
		// Type header and body, each only when non-empty; unlike setSrcPackageDefinition the texts
		// are not trimmed, so the semicolon check looks at the untrimmed text.
		StringBuffer definition = new StringBuffer();
		if((typeInfo.getHeadDefinition()!=null) && !("".equals(typeInfo.getHeadDefinition()))){
		    definition.append("CREATE OR REPLACE TYPE ").append(quotationWrapper(typeInfo.getTargetSchema()))
		              .append(".").append(quotationWrapper(typeInfo.getSourceName()))
		              .append(" AS ").append(typeInfo.getHeadDefinition());
		    if(!definition.toString().endsWith(";")) {
			    definition.append(";");
		    }
		    
		}
		if((typeInfo.getBodyDefinition()!=null) && !("".equals(typeInfo.getBodyDefinition()))){
			definition.append("\nCREATE OR REPLACE TYPE BODY ")
			          .append(quotationWrapper(typeInfo.getTargetSchema()))
			          .append(".").append(quotationWrapper(typeInfo.getSourceName())).append(" AS ");
			definition.append(typeInfo.getBodyDefinition());
			if(!definition.toString().endsWith(";")) {
			    definition.append(";");
		    }
		}
		typeInfo.setDefinition(definition.toString());
	}
	
	public static void main(String[] args) {
		// Prints toUpperStrWithOutConstant applied to a sample statement that contains quoted
		// literals.
		System.out.println(toUpperStrWithOutConstant("select ['fdfa'],'fasfdaf',fafaf from\u3000dual;"));
	}
	
	

}
