/*
 * Runs a database-to-database migration in which a c3p0 pool supplies source connections and a
 * ConnectionPoolDataSource supplies target ones, both passed in with the config. For one run,
 * showMigrationTasks registers the tasks for the chosen migration type and then prepares the
 * progress data. migrationSyn or migrationAsyn then builds one executor and enables normal
 * logging. It runs the MigTaskMap task lists in a fixed order for that type and finishes by
 * enabling table logging. The close methods shut down the data sources themselves, so they belong
 * after every run that needs connections.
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

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;

import org.apache.log4j.Logger;

/**
 * 源数据库连接工厂，目标数据库连接工厂， 以及配置信息都从外部导入
 * 创建连接都是使用连接池
 *
 */
public class KB82KstoreMigrationEngine extends DefaultMigrationEngine {
    private static Logger log = Logger.getLogger(KB82KstoreMigrationEngine.class);
    /**
     * The source is a c3p0 pool, so a connection comes straight from getConnection; the target is
     * a plain ConnectionPoolDataSource and needs the two-step pooled-connection call.
     */
    private ComboPooledDataSource sourcDataSource = null;
    private ConnectionPoolDataSource targetDataSource = null;
    /**
     * Stores both data sources without opening any connection; configInfo is the inherited field
     * read by createExecutor and every show step, so a null config fails there with
     * NullPointerException.
     */
    public KB82KstoreMigrationEngine(ComboPooledDataSource sourcDataSource, ConnectionPoolDataSource targetDataSource, ConfigInfo configInfo) {
        super();
        this.sourcDataSource = sourcDataSource;
        this.targetDataSource = targetDataSource;
        this.configInfo = configInfo;
    }

    public Connection createSourceConnnection() throws SQLException {
        // Borrows one connection from the c3p0 pool; the caller owns it, and closing it hands it
        // back to the pool.
        return this.sourcDataSource.getConnection();
    }

    public Connection createTargetConnection() throws SQLException {
        // Each call asks for a new PooledConnection and returns a logical handle on it; the
        // PooledConnection object is not kept anywhere here.
        return this.targetDataSource.getPooledConnection().getConnection();
    }

    public BaseExecutor createExecutor() throws SQLException {
        // The source connection is opened first because the target connection comes from the
        // one-argument createTargetConnection, which receives it, not from the no-argument pooled
        // method above.
        Connection sourceConnection = createSourceConnnection();
        BaseExecutor executor = new KB2KstoreExecutor(sourceConnection, createTargetConnection(sourceConnection), configInfo);
        // Copies the configured fetch size onto each executor before returning it, so every
        // executor built here starts with the same value.
        executor.setFetchSize(configInfo.getFetchSize());
        return executor;
    }

    public void closeSourceConnection() {
        // Closes the whole c3p0 pool, the executors' source connections with it.
        this.sourcDataSource.close();
    }

    public void closeTargetConnection() {
        // Closes the target by casting it to PoolingDataSource; any failure, including a
        // ClassCastException for another implementation, goes to Handler and is not rethrown.
        try {
            ((PoolingDataSource)this.targetDataSource).close();
        } catch (Exception e) {
            Handler.handleException(log,e);
        }
    }


    @Override
    protected void showMigrationTasks(ConvertionData convertionData) {
        //根据convertionData 里的数据 和配置参数，进行UI的显示
        this.init();
        List schemas=convertionData.getSchemaInfos();
        List tables=convertionData.getTableInfos();
        List indexs = convertionData.getIndexInfos();
        // Each case shows only the object kinds that its migration type touches. A type matching
        // no case shows nothing but still reaches initMigProcessDataVector, and a null type makes
        // the switch throw NullPointerException.
        switch (convertionData.getMigType()){
            //全量迁移
            case MIG_OBJECT_DATA:

                // Sequences appear only when the config enables them; the same flag also gates the
                // trigger step near the end of this case.
                if(configInfo.isSequence()){
                    showSequence(schemas);
                }
                showTableDefinition(tables);
                showComment(tables);
                // The partition flag picks partition-wise or whole-table data tasks, and exactly
                // one of the two is shown.
                if(configInfo.isPartition()){
                    showTablePartitionData(tables);
                }else{
                    showTableData(tables);
                }
                showPrimaryKey(tables);
                // Views, constraints and synonyms are read from the schema list; indexes use their
                // own list.
                showViewInfo(schemas);
                showViewComment(schemas);
                showCheckInfo(schemas);
                showUniqueInfo(schemas);
                showForeignKey(schemas);
                if(configInfo.isSequence()){
                    showTrigger(tables);
                }
                showIndexInfo(indexs);
                showSynonymInfo(schemas);
                showTableLog(tables);
                break;
            //只迁移表结构
            case MIG_TABLE_DDL:
                // Table-only DDL covers definitions, comments, primary keys and the table log,
                // with no data and no other constraints.
                showTableDefinition(tables);
                showComment(tables);
                showPrimaryKey(tables);
                showTableLog(tables);
                break;
            //只迁移视图结构
            case MIG_VIEW_DDL:
                showViewInfo(schemas);
                showViewComment(schemas);
                break;
            //只迁移表结构和数据
            case MIG_TABLE_DATA:
                // Matches the table-only case, with the partition-chosen data tasks inserted
                // between comments and primary keys.
                showTableDefinition(tables);
                showComment(tables);
                if(configInfo.isPartition()){
                    showTablePartitionData(tables);
                }else{
                    showTableData(tables);
                }
                showPrimaryKey(tables);
                showTableLog(tables);
                break;
            //只迁移数据
            case MIG_DATA:
                // Data-only mode shows no definitions, only the data tasks chosen by the partition
                // flag.
                if(configInfo.isPartition()){
                    showTablePartitionData(tables);
                }else{
                    showTableData(tables);
                }
                break;
            //同步对象结构
            case MIG_OBJECT_DDL:
                // Structure sync matches the full migration without the data and trigger steps.
                if(configInfo.isSequence()){
                    showSequence(schemas);
                }
                showTableDefinition(tables);
                showComment(tables);
                showPrimaryKey(tables);
                showViewInfo(schemas);
                showViewComment(schemas);
                showCheckInfo(schemas);
                showUniqueInfo(schemas);
                showForeignKey(schemas);
                showIndexInfo(indexs);
                showSynonymInfo(schemas);
                showTableLog(tables);
                break;
        }
        this.getExecuteUtil().initMigProcessDataVector();
    }

    @Override
    public void migrationSyn(ConvertionData convertionData) throws MException, SQLException {
        // 根据迁移对象对象，进行选择数据执行迁移
        BaseExecutor executor = this.createExecutor();
        this.executor = executor;
        // Normal logging is switched on before any task runs; enableTableLogging after the switch
        // runs for every type, including one that matches no case.
        this.enableNormalLogging(executor);
        switch (convertionData.getMigType()) {
            //全量迁移
            case MIG_OBJECT_DATA:
                // Each step gets the MigTaskMap entry for its object type, so this call order, not
                // the map, fixes execution: sequences, definitions and comments come first, then
                // data, then keys, views and constraints.
                if(configInfo.isSequence()){
                    migrationSequence(executor, this.MigTaskMap.get(MigObjType.Sequence));
                }
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                // Rows are loaded right after the definitions and comments, and the primary key is
                // added only once the load has returned.
                executeDataTransfer(executor, this.MigTaskMap.get(MigObjType.TableData));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                migrationCheck(executor, this.MigTaskMap.get(MigObjType.Check));
                migrationUnique(executor, this.MigTaskMap.get(MigObjType.Unique));
                migrationForeignKey(executor, this.MigTaskMap.get(MigObjType.ForeignKey));
                migrationSynonym(executor, this.MigTaskMap.get(MigObjType.Synonym));
                migrationIndex(executor, this.MigTaskMap.get(MigObjType.Index));
                break;
            //只迁移表结构
            case MIG_TABLE_DDL:
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            //只迁移视图结构
            case MIG_VIEW_DDL:
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                break;
            //只迁移表结构和数据
            case MIG_TABLE_DATA:
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                executeDataTransfer(executor, this.MigTaskMap.get(MigObjType.TableData));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                // In this synchronous path only MIG_TABLE_DATA and MIG_DATA call executeAnalyze,
                // each as its last step; the full migration does not.
                executeAnalyze(executor, this.MigTaskMap.get(MigObjType.Analyze));
                break;
            //只迁移数据
            case MIG_DATA:
                executeDataTransfer(executor, this.MigTaskMap.get(MigObjType.TableData));
                executeAnalyze(executor, this.MigTaskMap.get(MigObjType.Analyze));
                break;
            //同步对象结构
            case MIG_OBJECT_DDL:
                if(configInfo.isSequence()){
                    migrationSequence(executor, this.MigTaskMap.get(MigObjType.Sequence));
                }
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                migrationCheck(executor, this.MigTaskMap.get(MigObjType.Check));
                migrationUnique(executor, this.MigTaskMap.get(MigObjType.Unique));
                migrationForeignKey(executor, this.MigTaskMap.get(MigObjType.ForeignKey));
                migrationSynonym(executor, this.MigTaskMap.get(MigObjType.Synonym));
                migrationIndex(executor, this.MigTaskMap.get(MigObjType.Index));
                break;
        }

        this.enableTableLogging(executor, this.MigTaskMap.get(MigObjType.Log));
    }

    @Override
    public void migrationAsyn(ConvertionData convertionData) throws MException, SQLException {
        //根据迁移对象对象，进行选择数据执行迁移
        BaseExecutor executor = this.createExecutor();
        this.executor = executor;
        this.enableNormalLogging(executor);
        switch (convertionData.getMigType()) {
            //全量迁移
            case MIG_OBJECT_DATA:
                if(configInfo.isSequence()){
                    migrationSequence(executor, this.MigTaskMap.get(MigObjType.Sequence));
                }
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                // executeDataTransferAsyn takes no executor or task list, so it works from engine
                // state, and the primary key and later steps start as soon as it returns.
                executeDataTransferAsyn();
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                migrationCheck(executor, this.MigTaskMap.get(MigObjType.Check));
                migrationUnique(executor, this.MigTaskMap.get(MigObjType.Unique));
                migrationForeignKey(executor, this.MigTaskMap.get(MigObjType.ForeignKey));
                migrationSynonym(executor, this.MigTaskMap.get(MigObjType.Synonym));
                migrationIndex(executor, this.MigTaskMap.get(MigObjType.Index));
                break;
            //只迁移表结构
            case MIG_TABLE_DDL:
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            //只迁移视图结构
            case MIG_VIEW_DDL:
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                break;
            //只迁移表结构和数据
            case MIG_TABLE_DATA:
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                executeDataTransferAsyn();
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                break;
            //只迁移数据
            case MIG_DATA:
                executeDataTransferAsyn();
                break;
            //同步对象结构
            case MIG_OBJECT_DDL:
                if(configInfo.isSequence()){
                    migrationSequence(executor, this.MigTaskMap.get(MigObjType.Sequence));
                }
                executeTablesDefinition(executor,this.MigTaskMap.get(MigObjType.TableDefinition));
                migrationComment(executor, this.MigTaskMap.get(MigObjType.Comment));
                migrationPrimaryKey(executor, this.MigTaskMap.get(MigObjType.PrimaryKey));
                migrationView(executor, this.MigTaskMap.get(MigObjType.View));
                migrationViewComment(executor, this.MigTaskMap.get(MigObjType.ViewComment));
                migrationCheck(executor, this.MigTaskMap.get(MigObjType.Check));
                migrationUnique(executor, this.MigTaskMap.get(MigObjType.Unique));
                migrationForeignKey(executor, this.MigTaskMap.get(MigObjType.ForeignKey));
                migrationSynonym(executor, this.MigTaskMap.get(MigObjType.Synonym));
                migrationIndex(executor, this.MigTaskMap.get(MigObjType.Index));
                break;

        }

        enableTableLogging(executor, this.MigTaskMap.get(MigObjType.Log));
    }
}
