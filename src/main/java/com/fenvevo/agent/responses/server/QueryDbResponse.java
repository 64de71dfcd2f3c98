/*
 * Builds an OscarDatabase for each Object under the root's List element. It copies the name, sets
 * the default and archive-log flags from boolean text, and maps RunState to an integer status
 * through AgentProtocolParser.serverToSystem.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.agent.AgentException;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询数据库信息列表响应解析器
 */
public class QueryDbResponse extends AbstractResponse {

	@Override
	public List<OscarDatabase> parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Null when the List has no Object children. The List element itself must exist, because
		// its children are read directly.
		List<OscarDatabase> result = null;
		Element elem;
		List<Element> list;
		
		String name = "";
		String isDefault = "";
		String archiveLog = "";
		String runState = "";
		
		elem = dom.getRootElement().element("List");
		list = elem.elements("Object");
		if (list != null && list.size() > 0) {
			result = new java.util.ArrayList();
			OscarDatabase db = null;
			for (Element el : list) {
				name = el.elementTextTrim("DatabaseName");
				isDefault = el.elementTextTrim("IsDefaultDB");
				archiveLog = el.elementTextTrim("ArchiveLog");
				runState = el.elementTextTrim("RunState");
				db = new OscarDatabase();
				db.setName(name);
				// Flags are set only for non-empty text. Boolean.parseBoolean gives true only for
				// "true" in any letter case, and empty text leaves the entity's defaults.
				if (isDefault != null && isDefault.length() > 0) {
					db.setDefault(Boolean.parseBoolean(isDefault));
				}
				if (archiveLog != null && archiveLog.length() > 0) {
					db.setArchiveLog(Boolean.parseBoolean(archiveLog));
				}
				// Only null is filtered here, so an empty RunState is still passed to the mapper.
				// The mapper's Object result is cast to Integer and unboxed, which fails if it
				// returns null.
				if (runState != null) {
					int status = (Integer) AgentProtocolParser.serverToSystem(AgentProtocolParser.MODEL_DB_STATUS, runState);
					db.setStatus(status);
				}
				result.add(db);
			}
		}
		return result;
	}
	
}
