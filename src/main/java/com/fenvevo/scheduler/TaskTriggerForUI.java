/*
 * Schedules, retimes and removes UI-started migration jobs in the Quartz scheduler from
 * StdSchedulerFactory, naming each job by a date string the caller supplies. run(String) registers
 * a MirationJobForUI whose data map holds the migration parameters and the output text area. The
 * job gets a one-shot trigger when a start time is set and a cron trigger otherwise. modifyJobTime
 * and removeJob rebuild the group, trigger and job names from the date, so callers must pass the
 * exact string given to run(String).
 */
package com.fenvevo.scheduler;

import com.fenvevo.command.MigrationParameter;
import com.fenvevo.scheduler.jobs.MirationJobForUI;
import com.fenvevo.util.Handler;

import java.util.Date;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

public class TaskTriggerForUI extends TaskTrigger {
	private Logger log = Logger.getLogger(TaskTrigger.class);
	private MigrationParameter migArgs;
	private JTextArea infoTxt;

	public TaskTriggerForUI() {
	}

	public TaskTriggerForUI(MigrationParameter migArgs, JTextArea infoTxt) {

		super(migArgs);
		// The parent's migArgs is private, so this copy is the one run(String) puts in the job
		// data.
		this.migArgs = migArgs;
		this.infoTxt = infoTxt;
	}

	public void run(String date) {

		SchedulerFactory sf = new StdSchedulerFactory();
		try {
			sched = sf.getScheduler();
			Trigger trigger = null;
			// Keys are a prefix plus the date, e.g. date "x" gives "groupx" and "triggerx"; a
			// second run with the same date collides with the existing job and ends in the catch
			// block.
			String group = "group" + date;
			String name = "trigger" + date;
			String jobName = "job" + date;
			JobDetail job = JobBuilder.newJob(MirationJobForUI.class).withIdentity(jobName, group).build();
			job.getJobDataMap().put("MigArgs", migArgs);
			job.getJobDataMap().put("infoTxt", infoTxt);
			if (migArgs.getStartTime()!= null) {
				trigger = TriggerBuilder.newTrigger()
						.withIdentity(name, group)
						.startAt(migArgs.getStartTime()).build();
				}else{
					 trigger = TriggerBuilder.newTrigger()
								.withIdentity(name, group)								
								.withSchedule(CronScheduleBuilder.cronSchedule(migArgs.getCycleDateString()))
								.build();
				}			
			sched.scheduleJob(job, trigger);

			// start the scheduler
			sched.start();
		} catch (SchedulerException se) {
			try {
				se.printStackTrace();
				Handler.handleException(log, se);
				// stop the scheduler only when it holds no other jobs
				if (sched.getJobGroupNames().isEmpty()) {
					sched.shutdown(true);
				}
			} catch (SchedulerException e) {
				e.printStackTrace();				
				Handler.handleException(log, e);
			}

		}
	}
	
	
	public void modifyJobTime(String date,boolean isCronTrigger,Date startTime,String time) throws SchedulerException {

		String group = "group" + date;
		String name = "trigger" + date;
		String jobName = "job" + date;		
		Scheduler scheduler = (new StdSchedulerFactory()).getScheduler();
		   // Retrieve the trigger
		
		 Trigger trigger = scheduler.getTrigger(new TriggerKey(name, group));

		// A date with no matching trigger leaves the schedule unchanged without any error.
		if (trigger != null) 
		{
			scheduler.pauseTrigger(new TriggerKey(name, group));
			Trigger newTrigger;
			if(isCronTrigger){
				// The cast must match the trigger run(String) built: pass isCronTrigger true only
				// when the job was created without a start time, or a ClassCastException follows.
				newTrigger = ((CronTrigger) trigger).getTriggerBuilder().withSchedule(CronScheduleBuilder.cronSchedule(time)).build();
			}else {
				 newTrigger = ((SimpleTrigger) trigger).getTriggerBuilder().startAt(startTime).build();
			}
			// getTriggerBuilder keeps the old trigger's key, so the replacement has the same name
			// and group and later calls with this date still find it.
			scheduler.rescheduleJob(trigger.getKey(), newTrigger);
		     scheduler.start();
		}
	}
     
	public static void removeJob(String date) throws SchedulerException {

		String group = "group" + date;
		String name = "trigger" + date;
		String jobName = "job" + date;		
		Scheduler scheduler = (new StdSchedulerFactory()).getScheduler();


		scheduler.pauseTrigger(new TriggerKey(name, group));
		scheduler.unscheduleJob(new TriggerKey(name, group));
		scheduler.deleteJob(new JobKey(jobName, group));
		     scheduler.start();
		
	}
}
