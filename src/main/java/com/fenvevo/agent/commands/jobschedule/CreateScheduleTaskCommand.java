/*
 * Builds the create_task XML request for a schedule task and supplies the task-body builder that
 * the update command reuses. toXML writes Operation and DatabaseName. buildDocument then adds the
 * name, the optional description and the protocol task type, followed by a section chosen by the
 * numeric task type. The three backup task types delegate to the physical, remote physical and
 * logical backup commands' own builders, so their elements match a direct backup request. The
 * other types write their fields inline, and a type outside 10 through 17 gets only the common
 * elements.
 */
package com.fenvevo.agent.commands.jobschedule;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.agent.commands.logicalbackup.LogicalBackupCommand;
import com.fenvevo.agent.commands.physicalbackup.PhysicalBackupCommand;
import com.fenvevo.agent.commands.physicalbackup.RemotePhysicalBackupCommand;
import com.fenvevo.entity.jobschedule.DataCheckTask;
import com.fenvevo.entity.jobschedule.DataRebuildTask;
import com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.LogicalBackupTask;
import com.fenvevo.entity.jobschedule.OsScriptTask;
import com.fenvevo.entity.jobschedule.PhysicalBackupTask;
import com.fenvevo.entity.jobschedule.RemotePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.fenvevo.entity.physicalbackup.BackupGroup;

import java.util.Iterator;

import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.dom.DOMCDATA;

/**
 * <p>
 * 
 * Create schedule task command.
 * 
 */
public class CreateScheduleTaskCommand extends AgentCommand
{
	/**
	 * Task to serialize; it is read when toXML runs, not at construction.
	 */
	private ScheduleTask scheduleTask;

	/**
	 * Instantiates a new creates the schedule task command.
	 * 
	 * @param scheduleTask
	 *            the ScheduleTask
	 */
	public CreateScheduleTaskCommand(ScheduleTask scheduleTask)
	{
		this.scheduleTask = scheduleTask;
	}

	@Override
	public Document toXML() 
	{
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("root");
		String operation = "create_task";
		String databaseName = getAgentConnection().getConnectAgentParam().getDbName();
		root.addElement("Operation").setText(operation);
		root.addElement("DatabaseName").setText(databaseName);

		// Task fields go after the header; UpdateScheduleTaskCommand calls the same builder after
		// inserting TaskID.
		buildDocument(root, getAgentConnection(), scheduleTask);

		return document;
	}

	/**
	 * To XML document.<br>
	 * 
	 * @param root
	 *            the root
	 * @param connection
	 *            the AgentConnection
	 * @param task
	 *            the ScheduleTask
	 */
	public static void buildDocument(Element root, AgentConnection connection, ScheduleTask task)
	{
		// TaskName is always written, but TaskDesc only when the description is non-null, so an
		// empty string still produces an empty element.
		String taskName = task.getName();
		String taskDesc = task.getDescription();
		int taskType = task.getType();

		// add task Name
		root.addElement("TaskName").setText(taskName);

		// add task Description
		if (taskDesc != null)
		{
			root.addElement("TaskDesc").setText(taskDesc);
		}

		// The integer type is mapped to the protocol's type string through the parser's schedule
		// task type table, while the raw integer still drives the switch below.
		String xsdTaskType = AgentProtocolParser.systemToServer(AgentProtocolParser.MODEL_SCHEDULE_TASK_TYPE, taskType);
		root.addElement("TaskType").setText(xsdTaskType);

		// Each case casts the task to the subclass that matches its type number, so a task whose
		// class and type disagree throws ClassCastException.
		switch (taskType)
		{
			case 10:
			{
				PhysicalBackupTask backupTask = (PhysicalBackupTask) task;
				// Physical backup settings are written by the physical backup command's builder
				// into this same root, using this connection.
				PhysicalBackupCommand.buildDocument(root, connection, backupTask.getPhysicalBackupParam());
				break;
			}
			case 11:
			{
				DeletePhysicalBackupTask deleteTask = (DeletePhysicalBackupTask) task;
				BackupGroup backupGroup = deleteTask.getBackupGroup();
				int deleteType = deleteTask.getRetain();
				// Without a backup group no BackupGroupID is sent; Retain and RetainedNum are
				// always written as decimal strings.
				if (backupGroup != null)
				{
					String xsdGroupId = backupGroup.getId();
					Element backupGroupID = root.addElement("BackupGroupID");
					backupGroupID.setText(xsdGroupId);
				}
				String xsdDeleteType = String.valueOf(deleteType);
				root.addElement("Retain").setText(xsdDeleteType);

				String xsdDeleteNumber = String.valueOf(deleteTask.getRetainedNum());
				root.addElement("RetainedNum").setText(xsdDeleteNumber);
				break;
			}
			case 12:
			{
				OsScriptTask osScriptTask = (OsScriptTask) task;
				String xsdScript = osScriptTask.getScript();
				root.addElement("OSScript").setText(xsdScript);
				break;
			}
			case 13:
			{
				SqlScriptTask sqlScriptTask = (SqlScriptTask) task;
				String xsdScript = sqlScriptTask.getScript();
				root.addElement("UserName").setText(sqlScriptTask.getUserName());
				root.addElement("Password").setText(sqlScriptTask.getPassword());
				root.addElement("Port").setText(String.valueOf(sqlScriptTask.getPort()));
				root.addElement("Host").setText(sqlScriptTask.getHost());

				// The script is wrapped in CDATA so characters such as < and & in the SQL pass
				// through without entity escaping.
				Element sqlScript = root.addElement("SQLScript");
				CDATA cdata = new DOMCDATA(xsdScript);
				sqlScript.add(cdata);

				break;
			}
			case 14:
			{
				DataRebuildTask dataRebuildTask = (DataRebuildTask) task;

				// Flags default to FALSE and become TRUE only for matching entries in the rebuild
				// set, whose elements must be Integers. Unknown values are ignored and duplicates
				// change nothing, so a set holding only the physical rebuild constant yields
				// PhysicalRebuild TRUE and LogicRebuild FALSE.
				String xsdPhysicalRebuild = "FALSE";
				String xsdLogicRebuild = "FALSE";

				// get rebuild type substitute
				Iterator iterator = dataRebuildTask.getRebuildSet().iterator();
				while (iterator.hasNext())
				{
					Integer type = (Integer) iterator.next();
					switch (type.intValue())
					{
						case DataRebuildTask.PHYSICAL_STORAGE_REBUILD:
						{
							xsdPhysicalRebuild = "TRUE";
							break;
						}
						case DataRebuildTask.LOGICAL_STRUCTURE_REBUILD:
						{
							xsdLogicRebuild = "TRUE";
							break;
						}
					}
				}
				root.addElement("PhysicalRebuild").setText(xsdPhysicalRebuild);
				root.addElement("LogicRebuild").setText(xsdLogicRebuild);
				root.addElement("UserName").setText(dataRebuildTask.getUserName());
				root.addElement("Password").setText(dataRebuildTask.getPassword());
				root.addElement("Port").setText(String.valueOf(dataRebuildTask.getPort()));
				root.addElement("Host").setText(dataRebuildTask.getHost());

				break;
			}
			case 15:
			{

				DataCheckTask dataCheckTask = (DataCheckTask) task;

				// This follows the rebuild case's pattern with three flags, so an empty check set
				// sends all three as FALSE.
				String xsdPhysicalCheck = "FALSE";
				String xsdLogicCheck = "FALSE";
				String xsdDataCheck = "FALSE";

				// get check type substitute
				Iterator iterator = dataCheckTask.getCheckSet().iterator();
				while (iterator.hasNext())
				{
					Integer type = (Integer) iterator.next();
					switch (type.intValue())
					{
						case DataCheckTask.PHYSICAL_STORAGE_CHECK:
						{
							xsdPhysicalCheck = "TRUE";
							break;
						}
						case DataCheckTask.LOGICAL_STRUCTURE_CHECK:
						{
							xsdLogicCheck = "TRUE";
							break;
						}
						case DataCheckTask.DATA_STORAGE_CHECK:
						{
							xsdDataCheck = "TRUE";
							break;
						}
					}
				}
				root.addElement("PhysicalCheck").setText(xsdPhysicalCheck);
				root.addElement("LogicCheck").setText(xsdLogicCheck);
				root.addElement("DataCheck").setText(xsdDataCheck);
				root.addElement("UserName").setText(dataCheckTask.getUserName());
				root.addElement("Password").setText(dataCheckTask.getPassword());
				root.addElement("Port").setText(String.valueOf(dataCheckTask.getPort()));
				root.addElement("Host").setText(dataCheckTask.getHost());
				break;
			}
			case 16:
			{
				RemotePhysicalBackupTask remotePhysicalBackupTask = (RemotePhysicalBackupTask) task;
				// Remote physical backup settings come from the remote backup command's builder,
				// which also receives the connection.
				RemotePhysicalBackupCommand.buildDocument(root, connection, remotePhysicalBackupTask.getRemotePhysicalBackupParam());
				break;
			}
			case 17:
			{
				LogicalBackupTask logicalBackupTask = (LogicalBackupTask) task;
				// Unlike the two physical backup builders, the logical backup builder takes no
				// connection.
				LogicalBackupCommand.buildDocument(root, logicalBackupTask.getLogicalBackupParam());
				break;
			}
		}
	}

	@Override
	public ScheduleTask getParam() 
	{
		return scheduleTask;
	}

}
