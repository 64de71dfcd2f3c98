/*
 * Monitor for a file source that keeps the file driver and config and uses BaseMonitor's behavior
 * unchanged.
 */
package com.fenvevo.monitor;

import com.fenvevo.driver.FileDriver;
import com.fenvevo.entity.ConfigInfo;

public class File2KstoreMonitor extends BaseMonitor {
	private FileDriver sourceFile = null;
	private ConfigInfo configInfo = null;

	public File2KstoreMonitor(FileDriver sourceFile, ConfigInfo configInfo) {
		this.sourceFile = sourceFile;
		this.configInfo = configInfo;
	}
}
