/*
 * Carries the logical backup entity that a delete operation acts on, on top of whatever the
 * OscarParam base class holds.
 */
package com.fenvevo.param.operator.logicalbackup;

import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：删除逻辑备份的参数
 */
public class DeleteLogicalBackupParam extends OscarParam {
	/**
	 * Supplied by the one-argument constructor or the setter. The no-argument constructor leaves
	 * it null, so the backup must be set before the object is handed on.
	 */
	private LogicalBackup logicalBackup;

	public DeleteLogicalBackupParam() {
		super();
	}

	public DeleteLogicalBackupParam(LogicalBackup logicalBackup) {
		super();
		this.logicalBackup = logicalBackup;
	}

	public LogicalBackup getLogicalBackup() {
		return logicalBackup;
	}

	public void setLogicalBackup(LogicalBackup logicalBackup) {
		this.logicalBackup = logicalBackup;
	}

}
