package com.fenvevo.merge.engine;

import com.fenvevo.merge.common.CompareWorkable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one compare worker on a number of threads over a shared work queue. The workers put each
 * finished item's result into the result map, which the caller drains.
 */
public class Master {
	private List<Thread> threads = new ArrayList<Thread>();
	private Map<String, Object> resultMap = new ConcurrentHashMap<String, Object>();

	public Master(Queue<CompareWorkable> workQueue, Comparer.CompareWorker worker, int threadCount) {
		worker.setWorkQueue(workQueue);
		worker.setResultMap(resultMap);
		for (int i = 0; i < threadCount; i++) {
			threads.add(new Thread(worker, "compare-worker-" + i));
		}
	}

	/**
	 * Starts every worker thread and returns at once.
	 */
	public void execute() {
		for (Thread t : threads) {
			t.start();
		}
	}

	public Map<String, Object> getResultMap() {
		return resultMap;
	}

	/**
	 * True once every worker thread has ended.
	 */
	public boolean isComplete() {
		for (Thread t : threads) {
			if (t.getState() != Thread.State.TERMINATED) {
				return false;
			}
		}
		return true;
	}
}
