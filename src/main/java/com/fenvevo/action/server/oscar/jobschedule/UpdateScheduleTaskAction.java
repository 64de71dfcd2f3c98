/*
 * Updates a schedule task through the agent with progress reporting and returns the first task in
 * the reply list, or null if there is none.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.UpdateScheduleTaskCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class UpdateScheduleTaskAction extends OscarAction {

	private ScheduleTask taskDto;
	private OscarProgress progress;

	public UpdateScheduleTaskAction(ScheduleTask task, OscarProgress progress) {
		this.taskDto = task;
		this.progress = progress;
	}

	public ScheduleTask execute() throws ActionException {
		ScheduleTask result = null;
		List lst = null;
		// The task stored at construction is read only here, so changes made to that object before
		// execute runs are included in the command.
		UpdateScheduleTaskCommand command = new UpdateScheduleTaskCommand(taskDto);
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		try {
			lst = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.updateScheduleTask"), e);
		}
		// The size check guards get(0) against an empty list, which would otherwise throw
		// IndexOutOfBoundsException.
		if (lst != null && lst.size() > 0) {
			result = (ScheduleTask) lst.get(0);
		}
		return result;
	}

}
