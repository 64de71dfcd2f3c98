/*
 * Base IAcquire that runs single-column SQL queries against one ConnectionInfo over pooled
 * connections, and counts a table's rows with select count(1). Each query borrows a connection,
 * statement and result set, then closes all three in reverse order in finally, so they are
 * released even when the query throws.
 */
package com.fenvevo.merge.engine.acquire;

import com.fenvevo.driver.connection.PoolManager;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.merge.engine.imp.IAcquire;
import com.fenvevo.util.ConvertUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class Collector implements IAcquire{
	protected ConnectionInfo connectionInfo;	
	
	public Collector(ConnectionInfo connectionInfo){
		this.connectionInfo = connectionInfo;		
	}
	
	/**
	 * Returns the first column of every row as a string, skipping null and empty values. If no
	 * rows remain, the list is empty.
	 */
	public List<String> exeQueryForList(String sql) throws SQLException{
		List<String> result = new ArrayList<String>();
		ResultSet rs = null;
		Statement stmt = null;
		Connection conn = PoolManager.getConnectionFromPoolDataSource(connectionInfo);
		try{
		stmt = conn.createStatement();
		// Under JDBC, a fetch size of zero means the driver chooses its own row batch size.
		stmt.setFetchSize(0);
		rs = stmt.executeQuery(sql);
		while(rs.next()){
			String temp = rs.getString(1);
			if(temp == null || "".equals(temp)){
				continue;
			}
			result.add(temp);
		}
		}finally{
		if(rs!=null){
			rs.close();
			rs = null;
		}
		if(stmt != null){
			stmt.close();
			stmt = null;
		}
		if(conn != null){
			conn.close();
			conn = null;
		}
		}
		return result;
	}
	
	/**
	 * Reads the first column of the first row only. If the query returns no row the result is -1,
	 * which Comparer also uses as its "not counted" default.
	 */
	public int exeQueryForInt(String sql) throws SQLException{
		int result = -1;
		ResultSet rs = null;
		Statement stmt = null;
		Connection conn = PoolManager.getConnectionFromPoolDataSource(connectionInfo);
		try{
		stmt = conn.createStatement();
		stmt.setFetchSize(0);
		rs = stmt.executeQuery(sql);
		if(rs.next()){
			result = rs.getInt(1);
		}
		}finally{
		if(rs!=null){
			rs.close();
			rs = null;
		}
		if(stmt != null){
			stmt.close();
			stmt = null;
		}
		if(conn != null){
			conn.close();
			conn = null;
		}
		}
		return result;
	}
	
	/**
	 * Does nothing here: every query already closes its own connection.
	 */
	public void release() throws Exception{
		
	}
	
	public int acquireLineCount(String schemaName,String tableName) throws SQLException{
		StringBuffer sql = new StringBuffer(200);
		// Counts every row of schema.table. Each name is quoted (back quotes for MySQL, double
		// quotes otherwise) before the two are joined with a dot.
		boolean mysql = "MySQL".equals(connectionInfo.getType());
		sql.append("select count(1) from " + (mysql ? ConvertUtil.quotationWrapperMySql(schemaName) : ConvertUtil.quotationWrapper(schemaName)));
		sql.append("."+ (mysql ? ConvertUtil.quotationWrapperMySql(tableName) : ConvertUtil.quotationWrapper(tableName)));
		return exeQueryForInt(sql.toString());
	}
}
