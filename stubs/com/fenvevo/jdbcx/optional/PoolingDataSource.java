/*
 * Stand-in for the target database driver's pooling data source
 * (com.fenvevo.jdbcx.optional.PoolingDataSource), used by the migration engines as a
 * javax.sql.ConnectionPoolDataSource. Each pooled connection is a connection of the stand-in
 * driver (com.fenvevo.Driver); close() closes every connection it handed out that is still open.
 */
package com.fenvevo.jdbcx.optional;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Each pooled connection wraps one new driver connection, and close() shuts every one still open.
 * Unlike the javax.sql PooledConnection contract, getConnection() returns that physical connection
 * itself rather than a logical handle, so closing it ends the physical connection. Listeners that
 * are added are never notified.
 */
public abstract class PoolingDataSource implements ConnectionPoolDataSource {

    private final Properties properties = new Properties();
    private final List<Connection> handedOut = new ArrayList<Connection>();
    private PrintWriter logWriter;
    private int loginTimeout;

    /** Extra connection properties, e.g. SENDBINARYTYPEASHEX. */
    public void setPropertity(Properties props) {
        properties.putAll(props);
    }

    protected abstract String getUrl();

    protected abstract String getUser();

    protected abstract String getPassword();

    public PooledConnection getPooledConnection() throws SQLException {
        return getPooledConnection(getUser(), getPassword());
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        try {
            Class.forName("com.fenvevo.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        Properties info = new Properties();
        info.putAll(properties);
        if (user != null) {
            info.setProperty("user", user);
        }
        if (password != null) {
            info.setProperty("password", password);
        }
        final Connection conn = DriverManager.getConnection(getUrl(), info);
        synchronized (handedOut) {
            handedOut.add(conn);
        }
        return new PooledConnection() {
            public Connection getConnection() {
                return conn;
            }

            public void close() throws SQLException {
                conn.close();
            }

            public void addConnectionEventListener(ConnectionEventListener listener) {
            }

            public void removeConnectionEventListener(ConnectionEventListener listener) {
            }

            public void addStatementEventListener(StatementEventListener listener) {
            }

            public void removeStatementEventListener(StatementEventListener listener) {
            }
        };
    }

    /** Closes the connections handed out that are still open. */
    public void close() {
        synchronized (handedOut) {
            for (Connection conn : handedOut) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // already broken: nothing left to close
                }
            }
            handedOut.clear();
        }
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        this.logWriter = out;
    }

    public void setLoginTimeout(int seconds) {
        this.loginTimeout = seconds;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
