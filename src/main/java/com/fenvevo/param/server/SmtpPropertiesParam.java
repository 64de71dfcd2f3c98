package com.fenvevo.param.server;

import com.fenvevo.param.OscarParam;

import java.util.Date;

/**
 * <p>
 * Description: 新
 * 增SMTP服务器配置dto类
 * 
 * <p>
 */
public class SmtpPropertiesParam extends OscarParam {
    /**
     * 用户ID
     */
    private String id;

    /**
     * 配置名称
     */
    private String name = "";

    /**
     * 配置修改时间
     */
    private Date modifyDate;

    /**
     * 配置描述
     */
    private String description = "";

    /**
     * SMTP服务器IP地址
     */
    private String host;

    /**
     * SMTP服务器端口号
     */
    private int port;

    /**
     * SMTP服务器用户名
     */
    private String userName;

    /**
     * SMTP服务器密码
     */
    private String password;

    /**
     * 发件人邮箱
     */
    private String sender;

    private boolean enabled;

    /**
     * A no-argument instance has name and description set to empty strings, other references null,
     * port 0 and enabled false.
     */
    public SmtpPropertiesParam() {
    }

    /**
     * @param id
     * @param name
     * @param modifyDate
     * @param description
     * @param host
     * @param port
     * @param userName
     * @param password
     * @param sender
     * @param enabled
     */
    public SmtpPropertiesParam(String id,
                               String name,
                               Date modifyDate,
                               String description,
                               String host,
                               int port,
                               String userName,
                               String password,
                               String sender, boolean enabled) {
        // Every argument is stored as given, so a null name or description replaces the
        // empty-string defaults.
        this.id = id;
        this.name = name;
        this.modifyDate = modifyDate;
        this.description = description;
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.sender = sender;
        this.enabled = enabled;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the modifyDate
     */
    public Date getModifyDate() {
        return modifyDate;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param modifyDate the modifyDate to set
     */
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @param sender the sender to set
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /*
     * Two configurations are equal when their string forms match.
     */
    public boolean equals(Object obj) {
        // Equality goes by the text from toString, so every rendered field must match, password
        // and the Date's string form included. An object of any other type also counts as equal if
        // its toString returns the same text.
        boolean result = false;

        // A null argument is never equal.
        if (obj != null && this.toString().equals(obj.toString())) {
            result = true;
        }

        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Every field is rendered here, and equals depends on this exact text. Adding, removing or
        // reordering fields here changes which configurations compare equal.
        return "SmtpPropertiesParam [description=" + description + ", host=" + host + ", id=" + id
               + ", modifyDate=" + modifyDate + ", name=" + name + ", password=" + password
               + ", port=" + port + ", sender=" + sender + ", userName=" + userName + ", enabled="
               + this.enabled + "]";
    }

}
