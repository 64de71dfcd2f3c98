/*
 * Fetches the schedule tasks that match a query parameter through the agent, reporting progress,
 * and returns the reply as a raw list or null.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.QueryScheduleTaskCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.jobschedule.QueryScheduleTaskParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class QueryScheduleTaskAction extends OscarAction {
	
	private QueryScheduleTaskParam queryTaskDto;
	private OscarProgress progress;

	/**
	 * The parameter object is kept by reference and read when execute builds the command.
	 */
	public QueryScheduleTaskAction(QueryScheduleTaskParam param, OscarProgress progress) {
		this.queryTaskDto = param;
		this.progress = progress;
	}

	public List execute() throws ActionException {
		List result = null;
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		QueryScheduleTaskCommand command = new QueryScheduleTaskCommand(queryTaskDto);
		try {
			 // Unlike the plan query, this catches only AgentException, so a reply that is not a
			 // List escapes as a ClassCastException.
			 result = (List) agentConnection.executeCommand(command, progress);
		} catch (AgentException e) {
			throw new ActionException("Oscar_Server_Action_0001", 
					UniverLanguage.getString("Exception.action.queryScheduleTask"), e);
		}
		return result;
	}

	

}
