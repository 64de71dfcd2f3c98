package com.fenvevo.exception;

/**
 * <p>
 * Runtime exception carrying an error code.
 * </p>
 * 
 * 
 */
public class OscarRuntimeException extends RuntimeException
{

    /** The error code that points to an error message resource. */
    private String code;

    /**
     * <p>
     * Create OscarRuntimeException by a cause.
     * </p>
     * <p>
     * The message and the code will be null.
     * </p>
     * 
     * @param cause
     */
    public OscarRuntimeException(Throwable cause)
    {
        // message is null here, unlike RuntimeException(Throwable), which derives it from
        // cause.toString(); getMessage therefore returns null.
        this(null, null, cause);
    }

    /**
     * Create <code>OscarRuntimeException</code> with the given error message.
     * 
     * @param message
     *            The error message. It will be shown to endusers if the error can't be solved.
     */
    public OscarRuntimeException(String message)
    {
        this(null, message, null);
    }

    /**
     * Create <code>OscarRuntimeException</code> with the given error code and message.
     * 
     * @param code
     *            The error code which points to an error message resource.
     * @param message
     *            The error message. It will be shown to endusers if the error can't be solved.
     */
    public OscarRuntimeException(String code, String message)
    {
        this(code, message, null);
    }

    /**
     * Create <code>OscarRuntimeException</code> with the given error message and code.
     * 
     * @param code
     *            The error code which points to an error message resource.
     * @param message
     *            The error message. It will be shown to endusers if the error can't be solved.
     * @param cause
     *            The origianl excpetion.
     */
    public OscarRuntimeException(String code, String message, Throwable cause)
    {
        // Every constructor ends here; unlike OscarException, the cause is handed to the
        // superclass, so the standard getCause and initCause rules apply.
        super(message, cause);

        // code may be null; it can be set later through setCode.
        this.code = code;
    }

    /**
     * <p>
     * Returns the error code.
     * </p>
     * 
     * @return the code, may be null.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * <p>
     * Sets the error code.
     * </p>
     * 
     * @param code
     *            the code to set.
     */
    public void setCode(String code)
    {
        this.code = code;
    }

}
