/*
 * Holds the filters for querying physical backups: a backup id, a group, a date range, a backup
 * path and a backup mode. toString joins these filters in a fixed order, and equals compares
 * objects by that text, so two queries with the same filters match.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.param.OscarParam;

import java.util.Date;

/**
 * 功能：查询备份的参数
 */
public class QueryPhysicalBackupParam extends OscarParam {
	private String physicalBackupId;
	private BackupGroup backupGroup;
	private Date startDate;
	private Date endDate;
	private String backupPath;
	/**
	 * Starts at -1 and keeps that value until the five-argument constructor or setBackupMode
	 * replaces it.
	 */
	private int backupMode = -1;

	public QueryPhysicalBackupParam() {
		super();
	}

	/**
	 * Does not take a backup path, so backupPath stays null unless setBackupPath is called.
	 */
	public QueryPhysicalBackupParam(String physicalBackupId,
			BackupGroup backupGroup, Date startDate, Date endDate,
			int backupMode) {
		super();
		this.physicalBackupId = physicalBackupId;
		this.backupGroup = backupGroup;
		this.startDate = startDate;
		this.endDate = endDate;
		this.backupMode = backupMode;
	}

	public String getPhysicalBackupId() {
		return physicalBackupId;
	}

	public void setPhysicalBackupId(String physicalBackupId) {
		this.physicalBackupId = physicalBackupId;
	}

	public BackupGroup getBackupGroup() {
		return backupGroup;
	}

	public void setBackupGroup(BackupGroup backupGroup) {
		this.backupGroup = backupGroup;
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

	public int getBackupMode() {
		return backupMode;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupMode(int backupMode) {
		this.backupMode = backupMode;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	/**
	 * The group segment appears only when a group is set. With the id "p1", no group, no dates, no
	 * path and the default mode, the result is "p1,null,null,null,-1".
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(physicalBackupId);
		str.append(",");
		if (backupGroup != null) {
			str.append(backupGroup.toString());
			str.append(",");
		}
		str.append(startDate);
		str.append(",");
		str.append(endDate);
		str.append(",");
		str.append(backupPath);
		str.append(",");
		str.append(backupMode);

		return str.toString();
	}

	/**
	 * Any non-null object with a matching toString text counts as equal.
	 */
	public boolean equals(Object object) {
		return object != null && toString().equals(object.toString()) ? true : false;
	}
}
