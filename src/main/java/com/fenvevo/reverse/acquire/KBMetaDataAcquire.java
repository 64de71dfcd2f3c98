/*
 * Reads catalog metadata for one source database over JDBC and turns each result row into the
 * migration entity objects: schemas, tables, columns, primary, unique, check and foreign keys,
 * indexes, views, sequences, synonyms and comments. Each fetch method builds SQL text, binds
 * schema and table names, walks the rows and closes its JDBC objects in a finally block, passing
 * any SQLException to Handler.handleException. Source and target names are set to the same value
 * throughout. Several queries branch on the inherited sourceDbType and add a relparttyp filter
 * unless it equals "KingbaseESV8". Per table, fetchColumnInfos must run before fetchCheckInfos and
 * fetchComments(TableInfo), because those read the column list it stores on the TableInfo.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 人大金仓源数据获取
 */
public class KBMetaDataAcquire extends DefaultMetaDataAcquire {
	
	/**
	 * Shared by every method for its start and end debug lines, and passed to Handler together
	 * with each caught exception.
	 */
	private static Logger log = Logger.getLogger(KBMetaDataAcquire.class);

	/**
	 * Both connections go into inherited fields; every query in this class runs on sourceConn, and
	 * targetConn is only stored here.
	 */
	public KBMetaDataAcquire(Connection sourceConn, Connection targetConn) {
		this.sourceConn = sourceConn;
		this.targetConn = targetConn;
	}

	/*
	 * 人大金仓获取模式信息
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {

		log.debug("fetch schemas start");
		// Schemas come back sorted by name, with the five listed system namespaces left out; rows
		// with a null or empty name are skipped, so the list may be empty.
		List<SchemaInfo> schemainfos = new ArrayList<SchemaInfo>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			StringBuffer getSchemaSql = new StringBuffer();
			// The NOT IN list is compared as plain text, so only namespaces whose names match
			// these upper-case spellings exactly are excluded.
			getSchemaSql.append(
					"select nspname from sys_namespace where nspname NOT IN('SYS_TOAST','SYS_LARGEOBJECT','SYS_PARTITION','SYS_CATALOG','INFORMATION_SCHEMA') order by nspname ASC ");
			stmt = sourceConn.createStatement();
			// Under JDBC a fetch size of 0 leaves row batching to the driver's default.
			stmt.setFetchSize(0);
			rs = stmt.executeQuery(getSchemaSql.toString());
			while (rs.next()) {
				String schemaName = rs.getString(1);
				// A null or empty name adds no SchemaInfo, so each entry in the result has a
				// usable name.
				if (schemaName != null && !"".equals(schemaName)) {
					SchemaInfo schema = new SchemaInfo();
					schema.setName(schemaName);
					schemainfos.add(schema);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			// The result set and the statement are closed in separate try blocks, so a failure
			// closing one still lets the other be closed.
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		log.debug("fetch schemas end");
		return schemainfos;
	}

	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemainfo) {

		log.debug("fetch tableinfos start");
		// Only ordinary tables (relkind 'r') in schemas whose names do not start with SYS_ are
		// kept: the first relkind filter also admits views, but the final OR clause accepts only
		// 'r' rows.
		List<TableInfo> tableinfos = new ArrayList<TableInfo>();
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String schemaName = schemainfo.getName();
		try {
			StringBuffer tableinfoSql = new StringBuffer();
			// TABLE_TYPE classifies each relation by namespace prefix and relkind; for the rows
			// that pass the WHERE clause it always evaluates to 'TABLE', so the ORDER BY
			// effectively sorts by schema and then table name.
			tableinfoSql.append("SELECT  n.nspname AS TABLE_SCHEM, c.relname AS TABLE_NAME, ")
					.append(" CASE n.nspname LIKE 'SYS\\_%' ESCAPE '\\' ").append(" WHEN true THEN CASE n.nspname ")
					.append(" WHEN 'SYS_CATALOG' THEN CASE c.relkind ")
					.append("     WHEN 'r' THEN 'SYSTEM TABLE' ").append("     WHEN 'v' THEN 'SYSTEM VIEW' ")
					.append("     WHEN 'i' THEN 'SYSTEM INDEX' ").append("     ELSE NULL ").append("     END ")
					.append(" WHEN 'SYS_TOAST' THEN CASE c.relkind ")
					.append("     WHEN 'r' THEN 'SYSTEM TOAST TABLE' ")
					.append("     WHEN 'i' THEN 'SYSTEM TOAST INDEX' ").append("     ELSE NULL ")
					.append("     END ").append(" ELSE CASE c.relkind ");
			tableinfoSql
					.append("     WHEN 'r' THEN 'TEMPORARY TABLE' ")
					.append("     WHEN 'i' THEN 'TEMPORARY INDEX' ")
					.append("     ELSE NULL ")
					.append("     END ")
					.append(" END ")
					.append(" WHEN false THEN CASE c.relkind ")
					.append(" WHEN 'r' THEN 'TABLE' ")
					.append(" WHEN 'i' THEN 'INDEX' ")
					.append(" WHEN 'S' THEN 'SEQUENCE' ")
					.append(" WHEN 'v' THEN 'VIEW' ")
					.append(" ELSE NULL ")
					.append(" END ")

					.append(" ELSE NULL ").append(" END ").append(" AS TABLE_TYPE, ")
					.append(" SYS_GET_USERBYID(c.relowner) AS TABLEOWNER, ").append(" c.oid AS TABLEOID, ")
					.append(" c.reltuples AS RELTUPLES, ")
					.append(" c.relhasoids AS RELHASOIDS, ")
					.append(" tbs.spcname AS SPCNAME , ")
					.append(" QUOTE_IDENT(c.relname) AS IDENTNAME ");
			tableinfoSql
					.append(" FROM sys_catalog.sys_namespace n, sys_catalog.sys_class c ")
					.append(" LEFT JOIN sys_catalog.sys_description d ON (c.oid = d.objoid AND d.objsubid = 0) ")
					.append(" LEFT JOIN sys_catalog.sys_class dc ON (d.classoid=dc.oid AND dc.relname='SYS_CLASS') ")
					.append(" LEFT JOIN sys_catalog.sys_namespace dn ON (dn.oid=dc.relnamespace AND dn.nspname='SYS_CATALOG') ")
					.append(" LEFT JOIN sys_catalog.sys_tablespace tbs ON (c.reltablespace=tbs.oid) ")
					.append(" WHERE c.relnamespace = n.oid ").append(" and (c.relkind='r' or c.relkind='v') ");
			// Unless sourceDbType is "KingbaseESV8", an extra condition keeps only relations whose
			// relparttyp is 'n', 't' or 'v'; the V8 branch leaves that column out of the query
			// entirely.
			if (sourceDbType.equals("KingbaseESV8")){
				tableinfoSql
						.append(" AND n.nspname LIKE ? ESCAPE '\\'  AND c.relname LIKE '%' ESCAPE '\\' ")
						.append(" AND (false ").append(" OR ( c.relkind = 'r' AND n.nspname NOT LIKE 'SYS\\_%' ESCAPE '\\' ) ").append(" ) ORDER BY TABLE_TYPE,TABLE_SCHEM,TABLE_NAME ; ");
			} else {
				tableinfoSql
						.append("AND c.relparttyp in ('n', 't', 'v') ")
						.append(" AND n.nspname LIKE ? ESCAPE '\\'  AND c.relname LIKE '%' ESCAPE '\\' ")
						.append(" AND (false ").append(" OR ( c.relkind = 'r' AND n.nspname NOT LIKE 'SYS\\_%' ESCAPE '\\' ) ").append(" ) ORDER BY TABLE_TYPE,TABLE_SCHEM,TABLE_NAME ; ");
			}
			// The schema name is bound as a LIKE pattern with backslash as escape, so a '_' or '%'
			// inside the name acts as a wildcard rather than a literal character.
			pstmt = sourceConn.prepareStatement(tableinfoSql.toString());
			pstmt.setString(1, schemaName);
			rset = pstmt.executeQuery();
			while (rset.next()) {
				String oriTableName = rset.getString("TABLE_NAME");
				// Rows with a null or empty table name are skipped; for the rest the target name
				// and target schema start out identical to the source values.
				if (oriTableName != null && !"".equals(oriTableName)) {
					TableInfo tableinfo = new TableInfo();
					tableinfo.setSourceName(oriTableName);
					tableinfo.setTargetName(oriTableName);
					tableinfo.setSchemaInfo(schemainfo);
					tableinfo.setTargetSchema(schemaName);
					// SPCNAME comes from a LEFT JOIN on sys_tablespace, so it is null when the
					// table's reltablespace matches no tablespace row.
					tableinfo.setTableSpace(rset.getString("SPCNAME"));
					// Every table is marked with the YESLOG logging value, stored in its string
					// form.
					tableinfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));

					tableinfos.add(tableinfo);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rset != null) {
				try {
					rset.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch tableinfos end");
		return tableinfos;
	}

	/*
	 * 人大金仓primaryKey
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {

		log.debug("fetch primaryKey start");
		// Stays null unless the query returns rows, so a table with no primary key index yields a
		// null result.
		PrimaryKey primaryKey = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String schemaName = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();
		try {
			StringBuffer primaryKeySql = new StringBuffer();
			primaryKeySql.append("SELECT  n.nspname AS TABLE_SCHEM,  ")
					.append(" ct.relname AS TABLE_NAME, ").append(" ia.attname AS COLUMN_NAME, ")
					.append(" ta.attnum AS KEY_SEQ, ").append(" con.conname AS PK_NAME ");
			// ta walks the table's attributes so that ta.attnum - 1 covers every slot of indkey,
			// counted from 0. ia is the attribute stored in that slot. KEY_SEQ is ta.attnum, the
			// 1-based slot in indkey, so rows sort by key position.
			primaryKeySql
					.append("from sys_catalog.sys_namespace n, sys_catalog.sys_class ct, sys_catalog.sys_attribute ia,")
					.append("sys_catalog.sys_attribute ta, sys_catalog.sys_index i,sys_constraint con ")
					.append("WHERE ct.oid=i.indrelid ").append("  AND i.indisprimary ").append(" and con.contype ='p' ")
					.append(" and ct.oid = con.conrelid ")
					.append("and ia.attrelid = i.indrelid and ta.attrelid = i.indrelid ")
					.append("and ia.attnum = i.indkey[ta.attnum-1] ").append(" AND ct.relnamespace = n.oid ")
					.append(" AND ct.relname = ? ").append(" AND ct.relnamespace = n.oid ")
					.append(" AND n.nspname = ? ")
					.append(" ORDER BY table_name, pk_name, key_seq;");
			// Parameter order follows the SQL: relname is bound first and nspname second, the
			// reverse of the order used by most other queries here.
			pstmt = sourceConn.prepareStatement(primaryKeySql.toString());
			pstmt.setString(1, tableName);
			pstmt.setString(2, schemaName);
			// The constraint name is read only from the first row, since all rows belong to the
			// table's single 'p' constraint; COLUMN_NAME is collected from every row in KEY_SEQ
			// order.
			String oldPkName = null;
			rs = pstmt.executeQuery();
			List<String> columnNames = new ArrayList<String>();
			while (rs.next()) {
				if (primaryKey == null) {
					primaryKey = new PrimaryKey();
					primaryKey.setTableInfo(tableInfo);
					oldPkName = rs.getString("PK_NAME");
				}
				columnNames.add(rs.getString("COLUMN_NAME"));
			}
			// With no rows the TableInfo keeps whatever primary key it already had, and null is
			// returned.
			if (primaryKey != null) {
				primaryKey.setColumnName(columnNames);
				primaryKey.setSourceName(oldPkName);
				primaryKey.setTargetName(oldPkName);
				tableInfo.setPrimarykey(primaryKey);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		log.debug("fetch primaryKey end");
		return primaryKey;
	}

	/*
	 * 人大金仓COLUMNS
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {

		log.debug("fetch columninfos start");
		// fetchPrimaryKey runs first so that tableInfo.getPrimarykey() below holds this table's
		// key; the same column list is stored on tableInfo as columns are added.
		List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();

		// 主键
		fetchPrimaryKey(tableInfo);
		try {
			// Columns come from JDBC DatabaseMetaData.getColumns with a null catalog and a null
			// column pattern, so the schema name acts as a pattern. The table name's wildcards are
			// escaped, so it matches only itself.
			String escape = sourceConn.getMetaData().getSearchStringEscape();
			ResultSet rs = sourceConn.getMetaData().getColumns(null, tableInfo.getSchemaInfo().getName(),
					tableInfo.getSourceName().replace(escape, escape + escape).replace("_", escape + "_")
							.replace("%", escape + "%"), null);
			// When the table has no primary key rows, fetchPrimaryKey leaves tableInfo untouched,
			// so this reads whatever key was set before, possibly null.
			PrimaryKey primaryKey = tableInfo.getPrimarykey();
			while (rs.next()) {
				boolean isIdentity = false;
				String colname = rs.getString("COLUMN_NAME");
				ColumnInfo copy = new ColumnInfo();
				copy.setSourceName(colname);
				copy.setTargetName(colname);
				String typeName = rs.getString("TYPE_NAME");
				// 自增列的类型名带有 IDENTITY，只保留基本类型
				if (typeName.indexOf("IDENTITY") != -1) {
					// Only the first space-separated word is kept, e.g. "INTEGER IDENTITY" becomes
					// "INTEGER", and the column is flagged so its default is rebuilt from a
					// sequence below.
					typeName = typeName.split(" ")[0];
					isIdentity = true;
				}
				copy.setSourceType(typeName);
				int len = rs.getInt("COLUMN_SIZE");
				String scale = rs.getString("DECIMAL_DIGITS");
				// Sizes are capped: a DECIMAL or NUMERIC column reported with size 131089 gets
				// 100, and any type whose name contains VARCHAR, such as NVARCHAR, reporting
				// 10485760 gets 8000.
				if ((typeName.equalsIgnoreCase("DECIMAL") || typeName.equalsIgnoreCase("NUMERIC")) && len > 1000) {
					len = 100;
				}
				if (typeName.toUpperCase().indexOf("VARCHAR") != -1 && len > 8000) {
					len = 8000;
				}
				// The one capped size serves as length and precision for both source and target;
				// scale stays the raw DECIMAL_DIGITS string, which may be null.
				copy.setLength(len);
				copy.setLengthTarget(len);
				copy.setPrecision(len);
				copy.setPrecisionTarget(len);
				copy.setScale(scale);
				copy.setScaleTarget(scale);
				// 区间类型把精度拼到类型名中
				if (typeName.indexOf("INTERVAL") != -1) {
					// Examples: "INTERVAL DAY TO SECOND" with size 2 and scale 6 becomes "INTERVAL
					// DAY(2) TO SECOND(6)"; "INTERVAL YEAR TO MONTH" with size 3 becomes "INTERVAL
					// YEAR(3) TO MONTH"; "INTERVAL SECOND" with size 2 and scale 6 becomes
					// "INTERVAL SECOND(2,6)". The INTERVAL test is case-sensitive.
					StringBuilder intervalType = new StringBuilder();
					if (typeName.contains(" TO ")) {
						intervalType.append(typeName.substring(0, typeName.indexOf(" TO ")));
						intervalType.append("(");
						intervalType.append(len);
						intervalType.append(")");
						intervalType.append(typeName.substring(typeName.indexOf(" TO "), typeName.length()));
						if (typeName.indexOf("INTERVAL DAY TO SECOND") != -1) {
							intervalType.append("(");
							intervalType.append(scale);
							intervalType.append(")");
						}
					} else {
						intervalType.append(typeName);
						intervalType.append("(");
						intervalType.append(len);
						if (typeName.indexOf("INTERVAL SECOND") != -1) {
							intervalType.append(",");
							intervalType.append(scale);
						}
						intervalType.append(")");
					}
					copy.setSourceType(intervalType.toString());
				}
				// Only "YES" in any letter case marks the column nullable; "NO", an empty string
				// or null all give false.
				copy.setNull("YES".equalsIgnoreCase(rs.getString("IS_NULLABLE")));
				copy.setNullTarget(copy.isNull());

				// 保存主键信息
				if (primaryKey != null && primaryKey.getColumnName().contains(colname)) {
					// Membership is an exact, case-sensitive match against the column names
					// collected by fetchPrimaryKey.
					copy.setPrimaryKey(true);
					copy.setPrimaryKeyTarget(true);
				}
				String columnDefault = rs.getString("COLUMN_DEF");
				// 自增列的默认值取自对应的序列
				if (isIdentity) {
					// Example: schema PUBLIC, table ORDERS, column ID give "PUBLIC.ORDERS_ID_SEQ"
					// and the default "NEXTVAL('PUBLIC.ORDERS_ID_SEQ'::TEXT)"; the text before the
					// first dot is then cut off and the rest upper-cased, giving "ORDERS_ID_SEQ".
					String sequenceName = tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName() + "_"
							+ colname + "_SEQ";
					columnDefault = "NEXTVAL('" + sequenceName + "'::TEXT)";
					copy.setDefaultValue(columnDefault);
					copy.setDefaultValueTarget(columnDefault);
					int dotIndex = sequenceName.indexOf(".");
					if (dotIndex != -1) {
						sequenceName = sequenceName.substring(dotIndex + 1);
					}
					// Registers this sequence on the schema's sequence list, replacing an earlier
					// entry of the same name, so the column's default and the schema's sequences
					// line up.
					fetchSequences(tableInfo, copy, sequenceName.toUpperCase());
				}
				// Columns whose source type is SERIAL in any case keep no default here. For
				// identity columns columnDefault already holds the NEXTVAL text, so unless the
				// type contains BIT this sets the same value again.
				if (columnDefault != null && !copy.getSourceType().toUpperCase().equals("SERIAL")) {
					// 位类型的布尔默认值转成 '1' / '0'
					if (typeName.toUpperCase().indexOf("BIT") != -1) {
						// For a type name containing BIT: a default containing TRUE becomes '1',
						// one containing FALSE becomes '0', and otherwise the first character is
						// dropped, e.g. B'101' becomes '101'.
						if (columnDefault.toUpperCase().indexOf("TRUE") != -1) {
							columnDefault = "'1'";
						} else if (columnDefault.toUpperCase().indexOf("FALSE") != -1) {
							columnDefault = "'0'";
						} else {
							columnDefault = columnDefault.substring(1, columnDefault.length());
						}
					}
					copy.setDefaultValue(columnDefault);
					copy.setDefaultValueTarget(columnDefault);
				}
				columnInfos.add(copy);
				// tableInfo receives the same list object each time, so after the loop it holds
				// every column; when getColumns returns no rows it is never set.
				tableInfo.setColumns(columnInfos);
			}
			rs.close();
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}
		log.debug("fetch columninfos start");
		return columnInfos;
	}

	public List<ViewInfo> fetchViewInfos(SchemaInfo schemainfo) {

		log.debug("fetch viewinfos start");
		// Each view's SQL body is taken from its stored CREATE VIEW text by cutting off the header
		// with a regular expression.
		List<ViewInfo> viewinfos = new ArrayList<ViewInfo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// 读到VIEW中的定义
		Statement stmt = null;
		ResultSet rsDef = null;
		String schemaName = schemainfo.getName();
		try {
			StringBuffer viewinfoSql = new StringBuffer();
			// The two OR branches in the tail together keep every view (relkind 'v') in the
			// matching schemas, SYS_CATALOG included, and drop all tables.
			viewinfoSql.append("SELECT NULL AS TABLE_CAT, n.nspname AS TABLE_SCHEM, ")
					.append(" c.relname AS TABLE_NAME, ").append(" CASE n.nspname LIKE 'SYS\\_%' ESCAPE '\\' ")
					.append(" WHEN true THEN CASE n.nspname ").append(" WHEN 'SYS_CATALOG' THEN CASE c.relkind ")
					.append(" WHEN 'r' THEN 'SYSTEM TABLE' ").append(" WHEN 'v' THEN 'SYSTEM VIEW' ")
					.append(" WHEN 'i' THEN 'SYSTEM INDEX' ").append(" ELSE NULL ").append(" END ")
					.append(" WHEN 'SYS_TOAST' ").append("THEN CASE c.relkind ")
					.append(" WHEN 'r' THEN 'SYSTEM TOAST TABLE' ").append(" WHEN 'i' THEN 'SYSTEM TOAST INDEX' ")
					.append("  ELSE NULL ").append(" END ").append(" ELSE CASE c.relkind ")
					.append(" WHEN 'r' THEN 'TEMPORARY TABLE' ").append(" WHEN 'i' THEN 'TEMPORARY INDEX' ")
					.append(" ELSE NULL ").append("  END ").append(" END ").append(" WHEN false THEN CASE c.relkind ")
					.append(" WHEN 'r' THEN 'TABLE' ").append(" WHEN 'i' THEN 'INDEX' ")
					.append(" WHEN 'S' THEN 'SEQUENCE' ").append(" WHEN 'v' THEN 'VIEW' ")
					.append(" ELSE NULL ").append(" END ").append(" ELSE NULL ").append(" END ")
					.append(" AS TABLE_TYPE, ").append(" SYS_GET_USERBYID(c.relowner) AS TABLEOWNER, ")
					.append(" c.oid AS TABLEOID, ").append("tbs.spcname AS SPCNAME  ")
					.append(" FROM ").append("sys_catalog.sys_namespace n, sys_catalog.sys_class c ")
					.append(" LEFT JOIN sys_catalog.sys_description d ON (c.oid = d.objoid AND d.objsubid = 0) ")
					.append(" LEFT JOIN sys_catalog.sys_class dc ON (d.classoid=dc.oid AND dc.relname='SYS_CLASS') ")
					.append(" LEFT JOIN sys_catalog.sys_namespace dn ON (dn.oid=dc.relnamespace AND dn.nspname='SYS_CATALOG') ")
					.append(" LEFT JOIN sys_catalog.sys_tablespace tbs ON (c.reltablespace=tbs.oid) ")
					.append("WHERE c.relnamespace = n.oid ").append(" and (c.relkind='r' or c.relkind='v') ");

			// Same version switch as in fetchTableInfos: the relparttyp filter is added only when
			// sourceDbType is not "KingbaseESV8".
			if (sourceDbType.equals("KingbaseESV8")){
				viewinfoSql
				.append(" AND n.nspname LIKE ? ESCAPE '\\'  AND c.relname LIKE '%' ESCAPE '\\' ")
				.append(" AND (false ").append(" OR ( c.relkind = 'v' AND n.nspname = 'SYS_CATALOG' ")
				.append("  )").append("  OR ( c.relkind = 'v' AND n.nspname <> 'SYS_CATALOG' ")
				.append(" ) ").append(" ) ").append("ORDER BY TABLE_TYPE,TABLE_SCHEM,TABLE_NAME ;");
			}else{
				viewinfoSql
				.append("AND c.relparttyp in ('n', 't', 'v') ")
				.append(" AND n.nspname LIKE ? ESCAPE '\\'  AND c.relname LIKE '%' ESCAPE '\\' ")
				.append(" AND (false ").append(" OR ( c.relkind = 'v' AND n.nspname = 'SYS_CATALOG' ")
				.append("  )").append("  OR ( c.relkind = 'v' AND n.nspname <> 'SYS_CATALOG' ")
				.append(" ) ").append(" ) ").append("ORDER BY TABLE_TYPE,TABLE_SCHEM,TABLE_NAME ;");
			}
			pstmt = sourceConn.prepareStatement(viewinfoSql.toString());
			pstmt.setFetchSize(0);
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();

			// These holders and the buffer are reused across rows; buff is cleared at the start of
			// every iteration before the next query is built.
			String oriViewName = null;
			String tableOid = null;

			Pattern p = null;
			Matcher m = null;
			String strDef = null;
			StringBuffer buff = new StringBuffer();
			while (rs.next()) {
				oriViewName = rs.getString("TABLE_NAME");
				if (oriViewName != null && !"".equals(oriViewName)) {
					String viewDefinition = null;
					tableOid = rs.getString("TABLEOID");
					buff.delete(0, buff.length());
					// The view's oid is concatenated into the SQL text as read from TABLEOID; only
					// the first row of the result is used, and with no row strDef stays null.
					buff.append(" SELECT  objdef AS viewdef FROM sys_catalog.sys_description WHERE objoid= ");
					buff.append(tableOid);
					buff.append(" and viewdef is not null;");
					// A single Statement is created on first use and reused for every view; under
					// JDBC each new executeQuery on it closes the previous rsDef.
					if (stmt == null) {
						stmt = sourceConn.createStatement();
					}
					rsDef = stmt.executeQuery(buff.toString());
					strDef = null;
					if (rsDef.next()) {
						strDef = rsDef.getString(1);
					}

					// 过滤掉create view [v_t11] as
					String regexDate = "\\s*CREATE\\s+VIEW\\s+(((\".+\")|\\w+)\\s*\\.\\s*)?((\".+\")|\\w+)\\s*((\\(.+\\))|\\s+)\\s*AS";
					// The pattern matches the CREATE VIEW header: an optional quoted or bare
					// schema with a dot, a quoted or bare view name, then a parenthesised column
					// list or whitespace, then AS, all case-insensitive. Example: "CREATE VIEW
					// s.v1 AS SELECT 1" leaves " SELECT 1".
					p = Pattern.compile(regexDate, Pattern.CASE_INSENSITIVE);
					m = p.matcher(strDef == null ? "" : strDef);
					if (m.find()) {
						// The body is everything after as many characters as the matched header is
						// long, counted from the start of the stored text.
						viewDefinition = strDef.substring(m.group().length(), strDef.length());
					} else {
						// A null definition is matched as an empty string and fails here too; the
						// error goes to Handler.handleError with a localized message and the view
						// is still added, without a definition.
						Handler.handleError(log, UniverLanguage.getString("com.fenvevo.KBMetaDataAcquire.AnalyzeViewError"));
					}

					ViewInfo viewinfo = new ViewInfo();
					viewinfo.setSourceName(oriViewName);
					viewinfo.setTargetName(oriViewName);
					viewinfo.setSchemaInfo(schemainfo);
					viewinfo.setTargetSchema(schemaName);
					// viewDefinition is null unless the header matched, so the view's definition
					// is set only in that case.
					if (viewDefinition != null)
						viewinfo.setDefinition(viewDefinition);
					viewinfos.add(viewinfo);
				}
			}
			// ConvertUtil.setSrcViewDefinition runs only once every view has been collected from
			// the result set.
			for (int i = 0; i < viewinfos.size(); i++) {
				ConvertUtil.setSrcViewDefinition(viewinfos.get(i));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rsDef != null) {
				try {
					rsDef.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return viewinfos;
	}

	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {

		log.debug("fetch UniqueInfos start");
		// For each unique constraint (contype 'u') of one table, a second query turns its CONKEY
		// attribute numbers into column names joined by commas.
		List<UniqueInfo> uniqueInfos = new ArrayList<UniqueInfo>();
		PreparedStatement ptm = null;
		ResultSet rs = null;
		PreparedStatement ptm2 = null;
		ResultSet rs2 = null;

		String schemaName = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();
		try {
			StringBuffer uniqueInfoSql = new StringBuffer();
			uniqueInfoSql.append("select CONNAME,CONKEY,CONSRC,CONRELID from sys_catalog.sys_constraint t ")
					.append("where t.conrelid in ").append("(").append("SELECT a.attrelid ")
					.append("FROM sys_catalog.sys_namespace n  ")
					.append("JOIN sys_catalog.sys_class c ON (c.relnamespace = n.oid)  ")
					.append("JOIN sys_catalog.sys_attribute a ON (a.attrelid=c.oid)  ").append("WHERE ")
					.append("a.attnum > 0 ").append("AND NOT a.attisdropped ")
					.append("AND (c.relkind='r' OR c.relkind='v') ");

			// The empty V8 branch adds nothing; for other versions the relparttyp filter here also
			// admits 'q' and 'm'.
			if (sourceDbType.equals("KingbaseESV8")){
			} else {
				uniqueInfoSql.append("AND c.relparttyp in ('n', 't', 'v', 'q', 'm')  ");
			}

			// The subquery returns the table's oid once per live column (attnum > 0, not dropped),
			// and IN removes the repeats. Schema and table names are matched exactly.
			uniqueInfoSql.append("AND n.nspname = ?  ").append("AND c.relname = ?   ")
					.append("AND a.attname LIKE '%'  ").append(")")

					.append("AND CONTYPE = 'u'");
			ptm = sourceConn.prepareStatement(uniqueInfoSql.toString());
			ptm.setFetchSize(0);
			ptm.setString(1, schemaName);
			ptm.setString(2, tableName);
			rs = ptm.executeQuery();
			// The two buffers are reused for every constraint and emptied before or after each
			// use.
			String constraintName = "";
			StringBuffer appendSb = new StringBuffer();
			StringBuffer colName = new StringBuffer();
			while (rs.next()) {
				UniqueInfo uniqueInfo = new UniqueInfo();
				constraintName = rs.getString("CONNAME");
				if (constraintName != null && !"".equals(constraintName)) {
					int relid = rs.getInt("CONRELID");

					// The inner query is rebuilt per constraint with the table's oid bound as a
					// parameter and the attribute numbers written straight into the IN list.
					appendSb.delete(0, appendSb.length());
					appendSb.append("SELECT attnum,attname FROM sys_catalog.sys_attribute")
							.append(" WHERE attrelid = ?").append(" AND attnum in (");
					int[] conkeys;
					float[] conkeys2;
					// CONKEY is read as int[] unless sourceDbType is "KingbaseESV8", where it is
					// read as float[]. Keys {2,3} give "attnum in (2,3 ); " in the first case and
					// "attnum in (2.0,3.0 ); " in the second.
					if (!sourceDbType.equals("KingbaseESV8")){
						conkeys = (int[]) rs.getArray("CONKEY").getArray();
						for (int i = 0; i < conkeys.length; i++) {
							appendSb.append(conkeys[i]).append(",");
						}
					}else {
						conkeys2 = (float[]) rs.getArray("CONKEY").getArray();
						for (int i = 0; i < conkeys2.length; i++) {
							appendSb.append(conkeys2[i]).append(",");
						}
					}
					// Removes the comma written after the last key before the list is closed.
					appendSb.delete(appendSb.length() - 1, appendSb.length());
					appendSb.append(" ); ");
					ptm2 = sourceConn.prepareStatement(appendSb.toString());
					ptm2.setFetchSize(0);
					ptm2.setInt(1, relid);
					rs2 = ptm2.executeQuery();
					// The inner query has no ORDER BY, so column names come in the order the
					// database returns them, not necessarily CONKEY order.
					while (rs2.next()) {
						colName.append(rs2.getString("attname"));
						colName.append(",");
					}
					// Drops the trailing comma, e.g. "A,B," becomes "A,B"; the buffer is emptied
					// after it is stored so the next constraint starts clean.
					colName.delete(colName.length() - 1, colName.length());

					uniqueInfo.setSourceName(constraintName);
					uniqueInfo.setTargetName(constraintName);
					uniqueInfo.setColumnName(colName.toString());
					colName.delete(0, colName.length());
					uniqueInfo.setTableInfo(tableInfo);
					// ConvertUtil.setSrcUniqueDefinition runs after the name, columns and table
					// are set on the UniqueInfo.
					ConvertUtil.setSrcUniqueDefinition(uniqueInfo);
					uniqueInfos.add(uniqueInfo);

					// The inner result set and statement are closed per constraint; the finally
					// block closes the last pair again, which JDBC treats as a no-op.
					if(rs2 != null){
						rs2.close();
					}
					if(ptm2 != null){
						ptm2.close();
					}
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (Exception e) {
			// Catches anything else raised in the loop, such as a ClassCastException when the
			// driver's array type differs from the one cast to above.
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (rs2 != null) {
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ptm != null) {
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ptm2 != null) {
				try {
					ptm2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return uniqueInfos;
	}

	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		log.debug("fetch CheckInfos start");
		// Same subquery as fetchUniqueInfo but for check constraints (contype 'c'); each check
		// keeps its CONSRC text as its definition.
		List<CheckInfo> checksinfos = new ArrayList<CheckInfo>();
		PreparedStatement ptm = null;
		ResultSet rs = null;

		String schemaName = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();
		try {
			StringBuffer checkinfosSql = new StringBuffer();
			checkinfosSql.append("select CONNAME,CONKEY,CONSRC,CONRELID from sys_catalog.sys_constraint t ")
					.append("where t.conrelid in ").append("(").append("SELECT a.attrelid ")
					.append("FROM sys_catalog.sys_namespace n  ")
					.append("JOIN sys_catalog.sys_class c ON (c.relnamespace = n.oid)  ")
					.append("JOIN sys_catalog.sys_attribute a ON (a.attrelid=c.oid)  ").append("WHERE ")
					.append("a.attnum > 0 ").append("AND NOT a.attisdropped ")
					.append("AND (c.relkind='r' OR c.relkind='v') ");

			// Same version switch as the unique query, adding relparttyp 'n', 't', 'v', 'q' and
			// 'm' for non-V8 sources.
			if (sourceDbType.equals("KingbaseESV8")){
			} else {
				checkinfosSql.append("AND c.relparttyp in ('n', 't', 'v', 'q', 'm')  ");
			}

			checkinfosSql.append("AND n.nspname = ?  ").append("AND c.relname = ?   ")
					.append("AND a.attname LIKE '%'  ").append(") ")
					.append("AND CONTYPE = 'c'");
			ptm = sourceConn.prepareStatement(checkinfosSql.toString());
			ptm.setFetchSize(0);
			ptm.setString(1, schemaName);
			ptm.setString(2, tableName);
			rs = ptm.executeQuery();

			String constraintName = "";
			String constraintDefinition = "";
			List<String> columnName = null;

			while (rs.next()) {
				CheckInfo checkInfo = new CheckInfo();
				constraintName = rs.getString("CONNAME");
				if (constraintName != null && !"".equals(constraintName)) {
					// CONSRC is stored unchanged, and rows with a null or empty constraint name
					// are skipped.
					constraintDefinition = rs.getString("CONSRC");
					checkInfo.setSourceName(constraintName);
					checkInfo.setTargetName(constraintName);
					checkInfo.setConsrc(constraintDefinition);
					checkInfo.setTableInfo(tableInfo);
					columnName = new ArrayList<String>();
					// Each check's column list holds every column name already stored on
					// tableInfo, so fetchColumnInfos must have run first; a new list is built per
					// check so no two CheckInfo objects share one.
					for (ColumnInfo columnInfo : tableInfo.getColumns()) {
						columnName.add(columnInfo.getSourceName());
					}
					checkInfo.setColumns(columnName);
					ConvertUtil.setSrcCheckDefinition(checkInfo);
					checksinfos.add(checkInfo);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ptm != null) {
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch CheckInfos end");
		return checksinfos;
	}

	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		log.debug("fetch ForeignKey start");
		// Collects foreign keys declared on one table: a UNION query finds each key and its
		// referenced table, then two more queries per row turn CONFKEY and CONKEY attribute
		// numbers into column names.
		List<ForeignKey> foreignkeys = new ArrayList<ForeignKey>();
		PreparedStatement ptm = null;
		ResultSet rs = null;
		PreparedStatement ptm2 = null;
		ResultSet rs2 = null;

		PreparedStatement ptm3 = null;
		ResultSet rs3 = null;

		String schemaName = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();

		try {
			String refColumn = null;
			String column = null;
			List<String> columns = null;
			List<String> refColumns = null;
			// Names of keys already turned into objects, so a key that comes back on several rows
			// becomes one ForeignKey.
			List<String> foreignkeyname = new ArrayList<String>();

			StringBuffer foreignInfoSql = new StringBuffer();
			foreignInfoSql.append("SELECT * FROM ( ");
			// Both action columns use the same mapping: 'n' to '2', 'r' to '1', 'd' to '4', 'c' to
			// '0', and any other code to '3'.
			foreignInfoSql.append("SELECT n1.nspname AS pnspname, n2.nspname AS fnspname, ")
					.append("t_pk.relname AS prelname, t_fk.relname AS frelname, con_fk.conname AS fkeyname, ")
					.append("con_pk.conname AS pkeyname, con_fk.condeferrable, ")
					.append("con_fk.condeferred,CASE (con_fk.confupdtype) ")
					.append("WHEN  'n' THEN '2' WHEN 'r' THEN '1' WHEN 'd' THEN '4' WHEN 'c' THEN '0' ELSE '3' ")
					.append("END AS updaterule, ")
					.append("CASE (con_fk.confdeltype) ")
					.append("WHEN  'n' THEN '2' WHEN 'r' THEN '1' WHEN 'd' THEN '4' WHEN 'c' THEN '0' ELSE '3' ")
					.append("END AS deleterule, con_fk.conkey, ")
					.append("con_fk.confkey, t_pk.oid as poid, t_fk.oid as foid ");
			foreignInfoSql
					.append("FROM sys_catalog.sys_namespace n1 JOIN sys_catalog.sys_class t_pk ON (t_pk.relnamespace = n1.oid)")
					.append(", sys_catalog.sys_namespace n2 JOIN sys_catalog.sys_class t_fk ON (t_fk.relnamespace = n2.oid), ")
					.append("sys_catalog.sys_constraint con_fk, sys_catalog.sys_constraint con_pk, ")
					.append("sys_catalog.sys_index i, sys_catalog.sys_depend fk_dep_ind, sys_catalog.sys_depend ind_dep_pk ")
					.append("WHERE con_fk.contype = 'f' ");
			// The first branch follows sys_depend twice: the foreign key depends on an index of
			// the referenced table, and that index depends on a 'u' or 'p' constraint, whose name
			// becomes PKEYNAME.
			foreignInfoSql.append("AND (con_pk.contype = 'u' OR con_pk.contype = 'p') ")
					.append(" AND con_fk.conrelid = t_fk.oid AND con_fk.confrelid = t_pk.oid ")
					.append(" AND con_pk.conrelid = t_pk.oid ")
					.append("AND i.indrelid = t_pk.oid AND fk_dep_ind.objid = con_fk.oid ")
					.append("AND fk_dep_ind.refobjid = i.indexrelid ")
					.append("AND ind_dep_pk.objid = i.indexrelid AND ind_dep_pk.refobjid = con_pk.oid ")
					.append("AND n2.nspname = ? AND t_fk.relname= ? ");
			// 第二部分：引用唯一索引的外键
			foreignInfoSql.append("UNION ").append(
					"SELECT n1.nspname AS pnspname,n2.nspname AS fnspname, t_pk.relname AS prelname, t_fk.relname AS frelname, con_fk.conname AS fkeyname, ")
					.append("ic.relname AS pkeyname, con_fk.condeferrable, con_fk.condeferred, CASE (con_fk.confupdtype) ")
					.append("WHEN  'n' THEN '2' WHEN 'r' THEN '1' WHEN 'd' THEN '4' WHEN 'c' THEN '0' ELSE '3' ")
					.append("END AS updaterule, CASE (con_fk.confdeltype) ")
					.append("WHEN  'n' THEN '2' WHEN 'r' THEN '1' WHEN 'd' THEN '4' WHEN 'c' THEN '0' ELSE '3' ")
					.append("END AS deleterule, con_fk.conkey, con_fk.confkey, t_pk.oid as poid, t_fk.oid as foid ")
					.append("FROM sys_catalog.sys_namespace n1 JOIN sys_catalog.sys_class t_pk ON (t_pk.relnamespace = n1.oid)")
					.append(", sys_catalog.sys_namespace n2 JOIN sys_catalog.sys_class t_fk ON (t_fk.relnamespace = n2.oid), ")
					.append("sys_catalog.sys_constraint con_fk, ")
					.append("sys_catalog.sys_index i JOIN sys_catalog.sys_class ic ON (i.indexrelid = ic.oid), ")
					.append("sys_catalog.sys_depend fk_dep_ind ")
					.append("WHERE con_fk.contype = 'f' AND i.indisunique ")
					.append("AND con_fk.confrelid = t_pk.oid ").append(" AND con_fk.conrelid= t_fk.oid ")
					.append("AND i.indrelid = t_pk.oid ")
					.append(" AND fk_dep_ind.objid = con_fk.oid AND fk_dep_ind.refobjid = i.indexrelid ")
					.append("AND NOT EXISTS (SELECT * FROM sys_depend ind_dep_con, sys_constraint con ")
					.append("WHERE ind_dep_con.objid = ic.oid and ind_dep_con.refobjid = con.oid) ")
					.append("AND n2.nspname = ? AND t_fk.relname= ? ")
					.append(") foo ORDER BY pnspname, prelname;");

			// The UNION's second branch takes keys that depend on a unique index with no
			// constraint of its own. It maps confupdtype and confdeltype to the same numeric codes
			// as the first branch. There are four parameters, schema then table for each branch,
			// in that order.
			ptm = sourceConn.prepareStatement(foreignInfoSql.toString());
			ptm.setFetchSize(0);
			ptm.setString(1, schemaName);
			ptm.setString(2, tableName);
			ptm.setString(3, schemaName);
			ptm.setString(4, tableName);
			rs = ptm.executeQuery();

			// 当表中有外键时，逐条处理
			while (rs.next()) {
				// Column labels are read in upper case although the SQL aliases are lower case;
				// lookups by label are case-insensitive in JDBC.
				String foreignKeyName = rs.getString("FKEYNAME");
				String refSchemaName = rs.getString("PNSPNAME");
				String refTableName = rs.getString("PRELNAME");
				String confkey = rs.getString("CONFKEY");// 参照列属性号
				String deleteRule = rs.getString("DELETERULE");// 删除规则
				String updateRule = rs.getString("UPDATERULE");// 更新规则
				// CONDEFERRABLE compared with "true" ignoring case gives "8", otherwise "7";
				// CONDEFERRED compared case-sensitively gives "5" for "true", otherwise "6".
				String condeferrable = rs.getString("CONDEFERRABLE").equalsIgnoreCase("true") ? "8" : "7";// 可延迟性
				String condeferred = rs.getString("CONDEFERRED").equals("true") ? "5" : "6";// 延迟属性
				// 去掉数组的花括号，取出属性号列表
				String confkeyNums = confkey.substring(confkey.indexOf("{") + 1, confkey.lastIndexOf("}"))
						.replace("\"", "'");
				// Both arrays keep only the text between the first '{' and the last '}', e.g.
				// "{2,4}" becomes "2,4", with double quotes turned into single quotes, ready to go
				// inside an IN list.
				String conkey = rs.getString("CONKEY");// 列属性号
				String conkeyNums = conkey.substring(conkey.indexOf("{") + 1, conkey.lastIndexOf("}"))
						.replace("\"", "'");

				// 查询参照列
				StringBuffer attnameSql = new StringBuffer("SELECT attnum,attname FROM sys_catalog.sys_attribute WHERE attrelid = ");
				// Referenced columns are looked up by the referenced table's oid (POID) and the
				// CONFKEY numbers, both written straight into the SQL text; there is no ORDER BY.
				attnameSql.append(rs.getString("POID"));
				attnameSql.append(" AND attnum in (");
				attnameSql.append(confkeyNums);
				attnameSql.append(");");
				ptm2 = sourceConn.prepareStatement(attnameSql.toString());
				rs2 = ptm2.executeQuery();
				List<String> rowRefColumns = new ArrayList<String>();
				while (rs2.next()) {
					refColumn = rs2.getString("ATTNAME");
					rowRefColumns.add(refColumn);
				}
				// The inner statements are closed per row; the finally block closes the last ones
				// again, which JDBC treats as a no-op.
				rs2.close();
				ptm2.close();

				// 查询本表的外键列
				attnameSql.delete(0, attnameSql.length());
				attnameSql.append("SELECT attnum,attname FROM sys_catalog.sys_attribute WHERE attrelid =");
				// The key's own columns use the referencing table's oid (FOID) and the CONKEY
				// numbers in the same way.
				attnameSql.append(rs.getString("FOID"));
				attnameSql.append(" AND attnum in (");
				attnameSql.append(conkeyNums);
				attnameSql.append(");");
				ptm3 = sourceConn.prepareStatement(attnameSql.toString());
				rs3 = ptm3.executeQuery();
				List<String> rowColumns = new ArrayList<String>();
				while (rs3.next()) {
					column = rs3.getString("ATTNAME");
					rowColumns.add(column);
				}
				rs3.close();
				ptm3.close();
				// Only the first row for a given key name builds a ForeignKey with empty column
				// lists and its rules; columns and refColumns then refer to that object's lists.
				if (!foreignkeyname.contains(foreignKeyName)) {
					ForeignKey foreignkey = new ForeignKey();
					ForeignKeyRule foreignKeyRule = new ForeignKeyRule();

					columns = new ArrayList<String>();
					refColumns = new ArrayList<String>();
					foreignkey.setRefColumnNames(refColumns);
					foreignKeyRule.setRefUpdateRule(updateRule);
					foreignKeyRule.setRelDeleteRule(deleteRule);
					foreignKeyRule.setDeferrAble(condeferrable);
					foreignKeyRule.setDeferred(condeferred);
					foreignkey.setColumnNames(columns);
					foreignkeys.add(foreignkey);
					foreignkeyname.add(foreignKeyName);
					foreignkey.setTableInfo(tableInfo);
					foreignkey.setSourceName(foreignKeyName);
					foreignkey.setTargetName(foreignKeyName);
					foreignkey.setRefSchemaName(refSchemaName);
					foreignkey.setRefTableName(refTableName);
					foreignkey.setRefColumnNames(refColumns);
					foreignkey.setForeignKeyRule(foreignKeyRule);
				}
				// This row's names are appended to columns and refColumns, the lists of the key
				// most recently created, skipping names already present.
				for (String rowColumn : rowColumns) {
					if (!columns.contains(rowColumn)) {
						columns.add(rowColumn);
					}
				}
				for (String rowRefColumn : rowRefColumns) {
					if (!refColumns.contains(rowRefColumn)) {
						refColumns.add(rowRefColumn);
					}
				}
			}

			// Definitions are built only after all rows are read, so each key's column lists are
			// complete when ConvertUtil.setSrcForeignKeyDefinition sees them.
			for (int i = 0; i < foreignkeys.size(); i++) {
				ConvertUtil.setSrcForeignKeyDefinition(foreignkeys.get(i));
			}
		} catch (SQLException e1) {
			Handler.handleException(log, e1);
		} finally {// 最后释放资源
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					Handler.handleException(log, e1);
				}
			}
			if (ptm != null) {
				try {
					ptm.close();
				} catch (SQLException e1) {
					Handler.handleException(log, e1);
				}
			}
			if (rs2 != null)
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm2 != null)
				try {
					ptm2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (rs3 != null)
				try {
					rs3.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm3 != null)
				try {
					ptm3.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
		}
		log.debug("fetch foreignkey end");
		return foreignkeys;
	}

	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {
		
		log.debug("fetch Index start");
		// Rows come one per attribute of each non-primary index of the table and are grouped into
		// one IndexInfo per index, with a sort direction per column.
		List<IndexInfo> indexes = new ArrayList<IndexInfo>();
		IndexInfo indexinfo = null;
		PreparedStatement ptm = null;
		ResultSet rs = null;
		List<String> columns = null;

		Set<String> indexSet = new HashSet<String>();
		String schemaName = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();
		try {
			// 排除主键索引
			StringBuffer indexInfoSql = new StringBuffer();
			// The attributes are those of the index relation itself (a.attrelid = ci.oid), so
			// ORDINAL_POSITION is the column's position inside the index.
			indexInfoSql.append("SELECT ").append("n.nspname AS TABLE_SCHEM, ")
					.append("ct.relname AS TABLE_NAME, ").append("i.indisunique AS NON_UNIQUE, ")
					.append("i.indoption AS ORDER,").append("ci.relname AS INDEX_NAME,  ")
					.append("am.amname AS TYPE,  ").append("a.attnum AS ORDINAL_POSITION,  ")
					.append("a.attname AS COLUMN_NAME ")
					.append("FROM sys_catalog.sys_namespace n, ").append("sys_catalog.sys_class ct, ")
					.append("sys_catalog.sys_class ci, ").append("sys_catalog.sys_index i, ")
					.append("sys_catalog.sys_attribute a, ").append("sys_catalog.sys_am am ")
					.append(" WHERE ct.oid=i.indrelid ").append("AND ci.oid=i.indexrelid ")
					.append("AND a.attrelid=ci.oid ").append("AND ci.relam=am.oid  ")
					.append("AND n.oid = ct.relnamespace  ").append("AND n.nspname = ?  ")
					.append("AND ct.relname = ? ").append("AND i.indisprimary = false ")
					.append("ORDER BY NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION ");
			ptm = sourceConn.prepareStatement(indexInfoSql.toString());
			ptm.setString(1, schemaName);
			ptm.setString(2, tableName);
			rs = ptm.executeQuery();
			String indexName = "";
			String columnName = "";

			List<String> ascOrDescs = null;
			// 若indoption==3，则是降序；若indoption==0，则是升序。
			while (rs.next()) {
				// Every index name gets the suffix "_INDEX", e.g. IDX_A becomes IDX_A_INDEX; that
				// suffixed name is also the grouping key in indexSet.
				indexName = rs.getString("INDEX_NAME") + "_INDEX";
				columnName = rs.getString("COLUMN_NAME");
				String ascOrDesc = null;
				// indoption is split on whitespace and the entry at ORDINAL_POSITION - 1 is used:
				// for "0 3" at position 2 the option is "3", giving DESC. Any other value, or a
				// missing entry, leaves ascOrDesc null.
				String[] options = rs.getString("ORDER").trim().split("\\s+");
				int optionIndex = rs.getInt("ORDINAL_POSITION") - 1;
				String option = optionIndex < options.length ? options[optionIndex] : "";
				if (option.equals("3")) {
					ascOrDesc = "DESC";
				} else if (option.equals("0")) {
					ascOrDesc = "ASC";
				}
				// The sort is by NON_UNIQUE, TYPE, INDEX_NAME, then position, and one index has a
				// single uniqueness and type, so its rows are adjacent and the else branch always
				// extends the index built just before.
				if (indexSet.add(indexName)) {
					columns = new ArrayList<String>();
					ascOrDescs = new ArrayList<String>();
					indexinfo = new IndexInfo();
					indexinfo.setTableInfo(tableInfo);
					indexinfo.setSourceName(indexName);
					indexinfo.setTargetName(indexName);
					indexinfo.setTargetSchema(schemaName);
					// The column labelled NON_UNIQUE carries i.indisunique, so setUnique receives
					// true for a unique index.
					indexinfo.setUnique(rs.getBoolean("NON_UNIQUE"));
					String indexType = rs.getString("TYPE");
					// Access method names are compared case-sensitively: BTREE is kept, HASH
					// becomes BITMAP, and any other name becomes an empty string.
					if (indexType.equals("BTREE")) {
						indexType = "BTREE";
					} else if (indexType.equals("HASH")) {
						indexType = "BITMAP";
					} else {
						indexType = "";
					}
					indexinfo.setIndexType(indexType);
					columns.add(columnName);
					ascOrDescs.add(ascOrDesc);
					indexinfo.setColumnNames(columns);
					indexinfo.setAscOrDesc(ascOrDescs);
					indexes.add(indexinfo);
				} else {
					indexinfo.getColumnNames().add(columnName);
					indexinfo.getAscOrDesc().add(ascOrDesc);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ptm != null) {
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch Index end");
		return indexes;
	}

	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
		return null;
	}

	public TableInfo fetchTableInfo(String tableSrcName, String tableDeName) {
		return null;
	}

	// 人大金仓序列
	@Override
	public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
		// Sequence names come from INFORMATION_SCHEMA.SEQUENCES for the schema; each sequence
		// relation is then queried directly for its settings and current state.
		List<Sequence> sequences = new ArrayList<Sequence>();
		PreparedStatement ptm = null;
		ResultSet rs = null;
		try {
			StringBuffer uniqueInfosSql = new StringBuffer();
			uniqueInfosSql.append("SELECT SEQUENCE_SCHEMA,SEQUENCE_NAME  ").append("FROM INFORMATION_SCHEMA.SEQUENCES ")
					.append("WHERE SEQUENCE_SCHEMA = ?");
			ptm = sourceConn.prepareStatement(uniqueInfosSql.toString());
			ptm.setString(1, schemaInfo.getName());
			rs = ptm.executeQuery();
			while (rs.next()) {
				Sequence sequence = new Sequence();
				StringBuffer valueSql = new StringBuffer();
				// The SEED column is selected only when sourceDbType is not "KingbaseESV8".
				valueSql.append("SELECT SEQUENCE_NAME,").append("LAST_VALUE,").append("INCREMENT_BY,")
						.append("MAX_VALUE,").append("MIN_VALUE,").append("CACHE_VALUE,").append("LOG_CNT,");
				if (!sourceDbType.equals("KingbaseESV8"))
					valueSql.append("SEED,");

				// Schema and sequence names are joined with a dot and written unquoted into the
				// FROM clause.
				valueSql.append("IS_CYCLED,").append("IS_CALLED FROM ").append(rs.getString("SEQUENCE_SCHEMA"))
						.append(".").append(rs.getString("SEQUENCE_NAME"));
				PreparedStatement ptm1 = sourceConn.prepareStatement(valueSql.toString());

				ResultSet rs1 = ptm1.executeQuery();
				// Only the first row of the sequence relation is used; without one the sequence is
				// not added.
				if (rs1.next()) {
					sequence.setSourceName(rs1.getString("SEQUENCE_NAME"));
					sequence.setTargetName(rs1.getString("SEQUENCE_NAME"));
					sequence.setMinValue(rs1.getString("MIN_VALUE"));
					sequence.setMaxValue(rs1.getString("MAX_VALUE"));
					sequence.setIncrement(rs1.getString("INCREMENT_BY"));
					sequence.setCycle(rs1.getBoolean("IS_CYCLED"));
					sequence.setCache(rs1.getLong("CACHE_VALUE"));
					// SEQUENCE的当前值
					Long startValue = rs1.getLong("LAST_VALUE");
					// 增加或减少
					if (rs1.getBoolean("IS_CALLED")) {
						startValue += rs1.getLong("INCREMENT_BY");
					}
					// Example: LAST_VALUE 10 and INCREMENT_BY 2 give a start value of 12 when
					// IS_CALLED is true and 10 when it is false.
					sequence.setStartValue(String.valueOf(startValue));
					sequence.setSchemaInfo(schemaInfo);
					sequence.setTargetSchema(schemaInfo.getName());
					ConvertUtil.setSrcSequenceDefinition(sequence);

					sequences.add(sequence);
				}
				// The per-sequence statement and result set are closed inside the loop and are not
				// covered by the finally block.
				rs1.close();
				ptm1.close();
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm != null)
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
		}
		return sequences;
	}

	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
		return null;
	}

	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
		return null;
	}

	@Override
	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo info) {
		log.debug("fetch synonym start");
		PreparedStatement ptm = null;
		ResultSet rs = null;
		// Synonyms are matched on their own namespace; each keeps the schema and name of the
		// object it points to, and its target schema is the source schema name.
		List<SynonymInfo> synonymInfos = new ArrayList<SynonymInfo>();

		try {

			StringBuffer metadataPermissionSql = new StringBuffer();
			// SYNNAMESPACE is compared with the schema name as text through the single bound
			// parameter.
			metadataPermissionSql.append("SELECT SYNNAMESPACE,SYNNAME,OBJNAMESPACE,OBJNAME ")
					.append("FROM SYS_CATALOG.SYS_SYNONYMS ").append("WHERE SYNNAMESPACE = ? ;");
			ptm = sourceConn.prepareStatement(metadataPermissionSql.toString());
			ptm.setString(1, info.getName());
			rs = ptm.executeQuery();
			while (rs.next()) {
				SynonymInfo synonymInfo = new SynonymInfo();
				synonymInfo.setSynonymObjectSchema(rs.getString("OBJNAMESPACE"));
				synonymInfo.setSourceName(rs.getString("SYNNAME"));
				synonymInfo.setTargetName(rs.getString("SYNNAME"));
				synonymInfo.setSynonymObject(rs.getString("OBJNAME"));
				synonymInfo.setSchemaInfo(info);
				synonymInfo.setTargetSchema(info.getName());
				// ConvertUtil.setSrcSynonymDefinition runs after all fields, schema included, are
				// set.
				ConvertUtil.setSrcSynonymDefinition(synonymInfo);
				synonymInfos.add(synonymInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm != null)
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
		}
		log.debug("fetch synonym end");
		return synonymInfos;
	}

	/**
	 * 获取序列
	 */
	public void fetchSequences(TableInfo tableInfo, ColumnInfo column, String sequenceName) {
		// Called from fetchColumnInfos for identity columns. Any existing entry with the same
		// schema name and the same name ignoring case is removed first, then a fresh Sequence is
		// read and appended, so repeated calls replace rather than duplicate.
		log.debug("fetch sequences start");
		SchemaInfo schema = tableInfo.getSchemaInfo();
		List<Sequence> sequences = schema.getSequences();
		if (sequences != null) {
			for (int i = 0; i < sequences.size(); i++) {
				Sequence sequence = sequences.get(i);
				// Only the first match is removed; stopping right after the removal also avoids
				// walking indexes that have shifted.
				if (sequence.getSchemaInfo().getName().equals(tableInfo.getSchemaInfo().getName())
						&& sequence.getSourceName().equalsIgnoreCase(sequenceName)) {
					sequences.remove(i);
					break;
				}
			}
		} else {
			// With no list yet one is created, so schema.getSequences() below is never null.
			schema.setSequences(new ArrayList<Sequence>());
		}
		Statement stmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sequencesSql = new StringBuffer();
			sequencesSql.append(
					"select increment_by,min_value,max_value,cache_value, is_cycled,is_called,last_value from ");
			// The schema name and the upper-cased sequence name are written unquoted into the FROM
			// clause.
			sequencesSql.append(schema.getName());
			sequencesSql.append(".");
			sequencesSql.append(sequenceName);
			stmt = sourceConn.createStatement();
			stmt.setFetchSize(0);
			rs = stmt.executeQuery(sequencesSql.toString());
			while (rs.next()) {
				Sequence sequence = new Sequence();
				sequence.setSourceName(sequenceName);
				sequence.setTargetName(sequenceName);
				sequence.setSchemaInfo(schema);
				// The target schema is taken from the table's target schema, not from the source
				// schema name.
				sequence.setTargetSchema(tableInfo.getTargetSchema());
				String incrementBy = rs.getString("increment_by");
				sequence.setIncrement(incrementBy);
				sequence.setMinValue(rs.getString("min_value"));
				sequence.setMaxValue(rs.getString("max_value"));
				// Text values are parsed here: cache_value through Long.valueOf, and is_cycled
				// through Boolean.valueOf, which gives true only for "true" in any case.
				sequence.setCache(Long.valueOf(rs.getString("cache_value")));
				sequence.setCycle(Boolean.valueOf(rs.getString("is_cycled")));
				Long startValue = rs.getLong("last_value");
				if (Boolean.valueOf(rs.getString("is_called"))) {
					startValue += Long.valueOf(incrementBy);
				}
				// Same start rule as above: last_value 1 with increment_by 1 gives 2 when
				// is_called is "true" and stays 1 otherwise.
				sequence.setStartValue(startValue.toString());
				ConvertUtil.setSrcSequenceDefinition(sequence);
				schema.getSequences().add(sequence);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
		}
		log.debug("fetch sequences end");
	}

	/**
	 * 获取表注释和列注释
	 */
	@Override
	public List<Comment> fetchComments(TableInfo table) {
		// Table comments (objsubid 0) and column comments (objsubid > 0) are read for the ordinary
		// table with this name in this schema; the list is also stored on the table.
		List<Comment> comments = new ArrayList<Comment>();
		String schemaName = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		PreparedStatement ptm = null;
		ResultSet rs = null;

		PreparedStatement ptm2 = null;
		ResultSet rs2 = null;
		try {
			StringBuffer tableCommentInfoSql = new StringBuffer();
			tableCommentInfoSql.append(
					"select description from sys_DESCRIPTION where objoid in (SELECT oid FROM sys_class WHERE relname=? and relkind = 'r' and relnamespace in (select  oid from sys_namespace where nspname=?)) and objsubid = 0 and description is not null;");
			ptm = sourceConn.prepareStatement(tableCommentInfoSql.toString());
			ptm.setFetchSize(0);
			ptm.setString(1, tableName);
			ptm.setString(2, schemaName);
			rs = ptm.executeQuery();

			// Each non-null description attached to the table itself becomes a Comment of type
			// TABLE.
			while (rs.next()) {
				Comment comment = new Comment();
				comment.setTable(table);
				comment.setType("TABLE");
				comment.setValue(rs.getString(1));
				comments.add(comment);
			}

			StringBuffer colCommentInfoSql = new StringBuffer();
			// Example for the count: with attributes 1, 2 (dropped) and 3 and a comment on attnum
			// 3, the subquery counts attributes 1 and 3, giving 2.
			colCommentInfoSql.append(
					" select (select count(*) from sys_attribute att where att.attrelid = des.objoid and att.attnum > 0 and not att.attisdropped and att.attnum <= des.objsubid) ,description from sys_DESCRIPTION des where objoid in (SELECT oid FROM sys_class WHERE relname=? and relkind = 'r' and relnamespace in (select  oid from sys_namespace where nspname=?)) and objsubid > 0 and description is not null;");
			ptm2 = sourceConn.prepareStatement(colCommentInfoSql.toString());
			ptm2.setFetchSize(0);
			ptm2.setString(1, tableName);
			ptm2.setString(2, schemaName);
			rs2 = ptm2.executeQuery();
			while (rs2.next()) {
				Comment comment = new Comment();
				comment.setTable(table);
				// The first value counts the live columns up to objsubid and maps to list index
				// value - 1, even after columns were dropped. This relies on getColumns() being
				// filled by fetchColumnInfos in attribute-number order.
				comment.setColumn(table.getColumns().get(rs2.getInt(1) - 1));
				comment.setType("COLUMN");
				comment.setValue(rs2.getString(2));
				comments.add(comment);
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm != null)
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (rs2 != null)
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm2 != null)
				try {
					ptm2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);

				}
		}
		// The list is stored on the table after the finally block, as well as being returned.
		table.setComments(comments);
		return comments;
	}

	/**
	 * 获取视图注释
	 */
	@Override
	public List<Comment> fetchComments(ViewInfo view) {
		// Reads the view's own comment and its column comments; the view name is bound where the
		// table variant binds a table name, and only relkind 'v' matches.
		List<Comment> comments = new ArrayList<Comment>();
		String schemaName = view.getSchemaInfo().getName();
		String tableName = view.getSourceName();
		PreparedStatement ptm = null;
		ResultSet rs = null;

		PreparedStatement ptm2 = null;
		ResultSet rs2 = null;
		try {
			StringBuffer viewCommentInfoSql = new StringBuffer();
			viewCommentInfoSql.append(
					"select description from sys_DESCRIPTION where objoid in (SELECT oid FROM sys_class WHERE relname=? and relkind = 'v' and relnamespace in (select  oid from sys_namespace where nspname=?)) and objsubid = 0 and description is not null;");
			ptm = sourceConn.prepareStatement(viewCommentInfoSql.toString());
			ptm.setFetchSize(0);
			ptm.setString(1, tableName);
			ptm.setString(2, schemaName);
			rs = ptm.executeQuery();

			while (rs.next()) {
				Comment comment = new Comment();
				comment.setViewInfo(view);
				comment.setType("VIEW");
				comment.setValue(rs.getString(1));
				comments.add(comment);
			}

			StringBuffer colCommentInfoSql = new StringBuffer();
			// Column names come from joining sys_attribute on objsubid = attnum, so each comment
			// carries its column's name directly rather than a position.
			colCommentInfoSql.append("select att.attname, des.description from sys_DESCRIPTION des, sys_attribute  att ")
					.append(" where des.objoid in (SELECT oid FROM sys_class WHERE relname=? and relkind = 'v' and relnamespace in (select  oid from sys_namespace where nspname=?))")
					.append(" and des.objsubid > 0 and des.objoid= att.attrelid and des.objsubid= att.attnum and des.description is not null;");
			ptm2 = sourceConn.prepareStatement(colCommentInfoSql.toString());
			ptm2.setFetchSize(0);
			ptm2.setString(1, tableName);
			ptm2.setString(2, schemaName);
			rs2 = ptm2.executeQuery();
			while (rs2.next()) {
				Comment comment = new Comment();
				comment.setViewInfo(view);
				// Each view column comment gets a new ColumnInfo holding only the source name,
				// unlike the table variant, which reuses the loaded ColumnInfo objects.
				ColumnInfo column = new ColumnInfo();
				column.setSourceName(rs2.getString(1));
				comment.setColumn(column);
				comment.setType("VIEWCOLUMN");
				comment.setValue(rs2.getString(2));
				comments.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {// 最后释放资源
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm != null)
				try {
					ptm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (rs2 != null)
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			if (ptm2 != null)
				try {
					ptm2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);

				}
		}
		// The list is stored on the view after the finally block, as well as being returned.
		view.setComments(comments);
		return comments;
	}

}
