/*
 * Reads the local protocol version numbers from a resource bundle and compares them, field by
 * field, with a server's version.
 */
package com.fenvevo.agent;

import java.util.ResourceBundle;

/**
 * 协议版本
 */
public class ProtocolVersion {
	private static final String RES_FILE_NAME = "com.fenvevo.agent.protocol_version";
	/**
	 * Loaded once when the class initialises; if the bundle is missing, ResourceBundle throws
	 * MissingResourceException at that point.
	 */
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
		// Each getter reads and parses the property again on every call, so a missing key or a
		// non-numeric value throws at call time.
		return Integer.parseInt(bundle.getString("majorVersion"));
	}

	public int getMinorVersion() {
		return Integer.parseInt(bundle.getString("minorVersion"));
	}

	public int getRevisionVersion() {
		return Integer.parseInt(bundle.getString("revisionVersion"));
	}

	/**
	 * Compares major, then minor, then revision, and returns -1, 0 or 1 when the local version is
	 * lower than, equal to or higher than the server's; e.g. local 1.4.0 against server 1.3.9
	 * returns 1 because the minor numbers decide before revision is checked.
	 */
	public int compareServerVersion(AgentServerVersion version) {
		int major, minor, revision;
		int serverMajor, serverMinor, serverRevision;
		int result = 0;
		major = this.getMajorVersion();
		minor = this.getMinorVersion();
		revision = this.getRevisionVersion();
		serverMajor = version.getMajorVersion();
		serverMinor = version.getMinorVersion();
		serverRevision = version.getRevisionVersion();
		if (major < serverMajor) {
			result = -1;
		} else if (major == serverMajor) {
			if (minor < serverMinor) {
				result = -1;
			} else if (minor == serverMinor) {
				if (revision < serverRevision) {
					result = -1;
				} else if (revision == serverRevision) {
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
