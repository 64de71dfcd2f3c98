package com.fenvevo.entity.logicalbackup;

import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;

/**
 * 逻辑备份
 */
public class LogicalBackup extends OscarEntity
{
	/** 备份操作ID */
	private String	id				= ""; //$NON-NLS-1$

	/** 数据库名称 */
	private String	dbName			= ""; //$NON-NLS-1$

	/** 备份时间 */
	private Date	backupDate;

	/** 备份级别 */
	private String	backupLevel		= ""; //$NON-NLS-1$

	/** 转存文件路径 */
	private String	dumpFilePath	= ""; //$NON-NLS-1$

	/** 日志文件路径 */
	private String	dumpLogPath		= ""; //$NON-NLS-1$

	/**
	 * 構造LogicalBackup
	 */
	public LogicalBackup()
	{

	}

	/**
	 * getter for ID
	 * 
	 * @return 備份操作ID
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * setter for ID
	 * 
	 * @param id
	 *            備份操作ID
	 */
	public void setId(String id)
	{
		// The setters store null as given, replacing the "" default. toString then prints "null"
		// for that field.
		this.id = id;
	}

	/**
	 * getter for DB_NAME
	 * 
	 * @return 數據庫名稱
	 */
	public String getDbName()
	{
		return dbName;
	}

	/**
	 * setter for DB_NAME
	 * 
	 * @param dbName
	 *            數據庫名稱
	 */
	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	/**
	 * getter for BACKUP_DATE
	 * 
	 * @return 備份時間
	 */
	public Date getBackupDate()
	{
		return backupDate;
	}

	/**
	 * setter for BACKUP_DATE
	 * 
	 * @param backupDate
	 *            備份時間
	 */
	public void setBackupDate(Date backupDate)
	{
		this.backupDate = backupDate;
	}

	/**
	 * getter for BACKUP_LEVEL
	 * 
	 * @return 備份級別
	 */
	public String getBackupLevel()
	{
		return backupLevel;
	}

	/**
	 * setter for BACKUP_LEVEL
	 * 
	 * @param backupLevel
	 *            備份級別
	 */
	public void setBackupLevel(String backupLevel)
	{
		this.backupLevel = backupLevel;
	}

	/**
	 * getter for DUMPFILE_PATH
	 * 
	 * @return 轉存文件路徑
	 */
	public String getDumpFilePath()
	{
		return dumpFilePath;
	}

	/**
	 * setter for DUMPFILE_PATH
	 * 
	 * @param dumpFilePath
	 *            轉存文件路徑
	 */
	public void setDumpFilePath(String dumpFilePath)
	{
		this.dumpFilePath = dumpFilePath;
	}

	/**
	 * getter for DUMPLOG_PATH
	 * 
	 * @return 日志文件路徑
	 */
	public String getDumpLogPath()
	{
		return dumpLogPath;
	}

	/**
	 * setter for DUMPLOG_PATH
	 * 
	 * @param dumpLogPath
	 *            日志文件路徑
	 */
	public void setDumpLogPath(String dumpLogPath)
	{
		this.dumpLogPath = dumpLogPath;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Here the id comes first and the dbName second, unlike the schedule entities:
		// "id:dbName,backupDate,backupLevel,dumpFilePath,dumpLogPath".
		StringBuffer buffer = new StringBuffer();
		buffer.append(id);
		buffer.append(":");
		buffer.append(dbName);
		buffer.append(",");
		buffer.append(backupDate);
		buffer.append(",");
		buffer.append(backupLevel);
		buffer.append(",");
		buffer.append(dumpFilePath);
		buffer.append(",");
		buffer.append(dumpLogPath);
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// Equality is textual, so every field printed by toString takes part in it. A null
		// argument is never equal.
		if (obj != null && toString().equals(obj.toString()))
		{
			ret = true;
		}
		return ret;
	}
}
