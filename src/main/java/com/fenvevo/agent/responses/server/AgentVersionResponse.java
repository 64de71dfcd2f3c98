/*
 * Reads the agent server's version from the root element. The major, minor and revision numbers
 * are parsed into integers on an AgentServerVersion. The OscarVersion text is stored as given,
 * trimmed.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentServerVersion;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 代理服务器端远程版本响应解析器
 */
public class AgentVersionResponse extends AbstractResponse {

	@Override
	public AgentServerVersion parse(AgentProtocol protocol, Document dom) throws AgentException {
		AgentServerVersion version = new AgentServerVersion();
		String major;
		String minor;
		String revision;
		String oscarVersion;
		
		Element elem = dom.getRootElement();
		major = elem.elementTextTrim("MajorVersion");
		minor = elem.elementTextTrim("MinorVersion");
		revision = elem.elementTextTrim("RevisionVersion");
		// Kept as a string without further checks, so it may be null if the element is absent.
		oscarVersion = elem.elementTextTrim("OscarVersion");
		// All three numeric parts must be present as integer text. A missing part yields null, and
		// parseInt throws NumberFormatException, which is not an AgentException.
		int iMajor = Integer.parseInt(major);
		int iMinor = Integer.parseInt(minor);
		int iRevision = Integer.parseInt(revision);
		
		version.setMajorVersion(iMajor);
		version.setMinorVersion(iMinor);
		version.setRevisionVersion(iRevision);
		version.setOscarVersion(oscarVersion);
		return version;
	}

}
