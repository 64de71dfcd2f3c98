/*
 * Carries one ScheduleTask to an execute request; it is fixed at construction, and null is stored
 * as given.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.OscarParam;

/**
 * 执行任务的参数<br/>
 * <BR>
 */
public class ExecuteScheduleTaskParam extends OscarParam {

	private ScheduleTask scheduleTask;// 任务定义

	public ExecuteScheduleTaskParam(ScheduleTask scheduleTask) {
		super();
		this.scheduleTask = scheduleTask;
	}

	/**
	 * 获取任务定义
	 * 
	 * @return
	 */
	public ScheduleTask getScheduleTask() {
		return scheduleTask;
	}
}
