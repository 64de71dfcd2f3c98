/*
 * Reads a progress report from the root element: an integer Percent and an Info text, both
 * trimmed, returned as an OscarProgress.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import org.dom4j.Document;
import org.dom4j.Element;

public class ProgressResponse extends AbstractResponse {

	@Override
	public OscarProgress parse(AgentProtocol protocol, Document dom) throws AgentException {
		OscarProgress prog = new OscarProgress();
		
		Element elem = dom.getRootElement();
		String sPercent = elem.element("Percent").getTextTrim();
		// Percent must be integer text, or NumberFormatException is thrown. The value is passed on
		// as given, with no clamping to a 0–100 range.
		int percent = Integer.parseInt(sPercent);
		
		String info = elem.element("Info").getTextTrim();
		
		prog.setPercent(percent);
		prog.setInfo(info);
		
		return prog;
	}

}
