/*
 * Stand-in for the target database's JDBC driver (class com.fenvevo.Driver, URLs
 * jdbc:oscar://host:port/db[?charSet=...]). The target database can't be had here: this driver
 * hands every connection on to the PostgreSQL JDBC driver, so a PostgreSQL database plays the
 * target. On first use of a database it applies the setup script targetdb/info_schem.sql (the
 * INFO_SCHEM catalog views and functions the programs read); see OscarJdbc2Connection.
 */
package com.fenvevo;

import com.fenvevo.jdbc.OscarJdbc2Connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

    public static final String URL_PREFIX = "jdbc:oscar:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // jdbc:oscar://h:p/db?charSet=GBK&x=y -> jdbc:postgresql://h:p/db?x=y; the character set
        // is the one the client side encodes text with (see BaseConnection.getEncoding).
        String rest = url.substring(URL_PREFIX.length());
        String charSet = null;
        int q = rest.indexOf('?');
        StringBuilder pgUrl = new StringBuilder("jdbc:postgresql:");
        if (q < 0) {
            pgUrl.append(rest);
        } else {
            pgUrl.append(rest, 0, q);
            String sep = "?";
            for (String param : rest.substring(q + 1).split("&")) {
                if (param.regionMatches(true, 0, "charSet=", 0, 8)) {
                    charSet = param.substring(8);
                } else if (!param.isEmpty()) {
                    pgUrl.append(sep).append(param);
                    sep = "&";
                }
            }
        }
        Properties props = new Properties();
        // the target's driver lets the server type a string parameter (setString on a number
        // column compares as a number)
        props.setProperty("stringtype", "unspecified");
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                String value = info.getProperty(name);
                // the target driver's SSL properties, named as PostgreSQL's driver names them
                if (name.equals("ssl")) {
                    props.setProperty("ssl", String.valueOf(value.startsWith("t")));
                } else if (name.equals("certfile")) {
                    props.setProperty("sslcert", value);
                } else if (name.equals("keyfile")) {
                    props.setProperty("sslkey", value);
                } else if (name.equals("keyfilepwd")) {
                    props.setProperty("sslpassword", value);
                } else if (name.equals("rootfile")) {
                    props.setProperty("sslrootcert", value);
                } else if (name.equals("application")) {
                    props.setProperty("ApplicationName", value);
                } else {
                    props.setProperty(name, value);
                }
            }
        }
        Connection pg = new org.postgresql.Driver().connect(pgUrl.toString(), props);
        if (pg == null) {
            throw new SQLException("Cannot hand " + url + " on to the PostgreSQL driver");
        }
        try {
            return new OscarJdbc2Connection(pg, charSet);
        } catch (SQLException | RuntimeException e) {
            pg.close();
            throw e;
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
