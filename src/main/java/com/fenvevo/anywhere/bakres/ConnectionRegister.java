/*
 * Holds server, port, user name and password for backup and restore; all four are set once in the
 * constructor, and the class has no setters.
 */
package com.fenvevo.anywhere.bakres;

/**
 * 备份恢复所用的数据库连接信息：服务器、端口、用户名、口令。
 */
public class ConnectionRegister {

    private String server;

    private String port;

    private String username;

    private String password;

    public ConnectionRegister(String server, String port, String username, String password) {
        this.server = server;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
