/*
 * Sends new SMTP settings to the agent and returns the settings the agent replies with, which may
 * be null.
 */
package com.fenvevo.action.server.oscar;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.server.UpdateSmtpCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.server.SmtpPropertiesParam;

public class UpdateSmtpAction  extends OscarAction<SmtpPropertiesParam>  {
	private SmtpPropertiesParam param;
	
	public UpdateSmtpAction(SmtpPropertiesParam param) {
		this.param = param;
	}

	@Override
	public SmtpPropertiesParam execute() throws ActionException {
		SmtpPropertiesParam result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		UpdateSmtpCommand command = new UpdateSmtpCommand(param);
		try {
			// The reply is cast to the settings type, so a reply of another type raises a
			// ClassCastException rather than an action exception. Agent failures are wrapped with
			// a fixed code.
			result = (SmtpPropertiesParam) agentConnection.executeCommand(command);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.updateSmtp"), e);
		}
		return result;
	}

	

}
