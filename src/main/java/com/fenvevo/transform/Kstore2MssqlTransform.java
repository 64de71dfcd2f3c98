/*
 * Builds SQL Server statement text from source table, view, index and constraint metadata: CREATE,
 * DROP and TRUNCATE DDL, a parameterised INSERT, a SELECT that reads rows from the source, and a
 * pair of statements for copying BLOB/CLOB values by rowid. Any target name longer than 30
 * characters is cut to its first 10 plus last 20 characters and written back onto the entity.
 * Later calls on the same object therefore see the shortened name. transformSQLCreate(TableInfo)
 * also rewrites column lengths, precision and scale in place. transformQueryRowNum and
 * transformUpdateLob must select and set the same LOB columns in the same order.
 */
package com.fenvevo.transform;

import com.fenvevo.entity.Check;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Kstore2MssqlTransform extends BaseTransform {
	public Kstore2MssqlTransform() {
		super();

	}

	/**
	 * configInfo goes to BaseTransform. When it is null, transformSQLCreate skips the CHAR length
	 * scaling.
	 */
	public Kstore2MssqlTransform(ConfigInfo configInfo) {
		super(configInfo);
	}

	@Override
	public String transformSchemaCreate(SchemaInfo schemaInfo) {
		StringBuffer schemaDef = new StringBuffer();
		schemaDef.append("CREATE").append(" " + "SCHEMA").append(" ");
		// A null schema gives null instead of a statement. Otherwise the result is CREATE SCHEMA
		// followed by the wrapped migration name.
		if (schemaInfo != null) {
			schemaDef.append(ConvertUtil.quotationWrapper(schemaInfo.getName4Mig()));
		} else {
			return null;
		}
		return schemaDef.toString();
	}

	@Override
	public String transformSQLCreate(TableInfo tableInfo) {
		String targetName = tableInfo.getTargetName();
		// A 35-character name keeps characters 0–9 and the last 20, for 30 in all. The five in the
		// middle are dropped, and the shortened name is stored on tableInfo.
		if(targetName.length()>30){
			tableInfo.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
		}
		StringBuffer tabDef = new StringBuffer("CREATE TABLE "+ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableInfo.getTargetName())+" (");
		boolean hasCol = false;
		List<ColumnInfo> colList = tableInfo.getColumns();
		ColumnInfo column = null;
		Iterator<ColumnInfo> iter = colList.iterator();
		while (iter.hasNext()) {
			column = iter.next();
			// Unchecked columns are left out here and in every other column loop in this class.
			if (!column.isChecked()) {
				continue;
			}
			String defaultVal = column.getDefaultValueTarget();
			if (column.getSourceType().startsWith("BINARY")
					|| column.getSourceType().startsWith("VARBINARY")) {
				defaultVal = getDefaultFromBinary(defaultVal);
			} else if (column.getSourceType().startsWith("TIMESTAMP")
					|| column.getSourceType().startsWith("STIMESTAMP")
					|| column.getSourceType().startsWith("DATE")) {
				// A null, empty or '' default becomes "", which suppresses the DEFAULT clause.
				// CURTIMESTAMP() or NOW() anywhere in the value, in any case, becomes
				// CURRENT_TIMESTAMP, and any other value is kept as it is. The DATE prefix test
				// also catches types that merely start with DATE.
				if ((defaultVal != null) && !defaultVal.equals("") && !defaultVal.equals("''")) {
					if (defaultVal.toUpperCase().indexOf("CURTIMESTAMP()") != -1) {
						defaultVal = "CURRENT_TIMESTAMP";
					} else if (defaultVal.toUpperCase().indexOf("NOW()") != -1) {
						defaultVal = "CURRENT_TIMESTAMP";
					}
				} else {
					defaultVal = "";
				}
			}else if (configInfo != null && column.getSourceType().indexOf("CHAR") != -1
					&& column.getTargetType().indexOf("CHAR") != -1) {
				column.setLengthTarget(
						(int) Math.ceil(column.getLengthTarget() * this.configInfo.getColMultFactor()));
				column.setLengthTarget(
						column.getLengthTarget() <= 4000? column.getLengthTarget() : 4000);
			}

			// Precision above 38 is clamped to 38, and scale above 38 is reset to 19. The scale is
			// a String parsed by Integer.valueOf, so a non-numeric scale throws
			// NumberFormatException.
			if (column.getSourceType().startsWith("DECIMAL")
					|| column.getSourceType().startsWith("NUMERIC")) {
				if (column.getPrecision() > 38) {
					column.setPrecision(38);
				}
				if (Integer.valueOf(column.getScale()) > 38) {
					column.setScale("19");
				}
			}
			if (hasCol) {
				tabDef.append(",");
			} else {
				hasCol = true;
			}
			tabDef.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" ").append(getTypeDescription(column));
			// BOOL and BOOLEAN defaults are wrapped in single quotes. For a target type containing
			// IDENTITY, the value is appended directly, without the DEFAULT keyword or a leading
			// space.
			if (defaultVal != null && !defaultVal.equals("")) {
				if (column.getSourceType().equals("BOOL")
						|| column.getSourceType().equals("BOOLEAN")) {
					tabDef.append(" DEFAULT ").append("'").append(defaultVal).append("'");
				} else {
					if (column.getTargetType().contains("IDENTITY")) {
						tabDef.append(defaultVal);
					}else {
						tabDef.append(" DEFAULT ").append(defaultVal);
					}
				}
			}
			if (!column.isNullTarget()) {
				tabDef.append(" NOT NULL ");
			}

		}
		tabDef.append(")");

		return tabDef.toString();
	}
	
	
	@Override
	public String transformSQLQuery(TableInfo tableInfo) {
		// For tables that are not common, the stored definition is used as the source query
		// unchanged.
		if (!tableInfo.isCommon()) {
			return tableInfo.getDefinition();
		}
		StringBuffer selectSQL = new StringBuffer("SELECT ");
		boolean hasCol = false;
		List<ColumnInfo> colList = tableInfo.getColumns();
		ColumnInfo column = null;
		Iterator<ColumnInfo> iter = colList.iterator();
		while (iter.hasNext()) {
			column = iter.next();
			String columnType = column.getSourceType();
			String srcName = column.getSourceName();
			// Source names are wrapped in literal double quotes here, not with quotationWrapper.
			srcName = "\""+srcName+"\"";
			if (!column.isChecked()) {
				continue;
			}
			if (hasCol) {
				selectSQL.append(",");
			} else {
				hasCol = true;
			}

			// Any type containing TIMESTAMP is read through TO_CHAR with a millisecond format, so
			// the value arrives as text. Exactly CHAR or NCHAR is read through RTRIM, which drops
			// trailing padding.
			if (columnType.toUpperCase().indexOf("TIMESTAMP") != -1) {
				selectSQL.append("TO_CHAR(").append(srcName)
						.append(", 'YYYY-MM-DD HH24:MI:ss.MS') ");
			} else if (columnType != null && (columnType.toUpperCase().equals("CHAR")
					|| columnType.toUpperCase().equals("NCHAR"))) {
				selectSQL.append("RTRIM(").append(srcName).append(") ");
			} else {
				selectSQL.append(srcName);
			}
		}
		// Schema and table names in FROM are not quoted, and whereStr is appended verbatim.
		selectSQL.append(" FROM "+" "+tableInfo.getSchemaInfo().getName()+"."+tableInfo.getSourceName());

		String whereStr = tableInfo.getWhereStr();
		if (whereStr != null && !whereStr.equals("")) {
			selectSQL.append(" WHERE ").append(whereStr);
		}

		return selectSQL.toString();
	}

	@Override
	public String transformSQLInsert(TableInfo tableInfo) {
		StringBuffer insertSQL = new StringBuffer();
		insertSQL.append("INSERT"+" INTO "+ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())+"."+ConvertUtil.quotationWrapper(tableInfo.getTargetName())+" (");
		boolean hasCol = false;

		List<ColumnInfo> colList = tableInfo.getColumns();
		ColumnInfo column = null;
		Iterator<ColumnInfo> iter = colList.iterator();
		while (iter.hasNext()) {
			column = iter.next();
			if (!column.isChecked()) {
				continue;
			}
			if (hasCol) {
				insertSQL.append(",");
			} else {
				hasCol = true;
			}
			insertSQL.append(ConvertUtil.quotationWrapper(column.getTargetName()));
		}
		insertSQL.append(") VALUES(");
		hasCol = false;
		iter = colList.iterator();
		while (iter.hasNext()) {
			column = iter.next();
			if (!column.isChecked()) {
				continue;
			}
			if (hasCol) {
				insertSQL.append(",");
			} else {
				hasCol = true;
			}

			insertSQL.append("?");
		}
		insertSQL.append(")");
		return insertSQL.toString();
	}

	@Override
	public String transformSQLTrunCate(TableInfo tableInfo) {
		StringBuffer truncateSQL = new StringBuffer();

		// The statement uses the target schema and target name, which are already shortened if
		// transformSQLCreate ran first on this TableInfo.
		truncateSQL.append("TRUNCATE" + " " + "TABLE" + " ")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));

		return truncateSQL.toString();
	}

	@Override
	public String transformSQLDrop(TableInfo tableInfo) {

		StringBuffer dropStr = new StringBuffer();
		dropStr.append("DROP" + " " + "TABLE" + " ")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));

		return dropStr.toString();
	}

	/*
	 * Strips the leading quote (or "'0x" prefix) and trailing quote from a binary
	 * default value and re-quotes it; returns "" when nothing is left.
	 */
	public static String getDefaultFromBinary(String defaultVal) {
		if ((defaultVal == null) || defaultVal.length() == 0) {
			return "";
		}
		String trimmed = defaultVal.trim();
		String newDef = trimmed;
		// '0xABCD' loses "'0x" and then the trailing quote, giving 'ABCD'. FF has nothing to strip
		// and becomes 'FF'. '' loses both quotes, is left empty and returns "".
		if (trimmed.startsWith("'0x")) {
			newDef = trimmed.substring(3);
		} else if (trimmed.startsWith("'")) {
			newDef = trimmed.substring(1);
		}

		if (newDef != null && newDef.endsWith("'")) {
			newDef = newDef.substring(0, newDef.length() - 1);
		}
		if (null != newDef && newDef.length() != 0) {
			newDef = "'" + newDef + "'";
		} else {
			newDef = "";
		}
		return newDef;
	}

	/*
	 * 根据数据库类型解析类型的完整name(包括精度、长度) Return:String 类型的完整描述
	 */
	public static String getTypeDescription(ColumnInfo colInfo) {
		// For example, a type that Types.getType maps to NUMERIC, with precision 10 and scale "2",
		// gives NUMERIC(10, 2). One that maps to VARCHAR with length 50 gives VARCHAR(50).
		String targetType = colInfo.getTargetType();
		String typeDes = targetType;
		// Only NUMERIC and DECIMAL take "(precision, scale)", and only CHAR, VARCHAR, LONGVARCHAR,
		// BINARY and VARBINARY take "(length)". Any other code, unknown ones too, gives the bare type.
		switch (Types.getType(targetType)) {
		case Types.BIT:
			typeDes = targetType;
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			typeDes = targetType;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			typeDes = targetType + "(" + colInfo.getPrecision() + ", " + colInfo.getScale() + ")";
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
			typeDes = targetType + "(" + colInfo.getLengthTarget() + ")";
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			typeDes = targetType;
			break;
		case Types.BLOB:
		case Types.CLOB:
			typeDes = targetType;
			break;
		default:
			break;
		}
		return typeDes;
	}
	@Override
	public String transformSQLPrimaryKey(TableInfo tableInfo) {
		PrimaryKey primarykey = tableInfo.getPrimarykey();
		if (primarykey == null) {
			return null;
		}
		String targetName = primarykey.getTargetName();
		// After this cut the name is exactly 30 characters, so the PrimaryKey overload's own
		// length test will not cut it again.
		if(targetName.length()>30){
			primarykey.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
		}
		return super.transformSQLPrimaryKey(tableInfo);
	}
	
	@Override
	public String transformSQLPrimaryKey(PrimaryKey pk) {
		if (pk == null) {
			return null;
		}
		String targetName = pk.getTargetName();
		if(targetName.length()>30){
			pk.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
		}
		TableInfo tableInfo = pk.getTableInfo();
		List<ColumnInfo> colList = tableInfo.getColumns();
		ColumnInfo colInfo = null;
		StringBuffer addPK = new StringBuffer("ALTER TABLE ");
		addPK.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
		addPK.append("  add constraint ").append(ConvertUtil.quotationWrapper(pk.getTargetName())).append(" primary key(");
		boolean hasCol = false;
		// Columns marked isPrimaryKeyTarget are listed in table column order, whether or not they
		// are checked. With no such column the method returns null and leaves the pk definition
		// untouched.
		for (int j = 0; j < colList.size(); j++) {
			colInfo = colList.get(j);
			if (colInfo.isPrimaryKeyTarget()) {
				if (hasCol) {
					addPK.append(",");
				}
				addPK.append(ConvertUtil.quotationWrapper(colInfo.getTargetName()));
				hasCol = true;
			}

		}
		addPK.append(")");
		if (!hasCol) {
			return null;
		}
		pk.setDefinition(addPK.toString());
		return addPK.toString();
	}
	
	@Override
	public String transformSQLDrop(PrimaryKey pk) {
		StringBuilder dropSql = new StringBuilder();
		// The constraint is dropped by pk's current target name, which is the shortened one if a
		// create call ran first.
		dropSql.append("ALTER TABLE ");
		dropSql.append(ConvertUtil.quotationWrapper(pk.getTableInfo().getTargetSchema())).append(".")
		.append(ConvertUtil.quotationWrapper(pk.getTableInfo().getTargetName()));

		dropSql.append("  drop constraint ");
		dropSql.append(ConvertUtil.quotationWrapper(pk.getTargetName()));

		return dropSql.toString();
	}
	/**
	 * @see com.fenvevo.transform.BaseTransform#transformSQLDrop(com.fenvevo.entity.CheckInfo)
	 */
	@Override
	public String transformSQLDrop(CheckInfo check) {
		StringBuilder dropSql = new StringBuilder();
		dropSql.append("ALTER TABLE ");
		dropSql.append(ConvertUtil.quotationWrapper(check.getTableInfo().getTargetSchema())).append(".")
		.append(ConvertUtil.quotationWrapper(check.getTableInfo().getTargetName()));

		dropSql.append("  drop constraint ");
		dropSql.append(ConvertUtil.quotationWrapper(check.getTargetName()));

		return dropSql.toString();
	}
	@Override
	public String transformSQLCheck(Check check) {
		// The instanceof tests run in the order UniqueInfo, ForeignKey, CheckInfo, and the first
		// match wins. A definition is rebuilt only when the name was shortened; otherwise the
		// existing definition is returned. Every ForeignKey, shortened or not, then passes through
		// compareForeignKey, so the option cut applies to the rebuilt text.
		if (check instanceof UniqueInfo) {
			UniqueInfo uniqueInfo = (UniqueInfo) check;
			String targetName = uniqueInfo.getTargetName();
			if(targetName.length()>30){
				uniqueInfo.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
				ConvertUtil.setUniqueDefinition(uniqueInfo);
				
			}
		}else if (check instanceof ForeignKey) {
			ForeignKey foreignKey  = (ForeignKey)check;
			String targetName = foreignKey.getTargetName();
			if(targetName.length()>30){
				foreignKey.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
				ConvertUtil.setForeignKeyDefinition(foreignKey);
			}
			compareForeignKey(foreignKey);
		}else if (check instanceof CheckInfo) {
			CheckInfo checkInfo= (CheckInfo)check;
			String targetName = checkInfo.getTargetName();
			if(targetName.length()>30){
				checkInfo.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
				setCheckDefinition(checkInfo);
			}
		}
		return check.getDefinition();
	}
	private void setCheckDefinition(CheckInfo checkDef) {
		// Maps each source column name to its target name. If two columns share a source name, the
		// later one wins.
		Map<String, String> colMap = new HashMap<String, String>();

		Iterator<ColumnInfo> iterator = null;
		iterator = checkDef.getTableInfo().getColumns().iterator();
		ColumnInfo colInfo = null;
		while (iterator.hasNext()) {
			colInfo = iterator.next();
			colMap.put(colInfo.getSourceName(), colInfo.getTargetName());
		}

		StringBuffer ddl = new StringBuffer();

		ddl.append("ALTER TABLE ").append(ConvertUtil.quotationWrapper(checkDef.getTableInfo().getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(checkDef.getTableInfo().getTargetName()));
		ddl.append(" ADD CONSTRAINT ");
		ddl.append(ConvertUtil.quotationWrapper(checkDef.getTargetName()));
		ddl.append(" CHECK (");
		int size = checkDef.getColumns().size();
		// Quotes are stripped before the loop, so each column name is matched only in its bare
		// form.
		checkDef.setConsrc(checkDef.getConsrc().replaceAll("\"", ""));
		for (int i = 0; i < size; i++) {
			String oldCnName = checkDef.getColumns().get(i);
			// For example, with qty mapped to QTY, the expression "qty" > 0 becomes qty > 0 and
			// then the wrapped QTY followed by > 0. Replacements run one column at a time on the
			// already rewritten text.
			String newCnName = colMap.get(oldCnName);
			// All double quotes are removed from the expression first. Each constraint column is
			// then replaced as a whole word with its quoted target name. The column name goes into
			// the regex quoted. consrc is overwritten on checkDef.
			checkDef.setConsrc(
					checkDef.getConsrc().replaceAll("\\b+(\"{1}" + Pattern.quote(oldCnName) + "\"{1}|" + Pattern.quote(oldCnName) + ")\\b+",
							Matcher.quoteReplacement(ConvertUtil.quotationWrapper(newCnName))));

		}

		// The rewritten expression goes inside CHECK ( ), and the full ALTER TABLE text becomes
		// the CheckInfo definition.
		ddl.append(checkDef.getConsrc());
		ddl.append(")");
		checkDef.setDefinition(ddl.toString());

	}
	/**
	 * @see com.fenvevo.transform.BaseTransform#transformQueryRowNum(com.fenvevo.entity.TableInfo)
	 */
	@Override
	public String transformQueryRowNum(TableInfo tableInfo) {
			// This uses the same type filter (BLOB and CLOB) and column order as
			// transformUpdateLob, so the values read here line up with its ? parameters. The rowid
			// comes last to match the WHERE parameter.
			StringBuffer sql = new StringBuffer("SELECT ");
			for (ColumnInfo column : tableInfo.getColumns()) {
				if (column.isChecked() && (Types.getType(column.getTargetType()) == Types.CLOB
						|| Types.getType(column.getTargetType()) == Types.BLOB)) {
					// Source names are not quoted, and each is followed by a comma. LOB columns A
					// and B give SELECT A,B, rowid FROM  schema.table. With no LOB column, the
					// result is SELECT  rowid FROM ….
					sql.append(column.getSourceName()).append(",");
				}
			}
			sql.append(" rowid FROM "+" "+tableInfo.getSchemaInfo().getName()+"."+tableInfo.getSourceName());
			return sql.toString();
		
	}
	/**
	 * @see com.fenvevo.transform.BaseTransform#transformUpdateLob(com.fenvevo.entity.TableInfo)
	 */
	@Override
	public String transformUpdateLob(TableInfo tableInfo) {
		
		// SET is added only before the first LOB column. Two LOB columns give SET a = ? , b = ?
		// WHERE rowid =?, so the LOB values bind first and the rowid binds last. With no LOB
		// column there is no SET clause at all.
		StringBuffer sql = new StringBuffer(" UPDATE ");
		sql.append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()));
		
		List<ColumnInfo> cols=tableInfo.getColumns();
		boolean isFirst = true;
		for (ColumnInfo column : cols) {
			if (column.isChecked() && (Types.getType(column.getTargetType()) == Types.CLOB
					|| Types.getType(column.getTargetType()) == Types.BLOB)) {
				if(isFirst){
					isFirst = false;
					sql.append(" SET ");
				}else {
					sql.append(", ");
				}
				sql.append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" = ? ");
			}
		}
		sql.append(" WHERE rowid =?");

		return sql.toString();

	}
	@Override
	public String transformSQLCreate(IndexInfo index) {
		StringBuffer createIndex = new StringBuffer();
		Map<String, String> targetColumnNames = new HashMap<String, String>();
		createIndex.append("CREATE ");
		String targetName = index.getTargetName();
		if(targetName.length()>30){
			index.setTargetName(targetName.substring(0, 10)+targetName.substring((targetName.length()-20)));
		}
		// UNIQUE takes precedence. Otherwise only an index type of BITMAP, matched in any case, is
		// emitted, and it keeps its original spelling.
		if ((index.isUnique())) {
			createIndex.append("UNIQUE ");
		} else {
			if (((null != index.getIndexType()) && !(index.getIndexType().equals("")))&&("BITMAP".equalsIgnoreCase(index.getIndexType()))) {
				createIndex.append(index.getIndexType()).append(" ");
			}
		}
		createIndex.append("INDEX ").append(ConvertUtil.quotationWrapper(index.getTargetName())).append(" ON ")
		.append(ConvertUtil.quotationWrapper(index.getTableInfo().getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(index.getTableInfo().getTargetName()));
		createIndex.append("(");
		int size = index.getColumnNames().size();

		// Index column names are source names, and this map turns them into target names. An index
		// column missing from the table looks up null.
		for (ColumnInfo column : index.getTableInfo().getColumns()) {
			targetColumnNames.put(column.getSourceName(), column.getTargetName());
		}
		// All but the last column are followed by a comma, and the last one closes the list. An
		// empty column list makes size - 1 equal -1, so get(-1) throws IndexOutOfBoundsException.
		for (int i = 0; i < size - 1; i++) {
			createIndex.append(ConvertUtil.quotationWrapper(targetColumnNames.get(index.getColumnNames().get(i)))).append("")
					.append(",");
		}
		createIndex.append(ConvertUtil.quotationWrapper(targetColumnNames.get(index.getColumnNames().get(size - 1)))).append(")");
		return createIndex.toString();
	}

	@Override
	public String transformSQLCreate(ViewInfo viewInfo) {
		// The first " AS " in any case splits the header from the query, and the query starts 4
		// characters after it. With no " AS ", as is -1 and the later substring(0, as) throws.
		int as = viewInfo.getDefinition().toUpperCase().indexOf(" AS ");
		// 取出create view 内容第一个as后的字段

		String newDef=viewInfo.getDefinition().substring(as + 4);
		// An AS in any case before a table alias after FROM, JOIN or a comma is dropped, but the
		// alias is kept. AS in casts and WITH clauses stays.
		// 解决大小写
		newDef = newDef.replaceAll("(?i)((?:\\bFROM|\\bJOIN|,)\\s*[\\w.\"$#]+)\\s+AS\\s+(?!\\()", "$1 ");
		newDef = newDef.trim();
		// The text is trimmed first so that a semicolon followed by spaces or a newline is still
		// removed.
		if (newDef.endsWith(";")) {
			newDef = newDef.substring(0, newDef.length() - 1);
		}
		// The lazy pattern takes the first parenthesised text in the header, up to its first ")",
		// as the column list.
		Matcher matcher = Pattern.compile("\\(.*?\\)").matcher(viewInfo.getDefinition().substring(0, as));
		if (matcher.find()) {
			String colAll = matcher.group(0);
			String colSplit = matcher.group(0).substring(1, colAll.length() - 1);
			// Split on commas with any surrounding spaces. An entry wrapped in double quotes loses
			// them, so (a, "B") gives [a, B]; a bare "" of length 2 is kept as it is. setCols runs
			// only when a list is found, so otherwise any columns already on viewInfo are used.
			String[] colArr = colSplit.trim().split("\\s*,\\s*");
			ArrayList<String> cols = new ArrayList<String>();
			for (int i = 0; i < colArr.length; i++) {
				if (colArr[i].length() > 2 && colArr[i].startsWith("\"") && colArr[i].endsWith("\"")) {
					cols.add(colArr[i].substring(1, colArr[i].length() - 1));
				} else {
					cols.add(colArr[i]);
				}
			}
			viewInfo.setCols(cols);
		}

		// Output has the form create view schema.name (cols) as query, and the column list is
		// present only when cols is non-empty.
		StringBuffer targetDef = new StringBuffer("create view ");
		targetDef.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".").append(ConvertUtil.quotationWrapper(viewInfo.getTargetName()));
		if (viewInfo.getCols() != null && viewInfo.getCols().size() > 0) {
			targetDef.append(" (");
			for (int i = 0, size = viewInfo.getCols().size() - 1; i < size; i++) {
				targetDef.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(i))).append(",");
			}
			targetDef.append(ConvertUtil.quotationWrapper(viewInfo.getCols().get(viewInfo.getCols().size() - 1))).append(")");
		}
		targetDef.append(" as ").append(newDef);
		return targetDef.toString();
	}
	@Override
	public String transformSQLDrop(ViewInfo viewInfo) {
		StringBuilder dropSql = new StringBuilder();
		dropSql.append("DROP" + " " + "VIEW" + " ")
				.append(ConvertUtil.quotationWrapper(viewInfo.getTargetSchema())).append(".")
				.append(ConvertUtil.quotationWrapper(viewInfo.getTargetName()));
		return dropSql.toString();
	}
	/**
	 * Cuts the foreign key definition at the first unsupported constraint option keyword.
	 * @param foreignKey
	 * @return the shortened definition
	 */
	public String compareForeignKey(ForeignKey foreignKey) {
		// Keywords are tried in list order, not by where they appear in the text, and the first
		// one found sets the cut. NOT DEFERRABLE is tried before DEFERRABLE, so the longer phrase
		// is cut whole. If ENABLE appears before NOT DEFERRABLE in the text, the cut still falls
		// at NOT DEFERRABLE and ENABLE stays.
		String[] KeyWords = new String[] {"ON DELETE RESTRICT","ON UPDATE RESTRICT","NOT DEFERRABLE","DEFERRABLE",
				"INITIALLY DEFERRED","INITIALLY IMMEDIATE","ENABLE","DISABLE","VALIDATE","NOVALIDATE"};
		String definition = foreignKey.getDefinition();
		for (int i = 0; i < KeyWords.length; i++) {
			// The keywords contain no regex metacharacters, so they are used raw. Matching is
			// case-sensitive, and \b keeps ENABLE from matching inside ENABLED.
			Matcher keyMatcher = Pattern.compile("\\b" + KeyWords[i] + "\\b").matcher(definition);
			int location = keyMatcher.find() ? keyMatcher.start() : -1;
			// The definition is stored only when a keyword was found. Text before the cut,
			// including its trailing space, is kept.
			if(location!=-1) {
				definition = definition.substring(0,location);
				foreignKey.setDefinition(definition);
				break;
			}
		}
		return definition;
	}

}
