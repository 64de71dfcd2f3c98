/*
 * Parameter object that wraps a single SchedulePlan for a plan-creation request; the no-argument
 * constructor leaves the plan null until setSchedulePlan is called.
 */
package com.fenvevo.param.operator.jobschedule;

import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.param.OscarParam;

/**
 * 创建一次计划的参数<br/>
 * <BR>
 */
public class CreateSchedulePlanParam extends OscarParam {

	// ====================================属性定义 - [Start]属性定义
	private SchedulePlan schedulePlan;
	
	public CreateSchedulePlanParam(){
		super();
	}
	
	/**
	 * 创建一次计划的参数
	 * @param schedulePlan
	 */
	public CreateSchedulePlanParam(SchedulePlan schedulePlan){
		super();
		
		// Stores the given reference as is, and a null plan is accepted.
		this.schedulePlan = schedulePlan;
	}

	/**
	 * 获取计划参数
	 * @return
	 */
	public SchedulePlan getSchedulePlan() {
		return schedulePlan;
	}

	/**
	 * 设置计划参数
	 * @param schedulePlan
	 */
	public void setSchedulePlan(SchedulePlan schedulePlan) {
		this.schedulePlan = schedulePlan;
	}
}
