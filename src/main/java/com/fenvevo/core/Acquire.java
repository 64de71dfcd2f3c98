package com.fenvevo.core;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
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

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * 抓取元数据接口，定义了所有元数据提取接口
 * <p>
 * 这些接口将由各个数据库中不同的复元数据提取器进行实现
 */
public interface Acquire {
    /**
     * 获取当前数据库中所有的Schema
     * <p>
     * 仅获取各Schema的名称，其具体信息在后续子接口中按需获取
     *
     * @return 获取的List<Schema>对象
     */
    List<SchemaInfo> fetchSchemaInfos();

    /**
     * 获取指定的用户拥有的Schema
     *
     * @param connInfo 指定用户的连接信息（即连接用户）
     * @return 获取的List<Schema>对象
     */
    List<SchemaInfo> fetchSchemaInfos(ConnectionInfo connInfo);


    /**
     * 获取Schema内的所有View信息
     *
     * @param si 指定的Schema对象
     * @return 获取到的View集合
     */
    List<ViewInfo> fetchViewInfos(SchemaInfo si);

    /**
     * 获取Schema内的View依赖表信息
     *
     * @param si 指定的Schema对象
     * @return 包含View依赖信息的Schema对象
     */
    SchemaInfo fetchViewDepend(SchemaInfo si);

    /**
     * 获取给定Schema下的所有表对象
     *
     * @param si 指定的Schema对象
     * @return 获取到的表对象
     */
    List<TableInfo> fetchTableInfos(SchemaInfo si);

    /**
     * 获取给定的表中的所有列
     *
     * @param ti
     * @return
     */
    List<ColumnInfo> fetchColumnInfos(TableInfo ti);

    /**
     * 获取给定的表主键约束
     *
     * @param ti
     * @return
     */
    PrimaryKey fetchPrimaryKey(TableInfo ti);

    /**
     * 获取给定的表中约束信息
     *
     * @param ti
     * @return
     */
    List<UniqueInfo> fetchUniqueInfo(TableInfo ti);

    /**
     * 获取给定的表外键约束信息
     *
     * @param ti
     * @return
     */
    List<ForeignKey> fetchForeignKey(TableInfo ti);


    /**
     * 获取给定的表索引信息
     *
     * @param ti
     * @return
     */
    List<IndexInfo> fetchIndexInfos(TableInfo ti);

    /**
     * 获取给定的表全文索引信息
     *
     * @param ti
     * @return
     */
    List<FullIndexInfo> fetchFullIndexInfos(TableInfo ti);

    /**
     * 获取给定的表的check约束信息
     *
     * @param ti
     * @return
     */
    List<CheckInfo> fetchCheckInfos(TableInfo ti);

    /**
     * 获取给定的Schema下的所有过程
     *
     * @param si
     * @return
     */
    List<Procedure> fetchProcedures(SchemaInfo si);

    /**
     * 获取给定的Schema下的所有序列
     *
     * @param si
     * @return
     */
    List<Sequence> fetchSequences(SchemaInfo si);

    /**
     * 获取当前数据库所有的表空间
     *
     * @return
     * @throws SQLException
     */
    List<TableSpace> fetchTableSpace() throws SQLException;

    /**
     * 获取给定表的表空间信息, 包括类型, 位置等
     *
     * @param ti
     * @return
     */
    TableInfo fetchTableSpace(TableInfo ti);

    /**
     * 获取给定表的分区信息
     *
     * @param ti
     */
    void fetchPartitionInfo(TableInfo ti);

    /**
     * 获取给定表的触发器信息
     *
     * @param si, ti
     * @return
     */
    List<Trigger> fetchTriggersInfo(SchemaInfo si, TableInfo ti);

    /**
     * 获取Schema下所有表的Index信息
     *
     * @param si
     * @return Hashtable
     */
    Hashtable<String, List<IndexInfo>> fetchIndexInfos(SchemaInfo si);

    /**
     * 获取表列信息
     *
     * @param colName,ti
     * @return List
     */
    List<ColumnInfo> fetchColumnInfos(String colName, TableInfo ti) throws SQLException;

    /**
     * 释放连接
     */
    void close();

    /**
     * 根据表名以及模式名从数据库连接中获取该表信息
     *
     * @param owner,table
     * @return TableInfo
     */
    TableInfo fetchTableInfo(String owner, String table);

    /**
     * 获取给定的Schema下的所有package
     *
     * @param si
     * @return
     */
    List<PackageInfo> fetchPackageInfos(SchemaInfo si);

    /**
     * 获取给定表的分区对应的索引信息
     *
     * @param ti
     * @return
     */
    List<IndexInfo> fetchPartitionedIndexInfo(TableInfo ti);

    /**
     * 获取指定Schema下的所有同义词
     *
     * @param si
     * @return
     */
    List<SynonymInfo> fetchSynonymInfo(SchemaInfo si);

    /**
     * 获取指定Schema下的所有物化视图
     *
     * @param si
     * @return
     */
    List<MaterializedViewInfo> fetchMaterializedView(SchemaInfo si);

    /**
     * 获取指定表上的所有注释信息
     *
     * @param ti
     * @return
     */
    List<Comment> fetchComments(TableInfo ti);

    /**
     * 判断当前连接的用户是否有DBA权限
     *
     * @return DBA权限返回true, 反之返回false
     */
    boolean fetchDBAAuthority();

    /**
     * 获取当前数据库字符集
     *
     * @return 字符集名称
     */
    String fetchCharset();

    /*
     * 设置 sourceDbType
     */
    void setSourceDbType(String sourceDbType);

    /**
     * 设置 destDbType
     *
     * @param destDbType
     */
    void setDestDbType(String destDbType);

    /**
     * 获取指定Schema下的所有触发器
     *
     * @param si
     * @return
     */
    List<Trigger> fetchTriggersInfo(SchemaInfo si);

    /**
     * 获取指定Schema下的所有函数
     *
     * @param si
     * @return
     */
    List<FunctionInfo> fetchFunctionInfo(SchemaInfo si);

    /**
     * 获取指定视图的所有注释信息
     *
     * @param vi
     * @return
     */
    List<Comment> fetchComments(ViewInfo vi);

    /**
     * Takes a SchemaInfo like the other schema-level fetchers. fetchSchemaInfos fills only the
     * schema names, so a schema from there is enough input.
     */
    List<TypeInfo> fetchTypeInfos(SchemaInfo si);

    /**
     * Takes no arguments and returns nothing; which logging it turns off is left to each
     * implementation.
     */
    void disableNormalLogging();
}
