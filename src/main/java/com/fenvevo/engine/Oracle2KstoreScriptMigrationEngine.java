/*
 * Turns a migration's database objects and table rows into SQL script text written to one
 * EXPORT.sql file, rather than running statements against a live target. migrationSyn builds one
 * executor on a pooled source connection with a null target connection, then calls the per-object
 * steps in a fixed order chosen by the migration type. Each step loops over its MigTask list,
 * marks the task as executing, sometimes passes the object to the executor, adds a terminator (";"
 * or a line holding "/") to the object's definition, and hands the text to writeToSqlFile.
 * writeToSqlFile opens the shared EXPORT writer on first use, writes a CREATE SCHEMA line the
 * first time each schema appears, and can encode every line. exportSet and the superclass's
 * schemaSet and files map keep this state across every step run on one engine instance.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Oracle2KstoreScriptExecutor;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

/**
 * Builds on the file-destination engine: it reuses that class's task map, status tracking and
 * writer map, and overrides each object step so every statement goes into the single EXPORT
 * script.
 */
public class Oracle2KstoreScriptMigrationEngine extends DefaultDestFileMigrationEngine {
    /**
     * Every catch block in this engine passes this logger to Handler, so failures are logged under
     * this class name.
     */
    public static Logger log = Logger.getLogger(Oracle2KstoreScriptMigrationEngine.class);

    /**
     * Pool that every createSourceConnnection call borrows from; closeSourceConnection shuts the
     * whole pool down.
     */
    private ComboPooledDataSource sourceCacheImpl = null;
    private ConnectionPoolDataSource targetDataSource = null;
    //记录 EXPORT 文件写入器是否已创建
    private Set<String> exportSet = new HashSet<>();

    /**
     * configInfo is a superclass field; migration later casts it to ProjectConfigInfo, so callers
     * must pass that subtype or migration fails with a ClassCastException.
     */
    public Oracle2KstoreScriptMigrationEngine(ComboPooledDataSource sourceCacheImpl, ConnectionPoolDataSource targetDataSource,
                                              ConfigInfo configInfo) {

        this.sourceCacheImpl = sourceCacheImpl;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }

    /**
     * Each call borrows a fresh connection from the pool; in this class only createExecutor calls
     * it, once per executor.
     */
    public Connection createSourceConnnection() throws SQLException {
        return sourceCacheImpl.getConnection();
    }

    /**
     * Always returns null, so the executor built below is given null as its target connection and
     * its output has to go to the script file.
     */
    public Connection createTargetConnection() throws SQLException {
        return null;
    }

    /**
     * Builds a new executor each time it is called, pairing a newly borrowed source connection
     * with the null target connection.
     */
    public BaseExecutor createExecutor() throws SQLException {
        Oracle2KstoreScriptExecutor ke = new Oracle2KstoreScriptExecutor(createSourceConnnection(), createTargetConnection(), configInfo);
        // The configured fetch size is applied before the executor is returned, so every transfer
        // run through it reads rows in batches of that size.
        ke.setFetchSize(configInfo.getFetchSize());
        return ke;
    }

    /**
     * Closes the entire pool, not a single connection; any exception is passed to Handler and not
     * rethrown, so callers never see a close failure.
     */
    public void closeSourceConnection() {
        try {
            // 关闭源数据库连接池
            sourceCacheImpl.close();
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    /**
     * Does nothing, because there is no target pool to release when the output is a file.
     */
    public void closeTargetConnection() {
        //因为导出到文件，不用关闭连接池
    }

    /**
     * 数据库对象迁移
     *
     * @param project
     * @throws MException
     * @throws SQLException
     */
    @Override
    public void migration(Project project) throws MException, SQLException {
        // The cast is made before the call to the base migration, so the project already carries
        // this engine's settings, such as the error tactic the steps below read, when that run
        // starts.
        project.setConfigInfo((ProjectConfigInfo) configInfo);
        super.migration(project);
    }

    @Override
    public void migrationSyn(ConvertionData conversionData) throws SQLException {

        // Replaces the executor on every call, which borrows a new source connection; every step
        // below runs through this single executor.
        this.executor = createExecutor();

        BaseExecutor mt = executor;
        // Statements reach EXPORT.sql in the order the steps are called, so the order here is the
        // order in which the script runs: tablespaces and tables come first, and the comments,
        // keys and constraints that name them come later. Types not listed in the cases below
        // write nothing.
        switch (conversionData.getMigType()) {
            // Full run: every object type plus table rows. The rows are written after the table
            // comments and before the primary keys and other constraints.
            case MIG_OBJECT_DATA:
                migrationTableSpace(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                executeTablesDefinition(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(mt, MigTaskMap.get(MigrationConstants.MigObjType.Comment));//迁移注释
                executeDataTransfer(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                migrationPrimaryKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(mt, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationCheck(mt, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(mt, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                migrationSynonym(mt, MigTaskMap.get(MigrationConstants.MigObjType.Synonym));
                migrationMaterView(mt, MigTaskMap.get(MigrationConstants.MigObjType.MaterializedView));//迁移物化视图
                migrationFunction(mt, MigTaskMap.get(MigrationConstants.MigObjType.Function));
                migrationProcedure(mt, MigTaskMap.get(MigrationConstants.MigObjType.Procedure));
                migrationSequence(mt, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                migrationIndex(mt, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationTrigger(mt, MigTaskMap.get(MigrationConstants.MigObjType.Trigger));
                migrationFullIndex(mt, MigTaskMap.get(MigrationConstants.MigObjType.FullIndex));
                migrationPackage(mt, MigTaskMap.get(MigrationConstants.MigObjType.Package));
                migrationType(mt, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            // Same sequence as MIG_OBJECT_DATA except that executeDataTransfer is left out, so the
            // script holds definitions only and no rows.
            case MIG_OBJECT_DDL:
                migrationTableSpace(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
                executeTablesDefinition(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(mt, MigTaskMap.get(MigrationConstants.MigObjType.Comment));//迁移注释
                migrationPrimaryKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                migrationView(mt, MigTaskMap.get(MigrationConstants.MigObjType.View));
                migrationCheck(mt, MigTaskMap.get(MigrationConstants.MigObjType.Check));
                migrationUnique(mt, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
                migrationForeignKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
                migrationSynonym(mt, MigTaskMap.get(MigrationConstants.MigObjType.Synonym));
                migrationMaterView(mt, MigTaskMap.get(MigrationConstants.MigObjType.MaterializedView));//迁移物化视图
                migrationFunction(mt, MigTaskMap.get(MigrationConstants.MigObjType.Function));
                migrationProcedure(mt, MigTaskMap.get(MigrationConstants.MigObjType.Procedure));
                migrationSequence(mt, MigTaskMap.get(MigrationConstants.MigObjType.Sequence));
                migrationIndex(mt, MigTaskMap.get(MigrationConstants.MigObjType.Index));
                migrationTrigger(mt, MigTaskMap.get(MigrationConstants.MigObjType.Trigger));
                migrationFullIndex(mt, MigTaskMap.get(MigrationConstants.MigObjType.FullIndex));
                migrationPackage(mt, MigTaskMap.get(MigrationConstants.MigObjType.Package));
                migrationType(mt, MigTaskMap.get(MigrationConstants.MigObjType.Type));
                break;

            // Tables only: definitions, comments and primary keys. There is no tablespace step, so
            // no CREATE TABLESPACE lines are written.
            case MIG_TABLE_DDL:
                executeTablesDefinition(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(mt, MigTaskMap.get(MigrationConstants.MigObjType.Comment));//迁移注释
                migrationPrimaryKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            // Only view definitions are written; because no table step runs, the schema of the
            // first view triggers that schema's CREATE SCHEMA line.
            case MIG_VIEW_DDL:
                migrationView(mt, MigTaskMap.get(MigrationConstants.MigObjType.View));
                break;

            // Table definitions, comments, rows and primary keys, in that order; other
            // constraints, indexes and code objects are skipped.
            case MIG_TABLE_DATA:
                executeTablesDefinition(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
                migrationComment(mt, MigTaskMap.get(MigrationConstants.MigObjType.Comment));//迁移注释
                executeDataTransfer(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                migrationPrimaryKey(mt, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
                break;

            // Rows only; the script gets no CREATE TABLE statements, just what the executor writes
            // for each table.
            case MIG_DATA:
                executeDataTransfer(mt, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
                break;

            // Any other type writes nothing, although the executor was still created and a source
            // connection borrowed above.
            default:
                break;
        }
    }


/******************** 数据结构迁移函数 ***************************************/

    /**************************
     * 表空间
     *
     * @param mt
     * @param taskTableSpace
     * @throws SQLException
     *******************************/
    @Override
    public void migrationTableSpace(BaseExecutor mt, List<MigTask> taskTableSpace) throws SQLException {
        // Returns at once when hasNothingDataObject reports that the list holds nothing to
        // migrate, so an empty type leaves the script unchanged.
        if (hasNothingDataObject(taskTableSpace))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        // One buffer is reused for every task and cleared at the start of each pass, so a write
        // carries only the current tablespace's statement.
        StringBuffer addInfo = new StringBuffer("");
        for (MigTask task : taskTableSpace) {
            updateStatusToExec(task);
            addInfo.delete(0, addInfo.length());
            try {
                // The executor gets the tablespace before its definition is read, so the text
                // written is whatever the definition holds after that call.
                TableSpace ts = (TableSpace) task.getDataObject();
                status = task.getMigStatus();
                mt.executeObjectDefinition(ts);
                // The statement ends with ";". The schema passed to writeToSqlFile is null, so
                // tablespaces never trigger a CREATE SCHEMA line.
                addInfo.append(ts.getDefinition()).append(";");
                //如果执行成功：写入文件 EXPORT.sql中
                writeToSqlFile(null, addInfo);
                // This step marks success through updateStatusToSuccess; most other steps set
                // MigrationStatus.SUCCESS on the status directly.
                updateStatusToSuccess(task);
            } catch (Exception e) {
                Handler.handleException(log, e);
                // The error message is kept on the task's status so the failure can be reported
                // for that single tablespace.
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    // Only the message carries over to the new SQLException. The finally block
                    // still marks this task finished before the exception leaves, and the
                    // remaining tasks in the list are not processed.
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // Runs after success, after a logged failure, and before a stop-on-error exception
                // propagates, so every task that was started is marked finished.
                updateStatusToFinish(task);
            }
        }
    }


    /*****************************
     * 表
     *
     * @param mt
     * @param taskTable
     * @throws SQLException
     ***************************/
    @Override
    public void executeTablesDefinition(BaseExecutor mt, List<MigTask> taskTable) throws SQLException {
        // Nothing is written and no flush is attempted when there are no table definitions to
        // migrate.
        if (hasNothingDataObject(taskTable)) {
            return;
        }
        MigrationStatus status = null;
        List<String> strings = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskTable) {
            exportInfo.delete(0, exportInfo.length());
            updateStatusToExec(task);
            // The data object of each task in this list is used as a TableInfo; its schema decides
            // where a CREATE SCHEMA line is emitted.
            TableInfo table = (TableInfo) task.getDataObject();
            mt.executeObjectDefinition(table);
            try {
                status = task.getMigStatus();
                // The table's definition is written with a trailing ";" after the executor has
                // processed it, so any change the executor makes to it is what reaches the file.
                exportInfo.append(table.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(table.getSchemaInfo(), exportInfo);
                // Success is set directly on the status, not through updateStatusToSuccess as in
                // the tablespace step.
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                // Sets the run-wide error flag on the shared executeUtil, so a table failure is
                // visible after the loop even under a continue-on-error tactic.
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // Table definitions are finished with the TABLE_DEFINITION kind, unlike the other
                // steps, which use the single-argument form.
                updateStatusToFinish(task, ExecuteUtil.TABLE_DEFINITION);
            }
        }
        try {
            //表结构执行完后把缓冲的内容刷入文件
            files.get("EXPORT").flush();
        } catch (IOException e) {
            Handler.handleException(log, e);
            // A flush failure is recorded on the status of the last task in the loop, because a
            // single flush covers every table written above.
            status.setState(MigrationStatus.FAILURE);
            status.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                throw new SQLException(e.getMessage());
            }
        }
    }


    /**************************
     * 表注释
     *
     * @param mt
     * @param taskComment
     * @throws SQLException
     ***************************/
    @Override
    public void migrationComment(BaseExecutor mt, List<MigTask> taskComment) throws SQLException {
        // Comments are skipped entirely when the configuration turns comment migration off, even
        // when tasks exist.
        if (!configInfo.isMigComment() || hasNothingDataObject(taskComment)) {
            return;
        }
        MigrationStatus status = null;
        StringBuffer addInfo = new StringBuffer();
        Set<String> sqls = null;
        for (MigTask task : taskComment) {
            addInfo.delete(0, addInfo.length());
            updateStatusToExec(task);
            status = task.getMigStatus();
            // Comment tasks carry TableInfo objects whose comment list holds ready-made SQL; the
            // executor is not called in this step.
            TableInfo ti = (TableInfo) task.getDataObject();
            try {
                // A table with a null or empty comment list writes nothing but is still marked
                // SUCCESS.
                if (null != ti.getComments() && ti.getComments().size() != 0) {
                    for (Comment c : ti.getComments()) {
                        // Each comment becomes its own write. For example, a table with two
                        // comments produces two separate lines, each one statement followed by
                        // ";".
                        addInfo.append(c.getCommentSQL()).append(";");
                        //文件写入
                        writeToSqlFile(ti.getSchemaInfo(), addInfo);
                        // Clearing the buffer after every write stops the next comment's line from
                        // repeating the earlier statements.
                        addInfo.delete(0, addInfo.length());
                    }
                }
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }


    /**************************
     * 主键
     *
     * @param mt
     * @param taskPK
     * @throws SQLException
     ***************************/
    @Override
    public void migrationPrimaryKey(BaseExecutor mt, List<MigTask> taskPK) throws SQLException {
        // Primary keys come after table definitions and, in data runs, after the rows, so their
        // ALTER text follows the CREATE TABLE statements in the script.
        if (hasNothingDataObject(taskPK))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskPK) {
            exportInfo.delete(0, exportInfo.length());
            updateStatusToExec(task);
            // The key is given to executePrimaryKey before its definition is read, so the text
            // written reflects anything that call changes.
            PrimaryKey pk = (PrimaryKey) task.getDataObject();
            mt.executePrimaryKey(pk);
            try {
                status = task.getMigStatus();
                if (pk != null) {
                    // The key's definition plus ";" is written under the schema of its table, so
                    // that schema's CREATE SCHEMA line comes first if it has not yet appeared.
                    exportInfo.append(pk.getDefinition()).append(";");
                }
                //文件写入
                writeToSqlFile(pk.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }


    }

    /**
     * 视图
     *
     * @param mt
     * @param taskView
     * @throws SQLException
     */
    @Override
    public void migrationView(BaseExecutor mt, List<MigTask> taskView) throws SQLException {
        // Views use the same loop shape but write their definition without an added ";".
        if (hasNothingDataObject(taskView))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskView) {
            updateStatusToExec(task);
            exportInfo.delete(0, exportInfo.length());
            try {
                ViewInfo view = (ViewInfo) task.getDataObject();
                status = task.getMigStatus();
                mt.executeObjectDefinition(view);
                // The definition is trimmed and written as it stands, followed only by the line
                // separator that writeToSqlFile adds.
                exportInfo.append(view.getDefinition().trim());
                //文件写入
                writeToSqlFile(view.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
                // On success the view's status is also added to statuseResults, as table data
                // transfer does; the other object steps here do not add to it.
                statuseResults.add(status);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }

    /**
     * 检查约束
     *
     * @param mt
     * @param in_taskCheck
     * @throws SQLException
     */
    @Override
    public void migrationCheck(BaseExecutor mt, List<MigTask> in_taskCheck) throws SQLException {
        // Check constraints may be rewritten before they are written out, so later readers of the
        // CheckInfo object see the changed definition.
        if (hasNothingDataObject(in_taskCheck))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : in_taskCheck) {
            updateStatusToExec(task);
            try {
                CheckInfo check = (CheckInfo) task.getDataObject();
                // When the check option is off, " ENABLE NOVALIDATE" is appended unless the
                // trimmed text already ends with it. For example, "... CHECK (QTY > 0)" becomes
                // "... CHECK (QTY > 0) ENABLE NOVALIDATE", and a second pass leaves it as it is.
                if (!configInfo.isCheck() && !check.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                    // The suffix goes after the trimmed text, so trailing whitespace in the stored
                    // definition is removed in the process.
                    check.setDefinition(check.getDefinition().trim() + " " + "ENABLE NOVALIDATE");
                }
                status = task.getMigStatus();
                exportInfo.delete(0, exportInfo.length());
                // The executor sees the definition after the suffix has been added, because
                // setDefinition changed the object first.
                mt.executeObjectDefinition(check);
                exportInfo.append(check.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(check.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }


    /**************************
     * 唯一索引(约束)
     *
     * @param mt
     * @param in_taskUnique
     * @throws SQLException
     *******************************/
    @Override
    public void migrationUnique(BaseExecutor mt, List<MigTask> in_taskUnique) throws SQLException {
        if (hasNothingDataObject(in_taskUnique))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : in_taskUnique) {
            updateStatusToExec(task);
            exportInfo.delete(0, exportInfo.length());
            try {
                UniqueInfo uniqueInfo = (UniqueInfo) task.getDataObject();
                // Same suffix rule as for check constraints, but the suffix is appended to the
                // untrimmed definition, so any trailing whitespace stays in front of it.
                if (!configInfo.isCheck() && !uniqueInfo.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                    uniqueInfo.setDefinition(uniqueInfo.getDefinition() + " " + "ENABLE NOVALIDATE");
                }
                status = task.getMigStatus();
                // Unique constraints are written with ";" under their table's schema; the executor
                // is not called for them.
                exportInfo.append(uniqueInfo.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(uniqueInfo.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }

    /**************************
     * 外键
     *
     * @param mt
     * @param taskFK
     * @throws SQLException
     *******************************/
    @Override
    public void migrationForeignKey(BaseExecutor mt, List<MigTask> taskFK) throws SQLException {
        if (hasNothingDataObject(taskFK))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskFK) {
            updateStatusToExec(task);
            try {
                ForeignKey fk = (ForeignKey) task.getDataObject();
                // With the check option off, foreign keys get NOVALIDATE in one of two forms. "...
                // ENABLE" becomes "... ENABLE NOVALIDATE"; a definition with neither ending gets "
                // ENABLE NOVALIDATE"; one already ending in "ENABLE NOVALIDATE" is left alone.
                if (!configInfo.isCheck()) {
                    // A definition ending in "DISABLE" also passes this test, since its last six
                    // letters are "ENABLE", and so becomes "... DISABLE NOVALIDATE".
                    if (fk.getDefinition().trim().endsWith("ENABLE")) {
                        fk.setDefinition(fk.getDefinition() + " " + "NOVALIDATE");
                    } else if (!fk.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                        fk.setDefinition(fk.getDefinition() + " " + "ENABLE NOVALIDATE");
                    }
                }
                status = task.getMigStatus();
                exportInfo.delete(0, exportInfo.length());
                // The adjusted definition is written with ";" under the schema of the key's own
                // table; the executor is not called here.
                exportInfo.append(fk.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(fk.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }


    }


    /**************************
     * 同义词
     *
     * @param mt
     * @param taskSynonym
     * @throws SQLException
     *******************************/
    @Override
    public void migrationSynonym(BaseExecutor mt, List<MigTask> taskSynonym) throws SQLException {
        // Synonyms are written as stored, each followed by ";", and the executor is not called for
        // them.
        if (hasNothingDataObject(taskSynonym))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskSynonym) {
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                SynonymInfo si = (SynonymInfo) task.getDataObject();
                status = task.getMigStatus();
                exportInfo.append(si.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(si.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }

    /**************************
     * 函数
     *
     * @param mt
     * @param taskFunction
     * @throws SQLException
     *******************************/
    @Override
    public void migrationFunction(BaseExecutor mt, List<MigTask> taskFunction) throws SQLException {
        // Functions end with a line holding "/" instead of ";", because their bodies carry their
        // own semicolons.
        if (hasNothingDataObject(taskFunction))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskFunction) {
            exportInfo.delete(0, exportInfo.length());
            updateStatusToExec(task);
            FunctionInfo function = (FunctionInfo) task.getDataObject();
            // The executor handles the function before its definition is read for writing.
            mt.executeObjectDefinition(function);
            try {
                status = task.getMigStatus();
                // For example, a definition ending in "END;" is trimmed and written as that text,
                // then a line separator and "/", so the function and its terminator take separate
                // lines.
                exportInfo.append(function.getDefinition().trim()).append(System.getProperty("line.separator")).append("/");
                //文件写入
                writeToSqlFile(function.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }

    /**************************
     * 存储过程
     *
     * @param mt
     * @param taskProcedure
     * @throws SQLException
     *******************************/
    @Override
    public void migrationProcedure(BaseExecutor mt, List<MigTask> taskProcedure) throws SQLException {
        // Procedures follow the function format exactly: the executor runs first, then the trimmed
        // definition is written with a "/" line after it.
        if (hasNothingDataObject(taskProcedure))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskProcedure) {
            exportInfo.delete(0, exportInfo.length());
            updateStatusToExec(task);
            Procedure procedure = (Procedure) task.getDataObject();
            mt.executeObjectDefinition(procedure);
            try {
                status = task.getMigStatus();
                // The trimmed text ends in the platform line separator and "/", matching the
                // format used for functions, triggers, packages and types.
                exportInfo.append(procedure.getDefinition().trim()).append(System.getProperty("line.separator")).append("/");
                //文件写入
                writeToSqlFile(procedure.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }

    /**************************
     * 物化视图
     *
     * @param mt
     * @param in_taskMaterView
     * @throws SQLException
     *******************************/
    @Override
    public void migrationMaterView(BaseExecutor mt, List<MigTask> in_taskMaterView) throws SQLException {
        // Materialized views are the only step here that changes the executor's commit mode around
        // its loop.
        if (hasNothingDataObject(in_taskMaterView))
            return;
        // When the run is not in autocommit mode, the executor is switched to autocommit for this
        // step and switched back after the loop.
        if (!txnAutoCommit) {
            mt.setAutoCommit(true);
        }
        MigrationStatus status = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : in_taskMaterView) {
            exportInfo.delete(0, exportInfo.length());
            updateStatusToExec(task);
            MaterializedViewInfo matetView = (MaterializedViewInfo) task.getDataObject();
            mt.executeObjectDefinition(matetView);
            try {
                status = task.getMigStatus();
                // The definition is written as it stands, with no trimming and no ";" or "/"
                // added.
                exportInfo.append(matetView.getDefinition());
                //文件写入
                writeToSqlFile(matetView.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
        // Restores the executor's previous manual-commit mode once every materialized view task
        // has been handled.
        if (!txnAutoCommit) {
            mt.setAutoCommit(false);
        }

    }

    /**************************
     * 序列
     *
     * @param mt
     * @param taskSequence
     * @throws SQLException
     *******************************/
    @Override
    public void migrationSequence(BaseExecutor mt, List<MigTask> taskSequence) throws SQLException {
        // Sequences are written with ";" under their own schema; the executor is not called for
        // them.
        if (hasNothingDataObject(taskSequence))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskSequence) {
            updateStatusToExec(task);
            try {
                Sequence seq = (Sequence) task.getDataObject();
                status = task.getMigStatus();
                exportInfo.delete(0, exportInfo.length());
                exportInfo.append(seq.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(seq.getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }

    /**************************
     * 普通索引
     *
     * @param mt
     * @param in_taskIndex
     * @throws SQLException
     *******************************/
    @Override
    public void migrationIndex(BaseExecutor mt, List<MigTask> in_taskIndex) throws SQLException {
        // Indexes are processed with one-task look-ahead, so the breakpoint file can record both
        // the current index and the next one.
        if (hasNothingDataObject(in_taskIndex))
            return;
        MigTask task = null;
        MigTask nextTask = null;
        MigrationStatus status = null;
        IndexInfo index = null;
        IndexInfo nextIndex = null;
        MigrationStatus nextStatus = null;
        StringBuffer exportInfo = new StringBuffer("");
        // Each pass reuses the "next" values from the pass before. For example, with three tasks,
        // pass 0 reads list[0] and prefetches list[1], pass 1 uses list[1] and prefetches list[2],
        // and pass 2 uses list[2] with nextIndex set to null.
        for (int i = 0, size = in_taskIndex.size(); i < size; i++) {
            if (i > 0) {
                task = nextTask;
                index = nextIndex;
                status = nextStatus;
            } else {
                task = in_taskIndex.get(i);
                index = (IndexInfo) task.getDataObject();
                status = task.getMigStatus();
            }
            if (i == size - 1) {
                // Only nextIndex is cleared on the last pass; nextTask and nextStatus keep their
                // old values, but nothing reads them after the loop ends.
                nextIndex = null;
            } else {
                nextTask = in_taskIndex.get(i + 1);
                nextIndex = (IndexInfo) nextTask.getDataObject();
                nextStatus = nextTask.getMigStatus();
            }
            // The status is registered under "schema.table.index", using the schema name, the
            // table's source name and the index's source name.
            statuses.put(index.getTableInfo().getSchemaInfo().getName() + "." + index.getTableInfo().getSourceName() + "." + index.getSourceName(),
                    status);
            // With breakpoints on, the breakpoint entry for this index and the next one is written
            // before the index statement, then deleted with true on success or false on failure.
            if (executeUtil.getProject().getConfigInfo().useBreakpoint())
                executeUtil.insertBreakPointFile(index, nextIndex);
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                // Index definitions are written with ";" under their table's schema; the executor
                // is not called for them.
                exportInfo.append(index.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(index.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
                if (executeUtil.getProject().getConfigInfo().useBreakpoint())
                    executeUtil.deleteBreakPointFile(index, true);
                // The progress text follows the state: "SUCESS" on this path and "FAILURE" in the
                // catch block.
                status.setTableDataMigProgress("SUCESS");
            } catch (Exception e) {
                // This catch block does not pass the exception to Handler, so the failure shows up
                // only in the status, the progress text and the error flag.
                status.setMessage(e.getMessage());
                status.setState(MigrationStatus.FAILURE);
                status.setTableDataMigProgress("FAILURE");
                executeUtil.setHasError(true);
                if (executeUtil.getProject().getConfigInfo().useBreakpoint())
                    executeUtil.deleteBreakPointFile(index, false);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }

    /**************************
     * 触发器
     *
     * @param mt
     * @param taskTrigger
     * @throws SQLException
     *******************************/
    @Override
    public void migrationTrigger(BaseExecutor mt, List<MigTask> taskTrigger) throws SQLException {
        // Triggers end with a "/" line, like functions, because their bodies can contain
        // semicolons.
        if (hasNothingDataObject(taskTrigger))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskTrigger) {
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                Trigger trigger = (Trigger) task.getDataObject();
                status = task.getMigStatus();
                // Only definitions that do not already start with "CREATE" after trimming are
                // passed to the executor; definitions that start with "CREATE" are written
                // unchanged.
                if (!trigger.getDefinition().trim().startsWith("CREATE")) {
                    mt.executeObjectDefinition(trigger);
                }
                // Unlike functions, the definition is not trimmed before the line separator and
                // "/" are added.
                exportInfo.append(trigger.getDefinition()).append(System.getProperty("line.separator")).append("/");
                //文件写入
                writeToSqlFile(trigger.getSchemaInfo(), exportInfo);
                updateStatusToSuccess(task);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }


    /**************************
     * 全文索引
     *
     * @param mt
     * @param taskTaskFullInex
     * @throws SQLException
     *******************************/
    @Override
    public void migrationFullIndex(BaseExecutor mt, List<MigTask> taskTaskFullInex) throws SQLException {
        // Full-text indexes are written with ";" under their table's schema, with no executor
        // call.
        if (hasNothingDataObject(taskTaskFullInex))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskTaskFullInex) {
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                FullIndexInfo fi = (FullIndexInfo) task.getDataObject();
                status = task.getMigStatus();
                exportInfo.append(fi.getDefinition()).append(";");
                //文件写入
                writeToSqlFile(fi.getTableInfo().getSchemaInfo(), exportInfo);
                status.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }

    }

    /**************************
     * 包
     *
     * @param mt
     * @param taskPk
     * @throws SQLException
     *******************************/
    @Override
    public void migrationPackage(BaseExecutor mt, List<MigTask> taskPk) throws SQLException {
        // Packages are written as a spec and an optional body, each ending with a line holding
        // "/".
        if (hasNothingDataObject(taskPk))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : taskPk) {
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                PackageInfo pi = (PackageInfo) task.getDataObject();
                status = task.getMigStatus();
                // The spec and the body (ConvertUtil.setSrcPackageDefinition starts it on a new
                // line) are each followed by a line holding "/", as they carry their own semicolons.
                String ls = System.getProperty("line.separator");
                // For example, "PKG SPEC...\nCREATE OR REPLACE PACKAGE BODY P ..." becomes the
                // spec, a "/" line, then the body and a final "/" line. The match needs "\n"
                // followed by the keyword and a trailing space, and every such occurrence is
                // replaced. A package with no body gets only the final "/".
                exportInfo.append(pi.getDefinition().trim().replace("\nCREATE OR REPLACE PACKAGE BODY ", ls + "/" + ls + "CREATE OR REPLACE PACKAGE BODY ")).append(ls).append("/");
                //文件写入
                writeToSqlFile(pi.getSchemaInfo(), exportInfo);
                updateStatusToSuccess(task);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);
            }
        }
    }


    /**************************
     * 类型
     *
     * @param mt
     * @param in_taskType
     * @throws SQLException
     *******************************/
    @Override
    public void migrationType(BaseExecutor mt, List<MigTask> in_taskType) throws SQLException {
        // Types use the same spec-and-body handling as packages, keyed on the TYPE BODY keyword.
        if (hasNothingDataObject(in_taskType))
            return;
        MigrationStatus status = null;
        List<String> sqls = null;
        StringBuffer exportInfo = new StringBuffer("");
        for (MigTask task : in_taskType) {
            updateStatusToExec(task);
            try {
                exportInfo.delete(0, exportInfo.length());
                TypeInfo ti = (TypeInfo) task.getDataObject();
                status = task.getMigStatus();
                // As with packages, the spec and the body are each followed by a line holding "/".
                String ls = System.getProperty("line.separator");
                // Only "\n" followed by "CREATE OR REPLACE TYPE BODY " is split. A type with no
                // body text ends with a single "/" line.
                exportInfo.append(ti.getDefinition().trim().replace("\nCREATE OR REPLACE TYPE BODY ", ls + "/" + ls + "CREATE OR REPLACE TYPE BODY ")).append(ls).append("/");
                //文件写入
                writeToSqlFile(ti.getSchemaInfo(), exportInfo);
                updateStatusToSuccess(task);
            } catch (Exception e) {
                Handler.handleException(log, e);
                status.setState(MigrationStatus.FAILURE);
                status.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(task);

            }
        }
    }


    /******************** 表数据迁移
     * @param mt
     * @param multiTasks
     */
    @Override
    public void executeDataTransfer(BaseExecutor mt, List<MigTask> multiTasks) {
        // Declares no checked exceptions, so the stop-on-error path below wraps a SQLException in
        // a RuntimeException.
        if (hasNothingDataObject(multiTasks))
            return;
        MigrationStatus status = null;
        MigTask task = null;
        MigTask nextTask = null;
        TableInfo tableInfo = null;
        // The first task is taken before the loop, which runs from 1 to size inclusive so that
        // pass i handles list[i-1].
        task = multiTasks.get(0);
        // For example, with two tasks, pass 1 handles list[0] and prefetches list[1], and pass 2
        // handles list[1] with nextTask set to null.
        for (int i = 1, size = multiTasks.size(); i <= size; i++) {
            if (i > 1) {
                task = nextTask;
            }
            if (i == size) {
                nextTask = null;
            } else {
                nextTask = multiTasks.get(i);
            }
            try {
                status = task.getMigStatus();
                updateStatusToExec(task);
                tableInfo = (TableInfo) task.getDataObject();
                // While a table is being transferred, its status is kept under "schema.table" in
                // statuses. The entry is removed, and the status added to statuseResults, only
                // when the step returns without throwing.
                statuses.put(tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName(), status);
                // Tables with large-object columns are not exported: they are marked FAILURE with
                // the message that large objects cannot be exported to a script, and the run goes
                // on.
                if (!tableInfo.isHasLob()) {
                    // The executor does the actual row export for the table, receiving the status
                    // and executeUtil so it can report progress and breakpoints itself.
                    mt.executeDataTransfer(tableInfo, status, executeUtil);
                } else {
                    status.setState(MigrationStatus.FAILURE);
                    status.setMessage("不支持大对象导出脚本");
                }
                statuses.remove(tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName());
                statuseResults.add(status);
            } catch (SQLException e) {
                status.setState(MigrationStatus.FAILURE);
                // The SQL error message is appended to any message already on the status instead
                // of replacing it.
                status.setMessage(status.getMessage() + " " + e.getMessage());
                Handler.handleException(log, e);
                executeUtil.setHasError(true);
                // With breakpoints on, the table's breakpoint entry is deleted with false so that
                // its failed state is recorded.
                if (configInfo.useBreakpoint())
                    executeUtil.deleteBreakPointFile(tableInfo, false);
                //如果有执行失败情况的话，是否结束任务
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) { //发生错误时终止
                    // Only SQL failures can stop the run; the RuntimeException keeps the
                    // SQLException as its cause, and the finally block marks the task finished
                    // first.
                    throw new RuntimeException(e.getMessage(), e);
                }
            } catch (Exception e) {
                // Other exceptions never stop the run, whatever the error tactic; the table is
                // marked failed and the loop moves on.
                status.setState(MigrationStatus.FAILURE);
                // When the exception has no message, the cause chain is walked to the first cause
                // that has one. For example, a wrapper with a null message around a cause saying
                // "timeout" adds " timeout"; if no cause has a message, the status message is left
                // as it was.
                if (e.getMessage() == null) {
                    Throwable er = e.getCause();
                    while (null != er && er.getMessage() == null) {
                        er = er.getCause();
                    }
                    if (null != er) {
                        status.setMessage(status.getMessage() + " " + er.getMessage());
                    }
                } else {
                    status.setMessage(status.getMessage() + " " + e.getMessage());
                }
                Handler.handleException(log, e);
                executeUtil.setHasError(true);
            } catch (Throwable e) {
                // Errors and other throwables are handled like plain exceptions, logged through
                // handleThrowable, and the next table is still processed.
                status.setState(MigrationStatus.FAILURE);
                if (e.getMessage() == null) {
                    Throwable er = e.getCause();
                    while (null != er && er.getMessage() == null) {
                        er = er.getCause();
                    }
                    if (null != er) {
                        status.setMessage(status.getMessage() + " " + er.getMessage());
                    }
                } else {
                    status.setMessage(status.getMessage() + " " + e.getMessage());
                }
                Handler.handleThrowable(log, e);
                executeUtil.setHasError(true);
            } finally {
                // Every task is marked finished, including the one whose SQLException is about to
                // stop the run.
                updateStatusToFinish(task);
            }
        }
    }

    /**
     * 写入文件方法
     *
     * @param schemaInfo 模式对象
     * @param exportInfo 写入信息内容
     * @throws IOException
     */
    public void writeToSqlFile(SchemaInfo schemaInfo, StringBuffer exportInfo) throws IOException {
        // schemaName stays null for tablespaces and any object without schema info, which
        // suppresses the CREATE SCHEMA line below.
        String schemaName = null;
        if (null != schemaInfo) {
            schemaName = schemaInfo.getName4Mig();
        }
        //判断exportSet中是否存在export，不存在则添加并创建写入器放入files中
        Boolean exportBl = exportSet.add("export");
        //判断schemaSet中是否存在schemaName，如果不存在则添加
        Boolean schemaBl = schemaSet.add(schemaName);
        // Holds a writer only on the first call; later calls leave it null and read the stored
        // writer through getDefFileWriter.
        BufferedWriter writer = null;
        // exportSet.add returns true only the first time on this engine, so EXPORT.sql is opened
        // once and appended to by every later statement.
        if (exportBl) {
            //首次写入时创建 EXPORT.sql 的写入器
            writer = new BufferedWriter(new FileWriter(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath() + File.separator +
                    "EXPORT" + ".sql", true));
            // The writer is registered under "EXPORT", the key that executeTablesDefinition
            // flushes and that getDefFileWriter is asked for below.
            files.put("EXPORT", writer);
        }

        // A schema's CREATE SCHEMA line is written only the first time schemaSet accepts its name.
        // For example, the first object in schema S1 is preceded by "CREATE SCHEMA S1;", and later
        // S1 objects are not.
        if (schemaBl && schemaName != null) {
            //模式首次出现，生成创建模式语句写入 EXPORT 文件
            String schemaSql = "CREATE SCHEMA " + schemaName + ";";
            //判断是否是加密状态
            BufferedWriter defWriter = getDefFileWriter("EXPORT");
            // With encoding on, the statement is passed through TeavUtilFile.encodePassword and
            // the line separator is added outside the encoded text, in a single write.
            if (configInfo.isEncode()) {
                defWriter.write(TeavUtilFile.encodePassword(schemaSql) + System.getProperty("line.separator"));
            } else {
                // Without encoding, the statement and the separator are written in two calls,
                // which gives the same file content as one combined write.
                defWriter.write(schemaSql);
                defWriter.write(System.getProperty("line.separator"));
            }
        }

        //写入
        BufferedWriter defWriter = getDefFileWriter("EXPORT");
        // The object's statement goes through the same writer and the same encode rule as the
        // schema line. Nothing is flushed here, so the text stays in the BufferedWriter until
        // something flushes or closes it.
        if (configInfo.isEncode()) {
            defWriter.write(TeavUtilFile.encodePassword(exportInfo.toString()) + System.getProperty("line.separator"));
        } else {
            defWriter.write(exportInfo.toString());
            defWriter.write(System.getProperty("line.separator"));

        }

    }
}
