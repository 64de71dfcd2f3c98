/*
 * Looks up one table's status row on the source connection and copies byte size, average row
 * length and row count into the MigrationStatus the caller passes. Each fetch builds the same
 * status query, opens its own Statement, reads at most the first row and closes what it opened.
 * The connection itself is not closed here. Failures inside the try blocks are caught and passed
 * to Handler.handleException with this class's logger. Calling fetchTableSizeInfo before
 * fetchTableRowSizeInfo can fill the row size, so the base lookup is skipped.
 */
package com.fenvevo.monitor;

import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Reads table statistics from the source with "show table status" and writes them into the
 * MigrationStatus passed in.
 */
public class Postgresql2KstoreMonitor extends BaseMonitor{
	private static Logger log = Logger.getLogger(Postgresql2KstoreMonitor.class);
	/**
	 * Given by the caller at construction and shared by both queries; this class never closes it.
	 */
	private Connection sourceConn = null;
	public Postgresql2KstoreMonitor(Connection sourceConn) {
		super();
		this.sourceConn = sourceConn;
	}
	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo, MigrationStatus migrationStatus) {
		StringBuffer sql = new StringBuffer();
		// Names are pasted in as they are: schema "db1" and table "t1" give show table status from
		// db1 where name = 't1'.
		sql.append("show table status from ");
		sql.append(tableInfo.getSchemaInfo().getName()).append(" where name = '");
		sql.append(tableInfo.getSourceName()).append("'");
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = sourceConn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			// When no row matches, migrationStatus keeps whatever values it already had.
			if (rs.next()) {
				migrationStatus.setTableSize(rs.getLong("Data_length"));
				// The average row length in bytes goes into the row-size field, which is what
				// fetchTableRowSizeInfo tests for a positive value.
				migrationStatus.setTableRowSize(rs.getLong("Avg_row_length"));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (Exception e) {
			Handler.handleException(log, e);
		} finally {
			// The result set is closed before its statement.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}
	@Override
	public void fetchTableRowSizeInfo(TableInfo tableInfo, MigrationStatus migrationStatus) {
		// A positive value means fetchTableSizeInfo already set it, so the base lookup runs only
		// when it is still zero or negative.
		if(migrationStatus.getTableRowSize() <= 0)
			super.fetchTableRowSizeInfo(tableInfo, migrationStatus);
	}
	@Override
	public void fetchTableRowCount(TableInfo tableInfo,
			MigrationStatus migrationStatus) {
		StringBuffer sql = new StringBuffer();
		sql.append("show table status from ");
		sql.append(tableInfo.getSchemaInfo().getName()).append(" where name = '");
		sql.append(tableInfo.getSourceName()).append("'");
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = sourceConn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if (rs.next()) {
				// The Rows column of the status row is stored as the row count.
				migrationStatus.setTableRowNums(rs.getLong("Rows"));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (Exception e) {
			Handler.handleException(log, e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}
}
