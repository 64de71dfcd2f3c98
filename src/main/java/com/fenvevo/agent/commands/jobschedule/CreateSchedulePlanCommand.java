/*
 * Builds the create_schedule XML request for a schedule plan and supplies the plan-body builder
 * that the update command reuses. toXML writes the Operation and DatabaseName header, taking the
 * database name from the attached agent connection. It then hands the root element to the static
 * buildDocument. That method appends the name, description, operator and enabled flag, then the
 * cycle timing when the strategy is cyclic, then the ordered task IDs. Elements appear in the XML
 * in the order the calls add them.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.entity.jobschedule.ExecuteTime;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.util.common.OscarConstants;

import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * 
 * Create schedule plan command
 * 
 */
public class CreateSchedulePlanCommand extends AgentCommand
{
	/**
	 * Plan to serialize; it is read only when toXML runs, so changes made to it after construction
	 * still appear in the request.
	 */
	private SchedulePlan schedulePlan;
	
	public CreateSchedulePlanCommand(SchedulePlan schedulePlan)
	{
		this.schedulePlan = schedulePlan;
	}
	
	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		String operation = "create_schedule";
		// The database name comes from the agent connection attached to this command, so a
		// connection must be set before toXML is called.
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		Element root = document.addElement("root");
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);

		// Plan fields follow the header; the update command calls this same builder after
		// inserting ScheduleID.
		buildDocument(root, getAgentConnection(), schedulePlan);
		
		return document;
	}
	
	/**
     * To XML document.<br>
     * 
     * @param root
     *            the root
     * @param plan
     *            the schedule plan
     */
	public static void buildDocument(Element root, AgentConnection connection, SchedulePlan plan)
	{
		// Every plan emits ScheduleName, ScheduleDesc, Operator and Enabled; the task list must be
		// non-null because its size is read unconditionally at the end.
		String name = plan.getName(); 
		String memo = plan.getDescription();
		String noteReceiver = plan.getNoteReceiver();
		boolean enable = plan.isEnable();
		List taskList = plan.getTaskList();
		
		root.addElement("ScheduleName").setText(name);
		root.addElement("ScheduleDesc").setText(memo);
		root.addElement("Operator").setText(noteReceiver);
		// Boolean.toString gives true or false, upper-cased to TRUE or FALSE, the same spelling
		// the other commands use for flags.
		String xsdEnable = Boolean.toString(enable).toUpperCase();
		root.addElement("Enabled").setText(xsdEnable);
		
		ExecuteStrategy strategy = plan.getExecuteStrategy();
		// A once strategy adds no timing elements, and a cycle strategy adds dates, frequency and
		// time settings; any other type adds nothing.
		switch (strategy.getType())
		{
			case ExecuteStrategy.TYPE_ONCE:
			{
				break;
			}
			case ExecuteStrategy.TYPE_CYCLE:
			{
				// The cast relies on TYPE_CYCLE strategies being CycleExecute instances; any other
				// class would throw ClassCastException here.
				CycleExecute cycleExecute = (CycleExecute) strategy;
				ExecuteFrequency frequency = cycleExecute.getFrequency();
				ExecuteTime time = cycleExecute.getExecuteTime();
				Date start = cycleExecute.getStartDate(); 
				Date end = cycleExecute.getEndDate();
				String xsdStart = AgentProtocolParser.dateToServer(start);
				root.addElement("StartDate").setText(xsdStart);
				// FinishDate is optional and a null end date leaves it out, while StartDate is
				// always written.
				if (end != null)
				{
					String xsdEnd = AgentProtocolParser.dateToServer(end);
					root.addElement("FinishDate").setText(xsdEnd);
				}
				
				int frequencyType = frequency.getType();
				int interval = frequency.getInterval();
				Object data = frequency.getData();
				String xsdFrequencyType = "";
				String xsdInterval = "";
				String xsdData = "";
				
				// Only DAY, WEEK and MONTH produce output; any other frequency type writes no
				// ExecFreqType element at all.
				switch (frequencyType)
				{
					case ExecuteFrequency.DAY:
					{
						xsdFrequencyType = "day";
						xsdInterval = Integer.toString(interval);
						root.addElement("ExecFreqType").setText(xsdFrequencyType);
						root.addElement("Day").addAttribute("interval", xsdInterval);
						break;
					}
					case ExecuteFrequency.WEEK:
					{
						xsdFrequencyType = "week";
						xsdInterval = Integer.toString(interval);
						// If the week data is missing or not a List, the day attribute is still
						// written but holds an empty string.
						if (data != null && data instanceof List)
						{
							List list = (List) data;
							xsdData = AgentProtocolParser.weekListToServer(list);
						}
						root.addElement("ExecFreqType").setText(xsdFrequencyType);
						Element week = root.addElement("Week");
						week.addAttribute("interval", xsdInterval);
						week.addAttribute("day", xsdData);
						break;
					}
					case ExecuteFrequency.MONTH:
					{
						xsdFrequencyType = "month";
						xsdInterval = Integer.toString(interval);
						// Month data must already be a String and is sent as-is in the day
						// attribute; any other type would throw ClassCastException.
						xsdData = (String) data;
						root.addElement("ExecFreqType").setText(xsdFrequencyType);
						Element month = root.addElement("Month");
						month.addAttribute("interval", xsdInterval);
						month.addAttribute("day", xsdData);
						break;
					}
				}
				
				int timeInterval = time.getInterval();
				// An interval of zero or less means run once at the start time. Above zero takes
				// the periodic branch.
				if (timeInterval <= 0)
				{
					String xsdType = "once";
					String xsdTime = "";
					Date onceExecuteTime = time.getStartTime();
					xsdTime = AgentProtocolParser.dateToServer(onceExecuteTime);
					root.addElement("ExecTimeType").setText(xsdType);
					root.addElement("OnceExecute").addAttribute("time", xsdTime);
				}
				else
				{
					String xsdType = "period";
					String xsdPeriodInterval = "";
					String xsdPeriodStart = "";
					String xsdFinish = "";
					// Unit 10 is hours, and the period interval is sent in minutes; for example,
					// 5 hours becomes 300.
					if (time.getIntervalUnit() == OscarConstants.DATE_HOUR)
					{
						timeInterval *= 60; // hour to minute
					}
					xsdPeriodInterval = Integer.toString(timeInterval);
					xsdPeriodStart = AgentProtocolParser.dateToServer(time.getStartTime());
					// Period start and finish both come from the execute time and pass through the
					// same date conversion as StartDate.
					xsdFinish = AgentProtocolParser.dateToServer(time.getEndTime());
					root.addElement("ExecTimeType").setText(xsdType);
					Element periodExecute = root.addElement("PeriodExecute");
					periodExecute.addAttribute("interval", xsdPeriodInterval);
					periodExecute.addAttribute("start", xsdPeriodStart);
					periodExecute.addAttribute("finish", xsdFinish);
				}
				
				break;
			}
		}
		
		// TaskCount precedes the TaskID elements, and each TaskID carries a zero-based order
		// attribute, so a plan with three tasks yields orders 0, 1 and 2 in list order.
		int taskCount = taskList.size();
		root.addElement("TaskCount").setText(Integer.toString(taskCount));
		for (int i = 0; i < taskList.size(); i++)
		{
			ScheduleTask task = (ScheduleTask) taskList.get(i);
			Element taskID = root.addElement("TaskID");
			taskID.addAttribute("order", i + "");
			taskID.setText(task.getId());
		}
							
	}
	
	@Override
	public SchedulePlan getParam() 
	{
		return schedulePlan;
	}
}
