/*
 * Stand-in for the target database driver's JDBC 3 pooling data source
 * (com.fenvevo.jdbcx.Jdbc3PoolingDataSource): a PoolingDataSource set up by URL, user and
 * password.
 */
package com.fenvevo.jdbcx;

import com.fenvevo.jdbcx.optional.PoolingDataSource;

public class Jdbc3PoolingDataSource extends PoolingDataSource {

    private String url;
    private String user;
    private String password;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    protected String getUrl() {
        return url;
    }

    protected String getUser() {
        return user;
    }

    protected String getPassword() {
        return password;
    }
}
