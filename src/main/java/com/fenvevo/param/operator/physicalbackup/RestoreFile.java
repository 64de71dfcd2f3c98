/*
 * Pairs the original name of one file to restore with its data type and an optional new name.
 * PhysicalRestoreParam keeps these pairs in its file list.
 */
package com.fenvevo.param.operator.physicalbackup;

public class RestoreFile {
	/**
	 * The fields have package access, so other classes in this package can read or change them
	 * directly, without the accessors.
	 */
	String oldFileName;
	String newFileName;
	String dataType;

	/**
	 * Takes the data type first and the old name second. newFileName stays null until
	 * setNewFileName is called.
	 */
	public RestoreFile(String dataType, String oldFileName) {
		this.oldFileName = oldFileName;
		this.dataType = dataType;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public String getOldFileName() {
		return oldFileName;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public String getDataType() {
		return dataType;
	}
}
