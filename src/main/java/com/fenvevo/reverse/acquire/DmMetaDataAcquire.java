/*
 * Reads schema metadata from a source database through sourceConn, mostly by querying
 * SYS.SYSOBJECTS and related system tables, and fills the project's entity objects with it:
 * schemas, tables, columns, keys, constraints, indexes, views, materialized views, sequences,
 * synonyms and comments. The fetch methods run their own statements, give each entity the same
 * source and target name, often pass the entity to a ConvertUtil setter, and catch each
 * SQLException and hand it to Handler.handleException. Several methods share state through the
 * SchemaInfo and TableInfo they receive. fetchColumnInfos calls fetchPrimaryKey and adds identity
 * sequences to the schema, and fetchCheckInfos and fetchComments(TableInfo) read the columns it
 * stores. fetchViewDepend reads the view ids that fetchViewInfos stores, and fetchMaterializedView
 * binds the oid that fetchSchemaInfos sets. The view dependency path decodes a binary list of
 * object ids through process, setIdList and getIntegerValue.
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
import com.fenvevo.entity.MaterializedViewInfo;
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

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DmMetaDataAcquire extends DefaultMetaDataAcquire{
	private static Logger log = Logger.getLogger(DmMetaDataAcquire.class);
	
	/**
	 * Stores both connections; every query in this class runs on sourceConn, and no method here
	 * reads targetConn.
	 */
	public DmMetaDataAcquire(Connection sourceConn, Connection targetConn) {
		this.sourceConn = sourceConn;
		this.targetConn = targetConn;
	}
	
	/**
	 * Builds the schema's view dependency map from its ViewInfo list, so fetchViewInfos must have
	 * run first to store the views and their ids. For each view, SF_GET_VIEW_DEPENDS returns a
	 * binary list of object ids that process decodes. Each id is then looked up in SYS.SYSOBJECTS,
	 * and only objects whose SUBTYPE$ is VIEW are kept, so dependencies on other kinds of objects
	 * never enter the map.
	 */
	@Override
	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		// For example, a view V1 in schema S that depends on view V2 of schema S2 gives the key
		// "S.V1" with the list ["S2.V2"]; a view with no view dependency gets no key at all.
		Map<String, List<String>> map = new HashMap<String, List<String>>();//key schemaName+viewName value viewDepend
		String schemaName = schemaInfo.getName();
		if(schemaInfo.getViewInfos() != null) {
			for(int i = 0; i < schemaInfo.getViewInfos().size(); i++) {
					try {
					    // The view id from getId is written into the statement text, so an id of
					    // 1234 gives the statement select SF_GET_VIEW_DEPENDS(1234);.
					    String sql = "" +
							"select SF_GET_VIEW_DEPENDS(" +
							schemaInfo
								.getViewInfos()
								.get(i)
								.getId() +
							");" +
							"";
					    ps = this.sourceConn.prepareStatement(sql);
						rs = ps.executeQuery();
						// process reads only the first row and first column of this result.
						List<Integer> view_ids = process(rs);
						for(int j = 0; j < view_ids.size(); j++) {
							PreparedStatement ps1 = null;
							ResultSet rs1 = null;
							try {
								StringBuffer sb = new StringBuffer();
								// Joins the object with its schema object so that the dependency
								// can be named parent_schemaname.NAME; the SUBTYPE$ filter makes
								// ids that are not views return no row.
								sb
								.append("select OBJ.ID, OBJ.NAME, OBJ.TYPE$, OBJ.SUBTYPE$, OBJ.INFO1, SCH.NAME as parent_schemaname  from ")
								.append("(select * from SYS.SYSOBJECTS where ID = ?) OBJ, ")
								.append("(select * from SYS.SYSOBJECTS where TYPE$ = 'SCH') SCH where ")
								.append("OBJ.SCHID = SCH.ID and OBJ.SUBTYPE$ = 'VIEW'");
								ps1 = this.sourceConn.prepareStatement(sb.toString());
								ps1.setInt(1, view_ids.get(j));
								rs1 = ps1.executeQuery();

								while(rs1.next()) {
									// The key joins the schema's name and the view's source name
									// with a dot, e.g. S.V1.
									String viewName = schemaName + "." + schemaInfo.getViewInfos().get(i).getSourceName();
									String dependView = rs1.getString("parent_schemaname");
									List<String> viewDepends = null;
									if(map.get(viewName) == null) {
										viewDepends = new ArrayList<String>();
										viewDepends.add(dependView + "." + rs1.getString("NAME"));
									} else {
										viewDepends = map.get(viewName);
										viewDepends.add(dependView + "." + rs1.getString("NAME"));
									}
									map.put(viewName, viewDepends);
								}
							} catch (SQLException e) {
								Handler.handleException(log, e);
							} finally {
								// These closes are not wrapped in their own try, so an
								// SQLException from them goes to the outer catch for this view and
								// ends the loop over its remaining ids.
								if (rs1!=null){
									rs1.close();
								}
								if (ps1!=null){
									ps1.close();
								}
							}
						}
					} catch (SQLException e) {
						Handler.handleException(log, e);
					} finally {
						try {
							if (rs!=null){
								rs.close();
							}
							if (ps!=null){
								ps.close();
							}
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
			}
			// Set only when the view list exists; a null view list leaves any earlier map on the
			// schema in place.
			schemaInfo.setViewDepend(map);
		}
		return schemaInfo;
	}

	
	/**
	 * Lists every sequence owned by the schema in dba_sequences and turns each row into a Sequence
	 * whose start value is the point the source sequence has reached.
	 */
	@Override
	public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
		log.debug("fetch sequences start");
		
		List<Sequence> sequences=new ArrayList<Sequence>();
		PreparedStatement ps=null;
		ResultSet rs =null;
		Sequence sequence;
		try {
			StringBuffer sqlBuffer=new StringBuffer();
			sqlBuffer.append("select sequence_owner, sequence_name, min_value, max_value, INCREMENT_BY,")
			.append(" cycle_flag, order_flag, cache_size, last_number from dba_sequences where sequence_owner = ?");
			
			ps=sourceConn.prepareStatement(sqlBuffer.toString());
			// A fetch size of 0 leaves the row batch size to the driver, as JDBC defines for 0.
			ps.setFetchSize(0);
			ps.setString(1, schemaInfo.getName());
			rs = ps.executeQuery();
			while(rs.next()){
				sequence= new Sequence();
				// Rows with a null or empty sequence name are skipped.
				String sequenceName = rs.getString(2);
				if(sequenceName != null && !"".equals(sequenceName)){
					sequence.setSourceName(sequenceName);
					sequence.setTargetName(sequenceName);
					sequence.setSchemaInfo(schemaInfo);
					sequence.setTargetSchema(schemaInfo.getName());
					sequence.setIncrement(rs.getString("INCREMENT_BY"));
					String minValue = rs.getString("min_value");
					sequence.setMinValue(minValue); // 从源端获得
					sequence.setMaxValue(rs.getString("max_value"));
					String cache = rs.getString("cache_size");
					// A null cache size is read as 0 so that Long.valueOf always gets a number.
					if (cache == null)
						cache = "0";
					sequence.setCache(Long.valueOf(cache).longValue());
					// Only Y, in any letter case, marks a cycling sequence.
					sequence.setCycle(rs.getString("cycle_flag").equalsIgnoreCase(
							"Y"));
					// getLong gives 0 for a NULL last_number. The start value is the larger of
					// last_number and min_value: last_number 1 with min_value 5 gives 5, and
					// last_number 20 with min_value 1 gives 20. When min_value is null the
					// comparison is with last_number itself, so last_number is kept.
					Long last_number = rs.getLong("last_number");
					Long min_value = Long.valueOf(last_number);
					if(minValue != null)
						min_value = Long.valueOf(minValue);
					if (last_number < min_value) {
						last_number = min_value;
					}
					sequence.setStartValue(last_number.toString());
					// Runs after every field above has been set.
					ConvertUtil.setSrcSequenceDefinition(sequence);
					sequences.add(sequence);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally{
			if(rs !=null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		log.debug("fetch sequences end");
		return sequences;
	}
	
	/**
	 * Reads every view of the schema with its text, leaving out names found in user_mviews so that
	 * materialized views are handled only by fetchMaterializedView. The list is stored on
	 * schemaInfo as well as returned, and fetchViewDepend relies on the ids stored here.
	 */
	public List<ViewInfo> fetchViewInfos(SchemaInfo schemaInfo){
		log.debug("fetch viewinfos start");
		List<ViewInfo> viewInfos=new ArrayList<ViewInfo>();
		PreparedStatement ps = null;
		ResultSet rs=null;
		Clob sourcecode=null;
		java.io.Reader reader=null;
		BufferedReader bufferedReader=null;
		ViewInfo viewInfo=null;
		
		String sourceSchemaName=schemaInfo.getName();
		
		StringBuffer sql=new StringBuffer(); 
		try {
			// Only the SYSTEXTS row with seqno 0 is joined, so each view gives one row and one
			// piece of text.
			sql.append("select TAB.NAME, texts.txt,TAB.ID from SYS.SYSOBJECTS TAB,SYS.SYSOBJECTS SCH ,SYSTEXTS texts ").
			append(" WHERE TAB.TYPE$ = 'SCHOBJ' and TAB.SUBTYPE$ = 'VIEW' ").
			append(" AND TAB.SCHID=SCH.ID AND SCH.TYPE$='SCH' AND SCH.NAME=? and texts.id = tab.id ").
			append(" and texts.seqno=0 ").
			append(" and TAB.NAME not in (select mview_name from user_mviews)");
			ps = sourceConn.prepareStatement(sql.toString());
			ps.setString(1, sourceSchemaName);
			rs=ps.executeQuery();
			String viewName=null;
			String definition=null;
			StringBuffer viewCodeBuffer = null;
			String str=null;
			while(rs.next()){
				viewName=rs.getString(1);
				
				sourcecode = rs.getClob(2); 
				// The clob is read line by line and the lines are joined with single spaces, so
				// text on lines L1 and L2 becomes "L1 L2 " with a trailing space; line breaks are
				// not kept.
				reader=sourcecode.getCharacterStream();
				bufferedReader=new BufferedReader(reader);
				viewCodeBuffer= new StringBuffer();
				while((str=bufferedReader.readLine()) != null){
					viewCodeBuffer.append(str).append(" ");
				}
				// Closed for each row because a new reader is opened for each view; the finally
				// block closes the last reader again.
				bufferedReader.close();

				definition = viewCodeBuffer.toString();
				if(viewName!=null && !"".equals(viewName)){
					viewInfo=new ViewInfo();
					viewInfo.setSchemaInfo(schemaInfo);
					viewInfo.setSourceName(viewName);
					viewInfo.setTargetName(viewName);
					viewInfo.setTargetSchema(sourceSchemaName);
					viewInfo.setId(rs.getInt("ID"));
					viewInfo.setDefinition(definition);
					viewInfos.add(viewInfo);
				}
			}
			// Stored only when the whole loop finishes; after an exception the schema keeps its
			// earlier view list while the partial list is still returned.
			schemaInfo.setViewInfos(viewInfos);	
			
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (IOException e) {
			Handler.handleException(log, e);
			e.printStackTrace();
		} finally {
			try {
				if(reader != null) {
					reader.close();
				}
				if(bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				Handler.handleException(log, e);
				e.printStackTrace();
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		
		return viewInfos;
	}
	
	/**
	 * Lists the schema's materialized views from USER_MVIEWS, ordered by name. The schema is
	 * matched by SCHID against getOid, which fetchSchemaInfos fills from the SYSOBJECTS ID, so a
	 * SchemaInfo without an oid binds NULL and matches no row.
	 */
	@Override
	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schemaInfo){
		log.debug("fetch viewinfos start");
		List<MaterializedViewInfo> mViewInfos=new ArrayList<MaterializedViewInfo>();
		PreparedStatement ps = null;
		ResultSet rs=null;
		MaterializedViewInfo viewInfo = null;
		
		String sourceSchemaName=schemaInfo.getName();
		
		StringBuffer sqlBuffer=new StringBuffer();
		try {
			sqlBuffer.append("select MVIEW_NAME,QUERY,refresh_mode,refresh_method,rewrite_enabled FROM USER_MVIEWS WHERE SCHID=?");
			sqlBuffer.append(" order by MVIEW_NAME");
			ps=sourceConn.prepareStatement(sqlBuffer.toString());
			ps.setFetchSize(0);
			ps.setString(1, schemaInfo.getOid());
			rs=ps.executeQuery();
			while(rs.next()){
				String viewName=rs.getString(1);
				if(viewName==null||"".equals(viewName)) {
					continue;
				}
				
				String sourceCode=rs.getString(2);
				
				viewInfo = new MaterializedViewInfo();
				viewInfo.setSourceName(viewName);
				viewInfo.setTargetName(viewName);
				viewInfo.setSchemaInfo(schemaInfo);
				viewInfo.setTargetSchema(sourceSchemaName);
				// The build mode is set to immediate for every view, while the update mode and
				// refresh method are copied as the source reports them.
				viewInfo.setBuildMode("immediate");
				viewInfo.setupdateMode(rs.getString(3));
				viewInfo.setRefreshMethod(rs.getString(4));
				// Any value other than N, including null, counts as rewrite enabled.
				viewInfo.setRewriteEnabled(!"N".equalsIgnoreCase(rs.getString(5)));

				// QUERY is stored as read, without the line joining done for plain views.
				viewInfo.setDefinition(sourceCode);
				mViewInfos.add(viewInfo);
			}
			
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			
		}
		
		
		return mViewInfos;
	}
	
	/**
	 * Reads the check constraints (SYSCONS TYPE$ C) of one table, matched by table name and schema
	 * name. Each constraint gets every column of the table, taken from tableInfo.getColumns, so
	 * fetchColumnInfos must have filled the columns before this runs.
	 */
	@Override
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo){
		log.debug("fetch CheckInfos start");
		List<CheckInfo> checkInfos=new ArrayList<CheckInfo>();
		PreparedStatement ps = null;
		ResultSet rs=null;
		CheckInfo checkInfo=null;
		String consrc=null;
		List<String> columnNames=null;
		
		String sourceSchemaName=tableInfo.getSchemaInfo().getName();
		String sourcetableName=tableInfo.getSourceName();
		StringBuffer sqlBuffer=new StringBuffer(); 
		try {
			//1、查询源表上的约束信息
			sqlBuffer.append(" select distinct " +
					" CON_OBJ.NAME, CONS.CHECKINFO, " +
					" SCH_OBJ.NAME, TAB_OBJ.ID, TAB_OBJ.NAME from (select ID,  " +
					"  NAME from SYS.SYSOBJECTS where TYPE$='SCH' ) SCH_OBJ, " +
					"   (select ID, NAME, SCHID from SYS.SYSOBJECTS where TYPE$='SCHOBJ' and SUBTYPE$ like '_TAB') TAB_OBJ, ");
					sqlBuffer.append(" (select ID, NAME, CRTDATE from SYS.SYSOBJECTS where SUBTYPE$ = 'CONS')  " +
					"  CON_OBJ,(select * from SYS.SYSCONS where TYPE$='C')  " +
					" CONS where CON_OBJ.ID = CONS.ID and  " +
					"  TAB_OBJ.ID=CONS.TABLEID and TAB_OBJ.SCHID=SCH_OBJ.ID AND TAB_OBJ.NAME=? and sch_obj.name=?  ORDER BY CON_OBJ.NAME ");
			
			// LIKE '_TAB' matches any SUBTYPE$ made of one character followed by TAB, such as
			// UTAB, and DISTINCT drops repeated rows from the join.
			ps=sourceConn.prepareStatement(sqlBuffer.toString());
			ps.setFetchSize(0);
			ps.setString(1, sourcetableName);
			ps.setString(2, sourceSchemaName);
			rs=ps.executeQuery();
			while(rs.next()){
				//检查约束的定义
				checkInfo=new CheckInfo();
				// The CheckInfo is created before the name test, so a skipped row only discards
				// it.
				String constraintName=rs.getString(1);
				if(constraintName==null||"".equals(constraintName)) {
					continue;
				}
				// CHECKINFO is the condition text as the source stores it.
				consrc=rs.getString(2);
				checkInfo.setSourceName(constraintName);
				checkInfo.setTargetName(constraintName);
				checkInfo.setConsrc(consrc);
				checkInfo.setTableInfo(tableInfo);
				//column name
				columnNames=new ArrayList<String>();
				for(ColumnInfo column:tableInfo.getColumns()){
					columnNames.add(column.getSourceName());
				}
				checkInfo.setColumns(columnNames);
				ConvertUtil.setSrcCheckDefinition(checkInfo);
				checkInfos.add(checkInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally{
			if(rs !=null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		log.debug("fetch CheckInfos end");
		return checkInfos;
	}
	
	
	
	/**
	 * Reads the unique constraints (SYSCONS TYPE$ U) of one table, then runs a second query per
	 * constraint for the key columns of the index behind it, and joins their names with commas
	 * into one string.
	 */
	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo){
		log.debug("fetch UniqueInfos start");
		List<UniqueInfo> uniqueInfos=new ArrayList<UniqueInfo>();
		PreparedStatement ps = null;
		ResultSet rs=null;
		
		PreparedStatement ps1 = null;
		ResultSet rs1=null;
		UniqueInfo uniqueInfo=null;
	
		String sourceSchemaName=tableInfo.getSchemaInfo().getName();
		String sourcetableName=tableInfo.getSourceName();
		StringBuffer sqlBuffer=new StringBuffer(); 
		try {
			//1、查询源表上的约束信息
			sqlBuffer.append(" select distinct " +
					" CON_OBJ.ID, " +
					"CON_OBJ.NAME, " +
					"CONS.VALID, " +
					"CON_OBJ.CRTDATE, " +
					"SCH_OBJ.ID, "  +
					"SCH_OBJ.NAME, " +
					"TAB_OBJ.ID, " +
					"TAB_OBJ.NAME from "  +
					"  (select ID, NAME from SYS.SYSOBJECTS where TYPE$='SCH' ) SCH_OBJ,  " +
					"  (select ID, NAME, SCHID from SYS.SYSOBJECTS where TYPE$='SCHOBJ' and SUBTYPE$ like '_TAB' ) TAB_OBJ,  " +
					"  (select ID, NAME, CRTDATE from SYS.SYSOBJECTS where SUBTYPE$ = 'CONS') CON_OBJ, ");
					sqlBuffer.append("  (select * from SYS.SYSCONS where TYPE$='U') CONS " +
					"where " +
					"CON_OBJ.ID=CONS.ID and " +
					"TAB_OBJ.ID=CONS.TABLEID and TAB_OBJ.SCHID=SCH_OBJ.ID and TAB_OBJ.name=? and SCH_OBJ.name=?  ORDER BY CON_OBJ.NAME ");
		
			ps=sourceConn.prepareStatement(sqlBuffer.toString());
			ps.setFetchSize(0);
			ps.setString(1, sourcetableName);
			ps.setString(2, sourceSchemaName);
			rs=ps.executeQuery();
			//Unique Constraint的定义
			String sourceColumnNames="";
			StringBuffer sbNames=new StringBuffer();
			StringBuffer sbuff=new StringBuffer();
			while(rs.next()){
				uniqueInfo= new UniqueInfo();
				String constraintName=rs.getString(2);
				if(constraintName==null||"".equals(constraintName)) {
					continue;
				}
				// In the select list above, column 7 is TAB_OBJ.ID and column 1 is CON_OBJ.ID.
				int tableId=rs.getInt(7);
				int consId=rs.getInt(1);
				sbuff.delete(0, sbuff.length());
				// SF_COL_IS_IDX_KEY returning 1 keeps only columns that are keys of the
				// constraint's index, and COLS.ID is matched with the table id the constraint
				// belongs to.
				sbuff.append("select COLS.NAME from SYS.SYSCOLUMNS COLS, SYS.SYSCONS CONS, SYS.SYSINDEXES INDS ").
				append(" where CONS.ID = ? and COLS.ID = ? ").
				append(" and COLS.ID = CONS.TABLEID and INDS.ID = CONS.INDEXID  ").
				append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 ");
				ps1 = this.sourceConn.prepareStatement(sbuff.toString());
				ps1.setFetchSize(0);
				ps1.setInt(1,consId);
				ps1.setInt(2,tableId);
				rs1 = ps1.executeQuery();
				while (rs1.next()) {
					sbNames.append(rs1.getString(1));
					sbNames.append(",");
				}
				// Removes the last comma: columns A and B first give "A,B," and then "A,B".
				sbNames.delete(sbNames.length()-1, sbNames.length());
				sourceColumnNames=sbNames.toString();			
				
				uniqueInfo.setSourceName(constraintName);
				uniqueInfo.setTargetName(constraintName);
				uniqueInfo.setColumnName(sourceColumnNames);
				// The buffer is shared by all constraints, so it is emptied before the next one.
				sbNames.delete(0, sbNames.length());
				uniqueInfo.setTableInfo(tableInfo);
				ConvertUtil.setSrcUniqueDefinition(uniqueInfo);
				uniqueInfos.add(uniqueInfo);
				// The statement for each constraint is closed at the end of its iteration; if an
				// exception stops the loop, the finally block closes the one open at that moment.
				if (rs1!=null){
					rs1.close();
				}
				if (ps1!=null){
					ps1.close();
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally{
			if(rs !=null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (rs1!=null){
				try {
					rs1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ps1!=null){
				try {
					ps1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return uniqueInfos;
	}
	
	/**
	 * Builds the table's foreign keys from JDBC getImportedKeys, which returns one row for each
	 * column pair of each key. Rows are grouped by FK_NAME in hashMap: the first row of a name
	 * creates the ForeignKey with its referenced table and rules, and each row adds its local and
	 * referenced column if they are not yet listed. For example, rows (FK1, A to ID1) and (FK1, B
	 * to ID2) give one key with columns [A, B] and referenced columns [ID1, ID2].
	 */
	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		log.debug("fetch ForeignKey start");
		List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			String sourceSchemaName = tableInfo.getSchemaInfo().getName();
			String sourcetableName = tableInfo.getSourceName();

			ForeignKey fk = null;
			ForeignKeyRule fkr = null;
			HashMap<String, ForeignKey> hashMap = new HashMap<String, ForeignKey>();
			String name = null;
			String pkSchemaName = null;
			String pkTableName = null;
			String pkColumnName = null;
			String fkColumnName = null;
			String referenceUpdateRule = null;
			String relDeleteRule = null;
			List<String> columnNames = null;
			List<String> refColumnNames = null;
		
			DatabaseMetaData metaData = this.sourceConn.getMetaData();
			// A null catalog means the catalog does not narrow the search, as JDBC defines it.
			rs = metaData.getImportedKeys(null, sourceSchemaName, sourcetableName);
			while (rs.next()) {
				name = rs.getString("FK_NAME");
				pkSchemaName = rs.getString("PKTABLE_SCHEM");
				pkTableName = rs.getString("PKTABLE_NAME");
				pkColumnName = rs.getString("PKCOLUMN_NAME");
				fkColumnName = rs.getString("FKCOLUMN_NAME");
				relDeleteRule = rs.getString("DELETE_RULE");
				referenceUpdateRule = rs.getString("UPDATE_RULE");

				// A key enters foreignKeys only here, so each name appears once, in the order of
				// its first row.
				if (!hashMap.containsKey(name)) {
					fk = new ForeignKey();
					fkr = new ForeignKeyRule();
					columnNames = new ArrayList<String>();
					refColumnNames = new ArrayList<String>();
					fk.setRefColumnNames(refColumnNames);
					fk.setColumnNames(columnNames);
					foreignKeys.add(fk);
					hashMap.put(name, fk);

					fk.setTableInfo(tableInfo);
					fk.setSourceName(name);
					fk.setTargetName(name);
					fk.setRefSchemaName(pkSchemaName);
					fk.setRefTableName(pkTableName);
					fk.setRefColumnNames(refColumnNames);
					fkr.setRelDeleteRule(relDeleteRule);
					fkr.setRefUpdateRule(referenceUpdateRule);
					fk.setForeignKeyRule(fkr);
				}
				columnNames = hashMap.get(name).getColumnNames();
				// The contains checks stop a column from being listed twice for the same key.
				if (!columnNames.contains(fkColumnName)) {
					columnNames.add(fkColumnName);
				}
				refColumnNames = hashMap.get(name).getRefColumnNames();
				if (!refColumnNames.contains(pkColumnName)) {
					refColumnNames.add(pkColumnName);
				}
			}
			// Definitions are built only after all rows are read so that each key has its complete
			// column lists.
			for (ForeignKey key : foreignKeys) {
				ConvertUtil.setSrcForeignKeyDefinition(key);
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
		}

		log.debug("fetch foreignkey end");
		return foreignKeys;
	}
	
	/**
	 * Reads one row per key column of each index on the table, limited to SYSINDEXES rows with
	 * FLAG 0 on a UTAB table, together with the text from indexdef. The rows are folded into one
	 * IndexInfo per index name, with parallel lists of column names and sort directions.
	 */
	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo){
		log.debug("fetch Index start");
		List<IndexInfo> indexInfos=new ArrayList<IndexInfo>();
		String sourceIndexName=null;
		String sourceColumnName=null;
		List<String> columnNames=null;
		List<String> ascOrDesc=null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Set<String> set=new HashSet<String>();
		IndexInfo indexInfo=null;
		String defination = null;
		try {
			String sourceSchemaName=tableInfo.getSchemaInfo().getName();
			String tableName=tableInfo.getSourceName();
			// The ORDER BY sorts by ISUNIQUE, then by index name, then by key position, so all
			// rows of one index come together and in key order; the grouping below depends on
			// this.
			String sql="SELECT DISTINCT OBJ_INDS.ID, INDS.ISUNIQUE ,OBJ_INDS.NAME AS INDEX_NAME,SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) AS ORDINAL_POSITION, "+
						"COLS.NAME AS COLUMN_NAME, INDS.TYPE$, indexdef(OBJ_INDS.ID,1) as DEF,"
                        + "SF_GET_INDEX_KEY_ORDER(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID ) AS orders "
                        + "FROM "
                        + "(SELECT ID, PID, NAME FROM SYS.SYSOBJECTS WHERE SUBTYPE$='INDEX') AS OBJ_INDS, "
						+ "(SELECT ID FROM SYS.SYSOBJECTS WHERE TYPE$ = 'SCHOBJ'and SUBTYPE$ = 'UTAB' and  name= ? and  SCHID=(select ID from SYS.SYSOBJECTS where TYPE$='SCH' "
                        + " and NAME= ?)) TAB, " +
						" SYS.SYSINDEXES AS INDS,SYS.SYSCOLUMNS AS COLS WHERE TAB.ID=COLS.ID AND TAB.ID=OBJ_INDS.PID AND INDS.ID=OBJ_INDS.ID AND INDS.FLAG = 0 " +
						"AND  SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 ORDER BY INDS.ISUNIQUE ASC ,INDEX_NAME ASC,ORDINAL_POSITION ASC;";
			
			ps = this.sourceConn.prepareStatement(sql);
			ps.setString(1, tableName);
			ps.setString(2, sourceSchemaName);
			rs = ps.executeQuery();
			String unique=null;
			String indextype=null;
			String ordinalPosition = null;
			while(rs.next()){
				sourceIndexName=rs.getString("INDEX_NAME");

				if(sourceIndexName == null || "".equals(sourceIndexName))
					continue;
				defination = rs.getString("DEF");
				// When the generated definition contains "STORAGE", only the text before its first
				// occurrence is kept.
				int storageIndex = defination.indexOf("STORAGE");
				if (storageIndex >= 0)
					defination = defination.substring(0,storageIndex);
				sourceColumnName=rs.getString("COLUMN_NAME");
				unique=rs.getString("ISUNIQUE");
				ordinalPosition=null;
				// ORDERS A becomes ASC and D becomes DESC; any other or empty value leaves a null
				// entry, so ascOrDesc still gets one entry for each column.
				if(rs.getString("ORDERS")!=null && !"".equals(rs.getString("ORDERS"))) {

					if(rs.getString("ORDERS").equals("A"))
					{
						ordinalPosition = "ASC";
					}else if(rs.getString("ORDERS").equals("D"))
					{
						ordinalPosition = "DESC";
					}
				}

				//首次出现的索引名新建索引信息，否则将列追加到已有索引
				if(set.add(sourceIndexName)){
					columnNames = new ArrayList<String>();
					ascOrDesc = new ArrayList<String>();
					indexInfo=new IndexInfo();
					indexInfo.setTableInfo(tableInfo);
					indexInfo.setSourceName(sourceIndexName);
					indexInfo.setTargetName(sourceIndexName);
					indexInfo.setTargetSchema(sourceSchemaName);
					// Only Y marks a unique index.
					indexInfo.setUnique("Y".equals(unique)?true:false);
					indextype=rs.getString("TYPE$");
					String type=null;
					// BT maps to BTREE and BI maps to BITMAP; any other type code gives an empty
					// string.
					if (indextype.equals("BT")){
						type="BTREE";
					}else if(indextype.equals("BI")){
						type="BITMAP";
					}else{
						type="";
					}
					indexInfo.setIndexType(type);
					columnNames.add(sourceColumnName);
					ascOrDesc.add(ordinalPosition);
					indexInfo.setColumnNames(columnNames);
					indexInfo.setAscOrDesc(ascOrDesc);
					// The definition comes only from the first row of the index and is trimmed,
					// which also removes the space left in front of a cut STORAGE clause.
					indexInfo.setDefinition(defination.trim());
					indexInfos.add(indexInfo);
				}else{
					// Appends to indexInfo, the index created most recently; it is the right index
					// only because the ORDER BY keeps the rows of each index together.
					indexInfo.getColumnNames().add(sourceColumnName);
					indexInfo.getAscOrDesc().add(ordinalPosition);
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally{
			if(rs !=null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps !=null){
				try {
					ps.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch Index end");
		return indexInfos;
	}

	/**
	 * Returns null, not an empty list, so callers must handle null.
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
		return null;
	}

	/**
	 * Lists the schema's user tables from SYSOBJECTS joined with ALL_TABLES and marks temporary
	 * tables; if the query fails before any table is read, it falls back to JDBC getTables.
	 */
	@Override
	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo){
		log.debug("fetch tableinfos start");
		List<TableInfo> list=new ArrayList<TableInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		TableInfo tableInfo;
		
		String sourceSchemaName=schemaInfo.getName();

        // 查询普通表和临时表，临时表类型由DURATION区分
        StringBuffer sqlBuffer =new StringBuffer();
        // In LIKE, % matches any run of characters and _ matches one, so names of the form
        // CTI$...$ plus one character and names ending in $AUX are dropped. Only tables whose PID
        // is -1 or 0 are kept.
        sqlBuffer.append("select distinct TAB.NAME,TAB.ID,TAB.INFO3, TAB.SCHID, TABS.\"TEMPORARY\", TABS.DURATION ")
                .append("from SYS.SYSOBJECTS TAB,SYS.SYSOBJECTS SCH, ALL_TABLES TABS ")
                .append("WHERE TAB.TYPE$ = 'SCHOBJ' and TAB.SUBTYPE$ = 'UTAB' ")
                .append("AND TAB.SCHID=SCH.ID AND SCH.TYPE$='SCH' AND SCH.NAME=? AND TAB.NAME not like 'CTI$%$_' ")
                .append("and TAB.NAME not like '%$AUX' and (TAB.PID=-1 or TAB.PID=0)  AND TABS.TABLE_NAME=TAB.NAME AND TABS.OWNER=SCH.NAME ")
        ;

		try {
			ps = sourceConn.prepareStatement(sqlBuffer.toString());
			ps.setString(1, sourceSchemaName);
			rs = ps.executeQuery();
			String tableName = null;
			while (rs.next()) {

                tableName = rs.getString(1);

                if (tableName == null || "".equals(tableName))
                    continue;

                tableInfo = new TableInfo();
                tableInfo.setSourceName(tableName);
                tableInfo.setTargetName(tableName);
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setTargetSchema(sourceSchemaName);

                // A DURATION containing SYS$SESSION sets type T and one containing SYS$TRANSACTION
                // sets type t; a temporary table with neither, or with a null DURATION, keeps the
                // default type.
                if ("Y".equals(rs.getString("TEMPORARY")) ){
                    String duration = rs.getString("DURATION");

                    if( duration != null ) {
                        if( duration.contains("SYS$SESSION") ){
                            tableInfo.setType("T");
                        }else if( duration.contains("SYS$TRANSACTION") ){
                            tableInfo.setType("t");
                        }
                    }

                }
                // Every table, temporary or not, is marked with the YESLOG value.
                tableInfo.setTableLoging(MigrationConstants.TableLogType.YESLOG.value()+"");
                list.add(tableInfo);
            }
		} catch (SQLException e) {
			Handler.handleException(log, e);
			// 查询失败时改用JDBC元数据获取表
			if(list.size() == 0) {
				// The fallback runs only when the query failed before any table was added; a
				// failure after some rows keeps the partial list instead.
				ResultSet tables = null;
	        	String[] types = {"TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "SYSTEM TABLE"};
	        	try {
					tables = this.sourceConn.getMetaData().getTables(null, sourceSchemaName, null, types);
					while(tables.next()) {
						String tableName = tables.getString("TABLE_NAME");
						if(tableName == null || "".equals(tableName))
							continue;
						String type = tables.getString("TABLE_TYPE");
						tableInfo = new TableInfo();
		                tableInfo.setSourceName(tableName);
		                tableInfo.setTargetName(tableName);
		                tableInfo.setSchemaInfo(schemaInfo);
		                tableInfo.setTargetSchema(sourceSchemaName);
		                // Here GLOBAL TEMPORARY maps to t and LOCAL TEMPORARY maps to T, while
		                // TABLE and SYSTEM TABLE keep the default type.
		                if("GLOBAL TEMPORARY".equals(type)) {
							tableInfo.setType("t");
						} else if("LOCAL TEMPORARY".equals(type)) {
							tableInfo.setType("T");
						}
		                tableInfo.setTableLoging(MigrationConstants.TableLogType.YESLOG.value()+"");
		                list.add(tableInfo);
					}
				} catch (SQLException e1) {
					Handler.handleException(log, e1);
				} finally {
					if(tables != null) {
						try {
							tables.close();
						} catch (SQLException e1) {
							Handler.handleException(log, e1);
						}
					}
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
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		log.debug("fetch tableinfos end");
		return list;
	}
	
	/**
	 * Lists every SYSOBJECTS entry of TYPE$ SCH, sorted by name, as a SchemaInfo. The ID column,
	 * read as a string, becomes the oid that fetchMaterializedView binds.
	 */
	@Override
	public List<SchemaInfo> fetchSchemaInfos(){
		log.debug("fetch schemas start");
		List<SchemaInfo> list=new ArrayList<SchemaInfo>();
		SchemaInfo schemaInfo;
		
		Statement st=null;
		ResultSet rs=null;
		try{
			// TABLE_CATALOG is always NULL and is never read; only columns 1 and 3 are used.
			String sql="SELECT DISTINCT NAME AS TABLE_SCHEM, NULL AS TABLE_CATALOG,ID  FROM SYS.SYSOBJECTS USERS WHERE TYPE$='SCH' ORDER BY TABLE_SCHEM ASC;";
			st=sourceConn.createStatement();
			rs=st.executeQuery(sql);

			String schemaName=null;
			while(rs.next()){
				schemaName=rs.getString(1);
				if(schemaName==null||"".equals(schemaName)){
					continue;
				}
				schemaInfo= new SchemaInfo();
				schemaInfo.setName(schemaName);
				schemaInfo.setOid(rs.getString(3));
				list.add(schemaInfo);
			}
		}catch(SQLException e){
			Handler.handleException(log, e);
		} finally{
			if(rs !=null){
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(st !=null){
				try {
					st.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		log.debug("fetch schemas end");
		return list;
	}
	
	/**
	 * Returns null for every input.
	 */
	public TableInfo fetchTableInfo(String schemaName,String tableName){
		return null;
	}
	
	/**
	 * Reads the table's columns from SYSCOLUMNS, marks primary key columns, and turns each
	 * identity column into a new schema sequence plus a NEXTVAL default. The list is stored on
	 * tableInfo even when a query fails part of the way through, and fetchCheckInfos and
	 * fetchComments read it from there.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {
		log.debug("fetch columninfos start");
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ColumnInfo column = null;

		PreparedStatement ps_identify = null;
		ResultSet rs_identify = null;

		try {
			// Runs first so that getPrimarykey below returns this table's key; when no key is
			// found, tableInfo keeps whatever primary key it already held.
			fetchPrimaryKey(tableInfo);
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("select * from SYSCOLUMNS")
					.append(" where ID=(select ID from SYS.SYSOBJECTS where TYPE$='SCHOBJ' and SUBTYPE$='UTAB'and name=?")
					.append("and SCHID=(select ID from SYS.SYSOBJECTS where TYPE$='SCH' and NAME=?))");
			ps = sourceConn.prepareStatement(sqlBuffer.toString());
			ps.setString(1, tableInfo.getSourceName());
			ps.setString(2, tableInfo.getSchemaInfo().getName());
			rs = ps.executeQuery();
			PrimaryKey primarykey = tableInfo.getPrimarykey();
			while (rs.next()) {
				// Column 1 of SYSCOLUMNS is read as the column name, and rows with a null or empty
				// name are skipped.
				String columnName = rs.getString(1);
				if(columnName == null || "".equals(columnName))
					continue;
				column = new ColumnInfo();
				column.setSourceName(columnName);
				column.setTargetName(columnName);
				column.setSourceType(rs.getString("TYPE$"));
				// LENGTH$ sets the length, the precision and the target precision alike; SCALE is
				// kept as a string on both sides.
				column.setLength(rs.getInt("LENGTH$"));
				column.setPrecision(rs.getInt("LENGTH$"));
				column.setPrecisionTarget(rs.getInt("LENGTH$"));
				column.setScale(rs.getString("SCALE"));
				column.setScaleTarget(rs.getString("SCALE"));
				// Only Y counts as nullable, and the target copies the source setting.
				column.setNull("Y".equals(rs.getString("NULLABLE$"))?true:false);
				column.setNullTarget(column.isNull());
				//INFO2为1表示自增列，此时获取IDENT_CURRENT和IDENT_INCR的值
				if(rs.getString("INFO2").equals("1"))
				{
					// IDENT_CURRENT and IDENT_INCR take the qualified name schema.table; if
					// several rows come back, the values of the last row are used.
					sqlBuffer.delete(0, sqlBuffer.length());
					sqlBuffer.append("SELECT IDENT_CURRENT(?) as CUR,IDENT_INCR(?) as INCR");
					ps_identify = sourceConn.prepareStatement(sqlBuffer.toString());
					String tableFullName =  tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName();
					ps_identify.setString(1,tableFullName);
					ps_identify.setString(2,tableFullName);
					rs_identify = ps_identify.executeQuery();
					String increB = null;//步长
					Long value = null;//当前值
					while(rs_identify.next()) {
						increB = rs_identify.getString("INCR");
						value = rs_identify.getLong("CUR");
					}
					//创建序列
					String targetSeqName = tableInfo.getTargetName() + "_" + columnName + "_" + "SQE";
					// The sequence name joins the target table name, the column name and SQE with
					// underscores, so table T with column ID gives T_ID_SQE. The schema's sequence
					// list is created when it is absent so that the new sequence can be added to
					// it.
					SchemaInfo schemaInfo = tableInfo.getSchemaInfo();
					if(schemaInfo.getSequences() == null) {
						schemaInfo.setSequences(new ArrayList<Sequence>());
					}
					Sequence sequence = new Sequence();
					sequence.setSourceName(targetSeqName);
					sequence.setTargetName(targetSeqName);
					sequence.setSchemaInfo(schemaInfo);
					sequence.setTargetSchema(schemaInfo.getName());
					sequence.setIncrement(increB);
					sequence.setStartValue(value.toString());
					// Unlike fetchSequences, this uses setDestSequenceDefinition, and the sequence
					// goes into the schema's list instead of being returned.
					ConvertUtil.setDestSequenceDefinition(sequence);
					schemaInfo.getSequences().add(sequence);
					//default值
					column.setDefaultValue("NEXTVAL('"  + schemaInfo.getName() + "." + targetSeqName + "'::TEXT)");
					// For schema S both defaults read NEXTVAL('S.T_ID_SQE'::TEXT), so the column
					// takes its values from the new sequence.
					column.setDefaultValueTarget("NEXTVAL('" + schemaInfo.getName() + "." + targetSeqName + "'::TEXT)");

				}
				else {
					// Columns that are not identity columns keep DEFVAL as read, changed only for
					// BINARY and BIT types.
					String defaultValue = rs.getString("DEFVAL");
					if (defaultValue != null) {
						// The BINARY test runs first and matches any type name containing BINARY,
						// so those types never reach the BIT branch. A BINARY default '0101'
						// becomes B'0101', and a BIT default 1 becomes '1'; defaults that already
						// start with a quote (for BIT) or do not (for BINARY) are left alone.
						String columnType = column.getSourceType();
						//BINARY类型以单引号开头的默认值加B前缀
						if (columnType.indexOf("BINARY") != -1) {
							if (!defaultValue.trim().startsWith("'")) {
								//默认值不是以单引号开头，则不作处理
							} else {
								defaultValue = "B" + defaultValue;
							}
						}
						//BIT类型的默认值补上单引号
						else if (columnType.indexOf("BIT") != -1) {
							if (!defaultValue.trim().startsWith("'")) {
								defaultValue = "'" + defaultValue + "'";
							} else {
								//默认值是以单引号开头，则不作处理
							}
						}
					}
					column.setDefaultValue(defaultValue);
					column.setDefaultValueTarget(defaultValue);
				}

				// A column is marked as a key column when its name is in the primary key's column
				// list.
				if(primarykey!=null&&primarykey.getColumnName().contains(columnName)){
					column.setPrimaryKey(true);
					column.setPrimaryKeyTarget(true);
				}
				columns.add(column);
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
			if(ps_identify != null) {
				try {
					ps_identify.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(rs_identify != null) {
				try {
					rs_identify.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		// Stored even after a failed query, so tableInfo holds the columns read up to that point.
		tableInfo.setColumns(columns);
		log.debug("fetch columninfos end");
		return columns;
	}
	
	/**
	 * Finds the table's primary key constraint (SYSCONS type P) and reads its columns through its
	 * index in key order. The key is named CONS followed by the constraint ID, so ID 1234 gives
	 * CONS1234. It is stored on tableInfo only when at least one row is found; otherwise null is
	 * returned and tableInfo is left as it was.
	 */
	@Override
	public PrimaryKey fetchPrimaryKey(TableInfo tableInfo){
		log.debug("fetch primaryKey start");
		PrimaryKey key = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sourceSchemaName = tableInfo.getSchemaInfo().getName(); 
		String sourcetableName = tableInfo.getSourceName(); 
		
		try{
			StringBuffer sb=new StringBuffer();
			// The inner select is compared with =, so it must give a single constraint id;
			// ordering by SF_GET_INDEX_KEY_SEQ returns the columns in key position order.
			sb.append("select COLS.NAME,CONS.ID from SYS.SYSCONS CONS, SYS.SYSCOLUMNS COLS, SYS.SYSINDEXES INDS ").
			append("where CONS.ID = (select id from SYSCONS where tableid = (select ID from SYS.SYSOBJECTS ").
			append("where TYPE$ = 'SCHOBJ'and SUBTYPE$  ='UTAB' and  name=? and SCHID=(select ID from SYS.SYSOBJECTS ").
			append("where TYPE$='SCH' and NAME= ? ))and type$='P') and CONS.INDEXID = INDS.ID and ").
			append("COLS.ID = CONS.TABLEID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1 ORDER BY SF_GET_INDEX_KEY_SEQ(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID) ");
			ps = sourceConn.prepareStatement(sb.toString());
			ps.setString(1, sourcetableName);
			ps.setString(2, sourceSchemaName);
			rs = ps.executeQuery();
			List<String> keyColumnNames = new ArrayList<String>();
			String  pkName = null;
			while(rs.next()){
				// The key object and its name come from the first row; later rows only add column
				// names.
				if (key==null) {
					key =new PrimaryKey();
					key.setTableInfo(tableInfo);
					pkName = "CONS" + rs.getString("ID");
				}
				keyColumnNames.add(rs.getString("NAME"));
			}
			if(key != null) {
				key.setColumnName(keyColumnNames);
				key.setSourceName(pkName);
				key.setTargetName(pkName);
				tableInfo.setPrimarykey(key);	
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
		}
		
		log.debug("fetch primaryKey end");
		return key;
	}
	
	/**
	 * Lists the schema's synonyms, ordered by name, with the schema and name of the object each
	 * one points to. Only SYNOM objects whose INFO1 has its lowest bit clear are read.
	 */
	@Override
	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schemaInfo){
		log.debug("fetch synonym start");
		List<SynonymInfo> synonymInfos= new ArrayList<SynonymInfo>();
		SynonymInfo synonymInfo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("select ")
					.append(" * from ((select SYN_OBJ.ID, SYN_OBJ.NAME SYN_OBJ_NAME, SYN_OBJ.CRTDATE, SYN_OBJ.OBJ_SCH_NAME OBJ_SCH_NAME, ")
					.append("SYN_OBJ.OBJ_TAB_NAME OBJ_TAB_NAME, SYN_OBJ.INFO1 SYN_OBJ_TYPE, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME ")
					.append(" from (select ID, NAME, CRTDATE, SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 1) as OBJ_SCH_NAME, SF_DECODE_SYNONYM_OBJECT_NAME(INFO6, 2) ")
					.append("as OBJ_TAB_NAME, SCHID, INFO1 from SYS.SYSOBJECTS where subtype$='SYNOM' and INFO1&0x01=0x00) SYN_OBJ, ")
					.append("(select ID, NAME from SYS.SYSOBJECTS where TYPE$=\'SCH\' and  ID = (select ID from SYS.SYSOBJECTS ")
					.append(" where TYPE$=\'SCH\' and NAME= ?)) SCH_OBJ where SYN_OBJ.SCHID = SCH_OBJ.ID)) ORDER BY SYN_OBJ_NAME");
					try {
						ps = sourceConn.prepareStatement(sqlBuffer.toString());
						ps.setString(1, schemaInfo.getName());
						rs = ps.executeQuery();
						while (rs.next()) {
							synonymInfo = new SynonymInfo();
							// OBJ_SCH_NAME and OBJ_TAB_NAME are parts 1 and 2 of INFO6 as returned
							// by SF_DECODE_SYNONYM_OBJECT_NAME.
							synonymInfo.setSynonymObjectSchema(rs.getString("OBJ_SCH_NAME"));
							synonymInfo.setSourceName(rs.getString("SYN_OBJ_NAME"));
							synonymInfo.setTargetName(rs.getString("SYN_OBJ_NAME"));
							synonymInfo.setSynonymObject(rs.getString("OBJ_TAB_NAME"));
							synonymInfo.setSchemaInfo(schemaInfo);
							synonymInfo.setTargetSchema(schemaInfo.getName());
							ConvertUtil.setSrcSynonymDefinition(synonymInfo);
							synonymInfos.add(synonymInfo);
						}
					} catch (SQLException e) {
						Handler.handleException(log, e);
					} finally {
						// The closes are nested in finally blocks so that ps is still closed when
						// closing rs throws.
						try {
							if (rs != null) {
								rs.close();
							}
						} catch (SQLException e) {
							Handler.handleException(log, e);
						} finally {
							if (ps != null) {
								try {
									ps.close();
								} catch (SQLException e) {
									Handler.handleException(log, e);
								}
							}
						}

					}
		log.debug("fetch synonym end");
		return synonymInfos;
	}

	/**
	 * Only the first row of rs is read, and only its first column, as a binary stream. The stream
	 * is read to its end, and all bytes read are what setIdList decodes, after a 4-byte header.
	 * No row or a null stream gives an empty list.
	 */
	public List<Integer> process(ResultSet rs) throws SQLException{		ArrayList<Integer> objList = new ArrayList<Integer>();
		// Rows after the first are left unread; fetchViewDepend closes the result set afterwards.
		if(rs.next()) {
			InputStream binaryStream = rs.getBinaryStream(1);
			if(binaryStream == null) {
				return objList;
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Bytes are copied in chunks of 4096 until read returns -1, so a value of any
				// length is collected whole before decoding.
				byte[] buf = new byte[4096];
				int n;
				while ((n = binaryStream.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				byte[] bytes = out.toByteArray();
				// The 4 passed here is the header size that setIdList skips before the first id.
				setIdList(bytes, bytes.length, 4, objList);
			} catch (IOException e) {
				Handler.handleException(log, e);
			}
		}
		return objList;
	}
	
	/**
	 * Appends the ids stored after a header of headSize bytes. Each full group of 4 bytes is one
	 * int with its low byte first, and a shorter tail of 1 to 3 bytes gives one more id. For a
	 * 14-byte array with a 4-byte header, num is 2 and mod is 2, so the ids come from bytes 4 to
	 * 7, bytes 8 to 11, and then bytes 12 and 13.
	 */
	private void setIdList(byte[] bytes, int length, int headSize, List<Integer> viewIds){
		//完整id的个数
		int num = (length - headSize) / 4;
		//末尾剩余的字节数
		int mod = (length - headSize) % 4;
		//遍历，将每个obj的id取出
		int objId = -1;
		//每4个字节为一个id，低位字节在前
		for(int i = 0; i < num; i++) {
			// Bytes are passed highest first: the group 05 01 00 00 gives getIntegerValue(00, 00,
			// 01, 05), which is 261.
			objId = this.getIntegerValue(bytes[i*4+3+headSize], bytes[i*4+2+headSize], bytes[i*4+1+headSize], bytes[i*4+headSize]);
			viewIds.add(objId);
		}
		if(mod != 0) {
			switch(mod){
			// Tail bytes are taken from the end of the array with the last byte as the highest and
			// missing high bytes set to 0: a tail 07 01 gives 0x0107, which is 263.
			case 1 : objId = this.getIntegerValue((short)0, (short)0, (short)0, bytes[length-1]); break;
			case 2 : objId = this.getIntegerValue((short)0, (short)0, bytes[length-1], bytes[length-2]); break;
			case 3 : objId = this.getIntegerValue((short)0, bytes[length-1], bytes[length-2], bytes[length-3]); break;
			}
			viewIds.add(objId);
		}
	}
	
	/**
	 * Each argument is masked to 0 to 255 before being weighted by 2^24, 2^16, 2^8 and 1, so a
	 * byte that was sign-extended into a negative short counts as its unsigned value, e.g. 0xFF
	 * read as -1 counts as 255. A top byte of 0x80 or more makes the int sum wrap to a negative
	 * value, which is the 32-bit two's-complement reading of the four bytes.
	 */
	private int getIntegerValue(short b0,short b1,short b2,short b3){
		return (short) (0xFF & b0) * 0x01000000 + 
	     (short) (0xFF & b1) * 0x00010000 +
	     (short) (0xFF & b2) * 0x00000100 +
	     (short) (0xFF & b3);
	}

	/**
	 * Returns null for every schema.
	 */
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
		 return null;
	}

	/**
	 * Returns null for every schema.
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo){
		return null;
	}

	/**
	 * Collects the table comment and the column comments of one table, skipping null comments, and
	 * stores them on tableInfo as well as returning them. Column comments are matched by source
	 * name against the ColumnInfo objects in tableInfo.getColumns, so the columns must be fetched
	 * first. A comment whose column is not found is still added, with no column set.
	 */
	@Override
	public List<Comment> fetchComments(TableInfo tableInfo) {
		List<Comment> comments = new ArrayList<Comment>();
		String sourceSchemaName = tableInfo.getSchemaInfo().getName();
		String sourcetableName = tableInfo.getSourceName();
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;
		try {
			StringBuffer sb = new StringBuffer();
			// TABLE_TYPE TABLE keeps view comments out; the ViewInfo overload queries the same
			// tables with VIEW.
			sb.append("select COMMENT$ from SYSTABLECOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=? and TVNAME=? ").
			append("and COMMENT$ is not null;");
			ps1 = sourceConn.prepareStatement(sb.toString());
			ps1.setFetchSize(0);
			ps1.setString(1, sourceSchemaName);
			ps1.setString(2, sourcetableName);
			rs1 = ps1.executeQuery();
			while (rs1.next()) {
				Comment comment = new Comment();
				comment.setTable(tableInfo);
				comment.setType("TABLE");
				comment.setValue(rs1.getString(1));
				comments.add(comment);
			}
			sb.delete(0, sb.length());
			sb.append("select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE='TABLE' and SCHNAME=? and TVNAME=? ").
			append("and COMMENT$ is not null");
			ps2 = sourceConn.prepareStatement(sb.toString());
			ps2.setFetchSize(0);
			ps2.setString(1, sourceSchemaName);
			ps2.setString(2, sourcetableName);
			rs2 = ps2.executeQuery();
			while (rs2.next()) {
				Comment comment = new Comment();
				comment.setTable(tableInfo);
				for(ColumnInfo e : tableInfo.getColumns()){
					if(e.getSourceName().equals(rs2.getString(1)))
						comment.setColumn(e);
				}
				comment.setType("COLUMN");
				comment.setValue(rs2.getString(2));
				comments.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ps1 != null) {
				try {
					ps1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(rs2 != null) {
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps2 != null) {
				try {
					ps2.close();
				} catch(SQLException e) {
					Handler.handleException(log, e);
				}
			}
			
		} 
		// Stored even when a query fails, so tableInfo holds whatever comments were read before
		// the failure.
		tableInfo.setComments(comments);
		return comments;
	}

	/**
	 * Runs the same two queries as the table overload, filtered on TABLE_TYPE VIEW, and gives
	 * comments of type VIEW and VIEWCOLUMN. View columns are not fetched in this class, so each
	 * column comment gets a new ColumnInfo that carries only the source name.
	 */
	@Override
	public List<Comment> fetchComments(ViewInfo viewInfo){
		List<Comment> comments = new ArrayList<Comment>();
		String sourceSchemaName = viewInfo.getSchemaInfo().getName();
		String sourcetableName = viewInfo.getSourceName();
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select COMMENT$ from SYSTABLECOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=? and TVNAME=? ").
			append("and COMMENT$ is not null;");
			ps1 = sourceConn.prepareStatement(sb.toString());
			ps1.setFetchSize(0);
			ps1.setString(1, sourceSchemaName);
			ps1.setString(2, sourcetableName);
			rs1 = ps1.executeQuery();
			while (rs1.next()) {
				Comment comment = new Comment();
				comment.setViewInfo(viewInfo);
				comment.setType("VIEW");
				comment.setValue(rs1.getString(1));
				comments.add(comment);
			}
			sb.delete(0, sb.length());
			sb.append("select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where TABLE_TYPE='VIEW' and SCHNAME=? and TVNAME=? ").
			append("and COMMENT$ is not null");
			ps2 = sourceConn.prepareStatement(sb.toString());
			ps2.setFetchSize(0);
			ps2.setString(1, sourceSchemaName);
			ps2.setString(2, sourcetableName);
			rs2 = ps2.executeQuery();
			while (rs2.next()) {
				Comment comment = new Comment();
				comment.setViewInfo(viewInfo);
				ColumnInfo e = new ColumnInfo();
				e.setSourceName(rs2.getString(1));
				comment.setColumn(e);
				comment.setType("VIEWCOLUMN");
				comment.setValue(rs2.getString(2));
				comments.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (ps1 != null) {
				try {
					ps1.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(rs2 != null) {
				try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if(ps2 != null) {
				try {
					ps2.close();
				} catch(SQLException e) {
					Handler.handleException(log, e);
				}
			}
			
		} 
		viewInfo.setComments(comments);
		return comments;
	}
}
