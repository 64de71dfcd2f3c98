/*
 * Lists server directory entries. Each Object under the root's List element supplies a PathName
 * child whose text is the entry name, with isfile and freespace attributes. Entries named "." or
 * ".." are dropped.
 */
package com.fenvevo.agent.responses.server;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.entity.server.ServerDir;
import com.fenvevo.exception.agent.AgentException;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class QueryServerDirResponse extends AbstractResponse {

	@SuppressWarnings("rawtypes")
	@Override
	public List parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Null when the List has no Object children, and still an empty list when every entry is
		// skipped.
		List result = null;
		Element elem;
		List<Element> list;
		
		elem = dom.getRootElement().element("List");
		list = elem.elements("Object");
		if (list != null && list.size() > 0) {
			result = new java.util.ArrayList<ServerDir>();
			ServerDir dir = null;
			for (Element el : list) {
				// The loop variable is rebound to the PathName child, and an Object without one is
				// skipped.
				el = el.element("PathName");
				if (el != null) {
					dir = new ServerDir();
					// getText keeps whitespace, so names are stored exactly as sent.
					String name = el.getText();
					String isFile = el.attributeValue("isfile");
					String freespace = el.attributeValue("freespace");
					if (name != null && !name.equals(".") && !name.equals("..")) {
						dir.setName(name);
						if (isFile != null && isFile.length() > 0) {
							dir.setIsFile(Boolean.parseBoolean(isFile));
						}
						if (freespace != null && freespace.length() > 0) {
							// A non-numeric freespace attribute throws NumberFormatException and
							// ends the parse.
							dir.setFreeSpace(Long.parseLong(freespace));
						}
						result.add(dir);
					}
				}
			}
		}
		return result;
	}

}
