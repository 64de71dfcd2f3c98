/*
 * Models one node of an RW group: its connection endpoint, credentials, configuration handles,
 * collected host metrics and per-datafile load, plus a list of watchers for role changes. The two
 * constructors fix dbName, host, port and the owning RwMetaData, and everything else is filled in
 * later through setters. The node does not add itself to RwMetaData.getNodes(). Metric setters
 * only store values, and getMonitoringInfoLog flattens the current values and the VerboseDataLoad
 * entries into one line. Watchers hear of changes only when a caller invokes notifyWatchers,
 * because no setter here does so.
 */
package com.fenvevo.entity.rw;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.util.common.Watched;
import com.fenvevo.util.common.Watcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Node implements Watched {

    /**
     * Registration order is the call order in notifyWatchers. Duplicates are allowed because
     * ArrayList does not reject them, and removeWatcher drops only the first matching entry.
     */
    private List<Watcher> watchers = new ArrayList<Watcher>();

    /**
     * Key names for HA settings. This class only declares them, and none of its own methods use
     * them.
     */
    public static final String HA_ENABLE = "HA_ENABLE";
    public static final String HA_DBNAME = "HA_DBNAME";
    public static final String HA_QUERY_TIMEOUT = "HA_QUERY_TIMEOUT";
    public static final String HA_QUERY_INTEVAL = "HA_QUERY_INTEVAL";
    public static final String HA_IS_MASTER = "HA_IS_MASTER";
    /**
     * HA_AUTO_FAILBACK and HA_MASTER_STARTFAILED_MAXNUM have no matching field in AgentConfig.
     */
    public static final String HA_AUTO_FAILBACK = "HA_AUTO_FAILBACK";
    public static final String HA_MASTER_STARTFAILED_MAXNUM = "HA_MASTER_STARTFAILED_MAXNUM";
    public static final String HA_SERVER_IP_ADDRESS = "HA_SERVER_IP_ADDRESS";
    public static final String HA_GATEWAY = "HA_GATEWAY";
    public static final String HA_SUB_MASK = "HA_SUB_MASK";
    public static final String HA_QUERY_PORT = "HA_QUERY_PORT";
    public static final String HA_QUERY_IP_ADDRESS = "HA_QUERY_IP_ADDRESS";
    public static final String HA_LOCAL_NET_DEV_NAME = "HA_LOCAL_NET_DEV_NAME";
    public static final String HA_SERVICE_NAME = "HA_SERVICE_NAME";

    /**
     * Key names for database settings, matching the fields of DBConfig apart from PORT.
     */
    public static final String HOTSTANDBY_DATABASE_TYPE = "HOTSTANDBY_DATABASE_TYPE";
    public static final String MASTER_IP = "MASTER_IP";
    public static final String PORT = "PORT";
    public static final String ENABLE_HA_SYNC_NOCHECK = "ENABLE_HA_SYNC_NOCHECK";
    public static final String HA_SYNC_PORT = "HA_SYNC_PORT";
	public static final String HOTSTANDBY_PROTECTION_MODE = "HOTSTANDBY_PROTECTION_MODE";
	public static final String ENABLE_HA_WRITE_WAIT = "ENABLE_HA_WRITE_WAIT";
	public static final String BUF_DATA_BUFFER_PAGES = "BUF_DATA_BUFFER_PAGES";
	public static final String LOG_WRITE_BUFFER_PAGES = "LOG_WRITE_BUFFER_PAGES";
	public static final String LOG_READ_BUFFER_PAGES = "LOG_READ_BUFFER_PAGES";
	public static final String HA_LOG_SEND_BLOCK_NUM = "HA_LOG_SEND_BLOCK_NUM";
	public static final String HA_LOG_MASTER_SEND_BUF_BLOCK_NUM = "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM";

    /**
     * Both constructors overwrite host and port. A null host argument is stored as is and prints
     * as "null" in toString.
     */
    private String host = "";
    private int port = 0;
    private String backupPath = "";
    private LoginConnection loginConnection = null;
    /**
     * Package-private, so classes in this package can read or replace it without the accessor. It
     * points to the RwMetaData passed at construction, which may or may not hold this node in its
     * list.
     */
    RwMetaData rwMetaData;

    public RwMetaData getRwMetaData() {
        return rwMetaData;
    }

    public void setRwMetaData( RwMetaData rwMetaData ) {
        this.rwMetaData = rwMetaData;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath( String backupPath ) {
        this.backupPath = backupPath;
    }

    public int getPort() {
        return port;
    }

    public void setPort( int port ) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost( String host ) {
        this.host = host;
    }

    public int getAvailableProcessors() {
        return availableProcessors;
    }

    public void setAvailableProcessors( int availableProcessors ) {
        this.availableProcessors = availableProcessors;
    }

    public String getDbConfigFilePath() {
        return dbConfigFilePath;
    }

    public void setDbConfigFilePath( String dbConfigFilePath ) {
        this.dbConfigFilePath = dbConfigFilePath;
    }

    public String getAgentConfigFilePath() {
        return agentConfigFilePath;
    }

    public void setAgentConfigFilePath( String agentConfigFilePath ) {
        this.agentConfigFilePath = agentConfigFilePath;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId( String nodeId ) {
        this.nodeId = nodeId;
    }

    public PropertyTableModel<Property> getpModel() {
        return pModel;
    }

    public void setpModel( PropertyTableModel<Property> pModel ) {
        this.pModel = pModel;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster( boolean isMaster ) {
        this.isMaster = isMaster;
    }

    public double getCPULoad() {
        return CPULoad;
    }

    public void setCPULoad( double cPULoad ) {
        CPULoad = cPULoad;
    }

    public double getUpBandwidth() {
        return upBandwidth;
    }

    public void setUpBandwidth( double upBandwidth ) {
        this.upBandwidth = upBandwidth;
    }

    public double getDownBandwidth() {
        return downBandwidth;
    }

    public void setDownBandwidth( double downBandwidth ) {
        this.downBandwidth = downBandwidth;
    }

    public double getIORead() {
        return IORead;
    }

    public void setIORead( double iORead ) {
        IORead = iORead;
    }

    public double getIOWrite() {
        return IOWrite;
    }

    public void setIOWrite( double iOWrite ) {
        IOWrite = iOWrite;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory( long totalMemory ) {
        this.totalMemory = totalMemory;
    }

    public double getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory( double usedMemory ) {
        this.usedMemory = usedMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory( long freeMemory ) {
        this.freeMemory = freeMemory;
    }

    /**
     * Returns the live list, not a copy. There is no setter, so entries are added or removed
     * through this reference, and the totals and the log line see such changes at once.
     */
    public ArrayList<VerboseDataLoad> getVerboseDataLoad() {
        return verboseDataLoad;
    }

    /**
     * Sums datafileSize over all entries on each call and returns 0 when there are none. For
     * example, entries of 100 and 250 give 350.
     */
    public long getDatafileSize() {
        long datafileSize = 0;
        for ( VerboseDataLoad vdata : verboseDataLoad ) {
            datafileSize += vdata.getDatafileSize();
        }
        return datafileSize;
    }

    /**
     * Walks the list as getDatafileSize does but sums datafileUsedSize, so used sizes of 40 and 60
     * give 100.
     */
    public long getDatafileUsedSize() {
        long datafileUsedSize = 0;
        for ( VerboseDataLoad vdata : verboseDataLoad ) {
            datafileUsedSize += vdata.getDatafileUsedSize();
        }
        return datafileUsedSize;
    }

    /**
     * Builds a space-separated KEY:value line in a fixed order: host metrics, the two totals, one
     * DATAFILE_PATH/DATAFILE_SIZE/DATAFILE_USED_SIZE/DISK_FREE group per entry in list order, then
     * bandwidth and IO. With CPULoad 0.5, totalMemory 1024, usedMemory 512.0, freeMemory 512 and
     * one entry /d1 sized 100, used 40, diskFree 900, it starts " CPU_LOAD:0.5 TOTAL_MEMORY:1024
     * USED_MEMORY:512.0 FREE_MEMORY:512 TOTAL_DATAFILE_SIZE:100 TOTAL_DATAFILE_USED_SIZE:40
     * DATAFILE_PATH:/d1", leading space included.
     */
    public String getMonitoringInfoLog() {
        StringBuilder monitoringInfoTemplate = new StringBuilder().append( " CPU_LOAD:" )
                .append( CPULoad ).append( " TOTAL_MEMORY:" ).append( totalMemory )
                .append( " USED_MEMORY:" ).append( usedMemory ).append( " FREE_MEMORY:" )
                .append( freeMemory ).append( " TOTAL_DATAFILE_SIZE:" )
                .append( getDatafileSize() ).append( " TOTAL_DATAFILE_USED_SIZE:" )
                .append( getDatafileUsedSize() );
        // This method walks the list three times, so callers must not change the list while it
        // runs. Otherwise totals and per-entry groups can disagree, or the iteration can throw
        // ConcurrentModificationException.
        for ( VerboseDataLoad vdata : verboseDataLoad ) {
            monitoringInfoTemplate.append( " DATAFILE_PATH:" ).append( vdata.getDatafilePath() )
                    .append( " DATAFILE_SIZE:" ).append( vdata.getDatafileSize() )
                    .append( " DATAFILE_USED_SIZE:" ).append( vdata.getDatafileUsedSize() )
                    .append( " DISK_FREE:" ).append( vdata.getDiskFree() );
        }
        monitoringInfoTemplate.append( " UP_BANDWIDTH:" ).append( upBandwidth )
                .append( " DOWN_BANDWIDTH:" ).append( downBandwidth ).append( " IO_READ:" )
                .append( IORead ).append( " IO_WRITE:" ).append( IOWrite );
        return monitoringInfoTemplate.toString();
    }

    public ConfFile getDbConfig() {
        return dbConfig;
    }

    public void setDbConfig( ConfFile dbConfig ) {
        this.dbConfig = dbConfig;
    }

    public Properties getAgentConfig() {
        return agentConfig;
    }

    public void setAgentConfig( Properties agentConfig ) {
        this.agentConfig = agentConfig;
    }

    public int getDbState() {
        return dbState;
    }

    public void setDbState( int dbState ) {
        this.dbState = dbState;
    }

    public int getAgentState() {
        return agentState;
    }

    public void setAgentState( int agentState ) {
        this.agentState = agentState;
    }

    /**
     * Field initializers at the bottom of the class run before this body, so the values assigned
     * here replace those defaults. agentPassword keeps its initial empty string.
     */
    public Node(String dbName, String host, int port, RwMetaData rwMetaData) {
        super();
        this.rwMetaData = rwMetaData;
        this.dbName = dbName;
        this.host = host;
        this.port = port;
    }

    /**
     * Same as the other constructor but also stores agentPassword.
     */
    public Node(String dbName, String host, int port, String agentPassword,
            RwMetaData rwMetaData) {
        super();
        this.rwMetaData = rwMetaData;
        this.dbName = dbName;
        this.host = host;
        this.port = port;
        this.agentPassword = agentPassword;
    }

    /**
     * Ignores type and always returns dbName.
     */
    public String getNodeDatabaseString( String type ) {
        return dbName;
    }

    public String getJdbcUser() {
        return jdbcUser;
    }

    public String getJdbcPassword() {
        return jdbcPassword;
    }

    /**
     * Returns the same value as getHost.
     */
    public String getSHost() {
        return host;
    }

    public void setDbVersion( String dbVersion ) {
        this.dbVersion = dbVersion;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setOsInfo( String osInfo ) {
        this.osInfo = osInfo;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * Produces dbName@host:port, for example "db1@hostA:9000". No credentials are included.
     */
    @Override
    public String toString() {
        return dbName + "@" + host + ":" + port;
    }

    public String getAgentPassword() {
        return agentPassword;
    }

    public void setAgentPassword( String agentPassword ) {
        this.agentPassword = agentPassword;
    }

    public void setJdbcUser( String jdbcUser ) {
        this.jdbcUser = jdbcUser;
    }

    public void setJdbcPassword( String jdbcPassword ) {
        this.jdbcPassword = jdbcPassword;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory( SessionFactory sessionFactory ) {
        this.sessionFactory = sessionFactory;
    }

    public LoginConnection getLoginConnection() {
        return loginConnection;
    }

    public void setLoginConnection( LoginConnection loginConnection ) {
        this.loginConnection = loginConnection;
    }

    @Override
    public void addWatcher( Watcher w ) {
        watchers.add( w );
    }

    @Override
    public void removeWatcher( Watcher w ) {
        watchers.remove( w );
    }

    /**
     * Calls updateMainOrSlave on each watcher in registration order, on the caller's thread. A
     * watcher that adds or removes watchers during the call makes the for-each over the ArrayList
     * throw ConcurrentModificationException.
     */
    @Override
    public void notifyWatchers( String s ) {
        for ( Watcher w : watchers ) {
            w.updateMainOrSlave( s );
        }
    }

    public Properties getHaConfig() {
        return haConfig;
    }

    public void setHaConfig( Properties haConfig ) {
        this.haConfig = haConfig;
    }

    public String getHaConfigFilePath() {
        return haConfigFilePath;
    }

    public void setHaConfigFilePath( String haConfigFilePath ) {
        this.haConfigFilePath = haConfigFilePath;
    }

    /**
     * Declared after the methods but still initialized before any constructor body runs.
     */
    private String dbName = "";
    private String jdbcUser = "";
    private String jdbcPassword = "<JDBC_PASSWORD>";
    private String agentPassword = "";
    private double CPULoad = 0.0d;
    private double upBandwidth = 0.0d;
    private double downBandwidth = 0.0d;
    private double IORead = 0.0d;
    private double IOWrite = 0.0d;
    private long totalMemory = 0L;
    private double usedMemory = 0.0d;
    private long freeMemory = 0L;
    private ConfFile dbConfig = null;
    private String dbConfigFilePath = null;
    private int availableProcessors = 0;
    private Properties agentConfig = null;
    private String agentConfigFilePath = null;
    private Properties haConfig = null;
    private String haConfigFilePath = null;
    /**
     * dbState and agentState start at -1 until a caller sets them, and this class gives no meaning
     * to particular values.
     */
    private int dbState = -1;
    private int agentState = -1;
    private SessionFactory sessionFactory = null;
    /**
     * A new node counts as master until setMaster(false) is called, and changing it does not
     * notify watchers.
     */
    private boolean isMaster = true;
    private String nodeId;
    private PropertyTableModel<Property> pModel;
    private ArrayList<VerboseDataLoad> verboseDataLoad = new ArrayList<VerboseDataLoad>();
    private String dbVersion = "";
    private String osInfo = "";
}
