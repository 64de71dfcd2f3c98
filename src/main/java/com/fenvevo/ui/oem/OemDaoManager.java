package com.fenvevo.ui.oem;

import com.fenvevo.exception.OscarRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * OEM工具的dao管理类：每个dao类只创建一个实例，之后总是返回同一个实例。
 */
public class OemDaoManager {

	private static final Map<Class<?>, OemDaoSupport> daoMap = new HashMap<Class<?>, OemDaoSupport>();

	private OemDaoManager() {
	}

	/**
	 * 获取dao的实例。
	 * 
	 * @param clazz dao的类
	 * @return 该类唯一的实例
	 */
	public static synchronized <T extends OemDaoSupport> T getDao(Class<T> clazz) {
		// A dao may fetch another dao while it is being built (ScheduleTaskDao needs
		// SchedulePlanDao), so the map is filled only after the constructor returns.
		OemDaoSupport dao = daoMap.get(clazz);
		if (dao == null) {
			try {
				dao = clazz.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new OscarRuntimeException(e);
			}
			daoMap.put(clazz, dao);
		}
		return clazz.cast(dao);
	}
}
