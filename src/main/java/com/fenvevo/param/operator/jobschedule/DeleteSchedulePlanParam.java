/*
 * Parameter object holding the SchedulePlan to delete; it adds no checks, so either constructor
 * may leave the plan null and the setter can replace it at any time.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.param.OscarParam;

/**
 * 删除计划的参数<br/>
 * <BR>
 */
public class DeleteSchedulePlanParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	private SchedulePlan schedulePlan;

	/**
	 * 删除计划的参数
	 */
	public DeleteSchedulePlanParam() {
		super();
	}

	/**
	 * 删除计划的参数
	 * 
	 * @param schedulePlan
	 */
	public DeleteSchedulePlanParam(SchedulePlan schedulePlan) {
		super();

		// Keeps the caller's reference, so later changes to that plan show here.
		this.schedulePlan = schedulePlan;
	}

	/**
	 * 获取计划参数
	 * 
	 * @return
	 */
	public SchedulePlan getSchedulePlan() {
		return schedulePlan;
	}

	/**
	 * 设置计划参数
	 * 
	 * @param schedulePlan
	 */
	public void setSchedulePlan(SchedulePlan schedulePlan) {
		this.schedulePlan = schedulePlan;
	}
}
