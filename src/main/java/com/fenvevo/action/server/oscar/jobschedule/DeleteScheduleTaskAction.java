/*
 * Deletes a schedule task through the agent, passing a flag to the command along with the task.
 * The reply is discarded and execute returns null.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.DeleteScheduleTaskCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

public class DeleteScheduleTaskAction  extends OscarAction {

	private ScheduleTask taskDto;
	private boolean deleteRefer;
	private OscarProgress progress;

	public DeleteScheduleTaskAction(ScheduleTask task,boolean delRefer,  OscarProgress progress) {
		this.taskDto = task;
		this.deleteRefer = delRefer;
		this.progress = progress;
	}
	
	@Override
	public Object execute() throws ActionException {
		// The delRefer flag is passed to the command unchanged; what it does is decided by the
		// command, not by this action.
		DeleteScheduleTaskCommand command = new DeleteScheduleTaskCommand(taskDto,deleteRefer);
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		try {
			// Success means only that no agent exception was thrown.
			agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.deleteScheduleTask"), e);
		}
		return null;
	}

}
