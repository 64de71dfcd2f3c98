/*
 * Backup group entity with an id, name, description, database name and modification date. Only id,
 * name and description have getters. The database name and date are only set, and are read back
 * solely through toString.
 */
package com.fenvevo.entity.physicalbackup;

import com.fenvevo.util.entity.OscarEntity;

import java.util.Date;

/**
 * 备份组：代理上用来归类物理备份的分组
 */
public class BackupGroup extends OscarEntity
{
	private String	dbName;
	private String	id;
	private String	name;
	private String	description;
	private Date	modifiedDate;

	public BackupGroup()
	{
		super();
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	@Override
	public String toString()
	{
		// Example: dbName "db", id "7", name "g" and no description or date gives
		// "db:7,g,null,null".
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
		return buffer.toString();
	}
}
