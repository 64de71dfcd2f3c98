/*
 * Converts an agent error reply into an OscarError holding the trimmed Code and Info texts from
 * the root element.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.entity.common.OscarError;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;
import org.dom4j.Element;

public class ErrorResponse extends AbstractResponse {

	@Override
	public OscarError parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Null only when no document is supplied.
		OscarError error = null;
		if (dom != null) {
			error = new OscarError();
			Element elem = dom.getRootElement();
			// Both the Code and Info elements must exist, because their text is read without a
			// null check.
			String code = elem.element("Code").getTextTrim();
			String info = elem.element("Info").getTextTrim();
			error.setCode(code);
			error.setInfo(info);
		}
		return error;
	}

}
