/*
 * Static lookups that fetch a physical backup, backup group, schedule task or schedule plan by id
 * through an AgentConnection, plus an MD5 hex helper. Each lookup builds a query parameter with
 * only the id set, wraps it in the matching command, runs it with executeCommand and returns the
 * first list element, or null when the result is null or empty. An AgentException is printed and
 * rethrown as an unchecked IllegalStateException, so callers need not declare it.
 */
package com.fenvevo.agent;

import com.fenvevo.agent.commands.jobschedule.QuerySchedulePlanCommand;
import com.fenvevo.agent.commands.jobschedule.QueryScheduleTaskCommand;
import com.fenvevo.agent.commands.physicalbackup.QueryBackupGroupCommand;
import com.fenvevo.agent.commands.physicalbackup.QueryPhysicalBackupCommand;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.QueryScheduleTaskParam;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.QueryPhysicalBackupParam;

import java.security.MessageDigest;
import java.util.List;

public class AgentUtil {
	/**
	 * 通过Id查询物理备份
	 */
	public static PhysicalBackup getPhysicalBackupById(AgentConnection agentConn,
			String physicalBackupId) {
		PhysicalBackup apb = null;
		QueryPhysicalBackupParam qpp = new QueryPhysicalBackupParam();
		qpp.setPhysicalBackupId(physicalBackupId);
		QueryPhysicalBackupCommand command = new QueryPhysicalBackupCommand(qpp,
				null);
		List<Object> list = null;
		try {
			// The result is cast to a list without a check; any other returned type fails with
			// ClassCastException.
			list = (List<Object>)agentConn.executeCommand(command);
		} catch (AgentException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		if (list != null && list.size() > 0) {
			// Only the first element is used; further matches for the same id are ignored.
			apb = (PhysicalBackup) list.get(0);
		}
		return apb;
	}

	/**
	 * 通过Id查询备份组
	 */
	public static BackupGroup getBackupGroupById(AgentConnection agentConn,
			String backupGroupId) {
		BackupGroup abg = null;
		QueryBackupGroupParam qbp = new QueryBackupGroupParam();
		qbp.setBackupGroupId(backupGroupId);
		QueryBackupGroupCommand command = new QueryBackupGroupCommand(qbp);
		List<Object> list = null;
		try {
			list = (List<Object>)agentConn.executeCommand(command);
		} catch (AgentException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		if (list != null && list.size() > 0) {
			abg = (BackupGroup) list.get(0);
		}
		return abg;
	}

	/**
	 * 通过Id查询任务
	 */
	public static ScheduleTask getTaskById(AgentConnection agentConn,
			String taskId) {
		ScheduleTask task = null;
		QueryScheduleTaskParam stp = new QueryScheduleTaskParam();
		stp.setTaskId(taskId);
		QueryScheduleTaskCommand command = new QueryScheduleTaskCommand(stp);
		List<Object> list = null;
		try {
			list = (List<Object>)agentConn.executeCommand(command);
		} catch (AgentException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		if (list != null && list.size() > 0) {
			task = (ScheduleTask) list.get(0);
		}

		return task;
	}

	/**
	 * 通过Id查询计划
	 */
	public static SchedulePlan getPlanById(AgentConnection agentConn,
			String planId) {
		SchedulePlan plan = null;
		QuerySchedulePlanParam spp = new QuerySchedulePlanParam();
		spp.setPlanId(planId);
		QuerySchedulePlanCommand command = new QuerySchedulePlanCommand(spp);
		List<Object> list = null;
		try {
			list = (List<Object>)agentConn.executeCommand(command);
		} catch (AgentException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		if (list != null && list.size() > 0) {
			plan = (SchedulePlan) list.get(0);
		}
		return plan;
	}

	/**
	 * The 16-byte digest becomes 32 lowercase hex characters, high nibble first: byte 0xA7 gives
	 * "a7". The byte is sign-extended to int before the shift, so the & 0xf mask is what keeps
	 * only the nibble. If MessageDigest cannot supply MD5, the exception is printed and null is
	 * returned.
	 */
	public static String getMD5(byte[] bs) {
		String retString = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(bs);
			byte[] digest = md.digest();
			char hexChars[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte digestByte = digest[i];
				hexChars[k++] = hexDigits[(digestByte >>> 4) & 0xf];
				hexChars[k++] = hexDigits[digestByte & 0xf];
			}
			retString = new String(hexChars);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retString;
	}

}
