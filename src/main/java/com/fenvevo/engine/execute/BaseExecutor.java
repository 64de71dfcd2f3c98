/*
 * Migrates database objects and table data from a source JDBC connection to a target connection,
 * as an abstract base that subclasses complete with a Transform, a Monitor, a type handler and an
 * import path. The constructor keeps both connections and opens one shared target Statement. It
 * then asks the subclass factories for their collaborators and applies the configuration last.
 * Each executeObjectDefinition overload either builds DDL through the Transform or takes an
 * object's stored definition, and runs it on the target through execute, executeUpdate or
 * executeBatch. On a SQLException these can reopen the target through the engine and retry once.
 * Table data flows from executeDataTransfer either to importTransfer or through commonTransfer,
 * getResultSet and commonImport, which batch inserts, report progress to the Monitor and
 * ExecuteUtil, and record the outcome in MigrationStatus.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.core.Engine;
import com.fenvevo.core.Executor;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.jdbc.OSCARTransfer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 执行器基类
 */
public abstract class BaseExecutor implements Executor {
    private static Logger log = Logger.getLogger(BaseExecutor.class);
    /**
     * 默认的一次取多少行
     */
    protected int fetchSize = 2000;

    /**
     * Read by getResultSet to run the data query; getSafeSourceConnection replaces it when it is
     * null or closed and an engine is available.
     */
    protected Connection sourceConn = null;
    /**
     * Can be replaced by ifTargetDisconnected during a reconnect, so any reference to it kept
     * outside this object can become stale.
     */
    protected Connection targetConn = null;
    protected Transform transform;  // 对应的翻译器
    /**
     * Read on each executeDataTransfer call: ConfigInfo.IMPORT_MODE goes to importTransfer, and
     * every other value goes to commonTransfer.
     */
    private int transferType;   // 数据传输的种类
    /**
     * Shared by execute, executeUpdate, executeQuery and executeBatch. It stays null when the
     * target connection passed in is null, and ifTargetDisconnected nulls it before building a
     * replacement.
     */
    private Statement targetStmt = null;    // 存在目标端的Statement
    protected ImportHandler handler = null; // 种类2的实现类
    /**
     * Assigned on each executeDataTransfer call; commonImport, getResultSet, handleException and
     * markFailed all dereference it, so they depend on that call having happened first.
     */
    protected ExecuteUtil executeUtil = null;  //用来记录服务器端日志信息
    protected ConfigInfo configInfo = null;
    protected Monitor monitor = null;
    //LOB字段对象的最大size 比4G略小
    protected long maxLobSize = 4294800000l;
    /**
     * True only when the configured transaction value is 0. When it is false, commonImport commits
     * after each table, and the OVERLOAD branch restores this value after its truncate.
     */
    protected boolean txnAutoCommit = false;//目标库是否启动自动提交
    /**
     * Bound to the target connection it was created with, which is why ifTargetDisconnected
     * rebuilds it after opening a new connection.
     */
    protected ITypeHandlerCommon commonTypeHandler;     //通用的查询、插入字段类型处理类
    /**
     * Set only by the Engine-based constructor. While it is null no reconnect happens, and
     * getSafeSourceConnection throws instead of reopening.
     */
    protected Engine engine;

    /**
     * Public so callers can assign it; close() closes it when it is non-null.
     */
    public Statement sourceStmt = null;

    /**
     * The three abstract factories run here, while a subclass is still being constructed, so its
     * own field initializers have not run yet when they are called. initConfig comes last because
     * it works on the target connection and the configured sizes.
     */
    public BaseExecutor(Connection sourceConn, Connection targetConn, ConfigInfo configInfo) throws SQLException {
        this.sourceConn = sourceConn;
        this.targetConn = targetConn;
        this.configInfo = configInfo;

        // With a null target connection no statement is created; executePrimaryKey checks for this
        // before running anything.
        if (targetConn != null)
            this.targetStmt = targetConn.createStatement();

        this.transform = createTransform(configInfo);
        this.monitor = createMonitor(sourceConn, configInfo);
        this.commonTypeHandler = createTypeHandler(targetConn, configInfo);
        initConfig(configInfo);
    }

    /**
     * Both connections are created by the engine before this.engine is assigned. During the
     * delegated constructor engine is still null, so the reconnect path becomes available only
     * once construction finishes.
     */
    public BaseExecutor(Engine engine, ConfigInfo configInfo) throws SQLException {
        this(engine.createSourceConnnection(), engine.createTargetConnection(), configInfo);

        this.engine = engine;
    }

    /**
     * A transaction value of 0 switches the target to auto-commit. Any other value leaves the
     * driver's current setting untouched and keeps txnAutoCommit false.
     */
    protected void initConfig(ConfigInfo configInfo) throws SQLException {
        if (configInfo.getTransaction() == 0) {
            this.txnAutoCommit = true;
            this.targetConn.setAutoCommit(txnAutoCommit);
        }

        setTransferType(configInfo.getTransferType());
        setFetchSize(configInfo.getFetchSize());
    }

    protected abstract Transform createTransform(ConfigInfo configInfo);

    protected abstract Monitor createMonitor(Connection sourceConn, ConfigInfo configInfo);

    protected abstract ITypeHandlerCommon createTypeHandler(Connection targetConn, ConfigInfo configInfo);

    /**
     * 针对不同ObjectMode对表建立方式的不同而迁移
     */
    public void executeObjectDefinition(TableInfo table) throws SQLException {
        // CREATE and mode 8 both drop and then create the table; OVERLOAD truncates it; any other
        // mode does nothing.
        switch (table.getMode()) {
            case MigrationConstants.CREATE:
                // A failed drop, such as when the table does not exist yet, is discarded so the
                // create still runs; a failed create propagates.
                try {
                    String dropSQL = this.transform.transformSQLDrop(table);
                    this.executeUpdate(dropSQL);
                } catch (SQLException e) {
                }
                String sql = this.transform.transformSQLCreate(table);
                this.executeUpdate(sql);
                break;
            case MigrationConstants.OVERLOAD:
                // The truncate runs in auto-commit, and afterwards auto-commit is set back to the
                // configured transaction mode.
                this.setAutoCommit(true);
                sql = this.transform.transformSQLTrunCate(table);
                this.executeUpdate(sql);
                this.setAutoCommit(txnAutoCommit);
                break;
            // Drops and recreates like CREATE, but a failed drop is logged through Handler instead
            // of being silently discarded.
            case 8:
                //重建
                try {
                    String dropSQL = this.transform.transformSQLDrop(table);
                    this.executeUpdate(dropSQL);
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
                String createSQL = this.transform.transformSQLCreate(table);
                this.executeUpdate(createSQL);
                break;
        }

    }

    /**
     * Probes the target with "select 1" through executeQuery, so a failing probe can itself
     * trigger a reconnect and a retry. It returns true only when a row comes back, and a probe
     * error propagates to the caller.
     */
    private boolean isStatementValidAndReConnect() throws SQLException {
        ResultSet rs = null;
        boolean boo = false;
        try {
            rs = this.executeQuery("select 1");
            if (rs.next()) {
                boo = true;
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return boo;
    }

    /**
     * Does nothing when the key is null, when the Transform yields null SQL, or when no target
     * statement exists.
     */
    public void executePrimaryKey(PrimaryKey primaryKey) throws SQLException {
        if (primaryKey != null) {
            String sql = this.transform.transformSQLPrimaryKey(primaryKey);
            if (sql != null && this.targetStmt != null) {
                executeUpdate(sql);
            }
        }
    }

    /**
     * Empty in the base class; subclasses can override it.
     */
    public void executeObjectDefinition(ColumnInfo column) throws SQLException {
    }

    /**
     * 开启数据定义序列化
     *
     * @throws SQLException
     */
    public void enableDDLSERIALIZE() throws SQLException {
        this.execute("SET ENABLE_DDL_SERIALIZE=TRUE");
    }

    /**
     * 关闭数据定义序列化
     *
     * @throws SQLException
     */
    public void disableDDLSERIALIZE() throws SQLException {
        this.execute("SET ENABLE_DDL_SERIALIZE=FALSE");
    }

    /**
     * 开启普通表不打日志的功能
     *
     * @throws SQLException
     */
    public void enableNormalLogging() throws SQLException {
        this.execute("SET ENABLE_NORMAL_NOLOGGING =TRUE");
    }

    /**
     * 关闭普通表不打日志的功能
     *
     * @throws SQLException
     */
    public void disableNormalLogging() throws SQLException {
        this.execute("SET ENABLE_NORMAL_NOLOGGING=FALSE");
    }

    /**
     * 开启表日志
     *
     * @param table
     * @throws SQLException
     */
    public void enableTableLogging(TableInfo table) throws SQLException {
        // A null table is ignored. Otherwise the target schema and table name are each quoted by
        // ConvertUtil and joined as schema.table in an ALTER TABLE ... LOGGING statement.
        if (table == null) {
            return;
        }
        String schema = table.getTargetSchema();
        String tableName = table.getTargetName();
        schema = ConvertUtil.quotationWrapper(schema);
        tableName = ConvertUtil.quotationWrapper(tableName);
        this.execute("ALTER TABLE " + schema + "." + tableName + " " + "LOGGING");
    }

    public void executeTableAlter(TableInfo table) throws SQLException {
        String sql = this.transform.transformSQLAlter(table);
        // A null result from transformSQLAlter means there is nothing to alter, and no statement
        // is sent.
        if (sql == null) {
            return;
        }
        this.execute(sql);
    }

    /**
     * 立即做一次checkpoint
     *
     * @throws SQLException
     */
    public void enableSystemCheckPoint() throws SQLException {
        this.execute("ALTER SYSTEM CHECKPOINT");
    }

    public void executeObjectDefinition(ViewInfo view) throws SQLException {
        String sql = this.transform.transformSQLCreate(view);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(MaterializedViewInfo view) throws SQLException {
        // Any Exception from the drop is discarded, not only SQLException, and then the create
        // runs; a failed create propagates.
        try {
            String sql = this.transform.transformSQLDrop(view);
            this.executeUpdate(sql);
        } catch (Exception e) {
        }
        String sql = this.transform.transformSQLCreate(view);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(MViewLogInfo viewlog) throws SQLException {
        try {
            // Same drop-then-create pattern as the materialized view overload, with every drop
            // error discarded.
            String sql = this.transform.transformSQLDrop(viewlog);
            this.executeUpdate(sql);
        } catch (Exception e) {

        }
        String sql = this.transform.transformSQLCreate(viewlog);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(CheckInfo checkinfo) throws SQLException {
        String sql = null;
        // The drop is sent only when the Transform returns non-empty SQL. Only a SQLException from
        // it is swallowed; other exceptions propagate before the create.
        try {
            //先删除已有的检查约束
            sql = this.transform.transformSQLDrop(checkinfo);
            if (sql != null && !"".equals(sql))
                this.execute(sql);
        } catch (SQLException ee) {
        }
        sql = this.transform.transformSQLCheck(checkinfo);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(Procedure procedure) throws SQLException {
        String sql = this.transform.transformSQLCreate(procedure);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(Sequence sequence) throws SQLException {
        String str = this.transform.transformSQLCreate(sequence);
        this.executeUpdate(str);
    }

    public void executeObjectDefinition(final TableSpace tableSpace) throws SQLException {
        // The tablespace is created first. The alter follows only when getEnabled is non-empty,
        // and a failed alter is printed rather than thrown, so the created tablespace stays in
        // place.
        String tablespaceSql = this.transform.transformSQLCreate(tableSpace);
        this.executeUpdate(tablespaceSql);
        if (tableSpace.getEnabled() != null && !"".equals(tableSpace.getEnabled())) {
            try {
                String sql = this.transform.transformSQLAlert(tableSpace);
                this.executeUpdate(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void executeObjectDefinition(Trigger trigger) throws SQLException {
        String sql = this.transform.transformSQLCreate(trigger);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(IndexInfo index) throws SQLException {
        String s = this.transform.transformSQLCreate(index);
        this.executeUpdate(s);
    }

    public void executeObjectDefinition(FullIndexInfo index) throws SQLException {
        // Full-text indexes, unique constraints, foreign keys, synonyms and packages run their
        // stored definition text unchanged, without going through the Transform.
        String s = index.getDefinition();
        this.executeUpdate(s);
    }

    public void executeObjectDefinition(UniqueInfo unique) throws SQLException {
        String sql = unique.getDefinition();
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(ForeignKey fkey) throws SQLException {
        String sql = fkey.getDefinition();
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(SynonymInfo synonym) throws SQLException {
        String sql = synonym.getDefinition();
        this.executeUpdate(sql);

    }

    public void executeDataTransfer(TableInfo table, MigrationStatus status, ExecuteUtil executeUtil) throws Throwable {
        // executeUtil must be stored before anything else, because the monitor and transfer steps
        // that follow report through it.
        this.executeUtil = executeUtil;
        this.notifyMonitorPrepare(table, this.configInfo, status);
        switch (this.getTransferType()) {
            case ConfigInfo.IMPORT_MODE:
                this.importTransfer(table, status);
                break;
            default:
                this.commonTransfer(table, status);
        }
    }

    /**
     * The ResultSet from getResultSet still holds its open PreparedStatement; commonImport closes
     * both of them.
     */
    protected void commonTransfer(TableInfo table, MigrationStatus status) throws Throwable {
        String sql = null;
        sql = this.transform.transformSQLQuery(table);
        ResultSet rs = this.getResultSet(table, status, sql);
        commonImport(table, status, rs);
    }

    protected void commonImport(TableInfo table, MigrationStatus status, ResultSet rs) throws Throwable {
        // A null result set returns at once, with no status change and no monitor finish
        // notification.
        if (rs == null) {
            return;
        }

        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_PREPARE));

        List<ColumnInfo> columns = table.getCheckedColumns();
        // The insert's parameter order has to match the order of getCheckedColumns, because the
        // type handler binds each row's values by that column list.
        String insertSQL = this.transform.transformSQLInsert(table);

        long rows = 0l;
        Statement stmt = null;
        PreparedStatement dataStmt = null;
        Set<String> errorSet = new HashSet<String>();
        try {
            dataStmt = targetConn.prepareStatement(insertSQL);
            // Example: with 1000 rows per batch and 2500 source rows, batches run at rows 1000 and
            // 2000 and the remaining 500 run in sendRemainderData. With a batch size of 0 the
            // modulo throws ArithmeticException, which the Exception branch catches.
            int batchRows = MigrationConstants.defaultRowsEachBatch;
            if (configInfo.isSentByRow()) {
                batchRows = configInfo.getMaxRowLimits();
            }
            Set<String> warningSet = null;
            // Holds one type code per checked column; preDealTypesOnCommon fills it once, and
            // every row reuses it.
            int[] columnTypes = new int[columns.size()];    // 当前表所有字段类型集合
            commonTypeHandler.preDealTypesOnCommon(columns, columnTypes);    // 预处理字段类型
            while (rs.next()) {
                // Binds the current row into dataStmt and returns any warnings or null. The set
                // keeps each distinct warning text once, however many rows repeat it.
                warningSet = commonTypeHandler.dealRowOnCommon(columnTypes, rs, dataStmt);  // 处理数据
                if (warningSet != null) {
                    errorSet.addAll(warningSet);
                }
                rows++;
                dataStmt.addBatch();
                // totalCount tracks rows read so far, while migratedCount only changes when a
                // batch is flushed.
                status.setTotalCount(rows);

                // rows is narrowed to int here, so a count above Integer.MAX_VALUE wraps around in
                // these calls.
                if (sendDataByRow(dataStmt, status, (int) rows, batchRows)) {  // 每batchRows行执行一次批量
                    notifyMonitorUpdate(this.configInfo, status, (int) rows);
                    this.executeUtil.updateMigProcessDataVector(status, status.getTaskNo());
                }

            }
            sendRemainderData(dataStmt, status, (int) rows, batchRows);  // 批量执行剩余的语句
            // commonFinished runs afterwards in finally and replaces this SUCCESS with SUCCESS_HALF
            // when any row produced warnings.
            status.setState(MigrationStatus.SUCCESS);
        } catch (SQLException se) {
            // The subclass hook runs first and then handleException, which may rethrow; the
            // finally block runs in either case.
            this.handleExceptionOnCommon(table, status, se, log);
            handleException(table, status, se, log);
        } catch (Exception e) {
            this.handleExceptionOnCommon(table, status, e, log);
            handleException(table, status, e, log);
        } catch (Error err) {
            this.handleExceptionOnCommon(table, status, err, log);
            handleException(table, status, err, log);
        } finally {
            // Runs in a fixed order: monitor finish, then warnings merged into the status, then
            // the result set, its statement and the insert statement are closed. Last comes a
            // commit when auto-commit is off, which also keeps batches already flushed before a
            // failure.
            notifyMonitorFinish(configInfo, status);
            commonFinished(errorSet, configInfo, status);
            try {
                if (rs != null) {
                    // The source PreparedStatement is reachable only through the result set, so it
                    // is fetched before the result set is closed.
                    stmt = rs.getStatement();
                    rs.close();
                    rs = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                if (dataStmt != null) {
                    dataStmt.close();
                }
                if (!txnAutoCommit && targetConn != null) {
                    targetConn.commit();
                }
            } catch (SQLException se) {
                Handler.handleException(log, se);
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    /**
     * Logs the throwable according to its kind, derives the state from migratedCount, appends the
     * message and flags errors on executeUtil. It rethrows only when the project's error tactic is
     * "stop"; otherwise it returns normally.
     */
    protected void handleException(TableInfo table, MigrationStatus status, Throwable t, Logger log) throws Throwable {
        if (t instanceof Exception) {
            Handler.handleException(log, (Exception) t);
        } else if (t instanceof Error) {
            Handler.handleError(log, (Error) t);
        } else {
            Handler.handleThrowable(log, t);
        }
        // Example: a failure after a 2000-row batch was flushed leaves migratedCount at 2000,
        // giving SUCCESS_HALF; a failure before any flush gives FAILURE.
        if (status.getMigratedCount() > 0) {
            status.setState(MigrationStatus.SUCCESS_HALF);
        } else {
            status.setState(MigrationStatus.FAILURE);
        }
        status.setMessage(status.getMessage() + " " + t.getMessage());
        this.executeUtil.setHasError(true);
        this.executeUtil.setBreakPointHasError(true);
        if ("stop".equals(this.executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
            throw t;
        }
    }

    /** Records a failed transfer: state 2 if some rows were already migrated, otherwise 1, with the error's message. */
    protected void markFailed(MigrationStatus status, Exception e) {
        // Unlike handleException, it replaces the message instead of appending to it, logs nothing
        // and never rethrows.
        if (status.getMigratedCount() > 0) {
            status.setState(MigrationStatus.SUCCESS_HALF);
        } else {
            status.setState(MigrationStatus.FAILURE);
        }
        status.setMessage(e.getMessage());
        executeUtil.setHasError(true);
        executeUtil.setBreakPointHasError(true);
    }

    /**
     * 通用收尾
     *
     * @param err   失败信息集
     * @param status
     */
    protected void commonFinished(Set<String> err, ConfigInfo config, MigrationStatus status) {
        // Each distinct warning is followed by a newline and appended to the existing message, and
        // the state is overwritten with SUCCESS_HALF whatever it was set to before.
        if (err != null && err.size() > 0) {
            String msg = "";
            for (String s : err) {
                msg += s + "\n";
            }
            status.setState(MigrationStatus.SUCCESS_HALF);
            status.setMessage(status.getMessage() + msg);
        }
    }

    /**
     * 获取迁移数据时的resultSet结果集
     * @param table
     * @param status
     * @param sql
     * @return
     * @throws SQLException
     */
    protected ResultSet getResultSet(TableInfo table, MigrationStatus status, String sql) throws SQLException {
        // Prepares the query directly on sourceConn with the configured fetch size as a hint. If
        // executeQuery fails, the statement is closed and the error rethrown; on success the
        // statement stays open with the result set, for the caller to close.
        this.executeUtil.exportMessage(this.executeUtil.getMigTableDataMessage(table, status, ExecuteUtil.TABLE_DATA_FETCH));
        ResultSet rs = null;
        PreparedStatement dataStmt = null;
        dataStmt = sourceConn.prepareStatement(sql);
        try {
            dataStmt.setFetchSize(fetchSize);
            rs = dataStmt.executeQuery();
        } catch (SQLException e) {
            try {
                dataStmt.close();
            } catch (SQLException ignore) {
            }
            throw e;
        }
        return rs;
    }

    /**
     * Empty hook that commonImport calls before handleException on every failure; subclasses can
     * override it to add their own handling.
     */
    protected void handleExceptionOnCommon(TableInfo table, MigrationStatus status, Throwable t, Logger log)
            throws Throwable {
    }

    /**
     * Called instead of commonTransfer when the transfer type is ConfigInfo.IMPORT_MODE.
     */
    protected abstract void importTransfer(TableInfo table, MigrationStatus status) throws SQLException;

    public Connection getSourceConn() {
        return sourceConn;
    }

    /**
     * Replaces the reference only; targetStmt is not recreated by either setter.
     */
    public void setSourceConn(Connection sourceConn) {
        this.sourceConn = sourceConn;
    }

    public Connection getTargetConn() {
        return targetConn;
    }

    public void setTargetConn(Connection targetConn) {
        this.targetConn = targetConn;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }


    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }


    /**
     * Statements are closed before connections, and a failed close is printed so the remaining
     * resources are still closed. A reference is nulled only after its close succeeds.
     */
    public void close() throws SQLException {
        //关闭目标端语句对象
        if (this.targetStmt != null) {
            try {
                this.targetStmt.close();
                this.targetStmt = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //关闭源端语句对象
        if (this.sourceStmt != null) {
            try {
                this.sourceStmt.close();
                this.sourceStmt = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (this.sourceConn != null) {
            try {
                this.sourceConn.close();
                this.sourceConn = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (this.targetConn != null) {
            try {
                this.targetConn.close();
                this.targetConn = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (this.monitor != null) {
            this.monitor = null;
        }
    }

    public void executeObjectDefinition(SchemaInfo schemaInfo) throws SQLException {
        String sql = this.transform.transformSchemaCreate(schemaInfo);
        this.executeUpdate(sql);
    }

    /**
     * No-op without a target connection; a commit failure is logged instead of thrown.
     */
    public void commit() {
        if (this.targetConn != null) {
            try {
                this.targetConn.commit();
            } catch (Exception e) {
                Handler.handleException(log, e);
            }
        }
    }

    /**
     * Changes the connection only and leaves txnAutoCommit as it is; the OVERLOAD branch relies on
     * txnAutoCommit to restore the configured mode.
     */
    public void setAutoCommit(boolean b) throws SQLException {
        this.targetConn.setAutoCommit(b);
    }

    public void rollback() throws SQLException {
        this.targetConn.rollback();
    }

    public void executeObjectDefinition(PackageInfo pack) throws SQLException {
        String sql = pack.getDefinition();
        this.executeUpdate(sql);
    }

    public void executeAnalyze(TableInfo table) throws SQLException {
        String sql = this.transform.transformAnalyze(table);
        this.executeUpdate(sql);
    }

    /**
     * Collects each comment's SQL in list order and sends them all as one batch; a null or empty
     * list sends nothing.
     */
    public void executeComment(TableInfo table) throws SQLException {
        List<Comment> comments = table.getComments();
        if (null == comments || comments.size() == 0) {
            return;
        }
        List<String> commentSQL = new ArrayList<String>(comments.size());
        for (Comment comment : comments) {
            commentSQL.add(comment.getCommentSQL());
        }
        executeBatch(commentSQL);
    }

    /**
     * Same batching as executeComment, applied to a view's comments.
     */
    public void exeuteViewComment(ViewInfo view) throws SQLException {
        List<Comment> comments = view.getComments();
        if (comments != null && comments.size() > 0) {
            List<String> commentSQL = new ArrayList<String>(comments.size());
            for (Comment comment : comments) {
                commentSQL.add(comment.getCommentSQL());
            }
            executeBatch(commentSQL);
        }
    }

    /**
     * Acts only when transferRows is a multiple of maxRows, and calls execute only in sent-by-row
     * mode. migratedCount is taken from the handler's update count in the finally block even when
     * execute throws, and a count of zero or less is stored as 0.
     */
    public boolean sendDataByRow(ImportHandler handler, ConfigInfo configInfo, MigrationStatus taskNode,
                                 int transferRows, int maxRows) throws SQLException {
        boolean isChange = false;
        if (transferRows % maxRows == 0) {
            try {
                if (configInfo.isSentByRow()) {
                    handler.execute();
                }
            } finally {
                int count = handler.getUpdateCount();
                if (count > 0) {
                    taskNode.setMigratedCount(count);
                } else {
                    taskNode.setMigratedCount(0);
                }
            }
            isChange = true;
        }
        return isChange;
    }

    public boolean sendDataByRow(PreparedStatement stmt, MigrationStatus taskNode, int transferRows, int maxRows)
            throws SQLException {
        boolean isChange = false;
        // migratedCount is set to the absolute number of rows read so far, not to the
        // per-statement counts returned by executeBatch.
        if (transferRows % maxRows == 0) {
            long result = 0;
            stmt.executeBatch();
            result = transferRows;
            taskNode.setMigratedCount(result);
            isChange = true;
        }
        return isChange;
    }

    public boolean sendDataByRow(OSCARTransfer handler, MigrationStatus taskNode, int transferRows, int maxRows)
            throws SQLException {
        boolean isChange = false;
        if (transferRows % maxRows == 0) {
            long result = 0;
            // Adds the rows this transfer reports to the previous count, e.g. 1000 already
            // migrated plus 1000 returned gives 2000.
            result = handler.executeTransfer() + taskNode.getMigratedCount();
            taskNode.setMigratedCount(result);
            isChange = true;
        }
        return isChange;
    }

    public void sendRemainderData(ImportHandler handler, MigrationStatus status, int transferRows, int maxRows)
            throws SQLException {
        try {
            // Runs execute without checking for a remainder; migratedCount then follows the
            // handler's update count in the same way as sendDataByRow.
            handler.execute();
        } finally {
            int count = handler.getUpdateCount();
            if (count > 0) {
                status.setMigratedCount(count);
            } else {
                status.setMigratedCount(0);
            }
        }
    }

    public void sendRemainderData(PreparedStatement stmt, MigrationStatus taskNode, int transferRows, int maxRows)
            throws SQLException {
        // When the row count is an exact multiple, the last sendDataByRow call already flushed
        // everything, so nothing is sent; e.g. 2000 rows with batches of 1000 skip this step.
        if (transferRows % maxRows != 0) {
            long result = 0;
            stmt.executeBatch();
            result = transferRows;
            taskNode.setMigratedCount(result);
            taskNode.setTotalCount(transferRows);
        }
    }

    public void sendRemainderData(OSCARTransfer handler, MigrationStatus taskNode, int transferRows, int maxRows)
            throws SQLException {
        if (transferRows % maxRows != 0) {
            // Adds the rows from the final transfer to the running migratedCount and records the
            // total rows read.
            int result = handler.executeTransfer();
            taskNode.setMigratedCount(taskNode.getMigratedCount() + result);
            taskNode.setTotalCount(transferRows);
        }
    }


    public void notifyMonitorPrepare(TableInfo table, ConfigInfo configInfo, MigrationStatus status)
            throws SQLException {
        // The three notify methods pass straight through to the Monitor created by createMonitor.
        this.monitor.prepareForMonitor(table, configInfo, status);
    }

    public void notifyMonitorUpdate(ConfigInfo configInfo, MigrationStatus taskNode, int transferRows)
            throws SQLException {
        this.monitor.updateStatus(taskNode, configInfo, transferRows);
    }

    public void notifyMonitorFinish(ConfigInfo configInfo, MigrationStatus taskNode) throws SQLException {
        this.monitor.setTaskFinish(taskNode, configInfo);
    }

    /**
     * 使用目标端全局Statement执行语句
     *
     * @param sql
     * @throws SQLException
     */
    public void execute(String sql) throws SQLException {
        // Null or empty SQL is ignored. After a failure, ifTargetDisconnected either rethrows the
        // original error or reconnects, and then the statement is retried exactly once on the new
        // statement.
        if (sql == null || "".equals(sql)) {
            return;
        }
        //增加连接动态监测
        try {
            this.targetStmt.execute(sql);
        } catch (SQLException e) {
            ifTargetDisconnected(e);
            this.targetStmt.execute(sql);
        }
    }

    /**
     * Same single-retry pattern as execute, but without the empty-SQL check.
     */
    void executeUpdate(String sql) throws SQLException {
        try {
            //防止连接中断
            this.targetStmt.executeUpdate(sql);
        } catch (SQLException e) {
            ifTargetDisconnected(e);
            this.targetStmt.executeUpdate(sql);
        }
    }

    /**
     * 增加动态监测
     *
     * @param sql
     * @return
     * @throws SQLException
     */
    ResultSet executeQuery(String sql) throws SQLException {
        // The returned result set belongs to the shared targetStmt, so the next statement run on
        // targetStmt closes it under JDBC rules; it should be consumed first.
        ResultSet rs = null;
        try {
            rs = this.targetStmt.executeQuery(sql);
        } catch (SQLException e) {
            ifTargetDisconnected(e);
            rs = this.targetStmt.executeQuery(sql);
        }
        return rs;
    }

    void executeBatch(List<String> sqls) throws SQLException {
        // Nothing is sent for a null or empty list, or when the probe finds no row. Statements are
        // added only after the probe, so they go to the reconnected statement if the probe
        // triggered a reconnect.
        if (sqls == null || sqls.size() == 0) {
            return;
        }
        //增加动态监测
        if (this.isStatementValidAndReConnect()) {
            for (String sql : sqls) {
                targetStmt.addBatch(sql);
            }
            targetStmt.executeBatch();
        }

    }

    /**
     * 判断目标端是否断开
     *
     * @param curE
     * @throws SQLException
     */
    private void ifTargetDisconnected(SQLException curE) throws SQLException {
        // Reconnects only when isTargetDisconnected agrees and an engine exists; otherwise the
        // original exception is rethrown. The old connection is closed with errors ignored, then a
        // new connection, statement and type handler are built, and any failure there propagates.
        if (isTargetDisconnected(curE) && this.engine != null) {
            targetStmt = null;
            try {
                if (targetConn != null) {
                    targetConn.close();
                }
            } catch (SQLException ignore) {
            }
            try {
                targetConn = this.engine.createTargetConnection();
                targetStmt = targetConn.createStatement();
                commonTypeHandler = createTypeHandler(targetConn, configInfo);
            } catch (SQLException e) {
                throw e;
            }
        } else {
            throw curE;
        }
    }

    /**
     * Returns true for every exception in the base class, so with an engine present any
     * SQLException leads to a reconnect; subclasses can override it to be narrower.
     */
    protected boolean isTargetDisconnected(SQLException curE) {
        //TODO 判断目标端是否断开
        return true;
    }

    protected boolean isSourceDisconnected(SQLException curE) {
        //TODO 判断源端是否断开
        return true;
    }


    public void executeObjectDefinition(FunctionInfo func) throws SQLException {
        String sql = this.transform.transformSQLCreate(func);
        this.executeUpdate(sql);
    }

    public void executeObjectDefinition(DataObject dataObject) throws SQLException {
        String sql = this.transform.transformSQLCreate(dataObject);
        this.executeUpdate(sql);
    }

    /**
     * 取到安全的源端连接
     *
     * @return
     */
    protected Connection getSafeSourceConnection() throws SQLException {
        // A null or closed source connection is reopened through the engine and stored. Without an
        // engine a SQLException is thrown instead.
        if (sourceConn == null || sourceConn.isClosed()) {
            if (engine == null) {
                throw new SQLException("源端连接已经断开");
            } else {
                sourceConn = engine.createSourceConnnection();
                return sourceConn;
            }
        } else {
            return sourceConn;
        }
    }
}
