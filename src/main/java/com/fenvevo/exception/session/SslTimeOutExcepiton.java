/*
 * Checked exception carrying just a message string for SSL timeouts.
 */
package com.fenvevo.exception.session;

/**
 * SSL超时异常
 */
public class SslTimeOutExcepiton extends Exception{

	public SslTimeOutExcepiton(String mesg){
		super(mesg);
	}
	
}
