package com.fenvevo.exception.session;

/**
 * 操作异常<br/>
 * <BR>
 */
public class OperatorException extends SessionException {
	
                    // 构造函数
	/**
	 * 操作异常
	 * 
	 * @param cause
	 */
	public OperatorException(Throwable cause) {
		// Extends SessionException, so its String constructors end up passing true to
		// OscarException, and catching SessionException also catches this type.
		super(cause);
	}

	/**
	 * 操作异常
	 * 
	 * @param message
	 */
	public OperatorException(String message) {
		super(message);
	}

	/**
	 * 操作异常
	 * 
	 * @param message
	 * @param detail
	 */
	public OperatorException(String message, String detail) {
		super(message, detail);
	}

	/**
	 * 操作异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public OperatorException(String message, String detail, Throwable cause) {
		super(message, detail, cause);
	}

	/**
	 * 操作异常
	 * 
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public OperatorException(String message, String detail, Throwable cause,
			boolean writableStackTrace) {
		super(message, detail, cause, writableStackTrace);
	}

}
