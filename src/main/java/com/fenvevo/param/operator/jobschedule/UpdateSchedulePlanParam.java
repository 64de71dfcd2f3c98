/*
 * Parameter object carrying the SchedulePlan whose changes are to be applied; it stores exactly
 * what it is given with no validation, so a null plan from the no-argument constructor stays null
 * until setSchedulePlan runs.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.param.OscarParam;

/**
 * 修改一次计划的参数<br/>
 * <BR>
 */
public class UpdateSchedulePlanParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	private SchedulePlan schedulePlan;// 日程计划定义

	/**
	 * 修改一次计划的参数
	 */
	public UpdateSchedulePlanParam() {
		super();
	}

	/**
	 * 修改一次计划的参数
	 * 
	 * @param schedulePlan
	 */
	public UpdateSchedulePlanParam(SchedulePlan schedulePlan) {
		super();

		this.schedulePlan = schedulePlan;
	}

	/**
	 * 获取日程计划定义
	 * 
	 * @return
	 */
	public SchedulePlan getSchedulePlan() {
		return schedulePlan;
	}

	/**
	 * 设置日程计划定义
	 * 
	 * @param schedulePlan
	 */
	public void setSchedulePlan(SchedulePlan schedulePlan) {
		this.schedulePlan = schedulePlan;
	}

}
