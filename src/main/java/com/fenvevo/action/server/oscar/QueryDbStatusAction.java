/*
 * Asks the agent for the status of one database, named at construction, and returns that status as
 * a single database entry.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.QueryDbStatusCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;

public class QueryDbStatusAction  extends OscarAction<OscarDatabase> {
	
	private String dbName;
	
	public QueryDbStatusAction(String dbName) {
		this.dbName = dbName;
	}

	@Override
	public OscarDatabase execute() throws ActionException {
		OscarDatabase db = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		// The name goes to the command unchanged; no check for null or empty is made here.
		QueryDbStatusCommand command = new QueryDbStatusCommand(dbName);
		try {
			db = (OscarDatabase) agentConnection.executeCommand(command);
		} catch (AgentException e) {
			// An agent failure becomes an action exception with a fixed code and a localized
			// message, and the agent exception is kept as the cause.
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.queryServerDir"), e);
		}
		return db;
	}

	

}
