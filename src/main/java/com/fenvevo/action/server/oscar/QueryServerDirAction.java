/*
 * Lists the entries under a server directory path through the agent, with progress reporting. The
 * class extends the raw base type, so execute returns a plain Object that holds the list.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.QueryServerDirCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class QueryServerDirAction extends OscarAction {

	private String path;
	private OscarProgress progress;
	
	public QueryServerDirAction(String path, OscarProgress progress) {
		this.path = path;
		this.progress = progress;
	}

	@Override
	public Object execute() throws ActionException {
		List lst = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QueryServerDirCommand command = new QueryServerDirCommand(path);
		try {
			// The agent reply is cast to a raw List, and a null reply is returned as null. An
			// agent failure is rethrown as an action exception with a fixed code.
			lst = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.queryServerDir"), e);
		}
		return lst;
	}

	

}
