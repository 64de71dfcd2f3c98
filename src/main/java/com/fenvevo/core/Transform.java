package com.fenvevo.core;

import com.fenvevo.entity.Check;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.ViewInfo;

import java.util.List;
import java.util.Map;

/**
 * 针对元数据方面进行支持的接口
 * <p>
 * 该接口中可能会运用到Table对象的具体外键信息，但是当元数据提取时
 * 尽量避免Table对象中的具体外键等相关对象的提取以提高效率
 */
public interface Transform {
    /**
     * 判断当前的源数据库是否支持伪列方式进行数据查询。
     * 其应与 查询过程中获取伪列对象的方式相统一。
     * 默认情况应当在子类中进行控制。
     *
     * @return
     */
    boolean supportRowidOfSource();

    /**
     * 获取当前源数据库中用于查询数据时选项中Rowid对象名称
     *
     * @return
     */
    String getRowidAttributeNameOfSource();

    /**
     * 生成与schema创建相关的sql语句
     *
     * @param si 包含有模式信息的SchemaInfo类对象
     * @return 生成的sql语句
     */
    String transformSchemaCreate(SchemaInfo si);

    /**
     * 转换建表语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 创建表的sql语句
     */
    String transformSQLCreate(TableInfo ti);

    /**
     * 转换建表语句中允许用户不使用storage子句创建表
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 创建表的sql语句
     */
    String transformSQLCreateNoStorage(TableInfo ti);

    /**
     * 转换建表语句（主要用于显示表定义视图）
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 创建表的sql语句
     */
    String transformSQLCreateForDisplay(TableInfo ti);

    /**
     * 构造查询表所有数据的sql语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 数据查询的sql语句
     */
    String transformSQLQuery(TableInfo ti);

    /**
     * 构造向表中插入数数据的sql语句（含有占位符）
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 插入语句
     */
    String transformSQLInsert(TableInfo ti);

    /**
     * 转换创建主键的sql语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 创建主键的sql语句
     */
    String transformSQLPrimaryKey(TableInfo ti);

    /**
     * 转换创建主键的sql语句
     *
     * @param pk 包含主键结构信息的primaryKey类对象
     * @return 创建主键的sql语句
     */
    String transformSQLPrimaryKey(PrimaryKey pk);

    /**
     * 构造清空表的语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 清空表的sql语句
     */
    String transformSQLTrunCate(TableInfo ti);

    /**
     * 构造删除表的语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 删除表的sql语句
     */
    String transformSQLDrop(TableInfo ti);

    /**
     * 转换创建视图的sql语句
     *
     * @param vi 包含有视图结构信息的View类对象
     * @return 创建视图的sql语句
     */
    String transformSQLCreate(ViewInfo vi);

    /**
     * 构造删除视图的语句
     *
     * @param vi 包含有视图结构信息的View类对象
     * @return 删除视图的sql语句
     */
    String transformSQLDrop(ViewInfo vi);

    /**
     * 转换创建物化视图的sql语句
     *
     * @param vi 包含有视图结构信息的Materialized类对象
     * @return 创建物化视图的sql语句
     */
    String transformSQLCreate(MaterializedViewInfo vi);

    /**
     * 构造删除物化视图的语句
     *
     * @param vi 包含有视图结构信息的Materialized类对象
     * @return 删除物化视图的sql语句
     */
    String transformSQLDrop(MaterializedViewInfo vi);

    /**
     * 转换创建索引的sql语句
     *
     * @param ii 包含有索引结构信息的IndexInfo类对象
     * @return 创建索引的sql语句
     */
    String transformSQLCreate(IndexInfo ii);

    /**
     * 构造删除索引的语句
     *
     * @param ii 包含有索引结构信息的IndexInfo类对象
     * @return 删除索引的sql语句
     */
    String transformSQLDrop(IndexInfo ii);

    /**
     * 转换创建过程的sql语句
     *
     * @param pi 包含有过程结构信息的Procedure类对象
     * @return 创建过程的sql语句
     */
    String transformSQLCreate(Procedure pi);

    /**
     * 构造删除过程的语句
     *
     * @param pi 包含有过程结构信息的Procedure类对象
     * @return 删除过程的sql语句
     */
    String transformSQLDrop(Procedure pi);

    /**
     * 转换创建序列的sql语句
     *
     * @param si 包含有序列结构信息的Sequence类对象
     * @return 创建序列的sql语句
     */
    String transformSQLCreate(Sequence si);

    /**
     * 构造删除序列的语句
     *
     * @param si 包含有序列结构信息的Sequence类对象
     * @return 删除序列的sql语句
     */
    String transformSQLDrop(Sequence si);

    /**
     * 转换创建表空间的sql语句
     *
     * @param ti 包含有表空间结构信息的TableSpace类对象
     * @return 创建表空间的sql语句
     */
    String transformSQLCreate(TableSpace ti);

    /**
     * 构造更改表空间properties的语句
     *
     * @param ti 包含有表空间结构信息的TableSpace类对象
     * @return 更改表空间properties的sql语句
     */
    String transformSQLAlert(TableSpace ti);

    /**
     * 构造删除表空间的语句
     *
     * @param ti 包含有表空间结构信息的TableSpace类对象
     * @return 删除表空间的sql语句
     */
    String transformSQLDrop(TableSpace ti);

    /**
     * 转换创建check的sql语句
     *
     * @param ci 包含有check结构信息的check类对象
     * @return 创建check的sql语句
     */
    String transformSQLCheck(Check ci);

    /**
     * 转换如Oracle的DAY TO SECOND类型的数据
     *
     * @param data 类型数据
     * @return 转换后的数据
     */
    String transformIntervalData(String data);

    /**
     * 获取表中查询所有数据，并带结果集行号信息的查询
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 查询的sql语句
     */
    String transformQueryRowNum(TableInfo ti);

    /**
     * 获取表中LOB字段更新语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return update LOB的语句
     */
    String transformUpdateLob(TableInfo ti);

    /**
     * 构造对表或索引进行分析的sql语句
     *
     * @param ti 包含有表结构信息的table类对象
     * @return 分析的sql语句
     */
    String transformAnalyze(TableInfo ti);

    /**
     * 转换创建物化视图日志的sql语句
     *
     * @param vi 包含有物化视图日志结构信息的MViewLogInfo类对象
     * @return 创建物化视图日志的sql语句
     */
    String transformSQLCreate(MViewLogInfo vi);

    /**
     * 构造删除物化视图日志的语句
     *
     * @param ti 包含有物化视图日志结构信息的MViewLogInfo类对象
     * @return 删除物化视图日志的sql语句
     */
    String transformSQLDrop(MViewLogInfo ti);

    /**
     * 构造删除主键的语句
     *
     * @param primaryKey 包含有主键信息的类对象
     * @return 删除主键的sql语句
     */
    String transformSQLDrop(PrimaryKey primaryKey);

    /**
     * 转换设置字段非非空的sql语句
     *
     * @param ti 包含有表字段信息的ColumnInfo类对象
     * @return 设置字段非非空的sql语句
     */
    String transformSQLAlert(ColumnInfo ti);

    /**
     * 构造删除约束的语句
     *
     * @param ti 包含有表结构信息的CheckInfo类对象
     * @return 删除约束的sql语句
     */
    String transformSQLDrop(CheckInfo ti);

    /**
     * 获取目标数据库中表的logging属性
     *
     * @param ti 包含有表结构信息的TableInfo类对象
     * @return
     */
    String getLogging(TableInfo ti);

    /**
     * 获取修改源库中表属性alter子句的接口
     *
     * @param ti
     * @return 修改表属性的sql
     */
    String transformSQLAlter(TableInfo ti);

    /**
     * Builds SQL text only; running it and reading its result is left to the caller.
     */
    String transformSQLExist(Sequence si);

    /**
     * Sequence overloads here, like transformSQLCreate(Sequence) and transformSQLDrop(Sequence),
     * return SQL strings and execute nothing.
     */
    String transformSQLAlter(Sequence si);

    /**
     * The trigger overload sits with the other transformSQLCreate methods. Overloads resolve by
     * static type, so the declared type of the argument decides which one runs.
     */
    String transformSQLCreate(Trigger trigger);

    /**
     * Returns the create statement for a function as a string; the caller executes it.
     */
    String transformSQLCreate(FunctionInfo functionInfo);

    /**
     * Resolved by static type like the other overloads. An object held as DataObject reaches this
     * method even when a more specific overload exists.
     */
    String transformSQLCreate(DataObject dataObject);

    /**
     * Returns the create statement for a package. Executor.executeObjectDefinition(PackageInfo) is
     * the matching execution step.
     */
    String transformSQLCreate(PackageInfo packageInfo);

    /**
     * Should agree with supportRowidOfSource and getRowidAttributeNameOfSource. The note on those
     * methods asks that the pseudo-column query stay consistent with them.
     */
    String transformSQLQueryWithRowid(TableInfo rowidTable);

    /**
     * Each element of rows is a String-to-String map; the interface does not fix what an empty
     * list should produce.
     */
    String transformSQLQueryWithRows(TableInfo ti, List<Map<String, String>> rows);

}
