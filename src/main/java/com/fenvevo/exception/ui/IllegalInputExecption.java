package com.fenvevo.exception.ui;

import com.fenvevo.exception.OscarRuntimeException;

/**
 * 不合法的输入异常<br/>
 * <BR>
 */
public class IllegalInputExecption extends OscarRuntimeException {
	
                    // 构造函数
	/**
	 * 不合法的输入异常
	 * @param cause
	 */
	public IllegalInputExecption(Throwable cause) {
		// Message and detail are both null here; only the cause is kept.
		this(null, null, cause);
	}
	
	/**
	 * 不合法的输入异常
	 * @param message
	 */
	public IllegalInputExecption(String message) {
		// The single string goes into the detail slot and message stays null.
		this(null, message, null);
	}

	/**
	 * 不合法的输入异常
	 * @param message
	 * @param detail
	 */
	public IllegalInputExecption(String message, String detail) {
		this(message, detail, null);
	}

	/**
	 * 不合法的输入异常
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public IllegalInputExecption(String message, String detail, Throwable cause) {
		super(message, detail, cause);
	}
}
