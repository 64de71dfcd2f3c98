package com.fenvevo.entity.physicalbackup;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;
import java.util.List;

/**
 * 物理备份
 * 
 */
public class PhysicalBackup extends OscarEntity
{

	/** 全量备份 */
	public static final int		MODE_FULL			= 10;

	/** 增量备份 */
	public static final int		MODE_INCR			= 11;

	/** 差异备份 */
	public static final int		MODE_DIFF			= 12;

	/** 备份到服务器目录 */
	public static final int		BACKUPTO_SERVER		= 20;

	/** 备份到客户端目录 */
	public static final int		BACKUPTO_CLIENT		= 21;

	/** 备份ID */
	private String				id;

	/** 描述 */
	private String				description;

	/** 数据库名称 */
	private String				dbName;

	/** 备份组 */
	private BackupGroup			backupGroup;

	/** 备份模式 */
	private int					backupMode;

	/** 关联的备份ID */
	private String				backupInfoId;

	/** 关联的增量/差异备份所基于的备份 */
	private PhysicalBackup		basicBackup;

	/** 数据库服务器版本号 */
	private String				dbServerVersion;

	/** 备份文件存储类型 */
	private String				type;

	/** 磁带机所在主机 */
	private String				tapeHost;

	/** 存档标记 */
	private boolean				isArchive			= false;

	/** 不备份归档日志标记 */
	private boolean				isNotBackupArchive	= false;

	/** 保留数 */
	private int					retain				= 0;

	/** 恢复后是否可删除 */
	private boolean				manualDelete;

	/** 是否压缩 */
	private boolean				compress;

	/** 备份lsn */
	private String				backupLsn;

	/** 备份日期 */
	private Date				backupDate;

	/** 备份文件列表 */
	private List				backupFileList;

	/** 备份路径 */
	private String				backupPath;

	/** 备份目标位置（服务器或客户端） */
	private int					backupTo;

	/**
	 * getTapeHost
	 * 
	 * @return tapeHost
	 */
	public String getTapeHost()
	{
		return tapeHost;
	}

	/**
	 * setTapeHost
	 * 
	 * @param tapeHost
	 */
	public void setTapeHost(String tapeHost)
	{
		this.tapeHost = tapeHost;
	}

	/**
	 * 构造物理备份对象
	 */
	public PhysicalBackup()
	{

	}

	/**
	 * 构造物理备份对象
	 * 
	 * @param description
	 *            描述
	 * @param backupGroup
	 *            备份组
	 * @param manualDelete
	 *            恢复后是否可删除
	 * @param backupMode
	 *            备份模式
	 * @param compress
	 *            是否压缩
	 * @param backupLsn
	 *            备份LSN
	 * @param backupPath
	 *            备份目录
	 */
	public PhysicalBackup(String description, BackupGroup backupGroup, boolean manualDelete, int backupMode, boolean compress, String backupLsn, String backupPath)
	{
		// Leaves dbName, id, backupDate and backupFileList null, and backupTo at 0. A backupTo of
		// 0 matches neither BACKUPTO_SERVER nor BACKUPTO_CLIENT.
		this.description = description;
		this.backupGroup = backupGroup;
		this.manualDelete = manualDelete;
		this.backupMode = backupMode;
		this.compress = compress;
		this.backupLsn = backupLsn;
		this.backupPath = backupPath;
	}

	/**
	 * 构造物理备份对象
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param id
	 *            备份ID
	 * @param backupInfoId
	 *            关联的备份ID
	 * @param description
	 *            描述
	 * @param backupGroup
	 *            备份组
	 * @param manualDelete
	 *            恢复后是否可删除
	 * @param backupMode
	 *            备份模式
	 * @param compress
	 *            是否压缩
	 * @param backupLsn
	 *            备份LSN
	 * @param backupDate
	 *            备份日期
	 * @param backupFileList
	 *            备份文件列表
	 * @param backupPath
	 *            备份路径
	 * @param backupTo
	 *            备份到存储地
	 */
	public PhysicalBackup(String dbName, String id, String backupInfoId, String description, BackupGroup backupGroup, boolean manualDelete, int backupMode, boolean compress, String backupLsn, Date backupDate, List backupFileList, String backupPath, int backupTo)
	{
		// isArchive, isNotBackupArchive, retain, type, tapeHost, dbServerVersion and basicBackup
		// are not parameters here. They keep their defaults until set.
		this.dbName = dbName;
		this.id = id;
		this.backupInfoId = backupInfoId;
		this.description = description;
		this.backupGroup = backupGroup;
		this.manualDelete = manualDelete;
		this.backupMode = backupMode;
		this.compress = compress;
		this.backupLsn = backupLsn;
		this.backupDate = backupDate;
		this.backupFileList = backupFileList;
		this.backupPath = backupPath;
		this.backupTo = backupTo;
	}

	/**
	 * getter for ID
	 * 
	 * @return 备份ID
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * setter for ID
	 * 
	 * @param id
	 *            备份ID
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * getter for DESCRIPTION
	 * 
	 * @return 描述
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * setter for DESCRIPTION
	 * 
	 * @param description
	 *            描述
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * getter for DB_NAME
	 * 
	 * @return 数据库名称
	 */
	public String getDbName()
	{
		return this.dbName;
	}

	/**
	 * setter for DB_NAME
	 * 
	 * @param dbName
	 *            数据库名称
	 */
	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	/**
	 * getter for GROUP_ID
	 * 
	 * @return 备份组
	 */
	public BackupGroup getBackupGroup()
	{
		return this.backupGroup;
	}

	/**
	 * setter for GROUP_ID
	 * 
	 * @param backupGroup
	 *            备份组
	 */
	public void setBackupGroup(BackupGroup backupGroup)
	{
		this.backupGroup = backupGroup;
	}

	/**
	 * getter for MANUALDELETE
	 * 
	 * @return 恢复后是否可删除
	 */
	public boolean isManualDelete()
	{
		return this.manualDelete;
	}

	/**
	 * setter for MANUALDELETE
	 * 
	 * @param delete
	 *            恢复后是否可删除
	 */
	public void setManualDelete(boolean delete)
	{
		this.manualDelete = delete;
	}

	/**
	 * getter for BACKUPMODE
	 * 
	 * @return 备份模式
	 */
	public int getBackupMode()
	{
		return this.backupMode;
	}

	/**
	 * setter for BACKUPMODE
	 * 
	 * @param mode
	 *            备份模式
	 */
	public void setBackupMode(int mode)
	{
		// Any int is accepted. Only MODE_FULL, MODE_INCR and MODE_DIFF produce text in
		// getBackupModeText.
		this.backupMode = mode;
	}

	/**
	 * getter for BACKUPTO
	 * 
	 * @return 备份方式
	 */
	public int getBackupTo()
	{
		return backupTo;
	}

	/**
	 * setter for BACKUPTO
	 * 
	 * @param to
	 *            备份方式
	 */
	public void setBackupTo(int to)
	{
		// Meant to hold BACKUPTO_SERVER or BACKUPTO_CLIENT. Other values are stored unchecked.
		this.backupTo = to;
	}

	/**
	 * getter for COMPRESS
	 * 
	 * @return 是否压缩
	 */
	public boolean isCompress()
	{
		return this.compress;
	}

	/**
	 * setter for COMPRESS
	 * 
	 * @param compress
	 *            是否压缩
	 */
	public void setCompress(boolean compress)
	{
		this.compress = compress;
	}

	/**
	 * getter for BACKUPLSN
	 * 
	 * @return lsn
	 */
	public String getBackupLsn()
	{
		return this.backupLsn;
	}

	/**
	 * setter for BACKUPLSN
	 * 
	 * @param lsn
	 *            lsn
	 */
	public void setBackupLsn(String lsn)
	{
		this.backupLsn = lsn;
	}

	/**
	 * getter for BACKUPDATE
	 * 
	 * @return 备份日期
	 */
	public Date getBackupDate()
	{
		return backupDate;
	}

	/**
	 * setter for BACKUPDATE
	 * 
	 * @param backupDate
	 *            备份日期
	 */
	public void setBackupDate(Date backupDate)
	{
		this.backupDate = backupDate;
	}

	/**
	 * getter for BACKUPFILELIST
	 * 
	 * @return 备份文件列表
	 */
	public List getBackupFileList()
	{
		return backupFileList;
	}

	/**
	 * setter for BACKUPFILELIST
	 * 
	 * @param backupFileList
	 *            备份文件列表
	 */
	public void setBackupFileList(List backupFileList)
	{
		// Stores the caller's list itself. The list is not printed by toString, so it does not
		// affect equals.
		this.backupFileList = backupFileList;
	}

	/**
	 * getter for BACKUPPATH
	 * 
	 * @return 备份路径
	 */
	public String getBackupPath()
	{
		return backupPath;
	}

	/**
	 * setter for BACKUPPATH
	 * 
	 * @param backupPath
	 *            备份路径
	 */
	public void setBackupPath(String backupPath)
	{
		this.backupPath = backupPath;
	}

	/**
	 * 获取关联的备份ID
	 * 
	 * @return the backupInfoId
	 */
	public String getBackupInfoId()
	{
		return backupInfoId;
	}

	/**
	 * 获取关联的增量/差异备份所基于的备份
	 * 
	 * @return the basicBackup
	 */
	public PhysicalBackup getBasicBackup()
	{
		return basicBackup;
	}

	/**
	 * 设置关联的备份ID
	 * 
	 * @param backupInfoId
	 *            the backupInfoId to set
	 */
	public void setBackupInfoId(String backupInfoId)
	{
		this.backupInfoId = backupInfoId;
	}

	/**
	 * 设置关联的增量/差异备份所基于的备份
	 * 
	 * @param basicBackup
	 *            the basicBackup to set
	 */
	public void setBasicBackup(PhysicalBackup basicBackup)
	{
		// basicBackup is not printed by toString, so two backups based on different base backups
		// can still compare equal.
		this.basicBackup = basicBackup;
	}

	/**
	 * getter for ISARCHIVE
	 * 
	 * @return ISARCHIVE
	 */
	public boolean isArchive()
	{
		return isArchive;
	}

	/**
	 * setter for ISARCHIVE
	 * 
	 * @param isArchive
	 *            是否存档
	 */
	public void setArchive(boolean isArchive)
	{
		// The archive flag is printed by toString and so takes part in equals.
		this.isArchive = isArchive;
	}

	/**
	 * getter for ISNOTBACKUPARCHIVE
	 * 
	 * @return ISNOTBACKUPARCHIVE
	 */
	public boolean isNotBackupArchive()
	{
		return isNotBackupArchive;
	}

	/**
	 * setter for ISNOTBACKUPARCHIVE
	 * 
	 * @param isNotBackupArchive
	 *            是否不备份归档日志
	 */
	public void setNotBackupArchive(boolean isNotBackupArchive)
	{
		// Also printed by toString and so part of equals.
		this.isNotBackupArchive = isNotBackupArchive;
	}

	/**
	 * 获取备份模式文本
	 * 
	 * @return 备份模式文本
	 */
	public String getBackupModeText()
	{
		// Falls back to "" for any mode outside 10 to 12, including the 0 left by the no-argument
		// constructor.
		String ret = ""; //$NON-NLS-1$
		switch (backupMode)
		{
			case MODE_FULL:
				ret = UniverLanguage.getString("entity.PhysicalBackup.mode.full"); //$NON-NLS-1$
				break;
			case MODE_INCR:
				ret = UniverLanguage.getString("entity.PhysicalBackup.mode.incr"); //$NON-NLS-1$
				break;
			case MODE_DIFF:
				ret = UniverLanguage.getString("entity.PhysicalBackup.mode.diff"); //$NON-NLS-1$
				break;
		}
		return ret;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Example: "db1:5,desc,<group>,10,<date>,false,false,20,0", or without the group segment
		// when there is no group.
		StringBuffer buffer = new StringBuffer();
		buffer.append(dbName);
		buffer.append(":");
		buffer.append(id);
		buffer.append(",");
		buffer.append(description);
		buffer.append(",");
		// The group text and its comma are added only when a group is set. A null group shortens
		// the string instead of leaving an empty field.
		if (this.backupGroup != null)
		{
			buffer.append(backupGroup.toString());// group
			buffer.append(",");
		}
		// The mode is printed as its number, not as getBackupModeText, so the text stays the same
		// whatever the language setting.
		buffer.append(backupMode);
		buffer.append(",");
		buffer.append(backupDate);
		buffer.append(",");
		buffer.append(isArchive);
		buffer.append(",");
		buffer.append(isNotBackupArchive);
		buffer.append(",");
		buffer.append(backupTo);
		buffer.append(",");
		// backupPath, backupFileList, compress, manualDelete, backupLsn, backupInfoId, type,
		// tapeHost and dbServerVersion are not printed. Changing them does not change equals.
		buffer.append(retain);
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// Equality is textual, by toString output only. A null argument is never
		// equal.
		if (obj != null && toString().equals(obj.toString()))
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * getDbServerVersion
	 * 
	 * @return dbServerVersion
	 */
	public String getDbServerVersion()
	{
		return dbServerVersion;
	}

	/**
	 * setDbServerVersion
	 * 
	 * @param dbServerVersion
	 */
	public void setDbServerVersion(String dbServerVersion)
	{
		this.dbServerVersion = dbServerVersion;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return the retain
	 */
	public int getRetain()
	{
		return retain;
	}

	/**
	 * @param retain
	 *            the retain to set
	 */
	public void setRetain(int retain)
	{
		// Stored unchecked, so negative values are accepted. It is printed last by toString and so
		// takes part in equals.
		this.retain = retain;
	}

}
