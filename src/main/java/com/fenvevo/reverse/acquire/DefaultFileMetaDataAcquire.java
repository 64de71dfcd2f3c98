/*
 * Supplies table and schema metadata for a file-based source by reading from a FileDriver and from
 * lists already held on the entity objects. Column definitions come from the driver's header names
 * or column count for a file named after the schema and table, and every column gets a fixed
 * VARCHAR shape. Schema lists come from the driver, but the contents of a dbobject.xml in the file
 * path replace them when that file exists. The fileDriver, fileConfigInfo and fileInfo fields are
 * not assigned in this class, so they must be set before the fetch methods run.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.core.Acquire;
import com.fenvevo.driver.FileDriver;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.reverse.project.DataObjectManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public abstract class DefaultFileMetaDataAcquire implements Acquire {

	private static final long serialVersionUID = 1L;
	/**
	 * Exposed only through getSchemaInfo and setSchemaInfo; no fetch method here reads it.
	 */
	protected SchemaInfo schemaInfo = null;

	/**
	 * Read by fetchColumnInfos, fetchSchemaInfos, fetchPrimaryKey and fetchTableSpace(), each of
	 * which throws NullPointerException if it is still null.
	 */
	protected FileDriver fileDriver;
	/**
	 * Chooses in fetchColumnInfos whether the top row supplies column names.
	 */
	protected FileConfigInfo fileConfigInfo;
	/**
	 * Gives the directory searched for dbobject.xml; if it is null, the exception is caught in
	 * fetchSchemaInfos and the driver's schemas are returned.
	 */
	protected FileInfo fileInfo;
	protected String sourceDbType;
	protected String destDbType;

	public void setSourceDbType(String sourceDbType) {
		this.sourceDbType = sourceDbType;
	}

	public void setDestDbType(String destDbType) {
		this.destDbType = destDbType;
	}

	/**
	 * @return schemaInfo
	 */
	public SchemaInfo getSchemaInfo() {
		return schemaInfo;
	}

	public void setSchemaInfo(SchemaInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}

	/**
	 * Builds every column as VARCHAR: source and target length and precision 200. Returns
	 * null when the driver finds no header names or a column count of zero or less.
	 */
	public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {
		String[] columnNames;
		List<ColumnInfo> columnListInfo;
		int columnLength;
		ColumnInfo columnInfo;
		StringBuffer sb;
		HashSet<String> pkSet;

		columnListInfo = new ArrayList<ColumnInfo>();
		columnNames = null;
		sb = new StringBuffer();
		pkSet = new HashSet<String>();

		// A missing primary key or a null column list leaves pkSet empty, so no column is flagged.
		if (tableInfo.getPrimarykey() != null) {
			List<String> pkColumnNames = tableInfo.getPrimarykey()
					.getColumnName();
			if (pkColumnNames != null) {
				pkSet.addAll(pkColumnNames);
			}
		}
		// Builds the driver's lookup name as schema name, underscore and table source name, e.g.
		// schema HR and table EMP give HR_EMP; for the schema named tmpSchema the prefix is
		// dropped, giving EMP. The table's schema and its name must be non-null.
		if (!tableInfo.getSchemaInfo().getName().equals("tmpSchema")) {
			sb.append(tableInfo.getSchemaInfo().getName()).append("_");
		}
		sb.append(tableInfo.getSourceName());
		if (fileConfigInfo.isTopRowAsColNames()) {
			columnNames = fileDriver.fetchColumnInfos(sb.toString());
			// A null name array makes the method return null rather than an empty list.
			if (columnNames == null) {
				return null;
			}

			// 设置字段信息
			for (int i = 0; i < columnNames.length; i++) {
				columnInfo = new ColumnInfo();
				columnInfo.setSourceName(columnNames[i]);
				columnInfo.setTargetName(columnNames[i]);
				// contains is true only when the name is a primary-key column.
				if (pkSet.contains(columnNames[i])) {
					columnInfo.setPrimaryKey(true);
					columnInfo.setPrimaryKeyTarget(true);
				}

				columnInfo.setSourceType("VARCHAR");
				columnInfo.setTargetType("VARCHAR");
				columnInfo.setLength(200);
				columnInfo.setLengthTarget(200);
				columnInfo.setPrecision(200);
				columnInfo.setPrecisionTarget(200);
				columnInfo.setTableInfo(tableInfo);
				columnListInfo.add(columnInfo);
			}
		} else {
			// Without a header row only the count is known, so names are positional: a count of 3
			// yields COL0, COL1 and COL2. No primary-key flag is set in this branch, even when
			// pkSet is not empty.
			columnLength = fileDriver.getColumnLength(sb.toString());
			if (columnLength <= 0) {
				return null;
			}

			// 设置字段信息
			for (int i = 0; i < columnLength; i++) {
				columnInfo = new ColumnInfo();
				columnInfo.setSourceName("COL" + i);
				columnInfo.setTargetName("COL" + i);
				columnInfo.setSourceType("VARCHAR");
				columnInfo.setTargetType("VARCHAR");
				columnInfo.setLength(200);
				columnInfo.setLengthTarget(200);
				columnInfo.setPrecision(200);
				columnInfo.setPrecisionTarget(200);
				columnInfo.setTableInfo(tableInfo);
				columnListInfo.add(columnInfo);
			}
		}
		return columnListInfo;
	}

	/**
	 * Any exception thrown while checking for or reading dbobject.xml keeps the driver's list;
	 * otherwise readXML receives those schemas and its result replaces them.
	 */
	public List<SchemaInfo> fetchSchemaInfos() {
		List<SchemaInfo> ret = fileDriver.getSchemaInfos();
		try {
			if (new File(this.fileInfo.getFilePath()+ File.separator+"dbobject.xml").exists()) {
				ConvertionData dom=DataObjectManager.readXML(ret, this.fileInfo.getFilePath());
				ret=dom.getSchemaInfos();
			}
		} catch (Exception e) {
			// 读取失败时沿用驱动返回的模式信息
		}
		
		return ret;
	}

	public void close() {
	}

	/**
	 * This and the similar methods below return the list stored on the given TableInfo or
	 * SchemaInfo without touching the driver, so the result is whatever was loaded into that
	 * entity, possibly null.
	 */
	public List<CheckInfo> fetchCheckInfos(TableInfo tableInfo) {
		return tableInfo.getCheckInfos();
	}

	/**
	 * Always returns null; file columns are built by fetchColumnInfos(TableInfo).
	 */
	public List<ColumnInfo> fetchColumnInfos(String sqlPattern,
			TableInfo tableInfo) throws SQLException {
		return null;
	}

	public List<Comment> fetchComments(TableInfo tableInfo) {
		return tableInfo.getComments();
	}

	public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
		return tableInfo.getForeignKeys();
	}

	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
		return tableInfo.getFullIndexInfos();
	}

	public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {
		return tableInfo.getIndexInfos();
	}

	public Hashtable<String, List<IndexInfo>> fetchIndexInfos(
			SchemaInfo schemaInfo) {
		return null;
	}

	public List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo schema) {
		return schema.getMaterViewsInfo();
	}

	public List<PackageInfo> fetchPackageInfos() {
		return null;
	}

	public void fetchPartitionInfo(TableInfo tableInfo) {
	}

	public List<IndexInfo> fetchPartitionedIndexInfo(TableInfo tableInfo) {
		return null;
	}

	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {
		return null;
	}

	public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
		// Looks the table up under schema name, a dot and source name (HR.EMP), unlike the
		// underscore name in fetchColumnInfos. The table must be registered in that map, because
		// getPrimarykey is called directly on the lookup result.
		return fileDriver
				.getDefFileManager()
				.getTableInfoHt()
				.get(tableInfo.getSchemaInfo().getName() + "."
						+ tableInfo.getSourceName()).getPrimarykey();
	}

	public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
		return schemaInfo.getProcedures();
	}

	public List<SchemaInfo> fetchSchemaInfos(ConnectionInfo connectionInfo) {
		return null;
	}

	public List<Sequence> fetchSequences(SchemaInfo schemaInfo) {
		return schemaInfo.getSequences();
	}

	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schemaInfo) {
		return schemaInfo.getSynonyms();
	}

	public TableInfo fetchTableInfo(String schemaName, String tableInfoName) {
		return null;
	}

	public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
		return null;
	}

	public List<TableSpace> fetchTableSpace() {
		return fileDriver.getTableSpaces();
	}

	public TableInfo fetchTableSpace(TableInfo tableInfo) {
		return null;
	}

	public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo, TableInfo tableInfo) {
		return tableInfo.getTriggers();
	}

	public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
		return tableInfo.getUniqueInfos();
	}

	public List<ViewInfo> fetchViewInfos(SchemaInfo schemaInfo) {
		return null;
	}

	public boolean fetchDBAAuthority() {
		return true;
	}

	/**
	 * Desc：取字符集，暂且返回null
	 *
	 * @return
	 */
	public String fetchCharset() {
		return null;
	}

	public List<Comment> fetchComments(ViewInfo viewInfo) {
		return null;
	}

	public List<TypeInfo> fetchTypeInfos(SchemaInfo schemaInfo) {
		return schemaInfo.getTypeInfos();
	}

	public void disableNormalLogging() {
	}
}
