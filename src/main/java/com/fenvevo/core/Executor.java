package com.fenvevo.core;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ExecuteUtil;

import java.sql.SQLException;

/**
 * 执行器接口定义
 * <p>
 * 该接口内的方法已经假定流程控制的选项已经被检查过
 * 子类不需要再进行控制选项的检查，当然如果子类决定需要检查的话也是可以的
 */
public interface Executor {

    /**
     * 执行数据库对象迁移设计中的数据迁移流程
     *
     * @param ti                 当前表信息
     * @param ms                 当前任务状态信息（用于设置当前迁移进度）
     * @param executeUtil        将在目标数据库上执行数据迁移的ExecuteUtil对象
     * @throws Throwable         将需要添加到文件中的错误信息
     */
    void executeDataTransfer(TableInfo ti, MigrationStatus ms, ExecuteUtil executeUtil) throws Throwable;

    /**
     * 执行数据库对象迁移设计中的表迁移流程
     *
     * @param oi                    当前表信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(TableInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的视图迁移流程
     *
     * @param oi                    当前视图信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(ViewInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的约束迁移流程
     *
     * @param oi                    约束信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(CheckInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的过程迁移流程
     *
     * @param oi                    当前过程信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(Procedure oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的序列迁移流程
     *
     * @param oi                    当前序列信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(Sequence oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的表空间迁移流程
     *
     * @param oi                    当前表空间信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(TableSpace oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的触发器迁移流程
     *
     * @param trigger               触发器信息
     * @throws SQLException
     */
    void executeObjectDefinition(Trigger trigger) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的创建索引迁移流程
     *
     * @param oi                    当前索引信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(IndexInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的创建全文索引迁移流程
     *
     * @param oi                    当前全文索引信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(FullIndexInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中外键创建流程
     *
     * @param oi                    当前外键信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(ForeignKey oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的唯一值约束流程
     *
     * @param oi                    当前唯一值约束信息
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(UniqueInfo oi) throws SQLException;

    /**
     * 执行数据库对象迁移设计中的列迁移流程
     *
     * @param oi                    columnInfo
     * @throws SQLException         在执行迁移过程中产生的错误
     */
    void executeObjectDefinition(ColumnInfo oi) throws SQLException;

    /**
     * Like the other definition methods, it assumes the flow-control options were already checked
     * before the call.
     */
    public void executeObjectDefinition(PackageInfo packageInfo) throws SQLException;

    /* ****************************************************************
     * 以下是基本信息与元数据执行
     */

    /**
     * 执行指定的SQL语句
     *
     * @param sql 需要执行的语句
     * @throws SQLException 执行语句时的错误
     */
    void execute(String sql) throws SQLException;

    /**
     * 释放当前执行器持有的资源
     *
     * @throws SQLException 在执行迁移过程中数据库连接等部分产生的错误
     */
    void close() throws SQLException;

    /**
     * No range is fixed for fetchSize here; how zero or negative values are treated is up to the
     * implementation.
     */
    void setFetchSize(int fetchSize);

    /**
     * Throws SQLException like the definition methods, and also relies on the options being
     * checked by the caller.
     */
    void executeTableAlter(TableInfo oi) throws SQLException;

    /**
     * Java picks an overload by the argument's static type at compile time. An object held in a
     * DataObject variable reaches this method, not a more specific overload.
     */
    public void executeObjectDefinition(DataObject dataObject) throws SQLException;

}
