/*
 * Lists the JDBC drivers that can be chosen by display name, each with its driver class, the jar
 * to load, an optional second jar, and the names of connection properties for that driver.
 * getDatabaseTypeByID finds an entry by its display name.
 */
package com.fenvevo.driver.util;

public enum DatabaseDriverType {
	/**
	 * The first two entries give a file-name regular expression as jdbcFileName, while the others
	 * give a relative lib path, so this value is either a pattern or a path. Some entries share a
	 * driver class and differ only in the jar.
	 */
	OSCAR("ShenTong JDBC Driver", "com.fenvevo.Driver", "^oscarjdbc\\S*.jar", "", new String[]{}),
	KSTORE("KSTORE JDBC Driver","com.fenvevo.Driver","^oscarjdbc\\S*.jar","",new String[]{}),
	ORACLE("Oracle JDBC Driver", "oracle.jdbc.driver.OracleDriver", "lib/ojdbc5.jar","lib/xdb.jar", new String[]{}),
	ORACLE8I("Oracle8i JDBC Driver", "oracle.jdbc.driver.OracleDriver", "lib/classes12.jar","", new String[]{}),
	ORACLE12C("Oracle12c JDBC Driver", "oracle.jdbc.driver.OracleDriver", "lib/ojdbc8.jar","lib/orai18n-12.1.0.2.0.jar", new String[]{}),
	MYSQL("MySQL JDBC Driver", "com.mysql.jdbc.Driver", "lib/mysql-connector-java-5.1.7-bin.jar", "",  new String[]{"useUnicode","characterEncoding"}),
	MYSQL8("MySQL8 JDBC Driver", "com.mysql.cj.jdbc.Driver", "lib/mysql-connector-java-8.0.19.jar", "",  new String[]{"useUnicode","characterEncoding"}),
	SQL_SERVER("SQL Server JDBC Driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "lib/sqljdbc4.jar", "", new String[]{}),
	DB2("IBM DB2 JDBC Driver", "com.ibm.db2.jcc.DB2Driver", "lib/db2jcc.jar", "",new String[]{"fullyMaterializeLobData","progressiveStreaming"}),
	POSTGRESQL("PostgreSQL JDBC Driver", "org.postgresql.Driver", "lib/postgresql-8.1-405.jdbc3.jar", "",new String[]{}),
	KB("KB JDBC Driver","com.kingbase.Driver","lib/kingbasejdbc3.jar", "",new String[]{}),
	KB8("KB8 JDBC Driver","com.kingbase8.Driver","lib/kingbase8-8.2.0.jar", "",new String[]{}),
	DM("DM V7 JDBC Driver","dm.jdbc.driver.DmDriver", "lib/Dm7JdbcDriver15.jar", "",new String[]{});
	final String jdbcDriverName;
	final String jdbcClassName;
	final String jdbcFileName;
	/**
	 * A second jar path to load with the driver, or "" when none is needed.
	 */
	final String otherJdbcFileName;
	/**
	 * Holds only property names, with no values; the array is empty for drivers that need none.
	 */
	final String[] conParameters;

	private DatabaseDriverType(String jdbcDriverName, String jdbcClassName, String jdbcFileName, String otherJdbcFileName, String[] conParameters) {
		this.jdbcDriverName = jdbcDriverName;
		this.jdbcClassName = jdbcClassName;
		this.jdbcFileName = jdbcFileName;
		this.otherJdbcFileName = otherJdbcFileName;
		this.conParameters = conParameters;
	}
	/**
	 * Matches jdbcDriverName exactly, letter case included, so a name that differs only in case
	 * returns null, and so does a null argument.
	 */
	public static DatabaseDriverType getDatabaseTypeByID(String driverName){
		for(DatabaseDriverType databaseType:DatabaseDriverType.values()){
			if(databaseType.getJdbcDriverName().equals(driverName)){
				return databaseType;
			}
		}
		return null;
	}
	public String getJdbcFileName() {
		return jdbcFileName;
	}
	public String getJdbcClassName() {
		return jdbcClassName;
	}
	public String getJdbcDriverName() {
		return jdbcDriverName;
	}

	public String getOtherJdbcFileName() {
		return otherJdbcFileName;
	}
	/**
	 * Returns the enum's own array rather than a copy, so a change made by one caller would be
	 * seen by every later caller.
	 */
	public String[] getConParameters(){ return conParameters;};
}
