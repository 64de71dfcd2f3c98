/*
 * Holds the filter values for querying logical backups: an id, a date range, a dump file path, a
 * dump log path and a backup level. toString joins all six values into one comma-separated line.
 * equals compares two objects only by that text, so two queries with the same filter values count
 * as equal.
 */
package com.fenvevo.param.operator.logicalbackup;

import com.fenvevo.param.OscarParam;

import java.util.Date;

/**
 * 功能：查询逻辑备份的参数
 */
public class QueryLogicalBackupParam extends OscarParam {
	private String logicalBackupId;
	private Date startDate;
	private Date endDate;
	private String dumpFilePath;
	private String dumpLogPath;

	/**
	 * Starts as an empty string, not null, so an unset level adds nothing after the last comma in
	 * toString.
	 */
	private String backupLevel = "";

	public QueryLogicalBackupParam() {
		super();
	}
	
	public String getLogicalBackupId() {
		return logicalBackupId;
	}

	public void setLogicalBackupId(String logicalBackupId) {
		this.logicalBackupId = logicalBackupId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getDumpFilePath() {
		return dumpFilePath;
	}

	public void setDumpFilePath(String dumpFilePath) {
		this.dumpFilePath = dumpFilePath;
	}

	public String getDumpLogPath() {
		return dumpLogPath;
	}

	public void setDumpLogPath(String dumpLogPath) {
		this.dumpLogPath = dumpLogPath;
	}

	public String getBackupLevel() {
		return backupLevel;
	}

	public void setBackupLevel(String backupLevel) {
		this.backupLevel = backupLevel;
	}

	/**
	 * Fields appear in a fixed order, and a null field is appended as the text "null". If only the
	 * id "7" is set, the result is "7,null,null,null,null," with a trailing comma, because
	 * backupLevel defaults to empty.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(logicalBackupId);
		str.append(",");
		str.append(startDate);
		str.append(",");
		str.append(endDate);
		str.append(",");
		str.append(dumpFilePath);
		str.append(",");
		str.append(dumpLogPath);
		str.append(",");
		str.append(backupLevel);

		return str.toString();
	}

	/**
	 * Any non-null object whose toString gives the same text counts as equal, whatever its class.
	 */
	public boolean equals(Object object) {
		return object != null && toString().equals(object.toString()) ? true : false;
	}
}
