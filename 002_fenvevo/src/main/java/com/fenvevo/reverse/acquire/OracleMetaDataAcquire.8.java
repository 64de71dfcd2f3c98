package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OracleMetaDataAcquire extends DefaultMetaDataAcquire {

	private static Logger log = Logger.getLogger(OracleMetaDataAcquire.class);

	/**
	 * Reads every function of the schema from ALL_SOURCE and returns one FunctionInfo per
	 * function, whose definition is its source lines joined in order. On SQLException the list
	 * holds only what was read before the failure.
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo si) {
		log.debug("fetch function start");
		List<FunctionInfo> fis = new ArrayList<FunctionInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Objects created on the same date as SYS.ALL_PROCEDURES are left out. Sorting by
			// name, object id and line keeps each function's lines together and ascending, which
			// the line-1 check below relies on.
			sb.append("select s.name, s.line, s.text ")
			.append("from all_source s,all_objects o ")
			.append(" where to_date(o.created) NOT IN ")
			.append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			.append(" and o.owner = s.owner and o.object_name = s.name and s.owner = ?")
			.append(" and o.object_type ='FUNCTION'  order by s.name,o.object_id,s.line ");

			ps = sourceConn.prepareStatement(sb.toString());
			String schema = si.getName();
			ps.setString(1, schema);
			rs = ps.executeQuery();
			StringBuffer tempSb = new StringBuffer();
			FunctionInfo fi = null;
			while (rs.next()) {
				// line 1 starts the source of a new function
				if ("1".equals(rs.getString("LINE"))) {
					fi = new FunctionInfo();
					fis.add(fi);
					tempSb.delete(0, tempSb.length());
					fi.setSchemaInfo(si);
					fi.setSourceName(rs.getString("NAME"));
					fi.setTargetName(rs.getString("NAME"));
                    fi.setTargetSchema(schema);
				}
				
				tempSb.append(rs.getString("TEXT"));
				// Rewritten after every row, so the last row of a function leaves its full text.
				fi.setDefinition(tempSb.toString());
				
			}
			
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rs != null) {
        		try {
        			rs.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(ps != null) {
        		try {
        			ps.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		return fis;
	}
	
	@Override
	public List<Comment> fetchComments(ViewInfo viewInfo) {
		List<Comment> commentList=new ArrayList<Comment>();
		CheckInfo checkInfo=null;
		String schema=viewInfo.getSchemaInfo().getName();
		String tableName=viewInfo.getSourceName();

		PreparedStatement tsPS=null;
		ResultSet rsTS=null;
		PreparedStatement tcsPS=null;
		ResultSet rsTCS=null;
		try {
			
			StringBuffer tableSb=new StringBuffer();
			tableSb.append("SELECT COMMENTS FROM ALL_TAB_COMMENTS ")
			.append("WHERE OWNER=? AND TABLE_NAME=?")
			.append(" AND TABLE_TYPE='VIEW' AND COMMENTS IS NOT NULL");
			tsPS=sourceConn.prepareStatement(tableSb.toString());
			// A fetch size of zero leaves the batch size to the driver.
			tsPS.setFetchSize(0);
			tsPS.setString(1, schema);
			tsPS.setString(2, tableName);
			rsTS=tsPS.executeQuery();
			while(rsTS.next()){
				
				Comment comment=new Comment();
				comment.setViewInfo(viewInfo);
				comment.setType("VIEW");
				comment.setValue(rsTS.getString(1));
				commentList.add(comment);
			}
			
			StringBuffer tableColumnSb=new StringBuffer();
			tableColumnSb.append("SELECT COLUMN_NAME,COMMENTS FROM All_COL_COMMENTS")
			.append(" WHERE OWNER=? AND TABLE_NAME=? AND COMMENTS IS NOT NULL");
			tcsPS=sourceConn.prepareStatement(tableColumnSb.toString());
			tcsPS.setFetchSize(0);
			tcsPS.setString(1, schema);
			tcsPS.setString(2, tableName);
			rsTCS=tcsPS.executeQuery();
			
			while(rsTCS.next()){
				Comment comment=new Comment();
				comment.setViewInfo(viewInfo);
				ColumnInfo columnInfo=new ColumnInfo();
				columnInfo.setSourceName(rsTCS.getString(1));
				comment.setType("VIEWCOLUMN");
				comment.setValue(rsTCS.getString(2));
				commentList.add(comment);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rsTS != null) {
        		try {
        			rsTS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(tsPS != null) {
        		try {
        			tsPS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(rsTCS != null) {
        		try {
        			rsTCS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(tcsPS != null) {
        		try {
        			tcsPS.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		// Set even after a failed query, with whatever comments were read.
		viewInfo.setComments(commentList);
		return commentList;
	}

	@Override
	public List<TypeInfo> fetchTypeInfos(SchemaInfo si) {
		log.debug("fetch types start");
		List<TypeInfo> tis = new ArrayList<TypeInfo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Sorting by type puts the TYPE rows of a name before its TYPE BODY rows, so ti
			// already points to the matching type when the body rows arrive.
			sb.append("select s.name, s.line, s.text, s.type ")
			.append(" from all_source s,all_objects o  ")
			.append("where to_date(o.created) NOT IN ")
			.append("(select to_date(o.created) from all_objects o where o.object_name = 'ALL_PROCEDURES' and o.owner = 'SYS') ")
			.append(" and o.owner = s.owner and o.object_name = s.name and s.owner=?")
			.append(" and o.object_type ='TYPE'  order by s.name,o.object_id,s.type,s.line");

			ps = sourceConn.prepareStatement(sb.toString());
			String schema = si.getName();
			ps.setString(1, schema);
			rs = ps.executeQuery();
			StringBuffer headSb = new StringBuffer();
			StringBuffer bodySb = new StringBuffer();
			TypeInfo ti = null;
			while (rs.next()) {
				String text = rs.getString("TEXT");
				String type = rs.getString("TYPE");
				String line = rs.getString("LINE");

				// line 1 of the head is replaced by " OBJECT(", line 1 of the body is skipped
				if ("TYPE".equals(type)) {
					if ("1".equals(line)) {
						headSb.delete(0, headSb.length());
						ti = new TypeInfo();
						ti.setSchemaInfo(si);
						String name = rs.getString("NAME");
						ti.setSourceName(name);
						ti.setTargetName(name);
						ti.setTargetSchema(schema);
						tis.add(ti);
						headSb.append(" OBJECT(\n");
					} else {
						headSb.append(text);
					}
					ti.setHeadDefinition(headSb.toString());
				} else if ("TYPE BODY".equals(type)) {
					if ("1".equals(line)) {
						bodySb.delete(0, bodySb.length());
					} else {
						bodySb.append(text);
					}
					ti.setBodyDefinition(bodySb.toString());
				}
			}
			// Runs only once all rows are read, when head and body text are complete.
			for (TypeInfo typeInfo : tis) {
				ConvertUtil.setSrcTypeDefinition(typeInfo);
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}finally{
			if(rs != null) {
        		try {
        			rs.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
    		if(ps != null) {
        		try {
        			ps.close();
        		} catch (SQLException e) {
        			Handler.handleException(log, e);
        		}
    		}
		}
		return tis;
	}
	
	/**
	 * Returns the first CheckInfo whose source name equals name, or null if none matches. name
	 * must not be null.
	 */
	private static CheckInfo findOne(List<CheckInfo> checkInfos,String name){
		for(CheckInfo ci:checkInfos){
			if(name.equals(ci.getSourceName())){
				return ci;
			}
		}
		return null;
	}
}
