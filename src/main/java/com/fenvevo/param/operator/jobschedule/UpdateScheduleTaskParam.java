/*
 * Carries one ScheduleTask to an update request; it is set once in the constructor and read back
 * unchanged.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.OscarParam;

/**
 * 修改任务的参数<br/>
 * <BR>
 */
public class UpdateScheduleTaskParam extends OscarParam {

	private ScheduleTask scheduleTask;// 任务定义

	public UpdateScheduleTaskParam(ScheduleTask scheduleTask) {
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
