package com.fenvevo.merge.engine.imp;

import java.sql.SQLException;

/**
 * Lookups by schema and table name used during comparison; call release() once finished to free
 * whatever the implementation holds.
 */
public interface IAcquire {
	/**
	 * 查看模式是否存在
	 * @param schema 模式
	 * @return
	 * @throws SQLException
	 */
	boolean existSchema(String schema) throws SQLException;
	/**
	 * 表是否存在
	 * @param schema 模式
	 * @param table 表
	 * @return
	 * @throws SQLException
	 */
	boolean existTable(String schema,String table) throws SQLException;
	/**
	 * 获取行数
	 * @param schema
	 * @param table
	 * @return
	 * @throws SQLException
	 */
	int acquireLineCount(String schema,String table) throws SQLException;
	/**
	 * 释放资源
	 * @throws Exception
	 */
	void release() throws Exception;
}
