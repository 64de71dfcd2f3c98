/*
 * Carries one endpoint's connection details as mutable fields: either host, server, port and user
 * name, or a JDBC url when loadJdbc is set, plus character sets, SSL or wallet material, extra
 * JDBC attributes and runtime state such as the connected flag and an Acquire handle. Besides the
 * accessors, equals(ConnectionInfo) decides whether two records name the same endpoint by
 * comparing only identifying fields, and toString renders a short server@host:port(type) label.
 */
package com.fenvevo.entity;

import com.fenvevo.core.Acquire;

import java.util.Map;

public class ConnectionInfo{
	/**
	 * entity for the connection information
	 */	
	private String id;
	private String type;
	private String detailType;
	private String host;
	private String server;
	private int port;
	private String userName;
	private String password;	
	/**
	 * Selects which identity equals uses: false compares type, host, server, port and user name;
	 * true compares url and user name.
	 */
	private boolean loadJdbc = false;
	private String url;
	private boolean connected;
	private boolean hasLoadData = false;
	private Acquire acquire;
	private String charSet;
	private String sourceCharSet;
	private String driverType;
	private boolean fileFlag = false;
	private boolean isUserssl = false;
	private boolean isWallet;
	private String walletPath;
	private String walletPass;
	private String usercert;
	private String userkey;
	private String userkeypwd;
	private String cacert;
	private String delimiter;
	/**
	 * Stored as the reference passed to setJdbcAttributes, so later changes to that map are
	 * visible through getJdbcAttributes.
	 */
	private Map<String,String> jdbcAttributes; 
	private String connetType;
	
	
	
	
	
	public String getConnetType() {
		return connetType;
	}

	public void setConnetType(String connetType) {
		this.connetType = connetType;
	}

	public Map<String, String> getJdbcAttributes() {
		return jdbcAttributes;
	}

	public void setJdbcAttributes(Map<String, String> jdbcAttributes) {
		this.jdbcAttributes = jdbcAttributes;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public ConnectionInfo() {
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public String getServer() {
		return server;
	}
	
	public void setServer(String server) {
		this.server = server;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		this.port = port;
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
	
	
	public boolean isLoadJdbc() {
		return loadJdbc;
	}

	public void setLoadJdbc(boolean loadJdbc) {
		this.loadJdbc = loadJdbc;
	}

	/**
	 * @return deliver url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url deliver url
	 */
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString(){
		// Example: server "s1", host "h1", port 5000, type "T" gives "s1@h1:5000(T)"; an unset
		// string field prints as "null" and an unset port as 0.
		return getServer() + "@" + getHost() + ":" + getPort() + "(" + type
				+ ")";
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
		
	}

	public boolean isConnected(){
		return this.connected;
	}

	public void setAcquire(Acquire acquire) {
		this.acquire = acquire;		
	}
	
	
	public Acquire getAcquire(){
		return this.acquire;
	}

	public void setHasLoadData(boolean hasLoadData) {
		this.hasLoadData = hasLoadData;
		
	}
	
	public boolean isHasLoadData(){
		return this.hasLoadData;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public boolean isFileFlag() {
		return fileFlag;
	}

	public void setFileFlag(boolean fileFlag) {
		this.fileFlag = fileFlag;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is ConnectionInfo; collections and hash-based lookups still use the inherited
	 * identity equality.
	 */
	public boolean equals(ConnectionInfo otherConnInfo) {
		boolean beq = false;
		// Both sides must agree on loadJdbc, otherwise the result is false without any other field
		// being compared.
		if((this.isLoadJdbc() && otherConnInfo.isLoadJdbc()) || (!this.isLoadJdbc() && !otherConnInfo.isLoadJdbc()))
		{
			if(!loadJdbc)
			{
				// If this side lacks any identifying value (a null string or port 0) the result is
				// false, so two records both on port 0 never match; the other side's fields are
				// dereferenced directly, and a null there throws NullPointerException.
				if(!(this.getType() == null || this.getHost() == null || this.getServer() == null || this.getPort() == 0 || this.getUserName() == null)){
					// Strings compare with String.equals, so case and spacing must match exactly;
					// password, character sets and driver type play no part.
					if(otherConnInfo.getType().equals(this.getType()) && otherConnInfo.getHost().equals(host) && otherConnInfo.getServer().equals(this.getServer())
							&& otherConnInfo.getPort() == this.getPort() && otherConnInfo.getUserName().equals(this.getUserName())){
							beq = true;
					}
				}
			}
			else
			{
				// In the JDBC branch two records with the same url and user name match even when
				// host, port or type differ.
				if(!(this.getUrl() == null || this.getUserName() == null)){
					if(otherConnInfo.getUrl().equals(this.getUrl()) && otherConnInfo.getUserName().equals(this.getUserName())){
						beq=true;
					}
				}
			}
		}		
		return beq;
	}
	public String getDriverType() {
		return driverType;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}
	

	public String getSourceCharSet() {
		return sourceCharSet;
	}

	public void setSourceCharSet(String sourceCharSet) {
		this.sourceCharSet = sourceCharSet;
	}

	public String getUsercert() {
		return usercert;
	}

	public String getUserkey() {
		return userkey;
	}

	public String getUserkeypwd() {
		return userkeypwd;
	}

	public String getCacert() {
		return cacert;
	}


	public boolean isUserssl() {
		return isUserssl;
	}

	public void setWallet(boolean isWallet) {
		this.isWallet = isWallet;
	}

	public void setWalletPath(String walletPath) {
		this.walletPath = walletPath;
	}

	public void setWalletPass(String walletPass) {
		this.walletPass = walletPass;
	}

	public void setUsercert(String usercert) {
		this.usercert = usercert;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public void setUserkeypwd(String userkeypwd) {
		this.userkeypwd = userkeypwd;
	}

	public void setCacert(String cacert) {
		this.cacert = cacert;
	}

	public void setUserssl(boolean isUserssl) {
		this.isUserssl = isUserssl;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}
	
	

}
