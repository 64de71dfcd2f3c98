/*
 * Builds the delete_task request for a schedule task. It holds the header with the database name
 * from the attached agent connection, the task ID, and a RemoveFromSche flag set from the
 * deleteRefer constructor argument. The task and the flag are kept as given and exposed through
 * getParam and isDeleteRefer.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.jobschedule.ScheduleTask;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Delete schedule task command.
 * 
 */
public class DeleteScheduleTaskCommand extends AgentCommand
{
	private ScheduleTask scheduleTask;
	
	private boolean deleteRefer;
	
	public DeleteScheduleTaskCommand(ScheduleTask scheduleTask, boolean deleteRefer)
	{
		this.scheduleTask = scheduleTask;
		this.deleteRefer = deleteRefer;
	}
	
	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "delete_task";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		String taskID = scheduleTask.getId();
		// A true deleteRefer becomes TRUE and a false one becomes FALSE.
		String xsdRemoveFromSche = Boolean.toString(deleteRefer).toUpperCase();
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
		root.addElement("TaskID").setText(taskID);
		root.addElement("RemoveFromSche").setText(xsdRemoveFromSche);
		
		return document;
	}
	
	@Override
	public ScheduleTask getParam() 
	{
		return scheduleTask;
	}

	public boolean isDeleteRefer() 
	{
		return deleteRefer;
	}
}
