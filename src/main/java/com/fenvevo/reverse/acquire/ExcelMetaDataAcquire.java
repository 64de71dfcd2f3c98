/*
 * Serves schema-level metadata from a file source read through a FileDriver, with an optional
 * FileConfigInfo. Each no-argument fetch logs its start and asks the inherited getSchemaInfo() for
 * the schema description. It then returns one of that description's lists: checks, full indexes,
 * indexes, procedures, sequences, tables, triggers or views. The three overrides that take a
 * SchemaInfo (packages, triggers, functions) ignore their argument and return null. The fileDriver
 * and fileConfigInfo fields belong to the parent class and are assigned by the constructors here.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.driver.FileDriver;
import com.fenvevo.entity.Check;
import com.fenvevo.entity.FileConfigInfo;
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
 * @ClassName ExcelMetaDataAcquire
 * @Description 以excel文件作为文件数据源的元数据获取类
 */
public class ExcelMetaDataAcquire extends DefaultFileMetaDataAcquire {
    private static final long serialVersionUID = 5360856708379465493L;
    private static Logger log = Logger.getLogger(ExcelMetaDataAcquire.class);
    /**
     * With only a driver, fileConfigInfo is not assigned here and keeps whatever value the parent
     * class gives it.
     */
    public ExcelMetaDataAcquire(FileDriver fileDriver){
        this.fileDriver = fileDriver;
    }
    public ExcelMetaDataAcquire(FileDriver fileDriver,FileConfigInfo fileConfigInfo){
        this.fileDriver = fileDriver;
        this.fileConfigInfo = fileConfigInfo;
    }

    /**
     * @Description 采集check元数据
     * @return java.util.List<com.fenvevo.entity.Check>
     */
    public List<Check> fetchChecks() {
        log.debug("fetch checks start");
        SchemaInfo schemaInfo = getSchemaInfo();
        // A missing schema description gives null, not an empty list, and every no-argument fetch
        // in this class follows the same rule, so callers must check for null before iterating.
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getChecks();

    }

    /**
     * @Description 采集索引元数据（组合）
     * @return java.util.List<com.fenvevo.entity.FullIndexInfo>
     */
    public List<FullIndexInfo> fetchFullIndexInfos() {
        log.debug("fetch fullIndexInfos start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        // Full (combined) index entries and plain index entries are separate lists on SchemaInfo;
        // fetchIndexInfos returns the other one.
        return schemaInfo.getFullIndexInfos();
    }

    /**
     * @Description 采集索引元数据
     * @return java.util.List<com.fenvevo.entity.IndexInfo>
     */
    public List<IndexInfo> fetchIndexInfos() {
        log.debug("fetch indexInfos start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getIndexInfos();
    }

    /**
     * @Description 采集procedure元数据
     * @return java.util.List<com.fenvevo.entity.Procedure>
     */
    public List<Procedure> fetchProcedures() {
        log.debug("fetch procedures start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getProcedures();
    }

    /**
     * @Description 采集sequence元数据
     * @return java.util.List<com.fenvevo.entity.Sequence>
     */
    public List<Sequence> fetchSequences() {
        log.debug("fetch sequences start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getSequences();
    }

    /**
     * @Description 采集表元数据
     * @return java.util.List<com.fenvevo.entity.TableInfo>
     */
    public List<TableInfo> fetchTableInfos() {
        log.debug("fetch tableInfos start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        // Tables come back exactly as SchemaInfo holds them; this class adds no columns or keys to
        // them.
        return schemaInfo.getTableInfos();
    }

    /**
     * @Description 采集trigger元数据
     * @return java.util.List<com.fenvevo.entity.Trigger>
     */
    public List<Trigger> fetchTriggers() {
        log.debug("fetch triggerInfos start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getTriggers();
    }

    /**
     * @Description 采集视图元数据
     * @return java.util.List<com.fenvevo.entity.ViewInfo>
     */
    public List<ViewInfo> fetchViewInfos() {
        log.debug("fetch viewInfos start");
        SchemaInfo schemaInfo = getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getViewInfos();
    }

    /**
     * @Description TODO 目前数据文件没有配置对应属性
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.PackageInfo>
     */
    @Override
    public List<PackageInfo> fetchPackageInfos(SchemaInfo schemaInfo) {
        // The argument is not read; the result is null for any schema.
        return null;
    }

    /**
     * @Description TODO 目前数据文件没有配置对应属性
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.Trigger>
     */
    @Override
    public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
        // Returns null for any schema; triggers held by this source are reached through
        // fetchTriggers, which reads them from getSchemaInfo().
        return null;
    }

    /**
     * @Description TODO 目前数据文件没有配置对应属性
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.FunctionInfo>
     */
    @Override
    public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
        // Returns null for any schema, and no function list is read from the file source.
        return null;
    }
}
