/*
 * Carries the physical backup entity that a delete operation acts on, on top of the OscarParam
 * base.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：删除备份的参数
 */
public class DeletePhysicalBackupParam extends OscarParam {
	/**
	 * Set by the one-argument constructor or the setter. The no-argument constructor leaves it
	 * null.
	 */
	private PhysicalBackup physicalBackup;

	public DeletePhysicalBackupParam() {
		super();
	}

	public DeletePhysicalBackupParam(PhysicalBackup physicalBackup) {
		super();
		this.physicalBackup = physicalBackup;
	}

	public PhysicalBackup getPhysicalBackup() {
		return physicalBackup;
	}

	public void setPhysicalBackup(PhysicalBackup physicalBackup) {
		this.physicalBackup = physicalBackup;
	}

}
