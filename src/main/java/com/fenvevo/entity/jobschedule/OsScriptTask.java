/*
 * Describes a scheduled job that runs an operating-system script. The script text is stored as
 * given, alongside the ScheduleTask fields. toString joins everything, and equals compares that
 * text. getType reports 12, and getTypeName returns a localized label.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;

import java.util.Date;

/**
 * 操作系统层面执行的脚本任务.
 * 
 */
public class OsScriptTask extends ScheduleTask {
    // 执行脚本
    private String script;

    /**
     * 默认构造函数.
     */
    public OsScriptTask() {
        super();
    }

    /**
     * 构造函数.
     */
    public OsScriptTask(String name, String description, String script) {
        // This constructor does not assign dbName, id or modifiedDate here, so those come from
        // ScheduleTask when the task is rendered or compared.
        super();
        this.name = name;
        this.description = description;
        this.script = script;
    }

    /**
     * 构造函数.
     */
    public OsScriptTask(String dbName, String id, String name, String description, String script, Date modifiedDate) {
        super();
        this.dbName = dbName;
        this.id = id;
        this.name = name;
        this.description = description;
        this.script = script;
        this.modifiedDate = modifiedDate;
    }

    /**
     * 取得执行的脚本命令
     * 
     * @return String
     */
    public String getScript() {
        return script;
    }

    /**
     * 设置执行脚本命令
     * 
     * @param script
     *            String
     */
    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Worked example: dbName "db", id "7", name "n", description "d", modifiedDate null and
        // script "run.sh" render as "db:7,n,d,null,12,run.sh".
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
        sb.append(script);

        return sb.toString();
    }

    /**
     * 基于toString方法比较，不仅比较名字.描述信息.还有数据库名.id
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // The full text is compared, so script, database name and id must all match. A null obj
        // is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

    @Override
    public int getType() {
        // This code is appended inside toString, so it is part of equality too.
        return 12;
    }

    @Override
    public String getTypeName() {
        return UniverLanguage.getString("entity.OsScriptTask.typeName");
    }

}
