/*
 * Wraps an OscarConnection in a cglib subclass whose calls all pass through intercept, so a close
 * from the caller only marks the wrapper free for reuse while the underlying agent link stays
 * open. getConnection builds a proxy and its connection at once, and getFreeConnection creates the
 * connection lazily on first use. The package-private close sets physicalClose before closing, so
 * the intercepted close really reaches OscarConnection. OscarConnectionManager reads the free flag
 * to move proxies back to its free set.
 */
package com.fenvevo.server;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.param.environment.ConnectOscarParam;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class ConnectionProxy implements MethodInterceptor {
    private OscarConnection conn = null;
    private ConnectOscarParam connParam = null;

    //是否支持事务
    private boolean supportTransaction = false;
    //是否空闲
    private boolean free = true;
    long lastAccessTime = 0;
    String METHOD_CREATESTATE = "createStatement";
    String METHOD_CLOSE = "close";
    String METHOD_PREPARESTATEMENT = "prepareStatement";
    String METHOD_COMMIT = "commit";
    String METHOD_ROLLBACK = "rollback";
    /**
     * Set only by close(); while false, every intercepted close is turned into setFree(true).
     */
    private boolean physicalClose = false;

    protected ConnectionProxy(ConnectOscarParam connParam) {
        this.connParam = connParam;
    }

    /**
     * Intercepts calls on the proxied connection; a close only marks the
     * connection free unless a physical close was requested.
     *
     * @param targetObject
     * @param method
     * @param methodParameters
     * @param methodProxy
     * @return
     * @throws java.lang.Throwable
     */
    public Object intercept(Object targetObject, Method method, Object[] methodParameters,
                            MethodProxy methodProxy) throws Throwable {
        Object result = null;
        // Matched by name alone, so every overload named close is treated the same way, and the
        // close path returns null.
        if (METHOD_CLOSE.equals(method.getName())) {
            if (physicalClose) {
                methodProxy.invokeSuper(targetObject, methodParameters);
            } else {
                this.setFree(true);
            }
        } else {
            result = methodProxy.invokeSuper(targetObject, methodParameters);
        }
        return result;
    }

    public static ConnectionProxy getConnection(OscarConnectionManager manager,
                                                ConnectOscarParam connParam) throws
        ConnectionException {
        ConnectionProxy connectionProxy = null;
        // Returns null when the manager is not marked created, for example after its close has
        // cleared the flag.
        if (manager.isCreate()) {
            connectionProxy = new ConnectionProxy(connParam);
            connectionProxy.getFreeConnection();

        }

        return connectionProxy;
    }

    public OscarConnection getFreeConnection() throws ConnectionException {
        if (conn == null) {
            Enhancer enhancer = new Enhancer();
            // This instance is the callback, so the proxy created here and this wrapper share the
            // free and physicalClose flags.
            enhancer.setCallback(this);
            enhancer.setSuperclass(OscarConnection.class);
            try {
                // Runs the OscarConnection(ConnectOscarParam) constructor, which connects to the
                // agent; any failure there is wrapped below in a ConnectionException with an empty
                // code.
                conn = (OscarConnection) enhancer.create(new Class[] {ConnectOscarParam.class},
                                                         new Object[] {connParam});
            } catch (Throwable ex) {
                throw new ConnectionException("",
                                              UniverLanguage.getString("Exception.server.ConnectionProxy.connect"),
                                              ex, false);
            }
        }
        return conn;
    }

    void close() throws OscarException {
        // Must come before conn.close(), which goes through intercept; without it the call would
        // only mark the proxy free.
        physicalClose = true;
        conn.close();
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isSupportTransaction() {
        return supportTransaction;
    }
}
