package com.fenvevo.exception.agent;

import com.fenvevo.exception.OscarException;

/**
 * Agent代理异常<br/>
 * <BR>
 */
public class AgentException extends OscarException {
	
                    // 构造函数
	/**
	 * Agent代理异常
	 * 
	 * @param cause
	 */
	public AgentException(Throwable cause){
		super(cause);
	}

	/**
	 * Agent代理异常
	 * @param message
	 */
	public AgentException(String message){
		// The String constructors without a flag add true as the last argument to OscarException;
		// only the five-argument form takes the caller's value.
		super(message, true);
	}

	/**
	 * Agent代理异常
	 * @param message
	 * @param detail
	 */
	public AgentException(String message, String detail){
		super(message, detail, true);
	}

	/**
	 * Agent代理异常
	 * @param message
	 * @param detail
	 * @param cause
	 */
	public AgentException(String message, String detail, Throwable cause){
		super(message, detail, cause, true);
	}

	/**
	 * Agent代理异常
	 * @param message
	 * @param detail
	 * @param cause
	 * @param writableStackTrace
	 */
	public AgentException(String message, String detail, Throwable cause, boolean writableStackTrace){
		super(message, detail, cause, writableStackTrace);
	}
}
