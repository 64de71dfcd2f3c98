/*
 * Unchecked exception with an optional message and cause. Because it extends RuntimeException,
 * callers can throw it without declaring it.
 */
package com.fenvevo.exception;

/**
 * 列转化异常类
 * */
public class ColumnTransformException extends RuntimeException{

	private static final long serialVersionUID = 4475922357194030499L;

	public ColumnTransformException(){
		
	}
	public ColumnTransformException(String message , Throwable cause){
		super(message,cause);
	}
	
	public ColumnTransformException(String message){
		super(message);
	}
	
}
