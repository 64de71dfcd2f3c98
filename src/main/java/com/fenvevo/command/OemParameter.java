/*
 * Holds the parsed options of the backup command line as a mutable bean. Its getters and setters
 * store and return values without any checks, so the values are only as valid as whatever filled
 * them. The numeric codes for operate and mode are plain ints, not enums.
 */
package com.fenvevo.command;

/**
 * oemcmd命令行参数。operate：20 备份到服务器（bkts），21 备份到客户端（bktc）；
 * mode：10 全量，11 增量，12 差异。
 */
public class OemParameter {
    private String hostName;// 服务器地址
    private int port;// 端口
    private String dbName;// 数据库名
    private String userName;// 用户名
    private String password;// 口令
    /**
     * Defaults to an empty string, so a backup with no description gets "" rather than null.
     */
    private String description = "";// 备份描述
    /**
     * Starts at 10 when no mode is set.
     */
    private int mode = 10;// 备份模式
    /**
     * Has no explicit default: it is 0 unless set, which matches neither 20 nor 21.
     */
    private int operate;// 操作命令
    /**
     * Both paths start as empty strings, not null.
     */
    private String serverPath = "";// 服务器路径
    private String clientPath = "";// 客户端路径
    /**
     * Null unless set.
     */
    private String help;// 帮助
    /**
     * Zero unless set.
     */
    private int retain;// 保留天数
    /**
     * The four flags below are false unless set.
     */
    private boolean compress;// 是否压缩
    private boolean archive;// 是否归档
    private boolean manualDelete;// 是否手动删除
    private boolean notBackupArchive;// 是否不备份归档日志

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores any int; whether it lies in 10–12 is not checked here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOperate() {
        return operate;
    }

    /**
     * Stores any int; whether it is 20 or 21 is not checked here.
     */
    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getClientPath() {
        return clientPath;
    }

    public void setClientPath(String clientPath) {
        this.clientPath = clientPath;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public int getRetain() {
        return retain;
    }

    public void setRetain(int retain) {
        this.retain = retain;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isManualDelete() {
        return manualDelete;
    }

    public void setManualDelete(boolean manualDelete) {
        this.manualDelete = manualDelete;
    }

    public boolean isNotBackupArchive() {
        return notBackupArchive;
    }

    public void setNotBackupArchive(boolean notBackupArchive) {
        this.notBackupArchive = notBackupArchive;
    }
}
