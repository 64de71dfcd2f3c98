/*
 * Runs a migration from a c3p0-pooled source database into a target reached through a javax.sql
 * ConnectionPoolDataSource. migration stamps the project with this engine's config before the
 * inherited logic runs. createExecutor opens no connections itself; it passes the engine to the
 * executor and applies the configured fetch size. Shutdown closes the c3p0 pool and the target
 * data source.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Mysql2KstoreExecutor;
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

public class Mysql2KstoreMigrationEngine extends DefaultMigrationEngine {
	private static Logger log = Logger.getLogger(Mysql2KstoreMigrationEngine.class);
	private ComboPooledDataSource sourceDataSource = null;
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;

	public Mysql2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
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
		// The executor obtains its connections from this engine.
		BaseExecutor executor = new Mysql2KstoreExecutor(this, configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException {
		return sourceDataSource.getConnection();
	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		// Each call takes a fresh PooledConnection and returns only its logical Connection; the
		// PooledConnection reference is not kept.
		return targetDataSource.getPooledConnection().getConnection();
	}

	@Override
	public void closeSourceConnection() {
		sourceDataSource.close();
	}

	@Override
	public void closeTargetConnection() {
		// The cast assumes a PoolingDataSource; another type throws, and the catch logs it through
		// Handler.
		try {
			((PoolingDataSource) targetDataSource).close();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
	}
}
