/*
 * Holds string constants for parameter and progress keys and for the names of the backup, backup
 * group, backup device, schedule task and schedule plan operations.
 */
package com.fenvevo.util.common;

public class OscarConfigurator {

	public final static String PARAMETER = "parameter";
	public final static String PROGRESS = "progress";

	public final static String OPERATION_PHYSICAL_BACKUP = "physicalBackup";
	public final static String OPERATION_BACKUP_GROUP = "backupGroup";
	public final static String OPERATION_BACKUP_DEVICE = "backupDevice";
	public final static String OPERATION_SCHEDULE_TASK="scheduleTask";	
	public final static String OPERATION_SCHEDULE_PLAN="schedulePlan";
}
