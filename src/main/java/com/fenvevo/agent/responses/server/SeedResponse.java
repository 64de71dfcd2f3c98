/*
 * Returns the trimmed text of the root's Seed child, or null when the reply has no Seed element.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;

public class SeedResponse extends AbstractResponse {

	@Override
	public String parse(AgentProtocol protocol, Document dom) throws AgentException {
		return dom.getRootElement().elementTextTrim("Seed");
	}

}
