package com.fenvevo.exception.server;

import com.fenvevo.exception.OscarException;

/**
 * 调用服务时的异常<br/>
 * <BR>
 */
public class ServerException extends OscarException {
	
                    // 构造函数
	/**
	 * 调用服务时的异常
	 * @param cause
	 */
	public ServerException(Throwable cause){
		// Arguments reach OscarException unchanged, with no true added as in AgentException and
		// SessionException; ConnectionException builds on this class.
		super(cause);
	}
	
	/**
	 * 调用服务时的异常
	 * @param message
	 */
	public ServerException(String message){
		super(message);
	}

	/**
	 * 调用服务时的异常
	 * @param message
	 * @param detail
	 */
	public ServerException(String message, String detail){
		super(message, detail);
	}

	/**
	 * 调用服务时的异常
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public ServerException(String message, String detail, Throwable cause){
		super(message, detail, cause);
	}

	/**
	 * 调用服务时的异常
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public ServerException(String message, String detail, Throwable cause, boolean writableStackTrace){
		super(message, detail, cause, writableStackTrace);
	}
}
