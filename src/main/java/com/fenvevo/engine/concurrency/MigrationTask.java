package com.fenvevo.engine.concurrency;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class MigrationTask<TaskResult> implements Callable<TaskResult> {

    private BaseExecutor executor;
    
    private int index;
    
    private TableInfo tableInfo;
    
    private MigrationStatus status;
    
    public MigrationTask(BaseExecutor executor, TableInfo tableInfo, int index) {
        this.executor = executor;
        this.tableInfo = tableInfo;
        this.index = index;
    }

    /**
     * Always returns null; a SQLException from the definition step is printed and rethrown,
     * so it reaches the caller's Future like other exceptions.
     */
    public TaskResult call() throws Exception {
        TaskResult result = null;
        try {
            executor.executeObjectDefinition(tableInfo);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

}
