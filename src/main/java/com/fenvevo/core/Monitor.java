package com.fenvevo.core;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;

/**
 * 提供迁移过程中的监视功能，可以让用户查看当前迁移的状态
 * <p>
 * 监视器的结果应当被保存至MigrationState中以供数据迁移器选用
 */
public interface Monitor {
    /**
     * 获取表空间占用情况
     * @param ti        当前表的信息
     * @param ms        当前任务状态信息
     */
    void fetchTableSizeInfo(TableInfo ti, MigrationStatus ms);

    /**
     * 获取当前表的行长度
     * @param ti        当前表的信息
     * @param ms        当前任务状态信息
     */
    void fetchTableRowSizeInfo(TableInfo ti, MigrationStatus ms);

    /**
     * 获取当前表行数的函数
     * @param ti        当前表的信息
     * @param ms        当前任务状态信息
     */
    void fetchTableRowCount(TableInfo ti, MigrationStatus ms);

    /*
     * 迁移前的准备工作
     */
    void prepareForMonitor(TableInfo ti, ConfigInfo ci, MigrationStatus ms);

    /**
     * 进行界面显示更新的函数
     * @param ms        迁移中各项信息
     * @param ci        要显示的迁移信息
     */
    void updateStatus(MigrationStatus ms, ConfigInfo ci, int p);

    /**
     * 迁移结束之后将执行的函数
     *
     * @param ci        要显示的迁移信息
     */
    void setTaskFinish(MigrationStatus ms, ConfigInfo ci);
}
