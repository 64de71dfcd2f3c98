package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;

/**
 * Ignores both the protocol and the document, and always returns the constant string "agent_ready"
 * as the parsed result of the agent's ready reply.
 */
public class AgentReadyResponse extends AbstractResponse {

	@Override
	public String parse(AgentProtocol protocol, Document dom) throws AgentException {
		return "agent_ready";
	}

}
