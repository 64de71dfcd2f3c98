/*
 * Migrates between two databases that each supply connections through a ConnectionPoolDataSource.
 * The executor receives the engine itself rather than open connections, and the config is attached
 * to the project before the inherited migration run.
 */
package com.fenvevo.engine;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Kstore2KstoreExecutor;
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

/**
 * 源数据库连接工厂，目标数据库连接工厂， 以及配置信息都从外部导入
 * 创建连接都是使用连接池
 *
 */
public class Kstore2KstoreMigrationEngine extends DefaultMigrationEngine {
    private static Logger log = Logger.getLogger(Kstore2KstoreMigrationEngine.class);
    private ConnectionPoolDataSource sourceDataSource = null;
    private ConnectionPoolDataSource targetDataSource = null;
    public Kstore2KstoreMigrationEngine(ConnectionPoolDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
        super();
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }


    public BaseExecutor createExecutor() throws SQLException {
        // Opens no connection here; the executor is given this engine and the config instead of
        // connections.
        BaseExecutor executor = new Kstore2KstoreExecutor(this, configInfo);
        executor.setFetchSize(configInfo.getFetchSize());
        return executor;
    }

    public Connection createSourceConnnection() throws SQLException {
        // Each call takes a new PooledConnection and returns a logical handle on it.
        return this.sourceDataSource.getPooledConnection().getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        return this.targetDataSource.getPooledConnection().getConnection();
    }

    public void closeSourceConnection() {
        // Closes the source by casting it to PoolingDataSource; any failure, including a failed
        // cast, goes to Handler and is not rethrown, and the target is closed separately below.
        try {
            ((PoolingDataSource)this.sourceDataSource).close();
        } catch (Exception e) {
            Handler.handleException(log,e);
        }
    }

    public void closeTargetConnection() {
        try {
            ((PoolingDataSource)this.targetDataSource).close();
        } catch (Exception e) {
            Handler.handleException(log,e);
        }
    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // configInfo must be a ProjectConfigInfo, otherwise the cast throws before any migration
        // work starts.
        project.setConfigInfo((ProjectConfigInfo)configInfo);
        super.migration(project);
    }


}
