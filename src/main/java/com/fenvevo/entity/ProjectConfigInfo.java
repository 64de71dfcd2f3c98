/*
 * Builds project-level configuration from a general ConfigInfo by copying its settings one by one
 * through the inherited getters and setters.
 */
package com.fenvevo.entity;

/**
 * 
 * Description:项目配置信息
 * 
 */
public class ProjectConfigInfo extends ConfigInfo {
	/**
	 * 从父信息中拷贝重要信息
	 * @param configInfo
	 */
	public ProjectConfigInfo(ConfigInfo configInfo) {
		// Each setting is copied by its own line, so a field added to ConfigInfo keeps its default
		// here until a matching line is added. A null configInfo fails on this first call.
		this.setOnlyST2ST(configInfo.isOnlySt2St());
		// Getter and setter names do not always match in form: useImportProtocal feeds
		// setImportProtocal, useBreakpoint feeds setBreakpoint, and isOnlySt2St feeds
		// setOnlyST2ST. Pair them by meaning when editing.
		this.setImportProtocal(configInfo.useImportProtocal());
		this.setUseCommonProtocol(configInfo.isUseCommonProtocol());
		this.setTransferType(configInfo.getTransferType());
		this.setCheck(configInfo.isCheck());
		this.setBreakpoint(configInfo.useBreakpoint());
		this.setSequence(configInfo.isSequence());
		this.setPartition(configInfo.isPartition());
		this.setUpper(configInfo.isUpper());
		this.setSavePWD(configInfo.isSavePWD());
		// Thread count, fetch size and buffer size are copied as they are, with no range check
		// here.
		this.setThreadCount(configInfo.getThreadCount());
		this.setFetchSize(configInfo.getFetchSize());
		this.setMigErrorTactics(configInfo.getMigErrorTactics());
		this.setBufferSize(configInfo.getBufferSize());
		this.setSentByRow(configInfo.isSentByRow());
		this.setCharSet(configInfo.getCharSet());
		this.setLog(configInfo.getLog());
		this.setUseRowCache(configInfo.isUseRowCache());
		this.setTransaction(configInfo.getTransaction());
		this.setAnalyze(configInfo.isAnalyze());
		this.setMonitorTaskProgress(configInfo.isMonitorTaskProgress());
		this.setMonitorStrategy(configInfo.getMonitorStrategy());
		this.setMigComment(configInfo.isMigComment());
		this.setFileConfig(configInfo.getFileConfig());
		this.setAutoAssignPartitionName(configInfo.isAutoAssignPartitionName());
		this.setSerializable(configInfo.isSerializable());
		this.setColMultFactor(configInfo.getColMultFactor());
		this.setSortView(configInfo.isSortView());
		this.setFromDB(configInfo.isFromDB());;
		this.setMigStorage(configInfo.isMigStorage());
		this.setDecode(configInfo.isDecode());
		this.setEncode(configInfo.isEncode());
		this.setFetchCount(configInfo.getFetchCount());
		this.setTranscoding(configInfo.isTranscoding());
		this.setQuickMig(configInfo.isQuickMig());
		this.setMigrateOraclePl(configInfo.isMigrateOraclePl());
	}
}
