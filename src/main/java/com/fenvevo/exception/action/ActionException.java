package com.fenvevo.exception.action;

import com.fenvevo.exception.OscarException;

/**
 * 公共Action检查错误操作异常<br/>
 * <BR>
 */
public class ActionException extends OscarException {
	
                    // 构造函数
	/**
	 * 公共Action检查错误操作异常
	 * 
	 * @param cause
	 */
	public ActionException(Throwable cause) {
		// Each constructor passes its arguments unchanged to OscarException, so catching
		// OscarException also catches this type.
		super(cause);
	}

	/**
	 * 公共Action检查错误操作异常
	 * 
	 * @param message
	 */
	public ActionException(String message) {
		super(message);
	}

	/**
	 * 公共Action检查错误操作异常
	 * 
	 * @param message
	 * @param detail
	 */
	public ActionException(String message, String detail) {
		super(message, detail);
	}

	/**
	 * 公共Action检查错误操作异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public ActionException(String message, String detail, Throwable cause) {
		super(message, detail, cause);
	}

	/**
	 * 公共Action检查错误操作异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public ActionException(String message, String detail, Throwable cause,
			boolean writableStackTrace) {
		// The writableStackTrace flag is forwarded exactly as the caller gives it.
		super(message, detail, cause, writableStackTrace);
	}

}
