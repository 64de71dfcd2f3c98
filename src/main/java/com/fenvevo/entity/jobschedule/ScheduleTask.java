/*
 * Common fields of a scheduled task: id, name, description, modification date, database name and a
 * persistent flag. Subclasses supply the type code and its display name.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;

/**
 * 作业调度任务的基类。各类任务由getType()给出类型码（10－17）。
 * persistent表示任务已保存在代理上：从代理查询或创建返回的任务为true，
 * 界面中新建、尚未提交的任务由界面置为false。
 */
public abstract class ScheduleTask extends OscarEntity {
	/**
	 * Protected so that subclasses read these fields directly, as SqlScriptTask's toString does.
	 */
	protected String id;
	protected String name;
	protected String description;
	protected Date modifiedDate;
	protected String dbName;
	/**
	 * Defaults to true, so any task counts as saved until setPersistent(false) is called.
	 */
	private boolean persistent = true;

	public ScheduleTask() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * 任务类型码
	 */
	public abstract int getType();

	/**
	 * 任务类型的显示名称
	 */
	public abstract String getTypeName();
}
