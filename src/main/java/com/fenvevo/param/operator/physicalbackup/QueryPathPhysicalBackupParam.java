/*
 * Holds one backup path, fixed at construction and returned unchanged by getPath; nothing checks
 * it.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.param.OscarParam;

/**
 * 功能：按路径查询物理备份的参数
 */
public class QueryPathPhysicalBackupParam extends OscarParam {
	private String path;

	public QueryPathPhysicalBackupParam(String path) {
		super();
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
