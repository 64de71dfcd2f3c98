package com.fenvevo.agent;

import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;

/**
 * 判断验证、解析信息接口
 *
 * @param <T>     某个具体的实现类
 */
public interface AgentResponse<T> {
	/**
	 * 解析从服务器发送过来的响应数据，主要功能包括：
	 * <li>校验根节点和协议版本；</li>
	 * <li>校验具体的响应数据内容；</li>
	 * <li>将XML数据转换成具体的实现类的对象。</li>
	 * @param protocol 协议版本号
	 * @param responseDocument
	 * @return
	 * @throws AgentException 解析失败或不成功
	 */
	public T parse(AgentProtocol protocol, Document responseDocument) throws AgentException;
}
