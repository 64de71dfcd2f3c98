/*
 * Reads the structure of a MySQL source database through information_schema queries and SHOW
 * statements on sourceConn and turns the rows into the project's entity objects. Callers get the
 * schema from fetchSchemaInfos, then tables and views per schema, then columns, keys, indexes and
 * comments per table. fetchColumnInfos stores the primary key and the column list on the
 * TableInfo, and fetchComments reads that column list back by ordinal position, so it needs
 * fetchColumnInfos to have run first. Indexes, unique keys and foreign keys span one row per
 * column and are grouped by name. An SQLException goes to Handler.handleException, and the method
 * returns what it collected up to that point.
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

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** 
 * The <code>MysqlMetaDataAcquire</code> fetch all kinds of object
 * metadata from mysql database.
 */
public class MysqlMetaDataAcquire extends DefaultMetaDataAcquire {

	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(MysqlMetaDataAcquire.class);

	/**
	 * Constructor
	 * 
	 * @param srcConn
	 *            the sourceConn
	 * @param dstConn
	 *            the targetConn
	 */
	public MysqlMetaDataAcquire(Connection srcConn, Connection dstConn) {
		// sourceConn and targetConn are inherited fields; every query in this class runs on
		// sourceConn only.
		super();
		this.sourceConn = srcConn;
		this.targetConn = dstConn;
	}

	/**
	 * Collects the non-unique, non-fulltext, non-primary indexes of a table whose SchemaInfo must
	 * be set. Rows come ordered by INDEX_NAME and then seq_in_index, so all the columns of one
	 * index arrive one after another. The first row of a name creates the IndexInfo, and later
	 * rows append to it. Example: index idx_ab on (a, b) of table t gives one IndexInfo named
	 * t_idx_ab with columns [a, b] and orders [ASC, ASC]. On an SQLException the partial list is
	 * returned.
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {
		log.debug("fetch IndexInfos start");
		List<IndexInfo> l = new ArrayList<IndexInfo>();
		PreparedStatement st = null;
		ResultSet rs = null;

		String schema = tableInfo.getSchemaInfo().getName();
		String table = tableInfo.getSourceName();
		StringBuffer sql = null;
		boolean non_unique;
		String IndexTypeStr = null;
		String indexname = null;
		String columnName = null;
		String collation = null;
		IndexInfo indexInfo = null;
		/**
		 * store the names of the extracted indexes
		 */
		Set<String> idxNameSet = new HashSet<String>();

		try {
			sql = new StringBuffer(
					"select NON_UNIQUE, INDEX_NAME, COLUMN_NAME, INDEX_TYPE, COLLATION ");
			sql.append(" from information_schema.statistics where INDEX_TYPE != 'FULLTEXT' and INDEX_NAME != 'primary' and table_schema = ?");
			sql.append(" and NON_UNIQUE = 1 and table_name = ?");
			sql.append(" order by INDEX_NAME, seq_in_index");

			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, schema);
			st.setString(2, table);
			rs = st.executeQuery();

			while (rs.next()) {
				indexname = rs.getString("INDEX_NAME");

				if (indexname == null || "".equals(indexname)) {
					continue;
				}
				columnName = rs.getString("COLUMN_NAME");
				IndexTypeStr = rs.getString("INDEX_TYPE");
				// The flag is true only when NON_UNIQUE is "0", and the query keeps only
				// NON_UNIQUE = 1 rows, so every IndexInfo built here gets false.
				non_unique = rs.getString("NON_UNIQUE").equals("0");
				collation = rs.getString("COLLATION");
				// A COLLATION of "A" becomes "ASC". Any other value, including null, becomes an
				// empty string, which keeps the order list the same length as the column list.
				if ("A".equals(collation)) {
					collation = "ASC";
				} else {
					collation = "";
				}
				// HashSet.add returns true only for the first row of a name. The else branch then
				// adds to indexInfo, which still points at that index because the rows of one
				// index are contiguous.
				if (idxNameSet.add(indexname)) {

					indexInfo = new IndexInfo();
					indexInfo.setTableInfo(tableInfo);
					// The source and target names carry the table as a prefix. For example, index
					// idx_date on table orders becomes orders_idx_date.
					indexInfo.setSourceName(table + "_" + indexname);
					indexInfo.setTargetName(table + "_" + indexname);
					indexInfo.setIndexType(IndexTypeStr);
					indexInfo.setUnique(non_unique);

					List<String> list = new ArrayList<String>();
					list.add(columnName);
					indexInfo.setColumnNames(list);
					List<String> listColumn = new ArrayList<String>();
					listColumn.add(collation);
					indexInfo.setAscOrDesc(listColumn);
					indexInfo.setTargetSchema(schema);
					l.add(indexInfo);
				} else {
					indexInfo.getColumnNames().add(columnName);
					indexInfo.getAscOrDesc().add(collation);
				}

			}
			// Definitions are built only after the loop, once every index has its full column
			// list.
			int indexSize = l.size();
			for (int i = 0; i < indexSize; i++) {
				IndexInfo index = l.get(i);
				ConvertUtil.setSrcIndexDefinition(index);
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return l;
	}

	/**
	 * Returns a fresh empty list, so callers can iterate over it without a null check.
	 */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		// no check info fetched for mysql
		return new ArrayList<CheckInfo>();
	}

	/**
	 * Reads the table's columns in ORDINAL_POSITION order, after first storing the result of
	 * fetchPrimaryKey on tableInfo. Each column's source and target properties start equal. Some
	 * columns need a follow-up step: auto-increment columns run two extra queries for their
	 * counter values, default values are quoted by type family, and unsigned integer types get "
	 * unsigned" added to their type. The list is stored on tableInfo even when an exception stops
	 * the loop early.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {

		List<ColumnInfo> l_columns = new ArrayList<ColumnInfo>();
		PreparedStatement stmt = null, manu_stmt = null, table_stmt = null;
		ResultSet rs = null, rs_manu = null, rs_table = null;
		ColumnInfo columninfo = null;
		String sql = null;
		String sql_manu = null;
		String schema = tableInfo.getSchemaInfo().getName();
		String table = tableInfo.getSourceName();
		String colName = null;
		String defaultValue = null;
		/**
		 * fetch primary key
		 */
		tableInfo.setPrimarykey(fetchPrimaryKey(tableInfo));
		try {
			StringBuffer sb = new StringBuffer(
					"select  COLUMN_NAME,DATA_TYPE,CHARACTER_MAXIMUM_LENGTH,NUMERIC_PRECISION,");
			sb.append("NUMERIC_SCALE,IS_NULLABLE,COLUMN_KEY,COLUMN_DEFAULT,COLUMN_TYPE, EXTRA from information_schema.columns");
			sb.append(" where table_name=? and table_schema=? ");
			sb.append("order by ORDINAL_POSITION ");

			// SHOW TABLE STATUS matches with LIKE, so _ and % in the table name are escaped to
			// match literally. For example, my_tab becomes my\_tab. With no FROM clause it looks
			// in the connection's current database.
			sql_manu = "SHOW TABLE STATUS LIKE '" + table.replace("_", "\\_").replace("%", "\\%") + "'";

			stmt = sourceConn.prepareStatement(sb.toString());
			stmt.setString(1, table);
			stmt.setString(2, schema);
			rs = stmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					columninfo = new ColumnInfo();
					// super property
					columninfo.setTableInfo(tableInfo);
					colName = rs.getString(1);
					columninfo.setSourceName(colName);
					columninfo.setTargetName(colName);
					columninfo.setSourceType(rs.getString(2));
					try { // a char type without length gets length 1
						// getInt returns 0 when CHARACTER_MAXIMUM_LENGTH is NULL. Any type whose
						// name contains CHAR then gets length 1. Any exception here is swallowed
						// and the length is left unset.
						int length = rs.getInt(3);
						if (columninfo.getSourceType().toUpperCase()
								.indexOf("CHAR") != -1
								&& length == 0) {
							length = 1;
						}
						columninfo.setLength(length);
					} catch (Exception localException1) {
					}
					// Both values come from getInt, so a NULL precision or scale becomes 0, and
					// the scale is stored as the string "0".
					columninfo.setPrecision(rs.getInt(4));
					columninfo.setPrecisionTarget(rs.getInt(4));
					columninfo.setScale(String.valueOf(rs.getInt(5)));
					columninfo.setScaleTarget(String.valueOf(rs.getInt(5)));
					columninfo.setNull("YES".equals(rs.getString(6)));
					columninfo.setNullTarget(columninfo.isNull());
					columninfo.setPrimaryKey("PRI".equals(rs.getString(7)));// PRI: primary key;MUL:;UNI:unique
					columninfo.setPrimaryKeyTarget(columninfo.isPrimaryKey());
					defaultValue = rs.getString(8);
					if (null != defaultValue) {
						// The default is encoded with the MigrationConstants.DEST_CHARSET charset
						// and decoded as GBK. An unknown charset name throws
						// UnsupportedEncodingException, which the catch below handles. That ends
						// the whole column loop, and only the columns read so far are kept.
						defaultValue = new String(
								defaultValue.getBytes(MigrationConstants.DEST_CHARSET), "GBK");
					}
					// Auto-increment field increments default value
					if ("auto_increment".equals(rs.getString("EXTRA"))) {
						// Only columns whose EXTRA is exactly auto_increment take this branch and
						// run the two extra queries.
						columninfo.setAutoIncrement(true);
						manu_stmt = sourceConn.prepareStatement(sql_manu);
						rs_manu = manu_stmt.executeQuery();

						// Auto_increment in SHOW TABLE STATUS is the next value the table will
						// assign. It is read from the first row only.
						if (rs_manu.next()) {
							columninfo.setCurrentIncrementValues(rs_manu
									.getLong("Auto_increment"));
						}
					    // The pattern can match more than one server variable, and only the Value
					    // of the first returned row is used.
					    sql = "show variables like '%auto_increment%';"; 
						table_stmt = sourceConn.prepareStatement(sql);
						rs_table = table_stmt.executeQuery();
						
						if (rs_table.next()) {
							columninfo.setIncrementValues(rs_table.getInt("Value"));
						}
					}
					// columnType keeps the type read before the double/float rewrite, so the
					// branches below test the original DATA_TYPE.
					String columnType = columninfo.getSourceType();
					if (columnType.startsWith("double")) {
						columninfo.setSourceType("double");
					} else if (columnType.startsWith("float")) {
						columninfo.setSourceType("float");
					}
					// The pattern must match the whole string, and case matters. A character
					// default is quoted after ConvertUtil.toSingleQuotationMarks, so abc becomes
					// 'abc'. A null default, the text null in any case, and '' are left as they
					// are.
					if (columnType
							.matches("char|varchar|text|longtext|mediumtext|tinytext|enum")) {
						if (defaultValue == null
								|| "null".equalsIgnoreCase(defaultValue)
								|| "''".equalsIgnoreCase(defaultValue)) {
							defaultValue = defaultValue;
						} else {
							defaultValue = "'"
									+ ConvertUtil
											.toSingleQuotationMarks(defaultValue)
									+ "'";
						}
					} else if (columnType
							.matches("time|date|datetime|timestamp")) {
						// A temporal default is wrapped in single quotes, so v becomes 'v'. A null
						// default, CURRENT_TIMESTAMP and null are left bare so they stay
						// expressions.
						if (defaultValue == null
								|| defaultValue
										.equalsIgnoreCase("CURRENT_TIMESTAMP")
								|| "null".equalsIgnoreCase(defaultValue)) {
							defaultValue = defaultValue;
						} else {
							defaultValue = "'" + defaultValue + "'";
						}
					} else if (columnType.equalsIgnoreCase("tinyint")
							|| columnType.equalsIgnoreCase("int")
							|| columnType.equalsIgnoreCase("smallint")
							|| columnType.equalsIgnoreCase("MEDIUMINT")
							|| columnType.equalsIgnoreCase("bigint")) {
						// COLUMN_TYPE holds the full declaration, such as int(10) unsigned, while
						// DATA_TYPE holds only int. A match appends the qualifier, giving int
						// unsigned. Integer defaults are not quoted.
						if (rs.getString(9).contains("unsigned")) {
							columninfo.setSourceType(columnType + " unsigned");
						}
					}
					// defaultValue is read again from column 8 on every row, so no default carries
					// over from an earlier column.
					columninfo.setDefaultValue(defaultValue);
					columninfo.setDefaultValueTarget(defaultValue);
					l_columns.add(columninfo);
					// The status query is closed on each row, so the next auto-increment column
					// opens its own. The finally block closes whatever is still open after the
					// loop.
					if (rs_manu != null) {
						rs_manu.close();
					}
					if (manu_stmt != null) {
						manu_stmt.close();
					}
				}
			}
		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} catch (UnsupportedEncodingException e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (rs_manu != null) {
					rs_manu.close();
				}
				if (manu_stmt != null) {
					manu_stmt.close();
				}
				if (rs_table != null) {
					rs_table.close();
				}
				if (table_stmt != null) {
					table_stmt.close();
				}
			} catch (SQLException exception) {
				Handler.handleException(log, exception);
			}
		}

		tableInfo.setColumns(l_columns);
		return l_columns;
	}

	/**
	 * Returns null when the table has no PRIMARY index. Otherwise the key is named after the
	 * table; for example, orders gives orders_pk. Its column list is in seq_in_index order, with a
	 * parallel list of those positions. It is also stored on tableInfo.
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
		log.debug("fetch primaryKey start");
		PrimaryKey pk = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		String schema = tableInfo.getSchemaInfo().getName();
		String table = tableInfo.getSourceName();
		StringBuffer sql = null;

		try {
			sql = new StringBuffer(" select table_catalog, table_schema, table_name, column_name, seq_in_index, index_name ");
			sql.append(" from information_schema.statistics where table_name = ?");
			sql.append(" and table_schema = ?");
			sql.append(" and index_name = 'PRIMARY' order by seq_in_index");

			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, table);
			st.setString(2, schema);
			rs = st.executeQuery();

			String _pk_name = table + "_pk";
			pk = null;
			List<String> columns = new ArrayList<String>();
			List<Short> list = new ArrayList<Short>();

			while (rs.next()) {
				// A new PrimaryKey is built on every row, but all of them share the same two
				// lists. The one left after the last row therefore holds every column, and the
				// earlier ones are dropped.
				pk = new PrimaryKey();
				columns.add(rs.getString("column_name"));
				list.add(rs.getShort("seq_in_index"));
				pk.setTableInfo(tableInfo);
				pk.setSourceName(_pk_name);
				pk.setTargetName(_pk_name);
				pk.setKey_SEQ(list);
				pk.setColumnName(columns);
				tableInfo.setPrimarykey(pk);
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return pk;
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null.
	 */
	@Override
	public List<Procedure> fetchProcedures(SchemaInfo schemainfo) {
		// no procedure fetched for mysql
		return null;
	}

	/**
	 * In MySQL the JDBC catalog is the connection's current database. That name becomes the only
	 * SchemaInfo, and on an SQLException the list is returned empty.
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {
		log.debug("fetch schemas start");

		List<SchemaInfo> l_schemainfos = new ArrayList<SchemaInfo>();

		try {
			String schema = this.sourceConn.getCatalog();
			SchemaInfo schemainfo = new SchemaInfo();
			schemainfo.setName(schema);
			l_schemainfos.add(schemainfo);
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		}
		return l_schemainfos;
	}

	/**
	 * Returns null rather than an empty list, as fetchProcedures does.
	 */
	@Override
	public List<Sequence> fetchSequences(SchemaInfo schemainfo) {
		// no sequence fetched for mysql
		return null;
	}

	/**
	 * Lists only BASE TABLE rows, so views are left to fetchViewInfos. The NOT IN filter applies
	 * in every schema, so a user table named, for example, user or db is skipped too. Empty or
	 * null names are skipped as well.
	 */
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemainfo) {
		log.debug("fetch tableinfos start");

		List<TableInfo> l_tableinfos = new ArrayList<TableInfo>();
		PreparedStatement st = null;
		ResultSet rs = null;
		String schemaname = schemainfo.getName();

		try {
			StringBuffer sql = new StringBuffer(
					"SELECT TABLE_SCHEMA AS TABLE_CAT, TABLE_NAME, TABLE_COMMENT AS REMARKS  ");
			sql.append("FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA =? ");
			sql.append("and TABLE_NAME NOT IN ('columns_priv', 'db', 'event', 'func', 'general_log', 'help_category', ");
			sql.append("'help_keyword', 'help_relation', 'help_topic', 'host', 'plugin', 'proc', 'procs_priv', 'servers', ");
			sql.append("'slow_log', 'tables_priv', 'time_zone', 'time_zone_leap_second', 'time_zone_name', 'time_zone_transition', ");
			sql.append("'time_zone_transition_type', 'user', 'ndb_binlog_index') ORDER BY TABLE_TYPE, TABLE_SCHEMA, TABLE_NAME");
			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, schemaname);
			rs = st.executeQuery();

			while (rs.next()) {
				String tablename = rs.getString(2);// return tablename
				if (tablename == null || "".equals(tablename)) {
					continue;
				}
				TableInfo ti = new TableInfo();
				ti.setSourceName(tablename);
				ti.setTargetName(tablename);
				ti.setSchemaInfo(schemainfo);
				ti.setTargetSchema(schemaname);
				// Every table fetched here gets the YESLOG logging type. No per-table logging
				// setting is read.
				ti.setTableLoging(String
						.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
				l_tableinfos.add(ti);
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}

		return l_tableinfos;
	}

	/**
	 * Reads each view's definition from information_schema.views. When it is an empty string, it
	 * falls back to SHOW CREATE VIEW and keeps the text after the VIEW name's AS. Backticks in the
	 * definition become double quotes, and ConvertUtil then builds each view's definition.
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo schemainfo) {
		log.debug("fetch viewinfos start");

		List<ViewInfo> l_viewinfos = new ArrayList<ViewInfo>();
		PreparedStatement st = null;
		Statement stat = null;
		ResultSet rs = null, rst = null;
		StringBuffer sql = null;

		try {
			sql = new StringBuffer(
					"select table_name, view_definition from information_schema.views where table_schema = ?");
			sql.append(" order by table_name");

			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, schemainfo.getName());
			rs = st.executeQuery();
			String def = null;
			String viewName = null;
			while (rs.next()) {
				viewName = rs.getString(1);
				if (viewName == null || "".equals(viewName)) {
					continue;
				}
				def = rs.getString(2);
				if ("".equals(def)) {
					// The statement from an earlier fallback is closed before a new one is opened,
					// so at most one is open at a time. The finally block closes the last one.
					if (rst != null) {
						rst.close();
					}
					if (stat != null) {
						stat.close();
					}
					stat = sourceConn.createStatement();
					rst = stat.executeQuery("show create view `" + schemainfo.getName()
							+ "` . `" + viewName + "`");
					while (rst.next()) {
						// take the select part of the create view statement
						String createView = rst.getString("Create View");
						// For view v the text kept is everything after SQL SECURITY DEFINER VIEW
						// `v` AS. When the statement does not contain that exact text, def stays
						// empty.
						String seek = "SQL SECURITY DEFINER VIEW `" + viewName + "` AS";
						int idx = createView.indexOf(seek);
						if (idx != -1) {
							def = createView.substring(idx + seek.length());
						}
					}
				}
				ViewInfo vi = new ViewInfo();
				vi.setSourceName(viewName);
				vi.setTargetName(viewName);
				vi.setSchemaInfo(schemainfo);
				vi.setTargetSchema(schemainfo.getName());
				// Backtick-quoted identifiers become double-quoted. For example, `id` becomes
				// "id".
				vi.setDefinition(def.replace("`", "\""));
				l_viewinfos.add(vi);
			}
			for (int i = 0; i < l_viewinfos.size(); i++) {
				ViewInfo view = l_viewinfos.get(i);
				ConvertUtil.setSrcViewDefinition(view);
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (rst != null) {
				try {
					rst.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (stat != null) {
				try {
					stat.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		return l_viewinfos;
	}

	/**
	 * Returns null rather than an empty list; no full-text indexes are read here.
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
		// no text indexes fetched for mysql
		return null;
	}

	/**
	 * Joins KEY_COLUMN_USAGE with REFERENTIAL_CONSTRAINTS on constraint name, table, schema and
	 * referenced table to get each foreign key column together with its rules. When the error text
	 * shows that REFERENTIAL_CONSTRAINTS is missing, the catch block reruns the lookup on
	 * KEY_COLUMN_USAGE alone and sets no rule values. There is no ORDER BY, so columns are
	 * appended in the order the server returns them.
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		List<ForeignKey> l_foreignkeys = new ArrayList<ForeignKey>();
		PreparedStatement st = null;
		ResultSet rs = null;

		String refSchemaName = null;
		String refTabName = null;
		String constraint_name = null;
		String ref_column_name = null;
		String relDeleteRule = null;
		String refUpdateRule = null;

		String column_name = null;

		String schemaname = tableInfo.getSchemaInfo().getName();
		String tablename = tableInfo.getSourceName();

		try {
			StringBuffer sql = new StringBuffer(
					"select kcu.CONSTRAINT_SCHEMA,kcu.CONSTRAINT_NAME,kcu.TABLE_SCHEMA,kcu.TABLE_NAME,");
			sql.append("kcu.COLUMN_NAME,kcu.REFERENCED_TABLE_SCHEMA,kcu.REFERENCED_TABLE_NAME,kcu.REFERENCED_COLUMN_NAME, ");
			// The delete and update rules are passed on as the codes of java.sql.DatabaseMetaData
			// that ConvertUtil reads: RESTRICT=1, CASCADE=0, SET NULL=2 and NO ACTION=3. Any other
			// rule gives null.
			sql.append("case DELETE_RULE WHEN 'RESTRICT' THEN '1' WHEN 'CASCADE' THEN '0' WHEN 'SET NULL' THEN '2' WHEN 'NO ACTION' THEN '3' END as deleterule,  ");
			sql.append("case UPDATE_RULE WHEN 'RESTRICT' THEN '1' WHEN 'CASCADE' THEN '0' WHEN 'SET NULL' THEN '2' WHEN 'NO ACTION' THEN '3' END as updaterule ");
			sql.append("from information_schema.KEY_COLUMN_USAGE kcu ,information_schema.REFERENTIAL_CONSTRAINTS rc ");
			sql.append("where kcu.TABLE_NAME = rc.TABLE_NAME and kcu.TABLE_SCHEMA = rc.CONSTRAINT_SCHEMA and rc.REFERENCED_TABLE_NAME = kcu.REFERENCED_TABLE_NAME");
			// POSITION_IN_UNIQUE_CONSTRAINT is non-null only for columns of a foreign key, so this
			// condition leaves out primary and unique key columns.
			sql.append(" and kcu.TABLE_NAME=? and kcu.TABLE_SCHEMA=? and kcu.CONSTRAINT_NAME = rc.CONSTRAINT_NAME and kcu.POSITION_IN_UNIQUE_CONSTRAINT IS NOT NULL");

			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, tablename);
			st.setString(2, schemaname);
			rs = st.executeQuery();

			refSchemaName = null;
			refTabName = null;
			constraint_name = null;
			ref_column_name = null;
			relDeleteRule = null;
			refUpdateRule = null;

			column_name = null;

			// a foreign key spans one row per column,
			// so hashtables keep the columns of each foreign key by name
			Hashtable<String, List<String>> fkcolhash = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> fkrefcolhash = new Hashtable<String, List<String>>();
			List<String> fkcols = null;
			List<String> fkrefcol = null;
			ForeignKey fk = null;
			ForeignKeyRule fkr = null;

			while (rs.next()) {
				// set fk properties
				constraint_name = rs.getString("CONSTRAINT_NAME");
				refTabName = rs.getString("REFERENCED_TABLE_NAME");
				ref_column_name = rs.getString("REFERENCED_COLUMN_NAME");
				refSchemaName = rs.getString("REFERENCED_TABLE_SCHEMA");
				column_name = rs.getString("COLUMN_NAME");
				relDeleteRule = rs.getString("deleterule");
				refUpdateRule = rs.getString("updaterule");

				fkcols = fkcolhash.get(constraint_name);
				fkrefcol = fkrefcolhash.get(constraint_name);

				// When the constraint name is already known, only the column and the referenced
				// column are appended. The ForeignKey and its rules come from that constraint's
				// first row.
				if (fkcols != null) {
					fkcols.add(column_name);
					fkrefcol.add(ref_column_name);
				} else {
					fkcols = new ArrayList<String>();
					fkrefcol = new ArrayList<String>();
					fkcolhash.put(constraint_name, fkcols);
					fkrefcolhash.put(constraint_name, fkrefcol);
					fkcols.add(column_name);
					fkrefcol.add(ref_column_name);
					fk = new ForeignKey();
					fkr = new ForeignKeyRule();

					// The lists are handed over by reference, so columns appended on later rows
					// for the same constraint reach this ForeignKey as well.
					fk.setColumnNames(fkcols);
					fk.setTableInfo(tableInfo);
					fk.setSourceName(constraint_name);
					fk.setTargetName(constraint_name);
					fk.setRefSchemaName(refSchemaName);
					fk.setRefTableName(refTabName);
					fk.setRefColumnNames(fkrefcol);
					// set fkr
					fkr.setRelDeleteRule(relDeleteRule);
					fkr.setRefUpdateRule(refUpdateRule);
					fk.setForeignKeyRule(fkr);
					l_foreignkeys.add(fk);
				}
			}
			// Definitions are built only after grouping, once every key has all its columns.
			int fkSize = l_foreignkeys.size();
			for (int i = 0; i < fkSize; i++) {
				ForeignKey foreignKey = l_foreignkeys.get(i);
				ConvertUtil.setSrcForeignKeyDefinition(foreignKey);
			}
		} catch (SQLException ex) {
			Handler.handleException(log, ex);
			// The error is logged first. The fallback then runs only when the lowercased message
			// contains this text, and any other SQLException just returns the keys collected so
			// far.
			if (ex.toString().toLowerCase()
					.contains(" unknown table 'referential_constraints'")) {
				try {
					StringBuffer sb = new StringBuffer(
							"select CONSTRAINT_SCHEMA,CONSTRAINT_NAME,TABLE_SCHEMA,TABLE_NAME,");
					sb.append("COLUMN_NAME,REFERENCED_TABLE_SCHEMA,REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME ");
					sb.append("from information_schema.KEY_COLUMN_USAGE ");
					sb.append("where TABLE_NAME=? and TABLE_SCHEMA=? and POSITION_IN_UNIQUE_CONSTRAINT IS NOT NULL");
					// The failed statement is closed before st is reused for the simpler query.
					if (st != null) {
						st.close();
					}
					st = sourceConn.prepareStatement(sb.toString());
					st.setString(1, tablename);
					st.setString(2, schemaname);
					rs = st.executeQuery();

					refSchemaName = null;
					refTabName = null;
					constraint_name = null;
					ref_column_name = null;
					relDeleteRule = null;
					refUpdateRule = null;

					column_name = null;

					Hashtable<String, List<String>> fkcolhash = new Hashtable<String, List<String>>();
					Hashtable<String, List<String>> fkrefcolhash = new Hashtable<String, List<String>>();
					List<String> fkcols = null;
					List<String> fkrefcol = null;
					ForeignKey fk = null;
					ForeignKeyRule fkr = null;

					while (rs.next()) {
						// set fk properties
						constraint_name = rs.getString("CONSTRAINT_NAME");
						refTabName = rs.getString("REFERENCED_TABLE_NAME");
						ref_column_name = rs.getString("REFERENCED_COLUMN_NAME");
						refSchemaName = rs.getString("REFERENCED_TABLE_SCHEMA");
						column_name = rs.getString("COLUMN_NAME");

						fkcols = fkcolhash.get(constraint_name);
						fkrefcol = fkrefcolhash.get(constraint_name);

						if (fkcols != null) {
							fkcols.add(column_name);
							fkrefcol.add(ref_column_name);
						} else {
							// This grouping works the same way as in the main query, but each
							// ForeignKeyRule is left as created, with no rule values.
							fkcols = new ArrayList<String>();
							fkrefcol = new ArrayList<String>();
							fkcolhash.put(constraint_name, fkcols);
							fkrefcolhash.put(constraint_name, fkrefcol);
							fkcols.add(column_name);
							fkrefcol.add(ref_column_name);
							fk = new ForeignKey();
							fkr = new ForeignKeyRule();

							fk.setColumnNames(fkcols);
							fk.setTableInfo(tableInfo);
							fk.setSourceName(constraint_name);
							fk.setTargetName(constraint_name);
							fk.setRefSchemaName(refSchemaName);
							fk.setRefTableName(refTabName);
							fk.setRefColumnNames(fkrefcol);
							// don't set fkr rules
							fk.setForeignKeyRule(fkr);
							l_foreignkeys.add(fk);
						}
					}
					int fkSize = l_foreignkeys.size();
					for (int i = 0; i < fkSize; i++) {
						ForeignKey foreignKey = l_foreignkeys.get(i);
						ConvertUtil.setSrcForeignKeyDefinition(foreignKey);
					}
				} catch (SQLException exx) {
					Handler.handleException(log, exx);
				}
			}
		} finally {
			// The nested finally closes st even when closing rs throws.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
				Handler.handleException(log, ex);
			} finally {
				try {
					if (st != null) {
						st.close();
					}
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}

		log.debug("fetch foreignkey end");
		return l_foreignkeys;

	}

	/**
	 * Collects the unique indexes (NON_UNIQUE = 0) other than the primary key, of any index type.
	 * The columns of each index are joined with commas. For example, index uk on (a, b) of table t
	 * becomes t_uk_KEY with columns "a,b". ConvertUtil then builds each definition.
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
		log.debug("fetch uniqueinfo start");

		List<UniqueInfo> l_uniqueinfos = new ArrayList<UniqueInfo>();

		PreparedStatement st = null;
		ResultSet rs = null;

		String column_name = null;
		String constraint_name = null;

		String schemaname = tableInfo.getSchemaInfo().getName();
		String tablename = tableInfo.getSourceName();

		UniqueInfo uniqueinfo = null;
		StringBuffer sql = null;
		StringBuffer sf = new StringBuffer();
		/**
		 * declare a set,used to store the name of the extracted composite index
		 */
		Set<String> mysqlIdxNameSet = new HashSet<String>();

		try {
			sql = new StringBuffer(
					"select NON_UNIQUE, INDEX_NAME, COLUMN_NAME, INDEX_TYPE ");
			sql.append(" from information_schema.statistics where INDEX_NAME != 'primary' and table_schema = ?");
			// non_unique is 0 is unique constraint
			sql.append("  and table_name = ? and NON_UNIQUE = 0");
			sql.append(" order by INDEX_NAME,seq_in_index");

			st = sourceConn.prepareStatement(sql.toString());
			// The parameters are set out of written order, but they still match the SQL:
			// placeholder 1 is table_schema and placeholder 2 is table_name.
			st.setString(2, tablename);
			st.setString(1, schemaname);
			rs = st.executeQuery();

			column_name = null;
			constraint_name = null;

			while (rs.next()) {
				constraint_name = rs.getString(2);
				if (constraint_name == null || "".equals(constraint_name)) {
					continue;
				}

				column_name = rs.getString(3);
				/*
				 * ignore the constraint type because UNIQ(mysql)== U(oracle)
				 */
				// check if the composite constraint is held
				if (mysqlIdxNameSet.add(constraint_name)) {
					// The shared buffer is cleared for each new name. This is correct only because
					// the ORDER BY keeps each index's rows contiguous.
					sf.delete(0, sf.length());
					uniqueinfo = new UniqueInfo();
					uniqueinfo.setSourceName(tablename + "_" + constraint_name
							+ "_KEY");
					uniqueinfo.setTargetName(tablename + "_" + constraint_name
							+ "_KEY");
					sf.append(column_name);
					uniqueinfo.setColumnName(sf.toString());
					uniqueinfo.setTableInfo(tableInfo);
					l_uniqueinfos.add(uniqueinfo);
				} else {
					// Each later column is appended after a comma, and the whole string is set
					// again on the current UniqueInfo.
					sf.append("," + column_name);
					uniqueinfo.setColumnName(sf.toString());
				}
			}
			for (int i = 0; i < l_uniqueinfos.size(); i++) {
				UniqueInfo unique = l_uniqueinfos.get(i);
				ConvertUtil.setSrcUniqueDefinition(unique);
			}
		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
				Handler.handleException(log, ex);
			} finally {
				try {
					if (st != null)
						st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}

		return l_uniqueinfos;
	}

	/**
	 * Looks up one base table by schema and name. The result is never null: when no row matches,
	 * it is a TableInfo carrying only the SchemaInfo, with no source or target name.
	 */
	public TableInfo fetchTableInfo(String schemaName, String tableName) {
		log.debug("fetch TableInfo start");

		TableInfo tableInfo = new TableInfo();
		SchemaInfo schema = new SchemaInfo();
		schema.setName(schemaName);
		tableInfo.setSchemaInfo(schema);
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT TABLE_SCHEMA AS TABLE_CAT, TABLE_NAME, TABLE_COMMENT AS REMARKS  ")
					.append("FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA =? ")
					.append("and table_name = ? ORDER BY TABLE_TYPE, TABLE_SCHEMA, TABLE_NAME");

			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, schemaName);
			st.setString(2, tableName);
			rs = st.executeQuery();

			if (rs.next()) {
				String tablename = rs.getString(2);
				tableInfo.setSourceName(tablename);
				tableInfo.setTargetName(tablename);
				tableInfo.setSchemaInfo(schema);
				tableInfo.setTargetSchema(schemaName);
				tableInfo.setTableLoging(String
						.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		return tableInfo;
	}

	/**
	 * Builds one TABLE comment per matching table row and then one COLUMN comment for each column,
	 * whatever its text. A column comment is linked through ORDINAL_POSITION - 1 into
	 * tableInfo.getColumns(), so position 3 maps to get(2). That works because fetchColumnInfos
	 * stores columns in ORDINAL_POSITION order.
	 */
	@Override
	public List<Comment> fetchComments(TableInfo tableInfo) {
		List<Comment> l_comments = new ArrayList<Comment>();
		Comment comment = null;
		Comment currentComment = null;
		String schemaname = tableInfo.getSchemaInfo().getName();
		String tablename = tableInfo.getSourceName();

		PreparedStatement st = null, tab_st = null;
		ResultSet rs = null, tab_rs = null;
		try {
			StringBuffer sql = new StringBuffer(
					"SELECT TABLE_NAME, TABLE_COMMENT AS REMARKS  ");
			sql.append("FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' ");
			sql.append("AND TABLE_SCHEMA =? AND TABLE_NAME=?");
			sql.append(" ORDER BY TABLE_TYPE, TABLE_SCHEMA, TABLE_NAME");
			st = sourceConn.prepareStatement(sql.toString());
			st.setString(1, schemaname);
			st.setString(2, tablename);
			rs = st.executeQuery();
			while (rs.next()) {
				comment = new Comment();
				comment.setTable(tableInfo);
				comment.setType("TABLE");
				comment.setValue(rs.getString(2));
				l_comments.add(comment);
			}
			String strSql = "SELECT ORDINAL_POSITION,COLUMN_COMMENT from information_schema.columns where table_name=? and table_schema=?";
			tab_st = sourceConn.prepareStatement(strSql.toString());
			tab_st.setString(1, tablename);
			tab_st.setString(2, schemaname);
			tab_rs = tab_st.executeQuery();

			while (tab_rs.next()) {
				currentComment = new Comment();
				currentComment.setTable(tableInfo);
				int i = tab_rs.getInt(1);
				ColumnInfo column = tableInfo.getColumns().get(
						i - 1);
				currentComment.setColumn(column);
				currentComment.setType("COLUMN");
				currentComment.setValue(tab_rs.getString(2));
				l_comments.add(currentComment);
			}
		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (tab_rs != null) {
				try {
					tab_rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (tab_st != null) {
				try {
					tab_st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		// The comments are stored on tableInfo as well as returned, including a partial list after
		// an exception.
		tableInfo.setComments(l_comments);
		return l_comments;
	}

	/**
	 * Returns the database charset when it equals the connection charset, ignoring case, and the
	 * connection charset otherwise. utf8mb4 is then reported as utf8. For example, database latin1
	 * with connection utf8mb4 gives utf8. After an SQLException it returns the empty string.
	 */
	@Override
	public String fetchCharset() {
		Statement st = null;
		ResultSet rs = null;
		String charset = "";
		String sql = "show variables like 'character%'";
		try {
			st = sourceConn.createStatement();
			rs = st.executeQuery(sql);
			String database = null;
			String connection = null;
			// SHOW VARIABLES returns name/value pairs, and only the two character_set rows needed
			// here are kept.
			while (rs.next()) {
				if ("character_set_database".equals(rs.getString(1))) {
					database = rs.getString(2);
				} else if ("character_set_connection".equals(rs.getString(1))) {
					connection = rs.getString(2);
				}
			}
			if (database.equalsIgnoreCase(connection)) {
				charset = database;
			} else {
				charset = connection;
			}
			if ("utf8mb4".equals(charset)) {
				charset = "utf8";
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		return charset;
	}

	/**
	 * Returns null; no triggers are read here.
	 */
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemainfo) {
		return null;
	}

	/**
	 * Returns null; no functions are read here.
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemainfo) {
		return null;
	}

}
