/*
 * Builds the query_schedule request and adds filter elements only for the criteria set in the
 * query parameter. With a null parameter the request carries just the operation and database name.
 * Otherwise ScheduleID and ScheduleName are added when non-empty, TaskID when a task is given, and
 * Enabled when the flag is non-null. getParam returns the parameter unchanged.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Query schedule plan command
 * 
 */
public class QuerySchedulePlanCommand extends AgentCommand
{
	private QuerySchedulePlanParam queryParam;
	
	public QuerySchedulePlanCommand(QuerySchedulePlanParam queryParam)
	{
		this.queryParam = queryParam;
	}
	
	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "query_schedule";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
				
		if (queryParam != null)
		{
			String scheduleID = queryParam.getPlanId();
			String scheduleName = queryParam.getPlanName();
			// enable is a Boolean, so null leaves the enabled state out of the filter.
			Boolean enable = queryParam.isEnable();
		
			if (scheduleID != null && scheduleID.length() > 0)
			{
				root.addElement("ScheduleID").setText(scheduleID);		
			}
			
			if (scheduleName != null && scheduleName.length() > 0)
			{
				root.addElement("ScheduleName").setText(scheduleName);
			}
	
			ScheduleTask taskParam = queryParam.getTask();
			if (taskParam != null)
			{
				// Only the task's ID is used as a filter, and the rest of the task is ignored.
				root.addElement("TaskID").setText(taskParam.getId());
			}
			
			if (enable != null)
			{
				String xsdEnabled = queryParam.isEnable().toString().toUpperCase();
				root.addElement("Enabled").setText(xsdEnabled);		
			}
		}
		
		return document;
	}
	
	@Override
	public QuerySchedulePlanParam getParam() 
	{
		return queryParam;
	}
}
