/*
 * Builds the update_schedule request. After the operation and database name it adds the plan's
 * ScheduleID, then reuses the create command's plan builder. An update therefore carries the full
 * plan definition in the same layout as a create, keyed by the ID.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.util.entity.OscarEntity;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Update schedule plan command
 * 
 */
public class UpdateSchedulePlanCommand extends AgentCommand
{
	private SchedulePlan schedulePlan;
	
	public UpdateSchedulePlanCommand(SchedulePlan schedulePlan)
	{
		this.schedulePlan = schedulePlan;
	}
	
	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "update_schedule";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		String planID = schedulePlan.getId();
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);
		// ScheduleID is appended before the shared builder runs, so it sits right after
		// DatabaseName and ahead of ScheduleName.
		root.addElement("ScheduleID").setText(planID);
		
		CreateSchedulePlanCommand.buildDocument(root, getAgentConnection(), schedulePlan);
		
		return document;
	}

	@Override
	public OscarEntity getParam() 
	{
		// getParam returns null here, not the plan given to the constructor.
		return null;
	}
}
