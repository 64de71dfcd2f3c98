package com.fenvevo.entity.jobschedule;

import com.fenvevo.anywhere.UniverLanguage;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 完整性检查任务.
 * 
 */
public class DataCheckTask extends ScheduleTask {

    /**
     * 物理存储结构检查
     */
    public final static int PHYSICAL_STORAGE_CHECK = 10;

    /**
     * 逻辑结构检查
     */
    public final static int LOGICAL_STRUCTURE_CHECK = 11;

    /**
     * 数据存储检查
     */
    public final static int DATA_STORAGE_CHECK = 12;

    /**
     *完整性检查项集合，值包含{@link #PHYSICAL_STORAGE_CHECK}, {@link #LOGICAL_STRUCTURE_CHECK}
     *{@link #DATA_STORAGE_CHECK}
     */
    private Set<Integer> checkSet;

    /**
     * Connection fields start as empty text and the port as -1. All of them are appended in
     * toString and so take part in equals.
     */
    private String userName = "";
    private String password = "";
    private int port = -1;
    private String host = "";

    /**
     * 默认构造函数.
     */
    public DataCheckTask() {
        // checkSet stays null after this constructor until setCheckSet or addCheck runs. toString
        // renders it as null until then.
        super();
    }

    /**
     * 构造函数.
     */
    public DataCheckTask(String name, String description, Set<Integer> checkSet) {
        super();
        this.name = name;
        this.description = description;
        this.checkSet = checkSet;
    }

    /**
     * 构造函数.
     */
    public DataCheckTask(String dbName, String id, String name, String description, Date modifiedDate,
            Set<Integer> checkSet) {
        super();
        this.dbName = dbName;
        this.id = id;
        this.name = name;
        this.description = description;
        this.modifiedDate = modifiedDate;
        this.checkSet = checkSet;
    }

    /**
     * 基于toString方法比较，不仅比较名字.描述信息.还有数据库名.id
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        // Tasks are equal only when database, id, name, description, date, type, check items and
        // connection fields all render the same text. A null obj is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            equal = true;
        }

        return equal;
    }

    @Override
    public int getType() {
        // This is the fixed type code for this task class. It is appended in toString.
        return 15;
    }

    /**
     * 取得完整性检查项.<br>
     * 集合中的元素值包含{@link #PHYSICAL_STORAGE_CHECK}, {@link #LOGICAL_STRUCTURE_CHECK}
     * {@link #DATA_STORAGE_CHECK}
     * 
     * @return 完整性检查项.
     */
    public Set<Integer> getCheckSet() {
        return checkSet;
    }

    public void setCheckSet(Set<Integer> checkSet) {
        this.checkSet = checkSet;
    }

    public void addCheck(Integer check) {
        // The set is created on first use so checks can be added after the default constructor.
        // Adding a code that is already present leaves the set unchanged.
        if (this.checkSet == null) {
            this.checkSet = new HashSet<Integer>();
        }
        this.checkSet.add(check);
    }

    @Override
    public String toString() {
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
        // A null checkSet is rendered as "null".
        sb.append(checkSet);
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
        return UniverLanguage.getString("entity.DataCheckTask.typeName");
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
