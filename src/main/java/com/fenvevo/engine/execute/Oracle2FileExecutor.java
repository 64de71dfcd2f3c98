/*
 * Sets up migration from an Oracle source to a file target, assigning an Oracle2KstoreMonitor
 * built from the source connection and configuration after FileExecutor's constructor runs.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.monitor.Oracle2KstoreMonitor;

import java.sql.Connection;
import java.sql.SQLException;

public class Oracle2FileExecutor extends FileExecutor {

    public Oracle2FileExecutor(Connection sourceCon, Connection targetCon, ConfigInfo configInfo) throws SQLException {
        super(sourceCon, targetCon, configInfo);
        this.monitor = new Oracle2KstoreMonitor(sourceCon, configInfo);
    }

}
