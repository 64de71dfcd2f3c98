/*
 * Holds the pool sizing handed to OscarConnectionManager: the maximum and minimum connection
 * counts, defaulting to 20 and 5, and a management type of 0, which only the three-argument
 * constructor can change.
 */
package com.fenvevo.server;

public class FactoryParam {
    private int MaxConnectionCount = 20;
    private int MinConnectionCount = 5;
    private int ManageType = 0;
    public FactoryParam() {
    }

    public FactoryParam(int maxConn , int minConn , int type) {
        this.ManageType = type;
        this.MaxConnectionCount = maxConn;
        this.MinConnectionCount = minConn;
    }

    public void setMaxConn(int param) {
        this.MaxConnectionCount = param;
    }

    public int getMaxConn() {
        return this.MaxConnectionCount;
    }

    public void setMinConn(int param) {
        this.MinConnectionCount = param;
    }

    public int getMinConn() {
        return this.MinConnectionCount;
    }
    public int getType(){
    	return this.ManageType;
    }
}
