/*
 * Collects the settings of one logical backup as plain fields with setters and getters. toString
 * joins them into one line, and clone gives an independent copy that the edit view changes.
 */
package com.fenvevo.param.operator.logicalbackup;

import com.fenvevo.param.OscarParam;

/**
 * 逻辑备份的参数：连接数据库的用户、口令、主机和端口，导出文件和日志路径，备份级别及附加参数
 */
public class LogicalBackupParam extends OscarParam implements Cloneable {
	/**
	 * dbName has a setter but no getter here; toString is its only reader.
	 */
	private String dbName;
	private String userName;
	private String password;
	private String host;
	/**
	 * Stays -1 until setPort is called, so -1 marks an unset port.
	 */
	private int port = -1;
	private String dumpFilePath;
	private String dumpLogPath;
	private String level;
	private String backupParam;

	public LogicalBackupParam() {
		super();
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDumpFilePath() {
		return dumpFilePath;
	}

	public void setDumpFilePath(String dumpFilePath) {
		this.dumpFilePath = dumpFilePath;
	}

	public String getDumpLogPath() {
		return dumpLogPath;
	}

	public void setDumpLogPath(String dumpLogPath) {
		this.dumpLogPath = dumpLogPath;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBackupParam() {
		return backupParam;
	}

	public void setBackupParam(String backupParam) {
		this.backupParam = backupParam;
	}

	@Override
	public String toString() {
		// Joins the nine fields in declaration order, comma-separated; unset strings print as
		// "null" and the unset port as -1, e.g. "db,u,p,h,-1,null,null,null,null".
		StringBuffer sb = new StringBuffer();
		sb.append(dbName);
		sb.append(",");
		sb.append(userName);
		sb.append(",");
		sb.append(password);
		sb.append(",");
		sb.append(host);
		sb.append(",");
		sb.append(port);
		sb.append(",");
		sb.append(dumpFilePath);
		sb.append(",");
		sb.append(dumpLogPath);
		sb.append(",");
		sb.append(level);
		sb.append(",");
		sb.append(backupParam);
		return sb.toString();
	}

	/** LogicalBackupTaskView edits a copy of the task's parameter. */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field; all are Strings or an int, so edits to the copy never
		// reach the original.
		return super.clone();
	}
}
