/*
 * Identifies and checks JDBC driver jars and keeps the result in one shared static JDBCData.
 * loadJDBCFile matches the lowercased file name against each DatabaseConnInfo pattern and confirms
 * the driver class loads from the jar through isValidateJdbcFile. That check replaces jdbcData,
 * and loadJDBCFile then fills the new instance with the type's defaults. getDriverName instead
 * scans a jar for its first concrete Driver class and also replaces jdbcData. getJDBCDriver reads
 * whatever the last of these stored, so one of them must succeed first.
 */
package com.fenvevo.driver.util;

import com.fenvevo.util.Handler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Driver;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**  
 * @Title :JDBCUtil.java
 * @Description: 加载JDBC的工具类
 */
public class JDBCUtil {

	private static final Logger log = Logger.getLogger(JDBCUtil.class);

	/** 当前加载的JDBC数据 */
	private static JDBCData jdbcData = null;

	/**
	 * @Title: getJdbcData
	 * @Description: 得到私有化的数据JDBC数据
	 * @return
	 * @return
	 */
	public static JDBCData getJdbcData() {
		// Null until isValidateJdbcFile or getDriverName has succeeded once. Each success replaces
		// the instance rather than updating the old one.
		return jdbcData;
	}

	/** jdbc属性 */
	 static Map<String, String> jdbcAttributes;

	/**
	 * 获得JDBC属性
	 * @return the jdbcAttributes
	 */
	public static Map<String, String> getJdbcAttributes() {
		return JDBCUtil.jdbcAttributes;
	}

	/**
	 * 设置JDBC属性
	 * @param jdbcAttributes the jdbcAttributes to set
	 */
	public static void setJdbcAttributes(Map<String, String> jdbcAttributes) {
		// Stores the caller's map reference itself, so later changes to that map show through
		// getJdbcAttributes.
		JDBCUtil.jdbcAttributes = jdbcAttributes;
	}

	/**
	 * @Title: loadJDBCFile
	 * @Description: 加载JDBC的jar
	 * @param jdbcFilePath
	 *            jdbc的文件路径
	 * @param databaseType
	 *            数据库类型
	 * @return
	 */
	public static boolean loadJDBCFile(String jdbcFilePath, int databaseType) {

		boolean isLoadSucceed = false;

		File jdbcFile = new File(jdbcFilePath);

		// 选中的文件的名称
		String jdbcFileName = jdbcFile.getName().trim().toLowerCase();

		// 得到文件名称对应的数据库类型转换为DatabaseConnInfo实例
		Integer databaseTypeID = getDatabaseTypeID(jdbcFileName);

		// 判断选中的JDBC驱动的名称是不是支持的类型
		if (databaseTypeID != null && databaseTypeID == databaseType) {

			try {
				String jdbcCanoPath = jdbcFile.getCanonicalPath();

				// 驱动类名
				String jdbcClassName = DatabaseConnInfo
						.getDatabaseTypeByID(databaseTypeID).getJdbcClassName();

				// 得到默认JDBC连接端口
				String defaultJdbcPort = DatabaseConnInfo.getDatabaseTypeByID(
						databaseTypeID).getDefaultJdbcPort();

				// 得到默认的数据库名
				String defaultDBName = DatabaseConnInfo.getDatabaseTypeByID(
						databaseTypeID).getDefaultDBName();

				// 得到默认的JDBC连接url
				String jdbcUrl = DatabaseConnInfo.getDatabaseTypeByID(
						databaseTypeID).getJdbcUrl();

				// isValidateJdbcFile replaces jdbcData with a new instance for this jar, so the
				// setters below must run after it and fill that instance. A failed check leaves
				// the previous jdbcData untouched.
				if (isValidateJdbcFile(jdbcCanoPath, jdbcClassName) == true) {

					jdbcData.setDatabaseTypeID(databaseTypeID.toString());

					// 得到jdbc驱动的类名
					jdbcData.setJdbcClassName(jdbcClassName);

					// 得到jdbc连接的默认端口号
					jdbcData.setDefaultJdbcPort(defaultJdbcPort);

					// 得到默认的数据库名
					jdbcData.setDefaultDBName(defaultDBName);

					// 得到jdbc连接的默认URL
					jdbcData.setJdbcUrl(jdbcUrl);

					isLoadSucceed = true;
				}

			} catch (IOException e) {
				// The only checked failure here comes from resolving the canonical path; it is
				// logged and reported as false.
				isLoadSucceed = false;
				Handler.handleException(log, e);
			}

		}

		// False when the name matches no known type, when the type differs from databaseType, or
		// when validation fails. For example, a name whose pattern gives ID 3, passed with
		// databaseType 5, returns false without opening the jar.
		return isLoadSucceed;

	}

	/**
	 * @Title: getJDBCDriver
	 * @Description: 得到JDBC驱动
	 * @return
	 * @throws MalformedURLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @return Driver
	 */
	public static Driver getJDBCDriver() throws MalformedURLException,
			InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		// Needs a prior successful load, because getJdbcData is null until then. The class is
		// resolved through the jar's own loader, so it need not be on the application class path,
		// and each call returns a new Driver instance.
		ClassLoader clsLoader = getJdbcData().getJdbClassLoader();

		return (Driver) clsLoader.loadClass(
				getJdbcData().getJdbcClassName()).newInstance();

	}

	/**
	 * @Title: isValidateJdbcFile
	 * @Description: 验证JDBC文件是否有效
	 * @param jdbcFilePath
	 *            JDBC文件路径
	 * @param className
	 *            JDBC名称
	 * @return
	 */
	public static boolean isValidateJdbcFile(final String jdbcFilePath,
			String className) {

		boolean validateStatus = false;

		URLClassLoader jdbcClassLoader = null;

		try {

			final URL[] urls = new URL[1];

			// The loader gets only this one jar, with the system class loader as its parent, the
			// default for URLClassLoader.
			urls[0] = new File(jdbcFilePath).toURI().toURL();

			// 自定义类加载器
			jdbcClassLoader = (URLClassLoader) AccessController
					.doPrivileged(new PrivilegedAction() {

						public URLClassLoader run() {
							return new URLClassLoader(urls);
						}

					});

			// Loading the class is the whole check. It throws if the jar lacks the class or was
			// built for a newer JVM, and each such failure lands in a catch below and yields
			// false.
			jdbcClassLoader.loadClass(className);

			// Reached only on success, so jdbcData keeps its previous value when the check fails.
			jdbcData = new JDBCData(new File(jdbcFilePath).getCanonicalPath());
			jdbcData.setJdbClassLoader(jdbcClassLoader);

			validateStatus = true;

		} catch (IOException e) {
			validateStatus = false;
		} catch (ClassNotFoundException e) {
			validateStatus = false;
		} catch (UnsupportedClassVersionError e) {
			validateStatus = false;
		} catch (Error e) {
			validateStatus = false;
		} catch (Exception e) {
			validateStatus = false;
		} finally {
			// The loader is closed only on failure. On success it stays open because jdbcData now
			// holds it for getJDBCDriver.
			if (!validateStatus && jdbcClassLoader != null) {
				try {
					jdbcClassLoader.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
			}
		}

		return validateStatus;

	}

	/**
	 * @Title: getDatabaseTypeID
	 * @Description: 根据JDBC文件路径得到从数据库类型ID到DatabaseConnInfo的转换
	 * @param jdbcFilePath
	 *            jdbc文件的路径名
	 * @return
	 */
	public static Integer getDatabaseTypeID(String jdbcFilePath) {

		Integer databaseTypeID = null;

		DatabaseConnInfo databaseType[] = DatabaseConnInfo.values();

		for (DatabaseConnInfo databaseTypeItem : databaseType) {

			// Each DatabaseConnInfo file name is a regular expression that must match the whole
			// input. The first constant in declaration order wins, and null means no constant
			// matched.
			if (jdbcFilePath.matches(databaseTypeItem.getJdbcFileName())) {

				databaseTypeID = databaseTypeItem.getDatabaseTypeID();
				break;
			}

		}

		return (databaseTypeID);

	}

	/**
	 * 获得JDBC包中JDBC驱动的名称
	 * @param path JDBC驱动包的路径
	 * @return JDBC驱动的名称
	 */
	public static String getDriverName(String path) {

		Class clazz = null;

		File f = new File(path);
		URLClassLoader classLoader;

		String classname = "";

		// Only names ending in .zip or .jar are scanned, case-sensitively; any other file returns
		// an empty string.
		if (f.getName().endsWith(".zip") || f.getName().endsWith(".jar")) {
			try {
				// This loader is kept in jdbcData when a driver is found, so it is not closed
				// here.
				URL[] u = { f.toURL() };
				classLoader = new URLClassLoader(u);

				ZipFile zf = new ZipFile(f);
				Enumeration zipEntries = zf.entries();

				while (zipEntries.hasMoreElements()) {
					try {
						ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
						if (!zipEntry.isDirectory()) {
							String entryName = zipEntry.getName();
							if (entryName.endsWith(".class")) {
								// Names containing $ are nested or anonymous classes and are
								// skipped.
								if (entryName.indexOf("$") != -1) {
									continue;
								}
								// Turns the entry path into a binary class name, e.g.
								// com/example/Driver.class becomes com.example.Driver.
								classname = entryName.substring(0, entryName.lastIndexOf(".class"));
								classname = classname.replaceAll("/", ".");
								if (!"".equals(classname)) {
									clazz = classLoader.loadClass(classname);
									// The first concrete class implementing Driver wins. Its name
									// is returned, and jdbcData is replaced with this jar's path,
									// loader and class name.
									if (java.sql.Driver.class.isAssignableFrom(clazz)) {
										if (!Modifier.isAbstract(clazz.getModifiers())) {
											jdbcData = new JDBCData(new File(path).getCanonicalPath());
											jdbcData.setJdbClassLoader(classLoader);
											jdbcData.setJdbcClassName(classname);
											break;
										}
									}
									// Reset so a jar with no driver returns an empty string
									// instead of the last class it tried.
									classname = "";
								}
							}
						}
					} catch (Exception e) {
						// A class that fails to load or link is logged, and the scan continues
						// with the next entry.
						classname = "";
						Handler.handleException(log, e);
					} catch (LinkageError e) {
						classname = "";
						Handler.handleError(log, e);
					}
				}
				zf.close();

			} catch (Exception ex) {
				// Failing to open or read the archive also yields an empty string.
				classname = "";
				Handler.handleException(log, ex);
			} catch (Error e) {
				classname = "";
				Handler.handleError(log, e);
			}
		} else {
			classname = "";
		}

		return classname;

	}

}
