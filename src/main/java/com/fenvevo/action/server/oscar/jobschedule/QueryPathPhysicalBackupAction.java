/*
 * Queries the agent for physical-backup information under a path, with progress reporting, and
 * returns the agent's reply as a raw list, which may be null.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.physicalbackup.QueryPathPhysicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class QueryPathPhysicalBackupAction extends OscarAction {
	private String path;
	private OscarProgress progress;

	public QueryPathPhysicalBackupAction(String path, OscarProgress progress) {
		this.path = path;
		this.progress = progress;
	}

	/**
	 * The override narrows the return type to List, so callers that hold this class need no cast;
	 * through the base type the result is still an Object.
	 */
	public List execute() throws ActionException {
		List result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QueryPathPhysicalBackupCommand command = new QueryPathPhysicalBackupCommand(path);
		try {
			result = (List) agentConnection.executeCommand(command,progress);
		} catch (AgentException e) {
			// Any agent failure is wrapped with the shared fixed code and a localized message, and
			// the original exception is kept as the cause.
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.queryPathBackup"), e);
		}
		return result;
	}

}
