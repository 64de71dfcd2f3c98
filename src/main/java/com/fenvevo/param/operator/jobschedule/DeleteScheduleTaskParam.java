package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.OscarParam;

/**
 * 删除任务的参数<br/>
 * <BR>
 */
public class DeleteScheduleTaskParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	private ScheduleTask scheduleTask;// 任务定义
	private boolean deleteRefer;// 是否删除关联

	/**
	 * 删除任务的参数
	 */
	public DeleteScheduleTaskParam() {
		// The no-argument form leaves scheduleTask null and deleteRefer false.
		super();
	}

	/**
	 * 删除任务的参数
	 * 
	 * @param scheduleTask
	 * @param deleteRefer
	 */
	public DeleteScheduleTaskParam(ScheduleTask scheduleTask,
			boolean deleteRefer) {
		super();

		this.scheduleTask = scheduleTask;
		// deleteRefer chooses whether linked items are deleted with the task; this class only
		// stores the choice.
		this.deleteRefer = deleteRefer;
	}

	/**
	 * 是否级联删除
	 * 
	 * @return
	 */
	public boolean isDeleteRefer() {
		return deleteRefer;
	}

	/**
	 * 设置是否级联删除
	 * 
	 * @param deleteRefer
	 */
	public void setDeleteRefer(boolean deleteRefer) {
		this.deleteRefer = deleteRefer;
	}

	/**
	 * 获取任务定义
	 * 
	 * @return
	 */
	public ScheduleTask getScheduleTask() {
		return scheduleTask;
	}

	/**
	 * 设置任务定义参数
	 * 
	 * @param scheduleTask
	 */
	public void setScheduleTask(ScheduleTask scheduleTask) {
		this.scheduleTask = scheduleTask;
	}

}
