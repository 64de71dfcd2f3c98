/*
 * Records the objects of a migration into files: object definitions become key=value lines
 * (table=, view=, index=, sequence= and so on) in one .def file per schema under the destination
 * path, and each table's data goes to its own text or CSV file. migration() registers tasks
 * through showMigrationTasks, then runs migrationSyn or migrationAsyn. Those two walk MigTaskMap
 * in a fixed order and pass each object kind's task list to one migrationX or executeX method.
 * These methods share schemaSet and files through writeToDefFile: a schema's first write opens an
 * append-mode writer and stores it in files, later writes reuse it, and closeFile closes them all.
 * Under the "stop" error tactic, the first failure becomes an exception that ends the run.
 */
package com.fenvevo.engine;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.engine.concurrency.ThreadManager;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Comment;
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
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.transform.Kstore2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Abstract base for engines whose destination is a set of files. MigTaskMap, statuses,
 * statuseResults, configInfo, createExecutor, init, the show methods and the updateStatus helpers
 * are inherited and used here without being declared in this class.
 */
public abstract class DefaultDestFileMigrationEngine extends DefaultMigrationEngine {
	private static Logger log = Logger.getLogger(DefaultDestFileMigrationEngine.class);
	/**
	 * Stays null until setExecuteUtil is called. migration() dereferences it on its first
	 * statement that uses it, so the setter must run before migration().
	 */
	protected ExecuteUtil executeUtil = null;
	/**
	 * Holds every schema name passed to schemaSet.add, plus the literal "TABLESPACE". The boolean
	 * that add returns tells writeToDefFile whether to open a new .def file (true) or reuse a
	 * stored writer (false).
	 */
	protected Set<String> schemaSet;
	/**
	 * Maps a schema name to the writer for that schema's .def file. closeFile in migration's
	 * finally block closes every writer still stored here.
	 */
	protected Map<String,BufferedWriter> files;
	public DefaultDestFileMigrationEngine() {
		schemaSet=new HashSet<String>();
		files=new HashMap<String,BufferedWriter>();
	}

	/**
	 * Runs a whole migration in this order: report progress, build task lists, execute them, then
	 * end the log, close streams and set the project state. A destination file type of "SQL"
	 * always runs synchronously, whatever the thread count. Otherwise a thread count of 1 or less
	 * (including 0 or a negative value) runs migrationSyn, and anything above 1 runs
	 * migrationAsyn.
	 */
	public void migration(Project project) throws MException, SQLException {
		int threadCount = configInfo.getThreadCount();

		// The progress message is exported before any task list is built, so it goes out even if
		// showMigrationTasks later fails.
		this.executeUtil.exportMessage(this.executeUtil.getMigProgressMessage());
		// The time thread string is refreshed only when breakpoint resume is configured. Without
		// breakpoints this call is skipped entirely.
		if (configInfo.useBreakpoint()) {
			this.executeUtil.updateTimeThreadString();
		}
		// Hands the same ExecuteUtil instance to the parent engine, so the parent's helpers and
		// this class share one progress and logging object.
		super.setExecuteUtil(this.executeUtil);
		// showMigrationTasks runs init and the show registrations before any migrationX call reads
		// its list from MigTaskMap.
		showMigrationTasks(project.getConvertionData());

		try {
		// The null check comes first so an unset file type falls through to the thread-count
		// branch instead of throwing. For example, threadCount 4 with type "SQL" still runs
		// migrationSyn.
		if(project.getConvertionData().getDestFileInfo().getFileType()!=null&&project.getConvertionData().getDestFileInfo().getFileType().equals("SQL")){
			migrationSyn(project.getConvertionData());
		}else{
			// Example: threadCount 1 gives migrationSyn, and threadCount 2 gives migrationAsyn,
			// where only the table data is handed to ThreadManager.
			if (threadCount <= 1) {
				migrationSyn(project.getConvertionData());
			} else {
				migrationAsyn(project.getConvertionData());
			}
		}

		// The log end, the stream close and the project state update run only when migration
		// returns normally. An SQLException thrown by the "stop" error tactic skips these steps,
		// but closeFile still runs.
		this.executeUtil.exportLogFileEnd();

		this.executeUtil.closeFileStream();

		this.executeUtil.setProjectState();
		} finally {
		// Because this is in finally, writers opened by writeToDefFile are closed even when a
		// "stop" tactic throws out of the migration.
		closeFile(files);
		}
	}

	/**
	 * Chooses which object kinds to register, based on the migration type and on the source and
	 * target database type strings. It calls the matching show method for each kind, then
	 * initialises the progress data vector. The type strings are compared with exact,
	 * case-sensitive equals.
	 */
	protected void showMigrationTasks(ConvertionData convertionData) {
		// init() runs before any show call, so each listing starts from the parent's initial
		// state.
		init();

		List schemas = convertionData.getSchemaInfos();
		List tableSpaces = convertionData.getTableSpaces();
		List tables = convertionData.getTableInfos();

		convertionData.getPackages();
		List indexes = convertionData.getIndexInfos();
		List alterAutoIncrements = convertionData.getAlterAutoIncrementInfos();
		String sourceDatabaseType = convertionData.getSourceConnInfo().getType();
		String targetDatabaseType = convertionData.getTargetConnInfo().getType();
		// Each MigType case lists a different set of kinds. MIG_DATA lists only table data, and
		// any other value lists nothing before the progress vector is initialised.
		switch (convertionData.getMigType()) {
			case MIG_OBJECT_DATA:
				// Tablespaces are listed only for a ShenTong, KSTORE or Oracle source.
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle"))) {
					showTableSpace(tableSpaces);
				}
				// Table definitions, comments, table data and primary keys are listed in that
				// order for object-plus-data migrations.
				showTableDefinition(tables);

				showComment(tables);
				showTableData(tables);

				showPrimaryKey(tables);
				showViewInfo(schemas);

				showCheckInfo(schemas);
				showUniqueInfo(schemas);
				showForeignKey(schemas);
				// Synonyms and materialized views are listed only for the three sources ShenTong,
				// KSTORE and Oracle.
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle")))
				{
					showSynonymInfo(schemas);
					showMaterView(schemas);
				}
				showFunction(schemas);
				showProcedure(schemas);

				// Sequences are skipped for a SQL Server source, and also whenever
				// configInfo.isSequence() is false.
				if ((!sourceDatabaseType.equals("SQL Server"))
						&& (this.configInfo.isSequence()))
					showSequence(schemas);
				// Indexes are not listed at all when the target type is "KSTORE".
				if(!targetDatabaseType.equals("KSTORE"))
				{
					showIndexInfo(indexes);
				}

				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					showTrigger(tables);
					// Schema-level triggers are listed only when the destination file type is
					// exactly "SQL". The null check keeps an unset type from throwing.
					if(convertionData.getDestFileInfo().getFileType()!=null&&convertionData.getDestFileInfo().getFileType().equals("SQL")){
						showSchemaTrigger(schemas);
					}
					showFullIndexInfo(schemas);

					showPackageInfo(schemas);
					showTypeInfo(schemas);
				}
				// Both conditions must hold: the static MigrationConstants.hasATTISAUTO flag is
				// set and the source is "ShenTong".
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					showAlterAutoIncrement(alterAutoIncrements);
				}
				break;

			// This DDL-only case lists no table data. Foreign keys are listed only for the three
			// named sources, and materialized views are not listed at all, unlike MIG_OBJECT_DATA.
			case MIG_OBJECT_DDL:
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					showTableSpace(tableSpaces);
				}
				showTableDefinition(tables);

				showComment(tables);
				showPrimaryKey(tables);

				showViewInfo(schemas);

				showCheckInfo(schemas);
				showUniqueInfo(schemas);
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle")))
				{
					showForeignKey(schemas);
					showSynonymInfo(schemas);
				}
				showFunction(schemas);
				showProcedure(schemas);
				if ((!sourceDatabaseType.equals("SQL Server"))
						&& (this.configInfo.isSequence()))
					showSequence(schemas);
					if(!targetDatabaseType.equals("KSTORE"))
						showIndexInfo(indexes);
					if ((sourceDatabaseType.equals("ShenTong"))
							||(sourceDatabaseType.equals("KSTORE"))
							|| (sourceDatabaseType
							.equals("Oracle"))) {
						showTrigger(tables);
						if(convertionData.getDestFileInfo().getFileType()!=null&&convertionData.getDestFileInfo().getFileType().equals("SQL")){
							showSchemaTrigger(schemas);
						}
						showFullIndexInfo(schemas);

						showPackageInfo(schemas);
						showTypeInfo(schemas);
					}
					if ((MigrationConstants.hasATTISAUTO)
							&& (sourceDatabaseType.equals("ShenTong"))) {
						showAlterAutoIncrement(alterAutoIncrements);
					}
					break;

					// Table DDL lists only definitions, comments, primary keys and, under the
					// auto-increment condition, the auto-increment alterations.
					case MIG_TABLE_DDL:
						showTableDefinition(tables);
						showComment(tables);

						showPrimaryKey(tables);
						if ((MigrationConstants.hasATTISAUTO)
								&& (sourceDatabaseType.equals("ShenTong")))
							showAlterAutoIncrement(alterAutoIncrements);
						break;

					case MIG_VIEW_DDL:
						showViewInfo(schemas);
						break;
					// Table data lists definitions, comments, the rows and then primary keys, so
					// key lines follow the data step.
					case MIG_TABLE_DATA:
						showTableDefinition(tables);
						showComment(tables);
						showTableData(tables);
						showPrimaryKey(tables);
						if ((MigrationConstants.hasATTISAUTO)
								&& (sourceDatabaseType.equals("ShenTong"))) {
							showAlterAutoIncrement(alterAutoIncrements);
						}
						break;
					case MIG_DATA://仅迁移数据
						showTableData(tables);
						break;
					default:
						break;
		}
		// Runs after every case, including default, so the progress vector is always initialised.
		this.executeUtil.initMigProcessDataVector();
	}

	/**
	 * Executes the registered tasks with the table data handed to ThreadManager. Apart from that,
	 * it follows the same kind order as migrationSyn. Unlike migrationSyn, it also runs the
	 * Analyze tasks in the MIG_OBJECT_DATA, MIG_TABLE_DATA and MIG_DATA cases.
	 */
	public void migrationAsyn(ConvertionData cst) throws SQLException {
		// A single executor instance serves every object kind in this run.
		BaseExecutor baseExecutor = createExecutor();
		String sourceDatabaseType = cst.getSourceConnInfo().getType();
		String targetDatabaseType = cst.getTargetConnInfo().getType();

		switch (cst.getMigType()) {
			case MIG_OBJECT_DATA:
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationTableSpace(baseExecutor, this.MigTaskMap.get(MigrationConstants.MigObjType.TableSpace));
				}
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));
				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));

				// The data step sits after table definitions and comments and before primary keys,
				// views and constraints, matching the synchronous order.
				executeDataTransferAsyn();
				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				// Here only a ShenTong source runs materialized views and types, while
				// showMigrationTasks lists them for KSTORE and Oracle as well.
				if (sourceDatabaseType
						.equals("ShenTong")) {
					migrationMaterView(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.MaterializedView));
					migrationType(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Type));
				}
				migrationCheck(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Check));
				migrationUnique(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Unique));
				migrationForeignKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.ForeignKey));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationSynonym(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Synonym));
				}
				migrationProcedure(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Procedure));
				// Functions run only for a ShenTong or KSTORE source, and only when the target
				// type string is exactly "File".
				if (((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE")))
						&& (targetDatabaseType
						.equals("File"))) {
					migrationFunction(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Function));
				}
				if ((!sourceDatabaseType
						.equals("SQL Server"))
						&& (this.configInfo.isSequence())) {
					migrationSequence(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Sequence));
				}

				// No target-type check guards indexes here. Any Index tasks in MigTaskMap are
				// written whatever the target.
				migrationIndex(baseExecutor, this.MigTaskMap
								.get(MigrationConstants.MigObjType.Index));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle"))) {
					migrationTrigger(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Trigger));
					migrationFullIndex(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.FullIndex));
					migrationPackage(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Package));
				}
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				// Analyze is the last step of this case and runs only in the asynchronous path.
				executeAnalyze(baseExecutor,
						this.MigTaskMap.get(MigrationConstants.MigObjType.Analyze));

				break;

			// Unlike MIG_OBJECT_DATA, this case has no data step and no packages, and sequences
			// are gated by the source type alone.
			case MIG_OBJECT_DDL:
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationTableSpace(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.TableSpace));
				}
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));

				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));

				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));

				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				if (sourceDatabaseType
						.equals("ShenTong")) {
					migrationMaterView(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.MaterializedView));
					migrationType(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Type));
				}
				migrationCheck(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Check));

				migrationUnique(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Unique));
				migrationForeignKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.ForeignKey));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationSynonym(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Synonym));
				}
				migrationProcedure(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Procedure));
				if (((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE")))
						&& (targetDatabaseType
						.equals("File"))) {
					migrationFunction(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Function));
				}
				// configInfo.isSequence() is not consulted in this case. Any non-SQL Server source
				// runs the Sequence tasks.
				if (!sourceDatabaseType
						.equals("SQL Server")) {
					migrationSequence(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Sequence));
				}
				migrationIndex(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Index));

				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle"))) {
					migrationTrigger(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Trigger));
					migrationFullIndex(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.FullIndex));
				}
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				break;

			// Table DDL runs definitions, comments and primary keys, then auto-increment
			// alterations under the ShenTong and hasATTISAUTO condition.
			case MIG_TABLE_DDL:
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));

				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));

				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong")))
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				break;

			case MIG_VIEW_DDL:
				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				break;
			// Table data runs definitions and comments before the threaded transfer, then primary
			// keys, auto-increment alterations and Analyze.
			case MIG_TABLE_DATA:
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));

				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));

				executeDataTransferAsyn();

				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong")))
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				executeAnalyze(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Analyze));
				break;

			// Data-only migration: the threaded transfer followed by Analyze, with no definition
			// files written.
			case MIG_DATA:
				executeDataTransferAsyn();
				executeAnalyze(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Analyze));
				break;
			default:
				break;
		}
	}

	public void migrationAsynUsingThreadPool(ConvertionData cst) {

	}

	/**
	 * Executes the registered tasks on the calling thread. The kind order matches migrationAsyn,
	 * except that table data goes through executeDataTransfer and no Analyze step runs.
	 */
	public void migrationSyn(ConvertionData cst) throws SQLException {
		BaseExecutor baseExecutor = createExecutor();
		String sourceDatabaseType = cst.getSourceConnInfo().getType();
		String targetDatabaseType = cst.getTargetConnInfo().getType();
		switch (cst.getMigType()) {
			case MIG_OBJECT_DATA:
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationTableSpace(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.TableSpace));
				}
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));
				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));
				// The rows of each table are written after its definition and comment lines and
				// before its primary key line.
				executeDataTransfer(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableData));
				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				// Materialized views and types are run only for a ShenTong source.
				if (sourceDatabaseType.equals("ShenTong")) {
					migrationMaterView(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.MaterializedView));
					migrationType(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Type));
				}
				migrationCheck(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Check));
				migrationUnique(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Unique));
				migrationForeignKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.ForeignKey));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationSynonym(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Synonym));
				}
				migrationProcedure(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Procedure));
				if (((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE")))
						&& (targetDatabaseType
						.equals("File"))) {
					migrationFunction(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Function));
				}
				if ((!sourceDatabaseType
						.equals("SQL Server"))
						&& (this.configInfo.isSequence())) {
					migrationSequence(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Sequence));
				}
				migrationIndex(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Index));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle"))) {
					migrationTrigger(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Trigger));
					migrationFullIndex(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.FullIndex));
					migrationPackage(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Package));
				}
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				break;

			case MIG_OBJECT_DDL:
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationTableSpace(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.TableSpace));
				}
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));
				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));
				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				if (sourceDatabaseType.equals("ShenTong")) {
					migrationMaterView(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.MaterializedView));
					migrationType(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Type));
				}
				migrationCheck(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Check));
				migrationUnique(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Unique));
				migrationForeignKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.ForeignKey));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType
						.equals("Oracle"))) {
					migrationSynonym(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Synonym));
				}
				migrationProcedure(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Procedure));
				if (((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE")))
						&& (targetDatabaseType
						.equals("File"))) {
					migrationFunction(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Function));
				}
				// As in the asynchronous DDL case, only the source type gates sequences here.
				if (!sourceDatabaseType
						.equals("SQL Server")) {
					migrationSequence(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Sequence));
				}
				migrationIndex(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Index));
				if ((sourceDatabaseType.equals("ShenTong"))
						|| (sourceDatabaseType.equals("KSTORE"))
						|| (sourceDatabaseType.equals("Oracle"))) {
					migrationTrigger(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.Trigger));
					migrationFullIndex(baseExecutor, this.MigTaskMap
							.get(MigrationConstants.MigObjType.FullIndex));
				}
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				break;

			case MIG_TABLE_DDL:
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));
				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));
				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				break;

			case MIG_VIEW_DDL:
				migrationView(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.View));
				break;
			case MIG_TABLE_DATA:
				executeTablesDefinition(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableDefinition));
				migrationComment(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.Comment));
				executeDataTransfer(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableData));
				migrationPrimaryKey(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.PrimaryKey));
				if ((MigrationConstants.hasATTISAUTO)
						&& (sourceDatabaseType.equals("ShenTong"))) {
					migrationAlterAutoIncrement(baseExecutor,
							this.MigTaskMap
									.get(MigrationConstants.MigObjType.AlterAutoIncrement));
				}
				break;
			// Data only: every TableData task goes straight to executeDataTransfer.
			case MIG_DATA:
				executeDataTransfer(baseExecutor, this.MigTaskMap
						.get(MigrationConstants.MigObjType.TableData));
				break;
			default:
				break;
		}
	}

	/**
	 * Writes one "view=" line per view into its schema's .def file. The single-definition methods
	 * below share this loop: mark the task executing, build the line, write it, set SUCCESS, and
	 * on failure set FAILURE and apply the error tactic. The finally block marks the task
	 * finished.
	 */
	public void migrationView(BaseExecutor baseExecutor, List<MigTask> tasks)
			throws SQLException {
		// Returns before any status change when hasNothingDataObject reports that there is nothing
		// to migrate.
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
      ViewInfo viewInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		// One buffer is reused for every task. It is cleared at the top of each iteration so a
		// line never carries the previous view's text.
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			content.delete(0, content.length());
			try {
				viewInfo =  (ViewInfo) migTask.getDataObject();
				schema = viewInfo.getTargetSchema();
				// item is true only when this schema was not yet in schemaSet, which makes
				// writeToDefFile open a new file instead of looking one up.
				Boolean item = schemaSet.add(schema);

				migrationStatus = migTask.getMigStatus();
				// The executor runs before the write, so an exception here leaves no view line in
				// the file and goes straight to the catch.
				baseExecutor.executeObjectDefinition(viewInfo);
				// The definition is appended as is; line breaks inside it are not replaced here,
				// unlike procedures and functions.
				content.append("view=").append(viewInfo.getDefinition());
				writeToDefFile(item, schema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
				// Only successful statuses are added to statuseResults in this method. A failed
				// view's status is updated but not collected here.
				this.statuseResults.add(migrationStatus);
			} catch (Exception e) {
				// Failure path: log, record FAILURE with the exception message and flag the error
				// on executeUtil. With the tactic "stop", a new SQLException carrying only the
				// message ends this list and propagates out of migration. Any other tactic moves
				// on to the next view.
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				// finally runs for successful and failed views, and also before a "stop" exception
				// leaves the loop.
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Same loop as migrationView, but for materialized views, each written under the key "mview=".
	 */
	public void migrationMaterView(BaseExecutor baseExecutor, List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		MaterializedViewInfo viewInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			content.delete(0, content.length());
			try {
				viewInfo =  (MaterializedViewInfo) migTask.getDataObject();
				schema = viewInfo.getTargetSchema();
				Boolean item = schemaSet.add(schema);

				migrationStatus = migTask.getMigStatus();
				baseExecutor.executeObjectDefinition(viewInfo);

				content.append("mview=").append(viewInfo.getDefinition());
				writeToDefFile(item, schema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
				this.statuseResults.add(migrationStatus);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());
				this.executeUtil.setHasError(true);
				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each type as three lines, type=, typehead= and typebody=, passed to writeToDefFile as
	 * one content string with embedded newlines. When isEncode is on, the whole three-line string
	 * is encoded in a single call.
	 */
	public void migrationType(BaseExecutor baseExecutor, List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		TypeInfo typeInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);

			content.delete(0, content.length());
			try {
				typeInfo = (TypeInfo) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				schema = typeInfo.getTargetSchema();
				Boolean item = schemaSet.add(schema);
				// Line breaks are replaced with DefFileManager.LINE_BREAK so the definition, head
				// and body each stay on one "key=value" line. A null head or body is written as an
				// empty value, so the typehead= and typebody= keys are always present.
				String definition = typeInfo.getDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				// The definition is trimmed after the line-break replacement, so only outer
				// whitespace is removed.
				content.append("type=").append(definition.trim());
				String head = "";
				if (typeInfo.getHeadDefinition() != null) {
					head = typeInfo.getHeadDefinition()
							.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				}
				String body = "";
				if (typeInfo.getBodyDefinition() != null) {
					body = typeInfo.getBodyDefinition()
							.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				}
				content.append("\n").append("typehead=")
						.append(head.trim());
				content.append("\n").append("typebody=")
						.append(body.trim());
				writeToDefFile(item, schema, endWriter, content);
				// Success goes through updateStatusToSuccess rather than setState, and the status
				// is not added to statuseResults here.
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each check constraint as a "check=" line after running it through the executor.
	 */
	public void migrationCheck(BaseExecutor baseExecutor, List<MigTask> tasks)
			throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		CheckInfo checkInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			try {
				checkInfo = (CheckInfo) migTask.getDataObject();
				// When the check option is off, the trimmed definition gets " ENABLE NOVALIDATE"
				// unless it already ends with it. For example, "CHECK (a > 0)" becomes "CHECK (a >
				// 0) ENABLE NOVALIDATE". The change is stored back on the CheckInfo, and the
				// endsWith test stops a second run from adding it twice.
				if ((!this.configInfo.isCheck())
						&& (!checkInfo.getDefinition().trim()
						.endsWith("ENABLE NOVALIDATE")))
					checkInfo.setDefinition(checkInfo.getDefinition()
							.trim() + " " + "ENABLE NOVALIDATE");
				migrationStatus = migTask.getMigStatus();
				content.delete(0, content.length());

				baseExecutor.executeObjectDefinition(checkInfo);
				// Check lines are filed under the owning table's getTargetSchema(), whereas
				// tables, keys and indexes use getSchemaInfo().getName4Mig().
				schema = checkInfo.getTableInfo().getTargetSchema();
				Boolean item = schemaSet.add(schema);
				content.append("check=").append(checkInfo.getDefinition());
				writeToDefFile(item, schema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes every tablespace into one TABLESPACE.def file. It does not use writeToDefFile, so
	 * tablespace lines are never passed through the isEncode encoding.
	 */
	public void migrationTableSpace(BaseExecutor baseExecutor, List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		TableSpace tableSpace = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			content.delete(0, content.length());
			try {
				tableSpace = (TableSpace) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				// The literal "TABLESPACE" takes the place of a schema name in schemaSet, so only
				// the first tablespace opens the file.
				Boolean item = schemaSet.add("TABLESPACE");
				baseExecutor.executeObjectDefinition(tableSpace);
				if (item) {
					// The file is opened in append mode at the destination path, so TABLESPACE.def
					// left by an earlier run is extended rather than replaced.
					endWriter = new BufferedWriter(new FileWriter(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath() + File.separator + "TABLESPACE" + ".def", true));
					// The writer is stored under tableSchema, which this method never assigns.
					// Both this put and the later getDefFileWriter call use that same null key, so
					// the second and later tablespaces find this writer.
					files.put(tableSchema, endWriter);
					content.append("tablespace=").append(tableSpace.getDefinition());

					endWriter.write(content.toString());
					endWriter.write("\n");
				} else {
						endWriter = getDefFileWriter(tableSchema);
						content.append("tablespace=").append(tableSpace.getDefinition());
						endWriter.write(content.toString());
					endWriter.write("\n");
				}
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each procedure as a single "procedure=" line, replacing its line breaks with
	 * DefFileManager.LINE_BREAK.
	 */
	public void migrationProcedure(BaseExecutor baseExecutor,
								   List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		Procedure procedureInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			content.delete(0, content.length());
			try {
				procedureInfo = (Procedure) migTask.getDataObject();
				schema = procedureInfo.getTargetSchema();
				Boolean item = schemaSet.add(schema);
				migrationStatus = migTask.getMigStatus();

				baseExecutor.executeObjectDefinition(procedureInfo);
				// "\r\n" is replaced before "\n". The reverse order would turn a CRLF pair into a
				// lone CR followed by the marker. A lone "\r" is left unchanged here.
				String definition = procedureInfo.getDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				content.append("procedure=").append(definition);
				writeToDefFile(item, schema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
				this.statuseResults.add(migrationStatus);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Same as migrationProcedure, keyed "function=", with the same CRLF-then-LF replacement to
	 * keep each function on one line.
	 */
	public void migrationFunction(BaseExecutor baseExecutor,
								  List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		FunctionInfo functionInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);

			content.delete(0, content.length());
			try {
				functionInfo = (FunctionInfo) migTask.getDataObject();
				schema = functionInfo.getTargetSchema();
				Boolean item = schemaSet.add(schema);
				migrationStatus = migTask.getMigStatus();
				baseExecutor.executeObjectDefinition(functionInfo);
				String definition = functionInfo.getDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				content.append("function=").append(definition);
				writeToDefFile(item, schema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
				this.statuseResults.add(migrationStatus);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each trigger as a "trigger=" line under its schema's getName4Mig() name. No executor
	 * call is made for triggers.
	 */
	public void migrationTrigger(BaseExecutor baseExecutor, List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		Trigger trigger = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String schema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			try {
				content.delete(0, content.length());
				trigger = (Trigger) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				schema = trigger.getSchemaInfo().getName4Mig();

				Boolean item = schemaSet.add(schema);

				// A CRLF pair, a lone CR or a lone LF becomes DefFileManager.LINE_BREAK, so the
				// trigger stays on one def line.
				String definition = trigger.getDefinition()
						.replaceAll("\r\n", DefFileManager.LINE_BREAK).replaceAll("\r", DefFileManager.LINE_BREAK).replaceAll("\n", DefFileManager.LINE_BREAK);

				content.append("trigger=").append(definition);
				writeToDefFile(item, schema, endWriter, content);
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes one "index=" line per index. When breakpoints are on, it records each index together
	 * with the one after it before writing, then clears that record with the outcome. No executor
	 * call is made here.
	 */
	public void migrationIndex(BaseExecutor baseExecutor, List<MigTask> tasks) throws SQLException
	{
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		IndexInfo indexInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");

		MigTask nextMigTask = null;
		MigTask lastMigTask = null;
		IndexInfo nextIndexInfo = null;
		MigrationStatus nextMigrationStatus = null;

		// The breakpoint setting is read once, before the loop, and applies to every index in the
		// list.
		boolean useBreakPoint = this.executeUtil.getProject()
				.getConfigInfo().useBreakpoint();
		int size = tasks.size();

            // each task is read one step ahead so the breakpoint file knows the following index
            for (int i = 0; i < size; i++) {
                // Lookahead: with tasks [A, B, C], i=0 processes A and reads B as next, i=1
                // processes B with next C, and i=2 processes C with next null. Each task's data
                // object and status are read only once.
                if (i > 0) {
                    lastMigTask = nextMigTask;
                    indexInfo = nextIndexInfo;

                    migrationStatus = nextMigrationStatus;
                } else {
                    lastMigTask = tasks.get(i);
                    indexInfo = (IndexInfo) lastMigTask.getDataObject();

                    migrationStatus = lastMigTask.getMigStatus();
                }
                if (i == size - 1) {
                    nextMigTask = null;
                    nextIndexInfo = null;

                    nextMigrationStatus = null;
                } else {
                    nextMigTask = tasks.get(i + 1);
                    nextIndexInfo = (IndexInfo) nextMigTask.getDataObject();

                    nextMigrationStatus = nextMigTask.getMigStatus();
                }
                // The key uses source names, for example "SCH.T1.IDX1". Unlike the data transfer,
                // this method never removes the entry.
                this.statuses.put(indexInfo.getTableInfo().getSchemaInfo().getName() + "." + indexInfo.getTableInfo().getSourceName() + "." + indexInfo.getSourceName(), migrationStatus);
                // The breakpoint record is written before the index line, with the following index
                // (null for the last one) passed alongside it.
                if (useBreakPoint) {
                    this.executeUtil.insertBreakPointFile(indexInfo, nextIndexInfo);
                }
                updateStatusToExec(lastMigTask);
                try {
                    content.delete(0, content.length());
                    tableSchema = indexInfo.getTableInfo().getSchemaInfo().getName4Mig();

                    Boolean item = schemaSet.add(tableSchema);
                    content.append("index=").append(indexInfo.getDefinition());
                    writeToDefFile(item, tableSchema, endWriter, content);
                    // On success the breakpoint record is deleted with true, and on failure with
                    // false, so the flag carries the outcome.
                    migrationStatus.setState(MigrationStatus.SUCCESS);
                    if (useBreakPoint) {
                        this.executeUtil.deleteBreakPointFile(indexInfo, true);
                    }
                    migrationStatus.setTableDataMigProgress("SUCESS");
                } catch (Exception e) {
                    migrationStatus.setMessage(e.getMessage());
                    migrationStatus.setState(MigrationStatus.FAILURE);
                    migrationStatus.setTableDataMigProgress("FAILURE");
                    this.executeUtil.setHasError(true);
                    if (useBreakPoint) {
                        this.executeUtil.deleteBreakPointFile(indexInfo, false);
                    }
                    errorTactics = 1;
                    Project project = this.executeUtil.getProject();
                    if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
                        throw new SQLException(e.getMessage());
                } finally {
                    updateStatusToFinish(lastMigTask);
                }
            }
        }

	/**
	 * Writes each unique constraint as a "unique=" line without calling the executor.
	 */
	public void migrationUnique(BaseExecutor baseExecutor,
								List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		UniqueInfo uniqueInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content =  new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			content.delete(0, content.length());
			try {
				uniqueInfo = (UniqueInfo) migTask.getDataObject();
				// The endsWith test uses the trimmed text, but the suffix is appended to the
				// untrimmed definition. For example, "UNIQUE (a)" becomes "UNIQUE (a) ENABLE
				// NOVALIDATE".
				if ((!this.configInfo.isCheck())
						&& (!uniqueInfo.getDefinition().trim()
								.endsWith("ENABLE NOVALIDATE"))) {
					uniqueInfo.setDefinition(uniqueInfo.getDefinition()
							+ " ENABLE NOVALIDATE");
				}
				migrationStatus = migTask.getMigStatus();

               tableSchema = uniqueInfo.getTableInfo()
						.getSchemaInfo().getName4Mig();
                  Boolean item = schemaSet.add(tableSchema);
				 content.append("unique=").append(uniqueInfo.getDefinition());
                    writeToDefFile(item, tableSchema, endWriter, content);

				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each foreign key as a "foreignkey=" line, first completing its ENABLE NOVALIDATE
	 * suffix when the check option is off.
	 */
	public void migrationForeignKey(BaseExecutor baseExecutor,
									List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		ForeignKey foreignKeyInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;

		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);

			try {
				foreignKeyInfo = (ForeignKey) migTask.getDataObject();
				// A definition ending in "ENABLE" gets " NOVALIDATE", giving "... ENABLE
				// NOVALIDATE". One ending neither way gets " ENABLE NOVALIDATE", and one already
				// ending in "ENABLE NOVALIDATE" is left as it is.
				if (!this.configInfo.isCheck()) {
					if (foreignKeyInfo.getDefinition().trim()
							.endsWith("ENABLE")) {
						foreignKeyInfo.setDefinition(foreignKeyInfo
								.getDefinition() + " " + "NOVALIDATE");
					} else if (!foreignKeyInfo.getDefinition().trim()
							.endsWith("ENABLE NOVALIDATE")){
						foreignKeyInfo.setDefinition(foreignKeyInfo
								.getDefinition()
								+ " "
								+ "ENABLE NOVALIDATE");
					}
				}
				migrationStatus = migTask.getMigStatus();
				content.delete(0, content.length());

               tableSchema = foreignKeyInfo.getTableInfo()
						.getSchemaInfo().getName4Mig();

                  Boolean item = schemaSet.add(tableSchema);
				 content.append("foreignkey=").append(foreignKeyInfo.getDefinition());
                    writeToDefFile(item, tableSchema, endWriter, content);

				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics())){
					throw new SQLException(e.getMessage());
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes four lines per sequence: sequence=, sequence_targetSchema=, sequence_lastValue= and
	 * sequence_isCalled=. No executor call is made.
	 */
	public void migrationSequence(BaseExecutor baseExecutor,
								  List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		Sequence sequenceInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			try {
				sequenceInfo = (Sequence) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				content.delete(0, content.length());
               tableSchema = sequenceInfo.getSchemaInfo().getName4Mig();
               Boolean item = schemaSet.add(tableSchema);
				// Example content:
				// "sequence=<definition>\nsequence_targetSchema=HR\nsequence_lastValue=42\nsequence_isCalled=true".
				// writeToDefFile then adds the final newline. The definition itself is not
				// line-break escaped.
				content.append("sequence=")
						.append(sequenceInfo.getDefinition());
				content.append("\n");

				content.append("sequence_targetSchema=")
						.append(sequenceInfo.getTargetSchema());
				content.append("\n");

				content.append("sequence_lastValue=")
						.append(sequenceInfo.getLastValue());
				content.append("\n");

				content.append("sequence_isCalled=")
						.append(sequenceInfo.isCalled());

				writeToDefFile(item, tableSchema, endWriter, content);

				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each full-text index as a "fullindex=" line under the owning table's schema.
	 */
	public void migrationFullIndex(BaseExecutor baseExecutor,
								   List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		FullIndexInfo fullIndexInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			try {
				content.delete(0, content.length());
                  fullIndexInfo = (FullIndexInfo) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
               tableSchema = fullIndexInfo.getTableInfo()
						.getSchemaInfo().getName4Mig();
				Boolean item = schemaSet.add(tableSchema);
				content.append("fullindex=").append(fullIndexInfo.getDefinition());
				writeToDefFile(item, tableSchema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each package as three lines, package=, packagehead= and packagebody=. Each part has
	 * its CRLF and LF breaks replaced with LINE_BREAK and is then trimmed.
	 */
	public void migrationPackage(BaseExecutor baseExecutor, List<MigTask> tasks)
			throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		PackageInfo packageInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);

			try {
				content.delete(0, content.length());
				packageInfo = (PackageInfo) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				tableSchema = packageInfo.getTargetSchema();
				Boolean item = schemaSet.add(tableSchema);
				String definition = packageInfo.getDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				content.append("package=").append(definition.trim());

				String head = packageInfo.getHeadDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);
				String body = packageInfo.getBodyDefinition()
						.replace("\r\n", DefFileManager.LINE_BREAK).replace("\n", DefFileManager.LINE_BREAK);

				content.append("\n").append("packagehead=").append(head.trim());
				content.append("\n").append("packagebody=").append(body.trim());
				writeToDefFile(item, tableSchema, endWriter, content);

				// As with types, success goes through updateStatusToSuccess rather than setState.
				updateStatusToSuccess(migTask);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes each synonym as a "synonym=" line under its schema's getName4Mig() name.
	 */
	public void migrationSynonym(BaseExecutor baseExecutor,
								 List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		SynonymInfo synonymInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			updateStatusToExec(migTask);
			try {
				content.delete(0, content.length());
				synonymInfo = (SynonymInfo) migTask.getDataObject();
				migrationStatus = migTask.getMigStatus();
				tableSchema = synonymInfo.getSchemaInfo()
						.getName4Mig();
				Boolean item = schemaSet.add(tableSchema);
				content.append("synonym=").append(synonymInfo.getDefinition());
				writeToDefFile(item, tableSchema, endWriter, content);
				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());
				this.executeUtil.setHasError(true);
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Runs each table definition through the executor, then writes it as a "table=" line.
	 */
	public void executeTablesDefinition(BaseExecutor baseExecutor,
										   List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		TableInfo tableDefInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			content.delete(0, content.length());
			updateStatusToExec(migTask);
			try {
				migrationStatus = migTask.getMigStatus();
				// The cast, the schema lookup and executeObjectDefinition run inside the try, so
				// an exception from these steps follows the error tactic and the task is finished.
				tableDefInfo = (TableInfo) migTask.getDataObject();
				tableSchema = tableDefInfo.getSchemaInfo().getName4Mig();

				baseExecutor.executeObjectDefinition(tableDefInfo);
				// The schema is added only after executeObjectDefinition returns, so a table whose
				// definition throws does not mark its schema in schemaSet.
				Boolean item = schemaSet.add(tableSchema);

               content.append("table=").append(tableDefInfo.getDefinition());
                    writeToDefFile(item, tableSchema, endWriter, content);

				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());
				this.executeUtil.setHasError(true);
				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				// The finish call is tagged TABLE_DEFINITION, unlike the untagged finish used for
				// most other object kinds.
				updateStatusToFinish(migTask, ExecuteUtil.TABLE_DEFINITION);
			}
		}
	}

	public void migrationComment(BaseExecutor baseExecutor,
								 List<MigTask> tasks) throws SQLException {
		// When comment migration is off, or there is nothing to migrate, the whole method is
		// skipped and its tasks get no exec or finish updates.
		if (this.configInfo.isMigComment() && !hasNothingDataObject(tasks)) {
			List<Comment> commentInfos = null;
			StringBuffer commentSQLInfo = new StringBuffer();
			String tableSchema = null;
			int errorTactics = 0;
			BufferedWriter endWriter = null;
			TableInfo tableInfo = null;
			for (MigTask migTask : tasks) {
				commentSQLInfo.delete(0, commentSQLInfo.length());
				updateStatusToExec(migTask);
				MigrationStatus migrationStatus = migTask.getMigStatus();
				tableInfo = (TableInfo) migTask.getDataObject();
               tableSchema = tableInfo.getSchemaInfo().getName4Mig();
               // The schema is added before the try, whether or not the table has any comments.
               Boolean item = schemaSet.add(tableSchema);
				try {
					// A null or empty comment list still ends in SUCCESS, with nothing written for
					// that table.
					if ((null != tableInfo.getComments())
							&& (tableInfo.getComments().size() != 0)) {
						commentInfos = tableInfo.getComments();
						for (Comment commentInfo : commentInfos) {
							// Each comment becomes its own line, for example "comment=COMMENT ON
							// TABLE t IS 'x';". The buffer is cleared after every write, and the
							// same item value is passed for every comment of the table.
							commentSQLInfo.append("comment=")
									.append(commentInfo.getCommentSQL())
									.append(";");
							writeToDefFile(item, tableSchema, endWriter, commentSQLInfo);
                                 commentSQLInfo.delete(0, commentSQLInfo.length());
						}
					}
					migrationStatus.setState(MigrationStatus.SUCCESS);
				} catch (Exception e) {
					Handler.handleException(log, e);
					migrationStatus.setState(MigrationStatus.FAILURE);
					migrationStatus.setMessage(e.getMessage());

					this.executeUtil.setHasError(true);

					errorTactics = 1;
					Project project = this.executeUtil.getProject();
					if ("stop".equals(project.getConfigInfo()
							.getMigErrorTactics()))
						throw new SQLException(e.getMessage());

				} finally {
					// Finish is tagged TABLE_COMMENT for every table, whether or not it had
					// comments.
					updateStatusToFinish(migTask, ExecuteUtil.TABLE_COMMENT);
				}
			}
		}
	}

	/**
	 * Primary keys go through executePrimaryKey rather than executeObjectDefinition and are then
	 * written as "primarykey=" lines.
	 */
	public void migrationPrimaryKey(BaseExecutor baseExecutor,
									List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		PrimaryKey primaryKeyInfo = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		for (MigTask migTask : tasks) {
			content.delete(0, content.length());
			updateStatusToExec(migTask);
			try {
				migrationStatus = migTask.getMigStatus();
				primaryKeyInfo = (PrimaryKey) migTask.getDataObject();

				// executePrimaryKey runs inside the try, so any exception from it follows the
				// error tactic.
				baseExecutor.executePrimaryKey(primaryKeyInfo);

				tableSchema = primaryKeyInfo.getTableInfo().getSchemaInfo().getName4Mig();

					if(primaryKeyInfo != null) {
						content.append("primarykey=").append(primaryKeyInfo.getDefinition());
					}
				Boolean item = schemaSet.add(tableSchema);
              
					writeToDefFile(item, tableSchema, endWriter, content);

				migrationStatus.setState(MigrationStatus.SUCCESS);
			} catch (Exception e) {
				Handler.handleException(log, e);
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(e.getMessage());

				this.executeUtil.setHasError(true);

				errorTactics = 1;
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new SQLException(e.getMessage());
			} finally {
				updateStatusToFinish(migTask);
			}
		}
	}

	/**
	 * Writes an auto-increment alteration for each checked column. Unchecked columns are skipped
	 * without any exec or finish status update.
	 */
	public void migrationAlterAutoIncrement(BaseExecutor baseExecutor,
											List<MigTask> tasks) throws SQLException {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		int errorTactics = 0;
		BufferedWriter endWriter = null;
		String tableSchema = null;
		StringBuffer content = new StringBuffer("");
		ColumnInfo column = null;
		TableInfo table = null;
		for (MigTask migTask : tasks) {
			column = (ColumnInfo) migTask.getDataObject();
			if (column.isChecked()) {
				updateStatusToExec(migTask);
				try {
					migrationStatus = migTask.getMigStatus();
					content.delete(0, content.length());
					table = column.getTableInfo();
					tableSchema = table.getSchemaInfo().getName4Mig();
					Boolean item = schemaSet.add(tableSchema);
					// Builds "ALTER TABLE <schema>.<table> ALTER TYPE <column> <type>
					// AUTO_INCREMENT;". Each name is passed through ConvertUtil.quotationWrapper,
					// the type comes from Kstore2KstoreTransform.getTypeDescription, and target
					// names are used throughout.
					StringBuffer sqlInfo = new StringBuffer(
							"ALTER TABLE ");

					sqlInfo.append(
									ConvertUtil.quotationWrapper(table
											.getTargetSchema()))
							.append(".")
							.append(ConvertUtil.quotationWrapper(table
									.getTargetName())).append(" ALTER TYPE ")
							.append(ConvertUtil.quotationWrapper(column
									.getTargetName())).append(" ")
							.append(Kstore2KstoreTransform
									.getTypeDescription(column))
							.append(" AUTO_INCREMENT;");
					content.append("autoIncrement=").append(sqlInfo.toString());
					writeToDefFile(item, tableSchema, endWriter, content);

					migrationStatus.setState(MigrationStatus.SUCCESS);
				} catch (Exception e) {
					Handler.handleException(log, e);
					migrationStatus.setState(MigrationStatus.FAILURE);
					migrationStatus.setMessage(e.getMessage());

					this.executeUtil.setHasError(true);

					errorTactics = 1;
					Project project = this.executeUtil.getProject();
					if ("stop".equals(project.getConfigInfo()
							.getMigErrorTactics()))
						throw new SQLException(e.getMessage());

				} finally {
					updateStatusToFinish(migTask);
				}
			}
		}
	}

	/**
	 * Handles table data on the calling thread: for each table it writes a header line to a new
	 * text or CSV file, then hands the table to the executor. It declares no checked exceptions,
	 * so the "stop" tactic surfaces as a RuntimeException.
	 */
	public void executeDataTransfer(BaseExecutor baseExecutor,
									   List<MigTask> tasks) {
		if (hasNothingDataObject(tasks)) {
			return;
		}
		MigrationStatus migrationStatus = null;
		Object nextTask = null;
		TableInfo tableInfo = null;
		MigTask lastMigTask = tasks.get(0);
		MigTask nextMigTask = null;
		BufferedWriter endWriter=null;
		StringBuffer content = new StringBuffer("");
		// The loop runs from 1 to size, and lastMigTask is the task being processed. With three
		// tasks, i=1 takes t0 (next t1), i=2 takes t1 (next t2), and i=3 takes t2 (next null).
		for (int i = 1; i <= tasks.size(); i++) {
			Object currentDataObject;
			if (i > 1) {
				lastMigTask = nextMigTask;
			}
			if (i == tasks.size()) {
				nextMigTask = null;
			} else {
				nextMigTask = tasks.get(i);
			}
			content.delete(0, content.length());
			try {
				migrationStatus = lastMigTask.getMigStatus();

				updateStatusToExec(lastMigTask);

				currentDataObject = lastMigTask.getDataObject();

				tableInfo = (TableInfo) currentDataObject;
				// The key is "<schema source name>.<table source name>". It is removed only after
				// a successful transfer, so a failed table's status stays in statuses.
				this.statuses.put(
						tableInfo.getSchemaInfo().getName() + "."
								+ tableInfo.getSourceName(),
						migrationStatus);

				// header line with the checked column names
				List<ColumnInfo> columns = tableInfo.getCheckedColumns();
				// Example: checked columns ID and NAME give the header "ID,NAME". An empty column
				// list throws IndexOutOfBoundsException here, and that failure goes to the generic
				// Exception branch.
				content.append(columns.get(0).getTargetName());
				for (int j = 1; j < columns.size(); j++) {
					content.append(",").append(columns.get(j).getTargetName());
				}
				// This test reads DestFileInfo.getType(), not the getFileType() used in migration.
				// "TEXT" selects the text-file writer, and every other value, including null,
				// selects CSV.
				if ("TEXT".equals(executeUtil.getProject().getConvertionData().getDestFileInfo().getType())){
					endWriter = FileUtil.createWriterForTextFile(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath(), tableInfo.getTargetSchema(),
							tableInfo.getTargetName());
					endWriter.write(content.toString());
					endWriter.newLine();

				}else{
					endWriter = FileUtil.createWriterForCsvFile(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath(), tableInfo.getTargetSchema(),
							tableInfo.getTargetName());
					endWriter.write(content.toString());
					endWriter.newLine();
				}
				// The executor receives the table, its status and executeUtil but not endWriter,
				// which is used here only for the header line.
				baseExecutor.executeDataTransfer(tableInfo, migrationStatus, executeUtil);
				this.statuses.remove(tableInfo.getSchemaInfo().getName() + "."
						+ tableInfo.getSourceName());
				this.statuseResults.add(migrationStatus);
			} catch (SQLException e) {
				migrationStatus.setState(MigrationStatus.FAILURE);
				migrationStatus.setMessage(migrationStatus.getMessage() + " "
						+ e.getMessage());
				Handler.handleException(log, e);

				this.executeUtil.setHasError(true);
				if (this.configInfo.useBreakpoint()) {
					this.executeUtil.deleteBreakPointFile(tableInfo, false);
				}
				Project project = this.executeUtil.getProject();
				if ("stop".equals(project.getConfigInfo().getMigErrorTactics()))
					throw new RuntimeException(e.getMessage(), e);
			} catch (Exception e) {
				migrationStatus.setState(MigrationStatus.FAILURE);

				// When the exception has no message, the cause chain is walked to the first
				// non-null message. For example, a RuntimeException without a message caused by
				// IOException("disk full") appends " disk full". If no cause has a message, the
				// status message is left unchanged.
				if (e.getMessage() == null) {
					Throwable cause = e.getCause();
					while ((cause != null) && (cause.getMessage() == null))
						cause = cause.getCause();
					if (cause != null) {
						migrationStatus.setMessage(migrationStatus.getMessage()
								+ " " + cause.getMessage());
					}
				} else {
					migrationStatus.setMessage(migrationStatus.getMessage()
							+ " " + e.getMessage());
				}
				Handler.handleException(log, e);

				this.executeUtil.setHasError(true);
			} catch (Throwable t) {
				migrationStatus.setState(MigrationStatus.FAILURE);

				if (t.getMessage() == null) {
					Throwable cause = t.getCause();
					while ((cause != null) && (cause.getMessage() == null))
						cause = cause.getCause();
					if (cause != null) {
						migrationStatus.setMessage(migrationStatus.getMessage()
								+ " " + cause.getMessage());
					}
				} else {
					migrationStatus.setMessage(migrationStatus.getMessage()
							+ " " + t.getMessage());
				}
				Handler.handleThrowable(log, t);

				this.executeUtil.setHasError(true);
			} finally {
				// Finish is tagged TABLE_DATA and runs before the header writer is closed. An
				// IOException on close is swallowed so it cannot replace an earlier exception.
				updateStatusToFinish(lastMigTask, ExecuteUtil.TABLE_DATA);
				try {
					if (endWriter != null) {
						endWriter.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	public void executeDataTransferAsyn() {
		// A new ThreadManager is built on each call, holding this engine and the shared
		// executeUtil.
		ThreadManager threadManager = new ThreadManager(this,
				this.executeUtil);

		List tasks = this.MigTaskMap
				.get(MigrationConstants.MigObjType.TableData);

		// The TableData list from MigTaskMap is passed through unchanged, and the threaded work is
		// left to ThreadManager.
		threadManager.executeDataTransfer(tasks);
	}

	public void setExecuteUtil(ExecuteUtil executeUtil) {
		// Must be called before migration(), which dereferences this field.
		this.executeUtil = executeUtil;
	}

	public ExecuteUtil getExecuteUtil() {
		return this.executeUtil;
	}

	/**
	 * 获取创建的文件，表空间、索引和序列，需要获取之前的文件
	 */
	public BufferedWriter getDefFileWriter(String schema) {
		// Returns null for a schema that has no stored writer.
		return files.get(schema);
	}

	/**
	 * 关闭文件
	 */
	public void closeFile(Map<String, BufferedWriter> files) {
		// Closes every writer in the map. An IOException is logged and the loop carries on with
		// the remaining writers. The map and schemaSet are left as they are.
		BufferedWriter writer = null;
		for (String schema : files.keySet()) {
			writer = files.get(schema);
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
			}
		}
	}


	/**
	 * 写入文件处理
	 */
	public void writeToDefFile(boolean item, String schema, BufferedWriter endWriter, StringBuffer content) throws IOException {
		// item selects between opening a new file and reusing the writer stored for the schema.
		// Callers pass the value schemaSet.add returned for that schema.
		if (item) {
			// The path is destination path + separator + schema + ".def", for example
			// "/out/HR.def" for schema HR, opened in append mode so an existing file is extended.
			endWriter = new BufferedWriter(new FileWriter(executeUtil.getProject().getConvertionData().getDestFileInfo().getFilePath() + File.separator + schema + ".def", true));
			// A later put for the same schema replaces the writer stored under it, and closeFile
			// sees only the latest one.
			files.put(schema, endWriter);
			// With encoding on, the whole content, including any embedded newlines of multi-line
			// entries, goes through TeavUtilFile.encodePassword. The trailing newline is added
			// outside the encoding.
			if (configInfo.isEncode()) {
				endWriter.write(TeavUtilFile.encodePassword(content.toString()) + "\n");
			} else {
				endWriter.write(content.toString());
				endWriter.write("\n");
			}
		} else {
			// The writer is looked up from files, so an earlier call must already have stored one
			// for this schema.
			endWriter = getDefFileWriter(schema);
			if (configInfo.isEncode()) {
				endWriter.write(TeavUtilFile.encodePassword(content.toString()) + "\n");
			} else {
				endWriter.write(content.toString());
				endWriter.write("\n");
			}
		}
	}
}
