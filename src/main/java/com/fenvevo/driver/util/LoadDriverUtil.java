/*
 * Makes a JDBC driver class usable through DriverManager. loadDriver takes the jar path and class
 * name either from JDBCUtil's current data or from the DatabaseDriverType whose name pattern
 * matches driverName. If the class is already on the class path, it only records it. Otherwise it
 * wraps the shared jdbcClassLoader in a new URLClassLoader over the jar, plus an extra jar when
 * the type names one. It then instantiates the driver through that loader and registers a proxy
 * with DriverManager. Each successful load is recorded in hasload, which hasLoadOtherJDBC checks
 * by driver name.
 */
package com.fenvevo.driver.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.Handler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * JDBC驱动加载类
 *  
 */
public class LoadDriverUtil {

	/** 日志 */
	private static final Logger log = Logger.getLogger(LoadDriverUtil.class);

	/** JDBC驱动 */
	private static DatabaseDriverType databaseDriverType = null;

	/** 加载驱动文件的类加载器，每个驱动文件一个，以前一个为父，先加载的驱动仍可见 */
	private static ClassLoader jdbcClassLoader = LoadDriverUtil.class.getClassLoader();

	/** 加载过的驱动 */
	private static Map hasload = new HashMap();

	/**
	 * 得到JDBC驱动
	 * 
	 * @return
	 */
	public static DatabaseDriverType getDatabaseDriver() {

		return (databaseDriverType);

	}

	/**
	 * 得到加载驱动文件的类加载器，驱动类须经它查找
	 */
	public static ClassLoader getJdbcClassLoader() {

		// Changes after every successful initJdbcClassLoader call, so a reference fetched earlier
		// cannot see jars added later.
		return (jdbcClassLoader);

	}

	/**
	 * 加载JDBC驱动
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	public static boolean loadDriver(String driverName, boolean isCurrentDriver) throws Exception {

		boolean loadDriver = false;

		// 得到当前支持的数据库类型

		String classpath = null;
		String className = null;
		String otherJdbcFileName = null;
		if (isCurrentDriver == true) {
			// This mode needs JDBCUtil's data to be set already; the empty otherJdbcFileName selects
			// the single-jar loader below.
			classpath = JDBCUtil.getJdbcData().getDriverPath();
			className = JDBCUtil.getJdbcData().getJdbcClassName();
			otherJdbcFileName = "";
		} else {
			// Also sets the shared databaseDriverType that getDatabaseDriver returns.
			databaseDriverType = getDriverByName(driverName);
			classpath = databaseDriverType.getJdbcFileName();
			className = databaseDriverType.getJdbcClassName();
			otherJdbcFileName = databaseDriverType.getOtherJdbcFileName();
		}

		// 驱动类已在类路径上时直接使用，不再从驱动文件加载
		try {
			// Class.forName resolves through this class's own loader, so a driver loaded earlier
			// through the jar loader chain is not found here and goes through the file path again,
			// adding another loader layer.
			Class.forName(className);
			// hasload stores the class name here but the jar File below; callers only test the
			// key.
			hasload.put(driverName, className);
			return true;
		} catch (ClassNotFoundException e) {
			// 不在类路径上时从驱动文件加载
		}

		File driverFile = new File(classpath);

		// 判断JDBC的jar包是否存在
		if (driverFile.exists() == false) {

			try {
				// Used only so the error message shows the full path.
				classpath = driverFile.getCanonicalPath();

			} catch (IOException e) {
				// 取不到规范路径时使用原路径
			}

			throw new Exception(UniverLanguage.getString("com.fenvevo.driver.util.LoadDriverUtil.FileError") + classpath);
		}

		try {
			if (!"".equals(otherJdbcFileName)) {
				File otherJdbcFile = new File(otherJdbcFileName);
				String otherJdbcFilePath = otherJdbcFile.getCanonicalPath();
				if (initJdbcClassLoader(driverFile.getCanonicalPath(), otherJdbcFilePath) == true) {
					// A ClassNotFoundException here is logged by the catch below and false is
					// returned, yet jdbcClassLoader has already been replaced with the new layer.
					jdbcClassLoader.loadClass(className);
					loadDriver = true;
				}
			} else {
				if (initJdbcClassLoader(driverFile.getCanonicalPath()) == true) {
					jdbcClassLoader.loadClass(className);
					loadDriver = true;
				}
			}
			if (loadDriver) {
				// DriverManager只接受调用方类加载器可见的驱动，故登记一个由本类的类加载器定义的代理
				final Driver driver = (Driver) jdbcClassLoader.loadClass(className).getDeclaredConstructor().newInstance();
				DriverManager.registerDriver((Driver) Proxy.newProxyInstance(LoadDriverUtil.class.getClassLoader(),
						new Class[] { Driver.class }, new InvocationHandler() {
							// Forwards every Driver call to the real driver. It rethrows the
							// driver's own exception, such as the SQLException from connect,
							// instead of the reflection wrapper.
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								try {
									return method.invoke(driver, args);
								} catch (InvocationTargetException e) {
									throw e.getCause();
								}
							}
						}));
				hasload.put(driverName, driverFile);
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
		}

		return (loadDriver);

	}

	/**
	 * @Title: initJdbcClassLoader
	 * @Description: 初始化JDBC类加载器
	 * @param jdbcFilePath
	 *            JDBC文件路径
	 * @param otherJdbcFilePath
	 *            附加的JDBC文件路径
	 * @return boolean
	 */
	public static boolean initJdbcClassLoader(String jdbcFilePath, String otherJdbcFilePath) {

		boolean isSuccess = false;

		log.debug(jdbcFilePath);

		try {
			URL url = new File(jdbcFilePath).toURI().toURL();
			URL urlOther = new File(otherJdbcFilePath).toURI().toURL();
			System.out.println(jdbcFilePath + otherJdbcFilePath);

			// 设置JDBC类加载器
			// The main jar is listed before the extra one, so it is searched first when both hold
			// the same class.
			jdbcClassLoader = new URLClassLoader(new URL[] { url, urlOther }, jdbcClassLoader);
			isSuccess = true;
		} catch (Exception e) {
			Handler.handleException(log, e);
		} catch (Error e) {
			Handler.handleError(log, e);
		}

		return isSuccess;
	}

	/**
	 * @Title: initJdbcClassLoader
	 * @Description: 初始化JDBC类加载器
	 * @param jdbcFilePath
	 *            JDBC文件路径
	 * @return boolean
	 */
	public static boolean initJdbcClassLoader(String jdbcFilePath) {

		boolean isSuccess = false;

		log.debug(jdbcFilePath);

		try {
			URL url = new File(jdbcFilePath).toURI().toURL();

			// 设置JDBC类加载器
			jdbcClassLoader = new URLClassLoader(new URL[] { url }, jdbcClassLoader);

			isSuccess = true;
		} catch (Exception e) {
			Handler.handleException(log, e);
		} catch (Error e) {
			Handler.handleError(log, e);
		}

		return isSuccess;

	}

	/**
	 * 获得JDBC驱动
	 * 
	 * @param driverName
	 *            JDBC驱动的名称
	 * @return JDBC驱动
	 */
	public static DatabaseDriverType getDriverByName(String driverName) {

		DatabaseDriverType driverDatabase = null;
		DatabaseDriverType databaseDrivers[] = DatabaseDriverType.values();

		for (DatabaseDriverType databaseDriver : databaseDrivers) {

			// driverName is tested against each type's driver-name pattern as a whole-string
			// regular expression. The first type in declaration order wins, and null is returned
			// when none matches.
			if (driverName.matches(databaseDriver.getJdbcDriverName()) == true) {

				driverDatabase = databaseDriver;
				break;

			}

		}

		return (driverDatabase);

	}

	/**
	 * 判断是否已经加载过指定的JDBC驱动
	 * 
	 * @param driverName
	 *            驱动名称
	 * @return 是否已经加载过
	 */
	public static boolean hasLoadOtherJDBC(String driverName) {
		// True only after loadDriver succeeded for this exact name in the running JVM; nothing
		// removes entries.
		return hasload.containsKey(driverName);
	}
}
