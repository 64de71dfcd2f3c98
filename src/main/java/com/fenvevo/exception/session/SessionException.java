package com.fenvevo.exception.session;

import com.fenvevo.exception.OscarException;

/**
 * Session会话异常<br/>
 * <BR>
 */
public class SessionException extends OscarException {
	
                    // 构造函数
	/**
	 * Session会话异常
	 * @param cause
	 */
	public SessionException(Throwable cause){
		super(cause);
	}

	/**
	 * Session会话异常
	 * @param message
	 */
	public SessionException(String message){
		// The String constructors without a flag append true when calling OscarException; only the
		// five-argument form uses the caller's value.
		super(message, true);
	}

	/**
	 * Session会话异常
	 * @param message
	 * @param detail
	 */
	public SessionException(String message, String detail){
		super(message, detail, true);
	}

	/**
	 * Session会话异常
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public SessionException(String message, String detail, Throwable cause){
		super(message, detail, cause, true);
	}

	/**
	 * Session会话异常
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public SessionException(String message, String detail, Throwable cause, boolean writableStackTrace){
		super(message, detail, cause, writableStackTrace);
	}
}
