/*
 * Quartz job for the UI path: reads the migration parameters and text area that
 * TaskTriggerForUI.run(String) stored under "MigArgs" and "infoTxt", and starts a timed migration
 * command that is given the text area.
 */
package com.fenvevo.scheduler.jobs;

import com.fenvevo.command.MigrationParameter;
import com.fenvevo.command.TimingMigrationCmdFactory;

import javax.swing.JTextArea;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MirationJobForUI implements Job {

	/**
	 * Task Scheduler entry method. Start command with migArgs.
	 * 
	 * @param context
	 * @throws JobExecutionException
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		MigrationParameter migArgs = (MigrationParameter) context
				.getJobDetail().getJobDataMap().get("MigArgs");
		JTextArea infoTextArea = (JTextArea) context.getJobDetail()
				.getJobDataMap().get("infoTxt");
		(new TimingMigrationCmdFactory(infoTextArea)).timingStartCommand(migArgs);
	}
	

}
