/*
 * Runs a migration from a c3p0-pooled source database to a file destination, so only the source
 * side holds database connections. migration stamps the project with this engine's config and then
 * hands off to the inherited migration logic. Each createExecutor call takes a fresh source
 * connection, pairs it with a null target and applies the configured fetch size. Closing the
 * source shuts down the whole pool, and closing the target has nothing to release.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Mssql2FileExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

public class Mssql2FileMigrationEngine extends DefaultDestFileMigrationEngine
{

	private static Logger log = Logger.getLogger(Mssql2FileMigrationEngine.class);
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;
	private ComboPooledDataSource sourceDataSource = null;

	public Mssql2FileMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo)
	{
		super();
		this.sourceDataSource = sourceDataSource;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}

	@Override
	public void migration(Project project) throws MException, SQLException
	{
		// The cast requires configInfo to be a ProjectConfigInfo; any other subtype throws
		// ClassCastException before the inherited migration starts.
		project.setConfigInfo((ProjectConfigInfo) configInfo);
		super.migration(project);
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException
	{
		Connection scn = createSourceConnnection();
		Connection tcn = createTargetConnection();

		BaseExecutor executor = new Mssql2FileExecutor(scn, tcn, configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException
	{
		return sourceDataSource.getConnection();
	}

	// A file target needs no database connection.
	@Override
	public Connection createTargetConnection() throws SQLException
	{
		return null;
	}

	@Override
	public void closeSourceConnection()
	{
		try
		{
			// Shuts down the entire c3p0 pool rather than one connection, so it belongs after
			// every executor is finished.
			sourceDataSource.close();
		}
		catch (Exception e)
		{
			// Failures go to Handler with this class's logger rather than propagating.
			Handler.handleException(log, e);
		}
	}

	@Override
	public void closeTargetConnection()
	{
	}
}
