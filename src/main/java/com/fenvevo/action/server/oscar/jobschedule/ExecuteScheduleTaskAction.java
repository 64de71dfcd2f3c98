/*
 * Runs a schedule task through the agent and returns null on success. When it translates a
 * failure, it treats one agent error code differently from the rest.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.ExecuteScheduleTaskCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

public class ExecuteScheduleTaskAction extends OscarAction {

	private ScheduleTask taskDto;
	private OscarProgress progress;

	public ExecuteScheduleTaskAction(ScheduleTask task, OscarProgress progress) {
		this.taskDto = task;
		this.progress = progress;
	}

	public Object execute() throws ActionException {
		ExecuteScheduleTaskCommand command = new ExecuteScheduleTaskCommand(taskDto);
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		try {
			agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			// Putting the constant first makes equals null-safe when the code is absent. A
			// DATA_CHECK_RESULT error keeps its own code and message but drops the cause; any
			// other error gets the fixed code, a localized message and the agent exception as
			// cause.
			if ("DATA_CHECK_RESULT".equals(e.getCode())) {
				throw new ActionException(e.getCode(), e.getMessage());
			} else {
				throw new ActionException("Oscar_Server_Action_0001", 
						UniverLanguage.getString("Exception.action.executeScheduleTask"), e);
			}
		}
		return null;
	}

	

}
