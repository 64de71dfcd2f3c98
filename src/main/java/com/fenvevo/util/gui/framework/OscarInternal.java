package com.fenvevo.util.gui.framework;

import java.awt.Component;

/**
 * 标准内部窗口
 */
public interface OscarInternal<T> {

	/**
	 * 创建主体内容面板
	 * @return
	 */
	public Component createContentPane();
	
	/**
	 * 弹出窗口时使用的方法
	 * @return
	 */
	public T start();
	
	/**
	 * 关闭对话框
	 */
	public void end();
	
	/**
	 * 关闭窗口之前执行的事件监听器
	 */
	public boolean canClosed();
	
	/**
	 * 关闭窗口之后执行的事件监听器
	 */
	public void onClosed();
}
