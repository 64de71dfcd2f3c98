package com.fenvevo.engine.execute;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.monitor.Kstore2KstoreMonitor;
import com.fenvevo.transform.Kstore2KstoreScriptTransform;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 目标数据库到目标数据库的迁移行为(基于脚本的迁移)：表数据写成INSERT语句追加到EXPORT.sql。
 * The script writing is the same as for an Oracle source; only the monitor and the transform
 * are those for a target database source.
 */
public class Kstore2KstoreScriptExecutor extends Oracle2KstoreScriptExecutor
{
    public Kstore2KstoreScriptExecutor(Connection sourceConn, Connection targetConn,
            ConfigInfo configInfo) throws SQLException
    {
        super(sourceConn, targetConn, configInfo);
        monitor = new Kstore2KstoreMonitor(sourceConn);
        transform = new Kstore2KstoreScriptTransform(configInfo);
    }
}
