/*
 * Runs a migration from a c3p0-pooled source database into a target reached through a javax.sql
 * ConnectionPoolDataSource. migration stamps the project with this engine's config before the
 * inherited logic runs. createExecutor opens one source connection and then a target connection
 * through the inherited overload that takes the source connection, and builds the executor from
 * both with the configured fetch size. The no-argument target method instead wraps each new
 * PooledConnection in a listener so the physical connection is closed together with its handle.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Mssql2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import org.apache.log4j.Logger;

public class Mssql2KstoreMigrationEngine extends DefaultMigrationEngine
{

	private static Logger log = Logger.getLogger(Mssql2KstoreMigrationEngine.class);
	private javax.sql.ConnectionPoolDataSource targetDataSource = null;
	private ComboPooledDataSource sourceDataSource = null;

	public Mssql2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo)
	{
		super();
		this.sourceDataSource = sourceDataSource;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}

	@Override
	public void migration(Project project) throws MException, SQLException
	{
		// Requires configInfo to be a ProjectConfigInfo, or the cast throws before any migration
		// work.
		project.setConfigInfo((ProjectConfigInfo) configInfo);
		super.migration(project);
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException
	{
		Connection scn = createSourceConnnection();
		Connection tcn = createTargetConnection(scn);

		BaseExecutor executor = new Mssql2KstoreExecutor(scn, tcn, configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	@Override
	public Connection createSourceConnnection() throws SQLException
	{
		return sourceDataSource.getConnection();
	}

	@Override
	public Connection createTargetConnection() throws SQLException
	{
		// Each call asks for a new PooledConnection and returns its logical Connection. Closing
		// the returned handle also closes its PooledConnection.
		final PooledConnection pooled = targetDataSource.getPooledConnection();
		// A normal close and a driver-reported error both close the physical connection, so an
		// errored connection is not left open.
		pooled.addConnectionEventListener(new ConnectionEventListener()
		{
			public void connectionClosed(ConnectionEvent event)
			{
				closePooled(pooled);
			}

			public void connectionErrorOccurred(ConnectionEvent event)
			{
				closePooled(pooled);
			}
		});
		return pooled.getConnection();
	}

	/**
	 * SQLException is caught here because the listener callbacks that call this method cannot
	 * throw checked exceptions; failures are logged through Handler.
	 */
	private void closePooled(PooledConnection pooled)
	{
		try
		{
			pooled.close();
		}
		catch (SQLException e)
		{
			Handler.handleException(log, e);
		}
	}

	@Override
	public void closeSourceConnection()
	{
		try
		{
			sourceDataSource.close();
		}
		catch (Exception e)
		{
			Handler.handleException(log, e);
		}
	}

	@Override
	public void closeTargetConnection()
	{
		// The cast assumes the target source is a PoolingDataSource; any other type makes it
		// throw, and the catch below then logs the failure with nothing closed.
		try
		{
			((PoolingDataSource)targetDataSource).close();
		}
		catch (Exception e)
		{
			Handler.handleException(log, e);
		}
	}
}
