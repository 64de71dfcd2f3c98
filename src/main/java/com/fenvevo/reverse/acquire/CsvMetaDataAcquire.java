/*
 * Supplies metadata for CSV file sources. Schema-wide lists come from whatever SchemaInfo was
 * stored through the inherited setSchemaInfo. Column and schema discovery are inherited and read
 * fileDriver, fileConfigInfo and fileInfo, which the three constructors fill to different degrees.
 * The package, trigger and function lookups that take a schema argument are overridden to give
 * nothing.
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
 * Serves schema-level metadata from the SchemaInfo given to setSchemaInfo, not from the files.
 */
public class CsvMetaDataAcquire extends DefaultFileMetaDataAcquire {

	private static final long serialVersionUID = -3097966372968675288L;
	private static Logger log = Logger.getLogger(CsvMetaDataAcquire.class);

	/**
	 * This leaves fileConfigInfo and fileInfo unset, but fetchColumnInfos reads fileConfigInfo and
	 * fetchSchemaInfos reads fileInfo. Use the three-argument constructor when those methods will
	 * be called.
	 */
	public CsvMetaDataAcquire(FileDriver fileDriver) {
		// Schema info stays null until setSchemaInfo is called, so every schema-level fetcher
		// below returns null until then.
		super();
		this.fileDriver = fileDriver;
	}

	/**
	 * This form is enough for fetchColumnInfos. fetchSchemaInfos still reads fileInfo, which this
	 * form leaves null.
	 */
	public CsvMetaDataAcquire(FileDriver fileDriver,
			FileConfigInfo fileConfigInfo) {
		super();
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
	}

	/**
	 * This is the only form that fills all three fields the inherited fetchers read.
	 */
	public CsvMetaDataAcquire(FileDriver fileDriver,
			FileConfigInfo fileConfigInfo, FileInfo fileInfo) {
		super();
		this.fileDriver = fileDriver;
		this.fileConfigInfo = fileConfigInfo;
		this.fileInfo = fileInfo;
	}

	/**
	 * If setSchemaInfo was never called, this and the fetchers below return null, not an empty
	 * list, so callers must check for null.
	 */
	public List<Check> fetchChecks() {
		log.debug("fetch checks start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getChecks();
	}

	public List<FullIndexInfo> fetchFullIndexInfos() {
		log.debug("fetch fullIndexInfos start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getFullIndexInfos();
	}

	public List<IndexInfo> fetchIndexInfos() {
		log.debug("fetch indexInfos start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getIndexInfos();
	}

	public List<Procedure> fetchProcedures() {
		log.debug("fetch procedures start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getProcedures();
	}

	public List<Sequence> fetchSequences() {
		log.debug("fetch sequences start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getSequences();
	}

	/**
	 * The base's fetchTableInfos(SchemaInfo) returns null, so table lists for a CSV source come
	 * only from this no-argument form.
	 */
	public List<TableInfo> fetchTableInfos() {
		log.debug("fetch tableInfos start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getTableInfos();
	}

	/**
	 * Triggers for the whole schema are available only here. The overridden
	 * fetchTriggersInfo(SchemaInfo) gives null, while the base's per-table form reads the table's
	 * own list.
	 */
	public List<Trigger> fetchTriggers() {
		log.debug("fetch triggers start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getTriggers();
	}

	public List<ViewInfo> fetchViewInfos() {
		log.debug("fetch viewInfos start");
		SchemaInfo schemaInfo = this.getSchemaInfo();
		if (schemaInfo == null) {
			return null;
		}
		return schemaInfo.getViewInfos();
	}

	/**
	 * This, fetchTriggersInfo and fetchFunctionInfo return null whatever schema is passed.
	 */
	@Override
	public List<PackageInfo> fetchPackageInfos(SchemaInfo model)
	{
		return null;
	}

	@Override
	public List<Trigger> fetchTriggersInfo(com.fenvevo.entity.SchemaInfo model){
		return null;
	}

	@Override
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo model) {
		return null;
	}

}
