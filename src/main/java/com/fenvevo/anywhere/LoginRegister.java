/*
 * Plain value object for one login: four connection fields fixed at construction and a password
 * set separately. It is Serializable, and the host-file writer stores only the four fields.
 */
package com.fenvevo.anywhere;

import java.io.Serializable;

/**
 * 一条数据库登录信息：服务器、端口、数据库、用户名，登录时再加上口令。
 * 保存到主机文件时不含口令。
 */
public class LoginRegister implements Serializable {

    private static final long serialVersionUID = 1L;

    private String server;

    private String port;

    private String database;

    private String username;

    /**
     * Starts as an empty string, so getPassword returns non-null unless setPassword is given null.
     */
    private String password = "";

    public LoginRegister(String server, String port, String database, String username) {
        this.server = server;
        this.port = port;
        this.database = database;
        this.username = username;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
