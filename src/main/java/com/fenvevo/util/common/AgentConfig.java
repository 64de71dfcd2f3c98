/*
 * Finds the port the agent listens on: a non-blank system property comes first, then the
 * environment variable, then the default.
 */
package com.fenvevo.util.common;

/**
 * 代理服务器配置。代理的监听端口取自系统属性 fenvevo.agent.port，
 * 其次环境变量 FENVEVO_AGENT_PORT，都未设置时为 DEFAULT_AG_LISTEN_PORT。
 */
public class AgentConfig {

	public static final String AG_LISTEN_PORT_PROPERTY = "fenvevo.agent.port";

	public static final String AG_LISTEN_PORT_ENV = "FENVEVO_AGENT_PORT";

	public static final int DEFAULT_AG_LISTEN_PORT = 5556;

	public static int getAgListenPort() {
		String value = System.getProperty(AG_LISTEN_PORT_PROPERTY);
		if (value == null || value.trim().length() == 0) {
			value = System.getenv(AG_LISTEN_PORT_ENV);
		}
		if (value != null && value.trim().length() > 0) {
			// A value that is not a whole number after trimming, such as "55x", throws
			// NumberFormatException and does not fall back to the default.
			return Integer.parseInt(value.trim());
		}
		return DEFAULT_AG_LISTEN_PORT;
	}
}
