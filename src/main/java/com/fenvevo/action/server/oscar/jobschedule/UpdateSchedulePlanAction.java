/*
 * Updates a schedule plan through the agent and returns the updated plan, taken from the first
 * element of the agent's reply list.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.UpdateSchedulePlanCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class UpdateSchedulePlanAction extends OscarAction {

	private SchedulePlan planDto;
	private OscarProgress progress;

	/**
	 * The progress argument is named process, but it is stored in the progress field and handed to
	 * the agent call.
	 */
	public UpdateSchedulePlanAction(SchedulePlan schedulePlan, OscarProgress process) {
		this.planDto = schedulePlan;
		this.progress = process;
	}

	public SchedulePlan execute() throws ActionException {
		List result = null;
		SchedulePlan plan = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		UpdateSchedulePlanCommand command = new UpdateSchedulePlanCommand(planDto);
		try {
			result = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", UniverLanguage
					.getString("Exception.action.updateSchedulePlan"), e);
		}
		// A null or empty reply returns null rather than failing. For a one-element list, that
		// element is cast and returned.
		if (result != null && result.size() > 0) {
			plan = (SchedulePlan) result.get(0);
		}
		return plan;
	}

	
}
