/*
 * Static helpers for log files: read one whole into a string, delete it, test that it exists, and
 * build new timestamped .log or .png paths under <dir>/log.
 */
package com.fenvevo.util.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogReportUtil {

	/**
	 * 读取日志文件
	 * 
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static String readLogFile(String str) throws IOException {

		// A missing file reads as an empty string instead of an exception.
		if (!new File(str).exists()) {
			return "";
		}

		// FileReader decodes with the platform default charset; the loop below appends
		// 1024-character chunks until read returns -1.
		BufferedReader bufferedReader = new BufferedReader(new FileReader(
				new File(str)));
		char[] buffer = new char[1024];
		int charsRead = 0;
		StringBuilder sscontent = new StringBuilder();
		while ((charsRead = bufferedReader.read(buffer)) != -1) {
			sscontent.append(buffer, 0, charsRead);
		}
		bufferedReader.close();

		return sscontent.toString();
	}

	/**
	 * 删除日志文件
	 */
	public static void clearLogFile(String path) {
		if (path == null)
			return;
		File logfile = new File(path);
		// isFile excludes directories, so a directory path is never deleted.
		if (logfile.isFile() && logfile.exists()) {
			logfile.delete();
		}
	}

	/**
	 * 日志文件是否存在
	 * 
	 * @return
	 */
	public static boolean logFileExisted(String path) {
		if (path == null)
			return false;
		File logfile = new File(path);
		if (logfile.isFile() && logfile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static String getLogFilePath(String dir) {
		// The stamp runs from two-digit year to milliseconds; hh is the 12-hour clock, so a
		// morning and an evening hour give the same digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssSSS");
		StringBuffer buffer = new StringBuffer();
		buffer.append(dir).append(File.separator).append("log")
				.append(File.separator).append("migration_java_");
		buffer.append(dateFormat.format(new Date())).append(".log");
		return buffer.toString();
	}

	public static String getLogPngFilePath(String dir) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssSSS");
		StringBuffer buffer = new StringBuffer();
		buffer.append(dir).append(File.separator).append("log")
				.append(File.separator).append("migration_java_");
		buffer.append(dateFormat.format(new Date())).append(".png");
		return buffer.toString();
	}

}
