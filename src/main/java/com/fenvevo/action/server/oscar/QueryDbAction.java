/*
 * Fetches a list of database entries through the agent connection, passing the progress object
 * along, and wraps any agent failure in an action exception.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.QueryDbCommand;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class QueryDbAction  extends OscarAction<List<OscarDatabase>> {
	
	private OscarProgress progress;
	
	public QueryDbAction(OscarProgress progress) {
		this.progress = progress;
	}

	@Override
	public List<OscarDatabase> execute() throws ActionException {
		List<OscarDatabase> dbs = null;
		// oscarConn must already be set through setConnection, or this line throws before any
		// command is sent.
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QueryDbCommand command = new QueryDbCommand();
		try {
			// A null reply from the agent is passed through unchanged, so callers must handle a
			// null list.
			dbs = (List<OscarDatabase>) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException(e);
		}
		return dbs;
	}

	

}
