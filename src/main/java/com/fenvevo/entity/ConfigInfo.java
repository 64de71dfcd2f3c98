/*
 * Holds one migration run's settings as mutable fields with preset defaults, read and written
 * through plain getters and setters that do no validation or cross-checking. Transfer-mode
 * selection is spread over the int mode constants and the separate onlyST2ST, useImport and
 * useCommon flags, error handling over the two tactic strings, and progress monitoring over a flag
 * plus a strategy code. File-specific options live in a nested FileConfigInfo that is created with
 * the object, so a fresh instance always has one. Nothing is synchronized, so an instance shared
 * between worker threads should be fully set before they start reading it.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

public class ConfigInfo {
	
	
	/**
	 * Mode codes are plain ints rather than an enum, so any int can be compared against them and
	 * an unknown value is never rejected here.
	 */
	public static final int INSERTBULK_MODE = 0;// src st --->  des st mode
	public static final int COMMONBATCH_MODE = 1; //src file --- > des st mode
	public static final int IMPORT_MODE = 2; // src st --->  des file mode
	
	
	
	
	/**
	 * Callers compare against these strings; setMigErrorTactics accepts any String, so a value
	 * other than "stop" or "neglect", or null, is stored as given.
	 */
	public static final String MIGERRORTACTICS_STOP = "stop";// error tactics: stop migration
	public static final String MIGERRORTACTICS_NEGLECT = "neglect";// error tactics: neglect error and continue migration
	/**
	 * Codes for monitorStrategy; setMonitorStrategy stores any int without checking that it is 0
	 * or 1.
	 */
	public static final int MONITOR_USE_TABLEDATASIZE = 0;
	public static final int MONITOR_USE_TABLEROWNUM = 1;
	private int threadCount = 5;//Thread number
	/**
	 * Stays at the int default 0 until setTransferType is called.
	 */
	private int transferType;//Transfer mode: table, schema,file, database
	private boolean onlyDefinition;//Transfer table definition
	/**
	 * These three mode flags are independent booleans, each false by default; setting one does not
	 * clear the others, so a caller choosing a mode has to set and read each of them.
	 */
	private boolean onlyST2ST = false;//FileST to ST mode
	private boolean useImport = false;//ST to FileST mode
	private boolean useCommon = false;//file or ST -> ST batch mode
	private boolean isCheck = true;//Check
	private boolean isBreakpoint = true;//Breakpoint continuation
	private boolean isSequence = true;//Sequence
	private boolean isAutoAssignPartitionName = false;//Partition table automatically assigns partition names
	private boolean isPartition = true;//Partition table
	private boolean isUpper = true;//allow auto upper
	private boolean savePWD = true;//Save password
	/**
	 * fetchSize is an int, while fetchCount below is kept as the String "50"; they are separate
	 * settings with separate accessors.
	 */
	private int fetchSize = 1000;//fetchSize
	private boolean isSentByRow = false;//Sent by row
	private int bufferSize = 10;//The size of buffer
	private int maxRowLimits = 1000;
	private String migErrorHandleStrategy = MIGERRORTACTICS_NEGLECT;// neglect error and continue default
	private String charSet = "UTF8";//Character set
	/**
	 * Exposed through getLog and setLog rather than accessors named after the field.
	 */
	private int logMode = MigrationConstants.TableLogType.USERDEFINEDLOG.value();//Log generation way, 1 force, 2 not, 3 user definition
	private boolean useRowCache = true;//Open row cache
	private int transaction = MigrationConstants.TransationType.AUTO.value();//Transaction, real-time or manual
	private boolean monitorTaskProgress = false;//Monitoring mode
	private int monitorStrategy = MONITOR_USE_TABLEROWNUM;//Monitoring strategy，(default monitor table rows num)。
	private boolean analyze = false;
	private boolean isSerializable = false;//Copy serialization
	/**
	 * Created eagerly, so getFileConfig returns a non-null object unless setFileConfig(null) is
	 * called; the setter replaces the whole object rather than copying values into it.
	 */
	private FileConfigInfo fileConfig = new FileConfigInfo();//file configure
	private boolean  migComment = false;//Migrate comments
	/**
	 * Defaults to 1.0; setColMultFactor stores any double, including zero or negative, unchecked.
	 */
	private double colMultFactor = 1.0;
	/**
	 * min and max (64 and 512 by default) are set independently, so nothing here keeps min at or
	 * below max.
	 */
	private long min = 64;// The minimum threshold of the local memory
	private long max = 512;// The maximum threshold of the local memory
	private boolean fromDB=false;//migration from  DB
	private boolean  isSortView=false;//View specification
	/**
	 * These decode and encode flags are separate from the fields of the same names in
	 * FileConfigInfo; setting one pair leaves the other unchanged.
	 */
	private boolean isDecode=false;//Decoding mark
	private boolean isEncode=false;//Coded sign
	/**
	 * Held as a String, so a consumer has to parse it; setFetchCount accepts non-numeric text as
	 * well.
	 */
	private String fetchCount="50" ;//fetchcount
	private boolean  isMigStorage=true;//Whether tablespace migration
	private boolean  isTranscoding=false;//Whether transcoding
	private boolean  isQuickMig=false;//Whether quick migration
	private boolean  isMigrateOraclePl=false;//is migration oracle pl 
	
	public boolean isMigrateOraclePl() {
		return isMigrateOraclePl;
	}
	public void setMigrateOraclePl(boolean isMigrateOraclePl) {
		this.isMigrateOraclePl = isMigrateOraclePl;
	}
	
	
	
	
	public boolean isQuickMig() {
		return isQuickMig;
	}
	public void setQuickMig(boolean isQuickMig) {
		this.isQuickMig = isQuickMig;
	}
	
	
	
	
	public boolean isTranscoding() {
		return isTranscoding;
	}
	public void setTranscoding(boolean isTranscoding) {
		this.isTranscoding = isTranscoding;
	}
	
	
	
	
	public boolean isMigStorage() {
		return isMigStorage;
	}
	public void setMigStorage(boolean isMigStorage) {
		this.isMigStorage = isMigStorage;
	}
	
	public String getFetchCount() {
		return fetchCount;
	}
	public void setFetchCount(String fetchCount) {
		this.fetchCount = fetchCount;
	}
	
	
	
	
	public boolean isSortView() {
		return isSortView;
	}
	public void setSortView(boolean isSortView) {
		this.isSortView = isSortView;
	}
	
	
	
	
	public boolean isFromDB() {
		return fromDB;
	}
	
	
	public boolean isDecode() {
		return isDecode;
	}
	public void setDecode(boolean isDecode) {
		this.isDecode = isDecode;
	}
	public boolean isEncode() {
		return isEncode;
	}
	public void setEncode(boolean isEncode) {
		this.isEncode = isEncode;
	}
	public void setFromDB(boolean fromDB) {
		this.fromDB = fromDB;
	}

	
	public boolean isMigComment() {
		return migComment;
	}
	public void setMigComment(boolean migComment) {
		this.migComment = migComment;
	}

	public int getThreadCount() {
		return threadCount;
	}
	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
	public int getTransferType() {
		return transferType;
	}
	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	
	public boolean isOnlyDefinition() {
		return onlyDefinition;
	}
	public void setOnlyDefinition(boolean onlyDefinition) {
		this.onlyDefinition = onlyDefinition;
	}
	
	/**
	 * Reads the useImport field; the matching setter is setImportProtocal.
	 */
	public boolean useImportProtocal() {
		return useImport;
	}
	public void setOnlyST2ST(boolean onlyST2ST) {
		this.onlyST2ST = onlyST2ST;
	}
	public boolean isOnlySt2St() {
		return this.onlyST2ST;
	}
	public void setImportProtocal(boolean useImport) {
		this.useImport = useImport;
	}	
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	/**
	 * Reads isBreakpoint, which starts true, so breakpoint continuation stays on unless
	 * setBreakpoint(false) is called.
	 */
	public boolean useBreakpoint() {
		return isBreakpoint;
	}
	public void setBreakpoint(boolean isBreakpoint) {
		this.isBreakpoint = isBreakpoint;
	}
	
	public boolean isSequence() {
		return isSequence;
	}
	public void setSequence(boolean isSequence) {
		this.isSequence = isSequence;
	}
	
	public boolean isPartition() {
		return isPartition;
	}
	public void setPartition(boolean isPartition) {
		this.isPartition = isPartition;
	}
	
	public boolean isUpper() {
		return isUpper;
	}
	public void setUpper(boolean isUpper) {
		this.isUpper = isUpper;
	}
	
	public boolean isSavePWD() {
		return savePWD;
	}
	public void setSavePWD(boolean savePWD) {
		this.savePWD = savePWD;
	}
	public int getFetchSize() {
		return fetchSize;
	}
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
	
	public String getMigErrorTactics() {
		return migErrorHandleStrategy;
	}

	public void setMigErrorTactics(String migErrorHandleStrategy) {
		this.migErrorHandleStrategy = migErrorHandleStrategy;
	}

	public int getBufferSize() {
		return bufferSize;
	}
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
		
	public boolean isSentByRow() {
		return isSentByRow;
	}

	public void setSentByRow(boolean isSentByRow) {
		this.isSentByRow = isSentByRow;
	}
	
	public int getMaxRowLimits() {
		return maxRowLimits;
	}
	public void setMaxRowLimits(int maxRowLimits) {
		this.maxRowLimits = maxRowLimits;
	}
	
		
	public String getCharSet() {
		return charSet;
	}
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
	
    public int getLog() {
		return logMode;
	}
	public void setLog(int logMode) {
		this.logMode = logMode;
	}
	
	public boolean isUseRowCache() {
		return useRowCache;
	}
	public void setUseRowCache(boolean useRowCache) {
		this.useRowCache = useRowCache;
	}
	
	public int getTransaction() {
		return transaction;
	}

	public void setTransaction(int transaction) {
		this.transaction = transaction;
	}
	
	public void setMonitorTaskProgress(boolean monitorTaskProgress) {
		this.monitorTaskProgress = monitorTaskProgress;
	}
	
	/**
	 * Reads useCommon; its setter is setUseCommonProtocol.
	 */
	public boolean isUseCommonProtocol() {
		return useCommon;
	}
	
	
	public boolean isMonitorTaskProgress(){
		return this.monitorTaskProgress;
	}
	public void setUseCommonProtocol(boolean useCommon) {
		this.useCommon = useCommon;
	}
	
	public boolean isAnalyze() {
		return analyze;
	}

	public void setAnalyze(boolean analyze) {
		this.analyze = analyze;
	}
	
	public void setMonitorStrategy(int monitorStrategy){
		this.monitorStrategy = monitorStrategy;
	}
	public int getMonitorStrategy(){
		return monitorStrategy;
	}
	
	public FileConfigInfo getFileConfig(){
		return fileConfig;
	}
	
	public void setFileConfig(FileConfigInfo fileConfig){
		this.fileConfig = fileConfig;
	}
	public void setAutoAssignPartitionName(boolean isAutoAssignPartitionName) {
		this.isAutoAssignPartitionName = isAutoAssignPartitionName;
	}
	
	public boolean isAutoAssignPartitionName(){
		return this.isAutoAssignPartitionName;
	}
	
	/**
	 * Only returns the isSerializable flag; the class itself does not implement
	 * java.io.Serializable.
	 */
	public boolean isSerializable(){
		return isSerializable;
	}
	public void setSerializable(boolean isSerializable){
		this.isSerializable = isSerializable;
	}
	public void setColMultFactor(double colMultFactor) {
		this.colMultFactor = colMultFactor;
	}
	
	public double getColMultFactor(){
		return this.colMultFactor;
	}
	
	public long getMin() {
		return min;
	}
	public void setMin(long min) {
		this.min = min;
	}
	public long getMax() {
		return max;
	}
	public void setMax(long max) {
		this.max = max;
	}
	
}
