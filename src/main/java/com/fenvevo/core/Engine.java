package com.fenvevo.core;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.util.MException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 用于执行数据迁移的接口
 */
public interface Engine {

    /**
     * 按照给定的工程信息（包括源数据库信息、目标数据库信息，迁移设置选项等）完成数据迁移工作
     *
     * @param project        项目信息
     * @throws MException 迁移过程中产生的错误
     */
    void migration(Project project) throws MException, SQLException;

    /**
     * 多线程迁移
     */
    void migrationAsyn(ConvertionData data) throws MException, SQLException;

    /**
     * 单线程迁移
     */
    void migrationSyn(ConvertionData data) throws MException, SQLException;

    /**
     * 创建源数据库连接
     *
     * @return 连接对象
     * @throws SQLException 创建连接时的错误
     */
    Connection createSourceConnnection() throws SQLException;

    /**
     * 创建目标数据库连接
     *
     * @return 连接对象
     * @throws SQLException 创建连接时的错误
     */
    Connection createTargetConnection() throws SQLException;

    /**
     * Declared to throw SQLException, like the two connection factories above.
     */
    BaseExecutor createExecutor() throws SQLException;

    /**
     * Declares no checked exception, unlike createSourceConnnection, so implementations must
     * handle close failures themselves.
     */
    void closeSourceConnection();

    /**
     * Declares no checked exception, unlike createTargetConnection, so close failures stay inside
     * the implementation.
     */
    void closeTargetConnection();
}
