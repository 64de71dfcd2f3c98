package com.fenvevo.agent;

import org.dom4j.Document;

/**
 * 协议请求接口
 *
 */
public interface AgentRequest {
	/**
	 * 将自身的数据转换成xml文件,xml的结构如下：
	 * 	<?xml version="1.0" encoding="utf-8"?>
	 * 	<Agent>
	 * 		<ProtocolVersion>1.0_beta</ProtocolVersion> <!-- 协议版本号（新版本在后面增加）-->
	 * 		<CommandType>agent_ready</CommandType>
	 * 	</Agent>
	 * 对于每个不同的具体的指令，CommandType对应不同的节点值。具体内容请参考服务端的协议。
	 * @return
	 */
	public Document toXML();
}
