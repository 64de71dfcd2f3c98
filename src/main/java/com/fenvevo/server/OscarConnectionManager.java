/*
 * Pools ConnectionProxy wrappers for one set of Oscar connection parameters in two sets:
 * FreeConnectionPool for idle proxies and ConnectionPool for those handed out. The constructor
 * sets created and fills the free set with MinConnectionCount proxies. getFreeConnection takes
 * from the free set, recovers a proxy the caller released through close, or creates a batch up to
 * MaxConnectionCount. current_conn_count tracks proxies made, and pool changes in
 * getFreeConnection and close run under the instance lock; close clears created so
 * ConnectionProxy.getConnection stops building new proxies.
 */
package com.fenvevo.server;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.OscarError;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.util.common.OscarUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class OscarConnectionManager {
    //连接池
    private LinkedHashSet ConnectionPool = null;
    /**
     * Both sets keep insertion order, so each take from an iterator picks the proxy added
     * earliest.
     */
    private LinkedHashSet FreeConnectionPool = null;

    private int MaxConnectionCount = 10;
    private int MinConnectionCount = 2;
    /**
     * Counts proxies created minus those physically closed; it is compared against
     * MaxConnectionCount before each batch.
     */
    private int current_conn_count = 0;
    private ConnectOscarParam connectParamDto = null;
    //是否创建成功
    private boolean created = false;
    //是否支持事务形
    private boolean supportTransaction = false;
    //管理类型
    private int ManageType = 0;

    public OscarConnectionManager(ConnectOscarParam connectParam) throws ConnectionException {
        // Uses FactoryParam defaults, so the pool starts with 5 proxies and grows to at most 20.
        this(connectParam, new FactoryParam());
    }

    public OscarConnectionManager(ConnectOscarParam connectParam,
                                  FactoryParam params) throws ConnectionException {
        ConnectionPool = new LinkedHashSet();
        FreeConnectionPool = new LinkedHashSet();
        // A null argument throws OscarError before any proxy is created.
        if (connectParam == null || params == null) {
            throw new OscarError(UniverLanguage.getString("Exception.server.OscarConnectionManager.paramIsNull"));
        }
        // Locks on the class, so two managers cannot run their initial connects at the same time.
        synchronized (OscarConnectionManager.class) {
            this.connectParamDto = connectParam;
            MaxConnectionCount = params.getMaxConn();
            MinConnectionCount = params.getMinConn();
            ManageType = params.getType();
            // Must be true before the loop, since ConnectionProxy.getConnection returns null while
            // isCreate() is false.
            this.created = true;
            OscarUtil.getLog(this.getClass()).debug("OscarConnectionManager 创建！");
            for (int i = 0; i < MinConnectionCount; i++) {
                ConnectionProxy newProxy = ConnectionProxy.getConnection(this,
                    this.connectParamDto);
                if (newProxy != null) {
                    OscarUtil.getLog(this.getClass()).debug("connection创建");
                    FreeConnectionPool.add(newProxy);
                    current_conn_count++;
                    // Keeps the value from the last proxy created; with no proxy created it stays
                    // false.
                    this.supportTransaction = newProxy.isSupportTransaction();
                }
            }
        }
    }

    public boolean isCreate() {
        return this.created;
    }

    /**
     * Returns a connection already marked not free; the caller releases it by calling close on it,
     * which the proxy turns into setFree(true).
     */
    public OscarConnection getFreeConnection() throws ConnectionException {
        OscarConnection conn = null;
        ConnectionProxy connection = null;
        synchronized (this) {
            Iterator it = FreeConnectionPool.iterator();
            // Fast path: hand out the oldest idle proxy and move it to the in-use set.
            if (it.hasNext()) {
                connection = (ConnectionProxy) it.next();
                conn = connection.getFreeConnection();
                connection.setFree(false);
                FreeConnectionPool.remove(connection);
                ConnectionPool.add(connection);
            }
            // conn is still null only when the free set was empty, since getFreeConnection on a
            // proxy returns a connection or throws.
            if (conn == null) {
                if (FreeConnectionPool.isEmpty()) {
                    it = ConnectionPool.iterator();
                    // Looks for a handed-out proxy whose close was intercepted and marked it free,
                    // and returns it to the free set.
                    while (it.hasNext()) {
                        connection = (ConnectionProxy) it.next();
                        if (!connection.isFree()) {
                            continue;
                        }
                        connection.getFreeConnection();
                        connection.setFree(true);
                        // Removing through the set while iterating is followed at once by break,
                        // so the iterator is never advanced after the change.
                        ConnectionPool.remove(connection);
                        FreeConnectionPool.add(connection);
                        OscarUtil.getLog(this.getClass()).debug(
                            "Recovery Connection : " + connection.getFreeConnection());
                        break;
                    }
                    OscarUtil.getLog(this.getClass()).debug(
                        "current connection count: " + current_conn_count);
                    OscarUtil.getLog(this.getClass()).debug(
                            "free connection count: " + FreeConnectionPool.size());
                }

                if (FreeConnectionPool.isEmpty() && current_conn_count < MaxConnectionCount) {
                    int count = 0; //待创建的连接数
                    // Batch size is MinConnectionCount capped by the room left: with max 10, min 2
                    // and 9 created, 10 - 9 = 1 < 2, so one proxy is made.
                    if (MaxConnectionCount - current_conn_count >= MinConnectionCount) {
                        count = MinConnectionCount;
                    } else {
                        count = MaxConnectionCount - current_conn_count;
                    }
                    for (int i = 0; i < count; i++) {
                        ConnectionProxy newProxy = ConnectionProxy.getConnection(this,
                            connectParamDto);
                        FreeConnectionPool.add(newProxy);
                        current_conn_count++;
                    }
                }
            }
            // Second try after recovery or growth; if nothing was recovered or created, the free
            // set is still empty and a ConnectionException is thrown.
            if (conn == null) {
                it = FreeConnectionPool.iterator();
                if (it.hasNext()) {
                    connection = (ConnectionProxy) it.next();
                    conn = connection.getFreeConnection();
                    connection.setFree(false);
                    FreeConnectionPool.remove(connection);
                    ConnectionPool.add(connection);
                }
                if (conn == null) {
                    throw new ConnectionException("OSCAR_SERVER_CONNECTION_POOL_0001",
                                                  UniverLanguage.getString("Exception.server.OscarConnectionManager.noConnection"));
                }
            }
            OscarUtil.getLog(this.getClass()).debug("get connection(" +
                                                        ConnectionPool.size() + ")" + ": " +
                                                        conn);
            OscarUtil.getLog(this.getClass()).debug(
                    "free connection count: " + FreeConnectionPool.size());
        }
        return conn;
    }

    /**
     * created is cleared first so no new proxies are created. Free proxies are closed first, then
     * the ones in use, each physically. A failure does not stop the loop. Only the last
     * OscarException is rethrown after all are tried, and other exceptions are dropped. The count
     * drops only for successful closes, and both sets keep their entries.
     */
    public synchronized void close() throws OscarException {
        this.created = false;
        OscarException oe = null;
        ConnectionProxy connect = null;
        Iterator it = FreeConnectionPool.iterator();
        while (it.hasNext()) {
            try {
                connect = (ConnectionProxy) it.next();
                connect.close();
                OscarUtil.getLog(this.getClass()).debug("close connection:free");
                current_conn_count--;
            } catch (Exception e) {
                if (e instanceof OscarException) {
                    oe = (OscarException) e;
                }
            }
        }
        it = ConnectionPool.iterator();
        while (it.hasNext()) {
            try {
                connect = (ConnectionProxy) it.next();
                connect.close();
                OscarUtil.getLog(this.getClass()).debug("close connection:inused");
                current_conn_count--;
            } catch (Exception e) {
                if (e instanceof OscarException) {
                    oe = (OscarException) e;
                }
            }
        }
        if (oe != null) {
            throw oe;
        }
    }

    public boolean isSupportTransaction() {
        return supportTransaction;
    }

    public ConnectOscarParam getConnectParamDto() {
        return connectParamDto;
    }

    /**
     * Does the same recovery of one released proxy as getFreeConnection, then, unlike it, adds a
     * batch of up to MinConnectionCount new proxies whenever fewer than MaxConnectionCount exist,
     * even if idle proxies remain.
     */
    public void schedule() throws ConnectionException {
        Iterator it = null;
        ConnectionProxy connect = null;
        it = ConnectionPool.iterator();
        while (it.hasNext()) {
            connect = (ConnectionProxy) it.next();
            if (!connect.isFree()) {
                continue;
            }
            connect.getFreeConnection();
            connect.setFree(true);
            ConnectionPool.remove(connect);
            FreeConnectionPool.add(connect);
            break;
        }
        // With max 20, min 5 and 17 created, 20 - 17 = 3 < 5, so three proxies are added.
        if (current_conn_count < MaxConnectionCount) {
            int count = 0; //待创建的连接数
            if (MaxConnectionCount - current_conn_count >= MinConnectionCount) {
                count = MinConnectionCount;
            } else {
                count = MaxConnectionCount - current_conn_count;
            }
            for (int i = 0; i < count; i++) {
                ConnectionProxy newProxy = ConnectionProxy.getConnection(this, connectParamDto);
                FreeConnectionPool.add(newProxy);
                current_conn_count++;
            }
        }
    }

    public void setConnectParamDto(ConnectOscarParam connectParamDto) {
        this.connectParamDto = connectParamDto;
    }
}
