package com.fenvevo.entity.server;

import com.fenvevo.util.entity.OscarEntity;

/**
 * Oscar database information.
 */
public class OscarDatabase extends OscarEntity
{
    /**
     * <p>
     * Database status: UNDEFINE
     * </p>
     */
    public static final int STATUS_UNDEFINE = 0;

    /**
     * <p>
     * Database status: STOPPED
     * </p>
     */
    public static final int STATUS_STOPPED = 1;

    /**
     * <p>
     * Database status: RUNNING
     * </p>
     */
    public static final int STATUS_RUNNING = 2;

    /**
     * <p>
     * Database status: START_PENDING
     * </p>
     */
    public static final int STATUS_START_PENDING = 3;

    /**
     * <p>
     * Database status: STOP_PENDING
     * </p>
     */
    public static final int STATUS_STOP_PENDING = 4;

    /**
     * <p>
     * Database status: COMMAND_RUNNING
     * </p>
     */
    public static final int STATUS_COMMAND_RUNNING = 5;

    /**
     * <p>
     * Database name.
     * </p>
     */
    private String name;

    /**
     * <p>
     * Running machine.
     * </p>
     */
    private OscarHost host;

    /**
     * <p>
     * Is the default database.
     * </p>
     */
    private boolean isDefault = false;

    /**
     * <p>
     * Archive mode
     * </p>
     */
    private boolean isArchiveLog = false;

    /**
     * <p>
     * database status.
     * </p>
     */
    private int status;

    /**
     * <p>
     * Default constructor.
     * </p>
     */
    public OscarDatabase()
    {

    }

    /**
     * <p>
     * Specify all parameters.
     * </p>
     * 
     * @param name
     *            Database name
     * @param host
     *            The running host
     * @param isDefault
     *            The default database
     * @param isArchiveLog
     *            Archive mode
     * @param status
     *            Database status
     */
    public OscarDatabase(String name, OscarHost host, boolean isDefault, boolean isArchiveLog,
            int status)
    {
        // status is stored without a range check; any int is accepted, and only STATUS_RUNNING and
        // STATUS_COMMAND_RUNNING make isRunning return true.
        this.name = name;
        this.host = host;
        this.isDefault = isDefault;
        this.isArchiveLog = isArchiveLog;
        this.status = status;
    }

    /**
     * <p>
     * Return database name.
     * </p>
     * 
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * <p>
     * Set database name.
     * </p>
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * <p>
     * Whether the database is default or not.
     * </p>
     * 
     * @return the isDefault
     */
    public boolean isDefault()
    {
        return isDefault;
    }

    /**
     * <p>
     * Set whether the database is default or not.
     * </p>
     * 
     * @param isDefault
     *            the isDefault to set
     */
    public void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    /**
     * <p>
     * Return the database status.
     * </p>
     * 
     * @return the status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * <p>
     * Set database status
     * </p>
     * 
     * @param status
     *            the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * <p>
     * Return the running host
     * </p>
     * 
     * @return the host
     */
    public OscarHost getHost()
    {
        return host;
    }

    /**
     * <p>
     * Set the running host
     * </p>
     * 
     * @param host
     *            the host to set
     */
    public void setHost(OscarHost host)
    {
        this.host = host;
    }

    /**
     * Whether the database is running or not
     * 
     * @return true:running/false:not running
     */
    public boolean isRunning()
    {
        // A database that is executing a command still counts as running; START_PENDING,
        // STOP_PENDING, STOPPED and UNDEFINE all count as not running.
        if (status == OscarDatabase.STATUS_RUNNING
                || status == OscarDatabase.STATUS_COMMAND_RUNNING)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Return if the database is in archivemode
     */
    public boolean isArchiveLog()
    {
        return isArchiveLog;
    }

    /**
     * <p>
     * Set database archive mode.
     * </p>
     */
    public void setArchiveLog(boolean isArchiveLog)
    {
        this.isArchiveLog = isArchiveLog;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Format is name@host,isDefault,isArchiveLog,status, e.g.
        // "db1@main@hostA:2003,true,false,2", because the host part is the host's own toString.
        StringBuffer buffer = new StringBuffer();
        // databaaseName@HostName,isDefault,isArchiveLog,status
        buffer.append(getName());
        buffer.append("@");
        // A null host or name is printed as the text "null" rather than failing.
        buffer.append(getHost());
        buffer.append(",");
        buffer.append(isDefault());
        buffer.append(",");
        buffer.append(isArchiveLog());
        buffer.append(",");
        buffer.append(getStatus());
        return buffer.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Equality compares the whole toString text, so name, host, both flags and status must all
        // match; a later setStatus makes a formerly equal instance unequal.
        if (obj == null || !(obj instanceof OscarDatabase))
        {
            return false;
        }
        boolean equal = false;
        if (this.toString().equals(obj.toString()))
        {
            equal = true;
        }
        return equal;
    }
}
