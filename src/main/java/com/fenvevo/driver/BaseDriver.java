/*
 * Base FileDriver whose data-reading methods return null, false or 0, for subclasses to override.
 * The three-argument constructor stores the folder, config and file suffix, then resolves
 * connection info for the folder. Last, it obtains the shared DefFileManager. getDataFileName
 * builds a table's file path from that info.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.reverse.project.DBConnectionManager;

import java.io.File;
import java.util.List;

public class BaseDriver implements FileDriver    
{
	/**
	 * Includes the dot. Stays ".xml" only for the no-argument constructor, which sets nothing
	 * else, so defFileManager and fileInfo remain null there.
	 */
	protected String suffix = ".xml";

	protected String fileFolder;

	/**
	 * Used by getDefFileManager and getTableSpaces; null when the no-argument constructor was
	 * used.
	 */
	protected DefFileManager defFileManager;

	/**
	 * Set by readFileInfo. When set, its file path replaces fileFolder as the directory for data
	 * files.
	 */
	protected FileInfo fileInfo;

	protected FileConfigInfo fileConfigInfo;

	public BaseDriver()
	{

	}

	/**
	 * The data file suffix includes its dot.
	 */
	public BaseDriver(String fileFolder, FileConfigInfo fileConfigInfo, String suffix) throws Exception    
	{
		this.fileFolder = fileFolder;
		this.fileConfigInfo = fileConfigInfo;
		this.suffix = suffix;
		readFileInfo();
		defFileManager = DefFileManager.getInstance(fileFolder, suffix, fileConfigInfo);
	}

	@Override    
	public List<SchemaInfo> getSchemaInfos()
	{
		return null;
	}

	@Override    
	public List<TableInfo> fetchTables(String schemaName)
	{
		return null;
	}

	@Override    
	public boolean hasNextRecord(String tableName)
	{
		return false;
	}

	@Override    
	public int getColumnLength(String tableName)
	{
		return 0;
	}

	@Override    
	public String[] fetchColumnInfos(String tableName)
	{
		return null;
	}

	@Override    
	public String[] fetchNextRecord(String tableName)
	{
		return null;
	}

	@Override    
	public String fetchNextSQL(TableInfo tableInfo)
	{
		return null;
	}

	@Override    
	public boolean hasNextSQL(TableInfo tableInfo)
	{
		return false;
	}

	@Override    
	public List<PackageInfo> getPackageInfos()
	{
		return null;
	}

	/**
	 * The table name and suffix are appended directly. For example, folder /data, table EMP and
	 * suffix .xml give /data plus the platform separator plus EMP.xml.
	 */
	protected String getDataFileName(String tableName)
	{
		if (fileInfo != null)
		{
			return fileInfo.getFilePath() + File.separator + tableName + suffix;
		}
		else
		{
			return fileFolder + File.separator + tableName + suffix;
		}
	}

	protected void readFileInfo()
	{
		try
		{
			DBConnectionManager connectionManager = new DBConnectionManager();
			// Failures are only printed, leaving fileInfo null, so getDataFileName falls back to
			// fileFolder.
			fileInfo = (FileInfo)connectionManager.getTargetConnettionInfo(fileFolder, null);
		}
		catch (Exception e)    
		{
			e.printStackTrace();
		}
	}

	@Override    
	public DefFileManager getDefFileManager()
	{
		return defFileManager;
	}

	@Override
	public List<SchemaInfo> getSchemaInfosFromProject()
	{
		return null;
	}

	@Override    
	public void reset(String tableName)
	{
	}

	@Override
	public void close(String dataFileName) 
	{

	}
	
	/**
	 * Delegates to defFileManager, which is null after the no-argument constructor.
	 */
	public List<TableSpace> getTableSpaces()
	{
		return defFileManager.getTableSpaces();
	}

}
