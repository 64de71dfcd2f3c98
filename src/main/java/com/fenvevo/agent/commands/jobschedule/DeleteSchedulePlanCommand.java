/*
 * Builds the delete_schedule request, which identifies the plan only by its ID, placed after the
 * operation and the database name read from the attached agent connection. getParam returns the
 * plan given to the constructor.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.jobschedule.SchedulePlan;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Delete schedule plan command
 * 
 */
public class DeleteSchedulePlanCommand extends AgentCommand
{
	private SchedulePlan schedulePlan;
	
	public DeleteSchedulePlanCommand(SchedulePlan schedulePlan)
	{
		this.schedulePlan = schedulePlan;
	}
	
	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "delete_schedule";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		// Only the plan ID is sent, and the plan's other fields play no part in this request.
		String planID = schedulePlan.getId();
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
		root.addElement("ScheduleID").setText(planID);
		
		return document;
	}
	
	@Override
	public SchedulePlan getParam() 
	{
		return schedulePlan;
	}
}
