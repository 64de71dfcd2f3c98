/*
 * Builds BackupGroup entities from the Object children of the reply's List element. It copies
 * database name, id, name and description as trimmed text, and converts ModifyTime to a Date.
 * Groups keep the document's order.
 */
package com.fenvevo.agent.responses.physicalbackup;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.exception.agent.AgentException;

import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询备份组名称信息响应解析器
 */
public class QueryBackupGroupResponse extends AbstractResponse {

	@SuppressWarnings("rawtypes")
	@Override
	public List parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Remains null when the List has no Object children; callers get null rather than an empty
		// list.
		List<BackupGroup> result = null;
		Element elem;
		List<Element> list;
		
		String dbName;
		String id;
		String name;
		String desc;
		String modifiedTime;
		
		// Precondition: the root carries a List element, because its children are read straight
		// away.
		elem = dom.getRootElement().element("List");
		list = elem.elements("Object");
		if (list != null && list.size() > 0) {
			result = new java.util.ArrayList<BackupGroup>();
			BackupGroup bg = null;
			for (Element el : list) {
				dbName = el.elementTextTrim("DatabaseName");
				id = el.elementTextTrim("BackupGroupID");
				name = el.elementTextTrim("BackupGroupName");
				desc = el.elementTextTrim("BackupGroupDesc");
				modifiedTime = el.elementTextTrim("ModifyTime");
				
				bg = new BackupGroup();
				bg.setDbName(dbName);
				bg.setId(id);
				bg.setName(name);
				bg.setDescription(desc);
				Date d = null;
				// A ModifyTime that fails conversion is printed and leaves the group's modified
				// date null, and the remaining groups are still parsed.
				try {
					d = AgentProtocolParser.dateToSystem(modifiedTime);
				} catch (AgentException e) {
					e.printStackTrace();
				}
				bg.setModifiedDate(d);
				
				result.add(bg);
			}
		}
		
		return result;
	}

}
