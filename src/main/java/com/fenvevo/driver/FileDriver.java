/*
 * Contract for drivers that read external data files as database-like content. It lists schemas,
 * tables, table spaces and packages, steps through a table's records with hasNextRecord and
 * fetchNextRecord, reads SQL statements per table, and rewinds or closes a table's data.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;

import java.util.List;

public interface FileDriver
{
	/**
	 * Interface fields are implicitly public, static and final; ExcelDriver passes the same ".xls"
	 * literal to its parent.
	 */
	final String TXT_SUFFIX = ".txt";
	final String CSV_SUFFIX = ".csv";
	final String EXCEL_SUFFIX = ".xls";
	final String WORD_SUFFIX = ".doc";
	final String XML_SUFFIX = ".xml";
	final String SQL_SUFFIX = ".sql";
		
	List<TableInfo> fetchTables(String schemaName);
	
	List<SchemaInfo> getSchemaInfosFromProject();
	
	List<SchemaInfo> getSchemaInfos();

	List<TableSpace> getTableSpaces();
	
	String[] fetchNextRecord(String tableName);
	
	boolean hasNextRecord(String tableName);
	
	int getColumnLength(String tableName);
	
	String[] fetchColumnInfos(String tableName);
	
	boolean hasNextSQL(TableInfo info);
	
	String fetchNextSQL(TableInfo info);

	List<PackageInfo> getPackageInfos();
	
	DefFileManager getDefFileManager();

	/**
	 * 清空外部数据文件中的表的记录指针
	 */
	void reset(String dataFileName);
	
	/**
	 * 关闭外部文件的数据流
	 */
	void close(String dataFileName);
}
