/*
 * Describes one RW group: a status code, a type code, backup and HA config names, and the list of
 * its Node objects, all held as plain fields.
 */
package com.fenvevo.entity.rw;

import java.util.ArrayList;
import java.util.List;

public class RwMetaData {

    public static final int RW_STATUS_UNSET = 0;
    public static final int RW_STATUS_RUNNING = 1;
    public static final int RW_STATUS_STOPED = 2;
    public static final int RW_STATUS_FAULT = 3;
    public static final int RW_STATUS_UNKONWN = -1;

    /**
     * Starts at RW_STATUS_UNKONWN (-1), which differs from RW_STATUS_UNSET (0). setRwStatus
     * accepts any int, not only these constants.
     */
    private int rwStatus = RW_STATUS_UNKONWN;
    public static final int RW_TYPE_LOG = 1;
    public static final int RW_TYPE_DISK = 2;
    /**
     * Defaults to RW_TYPE_LOG until setRwType is called.
     */
    private int rwType = RW_TYPE_LOG;

    private String backupFilePath;
    private String haconfName;

    private List<Node> rwNodes = new ArrayList<Node>();

    public String getBackupFilePath() {
        return backupFilePath;
    }

    public void setBackupFilePath( String backupFilePath ) {
        this.backupFilePath = backupFilePath;
    }

    public int getRwType() {
        return rwType;
    }

    public void setRwType( int rwType ) {
        this.rwType = rwType;
    }

    public int getRwStatus() {
        return rwStatus;
    }

    public void setRwStatus( int rwStatus ) {
        this.rwStatus = rwStatus;
    }

    /**
     * Returns the live list. There is no add method, so nodes join only through this reference.
     */
    public List<Node> getNodes() {
        return rwNodes;
    }

    public String getHaconfName() {
        return haconfName;
    }

    public void setHaconfName( String haconfName ) {
        this.haconfName = haconfName;
    }

}
