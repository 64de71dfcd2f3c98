/*
 * Holds the settings for one agent connection: host, port, database name, authentication mode,
 * user, password and optional SSL info. Identity is textual, since toString joins the core fields
 * and both equals and hashCode work on that string. getDbName may answer from the main window's
 * selected database node rather than the stored name. getClientIP caches the local address in a
 * static field shared by all instances.
 */
package com.fenvevo.param.agent;

import com.fenvevo.agent.AgentSocket;
import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.param.OscarParam;
import com.fenvevo.ui.oem.OemApplication;

import java.net.InetAddress;

/**
 * 连接的参数设置<br/>
 * <BR>
 */
public class ConnectAgentParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	// 认证方式
	public final static int AUTH_OSCAR = 10;// OSCAR
	public final static int AUTH_OS = 11;// OS
	public final static int AUTH_CERT = 12;// CERT

	private String host;// 连接的主机
	private int port;// 事务服务端口
	private String dbName;// 数据库名
	private String userName;// 登陆用户名
	private String password;// 连接口令
	/**
	 * Expected to be one of the AUTH_ constants above; neither the constructors nor setAuth check
	 * the value.
	 */
	private int auth;
	private boolean isError = false;
	/**
	 * Static, so once getClientIP stores a non-null address every instance returns it without
	 * another lookup.
	 */
	public static InetAddress localHost;

	/**
	 * Left null by the six-argument constructor and ignored by toString, so it has no effect on
	 * equals or hashCode.
	 */
	private SslInfo sslInfo;

	public ConnectAgentParam() {
		super();
	}

	public SslInfo getSslInfo() {
		return sslInfo;
	}

	public void setSslInfo(SslInfo sslInfo) {
		this.sslInfo = sslInfo;
	}

	/**
	 * 连接的参数设置
	 * 
	 * @param host
	 * @param port
	 * @param dbName
	 * @param auth
	 * @param userName
	 * @param password
	 */
	public ConnectAgentParam(String host, int port, String dbName, int auth,
			String userName, String password) {
		super();

		this.host = host;
		this.port = port;
		this.dbName = dbName;
		this.auth = auth;
		this.userName = userName;
		this.password = password;
	}

	public ConnectAgentParam(String host, int port, String dbName, int auth,
			String userName, String password, SslInfo sslInfo) {
		super();

		this.host = host;
		this.port = port;
		this.dbName = dbName;
		this.auth = auth;
		this.userName = userName;
		this.password = password;

		this.sslInfo = sslInfo;
	}

	/**
	 * 获取连接主机
	 * 
	 * @return
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 设置连接主机
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 获取事务服务器端口
	 * 
	 * @return
	 */
	public int getPort() {
		return port;
	}

	/**
	 * 设置事务服务器端口
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 获取数据库名
	 * 
	 * @return
	 */
	public String getDbName() {
		// When the main frame and its current tree node both exist, that node's host database is
		// returned instead of the stored field; only otherwise does dbName come back.
		if (OemApplication.getApplication().getMainFrame() != null
				&& OemApplication.getApplication().getMainFrame()
						.getCurrentDbTreeNode() != null) {
			return OemApplication.getApplication().getMainFrame()
					.getCurrentDbTreeNode().getHost().getDbName();
		}
		return dbName;
	}

	/**
	 * 设置数据库名
	 * 
	 * @param dbName
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取口令字
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置口令字
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	// ====================================方法定义 - [Start]内部方法定义
	/**
	 * 拼接连接参数字符串
	 */
	@Override
	public String toString() {
		// Example: host db1, port 2003, dbName test, auth 10, user sys and password pw give
		// db1:2003:test/10/sys:pw; the raw dbName field is used here, not getDbName.
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.host);
		buffer.append(":");
		buffer.append(this.port);
		buffer.append(":");
		buffer.append(this.dbName);
		buffer.append("/");
		buffer.append(this.auth);
		buffer.append("/");
		buffer.append(this.userName);
		buffer.append(":");
		buffer.append(this.password);

		return buffer.toString();
	}

	/**
	 * 相等判断
	 */
	@Override
	public boolean equals(Object o) {
		boolean same = false;

		// Any object with the same toString text counts as equal, which matches hashCode hashing
		// that same string.
		if (o != null && this.toString().equals(o.toString())) {
			same = true;
		}

		return same;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	/**
	 * 获取客户端IP地址
	 * 
	 * @return
	 */
	public String getClientIP() {
		// Returned when nothing is cached and the lookup yields null; the cache then stays empty,
		// so the next call looks up again.
		String ip = "localhost";

		// 已获取过地址则直接返回
		if (localHost != null)
			return localHost.getHostAddress();

		// 错误判断
		if (!isError) {
			// 获取地址
			localHost = AgentSocket.getLocalHostAddress();
			if (localHost != null)
				ip = localHost.getHostAddress();
		}

		return ip;
	}

	/**
	 * 获取数据库认证方式
	 * 
	 * @return
	 */
	public int getAuth() {
		return auth;
	}

	/**
	 * 设置数据库认证方式
	 * 
	 * @param auth
	 */
	public void setAuth(int auth) {
		this.auth = auth;
	}
}
