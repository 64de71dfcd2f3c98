/*
 * Base for agent commands; getParam returns null unless a subclass overrides it.
 */
package com.fenvevo.agent;

/**
 *
 * 各种AgentCommand的抽象
 */
public abstract class AgentCommand<T> extends AgentPacket implements AgentRequest {

    /**
     * 命令携带的参数对象，没有参数的命令返回null
     */
    public T getParam() {
        return null;
    }
}
