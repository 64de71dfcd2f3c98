package com.fenvevo.util.gui.framework;

/**
 * 业务模块右侧功能内容面板
 */
public interface OscarModuleContent {
	
	/**
	 * 启动时加载（此处必须小心有副作用）
	 */
	public void start();
	
	/**
	 * 结束时调用
	 */
	public void end();
}
