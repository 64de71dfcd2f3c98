/*
 * Compares a source and a target database, one queued work item at a time, at either schema level
 * or table level. compare() hands the queue to a Master running CompareWorker threads. Each worker
 * polls the shared queue, checks existence through the source and destination acquirers (and
 * fetches row counts for tables), writes the outcome into the item and notifies observers with the
 * item's line. Schema existence answers are cached by name and side in a concurrent map that all
 * workers share. Once the Master completes and its result map is drained, observers receive -1 and
 * all pools are closed.
 */
package com.fenvevo.merge.engine;

import com.fenvevo.merge.common.CompareWorkable;
import com.fenvevo.merge.common.MergeConst;
import com.fenvevo.merge.engine.imp.IAcquire;
import com.fenvevo.ui.common.controller.PageController;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Comparer extends Observable{
	private Queue<CompareWorkable> workQueue = new ConcurrentLinkedQueue<CompareWorkable>();
	private IAcquire srca;
	private IAcquire dsta;
	/**
	 * Cache of schema existence, keyed by name plus side, so the same schema name on the source
	 * and the target is looked up and stored separately.
	 */
	private Map<SchemaKey, Boolean> schema;
	private int threadCount;
	
	public Comparer(IAcquire srca,IAcquire dsta,List<CompareWorkable> works){
		this.srca = srca;
		this.dsta = dsta;
		for(CompareWorkable w:works){
			workQueue.offer(w);
		}
		schema = new ConcurrentHashMap<SchemaKey, Boolean>();
		// Same default worker count as the constructor taking a PageController.
		this.threadCount = 5;
	}
	
	/**
	 * Builds both acquirers from the page controller's current source and target connection info;
	 * threadCount is the number of workers passed to the Master.
	 */
	public Comparer(Queue<CompareWorkable> works,PageController pageController,int threadCount) throws Exception{
		if(!works.isEmpty())
			for(CompareWorkable w:works){
				workQueue.offer(w);
			}
		schema = new ConcurrentHashMap<SchemaKey, Boolean>();
		srca =AcquireHolder.getAcquirer(pageController.getCurrentSourceConnInfo());
		dsta =AcquireHolder.getAcquirer(pageController.getCurrentTargetConnInfo());
		this.threadCount = threadCount;
	}
	
	public Comparer(Queue<CompareWorkable> works,PageController pageController) throws Exception{
		this(works, pageController, 5);
	}
	
	public void compare() throws Exception{
		Master mr = new Master(workQueue,new CompareWorker(),threadCount);
		mr.execute();
		Map<String, Object> rm = mr.getResultMap();
		// drain worker results until all work is done
		while(rm.size() > 0 || !mr.isComplete()){
			Set<String> skeys = rm.keySet();
			String r = null;
			for(String skey:skeys){
				r = skey;
				break;
			}
			if(r != null){
				rm.remove(r);
			}			
		}		
		setChanged();
		// -1 is the end-of-run signal; ComparerObserver reacts to it by calling changeState(true)
		// instead of refreshing the table.
		notifyObservers(-1);
		// Closes every pool through PoolManager, not just the pools used by this comparer.
		onExit();
	}
	
	public void onExit() throws Exception{
		AcquireHolder.clear();
	}
	
	public void schemaLevel(CompareWorkable w) throws SQLException{		
		boolean existSrcSchema = schemaExist(w.getSourceSchemaName(), true);
		boolean existDstSchema = schemaExist(w.getTargetSchemaName(), false);
		w.setComparisonResult(MergeConst.existToResult(existSrcSchema, existDstSchema));
	}
	
	public void tableLevel(CompareWorkable w) throws SQLException{
		boolean existSrcSchema = schemaExist(w.getSourceSchemaName(), true);
		boolean existDstSchema = schemaExist(w.getTargetSchemaName(), false);
		// A table is looked up only when its schema exists; otherwise it counts as missing and no
		// metadata query is made.
		boolean existSrcTbl = existSrcSchema?srca.existTable(w.getSourceSchemaName(), w.getSourceTableName()):false;
		boolean existDstTbl = existDstSchema?dsta.existTable(w.getTargetSchemaName(), w.getTargetTableName()):false;
		String result = MergeConst.existToResult(existSrcTbl, existDstTbl);
		// When only one side has the table, only that side's count is fetched and stored, and the
		// other side's line stays unset. For example, source present and target missing stores the
		// source count and the result from existToResult(true, false).
		if(existSrcTbl || existDstTbl){
			int srcCnt = -1;
			int dstCnt = -1;
			if(existSrcTbl){
				if(!existDstTbl){
					srcCnt = srca.acquireLineCount(w.getSourceSchemaName(), w.getSourceTableName());
					w.setSourceLine(srcCnt);
					w.setComparisonResult(result);
					return;
				}
			}
			if(existDstTbl){
				if(!existSrcTbl){
					dstCnt = dsta.acquireLineCount(w.getTargetSchemaName(), w.getTargetTableName());
					w.setTargetLine(dstCnt);
					w.setComparisonResult(result);
					return;
				}
			}
			
			// Both tables exist, so the result is one of two fixed strings chosen by whether the
			// counts match. For example, 10 and 10 pick the first string, while 10 and 12 pick the
			// second.
			srcCnt = srca.acquireLineCount(w.getSourceSchemaName(), w.getSourceTableName());
			dstCnt = dsta.acquireLineCount(w.getTargetSchemaName(), w.getTargetTableName());
			w.setSourceLine(srcCnt);
			w.setTargetLine(dstCnt);
			w.setComparisonResult((srcCnt == dstCnt)?"\u884c\u6570\u76f8\u7b49":"\u884c\u6570\u4e0d\u76f8\u7b49");
		} else {
			w.setComparisonResult(result);
		}		
	}
		
	public boolean schemaExist(String schema,boolean isSource) throws SQLException{
		boolean schemaFound = false;
		SchemaKey skey = new SchemaKey(schema,isSource);
		// A cache hit returns the stored answer without querying. On a miss, two workers may both
		// query the same key, and the later put overwrites the earlier one.
		if(this.schema.keySet().contains(skey)){
			schemaFound = this.schema.get(skey);			
		} else {
			if(isSource){
				schemaFound = srca.existSchema(schema);
			} else {
				schemaFound = dsta.existSchema(schema);
			}			
			this.schema.put(skey, schemaFound);
		}
		return schemaFound;
	}
	
	/**
	 * run() dereferences both workQueue and resultMap, so setWorkQueue and setResultMap must be
	 * called before the worker starts.
	 */
	class CompareWorker implements Runnable{		
		protected Queue<CompareWorkable> workQueue;
		protected Map<String, Object> resultMap;		
		public CompareWorker(){
			
		}
		
		public void setWorkQueue(Queue<CompareWorkable> workQueue){
			this.workQueue = workQueue;
		}
		
		public void setResultMap(Map<String, Object> resultMap){
			this.resultMap = resultMap;
		}
		
		/**
		 * Fills in the item's result, then notifies observers with its line. Returns the marker
		 * "s" to record a success in the result map.
		 */
		public Object handle(CompareWorkable w) throws SQLException{
			if(w.isSchema()){
				schemaLevel(w);
			} else {
				tableLevel(w);
			}
			// 多个工作线程共用一个 Observable：置位与通知须一起完成，否则会丢失通知
			synchronized (Comparer.this) {
				setChanged();
				notifyObservers(w.getLine());
			}
			return "s";
		}
		
		public void run(){
			CompareWorkable work;
			Object result = null;			
			while(true){
				// ConcurrentLinkedQueue.poll is atomic, so each item goes to exactly one worker; a
				// null means the queue is empty and this worker ends.
				work = workQueue.poll();
				if (work == null){
					break;
				}
				try {
					result = handle(work);
				} catch (SQLException e) {					
					work.setComparisonResult("\u6bd4\u5bf9\u5931\u8d25");
					result = "e";
				}
				// The key is the item's hashCode as a string, so two items with equal hash codes
				// share one entry.
				resultMap.put(Integer.toString(work.hashCode()), result);
			}
		}
	}
	
	/**
	 * Equality uses the name (null allowed) and the side. The 1231/1237 constants match
	 * Boolean.hashCode.
	 */
	private class SchemaKey{		
		protected String name;
		protected boolean isSource;
		
		public SchemaKey(String name,boolean isSource){
			this.isSource = isSource;
			this.name = name;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (isSource ? 1231 : 1237);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SchemaKey other = (SchemaKey) obj;
			if (isSource != other.isSource)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}		
	}	
}
