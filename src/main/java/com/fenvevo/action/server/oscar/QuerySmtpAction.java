/*
 * Reads the SMTP settings from the agent and returns them as a parameter object; it needs no input
 * besides the connection.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.QuerySmtpCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.server.SmtpPropertiesParam;

public class QuerySmtpAction   extends OscarAction<SmtpPropertiesParam>  {

	@Override
	public SmtpPropertiesParam execute() throws ActionException {
		SmtpPropertiesParam result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QuerySmtpCommand command = new QuerySmtpCommand();
		try {
			// This call passes no progress object, unlike the actions that report progress; a null
			// reply is returned as null.
			result = (SmtpPropertiesParam) agentConnection.executeCommand(command);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.querySmtp"), e);
		}
		return result;
	}

	

}
