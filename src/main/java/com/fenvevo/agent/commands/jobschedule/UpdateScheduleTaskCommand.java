/*
 * Builds the update_task request: the operation and database name, then the task's TaskID, then
 * every element the create command's task builder writes. An update thus sends the whole task
 * definition keyed by its ID.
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
 * Update schedule task command.
 * 
 */
public class UpdateScheduleTaskCommand extends AgentCommand
{
	private ScheduleTask scheduleTask;

	/**
	 * Instantiates a new update schedule task command.
	 * 
	 * @param task
	 *            the ScheduleTask
	 */
	public UpdateScheduleTaskCommand(ScheduleTask task)
	{
		this.scheduleTask = task;
	}

	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("root");
		String operation = "update_task";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		String taskID = scheduleTask.getId();
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
		// TaskID is appended before the shared builder runs, so in the message it sits right after
		// DatabaseName and ahead of TaskName.
		root.addElement("TaskID").setText(taskID);
		CreateScheduleTaskCommand.buildDocument(root, getAgentConnection(), scheduleTask);
		return document;
	}

	@Override
	public OscarEntity getParam() {

		return scheduleTask;
	}

}
