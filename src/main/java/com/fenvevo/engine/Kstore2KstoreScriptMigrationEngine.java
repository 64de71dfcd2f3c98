/*
 * Turns a set of migration tasks into one SQL script on disk rather than running statements on a
 * target database. Each call of migrationSyn builds one executor on a fresh pooled source
 * connection with a null target, then runs a fixed sequence of per-type steps chosen by the
 * migration type. Each step walks its task list, marks each task as executing, formats the
 * object's definition with the terminator its kind needs, appends it through writeToSqlFile, and
 * records success or failure on the task's MigrationStatus. writeToSqlFile opens the script once,
 * through exportSet and the inherited files map, and writes a CREATE SCHEMA line before the first
 * statement of each schema it has not seen. A failed task sets executeUtil's error flag, and under
 * the "stop" error tactic the step throws, which ends the rest of the sequence.
 */
package com.fenvevo.engine;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Kstore2KstoreScriptExecutor;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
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
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.transform.Kstore2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants.MigObjType;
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
 * Migration engine that writes every converted object to a single EXPORT.sql script instead of
 * executing it on a target database. Statements are appended in the order in which migrationSyn
 * calls the per-type steps, so that order becomes the order of the script.
 */
public class Kstore2KstoreScriptMigrationEngine extends DefaultDestFileMigrationEngine{
    /**
     * Shared by every instance. Each catch block below hands its exception to Handler together
     * with this logger.
     */
    public static Logger log = Logger.getLogger(Kstore2KstoreScriptMigrationEngine.class);

    /**
     * The pool that every source connection is drawn from. closeSourceConnection casts it to
     * PoolingDataSource to close the whole pool.
     */
    private ConnectionPoolDataSource sourceDataSource = null;
    private ConnectionPoolDataSource targetDataSource = null;
    /**
     * Acts as a one-shot flag for writeToSqlFile. Only the key "export" is ever added, so add
     * returns true just once per engine instance. Nothing in this class clears it, so the script
     * file is deleted and created again only on this instance's first write.
     */
    private Set<String> exportSet=new HashSet<>();

    /**
     * The target data source is kept, but no connection to it is ever opened, because
     * createTargetConnection returns null.
     */
    public Kstore2KstoreScriptMigrationEngine(ConnectionPoolDataSource sourceDataSource, ConnectionPoolDataSource targetDataSource,
                                        ConfigInfo configInfo) {
        super();
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        // configInfo is an inherited field. It is set here because createExecutor reads its fetch
        // size and the per-type steps read its switches, such as isMigComment, isCheck and
        // isEncode.
        this.configInfo = configInfo;
    }

    /**
     * getPooledConnection gives a new physical pooled connection, and getConnection returns its
     * logical handle. Failure to obtain either surfaces as the SQLException this method declares.
     */
    public Connection createSourceConnnection() throws SQLException {
        return sourceDataSource.getPooledConnection().getConnection();
    }

    /**
     * Always null. Output goes to the script file, so the executor is built with no target
     * connection.
     */
    public Connection createTargetConnection() throws SQLException {
        return  null;
    }

    /**
     * Each call opens a fresh pooled source connection, so two calls give two executors on two
     * separate connections.
     */
    public BaseExecutor createExecutor() throws SQLException {
        Kstore2KstoreScriptExecutor exec = new Kstore2KstoreScriptExecutor(createSourceConnnection(), createTargetConnection(), configInfo);
        // The fetch size is read from configInfo on every call. That is why configInfo has to be
        // set before the first executor is built, as the constructor does.
        exec.setFetchSize(configInfo.getFetchSize());
        return exec;
    }

    /**
     * This closes the whole pool, not a single connection. A source data source of another type
     * makes the cast throw, and that exception is only printed, like any failure of close itself,
     * so callers never see it.
     */
    public void closeSourceConnection() {
        try {
            ((PoolingDataSource) sourceDataSource).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is nothing to release here, because createTargetConnection never opens a target
     * connection.
     */
    public void closeTargetConnection() {

    }

    @Override
    public void migration(Project project) throws MException, SQLException {
        // configInfo must be a ProjectConfigInfo here, or the cast throws ClassCastException
        // before any migration starts.
        project.setConfigInfo((ProjectConfigInfo) configInfo);
        // The project receives the config before control passes to the superclass, so anything it
        // runs afterwards can read the config from the project.
        super.migration(project);
    }

    @Override
    public void migrationSyn(ConvertionData convertionData) throws SQLException {
        List<MigTask> migTaskTargetList;
        // One executor, and with it one source connection, serves every step of this call. Nothing
        // in this method closes it.
        BaseExecutor targetExecutor = createExecutor();
        // Stored on the engine so that every per-type step of this run uses this one executor.
        this.executor = targetExecutor;
        // A migration type with no case here matches nothing, so the method returns without
        // running any step or creating the script.
        switch (convertionData.getMigType()) {
            // This is the fullest sequence. Tablespaces come first, then tables and their
            // comments, then rows, then keys, views, the other constraints, code objects and
            // indexes, and the auto-increment changes come last.
            case MIG_OBJECT_DATA:
                // Every step fetches its own list from MigTaskMap by object type. Each step
                // returns at once when hasNothingDataObject reports nothing to do, so object types
                // with no tasks add nothing to the script.
                migTaskTargetList = MigTaskMap.get(MigObjType.TableSpace);
                migrationTableSpace(targetExecutor, migTaskTargetList);
                // Table definitions are written before their comments and data, so that in the
                // script each CREATE TABLE comes before any statement that refers to the table.
                migTaskTargetList = MigTaskMap.get(MigObjType.TableDefinition);
                executeTablesDefinition(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Comment);
                migrationComment(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.TableData);
                // Rows are transferred before primary keys and the other constraints are added.
                executeDataTransfer(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.PrimaryKey);
                migrationPrimaryKey(targetExecutor, migTaskTargetList);
                // Views are written after the table definitions and primary keys, so their CREATE
                // statements follow the tables they select from.
                migTaskTargetList = MigTaskMap.get(MigObjType.View);
                migrationView(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Check);
                migrationCheck(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Unique);
                migrationUnique(targetExecutor, migTaskTargetList);
                // Foreign keys come after the primary keys and unique constraints, which are the
                // keys they can point at.
                migTaskTargetList = MigTaskMap.get(MigObjType.ForeignKey);
                migrationForeignKey(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Synonym);
                migrationSynonym(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.MaterializedView);
                migrationMaterView(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Procedure);
                migrationProcedure(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Sequence);
                migrationSequence(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Index);
                migrationIndex(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Trigger);
                migrationTrigger(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.FullIndex);
                migrationFullIndex(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Package);
                migrationPackage(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Type);
                migrationType(targetExecutor, migTaskTargetList);
                // Auto-increment changes come last in every mode that has them. Their ALTER
                // statements need the table and column to exist first.
                migTaskTargetList = MigTaskMap.get(MigObjType.AlterAutoIncrement);
                migrationAlterAutoIncrement(targetExecutor, migTaskTargetList);
                break;
            // Definitions only. There is no TableData step, so no rows are transferred.
            case MIG_OBJECT_DDL:
                migTaskTargetList = MigTaskMap.get(MigObjType.TableSpace);
                migrationTableSpace(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.TableDefinition);
                executeTablesDefinition(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Comment);
                migrationComment(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.PrimaryKey);
                migrationPrimaryKey(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.View);
                migrationView(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Check);
                migrationCheck(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Unique);
                migrationUnique(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.ForeignKey);
                migrationForeignKey(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Synonym);
                migrationSynonym(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.MaterializedView);
                migrationMaterView(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Procedure);
                migrationProcedure(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Sequence);
                migrationSequence(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Index);
                migrationIndex(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Trigger);
                migrationTrigger(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.FullIndex);
                migrationFullIndex(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Package);
                migrationPackage(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Type);
                migrationType(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.AlterAutoIncrement);
                migrationAlterAutoIncrement(targetExecutor, migTaskTargetList);
                break;
            // Tables only, together with their comments, primary keys and auto-increment columns.
            case MIG_TABLE_DDL:
                migTaskTargetList = MigTaskMap.get(MigObjType.TableDefinition);
                executeTablesDefinition(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Comment);
                migrationComment(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.PrimaryKey);
                migrationPrimaryKey(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.AlterAutoIncrement);
                migrationAlterAutoIncrement(targetExecutor, migTaskTargetList);
                break;
            // Only the view step runs here, so the script holds just view definitions and no table
            // or schema objects besides the CREATE SCHEMA headers.
            case MIG_VIEW_DDL:
                migTaskTargetList = MigTaskMap.get(MigObjType.View);
                migrationView(targetExecutor, migTaskTargetList);
                break;
            // Table definitions and rows, then primary keys. No views, other constraints or code
            // objects are written.
            case MIG_TABLE_DATA:
                migTaskTargetList = MigTaskMap.get(MigObjType.TableDefinition);
                executeTablesDefinition(targetExecutor, migTaskTargetList);
                migTaskTargetList = MigTaskMap.get(MigObjType.Comment);
                migrationComment(targetExecutor, migTaskTargetList);

                migTaskTargetList = MigTaskMap.get(MigObjType.TableData);
                executeDataTransfer(targetExecutor, migTaskTargetList);

                migTaskTargetList = MigTaskMap.get(MigObjType.PrimaryKey);
                migrationPrimaryKey(targetExecutor, migTaskTargetList);


                migTaskTargetList = MigTaskMap.get(MigObjType.AlterAutoIncrement);
                migrationAlterAutoIncrement(targetExecutor, migTaskTargetList);
                break;
            // Rows only. No table definitions are written in this mode.
            case MIG_DATA:
                // Only the transfer step runs here. This class never passes row data to
                // writeToSqlFile itself, so whatever rows appear come from the executor.
                migTaskTargetList = MigTaskMap.get(MigObjType.TableData);
                executeDataTransfer(targetExecutor, migTaskTargetList);
                break;
        }
    }

    @Override
    public void migrationTableSpace(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        // When there is nothing to do, the method returns before touching any status, so no task
        // is marked as executing or finished.
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            // Here the task is marked as executing before its buffer is cleared. Other steps do
            // the same two things in either order, and nothing depends on which comes first.
            updateStatusToExec(migTask);
            // The buffer is reused across tasks, so it is emptied before each statement.
            buffer.delete(0, buffer.length());
            try {
                TableSpace tableSpace = (TableSpace) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                // The executor sees the tablespace before anything is written. Because this call
                // is inside the try, an executor failure marks the task as failed and nothing is
                // written for it.
                executor.executeObjectDefinition(tableSpace);
                buffer.append(tableSpace.getDefinition()).append(";");
                // Tablespaces are passed a null schema, so no CREATE SCHEMA line comes before
                // them. If this is the first write of the run, this call is the one that creates
                // the script file.
                writeToSqlFile(null, buffer);
                // Success is recorded through the helper here. Several other steps instead set
                // MigrationStatus.SUCCESS directly on the status object.
                updateStatusToSuccess(migTask);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                // Only the exact lowercase value "stop" ends the step. Any other value, including
                // null, lets the loop go on to the next task.
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    // The new SQLException carries only the message. Handler has already logged
                    // the original exception before it is dropped.
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // Runs on success and on failure alike, so every task ends as finished.
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void executeTablesDefinition(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        TableInfo tableInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            // Clearing the buffer at the top of the loop ensures each table's statement is written
            // on its own.
            buffer.delete(0, buffer.length());
            updateStatusToExec(migTask);
            tableInfo = (TableInfo) migTask.getDataObject();
            // This call is outside the try, so an exception from it leaves the method without the
            // per-task status handling below.
            executor.executeObjectDefinition(tableInfo);
            try {
                migrationStatus = migTask.getMigStatus();
                buffer.append(tableInfo.getDefinition()).append(";");
                // The table's schema is passed on, so the first table seen for each schema gets a
                // CREATE SCHEMA line before its CREATE TABLE.
                writeToSqlFile(tableInfo.getSchemaInfo(), buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // The table-definition kind is passed to updateStatusToFinish here. Most other
                // steps call the form that takes only the task.
                updateStatusToFinish(migTask, ExecuteUtil.TABLE_DEFINITION);
            }
        }
        // Flushes the shared writer once after all tables, so the table definitions reach the file
        // before later steps append more. This needs writeToSqlFile to have already registered the
        // "EXPORT" writer.
        try {
            files.get("EXPORT").flush();
        } catch (IOException e) {
            Handler.handleException(log, e);
            // At this point migrationStatus is the status of the last task processed.
            migrationStatus.setState(MigrationStatus.FAILURE);
            migrationStatus.setMessage(e.getMessage());
            executeUtil.setHasError(true);
            if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                throw new SQLException(e.getMessage());
            }
        }
    }
    @Override
    public void migrationComment(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        // When comment migration is off, the step returns before any task is marked as executing
        // or finished.
        if (!configInfo.isMigComment()) return;
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        TableInfo tableInfo = null;
        StringBuffer buffer = new StringBuffer();
        for (MigTask migTask : migTaskList) {
            buffer.delete(0, buffer.length());
            updateStatusToExec(migTask);
            migrationStatus = migTask.getMigStatus();
            tableInfo = (TableInfo) migTask.getDataObject();
            try {
                // A table whose comments are null or empty writes nothing and still ends in state
                // 0.
                if (null != tableInfo.getComments() && tableInfo.getComments().size() != 0) {
                    for (Comment comment : tableInfo.getComments()) {
                        // Each comment statement is written with a ";" added after it. A table
                        // with three comments therefore produces three separate lines in the
                        // script.
                        buffer.append(comment.getCommentSQL()).append(";");
                        writeToSqlFile(tableInfo.getSchemaInfo(), buffer);
                        // Each comment is written as its own line. Clearing the buffer here keeps
                        // earlier comments from being written again with the next one.
                        buffer.delete(0, buffer.length());
                    }
                }
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // The table-comment kind is passed so the finish is counted under comments rather
                // than under table definitions.
                updateStatusToFinish(migTask, ExecuteUtil.TABLE_COMMENT);
            }
        }
    }
    @Override
    public void migrationPrimaryKey(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        PrimaryKey primaryKeyInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            buffer.delete(0, buffer.length());
            updateStatusToExec(migTask);
            primaryKeyInfo = (PrimaryKey) migTask.getDataObject();
            // The executor handles the primary key before the try begins. If it throws, the
            // exception leaves the method and this task's status is not set.
            executor.executePrimaryKey(primaryKeyInfo);
            try {
                migrationStatus = migTask.getMigStatus();
                if(primaryKeyInfo!=null) {
                    buffer.append(primaryKeyInfo.getDefinition()).append(";");
                }
                // The schema is taken from the key's table, so a primary key can be the first
                // statement that triggers its schema's CREATE SCHEMA line.
                writeToSqlFile(primaryKeyInfo.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // This task is marked as finished whether the write succeeded or not.
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationView(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        ViewInfo viewInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            buffer.delete(0, buffer.length());
            try {
                viewInfo = (ViewInfo) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                // Here the executor call is inside the try, so a view it rejects is marked as
                // failed and the loop carries on, unless the tactic is "stop".
                executor.executeObjectDefinition(viewInfo);
                // The definition is trimmed, and no ";" is added, so any terminator has to be part
                // of the view text itself.
                buffer.append(viewInfo.getDefinition().trim());
                writeToSqlFile(viewInfo.getSchemaInfo(),buffer);

                migrationStatus.setState(MigrationStatus.SUCCESS);
                // Views and data transfers are the only steps in this class that add their
                // statuses to statuseResults.
                statuseResults.add(migrationStatus);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }


    @Override
    public void migrationCheck(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        CheckInfo checkInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                checkInfo = (CheckInfo) migTask.getDataObject();
                // With constraint checking off, the check is added as ENABLE NOVALIDATE so that
                // existing rows are not validated. The suffix is written back into the data
                // object, and the endsWith test keeps it from being appended twice: "CHECK (A >
                // 0)" becomes "CHECK (A > 0) ENABLE NOVALIDATE" only once. The definition is
                // trimmed before the suffix is added.
                if(!configInfo.isCheck()){
                    // This test uses the trimmed definition, and the definition that gets stored
                    // is trimmed too.
                    if(!checkInfo.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                        checkInfo.setDefinition(checkInfo.getDefinition().trim() + " ENABLE NOVALIDATE");
                    }
                }
                migrationStatus = migTask.getMigStatus();
                buffer.delete(0, buffer.length());
                // The executor is called after the NOVALIDATE change, so it sees the amended
                // definition, the same text that is written to the script.
                executor.executeObjectDefinition(checkInfo);
                buffer.append(checkInfo.getDefinition()).append(";");
                // The schema comes from the constraint's table, not from the constraint itself.
                writeToSqlFile(checkInfo.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationUnique(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        UniqueInfo uniqueInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            buffer.delete(0, buffer.length());
            try {
                uniqueInfo = (UniqueInfo) migTask.getDataObject();
                // This is the same NOVALIDATE rule as for checks. Here the untrimmed definition is
                // extended, so any trailing whitespace stays in front of the suffix.
                if(!configInfo.isCheck()){
                    if(!uniqueInfo.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                        uniqueInfo.setDefinition(uniqueInfo.getDefinition() + " ENABLE NOVALIDATE");
                    }
                }
                migrationStatus = migTask.getMigStatus();
                // Unique constraints go to the file without being passed to the executor, unlike
                // checks.
                buffer.append(uniqueInfo.getDefinition()).append(";");
                writeToSqlFile(uniqueInfo.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationForeignKey(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        ForeignKey foreignKey = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                foreignKey = (ForeignKey) migTask.getDataObject();
                // without constraint checking, append NOVALIDATE so existing rows are not validated
                if(!configInfo.isCheck()){
                    // A definition that already ends in "ENABLE" only needs " NOVALIDATE". That
                    // gives "... ENABLE NOVALIDATE" rather than "ENABLE ENABLE NOVALIDATE".
                    if(foreignKey.getDefinition().trim().endsWith("ENABLE")){
                        foreignKey.setDefinition(foreignKey.getDefinition()+" NOVALIDATE");
                    }else if(!foreignKey.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
                        foreignKey.setDefinition(foreignKey.getDefinition() + " ENABLE NOVALIDATE");
                    }
                }
                migrationStatus = migTask.getMigStatus();
                // Foreign keys are written without an executor call. The statement is the
                // definition as amended above, with a ";" added after it.
                buffer.delete(0, buffer.length());
                buffer.append(foreignKey.getDefinition()).append(";");
                writeToSqlFile(foreignKey.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationSynonym(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        SynonymInfo synonymInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                // Synonyms go straight from the data object to the file. Nothing trims them and no
                // executor sees them, and each is ended with ";".
                buffer.delete(0, buffer.length());
                synonymInfo = (SynonymInfo) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                buffer.append(synonymInfo.getDefinition()).append(";");
                writeToSqlFile(synonymInfo.getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationProcedure(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        Procedure procedureInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            buffer.delete(0, buffer.length());
            updateStatusToExec(migTask);
            procedureInfo = (Procedure) migTask.getDataObject();
            // The executor is skipped for definitions that already start with "CREATE", and it is
            // called outside the try.
            if(!procedureInfo.getDefinition().trim().startsWith("CREATE")){
                // Only definitions that do not already begin with CREATE are passed to the
                // executor. Ones that do begin with CREATE are written unchanged.
                executor.executeObjectDefinition(procedureInfo);
            }
            try {
                migrationStatus = migTask.getMigStatus();
                // Blocks end with a line holding only "/" instead of ";", because a ";" would not
                // end a body that contains its own semicolons.
                buffer.append(procedureInfo.getDefinition().trim()).append(System.getProperty("line.separator")).append("/");
                // The platform line separator comes before the "/", so the "/" always stands on
                // its own line even when the body does not end with a newline.
                writeToSqlFile(procedureInfo.getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationMaterView(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        // Autocommit is switched on for the materialized views and switched back off after the
        // loop, but only when the run is not in autocommit mode.
        if (!txnAutoCommit) {
            executor.setAutoCommit (true);
        }
        MigrationStatus migrationStatus = null;
        MaterializedViewInfo materializedViewInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            buffer.delete(0, buffer.length());
            updateStatusToExec(migTask);
            materializedViewInfo = (MaterializedViewInfo) migTask.getDataObject();
            // This executor call sits outside the try. If it throws, the exception leaves the loop
            // before this task's status or finish is recorded.
            executor.executeObjectDefinition(materializedViewInfo);
            try {

                migrationStatus = migTask.getMigStatus();
                // No ";" is appended; the definition is written as it stands.
                buffer.append(materializedViewInfo.getDefinition());
                // The materialized view's own schema decides whether a CREATE SCHEMA line is
                // written first.
                writeToSqlFile(materializedViewInfo.getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
        if (!txnAutoCommit) {
            executor.setAutoCommit (false);
        }
    }
    @Override
    public void migrationSequence(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        Sequence seqInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                seqInfo = (Sequence) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                buffer.delete(0, buffer.length());
                // Sequences are written as their definition plus ";", with no executor call and no
                // trimming.
                buffer.append(seqInfo.getDefinition()).append(";");
                writeToSqlFile(seqInfo.getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }

    @Override
    public void migrationIndex(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        IndexInfo indexInfo = null;
        MigrationStatus migrationStatus = null;
        IndexInfo nextIndexInfo = null;
        MigrationStatus nextMigrationStatus = null;
        MigTask currentMigTask = null;
        MigTask nextMigTask = null;
        StringBuffer buffer = new StringBuffer("");
        // The size is read once before the loop. The lookahead below uses it to tell whether a
        // next task exists.
        int size = migTaskList.size();
        // look one task ahead so the breakpoint file can record the next index
        for (int i = 0; i < size; i++) {
            // From the second pass on, the current task reuses what the previous pass fetched as
            // the next task, so each data object and status is read once. With tasks A, B, C: pass
            // 0 handles A with B as next, pass 1 handles B with C as next, and pass 2 handles C
            // with nothing next.
            if (i > 0) {
                currentMigTask = nextMigTask;
                indexInfo = nextIndexInfo;
                migrationStatus = nextMigrationStatus;
            } else {
                currentMigTask = migTaskList.get(i);
                indexInfo = (IndexInfo) currentMigTask.getDataObject();
                migrationStatus = currentMigTask.getMigStatus();
            }
            // On the last task only nextIndexInfo is cleared. nextMigTask and nextMigrationStatus
            // keep the last task's values and are not read again.
            if (i == size - 1) {
                nextIndexInfo = null;
            } else {
                nextMigTask = migTaskList.get(i + 1);
                nextIndexInfo = (IndexInfo) nextMigTask.getDataObject();
                nextMigrationStatus = nextMigTask.getMigStatus();
            }
            // The status key is schema.table.index, built from source names.
            statuses.put(indexInfo.getTableInfo().getSchemaInfo().getName() + "." + indexInfo.getTableInfo().getSourceName() + "." + indexInfo.getSourceName(), migrationStatus);
            // The breakpoint entry is written before the statement. Afterwards it is removed with
            // true on success and false on failure.
            if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
                // The index being written is recorded together with the one after it, or null
                // after the last index, so a resumed run knows what comes next.
                executeUtil.insertBreakPointFile(indexInfo, nextIndexInfo);
            }
            updateStatusToExec(currentMigTask);
            try {
                buffer.delete(0, buffer.length());
                // Each index is written as its definition plus ";", under the schema of its table.
                buffer.append(indexInfo.getDefinition()).append(";");
                writeToSqlFile(indexInfo.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
                if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
                    executeUtil.deleteBreakPointFile(indexInfo, true);
                }

                // The progress field is set to a fixed text on success and to "FAILURE" on
                // failure, alongside the state.
                migrationStatus.setTableDataMigProgress("SUCESS");
            } catch (Exception e) {
                migrationStatus.setMessage(e.getMessage());
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setTableDataMigProgress("FAILURE");
                executeUtil.setHasError(true);
                if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
                    executeUtil.deleteBreakPointFile(indexInfo, false);
                }
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                // currentMigTask is finished even when the breakpoint entry was removed as failed.
                updateStatusToFinish(currentMigTask);
            }
        }

    }

    @Override
    public void migrationTrigger(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        Trigger triggerInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                buffer.delete(0, buffer.length());
                triggerInfo = (Trigger) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();

                // Triggers are terminated with a "/" line, the same way as procedures.
                buffer.append(triggerInfo.getDefinition()).append(System.getProperty("line.separator")).append("/");
                writeToSqlFile(triggerInfo.getSchemaInfo(),buffer);
                // Success goes through updateStatusToSuccess rather than a direct setState.
                updateStatusToSuccess(migTask);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }

    @Override
    public void migrationFullIndex(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        FullIndexInfo fullIndexInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                buffer.delete(0, buffer.length());
                fullIndexInfo = (FullIndexInfo) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                // Full-text indexes are written as the definition plus ";" under the schema of
                // their table.
                buffer.append(fullIndexInfo.getDefinition()).append(";");
                writeToSqlFile(fullIndexInfo.getTableInfo().getSchemaInfo(),buffer);
                migrationStatus.setState(MigrationStatus.SUCCESS);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }
    @Override
    public void migrationPackage(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        PackageInfo packageInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            try {
                buffer.delete(0, buffer.length());
                packageInfo = (PackageInfo) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                // sb is a working copy of the trimmed definition. The split below rebuilds it in
                // place before it is copied into buffer.
                StringBuffer sb = new StringBuffer();
                sb.append(packageInfo.getDefinition().trim());

                // The package text is split where its body starts, which
                // ConvertUtil.setSrcPackageDefinition puts on a new line after the spec. So head is
                // the spec and body the rest, e.g. "...END P;\nCREATE ..." gives head "...END P;"
                // and body "CREATE ...". Each part is then followed by a line holding "/". A
                // package without a body is its spec alone, followed by a "/" line.
                int idx = sb.indexOf("\nCREATE OR REPLACE PACKAGE BODY ");

                // split the package spec from the body, terminating each with "/"
                if (idx != -1) {
                    // head stops just before the newline at idx. body starts with that newline,
                    // and trim removes it. With "SPEC\nCREATE OR REPLACE PACKAGE BODY B", idx is
                    // 4, head is "SPEC" and body becomes "CREATE OR REPLACE PACKAGE BODY B".
                    String head = sb.substring(0, idx);
                    String body = sb.substring(idx, sb.length());
                    // sb is emptied only after head and body have been copied out of it, so
                    // neither part is lost.
                    sb.delete(0, sb.length());

                    sb.append(head);
                    sb.append(System.getProperty("line.separator"));
                    sb.append("/");
                    sb.append(System.getProperty("line.separator"));
                    sb.append(body.trim());
                    sb.append(System.getProperty("line.separator"));
                    sb.append("/");
                } else {
                    // With no body found, sb still holds the whole trimmed definition, and only
                    // the closing separator and "/" are added.
                    sb.append(System.getProperty("line.separator"));
                    sb.append("/");
                }
                buffer.append(sb.toString());
                writeToSqlFile(packageInfo.getSchemaInfo(),buffer);
                updateStatusToSuccess(migTask);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }

    @Override
    public void migrationAlterAutoIncrement(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        ColumnInfo column = null;
        StringBuffer buffer = new StringBuffer();
        for (MigTask migTask : migTaskList) {
            // The cast is outside the try, so a data object that is not a ColumnInfo throws
            // straight out of the method.
            column = (ColumnInfo) migTask.getDataObject();
            updateStatusToExec(migTask);
            buffer.delete(0, buffer.length());
            try {
                migrationStatus = migTask.getMigStatus();
                TableInfo tableInfo = column.getTableInfo();
                // The statement is built from the column, not read from a stored definition. The
                // table's target schema, the table's target name and the column's target name are
                // each passed through ConvertUtil.quotationWrapper, and the type text comes from
                // Kstore2KstoreTransform.getTypeDescription. A column ID of type T in S.X gives
                // ALTER TABLE <S>.<X> ALTER TYPE <ID> T AUTO_INCREMENT;, with each name in angle
                // brackets being the wrapper's output.
                buffer.append("ALTER TABLE ")
                        .append(ConvertUtil.quotationWrapper(tableInfo.getTargetSchema())).append(".")
                        .append(ConvertUtil.quotationWrapper(tableInfo.getTargetName()))
                        .append(" ALTER TYPE ").append(ConvertUtil.quotationWrapper(column.getTargetName())).append(" ")
                        .append(Kstore2KstoreTransform.getTypeDescription(column))
                        .append(" AUTO_INCREMENT;");
                // The CREATE SCHEMA header is decided by the table's SchemaInfo, while the
                // statement itself names the target schema.
                writeToSqlFile(tableInfo.getSchemaInfo(),buffer);
                updateStatusToSuccess(migTask);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }

    @Override
    public void migrationType(BaseExecutor executor, List<MigTask> migTaskList) throws SQLException {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        TypeInfo typeInfo = null;
        StringBuffer buffer = new StringBuffer("");
        for (MigTask migTask : migTaskList) {
            updateStatusToExec(migTask);
            buffer.delete(0, buffer.length());
            try {
                typeInfo = (TypeInfo) migTask.getDataObject();
                migrationStatus = migTask.getMigStatus();
                // As with packages, the spec and the body (ConvertUtil.setSrcTypeDefinition starts
                // it on a new line) are each followed by a line holding "/".
                String ls = System.getProperty("line.separator");
                // replace acts on every match, while the package step splits only at the first.
                // "SPEC\nCREATE OR REPLACE TYPE BODY B" becomes SPEC, a separator, "/", a
                // separator, the body line, a separator and a final "/".
                buffer.append(typeInfo.getDefinition().trim().replace("\nCREATE OR REPLACE TYPE BODY ", ls + "/" + ls + "CREATE OR REPLACE TYPE BODY ")).append(ls).append("/");
                writeToSqlFile(typeInfo.getSchemaInfo(),buffer);
                updateStatusToSuccess(migTask);
            } catch (Exception e) {
                Handler.handleException(log, e);
                migrationStatus.setState(MigrationStatus.FAILURE);
                migrationStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    throw new SQLException(e.getMessage());
                }
            } finally {
                updateStatusToFinish(migTask);
            }
        }
    }

    @Override
    public void executeDataTransfer(BaseExecutor executor, List<MigTask> migTaskList) {
        if (hasNothingDataObject(migTaskList)) {
            return;
        }
        MigrationStatus migrationStatus = null;
        TableInfo tableInfo = null;
        MigTask currentTask = null;
        MigTask nextTask = null;
        // The first task is fetched before the loop. Each later pass takes the next task fetched
        // on the pass before it.
        currentTask = migTaskList.get(0);
        // i runs from 1 to size inclusive, and the current task is always element i-1. For three
        // tasks, i=1 handles element 0 with element 1 as next, and i=3 handles element 2 with next
        // set to null.
        for (int i = 1; i <= migTaskList.size(); i++) {
            if (i > 1) {
                currentTask = nextTask;
            }
            if (i == migTaskList.size()) {
                nextTask = null;
            } else {
                nextTask = migTaskList.get(i);
            }
            try {
                migrationStatus = currentTask.getMigStatus();
                updateStatusToExec(currentTask);
                tableInfo = (TableInfo) currentTask.getDataObject();
                // The status is registered under schema.table while the transfer runs.
                statuses.put(tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName(), migrationStatus);
                // The executor does the transfer for the table, using the shared status and
                // executeUtil. Nothing in this method writes to the script.
                executor.executeDataTransfer(tableInfo, migrationStatus, executeUtil);
                // The table's entry is removed only on this success path. When the transfer
                // throws, the entry stays in statuses.
                statuses.remove(tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName());
                statuseResults.add(migrationStatus);
            } catch (SQLException e) {
                migrationStatus.setState(MigrationStatus.FAILURE);
                // The new error text is appended, after a space, to whatever message the status
                // already holds.
                migrationStatus.setMessage(migrationStatus.getMessage() + " " + e.getMessage());
                Handler.handleException(log, e);
                executeUtil.setHasError(true);
                // On failure the table's breakpoint entry is removed with false.
                if (configInfo.useBreakpoint()) {
                    executeUtil.deleteBreakPointFile(tableInfo, false);
                }
                if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
                    // e is kept as the cause of the RuntimeException, so its stack survives. The
                    // finally block still runs before the exception leaves.
                    throw new RuntimeException(e.getMessage(), e);
                }
            } catch (Exception e) {
                migrationStatus.setState(MigrationStatus.FAILURE);
                // Some exceptions carry no message, so the cause chain is walked to the first one
                // that has one. If none has a message, the status message is left unchanged.
                if (e.getMessage() == null) {
                    Throwable throwable = e.getCause();
                    while (throwable != null && throwable.getMessage() == null) {
                        throwable = throwable.getCause();
                    }
                    if (throwable != null) {
                        migrationStatus.setMessage(migrationStatus.getMessage() + " " + throwable.getMessage());
                    }
                } else {
                    migrationStatus.setMessage(migrationStatus.getMessage() + " " + e.getMessage());
                }
                Handler.handleException(log, e);
                executeUtil.setHasError(true);
            } catch (Throwable e) {
                migrationStatus.setState(MigrationStatus.FAILURE);
                if (e.getMessage() == null) {
                    Throwable throwable = e.getCause();
                    while (throwable != null && throwable.getMessage() == null) {
                        throwable = throwable.getCause();
                    }
                    if (throwable != null) {
                        migrationStatus.setMessage(migrationStatus.getMessage() + " " + throwable.getMessage());
                    }
                } else {
                    migrationStatus.setMessage(migrationStatus.getMessage() + " " + e.getMessage());
                }
                Handler.handleThrowable(log, e);
                executeUtil.setHasError(true);
            } finally {
                // Runs for every table, so the TableData count is updated with the table's final
                // state even after a failure.
                updateStatusToFinish(currentTask, ExecuteUtil.TABLE_DATA);
                // The count is updated with the status's final state on every pass, including a
                // pass that is about to rethrow.
                executeUtil.setTableObjectCountSyn(MigObjType.TableData, migrationStatus.getstate());
            }
        }
    }
    /**
     * Appends one statement to EXPORT.sql in the destination folder, followed by a line separator.
     * The first call of the run deletes any existing file of that name, creates it again and
     * registers an appending writer under "EXPORT" in files. Later calls reuse that writer. A null
     * schemaInfo skips the schema header.
     */
    public void writeToSqlFile(SchemaInfo schemaInfo, StringBuffer data) throws IOException {
        String schemaName = null;
        if(schemaInfo!=null){
            // getName4Mig supplies the name that the CREATE SCHEMA header uses and that schemaSet
            // records. schemaSet is shared with the inherited code.
            schemaName = schemaInfo.getName4Mig();
        }
        // True only on the first call, because the set only ever receives the key "export".
        Boolean isFirst=exportSet.add("export");
        // A null schema name is added to the set too, but it never triggers a header.
        Boolean isSchemaFirst = schemaSet.add(schemaName);
        BufferedWriter bo = null;
        if(isFirst){
            // The path is the destination folder from the project's convertion data, then the
            // platform separator, then EXPORT.sql.
            File file =new File(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath()+File.separator+"EXPORT"+".sql");
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // Append mode has no effect on content here, because the file was just created empty.
            // FileWriter uses the platform's default charset.
            bo = new BufferedWriter(new FileWriter(file, true));
            // After this, the writer can be found under "EXPORT", which executeTablesDefinition
            // depends on for its flush.
            files.put("EXPORT", bo);
        }
        // The first statement for a schema that is not marked created is preceded by CREATE
        // SCHEMA. setCreate(true) then stops the same SchemaInfo from producing that line again.
        if(isSchemaFirst&&schemaName!=null){
            // If the schema's first statement arrives when it is already marked created, no header
            // is written. Because the name is now in schemaSet, no later statement checks it
            // again.
            if(!schemaInfo.isCreate()) {
                String str = "CREATE SCHEMA " + schemaName + ";";
                bo = getDefFileWriter("EXPORT");
                // With encoding on, each whole line is passed through TeavUtilFile.encodePassword,
                // so the file holds one encoded statement per line.
                if (configInfo.isEncode()) {
                    bo.write(TeavUtilFile.encodePassword(str)+ System.getProperty("line.separator"));
                } else {
                    bo.write(str);
                    bo.write(System.getProperty("line.separator"));
                }
                schemaInfo.setCreate(true);
            }
        }
        bo = getDefFileWriter("EXPORT");
        if (configInfo.isEncode()) {
            // The separator is added after encoding, so it stays plain. A multi-line statement,
            // such as a procedure with its "/" line, becomes one encoded line.
            bo.write(TeavUtilFile.encodePassword(data.toString())+ System.getProperty("line.separator"));
        } else {
            // Nothing is flushed here. Data reaches the file only when the writer is flushed or
            // its buffer fills.
            bo.write(data.toString());
            bo.write(System.getProperty("line.separator"));
        }
    }
}
