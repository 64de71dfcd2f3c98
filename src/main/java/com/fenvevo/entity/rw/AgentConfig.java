/*
 * Holds one set of HA agent settings as a plain mutable bean with only getters and setters, no
 * validation and no cross-field checks. Until a setter runs, each field keeps its Java default:
 * false, 0 or null.
 */
package com.fenvevo.entity.rw;

/**
 * Field names parallel the HA_* key constants in Node, but no method here reads or writes those
 * keys, and Node keeps its HA and agent settings as raw Properties rather than as this type.
 */
public class AgentConfig {
	private boolean haEnable;
	private String haDbname;
	private int haQueryTimeout;
	/**
	 * Spelled as in getHaQueryInteval, setHaQueryInteval and Node.HA_QUERY_INTEVAL, and callers
	 * use those names as they stand.
	 */
	private int haQueryInteval;
	private boolean haIsMaster;
	private String haServerIpAddress;
	private String haGateway;
	private String haSubMask;
	/**
	 * Stored as a plain int with no range check, so values outside 0..65535 are kept as given.
	 */
	private int haQueryPort;
	private String haQueryIpAddress;
	private String haLocalNetDevName;
	private String haServiceName;

	public boolean isHaEnable() {
		return haEnable;
	}

	public void setHaEnable(boolean haEnable) {
		this.haEnable = haEnable;
	}

	public String getHaDbname() {
		return haDbname;
	}

	public void setHaDbname(String haDbname) {
		this.haDbname = haDbname;
	}

	public int getHaQueryTimeout() {
		return haQueryTimeout;
	}

	public void setHaQueryTimeout(int haQueryTimeout) {
		this.haQueryTimeout = haQueryTimeout;
	}

	public int getHaQueryInteval() {
		return haQueryInteval;
	}

	public void setHaQueryInteval(int haQueryInteval) {
		this.haQueryInteval = haQueryInteval;
	}

	public boolean isHaIsMaster() {
		return haIsMaster;
	}

	public void setHaIsMaster(boolean haIsMaster) {
		this.haIsMaster = haIsMaster;
	}

	public String getHaServerIpAddress() {
		return haServerIpAddress;
	}

	public void setHaServerIpAddress(String haServerIpAddress) {
		this.haServerIpAddress = haServerIpAddress;
	}

	public String getHaGateway() {
		return haGateway;
	}

	public void setHaGateway(String haGateway) {
		this.haGateway = haGateway;
	}

	public String getHaSubMask() {
		return haSubMask;
	}

	public void setHaSubMask(String haSubMask) {
		this.haSubMask = haSubMask;
	}

	public int getHaQueryPort() {
		return haQueryPort;
	}

	public void setHaQueryPort(int haQueryPort) {
		this.haQueryPort = haQueryPort;
	}

	public String getHaQueryIpAddress() {
		return haQueryIpAddress;
	}

	public void setHaQueryIpAddress(String haQueryIpAddress) {
		this.haQueryIpAddress = haQueryIpAddress;
	}

	public String getHaLocalNetDevName() {
		return haLocalNetDevName;
	}

	public void setHaLocalNetDevName(String haLocalNetDevName) {
		this.haLocalNetDevName = haLocalNetDevName;
	}

	public String getHaServiceName() {
		return haServiceName;
	}

	public void setHaServiceName(String haServiceName) {
		this.haServiceName = haServiceName;
	}

}
