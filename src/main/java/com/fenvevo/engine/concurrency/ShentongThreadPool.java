/*
 * Three static pools, low, normal and high priority, each wrap a ThreadPoolExecutor that hands
 * jobs to threads through a SynchronousQueue. Their daemon threads carry the pool's priority and
 * name prefix. In a bounded pool, jobs rejected for lack of threads go to QueuePolicy's unbounded
 * queue, and one pool thread moves them into the executor as workers free up. While a
 * ShentongRunnable runs, its worker thread takes the job's name and is bound to it. Afterwards the
 * thread's base name is restored, and any escaping throwable goes to the listener and the debug
 * log.
 */
package com.fenvevo.engine.concurrency;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * A job pool.
 * 
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ShentongThreadPool
{
    private static Logger logger = Logger.getLogger(ShentongThreadPool.class);
    
    // Five minutes in milliseconds; idle threads above the core size end after this long.
    private static final long POOL_EXPIRE_TIME = 1000 * 60 * 5;
    // Number of initial threads in the common thread pool
    private static final int INITIAL_THREADS = 5;
    // Maximum number of threads for normal priority tasks
    private static final int MAX_NORMAL_PRIORITY_THREADS = 20;
    // Maximum number of threads for maximum priority tasks
    private static final int MAX_HIGH_PRIORITY_THREADS = 10;

    private String poolName;

    private ShentongThreadPoolErrorListener listener;
    private final int _priority;

    // A negative maximum makes the low pool unbounded: it gets no QueuePolicy and creates a new
    // thread whenever no idle thread can take a job.
    private static ShentongThreadPool minThreadPool = new ShentongThreadPool("WorkerThread-Low", -1, Thread.MIN_PRIORITY);
    private static ShentongThreadPool maxPriorityThreadPool = new ShentongThreadPool("WorkerThread-High", MAX_HIGH_PRIORITY_THREADS, Thread.MAX_PRIORITY);
    private static ShentongThreadPool normalPriorityThreadPool = new ShentongThreadPool("WorkerThread-Norm", MAX_NORMAL_PRIORITY_THREADS, Thread.NORM_PRIORITY);

    public ShentongThreadPoolErrorListener getListener()
    {
        return listener;
    }
    // Only the normal-priority pool is exposed as the shared instance.
    public static final ShentongThreadPool getInstance()
    {
        return normalPriorityThreadPool;
    }
    
	ThreadPoolExecutor execSvc;

    public ShentongThreadPool(String poolName, int maxThreads, int priority)
    {
        // Any maximum below 1 means no limit.
        if (maxThreads < 1)
        {
            maxThreads = Integer.MAX_VALUE;
        }
        _priority = priority;
        this.poolName = poolName;
        try
        {
        	// Core size is min(INITIAL_THREADS, maxThreads); for example max 3 gives core 3, and
        	// max 10 gives core 5.
        	execSvc = new ShentongThreadPoolExecutor((INITIAL_THREADS > maxThreads) ? maxThreads : INITIAL_THREADS, maxThreads, POOL_EXPIRE_TIME, TimeUnit.MILLISECONDS);
        }
        catch (Exception ex)
        {
        }
    }

    public ShentongThreadPool(String poolName, int maxThreads)
    {
        this(poolName, maxThreads, Thread.NORM_PRIORITY);
    }

    public int getMaxThreads()
    {
        return execSvc.getMaximumPoolSize();
    }

    // Unlike the constructor, this adds no slot for the queue thread, so with a QueuePolicy active
    // the number given includes that thread. ThreadPoolExecutor rejects a maximum below the core
    // size.
    public void setMaxThreads(int maxThreads)
    {
        if(maxThreads < 1)
        {
            maxThreads = Integer.MAX_VALUE;
        }
        execSvc.setMaximumPoolSize(maxThreads);
    }
	public void setErrorListener(ShentongThreadPoolErrorListener listener)
	{
		this.listener =listener;
	}

    // When every thread is busy, the rejection handler decides what happens to the job: a
    // QueuePolicy queues it.
    public void runJob(Runnable runnable)
    {
        execSvc.execute(runnable);
    }

    public static final void runMinimalPriorityJob(Runnable runnable)
    {
        minThreadPool.runJob(runnable);
    }

    public static final void runNormalPriorityJob(Runnable runnable)
    {
        normalPriorityThreadPool.runJob(runnable);
    }
    public static final void runHighPriorityJob(Runnable runnable)
    {
        maxPriorityThreadPool.runJob(runnable);
    }
    public static final void runJobImmediately(Runnable runnable)
    {
        // The maximum includes the always-active queue thread, so 10 busy job threads give 11 of
        // 11; the job then runs on a factory thread outside the pool, without beforeExecute or
        // afterExecute, so a ShentongRunnable is bound and released here instead.
        if (maxPriorityThreadPool.execSvc.getActiveCount() == maxPriorityThreadPool.execSvc.getMaximumPoolSize())
        {
            final Runnable job = runnable;
            Thread t = maxPriorityThreadPool.execSvc.getThreadFactory().newThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        job.run();
                    }
                    finally
                    {
                        if (job instanceof ShentongRunnable)
                            ((ShentongRunnable)job).setRunnableThread(null);
                    }
                }
            });
            if (runnable instanceof ShentongRunnable)
                ((ShentongRunnable)runnable).setRunnableThread(t);
            // The job is bound before the thread starts, so the null set by a fast-finishing job
            // cannot be overwritten by a late binding.
            t.start();
        }
        else
            maxPriorityThreadPool.execSvc.execute(runnable);
    }
    // Blocks until all tasks are done and discards their results, so task failures still return
    // true; false means only that this caller was interrupted while waiting.
    public static <T> boolean invokeAllNormalTasks(Collection<Callable<T>> tasks)
    {
    	try
		{
			normalPriorityThreadPool.execSvc.invokeAll(tasks);
			return true;
		}
		catch (InterruptedException ex)
		{
			return false;
		}
    }

    public static <T> boolean invokeAllHighTasks(Collection<Callable<T>> tasks)
    {
    	try
		{
    		maxPriorityThreadPool.execSvc.invokeAll(tasks);
			return true;
		}
		catch (InterruptedException ex)
		{
			return false;
		}
    }
    
    // Stopping the QueuePolicy interrupts its queue thread, which then runs the still-queued jobs
    // itself.
    public void shutdown()
    {
        execSvc.shutdown();
        RejectedExecutionHandler handler = execSvc.getRejectedExecutionHandler();
        if (handler instanceof QueuePolicy)
            ((QueuePolicy)handler).stop();
    }
    public class ShentongThreadFactory implements ThreadFactory {
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        public ShentongThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
            namePrefix = poolName+"-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack at the platform default.
            Thread t = new ShentongThread(group, r,
                                  namePrefix + threadNumber.getAndIncrement(),
                                  0);
            t.setDaemon(true);
            if (t.getPriority() != _priority)
                t.setPriority(_priority);
            return t;
        }
    }

    public class ShentongThreadPoolExecutor extends ThreadPoolExecutor
    {
		public ShentongThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit)
		{
			super(corePoolSize,
			      maximumPoolSize,
			      keepAliveTime,
			      unit,
			      new SynchronousQueue<Runnable>(),
			      new ShentongThreadFactory()
			);

			
			// Bounded pools start QueuePolicy as their first job, which keeps one core thread
			// blocked in its loop for good. The maximum is then raised by one; for example, the
			// high pool's 10 becomes 11.
			if (maximumPoolSize != Integer.MAX_VALUE)
			{
				QueuePolicy policy = new QueuePolicy();
				setRejectedExecutionHandler(policy);
				execute(policy);
				setMaximumPoolSize(maximumPoolSize + 1); // to account for the queue thread
			}
		}
        
        protected void beforeExecute(Thread t, Runnable r)
        {
            super.beforeExecute(t,r);
            if (r instanceof ShentongRunnable)
            {
                ShentongRunnable gr = (ShentongRunnable)r;
                if (gr.getName() != null)
                    t.setName(gr.getName());
                gr.setRunnableThread(t);
            }
        }
        
        /**
         * For jobs passed to execute, t is whatever escaped run(); jobs from invokeAll are wrapped
         * in futures that keep their own exceptions, so t stays null for them.
         */
        protected void afterExecute(Runnable r, Throwable t)
        {
            super.afterExecute(r,t);
            if (r instanceof ShentongRunnable)
            {
                ShentongRunnable gr = (ShentongRunnable)r;
                gr.setRunnableThread(null);
            }
            Thread cur = Thread.currentThread();
            // The cast holds because ShentongThreadFactory creates every thread in this executor.
            cur.setName(((ShentongThread)cur).getBaseName());
            if (t != null)
            {
                if (listener != null)
                    listener.reportThreadPoolError(t);
                logger.debug("Error while processing job on thread "+cur.getName(), t);
            }
        }
    }
    
    public class ShentongThread extends Thread
    {
    	private String baseName;
    	public String getBaseName()
    	{
    		return baseName;
    	}
		public ShentongThread(ThreadGroup group, Runnable target,
				String name, long stackSize)
		{
			super(group, target, name, stackSize);
			baseName = name;
			
		}
    }
    

	/**
	 * QueuePolicy handles saturated conditions by queueing pending jobs to an
	 * unbounded linked blocking queue. A worker thread reads jobs from the
	 * queue and submits them to the thread pool. As threads become free, the
	 * thread pool becomes responsible for managing the pending jobs.
	 */

	public class QueuePolicy implements RejectedExecutionHandler, Runnable {
		/**
		 * Unbounded, so rejected jobs are never refused while the pool is running.
		 */
		private LinkedBlockingQueue<Runnable> jobQueue = new LinkedBlockingQueue<Runnable>();
		private volatile Thread worker;
		private volatile boolean stopped;

		private void stop() {
			stopped = true;
			Thread w = worker;
			if (w != null)
				w.interrupt();
		}

		/**
		 * Jobs rejected after shutdown are silently dropped.
		 */
		public void rejectedExecution(Runnable task, ThreadPoolExecutor pool) {
			if (!pool.isShutdown())
				jobQueue.offer(task);
		}

		public void run() {
			worker = Thread.currentThread();
			// If stop() ran before this thread began, it interrupts itself so that take() fails at
			// once and the drain below runs.
			if (stopped)
				worker.interrupt();
			Runnable job = null;
			try {
				for (;;) {
					job = jobQueue.take();
					// put blocks until an idle worker takes the job from the SynchronousQueue;
					// clearing job afterwards means a job interrupted mid-put is kept and run
					// first in the drain below.
					execSvc.getQueue().put(job);
					job = null;
				}
			} catch (InterruptedException quit) {
			        logger.debug(quit);
			}
			// After shutdown, the jobs still waiting run on this thread in arrival order.
			if (stopped) {
				if (job == null)
					job = jobQueue.poll();
				for (; job != null; job = jobQueue.poll()) {
					try {
						job.run();
					} catch (RuntimeException ex) {
						logger.debug("Error while processing job on thread "+Thread.currentThread().getName(), ex);
					}
				}
			}
		}
	}


}
