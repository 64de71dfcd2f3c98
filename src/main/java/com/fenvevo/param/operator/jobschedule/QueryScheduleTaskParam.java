/*
 * Holds optional task query filters. Only taskId has a setter, so taskName always stays null and
 * taskType keeps -1 for instances of this class.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.param.OscarParam;

/**
 * 查询任务的参数：任务ID、任务名称和任务类型，均可不设。
 * 任务类型为-1时不按类型过滤。
 */
public class QueryScheduleTaskParam extends OscarParam {

	private String taskId;// 任务ID
	private String taskName;// 任务名称
	private int taskType = -1;// 任务类型

	public QueryScheduleTaskParam() {
		super();
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getTaskType() {
		return taskType;
	}
}
