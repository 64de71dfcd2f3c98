/*
 * Reads schema metadata from INFO_SCHEM catalog views on the source connection and fills the
 * migration entities: schemas, tables, columns, keys, indexes, constraints, sequences, triggers,
 * routines, partitions, views, types and comments. Each fetch method runs its own queries, builds
 * entities row by row, often lets ConvertUtil render a source definition, and closes its
 * statements in finally. Most SQL errors go to Handler.handleException, so callers get whatever
 * was collected before a failure. State passes through the objects handed in: fetchColumnInfos
 * calls fetchPrimaryKey and fetchSequences, which leave sequences on the SchemaInfo and
 * auto-increment triggers on the TableInfo for fetchTriggersInfo, and fetchComments matches
 * remarks to stored columns, so columns must be fetched first.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.anywhere.UniverStringUtil;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.TypeInfo;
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
 * Holds no state of its own beyond the logger. The connections and destDbType are fields inherited
 * from DefaultMetaDataAcquire, and destDbType decides how column defaults that call a sequence are
 * handled.
 */
public class OscarMetaDataAcquire extends DefaultMetaDataAcquire {

	private static Logger log = Logger.getLogger(OscarMetaDataAcquire.class);

	/**
	 * Stores both connections in the inherited fields; every query in this class runs on
	 * sourceConn, and no method here reads targetConn.
	 */
	public OscarMetaDataAcquire(Connection sourceconn, Connection targetconn) {
		this.sourceConn = sourceconn;
		this.targetConn = targetconn;
	}

	/**
	 * Lists the secondary indexes of one table. A first query finds each index's name, definition,
	 * uniqueness and its own schema, and for every index a second query reads its key columns with
	 * an ASC or DESC flag. Primary-key indexes and indexes that back a unique constraint are left
	 * out; fetchUniqueInfo reads those constraints instead.
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo table) {
		log.debug("fetch Index start");

		IndexInfo indexInfo = null;
		List<IndexInfo> indexList = new ArrayList<IndexInfo>();
		List<String> columnNameList = null;
		List<String> ascOrDescList = null;
		String indexName = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String schemaName = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		Boolean isUnique = false;
		PreparedStatement colStatement = null;
		ResultSet colResult = null;
		StringBuffer colSb = new StringBuffer();
		try {
			// 暂时不转化唯一性索引
			StringBuffer sbindex = new StringBuffer(
					"select ic.relname, SYS_GET_INDEXDEF(i.indexrelid), i.indisunique, iname.nspname ")
							.append("from v_sys_namespace iname, v_sys_class ic, v_sys_index i, v_sys_namespace tn, v_sys_class tc ")
							.append("where iname.oid = ic.relnamespace and ic.oid = i.indexrelid and i.indrelid = tc.oid and tn.oid = tc.relnamespace ")
							.append("and tn.nspname = ? and tc.relname = ? and i.indisprimary = false ")
							.append("and i.indexrelid not in ")
							.append("(select objid from sys_depend dep,v_sys_index i,sys_constraint con ")
							.append("where dep.objid = i.indexrelid  and dep.refobjid = con.oid and con.contype  = 'u');");

			// The WHERE clause drops indisprimary rows, and the NOT IN subquery drops any index
			// that sys_depend links to a constraint of type 'u'. Schema and table names are bound
			// as parameters 1 and 2, in that order.
			statement = sourceConn.prepareStatement(sbindex.toString());
			statement.setFetchSize(0);
			statement.setString(1, schemaName);
			statement.setString(2, tableName);
			result = statement.executeQuery();
			while (result.next()) {
				indexName = result.getString(1);
				if (indexName == null || "".equals(indexName)) {
					continue;
				}
				String definition = result.getString(2);
				String indexType = null;
				// 从索引定义中提取USING后面的索引类型
				Matcher m = Pattern.compile("(?<=\\bUSING\\b\\s{1,65535})\\b\\w+\\b").matcher(definition);
				// The look-behind matches the first word after the standalone word USING, so
				// CREATE INDEX IX1 ON S1.T1 USING btree (C1) gives the index type btree, and a
				// definition without USING leaves indexType null. The whitespace run is bounded to
				// 1..65535 characters because Java look-behind needs a finite maximum length.
				if (m.find()) {
					indexType = m.group();
				}

				// getString is compared with the literal true, so only that exact text marks the
				// index unique; any other value, including null, gives false.
				isUnique = "true".equals(result.getString(3)) ? true : false;

				String iSchemaName = result.getString(4);
				// New lists are made for each index so that no two IndexInfo objects are handed
				// the same list instance.
				columnNameList = new ArrayList<String>();
				ascOrDescList = new ArrayList<String>();
				colSb.delete(0, colSb.length());
				// The key-column query finds the index as a relation by its name and namespace and
				// reads its attributes. It derives the direction from the operator class in
				// indclass at position attnum - 1: a class name containing _REV_ gives DESC, any
				// other gives ASC, and an opclass oid of 0 gives null.
				colSb.append("select c.attname,decode(d.indclass[c.attnum - 1], 0, null, ");
				colSb.append(
						"(select decode(locate('_REV_', opcname::text), 0, 'ASC', 'DESC')  from INFO_SCHEM.sys_opclass where oid = d.indclass[c.attnum - 1]))  ");
				colSb.append(
						"from INFO_SCHEM.v_sys_attribute c left outer join INFO_SCHEM.v_sys_class a on c.ATTRELID = a.oid ");
				colSb.append("left outer join INFO_SCHEM.v_sys_namespace b on a.RELNAMESPACE = b.OID  ");
				colSb.append(
						"left outer join INFO_SCHEM.v_sys_index d on d.INDEXRELID = a.oid  where a.relname = ? and b.nspname = ? ");

				// The result set and statement from the previous index are closed before the next
				// one is prepared; the finally block closes only the last pair.
				if (colResult != null) {
					colResult.close();
				}
				if (colStatement != null) {
					colStatement.close();
				}
				colStatement = sourceConn.prepareStatement(colSb.toString());
				colStatement.setString(1, indexName);
				colStatement.setString(2, iSchemaName);
				colResult = colStatement.executeQuery();
				while (colResult.next()) {
					columnNameList.add(colResult.getString(1));
					ascOrDescList.add(colResult.getString(2));
				}

				indexInfo = new IndexInfo();
				indexInfo.setTableInfo(table);
				indexInfo.setSourceName(indexName);
				indexInfo.setTargetName(indexName);
				indexInfo.setTargetSchema(iSchemaName);
				indexInfo.setUnique(isUnique);
				indexInfo.setColumnNames(columnNameList);
				indexInfo.setAscOrDesc(ascOrDescList);
				indexInfo.setIndexType(indexType);
				// The definition must be non-null, because it has already been fed to the USING
				// matcher and is trimmed here.
				indexInfo.setDefinition(definition.trim());
				indexList.add(indexInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (colResult != null) {
				try {
					colResult.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (colStatement != null) {
				try {
					colStatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch Index end");
		return indexList;
	}

	/**
	 * Reads the SECURITY_STANDARD server setting with SHOW and returns true for any value other
	 * than 0 and 2, so a setting of 1 returns true. If the SHOW query fails, the method returns
	 * false.
	 */
	public boolean isSecure() {

		String showSQL = "", security = null;
		Statement statement = null;
		ResultSet res = null;
		showSQL = "show SECURITY_STANDARD";
		try {
			statement = sourceConn.createStatement();
			res = statement.executeQuery(showSQL);
			if (res.next()) {
				security = res.getString("setting");
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			Handler.handleException(log, ex);
			return false;
		} finally {
			try {
				if (res != null) {
					res.close();
				}

				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
				e.printStackTrace();
			}
		}
		if (!security.equals("0") && !security.equals("2")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the check constraints (contype 'c') of one table with their source text. It maps each
	 * constraint's conkey positions to column names through fetchCheckColumns, then hands the
	 * filled CheckInfo to ConvertUtil.
	 */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo table) {
		log.debug("fetch CheckInfos start");

		List<CheckInfo> checkList = new ArrayList<CheckInfo>();
		PreparedStatement statement = null;
		ResultSet result = null;

		String schemaName = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(
					"select conname, consrc, conkey from INFO_SCHEM.v_sys_constraint where contype = 'c' ")
					.append(" and conrelid = (select c.oid from INFO_SCHEM.v_sys_class as c, INFO_SCHEM.v_sys_namespace as n where c.relname = ? ")
					.append(" and c.relnamespace = n.oid and n.nspname = ? )");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			statement.setString(2, schemaName);

			result = statement.executeQuery();
			String consrc = null;
			while (result.next()) {
				CheckInfo checkInfo = new CheckInfo();
				String cName = result.getString(1);
				if (cName == null || "".equals(cName)) {
					continue;
				}
				consrc = result.getString(2);
				checkInfo.setSourceName(cName);
				checkInfo.setTargetName(cName);
				checkInfo.setConsrc(consrc);
				// The conkey array text from column 3 is passed on unchanged; fetchCheckColumns
				// strips its outer characters and turns the positions into an OR list.
				checkInfo.setTableInfo(table);
				checkInfo.setColumns(fetchCheckColumns(result.getString(3),
						tableName, schemaName));
				// Called last, once name, source text, table and columns are all set on the
				// CheckInfo it receives.
				ConvertUtil.setSrcCheckDefinition(checkInfo);
				checkList.add(checkInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch CheckInfos end");
		return checkList;
	}

	/**
	 * Resolves a constraint's column positions to names through V_SYS_COLUMNS for the given table
	 * and schema. keys is array text whose first and last characters are brackets around
	 * comma-separated positions.
	 */
	private List<String> fetchCheckColumns(String keys, String tableName,
			String schemaName) {
		PreparedStatement statement = null;
		ResultSet result = null;
		List<String> clist = new ArrayList<String>();
		// Dropping the first and last characters and splitting on commas turns {1,3} into the
		// positions 1 and 3. The loop below then appends and ( ordinal_position= 1 or
		// ordinal_position= 3 ) to the query.
		String keyList = keys.substring(1, keys.length() - 1);
		String[] positions = keyList.split(",");
		StringBuffer sb = new StringBuffer(
				"select column_name from INFO_SCHEM.V_SYS_COLUMNS where table_name = ? and table_schem=?")
				.append(
						" and  ORDINAL_POSITION > 0");
		// The positions are concatenated into the SQL text rather than bound, so they must be the
		// plain numbers the catalog array holds. The loop joins all but the last with or and
		// appends the last one on its own.
		if (keys != null && !"".equals(keys)) {
			sb.append(" and ( ");
			for (int i = 0; i < positions.length - 1; i++) {
				sb.append("ordinal_position= ").append(positions[i]);
				sb.append(" or ");
			}

			sb.append("ordinal_position= ").append(
					positions[positions.length - 1]);
			sb.append(" )");
		}
		try {
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			statement.setString(2, schemaName);
			result = statement.executeQuery();
			while (result.next()) {
				clist.add(result.getString(1));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return clist;
	}

	/**
	 * Builds the column list of one table in ordinal order, with type, length, scale, nullability,
	 * primary-key membership, defaults and sequence links. It then stores the list on the table
	 * with setColumns, so later steps such as fetchComments can match columns by ColID.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo table) {
		log.debug("fetch columninfos start");

		List<ColumnInfo> resultList = new ArrayList<ColumnInfo>();
		ColumnInfo columnInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		StringBuffer sb = new StringBuffer();

		PreparedStatement typeStmt = null;
		ResultSet typeRes = null;
		StringBuffer sbType = null;
		int pos = -1;
		String dType = null;
		// isKStore becomes true when destDbType is any of the eight listed names. It makes
		// sequence defaults be copied unchanged onto the column and stops fetchSequences from
		// creating an auto-increment trigger.
		boolean isKStore = false;
		if (destDbType != null
				&& (destDbType.equals("ShenTong")
						|| destDbType.equals("KSTORE") || destDbType.equals("TEXT")
						|| destDbType.equals("XML") || destDbType.equals("CSV")
						|| destDbType.equals("EXCEL") || destDbType.equals("WORD")
						|| destDbType.equals("SQL"))) {
			isKStore = true;
		}
		// fetchPrimaryKey runs first because it stores the key on the table, and the loop below
		// reads table.getPrimarykey() to flag key columns.
		try {
			// 获取主键存在的列
			fetchPrimaryKey(table);
			// The name is bound as a parameter, so it is used as it is.
			String tableName = table.getSourceName();
			// 选出一个表中所有的列
			if (MigrationConstants.hasATTISAUTO) {
				// When attisauto is available, V_SYS_COLUMNS is joined to v_sys_attribute by
				// column name and restricted to the attributes of this one relation. Attributes
				// with attnum not above 0 and dropped attributes are excluded, and the extra
				// column gives the auto-increment flag for each column.
				sb.append(
						"select col.COLUMN_NAME, col.TYPE_NAME, col.COLUMN_SIZE, col.DECIMAL_DIGITS, col.NULLABLE, col.COLUMN_DEF, col.ORDINAL_POSITION, a.attisauto ")
						.append("from INFO_SCHEM.V_SYS_COLUMNS col left join INFO_SCHEM.v_sys_attribute a on a.attname = col.COLUMN_NAME ")
						.append("WHERE a.attrelid = (SELECT c.oid FROM INFO_SCHEM.v_sys_class c LEFT JOIN INFO_SCHEM.v_sys_namespace n ON n.oid = c.relnamespace WHERE n.nspname = ? AND c.relname = ?) ")
						.append("AND a.attnum > 0 AND NOT a.attisdropped and col.table_name = ? and col.ordinal_position > 0 and col.TABLE_SCHEM = ? order by col.ordinal_position;");

				// Parameters follow the placeholders in order: schema and table for the oid
				// subquery, then table and schema for V_SYS_COLUMNS.
				statement = sourceConn.prepareStatement(sb.toString());
				statement.setFetchSize(0);
				statement.setString(1, table.getSchemaInfo().getName());
				statement.setString(2, tableName);
				statement.setString(3, tableName);
				statement.setString(4, table.getSchemaInfo().getName());
			} else {
				// Without the attisauto flag the plain catalog view is queried alone. In both
				// variants ordinal_position > 0 removes rows whose position is 0 or below.
				sb.append(
						"select COLUMN_NAME, TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE, COLUMN_DEF, ORDINAL_POSITION ")
						.append("from INFO_SCHEM.V_SYS_COLUMNS ")
						.append(" where table_name = ? and ordinal_position > 0 and TABLE_SCHEM = ? order by ordinal_position");
				statement = sourceConn.prepareStatement(sb.toString());
				statement.setFetchSize(0);
				statement.setString(1, tableName);
				statement.setString(2, table.getSchemaInfo().getName());
			}
			result = statement.executeQuery();
			// 循环填充columns
			PrimaryKey primarykey = table.getPrimarykey();
			// Rows with a null or empty name are skipped. Every other row produces one ColumnInfo
			// whose source and target names and types start out equal.
			while (result.next()) {
				String colName = result.getString(1);
				if (colName == null || "".equals(colName)) {
					continue;
				}
				columnInfo = new ColumnInfo();
				// getColumnName() holds the names that fetchPrimaryKey collected, so membership is
				// an exact, case-sensitive name match.
				if (primarykey != null && primarykey.getColumnName().contains(colName)) {
					columnInfo.setPrimaryKey(true);
					columnInfo.setPrimaryKeyTarget(true);

				}
				columnInfo.setSourceName(colName);
				columnInfo.setTargetName(colName);
				String typeName = result.getString(2);
				columnInfo.setSourceType(typeName);
				columnInfo.setTargetType(typeName);
				// For INTERVAL types, the catalog TYPE_NAME is replaced by the uppercased
				// format_type(atttypid, atttypmod) text, so the source type carries the full
				// formatted interval type. The target type keeps the original name.
				if (columnInfo.getSourceType().startsWith("INTERVAL")) {
					// The interval query text is built once, on the first interval column, and
					// reused for later ones.
					if (null == sbType) {
						sbType = new StringBuffer();
						sbType.append(
								"SELECT format_type(a.atttypid, a.atttypmod) FROM INFO_SCHEM.v_sys_attribute a WHERE a.attrelid in ");
						sbType.append(
								"(SELECT c.oid FROM INFO_SCHEM.v_sys_class c LEFT JOIN INFO_SCHEM.v_sys_namespace n ON n.oid = c.relnamespace ");
						sbType.append("WHERE n.nspname = ? AND c.relname = ? ");
						sbType.append(
								"AND a.attname = ?) AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum");
					}
					// The statement from the previous interval column is closed before a new one
					// is prepared; only the last one is left for finally to close.
					if (typeRes != null) {
						typeRes.close();
					}
					if (typeStmt != null) {
						typeStmt.close();
					}
					typeStmt = sourceConn.prepareStatement(sbType
							.toString());
					typeStmt.setFetchSize(0);
					typeStmt.setString(1, table.getSchemaInfo().getName());
					typeStmt.setString(2, tableName);
					typeStmt.setString(3, colName);
					typeRes = typeStmt.executeQuery();
					// If several attributes match, the last row read decides the source type.
					while (typeRes.next()) {
						dType = typeRes.getString(1).toUpperCase();
						columnInfo.setSourceType(dType);
					}
				}
				// COLUMN_SIZE serves as both length and precision, on source and target alike, so
				// a column of size 10 gets length 10 and precision 10.
				int length = result.getInt(3);
				columnInfo.setLength(length);
				columnInfo.setLengthTarget(length);
				columnInfo.setPrecision(length);
				columnInfo.setPrecisionTarget(length);

				// DECIMAL_DIGITS is copied only when it is non-empty; otherwise the scale keeps
				// whatever value ColumnInfo starts with.
				String scale = result.getString(4); // DECIMAL_DIGITS
				if (scale != null && !"".equals(scale)) {
					columnInfo.setScale(scale);
					columnInfo.setScaleTarget(scale);
				}
				// 在nullable列为0的情况下，设置非空
				if (result.getString(5).equals("0")) {
					// A NULLABLE value of 0 marks the column NOT NULL on both sides, and any other
					// string, such as 1, leaves it nullable. The value must not be null, since
					// equals is called on it.
					columnInfo.setNull(false);
					columnInfo.setNullTarget(false);
				} else {
					columnInfo.setNull(true);
					columnInfo.setNullTarget(true);
				}

				// ORDINAL_POSITION is stored as the column id; fetchComments(TableInfo) later
				// matches comment rows to columns through this number.
				columnInfo.setColID(result.getInt("ORDINAL_POSITION"));
				// 在columdef不为空的情况下，设置defaultvalue

				String defaultvalue = result.getString(6);
				// A default containing NEXTVAL (case-sensitive match) is treated as a sequence
				// reference. Any other non-null default is copied as is, and a null default sets
				// nothing.
				if (defaultvalue != null) {
					// 当defaultvalue中包括nextval的时候，刻画序列
					if (defaultvalue.indexOf("NEXTVAL") != -1) {
						// For the listed destination types, the raw NEXTVAL expression is also
						// kept as the default, in addition to the sequence lookup below.
						if (isKStore) {
							columnInfo.setDefaultValue(defaultvalue);
							columnInfo
									.setDefaultValueTarget(defaultvalue);
						}
						// i points just after the first single quote and j at the last one, so for
						// NEXTVAL('S1.SEQ_A') the text between them is S1.SEQ_A. Without quotes, i
						// is 0 and j is -1, so j >= i fails and the whole default is kept.
						int i = defaultvalue.indexOf("'") + 1;
						int j = defaultvalue.lastIndexOf("'");
						// 去除nextval('和')，取出单引号中的序列名
						if (destDbType != null
								&& destDbType
										.equals("SQL Server")) {
							if (j >= i) {
								defaultvalue = defaultvalue.substring(i, j);
							}
							// For the one destination type tested above, the quoted text is
							// uppercased and passed to the private fetchSequences(ColumnInfo,
							// String). That method rewrites the column as SERIAL instead of
							// registering a sequence.
							fetchSequences(columnInfo,
									defaultvalue.toUpperCase());
						} else {
							// In every other case a schema prefix is cut at the first dot, so
							// S1.SEQ_A becomes SEQ_A, and the name is then looked up in the
							// table's own schema.
							String seqName = defaultvalue;
							if (j >= i) {
								seqName = defaultvalue.substring(i, j);
								// 序列名带有schema前缀时，需要将前缀去掉
								int k = seqName.indexOf(".");
								if (k != -1) {
									seqName = seqName.substring(k + 1);
								}
							}
							// 此段代码的作用为：若序列为"aBC"
							// 源端直接用aBC是找不到该序列的，需要将前后的双引号去掉，才能找到该序列
							if (seqName.startsWith("\"")
									&& seqName.endsWith("\"")) {
								// A name written in double quotes, such as "aBc", is unquoted and
								// passed with its case intact. Unquoted names are uppercased, so
								// seq_a is looked up as SEQ_A.
								seqName = seqName.substring(1,
										seqName.length() - 1);
								fetchSequences(table, columnInfo, seqName,
										isKStore);
							} else {
								fetchSequences(table, columnInfo,
										seqName.toUpperCase(), isKStore);
							}
						}
					} else {
						columnInfo.setDefaultValue(defaultvalue);
						columnInfo.setDefaultValueTarget(defaultvalue);
					}
				}
				// The ATTISAUTO column exists only in the first query variant, so it is read only
				// under the same flag.
				if (MigrationConstants.hasATTISAUTO) {
					columnInfo.setAutoIncrement(result.getBoolean("ATTISAUTO"));
				}
				resultList.add(columnInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (typeRes != null) {
				try {
					typeRes.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (typeStmt != null) {
				try {
					typeStmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// setColumns runs after the finally block, so even when a query fails the table receives
		// the columns gathered up to that point.
		table.setColumns(resultList);
		log.debug("fetch columninfos end");
		return resultList;
	}

	/**
	 * Reads the primary key of one table from V_SYS_PRIMARY_KEYS, one row per key column, and both
	 * returns it and stores it on the table. A table without a key returns null, and its previous
	 * primary key value is left untouched.
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo table) {
		log.debug("fetch PrimaryKey start");
		StringBuffer sb = null;
		PrimaryKey pkInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// 取得主键名
			sb = new StringBuffer(
					"SELECT PK_NAME, COLUMN_NAME, KEY_SEQ FROM INFO_SCHEM.V_SYS_PRIMARY_KEYS WHERE TABLE_NAME= ? AND TABLE_SCHEM=?");
			String pkName = null;
			List<String> columnName = new ArrayList<String>();
			List<Short> key_Seq = new ArrayList<Short>();
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, table.getSourceName());
			statement.setString(2, table.getSchemaInfo().getName());
			result = statement.executeQuery();
			// 因为返回多条记录，所以采用while循环，但是只赋值一次
			while (result.next()) {
				// The key name comes from the first row only. Every row, the first included, adds
				// its column name and KEY_SEQ, so a two-column key gives two entries in each list,
				// in the order the rows arrive.
				if (pkInfo == null) {
					pkInfo = new PrimaryKey();
					pkName = result.getString("PK_NAME");
				}
				columnName.add(result.getString("COLUMN_NAME"));
				key_Seq.add(result.getShort("KEY_SEQ"));
			}
			// Nothing is stored on the table when no row came back.
			if (pkInfo != null) {
				pkInfo.setTableInfo(table);
				pkInfo.setSourceName(pkName);
				pkInfo.setTargetName(pkName);
				pkInfo.setKey_SEQ(key_Seq);
				pkInfo.setColumnName(columnName);
				table.setPrimarykey(pkInfo);
			}
		} catch (SQLException sqle) {
			Handler.handleException(log, sqle);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch PrimaryKey end");
		return pkInfo;
	}

	/**
	 * Lists stored procedures (proisfunc = 0) of the given schema and of PUBLIC that use the
	 * language filtered on in the query, ordered by name. Each row calls getParamAndReValue with
	 * its oid, so one extra query runs per procedure.
	 */
	@Override
	public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
		log.debug("fetch procedures start");
		StringBuffer sb = new StringBuffer();

		List<Procedure> procList = new ArrayList<Procedure>();
		Procedure proc = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			sb.append(
					"SELECT f.proname,  n.nspname, f.oid, f.proretset, t.typname, f.PROISFUNC, f.prosrc ")
					.append(" FROM info_schem.v_sys_proc  AS f,info_schem.v_sys_language  AS l,").append("")
					.append("info_schem.v_sys_namespace AS n, info_schem.V_SYS_TYPE as t ")
					.append("WHERE prorettype=t.oid and f.prolang = l.oid AND l.lanname = 'ploscar'  AND pronamespace = n.oid AND nspname != 'INFO_SCHEM' ")
					.append("AND (n.nspname = ? OR n.nspname = 'PUBLIC') AND f.proisfunc = 0 order by f.proname")
					.toString();
			String procOid = null;
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			String schemaName = schemaInfo.getName();
			statement.setString(1, schemaName);
			result = statement.executeQuery();
			while (result.next()) {
				procOid = result.getString(3);
				String procName = result.getString(1);
				Map<String, String> paramAndReValue = getParamAndReValue(procOid, procName);
				proc = new Procedure();
				proc.setSchemaInfo(schemaInfo);
				proc.setTargetSchema(schemaName);
				proc.setSourceName(result.getString(1));
				proc.setTargetName(result.getString(1));
				proc.setDefinition(result.getString(7));
				proc.setFunc(result.getInt(6) == 1);
				String returnValue = paramAndReValue.get("RETURN");
				// An empty RETURN entry means getParamAndReValue read no rows or failed. The
				// clause then falls back to the return type name from V_SYS_TYPE, for example "
				// RETURNS INTEGER " with its surrounding spaces.
				if ("".equals(returnValue)) {
					returnValue = (" RETURNS " + result.getString(5) + " ");
					proc.setReturnValue(returnValue);
				} else {
					proc.setReturnValue(returnValue);
				}
				proc.setParameter(paramAndReValue.get("PARAMETER"));
				procList.add(proc);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch procedures end");
		return procList;
	}

	// 从源端查出参数类型，参数顺序，并进行相关拼接，返回拼接后的参数类型与长度
	private Map<String, String> getParamAndReValue(String procOid, String procName) {
		// Returns a map with two keys: RETURN holds a RETURNS clause or an empty string, and
		// PARAMETER holds the parenthesised parameter list, which is () when there are none.
		Map<String, String> paramAndReValueMap = new HashMap<>();
		PreparedStatement statement = null;
		ResultSet result = null;
		String preSql = "";
		StringBuffer sbParam = new StringBuffer();
		StringBuffer sbRe = new StringBuffer("");
		boolean falg = true;
		// For a parameter with no type owner or type name but a typsubname, the first query
		// rewrites either quoted form of typsubname into a dotted quoted name and appends %ROWTYPE
		// for the form starting with ( ". Every other type is formatted with format_type. Rows are
		// ordered by the POSITION column.
		String sql = "SELECT a.paramtyp,a.paraminout,a.nullable,a.\"ISNULL\",a.paramname,a.paramdefault,case "
				+ "when a.typowner is null and a.typname is null and a.typsubname is not null then case "
				+ "when left(a.typsubname, 5) = 'p ( \"' and right(a.typsubname, 3) = '\" )' "
				+ "then replace(replace(replace(a.typsubname, 'p ( \"', '\"'), '\" )',  '\"'), '\"   \"','\".\"') "
				+ "when left(a.typsubname, 3) = '( \"' and right(a.typsubname, 3) = '\" )' then "
				+ "replace(replace(replace(a.typsubname, '( \"', '\"'), '\" )',  '\"'), '\"   \"','\".\"') || '%ROWTYPE' "
				+ "end " + "else format_type(a.paramtyp, a.typmod) end as format_type,b.typname FROM "
				+ " INFO_SCHEM.V_SYS_PROC_PARAMS a,info_schem.V_SYS_TYPE b WHERE a.paramtyp=b.oid and a.procoid=? ORDER BY \"POSITION\"";
		try {
			// 适配现有源端的查询语句
			try {
				statement = sourceConn.prepareStatement(sql);
				statement.setFetchSize(0);
				statement.setString(1, procOid);
				result = statement.executeQuery();
			} catch (SQLException e) {
				// If the first query fails, its statement is closed and a simpler query using
				// plain format_type, ordered by PARAMNUM, is tried instead; a failure there goes
				// to the outer catch.
				if (statement != null) {
					try {
						statement.close();
					} catch (SQLException e1) {
						Handler.handleException(log, e1);
					}
				}
				preSql = "SELECT a.paramtyp,a.paraminout,a.nullable,a.\"ISNULL\",a.paramname,a.paramdefault,format_type(a.PARAMTYP, a.TYPMOD),b.typname FROM  "
						+ "INFO_SCHEM.V_SYS_PROC_PARAMS a,info_schem.V_SYS_TYPE b WHERE a.paramtyp=b.oid and a.procoid=? ORDER BY PARAMNUM";
				statement = sourceConn.prepareStatement(preSql);
				statement.setFetchSize(0);
				statement.setString(1, procOid);
				result = statement.executeQuery();
			}
			// The first row read describes the return value and becomes " RETURNS <type>". falg is
			// then cleared, so every later row is treated as a parameter.
			while (result.next()) {
				// 第一行为返回值，不计入参数
				if (falg) {
					sbRe.append(" RETURNS ");
					sbRe.append(result.getString(7));
					falg = false;
					continue;
				}
				// Parameters are separated by a comma placed before each one except the first.
				if (sbParam.length() > 0) {
					sbParam.append(',');
				}
				String paramName = result.getString(5);
				// Names beginning with $ are left out, so such a parameter is written with its
				// mode and type only.
				if (paramName != null && !paramName.startsWith("$")) {
					sbParam.append(paramName);
					sbParam.append(' ');
				}
				sbParam.append(getInOut(result.getString(2)));
				sbParam.append(' ');
				sbParam.append(result.getString(7));
				sbParam.append(' ');
				// Traced for two parameters, A (mode 1, INTEGER, nullable true, no default) and B
				// (mode 2, VARCHAR(10), ISNULL true), the text becomes A IN INTEGER NOT NULL ,B
				// OUT VARCHAR(10) DEFAULT NULL before the parentheses are added.
				if ("true".equals(result.getString(3))) {
					sbParam.append("NOT NULL ");
				}
				// 增加是否为可选属性
				String _isnull = result.getString(4);
				String paramDefault = result.getString(6);
				// A stored default is wrapped in single quotes as text. Without one, DEFAULT NULL
				// is written only when the ISNULL column is true, and _isnull must then be
				// non-null.
				if (paramDefault == null) {

					if (_isnull.equals("true")) {
						sbParam.append("DEFAULT NULL");
					}
				} else {
					sbParam.append("DEFAULT '");
					sbParam.append(paramDefault.toString());
					sbParam.append("'");
				}
			}
		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// The list is wrapped in parentheses after the loop, so a routine with only a return row
		// gives (), and so does a failed query.
		if (sbParam.length() > 0) {
			sbParam.insert(0, "(");
			sbParam.append(")");
		} else {
			sbParam.append("()");
		}

		paramAndReValueMap.put("RETURN", sbRe.toString());
		paramAndReValueMap.put("PARAMETER", sbParam.toString());
		return paramAndReValueMap;
	}

	/**
	 * Maps the paraminout code to a mode keyword: 2 gives OUT, 3 gives INOUT, and null or any
	 * other value gives IN.
	 */
	private String getInOut(String s) {

		String ret = "IN"; // Default
		if (s == null) {
			return ret;
		}
		if (s.equals("2")) {
			ret = "OUT";
		} else if (s.equals("3")) {
			ret = "INOUT";
		}
		return ret;
	}

	private String getTypeLength(String strType, String sLength) {

		StringBuffer sb = null;

		try {
			long length = Long.parseLong(sLength);
			if (strType.equals("VARCHAR") || strType.equals("CHAR")
					|| strType.equals("BINARY") || strType.equals("VARBINARY")) {
				if (length > 4) {
					length -= 4;
				} else {
					length = 0;
				}
				sb = new StringBuffer();
				sb.append("(").append(length).append(")");
			} else if (strType.equals("BIT") || strType.equals("VARBIT")) {
				if (length < 0) {
					length = 0;
				}
				sb = new StringBuffer();
				sb.append("(").append(length).append(")");
			} else if (strType.equals("NUMERIC") || strType.equals("DECIMAL")) {

				int precision = 0;
				int scale = 0;
				if (length == -1) {
					precision = 65532;
					scale = 65535;
				} else {
					length -= 4;
					precision = (int) ((length) & 0xFFFF);
					scale = (int) ((length >> 16) & 0xFFFF);
				}
				sb = new StringBuffer();
				sb.append("(").append(scale).append(",").append(precision)
						.append(")");
			}
		} catch (Exception ex) {
			Handler.handleException(log, ex);
		}
		String retVale = null;
		if (sb != null) {
			retVale = sb.toString();
		}
		return retVale;
	}

	/**
	 * Lists every routine of the filtered language in the schema and PUBLIC, functions and
	 * procedures alike since proisfunc is not filtered, with only name and source text. No
	 * parameter or return text is built, and rows come back in no set order.
	 */
	public List<Procedure> fetchProceduresBySchemaName(SchemaInfo schemaInfo) {
		log.debug("fetch procedures by schema name start");
		StringBuffer sb = new StringBuffer();
		List<Procedure> procList = new ArrayList<Procedure>();
		Procedure proc = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			sb.append(
					"SELECT f.proname,  n.nspname, f.oid, f.proretset, prorettype, f.PROISFUNC, f.prosrc ")
					.append(" FROM info_schem.v_sys_proc  AS f,info_schem.v_sys_language  AS l,info_schem.v_sys_namespace AS n ")
					.append("WHERE f.prolang = l.oid AND l.lanname = 'ploscar'  AND pronamespace = n.oid AND nspname != 'INFO_SCHEM' ")
					.append("AND (n.nspname = ? OR n.nspname = 'PUBLIC')");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			String schemaName = schemaInfo.getName();
			statement.setString(1, schemaName);
			result = statement.executeQuery();
			while (result.next()) {
				String nsp = result.getString(2);
				if (nsp == null || "".equals(nsp)) {
					continue;
				}
				proc = new Procedure();
				proc.setSchemaInfo(schemaInfo);
				proc.setSourceName(result.getString(1));
				proc.setTargetName(result.getString(1));
				proc.setDefinition(result.getString(7));
				procList.add(proc);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch procedures by schema name end");
		return procList;
	}

	/**
	 * Lists all schemas by name, ascending, leaving out names that start with SYS_TMP_ and the
	 * three names listed in the query. Each SchemaInfo gets its name and oid.
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {
		log.debug("fetch schemas start");

		List<SchemaInfo> resultList = new ArrayList<SchemaInfo>();
		SchemaInfo schemaInfo = null;
		Statement statement = null;
		ResultSet result = null;

		try {
			String mysql = "SELECT nspname, oid FROM INFO_SCHEM.V_SYS_NAMESPACE "
					+ "WHERE nspname NOT LIKE 'SYS_TMP_%' AND "
					+ "nspname NOT IN ('INFO_SCHEM', 'REPLICATION', 'NT AUTHORITY\\\\SYSTEM') order by nspname ASC";
			statement = sourceConn.createStatement();
			statement.setFetchSize(0);
			result = statement.executeQuery(mysql);
			while (result.next()) {
				String name = result.getString(1);
				if (name == null || "".equals(name)) {
					continue;
				}
				schemaInfo = new SchemaInfo();
				schemaInfo.setName(name);
				schemaInfo.setOid(result.getString(2));
				resultList.add(schemaInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch schemas end");
		return resultList;
	}

	/**
	 * Lists the schemas whose owner has a row in V_SYS_USER, excluding the three names in the
	 * query, with name and oid and no ordering.
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos(ConnectionInfo connectInfo) {
		log.debug("fetch schemas start");

		List<SchemaInfo> resultList = new ArrayList<SchemaInfo>();
		SchemaInfo schemaInfo = null;
		Statement statement = null;
		ResultSet result = null;

		try {
			String sql = "SELECT nspname,oid FROM INFO_SCHEM.V_SYS_NAMESPACE, INFO_SCHEM.V_SYS_USER "
					+ "WHERE nspowner = usesysid and nspname not in('INFO_SCHEM', 'REPLICATION', 'DIRECTORIES')";
			statement = sourceConn.createStatement();
			statement.setFetchSize(0);
			result = statement.executeQuery(sql);
			while (result.next()) {
				String nsp = result.getString(1);
				if (nsp == null || "".equals(nsp)) {
					continue;
				}
				schemaInfo = new SchemaInfo();
				schemaInfo.setName(nsp);
				schemaInfo.setOid(result.getString(2));
				resultList.add(schemaInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch schemas end");
		return resultList;
	}

	/**
	 * Registers one sequence named seqName in the table's schema for an auto-increment column. It
	 * first removes any earlier entry with that name and any earlier TRI_ trigger for it, so
	 * repeated calls replace rather than duplicate. It then reads the sequence's settings and,
	 * unless isKStore is set, adds a trigger that fills the column from the sequence.
	 */
	public void fetchSequences(TableInfo table, ColumnInfo columnInfo, String seqName, boolean isKStore) {
		log.debug("fetch sequences start");
		SchemaInfo schemaInfo = table.getSchemaInfo();
		List<Sequence> seqList = schemaInfo.getSequences();
		// Only the first sequence whose name matches, ignoring case, is removed. A missing list is
		// replaced by an empty one because the loop below adds to schemaInfo.getSequences().
		if (seqList != null) {
			Sequence seq = null;
			for (int k = 0; k < seqList.size(); k++) {
				seq = seqList.get(k);
				if (seq.getSchemaInfo().getName().equals(table.getSchemaInfo().getName())) {
					if (seq.getSourceName().equalsIgnoreCase(seqName)) {
						seqList.remove(k);
						break;
					}
				}
			}
		} else {
			schemaInfo.setSequences(new ArrayList<Sequence>());
		}

		Sequence sequence = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		Statement seqStatement = null;
		ResultSet seqResult = null;
		List<Trigger> trgList = table.getTriggers();
		// In the same way, the first trigger named TRI_ plus seqName, ignoring case, is dropped.
		// An absent trigger list is created and set on the table so that new triggers have
		// somewhere to go.
		if (trgList != null) {
			Trigger trgInfo = null;
			for (int z = 0; z < trgList.size(); z++) {
				trgInfo = trgList.get(z);
				if (trgInfo.getSchemaInfo().getName().equals(table.getSchemaInfo().getName())) {
					if (trgInfo.getSourceTriggerName().equalsIgnoreCase("TRI_" + seqName)) {
						trgList.remove(z);
						break;
					}
				}
			}
		} else {
			trgList = new ArrayList<Trigger>();
			table.setTriggers(trgList);
		}

		try {
			StringBuffer sb_sql = new StringBuffer();
			sb_sql.append(
					"select n.nspname, o.relname from INFO_SCHEM.v_sys_namespace n, INFO_SCHEM.v_sys_class o where ")
					.append(" o.relnamespace = n.oid and o.relkind ='S' and n.nspname = ? and o.relname =? ")
					.append(" order by n.nspname, o.relname");

			// The catalog lookup needs relkind 'S' and the exact name in the schema, so a name
			// with the wrong case finds nothing and nothing is registered.
			statement = sourceConn.prepareStatement(sb_sql.toString());
			statement.setFetchSize(0);
			statement.setString(1, schemaInfo.getName());
			statement.setString(2, seqName);
			result = statement.executeQuery();
			StringBuffer oSb = new StringBuffer("");
			while (result.next()) {
				sequence = new Sequence();
				sequence.setSourceName(seqName);
				sequence.setTargetName(seqName);
				sequence.setSchemaInfo(schemaInfo);
				sequence.setTargetSchema(table.getTargetSchema());
				oSb.delete(0, oSb.length());
				// Settings are read by selecting from the sequence relation itself; schema and
				// name each pass through ConvertUtil.quotationWrapper before being joined with a
				// dot.
				oSb.append(
						"select initvalue, lastvalue, increment, minvalue, maxvalue, cache, cycle, iscalled from ");
				oSb.append(ConvertUtil.quotationWrapper(schemaInfo.getName()));
				oSb.append(".");
				oSb.append(ConvertUtil.quotationWrapper(seqName));
				// seqStatement is created lazily, then closed and set to null at the end of each
				// iteration, so every matching row gets a fresh statement.
				if (seqStatement == null) {
					seqStatement = sourceConn.createStatement();
					seqStatement.setFetchSize(0);
				}
				seqResult = seqStatement.executeQuery(oSb.toString());
				if (seqResult.next()) {

					sequence.setIncrement(seqResult.getString("increment"));
					sequence.setMinValue(seqResult.getString("minvalue"));
					sequence.setMaxValue(seqResult.getString("maxValue"));
					// cache must be a numeric string, since Long.valueOf throws
					// NumberFormatException on null or other text.
					sequence.setCache(Long.valueOf(seqResult.getString("cache")));
					// cycle and iscalled are true only for the string 1. The start and last values
					// go through getLong, so a SQL NULL becomes 0.
					boolean cycle = false;
					if ("1".equals(seqResult.getString("cycle"))) {
						cycle = true;
					}
					sequence.setCycle(cycle);
					// 下面是设置当前值
					Long startValue = seqResult.getLong("initvalue");
					Long currentValue = seqResult.getLong("lastvalue");

					sequence.setLastValue(currentValue.toString());
					boolean called = false;
					if ("1".equals(seqResult.getString("iscalled"))) {
						called = true;
					}
					sequence.setCalled(called);
					sequence.setStartValue(startValue.toString());
				}
				// 生成SQL语句
				ConvertUtil.setSrcSequenceDefinition(sequence);
				// The sequence is rendered by ConvertUtil and added to the schema list even when
				// the settings query returned no row.
				schemaInfo.getSequences().add(sequence);

				// For other destinations, a trigger named TRI_<sequence> is created on the table
				// and flagged as auto-increment; fetchTriggersInfo later picks such triggers up
				// from the table's list. For example, sequence SEQ_A on column ID gives the body
				// BEGIN SELECT SEQ_A.nextval INTO :new.ID FROM dual; END;.
				if (!isKStore) {
					Trigger item = new Trigger();
					item.setSchemaInfo(schemaInfo);
					item.setTableInfo(table);
					item.setSourceTriggerName("TRI_" + seqName);
					item.setTargetName("TRI_" + seqName);
					item.setTriggerType("-32761");
					item.setAnonymousTriggerDef("BEGIN SELECT " + seqName + ".nextval INTO :new."
							+ columnInfo.getTargetName() + " FROM dual; END; ");
					item.setTableName(table.getSourceName());
					item.setChecked(true);
					item.setAutoIncrementTrigger(true);
					trgList.add(item);
				}
				if (seqResult != null) {
					seqResult.close();
					seqResult = null;
				}
				if (seqStatement != null) {
					seqStatement.close();
					seqStatement = null;
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (seqResult != null) {
				try {
					seqResult.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (seqStatement != null) {
				try {
					seqStatement.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		log.debug("fetch sequences end");
	}

	/**
	 * Reads every sequence in the schema in name order, querying each sequence relation for its
	 * start, last value, increment, bounds, cache, cycle and called flag. It returns them with a
	 * rendered source definition and, unlike the per-column variant, leaves the schema's own list
	 * untouched.
	 */
	@Override
	public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
		log.debug("fetch sequences start");

		List<Sequence> resultList = new ArrayList<Sequence>();
		Sequence sequence = null;

		PreparedStatement statement = null;
		ResultSet result = null;
		Statement seqStatement = null;
		ResultSet seqResult = null;
		try {
			StringBuffer sb_sql = new StringBuffer();
			sb_sql.append(
					"select n.nspname, o.relname from INFO_SCHEM.v_sys_namespace n, INFO_SCHEM.v_sys_class o where ")
					.append(" o.relnamespace = n.oid and o.relkind ='S' and n.nspname = ?")
					.append(" order by n.nspname, o.relname");

			statement = sourceConn.prepareStatement(sb_sql.toString());
			statement.setFetchSize(0);
			statement.setString(1, schemaInfo.getName());
			result = statement.executeQuery();
			String seqName = null;
			StringBuffer oSb = new StringBuffer("");
			while (result.next()) {
				sequence = new Sequence();
				seqName = result.getString(2);
				if (seqName == null || "".equals(seqName)) {
					continue;
				}
				sequence.setSourceName(seqName);
				sequence.setTargetName(seqName);
				sequence.setSchemaInfo(schemaInfo);
				sequence.setTargetSchema(schemaInfo.getName());
				oSb.delete(0, oSb.length());
				oSb.append(
						"select initvalue, lastvalue, increment, minvalue, maxvalue, cache, cycle, iscalled from ");
				oSb.append(ConvertUtil.quotationWrapper(schemaInfo.getName()));
				oSb.append(".");
				oSb.append(ConvertUtil.quotationWrapper(seqName));
				if (seqStatement == null) {
					seqStatement = sourceConn.createStatement();
					seqStatement.setFetchSize(0);
				}
				seqResult = seqStatement.executeQuery(oSb.toString());
				if (seqResult.next()) {
					sequence.setIncrement(seqResult.getString("increment"));
					sequence.setMinValue(seqResult.getString("minvalue"));
					sequence.setMaxValue(seqResult.getString("maxValue"));
					sequence.setCache(Long.valueOf(seqResult.getString("cache")));
					boolean cycle = false;
					if ("1".equals(seqResult.getString("cycle"))) {
						cycle = true;
					}
					sequence.setCycle(cycle);
					// 下面是设置当前值
					Long startValue = seqResult.getLong("initvalue");
					Long currentValue = seqResult.getLong("lastvalue");
					sequence.setLastValue(currentValue.toString());
					boolean called = false;
					if ("1".equals(seqResult.getString("iscalled"))) {
						called = true;
					}
					sequence.setCalled(called);
					sequence.setStartValue(startValue.toString());
				}
				// 生成SQL语句
				ConvertUtil.setSrcSequenceDefinition(sequence);
				resultList.add(sequence);
				if (seqResult != null) {
					seqResult.close();
					seqResult = null;
				}
				if (seqStatement != null) {
					seqStatement.close();
					seqStatement = null;
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (seqResult != null) {
				try {
					seqResult.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}

			if (seqStatement != null) {
				try {
					seqStatement.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		log.debug("fetch sequences end");
		return resultList;
	}

	/**
	 * Lists the schema's tables with relkind r, f, T or t, in name order, with tablespace,
	 * overflow start, segment sizes, free and used percentages and logging mode. The segment view
	 * is left-joined on segment type 0, so a table without a segment row still appears, with null
	 * sizes.
	 */
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
		log.debug("fetch tableinfos start");
		TableInfo tableInfo = null;
		List<TableInfo> tableList = new ArrayList<TableInfo>();
		PreparedStatement statement = null;
		ResultSet result = null;
		Statement seqStatement = null;
		String oSchemaName = schemaInfo.getName();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(
					"SELECT s.RELNAME as TABLE_NAME, INFO_SCHEM.sys_get_tablespace_name(s.oid), s.oid, s.RELKIND, INFO_SCHEM.sys_get_tabledef(s.oid), ")
					.append(" v.INITSIZE/1024 as INITSIZE , v.NEXT/1024 as NEXT, v.MAXSIZE/1024 as MAXSIZE, v.PCTFREE, v.PCTUSED, v.LOGGINGMODE ")
					.append("FROM INFO_SCHEM.v_sys_class s INNER JOIN INFO_SCHEM.V_SYS_NAMESPACE n ")
					.append("ON (s.RELNAMESPACE = n.OID AND s.RELKIND in ('r', 'f', 'T', 't') AND n.NSPNAME = ?) ")
					.append("LEFT JOIN INFO_SCHEM.V_SEGMENT_INFO v ON (v.SEGID = s.RELSID AND v.RELID = s.oid AND v.TYPE = '0')")
					.append("ORDER BY TABLE_NAME");

			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			result = statement.executeQuery();
			while (result.next()) {
				String trueName = result.getString(1);
				if (trueName == null || "".equals(trueName)) {
					continue;
				}
				tableInfo = new TableInfo();
				tableInfo.setSourceName(trueName);
				tableInfo.setTargetName(trueName);
				tableInfo.setSchemaInfo(schemaInfo);
				tableInfo.setTargetSchema(oSchemaName);
				tableInfo.setTableSpace(result.getString(2));
				String tabledef = result.getString("SYS_GET_TABLEDEF");
				// The table definition text must be non-null. When it contains OVERFLOW START
				// followed by digits, the first 15 characters of the match are cut off, so
				// OVERFLOW START 12 stores 12 as the overflow number.
				if (tabledef.indexOf("OVERFLOW START") != -1) {
					Pattern pattern = Pattern.compile("OVERFLOW START \\d+");
					Matcher m = pattern.matcher(tabledef);
					if (m.find()) {
						tableInfo.setOverFlowNumber(
								m.group().substring(15, m.group().length()));
					}
				}
				// The raw RELKIND letter is kept as the table type.
				tableInfo.setType(result.getString("RELKIND"));
				tableInfo.setTableSegmentInit(result.getString("INITSIZE"));
				tableInfo.setTableSegmentNext(result.getString("NEXT"));
				tableInfo.setTableSegmentMax(result.getString("MAXSIZE"));
				tableInfo.setTablePctFree(result.getString("PCTFREE"));
				tableInfo.setTablePctUsed(result.getString("PCTUSED"));

				// A null or 0 LOGGINGMODE maps to NOLOG, and any other value to YESLOG.
				String isLogging = result.getString("LOGGINGMODE");
				if (isLogging != null && !isLogging.equals("0")) {
					tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
				} else {
					tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
				}
				tableList.add(tableInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (seqStatement != null) {
				try {
					seqStatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return tableList;

	}

	// 获取源端Tablespace配置信息
	@Override
	public List<TableSpace> fetchTableSpace() throws SQLException {
		// Reads tablespaces joined with their data files, one row per file, and returns one
		// TableSpace per tablespace with its files attached; the query divides sizes by 1024. A
		// permission error is rethrown to the caller, and null is returned when neither query
		// produced a result set.
		log.debug("fetch tablespace start");
		TableSpace tsInfo = null;
		List<TsDataFile> fileInfo = null;
		List<TableSpace> resultList = new ArrayList<TableSpace>();
		Statement statement = null;
		ResultSet result = null;
		String sql = "";
		try {
			sql = "select TSNAME, TSINITSIZE/1024 TSINITSIZE, TSNEXTSIZE/1024 TSNEXTSIZE, TSMAXSIZE/1024 TSMAXSIZE, TSPCTFREE, TSPCTUSED, TSFILL, TSSPLIT, TSLOGGING, PATH, SIZE/1024 LOGSIZE, NEXTSIZE/1024 LOGNEWSIZE, MAXSIZE/1024 LOGMAXSIZE ,ENABLED from INFO_SCHEM.sys_tablespace, INFO_SCHEM.v_sys_datafile_info where TABLESPACEID = TSID";
			statement = sourceConn.createStatement();
			statement.setFetchSize(0);
			result = statement.executeQuery(sql);
		} catch (SQLException e) {
			// Only an error whose message contains permission denied is rethrown. Any other error
			// leads to a second query that reads the file's next size from a column named NEXTSISE
			// instead of NEXTSIZE; if that query fails too, the error is logged and result stays
			// null.
			if (e.getMessage().indexOf("permission denied") > -1) {
				if (statement != null) {
					try {
						statement.close();
					} catch (SQLException e1) {
						Handler.handleException(log, e1);
					}
				}
				throw e;
			} else {
				sql = "select TSNAME, TSINITSIZE/1024 TSINITSIZE, TSNEXTSIZE/1024 TSNEXTSIZE, TSMAXSIZE/1024 TSMAXSIZE, TSPCTFREE, TSPCTUSED, TSFILL, TSSPLIT, TSLOGGING, PATH, SIZE/1024 LOGSIZE, NEXTSISE/1024 LOGNEWSIZE, MAXSIZE/1024 LOGMAXSIZE ,ENABLED from INFO_SCHEM.sys_tablespace, INFO_SCHEM.v_sys_datafile_info where TABLESPACEID = TSID";
				try {
					result = statement.executeQuery(sql);
				} catch (SQLException e1) {
					Handler.handleException(log, e1);
				}

			}
		}

		try {
			if (result == null) {
				return null;
			}
			while (result.next()) {
				String tspaceName = result.getString(1);
				String initSize = result.getString(2);
				String nextSize = result.getString(3);
				String maxSize = result.getString(4);
				String pctFree = result.getString(5);
				String pctUsed = result.getString(6);
				String tsFill = result.getString(7);
				String tsSplit = result.getString(8);
				String tsLogging = result.getString(9);
				String sourcePath = result.getString(10);
				String dataFileSize = result.getString(11);
				String dataNextSize = result.getString(12);
				String dataMaxSize = result.getString(13);
				String enabled = result.getString(14);
				TsDataFile ftp = new TsDataFile();
				// Rows are grouped by comparing each one with the tablespace made for the previous
				// row, so files merge into one TableSpace only when rows with the same name arrive
				// one after another.
				if (tsInfo != null && tsInfo.getSourceName().equals(tspaceName)) {
					// A data file whose next size is the string 0 is recorded as not
					// auto-extensible; any other value, including null, counts as extensible.
					if ("0".equals(dataNextSize)) {
						ftp.setAutoExtensible(false);
					} else {
						ftp.setAutoExtensible(true);
					}
					ftp.setDataFile(getFileNameFromPath(sourcePath));
					ftp.setInitSize(dataFileSize);
					ftp.setNextSize(dataNextSize);
					ftp.setMaxSize(dataMaxSize);
					fileInfo = tsInfo.getTsDataFiles();
					fileInfo.add(ftp);
					continue;
				}
				// A new tablespace name starts a new TableSpace, and its first data file is
				// attached before it is added to the result. getTsDataFiles() must already return
				// a list for the add to work.
				tsInfo = new TableSpace();
				tsInfo.setSourceName(tspaceName);
				tsInfo.setTargetName(tspaceName);

				tsInfo.setTsInitSize(initSize);
				tsInfo.setTsNextSize(nextSize);
				tsInfo.setTsMaxSize(maxSize);
				tsInfo.setTsPctFree(pctFree);
				tsInfo.setTsPctUsed(pctUsed);
				tsInfo.setTsFill(tsFill);
				tsInfo.setTsSplit(tsSplit);
				tsInfo.setTsLogging(tsLogging);
				tsInfo.setEnabled(enabled);
				ftp.setDataFile(getFileNameFromPath(sourcePath));
				if ("0".equals(dataNextSize)) {
					ftp.setAutoExtensible(false);
				} else {
					ftp.setAutoExtensible(true);
				}
				ftp.setInitSize(dataFileSize);
				ftp.setNextSize(dataNextSize);
				ftp.setMaxSize(dataMaxSize);
				fileInfo = tsInfo.getTsDataFiles();
				fileInfo.add(ftp);
				resultList.add(tsInfo);
			}

		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return resultList;
	}

	// 获取触发器信息
	@Override
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo, TableInfo table) {
		// Reads the table's non-constraint triggers whose functions use the filtered language,
		// ordered by name. It then appends the auto-increment triggers that fetchSequences left on
		// the table and renders a CREATE TRIGGER text for every trigger with
		// setSrcTriggerDefinition.
		log.debug("fetch triggersinfo start");
		String tableName = table.getSourceName();
		Trigger trgInfo = null;
		List<Trigger> trgList = new ArrayList<Trigger>();
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// 取得表上的trigger
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT t.tgname, t.tgtype, proname, proargtypes, p.prosrc ")
					.append("FROM info_schem.v_sys_trigger AS t, info_schem.v_sys_proc AS p,")
					.append("info_schem.v_sys_language  AS l ")
					.append("WHERE tgisconstraint = false AND t.tgfoid = p.oid AND t.tgrelid = ")
					.append("(Select c.oid FROM info_schem.v_sys_class as c, info_schem.v_sys_namespace as n ")
					.append("WHERE c.relname = ? AND c.relnamespace = n.oid AND n.nspname = ? )")
					.append(" AND p.prolang = l.oid AND l.lanname = 'ploscar'")
					.append(" order by t.tgname");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			statement.setString(2, schemaInfo.getName());
			result = statement.executeQuery();

			while (result.next()) {
				// Rows with an empty tgtype are skipped, since setSrcTriggerDefinition parses that
				// value as an integer.
				String tType = result.getString(2);
				if (tType == null || "".equals(tType)) {
					continue;
				}
				trgInfo = new Trigger();
				trgInfo.setSchemaInfo(schemaInfo);
				trgInfo.setTableInfo(table);
				String triggerName = result.getString(1);
				trgInfo.setSourceTriggerName(triggerName);
				trgInfo.setTargetName(triggerName);
				trgInfo.setTriggerType(result.getString(2));
				trgInfo.setProcedureName(result.getString(3));
				trgInfo.setAnonymousTriggerDef(result.getString(5));
				trgInfo.setProcedureSchema(schemaInfo.getName());
				trgInfo.setTableName(tableName);
				trgList.add(trgInfo);
			}

			// Only triggers flagged as auto-increment are taken over from the table, so triggers
			// already in the table's list from other sources are not added twice. This relies on
			// fetchColumnInfos having run first for the same TableInfo.
			if (table.getTriggers() != null) {
				for (Trigger trigger : table.getTriggers()) {
					if (!trigger.isAutoIncrementTrigger()) {
						continue;
					}
					trgList.add(trigger);
				}
			}
			// Definitions are rendered after the merge, so the triggers taken over from the table
			// are rendered again from their current fields.
			for (Trigger trigger : trgList) {
				// 生成SQL
				setSrcTriggerDefinition(trigger);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return trgList;
	}

	/**
	 * Builds a map from each view of the schema to the views it depends on, each entry written as
	 * parent schema dot parent view, and stores it on the schema with setViewDepend. The map is
	 * set only if the query succeeds.
	 */
	@Override
	public SchemaInfo fetchViewDepend(SchemaInfo si) {

		PreparedStatement statement = null;
		ResultSet result = null;
		String viewName = null;
		Map<String, List<String>> parentMap = new HashMap<String, List<String>>();
		List<String> parentList = null;
		String parent_schemaName = null;
		String viewSchema = si.getName();
		String key = "";
		try {
			StringBuffer sb = new StringBuffer();
			// The query pairs two sys_depend rows that share an objid (one of them of type i) but
			// point at different objects. It links the rewrite rule's ev_class back to a view of
			// this schema, keeps only parents of relkind v, and groups the rows so that each pair
			// appears once.
			sb.append(
					"select pb.relname viewname,c.ev_class oid,pc.oid parent_oid,pc.relname parent_viewname,f. nspname parent_schemaname from INFO_SCHEM.sys_depend a,INFO_SCHEM.sys_depend b,INFO_SCHEM.v_sys_class pc,");
			sb.append(
					"INFO_SCHEM.v_sys_class pb,INFO_SCHEM.sys_rewrite c,INFO_SCHEM.v_sys_namespace f  where b.deptype='i'")
					.append("and c.ev_class in (select oid from INFO_SCHEM.v_sys_class where RELNAME in(")
					.append("select v.viewname from INFO_SCHEM.v_sys_views as v where v.schemaname = ?")
					.append(") and relkind ='v') and pc.relkind ='v'")
					.append("and a.objid=b.objid   and a.refobjid<>b.refobjid")
					.append(" and pc.oid=a.refobjid  and c.oid=b.objid and pb.oid =c.ev_class and pc.relnamespace = f. oid ")
					.append("group by c.ev_class,pc.oid, pc.relname,pb.relname,f. NSPNAME")
					.append(" order by viewname");

			statement = sourceConn.prepareStatement(sb.toString());
			statement.setString(1, viewSchema);
			result = statement.executeQuery();
			while (result.next()) {
				viewName = result.getString("viewname");
				parent_schemaName = result.getString("parent_schemaname");
				// The key joins the SchemaInfo's string form with the view name. Parents of one
				// view accumulate in the same list, which is put back into the map on every row.
				key = si + "." + viewName;
				if (parentMap.get(key) == null) {
					parentList = new ArrayList<String>();
					parentList.add(parent_schemaName + "." + result.getString("parent_viewname"));
				} else {
					parentList = parentMap.get(key);
					parentList.add(parent_schemaName + "." + result.getString("parent_viewname"));
				}
				parentMap.put(key, parentList);
			}
			si.setViewDepend(parentMap);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return si;

	}

	/**
	 * Lists the schema's views by name with their stored definition text, and only after all rows
	 * are read asks ConvertUtil to render each view's source definition.
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo si) {
		log.debug("fetch viewinfos start");
		List<ViewInfo> mViewList = new ArrayList<ViewInfo>();

		ViewInfo viewInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String viewName = null;
		String def = null;
		String oSchemaName = si.getName();
		try {
			StringBuffer sb = new StringBuffer(
					"select v.viewname, v.definition from INFO_SCHEM.v_sys_views as v where v.schemaname = ?");
			sb.append(" order by v.viewname");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			result = statement.executeQuery();
			while (result.next()) {
				viewName = result.getString(1);
				if (viewName == null || "".equals(viewName)) {
					continue;
				}
				def = result.getString(2);
				viewInfo = new ViewInfo();
				viewInfo.setSourceName(viewName);
				viewInfo.setTargetName(viewName);
				viewInfo.setSchemaInfo(si);
				viewInfo.setTargetSchema(oSchemaName);
				viewInfo.setDefinition(def);
				mViewList.add(viewInfo);
			}
			// 生成SQL语句
			int size = mViewList.size();
			for (int i = 0; i < size; i++) {
				ConvertUtil.setSrcViewDefinition(mViewList.get(i));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return mViewList;
	}

	/**
	 * Lists the full-text indexes of one table from sys_fullindex. For each one, a nested query
	 * calls ftsgetdefine with the index oid to obtain its definition.
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo table) {
		log.debug("fetch fullindexinfos start");
		List<FullIndexInfo> resultList = new ArrayList<FullIndexInfo>();
		FullIndexInfo fullIndexInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String schemaName = null;
		Statement nestedStmt = null;
		ResultSet nestedRS = null;
		try {
			// 按schema,表查询全文索引信息
			schemaName = table.getSchemaInfo().getName();
			String tableName = table.getSourceName();
			StringBuffer sb = new StringBuffer(
					"select f.oid, indexname from INFO_SCHEM.sys_fullindex f, INFO_SCHEM.v_sys_class c, INFO_SCHEM.v_sys_namespace n where ")
					.append(" f.relid = c.oid and c.relnamespace = n.oid and c.relname = ?")
					.append("  and n.nspname = ?");

			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			statement.setString(2, schemaName);
			result = statement.executeQuery();
			String ftiName = null;
			String fidxName = null;
			String def = null;
			StringBuffer oSb = new StringBuffer();
			while (result.next()) {
				ftiName = result.getString("indexname");
				if (ftiName == null || "".equals(ftiName)) {
					continue;
				}
				fullIndexInfo = new FullIndexInfo();
				fullIndexInfo.setTableInfo(table);
				fullIndexInfo.setSourceName(ftiName);
				fullIndexInfo.setTargetName(ftiName);
				fullIndexInfo.setTargetSchema(schemaName);
				fidxName = result.getString(1);
				oSb.delete(0, oSb.length());
				// The oid from column 1 is concatenated into the SQL text, and one Statement is
				// reused for all indexes; only the last nested result set is closed in finally.
				oSb.append("select ftsgetdefine( ");
				oSb.append(fidxName);
				oSb.append(" )");
				if (nestedStmt == null) {
					nestedStmt = sourceConn.createStatement();
					nestedStmt.setFetchSize(0);
				}
				nestedRS = nestedStmt.executeQuery(oSb.toString());
				if (nestedRS.next()) {
					def = nestedRS.getString(1);
				}
				fullIndexInfo.setDefinition(def);
				resultList.add(fullIndexInfo);
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (nestedRS != null) {
				try {
					nestedRS.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (nestedStmt != null) {
				try {
					nestedStmt.close();
				} catch (SQLException ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		return resultList;
	}

	/**
	 * Reads the foreign keys of one table, one row per column pair, and groups them into
	 * ForeignKey objects with referenced schema, table, columns and rules. It then asks
	 * ConvertUtil to render each key's definition.
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo table) {
		log.debug("fetch ForeignKey start");
		List<ForeignKey> fkList = new ArrayList<ForeignKey>();
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// 获得外键名
			String name = table.getSchemaInfo().getName();
			String sourceName = table.getSourceName();
			String pkSchemaName = null;
			String pkTableName = null;
			String delRule = null;
			String pkColName = null;
			String fkColName = null;
			String deferred = null;
			List<String> fkList2 = new ArrayList<String>();
			String curFkName = null;
			List<String> columnname = null;
			String updRule = null;
			String status = "enabled";
			List<String> refcolumnname = new ArrayList<String>();
			StringBuffer sb = new StringBuffer();
			// The constraint row is matched both by name and by the oid of this table, so the
			// conenable flag comes from the table's own constraint.
			sb.append(
					"select f.FK_NAME, f.PKTABLE_SCHEM, f.PKTABLE_NAME, f.PKCOLUMN_NAME, f.FKCOLUMN_NAME, f.UPDATE_RULE,")
					.append("f.DELETE_RULE, f.DEFERRABILITY,t.conenable ")
					.append("from INFO_SCHEM.v_sys_constraint t, INFO_SCHEM.V_SYS_FOREIGN_KEYS f where t.CONNAME = f.FK_NAME ")
					.append("and f.FKTABLE_NAME= ? AND f.FKTABLE_SCHEM= ?  AND t.contype = 'f' AND ")
					.append("t.conrelid = (select oid from INFO_SCHEM.v_sys_class c where c.relname = ? and RELNAMESPACE = ")
					.append("(select  oid  from INFO_SCHEM.V_SYS_NAMESPACE where NSPNAME = ?))");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, sourceName);
			statement.setString(2, name);
			statement.setString(3, sourceName);
			statement.setString(4, name);
			result = statement.executeQuery();
			ForeignKey fkInfo = null;
			ForeignKeyRule fkfkr = null;
			while (result.next()) {
				curFkName = result.getString("FK_NAME");
				pkSchemaName = result.getString("PKTABLE_SCHEM");
				pkTableName = result.getString("PKTABLE_NAME");
				pkColName = result.getString("PKCOLUMN_NAME");
				fkColName = result.getString("FKCOLUMN_NAME");
				delRule = result.getString("DELETE_RULE");
				updRule = result.getString("UPDATE_RULE");
				deferred = result.getString("DEFERRABILITY");
				String delayed = result.getString("CONENABLE");
				// fkList2 records the key names already seen. A new name creates the key, its rule
				// and its two column lists, while later rows only add columns. Columns always go
				// to the lists of the most recently created key, so the rows of one key must
				// arrive together.
				if (!fkList2.contains(curFkName)) {
					fkInfo = new ForeignKey();
					fkfkr = new ForeignKeyRule();
					columnname = new ArrayList<String>();
					refcolumnname = new ArrayList<String>();
					fkInfo.setRefColumnNames(refcolumnname);
					fkInfo.setColumnNames(columnname);
					fkList.add(fkInfo);
					fkList2.add(curFkName);

					fkInfo.setTableInfo(table);
					fkInfo.setSourceName(curFkName);
					fkInfo.setTargetName(curFkName);
					fkInfo.setRefSchemaName(pkSchemaName);
					fkInfo.setRefTableName(pkTableName);
					fkInfo.setRefColumnNames(refcolumnname);
					fkfkr.setRelDeleteRule(delRule);
					fkfkr.setRefUpdateRule(updRule);
					// A DEFERRABILITY of 5 or 6 is stored as deferrable 8, with the raw value kept
					// as the deferred setting; any other value, including null, is stored as
					// deferrable unchanged.
					if (deferred != null
							&& (deferred.equals("5") || deferred.equals("6"))) {
						fkfkr.setDeferrAble("8");
						fkfkr.setDeferred(deferred);
					} else {
						fkfkr.setDeferrAble(deferred);
					}
					// conenable must be non-null: true in any case gives enabled, anything else
					// gives disabled.
					status = delayed.equalsIgnoreCase("true") ? "enabled"
							: "disabled";
					fkfkr.setStatus(status);
					fkInfo.setForeignKeyRule(fkfkr);
				}
				// Each column name is added once, so a key with columns A, B referencing X, Y
				// yields [A, B] and [X, Y] in row order.
				if (!columnname.contains(fkColName)) {
					columnname.add(fkColName);
				}
				if (!refcolumnname.contains(pkColName)) {
					refcolumnname.add(pkColName);
				}
			}
			for (ForeignKey foreignKey : fkList) {
				ConvertUtil.setSrcForeignKeyDefinition(foreignKey);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch foreignkey end");
		return fkList;
	}

	/**
	 * Reads the unique constraints of one table, turns each conkey array into a comma-separated
	 * list of column names with one lookup per position, and renders the definition through
	 * ConvertUtil.
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo table) {
		log.debug("fetch UniqueInfos start");

		List<UniqueInfo> resultList = new ArrayList<UniqueInfo>();
		UniqueInfo uniqueInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		PreparedStatement resultSql = null;
		ResultSet resultRs = null;
		String schemaName = table.getSchemaInfo().getName();
		String tableName = table.getSourceName();
		try {
			// 按schema，表查询唯一性约束信息
			StringBuffer sb = new StringBuffer();
			sb.append(
					"select conname, conkey, conrelid from INFO_SCHEM.v_sys_constraint where contype = 'u' ")
					.append(" and conrelid = (select c.oid from INFO_SCHEM.v_sys_class as c, INFO_SCHEM.v_sys_namespace as n where c.relname = ? ")
					.append(" and c.relnamespace = n.oid and n.nspname = ? )");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			statement.setString(2, schemaName);
			result = statement.executeQuery();
			String name = "";
			StringBuffer columnNames = new StringBuffer();
			StringBuffer columnSql = new StringBuffer();
			while (result.next()) {
				uniqueInfo = new UniqueInfo();
				name = result.getString("conname");
				if (name == null || "".equals(name)) {
					continue;
				}
				int relId = result.getInt("conrelid");
				String conKey = result.getString("conkey");
				// The braces are removed and the text is split on commas, so {2,5} gives the
				// positions 2 and 5; each one is looked up as attnum on the constraint's relation.
				String[] columns = conKey.replace("{", "").replace("}", "").split(",");
				columnSql.delete(0, columnSql.length());
				for (int i = 0; i < columns.length; i++) {
					columnSql.delete(0, columnSql.length());
					columnSql.append(
							"select c.attname from INFO_SCHEM.v_sys_constraint as s, INFO_SCHEM.v_sys_attribute as c where c.attnum = ? ")
							.append(" and s.conrelid = c.attrelid and c.attrelid = ?");
					// The column lookup is prepared once and reused with new parameters for every
					// position and every constraint; it is closed only in finally.
					if (resultSql == null) {
						resultSql = sourceConn.prepareStatement(columnSql.toString());
						resultSql.setFetchSize(0);
					}
					resultSql.setString(1, columns[i]);
					resultSql.setInt(2, relId);
					resultRs = resultSql.executeQuery();
					// Each name found is followed by a comma, and the last comma is removed
					// afterwards, so positions 2 and 5 naming C2 and C5 give C2,C5. columnNames is
					// then cleared for the next constraint.
					if (resultRs.next()) {
						columnNames.append(resultRs.getString(1));
						columnNames.append(",");
					}
				}
				// 每个columnname在resultsql中查
				columnNames.delete(columnNames.length() - 1, columnNames.length());
				uniqueInfo.setSourceName(name);
				uniqueInfo.setTargetName(name);
				uniqueInfo.setColumnName(columnNames.toString());
				columnNames.delete(0, columnNames.length());
				uniqueInfo.setTableInfo(table);
				ConvertUtil.setSrcUniqueDefinition(uniqueInfo);
				resultList.add(uniqueInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (resultRs != null) {
				try {
					resultRs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (resultSql != null) {
				try {
					resultSql.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return resultList;
	}

	/**
	 * Rebuilds each package of the schema from its sys_source lines, ordered by package name and
	 * line number. Lines of type PACKAGE go to the head and lines of any other type to the body,
	 * and every package is then rendered with ConvertUtil.
	 */
	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo) {
		log.debug("fetch packageinfo start");
		List<PackageInfo> packInfoList = new ArrayList<PackageInfo>();
		ResultSet result = null;
		PackageInfo packageBean = null;
		PreparedStatement statement = null;
		StringBuffer sb_sql = new StringBuffer(
				"select t1.lineno,t1.name,t1.type,t1.text from INFO_SCHEM.sys_source  t1 where ").append(
						" OID in (SELECT OID FROM INFO_SCHEM.v_sys_class  where RELNAMESPACE IN (SELECT oid FROM INFO_SCHEM.V_SYS_NAMESPACE where nspname = ?) AND RELKIND = 'p')");
		sb_sql.append(" order by t1.name, t1.lineno");
		String oSchemaName = schemaInfo.getName();
		HashSet<String> packNames = new HashSet<String>();
		StringBuffer head = new StringBuffer();
		StringBuffer body = new StringBuffer();
		String Pkg_Name = null;
		String type = null;
		String text = null;
		try {
			statement = sourceConn.prepareStatement(sb_sql.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			result = statement.executeQuery();
			while (result.next()) {
				Pkg_Name = result.getString(2);
				type = result.getString(3);
				text = result.getString(4);
				if (text == null || "".equals(text.trim()) || Pkg_Name == null || "".equals(Pkg_Name)) {
					continue;
				}
				// HashSet.add returns true only for a name not seen before; that starts a new
				// PackageInfo and clears the shared head and body buffers. The ORDER BY on name
				// keeps each package's lines together, which this reset depends on.
				if (packNames.add(Pkg_Name)) {
					head.delete(0, head.length());
					body.delete(0, body.length());
					packageBean = new PackageInfo();
					packageBean.setSchemaInfo(schemaInfo);
					packageBean.setTargetSchema(oSchemaName);
					packageBean.setSourceName(Pkg_Name);
					packageBean.setTargetName(Pkg_Name);
					packInfoList.add(packageBean);
				}
				// type must be non-null. Each line is trimmed and followed by CRLF; blank lines
				// were already skipped above.
				if (type.equalsIgnoreCase("PACKAGE")) {
					head.append(text.trim()).append("\r\n");
				} else {
					body.append(text.trim()).append("\r\n");
				}
				// Both definitions are rewritten after every line, so the package holds its full
				// text once its last line has been read.
				packageBean.setHeadDefinition(head.toString());
				packageBean.setBodyDefinition(body.toString());
			}

			// 生成SQL
			for (PackageInfo packageInfo : packInfoList) {
				ConvertUtil.setSrcPackageDefinition(packageInfo);
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				if (statement != null) {
					statement.close();
				}

			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		return packInfoList;
	}

	/**
	 * Reads the partition layout of one table and stores it on the table as PartitionInfo. The
	 * layout covers types, counts, interval, main partitions and their key columns, and for
	 * two-level layouts the subpartition templates or per-partition subpartitions and their key
	 * columns. A table without a v_sys_part_tables row, or with neither type set, is left
	 * unchanged.
	 */
	@Override
	public void fetchPartitionInfo(TableInfo table) {
		log.debug("fetchPartitionInfo start");
		StringBuffer sb = new StringBuffer();
		PreparedStatement statement = null;
		ResultSet result = null;
		PreparedStatement substatement = null;
		ResultSet subresult = null;
		PreparedStatement substatement2 = null;
		ResultSet subresult2 = null;
		PreparedStatement substatement3 = null;
		ResultSet subresult3 = null;
		PreparedStatement substatement4 = null;
		ResultSet subresult4 = null;
		PreparedStatement substatement5 = null;
		ResultSet subresult5 = null;
		try {
			String trueName = table.getSourceName();
			String oSchemaName = table.getSchemaInfo().getName();

			PartitionInfo bean = null;
			sb.append(
					"select a.PARTTYPE1 partitioning_type, a.PARTTYPE2 subpartitioning_type, a.PARTCNT partition_count,")
					.append("a.PARTKEYCOLS1 partitioning_key_count, a.PARTKEYCOLS2 subpartitioning_key_count, a.INTERVAL_STR interval ")
					.append("from INFO_SCHEM.v_sys_part_tables a,INFO_SCHEM.v_sys_class b,INFO_SCHEM.V_SYS_NAMESPACE n ")
					.append(" where  b.oid=a.oid  and  n.oid=b.RELNAMESPACE and b.RELNAME=? and  n.NSPNAME=?  ;");

			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, trueName);
			statement.setString(2, oSchemaName);
			result = statement.executeQuery();
			if (result.next()) {
				bean = new PartitionInfo();
				bean.setMainPartitionType(getPartitionType(result.getString("partitioning_type")));
				bean.setSubPartitionType(getPartitionType(result.getString("subpartitioning_type")));

				// 分区级别：4 主分区和子分区，2 仅主分区，1 无分区
				int part_level;
				// The level is 4 when the subpartition type is non-empty, 2 when only the main
				// type is, and 1 otherwise; codes 1 and 3, for example, give RANGE partitions with
				// HASH subpartitions at level 4.
				if (!bean.getSubPartitionType().equals("") && !"NONE".equals(bean.getSubPartitionType())) {
					part_level = 4;
				} else if (!bean.getMainPartitionType().equals("") && !"NONE".equals(bean.getMainPartitionType())) {
					part_level = 2;
				} else {
					part_level = 1;
				}
				bean.setPartitionLevel(part_level);
				// The counts are parsed only when present; Integer.valueOf throws on non-numeric
				// text.
				String partition_count = result.getString("partition_count");
				if (partition_count != null && !"".equals(partition_count)) {
					bean.setPartitionCount(Integer.valueOf(partition_count));
				}
				String partitioning_key_count = result.getString("partitioning_key_count");
				if (partitioning_key_count != null && !"".equals(partitioning_key_count)) {
					bean.setPartitionKeyCount(Integer.valueOf(partitioning_key_count));
				}
				String subpartitioning_key_count = result.getString("subpartitioning_key_count");
				if (subpartitioning_key_count != null && !"".equals(subpartitioning_key_count)) {
					bean.setSubPartitionKeyCount(Integer.valueOf(subpartitioning_key_count));
				}
				bean.setPartitionInterval(result.getString("interval"));
			}

			// At level 1 nothing more is read and the table's partition info is not set.
			if (bean == null) {
				return;
			} else if (bean.getPartitionLevel() == 1) {

			} else {
				// Main partitions are read in PART then oid order, with bound values, tablespace,
				// segment sizes, percentages and logging mode.
				sb.delete(0, sb.length());
				sb.append(
						"select p.PARTNAME partition_name, p.PART_KEY_VALUES high_value, p.TSNAME tablespace_name, p.INITSIZE initial_extent, ");
				sb.append(
						"p.NEXTSIZE next_extent, p.MAXSIZE max_extent, p.PCTFREE pct_free, p.PCTUSED pct_used, p.LOGGINGMODE logging, p.part ");
				sb.append(
						"from INFO_SCHEM.v_sys_class c, INFO_SCHEM.v_SYS_NAMESPACE n, INFO_SCHEM.V_SYS_TAB_PARTITIONS p where c.relnamespace=n.oid and p.bo=c.oid and c.relname=? ");
				sb.append("and n.nspname=? order by p.PART,p.oid");
				substatement = sourceConn.prepareStatement(sb.toString());
				substatement.setFetchSize(0);
				substatement.setString(1, trueName);
				substatement.setString(2, oSchemaName);
				subresult = substatement.executeQuery();

				List<Partition> partList = null;
				List<Partition> subPartList = null;
				Partition part = null;

				if (bean != null && bean.getPartitionCount() > 0) {
					partList = new ArrayList<Partition>();
				}
				while (subresult.next()) {
					part = new Partition();
					part.setPartitionName(subresult.getString("partition_name"));
					part.setPartitionKeyValue(subresult.getString("high_value"));
					part.setTableSpace(subresult.getString("tablespace_name"));
					part.setSegmentInit(subresult.getString("initial_extent"));
					part.setSegmentNext(subresult.getString("next_extent"));
					part.setSegmentMax(subresult.getString("max_extent"));
					part.setPctFree(subresult.getString("pct_free"));
					part.setPctUsed(subresult.getString("pct_used"));
					part.setLogging(getLoggValue(subresult.getString("logging")));
					part.setPartValue(subresult.getString("PART"));
					part.setChecked(true);
					String partKeyValue = part.getPartitionKeyValue();
					// transPartKeyValues removes type casts from the bound text, so 100::INTEGER
					// becomes 100.
					if (partKeyValue != null) {
						partKeyValue = transPartKeyValues(partKeyValue);
						part.setPartitionKeyValue(partKeyValue);
					}
					partList.add(part);
				}
				// Main partition key columns come from sys_parcol in pos order, with the table
				// found by name among relkind f or r in the schema; an empty result leaves the
				// keys unset.
				sb.delete(0, sb.length());
				sb.append(
						"select EXPRCOL from INFO_SCHEM.sys_parcol where relid in (select oid from INFO_SCHEM.v_sys_class where relname=? ");
				sb.append(
						" and (relkind='f' or  relkind='r') and RELNAMESPACE in (select oid from INFO_SCHEM.V_SYS_NAMESPACE where nspname=?)) order by pos");
				substatement5 = sourceConn.prepareStatement(sb.toString());
				substatement5.setFetchSize(0);
				substatement5.setString(1, trueName);
				substatement5.setString(2, oSchemaName);
				subresult5 = substatement5.executeQuery();
				List<String> main_keys = new ArrayList<String>();
				while (subresult5.next()) {
					main_keys.add(subresult5.getString(1));
				}
				if (main_keys.size() != 0) {
					bean.setMainPartitionKeys(main_keys);
				}
				if (bean != null) {
					bean.setMainPartitions(partList);
				}

				// For two-level layouts, template subpartitions from SYS_DEFSUBPART are tried
				// first, and the actual subpartitions are read only when there are none.
				if (bean.getPartitionLevel() == 4) {

					sb.delete(0, sb.length());
					sb.append("SELECT NS.NSPNAME, C.RELNAME, ST.SPART_NAME subpartition_name, ");
					sb.append(
							"ST.SPART_POSITION subpartition_position, ST.HIBOUNDVAL high_bound FROM INFO_SCHEM.V_SYS_CLASS C, INFO_SCHEM.SYS_DEFSUBPART ST, INFO_SCHEM.V_SYS_NAMESPACE  NS ");
					sb.append(
							"WHERE C.RELNAMESPACE = NS.OID AND ((ST.OID = C.OID) AND (C.RELKIND = 'f' ::\"CHAR\")) AND C.RELNAME = ? AND NS.NSPNAME = ?");
					substatement3 = sourceConn.prepareStatement(sb.toString());
					substatement3.setFetchSize(0);
					substatement3.setString(1, trueName);
					substatement3.setString(2, oSchemaName);
					subresult3 = substatement3.executeQuery();
					Partition bean2 = null;
					subPartList = new ArrayList<Partition>();
					while (subresult3.next()) {
						bean2 = new Partition();
						bean2.setPartitionName(subresult3.getString("subpartition_name"));
						bean2.setPartitionKeyValue(subresult3.getString("high_bound"));
						subPartList.add(bean2);
					}
					if (subPartList.size() > 0) {
						bean.setSubPartitions(subPartList);
					} else {
						// The actual subpartitions come from v_sys_tab_subpartitions, for the
						// partitions of the relation returned by sys_get_relid(schema, table) that
						// pass the part < 655350 filter, ordered by PART then oid.
						sb.delete(0, sb.length());
						sb.append("select PARTNAME partition_name, SUBPARTNAME subpartition_name, ");
						sb.append("PART_KEY_VALUES high_value, TSNAME tablespace_name, ");
						sb.append(
								"INITSIZE initial_extent, NEXTSIZE next_extent, MAXSIZE max_extent, PCTFREE pct_free, ");
						sb.append("PCTUSED pct_used, LOGGINGMODE logging ");
						sb.append("from INFO_SCHEM.v_sys_tab_subpartitions where bo in ");
						sb.append(
								"(select oid from INFO_SCHEM.v_sys_tab_partitions where bo = sys_get_relid(?, ?) and part < 655350 ) order by PART,oid; ");
						substatement4 = sourceConn.prepareStatement(sb.toString());
						substatement4.setFetchSize(0);
						substatement4.setString(1, oSchemaName);
						substatement4.setString(2, trueName);
						subresult4 = substatement4.executeQuery();

						// ht_part maps each main partition name to its subpartitions in read
						// order; rows without a partition name are skipped.
						Hashtable<String, List<Partition>> ht_part = new Hashtable<String, List<Partition>>();
						List<Partition> spList = null;
						Partition subPart = null;
						while (subresult4.next()) {
							subPart = new Partition();
							String partitionName = subresult4.getString("partition_name");
							if (partitionName == null || "".equals(partitionName)) {
								continue;
							}
							spList = ht_part.get(partitionName);
							if (spList == null) {
								spList = new ArrayList<Partition>();
								ht_part.put(partitionName, spList);
							}
							subPart.setPartitionName(subresult4.getString("subpartition_name"));
							subPart.setPartitionKeyValue(subresult4.getString("high_value"));
							subPart.setTableSpace(subresult4.getString("tablespace_name"));
							subPart.setSegmentInit(subresult4.getString("initial_extent"));
							subPart.setSegmentNext(subresult4.getString("next_extent"));
							subPart.setSegmentMax(subresult4.getString("max_extent"));
							subPart.setPctFree(subresult4.getString("pct_free"));
							subPart.setPctUsed(subresult4.getString("pct_used"));
							subPart.setLogging(getLoggValue(subresult4.getString("logging")));
							String partKeyValue = subPart.getPartitionKeyValue();
							if (partKeyValue != null) {
								partKeyValue = transPartKeyValues(partKeyValue);
								subPart.setPartitionKeyValue(partKeyValue);
							}
							spList.add(subPart);
						}
						if (ht_part.size() > 0) {
							bean.setSubPartitionHt(ht_part);
						}
					}

					sb.delete(0, sb.length());
					// Subpartition key columns come from sys_subparcol, looked up the same way as
					// the main keys.
					sb.append(
							"select EXPRCOL from  INFO_SCHEM.sys_subparcol where relid in (select oid from INFO_SCHEM.v_sys_class where relname=? ");
					sb.append(
							" and (relkind='f' or  relkind='r') and RELNAMESPACE in (select oid from INFO_SCHEM.V_SYS_NAMESPACE where nspname=?)) order by pos");
					substatement2 = sourceConn.prepareStatement(sb.toString());
					substatement2.setFetchSize(0);
					substatement2.setString(1, trueName);
					substatement2.setString(2, oSchemaName);
					subresult2 = substatement2.executeQuery();
					List<String> sub_keys = new ArrayList<String>();
					while (subresult2.next()) {
						sub_keys.add(subresult2.getString(1));
					}
					if (sub_keys.size() != 0) {
						bean.setSubPartitionKeys(sub_keys);
					}

				}
				// The partition info reaches the table only at levels 2 and 4.
				if (bean != null) {
					table.setPartitionInfo(bean);
				}
			}

		} catch (SQLException ex) {
			Handler.handleException(log, ex);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				if (statement != null) {
					statement.close();
				}
				if (subresult != null) {
					subresult.close();
				}
				if (substatement != null) {
					substatement.close();
				}
				if (subresult2 != null) {
					subresult2.close();
				}
				if (substatement2 != null) {
					substatement2.close();
				}
				if (subresult3 != null) {
					subresult3.close();
				}
				if (substatement3 != null) {
					substatement3.close();
				}
				if (subresult4 != null) {
					subresult4.close();
				}
				if (substatement4 != null) {
					substatement4.close();
				}
				if (subresult5 != null) {
					subresult5.close();
				}
				if (substatement5 != null) {
					substatement5.close();
				}

			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * Removes every :: cast from a partition bound. The pattern matches :: followed by a non-space
	 * character and anything up to the next comma or closing parenthesis, so
	 * 100::INTEGER,200::INTEGER becomes 100,200 and (5::INT) becomes (5).
	 */
	private String transPartKeyValues(String partKeyValue) {
		String regex = "(::)[\\S][^,)]*";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE
				| Pattern.UNICODE_CASE);
		Matcher matcher = pattern.matcher(partKeyValue);
		if (matcher.find()) {
			partKeyValue = matcher.replaceAll("");
		}
		return partKeyValue;
	}

	/**
	 * Only yes or y, ignoring case, map to LOGGING; null, empty and any other value map to
	 * NOLOGGING.
	 */
	private String getLoggValue(String logStr) {
		if (logStr == null || "".equals(logStr)) {
			return "NOLOGGING";
		} else if (logStr.equalsIgnoreCase("yes")
				|| logStr.equalsIgnoreCase("y")) {
			return "LOGGING";
		} else {
			return "NOLOGGING";
		}
	}

	/**
	 * Partition type codes 1 to 4 map to RANGE, LIST, HASH and INTERVAL; null, blank or any other
	 * code gives an empty string.
	 */
	private String getPartitionType(String partType) {
		if (partType == null || "".equals(partType.trim())) {
			return "";
		} else if (partType.equals("1")) {
			return "RANGE";
		} else if (partType.equals("2")) {
			return "LIST";
		} else if (partType.equals("3")) {
			return "HASH";
		} else if (partType.equals("4")) {
			return "INTERVAL";
		} else {
			return "";
		}
	}

	// 根据schemaName和tableName获得tableInfo
	public TableInfo fetchTableInfo(String schemaName, String tableName) {
		// Looks up one table by schema and name and returns a TableInfo with tablespace, segment
		// sizes, percentages and logging, or null when nothing matches. The segment view is
		// inner-joined here, so a table without a segment row also gives null. The attached
		// SchemaInfo is newly made and carries only the name.
		log.debug("fetch TableInfo start");
		TableInfo tableInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(
					"SELECT s.RELNAME, INFO_SCHEM.sys_get_tablespace_name(v.RELID), v.INITSIZE/1024, v.NEXT/1024, v.MAXSIZE/1024, ")
					.append("v.PCTFREE, v.PCTUSED, v.LOGGINGMODE FROM INFO_SCHEM.v_sys_class s, INFO_SCHEM.V_SEGMENT_INFO v, INFO_SCHEM.V_SYS_NAMESPACE n ")
					.append("WHERE v.RELID = s.oid AND s.RELNAMESPACE = n.OID ")
					.append("AND s.RELKIND in ('r' ,'f','t','T') and n.NSPNAME = ? and s.relname = ?");

			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, schemaName);
			statement.setString(2, tableName);
			result = statement.executeQuery();
			if (result.next()) {
				tableInfo = new TableInfo();
				SchemaInfo schema = new SchemaInfo();
				schema.setName(schemaName);
				tableInfo.setSchemaInfo(schema);
				tableInfo.setSourceName(tableName);
				tableInfo.setTargetName(tableName);
				tableInfo.setSchemaInfo(schema);
				tableInfo.setTargetSchema(schemaName);
				tableInfo.setTableSpace(result.getString(2));
				tableInfo.setTableSegmentInit(result.getString(3));
				tableInfo.setTableSegmentNext(result.getString(4));
				tableInfo.setTableSegmentMax(result.getString(5));
				tableInfo.setTablePctFree(result.getString(6));
				tableInfo.setTablePctUsed(result.getString(7));

				String isLogging = result.getString(8);
				// Same rule as fetchTableInfos: null or 0 gives NOLOG, and anything else gives
				// YESLOG.
				if (isLogging != null && !isLogging.equals("0")) {
					tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
				} else {
					tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.NOLOG.value()));
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return tableInfo;
	}

	// 获取源端同义词信息
	@Override
	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schemainfo) {
		// Lists the synonyms defined in the schema, ordered by synonym name, and renders each
		// one's source definition through ConvertUtil.
		log.debug("fetch synonym start");
		List<SynonymInfo> synList = new ArrayList<SynonymInfo>();
		SynonymInfo synBo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(
					"select a.relnamespace space,a.relname OBJECT_NAME,b.relname SYNONYM_NAME ,c.NSPNAME")
					.append(" from  INFO_SCHEM.sys_synonym a,INFO_SCHEM.v_sys_class b ,INFO_SCHEM.V_SYS_NAMESPACE c ")
					.append(" where a.oid=b.oid and b.RELNAMESPACE = c.oid and c.NSPNAME = ?")
					.append(" order by b.relname");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, schemainfo.getName());
			result = statement.executeQuery();
			while (result.next()) {
				synBo = new SynonymInfo();
				// The synonym object schema is set from the relnamespace column of sys_synonym as
				// returned, not from a namespace name lookup.
				synBo.setSynonymObjectSchema(result.getString("SPACE"));
				synBo.setSourceName(result.getString("SYNONYM_NAME"));
				synBo.setTargetName(result.getString("SYNONYM_NAME"));
				synBo.setSynonymObject(result.getString("OBJECT_NAME"));
				synBo.setSchemaInfo(schemainfo);
				synBo.setTargetSchema(schemainfo.getName());
				ConvertUtil.setSrcSynonymDefinition(synBo);
				synList.add(synBo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return synList;

	}

	/**
	 * Describes the columns of an arbitrary query from its ResultSetMetaData, after running the
	 * query wrapped by ConvertUtil.wrapSQL. Unlike the catalog fetches, this method throws SQL
	 * errors to the caller.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(String querysql, TableInfo table) throws SQLException {
		ResultSetMetaData md = null;
		int c;
		Statement s = null;
		ResultSet rs = null;
		List<ColumnInfo> fieldList = null;
		try {
			s = sourceConn.createStatement();
			s.setFetchSize(0);
			rs = s.executeQuery(ConvertUtil.wrapSQL(querysql));

			md = rs.getMetaData();
			c = md.getColumnCount();
			fieldList = new ArrayList<ColumnInfo>();
			ColumnInfo ci = null;
			String colName = null;
			String typeName = null;
			boolean isNullable = false;
			int size = 0;
			int precision = -1;
			int scale = -1;
			for (int i = 1; i <= c; i++) {
				ci = new ColumnInfo();
				ci.setTableInfo(table);
				colName = md.getColumnLabel(i);
				typeName = md.getColumnTypeName(i).toUpperCase();
				precision = md.getPrecision(i);
				scale = md.getScale(i);
				size = md.getColumnDisplaySize(i);
				// Interval types are spelled out from precision and scale: INTERVALYTM with
				// precision 2 becomes INTERVAL YEAR(2) TO MONTH, and INTERVALDTS with precision 3
				// and scale 6 becomes INTERVAL DAY(3) TO SECOND(6).
				if ("INTERVALYTM".equals(typeName)) {
					typeName = new StringBuffer().append("INTERVAL YEAR(")
							.append(precision).append(") TO MONTH").toString();
				} else if ("INTERVALDTS".equals(typeName)) {
					typeName = new StringBuffer()
							.append("INTERVAL DAY(")
							.append(precision)
							.append(") TO SECOND(")
							.append(scale).append(")")
							.toString();
				} else if (typeName == null) {
					typeName = "UROWID";
				}
				// Any value other than columnNoNulls (0) counts as nullable, so nullable-unknown
				// columns are treated as nullable.
				isNullable = md.isNullable(i) != 0;
				// DATE and UROWID take the display size as length, ROWID takes a fixed 10, and
				// every other type takes the reported precision.
				if (typeName.equals("DATE") || typeName.equals("UROWID")) {
					ci.setLength(size);
				} else if (typeName.equals("ROWID")) {
					ci.setLength(10);
				} else {
					ci.setLength(precision);
				}
				ci.setSourceName(colName);
				ci.setTargetName(colName);
				ci.setSourceType(typeName);
				ci.setTargetType(typeName);
				ci.setPrecision(precision);
				ci.setScale(String.valueOf(scale));
				ci.setNull(isNullable);
				ci.setNullTarget(isNullable);
				fieldList.add(ci);
			}
		} finally {
			// A failure while closing the result set is ignored and the statement is still closed;
			// an error while closing the statement is thrown.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			} finally {
				if (s != null) {
					s.close();
				}
			}
		}
		return fieldList;
	}

	/**
	 * Lists the indexes of the table with this name in the namespace whose oid is 1, one IndexInfo
	 * per distinct index name. Each carries uniqueness, definition and an access method name taken
	 * from relam (403 BTREE, 783 BITMAP, 782 REVERSE, else UNKNOWN).
	 */
	public List<IndexInfo> retrieveAutobuiltIndexes(TableInfo table) {
		log.debug("fetch Index start");

		List<IndexInfo> indexList = new ArrayList<IndexInfo>();
		List<String> columnNameList = new ArrayList<String>();
		Set<String> set = new HashSet<String>();
		IndexInfo indexInfo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			String schemaName = table.getSchemaInfo().getName();
			String tableName = table.getSourceName();
			String def = null;
			String indexType=null;
			String sbindex = "SELECT I.indexrelid, C.RELNAME, I.indkey, I.indisunique, I.indisprimary, INFO_SCHEM.SYS_GET_INDEXDEF(I.indexrelid),  CASE C.RELAM WHEN 403 THEN 'BTREE' WHEN 783 THEN 'BITMAP' WHEN 782 THEN 'REVERSE' ELSE 'UNKNOWN' END AS INDEXAM,    CC.OID FROM (INFO_SCHEM.V_SYS_INDEX I LEFT JOIN INFO_SCHEM.V_SYS_CLASS C ON I.indexrelid = C.OID) "
					+ "LEFT JOIN INFO_SCHEM.V_SYS_CLASS CC ON I.indrelid = CC.OID WHERE CC.RELNAMESPACE = 1 and CC.RELNAME = ? ORDER BY CC.RELNAME ";
			statement = sourceConn.prepareStatement(sbindex);
			statement.setFetchSize(0);
			statement.setString(1, tableName);
			result = statement.executeQuery();
			while (result.next()) {
				String indexName = result.getString(2);
				// The set keeps the first row for each index name, and later rows with the same
				// name are skipped.
				if (indexName != null && !"".equals(indexName) && set.add(indexName)) {
					columnNameList.clear();
					indexInfo = new IndexInfo();
					indexInfo.setTableInfo(table);
					indexInfo.setSourceName(indexName);
					indexInfo.setTargetName(indexName);
					indexInfo.setTargetSchema(schemaName);
					indexInfo.setUnique("true".equals(result.getString(4)) ? true : false);
					def = result.getString(6);
					indexType = result.getString(7);
					indexInfo.setColumnNames(columnNameList);
					indexInfo.setIndexType(indexType);
					indexInfo.setDefinition(def.trim());
					indexList.add(indexInfo);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch Index end");
		return indexList;
	}

	// 获取源端Materialized View信息
	@Override
	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schemainfo) {
		// Reads the materialized views of the schema, after first loading the schema's
		// materialized-view logs with fetchMViewLogs. The query returns one row per base table a
		// view depends on, and rows of the same view merge into one MaterializedViewInfo that
		// collects every referenced oid.
		log.debug("fetch viewinfos start");
		List<MaterializedViewInfo> mViewList = new ArrayList<MaterializedViewInfo>();

		MaterializedViewInfo bo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String viewName = null;
		String def = null;
		String oSchemaName = schemainfo.getName();
		List<String> refTableList = null;
		try {
			fetchMViewLogs(schemainfo);
			StringBuffer sb = new StringBuffer(
					"SELECT C.RELNAME AS VIEWNAME, INFO_SCHEM.SYS_GET_USERBYID(C.RELOWNER) AS VIEWOWNER,");
			sb.append("INFO_SCHEM.SYS_GET_VIEWDEF(C.OID) AS DEFINITION ")
					.append(",mv.refreshmode,mv.kind,mv.enable_rewrite, ds.REFOBJID ")
					.append("FROM (INFO_SCHEM.V_SYS_CLASS C LEFT JOIN INFO_SCHEM.V_SYS_NAMESPACE N ON ((N.OID = C.RELNAMESPACE))) ")
					.append("left join INFO_SCHEM.sys_mviews mv on mv.schemaname=N.NSPNAME and mv.mviewname=C.RELNAME ")
					.append("left join INFO_SCHEM.sys_depend ds on ds.OBJID= C.oid  and REFOBJID "
							+ "in (select oid from INFO_SCHEM.v_sys_class where relkind in ('r', 'f', 'T', 't')) ")
					.append("WHERE (C.RELKIND = 'm'::\"CHAR\") and N.NSPNAME=?");
			sb.append(" order by C.RELNAME");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			result = statement.executeQuery();
			while (result.next()) {
				viewName = result.getString(1);
				if (viewName == null || "".equals(viewName)) {
					continue;
				}
				def = result.getString(3);
				bo = null;
				// The list is scanned in full for an entry with the same name, so a repeated view
				// row is found wherever its entry sits.
				for (MaterializedViewInfo info : mViewList) {
					if (viewName.equals(info.getSourceName())) {
						bo = info;
					}
				}
				// REFOBJID comes from a left join and can be null when the view depends on no
				// table of the listed kinds; that null is then stored in the oid list.
				String refOid = result.getString("REFOBJID");
				if (bo == null) {
					bo = new MaterializedViewInfo();
					refTableList = new ArrayList<>();
					refTableList.add(refOid);
					bo.setRefOIds(refTableList);
					bo.setSourceName(viewName);
					bo.setTargetName(viewName);
					bo.setSchemaInfo(schemainfo);
					bo.setTargetSchema(oSchemaName);
					// The build mode is always immediate. A refresh mode of C, ignoring case,
					// gives update mode commit; anything else gives demand.
					bo.setBuildMode("immediate");
					String umString;
					if ("C".equalsIgnoreCase(result.getString(4))) {
						umString = "commit";
					} else {
						umString = "demand";
					}
					bo.setupdateMode(umString);
					String rmString = result.getString(5);
					String rmString2;
					// A kind of C gives refresh method complete, R gives force, and any other
					// value gives fast.
					if ("C".equalsIgnoreCase(rmString)) {
						rmString2 = "complete";
					} else if ("R".equalsIgnoreCase(rmString)) {
						rmString2 = "force";
					} else {
						rmString2 = "fast";
					}

					boolean bool = "true".equals(result.getString(6)) ? true : false;
					bo.setRewriteEnabled(bool);
					bo.setRefreshMethod(rmString2);
					// 去掉定义中的物化视图内部ROWID列
					try {
						// Comma-separated pieces containing __MV_PREFIX_ROWID_TABLE_ are trimmed
						// or dropped. With the marker in the third token only the tokens after it
						// are kept, so A.X AS __MV_PREFIX_ROWID_TABLE_1 FROM T keeps FROM T. With
						// it in the fourth token only the first token is kept, and any other such
						// piece is dropped.
						String defs[] = def.split(",");
						StringBuffer cleanDef = new StringBuffer();
						boolean first = true;
						for (int i = 0; i < defs.length; i++) {
							if (defs[i].contains("__MV_PREFIX_ROWID_TABLE_")) {
								String ds[] = defs[i].trim().split(" ");
								if (ds.length == 1) {

								} else if (ds.length == 3) {

								} else if (ds.length < 4) {

								} else if (ds[2].contains("__MV_PREFIX_ROWID_TABLE_")) {
									cleanDef.append("  ");
									for (int j = 3; j < ds.length; j++) {
										cleanDef.append(ds[j]).append("  ");
									}
								} else if (ds[3].contains("__MV_PREFIX_ROWID_TABLE_")) {
									cleanDef.append(ds[0]).append("  ");
								}
							} else {
								if (!first) {
									cleanDef.append(",");
								} else {
									first = false;
								}
								cleanDef.append(defs[i]);
							}
						}
						// The rebuilt text loses its final character; if anything in this step
						// throws, def keeps the original definition text.
						def =cleanDef.substring(0, cleanDef.length() - 1);
					} catch (Exception ex) {
					}

					bo.setDefinition(def);
					mViewList.add(bo);
				} else {
					// A repeated row for a view only adds its referenced oid.
					bo.getRefOIds().add(refOid);
				}
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return mViewList;
	}

	/**
	 * Collects the table remark (TABLE_TYPE TABLE) and the column remarks of one table. Column
	 * comments are linked to the ColumnInfo whose ColID equals ORDINAL_POSITION, so
	 * table.getColumns() must already be filled, normally by fetchColumnInfos. The list is also
	 * stored on the table.
	 */
	@Override
	public List<Comment> fetchComments(TableInfo table) {
		List<Comment> commentList = new ArrayList<Comment>();
		Comment comment = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String oSchemaName = table.getSchemaInfo().getName();
		String viewName = table.getSourceName();
		PreparedStatement substatement = null;
		ResultSet subresult = null;
		try {
			statement = sourceConn
					.prepareStatement(
							"SELECT REMARKS from INFO_SCHEM.v_sys_tables where TABLE_SCHEM=? and TABLE_NAME=? and TABLE_TYPE ='TABLE' and REMARKS is not null"
									.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			statement.setString(2, viewName);
			result = statement.executeQuery();
			while (result.next()) {
				comment = new Comment();
				comment.setTable(table);
				comment.setType("TABLE");
				comment.setValue(result.getString(1));
				commentList.add(comment);
			}
			substatement = sourceConn
					.prepareStatement(
							"select COLUMN_NAME,REMARKS,ORDINAL_POSITION from  INFO_SCHEM.V_SYS_COLUMNS where TABLE_SCHEM=? and TABLE_NAME=?  and ORDINAL_POSITION > 0 and REMARKS is not null"
									.toString());
			substatement.setFetchSize(0);
			substatement.setString(1, oSchemaName);
			substatement.setString(2, viewName);
			subresult = substatement.executeQuery();
			while (subresult.next()) {
				comment = new Comment();
				comment.setTable(table);
				int num = subresult.getInt(3);
				// If no column has that id, the comment is still added, with no column set.
				for (int i = 0; i < table.getColumns().size(); i++) {
					if (table.getColumns().get(i).getColID() == num) {
						comment.setColumn(table.getColumns().get(i));
						break;
					}
				}
				comment.setType("COLUMN");
				comment.setValue(subresult.getString(2));
				commentList.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (subresult != null) {
				try {
					subresult.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (substatement != null) {
				try {
					substatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		table.setComments(commentList);
		return commentList;
	}

	// 获取源端MaterialViewsLog信息
	private void fetchMViewLogs(SchemaInfo schemainfo) {
		// Loads the master tables that have materialized-view logs in this schema and stores them
		// on the schema, replacing any earlier list; on failure the schema's list is left as it
		// was.
		log.debug("fetch materialized viewinfo logs start");
		List<MViewLogInfo> mViewLogList = new ArrayList<MViewLogInfo>();

		MViewLogInfo bo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String oSchemaName = schemainfo.getName();
		try {
			StringBuffer sb = new StringBuffer(
					"select mastername,MASTEROID from INFO_SCHEM.sys_mlogs where masterschema=?;");
			statement = sourceConn.prepareStatement(sb.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			result = statement.executeQuery();
			while (result.next()) {
				bo = new MViewLogInfo(schemainfo, result.getString(1));
				bo.setMasrterOid(result.getString("MASTEROID"));
				mViewLogList.add(bo);
			}
			schemainfo.setMViewLogs(mViewLogList);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
	}

	/**
	 * Handles the one destination type singled out in fetchColumnInfos. It selects increment and
	 * minvalue from the sequence named by seqName, which is concatenated into the SQL, and
	 * rewrites the column as SERIAL with the default (minvalue,increment), for example (1,1) for
	 * minimum 1 and step 1.
	 */
	private void fetchSequences(ColumnInfo columnInfo, String seqName) {
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			StringBuffer sb = new StringBuffer("select increment, minvalue from ");
			sb.append(seqName);
			statement = sourceConn.prepareStatement(sb.toString());
			result = statement.executeQuery();
			while (result.next()) {
				columnInfo.setSourceType("SERIAL");
				columnInfo.setTargetType("SERIAL");
				String minvalue = result.getString("MINVALUE");
				String increment = result.getString("INCREMENT");
				String value = "(" + minvalue + "," + increment + ")";
				columnInfo.setDefaultValue(value);
				columnInfo.setDefaultValueTarget(value);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

	}

	public List<Trigger> fetchTriggersInfo(SchemaInfo schemainfo) {
		return null;
	}

	/**
	 * Renders a CREATE TRIGGER statement from the trigger's numeric type bits and stores it with
	 * setDefinition. Bit 1 means row level, 2 before, 4 insert, 8 delete and 16 update, and 0x8000
	 * means the anonymous body follows instead of an EXECUTE PROCEDURE call.
	 */
	public void setSrcTriggerDefinition(Trigger trgInfo) {
		boolean isHasPl = false;
		StringBuffer sb = new StringBuffer();
		boolean isRowLevel = false;

		// getTriggerType must be a decimal integer string; type 21 (1 + 4 + 16), for example,
		// gives an AFTER INSERT OR UPDATE trigger FOR EACH ROW that calls its procedure.
		int trgType = Integer.parseInt(trgInfo.getTriggerType());
		isHasPl = ((trgType & 0x8000) != 0);
		boolean isBefore = (trgType & 2) != 0;
		boolean isIns = (trgType & 4) == 4;
		boolean isDel = (trgType & 8) == 8;
		boolean isUpt = (trgType & 0x10) == 16;
		if ((trgType & 1) == 1) {
			isRowLevel = true;
		}

		// Events are joined with OR in the fixed order insert, delete, update; a type with none of
		// these bits leaves the event list empty.
		if (isIns) {
			sb.append(" INSERT");
		}
		if (isDel) {
			if (sb.length() > 0) {
				sb.append(" OR DELETE");
			} else {
				sb.append(" DELETE");
			}
		}
		if (isUpt) {
			if (sb.length() > 0) {
				sb.append("  OR UPDATE");
			} else {
				sb.append(" UPDATE");
			}
		}

		// Schema, trigger and table names pass through UniverStringUtil.toDBString, and both
		// trigger and table are qualified with the table's target schema.
		StringBuffer stb = new StringBuffer("CREATE TRIGGER ");
		// 修改触发器所在schema
		stb.append(UniverStringUtil.toDBString(trgInfo.getTableInfo().getTargetSchema()))
				.append(".");
		stb.append(UniverStringUtil.toDBString(trgInfo.getTargetName()));
		// 判断触发器出发时机是之前还是之后
		if (isBefore) { // before trigger
			stb.append(" BEFORE ");
		} else {
			stb.append("AFTER ");
		}
		stb.append(sb).append(" ON ")
				.append(UniverStringUtil.toDBString(trgInfo.getTableInfo().getTargetSchema())).append(".")
				.append(UniverStringUtil.toDBString(trgInfo.getTableInfo().getTargetName())).append(" FOR EACH ");
		// 触发器是否每行执行一次，由类型位1决定
		if (isRowLevel) {
			stb.append(" ROW");
		} else {
			stb.append(" STATEMENT");
		}
		if (isHasPl) {
			// PL/SQL 标记为Y
			stb.append("\r\n").append(trgInfo.getAnonymousTriggerDef());
		} else {
			// PL/SQL标记为N
			stb.append(" EXECUTE PROCEDURE ");
			// The procedure is qualified with the table's target schema when that differs from the
			// trigger's schema name, and with the recorded procedure schema otherwise.
			if (!trgInfo.getSchemaInfo().getName().equals(trgInfo.getTableInfo().getTargetSchema())) {
				stb.append(UniverStringUtil.toDBString(trgInfo.getTableInfo().getTargetSchema()));
			} else {
				stb.append(UniverStringUtil.toDBString(trgInfo.getProcedureSchema()));
			}
			stb.append(".").append(UniverStringUtil.toDBString(trgInfo.getProcedureName())).append("();");
		}
		trgInfo.setDefinition(stb.toString());
	}

	// 获取函数信息
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
		// Lists the functions (proisfunc = 1) of the schema and PUBLIC in the filtered language,
		// ordered by name, with parameter and return text from getParamAndReValue. The PIPELINED
		// column is selected only when MigrationConstants.hasPIPELINED is set.
		log.debug("fetch functions start");
		List<FunctionInfo> resultList = new ArrayList<FunctionInfo>();
		FunctionInfo info = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(
					"SELECT f.proname,  n.nspname, f.oid, f.proretset, t.typname, f.PROISFUNC, f.prosrc ")
					.append(MigrationConstants.hasPIPELINED ? ", f.PIPELINED" : "")
					.append(" FROM info_schem.v_sys_proc  AS f,info_schem.v_sys_language  AS l,")
					.append("info_schem.v_sys_namespace AS n, info_schem.V_SYS_TYPE as t ")
					.append("WHERE prorettype=t.oid and f.prolang = l.oid AND l.lanname = 'ploscar'  AND pronamespace = n.oid AND nspname != 'INFO_SCHEM' ")
					.append("AND (n.nspname = ? OR n.nspname = 'PUBLIC') AND f.proisfunc = 1 order by f.proname");
			String procSb = sb.toString();
			String procOid = null;
			statement = sourceConn.prepareStatement(procSb.toString());
			statement.setFetchSize(0);
			String schemaName = schemaInfo.getName();
			statement.setString(1, schemaName);
			result = statement.executeQuery();
			while (result.next()) {
				procOid = result.getString(3);
				String procName = result.getString(1);
				Map<String, String> paramAndReValue = getParamAndReValue(procOid, procName);
				info = new FunctionInfo();
				info.setSchemaInfo(schemaInfo);
				info.setTargetSchema(schemaName);
				info.setSourceName(result.getString(1));
				info.setTargetName(result.getString(1));
				info.setDefinition(result.getString(7));
				String returnValue = paramAndReValue.get("RETURN");
				if ("".equals(returnValue)) {
					returnValue = " RETURNS " + result.getString(5) + " ";
					info.setReturnValue(returnValue);
				} else {
					info.setReturnValue(returnValue);
				}
				info.setParameter(paramAndReValue.get("PARAMETER"));
				// This flag check must match the one used when building the select list, or
				// getBoolean would ask for a column the query never returned.
				if (MigrationConstants.hasPIPELINED) {
					info.setPipelined(result.getBoolean("PIPELINED"));
				}
				resultList.add(info);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch functions end");
		return resultList;
	}

	// 判断源端是否支持按字符计算位置的字符集新特性
	public boolean isOscarSupportCharSetNewFeature() {
		// Asks the server for the position of one character inside a fixed literal. A server that
		// counts characters returns 9 and the comparison yields true, while any other position, an
		// error or no row leaves the result false.
		String sql = "select position('字' in '测试后台是否支持字符集') = 9 from dual;";
		Statement nestedStatement = null;
		ResultSet nestedResultSet = null;
		boolean supported = false;
		try {
			nestedStatement = sourceConn.createStatement();
			nestedResultSet = nestedStatement.executeQuery(sql);
			if (null != nestedResultSet && nestedResultSet.next()) {
				supported = nestedResultSet.getBoolean(1);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (nestedResultSet != null) {
				try {
					nestedResultSet.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (nestedStatement != null) {
				try {
					nestedStatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return supported;
	}

	/**
	 * Collects the view remark and its column remarks. Unlike the table variant, each column
	 * comment gets a new ColumnInfo carrying only the source name, and the list is stored on the
	 * view.
	 */
	@Override
	public List<Comment> fetchComments(ViewInfo table) {
		List<Comment> commentList = new ArrayList<Comment>();
		Comment comment = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		String oSchemaName = table.getSchemaInfo().getName();
		String viewName = table.getSourceName();
		PreparedStatement substatement = null;
		ResultSet subresult = null;
		try {
			statement = sourceConn
					.prepareStatement(
							"SELECT REMARKS from info_schem.v_sys_tables where TABLE_SCHEM=? and TABLE_NAME=? and TABLE_TYPE ='VIEW' and REMARKS is not null"
									.toString());
			statement.setFetchSize(0);
			statement.setString(1, oSchemaName);
			statement.setString(2, viewName);
			result = statement.executeQuery();
			while (result.next()) {
				comment = new Comment();
				comment.setViewInfo(table);
				comment.setType("VIEW");
				comment.setValue(result.getString(1));
				commentList.add(comment);
			}
			substatement = sourceConn
					.prepareStatement(
							"select COLUMN_NAME,REMARKS,ORDINAL_POSITION from  info_schem.V_SYS_COLUMNS where TABLE_SCHEM=? and TABLE_NAME=? and ORDINAL_POSITION > 0 and REMARKS is not null"
									.toString());
			substatement.setFetchSize(0);
			substatement.setString(1, oSchemaName);
			substatement.setString(2, viewName);
			subresult = substatement.executeQuery();
			while (subresult.next()) {
				comment = new Comment();
				comment.setViewInfo(table);
				ColumnInfo column = new ColumnInfo();
				column.setSourceName(subresult.getString(1));
				comment.setColumn(column);
				comment.setType("VIEWCOLUMN");
				comment.setValue(subresult.getString(2));
				commentList.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (subresult != null) {
				try {
					subresult.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (substatement != null) {
				try {
					substatement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		table.setComments(commentList);
		return commentList;
	}

	/**
	 * Reads the object types of the schema from SYS_PL_OBJ and assembles each type's head and body
	 * from sys_source lines of type TYPE and TYPEBODY, in line order. All definitions are then
	 * rendered with ConvertUtil.
	 */
	@Override
	public List<TypeInfo> fetchTypeInfos(SchemaInfo schemaInfo) {
		log.debug("fetch typeinfo start");
		Statement statement = null;
		ResultSet result = null;
		List<TypeInfo> resultList = new ArrayList<TypeInfo>();
		TypeInfo typeInfo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The schema oid is concatenated into the SQL, so it must be set on the SchemaInfo, as
			// both fetchSchemaInfos variants do.
			statement = sourceConn.createStatement();
			result = statement.executeQuery("SELECT O.OID,O.NAME FROM info_schem.SYS_PL_OBJ O WHERE O.TYPNAMESPACE= "
					+ schemaInfo.getOid());
			while (result.next()) {
				String curOid = result.getString(1);
				String curName = result.getString(2);
				typeInfo = new TypeInfo();
				typeInfo.setSourceName(curName);
				typeInfo.setTargetName(curName);
				typeInfo.setTargetSchema(schemaInfo.getName());
				typeInfo.setSchemaInfo(schemaInfo);

				// The head and body queries are prepared anew for each type. The previous pair is
				// closed first, and the last pair is closed in finally.
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				ps = sourceConn
						.prepareStatement(
								"SELECT F.OID,F.NAME,F.TEXT, F.LINENO FROM info_schem.sys_source f where f.oid = ? and f.type = 'TYPE' order by f.LINENO;");
				ps.setString(1, curOid);
				rs = ps.executeQuery();
				// Blank lines are skipped and the rest are joined without separators, then
				// trimmed; when no line has text, the definition is not set.
				StringBuffer sb = null;
				while (rs.next()) {
					String text = rs.getString(3);
					if (text != null && !"".equals(text.trim())) {
						if (sb == null) {
							sb = new StringBuffer();
						}
						sb.append(text);
					}
				}
				if (sb != null) {
					typeInfo.setHeadDefinition(sb.toString().trim());
				}

				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				ps = sourceConn
						.prepareStatement(
								"SELECT F.OID,F.NAME,F.TEXT, F.LINENO FROM info_schem.sys_source f where f.oid = ? and f.type = 'TYPEBODY' order by f.LINENO;");
				ps.setString(1, curOid);
				rs = ps.executeQuery();
				sb = null;
				while (rs.next()) {
					String text = rs.getString(3);
					if (text != null && !"".equals(text.trim())) {
						if (sb == null) {
							sb = new StringBuffer();
						}
						sb.append(text);
					}
				}

				if (sb != null) {
					typeInfo.setBodyDefinition(sb.toString().trim());
				}
				resultList.add(typeInfo);
			}
			// Definitions are rendered only after every type has been read.
			for (TypeInfo member : resultList) {
				ConvertUtil.setSrcTypeDefinition(member);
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
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return resultList;
	}

	/**
	 * Runs SET ENABLE_NORMAL_NOLOGGING=FALSE on the source connection when it exists; errors are
	 * logged, not thrown.
	 */
	@Override
	public void disableNormalLogging() {
		if (sourceConn != null) {
			Statement stmt = null;
			try {
				stmt = sourceConn.createStatement();
				stmt.execute("SET ENABLE_NORMAL_NOLOGGING=FALSE");
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
						Handler.handleException(log, e);
					}
				}
			}
		}
	}

	/**
	 * 功能描述：校验源端INFO_SCHEM下的表/视图列是否存在
	 * 
	 * @param columnName
	 *            源端列名称
	 * @param tableName
	 *            源端表/视图名称
	 * @return true 列存在 false列不存在
	 */
	public boolean seekColumnInSys(String columnName, String tableName) {
		// Only a count of exactly 1 counts as present. The column name is uppercased before the
		// lookup, but the table name is used as given.
		boolean columnExists = false;
		String sql = "select count(1) from INFO_SCHEM.V_SYS_COLUMNS where TABLE_SCHEM = 'INFO_SCHEM' and TABLE_NAME = ? AND COLUMN_NAME = ?";
		String upperColumnName = columnName.toUpperCase();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = sourceConn.prepareStatement(sql);
			stmt.setString(1, tableName);
			stmt.setString(2, upperColumnName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				if ("1".equals(rs.getObject(1).toString())) {
					columnExists = true;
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

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return columnExists;
	}

	/**
	 * 功能描述：查询源端名称与指定模式匹配的函数名列表
	 * 
	 * @param proName
	 *            函数名称
	 */
	public List<String> getProNameList(String proName) {
		// proName is bound as a LIKE pattern, so % and _ act as wildcards; each distinct matching
		// name is returned as a string.
		List<String> list = new ArrayList<String>();
		String sql = "select distinct proname from info_schem.v_sys_proc where proname like ?";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			stmt = sourceConn.prepareStatement(sql);
			stmt.setString(1, proName);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(String.valueOf(rs.getObject(1)));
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

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return list;
	}

	/**
	 * 功能描述：查询源端指定参数的值
	 * 
	 * @param featureName
	 *            源端参数名称
	 */
	public String getServerParamValue(String featureName) {
		// The parameter name is concatenated into a SHOW statement. The setting column of the last
		// row is returned, or 0 when there is no row or the query fails.
		String featureflag = "0";
		String sql = "show " + featureName + ";";
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = sourceConn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				featureflag = rs.getString("setting");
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

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return featureflag;
	}

	/**
	 * 功能描述：校验源端是否存在指定函数
	 * 
	 * @param proName
	 *            函数名称
	 */
	public boolean checkProcExist(String proName) {
		// The LIKE lookup can return wildcard matches, so the names are compared again with
		// equalsIgnoreCase. P_1, for example, also matches PX1 in SQL, but only a name equal to
		// P_1 ignoring case counts.
		boolean exists = false;
		List<String> list = getProNameList(proName);
		for (String procedureName : list) {
			if (procedureName.equalsIgnoreCase(proName)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

}
