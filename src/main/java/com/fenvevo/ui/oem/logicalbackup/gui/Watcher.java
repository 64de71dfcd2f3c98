package com.fenvevo.ui.oem.logicalbackup.gui;

/**
 * 注册观察器
 *
 */
public interface Watcher {
	
	/**
	 * 监控选择的级别
	 * 
	 * @param label 监控选择的级别
	 */
	public void validateApplicationLevel(String label);
}
