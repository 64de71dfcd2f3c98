package com.fenvevo.entity.jobschedule;

import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;
import java.util.List;

/**
 * 调度计划
 */
public class SchedulePlan extends OscarEntity
{

	/** 物理备份计划 */
	public static final String	NAME_PHYSICALB_BACKUP				= "Plan_PhysicalBackup";				//$NON-NLS-1$

	/** 删除过期物理备份计划 */
	public static final String	NAME_DELETE_PHYSICAL_BACKUP			= "Plan_DeletePhysicalBackup";			//$NON-NLS-1$

	/** 更新统计信息计划 */
	public static final String	NAME_SQL_ANALYZEDATABASE			= "Plan_SqlAnalyzeDatabase";			//$NON-NLS-1$

	/** 计划ID */
	private String				id;

	/** 计划名称 */
	private String				name								= ""; //$NON-NLS-1$;

	/** 计划描述 */
	private String				description							= ""; //$NON-NLS-1$;

	/** 数据库名称 */
	private String				dbName;

	/** 任务列表 */
	private List				taskList;

	/** 执行策略 */
	private ExecuteStrategy		executeStrategy;

	/** 是否激活 */
	private boolean				enable;

	/** 最后修改时间 */
	private Date				modifiedDate;
	
	/** 通知接受者 */
	private String 				noteReceiver;

	/**
	 * 构造SchedulePlan
	 */
	public SchedulePlan()
	{

	}

	/**
	 * 构造SchedulePlan
	 * 
	 * @param name
	 *            名称
	 * @param description
	 *            描述
	 * @param taskList
	 *            任务列表
	 * @param executeStrategy
	 *            执行设置
	 * @param enable
	 *            是否激活
	 */
	public SchedulePlan(String name, String description, List taskList, ExecuteStrategy executeStrategy, boolean enable)
	{
		// Assigns fields directly rather than through the setters, so a null name or description
		// stays null here. The task list is kept by reference, not copied.
		this.name = name;
		this.description = description;
		this.taskList = taskList;
		this.executeStrategy = executeStrategy;
		this.enable = enable;
	}

	/**
	 * 构造SchedulePlan
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param id
	 *            ID
	 * @param name
	 *            名称
	 * @param description
	 *            描述
	 * @param modifiedDate
	 *            最后修改时间
	 * @param taskList
	 *            任务列表
	 * @param executeStrategy
	 *            执行设置
	 * @param enable
	 *            是否激活
	 */
	public SchedulePlan(String dbName, String id, String name, String description, Date modifiedDate, List taskList, CycleExecute executeStrategy, boolean enable)
	{
		// The only constructor that sets dbName, id and modifiedDate. The strategy parameter is a
		// CycleExecute, but it is stored as a plain ExecuteStrategy.
		this.dbName = dbName;
		this.id = id;
		this.name = name;
		this.description = description;
		this.modifiedDate = modifiedDate;
		this.taskList = taskList;
		this.executeStrategy = executeStrategy;
		this.enable = enable;
	}

	/**
	 * getter for ID
	 * 
	 * @return ID
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * setter for ID
	 * 
	 * @param id
	 *            ID
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * getter for NAME
	 * 
	 * @return NAME
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * setter for NAME
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name)
	{
		this.name = name;
		// Null is turned into "" so that, after this setter, getName never returns null. This
		// matches the field's initial value.
		if (this.name == null)
		{
			this.name = ""; //$NON-NLS-1$
		}
	}

	/**
	 * getter for DESCRIPTION
	 * 
	 * @return DESCRIPTION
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
		// Null is turned into "" so that, after this setter, getDescription never returns null.
		if (this.description == null)
		{
			this.description = ""; //$NON-NLS-1$
		}
	}

	/**
	 * getter for DB_NAME
	 * 
	 * @return DB_NAME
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
	 * getter for ENABLE
	 * 
	 * @return ENABLE
	 */
	public boolean isEnable()
	{
		return this.enable;
	}

	/**
	 * setter for ENABLE
	 * 
	 * @param enable
	 *            是否激活
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * getter for TASK_LIST
	 * 
	 * @return TASK_LIST
	 */
	public List getTaskList()
	{
		return this.taskList;
	}

	/**
	 * setter for TASK_LIST
	 * 
	 * @param taskList
	 *            任务列表
	 */
	public void setTaskList(List taskList)
	{
		// Stores the caller's list itself, so later changes to that list show up in this plan's
		// toString and equals.
		this.taskList = taskList;
	}

	/**
	 * getter for EXECUTE_STRATEGY
	 * 
	 * @return EXECUTE_STRATEGY
	 */
	public ExecuteStrategy getExecuteStrategy()
	{
		return this.executeStrategy;
	}

	/**
	 * getter for MODIFIED_DATE
	 * 
	 * @return 最后修改日期
	 */
	public Date getModifiedDate()
	{
		return this.modifiedDate;
	}

	/**
	 * setter for EXECUTE_STRATEGY
	 * 
	 * @param executeStrategy
	 *            执行设置
	 */
	public void setExecuteStrategy(ExecuteStrategy executeStrategy)
	{
		this.executeStrategy = executeStrategy;
	}

	/**
	 * setter for MODIFIED_DATE
	 * 
	 * @param modifiedDate
	 *            最后修改日期
	 */
	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Layout "dbName:id,name,description,noteReceiver,enable,taskList,executeStrategy".
		// modifiedDate is left out, so plans that differ only in last-modified time compare equal.
		// The task list is printed through List.toString, which uses each task's own toString.
		StringBuffer buffer = new StringBuffer();
		buffer.append(dbName);
		buffer.append(":");
		buffer.append(id);
		buffer.append(",");
		buffer.append(name);
		buffer.append(",");
		buffer.append(description);
		buffer.append(",");
		buffer.append(noteReceiver);
		buffer.append(",");
		buffer.append(enable);
		buffer.append(",");
		buffer.append(taskList);
		buffer.append(",");
		buffer.append(executeStrategy);
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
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
	 * @return the noteReceiver
	 */
	public String getNoteReceiver()
	{
		return noteReceiver;
	}

	/**
	 * @param noteReceiver the noteReceiver to set
	 */
	public void setNoteReceiver(String noteReceiver)
	{
		this.noteReceiver = noteReceiver;
	}
	
}
