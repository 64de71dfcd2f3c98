/*
 * Wraps one directory path, set once in the constructor and returned unchanged; no check is made.
 */
package com.fenvevo.param.server;

import com.fenvevo.param.OscarParam;

/**
 * 查询服务器目录的参数：目录路径，为空时查询根目录
 */
public class QueryServerDirParam extends OscarParam {
	private String path;

	public QueryServerDirParam(String path) {
		super();
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
