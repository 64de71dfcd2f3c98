/*
 * A scheduled task that runs an SQL script as a given user on a given host and port; its type code
 * is 13. toString joins every field, the password included, behind "dbName:" with commas between
 * them. equals compares those strings, so two objects are equal exactly when their texts match.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;

/**
 * SQL脚本任务：在数据库上以给定用户执行一段SQL脚本
 */
public class SqlScriptTask extends ScheduleTask {
    // 执行脚本
    private String script;

    /**
     * User, password and host start as empty strings and port as -1 until they are set.
     */
    private String userName = "";
    private String password = "";
    private int port = -1;
    private String host = "";

    public SqlScriptTask() {
        super();
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // Example: dbName "db", id "1", name "t" and the rest unset gives
        // "db:1,t,null,null,13,,,,-1,null".
        StringBuffer sb = new StringBuffer();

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
        sb.append(userName);
        sb.append(",");
        sb.append(password);
        sb.append(",");
        sb.append(host);
        sb.append(",");
        sb.append(port);
        sb.append(",");
        sb.append(script);

        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // Any object, of any class, whose toString text matches counts as equal; null never does.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public String getTypeName() {
        // The display name comes from the language resources under this key, not from the type
        // code.
        return UniverLanguage.getString("entity.SqlScriptTask.typeName");
    }

}
