/*
 * Part of the stand-in for the target database's JDBC driver (see com.fenvevo.Driver): wraps the
 * PostgreSQL driver's statements, result sets and metadata so that SQL text goes through
 * OscarJdbc2Connection.translate, getConnection() answers the target's connection, and getDate
 * answers the target's date type (com.fenvevo.sql.Date). LOB columns, which the stand-in keeps
 * as bytea/text, are read with getBlob/getClob as in-memory LOBs, and booleans read as text are
 * "true"/"false".
 */
package com.fenvevo.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import javax.sql.rowset.serial.SerialBlob;

/**
 * wrap puts one JDBC object behind a dynamic proxy of the given interface; invoke answers some
 * calls itself and forwards the rest, rethrowing the cause of an InvocationTargetException. equals
 * and hashCode go by proxy identity, a call returning the wrapped object returns the proxy, and
 * results declared as exactly ResultSet, Statement or DatabaseMetaData are wrapped again with the
 * same connection. Bool columns are found from metadata on the first one-argument getString and
 * cached.
 */
final class OscarStatements implements InvocationHandler {

    private final OscarJdbc2Connection conn;
    private final Object target;
    private Object self;
    private boolean[] boolColumns;

    private OscarStatements(OscarJdbc2Connection conn, Object target) {
        this.conn = conn;
        this.target = target;
    }

    static <T> T wrap(OscarJdbc2Connection conn, T target, Class<T> type) {
        if (target == null) {
            return null;
        }
        OscarStatements handler = new OscarStatements(conn, target);
        T proxy = type.cast(Proxy.newProxyInstance(OscarStatements.class.getClassLoader(),
                new Class<?>[] {type}, handler));
        handler.self = proxy;
        return proxy;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("getConnection") && (args == null || args.length == 0)) {
            return conn;
        }
        if (name.equals("equals") && args != null && args.length == 1) {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && args == null) {
            return System.identityHashCode(proxy);
        }
        if (target instanceof Statement && args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("execute") || name.equals("addBatch"))) {
            args[0] = conn.translate((String) args[0]);
        }
        if (target instanceof ResultSet && args != null && args.length == 1 && name.equals("getString")) {
            // the target's driver gives booleans as the text "true" / "false"
            ResultSet rs = (ResultSet) target;
            int col = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
            if (boolColumns == null) {
                java.sql.ResultSetMetaData md = rs.getMetaData();
                boolColumns = new boolean[md.getColumnCount() + 1];
                for (int i = 1; i < boolColumns.length; i++) {
                    boolColumns[i] = "bool".equals(md.getColumnTypeName(i));
                }
            }
            if (col < boolColumns.length && boolColumns[col]) {
                Object value = rs.getObject(col);
                return value == null ? null : value.toString();
            }
        }
        if (target instanceof ResultSet && args != null && args.length == 1
                && (name.equals("getBlob") || name.equals("getClob"))) {
            ResultSet rs = (ResultSet) target;
            int col = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
            int type = rs.getMetaData().getColumnType(col);
            if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY) {
                byte[] bytes = rs.getBytes(col);
                return bytes == null ? null : new SerialBlob(bytes);
            }
            if (name.equals("getClob") && type != Types.CLOB) {
                String text = rs.getString(col);
                return text == null ? null : new OscarClob(text);
            }
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (result instanceof java.sql.Date && !(result instanceof com.fenvevo.sql.Date)) {
            return new com.fenvevo.sql.Date(((java.sql.Date) result).getTime());
        }
        if (result == target) {
            return self;
        }
        Class<?> type = method.getReturnType();
        if (result instanceof ResultSet && type == ResultSet.class) {
            return wrap(conn, (ResultSet) result, ResultSet.class);
        }
        if (result instanceof Statement && type == Statement.class) {
            return wrap(conn, (Statement) result, Statement.class);
        }
        if (result instanceof DatabaseMetaData && type == DatabaseMetaData.class) {
            return wrap(conn, (DatabaseMetaData) result, DatabaseMetaData.class);
        }
        return result;
    }
}
