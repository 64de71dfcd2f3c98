/*
 * Loads and deletes schedule tasks through executeOperation, and checks whether a task is
 * referenced by any plan by querying SchedulePlanDao. taskCacheList caches the unfiltered task
 * query. refresh reloads it, findAll loads it only while it is null, and delete leaves it
 * unchanged. Each method that takes an owner window uses splash buffer mode when one is given and
 * the null buffer mode when it is null.
 */
package com.fenvevo.ui.oem.dao;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.DeleteScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemConstants;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.OemDaoSupport;

import java.awt.Window;
import java.util.List;
import java.util.Map;

public class ScheduleTaskDao extends OemDaoSupport {

	/**
	 * The plan DAO is fetched from OemDaoManager when this object is constructed, and it is reused
	 * for every plan lookup.
	 */
	private SchedulePlanDao planDao = OemDaoManager.getDao(SchedulePlanDao.class);

	/**
	 * task cache list
	 */
	public List<ScheduleTask> taskCacheList = null;

	/**
	 * to refresh the task cache list
	 */
	public List<ScheduleTask> refresh() throws OemException {
		return this.refresh(null);
	}

	/**
	 * to refresh the task cache list
	 * 
	 * @param loadingOwner
	 */
	public List<ScheduleTask> refresh(Window loadingOwner) throws OemException {
		taskCacheList = this.findByParam(loadingOwner, null);
		return taskCacheList;
	}

	/**
	 * find all tasks, loading them if not cached yet
	 * 
	 * @return
	 */
	public List<ScheduleTask> findAll(Window loadingOwner) throws OemException {
		if (null == taskCacheList) {
			this.refresh(loadingOwner);
		}
		return taskCacheList;
	}

	@SuppressWarnings("unchecked")
	public List<ScheduleTask> findByParam(Window loadingOwner, QuerySchedulePlanParam param) throws OemException {
		List<ScheduleTask> resultList = null;
		final String bufferMode;
		if (null == loadingOwner) {
			bufferMode = OemConstants.BUFFER_MODE_NULL;
		} else {
			bufferMode = OemConstants.BUFFER_MODE_SPLASH;
		}
		Map<String, Object> returnMap = OemApplication.executeOperation("queryScheduleTask", //$NON-NLS-1$
				param, bufferMode, loadingOwner, UniverLanguage.getString("ui.ScheduleTaskDao.query"), null); //$NON-NLS-1$
		if (null != returnMap) {
			// Tasks come from the "result" entry of the returned map; a null map gives a null
			// list.
			resultList = (List<ScheduleTask>) returnMap.get("result"); //$NON-NLS-1$
		}
		return resultList;
	}

	public void delete(Window loadingOwner, DeleteScheduleTaskParam param) throws OemException {
		final String bufferMode;
		if (null == loadingOwner) {
			bufferMode = OemConstants.BUFFER_MODE_NULL;
		} else {
			bufferMode = OemConstants.BUFFER_MODE_SPLASH;
		}
		OemApplication.executeOperation("deleteScheduleTask", //$NON-NLS-1$
				param, bufferMode, loadingOwner, UniverLanguage.getString("ui.ScheduleTaskDao.delete"), null); //$NON-NLS-1$
	}

	/**
	 * is this task used by some plan
	 * 
	 * @param task
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean isUsed(ScheduleTask task) {
		// Runs without an owner window. A failed query is only printed and the task is reported
		// as used.
		boolean result = false;
		List<SchedulePlan> list = null;
		try {
			list = planDao.findByTask(null, task);
		} catch (OemException e) {
			e.printStackTrace();
			return true;
		}
		// Only a non-empty list marks the task as used; a null or empty result gives false.
		if (null != list && list.size() > 0) {
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<SchedulePlan> findUsedPlan(Window loadingOwner, ScheduleTask task) throws OemException {
		// Unlike isUsed, this passes the window on and lets an OemException reach the caller.
		return planDao.findByTask(loadingOwner, task);
	}

	public static ScheduleTaskDao getInstance() {
		return OemDaoManager.getDao(ScheduleTaskDao.class);
	}

}
