/*
 * Deletes a schedule plan through the agent with progress reporting. The agent's reply is ignored
 * and execute always returns null.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.DeleteSchedulePlanCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

public class DeleteSchedulePlanAction extends OscarAction {

	private SchedulePlan planDto;
	private OscarProgress progress;

	/**
	 * Both arguments are stored as given and are used only when execute runs.
	 */
	public DeleteSchedulePlanAction(SchedulePlan schedulePlan, OscarProgress progress) {
		this.planDto = schedulePlan;
		this.progress = progress;
	}
	
	@Override
	public Object execute() throws ActionException {
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		DeleteSchedulePlanCommand command = new DeleteSchedulePlanCommand(planDto);
		try {
			// Success is shown only by returning normally. An agent failure becomes an action
			// exception with a fixed code and a localized message.
			agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.deleteSchedulePlan"), e);
		}
		return null;
	}



}
