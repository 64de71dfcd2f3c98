/*
 * Base for packets exchanged with an agent, holding the AgentConnection that executeCommand
 * attaches before sending.
 */
package com.fenvevo.agent;

/**
 *
 * 同Agent交互的Packet基类
 */
public class AgentPacket
{
	
	//连接Agent
    private AgentConnection agentConnection;

    /**
     * 设置连接Agent
     * @param agentConnection
     */
    public void setAgentConnection(AgentConnection agentConnection) {
        this.agentConnection = agentConnection;
    }

    //得到连接Agent
    public AgentConnection getAgentConnection() {
        return agentConnection;
    }
}
