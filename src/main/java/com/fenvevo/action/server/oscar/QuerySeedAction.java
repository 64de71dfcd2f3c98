/*
 * Requests a seed value from the agent, reporting through the given progress object, and reads it
 * out of the map the agent returns.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.QuerySeedCommand;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.Map;

public class QuerySeedAction  extends OscarAction<String> {
	
	private OscarProgress progress;
	
	public QuerySeedAction(OscarProgress progress) {
		this.progress = progress;
	}

	@Override
	public String execute() throws ActionException {
		String seed = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QuerySeedCommand command = new QuerySeedCommand();
		try {
			Map map = (Map) agentConnection.executeCommand(command, progress);
			// A null map gives a null seed, and so does a map with no seed key; a value that is
			// not a String fails the cast.
			if(map != null) seed = (String) map.get("seed");
		} catch (AgentException e) {
			throw new ActionException(e);
		}
		return seed;
	}


}
