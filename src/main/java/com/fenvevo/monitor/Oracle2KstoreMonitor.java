/*
 * Reads a table's segment size, average row length and row count from the data dictionary views
 * over a caller-supplied connection and writes them to a MigrationStatus. The size query depends
 * on ConfigInfo.isPartition and on the table's PartitionInfo. Unpartitioned work reads the whole
 * table's segment, first-level partitions read one named partition, and second-level partitions
 * read every subpartition listed under the parent partition. Row size falls back to the inherited
 * BaseMonitor lookup when the view yields nothing positive, while row count has no fallback.
 * Errors inside each try block go to Handler.handleException.
 */
package com.fenvevo.monitor;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PartitonedTableInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class Oracle2KstoreMonitor extends BaseMonitor{
	private static Logger log = Logger.getLogger(Oracle2KstoreMonitor.class);
	
	private Connection sourceConn = null;
	
	/**
	 * Supplies the partition switch that selects which size query is built.
	 */
	private ConfigInfo configInfo = null;
	
	public Oracle2KstoreMonitor(Connection sourceConn, ConfigInfo configInfo){
		
		this.sourceConn = sourceConn;
		
		this.configInfo = configInfo;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
	
		StringBuffer sql = new StringBuffer();
		
		PartitionInfo pInfo = tableInfo.getPartitionInfo();
		
		// The SQL text is assembled outside the try block, so an exception raised while building
		// it, for instance from the PartitonedTableInfo casts, reaches the caller instead of
		// Handler.
		if(!configInfo.isPartition()){
			
			sql.append("select bytes from dba_segments where segment_name =? and owner=?");
			
		}else{
			
			if(pInfo == null){
				
				sql.append("select bytes from dba_segments where segment_name =? and owner=?");
				
			}else{
				
				switch(pInfo.getPartitionLevel()){
				case PartitionInfo.First_Level_Partition:
					// The partition name is written into the text as a quoted literal, while
					// segment name and owner stay bind parameters in every branch, so parameter
					// indexes 1 and 2 hold for all three query shapes.
					sql.append("select bytes from dba_segments where partition_name='");
					sql.append(((PartitonedTableInfo)tableInfo).getPartition().getPartitionName()).append("'");
					sql.append(" and segment_name =? and owner=?");
					break;
				case PartitionInfo.Second_Level_Partition:
					sql.append("select bytes from dba_segments where partition_name in ('");
					
					// Subpartitions are looked up by the parent partition's name in the table of
					// subpartition lists.
					List<Partition> ptList = pInfo.getSubPartitionHt().get(((PartitonedTableInfo)tableInfo).getPartition().getPartitionName());
					
					for(Partition partition: ptList){
						
						sql.append(partition.getPartitionName()).append("', '");
					}
					
					// drop the trailing "', '" separator
					sql.delete(sql.length() - 4, sql.length());
					
					// For subpartitions P1 and P2 the loop yields in ('P1', 'P2', ' and trimming
					// four characters leaves in ('P1', 'P2, which this closes to in ('P1', 'P2').
					sql.append("') and segment_name =? and owner=?");
					break;
				}
				
			}
			
		}
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			if(!configInfo.isPartition()){
				
				pStmt.setString(1, tableInfo.getSourceName());
			}else{
				
				if(pInfo == null){
					
					pStmt.setString(1, tableInfo.getSourceName());
				}else{
					
					// Partition segments are recorded under the partitioned table's name, so the
					// main table name is bound rather than the source name.
					pStmt.setString(1, ((PartitonedTableInfo)tableInfo).getMainTableName());
				}
			}
			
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
	public void fetchTableRowSizeInfo(TableInfo tableInfo, MigrationStatus ms) {
		StringBuffer sql = new StringBuffer("select avg_row_len from all_tables where table_name=? and owner=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
			
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
			if(rs.next()){
				
				// A NULL avg_row_len reads as 0 through getLong, which then triggers the fallback
				// below.
				ms.setTableRowSize(rs.getLong(1));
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
		
		if(ms.getTableRowSize() <= 0){
			
			super.fetchTableRowSizeInfo(tableInfo, ms);
			
		}
		
		
	}

	@Override
	public void fetchTableRowCount(TableInfo tableInfo, MigrationStatus ms) {
		StringBuffer sql = new StringBuffer("select num_rows from all_tables where table_name=? and owner=?");
		
		PreparedStatement pStmt = null;
		
		ResultSet rs = null;
		
		try{
			pStmt = sourceConn.prepareStatement(sql.toString());
			
			pStmt.setString(1, tableInfo.getSourceName());
			
			pStmt.setString(2, tableInfo.getSchemaInfo().getName());
			
			rs = pStmt.executeQuery();
			
			if(rs.next()){
				
				// No fallback follows: a missing row leaves the count unchanged, and a NULL
				// num_rows stores 0.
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
