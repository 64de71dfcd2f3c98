/*
 * One file of a physical backup: its id, index id, name, path, size and type code. indexId has a
 * setter but no getter here. size and type stay 0 until set, and 0 is not among the listed type
 * codes.
 */
package com.fenvevo.entity.physicalbackup;

import com.fenvevo.util.entity.OscarEntity;

/**
 * 物理备份中的一个文件。type：10 控制文件，11 数据文件，12 日志文件，13 归档目录，-1 其他
 */
public class PhysicalBackupFile extends OscarEntity
{
	private String	id;
	private String	indexId;
	private String	name;
	private String	path;
	private long	size;
	/**
	 * Stays 0 until setType is called, which matches none of the listed codes.
	 */
	private int		type;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setIndexId(String indexId)
	{
		this.indexId = indexId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
