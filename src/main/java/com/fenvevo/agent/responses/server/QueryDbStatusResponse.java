/*
 * Reads the status of one database from the root's Object element. It returns null when the agent
 * reports that the database does not exist. Otherwise it fills an OscarDatabase the same way as
 * the list parser: name, boolean flags, and RunState mapped to a status through serverToSystem.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.agent.AgentException;

import org.dom4j.Document;
import org.dom4j.Element;

public class QueryDbStatusResponse extends AbstractResponse<OscarDatabase> {

	@Override
	public OscarDatabase parse(AgentProtocol protocol, Document dom) throws AgentException {
		OscarDatabase db = null;
		Element elem;
		
		String name = "";
		String isDefault = "";
		String archiveLog = "";
		String runState = "";
		
		// The Object element must be present, since IsExist is read from it without a check.
		elem = dom.getRootElement().element("Object");
		String isExist = elem.elementTextTrim("IsExist");
		// Existence defaults to true when IsExist is missing or empty. Any non-empty value other
		// than "true", in any letter case, yields false and so a null result.
		boolean exist = true;
		if (isExist != null && isExist.length() > 0) {
			exist = Boolean.parseBoolean(isExist);
		}
		if (exist) {
			db = new OscarDatabase();
			name = elem.elementTextTrim("DatabaseName");
			isDefault = elem.elementTextTrim("IsDefaultDB");
			archiveLog = elem.elementTextTrim("ArchiveLog");
			runState = elem.elementTextTrim("RunState");
			db.setName(name);
			if (isDefault != null && isDefault.length() > 0) {
				db.setDefault(Boolean.parseBoolean(isDefault));
			}
			if (archiveLog != null && archiveLog.length() > 0) {
				db.setArchiveLog(Boolean.parseBoolean(archiveLog));
			}
			// An empty RunState still reaches the mapper. Its Object result is cast to Integer and
			// unboxed into the status.
			if (runState != null) {
				int status = (Integer) AgentProtocolParser.serverToSystem(AgentProtocolParser.MODEL_DB_STATUS, runState);
				db.setStatus(status);
			}
		}
		
		return db;
	}
	
}
