/*
 * Describes a scheduled data rebuild job. It combines the ScheduleTask fields (dbName, id, name,
 * description, modifiedDate) with a set of rebuild items and connection settings. toString joins
 * all of these into one text. equals compares that text, so two tasks are equal only when every
 * rendered field matches. getType reports the code 14, and getTypeName returns a localized label
 * looked up by key.
 */
package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据重建任务.
 * 
 */
public class DataRebuildTask extends ScheduleTask {

    /**
     * 物理存储结构重建
     */
    public final static int PHYSICAL_STORAGE_REBUILD = 10;

    /**
     * 逻辑存储结构重建
     */
    public final static int LOGICAL_STRUCTURE_REBUILD = 11;

    /**
     * 数据重建项集合，值为{@link #PHYSICAL_STORAGE_REBUILD}或
     * {@link #LOGICAL_STRUCTURE_REBUILD}
     */
    private Set<Integer> rebuildSet;

    /**
     * None of the constructors sets these connection fields; only their setters do. On a fresh
     * task they render at the end of toString as ",,,,-1": three empty strings, then port -1.
     */
    private String userName = "";
    private String password = "";
    private int port = -1;
    private String host = "";
    
    /**
     * 默认构造函数.
     */
    public DataRebuildTask() {
        // rebuildSet remains null after this constructor until setRebuildSet or addRebuild is
        // called. toString then writes it as null.
        super();
    }

    /**
     * 构造函数.
     */
    public DataRebuildTask(String name, String description, Set<Integer> rebuildSet) {
        // This constructor leaves dbName, id and modifiedDate unassigned here, so whatever
        // ScheduleTask gives them appears in toString and equality.
        super();
        this.name = name;
        this.description = description;
        this.rebuildSet = rebuildSet;
    }

    /**
     * 构造函数.
     */
    public DataRebuildTask(String dbName, String id, String name, String description, Date modifiedDate,
            Set<Integer> rebuildSet) {
        super();
        this.dbName = dbName;
        this.id = id;
        this.name = name;
        this.description = description;
        this.modifiedDate = modifiedDate;
        this.rebuildSet = rebuildSet;
    }

    /**
     * 基于toString方法比较，不仅比较名字.描述信息.还有数据库名.id
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // The whole toString text is compared, including rebuild items and connection fields.
        // A null obj is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

    @Override
    public int getType() {
        // This code is appended inside toString, so it takes part in equals as well.
        return 14;
    }

    /**
     * 取得数据重建项.<br>
     * 集合中的元素值为{@link #PHYSICAL_STORAGE_REBUILD}或
     * {@link #LOGICAL_STRUCTURE_REBUILD}
     * 
     * @return 数据重建项.
     */
    public Set<Integer> getRebuildSet() {
        return rebuildSet;
    }

    /**
     * The caller's set is kept by reference, so later addRebuild calls add to that same set
     * object.
     */
    public void setRebuildSet(Set<Integer> rebuildSet) {
        this.rebuildSet = rebuildSet;
    }

    public void addRebuild(Integer rebuild) {
        // The set is created on the first add. HashSet ignores duplicates, so adding 10 twice
        // still leaves one element.
        if (this.rebuildSet == null) {
            this.rebuildSet = new HashSet<Integer>();
        }
        this.rebuildSet.add(rebuild);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Worked example: dbName "db", id "1", name "n", description "d", modifiedDate null and
        // rebuild set [10] render as "db:1,n,d,null,14,[10],,,,-1".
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
        // If rebuildSet was never set, this writes null.
        sb.append(rebuildSet);
        sb.append(",");
        sb.append(userName);
        sb.append(",");
        sb.append(password);
        sb.append(",");
        sb.append(host);
        sb.append(",");
        sb.append(port);

        return sb.toString();
    }

    @Override
    public String getTypeName() {
        // The label comes from UniverLanguage under this key, so its text depends on the loaded
        // language resources.
        return UniverLanguage.getString("entity.DataRebuildTask.typeName");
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
    
}
