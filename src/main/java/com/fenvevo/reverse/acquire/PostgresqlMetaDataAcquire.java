/*
 * Reads PostgreSQL catalog tables and information_schema views over the source connection and
 * turns the rows into the migration entity objects: schemas, tablespaces, sequences, tables,
 * views, keys, columns, comments, indexes, unique and check constraints and foreign keys. Most
 * fetch methods open their own statement, map each row (or each group of rows sharing a constraint
 * or index name) to an entity, and often pass it to a ConvertUtil setSrc...Definition call.
 * SQLExceptions go to Handler.handleException and resources are closed in finally blocks. Call
 * order matters for one pair: fetchColumnInfos stores the column list on the TableInfo, and
 * fetchComments reads that list, so it must run afterwards.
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
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TsDataFile;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
 * The only field declared here is the logger; the two connections are assigned to inherited
 * fields, and only sourceConn is queried by the methods in this class.
 */
public class PostgresqlMetaDataAcquire extends DefaultMetaDataAcquire {
	private static Logger log = Logger.getLogger(PostgresqlMetaDataAcquire.class);
	

	/**
	 * targetConn is stored but not read by any method shown here.
	 */
	public PostgresqlMetaDataAcquire(Connection sourceConn,Connection targetConn) {
		this.sourceConn = sourceConn;
		this.targetConn = targetConn;
	}

	/**
	 * Returns each non-system namespace with its oid kept as a string. fetchSequences and
	 * fetchComments later use that oid to filter pg_class by relnamespace. If the query fails, the
	 * error is handed to Handler and the list collected so far is returned, possibly empty.
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos() {

		log.debug("fetch schemas start");

		List<SchemaInfo> schemaInfos = new ArrayList<SchemaInfo>();

		Statement stmt = null;
		ResultSet rs = null;

		try {

			// System schemas are excluded by exact name, so only the namespaces spelled out in
			// this list are left out.
			String sql = "select nspname, oid from pg_namespace where nspname not in ('pg_catalog', 'pg_toast', 'pg_temp_1', 'pg_toast_temp_1', 'information_schema') order by nspname asc";

			stmt = sourceConn.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {

				String name = rs.getString(1);
				// Rows with a null or empty name are skipped, so no SchemaInfo is ever created
				// without a name.
				if (name == null || "".equals(name)) {
					continue;
				}
				String oid = rs.getString(2);
				SchemaInfo si = new SchemaInfo();
				si.setName(name);
				si.setOid(oid);
				schemaInfos.add(si);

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

		log.debug("fetch schemas end");
		return schemaInfos;
	}

	/**
	 * Uses two separate try blocks. If the query itself fails, rs stays null and the method
	 * returns null rather than an empty list. The finally block of the second try still closes the
	 * statement in that case.
	 */
	@Override
	public List<TableSpace> fetchTableSpace() throws SQLException {

		log.debug("fetch tablespace start");

		List<TableSpace> tablespaces = new ArrayList<TableSpace>();
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;

		try {

			// The location is resolved per tablespace oid. The owner role is joined in through
			// pg_authid.
			sql = "select spcname, rolname, pg_tablespace_location(ts.oid) as spclocation from pg_tablespace ts, pg_authid a where ts.spcowner = a.oid";
			stmt = sourceConn.createStatement();
			rs = stmt.executeQuery(sql);

		} catch (SQLException e) {
			Handler.handleException(log, e);
		}

		try {

			String owner = null;
			String name = null;
			String locaiton = null;

			// A null return here means the query failed. Callers must therefore handle null as
			// well as an empty list.
			if (rs == null) {
				return null;
			}

			while (rs.next()) {

				name = rs.getString(1);
				locaiton = rs.getString(3);

				// Each tablespace gets exactly one TsDataFile, holding the file-name part of its
				// location as computed by the inherited getFileNameFromPath. Source and target
				// names are identical.
				TsDataFile tsDataFile = new TsDataFile();
				TableSpace tsInfo = new TableSpace();
				tsInfo.setSourceName(name);
				tsInfo.setTargetName(name);
				tsDataFile.setDataFile(getFileNameFromPath(locaiton));

				tsInfo.getTsDataFiles().add(tsDataFile);
				tablespaces.add(tsInfo);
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
		return tablespaces;

	}

	/**
	 * Works in two phases. It first lists every relation of kind 'S' in the schema by oid. Then,
	 * for each sequence, it reads the sequence relation itself joined to pg_sequence to get start,
	 * last value, increment, bounds, cache, cycle and is_called. The schema oid is concatenated
	 * into the SQL text rather than bound.
	 */
	@Override
	public List<Sequence> fetchSequences(SchemaInfo si) {

		log.debug("fetch sequences start");

		List<Sequence> seqInfos = new ArrayList<Sequence>();

		Statement stmt = null;
		ResultSet rs = null;

		Statement currseq_stmt = null;
		ResultSet currseq_rs = null;

		try {

			StringBuffer sb = new StringBuffer();
			sb.append("select relname from pg_class where relnamespace = " + si.getOid() + " and relkind='S'");

			stmt = sourceConn.createStatement();
			// A fetch size of 0 leaves the batch size to the driver.
			stmt.setFetchSize(0);

			rs = stmt.executeQuery(sb.toString());
			StringBuffer detailSql =new StringBuffer("");
			while (rs.next()) {	
				Sequence seq = new Sequence();
				String name = rs.getString(1);
				if (name == null || "".equals(name)) {
					continue;
				}
				seq.setSourceName(name);
				seq.setTargetName(name);
				seq.setSchemaInfo(si);
				seq.setTargetSchema(si.getName());
				// The same buffer is reused for every sequence, so it is emptied before the next
				// statement is built.
				detailSql.delete(0, detailSql.length());
				detailSql.append("select p.seqstart as start_value, q.last_value, p.seqincrement as increment_by, p.seqmin as min_value, p.seqmax as max_value, p.seqcache as cache_value, p.seqcycle as is_cycled, q.is_called from ");
				// The sequence relation is queried directly for its current value, its settings
				// come from pg_sequence. Schema and sequence names are quoted as the catalog
				// spells them.
				detailSql.append('"').append(si.getName()).append("\".\"").append(name).append('"');//专门查sequece用的sql
				detailSql.append(" q join pg_sequence p on p.seqrelid = q.tableoid");
				// The detail statement is created lazily. It is closed and set to null at the end
				// of every iteration, so in practice each sequence gets a fresh statement.
				if (currseq_stmt == null){
					currseq_stmt = sourceConn.createStatement();
					currseq_stmt.setFetchSize(0);
				}
				currseq_rs = currseq_stmt.executeQuery(detailSql.toString());										
				// Only the first detail row is read. If there is none, the Sequence keeps its
				// default settings but is still converted and added.
				if(currseq_rs.next()){
					seq.setIncrement(currseq_rs.getString("increment_by"));
					seq.setMinValue(currseq_rs.getString("min_value"));
					seq.setMaxValue(currseq_rs.getString("max_value"));
					// cache_value is read as text and parsed to long. Increment, min and max stay
					// as strings, while start and last value go through getLong before being
					// stored as strings.
					seq.setCache(Long.valueOf(currseq_rs.getString("cache_value")).longValue());
					seq.setCycle( currseq_rs.getBoolean("is_cycled"));
					Long start_value = Long.valueOf(currseq_rs.getLong("start_value"));
					seq.setLastValue(Long.valueOf(currseq_rs.getLong("last_value")).toString());
					seq.setCalled(currseq_rs.getBoolean("is_called"));
					seq.setStartValue(start_value.toString());					
				}
				
				// The source definition is built from the fields set above, so this call must come
				// after the setters.
				ConvertUtil.setSrcSequenceDefinition(seq);
				seqInfos.add(seq);
				
				// The detail result set and statement are released within each iteration, so at
				// most one pair is open at a time. The finally block only covers a pair left open
				// when an exception interrupts the loop.
				if (currseq_rs != null) {
					currseq_rs.close();
					currseq_rs = null;
				}				
				if (currseq_stmt != null){
					currseq_stmt.close();
					currseq_stmt = null;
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
			if (currseq_rs != null) {
				try {
					currseq_rs.close();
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
			if (currseq_stmt != null){
				try {
					currseq_stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		log.debug("fetch sequences end");
		return seqInfos;
	}

	/**
	 * Lists base tables of the schema by name through information_schema. The schema name is bound
	 * as a parameter, and because type and schema are fixed, the ORDER BY effectively sorts by
	 * table name. Target name and target schema start out equal to the source values.
	 */
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo si) {

		log.debug("fetch tableinfos start");

		List<TableInfo> tableInfos = new ArrayList<TableInfo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		String schema = si.getName();

		try {

			StringBuffer sb = new StringBuffer(
					"select " + "table_schema, " + "table_name " + "from information_schema.tables as t ");
			sb.append("where t.table_type = 'BASE TABLE' and t.table_schema = ? ");
			sb.append("order by t.table_type, t.table_schema, t.table_name");

			stmt = sourceConn.prepareStatement(sb.toString());
			stmt.setString(1, schema);
			rs = stmt.executeQuery();

			while (rs.next()) {

				String tablename = rs.getString(2);
				if (tablename == null || "".equals(tablename)) {
					continue;
				}

				TableInfo ti = new TableInfo();
				ti.setSourceName(tablename);
				ti.setTargetName(tablename);
				ti.setSchemaInfo(si);
				ti.setTargetSchema(schema);
				// Every table is marked with the string form of the YESLOG constant's value.
				ti.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
				tableInfos.add(ti);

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

		return tableInfos;
	}

	/**
	 * Reads each view's name and stored definition text from information_schema.views for one
	 * schema, sorted by view name. A failure is reported through Handler, and the list built so
	 * far is returned.
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo si) {
		log.debug("fetch viewinfos start");

		List<ViewInfo> viewInfos = new ArrayList<ViewInfo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		Statement stmt2 = null;
		ResultSet rs2 = null;

		try {

			StringBuffer sb = new StringBuffer("select table_name, view_definition ");
			sb.append("from information_schema.views ");
			sb.append("where table_schema = ? ");
			sb.append(" order by table_name");
			
			stmt = sourceConn.prepareStatement(sb.toString());
			stmt.setString(1, si.getName());
			rs = stmt.executeQuery();

			String viewName = null;
			String definition = null;

			while (rs.next()) {

				viewName = rs.getString(1);
				if (viewName == null || "".equals(viewName)) {
					continue;
				}
				
				definition = rs.getString(2);
				
				ViewInfo vi = new ViewInfo();
				vi.setSourceName(viewName);
				vi.setTargetName(viewName);
				vi.setSchemaInfo(si);
				vi.setTargetSchema(si.getName());

				vi.setDefinition(definition);
				viewInfos.add(vi);

			}
			// Conversion runs in a second pass, only after the whole result set has been read into
			// ViewInfo objects.
			int size = viewInfos.size();
			for (int i=0; i<size; i++) {
				ConvertUtil.setSrcViewDefinition( viewInfos.get(i) );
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
			
			if (rs2 != null) {
				try {
					rs2.close();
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
			

			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return viewInfos;
	}

	/**
	 * Uses the JDBC DatabaseMetaData.getPrimaryKeys call instead of a catalog query. A PrimaryKey
	 * object is returned even for a table without a primary key; it then has name "" and empty
	 * column and KEY_SEQ lists.
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo tbi) {
		log.debug("fetch PrimaryKey start");
		PrimaryKey p = new PrimaryKey();
		Statement stmt = null;
		ResultSet rs = null;

		String cata = null;
		String sche = tbi.getSchemaInfo().getName();
		String tall = tbi.getSourceName();

		try {

			// A null catalog tells getPrimaryKeys not to use the catalog to narrow the search;
			// schema and table name do the filtering.
			DatabaseMetaData metaData = sourceConn.getMetaData();
			String pk_name = "";
			List<String> colum_name1 = new ArrayList<String>();
			List<Short> key_seq1 = new ArrayList<Short>();
			rs = metaData.getPrimaryKeys(cata, sche, tall);

			// The two lists grow in step, so index i of the column list pairs with index i of the
			// KEY_SEQ list. The constraint name is overwritten on every row, so the last row's
			// PK_NAME is kept.
			while (rs.next()) {

				pk_name = rs.getString("PK_NAME");
				colum_name1.add(rs.getString("COLUMN_NAME"));
				key_seq1.add(Short.valueOf(rs.getShort("KEY_SEQ")));

			}

			p.setTableInfo(tbi);
			p.setSourceName(pk_name);
			p.setTargetName(pk_name);
			p.setKey_SEQ(key_seq1);
			p.setColumnName(colum_name1);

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
		}

		return p;
	}

	/**
	 * Fetches the primary key first and attaches it to the TableInfo. It then reads all columns in
	 * one query, with two left-joined subqueries: b flags primary-key columns and c supplies
	 * column descriptions. Each row becomes a ColumnInfo whose target fields start as copies of
	 * the source fields, and the list is stored on the TableInfo even when the query fails.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {

		List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();

		PreparedStatement pstmt = null;
		PreparedStatement pstmt_for_ora = null;
		PreparedStatement pstmt_for_pri = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		Statement stmt = null;
		ResultSet rs4 = null;
		Statement stmt2 = null;
		ResultSet rs5 = null;

		String sche = tableInfo.getSchemaInfo().getName();
		String tall = tableInfo.getSourceName();
		
		try {
			PrimaryKey tbipk = fetchPrimaryKey(tableInfo);
			tableInfo.setPrimarykey(tbipk);
			StringBuffer selectsql = new StringBuffer(
					"select column_name, data_type, character_maximum_length, numeric_precision, numeric_scale, is_nullable, ");
				selectsql.append(
						"case when b.pk_name is null then 0 else 1 end as is_pk, column_default,\tudt_name as column_type, ");
			
				// extra is 1 when the default contains nextval, meaning the column draws from a
				// sequence. The column loop below turns that into the auto-increment flag.
				selectsql.append(
						" case when position('nextval' in column_default)>0 then 1 else 0 end as extra, c.description ");
			
			selectsql
					.append("from information_schema.columns left join ("
							+ "select distinct pg_attr.attname as colname, pg_constraint.conname as pk_name "
							+ "from pg_constraint "
							+ "inner join pg_class on pg_constraint.conrelid = pg_class.oid "
							+ "inner join pg_attribute pg_attr on pg_attr.attrelid = pg_class.oid and pg_attr.attnum = ANY (pg_constraint.conkey) "
							+ "inner join pg_type on pg_type.oid = pg_attr.atttypid "
							+ "where pg_class.relname = ? and pg_constraint.contype='p'"
							+ ") b on b.colname = information_schema.columns.column_name ");
			selectsql.append(
					"left join (select distinct attname, description from pg_class left join pg_attribute pg_attr on pg_attr.attrelid = pg_class.oid "
							+ "left join pg_description pg_desc on pg_desc.objoid = pg_attr.attrelid "
							+ "and pg_desc.objsubid = pg_attr.attnum where pg_attr.attnum > 0 and pg_attr.attrelid = pg_class.oid "
							+ "and pg_class.relname = ?) c on c.attname = information_schema.columns.column_name ");
			selectsql.append(
					"where table_schema = ? and table_name = ? " + "order by ordinal_position asc" + ";");
			// Parameter order follows the placeholders in the text: 1 is the table name for
			// subquery b, 2 the table name for subquery c, 3 the schema and 4 the table in the
			// outer WHERE.
			pstmt = sourceConn.prepareStatement(selectsql.toString());

			pstmt.setString(1, tall);
			pstmt.setString(2, tall);
			pstmt.setString(3, sche);
			pstmt.setString(4, tall);
			rs = pstmt.executeQuery();

			if (rs != null) {
				while (rs.next()) {
	
					ColumnInfo cinfo = new ColumnInfo();
					cinfo.setTableInfo(tableInfo);
					cinfo.setSourceName(rs.getString(1));
					cinfo.setTargetName(rs.getString(1));
	
					String datatype_rs = rs.getString(2);
					cinfo.setSourceType(datatype_rs);
					// getInt returns 0 for SQL NULL. A column without a character length or
					// numeric precision therefore gets 0, and a missing scale becomes the string
					// "0".
					int length_rs = rs.getInt(3);
					int precision_rs = rs.getInt(4);
					
					cinfo.setLength(length_rs);
					cinfo.setPrecision(precision_rs);
					cinfo.setPrecisionTarget(precision_rs);
					int scale_rs = rs.getInt(5);
					cinfo.setScale(String.valueOf(scale_rs));
					cinfo.setScaleTarget(String.valueOf(scale_rs));
	
					// information_schema reports nullability as the text YES or NO, so any other
					// value counts as not null.
					cinfo.setNull("YES".equals(rs.getString(6)));
					cinfo.setNullTarget(cinfo.isNull());
	
					// is_pk is computed as 0 or 1 in the query, so the string "1" marks a
					// primary-key column.
					cinfo.setPrimaryKey("1".equals(rs.getString(7)));
					cinfo.setPrimaryKeyTarget(cinfo.isPrimaryKey());
	
					String defaultvalue = rs.getString(8);
					
					if ("1".equals(rs.getString("extra"))){
						cinfo.setAutoIncrement(true);
					}
					
					// String.matches must match the whole value. For example, data_type "text" is
					// wrapped in quotes, while "character varying" matches neither pattern and
					// keeps its default unchanged.
					String datatype = cinfo.getSourceType();
					if (datatype.matches("char|varchar|text|enum")) {
	
						if (defaultvalue != null) {
							// The raw column_default text is wrapped in single quotes, so a
							// default x becomes 'x'.
							defaultvalue = "'" + defaultvalue + "'";
						}
					} else if (datatype.matches("time|date|datetime|timestamp")) {
	
						// CURRENT_TIMESTAMP, compared ignoring case, is left unquoted. Any other
						// non-null temporal default is quoted.
						if (defaultvalue != null && !defaultvalue.equalsIgnoreCase("CURRENT_TIMESTAMP")) {
							defaultvalue = "'" + defaultvalue + "'";
						}
					}
					
					
					cinfo.setDefaultValue(defaultvalue);
					cinfo.setDefaultValueTarget(defaultvalue);
	
					columnInfos.add(cinfo);
				}
	
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (rs2 != null) {
					rs2.close();
				}
				if (pstmt_for_ora != null) {
					pstmt_for_ora.close();
				}
				if (rs3 != null) {
					rs3.close();
				}
				if (pstmt_for_pri != null) {
					pstmt_for_pri.close();
				}
				if (rs4 != null) {
					rs4.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (rs5 != null) {
					rs5.close();
				}
				if (stmt2 != null) {
					stmt2.close();
				}

			} catch (SQLException e) {
				Handler.handleException(log, e);
			}

		}

		// This runs outside the try block, so the TableInfo always receives a list, possibly
		// empty, which fetchComments then indexes by position.
		tableInfo.setColumns(columnInfos);
		
		return columnInfos;
	}

	
	/**
	 * Produces one TABLE comment for the table, then one COLUMN comment per live attribute. Both
	 * kinds go into one list that is also stored on the TableInfo. The schema oid is parsed from
	 * SchemaInfo.getOid(), so the TableInfo needs a SchemaInfo carrying a numeric oid, such as
	 * those from fetchSchemaInfos. A SchemaInfo without one makes the Long constructor throw
	 * NumberFormatException, which the SQLException handler does not catch.
	 */
	@Override
	public List<Comment> fetchComments(TableInfo tbi) {
		
		List<Comment> comments = new ArrayList<Comment>();
		Comment c = null;

		Long schemaOid = new Long(tbi.getSchemaInfo().getOid());
		String table_name=tbi.getSourceName();
		PreparedStatement pst=null,pst_col=null; 
		ResultSet rs=null,rs_col=null;
		try {			
			StringBuilder sql=new StringBuilder(200);
			sql.append("select relname as table_name,");		
			// The description is cast to varchar so that getString returns plain text.
			sql.append(" cast(obj_description(relfilenode,'pg_class') as varchar) as table_comment");
			sql.append(" from pg_class c");
			sql.append(" where relkind = 'r' and relname=? and relnamespace=? order by relname");			
			pst=sourceConn.prepareStatement(sql.toString());
			pst.setString(1, table_name);
			pst.setLong(2,schemaOid);			
			rs=pst.executeQuery();
			while(rs.next())
			{
				c=new Comment();
				c.setTable(tbi);
				c.setType("TABLE");
				String value="";
				// Both SQL NULL and the literal text "null" become an empty comment value.
				if(null!=rs.getString(2) && !"null".equals(rs.getString(2)))
				{
					value=rs.getString(2);
				}
				c.setValue(value);
				comments.add(c);
			}						
			// The builder is cleared and reused for the column-comment query.
			sql.setLength(0);
			sql.append("select a.attnum,");
			sql.append("(select description");
			sql.append(" from pg_catalog.pg_description where objoid = a.attrelid and objsubid = a.attnum) as column_comment,");
			sql.append(" a.attname from pg_catalog.pg_attribute a");
			sql.append(" where 1=1");
			// The table's attrelid is found through a scalar subquery on the table name alone.
			sql.append(" and a.attrelid=(select oid from pg_class where relname = ?)");
			sql.append(" and a.attnum > 0");
			sql.append(" and not a.attisdropped");
			sql.append(" order by a.attnum");

			pst_col=sourceConn.prepareStatement(sql.toString());
			pst_col.setString(1, table_name);
			rs_col=pst_col.executeQuery();
			int position = 0;

			ColumnInfo columnInfo=null;
			while(rs_col.next())
			{
				c=new Comment();
				c.setTable(tbi);
				// Rows come in attnum order without dropped columns, so the Nth row maps to the
				// Nth entry of getColumns(), which fetchColumnInfos fills in ordinal_position
				// order, even after a column was dropped. fetchColumnInfos must therefore run on
				// this TableInfo before this method.
				columnInfo = tbi.getColumns().get(position++);
				c.setColumn(columnInfo);
				c.setType("COLUMN");				
				String value="";
				if(null!=rs_col.getString(2) && !"null".equals(rs_col.getString(2)))
				{
					value=rs_col.getString(2);
				}
				c.setValue(value);
				
				comments.add(c);
			}		

		} catch (SQLException e) {
			Handler.handleException(log, e);
		}
		finally
		{
			if(rs!=null)
			{
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(pst!=null)
			{
				try {
					pst.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(rs_col!=null)
			{
				try {
					rs_col.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(pst_col!=null)
			{
				try {
					pst_col.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}	
		
		// The stored list holds the table comment first, followed by the column comments in attnum
		// order.
		tbi.setComments(comments);
		
		return comments;
	}
	

	/**
	 * The query returns one row per index column. Rows are grouped by index name, and because they
	 * are ordered by index name, all rows of one index arrive consecutively. That is why
	 * continuation rows can be appended to the last IndexInfo created. Indexes backing primary
	 * keys and unique constraints are included as well.
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {

		log.debug("fetch IndexInfos start");
		
		List<IndexInfo> indexInfos = new ArrayList<IndexInfo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		IndexInfo ii = null;

		Set<String> index_name_set = new HashSet<String>();

		String sche = tableInfo.getSchemaInfo().getName();

		String tableName = tableInfo.getSourceName();

		try {

			StringBuffer idxsql = new StringBuffer();

			idxsql.append("select idx.indisunique as NON_UNIQUE, idxc.relname as INDEX_NAME, a.attname as COLUMN_NAME, am.amname as INDEX_TYPE ");
			idxsql.append("from pg_am am, pg_class tabc, pg_class idxc, pg_index idx, pg_attribute a ");
			// Joining attributes through any(indkey) yields one row for each attribute the index
			// covers.
			idxsql.append("where tabc.oid = idx.indrelid and idxc.oid = idx.indexrelid and a.attrelid = tabc.oid and a.attnum = any(idx.indkey) ");
			idxsql.append("and am.oid = idxc.relam and tabc.relkind = 'r' ");
			idxsql.append("and tabc.relname = ? ");
			idxsql.append("order by tabc.relname, idxc.relname");

			stmt = sourceConn.prepareStatement(idxsql.toString());
			stmt.setString(1, tableName);

			rs = stmt.executeQuery();

			String index_name = null;
			String column_name = null;
			String index_type = null;
			boolean non_unique = false;
			List<String> columnNames = null;

			while (rs.next()) {

				index_name = rs.getString("INDEX_NAME");
				if (index_name == null || "".equals(index_name)) {
					continue;
				}
				column_name = rs.getString("COLUMN_NAME");
				index_type = rs.getString("INDEX_TYPE");
				// The value holds pg_index.indisunique as text, so "t" gives true, which is passed
				// to setUnique as is.
				non_unique = rs.getString("NON_UNIQUE").equals("t") ? true : false;

				// Set.add returns true only for the first row of an index; later rows take the
				// else branch.
				if (index_name_set.add(index_name)) {

					ii = new IndexInfo();
					ii.setTableInfo(tableInfo);
					// The index name is prefixed with the table name. For example, table orders
					// with index orders_pkey becomes orders_orders_pkey.
					ii.setSourceName(tableName + "_" + index_name);
					ii.setTargetName(tableName + "_" + index_name);
					ii.setIndexType(index_type);
					ii.setUnique(non_unique);

					columnNames = new ArrayList<String>();
					columnNames.add(column_name);
					ii.setColumnNames(columnNames);
					ii.setTargetSchema(sche);
					indexInfos.add(ii);
				} else {
					ii.getColumnNames().add(column_name);
				}
				

			}
			// Definitions are built only after grouping, so each one sees all the columns
			// collected for its index.
			int size = indexInfos.size();
			for (int i=0; i<size; i++) {
				ConvertUtil.setSrcIndexDefinition( indexInfos.get(i) );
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

		return indexInfos;
	}

	/**
	 * Reuses the index query restricted to indisunique = 't', so unique indexes, including those
	 * behind primary keys, become UniqueInfo entries. Column names are joined with commas in one
	 * shared buffer, which is reset whenever a new index name appears. For example, index u1 on a
	 * and b yields "a" and then "a,b". The name is built as table_index_KEY.
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {

		log.debug("fetch uniqueinfo start");

		List<UniqueInfo> uniqueInfos = new ArrayList<UniqueInfo>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String tableName = tableInfo.getSourceName();
		UniqueInfo ui = null;
		StringBuffer columnNames = new StringBuffer();

		Set<String> index_name_set = new HashSet<String>();

		try {

			StringBuffer uniquesql = new StringBuffer(
					"select idx.indisunique as NON_UNIQUE, idxc.relname as INDEX_NAME, a.attname as COLUMN_NAME, am.amname as INDEX_TYPE ");
			uniquesql.append(
					"from pg_am am, pg_class tabc, pg_class idxc, pg_index idx, pg_attribute a ");
			uniquesql.append(
					"where tabc.oid = idx.indrelid and idxc.oid = idx.indexrelid and a.attrelid = tabc.oid and a.attnum = any(idx.indkey) ");
			uniquesql.append(
					"and am.oid = idxc.relam and tabc.relkind = 'r' and tabc.relname = ? ");
			uniquesql.append("and idx.indisunique = 't' ");
			uniquesql.append("order by tabc.relname, idxc.relname");

			pstmt = sourceConn.prepareStatement(uniquesql.toString());
			pstmt.setString(1, tableName);

			rs = pstmt.executeQuery();

			// 添加一个索引名称，用来和columnNames一起进行唯一性约束
			String indexname = null;
			String columnname = null;
			while (rs.next()) {
				indexname = rs.getString(2);
				if (indexname == null || "".equals(indexname)) {
					continue;
				}
				columnname = rs.getString(3);

				if (index_name_set.add(indexname)) {
					columnNames.delete(0, columnNames.length());

					ui = new UniqueInfo();

					ui.setSourceName(tableName + "_" + indexname + "_KEY");
					ui.setTargetName(tableName + "_" + indexname + "_KEY");

					columnNames.append(columnname);
					ui.setColumnName(columnNames.toString());

					ui.setTableInfo(tableInfo);
					uniqueInfos.add(ui);
				} else {
					// setColumnName is called again after each append, so the current UniqueInfo
					// always holds the full joined string.
					columnNames.append("," + columnname);
					ui.setColumnName(columnNames.toString());
				}
			}

			for (int i = 0; i < uniqueInfos.size(); i++) {
				ConvertUtil.setSrcUniqueDefinition( uniqueInfos.get(i));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);

		} finally {

			// The result set is closed first, and the statement is closed in a nested finally so
			// that it is released even if closing the result set throws.
			if (rs != null || pstmt != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}

				finally {

					if (pstmt != null) {
						try {
							pstmt.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}

			}
		}
		return uniqueInfos;
	}

	/**
	 * Joins four information_schema views to get, per foreign key, the local column, the
	 * referenced schema, table and column, and the delete and update rules. Rows are grouped by
	 * constraint name through two Hashtables whose lists are the same objects handed to the
	 * ForeignKey, so later rows extend the constraint already added. Source definitions are built
	 * only after all rows are read.
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {

		List<ForeignKey> foreignKeyList = new ArrayList<ForeignKey>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String schema_name = tableInfo.getSchemaInfo().getName();
		String tableName = tableInfo.getSourceName();

		try {

			StringBuffer foreignsql = new StringBuffer("");
			foreignsql.append(
					"SELECT kcu.CONSTRAINT_SCHEMA, kcu.CONSTRAINT_NAME, kcu.TABLE_SCHEMA, kcu.TABLE_NAME, kcu.COLUMN_NAME, ");
			foreignsql.append(
					"ccu.table_schema as REFERENCED_TABLE_SCHEMA, ccu.table_name AS REFERENCED_TABLE_NAME, ccu.column_name AS REFERENCED_COLUMN_NAME, ");
			// Referential rules are turned into the codes of java.sql.DatabaseMetaData that
			// ConvertUtil reads: CASCADE '0', RESTRICT '1', SET NULL '2', NO ACTION '3', SET
			// DEFAULT '4'.
			foreignsql.append(
					"case DELETE_RULE WHEN 'RESTRICT' THEN '1' WHEN 'CASCADE' THEN '0' WHEN 'SET NULL' THEN '2' WHEN 'NO ACTION' THEN '3' WHEN 'SET DEFAULT' THEN '4' END as deleterule, ");
			foreignsql.append(
					"case UPDATE_RULE WHEN 'RESTRICT' THEN '1' WHEN 'CASCADE' THEN '0' WHEN 'SET NULL' THEN '2' WHEN 'NO ACTION' THEN '3' WHEN 'SET DEFAULT' THEN '4' END as updaterule ");
			foreignsql.append("FROM information_schema.table_constraints AS tc ");
			foreignsql.append(
					"JOIN information_schema.key_column_usage AS kcu ON tc.constraint_name = kcu.constraint_name ");
			foreignsql.append(
					"JOIN information_schema.constraint_column_usage AS ccu ON ccu.constraint_name = tc.constraint_name ");
			foreignsql.append(
					"JOIN information_schema.referential_constraints AS rc ON rc.constraint_name = ccu.constraint_name ");
			foreignsql.append(
					"WHERE kcu.TABLE_SCHEMA = rc.CONSTRAINT_SCHEMA AND kcu.CONSTRAINT_NAME = rc.CONSTRAINT_NAME ");
			foreignsql.append(
					"AND constraint_type = 'FOREIGN KEY' AND tc.table_name = ? AND kcu.table_schema = ? ");

			pstmt = sourceConn.prepareStatement(foreignsql.toString());
			pstmt.setString(1, tableName);
			pstmt.setString(2, schema_name);
			rs = pstmt.executeQuery();

			String constraint_name = null;
			String refSchemaName = null;
			String refTableName = null;
			String refColumnName = null;
			String columnName = null;
			String deleterule = null;
			String updatarule = null;

			// Keyed by constraint name; one table holds the local columns and the other the
			// referenced columns.
			Hashtable<String, List<String>> cons_cols = new Hashtable<String, List<String>>();
			Hashtable<String, List<String>> cons_refcols = new Hashtable<String, List<String>>();

			ForeignKey fk = null;
			while (rs.next()) {

				constraint_name = rs.getString("CONSTRAINT_NAME");
				refTableName = rs.getString("REFERENCED_TABLE_NAME");
				refColumnName = rs.getString("REFERENCED_COLUMN_NAME");
				refSchemaName = rs.getString("REFERENCED_TABLE_SCHEMA");
				columnName = rs.getString("COLUMN_NAME");
				deleterule = rs.getString("deleterule");
				updatarule = rs.getString("updaterule");
				List<String> colums = cons_cols.get(constraint_name);
				List<String> refColums = cons_refcols.get(constraint_name);

				// Both maps are filled together in the else branch, so a non-null local list
				// implies a non-null referenced list.
				if (colums != null) {
					colums.add(columnName);
					refColums.add(refColumnName);
				} else {
					colums = new ArrayList<String>();
					refColums = new ArrayList<String>();

					cons_cols.put(constraint_name, colums);
					cons_refcols.put(constraint_name, refColums);
					colums.add(columnName);
					refColums.add(refColumnName);

					fk = new ForeignKey();
					ForeignKeyRule fkr = new ForeignKeyRule();

					fk.setColumnNames(colums);
					fk.setTableInfo(tableInfo);
					fk.setSourceName(constraint_name);
					fk.setTargetName(constraint_name);
					fk.setRefSchemaName(refSchemaName);
					fk.setRefTableName(refTableName);
					fk.setRefColumnNames(refColums);

					fkr.setRelDeleteRule(deleterule);
					fkr.setRefUpdateRule(updatarule);
					fk.setForeignKeyRule(fkr);
					foreignKeyList.add(fk);
				}

			}
			for(ForeignKey fak: foreignKeyList) {
				ConvertUtil.setSrcForeignKeyDefinition(fak);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {

			if (rs != null || pstmt != null) {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					Handler.handleException(log, e);
				} finally {
					if (pstmt != null) {
						try {
							pstmt.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}

			}
		}
		log.debug("fetch foreignkey end");

		return foreignKeyList;
	}

	/**
	 * Reads one row per (check constraint, column) for a table in the given schema. The first row
	 * of a check creates the CheckInfo, strips brackets and parentheses from the clause and builds
	 * its definition at that point. Columns from later rows of the same check are appended to the
	 * last CheckInfo created.
	 */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo ti) {

		log.debug("fetch checkinfos start");

		List<CheckInfo> checkInfos = new ArrayList<CheckInfo>();

		CheckInfo ci = null;
		Set<String> checkname_set = new HashSet<String>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String schemaName = ti.getSchemaInfo().getName();
		String tableName = ti.getSourceName();

		try {

			StringBuffer checksql = new StringBuffer();
			checksql.append("select tc.table_name AS tablename, tc.constraint_name AS checkname, ccu.column_name AS columnname, cc.check_clause ");
			checksql.append("from information_schema.constraint_column_usage ccu, information_schema.check_constraints cc, ");
			checksql.append("information_schema.table_constraints tc where tc.constraint_type = 'CHECK' and ccu.constraint_name = cc.constraint_name ");
			checksql.append("and cc.constraint_name = tc.constraint_name and ccu.table_schema = cc.constraint_schema and cc.constraint_schema = tc.constraint_schema ");
			checksql.append("and ccu.table_name = tc.table_name and tc.constraint_schema = ? and tc.table_name = ? ");

			pstmt = sourceConn.prepareStatement(checksql.toString());
			pstmt.setString(1, schemaName);
			pstmt.setString(2, tableName);

			rs = pstmt.executeQuery();

			List<String> columns = null;
			String check_name = null;

			while (rs.next()) {
				check_name = rs.getString(2);

				if (check_name == null || "".equals(check_name)) {
					continue;
				}

				if (checkname_set.add(check_name)) {
					columns = new ArrayList<String>();
					String s = rs.getString(4);
					if (s != null) {
						// Every bracket and parenthesis is removed, not only the outer pair. For
						// example, ((a > 0) AND (b < 5)) becomes a > 0 AND b < 5.
						s = s.replace("[", "");
						s = s.replace("]", "");
						s = s.replace("(", "");
						s = s.replace(")", "");
					}
					ci = new CheckInfo();
					ci.setSourceName(check_name);
					ci.setTargetName(check_name);
					ci.setConsrc(s);
					columns.add(rs.getString(3));
					ci.setColumns(columns);
					ci.setTableInfo(ti);

					// The definition is built when the first row of the check is seen, before any
					// columns from later rows are added.
					ConvertUtil.setSrcCheckDefinition( ci );
					checkInfos.add(ci);
				} else {
					ci.getColumns().add(rs.getString(3));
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

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return checkInfos;
	}
	
	/**
	 * Looks up a single base table by schema name and table name. The SchemaInfo created here
	 * carries only the name, with no oid. If no table matches, the returned TableInfo has its
	 * schema set but no source or target name.
	 */
	public TableInfo fetchTableInfo(String db, String table_name){
		
		log.debug("fetch TableInfo start");

		TableInfo tableInfo=new TableInfo();
		SchemaInfo schema=new SchemaInfo();
		schema.setName(db);
		tableInfo.setSchemaInfo(schema);
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {

			StringBuffer sb = new StringBuffer(
					"select " + "table_schema as table_cat, " + "table_name ");
			sb.append("from information_schema.tables as t where t.table_type = 'BASE TABLE' and t.table_schema = ? and t.table_name = ? ");
			sb.append("order by t.table_type, t.table_schema, t.table_name");

			stmt = sourceConn.prepareStatement(sb.toString());
			stmt.setString(1, db);
			stmt.setString(2, table_name);

			rs = stmt.executeQuery();

			if (rs.next()) {

				tableInfo.setSourceName(rs.getString(2));
				tableInfo.setTargetName(rs.getString(2));
				tableInfo.setSchemaInfo(schema);
				tableInfo.setTargetSchema(db);
				tableInfo.setTableLoging(String.valueOf(MigrationConstants.TableLogType.YESLOG.value()));
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {

			if (rs != null || stmt != null) {
				try {
					if (rs != null) {
						rs.close();
					}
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

		return tableInfo;
	}
	
	/**
	 * Returns null, so callers must treat null as no data.
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo ti) {
		return null;
	}

	/**
	 * Returns null instead of a list.
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo si) {
		return null;
	}

	/**
	 * Returns null instead of a list.
	 */
	public List<Trigger> fetchTriggersInfo(SchemaInfo si) {
		return null;
	}

}
