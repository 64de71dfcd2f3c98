package com.fenvevo.scheduler;

import com.fenvevo.command.MigrationParameter;
import com.fenvevo.scheduler.jobs.MigrationJob;
import com.fenvevo.util.Handler;

import java.util.Date;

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
	private Scheduler sched = null;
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
		// Needs a prior run(), the only place sched is set; waits for running jobs to finish.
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
			// Date.toString() has one-second resolution, so two runs within the same second get
			// equal keys and scheduleJob throws.
			String group = "group" + new Date().toString();
			String name = "trigger" + new Date().toString();
			String jobName = "job" + new Date().toString();						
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
			// Shutdown stops every job on the shared scheduler, not just the one added here.
			try {
				se.printStackTrace();
				Handler.handleException(log, se);
				// stop the scheduler
				sched.shutdown(true);
			} catch (SchedulerException e) {
				e.printStackTrace();				
				Handler.handleException(log, e);
			}

		}
	}
	
}
