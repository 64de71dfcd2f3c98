package com.fenvevo.exception.ui;

import com.fenvevo.exception.OscarException;

/**
 * 主界面异常<br/>
 * <BR>
 */
public class OemException extends OscarException {
	
                    // 构造函数
	/**
	 * 主界面异常
	 */
	public OemException() {
		// String constructors here add true as OscarException's last argument, and this
		// no-argument form sets no message at all.
		super();
	}

	/**
	 * 主界面异常
	 * 
	 * @param cause
	 */
	public OemException(Throwable cause) {
		super(cause);
	}

	/**
	 * 主界面异常
	 * 
	 * @param message
	 */
	public OemException(String message) {
		super(message, true);
	}

	/**
	 * 主界面异常
	 * 
	 * @param message
	 * @param detail
	 */
	public OemException(String message, String detail) {
		super(message, detail, true);
	}

	/**
	 * 主界面异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public OemException(String message, String detail, Throwable cause) {
		super(message, detail, cause, true);
	}

	/**
	 * 主界面异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public OemException(String message, String detail, Throwable cause,
			boolean writableStackTrace) {
		super(message, detail, cause, true);
	}
}
