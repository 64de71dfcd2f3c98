/*
 * Reads table size and row-count figures from the syscat catalog views over a caller-supplied
 * connection and stores them in a MigrationStatus. fetchTableRowCount reads the catalog
 * cardinality first. If the count is then zero or below, it calls fetchTableSizeInfo and then the
 * inherited fetchTableRowSizeInfo so the status carries size data instead. Each query binds the
 * source table name and the schema name, reads at most one row, and passes any failure to
 * Handler.handleException rather than throwing.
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

public class Kstore2MssqlMonitor extends BaseMonitor{
	private static Logger log = Logger.getLogger(Kstore2MssqlMonitor.class);
	
	/**
	 * Owned by the caller; these methods close only their own statements and result sets, never
	 * this connection.
	 */
	private Connection sourceConn = null;
	
	public Kstore2MssqlMonitor(Connection sourceConn){
		
		this.sourceConn = sourceConn;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
		
		StringBuffer sql = new StringBuffer();
		
		// Size is page size times page count. The left join keeps the table row even with no
		// matching tablespace; in that case the product is NULL and getLong stores 0.
		sql.append("select b.pagesize*a.npages tablesize from syscat.tables a left join syscat.tablespaces b ");
		sql.append("on a.tbspaceid=b.tbspaceid where type='T' and tabname=? and tabschema=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
		
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
			// With no matching row the status keeps whatever size it already had.
			if(rs.next()){
				
				ms.setTableSize(rs.getLong(1));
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
				
				if(pStmt != null){
					
					pStmt.close();
				}
				
			} catch (SQLException e) {
				
				Handler.handleException(log, e);
			}
		}
	}

	@Override
	public void fetchTableRowCount(TableInfo tableInfo, MigrationStatus ms) {
		StringBuffer sql = new StringBuffer();
		
		sql.append("select card from syscat.tables where tabname=? and tabschema=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
		
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
			if(rs.next()){
				
				ms.setTableRowNums(rs.getLong(1));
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
				
				if(pStmt != null){
					
					pStmt.close();
				}
				
			} catch (SQLException e) {
				
				Handler.handleException(log, e);
			}
		}

		// no row count from the catalog: fall back to size-based estimation
		if(ms.getTableRowNums() <= 0){
			
			// Size is fetched before row size. fetchTableRowSizeInfo is not overridden in this
			// class, so the BaseMonitor version runs here.
			this.fetchTableSizeInfo(tableInfo, ms);
			this.fetchTableRowSizeInfo(tableInfo, ms);
			
		}
		
	}

}
