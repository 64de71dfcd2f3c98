/*
 * A mutable holder for one driver's settings and a class loader. The constructor sets only
 * driverPath, and every other field stays null until its setter runs.
 */
package com.fenvevo.driver.util;

public class JDBCData {
	/**
	 * Stored as text here, unlike the Integer type ID in DatabaseConnInfo, so converting between
	 * the two is left to callers.
	 */
	private String databaseTypeID;
	private String defaultDBName;
	private String jdbcClassName;
	private String jdbcUrl; 
	private String defaultJdbcPort;
	private String jdbcFileName; 
	/**
	 * Only stored and returned here; no code in this class creates or uses the loader.
	 */
	private ClassLoader jdbClassLoader;
	private String driverPath;

	/**
	 * The constructor argument becomes driverPath; nothing else is derived from it.
	 */
	public JDBCData(String fileName) {
		this.driverPath = fileName;
	}
	public String getDatabaseTypeID() {
		return databaseTypeID;
	}
	public void setDatabaseTypeID(String databaseTypeID) {
		this.databaseTypeID = databaseTypeID;
	}
	public String getDefaultDBName() {
		return defaultDBName;
	}
	public void setDefaultDBName(String defaultDBName) {
		this.defaultDBName = defaultDBName;
	}
	public String getJdbcClassName() {
		return jdbcClassName;
	}
	public void setJdbcClassName(String jdbcClassName) {
		this.jdbcClassName = jdbcClassName;
	}
	public String getJdbcUrl() {
		return jdbcUrl;
	}
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}
	public String getDefaultJdbcPort() {
		return defaultJdbcPort;
	}
	public void setDefaultJdbcPort(String defaultJdbcPort) {
		this.defaultJdbcPort = defaultJdbcPort;
	}
	public String getJdbcFileName() {
		return jdbcFileName;
	}
	public void setJdbcFileName(String jdbcFileName) {
		this.jdbcFileName = jdbcFileName;
	}
	public String getDriverPath() {
		return driverPath;
	}
	public void setDriverPath(String driverPath) {
		this.driverPath = driverPath;
	}
	public ClassLoader getJdbClassLoader() {
		return jdbClassLoader;
	}
	public void setJdbClassLoader(ClassLoader jdbClassLoader) {
		this.jdbClassLoader = jdbClassLoader;
	}
}
