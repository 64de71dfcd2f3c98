/*
 * Creates a schedule plan through the agent and returns the plan the agent sends back. The agent
 * replies with a list, and only its first element is used.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.CreateSchedulePlanCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class CreateSchedulePlanAction extends OscarAction {

	private SchedulePlan planDto;
	private OscarProgress progress;

	public CreateSchedulePlanAction(SchedulePlan schedulePlan, OscarProgress progress) {
		this.planDto = schedulePlan;
		this.progress = progress;
	}

	/**
	 * This method is declared to return SchedulePlan even though the raw superclass expects
	 * Object; Java allows a narrower return type in an override.
	 */
	public SchedulePlan execute() throws ActionException {
		SchedulePlan result = null;
		List lst = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		CreateSchedulePlanCommand command = new CreateSchedulePlanCommand(planDto);
		try {
			lst = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", UniverLanguage
					.getString("Exception.action.createSchedulePlan"), e);
		}
		// A null or empty list yields null. With a two-element list, only element 0 is returned
		// and the second is dropped.
		if (lst != null && lst.size() > 0) {
			result = (SchedulePlan) lst.get(0);
		}
		return result;
	}

	
}
