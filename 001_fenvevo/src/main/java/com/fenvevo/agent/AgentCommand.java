package com.fenvevo.agent;

/**
 *
 * 各种AgentCommand的抽象
 */
public abstract class AgentCommand<T> extends AgentPacket implements AgentRequest {

}
