/*
 * Plans and runs a database migration. showMigrationTasks turns the ConvertionData into one
 * MigTask list per object kind in MigTaskMap, and pairs each task with a MigrationStatus that is
 * also appended to statuseResults. migrationSyn or migrationAsyn then replays those lists against
 * one shared BaseExecutor in a fixed order: table definitions before data, and data before keys,
 * constraints and indexes. Each task is marked running, executed, marked SUCCESS or FAILURE, then
 * finished, with commits when the run is transactional. Under the "stop" error tactic the first
 * failure ends the run; otherwise failures are only recorded.
 */
package com.fenvevo.engine;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.Engine;
import com.fenvevo.engine.concurrency.ThreadManager;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PartitonedTableInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants.MigObjType;
import com.fenvevo.util.MigrationConstants.MigrationType;
import com.fenvevo.util.MigrationConstants.TableLogType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * One instance runs one migration at a time. migration stores the project and derived flags in the
 * fields below, and init clears the shared task and status collections before each new plan is
 * built.
 */
@SuppressWarnings("rawtypes")
public abstract class DefaultMigrationEngine implements Engine {
	private static Logger log = Logger.getLogger(DefaultMigrationEngine.class);
	/**
	 * Holds the running status of each table-data task under "schema.table" and of each index task
	 * under "schema.table.index". The keys are built in assignTaskAndMigrate and migrationIndex.
	 * The map is concurrent because table data may be moved on worker threads.
	 */
	public Map<String, MigrationStatus> statuses = new ConcurrentHashMap<String, MigrationStatus>();
	/**
	 * Every status created while planning is appended here in plan order. The Vector keeps appends
	 * synchronized.
	 */
	public Vector <MigrationStatus> statuseResults = new Vector<MigrationStatus>();
	/**
	 * Holds one task list per object kind. A kind that was never planned has no entry, so get
	 * returns null and hasNothingDataObject turns the matching step into a no-op. Map.put
	 * replaces, so planning a kind twice keeps only the last list; showSchemaTrigger is the
	 * exception, because it appends to the trigger list.
	 */
	public Map<MigrationConstants.MigObjType, List<MigTask>> MigTaskMap = new ConcurrentHashMap<MigrationConstants.MigObjType, List<MigTask>>();	
	
	protected ConfigInfo configInfo;
	protected ExecuteUtil executeUtil = null;
	/**
	 * Becomes false when the transaction option equals 1. Most execution steps then commit after a
	 * failure and once at their end, and a few switch auto-commit on just for their own loop.
	 */
	protected boolean txnAutoCommit = true;
	/**
	 * True when the project names no target schema. Tables, procedures, functions, sequences and
	 * packages then take their schema name from the source SchemaInfo instead of getTargetSchema.
	 */
	protected boolean migSchema = false;
	/**
	 * Becomes true in showMaterView or showMaterViewLog as soon as any schema has a non-empty
	 * list. The run paths call migrationMaterViewLogs only when it is set.
	 */
	private boolean hasMview = false;
	/**
	 * Set in migration from the source connection's type and detail type, and passed into every
	 * PartitonedTableInfo built for partitioned data.
	 */
	boolean isKstore2 = false;

	/**
	 * The single executor created at the start of migrationSyn or migrationAsyn. Every definition
	 * step, checkTargetSchema and the audit code use it, and migration closes it in its finally
	 * block.
	 */
	protected BaseExecutor executor;
	/**
	 * Caches, per schema name, whether the target schema exists or was created. A cached true
	 * skips all work in checkTargetSchema, while a cached false is checked again.
	 */
	protected Map<String,Boolean> targetSchemaIsExist = new ConcurrentHashMap<String,Boolean>();

	/**
	 * Set by migration and read by migrationAudtrail, which audits nothing while it is null.
	 */
	private Project project;
	/**
	 * Comma-separated role names of the source user. queryRole fills it on the first audit call
	 * and the value is reused afterwards.
	 */
	private String sourceRoles;
	
	// 是否支持安全版审计
	private boolean isSupportAudit = true;

	/**
	 * Entry point. The flags txnAutoCommit, migSchema and isKstore2 are derived first because both
	 * planning and execution read them. The plan is then built, and the thread count selects the
	 * run path. The finally block runs even after a failure or a "stop", so the executor is closed
	 * and the log output and project state are finalized in every case.
	 */
	@Override
	public void migration(Project project) throws MException, SQLException {
		this.project = project;
		int threadCount = configInfo.getThreadCount();

		if (configInfo.getTransaction() == 1) {
			txnAutoCommit = false;
		}

		if (project.getConvertionData().getTargetSchema() == null
				|| "".equals(project.getConvertionData().getTargetSchema())) {
			migSchema = true;
		}

		// Only a source whose type and detail type both match these literals sets isKstore2.
		// equals is called on both getter results, so neither may be null.
		if(project.getConvertionData().getSourceConnInfo().getType().equals("KSTORE")&&
				project.getConvertionData().getSourceConnInfo().getDetailType().equals("KSTORE_V2.0")){
			isKstore2 = true;
		}

		// The progress message is exported before planning. When breakpoints are enabled,
		// ExecuteUtil's time thread string is refreshed too.
		executeUtil.exportMessage(executeUtil.getMigProgressMessage());
		 if(configInfo.useBreakpoint()){
			 executeUtil.updateTimeThreadString();
		 }
		 
		// Planning must come first, because the run methods only read MigTaskMap; a kind missing
		// from the plan is skipped later without notice.
		showMigrationTasks(project.getConvertionData());
		try {

			// Example: a thread count of 0 or 1 runs everything on this thread through
			// executeDataTransfer. A count of 4 goes to migrationAsyn, which hands only the
			// table-data list to ThreadManager.
			if (threadCount <= 1) {
				migrationSyn(project.getConvertionData());
			} else {
				migrationAsyn(project.getConvertionData());
			}
			
		} catch (SQLException e) {
			// Only a SQLException is logged here before being rethrown. MException and runtime
			// failures pass straight through to the finally block.
			Handler.handleException(log, e);
			throw e;
		}
		finally {
			// executor is still null if creating it failed. For the one target type tested here,
			// normal logging is switched back off before the connections close, undoing the
			// enableNormalLogging call at the start of the run.
			if (executor != null) {
				if (project.getConvertionData().getTargetConnInfo().getType().equals("ShenTong")) {
					disableNormalLogging(executor);
				}
				executor.close();
			}
			// These three calls close the run's log output and record the project state, whatever
			// the outcome.
			executeUtil.exportLogFileEnd();
			executeUtil.closeFileStream();
			executeUtil.setProjectState();
		}

	}

	/**
	 * Opens the target connection of an executor whose source connection is already open. If the
	 * target can't be opened, the source connection is closed before the error goes on.
	 */
	protected Connection createTargetConnection(Connection sourceConnection) throws SQLException {
		try {
			return createTargetConnection();
		} catch (SQLException e) {
			sourceConnection.close();
			throw e;
		}
	}

	/**
	 * Clears the status map, the result vector and the task map, then calls MigTask.init, so a
	 * plan never mixes in tasks from an earlier run of the same engine.
	 */
	public void init() {
		statuseResults.clear();
		statuses.clear();		
		MigTaskMap.clear();
		MigTask.init();
	}
	
	/**
	 * Builds the plan. Which show methods run depends on the migration type and on the source and
	 * target type strings. Statuses reach statuseResults in the order of these calls. Each show
	 * method returns early on a null input list, which leaves no entry for that kind.
	 */
	protected void showMigrationTasks(ConvertionData db) {
		init();
		List<SchemaInfo> schemainfos = db.getSchemaInfos();
		List<TableSpace> tableSpaces = db.getTableSpaces();
		List<TableInfo> tableInfos = db.getTableInfos();
		List<IndexInfo> indexInfos = db.getIndexInfos();
		List<ColumnInfo> alertSeqinfo = db.getAlertSeqinfo();
		List<ColumnInfo> alterAutoIncrementInfos = db.getAlterAutoIncrementInfos();
		String sType = db.getSourceConnInfo().getType();
		String tType = db.getTargetConnInfo().getType();
		
		// MIG_OBJECT_DATA plans everything. MIG_OBJECT_DDL plans the same without data, analyze
		// and alert sequences. MIG_TABLE_DDL plans tables, comments, primary keys, auto-increment
		// and log. MIG_VIEW_DDL plans views and their comments. MIG_TABLE_DATA plans tables with
		// their data, keys, analyze and alert sequences. MIG_DATA plans only data, alert sequences
		// and analyze, and any other type plans nothing.
		switch (db.getMigType()) {		
		case MIG_OBJECT_DATA:
			// 移植表空间定义
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// Tablespaces are planned when any one of three conditions on the source and
				// target types holds. A source of type "File" qualifies only together with one
				// particular target type.
				showTableSpace(tableSpaces);
			}
			if(sType.equals("File")&&tType.equals("ShenTong")) {
				showTableSpace(tableSpaces);
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				showTableSpace(tableSpaces);
			}
			// 移植序列定义
			if (configInfo.isSequence()) {
				// Sequences are planned only when the sequence option is on. If none are planned,
				// the later sequence step finds no list and does nothing.
				showSequence(schemainfos);
			}

			// 移植表定义
			showTableDefinition(tableInfos);

			// 移植注释定义
			showComment(tableInfos);

			// 移植表数据
			if (configInfo.isPartition()) {
				// With the partition option, each checked partition of a partitioned table becomes
				// its own data task; otherwise each table is one task. Both variants store their
				// list under TableData.
				showTablePartitionData(tableInfos);
			} else {
				showTableData(tableInfos);
			}

			// 移植约束定义：主键
			showPrimaryKey(tableInfos);

			// 移植视图定义
			showViewInfo(schemainfos);

			// 移植视图注释
			showViewComment(schemainfos);

			// 移植检查约束
			showCheckInfo(schemainfos);

			// 移植唯一约束
			showUniqueInfo(schemainfos);

			// 移植外键
			showForeignKey(schemainfos);

			// For these three source types, synonyms, materialized-view logs and materialized
			// views are planned, logs before views, in the same order the run paths execute them.
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 移植同义字
				showSynonymInfo(schemainfos);
				// 物化视图日志
				showMaterViewLog(schemainfos);
				// 物化视图
				showMaterView(schemainfos);
			}

			// 移植存储过程定义
			showProcedure(schemainfos);

			// 移植函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE")	
					||sType.equals("File"))
					&&tType.equals("ShenTong")) {
				// Functions are planned here only for these source types with one target type. The
				// later single-source branch plans them for its source type with any target.
				showFunction(schemainfos);
			}

			// 移植索引，目标为KSTORE时不移植
			if (!tType.equals("KSTORE")) {
				// Indexes are planned for every target type except the one excluded here, and the
				// run paths apply the same test.
				showIndexInfo(indexInfos);
			}

			// Table triggers are planned before schema-level triggers, because showSchemaTrigger
			// appends to the list that showTrigger has just stored.
			if (sType.equals("Oracle")) {
				// 移植触发器
				showTrigger(tableInfos);

				// 移植模式级触发器
				showSchemaTrigger(schemainfos);
				
				// 移植自定义函数定义
				showFunction(schemainfos);

				// 移植程序包
				showPackageInfo(schemainfos);
			}

			// This group of source types gets table triggers, full indexes and packages, but no
			// schema-level triggers.
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 移植触发器
				showTrigger(tableInfos);
				// 全文索引定义
				showFullIndexInfo(schemainfos);
				// 移植程序包
				showPackageInfo(schemainfos);
			}

			// 自定义类型和规范
			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				// Type definitions are planned for two source types here, and also in the "File"
				// block below.
				showTypeInfo(schemainfos);
			}

			// With a "File" source and this target type, the remaining object kinds are planned
			// together in one block.
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				showSynonymInfo(schemainfos);
				showMaterViewLog(schemainfos);
				showMaterView(schemainfos);
				showPackageInfo(schemainfos);
				showTypeInfo(schemainfos);
				showTrigger(tableInfos);
				showFullIndexInfo(schemainfos);
			}
			
			// Analyze tasks come after the data tasks; showAnalyze itself returns when the analyze
			// option is off.
			showAnalyze(tableInfos);
			
			// Alert-sequence tasks are built from the alert column list, which may be null.
			showAlertSeq(alertSeqinfo);
			
			// && binds tighter than ||, so the test reads ((hasATTISAUTO and the first source
			// type) or a "File" source) and IS_AUTOINCREMENT and the target type. Example: a
			// "File" source with IS_AUTOINCREMENT true and the matching target plans the step even
			// when hasATTISAUTO is false. The same source with IS_AUTOINCREMENT false plans
			// nothing.
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&tType.equals("ShenTong")) {
				showAlterAutoIncrement(alterAutoIncrementInfos);
			}
			
			// Table-log tasks are considered only for the two target types compared here, and
			// showTableLog adds them only in quick-migration mode.
			if(tType.equals("ShenTong")||
					tType.equals("KSTORE")) {
				showTableLog(tableInfos);
			}
			
			break;
		case MIG_OBJECT_DDL:
			// 移植表空间定义
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				showTableSpace(tableSpaces);
			}
			if(sType.equals("File")&&tType.equals("ShenTong")) {
				showTableSpace(tableSpaces);
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				showTableSpace(tableSpaces);
			}
			// 移植序列定义
			if (configInfo.isSequence()) {
				showSequence(schemainfos);
			}

			// 移植表定义
			showTableDefinition(tableInfos);

			// 移植注释定义
			showComment(tableInfos);

			// 移植约束定义：主键
			showPrimaryKey(tableInfos);

			// 移植视图定义
			showViewInfo(schemainfos);

			// 移植视图注释
			showViewComment(schemainfos);

			// 移植检查约束
			showCheckInfo(schemainfos);

			// 移植唯一约束
			showUniqueInfo(schemainfos);

			// 移植外键
			showForeignKey(schemainfos);

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 移植同义字
				showSynonymInfo(schemainfos);
				// 物化视图日志
				showMaterViewLog(schemainfos);
				// 物化视图
				showMaterView(schemainfos);
			}

			// 移植存储过程定义
			showProcedure(schemainfos);

			// 移植函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE")	
					||sType.equals("File"))
					&&tType.equals("ShenTong")) {
				showFunction(schemainfos);
			}

			// 移植索引，目标为KSTORE时不移植
			if (!tType.equals("KSTORE")) {
				showIndexInfo(indexInfos);
			}

			if (sType.equals("Oracle")) {
				// 移植触发器
				showTrigger(tableInfos);

				// 移植模式级触发器
				showSchemaTrigger(schemainfos);
				
				// 移植自定义函数定义
				showFunction(schemainfos);

				// 移植程序包
				showPackageInfo(schemainfos);
			}

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 移植触发器
				showTrigger(tableInfos);
				// 全文索引定义
				showFullIndexInfo(schemainfos);
				// 移植程序包
				showPackageInfo(schemainfos);
			}

			// 自定义类型和规范
			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				showTypeInfo(schemainfos);
			}

			// Unlike the data case, this block plans no triggers or full indexes for a "File"
			// source. The matching run steps therefore find no list for them in this mode.
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				showSynonymInfo(schemainfos);
				showMaterViewLog(schemainfos);
				showMaterView(schemainfos);
				showPackageInfo(schemainfos);
				showTypeInfo(schemainfos);
			}
			
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&tType.equals("ShenTong")) {
				showAlterAutoIncrement(alterAutoIncrementInfos);
			}
			
			if(tType.equals("ShenTong")||
					tType.equals("KSTORE")) {
				showTableLog(tableInfos);
			}
			
			break;
		case MIG_TABLE_DDL:

			// 移植表定义
			showTableDefinition(tableInfos);

			// 移植注释定义
			showComment(tableInfos);

			// 移植约束定义：主键
			showPrimaryKey(tableInfos);

			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT
					&&tType.equals("ShenTong")) {
				showAlterAutoIncrement(alterAutoIncrementInfos);
			}
			
			if(tType.equals("ShenTong")||
					tType.equals("KSTORE")) {
				showTableLog(tableInfos);
			}
			
			break;
		case MIG_VIEW_DDL:
			// 移植视图定义
			showViewInfo(schemainfos);
			// 移植视图注释
			showViewComment(schemainfos);
			break;
		case MIG_TABLE_DATA:

			// 移植表定义
			showTableDefinition(tableInfos);

			// 移植注释定义
			showComment(tableInfos);

			// 移植表数据
			if (configInfo.isPartition()) {
				showTablePartitionData(tableInfos);
			} else {
				showTableData(tableInfos);
			}

			// 移植约束定义：主键
			showPrimaryKey(tableInfos);

			showAnalyze(tableInfos);
			
			showAlertSeq(alertSeqinfo);
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&tType.equals("ShenTong")) {
				showAlterAutoIncrement(alterAutoIncrementInfos);
			}
			
			if(tType.equals("ShenTong")||
					tType.equals("KSTORE")) {
				showTableLog(tableInfos);
			}
			
			break;
		case MIG_DATA:
			// 移植表数据
			if (configInfo.isPartition()) {
				showTablePartitionData(tableInfos);
			} else {
				showTableData(tableInfos);
			}
			
			showAlertSeq(alertSeqinfo);
			
			showAnalyze(tableInfos);
			
			break;
		default:
			break;
		}

		// Called once after every show step, so ExecuteUtil prepares its progress data only when
		// the plan is complete.
		executeUtil.initMigProcessDataVector();
	}

	//迁移检测序列
	private void showAlertSeq(List<ColumnInfo> alertSeqinfo) {
		// Each column is wrapped in a fresh Sequence that carries the column, its table's schema
		// name as target schema, and the column's source name; the status is tied to the column
		// itself. migrationAlertSeq unwraps the column again and skips unchecked ones, so the plan
		// holds every column.
		MigrationStatus status = null;
		Sequence seq = null;
		List<MigTask> migTasks = null;

		if (alertSeqinfo == null)
			return;

		migTasks = new LinkedList<MigTask>();
		for (ColumnInfo column : alertSeqinfo) {
			status = new MigrationStatus(column, MigrationType.definition, Thread.currentThread());
			statuseResults.add(status);
			seq = new Sequence();
			seq.setColumnInfo(column);
			// getTableInfo and getSchemaInfo are dereferenced here, so every column in the list
			// must belong to a table that has a schema.
			seq.setTargetSchema(column.getTableInfo().getSchemaInfo().getName());
			seq.setSourceName(column.getSourceName());
			migTasks.add(new MigTask(seq, status));
		}
		MigTaskMap.put(MigObjType.AlertSeq, migTasks);
	}
	//修改属性系列
	protected void showAlterAutoIncrement(List<ColumnInfo> alterAutoIncrementInfos) { 
		// Creates one task of type alterAutoIncrement per column. The isChecked filter is applied
		// later in migrationAlterAutoIncrement, not here.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		
		if (alterAutoIncrementInfos == null)
			return;
		
		migTasks = new LinkedList<MigTask>();
		for (ColumnInfo alCo : alterAutoIncrementInfos) {
			status = new MigrationStatus(alCo, MigrationType.alterAutoIncrement, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(alCo, status));
		}
		MigTaskMap.put(MigObjType.AlterAutoIncrement, migTasks);
	}
 	
	protected void showTableSpace(List<TableSpace> tableSpaces) {

		// Creates one task per tablespace. A null list leaves no TableSpace entry, so
		// migrationTableSpace returns at once.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (tableSpaces == null)
			return;

		migTasks = new LinkedList<MigTask>();
		for (TableSpace info : tableSpaces) {
			status = new MigrationStatus(info, MigrationType.definition, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(info, status));
		}
		MigTaskMap.put(MigObjType.TableSpace, migTasks);

	}

	protected void showTableDefinition(List<TableInfo> tableInfos) {
		// Creates one definition task per table in input order, and executeTablesDefinition runs
		// them in that same order.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (tableInfos == null)
			return;

		migTasks = new LinkedList<MigTask>();
		for (TableInfo info : tableInfos) {
			status = new MigrationStatus(info, MigrationType.definition, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(info, status));
		}

		MigTaskMap.put(MigObjType.TableDefinition, migTasks);
	}

	protected void showTablePartitionData(List<TableInfo> tableInfos) {
		// Example: a common table with three main partitions, the first and third checked, yields
		// two PartitonedTableInfo tasks, each with the table's filter if non-empty, and the
		// table's partition list ends up holding those two. A table that is not common, has no
		// PartitionInfo, or has a partition count of 0 gets one whole-table task instead.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		PartitonedTableInfo pti = null;

		if (tableInfos == null)
			return;

		migTasks = new LinkedList<MigTask>();

		for (TableInfo info : tableInfos) {
			PartitionInfo partitionInfo = info.getPartitionInfo();

			if (!info.isCommon() || partitionInfo == null || partitionInfo.getPartitionCount() == 0) {
				status = new MigrationStatus(info, MigrationType.data, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(info, status));
				continue;
			}
			String whereStr = info.getWhereStr();
			List<PartitonedTableInfo> partitonedTableInfos = new ArrayList<PartitonedTableInfo>();
			for (int i = 0; i < partitionInfo.getMainPartitions().size(); i++) {
				if (partitionInfo.getMainPartitions().get(i).isChecked()) {
					pti = new PartitonedTableInfo(info, partitionInfo.getMainPartitions().get(i),isKstore2);
					// A null or empty filter leaves the partition object's own filter untouched.
					if (whereStr == null || "".equals(whereStr)) {

					} else {
						pti.setWhereStr(whereStr);
					}
					partitonedTableInfos.add(pti);
					// The same list object is set again on every pass, so once the inner loop ends
					// the table holds all its checked partitions.
					info.setPartitionTableInfo(partitonedTableInfos);
					status = new MigrationStatus(pti, MigrationType.data, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(pti, status));
				}
			}
		}
		MigTaskMap.put(MigObjType.TableData, migTasks);
	}

	protected void showTableData(List<TableInfo> tableInfos) {
		// Creates one data task per table, stored under the same TableData key the partition
		// variant uses, so later steps need not know which variant ran.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (tableInfos == null)
			return;

		migTasks = new LinkedList<MigTask>();

		for (TableInfo info : tableInfos) {
			status = new MigrationStatus(info, MigrationType.data, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(info, status));
		}
		MigTaskMap.put(MigObjType.TableData, migTasks);
	}

	protected void showViewInfo(List<SchemaInfo> schemainfos) {
		// With sortView on, the views and dependency maps of all schemas are merged, and
		// ConvertUtil.sortView reorders the combined list that the tasks then follow. Otherwise
		// views keep their schema-by-schema order, and schemas without views are skipped.
		Map<String, ArrayList<String>> views = null;
		List<ViewInfo> viewInfos = null;

		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		if (schemainfos == null)
			return;
		migTasks = new LinkedList<MigTask>();
		if (configInfo.isSortView()) {
			views = new HashMap<String, ArrayList<String>>();
			viewInfos = new ArrayList<ViewInfo>();
			for (SchemaInfo schemainfo : schemainfos) {
				if (schemainfo.getViewDepend() != null) {
					// putAll merges the maps, so a key that appears in two schemas keeps the value
					// from the later schema.
					views.putAll(schemainfo.getViewDepend());
				}
				if (schemainfo.getViewInfos() != null) {
					viewInfos.addAll(schemainfo.getViewInfos());
				}
			}
			ConvertUtil.sortView(viewInfos, views);
			for (ViewInfo viewInfo : viewInfos) {
				status = new MigrationStatus(viewInfo, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(viewInfo, status));
			}
		} else {
			for (SchemaInfo schemaInfo : schemainfos) {
				if (schemaInfo.getViewInfos() == null) {
					continue;
				}
				for (ViewInfo viewInfo : schemaInfo.getViewInfos()) {
					status = new MigrationStatus(viewInfo, MigrationType.definition, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(viewInfo, status));
				}
			}
		}
		MigTaskMap.put(MigObjType.View, migTasks);
	}

	protected void showCheckInfo(List<SchemaInfo> schemainfos) {
		// Every check constraint of every table becomes a task. Unlike unique constraints and
		// foreign keys, no isChecked filter is applied here.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getTableInfos() == null) {
				continue;
			}
			for (TableInfo tinfo : schemainfo.getTableInfos()) {
				if (tinfo.getCheckInfos() == null) {
					continue;
				}
				for (CheckInfo cinfo : tinfo.getCheckInfos()) {

					status = new MigrationStatus(cinfo, MigrationType.definition, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(cinfo, status));
				}
			}
		}
		MigTaskMap.put(MigObjType.Check, migTasks);
	}

	protected void showUniqueInfo(List<SchemaInfo> schemainfos) {
		// Only unique constraints with isChecked true are planned. Schemas or tables with null
		// lists are skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getTableInfos() == null) {
				continue;
			}
			for (TableInfo tinfo : schemainfo.getTableInfos()) {
				if (tinfo.getUniqueInfos() == null) {
					continue;
				}
				for (UniqueInfo uinfo : tinfo.getUniqueInfos()) {
					if (!uinfo.isChecked()) {
						continue;
					}
					status = new MigrationStatus(uinfo, MigrationType.definition, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(uinfo, status));
				}
			}
		}
		MigTaskMap.put(MigObjType.Unique, migTasks);
	}

	protected void showForeignKey(List<SchemaInfo> schemainfos) {
		// Only foreign keys with isChecked true are planned, gathered schema by schema and table
		// by table.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getTableInfos() == null) {
				continue;
			}
			for (TableInfo tinfo : schemainfo.getTableInfos()) {
				if (tinfo.getForeignKeys() == null) {
					continue;
				}
				for (ForeignKey foreignKey : tinfo.getForeignKeys()) {
					if (!foreignKey.isChecked()) {
						continue;
					}
					status = new MigrationStatus(foreignKey, MigrationType.definition, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(foreignKey, status));
				}
			}
		}
		MigTaskMap.put(MigObjType.ForeignKey, migTasks);
	}

	protected void showSynonymInfo(List<SchemaInfo> schemainfos) {
		// Creates one task per synonym of each schema; schemas with a null synonym list are
		// skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

		migTasks = new LinkedList<MigTask>();

		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getSynonyms() == null) {
				continue;
			}
			for (SynonymInfo synonym : schemainfo.getSynonyms()) {

				status = new MigrationStatus(synonym, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(synonym, status));
			}
		}
		MigTaskMap.put(MigObjType.Synonym, migTasks);

	}

	protected void showMaterView(List<SchemaInfo> schemainfos) {

		// Creates one task per materialized view. hasMview is set for every schema that
		// contributes at least one view, and schemas with a null or empty list are skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		List<MaterializedViewInfo> mviews = null;
		migTasks = new LinkedList<MigTask>();

		for (SchemaInfo schemainfo : schemainfos) {
			mviews = schemainfo.getMaterViewsInfo();
			if (mviews == null || mviews.size() == 0) {
				continue;
			}
			for (MaterializedViewInfo mview : mviews) {

				status = new MigrationStatus(mview, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(mview, status));
			}
			hasMview=true;
		}
		MigTaskMap.put(MigObjType.MaterializedView, migTasks);

	}

	protected void showMaterViewLog(List<SchemaInfo> schemainfos) { 

		// Creates one task per materialized-view log, and sets hasMview just as showMaterView
		// does.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		List<MViewLogInfo> mviewLogs = null;
		migTasks = new LinkedList<MigTask>();

		for (SchemaInfo schemainfo : schemainfos) {
			mviewLogs = schemainfo.getMViewLogs();
			if (mviewLogs == null || mviewLogs.size() == 0) {
				continue;
			}
			for (MViewLogInfo mviewLog : mviewLogs) {

				status = new MigrationStatus(mviewLog, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(mviewLog, status));
			}
			hasMview=true;
		}

		MigTaskMap.put(MigObjType.MaterializedViewLog, migTasks);
	}

	protected void showFunction(List<SchemaInfo> schemainfos) {
		// Creates one task per function of each schema; schemas with a null function list are
		// skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

		migTasks = new ArrayList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getFunctionInfos() == null) {
				continue;
			}
			for (FunctionInfo function : schemainfo.getFunctionInfos()) {
				status = new MigrationStatus(function, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(function, status));
			}
		}
		MigTaskMap.put(MigObjType.Function, migTasks);
	}

	protected void showProcedure(List<SchemaInfo> schemainfos) {
		// Creates one task per procedure of each schema; schemas with a null list are skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getProcedures() == null) {
				continue;
			}
			for (Procedure procedure : schemainfo.getProcedures()) {
				status = new MigrationStatus(procedure, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(procedure, status));
			}
		}
		MigTaskMap.put(MigObjType.Procedure, migTasks);
	}

	protected void showSequence(List<SchemaInfo> schemainfos) {
		// Creates one task per sequence of each schema; schemas with a null list are skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getSequences() == null) {
				continue;
			}
			for (Sequence sequence : schemainfo.getSequences()) {
				status = new MigrationStatus(sequence, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(sequence, status));
			}
		}
		MigTaskMap.put(MigObjType.Sequence, migTasks);
	}

	protected void showIndexInfo(List<IndexInfo> indexInfos) {
		// A partitioned index is planned only when the partition option is on. Each status starts
		// with an empty progress text, which migrationIndex later sets to SUCCESS or FAILURE.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (indexInfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (IndexInfo indexInfo : indexInfos) {
			PartitionInfo partitionInfo = indexInfo.getPartitionInfo();
			if (partitionInfo != null && !configInfo.isPartition()) {
				continue;
			}
			status = new MigrationStatus(indexInfo, MigrationType.definition, Thread.currentThread());
			status.setTableDataMigProgress("");
			statuseResults.add(status);
			migTasks.add(new MigTask(indexInfo, status));

		}
		MigTaskMap.put(MigObjType.Index, migTasks);
	}

	protected void showTrigger(List<TableInfo> tableInfos) {
		// Only checked table triggers are planned. Each one is given its table, so the audit
		// naming in updateStatusToFinish can use the schema and table names.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (tableInfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();

		for (TableInfo tableInfo : tableInfos) {

			if (tableInfo.getTriggers() == null) {
				continue;
			}
			for (Trigger triger : tableInfo.getTriggers()) {
				if (!triger.isChecked()) {
					continue;
				}
				triger.setTableInfo(tableInfo);
				status = new MigrationStatus(triger, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(triger, status));

			}
		}
		MigTaskMap.put(MigObjType.Trigger, migTasks);
	}

	protected void showSchemaTrigger(List<SchemaInfo> schemainfos) {
		// Schema-level triggers join the existing trigger list when showTrigger ran first, so
		// migrationTrigger runs table and schema triggers in one pass, table triggers first. These
		// triggers get no table reference, and all of them are planned without an isChecked test.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

		if(MigTaskMap.containsKey(MigObjType.Trigger)){
			migTasks = MigTaskMap.get(MigObjType.Trigger);
		}else{
			migTasks = new ArrayList<MigTask>();
		}
		for (SchemaInfo schemaInfo : schemainfos) {

			if (schemaInfo.getTriggers() == null) {
				continue;
			}
			for (Trigger triger : schemaInfo.getTriggers()) {
				status = new MigrationStatus(triger, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(triger, status));
			}
		}
		MigTaskMap.put(MigObjType.Trigger, migTasks);

	}

	protected void showFullIndexInfo(List<SchemaInfo> schemainfos) {
		// Creates one task per full index of each table in each schema; null lists at either level
		// are skipped.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemainfos == null) {
			return;
		}

	
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getTableInfos() == null) {
				continue;
			}

			for (TableInfo tableInfo : schemainfo.getTableInfos()) {
				if (tableInfo.getFullIndexInfos() == null) {
					continue;
				}

				for (FullIndexInfo index : tableInfo.getFullIndexInfos()) {
					status = new MigrationStatus(index, MigrationType.definition, Thread.currentThread());
					statuseResults.add(status);
					migTasks.add(new MigTask(index, status));

				}
			}
		}
		MigTaskMap.put(MigObjType.FullIndex, migTasks);
	}

	protected void showPackageInfo(List<SchemaInfo> schemaInfos) {
		// The list is stored again after each schema that has packages. If no schema has a package
		// list, nothing is stored and migrationPackage receives null.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemaInfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemaInfo : schemaInfos) {
			if (schemaInfo.getPackages() == null) {
				continue;
			}
			for (PackageInfo pinfo : schemaInfo.getPackages()) {
				status = new MigrationStatus(pinfo, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(pinfo, status));
			}
			MigTaskMap.put(MigObjType.Package, migTasks);
		}
	}

	protected void showTypeInfo(List<SchemaInfo> schemaInfos) {
		// Uses the same store-per-schema pattern as showPackageInfo: an entry exists only when
		// some schema has a type list.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (schemaInfos == null) {
			return;
		}
		migTasks = new LinkedList<MigTask>();
		for (SchemaInfo schemaInfo : schemaInfos) {
			if (schemaInfo.getTypeInfos() == null) {
				continue;
			}
			for (TypeInfo tinfo : schemaInfo.getTypeInfos()) {
				status = new MigrationStatus(tinfo, MigrationType.definition, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(tinfo, status));
			}
			MigTaskMap.put(MigObjType.Type, migTasks);
		}
	}

	private void showAnalyze(List<TableInfo> tableInfos) { 
		// Creates analyze tasks only when the analyze option is on and the table list is
		// non-empty, one task per table.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;

		if (!configInfo.isAnalyze()) {
			return;
		}
		if (null == tableInfos || tableInfos.size() == 0) {
			return;
		}
		migTasks = new LinkedList<MigTask>();

		for (TableInfo table : tableInfos) {
			status = new MigrationStatus(table, MigrationType.analyze, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(table, status));
		}

		MigTaskMap.put(MigObjType.Analyze, migTasks);

	}

	protected void showComment(List<TableInfo> tableInfos) {
		// Requires the comment option. Only tables with at least one comment get a task, and each
		// task carries the whole TableInfo to executeComment.
		if (!configInfo.isMigComment()) {
			return;
		}
		if (null == tableInfos || tableInfos.size() == 0) {
			return;
		}

		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		List comments = null;
		migTasks = new LinkedList<MigTask>();
		for (TableInfo tableInfo : tableInfos) {
			comments = tableInfo.getComments();
			if (comments == null || comments.size() == 0) {
				continue;
			}
			status = new MigrationStatus(tableInfo, MigrationType.comment, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(tableInfo, status));
		}
		MigTaskMap.put(MigObjType.Comment, migTasks);
	}

	protected void showViewComment(List<SchemaInfo> schemainfos) {
		// Requires the comment option. One task is created per view whose comment list is
		// non-empty, using the viewComment migration type.
		if (!configInfo.isMigComment()) {
			return;
		}
		if (schemainfos == null) {
			return;
		}

		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		List comments = null;
		migTasks = new LinkedList<MigTask>();
		List<ViewInfo> viewInfos = null;
		for (SchemaInfo schemainfo : schemainfos) {
			if (schemainfo.getViewInfos() == null) {
				continue;
			}
			viewInfos = schemainfo.getViewInfos();
			for (ViewInfo viewInfo : viewInfos) {
				comments = viewInfo.getComments();
				if (comments == null || comments.size() == 0) {
					continue;
				}
				status = new MigrationStatus(viewInfo, MigrationType.viewComment, Thread.currentThread());
				statuseResults.add(status);
				migTasks.add(new MigTask(viewInfo, status));
			}
		}
		MigTaskMap.put(MigObjType.ViewComment, migTasks);
	}

	protected void showTableLog(List<TableInfo> tableInfos) {
		// With the log option equal to YESLOG, every table is planned. With USERDEFINEDLOG, only
		// tables whose getTableLoging text equals YESLOG's value as a string are planned, and that
		// text must be non-null. With any other value, no table is planned. Outside
		// quick-migration mode migTasks stays null, no Log entry is stored, and enableTableLogging
		// returns at once.
		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		if (configInfo.isQuickMig()) {
			migTasks = new LinkedList<MigTask>();
			for (TableInfo tableInfo : tableInfos) {
				if (configInfo.getLog() != TableLogType.YESLOG.value()&&!(configInfo.getLog() == TableLogType.USERDEFINEDLOG.value()&&tableInfo.getTableLoging().equals(String.valueOf(TableLogType.YESLOG.value())))) {
					continue;
				}
				status = new MigrationStatus(tableInfo, MigrationType.log, Thread.currentThread());
				statuseResults.add(status);
					migTasks.add(new MigTask(tableInfo, status));
			}
		}
		if (migTasks!=null) {
			MigTaskMap.put(MigObjType.Log, migTasks);
		}
	}

	protected void showPrimaryKey(List<TableInfo> tableInfos) {
		// Example of the rename: a key whose target name "t1" equals the table's target name "T1",
		// ignoring case, over columns A and B becomes "t1_A_B" as both target and source name.
		// Keys that are null or have no target name are skipped. Each planned key also gets its
		// table, so migrationPrimaryKey and the audit naming can reach it.
		if (null == tableInfos || tableInfos.size() == 0) {
			return;
		}

		MigrationStatus status = null;
		List<MigTask> migTasks = null;
		PrimaryKey pk = null;
		migTasks = new LinkedList<MigTask>();
		// The builder is shared across tables, so it is emptied before each rename.
		StringBuilder pk_name = new StringBuilder();
		for (TableInfo table : tableInfos) {
			pk = table.getPrimarykey();
			if (pk == null) {
				continue;
			}
			if (pk.getTargetName() == null) {
				continue;
			}

			if (pk.getTargetName().equalsIgnoreCase(table.getTargetName())) {
				pk_name.delete(0,pk_name.length());
				pk_name.append(pk.getTargetName());
				for (String name : pk.getColumnName()) {
					pk_name.append("_").append(name);
				}
				pk.setTargetName(pk_name.toString());
				pk.setSourceName(pk_name.toString());
			}
			pk.setTableInfo(table);
			status = new MigrationStatus(pk, MigrationType.pk, Thread.currentThread());
			statuseResults.add(status);
			migTasks.add(new MigTask(pk, status));
		}
		MigTaskMap.put(MigObjType.PrimaryKey, migTasks);
	}

	/**
	 * Runs the plan with the shared executor on this thread, except table data, which
	 * executeDataTransferAsyn hands to ThreadManager. The cases mirror showMigrationTasks, and
	 * each step fetches its own list from MigTaskMap. Primary keys, constraints and indexes come
	 * after the data step. Under "stop", the first exception leaves this method and skips every
	 * later step, including table logging.
	 */
	@Override
	public void migrationAsyn(ConvertionData db) throws MException, SQLException {
		// 初始化生成源和目标数据库的连接
		executor = createExecutor();
		String sType = db.getSourceConnInfo().getType();
		String tType = db.getTargetConnInfo().getType();
		// Normal logging is switched on only for one target type, and enableNormalLogging acts
		// only in quick-migration mode. migration switches it back off in its finally block.
		if (tType.equals("ShenTong")) {
			enableNormalLogging(executor);
		}
		switch (db.getMigType()) {
		case MIG_OBJECT_DATA:
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if(sType.equals("File")&&tType.equals("ShenTong")){
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				// 移植表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			// 迁移序列
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移表数据
			executeDataTransferAsyn();
			
			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));

			// 迁移视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 迁移视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));

			// 迁移检查约束
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));

			// 迁移唯一约束
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));

			// 迁移外键
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 迁移同义字
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				// Materialized-view logs run only if planning found a view or a log, and always
				// before the views themselves.
				if(hasMview){
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
			}

			// 迁移存储过程定义
			migrationProcedure(executor, MigTaskMap.get(MigObjType.Procedure));
			
			// 迁移函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("File"))
					&&tType.equals("ShenTong")) {
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
			}

			// 迁移索引
			if (!tType.equals("KSTORE")) {
				if (configInfo.isSerializable()) {
					migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
				} else
					migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			}

			if (sType.equals("Oracle")) {
				// 迁移触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 移植函数
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
				// 迁移程序包
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
			}
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
				// 迁移程序包
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
			}
			// 自定义类型和规范
			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				migrationType(executor, MigTaskMap.get(MigObjType.Type));
			}
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if(hasMview){
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
				migrationType(executor, MigTaskMap.get(MigObjType.Type));				
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			
			// Alert sequences and auto-increment changes run after every definition step, and
			// analyze runs last in this case.
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			
			break;
		case MIG_OBJECT_DDL:
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if(sType.equals("File")&&tType.equals("ShenTong")){
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				// 移植表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			// 迁移序列
			migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));

			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));

			// 移植视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 移植视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));

			// 移植检查约束
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));

			// 移植唯一约束
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));

			// 移植外键
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 迁移同义字
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if (hasMview) {
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));	
				}
				// 移植物化视图定义
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
			}

			// 移植存储过程定义
			migrationProcedure(executor, MigTaskMap.get(MigObjType.Procedure));

			// 移植函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("File"))
					&&tType.equals("ShenTong")) {
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
			}

			// 移植索引，目标为KSTORE时不移植
			if (!tType.equals("KSTORE")) {
				if (configInfo.isSerializable()) {
					migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
				} else
					migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			}

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			// 自定义类型和规范
			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				migrationType(executor, MigTaskMap.get(MigObjType.Type));
			}		
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if(hasMview){
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
				migrationType(executor, MigTaskMap.get(MigObjType.Type));				
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&
					tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			break;
		case MIG_TABLE_DDL:
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT
					&&tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			break;
		case MIG_VIEW_DDL:
			// 移植视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 移植视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			break;
		case MIG_TABLE_DATA:
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移表数据
			executeDataTransferAsyn();
			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT&&tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			
			break;
		
		case MIG_DATA:
			// 迁移表数据
			executeDataTransferAsyn();
			
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			break;	
			
		default:
			break;
		}
		// After every case, table logging is restored for the two target types compared here. The
		// Log list exists only when showTableLog planned it.
		if (tType.equals("ShenTong")||
				tType.equals("KSTORE")) {
			enableTableLogging(executor, MigTaskMap.get(MigObjType.Log));
		}
	}

	public void migrationAsynUsingThreadPool(ConvertionData db) {

	}

	// 单线程移植
	@Override
	public void migrationSyn(ConvertionData db) throws MException, SQLException {
		// 初始化生成源和目标数据库的连接
		executor = createExecutor();
		// Uses the same order as migrationAsyn, but table data runs through executeDataTransfer on
		// this thread with the same executor. Each table's data therefore finishes before the next
		// table starts and before primary keys are created. Normal logging is enabled first for
		// one target type.
		String sType = db.getSourceConnInfo().getType();
		String tType = db.getTargetConnInfo().getType();
		if (tType.equals("ShenTong")) {
			enableNormalLogging(executor);
		}
		switch (db.getMigType()) {
		case MIG_OBJECT_DATA:
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if(sType.equals("File")&&tType.equals("ShenTong")){
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				// 移植表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			// 迁移序列
			if (configInfo.isSequence()) {
				migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));
			}
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移表数据
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));

			// 迁移视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 迁移视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));

			// 迁移检查约束
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));

			// 迁移唯一约束
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));

			// 迁移外键
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 迁移同义字定义
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if (hasMview) {
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				// 迁移物化视图定义
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
			}

			// 迁移存储过程定义
			migrationProcedure(executor, MigTaskMap.get(MigObjType.Procedure));
			// 迁移函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("File"))&&tType.equals("ShenTong")) {
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
			}

			// 迁移索引
			if (!tType.equals("KSTORE")) {
				migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			}

			if (sType.equals("Oracle")) {
				// 迁移触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移函数定义
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
				// 迁移程序包
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
			}

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 迁移全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
				// 迁移程序包
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
			}

			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				migrationType(executor, MigTaskMap.get(MigObjType.Type));
			}
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if(hasMview){
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
				migrationPackage(executor, MigTaskMap.get(MigObjType.Package));
				migrationType(executor, MigTaskMap.get(MigObjType.Type));				
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));	
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			if((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT
					&&tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));

			break;
		case MIG_OBJECT_DDL:
			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if(sType.equals("File")&&tType.equals("ShenTong")){
				// 迁移表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			if (sType.equals("Oracle")
					|| sType.equals("PostgreSQL")) {
				// 移植表空间定义
				migrationTableSpace(executor, MigTaskMap.get(MigObjType.TableSpace));
			}
			// 迁移序列
			migrationSequence(executor, MigTaskMap.get(MigObjType.Sequence));

			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));

			// 移植视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 移植视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));

			// 移植检查约束
			migrationCheck(executor, MigTaskMap.get(MigObjType.Check));

			// 移植唯一约束
			migrationUnique(executor, MigTaskMap.get(MigObjType.Unique));

			// 移植外键
			migrationForeignKey(executor, MigTaskMap.get(MigObjType.ForeignKey));

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")||
					sType.equals("Oracle")) {
				// 迁移同义字
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if (hasMview) {
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				//移植物化视图定义
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
			}

			// 移植存储过程定义
			migrationProcedure(executor, MigTaskMap.get(MigObjType.Procedure));

			// 移植函数定义
			if ((sType.equals("ShenTong")||
					sType.equals("KSTORE") ||
					sType.equals("File"))
					&&tType.equals("ShenTong")) {
				migrationFunction(executor, MigTaskMap.get(MigObjType.Function));
			}

			// 移植索引，目标为KSTORE时不移植
			if (!tType.equals("KSTORE")) {
				migrationIndex(executor, MigTaskMap.get(MigObjType.Index));
			}

			if (sType.equals("ShenTong")||
					sType.equals("KSTORE")) {
				// 移植触发器
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));
				// 移植全文索引定义
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			if (sType.equals("ShenTong")||
					sType.equals("Oracle")) {
				migrationType(executor, MigTaskMap.get(MigObjType.Type));
			}
			
			if ((sType.equals("File")) && tType.equals("ShenTong")) {
				migrationSynonym(executor, MigTaskMap.get(MigObjType.Synonym));
				if(hasMview){
					migrationMaterViewLogs(executor, MigTaskMap.get(MigObjType.MaterializedViewLog));
				}
				migrationMaterView(executor, MigTaskMap.get(MigObjType.MaterializedView));
				migrationType(executor, MigTaskMap.get(MigObjType.Type));				
				migrationTrigger(executor, MigTaskMap.get(MigObjType.Trigger));	
				migrationFullIndex(executor, MigTaskMap.get(MigObjType.FullIndex));
			}
			
			if ((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT &&
					tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}

			break;
		case MIG_TABLE_DDL:
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			
			if ((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT &&
					tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			break;
		case MIG_VIEW_DDL:
			// 移植视图定义
			migrationView(executor, MigTaskMap.get(MigObjType.View));

			// 移植视图注释
			migrationViewComment(executor, MigTaskMap.get(MigObjType.ViewComment));
			break;
		case MIG_TABLE_DATA:
			// 迁移表定义
			executeTablesDefinition(executor, MigTaskMap.get(MigObjType.TableDefinition));

			// 迁移注释
			migrationComment(executor, MigTaskMap.get(MigObjType.Comment));

			// 迁移表数据
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));

			// 迁移约束定义：主键
			migrationPrimaryKey(executor, MigTaskMap.get(MigObjType.PrimaryKey));
			
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			if ((com.fenvevo.util.MigrationConstants.hasATTISAUTO && sType.equals("ShenTong")||
					sType.equals("File"))
					&&com.fenvevo.util.MigrationConstants.IS_AUTOINCREMENT &&
					tType.equals("ShenTong")) {
				migrationAlterAutoIncrement(executor, MigTaskMap.get(MigObjType.AlterAutoIncrement));
			}
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			
			break;
			
		case MIG_DATA:
			// 迁移表数据
			executeDataTransfer(executor, MigTaskMap.get(MigObjType.TableData));
			
			migrationAlertSeq(executor, MigTaskMap.get(MigObjType.AlertSeq));
			
			executeAnalyze(executor, MigTaskMap.get(MigObjType.Analyze));
			
			break;
			
		default:
			break;
		}
		if (tType.equals("ShenTong")||
				tType.equals("KSTORE")) {
			enableTableLogging(executor, MigTaskMap.get(MigObjType.Log));
		}
	}

	/**
	 * Treats each task's object as a TableInfo and runs its definition. When migSchema is set, it
	 * first runs the table's source schema definition. The usual failure bookkeeping applies, with
	 * a commit after each failure and at the end in transactional mode.
	 */
	public void executePrimaryKey(BaseExecutor executor, List<MigTask> migTasks) throws SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			TableInfo info = (TableInfo) migTask.getDataObject();
			// A SQLException from creating the schema is swallowed, so the table definition is
			// still tried and alone decides the status.
			try {
				if (migSchema) {
					executor.executeObjectDefinition(info.getSchemaInfo());
				}
			} catch (SQLException e) {
				// 忽略模式创建失败
			}
			try {
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (SQLException e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					throw e;
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Most steps below follow this pattern. Mark the task running, run its definition and set
	 * SUCCESS. On any exception, commit when transactional, log, set FAILURE with the message, set
	 * the run's error flag, and rethrow only under "stop", wrapping non-SQL exceptions in
	 * MException. The finally block finishes every task that started, even when an exception
	 * leaves the loop, and a final commit ends the step in transactional mode.
	 */
	public void migrationView(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				ViewInfo info = (ViewInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * In transactional mode, materialized views run with auto-commit switched on, so there is no
	 * commit after a failure. Auto-commit is switched back off after the loop.
	 */
	public void migrationMaterView(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		if (!txnAutoCommit) {
			executor.setAutoCommit(true);
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				MaterializedViewInfo info = (MaterializedViewInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.setAutoCommit(false);
		}
	}

	/**
	 * Materialized-view logs use the same auto-commit switch as migrationMaterView: auto-commit is
	 * on during the loop in transactional mode and off again afterwards.
	 */
	public void migrationMaterViewLogs(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		if (!txnAutoCommit) {
			executor.setAutoCommit(true);
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				MViewLogInfo info = (MViewLogInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.setAutoCommit(false);
		}
	}

	/**
	 * With the check option off, " ENABLE NOVALIDATE" is appended to each trimmed definition
	 * unless the text already ends that way. Example: "CHECK (A > 0) " becomes "CHECK (A > 0)
	 * ENABLE NOVALIDATE". The CheckInfo is changed in place, and a later pass leaves it as it is
	 * because of the endsWith test. A failure here is not committed before the final commit.
	 */
	public void migrationCheck(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				CheckInfo info = (CheckInfo) migTask.getDataObject();
				if (!configInfo.isCheck()) {
					if (!info.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
						info.setDefinition(info.getDefinition().trim() + " ENABLE NOVALIDATE");
					}
				}
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	//正常记录日志
	protected void enableNormalLogging(BaseExecutor executor) {
		// Acts only in quick-migration mode. A SQLException is logged, and the run continues with
		// logging as it was.
		try {
			if (configInfo.isQuickMig())
				executor.enableNormalLogging();
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}
	}

	//禁用正常日志记录
	public void disableNormalLogging(BaseExecutor executor) {
		// Called at the end of a run for one target type whatever the mode. Failures are only
		// logged, so cleanup still reaches executor.close.
		try {
			executor.disableNormalLogging();
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}
	}

	//启用原表日志
	protected void enableTableLogging(BaseExecutor executor, List<MigTask> migTasks) {
		// Re-enables logging for each planned table. A failure is recorded on the table's status,
		// but it neither sets the run's error flag nor stops the loop, whatever the error tactic.
		// A system checkpoint is requested once after all tables, even if some failed. The
		// MigObjType.Log finish variant exports no per-object message.
		if (migTasks == null) {
			return;
		}
		MigrationStatus status = null;
		for (MigTask task : migTasks) {
			updateStatusToExec(task);
			try {
				TableInfo tableInfo = (TableInfo)task.getDataObject();
				status = task.getMigStatus();
				executor.enableTableLogging(tableInfo);
				updateStatusToSuccess(task);
			} catch (SQLException e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
			} finally {
				updateStatusToFinish(task, MigObjType.Log);
			}

		}
		try {
			executor.enableSystemCheckPoint();
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}

	}

	//迁移表空间
	public void migrationTableSpace(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException{
		// In transactional mode, tablespaces run with auto-commit switched on, and auto-commit is
		// switched back off after the loop.
		if(hasNothingDataObject(migTasks)) {			
			return;
		}

		MigrationStatus status = null;

		if (!txnAutoCommit) {
			executor.setAutoCommit(true);
		}
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				TableSpace info = (TableSpace) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					executor.setAutoCommit(false);
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.setAutoCommit(false);
		}
	}

	/**
	 * Before each procedure, its schema is checked or created through checkTargetSchema: the
	 * source schema name when migSchema is set, otherwise the procedure's target schema.
	 * checkTargetSchema may set the status, but the execution below overwrites it with the real
	 * outcome. A failed schema creation does not skip the procedure.
	 */
	public void migrationProcedure(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			Procedure info = (Procedure) migTask.getDataObject();
			String schemaName = null;
			if (migSchema) {
				schemaName = info.getSchemaInfo().getName();
			} else {
				schemaName = info.getTargetSchema();
			}
			status = migTask.getMigStatus();
			checkTargetSchema(schemaName, status);
			
			try {
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Uses the same schema check and failure handling as migrationProcedure. The status is read
	 * twice, and both reads return the same task's status.
	 */
	public void migrationFunction(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			FunctionInfo info = (FunctionInfo) migTask.getDataObject();			
			String schemaName = null;
			if (migSchema) {
				schemaName = info.getSchemaInfo().getName();
			} else {
				schemaName = info.getTargetSchema();
			}
			status = migTask.getMigStatus();
			checkTargetSchema(schemaName, status);
			
			try {
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Table and schema triggers share one list, so they run in the order they were planned, table
	 * triggers first.
	 */
	public void migrationTrigger(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				Trigger info = (Trigger) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Walks the list with one task of look-ahead, so the breakpoint file can be given both the
	 * current and the next index. Example with three tasks: i=0 reads task 0 and looks ahead to
	 * task 1; i=1 reuses that look-ahead and reads task 2; i=2 has no next, so nextInfo is null.
	 * Each breakpoint entry is written before execution and deleted afterwards, flagged true on
	 * success and false on failure.
	 */
	public void migrationIndex(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if(hasNothingDataObject(migTasks)) {
			return;
		}

		MigTask migTask = null;
		MigTask nextMigTask = null;

		IndexInfo info = null;
		IndexInfo nextInfo = null;

		MigrationStatus status = null;
		MigrationStatus nextStatus = null;
		// For index IDX1 on table T in schema S, the key built below is "S.T.IDX1", made from
		// source names.
		String key = "";
		for (int i = 0, len = migTasks.size(); i < len; i++) {
			if (i > 0) {
				migTask = nextMigTask;
				info = nextInfo;
				status = nextStatus;
			} else {
				migTask = migTasks.get(i);
				info = (IndexInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
			}
			if (i == len - 1) {
				nextInfo = null;
			} else {
				nextMigTask = migTasks.get(i + 1);
				nextInfo = (IndexInfo) nextMigTask.getDataObject();
				nextStatus = nextMigTask.getMigStatus();
			}
			key = info.getTableInfo().getSchemaInfo().getName() + "." + info.getTableInfo().getSourceName() + "."
					+ info.getSourceName();
			statuses.put(key, status);

			if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
				executeUtil.insertBreakPointFile(info, nextInfo);
			}
			updateStatusToExec(migTask);
			try {
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
				
				if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
					executeUtil.deleteBreakPointFile(info, true);
				}
				status.setTableDataMigProgress("SUCCESS");
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setMessage(e.getMessage());
				status.setState(MigrationStatus.FAILURE);
				status.setTableDataMigProgress("FAILURE");
				executeUtil.setHasError(true);
				if (executeUtil.getProject().getConfigInfo().useBreakpoint()) {
					executeUtil.deleteBreakPointFile(info, false);
				}
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}

		}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * Applies the same NOVALIDATE rule as check constraints, but the suffix is appended to the
	 * untrimmed definition. The endsWith test uses the trimmed text, so a definition already
	 * ending in "ENABLE NOVALIDATE" followed by spaces is left as it is.
	 */
	public void migrationUnique(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				UniqueInfo info = (UniqueInfo) migTask.getDataObject();
				if (!configInfo.isCheck()) {
					if (!info.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
						info.setDefinition(info.getDefinition() + " ENABLE NOVALIDATE");
					}
				}
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * With the check option off, "... REFERENCES P(ID) ENABLE" gets " NOVALIDATE" and "...
	 * REFERENCES P(ID)" gets " ENABLE NOVALIDATE". A definition already ending "ENABLE NOVALIDATE"
	 * is unchanged, because that text does not end with "ENABLE". A failure is not committed
	 * before the final commit.
	 */
	public void migrationForeignKey(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				ForeignKey info = (ForeignKey) migTask.getDataObject();
				
				if (!configInfo.isCheck()) {
					if (info.getDefinition().trim().endsWith("ENABLE")) {
						info.setDefinition(info.getDefinition() + " NOVALIDATE");
					} else if (!info.getDefinition().trim().endsWith("ENABLE NOVALIDATE")) {
						info.setDefinition(info.getDefinition() + " ENABLE NOVALIDATE");
					}
				}
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * Each sequence gets the same schema check as procedures before its definition runs. Only
	 * SQLException is caught here.
	 */
	public void migrationSequence(BaseExecutor executor, List<MigTask> migTasks) throws SQLException {
		if(hasNothingDataObject(migTasks)) return;

		MigrationStatus status = null;
		String schemaName = null;

		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			Sequence info = (Sequence) migTask.getDataObject();
			if (migSchema) {
				schemaName = info.getSchemaInfo().getName();
			} else {
				schemaName = info.getTargetSchema();
			}
			status = migTask.getMigStatus();
			checkTargetSchema(schemaName, status);
			
			try {
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (SQLException e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					throw e;
				}
			} finally {
				updateStatusToFinish(migTask);
			}

		}
		
		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * In transactional mode, full indexes run with auto-commit switched on. Under "stop",
	 * auto-commit is set off before the exception leaves, and otherwise after the loop.
	 */
	public void migrationFullIndex(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if(hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;

		if (!txnAutoCommit) {
			executor.setAutoCommit(true);
		}

		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				FullIndexInfo info = (FullIndexInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					executor.setAutoCommit(false);
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.setAutoCommit(false);
		}
	}

	/**
	 * In transactional mode, packages run with auto-commit switched on, after the same schema
	 * check used for procedures. Only SQLException is caught here.
	 */
	public void migrationPackage(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		if (!txnAutoCommit) {
			executor.setAutoCommit(true);
		}

		MigrationStatus status = null;
		String schemaName = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			PackageInfo info = (PackageInfo) migTask.getDataObject();
			if (migSchema) {
				schemaName = info.getSchemaInfo().getName();
			} else {
				schemaName = info.getTargetSchema();
			}
			status = migTask.getMigStatus();
			checkTargetSchema(schemaName, status);
			
			try {
				executor.executeObjectDefinition(info);
				updateStatusToSuccess(migTask);
			} catch (SQLException e) {
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.setAutoCommit(false);
		}

	}

	/**
	 * Synonyms follow the standard pattern, including a commit after each failure in transactional
	 * mode.
	 */
	public void migrationSynonym(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				SynonymInfo info = (SynonymInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * Type definitions follow the standard pattern, with a commit after each failure and at the
	 * end in transactional mode.
	 */
	protected void migrationType(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			try {
				TypeInfo info = (TypeInfo) migTask.getDataObject();
				status = migTask.getMigStatus();
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {

						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(migTask);
			}
	}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * Each table's schema is checked or created before its definition runs, and only SQLException
	 * is caught. The finish call passes TABLE_DEFINITION, so the exported message and the audit
	 * entry are those of a table definition.
	 */
	public void executeTablesDefinition(BaseExecutor executor, List<MigTask> migTasks) throws SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			TableInfo info = (TableInfo) migTask.getDataObject();
			String schemaName = null;
			if (migSchema) {
				schemaName = info.getSchemaInfo().getName();
			} else {
				schemaName = info.getTargetSchema();
			}
			status = migTask.getMigStatus();
			checkTargetSchema(schemaName, status);

			try {
				executor.executeObjectDefinition(info);
				status.setState(MigrationStatus.SUCCESS);
			} catch (SQLException e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					throw e;
				}
			} finally {
				updateStatusToFinish(migTask, ExecuteUtil.TABLE_DEFINITION);
			}
		}
		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Uses the same look-ahead as migrationIndex, with the counter starting at 1. Example with
	 * three tasks: i=1 runs task 0 with task 1 as next, i=2 runs task 1 with task 2, and i=3 runs
	 * task 2 with null. A SQLException rethrown by assignTaskAndMigrate is wrapped in a
	 * RuntimeException, so this method declares no checked exception.
	 */
	public void executeDataTransfer(BaseExecutor executor, List<MigTask> migTasks) {
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigTask migTask = null;
		MigTask nextMigTask = null;

		migTask = migTasks.get(0);
		for (int i = 1; i <= migTasks.size(); i++) {
			if (i > 1) {
				migTask = nextMigTask;
			}

			if (i == migTasks.size()) {
				nextMigTask = null;
			} else {
				nextMigTask = migTasks.get(i);
			}

			try {
				// An exception rethrown under the "stop" tactic is logged here and ends the run,
				// as a failure under "stop" does in every other step.
				assignTaskAndMigrate(executor, migTask, nextMigTask);
			} catch (SQLException e) {
				Handler.handleException(log, e);
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Moves one table's data. Its status is registered under "schema.table" before the transfer. A
	 * SQLException appends its message to the status, commits in transactional mode and is
	 * rethrown under "stop"; other exceptions and errors are recorded but never rethrown. The
	 * finally block finishes the task, exports a table-data message and updates the success and
	 * failure counts, and a final commit follows in transactional mode.
	 */
	private void assignTaskAndMigrate(BaseExecutor executor, MigTask migTask, MigTask nextMigTask) throws SQLException {
		MigrationStatus status = migTask.getMigStatus();
		updateStatusToExec(migTask);
		TableInfo info = (TableInfo) migTask.getDataObject();
		TableInfo nextInfo = null;

		if (nextMigTask != null) {
			nextInfo = (TableInfo) nextMigTask.getDataObject();
		}

		String key = info.getSchemaInfo().getName() + "." + info.getSourceName();
		statuses.put(key, status);
		try {
			if (configInfo.useBreakpoint()) {
				executeUtil.insertBreakPointFile(info, nextInfo);

				executor.executeDataTransfer(info, status, executeUtil);

				// The outcome flag comes from the state the executor left on the status. A
				// transfer that returns normally but with a non-success state therefore still
				// passes false.
				executeUtil.deleteBreakPointFile(info, status.getstate() == MigrationStatus.SUCCESS ? true : false);
			} else
				executor.executeDataTransfer(info, status, executeUtil);
		} catch (SQLException e) {
			status.setState(MigrationStatus.FAILURE);
			// 不覆盖之前异常信息
			status.setMessage(status.getMessage() + " " + e.getMessage());
			Handler.handleException(log, e);
			executeUtil.setHasError(true);
			if (configInfo.useBreakpoint() == true) {
				executeUtil.deleteBreakPointFile(info, false);
			}
			if (!txnAutoCommit) {
				executor.commit();
			}
			if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
				throw e;
			}
		} catch (Exception e) {
			
			status.setState(MigrationStatus.FAILURE);
			// When the exception has no message, the cause chain is walked to the first message
			// found. Example: a wrapper with a null message, around a cause with a null message,
			// around one saying "disk full", appends "disk full". If no cause has a message, the
			// status message is left unchanged.
			if (e.getMessage() == null) {
				Throwable error = e.getCause();
				while (error != null && error.getMessage() == null) {
					error = error.getCause();
				}
				if (error != null) {
					// 不覆盖之前异常信息
					status.setMessage(status.getMessage() + " " + error.getMessage());
				}
			} else {
				// 不覆盖之前异常信息
				status.setMessage(status.getMessage() + " " + e.getMessage());
			}
			Handler.handleException(log, e);
			executeUtil.setHasError(true);
			if (configInfo.useBreakpoint() == true) {
				executeUtil.deleteBreakPointFile(info, false);
			}
			// Any failure of this commit is ignored, so the finally block still does its
			// bookkeeping.
			try {
				if (!txnAutoCommit) {
					executor.commit();
				}
			} catch (Exception e1) {

			}

		} catch (Throwable e) {
			// Errors that are not exceptions land here. They get the same bookkeeping as above,
			// are logged through handleThrowable, and are never rethrown.
			status.setState(MigrationStatus.FAILURE);
			if (e.getMessage() == null) {
				Throwable error = e.getCause();
				while (error != null && error.getMessage() == null) {
					error = error.getCause();
				}
				if (error != null) {
					// 不覆盖之前异常信息
					status.setMessage(status.getMessage() + " " + error.getMessage());
				}
			} else {
				// 不覆盖之前异常信息
				status.setMessage(status.getMessage() + " " + e.getMessage());
			}
			Handler.handleThrowable(log, e);
			executeUtil.setHasError(true);
			if (configInfo.useBreakpoint() == true) {
				executeUtil.deleteBreakPointFile(info, false);
			}
			try {
				if (!txnAutoCommit) {
					executor.commit();
				}
			} catch (Exception e1) {

			}
		} finally {
			// The MigObjType finish variant exports no message itself, so the table-data message
			// and the per-table count are produced here.
			updateStatusToFinish(migTask, MigObjType.TableData);
			executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
					(TableInfo) migTask.getDataObject(), status, ExecuteUtil.TABLE_DATA));
			// 设置表变成成功或失败的个数
			executeUtil.setTableObjectCountSyn(MigObjType.TableData, status.getstate());
		}
		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	//异步移植表数据
	public void executeDataTransferAsyn() {
		// Passes the planned table-data list, which is null when no data was planned, to a new
		// ThreadManager together with this engine and the shared ExecuteUtil.
		new ThreadManager(this, executeUtil).executeDataTransfer(MigTaskMap.get(MigObjType.TableData));
	}
	//异步移植索引
	public void migrationIndexAsyn() {
		// Hands the planned index list to a new ThreadManager in the same way as table data.
		new ThreadManager(this, executeUtil).executeIndexesTransfer(MigTaskMap.get(MigObjType.Index));
	}
	
	public void setExecuteUtil(ExecuteUtil executeUtil) {
		this.executeUtil = executeUtil;
	}
	
	public ExecuteUtil getExecuteUtil(){
		return executeUtil;
	}
	
	/**
	 * Does nothing when the analyze option is off, which showAnalyze also checks. Each table runs
	 * through executor.executeAnalyze. The finally block exports a TABLE_ANALYZE message and
	 * updates the analyze count, because the MigObjType finish variant exports nothing itself.
	 */
	public void executeAnalyze(BaseExecutor executor,List<MigTask> migTasks) throws SQLException {
		if (!configInfo.isAnalyze()) {

			return;
		}
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;
		for (MigTask migTask : migTasks) {
			updateStatusToExec(migTask);
			status = migTask.getMigStatus();
			TableInfo table = (TableInfo) migTask.getDataObject();
			try {
				executor.executeAnalyze(table);
				updateStatusToSuccess(migTask);
			} catch (SQLException e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					throw e;
				}
			} finally {
				updateStatusToFinish(migTask, MigObjType.Analyze);
				executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
						(TableInfo) migTask.getDataObject(), status, ExecuteUtil.TABLE_ANALYZE));
				// 设置表变成成功或失败的个数
				executeUtil.setTableObjectCountSyn(MigrationConstants.MigObjType.Analyze,
						status.getstate());
			}

		}

		if (!txnAutoCommit) {
			executor.commit();
		}

	}

	/**
	 * Unwraps the Sequence built by showAlertSeq back to its column, and passes that column, not
	 * the Sequence, to executeObjectDefinition. Unchecked columns are skipped before
	 * updateStatusToExec, so their statuses keep their initial state and are never counted as
	 * finished.
	 */
	private void migrationAlertSeq(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;
		ColumnInfo inf = null;
		for (MigTask task : migTasks) {
			inf = ((Sequence) task.getDataObject()).getColumnInfo();
			/**
			 * 匹配已选择的检测项
			 */
			if (!inf.isChecked()) 
				continue;
			
			updateStatusToExec(task);
			status = task.getMigStatus();
			try {	
				executor.executeObjectDefinition(inf);
				updateStatusToSuccess(task);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				
				updateStatusToFinish(task);
				
			} 
			
		}
		
		if (!txnAutoCommit) {
			executor.commit();
		}
		
	}

	/**
	 * Uses the same isChecked skip as migrationAlertSeq, and passes each checked column directly
	 * to executeObjectDefinition.
	 */
	private void migrationAlterAutoIncrement(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException  {
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;
		ColumnInfo alterInfo = null;
		for (MigTask task : migTasks) {
			alterInfo = (ColumnInfo) task.getDataObject();
			if (!alterInfo.isChecked()) 
				continue;
			
			updateStatusToExec(task);
			status = task.getMigStatus();
			try {	
				executor.executeObjectDefinition(alterInfo);
				updateStatusToSuccess(task);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {				
				updateStatusToFinish(task);			
			} 			
		}
		
		if (!txnAutoCommit) {
			executor.commit();
		}
		
	}
	
	/**
	 * Primary keys go through executor.executePrimaryKey instead of executeObjectDefinition; the
	 * rest follows the standard failure pattern.
	 */
	public void migrationPrimaryKey(BaseExecutor executor,List<MigTask> migTasks) throws MException, SQLException{
		if (hasNothingDataObject(migTasks)) {
			return;
		}
		MigrationStatus status = null;
		PrimaryKey primaryKey = null;
		
		for (MigTask task : migTasks) {
			updateStatusToExec(task);
			status = task.getMigStatus();
			primaryKey = (PrimaryKey) task.getDataObject();
			try {	
				executor.executePrimaryKey(primaryKey);
				updateStatusToSuccess(task);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(task);			
			} 			
		}
		
		if (!txnAutoCommit) {
			executor.commit();
		}
	}
	
	//注释迁移
	public void migrationComment(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		// Requires the comment option, as showComment does. Each table's comments run through
		// executeComment. The finally block exports a TABLE_COMMENT message and updates the
		// comment count, which the MigObjType finish variant does not do.
		if (!configInfo.isMigComment()) {
			return;
		}
		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;

		for (MigTask task : migTasks) {
			updateStatusToExec(task);
			status = task.getMigStatus();
			TableInfo tableinfo = (TableInfo) task.getDataObject();

			try {
				executor.executeComment(tableinfo);
				updateStatusToSuccess(task);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(task, MigObjType.Comment);

				executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
						(TableInfo) task.getDataObject(), status, ExecuteUtil.TABLE_COMMENT));
				// 设置表变成成功或失败的个数
				executeUtil.setTableObjectCountSyn(MigObjType.Comment,
						status.getstate());
			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * Requires the comment option. Each view's comments run through exeuteViewComment, and the
	 * finish variant used here exports no message and keeps no separate count.
	 */
	public void migrationViewComment(BaseExecutor executor, List<MigTask> migTasks) throws MException, SQLException {
		if (!configInfo.isMigComment()) {
			return;
		}

		if (hasNothingDataObject(migTasks)) {
			return;
		}

		MigrationStatus status = null;

		for (MigTask task : migTasks) {
			updateStatusToExec(task);
			status = task.getMigStatus();
			ViewInfo info = (ViewInfo) task.getDataObject();

			try {
				executor.exeuteViewComment(info);
				updateStatusToSuccess(task);
			} catch (Exception e) {
				if (!txnAutoCommit) {
					executor.commit();
				}
				Handler.handleException(log, e);
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo().getMigErrorTactics())) {
					if (e instanceof SQLException) {
						throw (SQLException) e;
					} else {
						throw new MException(e.getMessage(), e);
					}
				}
			} finally {
				updateStatusToFinish(task, MigObjType.ViewComment);

			}
		}

		if (!txnAutoCommit) {
			executor.commit();
		}
	}

	/**
	 * A null list and an empty list both mean there is no work, which is how a step for a kind
	 * that was never planned becomes a no-op.
	 */
	public boolean hasNothingDataObject(List<MigTask> migTasks) {
		if (migTasks == null || migTasks.size() == 0) {
			return true;
		}
		return false;
	}

	public void updateStatusToExec(MigTask migTask) {
		// The start time is stamped after the progress row is updated. updateStatusToFinish
		// subtracts this time, so every finish call must follow this call on the same task;
		// otherwise the elapsed time is measured from whatever start time the status already held.
		MigrationStatus ms = migTask.getMigStatus();
		ms.setState(MigrationStatus.EXEC);
		executeUtil.updateMigProcessDataVector(ms, migTask.getTaskNumber());
		ms.setStartTime(System.currentTimeMillis());
	}

	public void updateStatusToSuccess(MigTask migTask) {

		// Sets only the state; the progress row is refreshed later by updateStatusToFinish.
		MigrationStatus ms = migTask.getMigStatus();
		
		ms.setState(MigrationStatus.SUCCESS);
	}

	public void updateStatusToFinish(MigTask migTask) {
		// Increments the shared finished-task counter, stores the elapsed time, refreshes the
		// progress row and exports an OTHEROBJECT message. In secure mode with audit migration on,
		// the object's class selects an audit label and a dotted name; for example, unique
		// constraint U1 on table T in schema S gives "S.T.U1". An object matching no branch is
		// audited with an empty type and name.
		MigrationStatus.increaseFinishedTaskNum();
		MigrationStatus ms = migTask.getMigStatus();
		ms.setMigTime(System.currentTimeMillis() - ms.getStartTime());

		executeUtil.updateMigProcessDataVector(ms, migTask.getTaskNumber());
		executeUtil.exportMessage(executeUtil.getMigObjectMessage(migTask.getDataObject(), ms.getstate(),ExecuteUtil.OTHEROBJECT));
		
		//安全版特殊处理
		if(MigrationConstants.SECURE_SERVER) {
			if(MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
				DataObject dataObject = migTask.getDataObject();
				String type="";
				String objectName="";
				if (dataObject instanceof TableSpace) {
					type = MigrationConstants.MIG_TABLESPACE_DEF;
					objectName = dataObject.getSourceName();
				}else if (dataObject instanceof TableInfo) {
					type = MigrationConstants.MIG_TABLE_DEF;
					objectName = ((TableInfo)dataObject).getSchemaInfo().getName()+"."+dataObject.getSourceName();
				}else if (dataObject instanceof MaterializedViewInfo) {
					// This test comes before the ViewInfo test, so if MaterializedViewInfo derives
					// from ViewInfo it keeps its own label.
					type = MigrationConstants.MIG_MVIEW_DEF;
					objectName = ((MaterializedViewInfo)dataObject).getSchemaInfo().getName()+"."+((MaterializedViewInfo)dataObject).getSourceName();
				}else if (dataObject instanceof ViewInfo) {
					type = MigrationConstants.MIG_VIEW_DEF;
					objectName = ((ViewInfo)dataObject).getSchemaInfo().getName()+"."+dataObject.getSourceName();
				}else if (dataObject instanceof CheckInfo) {
					type = MigrationConstants.MIG_CHECK_DEF;
					objectName = ((CheckInfo)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((CheckInfo)dataObject).getTableInfo().getSourceName()+"."+dataObject.getSourceName();
				}else if (dataObject instanceof UniqueInfo) {
					type = MigrationConstants.MIG_UNIQUE_DEF;
					objectName = ((UniqueInfo)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((UniqueInfo)dataObject).getTableInfo().getSourceName()+"."+((UniqueInfo)dataObject).getSourceName();
				}else if (dataObject instanceof ForeignKey) {
					type = MigrationConstants.MIG_FOREIGNKEY_DEF;
					objectName = ((ForeignKey)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((ForeignKey)dataObject).getTableInfo().getSourceName()+"."+((ForeignKey)dataObject).getSourceName();
				}else if (dataObject instanceof Procedure) {
					type = MigrationConstants.MIG_PROCEDURE_DEF;
					objectName = ((Procedure)dataObject).getSchemaInfo().getName()+"."+dataObject.getSourceName();
				}else if (dataObject instanceof Sequence) {
					type = MigrationConstants.MIG_SEQUENCE_DEF;
					objectName = ((Sequence)dataObject).getSchemaInfo().getName()+"."+dataObject.getSourceName();
				}else if (dataObject instanceof IndexInfo) {
					type = MigrationConstants.MIG_INDEX_DEF;
					objectName = ((IndexInfo)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((IndexInfo)dataObject).getTableInfo().getSourceName()+"."+((IndexInfo)dataObject).getSourceName();
				}else if (dataObject instanceof Trigger) {
					type = MigrationConstants.MIG_TRIGGER_DEF;
					// A trigger without a table, such as a schema-level one that showSchemaTrigger
					// added without setting one, is named by its schema and procedure name.
					if(((Trigger)dataObject).getTableInfo() != null) {
						objectName = ((Trigger)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((Trigger)dataObject).getTableInfo().getSourceName()+"."+((Trigger)dataObject).getProcedureName();
					}else {
						objectName = ((Trigger)dataObject).getSchemaInfo().getName()+"."+((Trigger)dataObject).getProcedureName();
					}			
				}else if (dataObject instanceof FullIndexInfo) {
					type = MigrationConstants.MIG_FULLINDEX_DEF;
					objectName = ((FullIndexInfo)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((FullIndexInfo)dataObject).getTableInfo().getSourceName()+"."+((FullIndexInfo)dataObject).getSourceName();
				}else if (dataObject instanceof SynonymInfo) {
					type = UniverLanguage.getString("ui.migrationSynonym");
					objectName = ((SynonymInfo)dataObject).getSchemaInfo().getName()+"."+((SynonymInfo)dataObject).getSourceName();
				}else if (dataObject instanceof PrimaryKey) {
					type = MigrationConstants.Mig_PRIMARY_DEF;
					objectName = ((PrimaryKey)dataObject).getTableInfo().getSchemaInfo().getName()+"."+((PrimaryKey)dataObject).getTableInfo().getSourceName()+"."+((PrimaryKey)dataObject).getSourceName();
				}else if (dataObject instanceof PackageInfo) {
					type = MigrationConstants.Mig_PACKAGE_DEF;
					objectName = ((PackageInfo)dataObject).getSchemaInfo().getName()+"."+((PackageInfo)dataObject).getSourceName();
				}else if (dataObject instanceof TypeInfo) {
					type = MigrationConstants.Mig_TYPE_DEF;
					objectName = ((TypeInfo)dataObject).getSchemaInfo().getName()+"."+((TypeInfo)dataObject).getSourceName();
				}else if (dataObject instanceof FunctionInfo) {
					type = UniverLanguage.getString("ui.migrationFunction");
					objectName = ((FunctionInfo)dataObject).getSchemaInfo().getName()+"."+((FunctionInfo)dataObject).getSourceName();
				}
				migrationAudtrail(type, objectName, ms);
			}
		}	
	}

	
	// type: 0 表定义，1 表数据，4 表注释
	public void updateStatusToFinish(MigTask migTask, int type) {
		// Does the same bookkeeping, but the message kind comes from the caller. Audit entries are
		// written only for the three table kinds listed below: a table comment is named by its
		// source name alone, while definitions and data use "schema.table".
		MigrationStatus.increaseFinishedTaskNum();
		MigrationStatus ms = migTask.getMigStatus();
		ms.setMigTime(System.currentTimeMillis() - ms.getStartTime());

		executeUtil.updateMigProcessDataVector(ms, migTask.getTaskNumber());
		executeUtil.exportMessage(executeUtil.getMigObjectMessage(migTask.getDataObject(), ms.getstate(), type));
		
		//安全版特殊处理
		if(MigrationConstants.SECURE_SERVER) {
			if(MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
				if(type == ExecuteUtil.TABLE_COMMENT) {
					 migrationAudtrail(UniverLanguage.getString("ui.migrationTableComment"), migTask.getDataObject().getSourceName(), ms);
				}else if(type == ExecuteUtil.TABLE_DEFINITION) {
					migrationAudtrail(MigrationConstants.MIG_TABLE_DEF, ((TableInfo)migTask.getDataObject()).getSchemaInfo().getName()+"."+migTask.getDataObject().getSourceName(), ms);
				}else if(type == ExecuteUtil.TABLE_DATA) {
				  migrationAudtrail(UniverLanguage.getString("ui.migrationTableData"), ((TableInfo)migTask.getDataObject()).getSchemaInfo().getName()+"."+migTask.getDataObject().getSourceName(), ms);
				}
			}	
		}	
	}
	
	public void updateStatusToFinish(MigTask migTask, MigObjType type) {
		// Unlike the other two variants, this one exports no message, so callers that need one
		// export it themselves. Audit entries cover table comments, view comments and table data.
		MigrationStatus.increaseFinishedTaskNum();
		MigrationStatus ms = migTask.getMigStatus();
		ms.setMigTime(System.currentTimeMillis() - ms.getStartTime());

		executeUtil.updateMigProcessDataVector(ms, migTask.getTaskNumber());
		
		//安全版特殊处理
		if(MigrationConstants.SECURE_SERVER) {
			if(MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
				if(type == MigrationConstants.MigObjType.Comment) {
					 migrationAudtrail(UniverLanguage.getString("ui.migrationTableComment"), migTask.getDataObject().getSourceName(), ms);
				}else if(type == MigrationConstants.MigObjType.ViewComment) {
					 migrationAudtrail(UniverLanguage.getString("ui.migrationViewComment"), migTask.getDataObject().getSourceName(), ms);
				}else if(type == MigrationConstants.MigObjType.TableData) {
				  migrationAudtrail(UniverLanguage.getString("ui.migrationTableData"), ((TableInfo)migTask.getDataObject()).getSchemaInfo().getName()+"."+migTask.getDataObject().getSourceName(), ms);
				}
			}	
		}	
	}

	
	// 检查目标数据库schema
	public boolean checkTargetSchema(String targetSchemaName, MigrationStatus status) {
		// A cached true skips all work. Otherwise the target catalog is queried; if the schema is
		// still missing, a definition is run for a new SchemaInfo with that name, and the outcome
		// is written to the caller's status and, in secure audit mode, audited. Example: the first
		// object in schema APP finds APP missing, creates it and caches true, so later objects in
		// APP skip this work.
		boolean isExist = false;
		if (targetSchemaIsExist.get(targetSchemaName) != null) {
			isExist = targetSchemaIsExist.get(targetSchemaName);
		}
		if (!isExist) {
			isExist = getSchemaByName(targetSchemaName);
		}
		if (!isExist) {
			SchemaInfo schema = new SchemaInfo();
			schema.setName(targetSchemaName);
			try {
				executor.executeObjectDefinition(schema);
				status.setState(MigrationStatus.SUCCESS);
				isExist = true;
			} catch (SQLException e) {
				status.setState(MigrationStatus.FAILURE);
				status.setMessage(e.getMessage());
			} finally {
				if(MigrationConstants.SECURE_SERVER) {
					if(MigrationConstants.IS_SYS_AUDIT_MIGRATE) {
						migrationAudtrail(UniverLanguage.getString("ui.migrationSchema"), targetSchemaName, status);
					}
				}
			}
		}
		targetSchemaIsExist.put(targetSchemaName, isExist);
		return isExist;
	}

	/**
	 * Counts the matching rows in the target catalog view using a bound parameter, and reads the
	 * count through the column label COUNT. Any SQLException is logged and reported as not found,
	 * so checkTargetSchema then tries to create the schema. The result set and statement are
	 * closed in finally.
	 */
	protected boolean getSchemaByName(String schemaName){
		boolean schemaIsExist = false;
		int result = -1;
        String sql = "SELECT COUNT(1) FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME = ?;";
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            stmt = executor.getTargetConn().prepareStatement(sql);
            stmt.setString(1, schemaName);
            rs = stmt.executeQuery();
            if (rs.next()) {
            	result = rs.getInt("COUNT");
            	if(result > 0){
            		schemaIsExist = true;
            	}
            }
        } catch (SQLException e1) {
            Handler.handleException(log, e1);
        } finally{
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    Handler.handleException(log, e);
                }
            }
        }
		return schemaIsExist;
	}
	
	
	/**
	 * Audits only while isSupportAudit holds, a project is set and the source type equals the one
	 * literal compared here. The source statement and the role list are created on first use and
	 * kept. The state maps to a success, failure or half-success message, and error text is sent
	 * only when the status is not a success. The first SQLException prints its trace and turns
	 * auditing off for the rest of this engine's life.
	 */
	public void migrationAudtrail(String type,String objectName,MigrationStatus status) {
		if(isSupportAudit) {
			if(project!=null&&project.getConvertionData().getSourceConnInfo().getType().equals("ShenTong")) {
				try {
					if(executor.sourceStmt==null) {
						// The statement is opened on the source connection of a second executor
						// from createExecutor, not on the run's executor, and is stored in
						// executor.sourceStmt for reuse.
						executor.sourceStmt = createExecutor().getSourceConn().createStatement();
					}
					if(sourceRoles==null) {
						sourceRoles = queryRole();
					}
					String sourceUser = executor.sourceStmt.getConnection().getMetaData().getUserName();
					String message = "";
					switch (status.getstate()) {
					case MigrationStatus.SUCCESS:
						message = MigrationConstants.MIG_SUCESS;
						break;
					case MigrationStatus.FAILURE:
						message = MigrationConstants.MIG_FAIL;
						break;
					case MigrationStatus.SUCCESS_HALF:
						message = MigrationConstants.MIG_SUCESS_HALF;
						break;

					default:
						break;
					}
					String errorMsg = "";
					if(!status.isSuccess()) {
						errorMsg = status.getMessage();
					}
					// The parameters, in order, are project name, audit type, object name, target
					// URL, source user, source roles, outcome message and error text. The
					// statement is closed in finally even when execute fails.
					PreparedStatement auditStmt = executor.sourceStmt.getConnection()
							.prepareStatement("select SYS_AUDIT_MIGRATE(?,?,?,?,?,?,?,?)");
					try {
						auditStmt.setString(1, project.getName());
						auditStmt.setString(2, type);
						auditStmt.setString(3, objectName);
						auditStmt.setString(4, executor.getTargetConn().getMetaData().getURL());
						auditStmt.setString(5, sourceUser);
						auditStmt.setString(6, sourceRoles);
						auditStmt.setString(7, message);
						auditStmt.setString(8, errorMsg);
						auditStmt.execute();
					} finally {
						auditStmt.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					isSupportAudit = false;
				}
			}	
		}
		
	}
	
	/**
	 * Looks up the source user's system id, asks the catalog function for that user's role id
	 * list, and then reads the role names. Example: a role id list "3,7" builds "... WHERE
	 * ROLESYSID = 3 OR ROLESYSID = 7", and result rows R1 and R2 give "R1,R2" once the trailing
	 * comma is cut. A user without a row, or a null role list, gives an empty string, and the
	 * executor created here is closed in finally.
	 */
	public String queryRole () {
		Statement stmt = null;
		ResultSet rs = null;
		String roleName = "";
		BaseExecutor roleExecutor = null;
		try {
			roleExecutor = createExecutor();
			String sourceUser = roleExecutor.getSourceConn().getMetaData().getUserName();
			stmt=roleExecutor.getSourceConn().createStatement();
			rs = stmt.executeQuery("select  USESYSID from INFO_SCHEM.V_SYS_user where USENAME='"+sourceUser+"'");
			if(rs.next()) {
				String userSysId = rs.getString(1);
				rs = stmt.executeQuery("select INFO_SCHEM.SYS_GET_USER_ROLELIST  ("+userSysId+")");
				if(rs.next()) {
					String roleSysId = rs.getString(1);
					if(roleSysId!=null) {
						int a=0;
						String strR = "SELECT rolename FROM INFO_SCHEM.V_SYS_ROLE WHERE";
						StringTokenizer stringTokenizer = new StringTokenizer(roleSysId, ",");
						while (stringTokenizer.hasMoreElements()) {
							a++;
							// The first token follows WHERE directly, and each later token is
							// joined with OR.
							if(a==1) {
								strR = strR + " ROLESYSID = "+(String)stringTokenizer.nextElement();
							}else{
								strR = strR + " OR ROLESYSID = "+(String)stringTokenizer.nextElement();
							}						
						}
						rs = stmt.executeQuery(strR);
						while ((rs.next())){
							roleName = roleName+rs.getString(1)+",";
						}
						roleName = roleName.substring(0, roleName.length()-1);
					}
				}
			}
		}catch(SQLException e) {
			Handler.handleException(log, e);		
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					Handler.handleException(log, e);
				}
			}
			if (roleExecutor != null) {
				try {
					roleExecutor.close();
				} catch (Exception e) {
					Handler.handleException(log, e);
				}
			}
		}
			
		return roleName;
	}
}
