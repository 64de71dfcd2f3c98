/*
 * Reads SMTP settings from the root's Object element into a SmtpPropertiesParam. It parses the
 * port as an integer, converts ModifyTime to a Date, and reads SmtpEnabled as a boolean. The other
 * fields are passed as trimmed text, so they are null when their elements are absent.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.server.SmtpPropertiesParam;

import java.util.Date;

import org.dom4j.Document;
import org.dom4j.Element;

public class QuerySmtpResponse extends AbstractResponse<SmtpPropertiesParam> {

	@Override
	public SmtpPropertiesParam parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Null when the reply has no Object element.
		SmtpPropertiesParam param = null;
		Element elem;
		
		String smtpId = "";
		String smtpName = "";
		String smtpDesc = "";
		String smtpServer = "";
		String smtpPort = "0";
		String smtpLogin = "";
		String smtpPwd = "";
		String smtpFromMail = "";
		String modifyTime = "";
		String smtpEnabled = "";
		
		elem = dom.getRootElement().element("Object");
		if (elem != null) {
			smtpId = elem.elementTextTrim("SmtpID");
			smtpName = elem.elementTextTrim("SmtpName");
			smtpDesc = elem.elementTextTrim("SmtpDesc");
			smtpServer = elem.elementTextTrim("SmtpServer");
			smtpPort = elem.elementTextTrim("SmtpPort");
			smtpLogin = elem.elementTextTrim("SmtpLogin");
			smtpPwd = elem.elementTextTrim("SmtpPassword");
			smtpFromMail = elem.elementTextTrim("SmtpFromMail");
			modifyTime = elem.elementTextTrim("ModifyTime");
			smtpEnabled = elem.elementTextTrim("SmtpEnabled");
			int port = 0;
			// The port falls back to 0 when SmtpPort is missing, empty or not an integer; the
			// parse error is swallowed.
			if (smtpPort != null && smtpPort.length() > 0) {
				try {
					port = Integer.parseInt(smtpPort);
				}
				catch (NumberFormatException e) {}
			}
			Date d = null;
			if (modifyTime != null && modifyTime.length() > 0) {
				// Unlike the port, a bad ModifyTime is not caught, so AgentException propagates to
				// the caller.
				d = AgentProtocolParser.dateToSystem(modifyTime);
			}
			// Sending is treated as enabled unless SmtpEnabled is present and is not "true" in any
			// letter case.
			boolean enabled = true;
			if (smtpEnabled != null && smtpEnabled.length() > 0) {
				enabled = Boolean.parseBoolean(smtpEnabled);
			}
			// Constructor order matters: the modify date comes third, between name and
			// description.
			param = new SmtpPropertiesParam(smtpId, smtpName, d, smtpDesc, smtpServer, port, smtpLogin, smtpPwd, smtpFromMail, enabled);
		}
		
		return param;
	}

}
