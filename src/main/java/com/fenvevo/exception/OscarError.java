package com.fenvevo.exception;

import com.fenvevo.util.common.OscarUtil;

/**
 * <p>
 * Fatal error of the Oscar application. Constructing it with a message or cause logs it as
 * fatal.
 * </p>
 * 
 * 
 */
public class OscarError extends Error
{
    /**
     * <p>
     * Constructs a OscarError with no detail message.
     * </p>
     */
    public OscarError()
    {
        super();
    }

    /**
     * <p>
     * Constructs a OscarError with the specified detail message.
     * </p>
     *
     * @param s
     *            the detail message.
     */
    public OscarError(String s)
    {
        super(s);
        // Logging happens when the error is constructed, even if it is never thrown; the
        // no-argument constructor logs nothing.
        OscarUtil.getLog(this.getClass()).fatal(s, this);
    }

    /**
     * <p>
     * Constructs a OscarError with the specified detail message and cause.
     * </p>
     *
     * @param s
     *            the detail message.
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public OscarError(String s, Throwable cause)
    {
        super(s, cause);
        OscarUtil.getLog(this.getClass()).fatal(s, this);
    }

    /**
     * <p>
     * Constructs a OscarError with the specified cause and a detail message of (cause==null ? null :
     * cause.toString()) (which typically contains the class and detail message of cause).
     * </p>
     *
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public OscarError(Throwable cause)
    {
        super(cause);
        // Logged with an empty message; the detail message comes from cause.toString() through
        // Error(Throwable), or is null for a null cause.
        OscarUtil.getLog(this.getClass()).fatal("", this);
    }

}
