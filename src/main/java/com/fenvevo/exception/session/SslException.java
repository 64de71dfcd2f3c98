/*
 * Checked exception carrying just a message string for SSL errors.
 */
package com.fenvevo.exception.session;

/**
 * SSL异常
 */
public class SslException extends Exception{

	public SslException(String mesg){
		super(mesg);
	}
	
}
