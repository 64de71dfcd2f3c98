/*
 * Tracks the status of one migration task for a single database object: the constructor reads the
 * object's runtime type and the migration type to fill in the schema, object type, object name and
 * message, and setters then record state, row counts, timing, the worker thread and a progress
 * percentage. The migrated row count is guarded by the instance lock, so worker threads can add to
 * it while a reader polls it. The progress string is worked out from either the table's row count
 * or its estimated size, so the matching setters must run before progress is set. Two static
 * counters shared by every instance count tasks created with a thread and tasks finished.
 */
package com.fenvevo.entity;

import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;

import java.text.DecimalFormat;

public class MigrationStatus {
	/**
	 * State codes stored in state; a new status starts as WAIT, and isSuccess is true only for
	 * SUCCESS, not for SUCCESS_HALF.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int SUCCESS_HALF = 2;
	public static final int WAIT = 3;
	public static final int EXEC = 4;

	/**
	 * Read and written only through synchronized methods, unlike totalCount, which has plain
	 * accessors.
	 */
	private long migratedCount = 0;
	private long totalCount;
	private int state = WAIT;
	private String threadState;
	private String message;
	private TableInfo tableInfo;
	private String schemaName;
	private String objectName;
	private String objectType;
	private long startTime;
	private String migTime;
	// 该对象关联的任务线程
	private Thread migThread;
	private String migThreadName;
	// 平均一行数据所占用的大小，进度条需要
	private double eachRowEstimatedSize = 0;
	// 总体数据量，进度条需要
	private double tableSize = 0;
	// 数据迁移进度
	private String tableDataMigProgress = "0%";
	// 该表总共多少行
	private long tableRowNums = 0;
	// 格式化进度 进度条用
	public static DecimalFormat format = new DecimalFormat("#.##");
	/**
	 * Holds the last computed ratio even when it reached 1 or more and the progress string was
	 * left unchanged.
	 */
	private double progressRatio = 0;
	// 任务总数，任务完成数
	private static int totalTaskNum = 0;
	/**
	 * totalTaskNum is raised only by the three-argument constructor and finishedTaskNum only by
	 * increaseFinishedTaskNum; both are shared by all instances until their static setters reset
	 * them.
	 */
	private static int finishedTaskNum = 0;
	// 任务编号
	private int taskNo;

	public MigrationStatus() {
	}

	/**
	 * A null object matches no instanceof test, and neither does an unhandled type, so schemaName,
	 * objectName, objectType and message all stay null. The state stays WAIT either way.
	 */
	public MigrationStatus(Object object, MigrationConstants.MigrationType migType) {
		if (object instanceof TableSpace) {
			TableSpace space = (TableSpace) object;
			// Tablespaces belong to no schema, so the schema name is an empty string rather than
			// null.
			this.setSchemaName("");
			this.setObjectType("TABLESPACE");
			this.setObjectName(space.getSourceName());
			this.setMessage("migrate tablespace definition");
		} else if (object instanceof TableInfo) {
			TableInfo tabinfo = (TableInfo) object;
			this.setSchemaName(tabinfo.getSchemaInfo().getName());
			this.setTableInfo(tabinfo);
			this.setObjectName(tabinfo.getSourceName());
			// Switching on a null migType throws NullPointerException. A type not listed here
			// leaves objectType and message null, with schema, table and name already set.
			switch (migType) {
				case data:
					this.setObjectType("TABLE DATA");
					this.setMessage("migrate table data");
					break;
				case definition:
					this.setObjectType("TABLE DEFINITION");
					this.setMessage("migrate table definition");
					break;
				case analyze:
					this.setObjectType("ANALYZE TABLE");
					this.setMessage("analyze table");
					break;
				case comment:
					this.setObjectType("TABLE COMMENTS");
					this.setMessage("migration comments");
					break;
				case pk:
					this.setObjectType("PRIMARY KEY");
					this.setMessage("migration primary key");
					break;
				case log:
					this.setObjectType("TABLE LOG");
					this.setMessage("alter table logging");
					break;
				case alterdefinition:
					this.setObjectType("ALTER TABLE COLUMN ATTRIBUTE");
					this.setMessage("alter column check:null to not null ");
					break;
			}
		} else if (object instanceof ColumnInfo) {
			ColumnInfo colInfo = (ColumnInfo) object;
			// Only alterAutoIncrement is handled for a column; any other type leaves every
			// descriptive field unset.
			if (migType == MigrationConstants.MigrationType.alterAutoIncrement) {
				if (colInfo.getTableInfo() != null) {
					this.setSchemaName(colInfo.getTableInfo().getSchemaInfo().getName());
					this.setTableInfo(colInfo.getTableInfo());
				}
				// This name is built from target names, unlike the source names used elsewhere.
				// For example, table T and column ID give "T_ID_AUTOINCREMENT". An empty column
				// target name, or a column without a table, gives just "AUTOINCREMENT".
				if (colInfo.getTableInfo() != null && !"".equals(colInfo.getTargetName())) {
					this.setObjectName(colInfo.getTableInfo().getTargetName() + "_" + colInfo.getTargetName()
							+ "_AUTOINCREMENT");
				} else {
					this.setObjectName("AUTOINCREMENT");
				}
				this.setObjectType("ALTER AUTOINCREMENT");
				this.setMessage("alter auto_increment definition");
			}
		} else if (object instanceof MaterializedViewInfo) {
			MaterializedViewInfo mv = (MaterializedViewInfo) object;
			this.setSchemaName(mv.getSchemaInfo().getName());
			this.setObjectType("MATERIALIZED VIEW");
			this.setObjectName(mv.getSourceName());
			this.setMessage("migrate materialized view definition");
		} else if (object instanceof MViewLogInfo) {
			MViewLogInfo mview = (MViewLogInfo) object;
			this.setSchemaName(mview.getSchemaInfo().getName());
			this.setObjectType("MATERIALIZED VIEW LOG");
			this.setObjectName(mview.getTablename());
			this.setMessage("migrate materialized view log definition");
		} else if (object instanceof ViewInfo) {
			ViewInfo viw = (ViewInfo) object;
			this.setSchemaName(viw.getSchemaInfo().getName());
			this.setObjectName(viw.getSourceName());
			// Matches the constant by name, ignoring case, so only a type named viewComment gives
			// VIEW COMMENTS and every other type gives VIEW. A null migType throws here.
			if (migType.name().equalsIgnoreCase("viewComment")) {
				this.setObjectType("VIEW COMMENTS");
				this.setMessage("migration view comments");
			} else {
				this.setObjectType("VIEW");
				this.setMessage("migrate view definition");
			}
		} else if (object instanceof CheckInfo) {
			CheckInfo checkInfo = (CheckInfo) object;
			this.setSchemaName(checkInfo.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("CHECK");
			// Constraint names are qualified with the table's source name, for example table
			// ORDERS and check CK_QTY give "ORDERS.CK_QTY".
			this.setObjectName(checkInfo.getTableInfo().getSourceName() + "." + checkInfo.getSourceName());
			this.setMessage("migrate check definition");
		} else if (object instanceof UniqueInfo) {
			UniqueInfo uniqueInfo = (UniqueInfo) object;
			this.setSchemaName(uniqueInfo.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("UNIQUE_CHECK");
			this.setObjectName(uniqueInfo.getTableInfo().getSourceName() + "." + uniqueInfo.getSourceName());
			this.setMessage("migrate unique check definition");
		} else if (object instanceof ForeignKey) {
			ForeignKey foreignKey = (ForeignKey) object;
			this.setSchemaName(foreignKey.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("FOREIGN_KEY");
			this.setObjectName(foreignKey.getTableInfo().getSourceName() + "." + foreignKey.getSourceName());
			this.setMessage("migrate foreignKey definition");
		} else if (object instanceof Procedure) {
			Procedure procedure = (Procedure) object;
			this.setSchemaName(procedure.getSchemaInfo().getName());
			this.setObjectType("PROCEDURE");
			this.setObjectName(procedure.getSourceName());
			this.setMessage("migrate procedure definition");
		} else if (object instanceof Sequence) {
			Sequence sequence = (Sequence) object;
			this.setSchemaName(sequence.getSchemaInfo().getName());
			this.setObjectType("SEQUENCE");
			this.setObjectName(sequence.getSourceName());
			this.setMessage("migrate sequence definition");
		} else if (object instanceof IndexInfo) {
			IndexInfo indexInfo = (IndexInfo) object;
			this.setSchemaName(indexInfo.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("INDEX");
			this.setObjectName(indexInfo.getTableInfo().getSourceName() + "." + indexInfo.getSourceName());
			this.setMessage("migrate index definition");
		} else if (object instanceof Trigger) {
			Trigger trigger = (Trigger) object;
			// A trigger without a table is qualified by its schema name, and one with a table by
			// the table's source name. Both forms use the trigger's target name, not its source
			// name.
			if (trigger.getTableInfo() == null) {
				this.setSchemaName(trigger.getSchemaInfo().getName());
				this.setObjectName(trigger.getSchemaInfo().getName() + "." + trigger.getTargetName());
			} else {
				this.setSchemaName(trigger.getTableInfo().getSchemaInfo().getName());
				this.setObjectName(trigger.getTableInfo().getSourceName() + "." + trigger.getTargetName());
			}
			this.setObjectType("TRIGGER");
			this.setMessage("migrate trigger definition");
		} else if (object instanceof FullIndexInfo) {
			FullIndexInfo fulltextIndexInfo = (FullIndexInfo) object;
			this.setSchemaName(fulltextIndexInfo.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("FULLINDEX");
			this.setObjectName(
					fulltextIndexInfo.getTableInfo().getSourceName() + "." + fulltextIndexInfo.getSourceName());
			this.setMessage("migrate fullindex definition");
		} else if (object instanceof PackageInfo) {
			PackageInfo packageInfo = (PackageInfo) object;
			this.setSchemaName(packageInfo.getSchemaInfo().getName());
			this.setObjectType("PACKAGE");
			this.setObjectName(packageInfo.getSourceName());
			this.setMessage("migration package definition");
		} else if (object instanceof SynonymInfo) {
			SynonymInfo synonymInfo = (SynonymInfo) object;
			this.setSchemaName(synonymInfo.getSchemaInfo().getName());
			this.setObjectType("SYNONYM");
			this.setObjectName(synonymInfo.getSourceName());
			this.setMessage("migration synonym definition");
		} else if (object instanceof PrimaryKey) {
			PrimaryKey primaryKey = (PrimaryKey) object;
			this.setSchemaName(primaryKey.getTableInfo().getSchemaInfo().getName());
			this.setObjectType("PRIMARYKEY");
			// Unlike checks, uniques and indexes, the primary key name is not prefixed with its
			// table name.
			this.setObjectName(primaryKey.getSourceName());
			this.setMessage("migration primaryKey definition");
		} else if (object instanceof FunctionInfo) {
			FunctionInfo functionInfo = (FunctionInfo) object;
			this.setSchemaName(functionInfo.getSchemaInfo().getName());
			this.setObjectType("FUNCTION");
			this.setObjectName(functionInfo.getSourceName());
			this.setMessage("migration function definition");
		} else if (object instanceof TypeInfo) {
			TypeInfo typeInfo = (TypeInfo) object;
			this.setSchemaName(typeInfo.getSchemaInfo().getName());
			this.setObjectType("TYPE");
			this.setObjectName(typeInfo.getSourceName());
			this.setMessage("migration type definition");
		}
	}

	/**
	 * Records the thread and copies its name once, so a later rename of the thread is not seen
	 * here. A null thread throws on getName after the fields are already filled in, and the task
	 * count is not raised.
	 */
	public MigrationStatus(Object object, MigrationConstants.MigrationType migType, Thread th) {
		this(object, migType);
		this.migThread = th;
		this.migThreadName = th.getName();
		totalTaskNum++;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public synchronized long getMigratedCount() {
		return migratedCount;
	}

	public synchronized void setMigratedCount(long migratedCount) {
		this.migratedCount = migratedCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Runs under the same lock as the getter and setter, so batches added by different threads are
	 * not lost.
	 */
	public synchronized void add(long count) {
		this.migratedCount += count;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getstate() {
		return state;
	}

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setMigThread(Thread th) {
		this.migThread = th;
	}

	public Thread getMigThread() {
		return this.migThread;
	}

	/**
	 * Only the string from ConvertUtil.convertTime is kept; the raw time value is dropped.
	 */
	public void setMigTime(long time) {
		this.migTime = ConvertUtil.convertTime(time);
	}

	public String getMigTime() {
		return this.migTime;
	}

	/**
	 * The long size is stored in a double field and read back by getTableRowSize as a double.
	 */
	public void setTableRowSize(long size) {
		this.eachRowEstimatedSize = size;
	}

	public double getTableRowSize() {
		return this.eachRowEstimatedSize;
	}

	public void setTableSize(double size) {
		this.tableSize = size;
	}

	public double getTableSize() {
		return this.tableSize;
	}

	// 设置数据迁移进度 type=1按行数计算，否则按估算数据量计算；prog=-1表示完成
	public void setTableDataMigProgress(int type, int prog) {
		// By rows: with tableRowNums 2000, prog 500 gives 0.25 and "25%", and prog 1999 gives
		// "99.95%". The pattern keeps at most two decimals without trailing zeros, so 1 of 3 gives
		// "33.33%".
		if (type == 1) {
			if (prog == -1) {
				this.tableDataMigProgress = "100%";
				return;
			}
			// Stops a division by zero when the row count is unknown; the previous progress string
			// is kept.
			if (this.tableRowNums <= 0)
				return;
			progressRatio = (double) prog / (double) this.tableRowNums;
			// A ratio of 1 or more leaves the string as it was, so only prog -1 ever produces
			// "100%".
			if (progressRatio < 1)
				synchronized (format) {
					this.tableDataMigProgress = format.format(progressRatio * 100) + "%";
				}
		} else {
			if (prog == -1) {
				this.tableDataMigProgress = "100%";
				return;
			}
			// Both size fields must be positive first, or the string is left unchanged.
			if (this.eachRowEstimatedSize <= 0)
				return;
			if (this.tableSize <= 0)
				return;
			// Rows done times estimated size per row over total size. For example, 100 rows at
			// 50.0 per row over a total of 20000 gives 0.25, shown as "25%".
			progressRatio = prog * eachRowEstimatedSize / tableSize;
			if (progressRatio < 1)
				synchronized (format) {
					this.tableDataMigProgress = format.format(progressRatio * 100) + "%";
				}
		}
	}

	/**
	 * Sets the string directly, with no check and no change to progressRatio.
	 */
	public void setTableDataMigProgress(String tableProg) {
		this.tableDataMigProgress = tableProg;
	}

	public String getTableDataMigProgress() {
		return this.tableDataMigProgress;
	}

	// 当前状态关联的线程
	public void setMigThreadName(String migThreadName) {
		this.migThreadName = migThreadName;
	}

	public String getMigThreadName() {
		return this.migThreadName;
	}

	// 设置线程状态
	public void setThreadState(String threadState) {
		this.threadState = threadState;
	}

	public String getThreadState() {
		return this.threadState;
	}

	public void setTableRowNums(long tableRowNums) {
		this.tableRowNums = tableRowNums;
	}

	public long getTableRowNums() {
		return this.tableRowNums;
	}

	public static void setTotalTaskNum(int totalTaskNum) {
		MigrationStatus.totalTaskNum = totalTaskNum;
	}

	public static int getTotalTaskNum() {
		return totalTaskNum;
	}

	/**
	 * Locks the class object, so increments from different threads are not lost. The plain getter
	 * and setter take no lock.
	 */
	public synchronized static void increaseFinishedTaskNum() {
		MigrationStatus.finishedTaskNum++;
	}

	public static int getFinishedTaskNum() {
		return finishedTaskNum;
	}

	public static void setFinishedTaskNum(int finishedTaskNum) {
		MigrationStatus.finishedTaskNum = finishedTaskNum;
	}

	public int getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(int taskNo) {
		this.taskNo = taskNo;
	}
}
