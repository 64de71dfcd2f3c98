package com.fenvevo.scheduler.jobs;

import com.fenvevo.command.MigrationCmdFactory;
import com.fenvevo.command.MigrationParameter;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MigrationJob implements Job {

	/**
	 * Task Scheduler entry method. Start command with migArgs.
	 * @param context
	 * @throws JobExecutionException
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Quartz creates a new instance for each firing; a missing "MigArgs" entry reaches
		// startCommand as null.
		MigrationCmdFactory.startCommand((MigrationParameter) context
				.getJobDetail().getJobDataMap().get("MigArgs"));
		
	}

}
