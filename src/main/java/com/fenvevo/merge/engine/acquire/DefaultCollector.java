/*
 * Checks whether a schema or a table exists through JDBC DatabaseMetaData, using a pooled
 * connection that is taken for each call and closed before it returns.
 */
package com.fenvevo.merge.engine.acquire;

import com.fenvevo.driver.connection.PoolManager;
import com.fenvevo.entity.ConnectionInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DefaultCollector extends Collector{
	
	public DefaultCollector(ConnectionInfo connectionInfo){
		super(connectionInfo);		
	}
	
	@Override
	public boolean existSchema(String schemaName) throws SQLException {
		ResultSet rs = null;
		boolean result = false;
		// A null or blank name returns false before any connection is borrowed.
		if (schemaName == null || schemaName.trim().length() <= 0) {
			return false;
		}
		Connection conn = PoolManager.getConnectionFromPoolDataSource(connectionInfo);
		DatabaseMetaData dbmd = conn.getMetaData();
		try {
			
			rs = dbmd.getSchemas();
			// Catalogs are searched when no schema matches (MySQL keeps databases as catalogs).
			// Names must match exactly, including case.
			if (rs != null) {
				while (rs.next()) {
					String temp = rs.getString("TABLE_SCHEM");
					if (schemaName.equals(temp)) {
						result = true;
						break;
					}
				}
			}
			if (!result) {
				if (rs != null) {
					// The schema result set is closed here because rs is about to be reused for
					// catalogs, and the finally block closes only the last one.
					rs.close();
				}
				rs = dbmd.getCatalogs();
				if (rs != null) {
					while (rs.next()) {
						String temp = rs.getString("TABLE_CAT");
						if (schemaName.equals(temp)) {
							result = true;
							break;
						}
					}
				}
			}
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}

		return result;
	}
	
	public boolean existTable(String schemaName,String tableName) throws SQLException{
		Connection conn = PoolManager.getConnectionFromPoolDataSource(connectionInfo);
		DatabaseMetaData dbmd = conn.getMetaData();	
		ResultSet rs = null;
		boolean result = false;
		try {
			// JDBC treats the schema and table arguments as patterns, so "_" and "%" in names act
			// as wildcards.
			rs = dbmd.getTables(null,schemaName, tableName, null);
			if(rs == null){
				// The catalog lookup runs only when the driver returns null, not when the schema
				// search simply finds no rows.
				rs = dbmd.getTables(schemaName,null, tableName, null);
			}
			if(rs != null){
				while (rs.next()) {
					String tableType = rs.getString("TABLE_TYPE");
					// Only the TABLE type counts, so a view or other object with that name gives
					// false.
					if("TABLE".equals(tableType)){
						result = true;
						break;
					}
				}
			}			
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
		return result;
	}

}
