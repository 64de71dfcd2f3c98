/*
 * Reads catalog metadata from a SQL Server source connection and turns it into the migration
 * entity objects: schemas, tables, columns, primary keys, identity sequences, indexes, check and
 * unique constraints, foreign keys, views, view dependencies and comments. Each fetch method runs
 * a query on the inherited sourceConn, groups result rows by object name, and for several object
 * kinds hands the built entity to a ConvertUtil helper that produces its definition. Call order
 * matters: fetchColumnInfos(TableInfo) runs fetchPrimaryKey and fetchIdentity first and stores the
 * columns on the table, and fetchComments later matches comments against those columns. Several
 * methods retry with sysusers or user_name() when the error text mentions 'sys.schemas'. Most
 * methods pass SQL errors to Handler.handleException and return whatever they gathered, while
 * fetchColumnInfos(String, TableInfo) throws them to the caller.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Every query in this class runs on sourceConn, which is inherited from DefaultMetaDataAcquire
 * together with targetConn.
 */
public class MssqlMetaDataAcquire extends DefaultMetaDataAcquire {
	private static Logger log = Logger.getLogger(MssqlMetaDataAcquire.class);

	/**
	 * 构造MSSQL元数据抓取类
	 * 
	 * @param source
	 *            源库连接
	 * @param dest
	 *            目标库连接
	 */
	public MssqlMetaDataAcquire(Connection source, Connection dest) {
		sourceConn = source;
		targetConn = dest;
	}

	/**
	 * 抓取源MSSQL表的索引
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo table) {

		log.debug("fetch IndexInfos start");
		List<IndexInfo> indexlist = new ArrayList<IndexInfo>();
		// Maps each index name to its column names in row order. The first row seen for a name
		// also creates the IndexInfo, and later rows for that name only add columns.
		Hashtable<String, List<String>> colNamesByIndex = new Hashtable<String, List<String>>();
		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();

		PreparedStatement state = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			// Joins the sysobjects, sysindexes, sysindexkeys and syscolumns catalogs and resolves
			// the owner through sys.schemas, giving one row per index key column. Rows are limited
			// to a fixed set of sysindexes.status values.
			sql.append(" select sys.name as [colName], sidx.status AS [unique] ,sidx.name as [indexName] from sysobjects sysobj inner join sysindexes sidx on sysobj.id = sidx.id  ")
					.append("   inner join sysindexkeys   sidk on sysobj.id = sidk.id and sidx.indid = sidk.indid ").append("	inner join  syscolumns sys on sysobj.id = sys.id and sys.colid=sidk.colid ").append(" inner join sys.schemas sch on sysobj.uid = sch.schema_id")
					.append("	where sysobj.xtype='U' and sidx.status in (0,1,2,4,16,64,2048,4096) and sysobj.name=? and sch.name=? ");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, tableName);
			state.setString(2, tableSchema);
			String indexName = null;
			List<String> colNames = null;

			rs = state.executeQuery();

			while (rs.next()) {

				indexName = rs.getString("indexName");
				// Rows without an index name cannot be grouped, so they are skipped.
				if (null == indexName || "".equals(indexName)) {
					continue;
				}
				colNames = colNamesByIndex.get(indexName);
				if (colNames == null) {
					colNames = new ArrayList<String>();
					colNames.add(rs.getString("colName"));
					colNamesByIndex.put(indexName, colNames);

					// Uniqueness is read only from the first row of each index. A status text of
					// exactly "2" gives true, and any other value, such as "0", gives false.
					boolean isUnique = Boolean.valueOf(rs.getString("unique").equals("2") ? "true" : "false");
					IndexInfo index = new IndexInfo();

					index.setTableInfo(table);
					index.setSourceName(indexName.toString());
					index.setTargetName(indexName.toString());
					index.setUnique(isUnique);

					// The index type is left empty, and the target schema copies the source schema
					// name, so the index is placed in a schema with the same name.
					index.setIndexType("");
					index.setTargetSchema(tableSchema);

					indexlist.add(index);

				} else {
					colNames.add(rs.getString("colName"));
				}
			}

			// Column lists are attached only after every row has been read, so each index gets its
			// full list before ConvertUtil.setSrcIndexDefinition builds its definition.
			for (IndexInfo index : indexlist) {
				colNames = colNamesByIndex.get(index.getSourceName());
				if (null != colNames && colNames.size() > 0) {
					index.setColumnNames(colNames);
					ConvertUtil.setSrcIndexDefinition(index);
				}
			}
		}catch(SQLException e) {
			// The error is logged first. If its text names 'sys.schemas', the same query is
			// retried with user_name(sysobj.uid) as the owner filter. Any other SQL error ends the
			// method with the indexes collected so far.
			Handler.handleException(log, e);
			// 没有sys.schemas的版本改用user_name查询
			if(e.toString().contains("'sys.schemas'")) {
				try {
					StringBuffer sql = new StringBuffer();
					sql.append(" select sys.name as [colName], sidx.status AS [unique] ,sidx.name as [indexName] from sysobjects sysobj inner join sysindexes sidx on sysobj.id = sidx.id  ")
					.append("   inner join sysindexkeys   sidk on sysobj.id = sidk.id and sidx.indid = sidk.indid ").append("	inner join  syscolumns sys on sysobj.id = sys.id and sys.colid=sidk.colid ")
					.append("	where sysobj.xtype='U' and sidx.status in (0,1,2,4,16,64,2048,4096) and sysobj.name=? and user_name(sysobj.uid)=? ");
					// The statement variable is reused for the retry, so the first statement is
					// closed here. The finally block only closes the last statement and result set
					// that were assigned.
					if (state != null) {
						state.close();
					}
					state = sourceConn.prepareStatement(sql.toString());
					state.setString(1, tableName);
					state.setString(2, tableSchema);
					String indexName = null;
					List<String> colNames = null;

					rs = state.executeQuery();

					// Grouping follows the same rules as the first query. It writes into the same
					// map and list that the failed attempt started with.
					while (rs.next()) {

						indexName = rs.getString("indexName");
						if (null == indexName || "".equals(indexName)) {
							continue;
						}
						colNames = colNamesByIndex.get(indexName);
						if (colNames == null) {
							colNames = new ArrayList<String>();
							colNames.add(rs.getString("colName"));
							colNamesByIndex.put(indexName, colNames);

							boolean isUnique = Boolean.valueOf(rs.getString("unique").equals("2") ? "true" : "false");
							IndexInfo index = new IndexInfo();

							index.setTableInfo(table);
							index.setSourceName(indexName.toString());
							index.setTargetName(indexName.toString());
							index.setUnique(isUnique);

							index.setIndexType("");
							index.setTargetSchema(tableSchema);

							indexlist.add(index);

						} else {
							colNames.add(rs.getString("colName"));
						}
					}

					for (IndexInfo index : indexlist) {
						colNames = colNamesByIndex.get(index.getSourceName());
						if (null != colNames && colNames.size() > 0) {
							index.setColumnNames(colNames);
							ConvertUtil.setSrcIndexDefinition(index);
						}
					}
				}catch(SQLException e1) {
					// If the fallback query also fails, the error is logged and the list built so
					// far is returned.
					Handler.handleException(log, e1);
				}
			}
		}finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (Exception e) {
					Handler.handleException(log, e);
				}
			}
		}

		return indexlist;
	}

	/**
	 * 抓取源MSSQL表的约束(Check)
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo table) {

		log.debug("fetch checkinfos start");
		List<CheckInfo> checklist = new ArrayList<CheckInfo>();
		CheckInfo checkinfo = null;
		// Holds the constraint names seen so far. When add() returns true, the current row is the
		// first row of a new constraint.
		Set<String> checkName = new HashSet<String>();
		PreparedStatement state = null;
		ResultSet rs = null;
		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();

		try {
			StringBuffer sqlbuf = new StringBuffer();
			// Produces one row per pair of check constraint and referenced column. Column 2 is the
			// constraint name, column 3 the column and column 4 the check clause text.
			sqlbuf.append("select tc.table_name  AS tablename,tc.constraint_name  AS checkname ,ccu.column_name  AS columnname ,cc.check_clause from INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE  ccu ,INFORMATION_SCHEMA.CHECK_CONSTRAINTS  cc, ")
					.append("INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc where tc.constraint_type='check' and ccu.constraint_name=cc.constraint_name ")
					.append("and cc.constraint_name=tc.constraint_name and ccu.table_schema=cc.constraint_schema and cc.constraint_schema = tc.constraint_schema ")
					.append("and ccu.table_name = tc.table_name and tc.constraint_schema=? and  tc.table_name=? ");
			state = sourceConn.prepareStatement(sqlbuf.toString());
			state.setString(1, tableSchema);
			state.setString(2, tableName);
			rs = state.executeQuery();

			String name = null;
			List<String> colList = null;
			String checkC = null;
			while (rs.next()) {
				name = rs.getString(2);// 约束名称
				if (null == name || "".equals(name)) {
					continue;
				}
				// A new name starts a CheckInfo. A repeated name adds its column to the CheckInfo
				// created most recently, not to one looked up by name.
				if (checkName.add(name)) {
					colList = new ArrayList<String>();
					checkC = rs.getString(4);// 约束语法
					if (null != checkC) {
						// All square and round brackets are removed, so ([age]>(0)) becomes age>0.
						// A NULL clause stays null.
						checkC = checkC.replace("[", "").replace("]", "");
						checkC = checkC.replace("(", "");
						checkC = checkC.replace(")", "");
					}
					checkinfo = new CheckInfo();
					checkinfo.setSourceName(name);
					checkinfo.setTargetName(name);
					checkinfo.setConsrc(checkC);
					colList.add(rs.getString(3));// 获取执行检查的列名

					checkinfo.setColumns(colList);
					checkinfo.setTableInfo(table);
					// The definition is built on the first row of the constraint, before any later
					// rows add further columns.
					ConvertUtil.setSrcCheckDefinition(checkinfo);
					checklist.add(checkinfo);
				} else {
					checkinfo.getColumns().add(rs.getString(3));
				}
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
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return checklist;
	}

	/**
	 * 抓取源MSSQL表的字段
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo table) {
		log.debug("fetch ColumnInfos start");
		List<ColumnInfo> columnlist = new ArrayList<ColumnInfo>();
		PreparedStatement state = null;
		ResultSet rs = null;
		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();

		// fetchPrimaryKey stores the key on the table, where table.getPrimarykey() reads it back
		// below. fetchIdentity returns the identity column, or null, and records a matching
		// sequence on the schema.
		try {
			//先查询主键
			this.fetchPrimaryKey(table);
			//查询identity
			ColumnInfo identColumn = this.fetchIdentity(table);
			StringBuffer sqlbuf = new StringBuffer();
			// Rows are ordered by ordinal_position, so the list follows the table's column order.
			// The numbered trailing comments give the JDBC column indexes used below.
			sqlbuf.append(" select column_name,data_type, is_nullable , column_default, character_octet_length as length, ");// 1~5
			sqlbuf.append(" numeric_precision, numeric_scale,datetime_precision , ordinal_position from INFORMATION_SCHEMA.COLUMNS ");// 6~9
			sqlbuf.append(" where table_schema = ? and table_name = ? order by ordinal_position");
			state = sourceConn.prepareStatement(sqlbuf.toString());
			state.setString(1, tableSchema);
			state.setString(2, tableName);
			rs = state.executeQuery();

			String defaultvalue = null;
			String source_type = null;
			String colName = null;
			String colpre = null;

			PrimaryKey pk = table.getPrimarykey();
			while (rs.next()) {
				colName = rs.getString(1);
				if (null == colName || "".equals(colName)) {
					continue;
				}
				ColumnInfo column = new ColumnInfo();
				column.setSourceName(colName);
				column.setTargetName(colName);
				column.setSourceType(rs.getString(2));
				// character_octet_length is a byte count and is NULL for non-character types,
				// which getInt reads as 0.
				column.setLength(rs.getInt(5));
				colpre = rs.getString(6);

				// Numeric types take precision and scale from numeric_precision and numeric_scale.
				// For other types, datetime_precision becomes the precision and scale stays unset.
				// For example, decimal(10,2) gives precision 10 and scale "2", while varchar has
				// both values NULL and gets no precision.
				if (colpre != null) {
					column.setScale(rs.getString(7));
				} else {
					colpre = rs.getString(8);
				}

				if (colpre != null) {
					column.setPrecision(Integer.valueOf(colpre));
				}
				column.setColID(rs.getInt(9));

				// Only the exact text "NO" marks a column NOT NULL; any other is_nullable value
				// counts as nullable. The source and target flags start out equal.
				if (rs.getString(3).equals("NO")) {
					column.setNull(false);
					column.setNullTarget(false);
				} else {
					column.setNull(true);
					column.setNullTarget(true);
				}

				defaultvalue = rs.getString(4);

				// Non-empty default text, which keeps SQL Server's outer parentheses, is rewritten
				// by transDefaultValue before being stored.
				if (null != defaultvalue && !"".equals(defaultvalue)) {
					source_type = column.getSourceType();
					String value = this.transDefaultValue(source_type, defaultvalue);
					column.setDefaultValue(value);
					column.setDefaultValueTarget(value);
				}

				// For the identity column, any default set above is replaced. The name comparison
				// ignores case. The sequence name <target table>_<column>_SQE is the same name
				// fetchIdentity gives the sequence, and the schema part uses the source schema
				// name. For example, schema dbo, table orders and column id give
				// NEXTVAL('dbo.orders_id_SQE'::TEXT).
				if (null != identColumn && identColumn.getSourceName().equalsIgnoreCase(colName)) {
					// identity字段的默认值取自对应的序列
					column.setDefaultValue("NEXTVAL('" + table.getSchemaInfo().getName() + "." + table.getTargetName() + "_" + colName + "_" + "SQE" + "'::TEXT)");
					column.setDefaultValueTarget("NEXTVAL('" + table.getSchemaInfo().getName() + "." + table.getTargetName() + "_" + colName + "_" + "SQE" + "'::TEXT)");
				}

				// Checks membership against the key column names that fetchPrimaryKey collected.
				// When the table has no key, pk is null and no column is flagged.
				if (pk != null && pk.getColumnName().contains(colName)) {
					column.setPrimaryKey(true);
					column.setPrimaryKeyTarget(true);
				}
				columnlist.add(column);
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
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// The list is stored on the table even after a failed query, so fetchComments later sees
		// whatever columns were read.
		table.setColumns(columnlist);
		return columnlist;

	}

	/**
	 * Rewrites a SQL Server default expression for the target. Empty-string dates become the
	 * 1900-01-01 base date, 'SYSDATE' loses its quotes, bit defaults are unwrapped to a quoted 1
	 * or 0, N string prefixes are dropped and newid becomes sys_guid. matches() must cover the
	 * whole type name, so datetime2 or DATETIME take none of the type branches.
	 */
	private String transDefaultValue(String source_type, String defaultvalue) {
		if (source_type.matches("datetime")) {
			// ('') is an empty-string default. It becomes the base date with milliseconds for
			// datetime and without them for smalldatetime.
			if ("('')".equals(defaultvalue)) {
				defaultvalue = "'1900-01-01 00:00:00.000'";
			} else {
				defaultvalue = transDefaultValueWhenDataTime(defaultvalue);
			}
		} else if (source_type.matches("smalldatetime")) {
			if ("('')".equals(defaultvalue)) {
				defaultvalue = "'1900-01-01 00:00:00'";
			} else {
				defaultvalue = transDefaultValueWhenDataTime(defaultvalue);
			}
		} else if (source_type.matches("bit")) {
			// 逐层去掉外层括号,并把true/false转换为1/0
			Pattern pattern = Pattern.compile("\\(.*?\\)$");
			Matcher m = pattern.matcher(defaultvalue);
			while (m.find()) {
				String temp = m.group(0);
				defaultvalue = temp.substring(1, temp.length() - 1);
				if ("'true'".equalsIgnoreCase(defaultvalue) || "true".equalsIgnoreCase(defaultvalue)) {
					defaultvalue = "1";
				} else if ("'false'".equalsIgnoreCase(defaultvalue) || "false".equalsIgnoreCase(defaultvalue)) {
					defaultvalue = "0";
				}
				m = pattern.matcher(defaultvalue);
			}

			// Values that are not already quoted get single quotes, so numeric bit defaults end up
			// as '1' or '0'.
			if (!defaultvalue.startsWith("'")) {
				defaultvalue = "'" + defaultvalue + "'";
			}
		}

		// Applies to every type. A leading N drops the Unicode prefix, so N'abc' becomes 'abc'.
		// (NULL) is tested before the (N prefix so that it becomes NULL instead of being cut, and
		// (N'abc') becomes ('abc').
		if (defaultvalue.startsWith("N")) {
			defaultvalue = defaultvalue.substring(1, defaultvalue.length());
		} else if ("(NULL)".equals(defaultvalue)) {
			defaultvalue = "NULL";
		} else if (defaultvalue.startsWith("(N")) {
			defaultvalue = "(" + defaultvalue.substring(2, defaultvalue.length());
		}
		// Rewrites newid calls, for example (newid()) to (sys_guid()) and NEWID() to SYS_GUID().
		if (!(defaultvalue.toLowerCase().indexOf("newid") < 0)) {
			defaultvalue = defaultvalue.replace("newid", "sys_guid").replace("NEWID", "SYS_GUID");
		}
		return defaultvalue;
	}

	private String transDefaultValueWhenDataTime(String defaultvalue) {
		String returnValue = defaultvalue;
		// Finds the first 'SYSDATE' ignoring case and removes only its two quotes, keeping the
		// word's original case; text without it is returned unchanged. For example, in ('sysdate')
		// dex is 1, and the pieces (, sysdate and ) join to give (sysdate).
		int dex = defaultvalue.toUpperCase().indexOf("'SYSDATE'");
		if (dex != -1) {
			// 去除单引号
			returnValue = defaultvalue.substring(0, dex) + defaultvalue.substring(dex + 1, dex + "'SYSDATE'".length() - 1) + defaultvalue.substring(dex + "'SYSDATE'".length(), defaultvalue.length());
		}
		return returnValue;
	}

	/**
	 * 抓取源MSSQL表的主键
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo table) {
		log.debug("fetch PrimaryKey start");

		// Stays null when no primary key rows are found. In that case nothing is set on the table
		// and the caller receives null.
		PrimaryKey pk = null;
		PreparedStatement state = null;
		ResultSet rs = null;

		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();

		try {
			StringBuffer sql = new StringBuffer();
			// Returns one row per key column of indexes whose name matches a sysobjects entry of
			// type PK. The owner is resolved by looking the schema name up in sys.schemas.
			sql.append("select sys.name AS [colName], sidx.name AS [pkName]  from sysobjects sysobj inner join sysindexes sidx on sysobj.id = sidx.id  ")
					.append(" inner join sysindexkeys   sidk on sysobj.id = sidk.id and sidx.indid = sidk.indid ").append(" inner join  syscolumns sys on sysobj.id = sys.id and sys.colid=sidk.colid ")
					.append(" where sysobj.xtype='u' and exists(select 1 from sysobjects where xtype = 'PK' and name =  ").append("sidx.name)  and sysobj.name=? and sysobj.uid=(select uid from sys.schemas where name =?) ");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, tableName);
			state.setString(2, tableSchema);

			String pkName = null;
			List<String> colNames = null;
			rs = state.executeQuery();
			while (rs.next()) {
				// The first row creates the key and fixes its name. Every row, the first included,
				// adds its column.
				if (pk == null) {
					pk = new PrimaryKey();
					colNames = new ArrayList<String>();
					pkName = rs.getString("pkName");
				}
				colNames.add(rs.getString("colName"));
			}
			// The key and the table are linked both ways. fetchColumnInfos depends on this,
			// because it reads the key back through table.getPrimarykey().
			if (null != pk) {
				pk.setTableInfo(table);
				pk.setSourceName(pkName);
				pk.setTargetName(pkName);
				pk.setColumnName(colNames);
				table.setPrimarykey(pk);
			}

		} catch(SQLException e) {
			Handler.handleException(log, e);
			// 没有sys.schemas的版本改用sysusers查询
			if(e.toString().contains("'sys.schemas'")) {
				try {
					StringBuffer sql = new StringBuffer();
					// The retry repeats the row handling above but matches the schema name against
					// sysusers instead of sys.schemas.
					sql.append("select sys.name AS [colName], sidx.name AS [pkName]  from sysobjects sysobj inner join sysindexes sidx on sysobj.id = sidx.id  ")
					.append(" inner join sysindexkeys   sidk on sysobj.id = sidk.id and sidx.indid = sidk.indid ").append(" inner join  syscolumns sys on sysobj.id = sys.id and sys.colid=sidk.colid ")
					.append(" where sysobj.xtype='u' and exists(select 1 from sysobjects where xtype = 'PK' and name =  ").append("sidx.name)  and sysobj.name=? and sysobj.uid=(select uid from sysusers where name =?) ");
				if (state != null) {
					state.close();
				}
				state = sourceConn.prepareStatement(sql.toString());
				state.setString(1, tableName);
				state.setString(2, tableSchema);

				String pkName = null;
				List<String> colNames = null;
				rs = state.executeQuery();
				while (rs.next()) {
					if (pk == null) {
						pk = new PrimaryKey();
						colNames = new ArrayList<String>();
						pkName = rs.getString("pkName");
					}
					colNames.add(rs.getString("colName"));
				}
				if (null != pk) {
					pk.setTableInfo(table);
					pk.setSourceName(pkName);
					pk.setTargetName(pkName);
					pk.setColumnName(colNames);
					table.setPrimarykey(pk);
				}

				}catch(SQLException e1) {
					Handler.handleException(log, e1);
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return pk;
	}

	/**
	 * MSSQL不抓取过程
	 * 
	 * @param sc
	 *            当前处理的 SchemaInfo
	 */
	@Override
	public List<Procedure> fetchProcedures(SchemaInfo sc) {
		// Returns null, not an empty list, so callers must check for null before iterating.
		return null;
	}

	/**
	 * 抓取源MSSQL所有schema
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {
		log.debug("fetch schemas start");
		List<SchemaInfo> mSchemaInfo = new ArrayList<SchemaInfo>();
		Statement state = null;
		ResultSet rs = null;
		try {
			// Lists every schema except INFORMATION_SCHEMA, sys and the named db_* schemas, sorted
			// by name. The query takes no parameters, so a plain Statement is used.
			StringBuffer sql = new StringBuffer(
					"select distinct schema_name from INFORMATION_SCHEMA.SCHEMATA where schema_name not in ('INFORMATION_SCHEMA', 'sys', 'db_accessadmin', ");
			sql.append("'db_backupoperator', 'db_datareader', 'db_datawriter', 'db_ddladmin', 'db_denydatareader', 'db_denydatawriter', ")
					.append("'db_owner', 'db_securityadmin') order by schema_name");
			state = sourceConn.createStatement();
			rs = state.executeQuery(sql.toString());

			String schemaName = null;
			SchemaInfo schemaInfo = null;
			while (rs.next()) {
				schemaName = rs.getString("schema_name");
				// Only the name is set. The schema's tables, views and other contents are fetched
				// by the other methods.
				schemaInfo = new SchemaInfo();
				schemaInfo.setName(schemaName);
				mSchemaInfo.add(schemaInfo);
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
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return mSchemaInfo;
	}

	/**
	 * MSSQL不抓取序列
	 * 
	 * @param sc
	 *            当前处理的 SchemaInfo
	 */
	@Override
	public List<Sequence> fetchSequences(SchemaInfo sc) {
		// Returns null rather than an empty list. Identity sequences are gathered separately,
		// through fetchIdentity.
		return null;
	}

	/**
	 * 抓取源MSSQL所有表名称
	 * 
	 * @param info
	 *            当前处理的 SchemaInfo
	 */
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo info) {
		log.debug("fetch tableinfos start");
		List<TableInfo> tablelist = new ArrayList<TableInfo>();
		PreparedStatement state = null;
		ResultSet rs = null;
		String schemaName = info.getName();
		try {
			StringBuffer sql = new StringBuffer();
			// Selects base tables of the schema that have a sysobjects entry of type U, excluding
			// tables flagged is_ms_shipped and sysdiagrams. Results are sorted by table name.
			sql.append("select t.table_name,t.table_schema from INFORMATION_SCHEMA.TABLES as t, sysobjects as o, sys.schemas as s ");
			sql.append("where t.table_schema = s.name and t.table_name = o.name and o.xtype = 'U' and t.table_type='BASE TABLE' ");
			sql.append("and t.table_schema = ? and o.uid=s.schema_id ");
			sql.append("and o.id not in (select object_id from sys.tables where is_ms_shipped=1 or table_name ='sysdiagrams') ");
			sql.append("order by t.table_name");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, schemaName);
			rs = state.executeQuery();

			TableInfo table = null;
			String tableName = null;
			while (rs.next()) {
				// Reads the column by label, whereas the fallback below reads it by index.
				tableName = rs.getString("TABLE_NAME");
				if (null == tableName || "".equals(tableName)) {
					continue;
				}
				table = new TableInfo();
				table.setSourceName(tableName);
				table.setTargetName(tableName);
				table.setSchemaInfo(info);
				// The target schema keeps the source schema name, and every table is tagged with
				// the YESLOG logging type in string form.
				table.setTargetSchema(schemaName);

				table.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
				tablelist.add(table);
			}
		} catch(SQLException e) {
			Handler.handleException(log, e);
			// 没有sys.schemas的版本改用sysusers查询
			if(e.toString().contains("'sys.schemas'")) {
				try {
					StringBuffer sql = new StringBuffer();
					sql.append("select t.table_name,t.table_schema from INFORMATION_SCHEMA.TABLES as t, sysobjects as o, sysusers as s ");
					// The sysusers fallback filters on o.status > 0 instead of using the
					// is_ms_shipped subquery.
					sql.append("where t.table_schema = s.name and t.table_name = o.name and o.xtype = 'U' and o.status > 0 and t.table_type='BASE TABLE' ");
					sql.append("and t.table_schema = ? and o.uid=s.uid ");
					sql.append("order by t.table_name");
					if (state != null) {
						state.close();
					}
					state = sourceConn.prepareStatement(sql.toString());
					state.setString(1, schemaName);
					rs = state.executeQuery();
					TableInfo table = null;
					String tableName = null;
					while (rs.next()) {
						tableName = rs.getString(1);
						if (null == tableName || "".equals(tableName)) {
							continue;
						}
						table = new TableInfo();
						table.setSourceName(tableName);
						table.setTargetName(tableName);
						table.setSchemaInfo(info);
						table.setTargetSchema(schemaName);
						table.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
						tablelist.add(table);
					}
				}catch(SQLException e1) {
					Handler.handleException(log, e1);
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return tablelist;
	}

	/**
	 * 抓取源MSSQL视图之间的依赖关系
	 * 
	 * @param sc
	 *            当前处理的 SchemaInfo
	 */
	@Override
	public SchemaInfo fetchViewDepend(SchemaInfo sc) {
		PreparedStatement state = null;
		ResultSet rs = null;
		String schemaName = sc.getName();
		try {
			// Selects sysdepends rows where both the dependent object and the referenced object
			// are views. sysusers is joined on the referenced view's owner, so the schema filter
			// applies to the view being depended on.
			StringBuffer sql = new StringBuffer("Select distinct su.name as schemaname, O.name as mainname,DO.name as dependsname ");
			sql.append("from sysdepends D Join sysobjects O On D.id = O.id Join sysobjects DO on D.depid = DO.id  ");
			sql.append("Join sysusers su on su.uid = DO.uid where O.xtype ='V' and DO.xtype = 'V' and su.name=?");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, schemaName);
			rs = state.executeQuery();

			/*
			 * key为schemaname.视图名,value为该视图所依赖视图的schemaname.视图名
			 */
			String dependsName = null;
			String mainName = null;
			String dependsSchema = null;
			Map<String, List<String>> viewDepend = new HashMap<String, List<String>>();
			List<String> viewDependName = null;
			while (rs.next()) {
				mainName = rs.getString("mainname");
				dependsName = rs.getString("dependsname");
				dependsSchema = rs.getString("schemaname");
				// The key uses the schema name passed in, not the row's schemaname column, which
				// belongs to the referenced view. For example, dbo.v1 reading dbo.v2 and dbo.v3
				// gives {dbo.v1=[dbo.v2, dbo.v3]}.
				viewDependName = viewDepend.get(schemaName + "." + mainName);// 获取主体对象
				if (null != viewDependName) {
					viewDependName.add(dependsSchema + "." + dependsName);
				} else {
					viewDependName = new ArrayList<String>();
					viewDependName.add(dependsSchema + "." + dependsName);
					viewDepend.put(schemaName + "." + mainName, viewDependName);
				}
			}
			// The map is set on sc only after every row has been read. After an SQL error, sc is
			// returned without it.
			sc.setViewDepend(viewDepend);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			// The nested finally means the statement is still closed when closing the result set
			// throws.
			if (rs != null || state != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (state != null) {
						try {
							state.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return sc;

	}

	/**
	 * 抓取源MSSQL中的视图
	 * 
	 * @param info
	 *            当前处理的 SchemaInfo
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo info) {
		log.debug("fetch viewinfos start");
		List<ViewInfo> viewlist = new ArrayList<ViewInfo>();
		PreparedStatement state = null;
		ResultSet rs = null;
		String schemaName = info.getName();
		try {
			// Takes the view text from INFORMATION_SCHEMA.VIEWS, joined to sysobjects entries of
			// type V with the same owner. Results are ordered by view name and then by object id.
			StringBuffer sql = new StringBuffer("select i.table_name, i.view_definition from INFORMATION_SCHEMA.VIEWS as i , sysobjects as o , sys.schemas as s where ");
			sql.append(" i.table_schema = s.name and i.table_name = o.name and s.schema_id = o.uid and o.xtype ='V' and i.table_schema = ");
			sql.append(" ?  and o.status>=0 order by i.table_name, o.id");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, schemaName);
			rs = state.executeQuery();

			ViewInfo view = null;
			String viewName = null;
			String defines = null;
			while (rs.next()) {
				viewName = rs.getString(1);
				if (null == viewName || "".equals(viewName)) {
					continue;
				}
				defines = rs.getString(2);
				view = new ViewInfo();
				view.setSourceName(viewName);
				view.setTargetName(viewName);
				view.setSchemaInfo(info);
				view.setTargetSchema(schemaName);
				if (null != defines) {
					// Bracket quoting becomes double-quote quoting, so [dbo].[t] becomes
					// "dbo"."t". The replacement works on the whole text, including brackets
					// inside string literals.
					defines = defines.replace("[", "\"").replace("]", "\"");
				}
				view.setDefinition(defines);
				viewlist.add(view);
			}
		}catch(SQLException e) {
			Handler.handleException(log, e);
			// On the same sys.schemas error, the query is repeated with the owner matched through
			// sysusers.uid.
			if(e.toString().contains("'sys.schemas'")) {
				try {StringBuffer sql = new StringBuffer("select i.table_name, i.view_definition from INFORMATION_SCHEMA.VIEWS as i , sysobjects as o , sysusers as s where ");
				sql.append(" i.table_schema = s.name and i.table_name = o.name and s.uid = o.uid and o.xtype ='V' and i.table_schema = ");
				sql.append(" ?  and o.status>=0 order by i.table_name, o.id");
				if (state != null) {
					state.close();
				}
				state = sourceConn.prepareStatement(sql.toString());
				state.setString(1, schemaName);
				rs = state.executeQuery();

				ViewInfo view = null;
				String viewName = null;
				String defines = null;
				while (rs.next()) {
					viewName = rs.getString(1);
					if (null == viewName || "".equals(viewName)) {
						continue;
					}
					defines = rs.getString(2);
					view = new ViewInfo();
					view.setSourceName(viewName);
					view.setTargetName(viewName);
					view.setSchemaInfo(info);
					view.setTargetSchema(schemaName);
					if (null != defines) {
						defines = defines.replace("[", "\"").replace("]", "\"");
					}
					view.setDefinition(defines);
					viewlist.add(view);
				}
				}catch(SQLException e1) {
					Handler.handleException(log, e1);
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return viewlist;
	}

	/**
	 * MSSQL不抓取全文索引
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo table) {
		// Returns null rather than an empty list, so callers must check for null.
		return null;

	}

	/**
	 * 抓取源MSSQL表的外键
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */

	public List<ForeignKey> fetchForeignKey(TableInfo table) {
		log.debug("fetch foreignkey start");
		List<ForeignKey> fklist = new ArrayList<ForeignKey>();
		ForeignKey fk = null;
		PreparedStatement state = null;
		ResultSet rs = null;

		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		try {
			StringBuffer sql = new StringBuffer();
			// Returns one row per column pair of each foreign key on the table. For both rules,
			// CASCADE maps to 0 and SET DEFAULT to 4, and any other rule gives NULL, which is read
			// as a null String. The referenced schema comes from a subquery on the referenced
			// object's owner.
			sql.append("    SELECT a.name AS [fkName],").append(" case update_rule when 'CASCADE' then 0 when 'SET DEFAULT' then 4 end  as [updaterule] , ")
					.append(" case delete_rule when 'CASCADE' then 0 when 'SET DEFAULT' then 4 end  as [deleterule] , ")
					.append("(SELECT name FROM syscolumns WHERE colid = b.fkey AND id = b.fkeyid)  AS [colName] , ").append("object_name(b.rkeyid) AS [refTblName], ")
					.append("(SELECT name FROM syscolumns WHERE colid = b.rkey AND id = b.rkeyid)  AS [refColName], ")
					.append(" (select s.name from sysobjects o ,sys.schemas s where o.id = b.rkeyid and o.uid = s.schema_id) AS [refSchemaName]")
					.append(" FROM sysobjects a  ").append(" inner JOIN sysforeignkeys b ON a.id = b.constid  ")
					.append(" inner JOIN sysobjects c ON a.parent_obj = c.id  ").append(" inner join sys.schemas sch on a.uid = sch.schema_id  ")
					.append(" inner join INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc on rc.constraint_name = a.name and rc.constraint_schema =sch.name   ")
					.append(" WHERE a.xtype = 'F' AND c.xtype = 'U' and c.name=? and sch.name = ? ");

			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, tableName);
			state.setString(2, tableSchema);
			rs = state.executeQuery();

			String fkName = null;
			String refTblName = null;
			String refColName = null;
			String refSchemaName = null;
			String deleterule = null;
			String updaterule = null;
			String colName = null;
			List<String> colNames = null;
			List<String> refColNames = null;
			// Two maps keyed by constraint name hold the local and the referenced column lists.
			// The lists grow in step, so position i in one pairs with position i in the other.
			Hashtable<String, List<String>> colNamesByFk = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> refColNamesByFk = new Hashtable<String, List<String>>();
			ForeignKeyRule fkr = null;
			while (rs.next()) {
				fkName = rs.getString("fkName");
				refTblName = rs.getString("refTblName");
				refColName = rs.getString("refColName");
				refSchemaName = rs.getString("refSchemaName");
				deleterule = rs.getString("deleterule");
				updaterule = rs.getString("updaterule");
				colName = rs.getString("colName");

				colNames = colNamesByFk.get(fkName);
				refColNames = refColNamesByFk.get(fkName);

				// A known name adds one more column pair. A new name creates the ForeignKey and
				// its ForeignKeyRule, so the referenced schema, referenced table and rules are
				// taken from that first row.
				if (null != colNames) {
					colNames.add(colName);
					refColNames.add(refColName);
					
				} else {
					colNames = new ArrayList<String>();
					refColNames = new ArrayList<String>();
					colNamesByFk.put(fkName, colNames);
					refColNamesByFk.put(fkName, refColNames);
					colNames.add(colName);
					refColNames.add(refColName);
					
					fk = new ForeignKey();
					fkr = new ForeignKeyRule();
					fklist.add(fk);
					fk.setColumnNames(colNames);
					fk.setTableInfo(table);
					fk.setSourceName(fkName);
					fk.setTargetName(fkName);
					fk.setRefSchemaName(refSchemaName);
					fk.setRefTableName(refTblName);
					fk.setRefColumnNames(refColNames);
					fkr.setRelDeleteRule(deleterule);
					fkr.setRefUpdateRule(updaterule);
					fk.setForeignKeyRule(fkr);
				}
				
			}
			// Definitions are built only after all rows have been read and grouped.
			for(ForeignKey forkey : fklist) {
				ConvertUtil.setSrcForeignKeyDefinition(forkey);
			}
		}catch(SQLException e) {
			Handler.handleException(log, e);
			// 没有sys.schemas的版本改用sysusers和user_name查询
			if(e.toString().contains("'sys.schemas'")) {
				try {StringBuffer sql = new StringBuffer();
				// The fallback resolves owners with user_name(c.uid) and sysusers. Rows are
				// grouped in the same way as above.
				sql.append("    SELECT a.name AS [fkName],").append(" case update_rule when 'CASCADE' then 0 when 'SET DEFAULT' then 4 end  as [updaterule] , ")
					.append(" case delete_rule when 'CASCADE' then 0 when 'SET DEFAULT' then 4 end  as [deleterule] , ")
					.append("(SELECT name FROM syscolumns WHERE colid = b.fkey AND id = b.fkeyid)  AS [colName] , ").append("object_name(b.rkeyid) AS [refTblName], ")
					.append("(SELECT name FROM syscolumns WHERE colid = b.rkey AND id = b.rkeyid)  AS [refColName], ")
					.append("  (select s.name from sysobjects o ,sysusers s where o.id = b.rkeyid and o.uid = s.uid) AS [refSchemaName]")
					.append(" FROM sysobjects a  ").append(" inner JOIN sysforeignkeys b ON a.id = b.constid  ")
					.append(" inner JOIN sysobjects c ON a.parent_obj = c.id  ").append(" inner join INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc on rc.constraint_name = a.name and rc.constraint_schema = user_name(c.uid)  ")
					.append(" WHERE a.xtype = 'F' AND c.xtype = 'U' and c.name=? and user_name(c.uid) = ? ");

			if (state != null) {
				state.close();
			}
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, tableName);
			state.setString(2, tableSchema);
			rs = state.executeQuery();

			String fkName = null;
			String refTblName = null;
			String refColName = null;
			String refSchemaName = null;
			String deleterule = null;
			String updaterule = null;
			String colName = null;
			List<String> colNames = null;
			List<String> refColNames = null;
			Hashtable<String, List<String>> colNamesByFk = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> refColNamesByFk = new Hashtable<String, List<String>>();
			ForeignKeyRule fkr = null;
			while (rs.next()) {
				fkName = rs.getString("fkName");
				refTblName = rs.getString("refTblName");
				refColName = rs.getString("refColName");
				refSchemaName = rs.getString("refSchemaName");
				deleterule = rs.getString("deleterule");
				updaterule = rs.getString("updaterule");
				colName = rs.getString("colName");

				colNames = colNamesByFk.get(fkName);
				refColNames = refColNamesByFk.get(fkName);

				if (null != colNames) {
					colNames.add(colName);
					refColNames.add(refColName);
					
				} else {
					colNames = new ArrayList<String>();
					refColNames = new ArrayList<String>();
					colNamesByFk.put(fkName, colNames);
					refColNamesByFk.put(fkName, refColNames);
					colNames.add(colName);
					refColNames.add(refColName);
					
					fk = new ForeignKey();
					fkr = new ForeignKeyRule();
					fklist.add(fk);
					fk.setColumnNames(colNames);
					fk.setTableInfo(table);
					fk.setSourceName(fkName);
					fk.setTargetName(fkName);
					fk.setRefSchemaName(refSchemaName);
					fk.setRefTableName(refTblName);
					fk.setRefColumnNames(refColNames);
					fkr.setRelDeleteRule(deleterule);
					fkr.setRefUpdateRule(updaterule);
					fk.setForeignKeyRule(fkr);
				}
				
			}
			for(ForeignKey forkey : fklist) {
				ConvertUtil.setSrcForeignKeyDefinition(forkey);
			}
			}catch(SQLException e1) {
				Handler.handleException(log, e1);
			}
			}
		} finally {
			if (rs != null || state != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (state != null) {
						try {
							state.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		
		
		log.debug("fetch foreignkey end");
		return fklist;
	}

	/**
	 * 抓取源MSSQL表的唯一性约束
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */

	public List<UniqueInfo> fetchUniqueInfo(TableInfo table) {
		log.debug("fetch uniqueinfo start");
		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		List<UniqueInfo> uniquelist = new ArrayList<UniqueInfo>();
		PreparedStatement state = null;
		ResultSet rs = null;
		// A reused buffer that holds the comma-joined column names of the constraint being built.
		// It is cleared when a new constraint starts.
		StringBuffer sqlbuf = new StringBuffer();
		Set<String> uniSet = new HashSet<String>();

		try {
			// Rows are sorted by constraint name, so all columns of one constraint arrive
			// together. The append-to-last-created logic below relies on that.
			StringBuffer sql = new StringBuffer("select kcu.constraint_name, kcu.column_name from INFORMATION_SCHEMA.KEY_COLUMN_USAGE as kcu, ");
			sql.append(" INFORMATION_SCHEMA.TABLE_CONSTRAINTS as tc where tc.constraint_type = 'UNIQUE' and kcu.constraint_name = tc.constraint_name ");
			sql.append(" and kcu.table_schema = tc.table_schema and kcu.table_name = tc.table_name and kcu.table_schema = ? ");
			sql.append(" and kcu.table_name = ? order by kcu.constraint_name");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, tableSchema);
			state.setString(2, tableName);
			rs = state.executeQuery();
			UniqueInfo unique = null;
			String uniname = null;
			String colname = null;
			while (rs.next()) {
				uniname = rs.getString(1);// 唯一性约束名称
				if (null == uniname || "".equals(uniname)) {
					continue;
				}
				colname = rs.getString(2);// 属于唯一性约束的字段
				// For example, UQ_a on (x, y): the first row sets x, and the second row appends to
				// give x,y and sets it again on the same UniqueInfo.
				if (uniSet.add(uniname)) {
					sqlbuf.delete(0, sqlbuf.length());
					unique = new UniqueInfo();
					unique.setSourceName(uniname);
					unique.setTargetName(uniname);
					sqlbuf.append(colname);
					unique.setColumnName(sqlbuf.toString());
					unique.setTableInfo(table);
					uniquelist.add(unique);
				} else {
					sqlbuf.append("," + colname);
					unique.setColumnName(sqlbuf.toString());
				}
			}
			// Definitions are built once every constraint has its full column string.
			for (int j = 0; j < uniquelist.size(); j++) {
				UniqueInfo uniqueinfo = uniquelist.get(j);
				ConvertUtil.setSrcUniqueDefinition(uniqueinfo);
			}
		}catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return uniquelist;
	}

	/**
	 * 按schema名和表名抓取源MSSQL的表
	 * 
	 * @param schemaName
	 *            schema名称
	 * @param tableName
	 *            表名称
	 * @return 当前处理的 TableInfo
	 */
	public TableInfo fetchTableInfo(String schemaName, String tableName) {
		log.debug("fetch TableInfo start");
		// The TableInfo is returned even when no row matches or the query fails. In that case it
		// carries only its schema.
		TableInfo table = new TableInfo();
		SchemaInfo schema = new SchemaInfo();
		schema.setName(schemaName);
		table.setSchemaInfo(schema);
		PreparedStatement state = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			// Resolves the owner only through sysusers, with no sys.schemas variant, and requires
			// an exact schema and table name match.
			sql.append("select t.table_name,t.table_schema from INFORMATION_SCHEMA.TABLES as t, sysobjects as o, sysusers as s ");
			sql.append("where t.table_schema = s.name and t.table_name = o.name and o.xtype = 'U' and t.table_type='BASE TABLE' ");
			sql.append("and t.table_schema = ? and t.table_name = ? and o.uid=s.uid order by t.table_name");
			state = sourceConn.prepareStatement(sql.toString());
			state.setString(1, schemaName);
			state.setString(2, tableName);
			rs = state.executeQuery();
			if (rs.next()) {
				// The table name is taken back from the catalog row. The table space is set to the
				// schema name from column 2.
				tableName = rs.getString(1);
				table.setSourceName(tableName);
				table.setTargetName(tableName);
				table.setSchemaInfo(schema);
				table.setTargetSchema(schemaName);
				table.setTableSpace(rs.getString(2));
				table.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null || state != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (state != null) {
						try {
							state.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return table;
	}

	/**
	 * 抓取源MSSQL的注释
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	@Override
	public List<Comment> fetchComments(TableInfo table) {
		List<Comment> commentList = new ArrayList<Comment>();
		Comment comment = null;
		String tableSchema = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		PreparedStatement state = null;
		ResultSet rs = null;
		StringBuffer sqlbuf = new StringBuffer();
		try {
			// Checks whether an object named sysproperties exists, to choose between the
			// sysproperties query and the sys.extended_properties query.
			state = sourceConn.prepareStatement("select 1 from sysobjects where name='sysproperties'".toString());
			rs = state.executeQuery();
			if (rs.next()) {
				sqlbuf.append(" select syspro.smallid TYPE, cast(syspro.value as varchar(8000)) VALUE  from sysobjects sysob ")
				.append(" inner join  sysproperties syspro on sysob.id = syspro.id ")
				.append(" where sysob.name=? and  user_name(sysob.uid)=? and syspro.name='MS_Description'");
			}else {
				// Returns one row per column, left-joined to its MS_Description property. Column 3
				// holds the column comment. TableValue is filled only on the row with colorder 1
				// and holds the table-level property.
				sqlbuf.append("SELECT ep.minor_id TYPE, a.name , cast(ep.value as varchar(8000)) VALUE,  CASE WHEN a.colorder=1 then cast(f.value as varchar(8000)) else null end TableValue ")
				.append("FROM sys.tables t ")
				.append("INNER JOIN sysusers u ON t.schema_id=u.uid AND t.name=? AND u.name=? ")
				.append("INNER JOIN syscolumns a ON a.id = t.object_id ")
				.append("LEFT JOIN sys.extended_properties ep ON t.object_id=ep.major_id AND ep.class=1 AND ep.name='MS_Description' and a.id=ep.major_id and a.colid=ep.minor_id ")
				.append("left join sys.extended_properties f on t.object_id=f.major_id and f.minor_id=0 ")
				.append("order by a.id,a.colorder");
			}
			// Both query texts bind the table name first and the schema name second.
			state = sourceConn.prepareStatement(sqlbuf.toString());
			state.setString(1, tableName);
			state.setString(2, tableSchema);
			rs = state.executeQuery();
			String colName = null;
			while (rs.next()) {
				// Rows without a column comment are skipped, and so is any table comment on those
				// rows.
				if (rs.getString(3) == null) {
					continue;
				}
				colName = rs.getString(2);// 字段名称
				
				// Column 4 carries the table comment. When present, it is added as a TABLE Comment
				// ahead of the column's own comment.
				if(null != rs.getString(4)) {
					comment = new Comment();
					comment.setTable(table);
					comment.setType("TABLE");
					comment.setValue(rs.getString(4));
					commentList.add(comment);
				}
				
				comment = new Comment();
				comment.setTable(table);
				// Needs table.getColumns() to be filled, as fetchColumnInfos(TableInfo) does.
				// Names are compared ignoring case, and the Comment keeps no column when none
				// matches.
				List<ColumnInfo> colList = table.getColumns();
				for (ColumnInfo cc : colList) {
					if (colName.equalsIgnoreCase(cc.getSourceName())) {
						comment.setColumn(cc);
						break;
					}
				}
				comment.setType("COLUMN");
				comment.setValue(rs.getString(3));
				commentList.add(comment);
			}
		} catch (Exception e) {
			// Because this catches Exception, runtime errors also reach the handler, after the
			// source table name is printed.
			System.out.println(table.getSourceName());
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// The comments gathered are stored on the table even when the method ended early.
		table.setComments(commentList);
		return commentList;
	}

	/**
	 * 抓取源SQL文字段属性
	 * 
	 * @param sql
	 *            查询语句
	 * @param table
	 *            当前处理的 TableInfo
	 * @exception SQLException
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(String sql, TableInfo table) throws SQLException {
		// Unlike the other fetch methods, this one does not handle SQL errors but throws them to
		// the caller. The columns come from the result set metadata of the query, not from the
		// catalog.
		List<ColumnInfo> cols = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			// ConvertUtil.wrapSQL rewrites the query text before it runs. Only the metadata of the
			// result is read here, not its rows.
			String wrap = ConvertUtil.wrapSQL(sql);
			stat = sourceConn.createStatement();
			rs = stat.executeQuery(wrap);
			ResultSetMetaData metaData = rs.getMetaData();
			int cnt = metaData.getColumnCount();
			cols = new ArrayList<ColumnInfo>();
			for (int i = 1; i <= cnt; i++) {
				ColumnInfo col = new ColumnInfo();
				col.setTableInfo(table);
				String colName = metaData.getColumnLabel(i);
				String colType = metaData.getColumnTypeName(i);
				int size = metaData.getPrecision(i);
				int scale = metaData.getScale(i);
				int length = metaData.getColumnDisplaySize(i);
				// Only columnNullable counts as nullable, so columnNullableUnknown is treated as
				// NOT NULL.
				boolean nullable = metaData.isNullable(i) == ResultSetMetaData.columnNullable;
				// For example, datetime metadata of precision 23 and scale 3 ends up as precision
				// 3, scale 0 and length 0.
				if ("datetime".equalsIgnoreCase(colType)) {
					// size是数据的size
					// scale是小数点,这里用size来保存小数点
					size = scale;
					scale = 0;
					length = 0;
				} else if ("smalldatetime".equalsIgnoreCase(colType)) {
					size = 0;
					scale = 0;
					length = 0;
				} else if ("binary".equalsIgnoreCase(colType)) {
					length = size;
					size = -1;
				} else if ("bit".equalsIgnoreCase(colType)) {
					length = scale;
					size = -1;
				} else if ("varchar".equalsIgnoreCase(colType) || "varbinary".equalsIgnoreCase(colType)) {
					// Lengths above MigrationConstants.MAX_CHAR_LENGTH become -1. Precision is set
					// to -1 in every case.
					if (length > MigrationConstants.MAX_CHAR_LENGTH) {
						length = -1;
					}
					size = -1;
				} else if ("nchar".equalsIgnoreCase(colType) || "nvarchar".equalsIgnoreCase(colType)) {
					// The display size counts characters and is doubled to a byte length before
					// the limit check. For example, a display size of 100 becomes 200.
					length = length * 2;
					if (length > MigrationConstants.MAX_CHAR_LENGTH) {
						length = -1;
					}
					size = -1;
				} else if ("float".equalsIgnoreCase(colType) || "real".equalsIgnoreCase(colType)) {
					// 精度7对应float(24),其余对应float(53)
					if (size == 7) {
						size = 24;
						length = 0;
					} else {
						size = 53;
						length = 0;
					}
				}
				col.setLength(length);
				col.setSourceName(colName);
				col.setTargetName(colName);
				col.setSourceType(colType);
				col.setTargetType(colType);
				col.setPrecision(size);
				// Scale is stored as a string, as fetchColumnInfos(TableInfo) also does.
				col.setScale(String.valueOf(scale));
				col.setNull(nullable);
				col.setNullTarget(nullable);
				cols.add(col);
			}
		} finally {
			// An error while closing the result set is ignored. The statement is still closed in
			// the inner finally, and its close error propagates.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			} finally {
				if (stat != null) {
					stat.close();
				}
			}
		}
		return cols;
	}

	/**
	 * 校验一个表是否包含有identity这样的特殊字段
	 * 
	 * @param table
	 *            当前处理的 TableInfo
	 */
	public ColumnInfo fetchIdentity(TableInfo table) {

		PreparedStatement state = null;
		ResultSet rs = null;
		ColumnInfo cif = null;
		SchemaInfo sif = table.getSchemaInfo();
		// Makes sure the schema has a sequence list, because the identity sequence is appended to
		// it below.
		if (sif.getSequences() == null) {
			sif.setSequences(new ArrayList<Sequence>());
		}
		try {
			StringBuffer sqlbuf = new StringBuffer();
			// ident_current, ident_incr and ident_seed take the schema-qualified name, such as
			// dbo.orders, bound three times. The table and owner filters use the bare names.
			String schematableName = table.getSchemaInfo().getName() + "." + table.getSourceName();

			sqlbuf.append("Select sc.name Iden_Column_name, ").append("ident_current(?) curr_value,  ").append("ident_incr(?) incr_value, ").append("ident_seed(?) seed_value ")
					.append("from sysobjects so ,sysusers su, syscolumns sc ").append("Where so.id = sc.id and columnproperty(sc.id, sc.name, 'IsIdentity') = 1 ").append(" and so.name = ? and  su.name = ? and so.uid = su.uid ");
			state = sourceConn.prepareStatement(sqlbuf.toString());
			state.setString(1, schematableName);
			state.setString(2, schematableName);
			state.setString(3, schematableName);
			state.setString(4, table.getSourceName());
			state.setString(5, table.getSchemaInfo().getName());

			rs = state.executeQuery();
			// Only the first identity column returned is used. A table without one returns null
			// and adds no sequence.
			if (rs.next()) {
				cif = new ColumnInfo();
				String iden_col_name = rs.getString("Iden_Column_name");
				cif.setSourceName(iden_col_name);

				Sequence sequence = new Sequence();
				// The name <target table>_<column>_SQE matches the NEXTVAL default that
				// fetchColumnInfos builds for this column.
				String identityName = table.getTargetName() + "_" + iden_col_name + "_" + "SQE";
				sequence.setSourceName(identityName);
				sequence.setTargetName(identityName);
				sequence.setSchemaInfo(sif);
				sequence.setTargetSchema(table.getTargetSchema());

				sequence.setIncrement(rs.getString("incr_value"));
				String curr_val = rs.getString("curr_value");
				String seed_val = rs.getString("seed_value");
				// When the current value equals the seed, the sequence starts at the seed;
				// otherwise it starts one increment past the current value. For example, seed 1,
				// increment 1 and current 57 give a start of 58, and current 1 gives 1. The seed
				// is also used as the minimum.
				if (curr_val.equals(seed_val)) {
					sequence.setStartValue(curr_val);
				} else {
					sequence.setStartValue(String.valueOf(Long.valueOf(curr_val) + Long.valueOf(sequence.getIncrement())));
				}
				sequence.setMinValue(seed_val);

				// The definition is built before the sequence is added to the schema's list.
				ConvertUtil.setDestSequenceDefinition(sequence);

				sif.getSequences().add(sequence);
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
			if (state != null) {
				try {
					state.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return cif;

	}

	/**
	 * MSSQL不抓取触发器
	 * 
	 * @param sc
	 *            当前处理的 SchemaInfo
	 */
	public List<Trigger> fetchTriggersInfo(SchemaInfo sc) {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	/**
	 * Returns null, as the other stubs for unsupported object kinds do.
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo sc) {
		return null;
	}

}
