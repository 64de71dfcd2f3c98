/*
 * Reads a table's data size and row count from the sysusers, sysobjects and sysindexes system
 * tables over a caller-supplied connection, writing them into the given MigrationStatus. Both
 * methods join the three tables on object id and owner uid and keep only user tables (xtype 'U').
 * They bind the source table name and the owning user's name. Neither method falls back when the
 * value is zero, and errors go to Handler.handleException instead of propagating.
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

public class Mssql2KstoreMonitor extends BaseMonitor{
	private static Logger log = Logger.getLogger(Mssql2KstoreMonitor.class);
	
	/**
	 * Owned by the caller; only statements and result sets are closed here.
	 */
	private Connection sourceConn = null;
	
	public Mssql2KstoreMonitor(Connection sourceConn){
		
		this.sourceConn = sourceConn;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
		StringBuffer sql = new StringBuffer();
		
		// dpages counts data pages, and each page is multiplied by 8, the page size in kilobytes,
		// so 1,250 pages store 10,000.
		sql.append("select 8*i.dpages from sysusers u, sysobjects o, sysindexes i ");
		// Index id 0 or 1 picks the entry that describes the table's own data, so at most one row
		// is expected per table.
		sql.append("where i.id = o.id and o.uid=u.uid and o.xtype='U' and i.indid in (0,1)");
		sql.append("and o.name=? and u.name=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
		
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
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
		
		sql.append("select i.rowcnt from sysusers u, sysobjects o, sysindexes i ");
		sql.append("where i.id = o.id and o.uid=u.uid and o.xtype='U' and i.indid in (0,1)");
		sql.append("and o.name=? and u.name=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
		
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
			if(rs.next()){
				
				// rowcnt comes from that same entry; a missing row leaves the earlier count
				// untouched.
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
		 
	}
	
}
