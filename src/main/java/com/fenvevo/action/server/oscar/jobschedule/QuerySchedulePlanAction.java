/*
 * Fetches the schedule plans that match a query parameter from the agent, with progress reporting,
 * and returns the reply as a raw list.
 */
package com.fenvevo.action.server.oscar.jobschedule;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.jobschedule.QuerySchedulePlanCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class QuerySchedulePlanAction extends OscarAction {
	private QuerySchedulePlanParam queryPlanParamDto;
	private OscarProgress progress;

	public QuerySchedulePlanAction(QuerySchedulePlanParam paramDto, OscarProgress progress) {
		this.queryPlanParamDto = paramDto;
		this.progress = progress;
	}

	public List execute() throws ActionException {
		List result = null;
		QuerySchedulePlanCommand command = new QuerySchedulePlanCommand(queryPlanParamDto);
		AgentConnection agentConnection = oscarConn.getAgentConnection();
		try {
			result = (List) agentConnection.executeCommand(command, progress);
		} catch (Exception e) {
			throw new ActionException("Oscar_Server_Action_0001", UniverLanguage
					.getString("Exception.action.querySchedulePaln"), e);
		}
		return result;
	}



}
