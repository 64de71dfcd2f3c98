package com.fenvevo.reverse.acquire;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads source metadata from the Oracle data dictionary (ALL_* and USER_* views). Each lookup is
 * filtered by owner, which is taken from the schema name as given.
 */
public class OracleMetaDataAcquire extends DefaultMetaDataAcquire{
	private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);
	
	
	/**
	 * Builds one ColumnInfo per column of the query result, in result order. Source and target
	 * names and types start out equal. Closing the ResultSet or Statement may still throw.
	 */
	@Override
	public List<ColumnInfo> fetchColumnInfos(String sql,TableInfo tableInfo) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData tmp=null;
		try
		{
			stmt = this.sourceConn.createStatement();
			rs = stmt.executeQuery(ConvertUtil.wrapSQL(sql));
			tmp = rs.getMetaData();
			ColumnInfo curCol;

			int columns = tmp.getColumnCount();
			List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>(); 
			for (int i = 1; i <= columns; i++) {
				curCol = new ColumnInfo();
				curCol.setTableInfo(tableInfo);
				String colName = tmp.getColumnLabel(i);
				String type = tmp.getColumnTypeName(i);
				int precision = tmp.getPrecision(i);
				int scale = tmp.getScale(i); // digits
				int displaySize = tmp.getColumnDisplaySize(i);
				// Drops the "SYS." prefix, so "SYS.XMLTYPE" becomes "XMLTYPE".
				if ("SYS.XMLTYPE".equals(type)) {
					type = type.substring(4, type.length());
				} else if ("INTERVALYM".equals(type)) {
					// Precision 2 gives "INTERVAL YEAR(2) TO MONTH".
					type = "INTERVAL YEAR(" + String.valueOf(precision) + ") TO MONTH";
				} else if ("INTERVALDS".equals(type)) {
					// Precision 2 and scale 6 give "INTERVAL DAY(2) TO SECOND(6)".
					type = "INTERVAL DAY(" + String.valueOf(precision) + ") TO SECOND(" + String.valueOf(scale) + ")";
				} else if ("TIMESTAMP".equals(type)) {
					// Scale holds the fractional-second digits, so scale 6 gives "TIMESTAMP(6)".
					type = "TIMESTAMP(" + String.valueOf(scale) + ")";
				} else if ("TIMESTAMPLTZ".equals(type) || "TIMESTAMPTZ".equals(type)) {
					// Both the local and the explicit time zone variants map to WITH TIME ZONE.
					type = "TIMESTAMP(" + String.valueOf(scale) + ") WITH TIME ZONE";
				} else if ("TIMESTAMPLTZ".equals(type) || "TIMESTAMPTZ".equals(type)) {
					type = "TIMESTAMP(" + String.valueOf(scale) + ") WITH TIME ZONE";
				} else {
					// the driver reports no type name for UROWID columns
					if (type == null) {
						type = "UROWID";
					}
				}
				// Only JDBC columnNullable (1) counts as nullable. columnNullableUnknown (2) is
				// treated as NOT NULL.
				boolean nullable = tmp.isNullable(i) == 1;

				// RAW and UROWID take their length from the display size. ROWID gets a fixed 10,
				// and every other type uses the precision.
				if (type.equals("RAW") || type.equals("UROWID")) {
					curCol.setLength(displaySize);
				} else if (type.equals("ROWID")) {
					curCol.setLength(10);
				} else {
					curCol.setLength(precision);
				}		
				curCol.setSourceName(colName);
				curCol.setTargetName(colName);
				curCol.setSourceType(type);
				curCol.setTargetType(type);
				curCol.setPrecision(precision);
				curCol.setScale(String.valueOf(scale));
				curCol.setNull(nullable);
				curCol.setNullTarget(nullable);
				
				columnInfos.add(curCol);
			}
			 return columnInfos;
		}finally
		{
			// An error closing the ResultSet is ignored so that the Statement is still closed.
			try {
				if(rs!= null)
					rs.close();
			} catch (SQLException e) {
			} finally {
				if(stmt!= null)
					stmt.close();
			}
		}
	}
	
	/**
	 * Reads the schema's materialized view logs first, then one entry per view. On SQLException
	 * the error is passed to Handler and the views collected so far are returned.
	 */
	@Override
	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schemaInfo){
		log.debug("fetch materialized viewinfos start");
		List<MaterializedViewInfo> list = new ArrayList<MaterializedViewInfo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		String schemaName = schemaInfo.getName();
		try {
			fetchMViewLogs(schemaInfo);
			sqlBuf.append("SELECT MVIEW_NAME, QUERY, BUILD_MODE, REFRESH_METHOD, REFRESH_MODE, REWRITE_ENABLED FROM ALL_MVIEWS WHERE OWNER=?");
			pstmt = this.sourceConn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String viewName = rs.getString(1);
				// Rows with a null or empty view name are skipped.
				if(viewName == null || "".equals(viewName))
				{
					continue;
				}
				String definition = rs.getString(2);
				ArrayList columns = new ArrayList();
				// The buffer is reused, so it is cleared before building the per-view column
				// query.
				sqlBuf.delete(0, sqlBuf.length());
				// Column names are kept in COLUMN_ID order so they line up with the view's select
				// list.
				sqlBuf.append("select COLUMN_NAME from all_tab_cols where table_name= ? and owner= ? order by COLUMN_ID");
				PreparedStatement pstmt2 = this.sourceConn.prepareStatement(sqlBuf.toString());
				pstmt2.setString(1, viewName);
				pstmt2.setString(2, schemaName);
				ResultSet rs2 = pstmt2.executeQuery();
				while (rs2.next()) {
					columns.add(rs2.getString(1));
				}
				MaterializedViewInfo mview = new MaterializedViewInfo();
				mview.setSourceName(viewName);
				mview.setTargetName(viewName);
				mview.setSchemaInfo(schemaInfo);
				mview.setDefinition(definition);
				mview.setTargetSchema(schemaName);
				mview.setCols(columns);
				// PREBUILT views are given build mode IMMEDIATE. Every other mode is copied
				// unchanged.
				if (rs.getString(3).equals("PREBUILT"))
					mview.setBuildMode("IMMEDIATE");
				else {
					mview.setBuildMode(rs.getString(3));
				}
				mview.setRefreshMethod(rs.getString(4));
				mview.setupdateMode(rs.getString(5));
				// Rewrite counts as enabled only for the exact value "Y".
				mview.setRewriteEnabled("Y".equals(rs.getString(6)));
				list.add(mview);
				
			}

		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if(rs != null)
			{
				try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}finally
				{
					if(pstmt != null)
					{
						try {
							pstmt.close();
						} catch (SQLException e) {
							Handler.handleException(log, e);
						}
					}
				}
			}
		}
		return list;
		
	}

	
	
	/**
	 * Collects the non-null table comment (tables of type TABLE only), then the non-null column
	 * comments. The list is stored on tableInfo even when a query failed partway.
	 */
	@Override
	public List<Comment> fetchComments(TableInfo tableInfo) {
		List<Comment> comments = new ArrayList<Comment>();
		PreparedStatement pstmt = null;
		 
		 String schema = tableInfo.getSchemaInfo().getName();
		 String table = tableInfo.getSourceName();
		 ResultSet rs = null;
		 ResultSet rs2 = null;
		 PreparedStatement pstmt2=null;
		 try{
			 pstmt = this.sourceConn.prepareStatement("SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE OWNER=? AND TABLE_NAME=? AND TABLE_TYPE='TABLE' AND COMMENTS IS NOT NULL".toString());
			 pstmt.setString(1, schema);
			 pstmt.setString(2, table);
			 rs = pstmt.executeQuery();
			 Comment comment;
			 while(rs.next()){
				 comment = new Comment();
				 comment.setTable(tableInfo);
				 comment.setType("TABLE");
				 comment.setValue(rs.getString(1));
				 comments.add(comment);
				
			 }
			 
			 pstmt2 = this.sourceConn.prepareStatement("SELECT COLUMN_NAME,COMMENTS FROM All_COL_COMMENTS WHERE OWNER=? AND TABLE_NAME=? AND COMMENTS IS NOT NULL".toString());
			 pstmt2.setString(1,schema);
			 pstmt2.setString(2, table);
			 rs2 = pstmt2.executeQuery();
			 while(rs2.next()){
				 comment = new Comment();
				 comment.setTable(tableInfo);
				 // Columns are matched by exact source name. If nothing matches, the comment has
				 // no column. If several match, the last one wins.
				 for(ColumnInfo cols : tableInfo.getColumns()) {
					 if(cols.getSourceName().equals(rs2.getString(1))) 
						 comment.setColumn(cols);
				 }
				 comment.setType("COLUMN");
				 comment.setValue(rs2.getString(2));
				 comments.add(comment);
			 }
		 }catch(SQLException e){
			 Handler.handleException(log, e);
		 }finally{
			if(rs != null)
				 try {
					rs.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(pstmt != null)
				 try {
					pstmt.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(rs2!= null)
				 try {
					rs2.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
			if(pstmt2!= null)
				 try {
					pstmt2.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
		 }
		 tableInfo.setComments(comments);
		 return comments;
	}


	/**
	 * Stores the masters of the schema's materialized view logs on schemaInfo. If the query fails,
	 * the logs are never set.
	 */
	private void fetchMViewLogs(SchemaInfo schemaInfo) {
		log.debug("fetch materialized viewinfo logs start");
		List list = new ArrayList();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();
		String schemaName = schemaInfo.getName();
		try {
			sqlBuf.append("SELECT MASTER FROM all_mview_logs WHERE LOG_OWNER=?");
			pstmt = this.sourceConn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, schemaName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				MViewLogInfo mviewLog = new MViewLogInfo(schemaInfo,rs.getString(1));
				list.add(mviewLog);
			}
			schemaInfo.setMViewLogs(list);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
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
	}	

	@Override
	public boolean fetchDBAAuthority(){
		boolean flag = false;
		String sql = "select GRANTED_ROLE from user_role_privs";
		Statement stmt =null;
		ResultSet rs = null;
		try {
			stmt=this.sourceConn.createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				if("DBA".equalsIgnoreCase(rs.getString(1))){
					flag = true;
					break;
				}
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			try {
				if(rs != null)
					rs.close();
				if(stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		return flag;
	}

	@Override
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo,TableInfo tableInfo) {
		log.debug("fetch trigger start");
		List<Trigger> list = new ArrayList<Trigger>();
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select TRIGGER_NAME,DESCRIPTION,TRIGGER_BODY, STATUS FROM SYS.ALL_TRIGGERS WHERE OWNER = ? AND  table_name = ?");
			pstm = this.sourceConn.prepareStatement(sql.toString());
			pstm.setString(1, tableInfo.getSchemaInfo().getName());
			pstm.setString(2, tableInfo.getSourceName());
			rs = pstm.executeQuery();
			Trigger trigger = null;
			while (rs.next()) {
				trigger = new Trigger();
				trigger.setSchemaInfo(schemaInfo);
				trigger.setTargetName(rs.getString("TRIGGER_NAME"));
				trigger.setSourceTriggerName(rs.getString("TRIGGER_NAME"));
				trigger.setSourceName(rs.getString("TRIGGER_NAME"));
				trigger.setTargetSchema(tableInfo.getTargetName());
				// The definition is "CREATE OR REPLACE TRIGGER " followed directly by DESCRIPTION,
				// then TRIGGER_BODY, with nothing added between them.
				trigger.setDefinition("CREATE OR REPLACE TRIGGER "
						+ rs.getString("DESCRIPTION")
						+ rs.getString("TRIGGER_BODY"));
				list.add(trigger);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e2) {
					Handler.handleException(log, e2);
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
		}
		return list;
	}



	/**
	 * Rebuilds each trigger of the schema from ALL_SOURCE lines. Triggers whose creation date
	 * equals that of SYS.ALL_PROCEDURES are excluded. Ordering by name, object id and line keeps
	 * each trigger's lines contiguous and in sequence.
	 */
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo){
		log.debug("fetch trigger start");
		 List<Trigger> list = new ArrayList<Trigger>();
		 PreparedStatement pstm = null;
		 ResultSet rs =null;
		 
		 try{
			 StringBuffer sql = new StringBuffer();
			 sql.append("select s.name, s.line, s.text ").append("from all_source s,all_objects o ")
			 .append(" where to_date(o.created) NOT IN ")
			 .append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			 .append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
			 .append(" and o.object_type ='TRIGGER'  order by s.name,o.object_id,s.line ");
			 pstm = this.sourceConn.prepareStatement(sql.toString());
			 String schemaName = schemaInfo.getName();
			 pstm.setString(1,schemaName );
			 rs=pstm.executeQuery();
			 Trigger trigger = null;
			 StringBuffer triggerDefinition = new StringBuffer();
			 while(rs.next()){
				 // a source line numbered 1 starts the next trigger
				 if("1".equals(rs.getString("LINE"))){
					 trigger = new Trigger();
					 // The trigger is added to the list before it is filled in, and later rows
					 // complete it in place.
					 list.add(trigger);
					 triggerDefinition.delete(0,triggerDefinition.length());
					 trigger.setSchemaInfo(schemaInfo);
					 trigger.setTargetName(rs.getString("NAME"));
					 trigger.setSourceTriggerName(rs.getString("NAME"));
					 trigger.setTargetSchema(schemaName);
				 }
				 triggerDefinition.append(rs.getString("TEXT"));
				 // The definition is reset after every line, so it holds the full text once the
				 // trigger's last line has been read.
				 trigger.setDefinition(triggerDefinition.toString());
			 }
		 }catch(SQLException e){
			 Handler.handleException(log, e);
		 }finally{
			if(rs!= null)
				 try {
					rs.close();
				} catch (SQLException e2) {
					Handler.handleException(log, e2);
				}
			if(pstm!= null)
				 try {
					pstm.close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
		 }
		 return list;
	}
}
