/*
 * Declares how schema objects are read from project and data files instead of from a live
 * database. Schemas load either filtered to what the current project already holds or in full.
 * Tables are fetched by schema name and columns per table. The remaining object kinds come back as
 * single lists that take no schema or table argument.
 */
package com.fenvevo.core;

import com.fenvevo.entity.Check;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.ViewInfo;

import java.util.List;

/**
 * 文件元数据提属接口
 * <p>
 * 基本原则：文件的元数据提取其限制主要表现在页面的初始页面进行项目是否限制等方面
 * 基本的功能与数据库相类似。特殊的如查询内容
 */
public interface FileAcquire {
    /**
     * 需要从项目文件中获取加载SchemaInfo对象
     * 此时获取的SchemaInfo对象仅包含当前项目中相关信息。
     * 此处的限制主要是对：通过加载数据文件后过滤所有项目中已经
     * 存在的对象后在添加到页面上，这样就把如果重新添加了项目座位则此时可以
     * 首先在页面上显示已经导入项目内的对象。
     *
     * @return
     */
    List<SchemaInfo> fetchSchemaInfosFromProject();

    /**
     * 加载所有的Schema对象信息
     * 此处的加载与数据库相比较功能更加简单，仅限于加载所需要的信息即可
     *
     * @return
     */
    List<SchemaInfo> fetchSchemaInfos();

    /**
     * 获取指定模式名的所有表
     */
    List<TableInfo> fetchTableInfos(String schemaName);

    /**
     * 获取所有的视图信息
     *
     * @return
     */
    List<ViewInfo> fetchViewInfos();

    /**
     * 获取所有的索引信息
     *
     * @return
     */
    List<IndexInfo> fetchIndexInfos();

    /**
     * Like the index list above, full-text indexes are returned as one list with no schema or
     * table filter.
     */
    List<FullIndexInfo> fetchFullIndexInfos();

    /**
     * 获取所有的过程信息
     *
     * @return
     */
    List<Procedure> fetchProcedures();

    /**
     * 获取所有的序列信息
     *
     * @return
     */
    List<Sequence> fetchSequences();

    /**
     * 获取所有的触发器信息
     *
     * @return
     */
    List<Trigger> fetchTriggers();


    /**
     * Packages likewise come back as one unfiltered list.
     */
    List<PackageInfo> fetchPackageInfo();

    /**
     * 获取所有的Check约束
     */
    List<Check> fetchChecks();

    /**
     * 获取指定表的列信息
     */
    List<ColumnInfo> fetchColumns(TableInfo selTable);
}
