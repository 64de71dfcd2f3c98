/*
 * Builds the connect_agent handshake from an AgentConnection. It reads the protocol version and
 * the connect parameters at the moment toXML runs. The connection can be replaced through
 * setAgentConn before the document is built, and it must be non-null then. Elements follow a fixed
 * order: operation, three version numbers, client address, auth name, database and, for
 * connections that are not new agent servers, the user name.
 */
package com.fenvevo.agent.requests;

import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.AgentPacket;
import com.fenvevo.agent.AgentRequest;
import com.fenvevo.agent.ProtocolVersion;
import com.fenvevo.param.agent.ConnectAgentParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ConnectRequest extends AgentPacket implements AgentRequest {
    /**
     * Source of every value in the request; nothing else is copied into this object.
     */
    private AgentConnection agentConn;

    public ConnectRequest(AgentConnection agentConn) {
        this.agentConn = agentConn;
    }

    public AgentConnection getAgentConn() {
        return agentConn;
    }

    public void setAgentConn(AgentConnection agentConn) {
        this.agentConn = agentConn;
    }

    /**
    operation：connect_agent
     params:
        MajorVersion:1
        MinorVersion:0
        RevisionVersion:0
        ClientIP:127.0.0.1
        Auth:oscar
        DatabaseName:act_name
        UserName:os
        **/
    @Override
    public Document toXML(){

        // Versions are read from the connection's protocol version rather than stored here, so
        // they reflect its state at build time.
        ProtocolVersion protocolVersion = agentConn.getProtocolVersion();
        int majorVersion = protocolVersion.getMajorVersion();
        int minorVersion = protocolVersion.getMinorVersion();
        int revisionVersion = protocolVersion.getRevisionVersion();
        String clientIP = agentConn.getConnectAgentParam().getClientIP();
        int auth = agentConn.getConnectAgentParam().getAuth();
        String dbName = agentConn.getConnectAgentParam().getDbName();


        Document document = DocumentHelper.createDocument();

        Element rootEle =document.addElement("root");

        rootEle.addElement("Operation")
               .setText("connect_agent");

        rootEle.addElement("MajorVersion")
               .setText(majorVersion+"");
        rootEle.addElement("MinorVersion")
               .setText(minorVersion+"");
        rootEle.addElement("RevisionVersion")
               .setText(revisionVersion+"");
        String host = agentConn.getConnectAgentParam().getHost();

        // A loopback host, matched without regard to case, replaces the configured client IP with
        // localhost. For example, host LOCALHOST sends ClientIP localhost whatever clientIP held.
        // A null host matches neither literal and keeps the configured value.
        if("localhost".equalsIgnoreCase(host) || "127.0.0.1".equalsIgnoreCase(host)){
            clientIP = "localhost";
        }
        rootEle.addElement("ClientIP")
               .setText(clientIP);

        // Any auth code other than AUTH_OS and AUTH_CERT falls back to the name oscar.
        String authName = "oscar";
        if(auth == ConnectAgentParam.AUTH_OS){//11->os
            authName = "os";
        }else if(auth == ConnectAgentParam.AUTH_CERT){//12->ssl
            authName = "ssl";
        }

        rootEle.addElement("Auth")
               .setText(authName);
        rootEle.addElement("DatabaseName")
               .setText(dbName);
        // UserName is sent only when the connection is not a new agent server. For new servers the
        // element is left out entirely.
        if(!agentConn.isNewAgentServer()){
            String userName = agentConn.getConnectAgentParam().getUserName();
            // A null or empty name becomes an empty string, so the element is still written, with
            // empty text.
            if(userName == null || userName.length() <=0){
                userName = "";
            }
            rootEle.addElement("UserName")
                    .setText(userName);
        }

        return document;
    }
}
