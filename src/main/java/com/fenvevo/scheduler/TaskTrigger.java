package com.fenvevo.scheduler;

import com.fenvevo.command.MigrationParameter;
import com.fenvevo.scheduler.jobs.MigrationJob;
import com.fenvevo.util.Handler;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class TaskTrigger {
	private Logger log = Logger.getLogger(TaskTrigger.class);
	private MigrationParameter migArgs;
	protected Scheduler sched = null;
	/**
	 * Default Constructor.
	 */
	public TaskTrigger() {
	}
	/**
	 * Constructor with migration parameters.
	 * 
	 * @param migArgs
	 */
	public TaskTrigger(MigrationParameter migArgs) {
		this.migArgs = migArgs;
	}
	/**
	 * 
	 * Shutdown the Scheduler.
	 * 
	 * @throws SchedulerException
	 */
	public void shutdown() throws SchedulerException {
		// Needs a prior run() or run(String) of TaskTriggerForUI, which set sched; waits for
		// running jobs to finish.
		sched.shutdown(true);

	}
	/**
	 * Bind task.
	 *  
	 */
	public void run() {

		SchedulerFactory sf = new StdSchedulerFactory();
		try {
			sched = sf.getScheduler();
			Trigger trigger =null;
			// Date.toString() has one-second resolution, so a random suffix keeps keys of runs
			// within the same second distinct.
			String suffix = new Date().toString() + "-" + UUID.randomUUID().toString();
			String group = "group" + suffix;
			String name = "trigger" + suffix;
			String jobName = "job" + suffix;						
			JobDetail job = JobBuilder.newJob(MigrationJob.class).withIdentity(jobName, group).build();
			// MigrationJob reads this entry back under the same "MigArgs" key.
			job.getJobDataMap().put("MigArgs", migArgs);
			
			
			// one-shot trigger at the start time, otherwise a cron schedule
			if (migArgs.getStartTime()!= null) {
			trigger = TriggerBuilder.newTrigger()
					.withIdentity(name, group)
					.startAt(migArgs.getStartTime()).build();
			}else{
				 // An invalid cron expression throws a RuntimeException here, which the
				 // SchedulerException handler below does not catch.
				 trigger = TriggerBuilder.newTrigger()
							.withIdentity(name, group)								
							.withSchedule(CronScheduleBuilder.cronSchedule(migArgs.getCycleDateString()))
							.build();
			}

			sched.scheduleJob(job, trigger);

			// start the scheduler
			sched.start();
		} catch (SchedulerException se) {
			// Shutdown would stop every job on the shared scheduler, so only do it when none remain.
			try {
				se.printStackTrace();
				Handler.handleException(log, se);
				// stop the scheduler
				if (sched.getJobGroupNames().isEmpty()) {
					sched.shutdown(true);
				}
			} catch (SchedulerException e) {
				e.printStackTrace();				
				Handler.handleException(log, e);
			}

		}
	}
	
}
