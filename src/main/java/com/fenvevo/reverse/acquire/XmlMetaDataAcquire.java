/*
 * Returns schema metadata taken from XML through a file driver, one list per object kind. Every
 * no-argument fetch method logs a debug line, calls the inherited getSchemaInfo(), and answers
 * null when no schema comes back, else the list of that kind held by the schema. The constructors
 * do no more than store the driver and, if given, the config and file info on inherited fields
 * that getSchemaInfo() may rely on. The three overrides taking a SchemaInfo return null whatever
 * is passed.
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
 * 功能: 获取XML中的元数据信息 包括表、视图、索引、序列等元数据信息
 */
public class XmlMetaDataAcquire extends DefaultFileMetaDataAcquire {
	private static final long serialVersionUID = -3097966372968675288L;
	/**
	 * Logging under this class name keeps these debug lines separate from the Word acquirer's.
	 */
	private static Logger log = Logger.getLogger(XmlMetaDataAcquire.class);

	public XmlMetaDataAcquire(FileDriver fileDriver) {
		// The config and file info are left as the base class has them; only the driver is
		// assigned.
		this.fileDriver = fileDriver;
	}

	public XmlMetaDataAcquire(FileDriver fileDriver, FileConfigInfo fileConfigInfo) {
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
	}

	public XmlMetaDataAcquire(FileDriver fileDriver, FileConfigInfo fileConfigInfo, FileInfo fileInfo) {
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
		// All three inherited fields are populated here, before any fetch can call
		// getSchemaInfo().
		this.fileInfo = fileInfo;
	}

	public List<Check> fetchChecks() {
		log.debug("fetch checks start");
		// No schema is cached in this class; each fetch obtains it anew.
		SchemaInfo schemaInfo = getSchemaInfo();
		// A missing schema is reported as null rather than an empty list, so callers need a null
		// check.
		if (null == schemaInfo){
			return null;
		}

		// The result is the schema's own list object, handed back without change.
		return schemaInfo.getChecks();
	}

	public List<FullIndexInfo> fetchFullIndexInfos() {
		log.debug("fetch fullIndexInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getFullIndexInfos();
	}

	public List<IndexInfo> fetchIndexInfos() {

		log.debug("fetch indexInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getIndexInfos();
	}

	public List<Procedure> fetchProcedures() {
		log.debug("fetch procedures start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getProcedures();
	}

	public List<Sequence> fetchSequences() {
		log.debug("fetch sequences start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getSequences();
	}

	public List<TableInfo> fetchTableInfos() {
		log.debug("fetch tableInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getTableInfos();
	}

	/**
	 * This reads triggers from the schema, whereas fetchTriggersInfo returns null.
	 */
	public List<Trigger> fetchTriggers() {
		log.debug("fetch triggers start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getTriggers();
	}

	public List<ViewInfo> fetchViewInfos() {
		log.debug("fetch viewInfos start");
		SchemaInfo schemaInfo = getSchemaInfo();
		if (null == schemaInfo){
			return null;
		}

		return schemaInfo.getViewInfos();
	}

	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo) {
		// The argument is ignored; the result is null even for a populated schema.
		return null;
	}

	@Override
	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
		// Passing the same schema that fetchTriggers() reads still yields null here.
		return null;
	}

	@Override
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
		// Null is returned for every input.
		return null;
	}

}
