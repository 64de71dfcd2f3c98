package com.fenvevo.param.environment;

import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.param.OscarParam;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 连接数据库服务器（代理）的参数：主机地址、端口、数据库名、认证方式、用户名、口令及SSL信息。
 * 认证方式与ConnectAgentParam相同：10 数据库用户，11 操作系统，12 证书。
 */
public class ConnectOscarParam extends OscarParam {

	private InetAddress hostAddress;// 主机地址
	private boolean isIp = false;// 主机是否以IP地址给出
	private int port;// 端口
	private String dbName;// 数据库名
	private int auth = 10;// 认证方式
	private String userName;// 用户名
	private String password;// 口令
	private String instance;// 实例名
	private SslInfo sslInfo;// SSL证书信息

	public ConnectOscarParam() {
		super();
	}

	/**
	 * @param host 主机名或IP地址
	 * @param port 端口
	 * @param dbName 数据库名
	 * @param panel 发起连接的界面，可为null
	 * @param auth 认证方式
	 * @param userName 用户名
	 * @param password 口令
	 * @param instance 实例名，可为null
	 * @param sslInfo SSL证书信息，可为null
	 * @throws UnknownHostException 主机名无法解析
	 */
	public ConnectOscarParam(String host, int port, String dbName, Component panel, int auth,
			String userName, String password, String instance, SslInfo sslInfo) throws UnknownHostException {
		super();
		setHostAdress(host);
		this.port = port;
		this.dbName = dbName;
		this.auth = auth;
		this.userName = userName;
		this.password = password;
		this.instance = instance;
		this.sslInfo = sslInfo;
	}

	/**
	 * 解析主机名或IP地址；null按本机处理
	 */
	public void setHostAdress(String host) throws UnknownHostException {
		this.hostAddress = InetAddress.getByName(host);
		this.isIp = host != null && isIpLiteral(host.trim());
	}

	private static boolean isIpLiteral(String host) {
		return host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || (host.indexOf(':') >= 0 && host.matches("[0-9a-fA-F:.\\[\\]%]+"));
	}

	public InetAddress getHostAddress() {
		return hostAddress;
	}

	public boolean isIp() {
		return isIp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getAuth() {
		return auth;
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

	public SslInfo getSslInfo() {
		return sslInfo;
	}
}
