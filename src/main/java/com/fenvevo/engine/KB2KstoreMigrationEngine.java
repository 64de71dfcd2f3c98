/*
 * Drives a migration from a c3p0-pooled source database to a target reached through a
 * ConnectionPoolDataSource. A single executor pairs one source connection with one target
 * connection. The ConvertionData migration type picks which object kinds are first registered as
 * tasks (showMigrationTasks) and then run in a fixed order, either with a blocking data transfer
 * (migrationSyn) or an asynchronous one (migrationAsyn). Each run stores its executor on the
 * inherited executor field. Normal logging is switched on before the steps and table logging
 * afterwards.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.engine.execute.KB2KstoreExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.jdbcx.optional.PoolingDataSource;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants.MigObjType;

import java.sql.SQLException;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

public class KB2KstoreMigrationEngine extends DefaultMigrationEngine {

	private static Logger log = Logger.getLogger(KB2KstoreMigrationEngine.class);

	/**
	 * The source pool stays open across runs; each createExecutor call borrows one connection from
	 * it, and closeSourceConnection shuts the whole pool down.
	 */
	private ComboPooledDataSource sourcDataSource = null;

	/**
	 * closeTargetConnection only succeeds when this object is a PoolingDataSource; any other
	 * implementation makes the cast fail inside the try block.
	 */
	private ConnectionPoolDataSource targetDataSource = null;

	public KB2KstoreMigrationEngine(ComboPooledDataSource sourcDataSource, ConnectionPoolDataSource targetDataSource,
			ConfigInfo configInfo) {
		this.sourcDataSource = sourcDataSource;
		this.targetDataSource = targetDataSource;
		this.configInfo = configInfo;
	}

	/**
	 * Borrows a connection from the c3p0 pool, so closing the returned connection gives it back to
	 * the pool rather than ending it.
	 */
	public java.sql.Connection createSourceConnnection() throws SQLException {
		return sourcDataSource.getConnection();
	}

	/**
	 * Calls getPooledConnection on every invocation and returns the logical Connection of that
	 * fresh PooledConnection.
	 */
	public java.sql.Connection createTargetConnection() throws SQLException {
		return targetDataSource.getPooledConnection().getConnection();
	}

	public BaseExecutor createExecutor() throws SQLException {
		java.sql.Connection sourceConnection = createSourceConnnection();
		// The target connection comes from the createTargetConnection overload that receives the
		// source connection, not from the no-argument method above.
		BaseExecutor executor = new KB2KstoreExecutor(sourceConnection, createTargetConnection(sourceConnection), configInfo);
		// The fetch size from ConfigInfo is applied to the executor after construction, so the
		// constructor runs with whatever default the executor has.
		executor.setFetchSize(configInfo.getFetchSize());
		return executor;
	}

	public void closeSourceConnection() {
		// Closes the whole c3p0 pool, the executors' source connections with it.
		sourcDataSource.close();
	}

	public void closeTargetConnection() {

		// A ClassCastException from the cast and any failure from close are both passed to
		// Handler.handleException instead of being thrown, so callers never see a target shutdown
		// error.
		try {
			((PoolingDataSource) targetDataSource).close();
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
	}

	@Override
	protected void showMigrationTasks(ConvertionData data) {

		// init() runs before any show call so that each migration type starts from a fresh set of
		// registered tasks.
		init();

		List schemaInfos = data.getSchemaInfos();
		List tableInfos = data.getTableInfos();
		List indexInfos = data.getIndexInfos();

		// Each case registers the object kinds that the matching case in migrationSyn and
		// migrationAsyn later runs; an unknown type registers nothing but still reaches the
		// progress initialisation below.
		switch (data.getMigType()) {
		case MIG_OBJECT_DATA:
			// Sequences are registered only when ConfigInfo enables them, and with that flag
			// MIG_OBJECT_DATA also registers triggers.
			if (configInfo.isSequence()) {
				showSequence(schemaInfos);
			}
			showTableDefinition(tableInfos);
			showComment(tableInfos);
			// The partition flag chooses between per-partition and whole-table data tasks; exactly
			// one of the two is registered.
			if (configInfo.isPartition()) {
				showTablePartitionData(tableInfos);
			} else {
				showTableData(tableInfos);
			}
			showPrimaryKey(tableInfos);
			showViewInfo(schemaInfos);
			showViewComment(schemaInfos);
			showCheckInfo(schemaInfos);
			showUniqueInfo(schemaInfos);
			showForeignKey(schemaInfos);
			if (configInfo.isSequence()) {
				showTrigger(tableInfos);
			}
			showIndexInfo(indexInfos);
			showSynonymInfo(schemaInfos);
			showTableLog(tableInfos);
			break;
		case MIG_OBJECT_DDL:
			if (configInfo.isSequence()) {
				showSequence(schemaInfos);
			}
			showTableDefinition(tableInfos);
			showComment(tableInfos);
			showPrimaryKey(tableInfos);
			showViewInfo(schemaInfos);
			showViewComment(schemaInfos);
			showCheckInfo(schemaInfos);
			showUniqueInfo(schemaInfos);
			showForeignKey(schemaInfos);
			showIndexInfo(indexInfos);
			showSynonymInfo(schemaInfos);
			showTableLog(tableInfos);
			break;
		case MIG_TABLE_DDL:
			showTableDefinition(tableInfos);
			showComment(tableInfos);
			showPrimaryKey(tableInfos);
			showTableLog(tableInfos);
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
			showPrimaryKey(tableInfos);
			showTableLog(tableInfos);
			break;
		case MIG_DATA:
			if (configInfo.isPartition()) {
				showTablePartitionData(tableInfos);
			} else {
				showTableData(tableInfos);
			}
			break;
		default:
			break;
		}

		// Progress data is initialised only after every task for the chosen type has been
		// registered, so it covers the complete task list.
		this.getExecuteUtil().initMigProcessDataVector();

	}

	@Override
	public void migrationSyn(ConvertionData data) throws MException, SQLException {

		// A new executor, and with it new source and target connections, is created on each call.
		BaseExecutor executor = createExecutor();

		// Kept in the engine field so other inherited engine methods can reach the executor in use
		// by the current run.
		this.executor = executor;

		enableNormalLogging(executor);

		// Tasks are looked up by MigObjType in MigTaskMap. Table definitions and comments run
		// before data, and primary keys run after the data transfer in both data-bearing table
		// cases.
		switch (data.getMigType()) {
		case MIG_OBJECT_DATA:
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));
			migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
			migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			break;
		case MIG_OBJECT_DDL:
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));
			migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
			migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			break;
		case MIG_TABLE_DDL:
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			break;
		case MIG_VIEW_DDL:
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			break;
		case MIG_TABLE_DATA:
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			// Only the synchronous path runs Analyze, and only for MIG_TABLE_DATA and MIG_DATA,
			// after the data is in place.
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			break;
		case MIG_DATA:
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			break;
		default:
			break;
		}

		// Table logging is enabled after every step of the chosen type, so it is left unset while
		// those steps run.
		enableTableLogging(executor, MigTaskMap.get(MigObjType.Log));
	}

	@Override
	public void migrationAsyn(ConvertionData data) throws MException, SQLException {

		BaseExecutor executor = createExecutor();

		this.executor = executor;

		enableNormalLogging(executor);

		switch (data.getMigType()) {
		case MIG_OBJECT_DATA:
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			// executeDataTransferAsyn takes no executor or task list, unlike executeDataTransfer.
			// The later constraint and view steps are called as soon as it returns.
			executeDataTransferAsyn();
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));
			migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
			migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			break;
		case MIG_OBJECT_DDL:
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));
			migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
			migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			break;
		case MIG_TABLE_DDL:
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			break;
		case MIG_VIEW_DDL:
			migrationView(executor, MigTaskMap.get(MigObjType.View));
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			break;
		case MIG_TABLE_DATA:
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));
			// Unlike migrationSyn, this case runs no Analyze step after the primary keys.
			executeDataTransferAsyn();
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			break;
		case MIG_DATA:
			executeDataTransferAsyn();
			break;
		default:
			break;
		}

		enableTableLogging(executor, MigTaskMap.get(MigObjType.Log));
	}
}
