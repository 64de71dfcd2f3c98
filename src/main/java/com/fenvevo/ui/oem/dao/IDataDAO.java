package com.fenvevo.ui.oem.dao;

import java.sql.SQLException;

/**
 * 
 * Description:监控数据持久类
 */
public interface IDataDAO {

	/**
	 * 查询一个长整型数据
	 * 
	 * @param sql
	 * @return
	 */
	double sum(String sql) throws SQLException;

	/**
	 * 返回 list<List<String>> 数据
	 * 
	 * @param sql
	 * @return
	 */
	Object selectForStatement(String sql) throws SQLException;

	/**
	 * 关闭连接
	 */
	void closeConn() throws SQLException;
}
