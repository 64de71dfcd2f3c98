/*
 * Extends the physical backup options with a client IP, for a backup that involves a client
 * machine. toString rebuilds the text through the inherited getters, writing clientIP and
 * clientBackupPath where the parent writes neither. It still leaves out type, tapeHost and
 * serverBackupPath, and equals compares objects by this text.
 */
package com.fenvevo.param.operator.physicalbackup;

public class RemotePhysicalBackupParam extends PhysicalBackupParam {
	/**
	 * Starts empty, not null, and is set only through setClientIP. No constructor takes it.
	 */
	private String clientIP = "";

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	/**
	 * Follows the parent's order up to backupTo, then inserts clientIP and clientBackupPath before
	 * haBackup and retain. The two-field insert means a remote and a local parameter with the same
	 * shared values still produce different text.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(getDescription());
		str.append(",");
		if (getBackupDevice() != null) {
			str.append(getBackupDevice().toString());
			str.append(",");
		}
		if (getBackupGroup() != null) {
			str.append(getBackupGroup().toString());
			str.append(",");
		}
		str.append(getBackupMode());
		str.append(",");
		str.append(getBackupPath());
		str.append(",");
		str.append(getBasicBackup());
		str.append(",");
		str.append(isCompress());
		str.append(",");
		str.append(isManualDelete());
		str.append(",");
		str.append(getUserName());
		str.append(",");
		str.append(getPassword());
		str.append(",");
		str.append(getPort());
		str.append(",");
		str.append(isArchive());
		str.append(",");
		str.append(isNotBackupArchive());
		str.append(",");
		str.append(getBackupTo());
		str.append(",");
		str.append(getClientIP());
		str.append(",");
		str.append(getClientBackupPath());

		str.append(",");
		str.append(isHaBackup());

		str.append(",");
		str.append(getRetain());
		return str.toString();
	}

	/**
	 * Equality depends only on the text built above, so two remote parameters that differ only in
	 * serverBackupPath, type or tapeHost compare equal.
	 */
	public boolean equals(Object object) {
		return object != null && toString().equals(object.toString()) ? true : false;
	}
}
