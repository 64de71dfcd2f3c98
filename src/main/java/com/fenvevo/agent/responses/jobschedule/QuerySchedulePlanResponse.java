/*
 * Turns an agent reply listing schedule plans into SchedulePlan objects, one for each Object
 * element under the root's List element. For each element it reads the plain fields and converts
 * date strings with AgentProtocolParser.dateToSystem. It then builds a CycleExecute from the date
 * range, an ExecuteFrequency chosen by ExecFreqType and an ExecuteTime chosen by ExecTimeType.
 * Last, it resolves the plan's tasks with AgentUtil.getTaskById over the protocol's agent
 * connection. A date that fails to parse is printed and left null, and the plan is still built.
 */
package com.fenvevo.agent.responses.jobschedule;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.agent.AgentUtil;
import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteTime;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.common.OscarConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.Element;

public class QuerySchedulePlanResponse extends AbstractResponse {
	
	/**
	 * Returns null, not an empty list, when the reply holds no Object elements. The root must
	 * contain a List element, because the result of element("List") is dereferenced directly.
	 */
	public List parse(AgentProtocol protocol, Document doc)
			throws AgentException {
		List schedulePlanList = null;
		List objList = doc.getRootElement().element("List")
				.elements("Object");
		if(objList != null && objList.size() > 0) {
			String dbName = null;
			String id = null;
			String name = null;
			String desc = null;
			String receiver = null;
			String modifyTime = null;
			Date modifiedDate = null;
			String enabled = null;
			boolean enable = false;
			String startTime = null;
			Date startDate = null;
			String finishTime = null;
			Date endDate = null;
			String frequentSetting = null;
			String period = null;
			String taskSize = null;
			String taskId = null;			
			schedulePlanList = new ArrayList();			
			for (Iterator iter = objList.iterator(); iter.hasNext();) {
				Element eleObj = (Element)iter.next();
				// The per-plan variables are declared outside the loop, so these are reset on each
				// pass. Without the reset, a plan with a missing or unparsable date or Enabled
				// flag would inherit the previous plan's value.
				modifiedDate = null; enable = false; startDate = null; endDate = null;
				dbName = eleObj.elementTextTrim("DatabaseName");
				modifyTime = eleObj.elementTextTrim("ModifyTime");
				id = eleObj.elementTextTrim("ScheduleID");
				name = eleObj.elementTextTrim("ScheduleName");
				desc = eleObj.elementTextTrim("ScheduleDesc");
				receiver = eleObj.elementTextTrim("Operator");
				enabled = eleObj.elementTextTrim("Enabled");
				startTime = eleObj.elementTextTrim("StartDate");
				finishTime = eleObj.elementTextTrim("FinishDate");
				frequentSetting = eleObj.elementTextTrim("ExecFreqType");
				period = eleObj.elementTextTrim("ExecTimeType");
				taskSize = eleObj.elementTextTrim("TaskCount");
				SchedulePlan schedulePlan = new SchedulePlan();
				if(modifyTime != null && modifyTime.length() > 0){
					try {
						modifiedDate = AgentProtocolParser.dateToSystem(modifyTime);
					} catch (AgentException e1) {
						e1.printStackTrace();
					}
				}
				// Boolean.parseBoolean yields true only for "true" in any letter case. Any other
				// text, or an absent element, leaves the plan disabled.
				if (enabled != null && enabled.length() > 0)
					enable = Boolean.parseBoolean(enabled);
				CycleExecute cycleExecute = new CycleExecute();
				// 记录计划周期执行，将string date转换成Date
				if(startTime!=null && startTime.length()>0){
					try {
						startDate = AgentProtocolParser.dateToSystem(startTime);
					} catch (AgentException e1) {
						e1.printStackTrace();
					}
				}
				cycleExecute.setStartDate(startDate);
				if(finishTime!=null && finishTime.length()>0){
					try {
						endDate = AgentProtocolParser.dateToSystem(finishTime);
					} catch (AgentException e1) {
						e1.printStackTrace();
					}
				}
				cycleExecute.setEndDate(endDate);
				ExecuteFrequency executeFrequency = new ExecuteFrequency();
				String intervalDay = null;
				String dayDate = null;
				// 日频率
				if (frequentSetting.equals("day")) {
					intervalDay = eleObj.element("Day").attributeValue(
							"interval");
					executeFrequency.setType(ExecuteFrequency.DAY);
					executeFrequency.setInterval(Integer
							.parseInt(intervalDay));
				} else if (frequentSetting.equals("week")) {// 周频率
					intervalDay = eleObj.element("Week").attributeValue(
							"interval");
					dayDate = eleObj.element("Week").attributeValue("day");
					executeFrequency.setType(ExecuteFrequency.WEEK);
					executeFrequency.setInterval(Integer
							.parseInt(intervalDay));
					executeFrequency.setData(AgentProtocolParser.weekListToSystem(dayDate));
				} else if (frequentSetting.equals("month")) {// 月频率
					intervalDay = eleObj.element("Month")
							.attributeValue("interval");
					dayDate = eleObj.element("Month").attributeValue("day");
					executeFrequency.setType(ExecuteFrequency.MONTH);
					executeFrequency.setInterval(Integer
							.parseInt(intervalDay));
					executeFrequency.setData(dayDate);
				}
				ExecuteTime executeTime = new ExecuteTime();
				String timeExamine = null;
				String startTimePeriod = null;
				String finishTimePeriod = null;
				// ExecTimeType chooses between a single run and a repeating run. A single run is
				// marked by interval -1 and carries only a start time; a repeating run lies
				// between a start time and a finish time.
				if (period.equals("once")) {
					timeExamine = eleObj.element("OnceExecute")
							.attributeValue("time");
					executeTime.setInterval(-1);
					try {
						executeTime.setStartTime(AgentProtocolParser.dateToSystem(timeExamine));
					} catch (AgentException e) {
						e.printStackTrace();
					}
				} else if (period.equals("period")) {
					Element periodExecuteEle = eleObj
							.element("PeriodExecute");
					timeExamine = periodExecuteEle
							.attributeValue("interval");
					startTimePeriod = periodExecuteEle
							.attributeValue("start");
					finishTimePeriod = periodExecuteEle
							.attributeValue("finish");
					int interval = Integer.parseInt(timeExamine);
					// Intervals that divide evenly by 60 are stored in hours, so 120 becomes 2
					// with the hour unit. 90 stays 90 with ExecuteTime's default unit, and 0
					// passes the test and becomes 0 hours.
					if (interval % 60 == 0) {
						interval = interval / 60;
						executeTime.setIntervalUnit(OscarConstants.DATE_HOUR);
					}
					executeTime.setInterval(interval);
					try {
						executeTime.setStartTime(AgentProtocolParser.dateToSystem(startTimePeriod));
					} catch (AgentException e) {
						e.printStackTrace();
					}
					try {
						executeTime.setEndTime(AgentProtocolParser.dateToSystem(finishTimePeriod));
					} catch (AgentException e) {
						e.printStackTrace();
					}
				}
				// TaskCount must be numeric. It sizes the list and decides whether lookups happen,
				// but the tasks actually added come from the TaskID children.
				int size = Integer.parseInt(taskSize);
				List taskList = new ArrayList(size);
				if (size > 0) {
					List children = eleObj.elements("TaskID");
					if(children != null && children.size() > 0) {
						// The TreeMap sorts tasks by their integer order attribute, so TaskIDs
						// with order 2 and then order 1 give the list [task of order 1, task of
						// order 2]. Two TaskIDs with the same order keep only the later one. Each
						// id costs one getTaskById call on the agent connection.
						Map orderedTasks = new TreeMap();
						for (Iterator itr = children.iterator(); itr.hasNext();) {
							Element task = (Element) itr.next();
							taskId = task.getTextTrim();
							orderedTasks.put(Integer.valueOf(task.attributeValue("order")), AgentUtil.getTaskById(protocol
									.getAgentConnection(), taskId));
						}	
						taskList.addAll(orderedTasks.values());
					}			
				}
				cycleExecute.setFrequency(executeFrequency);
				cycleExecute.setExecuteTime(executeTime);
				cycleExecute.setStartDate(startDate);
				cycleExecute.setEndDate(endDate);
				schedulePlan.setDbName(dbName);
				schedulePlan.setId(id);
				schedulePlan.setName(name);
				schedulePlan.setDescription(desc);
				schedulePlan.setNoteReceiver(receiver);
				schedulePlan.setModifiedDate(modifiedDate);
				schedulePlan.setEnable(enable);
				schedulePlan.setTaskList(taskList);
				schedulePlan.setExecuteStrategy(cycleExecute);
				schedulePlanList.add(schedulePlan);
			}
		}
		return schedulePlanList;
	}
}
