/*
 * Migrates schemas, tables, data, keys, views, constraints and indexes from a source reached
 * through a JDBC ConnectionPoolDataSource into a T-SQL target served by a c3p0 pool, building on
 * DefaultMigrationEngine. showMigrationTasks picks which show steps run for the migration type.
 * migrationSyn or migrationAsyn then creates one executor and runs the matching task lists from
 * MigTaskMap in a fixed order: table definitions, data, primary keys, views, checks, uniques,
 * foreign keys, indexes. Every source PooledConnection handed out is kept in a shared synchronized
 * list so closeSourceConnection can close them together, while the target is shut down as a whole
 * pool. Each object step marks every task executing, then success or failure, and rethrows the
 * first error only when the project's error tactics is "stop".
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.Kstore2MssqlExecutor;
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
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import org.apache.log4j.Logger;

public class Kstore2MyssqlMigrationEngine extends DefaultMigrationEngine {

    private static Logger log = Logger.getLogger(Kstore2MyssqlMigrationEngine.class);
    private ConnectionPoolDataSource sourceDataSource = null;
    private ComboPooledDataSource targetDataSource = null;
    /**
     * Every pooled connection opened by createSourceConnnection is recorded here so
     * closeSourceConnection can close it later. The synchronized wrapper serializes single calls
     * such as add, but iterating still needs the list's own lock.
     */
    private final List<PooledConnection> sourcePooledConnections =
            Collections.synchronizedList(new ArrayList<PooledConnection>());

    /**
     * configInfo is an inherited field; migration later casts it to ProjectConfigInfo, so callers
     * must pass that subtype.
     */
    public Kstore2MyssqlMigrationEngine(ConnectionPoolDataSource sourceDataSource,
            ComboPooledDataSource targetDataSource, ConfigInfo configInfo) {
        this.sourceDataSource = sourceDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }
    
	@Override
	public void migration(Project project) throws MException, SQLException {
		// The project must carry the engine's config before the parent flow runs. The cast throws
		// ClassCastException if configInfo is not a ProjectConfigInfo.
		project.setConfigInfo((ProjectConfigInfo)configInfo);
		super.migration(project);
	}
	
    /**
     * Each call opens a fresh source connection (tracked for closing) and a target connection,
     * then applies the configured fetch size. migrationSyn and migrationAsyn each call this once
     * and keep the result in the executor field.
     */
    public BaseExecutor createExecutor() throws SQLException {
		Connection scn = createSourceConnnection();
		BaseExecutor executor = new Kstore2MssqlExecutor(scn, 
				createTargetConnection(scn), configInfo);
		executor.setFetchSize(configInfo.getFetchSize());
        return executor;
    }

    /**
     * The PooledConnection is recorded before its logical Connection is handed out, so
     * closeSourceConnection can still close the physical connection even if the caller never
     * closes the logical one.
     */
    public Connection createSourceConnnection() throws SQLException {
        PooledConnection pooledConnection = sourceDataSource.getPooledConnection();
        sourcePooledConnections.add(pooledConnection);
        return pooledConnection.getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        return targetDataSource.getConnection();
    }

    /**
     * Closes every tracked source connection while holding the list lock, as the synchronizedList
     * contract requires for iteration. A failure on one connection is logged, and the loop goes on
     * to the rest. Clearing the list afterwards stops a second call from closing the same
     * connections again.
     */
    public void closeSourceConnection() {
        synchronized (sourcePooledConnections) {
            for (PooledConnection pooledConnection : sourcePooledConnections) {
                try {
                    pooledConnection.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            sourcePooledConnections.clear();
        }
    }

    /**
     * Shuts down the whole c3p0 pool rather than one connection. Any exception is logged and
     * swallowed.
     */
    public void closeTargetConnection() {
        try {
            targetDataSource.close();
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    @Override
    protected void showMigrationTasks(ConvertionData convertionData) {
        // init runs before any show step. The show steps for each type run in the same order that
        // migrationSyn and migrationAsyn later execute them, with comments shown after table
        // definitions.
        init();
        List schemaInfos = convertionData.getSchemaInfos();
        List tableInfos = convertionData.getTableInfos();
        List indexInfos = convertionData.getIndexInfos();
        // A migration type not listed here shows nothing, but the process-data vector is still
        // initialised below.
        switch (convertionData.getMigType()) {
        case MIG_OBJECT_DATA: {
            showTableDefinition(tableInfos);
            showComment(tableInfos);
            showTableData(tableInfos);
            showPrimaryKey(tableInfos);
            showViewInfo(schemaInfos);
            showCheckInfo(schemaInfos);
            showUniqueInfo(schemaInfos);
            showForeignKey(schemaInfos);
            showIndexInfo(indexInfos);
            break;
        }
        case MIG_OBJECT_DDL: {
            showTableDefinition(tableInfos);
            showComment(tableInfos);
            showPrimaryKey(tableInfos);
            showViewInfo(schemaInfos);
            showCheckInfo(schemaInfos);
            showUniqueInfo(schemaInfos);
            showForeignKey(schemaInfos);
            showIndexInfo(indexInfos);
            break;
        }
        case MIG_TABLE_DDL: {
            showTableDefinition(tableInfos);
            showComment(tableInfos);
            showPrimaryKey(tableInfos);
            break;
        }
        case MIG_VIEW_DDL: {
            showViewInfo(schemaInfos);
            break;
        }
        case MIG_TABLE_DATA: {
            showTableDefinition(tableInfos);
            showComment(tableInfos);
            showTableData(tableInfos);
            showPrimaryKey(tableInfos);
            break;
        }
        case MIG_DATA: {
            showTableData(tableInfos);
            break;
        }
        }
        getExecuteUtil().initMigProcessDataVector();
    }


    @Override
    public void migrationSyn(ConvertionData convertionData) throws MException, SQLException {
    	BaseExecutor executor = createExecutor();
    	// Storing the executor in the inherited field lets other engine code reach the connections
    	// used by this run.
    	this.executor = executor;
        switch (convertionData.getMigType()) {
        case MIG_OBJECT_DATA: {
            // Tables are created and filled before primary keys, checks, uniques, foreign keys and
            // indexes are applied. Each task list comes from MigTaskMap by object type.
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
            migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
            migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
            migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
            break;
        }
        case MIG_OBJECT_DDL: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
            migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
            migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
            migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
            break;
        }
        case MIG_TABLE_DDL: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            break;
        }
        case MIG_VIEW_DDL: {
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            break;
        }
        case MIG_TABLE_DATA: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            break;
        }
        case MIG_DATA: {
            executeDataTransfer(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableData));
            break;
        }
        }
    }

    @Override
    public void migrationAsyn(ConvertionData convertionData) throws MException, SQLException {
    	BaseExecutor executor = createExecutor();
    	this.executor = executor;
        switch (convertionData.getMigType()) {
        case MIG_OBJECT_DATA: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            executeDataTransferAsyn();
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
            migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
            migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
            migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
            break;
        }
        case MIG_OBJECT_DDL: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            migrationCheck(executor, MigTaskMap.get(MigrationConstants.MigObjType.Check));
            migrationUnique(executor, MigTaskMap.get(MigrationConstants.MigObjType.Unique));
            migrationForeignKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.ForeignKey));
            migrationIndex(executor, MigTaskMap.get(MigrationConstants.MigObjType.Index));
            break;
        }
        case MIG_TABLE_DDL: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            break;
        }
        case MIG_VIEW_DDL: {
            migrationView(executor, MigTaskMap.get(MigrationConstants.MigObjType.View));
            break;
        }
        case MIG_TABLE_DATA: {
            executeTablesDefinition(executor, MigTaskMap.get(MigrationConstants.MigObjType.TableDefinition));
            executeDataTransferAsyn();
            migrationPrimaryKey(executor, MigTaskMap.get(MigrationConstants.MigObjType.PrimaryKey));
            break;
        }
        case MIG_DATA: {
            executeDataTransferAsyn();
            break;
        }
        }
    }
    
	@Override
	public void migrationCheck(BaseExecutor executor, List<MigTask> tasks)throws SQLException {
    	// for suppressing error logging when nothing data
    	if (hasNothingDataObject(tasks)) {
			return;
		}

        MigTask task = null;
        MigrationStatus migStatus = null;
        CheckInfo checkInfo = null;
        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
        	task = (MigTask) iter.next();
        	updateStatusToExec(task);
            try {
                checkInfo = (CheckInfo) task.getDataObject();
				// When validation is turned off, " NOVALIDATE" is appended unless the trimmed
				// definition already ends with it, so a rerun does not add it twice. Example:
				// "CHECK (a>0)" becomes "CHECK (a>0)  NOVALIDATE", with two spaces, because a " "
				// is joined before " NOVALIDATE".
				if (!configInfo.isCheck() && !checkInfo.getDefinition().trim().endsWith(" NOVALIDATE")) {
					checkInfo.setDefinition(checkInfo.getDefinition().trim() + " " + " NOVALIDATE");
				}
				migStatus = task.getMigStatus();
                log.debug(checkInfo.getDefinition());
                executor.executeObjectDefinition(checkInfo);
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
		        if ("stop".equals(executeUtil.getProject()
		                .getConfigInfo().getMigErrorTactics())) {
		            throw e;
		        }
            } finally{
            	// The finally block runs on success, on failure and on a rethrow, so the task
            	// always leaves the executing state.
            	updateStatusToFinish(task);
            }
        }
        
        if (!txnAutoCommit) executor.commit();
    }
	
	@Override
	public void migrationUnique(BaseExecutor executor, List<MigTask> tasks)throws SQLException {
    	// for suppressing error logging when nothing data
    	if (hasNothingDataObject(tasks)) {
    		return;
    	}
        MigTask task = null;
        MigrationStatus migStatus = null;
        UniqueInfo uniqueInfo = null;
        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
        	task = (MigTask) iter.next();
        	updateStatusToExec(task);
            try {
                uniqueInfo = (UniqueInfo) task.getDataObject();
				if (!configInfo.isCheck() && !uniqueInfo.getDefinition().trim().endsWith(" NOVALIDATE")) {
					uniqueInfo.setDefinition(uniqueInfo.getDefinition() + " " + " NOVALIDATE");
				}
                migStatus = task.getMigStatus();
                log.debug(uniqueInfo.getDefinition());
                executor.executeObjectDefinition(uniqueInfo);
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
            	// Under manual transactions, the work of earlier successful tasks is committed
            	// here, before the error is handled. On a "stop" rethrow this is the only commit,
            	// because the one after the loop is never reached.
            	if (!txnAutoCommit) executor.commit();
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
		        if ("stop".equals(executeUtil.getProject()
		                .getConfigInfo().getMigErrorTactics())) {
		            throw e;
		        }
            } finally{
            	updateStatusToFinish(task);
            }
        }
        
        if (!txnAutoCommit) executor.commit();
    }

    @Override
    public void migrationForeignKey(BaseExecutor executor, List<MigTask> tasks)throws SQLException {
    	// for suppressing error logging when nothing data
    	if (hasNothingDataObject(tasks)) {
    		return;
		}
        MigTask task = null;
        MigrationStatus migStatus = null;
        ForeignKey foreignKey = null;
        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
        	task = (MigTask) iter.next();
        	updateStatusToExec(task);
            try {
                foreignKey = (ForeignKey) task.getDataObject();
				if (!configInfo.isCheck() && !foreignKey.getDefinition().trim().endsWith(" NOVALIDATE")) {
					foreignKey.setDefinition(foreignKey.getDefinition() + " " + " NOVALIDATE");
				}
				migStatus = task.getMigStatus();
                log.debug(foreignKey.getDefinition());
                executor.executeObjectDefinition(foreignKey);
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
		        if ("stop".equals(executeUtil.getProject()
		                .getConfigInfo().getMigErrorTactics())) {
		            throw e;
		        }
            } finally{
            	updateStatusToFinish(task);
            }
        }
        if (!txnAutoCommit) executor.commit();
    }

    @Override
    public void executeTablesDefinition(BaseExecutor executor, List<MigTask> tasks) throws SQLException {
    	if (hasNothingDataObject(tasks)) {
    		return;
    	}

        MigTask task = null;
        MigrationStatus migStatus = null;
        TableInfo tableObj = null;

        // The helper procedure and function are dropped first, with errors ignored, then
        // recreated. These drops also clear any left behind by an earlier call that ended on a
        // rethrown error, since that path skips the cleanup at the end.
        deleteDorpTableCascadeProcedure(executor);
        creatDorpTableCascadeProcedure(executor);
        createGetSchemaNameFunciton(executor);

        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
            task = (MigTask) iter.next();
            updateStatusToExec(task);
            tableObj = (TableInfo) task.getDataObject();
            migStatus = task.getMigStatus();
            // Each schema is created at most once. The create flag on the SchemaInfo stops a
            // repeat for later tables that share that object.
            if (migSchema && !tableObj.getSchemaInfo().isCreate()) {
                try {
					executor.executeObjectDefinition(tableObj.getSchemaInfo());
					tableObj.getSchemaInfo().setCreate(true);
					migStatus.setState(MigrationStatus.SUCCESS);
                } catch (SQLException e) {
					// 2714: the schema already exists
					if (2714 == e.getErrorCode()) {
						// Setting the flag here stops a retry for the next table. The task is
						// still marked FAILURE, but unlike a table failure, this does not set the
						// error flag or rethrow, and the table itself is still attempted.
						tableObj.getSchemaInfo().setCreate(true);
					} 
                    Handler.handleException(log, e);
                    migStatus.setState(MigrationStatus.FAILURE);
                    migStatus.setMessage(e.getMessage());
                }finally {
                	// A schema audit record is written only when both the secure-server and
                	// audit-migrate flags are set, whether creation succeeded or failed.
                	if (MigrationConstants.SECURE_SERVER && MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
                		migrationAudtrail(UniverLanguage.getString("ui.migrationSchema"), 
                				tableObj.getSchemaInfo().getName(), migStatus);
                	}
                }
            }

            try {
                // The table outcome overwrites any state set by the schema step above, so a schema
                // failure followed by a table success ends as SUCCESS.
                executor.executeObjectDefinition(tableObj);
                migStatus.setState(MigrationStatus.SUCCESS);
            } catch (SQLException e) {
            	if (!txnAutoCommit) executor.commit();
                Handler.handleException(log, e);
                migStatus.setState(MigrationStatus.FAILURE);
                migStatus.setMessage(e.getMessage());
                executeUtil.setHasError(true);
		        if ("stop".equals(executeUtil.getProject()
		                .getConfigInfo().getMigErrorTactics())) {
		            throw e;
		        }
            }finally{
            	// Uses the finish overload that takes ExecuteUtil.TABLE_DEFINITION, unlike the
            	// constraint steps, which use the plain form.
            	updateStatusToFinish(task, ExecuteUtil.TABLE_DEFINITION);
            }
        }
        
        // The helpers are removed before the final commit. This line is reached only if no failure
        // was rethrown.
        deleteDorpTableCascadeProcedure(executor);
        if (!txnAutoCommit) executor.commit();
    }

    private void creatDorpTableCascadeProcedure(BaseExecutor executor) {
    	StringBuilder procedure = new StringBuilder();
    	// Walks foreign keys breadth-first from the named table. Level 0 is the table itself, and
    	// each pass adds every table whose foreign key references a table from the previous level.
    	// The loop ends once a pass inserts no rows or the level reaches the number of distinct
    	// tables found, which stops foreign key cycles from repeating forever.
    	procedure.append("create procedure dbo.drop_cascade @tabname varchar(256),@result varchar(8000) OUTPUT ");
		procedure.append("as ");
		procedure.append("declare @level int; ");
		procedure.append("set @level=0; ");
		procedure.append("declare @temp table (oid int,lvl int); ");
		procedure.append("insert into @temp values(object_id(@tabname),@level); ");
		procedure.append("while @@rowcount>0 and @level<(select count(distinct oid) from @temp) ");
		procedure.append("begin ");
		procedure.append(" set @level=@level+1; ");
		procedure.append(" insert into @temp ");
		procedure.append("  select fkeyid,@level from sysforeignkeys ");
		procedure.append("  where rkeyid in (select oid from @temp where lvl=@level-1); ");
		procedure.append("end ");
		procedure.append("declare @sql varchar(8000); ");
		procedure.append("set @sql=''; ");
		// A table reached by several paths keeps only its highest level. Ordering by level
		// descending drops referencing tables before the tables they reference. For example, if B
		// references A and C references B, the levels are A=0, B=1, C=2, giving "drop table
		// [s].[C],[s].[B],[s].[A];".
		procedure.append("select @sql=@sql+','+quotename(dbo.get_schema_name_by_oid(oid))+'.'+quotename(object_name(oid)) ");
		procedure.append("from (select distinct oid,lvl from @temp t ");
		procedure.append("where lvl=(select max(lvl) from @temp where oid=t.oid)) t ");
		procedure.append("order by lvl desc; ");
		// stuff removes the comma in front of the first name, which every row's leading ','
		// produced.
		procedure.append("set @sql='drop table '+stuff(@sql,1,1,'')+';'; ");
		procedure.append("set @result = @sql; ");
		executeSQL(executor, procedure.toString());
	}

	/**
	 * Installs a scalar function that returns the schema name for an object id, matched only
	 * against user tables (type 'U'). If no row matches, the variable is never assigned and the
	 * function returns NULL. drop_cascade uses it to qualify each table name.
	 */
	private void createGetSchemaNameFunciton(BaseExecutor executor) {
		StringBuilder function = new StringBuilder();
		function.append("create function dbo.get_schema_name_by_oid(@oid int) ");
		function.append("returns varchar(128) ");
		function.append("as "); 
		function.append("begin ");
		function.append(" declare @schemaName varchar(128) ");
		function.append(" select @schemaName= sys.schemas.name ");
		function.append("\t\tfrom sys.objects ,sys.schemas ");
		function.append("\t\twhere sys.objects.type = 'U' ");
		function.append("\t\tand sys.objects.schema_id=sys.schemas.schema_id  ");
		function.append("\t\tand sys.objects.object_id = @oid ");
		function.append(" return @schemaName ");
		function.append("end ");
		executeSQL(executor, function.toString());
	}
	
	/**
	 * Drops the procedure and then the function. Each statement goes through executeSQL, so an
	 * error such as the object not existing is printed and ignored.
	 */
	private void deleteDorpTableCascadeProcedure(BaseExecutor executor) {
		executeSQL(executor, "Drop procedure dbo.drop_cascade");
		executeSQL(executor, "Drop function dbo.get_schema_name_by_oid");
	}
	
	/**
	 * A SQLException is only printed to standard error. It is not logged through log4j, not
	 * rethrown and not counted in the run's error flag.
	 */
	private void executeSQL(BaseExecutor executor, String sql){
		try {
			executor.execute(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
