/*
 * Holds the state of a migration project as plain fields with accessors: name, path, state,
 * connection data, supported source types, configuration, file paths, breakpoint lists and the
 * summary report. Nothing here loads, saves or validates them. Each setter stores the reference it
 * is given, and each getter returns it unchanged, so a list or map passed in stays reachable
 * through the project. Most fields start null or false; isNew starts true and the preview count
 * starts at 8.
 */
package com.fenvevo.entity;

import java.util.List;
import java.util.Map;

/**
 * 
 * Description: 迁移工程
 * 
 */
public class Project {

	/**
	 * 迁移工程名
	 */
	private String name;

	/**
	 * 工程路径
	 */
	private String path;
	/**
	 * 工程状态
	 */
	private String state;
	/**
	 * 是否为新的工程
	 */
	private boolean isNew = true;
	/**
	 * 缺省预览数据条数
	 */
	private int prePageNum = DEFAULT_PRE_NUM;
	/**
	 * 缺省预览数据条数
	 */
	private final static int DEFAULT_PRE_NUM = 8;
	/**
	 * 是否保存密码
	 */
	private boolean savePWD = false;

	/**
	 * 链接数据
	 */
	private ConvertionData convertionData;

	/**
	 * 支持的类型
	 */
	private Map<String, SourceTypesInfo> stypes;

	/**
	 * Starts false; only setUseBreakPoint changes it.
	 */
	private boolean useBreakPoint = false;

	public ProjectConfigInfo getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(ProjectConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	/**
	 * Location of the migration state file; null until setMigrationStateFilePath is called.
	 */
	private String migrationStateFilePath;

	/**
	 * Null until setConfigInfo is called.
	 */
	private ProjectConfigInfo configInfo;
	
	/**
	 * Location of the log file; null until setLogFilePath is called.
	 */
	private String logFilePath;

	/**
	 * 迁移对象树中当前可用的断点，用于识别断点可用范围
	 */
	private List<BreakPointInfo> currentBreakPointList = null;
	
	/**
	 * 选择断点存储
	 */
	private BreakPointInfo nextBreakPoint = null;

	/**
	 * 最新断点情况
	 */
	private List<BreakPointInfo> failureBreakPoint = null;

	/**
	 * Records whether the breakpoint lists have been loaded; it starts false and changes only
	 * through setHasLoadBreakPointInfo.
	 */
	private boolean hasLoadBreakPointInfo = false;

	/**
	 * 迁移总结内容
	 */
	private SummaryReportInfo sReportInfo = null;

	public Map<String, SourceTypesInfo> getStypes() {
		return stypes;
	}

	public void setStypes(Map<String, SourceTypesInfo> stypes) {
		this.stypes = stypes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ConvertionData getConvertionData() {
		return convertionData;
	}

	public void setConvertionData(ConvertionData convertionData) {
		this.convertionData = convertionData;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean getSavePWD() {
		return this.savePWD;
	}

	public void setSavePWD(boolean savePWD) {
		this.savePWD = savePWD;
	}

	public void setUseBreakPoint(boolean useBreakPoint) {
		this.useBreakPoint = useBreakPoint;
	}

	public boolean isUseBreakPoint() {
		return useBreakPoint;
	}

	public void setMigrationStateFilePath(String migrationStateFilePath) {
		this.migrationStateFilePath = migrationStateFilePath;
	}

	public String getMigrationStateFilePath() {
		return migrationStateFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getCurrentBreakPointList.
	 */
	public void setCurrentBreakPointList(List<BreakPointInfo> currentBreakPointList) {
		this.currentBreakPointList = currentBreakPointList;
	}

	public List<BreakPointInfo> getCurrentBreakPointList() {
		return currentBreakPointList;
	}
	
	/**
	 * Null until a breakpoint is chosen through this setter.
	 */
	public void setNextBreakPoint(BreakPointInfo nextBreakPoint) {
		this.nextBreakPoint = nextBreakPoint;
	}
	
	public BreakPointInfo getNextBreakPoint() {
		return nextBreakPoint;
	}

	public void setFailureBreakPoint(List<BreakPointInfo> failureBreakPoint) {
		this.failureBreakPoint = failureBreakPoint;
	}

	public List<BreakPointInfo> getFailureBreakPoint() {
		return failureBreakPoint;
	}

	public void setHasLoadBreakPointInfo(boolean hasLoadBreakPointInfo) {
		this.hasLoadBreakPointInfo = hasLoadBreakPointInfo;
	}

	public boolean hasLoadBreakPointInfo() {
		return hasLoadBreakPointInfo;
	}

	/**
	 * The accessors use the name SummaryReport while the field is sReportInfo; it starts null.
	 */
	public SummaryReportInfo getSummaryReport() {
		return sReportInfo;
	}

	public void setSummaryReport(SummaryReportInfo sReportInfo) {
		this.sReportInfo = sReportInfo;
	}

	/**
	 * Returns 8, from DEFAULT_PRE_NUM, until setPrePageNum is called; the setter accepts any int
	 * with no range check.
	 */
	public int getPrePageNum() {
		return this.prePageNum;
	}

	public void setPrePageNum(int prePageNum) {
		this.prePageNum = prePageNum;
	}
}
