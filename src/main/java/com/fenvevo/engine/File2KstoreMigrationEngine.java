/*
 * Moves data read through a FileDriver into a database reached through a ConnectionPoolDataSource.
 * migration puts the configuration on the project before running the superclass migration.
 * createExecutor pairs the file driver with a fresh target connection each time it is called.
 * Every physical PooledConnection handed out is recorded in a shared list, so
 * closeTargetConnection can close them all at once. There is never a source connection.
 */
package com.fenvevo.engine;

import com.fenvevo.driver.FileDriver;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.File2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * 文件格式的数据迁移到Kstore中使用的迁移引擎
 *
 */
public class File2KstoreMigrationEngine extends DefaultMigrationEngine{
	
	private FileDriver fileDriver = null;
	private ConnectionPoolDataSource targetDataSource = null;
	/**
	 * Pooled connections taken by createTargetConnection, closed in closeTargetConnection.
	 */
	private final List<PooledConnection> targetPooledConnections = new ArrayList<PooledConnection>();
	
	/**
	 * 文件转换到kstore使用的引擎
	 * @param fileDriver 文件读取驱动类
	 * @param targetDataSource 目标数据库数据源
	 * @param configInfo
	 */
	public File2KstoreMigrationEngine(FileDriver fileDriver, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
		this.fileDriver = fileDriver;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}
	
	@Override
	public void migration(Project project) throws MException, SQLException{
		// configInfo is the inherited field set in the constructor. It must be a
		// ProjectConfigInfo, or this cast throws ClassCastException before super.migration runs.
		project.setConfigInfo((ProjectConfigInfo) configInfo);
		super.migration(project);
	}
	
	@Override
	public BaseExecutor createExecutor() throws SQLException {
		// Each call opens and records a new target connection, so repeated calls grow the tracked
		// list until closeTargetConnection runs.
		BaseExecutor executor = new File2KstoreExecutor(fileDriver, createTargetConnection(), configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException {
		// Returns null because rows come from fileDriver, not from a database.
		return null;
	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		PooledConnection pooledConnection = targetDataSource.getPooledConnection();
		synchronized (targetPooledConnections) {
			targetPooledConnections.add(pooledConnection);
		}
		// Only the logical Connection is returned; its PooledConnection stays in the list, so
		// closing the returned Connection does not remove it from tracking.
		return pooledConnection.getConnection();
	}

	@Override
	public void closeSourceConnection() {
		
	}
	
	@Override
	public void closeTargetConnection() {
		synchronized (targetPooledConnections) {
			for (PooledConnection pooledConnection : targetPooledConnections) {
				try {
					pooledConnection.close();
				} catch (SQLException e) {
					// A failure on one connection is only printed and the loop goes on, so the
					// remaining connections are still closed and the list is cleared afterwards.
					e.printStackTrace();
				}
			}
			targetPooledConnections.clear();
		}
	}
}
