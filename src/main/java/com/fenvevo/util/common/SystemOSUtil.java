/*
 * Reads the default gateway and subnet mask of the machine, by parsing ipconfig output on Windows
 * or an interface config file otherwise, and caches them in a static map keyed Gateway and Mask.
 * Only the first call to getIpMap runs a command; later calls return the same map object. A value
 * that is not found, or a failed command, leaves an empty string in the map.
 */
package com.fenvevo.util.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 获取操作系统相关信息
 * 
 */
public class SystemOSUtil {

	/**
	 * 使用map保存网关、子网掩码信息
	 */
	private static HashMap<String, String> map = null;
	/**
	 * 
	 * @return true - 当前操作系统为windows,false - 非windows
	 */
	public static boolean isWindowsOS() {
		boolean isWindowsOS = false;
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().indexOf("windows") > -1) {
			isWindowsOS = true;
		}
		return isWindowsOS;
	}
	@SuppressWarnings({ "static-access", "unchecked" })
	public static HashMap<String, String> getIpMap() {
		// The map is filled with empty defaults before parsing, so it is cached and returned even
		// when the command fails.
		if (map == null) {
			map = new HashMap<String, String>();
			map.put("Gateway", "");
			map.put("Mask", "");
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			if (isWindowsOS()) {
				try {
					process = runtime.exec("ipconfig");
					BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream(),"GBK"));
					String result = "", value;
					List<String> list = new ArrayList<String>();
					while ((value = inputStream.readLine()) != null) {
						if (value.length() > 0) {
							list.add(value);
						}
					}
					inputStream.close();
					int start = 0;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).indexOf("本地连接") > -1) {
							start = i;
							break;
						}
					}
					String[] parts = new String[2];
					boolean maskGot, gatewayGot;
					maskGot = gatewayGot = false;
					for (int i = start; i < list.size(); i++) {
						parts = list.get(i).split(":");
						if (parts.length > 1 && parts[1].trim().length() > 6) {
							if (parts[0].indexOf("Mask") > -1 || parts[0].indexOf("子网掩码") > -1) {
								map.put("Mask", parts[1].trim());
								maskGot = true;
							} else if (parts[0].indexOf("Gateway") > -1 || parts[0].indexOf("默认网关") > -1) {
								map.put("Gateway", parts[1].trim());
								gatewayGot = true;
							}
						}
						// Stops at the first mask and gateway found after the start line, so later
						// adapters are ignored.
						if ((maskGot & gatewayGot)) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (process != null) {
						process.destroy();
					}
				}
			} else {
				try {
					process = runtime.exec(getLinuxIpCommand());
					BufferedReader inputStream = new BufferedReader(
							new InputStreamReader(process.getInputStream(),
									"GBK"));
					String value = "";
					List<String> list = new ArrayList<String>();
					while ((value = inputStream.readLine()) != null) {
						if (value.length() > 0) {
							list.add(value);
						}
					}
					inputStream.close();
					String result = "";
					for (int i = 0; i < list.size(); i++) {
						result = list.get(i);
						// Both prefixes are 8 characters long, so substring(8) keeps just the
						// value; a later matching line overwrites an earlier one.
						if (result.startsWith("GATEWAY=")) {
							map
									.put("Gateway", result.substring(
											8));
						} else if (result.startsWith("NETMASK=")) {
							map
									.put("Mask", result.substring(8));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (process != null) {
						process.destroy();
					}
				}
			}
		}
		return map;
	}
	/**
	 * linux系统下获取ip信息的shell语句
	 */
	public static String [] getLinuxIpCommand() {
		// Runs through /bin/sh -c so the whole cat command line is interpreted by the shell.
		String [] str = new String[3];
			str[0] = "/bin/sh";
			str[1] = "-c";
			str[2] ="cat /etc/sysconfig/network-scripts/ifcfg-eth0";
		return str;
	}
}
