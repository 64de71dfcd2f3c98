/*
 * Gathers everything one conversion run works on in a mutable holder: source and target
 * connections, optional source and destination file descriptions with flags saying which side is a
 * file, the lists of schemas, tables, views, indexes, tablespaces, procedures and packages, and
 * the migration scope and target schema. Accessors hand out and replace list references directly,
 * so a caller that adds to a returned list changes this object's state.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

public class ConvertionData {
	/**
	 * entity for the connection real needed
	 */
	private ConnectionInfo sourceConnInfo;
	private ConnectionInfo targetConnInfo;
	
	private FileInfo srcFileInfo;
	private FileInfo destFileInfo;
	
	/**
	 * These flags are stored apart from srcFileInfo, destFileInfo and the connection fields;
	 * nothing here keeps them consistent, so a caller marking a side as a file should also set the
	 * matching FileInfo.
	 */
	private boolean srcIsFile;
	private boolean destIsFile;
	
	/**
	 * The object lists are null until their setter runs, so readers must null-check them; only
	 * alertSeqinfo and alterAutoIncrementInfos start as empty lists.
	 */
	private List<SchemaInfo> schemaInfos;
	/**
	 * Schema names as plain strings, unlike schemaInfos, which holds SchemaInfo objects.
	 */
	private List<String> destSchemaInfos;
	private List<IndexInfo> indexInfos;
	private List<TableInfo> tableInfos;
	private List<ViewInfo> viewInfos;
	/**
	 * The three tablespace lists are kept independently; setting tableSpaces does not fill
	 * srcTableSpaces or destTableSpaces.
	 */
	private List<TableSpace> tableSpaces;
	private List<TableSpace> srcTableSpaces;
	private List<TableSpace> destTableSpaces;
	private List<Procedure> procedures;
	private List<PackageInfo> packages;
	/**
	 * These start empty so callers can append through the getter without a prior set; a later
	 * setter call replaces the list, and earlier additions are no longer reachable from this
	 * object.
	 */
	private List<ColumnInfo> alertSeqinfo = new ArrayList<>();
	private List<ColumnInfo> alterAutoIncrementInfos = new ArrayList<>();
	private MigrationConstants.MigrationScope migType;	
	private String targetSchema;
	/**
	 * Stays false until setTypeMappingChanged(true); nothing in this class resets it.
	 */
	private boolean typeMappingChanged = false;
	
	public List<SchemaInfo> getSchemaInfos() {
		return schemaInfos;
	}
	
	public List<ColumnInfo> getAlertSeqinfo() {
		return alertSeqinfo;
	}

	public void setAlertSeqinfo(List<ColumnInfo> alertSeqinfo) {
		this.alertSeqinfo = alertSeqinfo;
	}

	public void setSchemaInfos(List<SchemaInfo> schemaInfos) {
		this.schemaInfos = schemaInfos;
	}

	public List<IndexInfo> getIndexInfos() {
		return indexInfos;
	}

	public void setIndexInfos(List<IndexInfo> indexInfos) {
		this.indexInfos = indexInfos;
	}
	
	public ConnectionInfo getSourceConnInfo() {
		return sourceConnInfo;
	}
	
	public void setSourceConnInfo(ConnectionInfo sourceConnInfo) {
		this.sourceConnInfo = sourceConnInfo;
	}
	
	public ConnectionInfo getTargetConnInfo() {
		return targetConnInfo;
	}
	
	public void setTargetConnInfo(ConnectionInfo targetConnInfo) {
		this.targetConnInfo = targetConnInfo;
	}
	
	public List<TableInfo> getTableInfos() {
		return tableInfos;
	}
	
	public void setTableInfos(List<TableInfo> tableInfos) {
		this.tableInfos = tableInfos;
	}
	
	public List<ViewInfo> getViewInfos() {
		return viewInfos;
	}
	
	public void setViewInfos(List<ViewInfo> viewInfos) {
		this.viewInfos = viewInfos;
	}
	
	public List<String> getDestSchemaInfos() {
		return destSchemaInfos;
	}
	
	public void setDestSchemaInfos(List<String> destSchemaInfos) {
		this.destSchemaInfos = destSchemaInfos;
	}
	
	public FileInfo getSrcFileInfo() {
		return srcFileInfo;
	}
	
	public void setSrcFileInfo(FileInfo srcFileInfo) {
		this.srcFileInfo = srcFileInfo;
	}
	
	public FileInfo getDestFileInfo() {
		return destFileInfo;
	}
	
	public void setDestFileInfo(FileInfo destFileInfo) {
		this.destFileInfo = destFileInfo;
	}
	
	public boolean isSrcIsFile() {
		return srcIsFile;
	}
	
	public void setSrcIsFile(boolean srcIsFile) {
		this.srcIsFile = srcIsFile;
	}
	
	public boolean isDestIsFile() {
		return destIsFile;
	}
	
	public void setDestIsFile(boolean destIsFile) {
		this.destIsFile = destIsFile;
	}
	
	
	public List<TableSpace> getTableSpaces() {
		return tableSpaces;
	}
	public void setTableSpaces(List<TableSpace> tableSpaces) {
		this.tableSpaces = tableSpaces;
	}

	public List<Procedure> getProcedures() {
		return procedures;
	}

	public void setProcedures(List<Procedure> procedures) {
		this.procedures = procedures;
	}

	public MigrationConstants.MigrationScope getMigType() {
		return migType;
	}

	public void setMigType(MigrationConstants.MigrationScope migType) {
		this.migType = migType;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public void setPackages(List<PackageInfo> packages) {
		this.packages = packages;
	}
	public List<PackageInfo> getPackages(){
		return this.packages;
	}

	
	public List<TableSpace> getSrcTableSpaces() {
		return srcTableSpaces;
	}

	public void setSrcTableSpaces(List<TableSpace> srcTableSpaces) {
		this.srcTableSpaces = srcTableSpaces;
	}

	public List<TableSpace> getDestTableSpaces() {
		return destTableSpaces;
	}

	public void setDestTableSpaces(List<TableSpace> destTableSpaces) {
		this.destTableSpaces = destTableSpaces;
	}

	public boolean isTypeMappingChanged() {
		return typeMappingChanged;
	}

	public void setTypeMappingChanged(boolean typeMappingChanged) {
		this.typeMappingChanged = typeMappingChanged;
	}

	public List<ColumnInfo> getAlterAutoIncrementInfos() {
		return alterAutoIncrementInfos;
	}

	public void setAlterAutoIncrementInfos(List<ColumnInfo> alterAutoIncrementInfos) {
		this.alterAutoIncrementInfos = alterAutoIncrementInfos;
	}
	
	

}
