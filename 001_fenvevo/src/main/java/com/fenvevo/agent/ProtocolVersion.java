package com.fenvevo.agent;

import java.util.ResourceBundle;

/**
 * 协议版本
 */
public class ProtocolVersion {
	private static final String RES_FILE_NAME = "com.fenvevo.agent.protocol_version";
	private static ResourceBundle bundle = ResourceBundle.getBundle(RES_FILE_NAME);
	private static ProtocolVersion instance = null;

	private ProtocolVersion() {
	}

	public static ProtocolVersion getInstance() {
		if (instance == null)
			instance = new ProtocolVersion();

		return instance;
	}

	public int getMajorVersion() {
		String str = bundle.getString("majorVersion");
		return Integer.parseInt(str);
	}

	public int getMinorVersion() {
		String str = bundle.getString("minorVersion");
		return Integer.parseInt(str);
	}

	public int getRevisionVersion() {
		String str = bundle.getString("revisionVersion");
		return Integer.parseInt(str);
	}

	public int compareServerVersion(AgentServerVersion version) {
		int major, minor, revision;
		int major1, minor1, revision1;
		int result = 0;
		major = this.getMajorVersion();
		minor = this.getMinorVersion();
		revision = this.getRevisionVersion();
		major1 = version.getMajorVersion();
		minor1 = version.getMinorVersion();
		revision1 = version.getRevisionVersion();
		if (major < major1) {
			result = -1;
		} else if (major == major1) {
			if (minor < minor1) {
				result = -1;
			} else if (minor == minor1) {
				if (revision < revision1) {
					result = -1;
				} else if (revision == revision1) {
					result = 0;
				} else {
					result = 1;
				}
			} else {
				result = 1;
			}
		} else {
			result = 1;
		}
		return result;
	}

}
