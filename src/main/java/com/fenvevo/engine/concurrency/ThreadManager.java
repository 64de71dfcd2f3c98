/*
 * Runs migration tasks on a bounded set of MigrationThread workers and waits for them all to
 * finish. Each public executor walks its task list as pairs of a task and its successor, so that
 * the breakpoint file can record both. It waits in threadCanAdd until a slot is free, registers
 * the task's status in engine.statuses and starts a worker. After every task has been launched, it
 * joins each remaining worker, closes the worker's executor, drops its status entry and reports
 * failures. The threads and tempList fields are shared by all methods without locking, so calls on
 * one instance must not overlap.
 */
package com.fenvevo.engine.concurrency;

import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MigTask;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ThreadManager {
	private DefaultMigrationEngine engine;
	/**
	 * Workers that have been started and not yet reaped; threadCanAdd compares its size with the
	 * configured thread count.
	 */
	private List<MigrationThread> threads=new ArrayList<MigrationThread>(0);
	/**
	 * Scratch list of finished workers gathered during iteration and removed from threads only
	 * after the iterator is done, so that the iterator is never invalidated; it is cleared after
	 * each use.
	 */
	private List<MigrationThread> tempList=new ArrayList<MigrationThread>();
	/**
	 * Result of the last threadCanAdd scan: true when at least one finished worker was reaped.
	 */
	boolean find =false;
	private ExecuteUtil executeUtil;
	private Logger log=Logger.getLogger(ThreadManager.class);
	public ThreadManager(DefaultMigrationEngine engine,ExecuteUtil executeUtil) {
		this.executeUtil=executeUtil;
		this.engine=engine;
	}

	/**
	 * 数据传输
	 * @param tables
	 */
	public void executeDataTransfer(List<MigTask> tables) {
		try{
			if(tables==null||tables.size()==0){
				return;
			}
			MigrationThread thread = null;
			/**获取子任务列表*/
			int tableSize = tables.size();
			MigTask task =null;
			MigTask ntask=tables.get(0);
			// At step i, ntask is element i-1 and task is element i, or null on the last step; for
			// three tasks the calls are (t0,t1), (t1,t2), (t2,null).
			for (int i = 1; i <=tableSize; i++) {
				if(i>1){
					ntask=task;
				}
				if(i==tableSize){
					task=null;
				}
				else {
					/**循环取子任务列表时 最后一次取不到*/
					task=tables.get(i);
				}
				assignTaskAndMigrate(ntask,task);
			}
			
			/**检查所有线程立否结束*/
			while (threads.size() != 0) {
				// Each outer pass joins every live worker in turn, so a pass normally reaps all
				// workers and the outer loop ends.
				Iterator<MigrationThread> it = threads.iterator();
				
				while (it.hasNext()) {
					
					thread = it.next();
					try {
						if (thread.isAlive()) {
							thread.join();
						}
						if(!thread.isAlive()){
							if(thread.getExecutor()!=null){
								thread.getExecutor().close();
							}
						// The key must match the schema.source form used by the put in
						// assignTaskAndMigrate, or the entry stays in engine.statuses.
						engine.statuses.remove(thread.getStatus().getTableInfo().getSchemaInfo().getName()+"."
								+thread.getStatus().getTableInfo().getSourceName());
						if(!thread.getStatus().isSuccess()){
							Handler.handleError(log,new Error(thread.getStatus().getMessage()));
						}
						tempList.add(thread);}
					} catch (InterruptedException e) {
						// An interrupted join leaves the worker in threads, so it is retried on
						// the next outer pass after a 3 second pause.
						Handler.handleException(log, new Exception(e.getMessage()));
						try {
							Thread.sleep(3000L);
						} catch (Exception e2) {
							Handler.handleException(log, new Exception(
									e.getMessage()));
						}
					}
				
				}
				// Finished workers are removed here, after iteration, rather than through the
				// iterator.
				if (tempList.size() != 0) {
					for (MigrationThread thread2 : tempList) {
						threads.remove(thread2);
					}
					tempList.clear();
				}
			}
			
		} catch (MException e) {
			Handler.handleException(log, e);
		} catch (SQLException e) {
			Handler.handleException(log, e);
		}
	}
	
	/**
	 * 索引创建过程
	 */
	public void executeIndexesTransfer(List<MigTask> indexes) {
		try{
			if(indexes==null||indexes.size()==0){
				return;
			}
			MigrationThread thread = null;
			IndexInfo index = null;
			IndexInfo nextIndex = null;
			/**获取子任务列表*/
			int indexSize = indexes.size();
			MigTask task =null;
			MigTask ntask=indexes.get(0);
			for (int i = 1; i <=indexSize; i++) {
				if(i>1){
					ntask=task;
				}
				if(i==indexSize){
					task=null;
				}
				else {
					/**循环取子任务列表时 最后一次取不到*/
					task=indexes.get(i);
				}
				// Both casts assume that index tasks carry IndexInfo data objects.
				index=(IndexInfo)ntask.getDataObject();
				if(task!=null){
					nextIndex=(IndexInfo)task.getDataObject();
				}
				else{
					nextIndex=null;
				}
				// Busy-waits for a free slot; threadCanAdd sleeps 1 ms only once the pool is full,
				// which throttles the spin.
				while (!threadCanAdd()) {
				}
				MigrationStatus status=ntask.getMigStatus();
				status.setState(MigrationStatus.EXEC);
				executeUtil.updateMigProcessDataVector(status,ntask.getTaskNumber());
				// Key is schema.table.index, built from the source names of the schema, the table
				// and the index.
				engine.statuses.put(index.getTableInfo().getSchemaInfo().getName()+"."
						+index.getTableInfo().getSourceName()+"."+index.getSourceName(), status);
				if (executeUtil.getProject().getConfigInfo()
						.useBreakpoint()) {
					// The breakpoint records the current index and the next one, which is null for
					// the last task.
					executeUtil.insertBreakPointFile(index,nextIndex
							);
				}
				thread = new MigrationThread(engine,ntask, status,executeUtil);
				threads.add(thread);
				thread.start();
			}
			
			/**检查所有线程立否结束*/
			while (threads.size() != 0) {
				Iterator<MigrationThread> it = threads.iterator();
				
				while (it.hasNext()) {
					
					thread = it.next();
					try {
						if (thread.isAlive()) {
							thread.join();
						}
						if(!thread.isAlive()){
							if(thread.getExecutor()!=null){
								thread.getExecutor().close();
							}
							engine.statuses.remove(thread.getStatus().getSchemaName()+"."+thread.getStatus().getObjectName());
							if(!thread.getStatus().isSuccess()){
								Handler.handleError(log,new Error(thread.getStatus().getMessage()));
							}
							tempList.add(thread);}
						
					} catch (InterruptedException e) {
						Handler.handleException(log, new Exception(e.getMessage()));
						try {
							Thread.sleep(3000L);
						} catch (Exception e2) {
							Handler.handleException(log, new Exception(
									e.getMessage()));
						}
					}
				}
				if (tempList.size() != 0) {
					for (MigrationThread thread2 : tempList) {
						threads.remove(thread2);
					}
					tempList.clear();
				}
			}
			
		} catch (MException e) {
			Handler.handleException(log, e);
		}  catch (SQLException e) {
			Handler.handleException(log, e);
		}
	}
	/**
	 * Returns true at once while fewer workers run than the configured thread count. Otherwise it
	 * reaps every dead worker and returns whether any were reaped. With a count of 4 and four live
	 * workers it returns false; once one ends, the next call reaps it and returns true, leaving 3.
	 */
	public boolean threadCanAdd() throws MException, SQLException{
		if (threads.size() < executeUtil.getProject().getConfigInfo().getThreadCount()) {
			return true;
		}
		find = false;
		Iterator<MigrationThread> it=threads.iterator();
		while (it.hasNext()) {
			MigrationThread thread=it.next();
			
			if (!thread.isAlive()) {
				try {
					// Closes the finished worker's executor before it is removed, so its resources
					// are released as the slot is freed.
					thread.getExecutor().close();
				} catch (SQLException e) {
					Handler.handleException(log,e);
				}
				if(!thread.getStatus().isSuccess()){
					Handler.handleError(log,new Error(thread.getStatus().getMessage()));
				}
				find = true;
				tempList.add(thread);
			}
		}
		/** 把相应已运行完成的线程对象从总的列表中删除 */
		if(tempList.size()!=0){
			for (MigrationThread thread2 : tempList) {
				threads.remove(thread2);
			}
			tempList.clear();
		}
		try {
			// Short pause so that callers looping on a false result do not spin at full speed.
			Thread.sleep(1L);
		} catch (InterruptedException e) {
			Handler.handleException(log,e);
		}
		return find;
	}
	/**
	 * Waits for a worker slot, marks the task's status EXEC, publishes it and starts a worker. The
	 * do-while only repeats the same casts until threadCanAdd allows a new thread.
	 */
	public void assignTaskAndMigrate(MigTask ntask,MigTask nexttask) throws MException, SQLException{
		MigrationThread thread=null;
		TableInfo table=null;
		TableInfo ntable=null;
		do {
			table=(TableInfo)ntask.getDataObject();
			ntable=null;
			if(nexttask!=null){
				ntable=(TableInfo)nexttask.getDataObject();
			}
		}while(!threadCanAdd());
		MigrationStatus status=ntask.getMigStatus();
		status.setState(MigrationStatus.EXEC);
		executeUtil.updateMigProcessDataVector(status,ntask.getTaskNumber());//更新迁移模型的属性
		// Registered under schema.source; the reaping loops remove the entry by the same key.
		engine.statuses.put(table.getSchemaInfo().getName()+"."+table.getSourceName(), status);
		if (executeUtil.getProject().getConfigInfo()
				.useBreakpoint()) {
			// The breakpoint file records the current table and the next one, or null when this is
			// the last task.
			executeUtil.insertBreakPointFile(table,ntable
					);
		}
		// The worker gets the same status object that was just registered, so its updates are
		// visible through engine.statuses.
		thread=new MigrationThread(engine,ntask, status,executeUtil);
		// Added before start so that threadCanAdd and the reaping loops always see it.
		threads.add(thread);
		thread.start();
	}
/**
 * Uses the same pairing, launch and reap sequence as executeDataTransfer, with
 * assignTaskAndMigrate doing the launching.
 */
public void executeDataOutToFile(List<MigTask> tables) {
		
		try{
			if(tables==null||tables.size()==0){
				return;
			}
			MigrationThread thread = null;
			/**获取子任务列表*/
			int tableSize = tables.size();
			MigTask task =null;
			MigTask ntask=tables.get(0);
			for (int i = 1; i <=tableSize; i++) {
				if(i>1){
					ntask=task;
				}
				if(i==tableSize){
					task=null;
				}
				else {
					/**循环取子任务列表时 最后一次取不到*/
					task=tables.get(i);
				}
				// Blocks inside assignTaskAndMigrate until a worker slot is free.
				assignTaskAndMigrate(ntask,task);
				
			}
			
			/**检查所有线程立否结束*/
			while (threads.size() != 0) {
				Iterator<MigrationThread> it = threads.iterator();
				
				while (it.hasNext()) {
					
					thread = it.next();
					try {
						if (thread.isAlive()) {
							thread.join();
						}
						if(!thread.isAlive()){
							if(thread.getExecutor()!=null){
								thread.getExecutor().close();
							}
						engine.statuses.remove(thread.getStatus().getTableInfo().getSchemaInfo().getName()+"."
								+thread.getStatus().getTableInfo().getSourceName());
						if(!thread.getStatus().isSuccess()){
							Handler.handleError(log,new Error(thread.getStatus().getMessage()));
						}
						// Only workers that have ended are queued for removal; the others stay for
						// the next outer pass.
						tempList.add(thread);}
					} catch (InterruptedException e) {
						Handler.handleException(log, new Exception(e.getMessage()));
						try {
							Thread.sleep(3000L);
						} catch (Exception e2) {
							Handler.handleException(log, new Exception(
									e.getMessage()));
						}
					}
					
				}
				if (tempList.size() != 0) {
					for (MigrationThread thread2 : tempList) {
						threads.remove(thread2);
					}
					tempList.clear();
				}
			}
			
		} catch (MException e) {
			Handler.handleException(log, e);
		}  catch (SQLException e) {
			Handler.handleException(log, e);
		}
	}
}
