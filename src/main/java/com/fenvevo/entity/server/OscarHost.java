package com.fenvevo.entity.server;

import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.util.entity.OscarEntity;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * <p>
 * This is Oscar host information.
 * </p>
 * 
 */
public class OscarHost extends OscarEntity
{
    private InetAddress address;
    /**
     * <p>
     * Database connection information.
     * </p>
     */
    private ConnectOscarParam connectParam = new ConnectOscarParam();
    
    /**
     * 用于连接
     */
    private SessionFactory sessionFactory  = null;

    /**
     * <p>
     * Default constructor.
     * </p>
     */
    public OscarHost()
    {

    }
    
    /**
     * <p>
     * Constructs a OscarHost object with the given values.
     * </p>
     * 
     * @throws UnknownHostException
     *             IP address is invalid.
     */
    public OscarHost(String hostAddress, int port, String dbName) throws UnknownHostException
    {
        // connectParam is created with the field, so these setters always act on a fresh
        // ConnectOscarParam owned by this host.
        connectParam.setHostAdress(hostAddress);
        connectParam.setPort(port);
        connectParam.setDbName(dbName);
    }

    /**
     * <p>
     * Sets the host name.
     * </p>
     * 
     * @param hostName
     *            The host name.
     * @throws UnknownHostException
     *             if no IP address for the <code>host</code> could be found
     */
    public void setHostName(String hostName) throws UnknownHostException
    {
        connectParam.setHostAdress(hostName);
    }

    /**
     * <p>
     * Sets the port number.
     * </p>
     * 
     * @param port
     *            The port number.
     */
    public void setPort(int port)
    {
        connectParam.setPort(port);
    }

    /**
     * <p>
     * Sets the default database name.
     * </p>
     * 
     * @param dbName
     *            Database name.
     */
    public void setDbName(String dbName)
    {
        connectParam.setDbName(dbName);
    }

    /**
     * <p>
     * Returns host name.
     * </p>
     *
     * @return The server host name.
     */
    public String getHostName()
    {
        // InetAddress.getHostName may do a reverse name lookup when the address was given as an
        // IP; throws NullPointerException if no address is set.
        return connectParam.getHostAddress().getHostName();
    }

    /**
     * <p>
     * Returns host ip address.
     * </p>
     *
     * @return the server host ip address.
     */
    public String getHostIp()
    {
        return connectParam.getHostAddress().getHostAddress();
    }

    /**
     * <p>
     * Returns port number that the Oscaradmn server listen.
     * </p>
     *
     * @return the server port that the Oscaradmn server listen.
     */
    public int getPort()
    {
        return this.connectParam.getPort();
    }

    /**
     * <p>
     * Returns the default database name.
     * </p>
     *
     * @return the default database name.
     */
    public String getDbName()
    {
        return this.connectParam.getDbName();
    }

    /**
     * <p>
     * Returns IP address or host name according to whether the host is given as an IP.
     * </p>
     * 
     * @return the IP address or host name
     */
    public String getHost()
    {
        // The form chosen here feeds toString and equals, so a host given by IP and the same host
        // given by name compare unequal.
        if (isIp())
        {
            return getHostIp();
        }
        else
        {
            return getHostName();
        }
    }

    /**
     * <p>
     * Gets the database connection parameters.
     * </p>
     * 
     * @return The database connection parameters.
     */
    public ConnectOscarParam getConnectParam()
    {
        return connectParam;
    }

    /**
     * <p>
     * Sets the connecting parameter.
     * </p>
     * 
     * @param connectParam
     *            the connectParam
     */
    public void setConnectParam(ConnectOscarParam connectParam)
    {
        // Passing null makes every getter that reads connectParam throw NullPointerException.
        this.connectParam = connectParam;
    }

    public SessionFactory getSessionFactory()
    {
        return sessionFactory;
    }

    /**
     * 判断主机信息是否全由IP构成
     *
     * @return
     */
    public boolean isIp()
    {
        return connectParam.isIp();
    }
    
    public void setSessionFactory(SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
        // A null factory leaves the current parameters; a non-null one replaces them, discarding
        // earlier setHostName, setPort and setDbName values.
        if (this.sessionFactory != null)
        {
            // The factory's parameters are read while holding the factory's lock.
            synchronized (this.sessionFactory)
            {
                connectParam = this.sessionFactory.getConnectOscarParam();
            }
            
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Format is dbName@host:port, e.g. "main@hostA:2003".
        StringBuffer buffer = new StringBuffer();
        // instance@host:port
        buffer.append(getDbName());
        buffer.append("@");
        buffer.append(getHost());
        buffer.append(":");
        buffer.append(getPort());
        return buffer.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Equality compares the toString text only: database name, host text and port.
        if (obj == null || !(obj instanceof OscarHost))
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
