/*
 * A fixed table of database kinds, each with a numeric type ID, a display name, a driver class, a
 * URL template, a default port and a regular expression for the driver jar's file name.
 * getDatabaseTypeByID maps a stored ID back to its entry.
 */
package com.fenvevo.driver.util;

public enum DatabaseConnInfo {
	/**
	 * The URL templates contain [host], [port] and [databaseName] placeholders, and nothing in
	 * this enum fills them in. The first two entries share the driver class, template, port and
	 * jar pattern, and differ only in ID and name.
	 */
	OSCAR(0, "ShenTong", "com.fenvevo.Driver", "jdbc:oscar://[host]:[port]/[databaseName]","2003", "^oscarjdbc\\S*.jar"),
	KSTORE(1,"KSTORE","com.fenvevo.Driver", "jdbc:oscar://[host]:[port]/[databaseName]","2003", "^oscarjdbc\\S*.jar"),
	ORACLE(2, "Oracle", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@[host]:[port]:[databaseName]", "1521","^ojdbc\\S*.jar"),
	MYSQL(3, "MySQL", "com.mysql.jdbc.Driver", "jdbc:mysql://[host]:[port]/[databaseName]", "3306","^mysql\\S*.jar"),
	SQL_SERVER(4, "SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://[host]:[port];DatabaseName=[databaseName]", "1433","^sqljdbc\\S*.jar"),
	DB2(5, "IBM DB2", "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://[host]:[port]/[databaseName]", "50000","^db2jcc\\S*.jar"),
	POSTGRESQL(6, "PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://[host]:[port]/[databaseName]", "5432","^postgresql\\S*.jar");
	/**
	 * A boxed Integer, so the lookup compares IDs with equals rather than ==.
	 */
	final Integer databaseTypeID;
	final String defaultDBName;
	final String jdbcClassName;
	final String jdbcUrl;
	final String defaultJdbcPort;
	final String jdbcFileName;

	private DatabaseConnInfo(Integer databaseTypeID, String defaultDBName, String jdbcClassName, String jdbcUrl, String defaultJdbcPort, String jdbcFileName) {
		this.databaseTypeID = databaseTypeID;
		this.defaultDBName = defaultDBName;
		this.jdbcClassName = jdbcClassName;
		this.jdbcUrl = jdbcUrl;
		this.defaultJdbcPort = defaultJdbcPort;
		this.jdbcFileName = jdbcFileName;
	}
	/**
	 * A linear scan by ID. An unknown ID returns null, and so does a null ID, because equals never
	 * matches null; for example, 6 gives the last entry and 7 gives null.
	 */
	public static DatabaseConnInfo getDatabaseTypeByID(Integer typeID){
		for(DatabaseConnInfo databaseType:DatabaseConnInfo.values()){
			if(databaseType.getDatabaseTypeID().equals(typeID)){
				return databaseType;
			}
		}
		return null;
	}
	public String getJdbcFileName() {
		return jdbcFileName;
	}
	public Integer getDatabaseTypeID() {
		return databaseTypeID;
	}
	public String getDefaultDBName() {
		return defaultDBName;
	}
	public String getJdbcClassName() {
		return jdbcClassName;
	}

	public String getDefaultJdbcPort() {
		return defaultJdbcPort;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}
}
