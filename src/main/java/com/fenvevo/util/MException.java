/*
 * Checked exception that keeps its own copy of the message, so toString prints only that message
 * with no class name.
 */
package com.fenvevo.util;

/** 
 * define MessageOscar Exception<br> 
 */
public class MException extends Exception {
    private static final long serialVersionUID = 117590846091L;
    private String message;

    public MException() {
        super();
    }

    /** 
     * @param message 
     */
    public MException(String message) {
        super(message);
        this.message = message;
    }

    /** 
     * @param message 
     * @param cause 
     */
    public MException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    /** 
     * @param cause 
     */
    public MException(Throwable cause) {
        super(cause);
    }
	
	@Override
	public String toString() {
        // When the exception is built from a cause alone, the field stays null and toString gives
        // an empty string.
        return message == null ? "" : message;
    }
}
