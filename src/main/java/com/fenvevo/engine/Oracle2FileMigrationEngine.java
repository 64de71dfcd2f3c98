/*
 * Runs a migration from a c3p0-pooled source database to a file destination, so no target
 * connection is ever opened. migration stamps the project with this engine's config before the
 * inherited logic runs. createExecutor gives each executor a fresh source connection and a null
 * target. Closing the source shuts down the c3p0 pool and logs any failure through Handler, while
 * closing the target does nothing.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Oracle2FileExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

public class Oracle2FileMigrationEngine extends DefaultDestFileMigrationEngine {
	private static Logger log = Logger.getLogger(Oracle2FileMigrationEngine.class);
	private ComboPooledDataSource sourceDataSource = null;
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;

	public Oracle2FileMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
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
	public Connection createSourceConnnection() throws SQLException {
		return sourceDataSource.getConnection();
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

	}

	@Override
	public Connection createTargetConnection() throws SQLException {
		return null;
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException {
		// Arguments evaluate left to right, so the source connection is taken first; no fetch size
		// is set here, so the executor keeps whatever fetch size it starts with.
		return new Oracle2FileExecutor(createSourceConnnection(), createTargetConnection(), configInfo);
	}
}
