/*
 * Carries one ScheduleTask to a create request; it is set only in the constructor and returned
 * unchanged by getScheduleTask.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.OscarParam;

/**
 * 创建任务的参数<br/>
 * <BR>
 */
public class CreateScheduleTaskParam extends OscarParam {

	private ScheduleTask scheduleTask;// 任务定义

	public CreateScheduleTaskParam(ScheduleTask scheduleTask) {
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
