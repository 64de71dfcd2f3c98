/*
 * Reads a table's data length, average row length and row count from SHOW TABLE STATUS over a
 * caller-supplied connection and stores them in a MigrationStatus. fetchTableSizeInfo sets both
 * the size and the row size from one row. Because of that, fetchTableRowSizeInfo uses the
 * inherited lookup only when no positive row size is already stored, and calling size before row
 * size saves that second query. Failures are passed to Handler.handleException.
 */
package com.fenvevo.monitor;

import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Mysql2KstoreMonitor extends BaseMonitor{
	private static Logger log = Logger.getLogger(Mysql2KstoreMonitor.class);
	
	private Connection sourceConn = null;
	
	public Mysql2KstoreMonitor(Connection sourceConn){
		
		this.sourceConn = sourceConn;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
		 
		StringBuffer sql = new StringBuffer("show table status from ");
		
		// The schema is an identifier and cannot be a bind parameter, so its name is spliced into
		// the text while the table name is bound.
		sql.append(tableInfo.getSchemaInfo().getName()).append(" where name = ?");
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try{
			
			stmt = sourceConn.prepareStatement(sql.toString());
			
			stmt.setString(1, tableInfo.getSourceName());
			
			rs = stmt.executeQuery();
			
			if(rs.next()){
				
				// Columns are read by label, so these calls depend on the column names that SHOW
				// TABLE STATUS returns.
				ms.setTableSize(rs.getLong("Data_length"));
				
				ms.setTableRowSize(rs.getLong("Avg_row_length"));
			}
			
		}catch(SQLException e){
			
			Handler.handleException(log, e);
			
		}catch(Exception e){
			
			Handler.handleException(log, e);
			
		}finally{
			
			try {
				
				if(rs != null){
					
					rs.close();
				}
				
				if(stmt != null ){
					
					stmt.close();
				}
				
			} catch (SQLException e) {
				
				Handler.handleException(log, e);
			}
		}
	}

	@Override
	public void fetchTableRowSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
		// the row size may already be set by fetchTableSizeInfo
		if(ms.getTableRowSize() <= 0){
			super.fetchTableRowSizeInfo(tableInfo, ms);
		}
	}

	@Override
	public void fetchTableRowCount(TableInfo tableInfo, MigrationStatus ms) {
		
		StringBuffer sql = new StringBuffer("show table status from ");
		
		sql.append(tableInfo.getSchemaInfo().getName()).append(" where name = ?");
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try{
			
			stmt = sourceConn.prepareStatement(sql.toString());
			
			stmt.setString(1, tableInfo.getSourceName());
			
			rs = stmt.executeQuery();
			
			if(rs.next()){
				
				// A NULL Rows value reads as 0 through getLong, and unlike the size path there is
				// no fallback for that case.
				ms.setTableRowNums(rs.getLong("Rows"));
			}
			
		}catch(SQLException e){
			
			Handler.handleException(log, e);
			
		}catch(Exception e){
			
			Handler.handleException(log, e);
			
		}finally{
			
			try {
				
				if(rs != null){
					
					rs.close();
				}
				
				if(stmt != null ){
					
					stmt.close();
				}
				
			} catch (SQLException e) {
				
				Handler.handleException(log, e);
			}
		}
		
		
	}

}
