/*
 * Migration engine whose source is a c3p0 connection pool and whose target has no JDBC connection.
 * createTargetConnection returns null and closeTargetConnection does nothing, so each
 * DB22FileExecutor built by createExecutor receives only a source connection. migration hands the
 * stored configuration to the project before running the inherited migration.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.DB22FileExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

public class DB22FileMigrationEngine extends DefaultDestFileMigrationEngine {

    private static Logger log = Logger.getLogger(DB22FileMigrationEngine.class);
    private ComboPooledDataSource sourceDataSource = null;
    private ConnectionPoolDataSource targetDataSource = null;

    public DB22FileMigrationEngine(ComboPooledDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // The cast requires configInfo to be a ProjectConfigInfo; any other ConfigInfo fails with
        // ClassCastException before migration starts.
        ProjectConfigInfo tempProjectConfigInfo = (ProjectConfigInfo) configInfo;
        project.setConfigInfo(tempProjectConfigInfo);
        super.migration(project);
    }

    public BaseExecutor createExecutor() throws SQLException {
        // Each executor borrows its own connection from the pool and gets the configured fetch
        // size, while its target argument is null.
        DB22FileExecutor executor = new DB22FileExecutor(createSourceConnnection(), createTargetConnection(), configInfo);
        //获得fetch size
        executor.setFetchSize(configInfo.getFetchSize());
        return executor;
    }

    public Connection createSourceConnnection() throws SQLException {
        return sourceDataSource.getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        return null;
    }

    public void closeSourceConnection() {
        try {
            // Closes the whole pool rather than one connection, so connections cannot be borrowed
            // from it afterwards.
            sourceDataSource.close();
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    public void closeTargetConnection() {
    }
}
