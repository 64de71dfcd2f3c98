/*
 * Serves schema metadata read by a file driver, one list per object kind. Each no-argument fetch
 * method logs its start, gets a SchemaInfo from the inherited getSchemaInfo(), returns null when
 * that is null, and otherwise returns the matching list from it. The constructors only store the
 * driver and, optionally, the config and file info on inherited fields, which getSchemaInfo() may
 * then use. The three overrides that take a SchemaInfo ignore it and return null.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.driver.FileDriver;
import com.fenvevo.entity.Check;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.ViewInfo;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能: 获取Word中的元数据信息 包括表、视图、索引、序列等元数据信息
 */
public class WordMetaDataAcquire extends DefaultFileMetaDataAcquire {
	private static final long serialVersionUID = -3097966372968675288L;
	/**
	 * The logger is keyed to this class, so its debug lines can be told apart from those of other
	 * acquirers.
	 */
	private static Logger log = Logger.getLogger(WordMetaDataAcquire.class);

	public WordMetaDataAcquire(FileDriver fileDriver) {
		// Only the driver is set; fileConfigInfo and fileInfo keep whatever value the base class
		// gives them.
		this.fileDriver = fileDriver;
	}

	public WordMetaDataAcquire(FileDriver fileDriver, FileConfigInfo fileConfigInfo) {
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
	}

	public WordMetaDataAcquire(FileDriver fileDriver, FileConfigInfo fileConfigInfo, FileInfo fileInfo) {
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
		// This form sets all three inherited fields before any fetch runs.
		this.fileInfo = fileInfo;
	}

	public List<Check> fetchChecks() {
		log.debug("fetch checks start");
		// The schema is asked for on every call; this class keeps nothing between calls.
		SchemaInfo schemaInfo = getSchemaInfo();
		// A null schema gives the caller null, not an empty list, so callers must check for null.
		if (null == schemaInfo)
			return null;

		// The caller receives exactly the list object that SchemaInfo returns.
		return schemaInfo.getChecks();
	}

	public List<FullIndexInfo> fetchFullIndexInfos() {
		log.debug("fetch fullIndexInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getFullIndexInfos();
	}

	public List<IndexInfo> fetchIndexInfos() {

		log.debug("fetch indexInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getIndexInfos();
	}

	public List<Procedure> fetchProcedures() {
		log.debug("fetch procedures start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getProcedures();
	}

	public List<Sequence> fetchSequences() {
		log.debug("fetch sequences start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getSequences();
	}

	public List<TableInfo> fetchTableInfos() {
		log.debug("fetch tableInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getTableInfos();
	}

	/**
	 * Unlike fetchTriggersInfo, this one reads the triggers from the schema.
	 */
	public List<Trigger> fetchTriggers() {
		log.debug("fetch triggers start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getTriggers();
	}

	public List<ViewInfo> fetchViewInfos() {
		log.debug("fetch viewInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo)
			return null;

		return schemaInfo.getViewInfos();
	}

	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo) {
		// Null comes back for any argument, including a non-null schema.
		return null;
	}

	@Override
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
		// The schema argument is not read, so this gives null even where fetchTriggers() returns
		// triggers.
		return null;
	}

	@Override
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
		return null;
	}

}
