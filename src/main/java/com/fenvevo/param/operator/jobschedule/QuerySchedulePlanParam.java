/*
 * Holds query filters for schedule plans: plan ID, plan name, an enabled flag and a task. Equality
 * goes through toString, which joins all four with commas, so two params whose filters render the
 * same are equal.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.param.OscarParam;

/**
 * 查询一次计划的参数<br/>
 * <BR>
 */
public class QuerySchedulePlanParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	private String planId;// 日程计划ID
	private String planName;// 日程计划名称
	/**
	 * Boxed, so it is null after the no-argument constructor; the three-argument constructor
	 * autoboxes its boolean, so it is non-null after that one.
	 */
	private Boolean enable;// 是否有效
	private ScheduleTask task;// 任务定义

	public QuerySchedulePlanParam() {
		super();
	}

	/**
	 * 查询一次计划的参数
	 * 
	 * @param planId
	 * @param planName
	 * @param enable
	 */
	public QuerySchedulePlanParam(String planId, String planName,
			boolean enable) {
		super();

		this.planId = planId;
		this.planName = planName;
		this.enable = enable;
	}

	/**
	 * 获取日程计划ID
	 * 
	 * @return
	 */
	public String getPlanId() {
		return planId;
	}

	/**
	 * 设置日程计划ID
	 * 
	 * @param planId
	 */
	public void setPlanId(String planId) {
		this.planId = planId;
	}

	/**
	 * 获取计划名称
	 * 
	 * @return
	 */
	public String getPlanName() {
		return planName;
	}

	/**
	 * 设置计划名称
	 * 
	 * @param planName
	 */
	public void setPlanName(String planName) {
		this.planName = planName;
	}

	/**
	 * 获取是否有效
	 * 
	 * @return
	 */
	public Boolean isEnable() {
		return this.enable;
	}

	/**
	 * 设置是否有效
	 * 
	 * @param enable
	 */
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * 拼接查询参数字符串
	 */
	@Override
	public String toString() {
		// Example: ID p1, name daily, no task and enabled true give p1,daily,null,true; the task
		// part uses ScheduleTask's own toString.
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.planId);
		buffer.append(",");
		buffer.append(this.planName);
		buffer.append(",");
		buffer.append(task);
		buffer.append(",");
		buffer.append(this.enable);

		return buffer.toString();
	}

	/**
	 * 相等判断
	 */
	@Override
	public boolean equals(Object o) {
		boolean same = false;

		// Any object whose toString yields the same comma-joined text is treated as equal,
		// whatever its class.
		if (o != null && this.toString().equals(o.toString())) {
			same = true;
		}

		return same;
	}

	/**
	 * 获取任务定义
	 * 
	 * @return
	 */
	public ScheduleTask getTask() {
		return task;
	}

	/**
	 * 设置任务定义
	 * 
	 * @param task
	 */
	public void setTask(ScheduleTask task) {
		this.task = task;
	}
}
