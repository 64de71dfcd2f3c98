/*
 * Describes a scheduled logical backup job whose settings are held in one LogicalBackupParam.
 * getType reports 17, and equals compares the toString text.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;

/**
 * 逻辑备份作业任务
 */
public class LogicalBackupTask extends ScheduleTask {

    private LogicalBackupParam logicalBackupParam;

    /**
     * @return the logicalBackupParam
     */
    public LogicalBackupParam getLogicalBackupParam() {
        return logicalBackupParam;
    }

    /**
     * @param logicalBackupParam the logicalBackupParam to set
     */
    public void setLogicalBackupParam(LogicalBackupParam logicalBackupParam) {
        this.logicalBackupParam = logicalBackupParam;
    }
    
    @Override
    public String toString(){
        StringBuffer sb=new StringBuffer();
        // Unlike the other tasks, this text leaves out dbName and puts ": " before the param.
        // logicalBackupParam must be set first: otherwise toString, and so equals, throws
        // NullPointerException.
        sb.append(id);
        sb.append(",");
        sb.append(name);
        sb.append(",");
        sb.append(description);
        sb.append(",");
        sb.append(modifiedDate);
        sb.append(",");
        sb.append(this.getType());
        sb.append(": ");
        sb.append(logicalBackupParam.toString());
        return sb.toString();
    }
    /**
     * 基于toString方法比较
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal=false;
        
        // Equality compares the toString text. A null obj is never equal.
        if(obj != null && this.toString().equals(obj.toString())){
            equal=true;
        }
        
        return equal;
    }
    @Override
    public int getType() {
        // This code appears in toString and therefore affects equality.
        return 17;
    }
    @Override
    public String getTypeName() {
        return UniverLanguage.getString("entity.LogicalBackupTask.typeName");
    }
}
