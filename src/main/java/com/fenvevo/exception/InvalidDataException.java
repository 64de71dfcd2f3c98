package com.fenvevo.exception;

/**
 * <p>
 * This exception happens when the data is invalid.
 * </p>
 * 
 * 
 */
public class InvalidDataException extends OscarException
{

    /**
     * Create a new local exception <code>InvalidDataException</code>.
     * 
     * @param cause
     *            The nested exception.
     */
    public InvalidDataException(Throwable cause)
    {
        // code stays null and the message stays the default text "Error occurred in OSCAR
        // application."; only the cause is kept.
        super(cause);
    }

    /**
     * Create a new local exception <code>InvalidDataException</code>.
     * 
     * @param defaultMessage
     *            The default error message.
     */
    public InvalidDataException(String defaultMessage)
    {
        // A single string is taken as the message, not as a resource code; use the two-argument
        // form to give a code.
        super(defaultMessage);
    }

    /**
     * Create a new local exception <code>InvalidDataException</code>.
     * 
     * @param code
     *            The code in the resource file.
     * @param defaultMessage
     *            The default error message.
     */
    public InvalidDataException(String code, String defaultMessage)
    {
        super(code, defaultMessage);
    }

    /**
     * Create a new local exception <code>InvalidDataException</code>.
     * 
     * @param code
     *            The code in the resource file.
     * @param defaultMessage
     *            The default error message.
     * @param cause
     *            The nested exception.
     */
    public InvalidDataException(String code, String defaultMessage, Throwable cause)
    {
        super(code, defaultMessage, cause);
    }

    /**
     * Create a new local exception <code>InvalidDataException</code>.
     * 
     * @param code
     *            The code in the resource file.
     * @param defaultMessage
     *            The default error message.
     * @param cause
     *            The nested exception.
     * @param showToUser
     *            Whether this exception will be showed to user.
     */
    public InvalidDataException(String code, String defaultMessage, Throwable cause,
            boolean showToUser)
    {
        // showToUser is true unless given here, since the superclass initialises it so.
        super(code, defaultMessage, cause, showToUser);
    }

}
