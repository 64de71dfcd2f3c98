/*
 * Turns an agent reply that lists logical backups into LogicalBackup entities. Each Object child
 * under the root's List element becomes one entry, in document order. Its trimmed child texts are
 * copied into the matching setters, and BackupTime is converted through
 * AgentProtocolParser.dateToSystem.
 */
package com.fenvevo.agent.responses.logical;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.exception.agent.AgentException;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询逻辑备份信息响应解析器
 */
public class QueryLogicalBackupResponse extends AbstractResponse {

	@SuppressWarnings("rawtypes")
	@Override
	public List parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Stays null, not an empty list, when the reply has no List element or the List has no
		// Object children, so callers must handle null.
		List<LogicalBackup> result = null;
		Element elem;
		List<Element> list;
		
		String backupId = "";
		String dbName = "";
		String backupLevel = "";
		String dumpFilePath = "";
		String dumpLogPath = "";
		String bakDate = "";
		
		elem = dom.getRootElement().element("List");
		if (elem != null) {
			list = elem.elements("Object");
			if (list != null && list.size() > 0) {
				result = new java.util.ArrayList<LogicalBackup>();
				LogicalBackup lb = null;
				for (Element el : list) {
					// dom4j's elementTextTrim returns null for a missing child, so absent fields
					// reach the setters as null.
					backupId = el.elementTextTrim("BackupID");
					dbName = el.elementTextTrim("DatabaseName");
					backupLevel = el.elementTextTrim("Level");
					dumpFilePath = el.elementTextTrim("DumpFilePath");
					dumpLogPath = el.elementTextTrim("DumpLogPath");
					bakDate = el.elementTextTrim("BackupTime");
					
					lb = new LogicalBackup();
					lb.setId(backupId);
					lb.setDbName(dbName);
					lb.setBackupLevel(backupLevel);
					lb.setDumpFilePath(dumpFilePath);
					lb.setDumpLogPath(dumpLogPath);
					// A conversion failure is not caught here, so one bad BackupTime aborts the
					// whole parse with AgentException.
					lb.setBackupDate(AgentProtocolParser.dateToSystem(bakDate));
					result.add(lb);
				}
			}
		}
		return result;
	}
}
