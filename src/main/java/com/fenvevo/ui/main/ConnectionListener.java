package com.fenvevo.ui.main;

/**
 * Callback for when a connection stops being usable. message is the text shown to the user.
 */
public interface ConnectionListener {
	/***
	 * 连接不可用
	 * @param message
	 */
	public void onConnectionDisabled(String message);
}
