/*
 * Carries the backup group to delete, and a flag that controls whether the group's backups are
 * deleted along with it.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：删除备份组的参数
 */
public class DeleteBackupGroupParam extends OscarParam {
	private BackupGroup backupGroup;
	/**
	 * Stays false under the no-argument constructor. Only the two-argument constructor or
	 * setDeleteBackup changes it. Its getter follows the boolean naming, isDeleteBackup.
	 */
	private boolean deleteBackup;

	public DeleteBackupGroupParam() {
		super();
	}

	public DeleteBackupGroupParam(BackupGroup backupGroup, boolean deleteBackup) {
		super();
		this.backupGroup = backupGroup;
		this.deleteBackup = deleteBackup;
	}

	public BackupGroup getBackupGroup() {
		return backupGroup;
	}

	public boolean isDeleteBackup() {
		return deleteBackup;
	}

	public void setBackupGroup(BackupGroup backupGroup) {
		this.backupGroup = backupGroup;
	}

	public void setDeleteBackup(boolean deleteBackup) {
		this.deleteBackup = deleteBackup;
	}

}
