/*
 * Lazily created singleton that loads the registered database connection nodes from a new
 * DBConnectionManager into a Vector.
 */
package com.fenvevo.config;

import com.fenvevo.reverse.project.DBConnectionManager;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * 说明: 进行资源文件存储操作。包括连接历史信息等信息。
 * <p>
 * 
 */

public class UniverFileProcess {

	/**
	 * 单实例对象
	 */
	private static UniverFileProcess ufp = null;

	private static Logger log = Logger.getLogger(UniverFileProcess.class);

	/**
	 * 获取单实例对象
	 * 
	 * @return
	 */
	public static synchronized UniverFileProcess getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (ufp == null) {
			ufp = new UniverFileProcess();
		}
		return ufp;
	}

	/**
	 * 私有构造函数
	 */
	private UniverFileProcess() {

	}

	/**
	 * 获取连接注册信息 <br>
	 * 
	 * @return 连接节点集合，出错时为null <br>
	 */
	public Vector getConnectionRegister() {
		Vector vs = null;
		DBConnectionManager manager = new DBConnectionManager();
		try {
			// The nodes are copied into a new Vector. If this throws, the exception is only logged
			// as a warning and null is returned, so callers must check for null.
			vs = new Vector<>(manager.getAllDBTNode());
		} catch (Exception e) {
			log.warn("获取节点历史信息出错");
		}
		return vs;
	}

}
