/*
 * Carries the backup group entity that an update operation acts on, on top of the OscarParam base.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：更新备份组的参数
 */
public class UpdateBackupGroupParam extends OscarParam {
	/**
	 * Set by the one-argument constructor or the setter. The no-argument constructor leaves it
	 * null.
	 */
	private BackupGroup backupGroup;

	public UpdateBackupGroupParam() {
		super();
	}

	public UpdateBackupGroupParam(BackupGroup backupGroup) {
		super();
		this.backupGroup = backupGroup;
	}

	public BackupGroup getBackupGroup() {
		return backupGroup;
	}

	public void setBackupGroup(BackupGroup backupGroup) {
		this.backupGroup = backupGroup;
	}
}
