/*
 * Carries database hot-standby and buffer settings as a plain mutable bean. Each member is a field
 * with a getter and setter and no logic, so setter calls can come in any order and yield the same
 * state.
 */
package com.fenvevo.entity.rw;

/**
 * Field names parallel the non-HA keys declared in Node, from HOTSTANDBY_DATABASE_TYPE to
 * HA_LOG_MASTER_SEND_BUF_BLOCK_NUM, except PORT, which has no field here. Node holds its database
 * configuration as a ConfFile rather than as this type.
 */
public class DBConfig {
    /**
     * String fields start as null and boolean fields as false until set, so readers must allow for
     * unset values.
     */
    private String hotstandbyDatabaseType;
    private String masterIp;
    private boolean enableHaSyncNocheck;
    /**
     * Stored as a plain int with no bounds check.
     */
    private int haSyncPort;
    /**
     * Kept as free text, and no set of allowed modes is enforced here.
     */
    private String hotstandbyProtectionMode;
    private boolean enableHaWriteWait;
    /**
     * The page and block counts are plain ints with no range check, so zero or negative values are
     * stored unchanged.
     */
    private int bufDataBufferPages;
    private int logWriteBufferPages;
    private int logReadBufferPages;
    private int haLogSendBlockNum;
    private int haLogMasterSendBufBlockNum;
    
    public String getHotstandbyDatabaseType() {
        return hotstandbyDatabaseType;
    }
    
    public void setHotstandbyDatabaseType( String hotstandbyDatabaseType ) {
        this.hotstandbyDatabaseType = hotstandbyDatabaseType;
    }
    
    public String getMasterIp() {
        return masterIp;
    }
    
    public void setMasterIp( String masterIp ) {
        this.masterIp = masterIp;
    }
    
    public boolean isEnableHaSyncNocheck() {
        return enableHaSyncNocheck;
    }
    
    public void setEnableHaSyncNocheck( boolean enableHaSyncNocheck ) {
        this.enableHaSyncNocheck = enableHaSyncNocheck;
    }
    
    public int getHaSyncPort() {
        return haSyncPort;
    }
    
    public void setHaSyncPort( int haSyncPort ) {
        this.haSyncPort = haSyncPort;
    }
    
    public String getHotstandbyProtectionMode() {
        return hotstandbyProtectionMode;
    }
    
    public void setHotstandbyProtectionMode( String hotstandbyProtectionMode ) {
        this.hotstandbyProtectionMode = hotstandbyProtectionMode;
    }
    
    public boolean isEnableHaWriteWait() {
        return enableHaWriteWait;
    }
    
    public void setEnableHaWriteWait( boolean enableHaWriteWait ) {
        this.enableHaWriteWait = enableHaWriteWait;
    }
    
    public int getBufDataBufferPages() {
        return bufDataBufferPages;
    }
    
    public void setBufDataBufferPages( int bufDataBufferPages ) {
        this.bufDataBufferPages = bufDataBufferPages;
    }
    
    public int getLogWriteBufferPages() {
        return logWriteBufferPages;
    }
    
    public void setLogWriteBufferPages( int logWriteBufferPages ) {
        this.logWriteBufferPages = logWriteBufferPages;
    }
    
    public int getLogReadBufferPages() {
        return logReadBufferPages;
    }
    
    public void setLogReadBufferPages( int logReadBufferPages ) {
        this.logReadBufferPages = logReadBufferPages;
    }
    
    public int getHaLogSendBlockNum() {
        return haLogSendBlockNum;
    }
    
    public void setHaLogSendBlockNum( int haLogSendBlockNum ) {
        this.haLogSendBlockNum = haLogSendBlockNum;
    }
    
    public int getHaLogMasterSendBufBlockNum() {
        return haLogMasterSendBufBlockNum;
    }
    
    public void setHaLogMasterSendBufBlockNum( int haLogMasterSendBufBlockNum ) {
        this.haLogMasterSendBufBlockNum = haLogMasterSendBufBlockNum;
    }
}
