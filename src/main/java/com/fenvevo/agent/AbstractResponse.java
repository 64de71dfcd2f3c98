package com.fenvevo.agent;

/**
 *
 * 各种Agent响应的抽象
 */
public abstract class AbstractResponse<T> extends AgentPacket implements AgentResponse<T> {

}
