/*
 * Reads table statistics from the syscat catalog views over the connection given at construction.
 * The size is the tablespace page size times the table's page count, and the row count is the
 * catalog's card value. When the stored count is zero or negative, it also fetches the size and
 * the estimated row width, the same pair prepareForMonitor reads for strategies other than 1.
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

public class DB22KstoreMonitor extends BaseMonitor {
	private static Logger log= Logger.getLogger(DB22KstoreMonitor.class);
	private Connection sourceConn = null;

	public DB22KstoreMonitor(Connection conn) {
		this.sourceConn = conn;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo ft,MigrationStatus status) {
		StringBuffer sb = new StringBuffer();
		// The left join keeps the table row even without a matching tablespace; the resulting null
		// size is read by getLong as 0. type='T' limits the match to tables.
		sb.append("select b.pagesize*a.npages tablesize from syscat.tables a left join syscat.tablespaces b ");
		sb.append("on a.tbspaceid=b.tbspaceid where type='T' and tabname=? and tabschema=?");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = sourceConn.prepareStatement(sb.toString());
			// Bound in query order: the table name for tabname, then the schema name for
			// tabschema.
			pst.setString(1, ft.getSourceName());
			pst.setString(2, ft.getSchemaInfo().getName());
			rs = pst.executeQuery();
			// If no catalog row matches, the status is left unchanged.
			if (rs.next()) {
				status.setTableSize(rs.getLong(1));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (Exception e) {
			Handler.handleException(log, e);
		}finally {
			// The result set is closed before its statement; the connection is shared and stays
			// open.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
	}

	@Override
	public void fetchTableRowCount(TableInfo ft,MigrationStatus status) {
		StringBuffer sb = new StringBuffer();
		sb.append("select card from syscat.tables where tabname=? and tabschema=?");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = sourceConn.prepareStatement(sb.toString());
			pst.setString(1, ft.getSourceName());
			pst.setString(2, ft.getSchemaInfo().getName());
			rs = pst.executeQuery();
			if (rs.next()) {
				status.setTableRowNums(rs.getLong(1));
			}
		} catch (SQLException e) {
			Handler.handleException(log, e);
		} catch (Exception e) {
			Handler.handleException(log, e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			}
		}
		// Checked after the statement is closed, so the fallback queries reuse the same connection
		// freely.
		if(status.getTableRowNums()<=0){
			fetchTableSizeInfo(ft,status);
			fetchTableRowSizeInfo(ft,status);
		}
	}


}
