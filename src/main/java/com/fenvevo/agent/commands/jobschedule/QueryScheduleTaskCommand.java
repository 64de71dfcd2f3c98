/*
 * Builds the query_task request, adding optional filters from the query parameter after the
 * operation and database name. A null parameter sends the header alone. Otherwise TaskID and
 * TaskName are added when non-null, and TaskType is added when the parser maps the integer type to
 * a non-null protocol string.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.param.operator.jobschedule.QueryScheduleTaskParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Query schedule task command.
 * 
 */
public class QueryScheduleTaskCommand extends AgentCommand
{
	private QueryScheduleTaskParam queryParam;
	
	/**
	 * Instantiates a new query schedule task command.
	 * 
	 * @param queryParam
	 *            the QueryScheduleTaskParam
	 */
	public QueryScheduleTaskCommand(QueryScheduleTaskParam queryParam)
	{
		this.queryParam = queryParam;
	}

	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "query_task";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();

		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);

		if(queryParam != null){
			// task's ID
			String taskID = queryParam.getTaskId();

			// task's Name
			String taskName =queryParam.getTaskName();

			// task type
			int taskType =queryParam.getTaskType();

			// Unlike the plan query, only null is skipped here, so an empty ID or name is still
			// sent as an empty element.
			if (taskID != null)
			{
				root.addElement("TaskID").setText(taskID);
			}

			if (taskName != null)
			{
				root.addElement("TaskName").setText(taskName);
			}

			// translate task type to string.
			String xsdTaskType = AgentProtocolParser.systemToServer(AgentProtocolParser.MODEL_SCHEDULE_TASK_TYPE, taskType);
			if (xsdTaskType != null)
			{
				root.addElement("TaskType").setText(xsdTaskType);
			}
		}
		
		return document;
	}
	
	@Override
	public QueryScheduleTaskParam getParam() 
	{
		return queryParam;
	}

	private void initXML() 
	{
		
	}

}
