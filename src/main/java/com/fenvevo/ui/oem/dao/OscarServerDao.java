/*
 * Wraps server-level operations as calls to OemApplication.executeOperation: database status, SMTP
 * settings, the seed and a password change. Each call uses splash buffer mode, with the caller's
 * window as owner. The query methods read the value stored under "result" in the returned map and
 * cast it to the expected type, returning null when no map comes back. The two update methods send
 * their parameter object and do not read the returned map.
 */
package com.fenvevo.ui.oem.dao;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.server.QueryDbStatusParam;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.param.server.UpdatePasswordParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemConstants;
import com.fenvevo.ui.oem.OemDaoSupport;

import java.awt.Window;
import java.util.Map;

public class OscarServerDao extends OemDaoSupport {

	/**
	 * 根据数据库版本Oguid 查询服务器的信息
	 * 
	 * @param loadingOwner
	 * @param version
	 * @return 返回OscarDatabase
	 * @throws OemException
	 */
	public OscarDatabase queryDbStatus(Window loadingOwner, String version) throws OemException {
		OscarDatabase resultDb = null;
		// The version string reaches the operation wrapped in a QueryDbStatusParam.
		QueryDbStatusParam param = new QueryDbStatusParam(version);
		Map<String, Object> returnMap = null;
		returnMap = OemApplication.executeOperation("queryDbStatus", //$NON-NLS-1$
				param, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.PhysicalBackupDao.backup"), null); //$NON-NLS-1$ //$NON-NLS-2$
		if (null != returnMap) {
			resultDb = (OscarDatabase) returnMap.get("result");
		}
		return resultDb;
	}

	/**
	 * 获取Smtp服务器的配置参数
	 * 
	 * @param loadingOwner
	 * @return
	 * @throws OemException
	 */
	public SmtpPropertiesParam querySmtp(Window loadingOwner) throws OemException {
		SmtpPropertiesParam resultProps = null;
		Map<String, Object> returnMap = null;
		// This operation takes no parameter object, so null is passed; querySeed does the same.
		returnMap = OemApplication.executeOperation("querySmtp", //$NON-NLS-1$
				null, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.OscarServerDao.querySmtp"), null); //$NON-NLS-1$
		if (null != returnMap) {
			resultProps = (SmtpPropertiesParam) returnMap.get("result"); //$NON-NLS-1$
		}
		return resultProps;
	}

	/**
	 * 修改smtp服务器的参数
	 * 
	 * @param loadingOwner
	 * @param nowParam
	 * @throws OemException
	 */
	public void updateSmtp(Window loadingOwner, SmtpPropertiesParam nowParam) throws OemException {
		Map<String, Object> returnMap = null;
		returnMap = OemApplication.executeOperation("updateSmtp", //$NON-NLS-1$
				nowParam, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.OscarServerDao.updateSmtp"), null); //$NON-NLS-1$
	}

	/**
	 * 获取服务器的种子
	 * 
	 * @param loadingOwner
	 * @return
	 * @throws OemException
	 */
	public String querySeed(Window loadingOwner) throws OemException {
		String seed = null;
		Map<String, Object> returnMap = null;
		returnMap = OemApplication.executeOperation("querySeed", //$NON-NLS-1$
				null, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.updatepsw.md5.title"), null); //$NON-NLS-1$
		if (null != returnMap) {
			// The seed is cast from the result entry, so a result of another type would fail here
			// with a ClassCastException.
			seed = (String) returnMap.get("result"); //$NON-NLS-1$
		}
		return seed;
	}

	public void updatePassword(Window loadingOwner, UpdatePasswordParam nowParam) throws OemException {
		Map<String, Object> returnMap = null;
		// nowParam is sent as given, and nothing is read from the returned map.
		returnMap = OemApplication.executeOperation("updatePassword", //$NON-NLS-1$
				nowParam, OemConstants.BUFFER_MODE_SPLASH, loadingOwner, UniverLanguage.getString("ui.updatepsw.progress.title"), null); //$NON-NLS-1$
	}

}
