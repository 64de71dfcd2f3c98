/*
 * Reuses the parent engine unchanged except for executor creation, which opens one source
 * connection, gets a target connection from it through the inherited overload, and passes both
 * directly to the executor with no fetch size set.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Oracle8i2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

public class Oracle8i2KstoreMigrationEngine extends Oracle2KstoreMigrationEngine
{

	public Oracle8i2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo)
	{
		super(sourceDataSource, targetDataSource, configInfo);
	}

	@Override
	public BaseExecutor createExecutor() throws SQLException
	{
		Connection scn = createSourceConnnection();
		return new Oracle8i2KstoreExecutor(scn, createTargetConnection(scn), configInfo);
	}
}
