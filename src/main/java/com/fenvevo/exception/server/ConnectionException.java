package com.fenvevo.exception.server;

/**
 * 连接时异常<br/>
 * <BR>
 */
public class ConnectionException extends ServerException {
	
                    // 构造函数
	/**
	 * 连接时异常
	 * @param cause
	 */
	public ConnectionException(Throwable cause){
		// Extends ServerException, so a handler for ServerException or OscarException also catches
		// connection failures. Arguments pass through unchanged.
		super(cause);
	}
	
	/**
	 * 连接时异常
	 * @param message
	 */
	public ConnectionException(String message){
		super(message);
	}

	/**
	 * 连接时异常
	 * @param message
	 * @param detail
	 */
	public ConnectionException(String message, String detail){
		super(message, detail);
	}

	/**
	 * 连接时异常
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public ConnectionException(String message, String detail, Throwable cause){
		super(message, detail, cause);
	}

	/**
	 * 连接时异常
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public ConnectionException(String message, String detail, Throwable cause, boolean writableStackTrace){
		super(message, detail, cause, writableStackTrace);
	}
}
