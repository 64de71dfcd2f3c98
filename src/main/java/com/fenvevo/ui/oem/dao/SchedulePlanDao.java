/*
 * Loads schedule plans through the "querySchedulePlan" operation and caches the unfiltered list in
 * planCacheList. Both refresh overloads reload the cache, and findAll loads it only while it is
 * null. findByParam and findByTask query directly and leave the cache unchanged. getInstance
 * returns the instance held by OemDaoManager.
 */
package com.fenvevo.ui.oem.dao;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemConstants;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.OemDaoSupport;

import java.awt.Window;
import java.util.List;
import java.util.Map;

public class SchedulePlanDao extends OemDaoSupport {

	/**
	 * plan cache list
	 */
	public List<SchedulePlan> planCacheList = null;

	/**
	 * to refresh the plan cache list
	 */
	public List<SchedulePlan> refresh() throws OemException {
		// With no owner window, the query runs in the null buffer mode chosen by findByParam.
		return this.refresh(null);
	}

	/**
	 * to refresh the plan cache list
	 * 
	 * @param loadingOwner
	 */
	public List<SchedulePlan> refresh(Window loadingOwner) throws OemException {
		planCacheList = this.findByParam(loadingOwner, null);
		return planCacheList;
	}

	/**
	 * find all plans, loading them if not cached yet
	 * 
	 * @return
	 */
	public List<SchedulePlan> findAll(Window loadingOwner) throws OemException {
		if (null == planCacheList) {
			this.refresh(loadingOwner);
		}
		return planCacheList;
	}

	@SuppressWarnings("unchecked")
	public List<SchedulePlan> findByParam(Window loadingOwner, QuerySchedulePlanParam param) throws OemException {
		List<SchedulePlan> resultList = null;
		final String bufferMode;
		// The buffer mode follows the owner: BUFFER_MODE_NULL without a window, BUFFER_MODE_SPLASH
		// with one.
		if (null == loadingOwner) {
			bufferMode = OemConstants.BUFFER_MODE_NULL;
		} else {
			bufferMode = OemConstants.BUFFER_MODE_SPLASH;
		}
		Map<String, Object> returnMap = OemApplication.executeOperation("querySchedulePlan", //$NON-NLS-1$
				param, bufferMode, loadingOwner, UniverLanguage.getString("ui.SchedulePlanDao.query"), null); //$NON-NLS-1$
		if (null != returnMap) {
			// A null map leaves the list null, and findAll then keeps the cache null.
			resultList = (List<SchedulePlan>) returnMap.get("result"); //$NON-NLS-1$
		}
		return resultList;
	}

	/**
	 * Returns a raw List holding the SchedulePlan objects from findByParam.
	 */
	public List findByTask(Window loadingOwner, ScheduleTask nowTask) throws OemException {
		QuerySchedulePlanParam param = new QuerySchedulePlanParam();
		param.setTask(nowTask);
		return this.findByParam(loadingOwner, param);
	}

	public static SchedulePlanDao getInstance() {
		return OemDaoManager.getDao(SchedulePlanDao.class);
	}

}
