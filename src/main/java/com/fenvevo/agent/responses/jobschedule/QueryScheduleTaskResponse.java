/*
 * Turns an agent reply listing schedule tasks into ScheduleTask subclasses, one list entry for
 * each Object element, choosing the subclass and its parameters from the TaskType text. Backup
 * tasks resolve their backup group through AgentUtil on the agent connection and map BackupMode
 * differently for protocol version 2.0.0. When the agent server reports itself as new, passwords
 * are decrypted from hex with one CipherDES instance, which is rekeyed with the task's user name
 * before each use. Common fields and the modified date are set after the type-specific branch.
 */
package com.fenvevo.agent.responses.jobschedule;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.agent.AgentUtil;
import com.fenvevo.entity.jobschedule.DataCheckTask;
import com.fenvevo.entity.jobschedule.DataRebuildTask;
import com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.LogicalBackupTask;
import com.fenvevo.entity.jobschedule.OsScriptTask;
import com.fenvevo.entity.jobschedule.PhysicalBackupTask;
import com.fenvevo.entity.jobschedule.RemotePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.RemotePhysicalBackupParam;
import com.fenvevo.util.common.CipherDES;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class QueryScheduleTaskResponse extends AbstractResponse {
	
	public List parse(AgentProtocol protocol, Document doc)
			throws AgentException {
		// Read once for the whole reply; it decides, for every task type that carries credentials,
		// whether the Password text gets decrypted.
		boolean isNewAgent = protocol.getAgentConnection().isNewAgentServer();
		CipherDES des = new CipherDES();
		List taskList = null;
		// Returns null when no Object elements are present. The List element itself must exist,
		// since its result is dereferenced directly.
		List objList = doc.getRootElement().element("List").elements("Object");
		if(objList != null && objList.size() > 0) {
			taskList = new ArrayList();
			ScheduleTask task = null;
			String dbName = null;
			String id = null;
			String name = null;
			String desc = null;
			String modifiedDate = null;
			String taskType = null;
			// 物理备份任务
			String backUpMode = null;
			String baseBackupId = null;
			String bkGrpId = null;
			String equipType = null;
			String equipServer = null;
			String bkSetPath = null;
			String compress = null;
			String manual = null;
			String userName = null;
			String password = null;
			String port = null;
			String autoArchive = null;
			String backupArchive = null;
			// 操作系统脚本任务
			String script = null;					
			for (Iterator iter = objList.iterator(); iter.hasNext();) {
				Element eleObj = (Element)iter.next();
				// task is declared outside the loop, so it is reset on each pass. Without the
				// reset, an unrecognized type would add the previous task object again.
				task = null;
				dbName = eleObj.elementTextTrim("DatabaseName");
				id = eleObj.elementTextTrim("TaskID");
				name = eleObj.elementTextTrim("TaskName");
				desc = eleObj.elementTextTrim("TaskDesc");
				modifiedDate = eleObj.elementTextTrim("ModifyTime");
				taskType = eleObj.elementTextTrim("TaskType");
				// TaskType must be present, since equals is called on it.
				if (taskType.equals("backup")) {
					task = new PhysicalBackupTask();
					PhysicalBackupTask physicalBackupTask = (PhysicalBackupTask)task;
					PhysicalBackupParam physicalParam = new PhysicalBackupParam();
					backUpMode            =  eleObj.elementTextTrim("BackupMode");
					baseBackupId          =  eleObj.elementTextTrim("BaseBackupID");
					bkGrpId               =  eleObj.elementTextTrim("BackupGroupID");
					equipType             =  eleObj.elementTextTrim("EquipType");
					equipServer           =  eleObj.elementTextTrim("EquipServer");
					bkSetPath             =  eleObj.elementTextTrim("BackupSetPath");
					compress              =  eleObj.elementTextTrim("Compress");
					manual                =  eleObj.elementTextTrim("ManualDelete");
					userName              =  eleObj.elementTextTrim("UserName");
					password              =  eleObj.elementTextTrim("Password");
					port                  =  eleObj.elementTextTrim("Port");
					autoArchive           =  eleObj.elementTextTrim("AutoArchiveLog");
					backupArchive         =  eleObj.elementTextTrim("HaBackup");
					// Retain is read untrimmed. An empty or absent value leaves the retain count
					// unset, but surrounding whitespace makes parseInt throw.
					String bkNum = eleObj.elementText("Retain");
					// Under protocol 2.0.0, any mode other than "full" becomes incremental with a
					// basic backup attached: "incr_cumu" gives a full basic backup and every other
					// value an incremental one. Other versions map "incr" and "diff" directly and
					// fall back to full for anything else, including a missing mode.
					int mode = PhysicalBackup.MODE_FULL;
					//2.0.0与其他版本区别处理
					int basicMode = PhysicalBackup.MODE_INCR;
					if ("2.0.0".equals(protocol.getVersion())) {
						if (!"full".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_INCR;
							if ("incr_cumu".equals(backUpMode)) {
								basicMode = PhysicalBackup.MODE_FULL;
							}
							PhysicalBackup basicBackup = new PhysicalBackup();
							basicBackup.setBackupMode(basicMode);
							physicalParam.setBasicBackup(basicBackup);
						}
					}else {
						if ("incr".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_INCR;
						} else if ("diff".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_DIFF;
						}
					}
					physicalParam.setBackupMode(mode);
					
					if(bkGrpId != null && bkGrpId.length() > 0)
						physicalParam.setBackupGroup(AgentUtil.getBackupGroupById(protocol.getAgentConnection(), bkGrpId));
					physicalParam.setBackupPath(bkSetPath);
					// Boolean.valueOf is true only for "true" in any letter case, so a missing
					// element gives false.
					physicalParam.setCompress(Boolean.valueOf(compress));
					physicalParam.setManualDelete(Boolean.valueOf(manual));
					
					physicalParam.setArchive(Boolean.valueOf(autoArchive));
					physicalParam.setNotBackupArchive(Boolean.valueOf(backupArchive));
					if(bkNum != null && !"".equals(bkNum)) {
						physicalParam.setRetain(Integer.parseInt(bkNum));
					}
					physicalParam.setUserName(userName);
					// The key is set from this task's user name before decrypting, because the
					// shared cipher still holds the key from the last task decrypted.
					if (isNewAgent){
						des.setKey(userName);
						password = des.decryptHexToStr(password);
					}
					physicalParam.setPassword(password);
					// Port must hold a number here, since there is no empty check before parseInt.
					physicalParam.setPort(Integer.parseInt(port));
					physicalBackupTask.setPhysicalBackupParam(physicalParam);
				}
				// This starts a separate if/else chain, so a "backup" task is tested again here.
				// None of these branches match it, and the PhysicalBackupTask built above is kept.
				if (taskType.equals("remote_backup")) {
					task = new RemotePhysicalBackupTask();
					RemotePhysicalBackupTask remotePhysicalBackupTask = (RemotePhysicalBackupTask)task;
					RemotePhysicalBackupParam physicalParam = new RemotePhysicalBackupParam();
					backUpMode            =  eleObj.elementTextTrim("BackupMode");
					baseBackupId          =  eleObj.elementTextTrim("BaseBackupID");
					bkGrpId               =  eleObj.elementTextTrim("BackupGroupID");
					equipType             =  eleObj.elementTextTrim("EquipType");
					equipServer           =  eleObj.elementTextTrim("EquipServer");
					bkSetPath             =  eleObj.elementTextTrim("BackupSetPath");
					compress              =  eleObj.elementTextTrim("Compress");
					manual                =  eleObj.elementTextTrim("ManualDelete");
					userName              =  eleObj.elementTextTrim("UserName");
					password              =  eleObj.elementTextTrim("Password");
					port                  =  eleObj.elementTextTrim("Port");
					autoArchive           =  eleObj.elementTextTrim("AutoArchiveLog");
					backupArchive         =  eleObj.elementTextTrim("HaBackup");
					// Apart from the fields shared with local physical backups, a remote backup
					// reads the client IP from RemoteBKIP and the client backup path from
					// RemoteBKPath.
					String backupIP       =  eleObj.elementTextTrim("RemoteBKIP");
					String backupPath     =  eleObj.elementTextTrim("RemoteBKPath");
					String bkNum = eleObj.elementText("Retain");
					// Backup modes are mapped the same way as for local physical backups,
					// including the special case for protocol 2.0.0.
					int mode = PhysicalBackup.MODE_FULL;
					//2.0.0与其他版本区别处理
					int basicMode = PhysicalBackup.MODE_INCR;
					if ("2.0.0".equals(protocol.getVersion())) {
						if (!"full".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_INCR;
							if ("incr_cumu".equals(backUpMode)) {
								basicMode = PhysicalBackup.MODE_FULL;
							}
							PhysicalBackup basicBackup = new PhysicalBackup();
							basicBackup.setBackupMode(basicMode);
							physicalParam.setBasicBackup(basicBackup);
						}
					}else {
						if ("incr".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_INCR;
						} else if ("diff".equals(backUpMode)) {
							mode = PhysicalBackup.MODE_DIFF;
						}
					}
					physicalParam.setBackupMode(mode);
					if(bkGrpId != null && bkGrpId.length() > 0)
						physicalParam.setBackupGroup(AgentUtil.getBackupGroupById(protocol.getAgentConnection(), bkGrpId));
					physicalParam.setBackupPath(bkSetPath);
					physicalParam.setCompress(Boolean.valueOf(compress));
					physicalParam.setManualDelete(Boolean.valueOf(manual));
					
					physicalParam.setArchive(Boolean.valueOf(autoArchive));
					physicalParam.setNotBackupArchive(Boolean.valueOf(backupArchive));
					if(bkNum != null && !"".equals(bkNum)) {
						physicalParam.setRetain(Integer.parseInt(bkNum));
					}
					physicalParam.setUserName(userName);
					if (isNewAgent){
						des.setKey(userName);
						password = des.decryptHexToStr(password);
					}
					physicalParam.setPassword(password);
					physicalParam.setPort(Integer.parseInt(port));
					physicalParam.setClientIP(backupIP);
					physicalParam.setClientBackupPath(backupPath);
					remotePhysicalBackupTask.setRemotePhysicalBackupParam(physicalParam);
				}
				else if (taskType.equals("delete_backup")) {
					task = new DeletePhysicalBackupTask();
					DeletePhysicalBackupTask deletePhysicalBackupTask  = (DeletePhysicalBackupTask)task;
					bkGrpId               =  eleObj.elementTextTrim("BackupGroupID");
					String bkNum          =  eleObj.elementTextTrim("Retain");
					if(bkGrpId != null && bkGrpId.length() > 0)
						deletePhysicalBackupTask.setBackupGroup(AgentUtil.getBackupGroupById(protocol.getAgentConnection(), bkGrpId));
					// Retain must be present and numeric, or Integer.valueOf throws. RetainedNum
					// is optional and stays unset when absent.
					deletePhysicalBackupTask.setRetain(Integer.valueOf(bkNum));
					
					String removeBackupSetNum = eleObj.elementTextTrim("RetainedNum");
					if(null!=removeBackupSetNum){
						deletePhysicalBackupTask.setRetainedNum(Integer.parseInt(removeBackupSetNum));
					}
				}
				else if (taskType.equals("os_script")) {
					task = new OsScriptTask();
					script = eleObj.elementTextTrim("OSScript");
					((OsScriptTask)task).setScript(script);
				}
				else if (taskType.equals("sql_script")) {
					task = new SqlScriptTask();
					((SqlScriptTask)task).setScript(eleObj.element("SQLScript").getText());
					userName  = eleObj.elementTextTrim("UserName");
					String hostName  = eleObj.elementText("Host");
					port      = eleObj.elementText("Port");
					password  = eleObj.elementText("Password");
					if (isNewAgent){
						des.setKey(userName);
						password = des.decryptHexToStr(password);		
					}
					((SqlScriptTask)task).setUserName(userName);
					((SqlScriptTask)task).setHost(hostName);
					((SqlScriptTask)task).setPort(Integer.parseInt(port));
					((SqlScriptTask)task).setPassword(password);
				}
				else if (taskType.equals("data_rebuild")) {
					task = new DataRebuildTask();
					DataRebuildTask dataRebuildTask = (DataRebuildTask) task;
					
					String physicalRebuild = eleObj.elementTextTrim("PhysicalRebuild");
					String logicRebuild = eleObj.elementTextTrim("LogicRebuild");
					// Each flag adds one rebuild kind when its text is "TRUE" in any letter case,
					// so two false flags leave no rebuild kinds.
					if (physicalRebuild != null && "TRUE".equalsIgnoreCase(physicalRebuild)) {
						dataRebuildTask.addRebuild(DataRebuildTask.PHYSICAL_STORAGE_REBUILD);
					}
					if (logicRebuild != null && "TRUE".equalsIgnoreCase(logicRebuild)) {
						dataRebuildTask.addRebuild(DataRebuildTask.LOGICAL_STRUCTURE_REBUILD);
					}
					
					userName  = eleObj.elementTextTrim("UserName");
					String hostName  = eleObj.elementText("Host");
					port      = eleObj.elementText("Port");
					password  = eleObj.elementText("Password");
					if (isNewAgent){
						des.setKey(userName);
						password = des.decryptHexToStr(password);		
					}
					dataRebuildTask.setUserName(userName);
					dataRebuildTask.setHost(hostName);
					// An empty Port leaves the port unset instead of reaching parseInt.
					if(!"".equals(port)){
						dataRebuildTask.setPort(Integer.parseInt(port));
					}
					dataRebuildTask.setPassword(password);
				}
				else if (taskType.equals("data_check")) {
					task = new DataCheckTask();
					DataCheckTask dataCheckTask = (DataCheckTask) task;
					
					String physicalCheck = eleObj.elementTextTrim("PhysicalCheck");
					String logicCheck = eleObj.elementTextTrim("LogicCheck");
					String dataCheck = eleObj.elementTextTrim("DataCheck");
					// Each check kind is added only when its flag is "TRUE" in any letter case;
					// the three flags are independent.
					if (physicalCheck != null && "TRUE".equalsIgnoreCase(physicalCheck)) {
						dataCheckTask.addCheck(DataCheckTask.PHYSICAL_STORAGE_CHECK);
					}
					if (logicCheck != null && "TRUE".equalsIgnoreCase(logicCheck)) {
						dataCheckTask.addCheck(DataCheckTask.LOGICAL_STRUCTURE_CHECK);
					}
					if (dataCheck != null && "TRUE".equalsIgnoreCase(dataCheck)) {
						dataCheckTask.addCheck(DataCheckTask.DATA_STORAGE_CHECK);
					}
					
					userName  = eleObj.elementTextTrim("UserName");
					String hostName  = eleObj.elementText("Host");
					port      = eleObj.elementText("Port");
					password  = eleObj.elementText("Password");
					if (isNewAgent){
						des.setKey(userName);
						password = des.decryptHexToStr(password);		
					}
					dataCheckTask.setUserName(userName);
					dataCheckTask.setHost(hostName);
					if(!"".equals(port)){
						dataCheckTask.setPort(Integer.parseInt(port));
					}
					dataCheckTask.setPassword(password);
				}
				else if (taskType.equals("logical_backup")) {
					 // Host, Port and Password are read untrimmed here, while the user name is
					 // trimmed.
					 String host = eleObj.elementText("Host");
                     String portNum = eleObj.elementText("Port");
                     String user = eleObj.elementTextTrim("UserName");
                     String pdw = eleObj.elementText("Password");
                     if (isNewAgent){
							des.setKey(user);
							pdw = des.decryptHexToStr(pdw);		
					}
                     String dumpFilePath = eleObj.elementText("DumpFilePath");
                     String dumpLogPath = eleObj.elementText("DumpLogPath");
                     String level = eleObj.elementText("Level");
                     String backupParam = eleObj.elementText("BackupParam");
                     LogicalBackupParam logicalBackupParam = new LogicalBackupParam();
                     logicalBackupParam.setHost(host);
                     // An empty Port leaves the port unset.
                     if(!"".equals(portNum)){
                    	 logicalBackupParam.setPort(Integer.parseInt(portNum));
                     }
                     logicalBackupParam.setUserName(user);
                     logicalBackupParam.setPassword(pdw);
                     logicalBackupParam.setDumpFilePath(dumpFilePath);
                     logicalBackupParam.setDumpLogPath(dumpLogPath);
                     logicalBackupParam.setLevel(level);
                     logicalBackupParam.setBackupParam(backupParam);

                     // The task object is created only after its parameter object is complete, so
                     // task stays null until this point in this branch.
                     task = new LogicalBackupTask();
                     ((LogicalBackupTask)task).setLogicalBackupParam(logicalBackupParam);
				}
				if(task != null){
					task.setDbName(dbName);
					task.setId(id);
					task.setName(name);
					task.setDescription(desc);
					try {
						// A date that dateToSystem rejects is printed and leaves the modified date
						// unset; the task is still added.
						task.setModifiedDate(AgentProtocolParser.dateToSystem(modifiedDate));
					} catch (AgentException e1) {
						e1.printStackTrace();
					}
				}
				// The entry is added even when task is null, so an unrecognized TaskType yields a
				// null entry and the list has one entry per Object element.
				taskList.add(task);
			}
		}
		return taskList;
	}
}
