/*
 * Holds one schema's name, oid and created-on-target flag, along with a list for each kind of
 * object in it and a map of view dependencies. Every list starts null and is filled only through
 * its setter. Equality and hash code rest on the name alone, so two instances with the same name
 * collide in sets and maps whatever their lists hold. getName4Mig derives the name used on the
 * target side from the stored name.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

import java.util.List;
import java.util.Map;

/**
 * Description: 模式对象，保存模式下各类数据库对象
 */
public class SchemaInfo {
	/**
	 * Sole key of equals and hashCode; changing it while the object sits in a hash set or map key
	 * breaks later lookups.
	 */
	private String name;
	/**
	 * Stored and returned as given; not part of equality.
	 */
	private String oid;
	// 目标端是否已创建该模式
	private boolean isCreate = false;

	/**
	 * Null until setTableInfos is called; callers must check before iterating.
	 */
	private List<TableInfo> tableInfos;
	// 通过查询语句（SQL）定义的表
	private List<TableInfo> sqlTableInfos;
	private List<ViewInfo> viewInfos;
	private List<Sequence> sequences;
	private List<Procedure> procedures;
	private List<FunctionInfo> functionInfos;
	private List<Trigger> triggers;
	private List<MaterializedViewInfo> materViewsInfo;
	private List<MViewLogInfo> mViewLogs;
	private List<SynonymInfo> synonyms;
	private List<PackageInfo> packages;
	private List<TypeInfo> typeInfos;
	private List<IndexInfo> indexInfos;
	private List<FullIndexInfo> fullIndexInfos;
	private List<Check> checks;
	// 视图依赖：key 为"模式.视图"，value 为其依赖的"模式.视图"列表
	private Map viewDepend;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 迁移到目标端时使用的模式名：UpperControl 时为大写
	 */
	public String getName4Mig() {
		// Example: "Sys" becomes "SYS" while UpperControl is on and stays "Sys" otherwise; a null
		// name stays null.
		if (name != null && MigrationConstants.UpperControl) {
			return name.toUpperCase();
		}
		return name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public List<TableInfo> getTableInfos() {
		return tableInfos;
	}

	public void setTableInfos(List<TableInfo> tableInfos) {
		this.tableInfos = tableInfos;
	}

	public List<TableInfo> getSqlTableInfos() {
		return sqlTableInfos;
	}

	public void setSqlTableInfos(List<TableInfo> sqlTableInfos) {
		this.sqlTableInfos = sqlTableInfos;
	}

	public List<ViewInfo> getViewInfos() {
		return viewInfos;
	}

	public void setViewInfos(List<ViewInfo> viewInfos) {
		this.viewInfos = viewInfos;
	}

	public List<Sequence> getSequences() {
		return sequences;
	}

	public void setSequences(List<Sequence> sequences) {
		this.sequences = sequences;
	}

	public List<Procedure> getProcedures() {
		return procedures;
	}

	public void setProcedures(List<Procedure> procedures) {
		this.procedures = procedures;
	}

	public List<FunctionInfo> getFunctionInfos() {
		return functionInfos;
	}

	public void setFunctionInfos(List<FunctionInfo> functionInfos) {
		this.functionInfos = functionInfos;
	}

	public List<Trigger> getTriggers() {
		return triggers;
	}

	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	public List<MaterializedViewInfo> getMaterViewsInfo() {
		return materViewsInfo;
	}

	public void setMaterViewsInfo(List<MaterializedViewInfo> materViewsInfo) {
		this.materViewsInfo = materViewsInfo;
	}

	public List<MViewLogInfo> getMViewLogs() {
		return mViewLogs;
	}

	public void setMViewLogs(List<MViewLogInfo> mViewLogs) {
		this.mViewLogs = mViewLogs;
	}

	public List<SynonymInfo> getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(List<SynonymInfo> synonyms) {
		this.synonyms = synonyms;
	}

	public List<PackageInfo> getPackages() {
		return packages;
	}

	public void setPackages(List<PackageInfo> packages) {
		this.packages = packages;
	}

	public List<TypeInfo> getTypeInfos() {
		return typeInfos;
	}

	public void setTypeInfos(List<TypeInfo> typeInfos) {
		this.typeInfos = typeInfos;
	}

	public List<IndexInfo> getIndexInfos() {
		return indexInfos;
	}

	public void setIndexInfos(List<IndexInfo> indexInfos) {
		this.indexInfos = indexInfos;
	}

	public List<FullIndexInfo> getFullIndexInfos() {
		return fullIndexInfos;
	}

	public void setFullIndexInfos(List<FullIndexInfo> fullIndexInfos) {
		this.fullIndexInfos = fullIndexInfos;
	}

	public List<Check> getChecks() {
		return checks;
	}

	public void setChecks(List<Check> checks) {
		this.checks = checks;
	}

	/**
	 * Raw Map: keys and values are not type-checked here, so readers must cast entries themselves.
	 */
	public Map getViewDepend() {
		return viewDepend;
	}

	public void setViewDepend(Map viewDepend) {
		this.viewDepend = viewDepend;
	}

	/**
	 * 同名模式视为同一模式
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Subclass instances can compare equal to a plain SchemaInfo with the same name.
		if (!(obj instanceof SchemaInfo))
			return false;
		SchemaInfo other = (SchemaInfo) obj;
		// Two unnamed schemas are equal; a named and an unnamed one never are.
		return name == null ? other.name == null : name.equals(other.name);
	}

	public int hashCode() {
		// Gives 0 for a null name and the name's hash otherwise, matching equals so that equal
		// schemas hash alike.
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * 目录树中显示模式名
	 */
	public String toString() {
		// Returns null while no name is set.
		return name;
	}
}
