/*
 * Runs a migration from a c3p0-pooled source database into a target reached through a javax.sql
 * ConnectionPoolDataSource. migration stamps the project with this engine's config before the
 * inherited logic runs. createExecutor opens no connections; it hands the engine to the executor,
 * which can then call createSourceConnnection and createTargetConnection. Shutdown closes the c3p0
 * pool and the target data source, and logs failures through Handler.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Oracle2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

/**
 * 迁移引擎
 * 
 */
public class Oracle2KstoreMigrationEngine extends DefaultMigrationEngine {
	private static Logger log = Logger.getLogger(Oracle2KstoreMigrationEngine.class);
	private ComboPooledDataSource sourceDataSource = null;
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;

	public Oracle2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
		super();
		this.sourceDataSource = sourceDataSource;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}

	@Override
	public void migration(Project project) throws MException, SQLException {
		project.setConfigInfo((ProjectConfigInfo) configInfo);
		super.migration(project);
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException {
		// No fetch size is applied here, so the executor keeps whatever fetch size it starts with.
		return new Oracle2KstoreExecutor(this, configInfo);
	}

	@Override
	public Connection createSourceConnnection() throws SQLException {
		return sourceDataSource.getConnection();
	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		// Each call takes a new PooledConnection and returns only its logical Connection.
		return targetDataSource.getPooledConnection().getConnection();
	}

	@Override
	public void closeSourceConnection() {
		try {
			sourceDataSource.close();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
	}

	@Override
	public void closeTargetConnection() {
		// Assumes the target source is a PoolingDataSource; a different type throws and is logged.
		try {
			((PoolingDataSource) targetDataSource).close();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
	}
}
