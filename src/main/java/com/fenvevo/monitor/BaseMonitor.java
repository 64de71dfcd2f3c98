/*
 * Default progress-monitor behavior shared by the source-specific monitors. When monitoring is on,
 * prepareForMonitor reads a row count for strategy 1; for any other strategy it reads the table
 * size and an estimated row width. The count and size fetches are empty here and are filled in by
 * subclasses that query a catalog. updateStatus and setTaskFinish forward a percentage, or -1 on
 * finish, only when progress monitoring is enabled.
 */
package com.fenvevo.monitor;

import com.fenvevo.core.Monitor;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Types;

import java.util.List;

public abstract class BaseMonitor implements Monitor{
	
	@Override
	public void fetchTableRowCount(TableInfo tableInfo,MigrationStatus status) {
	}

	@Override
	public void fetchTableRowSizeInfo(TableInfo tableInfo,MigrationStatus status) {
		// Row width is a sum over checked columns. Example: a checked INTEGER of precision 10 plus
		// a checked VARCHAR of length 50 gives 60.
		List<ColumnInfo> columns = tableInfo.getColumns();
		long rowSize = 0;
		for(ColumnInfo col:columns){
			if(col.isChecked()){
				// TINYINT to FLOAT, DOUBLE and NUMERIC add precision, and XML adds nothing. Every
				// other code adds length. Unchecked columns are skipped.
				switch (Types.getType(col.getTargetType())) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.NUMERIC:
					rowSize+=col.getPrecision();
					break;
				case Types.DECIMAL:
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.VARCHAR2:
				case Types.LONGVARCHAR:
				case Types.BINARY:
				case Types.RAW:
					rowSize+=col.getLength();
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					rowSize+=col.getLength();
					break;
				case Types.XML:
					break;
				default:
					rowSize+=col.getLength();
					break;
				}
			}
		}
		// Written even when no column is checked, in which case the width is 0.
		status.setTableRowSize(rowSize);
	}

	@Override
	public void prepareForMonitor(TableInfo tableInfo, ConfigInfo config,MigrationStatus status) {
		if(config.isMonitorTaskProgress()){
			if(config.getMonitorStrategy()==1){
				fetchTableRowCount(tableInfo,status);
			}else{
				fetchTableSizeInfo(tableInfo,status);
				fetchTableRowSizeInfo(tableInfo,status);
			}
		}
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo,MigrationStatus status) {
	}

	@Override
	public void updateStatus(MigrationStatus status, ConfigInfo configInfo,int percentage) {
		if (configInfo.isMonitorTaskProgress()) {
			status.setTableDataMigProgress(configInfo.getMonitorStrategy(),percentage);
		}
	}

	@Override
	public void setTaskFinish(MigrationStatus status, ConfigInfo configInfo) {
		if (configInfo.isMonitorTaskProgress()) {
			// -1 is passed in place of a percentage to mark the table as done.
			status.setTableDataMigProgress(configInfo.getMonitorStrategy(),-1);
		}
	}

}
