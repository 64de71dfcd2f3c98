/*
 * Carries a version reported by the agent: three protocol numbers that are set and read
 * independently, plus a separate text that getVersion returns; the numbers play no part in
 * getVersion.
 */
package com.fenvevo.agent;

/**
 * 代理服务器版本：协议版本号（主、次、修订）及代理报告的数据库版本文本
 */
public class AgentServerVersion {
	private int majorVersion;
	private int minorVersion;
	private int revisionVersion;
	private String oscarVersion;

	/**
	 * The numbers start at 0 and the text at null until the setters are called.
	 */
	public AgentServerVersion() {
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public int getRevisionVersion() {
		return revisionVersion;
	}

	public void setRevisionVersion(int revisionVersion) {
		this.revisionVersion = revisionVersion;
	}

	public void setOscarVersion(String oscarVersion) {
		this.oscarVersion = oscarVersion;
	}

	/**
	 * 代理报告的版本文本（OscarVersion），如 "2.0.0"
	 */
	public String getVersion() {
		return oscarVersion;
	}
}
