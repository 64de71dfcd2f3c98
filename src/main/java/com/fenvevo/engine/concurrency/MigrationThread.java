/*
 * Runs one migration task on its own thread: a table's data transfer or an index definition,
 * chosen by the type of the task's data object. The executor is either passed in or created from
 * an Engine at the start of each run. Outcomes go into the task's MigrationStatus and are reported
 * through ExecuteUtil: the progress vector, an exported message, breakpoint-file deletion with a
 * success flag, and the shared error flags. In BATCH transaction mode the executor is committed
 * after the work, and it is closed once the transfer method returns.
 */
package com.fenvevo.engine.concurrency;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.Engine;
import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.DataObject;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MigrationThread extends Thread {
    private BaseExecutor executor;
    
    private Engine engine;
    
    private MigTask migTask;

    /**
     * Per-task status; the constructors that take an ExecuteUtil register this thread and its name
     * in it, and run() records state, message, start time and elapsed time here.
     */
    private MigrationStatus status;

    private ExecuteUtil executeUtil;

    /**
     * Becomes false when the project's transaction type is BATCH; each transfer method's finally
     * block then calls executor.commit().
     */
    private boolean txnAutoCommit = true;
    
    private Logger log = Logger.getLogger(MigrationThread.class);
    /**
     * Kept in fields so the finally blocks can still build messages and audit entries after a
     * failure part-way through.
     */
    private TableInfo tableInfo = null;
    private IndexInfo indexInfo = null;
    
    public MigrationThread(BaseExecutor executor, MigTask migTask, MigrationStatus status) {
        this.executor = executor;
        this.migTask = migTask;    
        this.status = status;
    }
    
    /**
     * run() uses executeUtil throughout, and only the constructors that take one set it; this
     * constructor also dereferences it at once.
     */
    public MigrationThread(BaseExecutor executor, MigTask migTask, MigrationStatus status, ExecuteUtil executeUtil) {
        this(executor, migTask, status);
        this.executeUtil=executeUtil ;
        this.status.setMigThread(this);
        // getName() here is the thread's default name, since nothing renames it before this point.
        this.status.setMigThreadName(this.getName());
        if((executeUtil.getProject().getConfigInfo().getTransaction() == MigrationConstants.TransationType.BATCH.value()))
        {
            txnAutoCommit = false;
        }
    
    }
    
    public MigrationThread(Engine engine, MigTask migTask, MigrationStatus status) throws SQLException {
        this.engine = engine;
        this.migTask = migTask;    
        this.status = status;
    }
    
    public MigrationThread(Engine engine, MigTask migTask, MigrationStatus status, ExecuteUtil executeUtil) throws SQLException {
        this(engine, migTask, status);
        this.executeUtil=executeUtil ;
        this.status.setMigThread(this);
        this.status.setMigThreadName(this.getName());
        if((executeUtil.getProject().getConfigInfo().getTransaction() == MigrationConstants.TransationType.BATCH.value()))
        {
            txnAutoCommit = false;
        }
    }

    @Override
    public void run() {
    	       
        DataObject dataObject = migTask.getDataObject();
        
        // When built from an engine, each run creates its own executor from it; if that fails the
        // task is marked failed, the breakpoint file is removed with success false, and the run
        // ends before timing starts.
        try {
        	if (engine != null) {
        		executor = engine.createExecutor();
        	}
        } catch (Exception e) {
        	status.setState(MigrationStatus.FAILURE);
			status.setMessage(status.getMessage() + " " + e.getMessage());
        	Handler.handleException(log, e);
        	executeUtil.updateMigProcessDataVector(status, migTask.getTaskNumber());
			executeUtil.setBreakPointHasError(true);
			executeUtil.setHasError(true);
        	if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
        		if (dataObject instanceof TableInfo){
        			executeUtil.deleteBreakPointFile((TableInfo)dataObject, false);
        		} else {
        			executeUtil.deleteBreakPointFile((IndexInfo)dataObject, false);
        		}
        	}
        	return;
        }
        
        // The start time is set only once an executor exists; both transfer methods compute
        // migTime from it in their finally blocks.
        status.setStartTime(System.currentTimeMillis());
              
        // A data object of any other type transfers nothing and reports nothing, but the executor
        // is still closed below.
        if (dataObject instanceof TableInfo) {
        	transferTableData();
        } else if (dataObject instanceof IndexInfo) {
        	transferIndex();
        }

                
        // Closing comes after the transfer method's finally block, so a BATCH-mode commit always
        // happens before close; close failures are only printed.
        if (null != executor) {
            try {
                executor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The executor sets the final state inside executeDataTransfer. Any failure marks the status
     * FAILURE, appends a message, raises both error flags and deletes the breakpoint file with
     * success false. The finally block always counts the task and publishes its timing, message
     * and result.
     */
    private void transferTableData() {
    	try {
    		tableInfo = (TableInfo) migTask.getDataObject();
    		// The task number is stored before the transfer so that the status carries it while
    		// progress is being reported.
    		status.setTaskNo(migTask.getTaskNumber());
    		executor.executeDataTransfer(tableInfo, status,executeUtil);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			// Success is read from the state the transfer left in status, not from the absence
    			// of an exception.
    			executeUtil.deleteBreakPointFile(tableInfo, status.getstate() == MigrationStatus.SUCCESS);
    		}
    	} catch (SQLException e) {
    		Handler.handleException(log, e);
    		status.setState(MigrationStatus.FAILURE);
    		status.setMessage(status.getMessage() + " " + e.getMessage());
    		executeUtil.setHasError(true);
    		executeUtil.setBreakPointHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(tableInfo, false);
    		}
    	}catch (Exception e) {
    		Handler.handleException(log, e);
    		status.setState(MigrationStatus.FAILURE);
    		// Falls back to the first cause in the chain that has a message. Example: a wrapper
    		// with a null message whose cause says "timeout" appends " timeout"; if no cause has a
    		// message, nothing is appended.
    		if (e.getMessage() == null) {
    			Throwable cause = e.getCause();
    			while(cause!=null && cause.getMessage() == null) {
    				cause = cause.getCause();
    			}
    			if (cause !=null){
    				status.setMessage(status.getMessage() + " " + cause.getMessage());
    			}
    		} else {
    			status.setMessage(status.getMessage() + " " + e.getMessage());
    		}
    		executeUtil.setHasError(true);
    		executeUtil.setBreakPointHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(tableInfo, false);
    		}
    	}catch (Error e) {
    		Handler.handleError(log, e);
    		log.error(e.getStackTrace());
    		status.setState(MigrationStatus.FAILURE);
    		status.setMessage(status.getMessage() + " " + e.getMessage());
    		executeUtil.setHasError(true);
    		executeUtil.setBreakPointHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(tableInfo, false);
    		}
    	} catch (Throwable e) {
    		Handler.handleThrowable(log, e);
    		log.error(e.getStackTrace());		
    		status.setState(MigrationStatus.FAILURE);
    		status.setMessage(status.getMessage() + " " + e.getMessage());
    		executeUtil.setHasError(true);
    		executeUtil.setBreakPointHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(tableInfo, false);
        	}
    	} finally {
    		// In BATCH mode this commits whatever the executor wrote, on failure as well as on
    		// success.
    		if (!txnAutoCommit) {
    			executor.commit();
    		}
    		// A static counter shared by all tasks, raised once per finished task whatever its
    		// outcome.
    		MigrationStatus.increaseFinishedTaskNum();
    		status.setMigTime(System.currentTimeMillis() - status.getStartTime());
    		executeUtil.updateMigProcessDataVector(status, migTask.getTaskNumber());
    		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA));
    		executeUtil.setTableDataCountAsyn(status.getstate());
    		// Auditing also needs an engine of type DefaultMigrationEngine, so threads built from
    		// an executor (engine null) never write an audit entry.
    		if (MigrationConstants.SECURE_SERVER && MigrationConstants.IS_SYS_AUDIT_MIGRATE
    				&& engine instanceof DefaultMigrationEngine) {
    			((DefaultMigrationEngine) engine).migrationAudtrail(UniverLanguage.getString("ui.migrationTableData"),
    					tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName(),
    					status);
    		}


    	}
    }

    /**
     * Unlike the table path, success is set here, and only after the definition ran and its
     * breakpoint file was deleted with success true. The status's progress text is set as well.
     */
    private void transferIndex() {
    	try {
    		indexInfo = (IndexInfo) migTask.getDataObject();
    		executor.executeObjectDefinition(indexInfo);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(indexInfo, true);
    		}
    		status.setState(MigrationStatus.SUCCESS);
    		status.setTableDataMigProgress("SUCESS");
    	} catch (Exception e) {
    		status.setState(MigrationStatus.FAILURE);
    		status.setTableDataMigProgress("FAILURE");
    		if (e.getMessage() == null) {
    			Throwable cause = e.getCause();
    			while(cause!=null && cause.getMessage() == null) {
    				cause = cause.getCause();
    			}
    			if (cause !=null){
    				status.setMessage(status.getMessage() + " " + cause.getMessage());
    			}
    		} else {
    			status.setMessage(status.getMessage() + " " + e.getMessage());
    		}
    		executeUtil.setHasError(true);
    		executeUtil.setBreakPointHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(indexInfo, false);
    		}
    	}catch (Error e) {
    		Handler.handleError(log, e);
    		log.error(e.getStackTrace());
    		status.setState(MigrationStatus.FAILURE);
    		status.setTableDataMigProgress("FAILURE");
    		status.setMessage(status.getMessage() + " " + e.getMessage());
    		executeUtil.setHasError(true);
    		if (executeUtil.getProject().getConfigInfo().useBreakpoint()){
    			executeUtil.deleteBreakPointFile(indexInfo, false);
    		}
    	} finally {
    		if (!txnAutoCommit) {
    			executor.commit();
    		}
    		// Same completion steps as the table path, but the exported message is built from the
    		// index and its final state alone.
    		MigrationStatus.increaseFinishedTaskNum();
    		status.setMigTime(System.currentTimeMillis() - status.getStartTime());
    		executeUtil.updateMigProcessDataVector(status, migTask.getTaskNumber());
    		executeUtil.exportMessage(executeUtil.getMigObjectMessage(indexInfo, status.getstate(), ExecuteUtil.OTHEROBJECT));
    		if (MigrationConstants.SECURE_SERVER && MigrationConstants.IS_SYS_AUDIT_MIGRATE
    				&& engine instanceof DefaultMigrationEngine) {
    			((DefaultMigrationEngine) engine).migrationAudtrail(UniverLanguage.getString("ui.migrationTableIndexData"),
    					indexInfo.getTableInfo().getSchemaInfo().getName() + "."
    							+ indexInfo.getTableInfo().getSourceName() + "."
    							+ indexInfo.getSourceName(),
    					status);
    		}

    	}
    }

    public MigrationStatus getStatus() {
        return status;
    }

    public BaseExecutor getExecutor() {
        return executor;
    }
}
