package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.param.operator.physicalbackup.RemotePhysicalBackupParam;

import java.util.Date;

/**
 * 远程物理备份任务
 */
public class RemotePhysicalBackupTask extends ScheduleTask
{
    /** 远程备份任务作业参数 */
    private RemotePhysicalBackupParam remotePhysicalBackupParam;

    /**
     * 构造远程备份任务对象
     */
    public RemotePhysicalBackupTask()
    {

    }

    /**
     * 构造远程备份任务对象
     * 
     * @param name
     *            名称
     * @param description
     *            描述
     * @param remotePhysicalBackupParam
     *            作业参数
     */
    public RemotePhysicalBackupTask(String name, String description, RemotePhysicalBackupParam remotePhysicalBackupParam)
    {
        // Leaves dbName, id and modifiedDate as ScheduleTask sets them. toString still prints
        // them, so two tasks built this way compare on name, description and parameter text.
        this.name = name;
        this.description = description;
        this.remotePhysicalBackupParam = remotePhysicalBackupParam;

    }

    /**
     * 构造远程备份任务对象
     * 
     * @param dbName
     *            数据库名称
     * @param id
     *            物理备份任务ID
     * @param name
     *            名称
     * @param description
     *            描述
     * @param remotePhysicalBackupParam
     *            作业参数
     * @param modifiedDate
     *            最后修改时间
     */
    public RemotePhysicalBackupTask(String dbName, String id, String name, String description, RemotePhysicalBackupParam remotePhysicalBackupParam, Date modifiedDate)
    {
        this.dbName = dbName;
        this.id = id;
        this.name = name;
        this.description = description;
        this.remotePhysicalBackupParam = remotePhysicalBackupParam;
        this.modifiedDate = modifiedDate;
    }

    /**
     * 获取远程物理备份参数
     * 
     * @return remotePhysicalBackupParam
     */
    public RemotePhysicalBackupParam getRemotePhysicalBackupParam()
    {
        return remotePhysicalBackupParam;
    }

    /**
     * 设置远程物理备份参数
     * 
     * @param remotePhysicalBackupParam
     *            the remotePhysicalBackupParam to set
     */
    public void setRemotePhysicalBackupParam(RemotePhysicalBackupParam remotePhysicalBackupParam)
    {
        this.remotePhysicalBackupParam = remotePhysicalBackupParam;
    }

    /**
     * 根据任务属性和备份参数构造字符串
     * 
     * @return 字符串
     */
    public String toString()
    {
        // Same layout as the local physical backup task,
        // "dbName:id,name,description,modifiedDate,type: param". Only the type code (16 here) and
        // the parameter text tell the two kinds apart. A null remotePhysicalBackupParam throws
        // NullPointerException.
        StringBuffer buffer = new StringBuffer();
        buffer.append(dbName);
        buffer.append(":");
        buffer.append(id);
        buffer.append(",");
        buffer.append(name);
        buffer.append(",");
        buffer.append(description);
        buffer.append(",");
        buffer.append(modifiedDate);
        buffer.append(","); //$NON-NLS-1$
        buffer.append(this.getType());
        buffer.append(": "); //$NON-NLS-1$
        buffer.append(remotePhysicalBackupParam.toString());//param
        return buffer.toString();
    }

    /**
     * @see java.lang.Object.equals
     */
    public boolean equals(Object o)
    {
        boolean ret = false;
        // Equality is textual, by toString output only. A null argument is never
        // equal.
        if (o != null && toString().equals(o.toString()))
        {
            ret = true;
        }
        return ret;
    }

    /** 
     * @see com.fenvevo.entity.jobschedule.ScheduleTask.getType
     */
    public int getType()
    {
        // Fixed type code. It is part of toString and so of equals, and it must differ from the
        // other task types' codes.
        return 16;
    }

    /** 
     * @see com.fenvevo.entity.jobschedule.ScheduleTask.getTypeName
     */
    public String getTypeName()
    {
        // The label is read from a "ui." resource key rather than an "entity." key. Renaming that
        // key changes this type name.
        return UniverLanguage.getString("ui.ScheduleTaskView.task.remoteBackup"); //$NON-NLS-1$
    }

}
