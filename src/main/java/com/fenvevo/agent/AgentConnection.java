/*
 * Wraps an AgentProtocol with an open/closed flag. Instances come only from getAgentConnection,
 * whose private constructor creates the protocol and connects at once. executeCommand binds the
 * command to this connection and then calls sendRequest, which refuses to send while the
 * connection is closed. connect, reconnect and close change the flag.
 */
package com.fenvevo.agent;

import com.fenvevo.agent.requests.CurrentTimeRequest;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.Date;

/**
 * 代理连接 构造函数是private，只能通过getAgentConnection去创建。
 */
public class AgentConnection {
	
	//连接Agent的参数类，主机名，用户名，密码等
    private ConnectAgentParam connectAgentParam;
    
    //服务器到Agent的协议实现，包括具体的方法
    private AgentProtocol protocol = null;
    /**
     * Starts true so that the first connect actually opens the protocol.
     */
    private boolean closed = true;

    /**
     * These flags are only read and written through their accessors here.
     */
    private boolean newAgentServer = true;
    private boolean agentValidated = false;

    private AgentConnection(ConnectAgentParam connectAgentParam) throws AgentException {
        this.connectAgentParam = connectAgentParam;
        protocol = new AgentProtocol(this);
        //连接Agent
        connect(); 
    }

    public void connect() throws AgentException {
        // This is a no-op when the connection is already open, so a second connect opens nothing
        // new.
        if(closed == true) {
            try {
            	//AgentProtocol 的connect(),
                protocol.connect();
                // The flag is cleared only after protocol.connect returns; if it throws, the flag
                // stays true and the error is rewrapped.
                closed = false;
            } catch(AgentException e) {
                throw new AgentException("Oscar_Agent_Connect_0001", UniverLanguage.getString("Exception.action.connect"), e);
            }
        }
    }

    public void reconnect() throws AgentException {
        // Closing first is needed because connect ignores an open connection.
        if(closed) {
            connect();
        } else {
            close();
            connect();
        }
    }

    public ConnectAgentParam getConnectAgentParam() {
        return connectAgentParam;
    }

    public void setConnectAgentParam(ConnectAgentParam connectAgentParam) {
        this.connectAgentParam = connectAgentParam;
    }

    public AgentProtocol getProtocol() {
        return protocol;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setProtocol(AgentProtocol protocol) {
        this.protocol = protocol;
    }
    
    public static AgentConnection getAgentConnection(ConnectAgentParam connectAgentParam) throws AgentException {
        return new AgentConnection(connectAgentParam);
    }

    public Object executeCommand(AgentCommand<?> command) throws AgentException {
        return executeCommand(command, null);
    }

    public Object executeCommand(AgentCommand<?> command, OscarProgress oscarProgress) throws AgentException {
        // While the command is processed, its getAgentConnection returns this instance.
        command.setAgentConnection(this);
        return sendRequest(command, oscarProgress);
    }

    public Object sendRequest(AgentRequest command, OscarProgress oscarProgress) throws AgentException {
        if(closed) {
            throw new AgentException("Oscar_Agent_Connect_0001", UniverLanguage.getString("Exception.action.disconnected"));
        } else {
            return protocol.sendRequest(command, oscarProgress);
        }
    }

    public AgentServerVersion getAgentVersion() {
        return protocol.getVersion();
    }
    
    /**
     * 返回协议版本
     */
   	public ProtocolVersion getProtocolVersion(){
   		return protocol.getProtocolVersion();
   	}

    /**
     * Sends straight to the protocol, skipping the closed check in sendRequest; any result other
     * than a Date yields null.
     */
    public Date getAgentTime() throws AgentException {
        CurrentTimeRequest currentTimeRequest = new CurrentTimeRequest();
        Object returnObject = protocol.sendRequest(currentTimeRequest);
        if(returnObject != null && returnObject instanceof Date) {
            return (Date)returnObject;
        } else {
            return null;
        }
    }

    public void close() throws AgentException {
        try {
            if(!closed) {
                protocol.close();
            }
            // This assignment sits inside the try, so if protocol.close throws, the connection
            // still counts as open.
            closed = true;

        } catch(AgentException e) {
            throw new AgentException("Oscar_Agent_Connect_0001", UniverLanguage.getString("Exception.action.disconnect"), e);
        }

    }

    public boolean isNewAgentServer() {
        return newAgentServer;
    }

    public void setNewAgentServer(boolean newAgentServer) {
        this.newAgentServer = newAgentServer;
    }
    
    public boolean isAgentValidated() {
        return agentValidated;
    }

    public void setAgentValidated(boolean agentValidated) {
        this.agentValidated = agentValidated;
    }
}
