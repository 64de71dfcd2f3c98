/*
 * Runs a database migration from a source connection pool to a c3p0 target pool in two phases.
 * showMigrationTasks calls init() and then fills MigTaskMap with task lists for the chosen
 * migration type; it then sets up progress tracking. migrationSyn or migrationAsyn then creates a
 * fresh Kstore2OracleExecutor and reads the same MigTaskMap keys back in the same order, so the
 * switch statements must stay aligned. Each task runner marks a task as executing, runs its DDL,
 * records SUCCESS or FAILURE and finishes the task. Under the "stop" error tactic the first
 * SQLException ends the run; otherwise the error is flagged and the loop goes on.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Kstore2OracleExecutor;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

/**
 * Connection pools come from the caller; the engine only borrows connections in createExecutor and
 * releases the pools through the two close methods.
 */
public class Kstore2OracleMigrationEngine extends DefaultMigrationEngine {

    private static Logger log = Logger.getLogger(Kstore2OracleMigrationEngine.class);
    /**
     * Target pool; closeTargetConnection logs a failure to close it rather than throwing.
     */
    private ComboPooledDataSource targetDataSource = null;
    /**
     * Held as the JDBC interface, but closeSourceConnection needs it to be a PoolingDataSource;
     * any other implementation makes that cast throw ClassCastException.
     */
    private ConnectionPoolDataSource sourceDataSource = null;

    /**
     * configInfo is the inherited field; migration later casts it to ProjectConfigInfo, so passing
     * any other ConfigInfo subtype makes migration fail with ClassCastException.
     */
    public Kstore2OracleMigrationEngine(ConnectionPoolDataSource sourceDataSource, ComboPooledDataSource targetDataSource, ConfigInfo configInfo) {
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }

    public void closeSourceConnection() {
        // The cast is needed because the ConnectionPoolDataSource interface declares no close
        // method.
        PoolingDataSource dataSource = (PoolingDataSource) sourceDataSource;
        dataSource.close();
    }

    public  void  closeTargetConnection(){
        try {
            targetDataSource.close();
        }catch (Exception e){
            // An exception from closing goes to Handler with this class's logger instead of
            // propagating, so cleanup code can call this without its own try block.
            Handler.handleException(log,e);
        }
    }


    public BaseExecutor createExecutor() throws SQLException {
        // The source connection is opened first because it is passed to
        // createTargetConnection(Connection), an overload distinct from the no-argument method
        // below; both connections and configInfo are handed to the new executor.
        Connection scn = createSourceConnnection();
        return new Kstore2OracleExecutor(scn, createTargetConnection(scn), this.configInfo);
    }

    public Connection createSourceConnnection() throws SQLException {
        // Asks the source pool for a PooledConnection and returns that object's logical Connection
        // handle; each call requests another PooledConnection.
        return sourceDataSource.getPooledConnection().getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        // No-argument variant that borrows a connection straight from the c3p0 target pool.
        return targetDataSource.getConnection();
    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // The project is given this engine's configuration before the inherited flow runs; the
        // error handlers below read the error tactic through
        // executeUtil.getProject().getConfigInfo().
        project.setConfigInfo((ProjectConfigInfo) configInfo);
        super.migration(project);
    }

    @Override
    protected void showMigrationTasks(ConvertionData convertionData) {
        // Called before any task list for this run is built.
        init();
        // These raw lists are passed unchecked into typed show methods; showTableAlter, for
        // example, casts each element to TableInfo and throws ClassCastException on anything else.
        List schemaInfos = convertionData.getSchemaInfos();
        List tableSpaceList = convertionData.getTableSpaces();
        List tableInfos = convertionData.getTableInfos();
        List indexInfos = convertionData.getIndexInfos();
        // The type is compared with equals only in the two object cases, so the match on ShenTong,
        // KSTORE and Oracle is case-sensitive, and a null type throws NullPointerException there.
        String type = convertionData.getSourceConnInfo().getType();
        // Each case registers tasks in the order migrationSyn and migrationAsyn later run them;
        // for MIG_TABLE_DATA that means definition, comment, data, alter, then primary key, so
        // rows are loaded before the primary key is added.
        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:
                // Tablespace tasks are registered only for these three source types; for any other
                // type no tablespace task is added here.
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    showTableSpace(tableSpaceList);
                }
                showTableDefinition(tableInfos);
                showComment(tableInfos);
		        // Partition mode registers partitioned data tasks instead of plain ones; exactly
		        // one of the two is registered.
		        if (configInfo.isPartition()) {
                    showTablePartitionData(tableInfos);
                } else {
                    showTableData(tableInfos);
                }
                // In the cases that carry data, alter tasks come after the data tasks; in the
                // DDL-only cases they directly follow the table definitions.
                showTableAlter(tableInfos);
                showPrimaryKey(tableInfos);
                showViewInfo(schemaInfos);
                showViewComment(schemaInfos);
                showCheckInfo(schemaInfos);
                showUniqueInfo(schemaInfos);
                showForeignKey(schemaInfos);
                // Sequences and triggers share the sequence flag here, while the MIG_OBJECT_DDL
                // case below registers sequences but no triggers.
                if (configInfo.isSequence()) {
                    showSequence(schemaInfos);
                    showTrigger(tableInfos);
                }
                showIndexInfo(indexInfos);
                showTypeInfo(schemaInfos);
                break;

            case MIG_OBJECT_DDL:
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    showTableSpace(tableSpaceList);
                }
                showTableDefinition(tableInfos);
                showTableAlter(tableInfos);
                showComment(tableInfos);
                showPrimaryKey(tableInfos);
                showViewInfo(schemaInfos);
                showViewComment(schemaInfos);
                showCheckInfo(schemaInfos);
                showUniqueInfo(schemaInfos);
                showForeignKey(schemaInfos);
                if (configInfo.isSequence()) {
                    showSequence(schemaInfos);
                }
                showIndexInfo(indexInfos);
                showTypeInfo(schemaInfos);
                break;

            case MIG_TABLE_DDL:
                showTableDefinition(tableInfos);
                showTableAlter(tableInfos);
                showComment(tableInfos);
                showPrimaryKey(tableInfos);
                break;

            case MIG_VIEW_DDL:
                showViewInfo(schemaInfos);
                showViewComment(schemaInfos);
                break;

            case MIG_TABLE_DATA:
                showTableDefinition(tableInfos);
                showComment(tableInfos);
                if (configInfo.isPartition()) {
                    showTablePartitionData(tableInfos);
                } else {
                    showTableData(tableInfos);
                }
                showTableAlter(tableInfos);
                showPrimaryKey(tableInfos);
                break;

            // Data-only migration registers nothing but data tasks: no definitions, alters,
            // comments or keys.
            case MIG_DATA:
                if (configInfo.isPartition()) {
                    showTablePartitionData(tableInfos);
                } else {
                    showTableData(tableInfos);
                }
                break;
            // Unknown migration types register nothing, but progress tracking is still set up
            // below.
            default:
                break;
        }
        // Runs once after the switch, whichever case was taken.
        getExecuteUtil().initMigProcessDataVector();
    }

    /**
     * Builds the AlterDefinition task list by pairing one alterdefinition MigrationStatus with
     * each table and recording the status in statuseResults. A null list returns without touching
     * MigTaskMap, while an empty list stores an empty entry; two tables give two statuses and a
     * two-element list under AlterDefinition.
     */
    private void showTableAlter(List<TableInfo> tableInfos){
        MigrationStatus migStatus = null;
        List<MigTask> objectArray = null;
        if (tableInfos == null) {
            return;
        }
        objectArray = new LinkedList<>();
        for (TableInfo table : tableInfos) {
            // The status records the thread calling this method.
            migStatus = new MigrationStatus(table, MigrationConstants.MigrationType.alterdefinition, Thread.currentThread());
            statuseResults.add(migStatus);
            objectArray.add(new MigTask(table, migStatus));
        }
        MigTaskMap.put(MigrationConstants.MigObjType.AlterDefinition, objectArray);
    }

    /**
     * Runs the registered tasks one after another on the calling thread. A new executor is created
     * on every call and stored in the inherited executor field, so its connections belong to this
     * run.
     */
    @Override
    public void migrationSyn(ConvertionData convertionData) throws MException, SQLException {
        BaseExecutor executor = createExecutor();
        this.executor = executor;
        String type = convertionData.getSourceConnInfo().getType();
        // The order mirrors showMigrationTasks: in MIG_OBJECT_DATA the data goes in after the
        // table definitions and comments, and alters, primary keys, checks, uniques and foreign
        // keys follow the load.
        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:  //同步-对象-及数据
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    migrationTableSpace(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                }
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                // Triggers run only in this case and only with the sequence flag, right after
                // sequences.
                if (configInfo.isSequence()) {
                    migrationSequence(executor, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                    migrationTrigger(executor, MigTaskMap.get(MigrationConstants.MigObjType.Trigger));
                }
                migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationType(executor, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            case MIG_OBJECT_DDL:  //同步-对象-ddl
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    migrationTableSpace(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                }
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                if (configInfo.isSequence()) {
                    migrationSequence(executor, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                }
                migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationType(executor, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            case MIG_TABLE_DDL:  //同步-表-ddl
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            case MIG_VIEW_DDL:   //同步-视图-ddl
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                break;

            case MIG_TABLE_DATA:  //同步-表对象-及数据
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            case MIG_DATA: //同步-数据
                executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                break;
            default:
                break;
        }
    }

    /**
     * Same steps and order as migrationSyn, except that data transfer goes through
     * executeDataTransferAsyn; the DDL steps before and after it still run on this thread with
     * this executor.
     */
    @Override
    public void migrationAsyn(ConvertionData convertionData) throws MException, SQLException {
        BaseExecutor executor = createExecutor();
        this.executor = executor;
        String type = convertionData.getSourceConnInfo().getType();
        switch (convertionData.getMigType()) {
            case MIG_OBJECT_DATA:  //异步-对象-及数据
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    migrationTableSpace(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                }
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                // Unlike the synchronous path, no executor or TableData task list is passed here.
                executeDataTransferAsyn();
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                if (configInfo.isSequence()) {
                    migrationSequence(executor, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                    migrationTrigger(executor, MigTaskMap.get(MigrationConstants.MigObjType.Trigger));
                }
                migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationType(executor, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            case MIG_OBJECT_DDL:  //异步-对象-ddl
                if (type.equals("ShenTong") || type.equals("KSTORE") || type.equals("Oracle")) {
                    migrationTableSpace(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                }
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                if (configInfo.isSequence()) {
                    migrationSequence(executor, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                }
                migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationType(executor, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            case MIG_TABLE_DDL: //异步-表对象-ddl
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            case MIG_VIEW_DDL: //异步-视图对象-ddl
                migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationViewComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.ViewComment));
                break;

            case MIG_TABLE_DATA: ///异步-表对象-及数据
                executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(executor, MigTaskMap.get(MigrationConstants.MigObjType.Comment));
                executeDataTransferAsyn();
                executeTablesAlter(executor, MigTaskMap.get(MigrationConstants.MigObjType.AlterDefinition));
                migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            case MIG_DATA: //异步-数据
                executeDataTransferAsyn();
                break;
            default:
                break;
        }
    }


    /**
     * Runs each check constraint's DDL through the executor. When the config check flag is off,
     * NOVALIDATE is added, so Oracle creates the constraint without validating rows that already
     * exist. Failures go through the shared error policy, and one commit follows the loop when
     * auto-commit is off.
     */
    @Override
    public void migrationCheck(BaseExecutor executor, List<MigTask> checkList) throws SQLException {
        if (hasNothingDataObject(checkList)) {
            return;
        }
        MigrationStatus migStatus = null;
        CheckInfo checkInfo = null;
        for (MigTask migTask : checkList) {
            // Set before the try; the finally below finishes the task on every outcome, including
            // a rethrown exception.
            updateStatusToExec(migTask);
            try {
                checkInfo = (CheckInfo) migTask.getDataObject();
                // The trimmed-suffix test makes this idempotent: "... CHECK (A > 0)" becomes "...
                // CHECK (A > 0)  NOVALIDATE" once, and a rerun on the same object sees the suffix
                // and leaves it alone.
                if (!configInfo.isCheck() && !checkInfo.getDefinition().trim().endsWith(" NOVALIDATE")) {
                    checkInfo.setDefinition(checkInfo.getDefinition().trim() + "  NOVALIDATE");
                }
                migStatus = migTask.getMigStatus();
                log.debug(checkInfo.getDefinition());
                executor.executeObjectDefinition(checkInfo); //执行check迁移
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                // The failure is stored on the constraint's status and flags the whole run as
                // having errors; with the stop tactic it is rethrown after the finally runs,
                // otherwise the loop moves to the next constraint.
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage()); //设置错误信息
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e; //继续抛出
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
        // One commit for the whole batch when auto-commit is off, after every constraint has been
        // tried.
        if(!txnAutoCommit) {
            executor.commit();
        }
    }


    /**
     * Same flow as migrationCheck for unique constraints, but the definition is not trimmed before
     * NOVALIDATE is appended, so trailing whitespace stays in front of the two added spaces.
     */
    @Override
    public void migrationUnique(BaseExecutor executor, List<MigTask> uniqueList) throws SQLException {
        if (hasNothingDataObject(uniqueList)) {
            return;
        }
        MigrationStatus migStatus = null;
        UniqueInfo uniqueInfo = null;
        for (MigTask migTask : uniqueList) {
            updateStatusToExec(migTask);
            try {
                uniqueInfo = (UniqueInfo) migTask.getDataObject();
                if (!configInfo.isCheck() && !uniqueInfo.getDefinition().trim().endsWith(" NOVALIDATE")) {
                    uniqueInfo.setDefinition(uniqueInfo.getDefinition() + "  NOVALIDATE");
                }
                migStatus = migTask.getMigStatus();
                log.debug(uniqueInfo.getDefinition());
                executor.executeObjectDefinition(uniqueInfo); //执行unique迁移
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                // Unlike the check runner, a failure commits at once when auto-commit is off, so
                // statements that already succeeded in this batch are kept before the error is
                // handled or rethrown.
                if(!txnAutoCommit) {
                    executor.commit();
                }
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage()); //设置错误信息
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e; //继续抛出
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
        if(!txnAutoCommit) {
            executor.commit();
        }
    }

    /**
     * Foreign keys follow the same pattern. Every flow runs them after primary keys and uniques,
     * so the keys they reference have already been attempted.
     */
    @Override
    public void migrationForeignKey(BaseExecutor executor, List<MigTask> foreignKeyList) throws SQLException {
        if (hasNothingDataObject(foreignKeyList)) {
            return;
        }
        MigrationStatus migStatus = null;
        ForeignKey foreignKey = null;
        for (MigTask migTask : foreignKeyList) {
            updateStatusToExec(migTask);
            try {
                foreignKey = (ForeignKey) migTask.getDataObject();
                if (!configInfo.isCheck() && !foreignKey.getDefinition().trim().endsWith(" NOVALIDATE")) {
                    foreignKey.setDefinition(foreignKey.getDefinition() + "  NOVALIDATE");
                }
                migStatus = migTask.getMigStatus();
                log.debug(foreignKey.getDefinition());
                executor.executeObjectDefinition(foreignKey); //执行外键迁移
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage()); //设置错误信息
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e; //继续抛出
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
        if(!txnAutoCommit) {
            executor.commit();
        }
    }


    /**
     * Creates each table, first creating its schema when schema migration is on and that schema's
     * create flag is still false. Once the flag is set on the schema object, later tables that
     * return the same object skip the schema step.
     */
    @Override //迁移表
    public void executeTablesDefinition(BaseExecutor executor, List<MigTask> tableList) throws SQLException {
        if (hasNothingDataObject(tableList)) {
            return;
        }
        MigrationStatus migStatus = null;
        TableInfo table = null;
        for (MigTask migTask : tableList) {  //循环表列表
            updateStatusToExec(migTask);
            table = (TableInfo) migTask.getDataObject(); //获取表信息
            migStatus = migTask.getMigStatus(); //获取表迁移状态
            if (migSchema && !table.getSchemaInfo().isCreate()) {  //是否迁移schema及是否已经迁移
                try {
                    executor.executeObjectDefinition(table.getSchemaInfo());
                    table.getSchemaInfo().setCreate(true); //设置schema为已经迁移
                    migStatus.setState(MigrationStatus.SUCCESS); //设置迁移状态为成功
                } catch (SQLException e) {
                    // ORA-01920 reports that the user or role name already exists; marking the
                    // schema as created stops later tables from retrying it. Schema failures are
                    // logged and stored on the table's status, but they do not set the run's error
                    // flag or honour the stop tactic.
                    if (e.getMessage().contains("ORA-01920")) {
                        table.getSchemaInfo().setCreate(true); //设置schema为已经迁移
                    }
                    Handler.handleException(log, e);
                    migStatus.setState(MigrationStatus.FAILURE);
                    migStatus.setMessage(e.getMessage()); //设置错误信息
                } finally {
                    // Written in finally, so the audit covers both outcomes of the schema step,
                    // but only when both audit constants are on.
                    if (MigrationConstants.SECURE_SERVER && MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
                        migrationAudtrail(UniverLanguage.getString("ui.migrationSchema"), table.getSchemaInfo().getName(), migStatus);
                    }
                }
            }
            try {
                // Runs even when the schema step failed; its result sets the status again,
                // replacing the state set by the schema step.
                executor.executeObjectDefinition(table); //执行表迁移
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                // When auto-commit is off the open transaction is committed before the error is
                // handled, so tables created earlier in this batch stay.
                if(!txnAutoCommit) { //不指定时
                    executor.commit(); //提交
                }
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage()); //设置错误信息
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e; //继续抛出
                }
            } finally {
                // Finishes with the TABLE_DEFINITION marker, while the other runners here use the
                // one-argument form.
                updateStatusToFinish(migTask,ExecuteUtil.TABLE_DEFINITION);
            }
        }
        if(!txnAutoCommit) {
            executor.commit();
        }
    }

    /**
     * Calls executor.executeTableAlter for each table. Errors follow the same policy as
     * executeTablesDefinition: commit on failure when auto-commit is off, record the failure, flag
     * the run, and rethrow only under the stop tactic. The batch is committed at the end.
     */
    public void executeTablesAlter(BaseExecutor executor, List<MigTask> tableList) throws SQLException {
        if (hasNothingDataObject(tableList)) {
            return;
        }
        MigrationStatus migStatus = null;
        TableInfo table = null;
        for (MigTask migTask : tableList) {  //循环表列表
            updateStatusToExec(migTask);
            table = (TableInfo) migTask.getDataObject(); //获取表信息
            try {
                migStatus = migTask.getMigStatus(); //获取表迁移状态
                executor.executeTableAlter(table); //执行表迁移
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                if(!txnAutoCommit) { //不指定时
                    executor.commit(); //提交
                }
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage()); //设置错误信息
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw e; //继续抛出
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
        if(!txnAutoCommit) {
            executor.commit();
        }
    }

}
