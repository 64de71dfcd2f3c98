/*
 * Keeps one c3p0 pooled data source per ConnectionInfo in a static map, creating it lazily on the
 * first connection request and closing it on demand or all at once. Pools are built from the URL,
 * user, password and driver type already on the ConnectionInfo, and lookups rely on its equals and
 * hashCode.
 */
package com.fenvevo.driver.connection;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.driver.util.LoadDriverUtil;
import com.fenvevo.entity.ConnectionInfo;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 连接池管理类,<br/>
 * 目前采用的是C3P0来实现的连接池功能<br/>
 */
public class PoolManager {
	/**
	 * 将每一个连接信息与连接池对应起来
	 */
	private static Map<ConnectionInfo, ComboPooledDataSource> poolMap = new HashMap<ConnectionInfo, ComboPooledDataSource>();

	private PoolManager() {

	}

	/**
	 * An unknown key creates the pool and recurses once to fetch from it; if creation fails, null
	 * is returned.
	 */
	public static Connection getConnectionFromPoolDataSource(ConnectionInfo conInfo) throws SQLException {
		Connection conn = null;
		if (poolMap.containsKey(conInfo)) {
			conn = poolMap.get(conInfo).getConnection();
		} else {
			if (createConnectionPoolDataSource(conInfo)) {
				conn = getConnectionFromPoolDataSource(conInfo);
			}
		}

		return conn;
	}

	private static boolean createConnectionPoolDataSource(ConnectionInfo conInfo) {
		boolean created = true;
		ComboPooledDataSource cpds = null;
		try {
			// Only PropertyVetoException is caught here, and in that case the half-built pool is
			// closed and not stored.
			String jdbcClassName=LoadDriverUtil.getDriverByName(conInfo.getDriverType()).getJdbcClassName();
			cpds = new ComboPooledDataSource();
			cpds.setJdbcUrl(conInfo.getUrl());
			cpds.setUser(conInfo.getUserName());
			cpds.setPassword(conInfo.getPassword());
			cpds.setDriverClass(jdbcClassName);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
			created = false;
			if (cpds != null) {
				cpds.close();
			}
		}

		// only keep pools that were set up successfully
		if (created) {
			poolMap.put(conInfo, cpds);
		}
		return created;
	}

	public static void closeConnectionPoolDataSource(ConnectionInfo conInfo) throws SQLException {

		if (poolMap.containsKey(conInfo)) {
			// Removing before closing keeps closed pools out of the map; an unknown key does
			// nothing.
			ComboPooledDataSource cpds = poolMap.remove(conInfo);
			cpds.close();
			cpds = null;
		}
	}

	/**
	 * 关闭所有的的连接池
	 * 
	 * @throws SQLException
	 */
	public static void closeAllPool() throws SQLException {
		for (ComboPooledDataSource cpds : poolMap.values()) {
			cpds.close();
		}
		poolMap.clear();
	}
}
