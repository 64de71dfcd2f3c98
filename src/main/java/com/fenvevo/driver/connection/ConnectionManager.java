/*
 * Opens JDBC connections from a ConnectionInfo and runs a few server probes on them.
 * createConnection loads a missing driver for types other than ShenTong and KSTORE. It then either
 * builds a vendor URL from host, port and instance, or uses the URL already on conInfo with
 * JDBCUtil's driver class. Both paths load the driver through LoadDriverUtil's class loader, add
 * ShenTong SSL properties and connect through DriverManager with a 30-second login timeout.
 */
package com.fenvevo.driver.connection;

import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.driver.util.LoadDriverUtil;
import com.fenvevo.entity.ConnectionInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConnectionManager {
	public static Logger log=Logger.getLogger(ConnectionManager.class);
	public static Connection createConnection(ConnectionInfo conInfo) throws Exception {
		if (conInfo == null) {
			return null;
		}
		Connection connection = null;
		String type=conInfo.getType();
		// ShenTong and KSTORE use com.fenvevo.Driver through Class.forName, so only other types go
		// through LoadDriverUtil, and only when their driver is not loaded yet.
		if(type!=null && !type.equalsIgnoreCase("ShenTong") && !type.equalsIgnoreCase("KSTORE")){
			runLoadJdbc(conInfo);
		}
		// The load-JDBC flag picks the path: true trusts the URL already on conInfo and the driver
		// class from JDBCUtil, false assembles the URL from the host, port and server fields.
		boolean isLoadJdbc = conInfo.isLoadJdbc();
		if (!isLoadJdbc) {
			connection = commonConnection(conInfo);
		} else {
			connection = jdbcConnection(conInfo);
		}

		return connection;
	}

	private static void runLoadJdbc(ConnectionInfo conInfo) throws Exception{
		String jdbcName = conInfo.getDriverType();
		if (!LoadDriverUtil.hasLoadOtherJDBC(jdbcName)) {
			LoadDriverUtil.loadDriver(jdbcName, conInfo.isLoadJdbc());
		}
	}

	public static Connection commonConnection(ConnectionInfo conInfo) throws Exception {
		log.debug("commonConnection start");
		Connection connection =null;

		String dbType = conInfo.getType();
		String dbHost = conInfo.getHost();
		String dbPort=String.valueOf(conInfo.getPort());
		String dbInstance =  conInfo.getServer();
		String username = conInfo.getUserName();
		String password = conInfo.getPassword();
		String charSet = conInfo.getCharSet();

		String connURL = null;
		String dbDriver = null;

		Properties props = new Properties();
		props.setProperty("application", "Migration Tool");
		
		// Extra JDBC attributes are normally passed as connection properties; needToSet is cleared
		// when a branch has already put them into the URL instead.
		Map<String, String> attrMap = JDBCUtil.getJdbcAttributes();
        boolean needToSet=true;
		if(dbType.equalsIgnoreCase("ShenTong") || dbType.equalsIgnoreCase("KSTORE")) {
		    connURL="jdbc:oscar://"+dbHost+":"+dbPort+"/"+dbInstance;
		    if(charSet!=null) {
                connURL+="?charSet="+charSet;
		    }
		    initSsl(conInfo,dbType,props);
			dbDriver = "com.fenvevo.Driver";
		} else if (dbType.equalsIgnoreCase("Oracle")) {
			//针对不同情况的oracle连接，做兼容处理
			String delimiter="/";
			// With delimiter "sid", host db1, port 1521 and instance orcl the URL is
			// jdbc:oracle:thin:@db1:1521:orcl; otherwise the slash form
			// jdbc:oracle:thin:@db1:1521/orcl is used.
			if(conInfo.getDelimiter()!=null&&conInfo.getDelimiter().equals("sid")){
				delimiter=":";
			}
			connURL="jdbc:oracle:thin:@"+dbHost+":"+dbPort+delimiter+dbInstance;
			dbDriver = "oracle.jdbc.driver.OracleDriver";
		} else if (dbType.equals("MySQL")) {
			// MySQL and SQL Server are matched case-sensitively, unlike the other types; the
			// MySQL8 driver type also appends a UTC server time zone.
			connURL = "jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbInstance
					+ "?useCursorFetch=true&zeroDateTimeBehavior=convertToNull&autoReconnect=true&failOverReadOnly=false";
			if (conInfo.getDriverType().equals("MySQL8 JDBC Driver")) {
				dbDriver = "com.mysql.cj.jdbc.Driver";
				connURL += "&serverTimezone=UTC";
			} else {
				dbDriver = "com.mysql.jdbc.Driver";
			}
		} else if (dbType.equals("SQL Server")) {
			connURL = "jdbc:sqlserver://" + dbHost + ":" + dbPort + ";" + "DatabaseName=" + dbInstance;
			dbDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		} else if (dbType.equalsIgnoreCase("IBM DB2")) {
			connURL = "jdbc:db2://" + dbHost + ":" + dbPort + "/" + dbInstance;
			dbDriver = "com.ibm.db2.jcc.DB2Driver";
			String sep2 = ":";
		    // DB2 takes the attributes in the URL itself, so attributes such as {a=1, b=2} make
		    // the URL end in /db:a=1;b=2; and are not also sent as properties.
		    if(attrMap!=null&&!attrMap.isEmpty()){
		    	 connURL += sep2;
				for (Map.Entry<String, String> attr : attrMap.entrySet()) {
			            connURL += attr.getKey() + "=" + attr.getValue() + ";";
				}
				needToSet=false;
				if(conInfo.getConnetType().equals("source")){
					conInfo.setJdbcAttributes(attrMap);
				}
		    }


		} else if (dbType.equalsIgnoreCase("DM V7")) {
			connURL="jdbc:dm://"+dbHost+":"+dbPort+"/"+dbInstance;
			dbDriver="dm.jdbc.driver.DmDriver";
		} else if(dbType.equalsIgnoreCase("Kingbase")) {
			connURL="jdbc:kingbase://"+dbHost+":"+dbPort+"/"+dbInstance;
			dbDriver="com.kingbase.Driver";
		} else if(dbType.equalsIgnoreCase("KingbaseESV8")) {
			connURL="jdbc:kingbase8://"+dbHost+":"+dbPort+"/"+dbInstance;
			dbDriver="com.kingbase8.Driver";
		}  else if(dbType.equalsIgnoreCase("PostgreSQL")) {
			connURL="jdbc:postgresql://"+dbHost+":"+dbPort+"/"+dbInstance;
			dbDriver="org.postgresql.Driver";
		}

		if(needToSet&&attrMap!=null&&!attrMap.isEmpty()){
			 for (Map.Entry<String, String> attr : attrMap.entrySet()) {
				 props.setProperty(attr.getKey(),attr.getValue());
			 }
			 if(conInfo.getConnetType().equals("source")){
				 conInfo.setJdbcAttributes(attrMap);
			 }
		}
		// The built URL is stored on conInfo so later code reading getUrl, such as the pool set-up
		// in PoolManager, reuses it.
		conInfo.setUrl(connURL);
		Class.forName(dbDriver, true, LoadDriverUtil.getJdbcClassLoader());
		// setLoginTimeout is static on DriverManager, so the 30-second limit applies to every
		// later DriverManager login in the JVM.
		DriverManager.setLoginTimeout(30);
		// User and password are set after the optional attributes, so an attribute with the same
		// key cannot override them.
		props.setProperty("user", username);
		props.setProperty("password", password);
		connection = DriverManager.getConnection(connURL, props);

		return connection;
	}

	public static Connection jdbcConnection(ConnectionInfo conInfo) throws Exception {
		log.debug("jdbcConnection start");
		Connection connection = null;

		String username = conInfo.getUserName();
		String password = conInfo.getPassword();
		String dbType = conInfo.getType();
		String connURL = conInfo.getUrl();
		Properties props = new Properties();
		props.setProperty("application", "Migration Tool");
		props.setProperty("user", username);
		props.setProperty("password", password);
		if(dbType.equalsIgnoreCase("ShenTong")){
			initSsl(conInfo,dbType,props);
		}

		// The driver class comes from JDBCUtil's current JDBC data rather than from conInfo, so
		// that data must be set before this path is used.
		Class.forName(JDBCUtil.getJdbcData().getJdbcClassName(), true, LoadDriverUtil.getJdbcClassLoader());
		DriverManager.setLoginTimeout(30);

		connection = DriverManager.getConnection(connURL, props);
		return connection;
	}

	private static void initSsl(ConnectionInfo conInfo,String dbTpye,Properties props){
		// SSL applies only to ShenTong with the user SSL flag set; the certificate, key, key
		// password and CA file paths all come from conInfo.
		if(dbTpye.equalsIgnoreCase("ShenTong") && conInfo.isUserssl()){
			props.setProperty("ssl","t");
			props.setProperty("ssl_load_style","SSL_LOAD_STYLE_FILE");
			props.setProperty("certfile",conInfo.getUsercert());
			props.setProperty("keyfile",conInfo.getUserkey());
			props.setProperty("keyfilepwd",conInfo.getUserkeypwd());
			props.setProperty("rootfile",conInfo.getCacert());
			props.setProperty("auth_type","PW");
			props.setProperty("NOSSLVersion","f");
		}
	}

    /**
     * 判断oracle获取数据库版本类型，oracle,oracle8i
     */
    public static String getOracleDbType(Connection connection) throws SQLException {

        // Reads the first v$version banner mentioning Oracle; a missing row or a banner without
        // Oracle8i both give "Oracle".
        String sql = "select * from v$version where banner like '%Oracle%'";
        Statement statement = connection.createStatement();
        String result = null;
        try {
            ResultSet res = statement.executeQuery(sql);
            if (res.next()) {
                result = res.getString(1);
            }
            res.close();
        } finally {
            statement.close();
        }
        if (result != null && result.contains("Oracle8i")) {
            return "Oracle8i";
        }
        return "Oracle";
    }

    public static String getKstoreDbType(Connection connection) throws SQLException {

        // The version check is a plain substring test, so any version text containing 2.0 returns
        // KSTORE_V2.0 and anything else, including no row, returns KSTORE.
        String sql = "select version()";
        Statement statement = connection.createStatement();
        ResultSet res = statement.executeQuery(sql);
        String result = null;
        if (res.next()) {
            result = res.getString(1);
        }
        res.close();
        statement.close();
        if (result != null && result.contains("2.0")) {
            return "KSTORE_V2.0";
        }
        return "KSTORE";
    }

    public static String getOracleCharSet(Connection connection) throws Exception {
        // Returns the VALUE column of the NLS_CHARACTERSET row, or null when the query returns no
        // row.
        String sql = "select * from nls_database_parameters where PARAMETER = 'NLS_CHARACTERSET'";
        Statement statement = connection.createStatement();
        String result = null;
        try {
            ResultSet res = statement.executeQuery(sql);
            if (res.next()) {
                result = res.getString("VALUE");
            }
            res.close();
        } finally {
            statement.close();
        }
        return result;
    }

}
