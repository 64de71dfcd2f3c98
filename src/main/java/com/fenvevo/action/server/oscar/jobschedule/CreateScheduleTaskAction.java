/*
 * Creates a schedule task through the agent, reporting progress, and returns the first task in the
 * agent's reply list, or null when that list is null or empty.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.CreateScheduleTaskCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class CreateScheduleTaskAction extends OscarAction {

	private ScheduleTask taskDto;
	private OscarProgress progress;

	public CreateScheduleTaskAction(ScheduleTask task, OscarProgress progress) {
		this.taskDto = task;
		this.progress = progress;
	}

	public ScheduleTask execute() throws ActionException {
		ScheduleTask result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		CreateScheduleTaskCommand command = new CreateScheduleTaskCommand(taskDto);
		// The list is declared before the try so that it stays in scope for the size check after
		// it.
		List lst = null;
		try {
			// An AgentException aborts the action before the list is read, so a failed call never
			// reaches the element lookup.
			lst = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.Exception.action.createScheduleTask"), e);
		}
		if (lst != null && lst.size() > 0) {
			result = (ScheduleTask) lst.get(0);
		}
		return result;
	}

	

}
