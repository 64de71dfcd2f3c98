/*
 * Fronts the logical backup operations, each run through OemApplication.executeOperation under an
 * operation name and in splash buffer mode. Query results come back in a map under
 * OemConstants.OPERATION_RESULT and are cast to a list of LogicalBackup; a null map gives a null
 * list. backupCacheList holds the last unfiltered query. refresh replaces it, findAll loads it
 * only while it is null, and delete and findByDate leave it unchanged.
 */
package com.fenvevo.ui.oem.dao;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.logicalbackup.DeleteLogicalBackupParam;
import com.fenvevo.param.operator.logicalbackup.QueryLogicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemConstants;
import com.fenvevo.ui.oem.OemDaoSupport;

import java.awt.Window;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LogicalBackupDao extends OemDaoSupport {

	public List<LogicalBackup> backupCacheList = null;

	/**
	 * delete the backup with param
	 * 
	 * @param loadingOwner
	 * @param param
	 */
	public void delete(Window loadingOwner, DeleteLogicalBackupParam param) throws OemException {
		OemApplication.executeOperation("deleteLogicalBackup", //$NON-NLS-1$
				param, "splash", loadingOwner, UniverLanguage.getString("ui.LogicalBackupDao.delete"), null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * to refresh the backup cache list
	 */
	public List<LogicalBackup> refresh() throws OemException {
		// A null param asks for the query without filters; if the operation returns no map, the
		// cache stays null and the next findAll queries again.
		backupCacheList = this.findByParam(null);
		return backupCacheList;
	}

	/**
	 * find all the backup data
	 * 
	 * @return
	 */
	public List<LogicalBackup> findAll() throws OemException {
		if (null == backupCacheList) {
			refresh();
		}
		return backupCacheList;
	}

	/**
	 * find logical backup by date
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	public List<LogicalBackup> findByDate(Date from, Date to) throws OemException {
		QueryLogicalBackupParam param = new QueryLogicalBackupParam();
		param.setStartDate(from);
		param.setEndDate(to);
		return this.findByParam(param);
	}

	/**
	 * get logical list
	 * 
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<LogicalBackup> findByParam(QueryLogicalBackupParam param) throws OemException {
		List<LogicalBackup> resultList = null;
		// The main frame is passed as the owner window here instead of a window chosen by the
		// caller.
		Map<String, Object> result = OemApplication.executeOperation("queryLogicalBackup", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_SPLASH, OemApplication.getApplication().getMainFrame(), UniverLanguage.getString("ui.LogicalBackupDao.query"), null); //$NON-NLS-1$
		if (null != result) {
			resultList = (List<LogicalBackup>) result.get(OemConstants.OPERATION_RESULT);
		}
		return resultList;
	}
}
