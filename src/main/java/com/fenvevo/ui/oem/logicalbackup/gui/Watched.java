package com.fenvevo.ui.oem.logicalbackup.gui;

/**
 * 被观察的接口，该接口包含观测动作与发布消息的方法
 *
 */
public interface Watched {
	
	/**
	 * 添加一个观察者
	 * 
	 * @param watcher 观察者
	 */
	public void addWatcher(ParamBasePage watcher);

	/**
	 * 通知所有观测当前级别的事物
	 * 
	 * @param label 当前级别
	 */
	public void notifyWatchers(String label);
}
