/*
 * Holds one database name, fixed at construction; getDbName returns it as given, even null.
 */
package com.fenvevo.param.server;

import com.fenvevo.param.OscarParam;

/**
 * 查询数据库状态的参数：数据库名
 */
public class QueryDbStatusParam extends OscarParam {
	private String dbName;

	public QueryDbStatusParam(String dbName) {
		super();
		this.dbName = dbName;
	}

	public String getDbName() {
		return dbName;
	}
}
