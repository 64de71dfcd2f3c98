/*
 * Wraps one data object to migrate with a migration status and an optional migration type, and
 * numbers the tasks from a static counter shared by all instances. Each constructor takes the
 * current counter as the task number and then increments it, and init resets the counter to 0.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

/**
 * 迁移任务类
 * 
 */
public class MigTask {

    // 数据对象（dbfile，table，index。。。。等等）
    private DataObject dataObject = null;
    // 迁移任务序号计数器
    private static volatile int serialNumber = 0;
    // 任务号
    private int taskNumber = 0;
    // 迁移状态
    private MigrationStatus migStatus = null;
    // 迁移类型
    private MigrationConstants.MigrationType migType = null;

    /**
     * After init, the first task built gets number 0 and leaves the counter at 1; the second gets
     * 1 and leaves it at 2. migType stays null with this constructor.
     */
    public MigTask(DataObject dataObject, MigrationStatus migStatus) {
        super();
        this.dataObject = dataObject;
        this.taskNumber = serialNumber++;
        this.migStatus = migStatus;
    }

    public MigTask(DataObject dataObject, MigrationConstants.MigrationType migType, MigrationStatus migStatus) {
        super();
        this.dataObject = dataObject;
        this.taskNumber = serialNumber++;
        this.migStatus = migStatus;
        this.setMigType(migType);
    }

    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public static void setSerialNumber(int serialNumber) {
        MigTask.serialNumber = serialNumber;
    }

    /**
     * Returns the shared counter, which is the number the next task will receive, not this task's
     * own number; getTaskNumber gives that.
     */
    public int getSerialNumber() {
        return serialNumber;
    }

    public void setMigStatus(MigrationStatus migStatus) {
        this.migStatus = migStatus;
    }

    public MigrationStatus getMigStatus() {
        return migStatus;
    }

    public static void init() {
        setSerialNumber(0);
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public void setMigType(MigrationConstants.MigrationType migType) {
        this.migType = migType;
    }

    public MigrationConstants.MigrationType getMigType() {
        return migType;
    }

}
