/*
 * Holds the input for a physical restore: the backup to restore from, a backup type, a restore
 * mode, an optional time point, an ignore-error flag and a list of files to restore. The int
 * constants give the values meant for backupType and restoreMode, but no setter checks a value
 * against them. toString uses only the type, the backup and the mode, so equals, which compares by
 * that text, ignores the time point, the flag and the file list.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.OscarParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：物理恢复的参数
 */
public class PhysicalRestoreParam extends OscarParam {

	// 内置备份的类型
	public static final int BACKUP_TYPE_INNER = 10;

	// 外置备份的类型
	public static final int BACKUP_TYPE_OUTER = 11;

	// 完全恢复的模式
	public static final int MODE_FULL = 20;

	// 将恢复到备份点
	public static final int MODE_BACKUP_POINT = 21;

	// 将恢复到时间点
	public static final int MODE_TIME_POINT = 22;

	// 恢复到的备份
	private PhysicalBackup physicalBackup;
	// 备份的类型
	private int backupType;
	// 恢复的模式
	private int restoreMode;
	// 时间点
	private Date timePoint;
	// 忽略错误
	private boolean ignoreError = false;

	/**
	 * Starts as an empty mutable list, so callers can add entries through getFileList without
	 * setting a list first.
	 */
	private List<RestoreFile> fileList = new ArrayList<RestoreFile>();

	public PhysicalRestoreParam() {
		super();
	}

	/**
	 * Does not touch fileList, which keeps its own empty list.
	 */
	public PhysicalRestoreParam(PhysicalBackup physicalBackup,
			int backupType, int restoreMode, Date timePoint, boolean ignoreError) {
		super();
		this.physicalBackup = physicalBackup;
		this.backupType = backupType;
		this.restoreMode = restoreMode;
		this.timePoint = timePoint;
		this.ignoreError = ignoreError;
	}

	public int getRestoreMode() {
		return restoreMode;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<RestoreFile> getFileList() {
		return fileList;
	}

	/**
	 * Replaces the list outright. Passing null leaves getFileList returning null.
	 */
	public void setFileList(List<RestoreFile> fileList) {
		this.fileList = fileList;
	}

	public void setRestoreMode(int restoreMode) {
		this.restoreMode = restoreMode;
	}

	/**
	 * @return the backupType
	 */
	public int getBackupType() {
		return backupType;
	}

	/**
	 * @param backupType
	 *            the backupType to set
	 */
	public void setBackupType(int backupType) {
		this.backupType = backupType;
	}

	/**
	 * @param physicalBackup
	 *            the physicalBackup to set
	 */
	public void setPhysicalBackup(PhysicalBackup physicalBackup) {
		this.physicalBackup = physicalBackup;
	}

	/**
	 * @return the physicalBackup
	 */
	public PhysicalBackup getPhysicalBackup() {
		return physicalBackup;
	}

	public Date getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(Date timePoint) {
		this.timePoint = timePoint;
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}

	/**
	 * Uses ", " as the separator, unlike the other parameter classes. The backup segment appears
	 * only when a backup is set. With backupType 10, no backup and restoreMode 20, the result is
	 * "10, 20".
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(getBackupType());
		str.append(", ");
		if (physicalBackup != null) {
			str.append(physicalBackup.toString());
			str.append(", ");
		}
		str.append(restoreMode);
		return str.toString();
	}

	/**
	 * Any non-null object with the same toString text is equal, so two restores that differ only
	 * in timePoint, ignoreError or fileList compare equal.
	 */
	public boolean equals(Object object) {
		return object != null && toString().equals(object.toString()) ? true : false;
	}
}
