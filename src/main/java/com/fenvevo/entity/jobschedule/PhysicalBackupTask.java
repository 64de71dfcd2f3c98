package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;

import java.util.Date;

/**
 * 物理备份任务
 */
public class PhysicalBackupTask extends ScheduleTask
{
	/** 物理备份任务作业参数 */
	private PhysicalBackupParam	physicalBackupParam;

	/**
	 * 构造物理备份任务对象
	 */
	public PhysicalBackupTask()
	{

	}

	/**
	 * 构造物理备份任务对象
	 * 
	 * @param name
	 *            名称
	 * @param description
	 *            描述
	 * @param physicalBackupParam
	 *            作业参数
	 */
	public PhysicalBackupTask(String name, String description, PhysicalBackupParam physicalBackupParam)
	{
		// Leaves dbName, id and modifiedDate as ScheduleTask sets them. toString still prints
		// them, so they take part in equals.
		this.name = name;
		this.description = description;
		this.physicalBackupParam = physicalBackupParam;

	}

	/**
	 * 构造物理备份任务对象
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param id
	 *            物理备份任务ID
	 * @param name
	 *            名称
	 * @param description
	 *            描述
	 * @param physicalBackupParam
	 *            作业参数
	 * @param modifiedDate
	 *            最后修改时间
	 */
	public PhysicalBackupTask(String dbName, String id, String name, String description, PhysicalBackupParam physicalBackupParam, Date modifiedDate)
	{
		this.dbName = dbName;
		this.id = id;
		this.name = name;
		this.description = description;
		this.physicalBackupParam = physicalBackupParam;
		this.modifiedDate = modifiedDate;
	}

	/**
	 * 获取物理备份参数
	 * 
	 * @return 物理备份参数
	 */
	public PhysicalBackupParam getPhysicalBackupParam()
	{
		return this.physicalBackupParam;
	}

	/**
	 * 设置物理备份参数
	 * 
	 * @param param
	 *            物理备份参数
	 */
	public void setPhysicalBackupParam(PhysicalBackupParam param)
	{
		this.physicalBackupParam = param;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Builds "dbName:id,name,description,modifiedDate,type: param", e.g. "db1:7,n,d,<date>,10:
		// <param text>". A null physicalBackupParam throws NullPointerException here.
		StringBuffer buffer = new StringBuffer();
		buffer.append(dbName);
		buffer.append(":");
		buffer.append(id);
		buffer.append(",");
		buffer.append(name);
		buffer.append(",");
		buffer.append(description);
		buffer.append(",");
		buffer.append(modifiedDate);
		buffer.append(","); //$NON-NLS-1$
		buffer.append(this.getType());
		buffer.append(": "); //$NON-NLS-1$
		buffer.append(physicalBackupParam.toString());//param
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean ret = false;
		// Equality is textual: any object whose toString output matches counts as equal, whatever
		// its class. A null argument is never equal.
		if (obj != null && toString().equals(obj.toString()))
		{
			ret = true;
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.fenvevo.entity.jobschedule.ScheduleTask#getType()
	 */
	public int getType()
	{
		// Fixed type code. It is printed by toString, so it keeps this task from matching other
		// task kinds with the same fields in equals.
		return 10;
	}

	/* (non-Javadoc)
	 * @see com.fenvevo.entity.jobschedule.ScheduleTask#getTypeName()
	 */
	public String getTypeName()
	{
		return UniverLanguage.getString("entity.PhysicalBackupTask.typeName"); //$NON-NLS-1$
	}

}
