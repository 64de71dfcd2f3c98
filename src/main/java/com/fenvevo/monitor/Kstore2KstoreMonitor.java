/*
 * Reads table statistics from the INFO_SCHEM catalog views over the connection given at
 * construction. The size query depends on partitioning: a plain table uses its segment size, a
 * first-level partition uses its own segment, and a second-level partition sums its subpartitions'
 * segments. The row count comes from RELTUPLES. When that count is zero or negative, it also
 * fetches the size and the estimated row width from BaseMonitor.
 */
package com.fenvevo.monitor;

import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PartitonedTableInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Kstore2KstoreMonitor  extends BaseMonitor {
	private static Logger logger = Logger.getLogger(Kstore2KstoreMonitor.class);
	private Connection sourceConn = null;

	public Kstore2KstoreMonitor(Connection sourceConn) {
		this.sourceConn = sourceConn;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo,MigrationStatus status) {
		StringBuffer sb = new StringBuffer();
		// A null PartitionInfo marks an ordinary table. Otherwise tableInfo must be a
		// PartitonedTableInfo, because the partition name and main table name are read through
		// that cast.
		PartitionInfo partInfo = tableInfo.getPartitionInfo();
		if(partInfo==null){
			sb.append("select s.size from INFO_SCHEM.v_sys_class c, INFO_SCHEM.v_sys_namespace n, INFO_SCHEM.v_segment_info s ");
			sb.append("where c.relnamespace=n.oid and s.relid = c.oid and c.relname=? and n.nspname=? order by c.relname;");
		}else{
			// partition name is embedded as a literal, so quotes are doubled
			switch(partInfo.getPartitionLevel()){
			case PartitionInfo.First_Level_Partition:
				sb.append("select s.size from INFO_SCHEM.V_SYS_TAB_PARTITIONS p, INFO_SCHEM.v_segment_info s where s.relid = p.bo and p.partname='");
				// Example: a partition named o'x becomes the literal 'o''x'.
				sb.append(String.valueOf(((PartitonedTableInfo)tableInfo).getPartition().getPartitionName()).replace("'", "''")).append("' and p.relname=? and p.relowner=?");
				break;
			case PartitionInfo.Second_Level_Partition:
				// Each subpartition has its own segment, so the partition's size is their sum. A
				// sum over no rows is NULL, which getLong reads as 0.
				sb.append("select sum(s.size) from INFO_SCHEM.V_SYS_TAB_PARTITIONS p,  INFO_SCHEM.V_SYS_TAB_SUBPARTITIONS sp, INFO_SCHEM.v_segment_info s ");
				sb.append("where s.relid =sp.oid and p.oid=sp.bo and p.partname='");
				sb.append(String.valueOf(((PartitonedTableInfo)tableInfo).getPartition().getPartitionName()).replace("'", "''")).append("' and p.relname=? and p.relowner=?");
				break;
			}
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = sourceConn.prepareStatement(sb.toString());
			// For a plain table the first parameter is its own name. For a partition it is the
			// main table's name, since partition rows are matched by their parent's relname. The
			// second parameter, the schema name, is matched against nspname or relowner.
			if(partInfo==null)
				pst.setString(1, tableInfo.getSourceName());
			else
				pst.setString(1, ((PartitonedTableInfo)tableInfo).getMainTableName());
			pst.setString(2, tableInfo.getSchemaInfo().getName());
			rs = pst.executeQuery();
			// Only the first row is read, so if the plain-table query matches several segments,
			// the first one's size is used.
			if (rs.next()) {
				status.setTableSize(rs.getLong(1));
			}
		} catch (SQLException e) {
			Handler.handleException(logger, e);
		} catch (Exception e) {
			Handler.handleException(logger, e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				Handler.handleException(logger, e);
			}
		}
	}

	@Override
	public void fetchTableRowCount(TableInfo tableInfo,MigrationStatus status) {
		StringBuffer sb = new StringBuffer();
		// Read from the catalog rather than counted with COUNT(*). Unlike the size query, this
		// always matches on getSourceName and ignores partitioning.
		sb.append("select RELTUPLES from INFO_SCHEM.v_sys_class c, INFO_SCHEM.v_sys_namespace n where c.relnamespace=n.oid and c.relname=? and n.nspname=?");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = sourceConn.prepareStatement(sb.toString());
			pst.setString(1, tableInfo.getSourceName());
			pst.setString(2, tableInfo.getSchemaInfo().getName());
			rs = pst.executeQuery();
			if (rs.next()) {
				status.setTableRowNums(rs.getLong(1));
			}
		} catch (SQLException e) {
			Handler.handleException(logger, e);
		} catch (Exception e) {
			Handler.handleException(logger, e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				Handler.handleException(logger, e);
			}
		}
		// A zero or negative count adds size and row-width figures, so the status has something to
		// measure progress by.
		if(status.getTableRowNums()<=0){
			fetchTableSizeInfo(tableInfo,status);
			fetchTableRowSizeInfo(tableInfo,status);
		}
	}

}
