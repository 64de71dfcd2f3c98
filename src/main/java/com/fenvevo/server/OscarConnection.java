/*
 * Opens and holds the links to an Oscar server for one set of connection parameters. The
 * constructor immediately connects to the agent service and records the agent version, so a failed
 * connect makes construction fail with a ServerException. A JDBC connection can also be opened
 * through connectDbServer, which adds the database version to the same OscarVersion object.
 * getServerTime and close both work on the agent connection, and every agent or SQL failure is
 * rethrown as a ServerException or ConnectionException carrying a localized message.
 */
package com.fenvevo.server;

import com.fenvevo.agent.AgentConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarVersion;
import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.jdbc.OscarJdbc2Connection;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.param.environment.ConnectOscarParam;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * <p>
 * Description:
 * 新
 * 增连接oscar服务器数据库服务器类，调用OSCAR Agent服务
 * 
 * <p>
 */
public class OscarConnection {

    private ConnectOscarParam connectParam;

    private OscarVersion oscarVersion = new OscarVersion();

    private OscarJdbc2Connection dbConne;

    private AgentConnection agentConn = null;

    /**
     * Holds the parameters built in connectAgentServer, so callers can see the auth type actually
     * sent to the agent.
     */
    private ConnectAgentParam agentParamDto = null;

    public ConnectAgentParam getAgentParamDto() {
        return agentParamDto;
    }

    public OscarConnection(ConnectOscarParam connectParam) throws ServerException {
        this.connectParam = connectParam;
        // Connects during construction, so a created instance has agentConn set unless close or
        // setAgentConnection has cleared it.
        connectAgentServer();
    }

    private void connectAgentServer() throws ServerException {
        String hostAddress = connectParam.getHostAddress().getHostAddress();
        int port = connectParam.getPort();
        String dbName = connectParam.getDbName();
        int auth = connectParam.getAuth();
        String userName = connectParam.getUserName();
        String password = connectParam.getPassword();
        // map the connection auth mode to the agent auth type
        int agentType = ConnectAgentParam.AUTH_OSCAR;
        SslInfo sslinfo = connectParam.getSslInfo();
        // AUTH_OS and AUTH_CERT pass through unchanged; any other auth value, including an unknown
        // one, falls back to AUTH_OSCAR.
        if (auth == ConnectAgentParam.AUTH_OS) {
            agentType = ConnectAgentParam.AUTH_OS;
        } else if (auth == ConnectAgentParam.AUTH_CERT) {
            agentType = ConnectAgentParam.AUTH_CERT;
        }
        ConnectAgentParam agentParam = new ConnectAgentParam(hostAddress, port, dbName, agentType,
            userName, password, sslinfo);
        this.agentParamDto = agentParam;
        try {
            this.agentConn = AgentConnection.getAgentConnection(agentParam);
            // Only the agent version is known at this point; the db version is filled by
            // connectDbServer.
            oscarVersion.setAgentVersion(agentConn.getAgentVersion());
        } catch (AgentException ae) {
            throw new ServerException("OSCAR_SERVER_CONNECT_0001",
                                      UniverLanguage.getString("Exception.server.OscarConnection.connectAgent"),
                                      ae);
        }
    }

    private void connectDbServer() throws ServerException {
        String hostAddress = connectParam.getHostAddress().getHostAddress();
        int port = connectParam.getPort();
        String dbName = connectParam.getDbName();
        String userName = connectParam.getUserName();
        String password = connectParam.getPassword();
        String url = "jdbc:oscar://" + hostAddress + ":" + port + "/" + dbName;
        Properties prop = new Properties();
        // Properties rejects null values, so userName and password must both be non-null here.
        prop.setProperty("user", userName);
        prop.setProperty("password", password);
        try {
            // Loads the driver class so it can register itself with DriverManager before
            // getConnection looks up the URL.
            Class.forName("com.fenvevo.Driver");
        } catch (ClassNotFoundException ce) {
            throw new ServerException("OSCAR_SERVER_CONNECT_0001",
                                      UniverLanguage.getString("Exception.server.OscarConnection.connectError"),
                                      ce);
        }
        try {
            // The cast ties this method to the driver's own connection type, whose getVersion
            // supplies the db version below.
            dbConne = (OscarJdbc2Connection) DriverManager.getConnection(url, prop);

        } catch (SQLException e) {
            throw new ServerException("OSCAR_SERVER_CONNECT_0001",
                                      UniverLanguage.getString("Exception.server.OscarConnection.connectDB"),
                                      e);
        }
        oscarVersion.setDbVersion(dbConne.getVersion());
    }

    /**
     * @return the version
     */
    public OscarVersion getVersion() {
        return oscarVersion;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(OscarVersion version) {
        this.oscarVersion = version;
    }

    /**
     * @return the connectParam
     */
    public ConnectOscarParam getConnectParam() {
        return connectParam;
    }

    /**
     * @param connectParam the connectParam to set
     */
    public void setConnectParam(ConnectOscarParam connectParam) {
        this.connectParam = connectParam;
    }

    /**
     * @return the dbConne
     */
    public Connection getDbConnection() {
        return dbConne;
    }

    /**
     * @param dbConne the dbConne to set
     */
    public void setDbConnection(OscarJdbc2Connection dbConne) {
        this.dbConne = dbConne;
    }

    /**
     * @return the agentConn
     */
    public AgentConnection getAgentConnection() {
        return agentConn;
    }

    /**
     * @param agentConn the agentConn to set
     */
    public void setAgentConnection(AgentConnection agentConn) {
        this.agentConn = agentConn;
    }

    public Date getServerTime() throws ServerException {
        Date date = null;
        try {
            // Asks the agent for its clock rather than reading the local time; an AgentException
            // becomes a ServerException.
            date = agentConn.getAgentTime();
        } catch (AgentException ae) {
            throw new ServerException("OSCAR_SERVER_ACTION_0001",
                                      UniverLanguage.getString("Exception.server.OscarConnection.getCurrentTime"),
                                      ae);
        }
        return date;
    }

    public void executeSQL() {
    }

    public void close() throws ConnectionException {
        try {
            this.agentConn.close();
            // Cleared only after a successful close, so on failure agentConn keeps its value and
            // the caller gets a ConnectionException.
            agentConn = null;
        } catch (AgentException ae) {
            throw new ConnectionException("OSCAR_SERVER_CONNECT_CLOSE_0001",
                                          UniverLanguage.getString("Exception.server.OscarConnection.disconnectAgent"),
                                          ae);
        }
    }
}
