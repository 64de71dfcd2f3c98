/*
 * Returns the agent server's current time as a Date, read from the root's CurrentTime element.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.exception.agent.AgentException;

import java.util.Date;

import org.dom4j.Document;

/**
 * 代理服务器当前时间响应解析器
 */
public class CurrentTimeResponse extends AbstractResponse {

	@Override
	public Object parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Local clock time is the fallback: it is returned when dom is null, CurrentTime is empty,
		// or conversion fails.
		Date d = new Date();
		if (dom != null) {
			// When a document is given, its root must contain a CurrentTime element, or this
			// dereference fails.
			String serverTime = dom.getRootElement().element("CurrentTime").getTextTrim();
			if (serverTime != null && serverTime.length() > 0) {
				try {
					d = AgentProtocolParser.dateToSystem(serverTime);
				} catch (AgentException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}
}
