/*
 * Serves schema-object lists for a text-file source from the SchemaInfo returned by the inherited
 * getSchemaInfo(), without any database access. Each list fetch method logs, returns null when
 * there is no schema, and otherwise returns the list held by that schema; fetchPackageInfos
 * instead reads the schema passed to it. The constructors only store the FileDriver and,
 * optionally, a FileConfigInfo into inherited fields.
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

public class TxtMetaDataAcquire extends DefaultFileMetaDataAcquire {

	/**
	 * Fixed version id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 3859726950060898209L;

    private static Logger log = Logger.getLogger(TxtMetaDataAcquire.class);

    /**
     * Leaves fileConfigInfo unset; the two-argument constructor supplies it as well.
     */
    public TxtMetaDataAcquire(FileDriver driver) {
        super();
        this.fileDriver = driver;
    }
    
    public TxtMetaDataAcquire(FileDriver driver,FileConfigInfo fileConfigInfo) {
        super();
        this.fileDriver = driver;
        this.fileConfigInfo = fileConfigInfo;
    }

    /**
     * 获取Check信息
     * @return List
     */
    public List<Check> fetchChecks() {
        log.debug("fetch checks start");
        // A missing schema yields null rather than an empty list, so callers of every no-argument
        // fetch method here must test for null.
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getChecks();
    }


    /**
     * 获取FullIndexInfo信息
     * @return List
     */
    public List<FullIndexInfo> fetchFullIndexInfos() {
        log.debug("fetch fullIndexInfos start");
        // Full-text index entries are kept apart from ordinary indexes and come from the schema's
        // own getter.
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getFullIndexInfos();
    }


    /**
     * 获取IndexInfo信息
     * @return List
     */
    public List<IndexInfo> fetchIndexInfos() {
        log.debug("fetch indexInfos start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getIndexInfos();
    }


    /**
     * 获取Procedure信息
     * @return List
     */
    public List<Procedure> fetchProcedures() {
        log.debug("fetch procedures start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getProcedures();
    }


    /**
     * 获取Sequence信息
     * @return List
     */
    public List<Sequence> fetchSequences() {
        log.debug("fetch sequences start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getSequences();
    }


    /**
     * 获取TableInfo信息
     * @return List
     */
    public List<TableInfo> fetchTableInfos() {
        // Tables are taken as the schema already holds them; nothing is looked up per table.
        log.debug("fetch tableInfos start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getTableInfos();
    }


    /**
     * 获取Trigger信息
     * @return List
     */
    public List<Trigger> fetchTriggers() {
        log.debug("fetch triggers start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getTriggers();
    }


    /**
     * 获取ViewInfo信息
     * @return List
     */
    public List<ViewInfo> fetchViewInfos() {
        log.debug("fetch viewInfos start");
        SchemaInfo schemaInfo = this.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getViewInfos();
    }

    public List<PackageInfo> fetchPackageInfos(
            SchemaInfo schemaInfo) {
        // Reads packages from the argument rather than from getSchemaInfo(), and has no null
        // guard, so a null schema throws NullPointerException.
        return schemaInfo.getPackages();
    }

    public List<Trigger> fetchTriggersInfo(SchemaInfo schema) {
        return null;
    }

    public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schema) {
        return null;
    }


}
