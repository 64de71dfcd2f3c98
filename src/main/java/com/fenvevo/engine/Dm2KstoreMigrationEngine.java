/*
 * Copies schema objects and table data from a c3p0 source pool to a target pooling data source,
 * with the steps chosen by the migration type of a ConvertionData. The connection methods borrow
 * connections from the two pools, and createExecutor pairs one source connection with one target
 * connection in a Dm2KstoreExecutor. showMigrationTasks picks which object kinds are listed for a
 * type and then initialises the progress vector. migrationSyn and migrationAsyn run the same kinds
 * of steps in dependency order, and each step takes its task list from MigTaskMap keyed by
 * MigObjType. Both migration methods put a new executor in the shared executor field, turn on
 * normal logging first and apply table logging last.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Dm2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants.MigObjType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

/**
 * Adds the data-source handling and the step order for each migration type to
 * DefaultMigrationEngine, whose show, migration and data-transfer helpers, MigTaskMap, configInfo
 * and executor it uses.
 */
public class Dm2KstoreMigrationEngine extends DefaultMigrationEngine {

    /**
     * 系统日志
     */
    private static Logger log = Logger.getLogger(Dm2KstoreMigrationEngine.class);

    /**
     * 原始数据源
     */
    private ComboPooledDataSource sourceDataSource = null;

    /**
     * 目标数据源
     */
    private ConnectionPoolDataSource targetDataSource = null;

    /**
     * 构造函数
     * @param sourceDataSource
     * @param targetDataSource
     * @param configInfo
     */
    public Dm2KstoreMigrationEngine(ComboPooledDataSource sourceDataSource,
        PoolingDataSource targetDataSource, ConfigInfo configInfo) {

        // Only stores its arguments and opens no connection. configInfo is the inherited field
        // that the isSequence and isPartition switches below read.
        this.sourceDataSource = sourceDataSource;
        // The PoolingDataSource argument is held under the ConnectionPoolDataSource type, which is
        // why closeTargetConnection casts it back before closing.
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;

    }

    /**
     * 创建源数据源连接
     * @return 返回原始数据库连接
     * @throws SQLException SQL异常
     */
    public Connection createSourceConnnection() throws SQLException {
        // Each call borrows a connection from the c3p0 pool. The caller owns it, and closing it
        // returns it to the pool rather than ending the physical connection.
        return sourceDataSource.getConnection();
    }

    /**
     * 创建目标数据源连接
     * @return 返回目标数据库连接
     * @throws SQLException SQL异常
     */
    public Connection createTargetConnection() throws SQLException {
        // Two steps: get a PooledConnection from the target source, then its logical Connection
        // handle. The PooledConnection itself is not kept here.
        return targetDataSource.getPooledConnection()
            .getConnection();
    }

    /**
     * Builds a new executor each time it is called, with a new source connection and a matching
     * target connection. Both migration methods call it, so each run gets its own pair of
     * connections.
     */
    public BaseExecutor createExecutor() throws SQLException {
        Connection sourceConnection = createSourceConnnection();
        // The target side comes from the one-argument createTargetConnection, given the source
        // connection, not from the no-argument method above.
        return new Dm2KstoreExecutor(sourceConnection,
            createTargetConnection(sourceConnection), configInfo);
    }

    public void closeSourceConnection() {
        // Closes the whole c3p0 pool, not one connection, so connections already handed out and
        // later createSourceConnnection calls are affected.
        sourceDataSource.close();
    }

    public void closeTargetConnection() {
        // The cast and the close share one try block, so a failed cast or a failing close is
        // handled the same way.
        try {
            ((PoolingDataSource) targetDataSource).close();
        } catch (Exception e) {
            // The error goes to Handler.handleException with this class's logger instead of being
            // thrown, so the caller of closeTargetConnection gets no exception.
            Handler.handleException(log, e);
        }
    }

    @Override
    protected void showMigrationTasks(ConvertionData convertionData) {
        // Every call starts with init(), before any list is read or any step is shown.
        this.init();
        // 迁移任务变量定义
        List schemaList = convertionData.getSchemaInfos();
        // tableSpaces is used only by the MIG_OBJECT_DDL case below.
        List tableSpaces = convertionData.getTableSpaces();
        // listTable feeds the table-level steps (definition, comment, data, primary key, trigger,
        // log). schemaList feeds the schema-level steps (sequence, view, check, unique, foreign
        // key, synonym, materialized view).
        List listTable = convertionData.getTableInfos();
        List indexList = convertionData.getIndexInfos();
        // The type is read from the target connection info. The comparisons below are exact and
        // case-sensitive, and a null type throws NullPointerException when first compared.
        String targetDBType = convertionData.getTargetConnInfo().getType();

        // Each migration type lists a fixed subset of object kinds. A type matching no case lists
        // nothing, but the progress vector after the switch is still initialised. For example,
        // MIG_VIEW_DDL lists only views and view comments.
        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:

                // Sequences are listed only when configInfo.isSequence() is true. The same flag
                // gates triggers further down in this case.
                if (configInfo.isSequence()) {
                    this.showSequence(schemaList);
                }
                this.showTableDefinition(listTable);
                this.showComment(listTable);

                // Exactly one data listing runs: partition by partition when
                // configInfo.isPartition() is true, otherwise the plain table data.
                if (configInfo.isPartition()) {
                    this.showTablePartitionData(listTable);
                } else {
                    this.showTableData(listTable);
                }
                // Primary keys are listed after the data step, the same order in which
                // migrationSyn runs them.
                this.showPrimaryKey(listTable);
                this.showViewInfo(schemaList);
                this.showViewComment(schemaList);
                this.showCheckInfo(schemaList);
                this.showUniqueInfo(schemaList);
                this.showForeignKey(schemaList);
                if (configInfo.isSequence()) {
                    this.showTrigger(listTable);
                }
                this.showIndexInfo(indexList);
                this.showSynonymInfo(schemaList);
                this.showTableLog(listTable);
                this.showMaterView(schemaList);
                break;
            case MIG_OBJECT_DDL:
                // Table spaces are listed only for this type, and only when the target type equals
                // ShenTong, KSTORE or Oracle exactly. A type written as "kstore" skips this step.
                if (targetDBType.equals("ShenTong")
                    || targetDBType.equals("KSTORE")
                    || targetDBType.equals("Oracle")) {
                    this.showTableSpace(tableSpaces);
                }

                if (configInfo.isSequence()) {
                    this.showSequence(schemaList);
                }
                this.showTableDefinition(listTable);
                this.showComment(listTable);
                this.showPrimaryKey(listTable);
                this.showViewInfo(schemaList);
                this.showViewComment(schemaList);
                this.showCheckInfo(schemaList);
                this.showUniqueInfo(schemaList);
                this.showForeignKey(schemaList);
                this.showIndexInfo(indexList);
                this.showSynonymInfo(schemaList);
                this.showTableLog(listTable);
                this.showMaterView(schemaList);
                break;
            // Covers tables only: definition, comment, primary key and table log, with no data.
            case MIG_TABLE_DDL:
                this.showTableDefinition(listTable);
                this.showComment(listTable);
                this.showPrimaryKey(listTable);
                this.showTableLog(listTable);
                break;
            case MIG_VIEW_DDL:
                this.showViewInfo(schemaList);
                this.showViewComment(schemaList);
                break;
            // Same as MIG_TABLE_DDL, plus the data step between comments and primary keys.
            case MIG_TABLE_DATA:
                this.showTableDefinition(listTable);
                this.showComment(listTable);

                if (configInfo.isPartition()) {
                    this.showTablePartitionData(listTable);
                } else {
                    this.showTableData(listTable);
                }
                this.showPrimaryKey(listTable);
                this.showTableLog(listTable);
                break;
            // Lists only the data step, with no definitions or keys.
            case MIG_DATA:

                if (configInfo.isPartition()) {
                    this.showTablePartitionData(listTable);
                } else {
                    this.showTableData(listTable);
                }
                break;
            default:
                break;
        }

        //初始化迁移进度向量
        this.getExecuteUtil().initMigProcessDataVector();
    }

    /**
     * Runs the steps for the given migration type one after another on a single executor. Steps
     * that act on tables come after executeTablesDefinition. Keys and other constraints come after
     * the data step, so the rows are copied before those constraints are added on the target.
     * SQLException and MException from any step propagate out of this method.
     */
    @Override
    public void migrationSyn(ConvertionData convertionData)
        throws MException, SQLException {
        // 创建基本执行器
        BaseExecutor baseExecutor = this.createExecutor();
        // Stored in the shared executor field, replacing the executor of any earlier run.
        this.executor = baseExecutor;

        // 迁移任务变量定义
        String targetDBType = convertionData.getTargetConnInfo().getType();
        // Normal logging is switched on before any step, for every migration type, including a
        // type that matches no case.
        enableNormalLogging(baseExecutor);

        // Each case passes MigTaskMap.get(kind) for the kind it runs. The switch decides which
        // kinds run and in what order.
        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:
                // Table spaces are migrated before sequences and tables, and only when the target
                // type equals ShenTong, KSTORE or Oracle exactly.
                if (targetDBType.equals("ShenTong")
                    || targetDBType.equals("KSTORE")
                    || targetDBType.equals("Oracle")) {
                    this.migrationTableSpace(baseExecutor,
                        MigTaskMap.get(MigObjType.TableSpace));
                }
                if (configInfo.isSequence()) {
                    this.migrationSequence(baseExecutor,
                        MigTaskMap.get(MigObjType.Sequence));
                }
                // Table definitions are created before the comment, data, key and trigger steps,
                // which all act on those tables.
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));

                this.executeDataTransfer(baseExecutor,
                    MigTaskMap.get(MigObjType.TableData));

                // Primary keys are added only after executeDataTransfer has returned.
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                this.migrationCheck(baseExecutor,
                    MigTaskMap.get(MigObjType.Check));
                this.migrationUnique(baseExecutor,
                    MigTaskMap.get(MigObjType.Unique));
                // Foreign keys follow primary keys and unique constraints, because in SQL a
                // referenced column set must carry one of those constraints.
                this.migrationForeignKey(baseExecutor,
                    MigTaskMap.get(MigObjType.ForeignKey));
                // Triggers are gated by the same isSequence flag as sequences and run after both
                // sequences and tables have been migrated.
                if (configInfo.isSequence()) {
                    this.migrationTrigger(baseExecutor,
                        MigTaskMap.get(MigObjType.Trigger));
                }

                this.migrationSynonym(baseExecutor,
                    MigTaskMap.get(MigObjType.Synonym));
                this.migrationIndex(baseExecutor,
                    MigTaskMap.get(MigObjType.Index));
                this.migrationMaterView(baseExecutor,
                    MigTaskMap.get(MigObjType.MaterializedView));
                break;
            case MIG_OBJECT_DDL:
                if (targetDBType.equals("ShenTong")
                    || targetDBType.equals("KSTORE")
                    || targetDBType.equals("Oracle")) {
                    this.migrationTableSpace(baseExecutor,
                        MigTaskMap.get(MigObjType.TableSpace));
                }
                if (configInfo.isSequence()) {
                    this.migrationSequence(baseExecutor,
                        MigTaskMap.get(MigObjType.Sequence));
                }
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));

                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                this.migrationCheck(baseExecutor,
                    MigTaskMap.get(MigObjType.Check));
                this.migrationUnique(baseExecutor,
                    MigTaskMap.get(MigObjType.Unique));

                this.migrationForeignKey(baseExecutor,
                    MigTaskMap.get(MigObjType.ForeignKey));
                this.migrationSynonym(baseExecutor,
                    MigTaskMap.get(MigObjType.Synonym));
                this.migrationIndex(baseExecutor,
                    MigTaskMap.get(MigObjType.Index));
                this.migrationMaterView(baseExecutor,
                    MigTaskMap.get(MigObjType.MaterializedView));
                break;
            // This case has no table-log step inside the switch. Table logging is applied after
            // the switch.
            case MIG_TABLE_DDL:
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            case MIG_VIEW_DDL:
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                break;
            case MIG_TABLE_DATA:
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                this.executeDataTransfer(baseExecutor,
                    MigTaskMap.get(MigObjType.TableData));
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            // Runs only the data transfer, with no definitions, comments or keys.
            case MIG_DATA:
                this.executeDataTransfer(baseExecutor,
                    MigTaskMap.get(MigObjType.TableData));
                break;
            default:
                break;
        }

        // Runs after the switch on every path, with the Log task list, whatever the migration
        // type. An exception thrown by an earlier step skips it.
        enableTableLogging(baseExecutor, MigTaskMap.get(MigObjType.Log));

    }

    /**
     * Uses the same step structure as migrationSyn, except that table data is moved by
     * executeDataTransferAsyn. That method takes neither the executor nor a task list from this
     * method.
     */
    @Override
    public void migrationAsyn(ConvertionData convertionData)
        throws MException, SQLException {
        // 创建基本执行器
        BaseExecutor baseExecutor = this.createExecutor();
        // Stored in the shared executor field, as in migrationSyn.
        this.executor = baseExecutor;

        // 迁移任务变量定义
        String targetDBType = convertionData.getTargetConnInfo().getType();
        // Normal logging is switched on before any step, for every migration type.
        enableNormalLogging(baseExecutor);

        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:
                if (targetDBType.equals("ShenTong")
                    || targetDBType.equals("KSTORE")
                    || targetDBType.equals("Oracle")) {
                    this.migrationTableSpace(baseExecutor,
                        MigTaskMap.get(MigObjType.TableSpace));
                }
                if (configInfo.isSequence()) {
                    this.migrationSequence(baseExecutor,
                        MigTaskMap.get(MigObjType.Sequence));
                }
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));

                // No TableData task list is passed here. The primary key step starts as soon as
                // this call returns.
                this.executeDataTransferAsyn();

                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                this.migrationCheck(baseExecutor,
                    MigTaskMap.get(MigObjType.Check));
                this.migrationUnique(baseExecutor,
                    MigTaskMap.get(MigObjType.Unique));
                this.migrationForeignKey(baseExecutor,
                    MigTaskMap.get(MigObjType.ForeignKey));
                // Triggers again depend on configInfo.isSequence(), so they run only when
                // sequences were migrated earlier in this case.
                if (configInfo.isSequence()) {
                    this.migrationTrigger(baseExecutor,
                        MigTaskMap.get(MigObjType.Trigger));
                }

                this.migrationIndex(baseExecutor,
                    MigTaskMap.get(MigObjType.Index));
                this.migrationSynonym(baseExecutor,
                    MigTaskMap.get(MigObjType.Synonym));
                this.migrationMaterView(baseExecutor,
                    MigTaskMap.get(MigObjType.MaterializedView));
                break;
            case MIG_OBJECT_DDL:
                if (targetDBType.equals("ShenTong")
                    || targetDBType.equals("KSTORE")
                    || targetDBType.equals("Oracle")) {
                    this.migrationTableSpace(baseExecutor,
                        MigTaskMap.get(MigObjType.TableSpace));
                }
                if (configInfo.isSequence()) {
                    this.migrationSequence(baseExecutor,
                        MigTaskMap.get(MigObjType.Sequence));
                }
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));

                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                this.migrationCheck(baseExecutor,
                    MigTaskMap.get(MigObjType.Check));
                this.migrationUnique(baseExecutor,
                    MigTaskMap.get(MigObjType.Unique));

                this.migrationForeignKey(baseExecutor,
                    MigTaskMap.get(MigObjType.ForeignKey));
                this.migrationIndex(baseExecutor,
                    MigTaskMap.get(MigObjType.Index));
                this.migrationSynonym(baseExecutor,
                    MigTaskMap.get(MigObjType.Synonym));
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.MaterializedView));
                break;
            case MIG_TABLE_DDL:
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            case MIG_VIEW_DDL:
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.View));
                this.migrationViewComment(baseExecutor,
                    MigTaskMap.get(MigObjType.ViewComment));
                this.migrationView(baseExecutor,
                    MigTaskMap.get(MigObjType.MaterializedView));
                break;
            case MIG_TABLE_DATA:
                this.executeTablesDefinition(baseExecutor,
                    MigTaskMap.get(MigObjType.TableDefinition));
                this.migrationComment(baseExecutor,
                    MigTaskMap.get(MigObjType.Comment));
                // Called between comments and primary keys, in the same position as the
                // synchronous data step.
                this.executeDataTransferAsyn();
                this.migrationPrimaryKey(baseExecutor,
                    MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            case MIG_DATA:

                // Runs only the asynchronous data transfer, with no definitions, comments or keys.
                this.executeDataTransferAsyn();
                break;
            default:
                break;
        }

        // As in migrationSyn, table logging with the Log task list runs after the switch for every
        // type, unless an earlier step threw.
        enableTableLogging(baseExecutor, MigTaskMap.get(MigObjType.Log));

    }

}
