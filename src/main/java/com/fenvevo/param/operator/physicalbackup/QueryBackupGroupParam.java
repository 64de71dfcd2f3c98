/*
 * Holds an optional id and an optional name used to look up backup groups. toString joins the two
 * with a comma, and equals compares objects by that text.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.param.OscarParam;

/**
 * 功能：查询备份组的参数
 */
public class QueryBackupGroupParam extends OscarParam {
	private String backupGroupId;
	private String backupGroupName;

	public QueryBackupGroupParam() {
		super();
	}

	public QueryBackupGroupParam(String backupGroupId,
			String backupGroupName) {
		super();
		this.backupGroupId = backupGroupId;
		this.backupGroupName = backupGroupName;
	}

	public String getBackupGroupId() {
		return backupGroupId;
	}

	public void setBackupGroupId(String backupGroupId) {
		this.backupGroupId = backupGroupId;
	}
	
	public String getBackupGroupName() {
		return backupGroupName;
	}

	public void setBackupGroupName(String backupGroupName) {
		this.backupGroupName = backupGroupName;
	}

	/**
	 * Null values are appended as "null". With the id "g1" and no name, the result is "g1,null".
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(backupGroupId);
		str.append(",");
		str.append(backupGroupName);
		
		return str.toString();
	}

	/**
	 * Equality depends only on the id and the name as they appear in the text, not on the class of
	 * the other object.
	 */
	public boolean equals(Object object) {
		return object != null && toString().equals(object.toString()) ? true : false;
	}
}
