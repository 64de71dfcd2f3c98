/*
 * Builds the execute_task request, which names a schedule task only by its ID, along with the
 * operation and the database name read from the attached agent connection. getParam returns the
 * task typed as OscarEntity, which compiles because ScheduleTask is assignable to that type.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.util.entity.OscarEntity;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Execute schedule task command.
 * 
 */
public class ExecuteScheduleTaskCommand extends AgentCommand
{
	private ScheduleTask scheduleTask;
	
	/**
	 * Instantiates a new execute schedule task command.
	 * 
	 * @param scheduleTask
	 *            the ScheduleTask
	 */
	public ExecuteScheduleTaskCommand(ScheduleTask scheduleTask)
	{
		this.scheduleTask = scheduleTask;
	}

	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "execute_task";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		// Only the ID is sent; the task's name, type and settings are not part of this request.
		String taskID = scheduleTask.getId();
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
		root.addElement("TaskID").setText(taskID);
		return document;
	}

	@Override
	public OscarEntity getParam() 
	{
		return scheduleTask;
	}
}
