/*
 * Drives physical backup, file transfer, restore, delete and query operations through
 * OemApplication.executeOperation. The long-running operations (backup, receive, send, restore)
 * use progress buffer mode, while delete and the queries use splash mode. backupCacheList and
 * backupCacheKey together cache the unfiltered query. refresh fills both, and findAll reuses the
 * list only while the current host and dbShortName match the key, so switching host or database
 * reloads it. findByDate, findWithDate and delete bypass the cache and leave it unchanged.
 */
package com.fenvevo.ui.oem.dao;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.DeletePhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.param.operator.physicalbackup.QueryPhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemConstants;
import com.fenvevo.ui.oem.OemDaoSupport;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PhysicalBackupDao extends OemDaoSupport {

	/**
	 * backup cache list
	 */
	public List<PhysicalBackup> backupCacheList = null;

	/**
	 * the host and argument the cache list was filled for
	 */
	private List<Object> backupCacheKey = null;

	public PhysicalBackup backup(Window loadingOwner, PhysicalBackupParam param) throws OemException {
		PhysicalBackup physicalBackup = null;
		Map<String, Object> returnMap = OemApplication.executeOperation("physicalBackup", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_PROGRESS, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.backup"), null); //$NON-NLS-1$
		if (null != returnMap) {
			// The created backup is read from the "result" entry; a null map gives null.
			physicalBackup = (PhysicalBackup) returnMap.get("result"); //$NON-NLS-1$
		}
		return physicalBackup;
	}

	public Object receive(Window loadingOwner, PhysicalBackupParam param, String dbBackupPath) throws OemException {
		final String slash = "/";
		final String backslash = "\\";
		// Both separator kinds are mapped to the local File.separator before the last segment is
		// taken, so "/data/bk/db1.osrbk" yields "db1.osrbk" on any client OS. A path with no
		// separator yields the whole string.
		String normalizedPath = dbBackupPath.replace(slash, File.separator).replace(backslash, File.separator);
		String dbBackupName = normalizedPath.substring(normalizedPath.lastIndexOf(File.separator) + 1);
		// The file name is appended directly to the client path, so getClientBackupPath must
		// already end with a separator. The server path is stored as given, without normalizing.
		param.setBackupPath(param.getClientBackupPath() + dbBackupName);
		param.setServerBackupPath(dbBackupPath);
		// Unlike the other methods, this one returns the whole map rather than its result entry.
		return OemApplication.executeOperation("receiveFile", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_PROGRESS, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.transport"), null); //$NON-NLS-1$
	}

	public String send(Window loadingOwner, String clientBackupPath, String serverBackupPathName) throws OemException {
		PhysicalBackupParam param = new PhysicalBackupParam();
		final String slash = "/";
		final String backslash = "\\";
		String normalizedPath = clientBackupPath.replace(slash, File.separator).replace(backslash, File.separator);
		String dbBackupName = normalizedPath.substring(normalizedPath.lastIndexOf(File.separator) + 1);
		// A server path not ending in ".osrbk" is taken as a directory and the client file name is
		// appended. For example, client "C:\bk\db1.osrbk" with server "/srv/bk/" gives
		// "/srv/bk/db1.osrbk", so the directory needs a trailing separator.
		if (!serverBackupPathName.endsWith(".osrbk")) {
			serverBackupPathName = serverBackupPathName + dbBackupName;
		}
		param.setClientBackupPath(clientBackupPath);
		param.setServerBackupPath(serverBackupPathName);
		OemApplication.executeOperation("sendFile", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_PROGRESS, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.transport"), null); //$NON-NLS-1$
		// Returns the server path actually used, which may differ from the argument.
		return serverBackupPathName;
	}

	public void restore(Window loadingOwner, PhysicalRestoreParam param) throws OemException {
		OemApplication.executeOperation("physicalRestore", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_PROGRESS, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.restore"), null); //$NON-NLS-1$
	}

	public void delete(Window loadingOwner, DeletePhysicalBackupParam param) throws OemException {
		OemApplication.executeOperation("deletePhysicalBackup", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.delete"), null); //$NON-NLS-1$
	}

	public List<PhysicalBackup> refresh(String dbShortName) throws OemException {
		backupCacheList = this.findByParam(null, dbShortName);
		// The key is a two-element list compared with equals in findAll. It is stored even when
		// the query returned null, and findAll then queries again because the list is null.
		backupCacheKey = Arrays.asList(OemApplication.getApplication().getCurrentHost(), dbShortName);
		return backupCacheList;
	}

	/**
	 * The cache is returned only for the host and dbShortName it was filled for; otherwise it is
	 * refreshed first.
	 */
	public List<PhysicalBackup> findAll(String dbShortName) throws OemException {
		if (null == backupCacheList || !Arrays.asList(OemApplication.getApplication().getCurrentHost(), dbShortName).equals(backupCacheKey)) {
			refresh(dbShortName);
		}
		return backupCacheList;
	}

	public List<PhysicalBackup> findByDate(Date from, Date to, String dbShortName) throws OemException {
		QueryPhysicalBackupParam param = new QueryPhysicalBackupParam();
		param.setStartDate(from);
		param.setEndDate(to);
		return this.findByParam(param, dbShortName);
	}

	public PhysicalBackup findWithDate(Date to, String dbShortName) throws OemException {
		PhysicalBackup backup = null;
		QueryPhysicalBackupParam param = new QueryPhysicalBackupParam();
		// Only the end date is set. The first element of the returned list is taken, or null when
		// the list is null or empty.
		param.setStartDate(null);
		param.setEndDate(to);
		List<PhysicalBackup> returnList = this.findByParam(param, dbShortName);
		if (null != returnList && returnList.size() > 0) {
			backup = returnList.get(0);
		}
		return backup;
	}

	@SuppressWarnings("unchecked")
	public List<PhysicalBackup> findByParam(QueryPhysicalBackupParam param, String dbShortName) throws OemException {
		List<PhysicalBackup> returnList = null;
		// dbShortName goes to the operation as its last argument, and the main frame is the owner
		// window.
		Map<String, Object> returnMap = OemApplication.executeOperation("queryPhysicalBackup", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_SPLASH, OemApplication.getApplication().getMainFrame(), UniverLanguage.getString("ui.PhysicalBackupDao.query"), dbShortName);
		if (null != returnMap) {
			returnList = (List<PhysicalBackup>) returnMap.get("result"); //$NON-NLS-1$
		}
		return returnList;
	}

}
