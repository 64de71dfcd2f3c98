/*
 * Migrates data from a database into files: only the source side opens pooled connections, and the
 * executor gets a null target connection. Before the inherited migration run, the config is
 * attached to the project.
 */
package com.fenvevo.engine;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Kstore2FileExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;

/**
 * 源数据库连接工厂，目标数据库连接工厂， 以及配置信息都从外部导入
 * 创建连接都是使用连接池
 *
 */
public class Kstore2FileMigrationEngine extends DefaultDestFileMigrationEngine {
    private ConnectionPoolDataSource sourceDataSource = null;
     private ConnectionPoolDataSource targetDataSource = null;


    public Kstore2FileMigrationEngine(ConnectionPoolDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
        super();
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // The cast throws ClassCastException unless the constructor received a ProjectConfigInfo.
        project.setConfigInfo((ProjectConfigInfo)configInfo);
        super.migration(project);
    }

    public BaseExecutor createExecutor() throws SQLException {
        // Receives a new pooled source connection, plus null from createTargetConnection, on every
        // call.
        Kstore2FileExecutor executor = new Kstore2FileExecutor(createSourceConnnection(), createTargetConnection(), configInfo);
        executor.setFetchSize(configInfo.getFetchSize());
        return executor;
    }

    public void closeSourceConnection() {
        // Close failures are only printed to standard error; they are neither logged nor rethrown.
        try {
            ((PoolingDataSource) this.sourceDataSource).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库连接由连接池维护，这里不做具体实现
     */
    public void closeTargetConnection() {
    }

    public Connection createSourceConnnection() throws SQLException {
        return this.sourceDataSource.getPooledConnection().getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        return null;
    }

}
