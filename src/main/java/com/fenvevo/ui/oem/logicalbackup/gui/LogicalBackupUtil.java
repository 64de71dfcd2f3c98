/*
 * Supplies operating-system-dependent pieces for building backup command arguments: round brackets
 * that are escaped with a backslash except on Windows, and a two-way OS label taken from the
 * os.name system property.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

/**
 * 逻辑备份通用方法
 *
 */
public class LogicalBackupUtil {

	/**
	 * 根据操作系统的不同获取左括号
	 * 
	 * @param osType 操作系统类型（linux/windows）
	 * @return 左括号
	 */
	public static String getLeftBracket(String osType) {
		String leftBracket;
		if ("windows".equals(osType)) {
			leftBracket = "(";
		} else {
			// For "linux" or any other value, including null, the result is the two characters \(
			// and not the bare bracket.
			leftBracket = "\\" + "(";
		}
		return leftBracket;
	}

	/**
	 * 根据操作系统的不同获取右括号
	 * 
	 * @param osType 操作系统类型（linux/windows）
	 * @return 右括号
	 */
	public static String getRightBracket(String osType) {
		String rightBracket;
		if ("windows".equals(osType)) {
			rightBracket = ")";
		} else {
			rightBracket = "\\" + ")";
		}
		return rightBracket;
	}

	/**
	 * 获取当前操作系统的名字（linux/windows）
	 * 
	 * @return 当前操作系统的名字
	 */
	public static String getOsName() {
		String osName = System.getProperty("os.name");
		// Any os.name that does not start with "win" or "Win" is reported as "linux", so callers
		// get the backslash-escaped brackets and quotes.
		if (osName.startsWith("win") || osName.startsWith("Win")) {
			return "windows";
		} else {
			return "linux";
		}
	}
}
