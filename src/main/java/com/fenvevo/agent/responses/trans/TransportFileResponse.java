/*
 * Reads an agent file-transfer reply and returns the trimmed text of the root's TransType child.
 * The ResultType child is read, but its value is discarded.
 */
package com.fenvevo.agent.responses.trans;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 传输文件响应。
 */
public class TransportFileResponse extends AbstractResponse {

	public TransportFileResponse() {
		super();
	}

	@Override
	public String parse(AgentProtocol agentProtocol, Document document)
			throws AgentException {
		Element root = document.getRootElement();
		// 结果类型
		root.elementTextTrim("ResultType");
		return root.elementTextTrim("TransType");
	}
}
