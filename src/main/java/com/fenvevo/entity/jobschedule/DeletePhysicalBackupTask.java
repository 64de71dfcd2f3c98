package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.BackupGroup;

import java.util.Date;

/**
 * 删除物理备份作业任务
 * 
 */
public class DeletePhysicalBackupTask extends ScheduleTask {

    /*要删除的备份组*/
    private BackupGroup backupGroup;
    /*要保存的备份点个数*/
    private int retain;
    /*已保存的备份点个数*/
    private int retainedNum;
    
    /**
     * 默认构造函数.
     */
    public DeletePhysicalBackupTask(){
        // After this constructor, backupGroup is null and retain and retainedNum are 0.
        super();
    }

    /**
     * 构造函数
     * @param name      任务名
     * @param description   描述
     * @param backupGroup   要删除的备份组
     * @param retain    要保留的备份组数量
     */
    public DeletePhysicalBackupTask(String name, String description ,
            BackupGroup backupGroup, int retain){
        // No constructor sets retainedNum. It stays 0 until setRetainedNum is called.
        super();
        this.name=name;
        this.description=description;
        this.backupGroup=backupGroup;
        this.retain = retain;
    }

    /**
     * 构造函数.
     * @param dbName    数据库名
     * @param id    任务id
     * @param name  任务名
     * @param description   描述
     * @param backupGroup   要删除的备份组
     * @param retain    要保留的备份组数量
     * @param modifiedDate      修改时间
     */
    public DeletePhysicalBackupTask(String dbName, String id, String name, String description, BackupGroup backupGroup,
            int retain, Date modifiedDate) {
        super();
        this.dbName=dbName;
        this.id=id;
        this.name=name;
        this.description=description;
        this.backupGroup=backupGroup;
        this.retain = retain;
        this.modifiedDate=modifiedDate;
    }

    
    /**
     * 取得要删除的备份组
     * @return BackupGroup     要删除的备份组
     */
    public BackupGroup getBackupGroup() {
        return backupGroup;
    }

    /**
     * 设置要删除的备份组
     * @param backupGroup       要删除的备份组
     */
    public void setBackupGroup(BackupGroup backupGroup) {
        this.backupGroup = backupGroup;
    }
    
    /**
     * 取得删除后数据库需要保留的备份组个数.
     * @return  int 删除后数据库需要保留的备份组个数。
     */
    public int getRetain() {
        return retain;
    }

    /**
     * 设置删除后数据库需要保留的备份组个数.
     * @param retain 删除后数据库需要保留的备份组个数.
     */
    public void setRetain(int retain) {
        this.retain = retain;
    }

    /**
     * @return the retainedNum
     */
    public int getRetainedNum() {
        return retainedNum;
    }

    /**
     * @param retainedNum the retainedNum to set
     */
    public void setRetainedNum(int retainedNum) {
        this.retainedNum = retainedNum;
    }
    
    @Override
    public String toString(){
        StringBuffer sb=new StringBuffer();
        
        sb.append(dbName);
        sb.append(":");
        sb.append(id);
        sb.append(",");
        sb.append(name);
        sb.append(",");
        sb.append(description);
        sb.append(",");
        sb.append(modifiedDate);
        sb.append(",");
        sb.append(this.getType());
        sb.append(",");
        // The group is appended through its own toString. A null group prints "null" instead of
        // throwing.
        sb.append(this.backupGroup);
        sb.append(",");
        sb.append(this.retain);
        sb.append(",");
        sb.append(this.retainedNum);
        
        return sb.toString();
    }
    
    /**
     * 基于toString方法比较，不仅比较名字.描述信息.还有数据库名.id
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal=false;
        
        // Both retain and retainedNum are part of the compared text, so tasks with the same group
        // but different counts are not equal. A null obj is never equal.
        if(obj != null && this.toString().equals(obj.toString())){
            equal=true;
        }
        
        return equal;
    }

    @Override
    public int getType() {
        // This is the fixed type code for this task class. It is appended in toString.
        return 11;
    }

    @Override
    public String getTypeName() {
        return UniverLanguage.getString("entity.DeletePhysicalBackupTask.typeName");
    }

}
