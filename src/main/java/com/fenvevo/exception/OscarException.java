package com.fenvevo.exception;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * <code>OscarException</code> is the super class of all the exceptions in Oscar Project.
 * </p>
 * 
 * 
 */
public class OscarException extends Exception
{
    /**
     * <p>
     * Represents the default exception properties file name. It's value is
     * <b>"com.fenvevo.exception.ExceptionCode"</b>.
     * </p>
     */
    public static final String DEFAULT_EXCEPTION_RES_FILE_NAME = "com.fenvevo.exception.ExceptionCode";

    /**
     * <p>
     * Represents the exception properties file name. It's initial value is
     * <b>"com.fenvevo.exception.ExceptionCode"</b>.
     * </p>
     */
    private static String resFileName = DEFAULT_EXCEPTION_RES_FILE_NAME;

    /**
     * The exception code.
     * <p>
     * The code is used to retrieve a localized error message from the resource file. The code is a
     * key in the resource file.
     * </p>
     */
    private String code;

    /**
     * The default error message.
     */
    private String defaultMessage = "Error occurred in OSCAR application.";

    /**
     * The cause of the exception.
     */
    private Throwable cause = null;

    /**
     * Whether this exception will be showed to user.
     */
    protected boolean showToUser = true;

    /**
     * <p>
     * Constructs a OscarException with no detail message.
     * </p>
     */
    public OscarException()
    {
        // Keeps the default message "Error occurred in OSCAR application.", a null code and a null
        // cause.
        super();
    }

    /**
     * <p>
     * Constructs a OscarException with the specified cause.
     * </p>
     *
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public OscarException(Throwable cause)
    {
        // The cause is kept in this class's own field, not passed to super; getCause is overridden
        // to return it, so stack traces still show it.
        super();
        this.cause = cause;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message.
     * </p>
     *
     * @param defaultMessage
     *            the detail message.
     */
    public OscarException(String defaultMessage)
    {
        super();
        // A null message is allowed; getMessage then returns "".
        this.defaultMessage = defaultMessage;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message.
     * </p>
     *
     * @param defaultMessage
     *            the detail message.
     * @param showToUser
     *            whether this exception will be showed to user
     */
    public OscarException(String defaultMessage, boolean showToUser)
    {
        super();
        this.defaultMessage = defaultMessage;
        this.showToUser = showToUser;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message and cause.
     * </p>
     *
     * @param defaultMessage
     *            the detail message.
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public OscarException(String defaultMessage, Throwable cause)
    {
        super();
        this.defaultMessage = defaultMessage;
        this.cause = cause;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message and cause.
     * </p>
     *
     * @param defaultMessage
     *            the detail message.
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     * @param showToUser
     *            whether this exception will be showed to user
     */
    public OscarException(String defaultMessage, Throwable cause, boolean showToUser)
    {
        super();
        this.defaultMessage = defaultMessage;
        this.cause = cause;
        this.showToUser = showToUser;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message and code.
     * </p>
     *
     * @param code
     *            the code key in the resource file.
     * @param defaultMessage
     *            the default detail message.
     */
    public OscarException(String code, String defaultMessage)
    {
        super();

        this.code = code;
        this.defaultMessage = defaultMessage;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message and code.
     * </p>
     *
     * @param code
     *            the code key in the resource file.
     * @param defaultMessage
     *            the default detail message.
     * @param showToUser
     *            whether this exception will be showed to user
     */
    public OscarException(String code, String defaultMessage, boolean showToUser)
    {
        super();

        this.code = code;
        this.defaultMessage = defaultMessage;
        this.showToUser = showToUser;
    }
    
    /**
     * <p>
     * Constructs a OscarException with the specified detail message and code.
     * </p>
     *
     * @param code
     *            the code key in the resource file.
     * @param defaultMessage
     *            the default detail message.
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     */
    public OscarException(String code, String defaultMessage, Throwable cause)
    {
        super();

        this.code = code;
        this.defaultMessage = defaultMessage;
        this.cause = cause;
    }

    /**
     * <p>
     * Constructs a OscarException with the specified detail message and code.
     * </p>
     *
     * @param code
     *            the code key in the resource file.
     * @param defaultMessage
     *            the default detail message.
     * @param cause
     *            the cause (A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.)
     * @param showToUser
     *            whether this exception will be showed to user
     */
    public OscarException(String code, String defaultMessage, Throwable cause, boolean showToUser)
    {
        super();

        this.code = code;
        this.defaultMessage = defaultMessage;
        this.cause = cause;
        this.showToUser = showToUser;
    }

    /**
     * <p>
     * Initializes the cause of OscarException.
     * </p>
     * 
     * @param cause
     *            The cause. A null value is permitted, and indicates that the cause is nonexistent
     *            or unknown.
     */
    public synchronized Throwable initCause(Throwable cause)
    {
        // Unlike Throwable.initCause, this replaces any earlier cause, may be called repeatedly,
        // and returns the cause instead of this exception.
        return this.cause = cause;
    }

    /**
     * <p>
     * Return the default detail message of this OscarException.
     * </p>
     *
     * @return the default detail message of this OscarException.
     */
    public String getMessage()
    {
        // Never returns null, so callers can concatenate it directly.
        return (defaultMessage == null ? "" : defaultMessage);
    }

    /**
     * Return the nested exception of the given throwable.
     * <p>
     * If the given throwable contains a nested exception, return it. If not, return null.
     * </p>
     * 
     * @param throwable
     *            The throwable.
     * @return The nested exception. If it doesn't exist, return null.
     */
    private Throwable getNestedException(Throwable throwable)
    {
        return throwable.getCause();
    }

    /**
     * <p>
     * Return the cause of this OscarException.
     * </p>
     *
     * @return the cause, or null if it is nonexistent or unknown.
     */
    public Throwable getCause()
    {
        return this.cause;
    }

    /**
     * <p>
     * Return the code of this OscarException.
     * </p>
     *
     * @return the code of this OscarException.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * <p>
     * Set the code of OscarException.
     * </p>
     *
     * @param code
     *            the code to set
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * <p>
     * Create a localized message for users.
     * </p>
     * <p>
     * The localized message is looked up in the resource file by the code and put before the
     * original message.
     * </p>
     * <p>
     * If the exception has code, the code will be contained in the message.
     * </p>
     * 
     * @return java.lang.String The localized string representation of this instance.
     */
    public String getLocalizedMessage()
    {
        // Example: code "E01" found as "Connection failed" with message "timeout" gives
        // "Connection failed: timeout(Error code: E01)".
        String message = "";

        // Gets and saves original message
        String origMsg = getMessage();
        // Gets and saves code from resource file
        String codeStr = getCodeString();
        // Constructs local message
        if (codeStr != null && codeStr.length() > 0 && !codeStr.equals(origMsg))
        {
            message = codeStr + ": " + origMsg;
        }
        else
        {
            message = origMsg;
        }
        // Appends code specified in revised string
        if (code != null && code.length() > 0)
        {
            // The code is appended with no space before the parenthesis whenever it is non-empty,
            // even when it was not found in the resource file.
            message = message + "(Error code: " + code + ")";
        }

        return message;
    }

    /**
     * Gets the code string from resource file by key contained in Oscar Exception.
     * <p>
     * If the code can't be looked up, the default message is returned instead.
     * </p>
     * 
     * @return A code string.
     */
    private String getCodeString()
    {
        String codeString = "";

        // The bundle name is static and shared by all instances; when the bundle cannot be found,
        // the default bundle is tried instead.
        ResourceBundle res = null;
        try
        {
            res = ResourceBundle.getBundle(resFileName);
        }
        catch (MissingResourceException e)
        {
            // Falls back to the default bundle below
        }

        if (res == null && !getResFileName().endsWith(DEFAULT_EXCEPTION_RES_FILE_NAME))
        {
            // Uses default exception resource file
            res = ResourceBundle.getBundle(DEFAULT_EXCEPTION_RES_FILE_NAME);
        }

        if (res != null)
        {
            // A missing key throws MissingResourceException and a null code throws
            // NullPointerException; both are caught and the default message is used instead.
            try
            {
                // Gets code string from the resource file
                codeString = res.getString(code);
            }
            catch (Throwable t)
            {
                // If code not found, using default message
                codeString = defaultMessage;
            }
        }

        return codeString;
    }

    /**
     * <p>
     * Get the resource file name.
     * </p>
     *
     * @return the resFileName.
     */
    public static String getResFileName()
    {
        return resFileName;
    }

    /**
     * <p>
     * Set the resource file name.
     * </p>
     *
     * @param resFileName
     *            the resFileName to set.
     */
    public static void setResFileName(String resFileName)
    {
        // Static: changing it affects message lookup for every OscarException created before or
        // after.
        OscarException.resFileName = resFileName;
    }

    /**
     * <p>
     * Get whether this exception will be showed to user.
     * </p>
     *
     * @return whether this exception will be showed to user
     */
    public boolean isShowToUser()
    {
        return showToUser;
    }

    /**
     * <p>
     * Set whether this exception will be showed to user.
     * </p>
     *
     * @param showToUser
     *            whether this exception will be showed to user
     */
    public void setShowToUser(boolean showToUser)
    {
        this.showToUser = showToUser;
    }

}
