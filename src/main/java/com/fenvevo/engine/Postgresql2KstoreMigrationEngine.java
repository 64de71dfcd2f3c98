/*
 * Runs a migration from a c3p0-pooled source database into a target reached through a javax.sql
 * ConnectionPoolDataSource. migration stamps the project with this engine's config before the
 * inherited logic runs. Each executor receives its own source and target connections plus the
 * configured fetch size. Shutdown closes the c3p0 pool and, separately, the target data source.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Postgresql2KstoreExecutor;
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

public class Postgresql2KstoreMigrationEngine extends DefaultMigrationEngine {
	private static Logger log = Logger.getLogger(Postgresql2KstoreMigrationEngine.class);
	private ComboPooledDataSource sourceDataSource = null;
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;
	
	public Postgresql2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource,ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
		super();
		this.sourceDataSource = sourceDataSource;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}

	@Override
	public void migration(Project project) throws MException, SQLException {
		// Requires configInfo to be a ProjectConfigInfo, or the cast throws before migration
		// starts.
		project.setConfigInfo((ProjectConfigInfo) configInfo);
		super.migration(project);
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException {
		// Both connections are opened per executor, source first. If the target call throws, the
		// source connection already taken is closed again.
		Connection scn = createSourceConnnection();
		Connection tcn = createTargetConnection(scn);

		BaseExecutor executor = new Postgresql2KstoreExecutor(scn, tcn, configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException {
		return sourceDataSource.getConnection();
	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		// The no-argument form takes a fresh PooledConnection and returns only its logical
		// Connection.
		return targetDataSource.getPooledConnection().getConnection();
	}

	@Override
	public void closeSourceConnection() {
		// Declares no checked exception, so a runtime failure here reaches the caller instead of
		// Handler.
		sourceDataSource.close();
	}

	@Override
	public void closeTargetConnection() {
		// Assumes a PoolingDataSource; another type throws and is logged.
		try {
			((PoolingDataSource)targetDataSource).close();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
	}
}
