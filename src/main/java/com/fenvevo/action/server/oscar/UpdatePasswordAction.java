/*
 * Sends a password change, described by the parameter given at construction, to the agent and
 * returns the agent's reply without casting it.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.UpdatePasswordCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.server.UpdatePasswordParam;

public class UpdatePasswordAction  extends OscarAction<Object> {
	
	private UpdatePasswordParam param;
	
	public UpdatePasswordAction(UpdatePasswordParam param) {
		this.param = param;
	}

	@Override
	public Object execute() throws ActionException {
		Object result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		UpdatePasswordCommand command = new UpdatePasswordCommand(param);
		try {
			// The result type is Object, so callers must cast the reply themselves. A failure maps
			// to an action exception whose text is the update-failed message.
			result = agentConnection.executeCommand(command);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("ui.updatepsw.failed"), e);
		}
		return result;
	}

}
