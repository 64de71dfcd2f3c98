/*
 * Carries the backup group entity that a create operation acts on, on top of the OscarParam base.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：创建备份组的参数
 */
public class CreateBackupGroupParam extends OscarParam {
	/**
	 * Set by the one-argument constructor or the setter. The no-argument constructor leaves it
	 * null.
	 */
	private BackupGroup backupGroup;

	public CreateBackupGroupParam() {
		super();
	}

	public CreateBackupGroupParam(BackupGroup backupGroup) {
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
