/*
 * Migrates a project from a c3p0-pooled source to a target ConnectionPoolDataSource by plugging
 * into DefaultMigrationEngine. migration attaches this engine's config to the project and then
 * hands off to the superclass. createExecutor pairs a source connection with a target connection
 * in a DB22KstoreExecutor. The close methods shut down both data sources.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.DB22KstoreExecutor;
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

public class DB22KstoreMigrationEngine extends DefaultMigrationEngine {

    private static Logger log = Logger.getLogger(DB22KstoreMigrationEngine.class);
    private ComboPooledDataSource sourceDataSource = null;
    private ConnectionPoolDataSource targetDataSource = null;


    /**
     * Both data sources are kept for the engine's lifetime and used by every createExecutor call,
     * and configInfo is the inherited field.
     */
    public DB22KstoreMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo config) {
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = config;
    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // configInfo must be a ProjectConfigInfo; any other ConfigInfo throws ClassCastException
        // here.
        ProjectConfigInfo tempProjectConfigInfo = (ProjectConfigInfo) configInfo;
        // Set before super.migration so that the project carries this engine's config during the
        // run.
        project.setConfigInfo(tempProjectConfigInfo);
        super.migration(project);
    }

    @Override
    public BaseExecutor createExecutor() throws SQLException {
        // The source connection is opened first so that it can be passed both to the
        // target-connection call and to the executor.
        Connection sourceConnection = createSourceConnnection();
        return new DB22KstoreExecutor(sourceConnection, createTargetConnection(sourceConnection), configInfo);
    }

    public Connection createSourceConnnection() throws SQLException {
        return sourceDataSource.getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        // Each call takes a new PooledConnection and returns its logical connection handle.
        return targetDataSource.getPooledConnection().getConnection();
    }

    @Override
    public void closeSourceConnection() {
        // Closes the whole c3p0 pool; later createSourceConnnection calls fail.
        sourceDataSource.close();
    }

    @Override
    public void closeTargetConnection() {
        // The cast requires targetDataSource to be a PoolingDataSource, and a ClassCastException
        // or a failing close is caught and logged instead of being thrown.
        try {
            ((PoolingDataSource) targetDataSource).close();
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }
}
