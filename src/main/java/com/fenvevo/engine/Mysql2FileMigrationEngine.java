/*
 * Runs a migration from a c3p0-pooled source database to a file destination, so the target
 * connection is always null. migration stamps the project with this engine's config before the
 * inherited logic runs. createExecutor opens a fresh source connection, stores the new executor in
 * the inherited executor field and applies the configured fetch size. Source shutdown closes the
 * c3p0 pool, and target shutdown has nothing to do.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Mysql2FileExecutor;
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

import org.apache.log4j.Logger;

public class Mysql2FileMigrationEngine extends DefaultDestFileMigrationEngine {
	private static Logger log = Logger.getLogger(Mysql2FileMigrationEngine.class);
	private List<PooledConnection> poolConnections = new ArrayList<PooledConnection>();
	private ComboPooledDataSource sourceDataSource = null;
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;

	public Mysql2FileMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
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
		Connection scn = createSourceConnnection();
		Connection tcn = createTargetConnection();

		// Stored in the inherited executor field.
		executor = new Mysql2FileExecutor(scn, tcn, configInfo);
		// Because the executor lives in the inherited field, each call replaces the executor that
		// earlier calls stored there.
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException {
		return sourceDataSource.getConnection();
	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		return null;

	}

	@Override
	public void closeSourceConnection() {
		// ComboPooledDataSource.close declares no checked exception, so no try block is needed; a
		// runtime failure reaches the caller.
		sourceDataSource.close();
	}

	@Override
	public void closeTargetConnection() {
	}

}
