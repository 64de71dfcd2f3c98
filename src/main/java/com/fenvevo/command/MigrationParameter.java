/*
 * Holds every setting of one migration run as mutable fields with getters and setters. The
 * settings cover the source and target connection details, which object kinds and which tables or
 * schemas to move, the import file's layout, schedule pieces and tuning numbers. Most accessors
 * store and return a value as given, but a few normalize it. getSrcDbType and getDestDbType
 * rewrite the stored type name to a fixed spelling when read. setMode and setCharSet map free text
 * onto a small set of values, and setWhereStr drops a leading "where". getCycleDateString builds
 * one schedule string from the cycle fields, and the table and schema Vectors are kept by
 * reference.
 */
package com.fenvevo.command;

import com.fenvevo.util.MigrationConstants;

import java.util.Date;
import java.util.Vector;

/**
 * 
 * 此类为迁移工具参数类
 */
public class MigrationParameter
{
    private String operator;
    
    private String projectName;
    
    private String projectPath;

    private boolean isOnlyProjectPath;
    
	private String srcDbType;

	private String srcHost;

	private String srcPort;

	private String srcDbName;

	private String srcDbUserName;

	private String srcDbPwd;

	private String destDbType;

	private String destHost;

	private String destPort;

	private String destDbName;

	private String destDbUserName;

	private String destDbPwd;
	
	/**
	 * Defaults to 5. The file import command copies it into its config only when the operator type
	 * is 3.
	 */
	private int threadCount = 5;
	
	// 要迁移的表
	private Vector<String> tables;
	
    // 要迁移的Schema
	private Vector<String> schemas;
		
	private boolean view = false;

	private boolean mView = false; //物化视图
	
	private boolean index = false;
	
	private boolean sequence = false;
	
	private boolean packages = false;
	
	private boolean trigger = false;
	
	private boolean migCheck = false;
	
	/**
	 * Has no initializer, so it reads as 0 until setOperatorType is called.
	 */
	private int operatorType;
	
	private boolean onlyPro = true;
	
	private boolean breakPoint = false;
	
	/**
	 * Starts at 0. The file import command turns it into a migration scope through
	 * MigrationConstants.MigrationScope.valueOf, so it must be a value that method accepts.
	 */
	private int migType = 0;
	
	/**
	 * Stays -1 until setMode recognizes its input, and setMode only ever writes 1, 2 or 4.
	 */
	private int mode = -1;
	
	/**
	 * Null until setCharSet is called, and from then on it is always either UTF8 or GBK. The
	 * import command copies it only when it is non-null.
	 */
	private String charSet;
	
	private int inoutParam = 0;
	
	private String fileName;

	private String fileType;
	
	private boolean useTrigger = true;
	
	private boolean usePkCheck = true;
	
	private boolean useTableLock = true;
	
	private int maintainIndex = 0;
	
	/**
	 * The row divider, column divider and text qualifier start from file-format defaults in
	 * MigrationConstants. The import command applies each one only when it is non-null and
	 * non-empty, so setting one to null or empty leaves the file config's own value in place.
	 */
	private String rowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_CRLF.getFileDivOperator();
	
	private String colDivOpr = MigrationConstants.FileColDivOperator.FILE_DIV_SEMICOLON.getFileDivOperator();
	
	private boolean topRowAsColNames = false;
	
	private String dataTextQualifier = MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperator();
	
	private boolean isAutoAssignPartitionName = false;
	
	/**
	 * While this is non-null, getCycleDateString returns an empty string whatever the cycle fields
	 * hold.
	 */
	private Date startTime = null;
	
	/**
	 * The schedule pieces start as empty strings, and getCycleDateString treats an empty piece as
	 * unset.
	 */
	private String cycleMin = "";
	
	private String cycleHour = "";
	
	private String cycleDate = "";
	
	private String cycleMonth = "";
	
	private String cycleWeek = "";
	
	private String cycleYear = "";
	
	private String cycleDateString = "";
	
	/**
	 * These flags are boxed Booleans. A null passed to their setters makes the getters return
	 * null, and unboxing that null to a boolean throws NullPointerException.
	 */
	private Boolean fromDB = false;
	
	private Boolean sortView = false;
	
	private Boolean common = false;
	
	private Boolean isCheck = true;
	
	private Boolean upper = true;
	
	/**
	 * Defaults to 1000 and is returned unchanged; no range is enforced.
	 */
	private int fetchSize = 1000;
	
	private String migerror = "neglect";
	
	private int transaction = 0;
	
	private boolean analyze = false;
	
	private boolean migComment = false;
	
	private double colmultfactor = 1.0;
	
	private String forceSchema;
	
	private String qFileName;
	
	private int bufferSize = 30;
	
	private String whereStr;
	
	/**
	 * Protected so that subclasses can read it directly, and it defaults to true.
	 */
	protected boolean isCMD = true;
	
	public int getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public String getqFileName()
	{
		return qFileName;
	}

	public void setqFileName(String qFileName)
	{
		this.qFileName = qFileName;
	}

	public String getForceSchema()
	{
		return forceSchema;
	}

	public void setForceSchema(String forceSchema)
	{
		this.forceSchema = forceSchema;
	}

	public double getColmultfactor()
	{
		return colmultfactor;
	}

	public void setColmultfactor(double colmultfactor)
	{
		this.colmultfactor = colmultfactor;
	}

	public boolean isMigComment()
	{
		return migComment;
	}

	public void setMigComment(boolean migComment)
	{
		this.migComment = migComment;
	}

	public boolean isAnalyze()
	{
		return analyze;
	}

	public void setAnalyze(boolean analyze)
	{
		this.analyze = analyze;
	}

	public int getTransaction()
	{
		return transaction;
	}

	public void setTransaction(int transaction)
	{
		this.transaction = transaction;
	}

	public String getMigerror()
	{
		return migerror;
	}

	public void setMigerror(String migerror)
	{
		this.migerror = migerror;
	}

	public int getFetchSize()
	{
		return fetchSize;
	}

	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	public Boolean isUpper()
	{
		return upper;
	}

	public void setUpper(Boolean upper)
	{
		this.upper = upper;
	}

	public Boolean isCheck()
	{
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	public Boolean isCommon()
	{
		return common;
	}

	public void setCommon(Boolean common)
	{
		this.common = common;
	}

	public Boolean getSortView()
	{
		return sortView;
	}

	public void setSortView(Boolean sortView)
	{
		this.sortView = sortView;
	}

	public Boolean getFromDB()
	{
		return fromDB;
	}

	public void setFromDB(Boolean fromDB)
	{
		this.fromDB = fromDB;
	}

	public int getMigType()
	{
		return migType;
	}

	public void setMigType(int migType)
	{
		this.migType = migType;
	}
	
	public boolean isBreakPoint()
	{
		return breakPoint;
	}

	public void setBreakPoint(boolean breakpoint)
	{
		this.breakPoint = breakpoint;
	}

	public boolean isOnlyPro()
	{
		return onlyPro;
	}

	public void setOnlyPro(boolean onlyPro)
	{
		this.onlyPro = onlyPro;
	}

	public int getOperatorType()
	{
		return operatorType;
	}

	public void setOperatorType(int operatorType)
	{
		this.operatorType = operatorType;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectPath(String projectPath)
	{
		this.projectPath = projectPath;
	}

	public String getProjectPath()
	{
		return projectPath;
	}

	public void setOnlyProjectPath(boolean isOnlyProjectPath)
	{
		this.isOnlyProjectPath = isOnlyProjectPath;
	}

	public boolean isOnlyProjectPath()
	{
		return isOnlyProjectPath;
	}

	public void setSrcDbType(String srcDbType)
	{
		this.srcDbType = srcDbType;
	}

	/**
	 * Normalizes case on read and writes the result back into the field. For example, "ORACLE"
	 * becomes "Oracle" and "shentong" becomes "ShenTong". Any other name is returned as stored,
	 * and null stays null.
	 */
	public String getSrcDbType()
	{
		if (null != srcDbType)
		{
			if (srcDbType.toLowerCase().equals("oracle"))
			{
				srcDbType = "Oracle";
			}
			else if (srcDbType.toLowerCase().equals("shentong"))
			{
				srcDbType = "ShenTong";
			}
		}
		
		return srcDbType;
	}

	public void setSrcHost(String srcHost)
	{
		this.srcHost = srcHost;
	}

	public String getSrcHost()
	{
		return srcHost;
	}

	public void setSrcPort(String srcPort)
	{
		this.srcPort = srcPort;
	}

	public String getSrcPort()
	{
		return srcPort;
	}

	public void setSrcDbName(String srcDbName)
	{
		this.srcDbName = srcDbName;
	}

	public String getSrcDbName()
	{
		return srcDbName;
	}

	public void setSrcDbUserName(String srcDbUserName)
	{
		this.srcDbUserName = srcDbUserName;
	}

	public String getSrcDbUserName()
	{
		return srcDbUserName;
	}

	public void setSrcDbPwd(String srcDbPwd)
	{
		this.srcDbPwd = srcDbPwd;
	}

	public String getSrcDbPwd()
	{
		return srcDbPwd;
	}

	public void setDestDbType(String destDbType)
	{
		this.destDbType = destDbType;
	}

	/**
	 * Applies the same read-time normalization as getSrcDbType, but to the target type, again
	 * storing the rewritten spelling.
	 */
	public String getDestDbType()
	{
		if (null != destDbType)
		{
			if (destDbType.toLowerCase().equals("oracle"))
			{
				destDbType = "Oracle";
			}
			else if (destDbType.toLowerCase().equals("shentong"))
			{
				destDbType = "ShenTong";
			}
		}
		
		return destDbType;
	}

	public void setDestHost(String destHost)
	{
		this.destHost = destHost;
	}

	public String getDestHost()
	{
		return destHost;
	}

	public void setDestPort(String destPort)
	{
		this.destPort = destPort;
	}

	public String getDestPort()
	{
		return destPort;
	}

	public void setDestDbName(String destDbName)
	{
		this.destDbName = destDbName;
	}

	public String getDestDbName()
	{
		return destDbName;
	}

	public void setDestDbUserName(String destDbUserName)
	{
		this.destDbUserName = destDbUserName;
	}

	public String getDestDbUserName()
	{
		return destDbUserName;
	}

	public void setDestDbPwd(String destDbPwd)
	{
		this.destDbPwd = destDbPwd;
	}

	public String getDestDbPwd()
	{
		return destDbPwd;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}

	public int getThreadCount()
	{
		return threadCount;
	}

	/**
	 * Stores the caller's Vector itself, so later changes the caller makes to it are seen here.
	 * Null is kept as null.
	 */
	public void setTables(Vector<String> tables)
	{
		this.tables = tables;
	}

	public Vector<String> getTables()
	{
		return tables;
	}

	/**
	 * Like setTables, this keeps the given Vector by reference without copying it.
	 */
	public void setSchemas(Vector<String> schemas)
	{
		this.schemas = schemas;
	}

	public Vector<String> getSchemas()
	{
		return schemas;
	}

	public void setView(boolean view)
	{
		this.view = view;
	}

	public boolean isView()
	{
		return view;
	}

	public void setIndex(boolean index)
	{
		this.index = index;
	}

	public boolean isIndex()
	{
		return index;
	}

	public void setSequence(boolean sequence)
	{
		this.sequence = sequence;
	}

	public boolean isSequence()
	{
		return sequence;
	}

	public void setPackages(boolean packages)
	{
		this.packages = packages;
	}

	public boolean isPackages()
	{
		return packages;
	}

	public void setTrigger(boolean trigger)
	{
		this.trigger = trigger;
	}

	public boolean isTrigger()
	{
		return trigger;
	}

	public void setMigCheck(boolean migCheck)
	{
		this.migCheck = migCheck;
	}

	public boolean isMigCheck()
	{
		return migCheck;
	}

	public void setInoutParam(int inoutParam)
	{
		this.inoutParam = inoutParam;
	}

	public int getInoutParam()
	{
		return this.inoutParam;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public void setUseTrigger(boolean useTrigger)
	{
		this.useTrigger = useTrigger;
	}

	public boolean isUseTrigger()
	{
		return useTrigger;
	}
	
	public void setUsePkCheck(boolean usePkCheck)
	{
		this.usePkCheck = usePkCheck;
	}

	public boolean isUsePkCheck()
	{
		return usePkCheck;
	}
	
	public void setUseTableLock(boolean useTableLock)
	{
		this.useTableLock = useTableLock;
	}

	public boolean isUseTableLock()
	{
		return useTableLock;
	}
	
	public void setMaintainIndex(int maintainIndex)
	{
		this.maintainIndex = maintainIndex;
	}

	public int getMaintainIndex()
	{
		return this.maintainIndex;
	}
	
	public void setRowDivOpr(String rowDivOpr)
	{
		this.rowDivOpr = rowDivOpr;
	}
	
	public String getRowDivOpr()
	{
		return this.rowDivOpr;
	}
	
	public void setColDivOpr(String colDivOpr)
	{
		this.colDivOpr = colDivOpr;
	}
	
	public String getColDivOpr()
	{
		return this.colDivOpr;
	}
	
	public void setTopRowAsColNames(boolean topRowAsColNames)
	{
		this.topRowAsColNames = topRowAsColNames;
	}
	
	public boolean isTopRowAsColNames()
	{
		return this.topRowAsColNames;
	}
	
	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}

	public String getFileType()
	{
		return fileType;
	}
	
	public void setDataTextQualifier(String dataTextQualifier)
	{
		this.dataTextQualifier = dataTextQualifier;
	}
	
	public String getDataTextQualifier()
	{
		return this.dataTextQualifier;
	}
	
	/**
	 * Accepts either a digit or a word. "1" or "create" (any case) stores 1, and "2" or "overload"
	 * stores 2.
	 */
	public void setMode(String modeStr)
	{
		if("1".equals(modeStr) || "create".equalsIgnoreCase(modeStr))
		{
			mode = 1;
		}
		else if("2".equals(modeStr) || "overload".equalsIgnoreCase(modeStr))
		{
			mode = 2;
		}
		else if("3".equals(modeStr) || "append".equalsIgnoreCase(modeStr))
		{
			// Input "3" or "append" stores 4. Any other input, including null, matches none of the
			// branches and leaves mode at its previous value, which is -1 at first.
			mode = 4;
		}
	}
	
	public int getMode()
	{
		return mode;
	}
	
	/**
	 * Calls equalsIgnoreCase on the argument, so the argument must not be null. Only "utf8" in any
	 * case gives UTF8; every other name, such as "utf-8" or "gb2312", gives GBK.
	 */
	public void setCharSet(String charSetName)
	{
		if(charSetName.equalsIgnoreCase("utf8"))
		{
			this.charSet = "UTF8";
		}
		else
		{
			this.charSet = "GBK";
		}
	}
	
	public String getCharSet()
	{
		return this.charSet;
	}
	
	public void setAutoPartitionName(boolean isAutoAssignPartitionName)
	{
		this.isAutoAssignPartitionName = isAutoAssignPartitionName;
	}
	
	public boolean isAutoAssignPartitionName()
	{
		return this.isAutoAssignPartitionName;
	}
	
	public Date getStartTime()
	{
		return startTime;
	}
	
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	
	public String getCycleMin()
	{
		return cycleMin;
	}

	public void setCycleMin(String cycleMin)
	{
		this.cycleMin = cycleMin;
	}

	public String getCycleHour()
	{
		return cycleHour;
	}

	public void setCycleHour(String cycleHour)
	{
		this.cycleHour = cycleHour;
	}

	public String getCycleDate()
	{
		return cycleDate;
	}

	public void setCycleDate(String cycleDate)
	{
		this.cycleDate = cycleDate;
	}

	public String getCycleMonth()
	{
		return cycleMonth;
	}

	public void setCycleMonth(String cycleMonth)
	{
		this.cycleMonth = cycleMonth;
	}

	public String getCycleWeek()
	{
		return cycleWeek;
	}

	public void setCycleWeek(String cycleWeek)
	{
		this.cycleWeek = cycleWeek;
	}

	public String getCycleYear()
	{
		return cycleYear;
	}

	public void setCycleYear(String cycleYear)
	{
		this.cycleYear = cycleYear;
	}
	
	/**
	 * Returns an empty string when startTime is set, or when any of minute, hour, date, month or
	 * week is empty. Only the year may be left empty.
	 */
	public String getCycleDateString()
	{
		if(null == startTime){
			if("".equals(cycleMin) || "".equals(cycleHour)|| "".equals(cycleDate)|| "".equals(cycleMonth)|| "".equals(cycleWeek))
			{
				return "";
			}
			else
			{
				// Fields are joined with single spaces after a fixed " 0 " prefix. For example,
				// minute "30", hour "2", date "*", month "*" and week "?" give " 0 30 2 * * ?".
				StringBuffer sb = new StringBuffer(" 0 ");
				sb.append(cycleMin).append(" ");
				sb.append(cycleHour).append(" ");
				sb.append(cycleDate).append(" ");
				sb.append(cycleMonth).append(" ");
				sb.append(cycleWeek);
				
				// The year is added as a sixth piece only when it is non-empty. With year "2030",
				// the example above ends in "? 2030".
				if(!"".equals(cycleYear))
				{
					sb.append(" ").append(cycleYear);
				}
				return sb.toString();
			}
		}
		return "";
	}

	public void setCycleDateString(String cycleDateString)
	{
		this.cycleDateString = cycleDateString;
	}
	
	/**
	 * A null or empty argument returns early, so any earlier value stays in place.
	 */
	public void setWhereStr(String whereStr) {
		if(whereStr == null || "".equals(whereStr))
		{
			return;
		}
		// The prefix test is case-sensitive, so only a lowercase "where" is removed.
		if(whereStr.startsWith("where")){
			// Cuts exactly the five letters and keeps what follows, leading space included. For
			// example, "where id > 5" is stored as " id > 5".
			this.whereStr  = whereStr.substring(5, whereStr.length());
		}else{
			this.whereStr = whereStr;
		}
	}
	
	public String getWhereStr(){
		return whereStr;
	}
	
	public boolean isMView()
	{
		return mView;
	}

	public void setMView(boolean mView)
	{
		this.mView = mView;
	}

	public boolean isCMD()
	{
		return isCMD;
	}

	public void setCMD(boolean isCMD)
	{
		this.isCMD = isCMD;
	}
}
