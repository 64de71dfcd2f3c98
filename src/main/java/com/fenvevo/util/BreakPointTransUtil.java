package com.fenvevo.util;

import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PartitonedTableInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 这个类作用主要是为了对断点续传记录文件中的节点进行相关的操作（创建、校验等等），基于VTD-XML插件开发的。
 */
public class BreakPointTransUtil {
	/**
	 * File layout: a root element with threadCount, migTime and migBegin attributes, and child
	 * elements current, next and failure. Each child holds component elements with type,
	 * sourceSchema, sourceName and tableName attributes.
	 */
	private static final Logger log = Logger.getLogger(BreakPointTransUtil.class);
	/**
	 * These values go into the type attribute of each component and come back as objType in
	 * BreakPointInfo.
	 */
	public static final String TABLE_TYPE = "table";
	public static final String INDEX_TYPE = "index";
	public static final String PARTITIONTABLE_TYPE = "partitiontable";

	private final String SPACES = "    ";// for formatting XML, 4 spaces.
	private final String ROOT = "root";
	private final String THREAD_COUNT = "threadCount";
	public static final String MIG_TIME = "migTime";
	public static final String MIG_BEGIN = "migBegin";
	private final String CURRENT = "current";
	private final String NEXT = "next";
	private final String FAILURE = "failure";
	private final String COMPONENT = "component";
	private final String TYPE = "type";
	private final String SOURCE_SCHEMA = "sourceSchema";
	private final String SOURCE_NAME = "sourceName";
	private final String TABLE_NAME = "tableName";

	/**
	 * 根据传入的路径删除对应的断点续传文件
	 * 
	 * @param resumePath
	 *            存放断点信息路径
	 */
	public void deleteBreakPointInfoFile(String resumePath) {
		// A missing file is a no-op, and no result is returned either way.
		File bpInfo = new File(resumePath);
		if (bpInfo.exists()) {
			bpInfo.delete();
		}
	}

	/**
	 * 插入断点信息
	 * 
	 * @param resumePath
	 *            迁移配置和断点续传的文件
	 * @param currObj
	 *            迁移对象
	 * @param nextObj
	 *            下一个要迁移的对象
	 * @param threadCount
	 *            迁移的线程数
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	public synchronized void insertBreakPointInfo(String resumePath, Object currObj, Object nextObj, int threadCount)
			throws EncodingException, EOFException, EntityException, ParseException, XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {

		// If the file is missing it is first created with an empty root/current/next/failure
		// skeleton, so the XPath steps below always find their parent elements. threadCount is
		// used only for this new file.
		VTDGen vg = new VTDGen();
		File bpInfo = new File(resumePath);
		if (!bpInfo.exists()) {
			createXmlFile(resumePath, threadCount);
		}

		FileInputStream is = new FileInputStream(bpInfo);
		// The whole file is read into one buffer sized to its length, so the file must stay under
		// Integer.MAX_VALUE bytes.
		byte b[] = new byte[(int) bpInfo.length()];
		try {
			// A failed read is only logged, and parsing then runs on the buffer as it was filled.
			is.read(b);
		} catch (IOException e) {
			Handler.handleException(log, e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
			}
		}

		vg.setDoc(b);
		// Namespace awareness is off; none of the element or attribute names used here carry a
		// prefix.
		vg.parse(false);
		VTDNav vn = vg.getNav();
		AutoPilot ap = new AutoPilot();
		XMLModifier xm = new XMLModifier();
		xm.bind(vn);
		// Steps run in this order: migBegin is set to true, the object is added under current,
		// then next is replaced or cleared. All edits are held by the one XMLModifier and written
		// by a single output call, so the file changes only at the end.
		modifyMigBeginState(resumePath, vn, ap, xm);
		updateCurrent(currObj, vn, ap, xm, threadCount);
		updateNext(nextObj, vn, ap, xm);
		xm.output(resumePath);
	}

	/**
	 * 删除断点信息
	 * 
	 * @param resumePath
	 *            迁移配置和断点续传的文件
	 * @param obj
	 *            迁移对象
	 * @param isTransSuc
	 *            是否加入到失败队列中
	 * @param threadCount
	 *            迁移的线程数
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             IO异常
	 */
	public synchronized void deleteBreakPointInfo(String resumePath, Object obj, boolean isTransSuc, int threadCount)
			throws EncodingException, EOFException, EntityException, ParseException, XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {

		VTDGen vg = new VTDGen();
		File bpInfo = new File(resumePath);
		if (!bpInfo.exists()) {
			createXmlFile(resumePath, threadCount);
		}

		FileInputStream is = new FileInputStream(bpInfo);
		byte b[] = new byte[(int) bpInfo.length()];
		try {
			is.read(b);
		} catch (IOException e) {
			Handler.handleException(log, e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
			}
		}

		vg.setDoc(b);
		vg.parse(false);
		VTDNav vn = vg.getNav();
		AutoPilot ap = new AutoPilot();
		XMLModifier xm = new XMLModifier();
		xm.bind(vn);
		// The object is always removed from current. When isTransSuc is false it is also recorded
		// under failure, so a failed object moves from current to failure in one write.
		deleteCurrent(obj, vn, ap, xm);
		if (!isTransSuc) {
			updateFailure(obj, vn, ap, xm);
		}
		xm.output(resumePath);
	}

	/**
	 * 创建XML文件
	 * 
	 * @param resumePath
	 *            断点续传文件路径
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void createXmlFile(String resumePath, int threadCount) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {
		// The file is rewritten from scratch because FileOutputStream truncates it, so any
		// existing entries are lost. For threadCount 4 the root tag reads threadCount="4", migTime
		// set to the current time, and migBegin="false".
		StringBuffer strBuff = new StringBuffer(512);
		File bpInfo = new File(resumePath);
		if (!bpInfo.exists()) {
			bpInfo.createNewFile();
		}
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(bpInfo));
			strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");// header
			// migTime uses the JVM default locale's MEDIUM date-time format, so its text depends
			// on the locale of the machine that wrote it.
			strBuff.append("\n").append("<").append(ROOT).append(" ").append(THREAD_COUNT).append("=\"")
					.append(String.valueOf(threadCount)).append("\" ").append(MIG_TIME).append("=\"")
					.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()))
					.append("\" ").append(MIG_BEGIN).append("=\"").append(false).append("\">");

			strBuff.append("\n").append(SPACES).append("<").append(CURRENT).append(">");
			strBuff.append("\n").append(SPACES).append("</").append(CURRENT).append(">");

			strBuff.append("\n").append(SPACES).append("<").append(NEXT).append(">");
			strBuff.append("\n").append(SPACES).append("</").append(NEXT).append(">");

			strBuff.append("\n").append(SPACES).append("<").append(FAILURE).append(">");
			strBuff.append("\n").append(SPACES).append("</").append(FAILURE).append(">");
			strBuff.append("\n").append("</").append(ROOT).append(">");

			byte bt[] = strBuff.toString().getBytes(StandardCharsets.UTF_8);
			os.write(bt, 0, bt.length);

		} finally {
			if (null != os) {
				try {
					os.close();
				} catch (Throwable e) {
					throw e;
				}
			}
		}
	}

	/**
	 * 更新时间和线程数的值
	 * 
	 * @param resumePath
	 *            断点续传文件地址
	 * @param threadCount
	 *            进行断点迁移所用的线程数
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换头异常
	 * @throws IOException
	 *             IO异常
	 */
	public void updateTimeThreadString(String resumePath, int threadCount) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {

		// This rewrites the whole file through createXmlFile. The current, next and failure
		// entries are discarded along with the old time and thread count, and migBegin goes back
		// to false.
		createXmlFile(resumePath, threadCount);
	}

	/**
	 * 新增当前迁移的对象
	 * 
	 * @param currObj
	 *            插入的对象
	 * @param vn
	 *            VTD-XML导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifer对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void updateCurrent(Object currObj, VTDNav vn, AutoPilot ap, XMLModifier xm, int threadCount)
			throws EncodingException, EOFException, EntityException, ParseException, XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		// The object is mapped to the four component attributes. For a plain table, tableName is
		// its own source name; for an index, it is the owning table's source name; for a
		// partitioned table, it is the main table name.
		String type = null;
		String sourceSchema = null;
		String sourceName = null;
		String tableName = null;
		if (currObj instanceof PartitonedTableInfo) {// 如果为分区表对象
			type = PARTITIONTABLE_TYPE;
			sourceSchema = ((PartitonedTableInfo) currObj).getSchemaInfo().getName();
			sourceName = ((PartitonedTableInfo) currObj).getSourceName();
			tableName = ((PartitonedTableInfo) currObj).getMainTableName();
		} else if (currObj instanceof TableInfo) {// 如果为TABLE对象
			type = TABLE_TYPE;
			sourceSchema = ((TableInfo) currObj).getSchemaInfo().getName();
			sourceName = ((TableInfo) currObj).getSourceName();
			tableName = sourceName;
		} else {// 为INDEX对象。
			type = INDEX_TYPE;
			sourceSchema = ((IndexInfo) currObj).getTableInfo().getSchemaInfo().getName();
			sourceName = ((IndexInfo) currObj).getSourceName();
			tableName = ((IndexInfo) currObj).getTableInfo().getSourceName();
		}
		// The insert does not check for an existing identical entry, so adding the same object
		// twice leaves two components under current.
		insertXmlDomain(CURRENT, type, sourceSchema, sourceName, tableName, vn, ap, xm);
	}

	/**
	 * 删除当前迁移的对象
	 * 
	 * @param currObj
	 *            删除的对象
	 * @param vn
	 *            VTD-XML导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifier对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void deleteCurrent(Object currObj, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException,
			EOFException, EntityException, ParseException, XPathParseException, XPathEvalException, NavException,
			ModifyException, TranscodeException, IOException {
		String type = null;
		String sourceSchema = null;
		String sourceName = null;
		String tableName = null;
		if (currObj instanceof PartitonedTableInfo) {// 如果为分区表对象
			type = PARTITIONTABLE_TYPE;
			sourceSchema = ((PartitonedTableInfo) currObj).getSchemaInfo().getName();
			sourceName = ((PartitonedTableInfo) currObj).getSourceName();
			tableName = ((PartitonedTableInfo) currObj).getMainTableName();
		} else if (currObj instanceof TableInfo) {// 如果为TABLE对象
			type = TABLE_TYPE;
			sourceSchema = ((TableInfo) currObj).getSchemaInfo().getName();
			sourceName = ((TableInfo) currObj).getSourceName();
			tableName = sourceName;
		} else {// 为INDEX对象。
			type = INDEX_TYPE;
			sourceSchema = ((IndexInfo) currObj).getTableInfo().getSchemaInfo().getName();
			sourceName = ((IndexInfo) currObj).getSourceName();
			tableName = ((IndexInfo) currObj).getTableInfo().getSourceName();
		}
		// Only the first component matching all four attributes is removed; if nothing matches,
		// the document is left unchanged.
		deleteXmlDomain(CURRENT, type, sourceSchema, sourceName, tableName, vn, ap, xm);
	}

	/**
	 * 更新下一个迁移的对象
	 * 
	 * @param nextObj
	 *            更新的对象
	 * @param vn
	 *            VTD-XML导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifier对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void updateNext(Object nextObj, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException,
			EOFException, EntityException, ParseException, XPathParseException, XPathEvalException, NavException,
			ModifyException, TranscodeException, IOException {
		StringBuffer strBfNext = new StringBuffer("");
		String objType = null;
		String sourceSchema = null;
		String sourceName = null;
		String tableName = null;
		// A null next object means nothing follows, so the first component under next is removed.
		if (null == nextObj) {// 删除下一个对象的XML节点
			ap.bind(vn);
			strBfNext.append("/").append(ROOT).append("/").append(NEXT).append("/").append(COMPONENT);
			ap.selectXPath(strBfNext.toString());
			if (ap.evalXPath() != -1) {
				xm.remove();
			}
		} else {
			if (nextObj instanceof PartitonedTableInfo) {// 如果更新到下一个对象的空间是分区表
				objType = PARTITIONTABLE_TYPE;
				sourceSchema = ((PartitonedTableInfo) nextObj).getSchemaInfo().getName();
				sourceName = ((PartitonedTableInfo) nextObj).getSourceName();
				tableName = ((PartitonedTableInfo) nextObj).getMainTableName();
			} else if (nextObj instanceof TableInfo) {// 如果为TABLE对象
				objType = TABLE_TYPE;
				sourceSchema = ((TableInfo) nextObj).getSchemaInfo().getName();
				sourceName = ((TableInfo) nextObj).getSourceName();
				tableName = sourceName;
			} else {// 为INDEX对象。
				objType = INDEX_TYPE;
				sourceSchema = ((IndexInfo) nextObj).getTableInfo().getSchemaInfo().getName();
				sourceName = ((IndexInfo) nextObj).getSourceName();
				tableName = ((IndexInfo) nextObj).getTableInfo().getSourceName();
			}

			strBfNext.append("/").append(ROOT).append("/").append(NEXT).append("/").append(COMPONENT);
			// next is kept to a single component: one is inserted when none exists, otherwise the
			// existing entry's attributes are overwritten in place.
			if (1 > countDomainLine(strBfNext.toString(), vn, ap)) {
				insertXmlDomain(NEXT, objType, sourceSchema, sourceName, tableName, vn, ap, xm);
			} else {
				strBfNext.delete(0, strBfNext.length());
				strBfNext.append("/").append(ROOT).append("/").append(NEXT).append("/").append(COMPONENT);
				updateXmlDomain(strBfNext.toString(), objType, sourceSchema, sourceName, tableName, vn, ap, xm);
			}
		}
	}

	/**
	 * 更新失败的迁移对象。
	 * 
	 * @param failObj
	 *            更新的对象
	 * @param vn
	 *            VTD-XML导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifier对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void updateFailure(Object failObj, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException,
			EOFException, EntityException, ParseException, XPathParseException, XPathEvalException, NavException,
			ModifyException, TranscodeException, IOException {
		StringBuffer strBfFailure = new StringBuffer("");
		String objType = null;
		String sourceSchema = null;
		String sourceName = null;
		String tableName = null;
		if (failObj instanceof PartitonedTableInfo) {// Object为PartitionedTableInfo
			objType = PARTITIONTABLE_TYPE;
			sourceSchema = ((PartitonedTableInfo) failObj).getSchemaInfo().getName();
			sourceName = ((PartitonedTableInfo) failObj).getSourceName();
			tableName = ((PartitonedTableInfo) failObj).getMainTableName();
		} else if (failObj instanceof TableInfo) {// Object为TableInfo
			objType = TABLE_TYPE;
			sourceSchema = ((TableInfo) failObj).getSchemaInfo().getName();
			sourceName = ((TableInfo) failObj).getSourceName();
			tableName = sourceName;
		} else {// Object为IndexInfo
			objType = INDEX_TYPE;
			sourceSchema = ((IndexInfo) failObj).getTableInfo().getSchemaInfo().getName();
			sourceName = ((IndexInfo) failObj).getSourceName();
			tableName = ((IndexInfo) failObj).getTableInfo().getSourceName();
		}
		// An entry matches only if all four attributes are equal, so the same object name under
		// another type or schema counts as a different entry.
		strBfFailure.append("/").append(ROOT).append("/").append(FAILURE).append("/").append(COMPONENT).append("[@")
				.append(TYPE).append("=").append(DataObjectManager.literal(objType)).append(" and @").append(SOURCE_SCHEMA).append("=")
				.append(DataObjectManager.literal(sourceSchema)).append(" and @").append(SOURCE_NAME).append("=").append(DataObjectManager.literal(sourceName))
				.append(" and @").append(TABLE_NAME).append("=").append(DataObjectManager.literal(tableName)).append("]");

		// A failure entry is added only when no identical component exists, so an object that
		// fails several times is recorded once.
		if (0 == countDomainLine(strBfFailure.toString(), vn, ap)) {
			strBfFailure.delete(0, strBfFailure.length());
			strBfFailure.append("/").append(ROOT).append("/").append(FAILURE);
			insertXmlDomain(FAILURE, objType, sourceSchema, sourceName, tableName, vn, ap, xm);
		}
	}

	/**
	 * 更新本文件中的节点的值
	 * 
	 * @param xpath
	 *            xpath路径
	 * @param objType
	 *            XML节点为对象
	 * @param sourceSchema
	 *            源对象空间的名字
	 * @param sourceName
	 *            源对象名字
	 * @param tableName
	 *            源对象中的拥有的表名字
	 * @param vn
	 *            VTD-XML的导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifer对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void updateXmlDomain(String xpath, String objType, String sourceSchema, String sourceName, String tableName,
			VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException, EOFException, EntityException,
			ParseException, XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException,
			IOException {

		// Every component matching the XPath gets all four attributes overwritten with the same
		// values.
		ap.selectXPath(xpath);
		ap.bind(vn);
		while (ap.evalXPath() != -1) {
			xm.updateToken(vn.getAttrVal(TYPE), escapeAttr(objType));
			xm.updateToken(vn.getAttrVal(SOURCE_SCHEMA), escapeAttr(sourceSchema));
			xm.updateToken(vn.getAttrVal(SOURCE_NAME), escapeAttr(sourceName));
			xm.updateToken(vn.getAttrVal(TABLE_NAME), escapeAttr(tableName));
		}
	}

	/**
	 * 插入XML节点
	 * 
	 * @param parentName
	 *            节点的父节点名字
	 * @param objType
	 *            XML节点的类型
	 * @param sourceSchema
	 *            源对象空间的名字
	 * @param sourceName
	 *            源对象名字
	 * @param tableName
	 *            源对象中的拥有的表名字
	 * @param vn
	 *            VTD-XML的导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifer对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void insertXmlDomain(String parentName, String objType, String sourceSchema, String sourceName,
			String tableName, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {
		// The element text is built from the four values, e.g. <component type="table"
		// sourceSchema="S" sourceName="T" tableName="T"/>.
		StringBuffer strBuff = new StringBuffer("");
		ap.selectXPath("/" + ROOT + "/" + parentName);
		ap.bind(vn);
		strBuff.append("<").append(COMPONENT).append(" ").append(TYPE).append("=\"").append(escapeAttr(objType)).append("\" ")
				.append(SOURCE_SCHEMA).append("=\"").append(escapeAttr(sourceSchema)).append("\" ").append(SOURCE_NAME)
				.append("=\"").append(escapeAttr(sourceName)).append("\" ").append(TABLE_NAME).append("=\"").append(escapeAttr(tableName))
				.append("\"/>");
		// The element goes right after the start tag of the first matching parent, so the newest
		// entry comes first inside that parent. If the parent is missing, nothing is inserted.
		if (ap.evalXPath() != -1) {
			xm.insertAfterHead(strBuff.toString());
		}
	}

	/**
	 * 删除在断点文件中的节点
	 * 
	 * @param parentName
	 *            节点的父节点名字
	 * @param objType
	 *            XML节点的类型
	 * @param sourceSchema
	 *            源对象空间的名字
	 * @param sourceName
	 *            源对象名字
	 * @param tableName
	 *            源对象中的拥有的表名字
	 * @param vn
	 *            VTD-XML的导航
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifer对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private void deleteXmlDomain(String parentName, String objType, String sourceSchema, String sourceName,
			String tableName, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {
		StringBuffer strDeleteBuff = new StringBuffer("");
		ap.bind(vn);
		strDeleteBuff.append("/").append(ROOT).append("/").append(parentName).append("/").append(COMPONENT)
				.append("[@").append(TYPE).append("=").append(DataObjectManager.literal(objType)).append(" and @")
				.append(SOURCE_SCHEMA).append("=").append(DataObjectManager.literal(sourceSchema)).append(" and @").append(SOURCE_NAME)
				.append("=").append(DataObjectManager.literal(sourceName)).append(" and @").append(TABLE_NAME).append("=")
				.append(DataObjectManager.literal(tableName)).append("]");
		ap.selectXPath(strDeleteBuff.toString());
		if (ap.evalXPath() != -1) {
			xm.remove();
		}
	}

	/**
	 * 计算xml文件中的某个节点的行数
	 * 
	 * @param xpath
	 *            xpath路径
	 * @param vn
	 *            VTD-XML的导航
	 * @param ap
	 *            AutoPilot对象
	 * @return 匹配xpath的节点个数
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws TranscodeException
	 *             转换异常
	 * @throws IOException
	 *             Io异常
	 */
	private int countDomainLine(String xpath, VTDNav vn, AutoPilot ap) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {
		// This counts matching nodes, not text lines; the result is 0 when the XPath matches
		// nothing.
		int line = 0;
		ap.bind(vn);
		ap.selectXPath(xpath);
		while (ap.evalXPath() != -1) {
			line++;
		}
		return line;
	}

	/**
	 * 从断点续传配置文件中获取线程个数啊和执导迁移时间
	 * 
	 * @param resumePath
	 *            断点续传配置文件地址
	 * @return Map<String, String>的对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws IOException
	 *             Io异常
	 */
	public Map<String, String> getThreadCountAndDateTime(String resumePath) throws EncodingException, EOFException,
			EntityException, XPathParseException, ParseException, IOException, XPathEvalException, NavException {
		// The map stays empty when the document has no root element. Otherwise it holds the
		// threadCount, migTime and migBegin keys.
		Map<String, String> map = new HashMap<String, String>();
		VTDNav vn = DataObjectManager.getVN(resumePath);
		AutoPilot ap = new AutoPilot();
		ap.selectXPath("/" + ROOT);
		ap.bind(vn);
		if (ap.evalXPath() != -1) {
			map.put(THREAD_COUNT, ProjectManager.exists(THREAD_COUNT, vn));
			map.put(MIG_TIME, ProjectManager.exists(MIG_TIME, vn));
			map.put(MIG_BEGIN, ProjectManager.exists(MIG_BEGIN, vn));
		}
		return map;
	}

	/**
	 * 获得Current节点下的componet数组
	 * 
	 * @param resumePath
	 *            断点续传文件地址
	 * @return 返回BreakPointInfo的数组了
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws IOException
	 *             Io异常
	 */
	public List<BreakPointInfo> getCurrentList(String resumePath) throws EncodingException, EOFException,
			EntityException, XPathParseException, ParseException, IOException, XPathEvalException, NavException {

		return getBreakPointList(resumePath, "/" + ROOT + "/" + CURRENT + "/" + COMPONENT);
	}

	/**
	 * 获得下一个要迁移对象的信息。
	 * 
	 * @param resumePath
	 *            断点续传文件地址
	 * @return BreakPointInfo对象
	 * @throws NavException
	 *             导航异常
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws IOException
	 *             Io异常
	 */
	public BreakPointInfo getNextInfo(String resumePath) throws NavException, EncodingException, EOFException,
			EntityException, XPathParseException, ParseException, IOException, XPathEvalException {
		BreakPointInfo bpInfo = null;
		VTDNav vn = DataObjectManager.getVN(resumePath);
		AutoPilot ap = new AutoPilot();
		ap.selectXPath("/" + ROOT + "/" + NEXT + "/" + COMPONENT);
		ap.bind(vn);
		// Each match overwrites bpInfo, so with several next components the last one in document
		// order is returned. The result is null when next is empty.
		while (ap.evalXPath() != -1) {
			bpInfo = new BreakPointInfo();
			bpInfo.setObjType(ProjectManager.exists(TYPE, vn));
			bpInfo.setSourceSchema(ProjectManager.exists(SOURCE_SCHEMA, vn));
			bpInfo.setSourceName(ProjectManager.exists(SOURCE_NAME, vn));
			bpInfo.setTableName(ProjectManager.exists(TABLE_NAME, vn));

		}
		return bpInfo;
	}

	/**
	 * 获得失败队列中的对象列表
	 * 
	 * @param resumePath
	 *            断点续传文件地址
	 * @return List<BreakPointInfo>对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws IOException
	 *             IO异常
	 */
	public List<BreakPointInfo> getFailureList(String resumePath) throws EncodingException, EOFException,
			EntityException, XPathParseException, ParseException, XPathEvalException, NavException, IOException {
		return getBreakPointList(resumePath, "/" + ROOT + "/" + FAILURE + "/" + COMPONENT);
	}

	/**
	 * 获得断点续传文件中组件的信息
	 * 
	 * @param resumePath
	 *            断点续传文件地址
	 * @param xpath
	 *            Xpath路径
	 * @return 返回BreakPointInfo的列表对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws IOException
	 *             IO异常
	 */
	private List<BreakPointInfo> getBreakPointList(String resumePath, String xpath) throws EncodingException,
			EOFException, EntityException, XPathParseException, ParseException, IOException, XPathEvalException,
			NavException {
		List<BreakPointInfo> bpList = new ArrayList<>();
		BreakPointInfo bpInfo = null;
		VTDNav vn = DataObjectManager.getVN(resumePath);
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		ap.bind(vn);
		// Entries come back in document order. Since inserts go to the head of their parent, the
		// newest entry is first, and the list is empty when nothing matches.
		while (ap.evalXPath() != -1) {
			bpInfo = new BreakPointInfo();
			bpInfo.setObjType(ProjectManager.exists(TYPE, vn));
			bpInfo.setSourceSchema(ProjectManager.exists(SOURCE_SCHEMA, vn));
			bpInfo.setSourceName(ProjectManager.exists(SOURCE_NAME, vn));
			bpInfo.setTableName(ProjectManager.exists(TABLE_NAME, vn));
			bpList.add(bpInfo);
		}
		return bpList;
	}

	/**
	 * 更新断点信息文件中是否开始迁移的位置。
	 * 
	 * @param resumePath
	 *            断点信息的文件地址
	 * @param vn
	 *            VTD-XML对象
	 * @param ap
	 *            AutoPilot对象
	 * @param xm
	 *            XMLModifer对象
	 * @throws EncodingException
	 *             编码异常
	 * @throws EOFException
	 *             文件到底异常
	 * @throws EntityException
	 *             内部实体异常
	 * @throws ParseException
	 *             解析异常
	 * @throws XPathParseException
	 *             xpath解析异常
	 * @throws XPathEvalException
	 *             xpath解析异常
	 * @throws NavException
	 *             导航异常
	 * @throws ModifyException
	 *             修改异常
	 * @throws IOException
	 *             IO异常
	 */
	private void modifyMigBeginState(String resumePath, VTDNav vn, AutoPilot ap, XMLModifier xm) throws EncodingException,
			EOFException, EntityException, XPathParseException, ParseException, IOException, XPathEvalException,
			NavException, ModifyException {
		// migBegin on the root is set to the text "true" to mark that migration has started.
		// getThreadCountAndDateTime reads it back under the MIG_BEGIN key.
		ap.selectXPath("/" + ROOT);
		ap.bind(vn);
		if (ap.evalXPath() != -1) {
			xm.updateToken(vn.getAttrVal(MIG_BEGIN), String.valueOf(Boolean.TRUE));
		}
	}

	private String escapeAttr(String value) {
		return null == value ? value : DataObjectManager.escape(value, true);
	}

	public boolean isNullValueFile(String resumePath) throws EncodingException, EOFException, EntityException,
			XPathParseException, ParseException, XPathEvalException, NavException, IOException {
		// The result is true only when current, next and failure all hold no component. Each of
		// the three checks fetches its own navigator for resumePath.
		if (getCurrentList(resumePath).size() == 0 && getNextInfo(resumePath) == null
				&& getFailureList(resumePath).size() == 0) {
			return true;
		}

		return false;
	}

}
