/*
 * Runs tasks on a fixed number of daemon threads through a completion service, so callers submit
 * tasks and then take or poll their futures in the order they finish, not the order they were
 * submitted. Instances are created only through the static factory.
 */
package com.fenvevo.engine.concurrency;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述:
 * 迁移线程池
 */
public class MigrationThreadPool {
    
    /** maxThreadCount 最大线程数 */
    public static int maxThreadCount = 10;
    
    /** threadCount 线程数 */
    private int threadCount;
    
    /** exec ExecutorService */
    private ExecutorService exec;
    
    /** serv ExecutorCompletionService */
    private ExecutorCompletionService<TaskResult> serv;
    
    /** 核心池的大小 */
    private int corePoolSize;
    
    /** 线程池最大线程数*/
    private int maximumPoolSize;
    
    /** 表示线程没有任务执行时最多保持多久时间会终止*/
    private long keepAliveTime;
    
    /** 参数keepAliveTime的时间单位*/
    private TimeUnit unit;
    
    /** 一个阻塞队列，用来存储等待执行的任务*/
    private BlockingQueue<Runnable> workQueue;  
    
    /** 当线程池中的资源已经全部使用，添加新线程被拒绝时，会调用RejectedExecutionHandler的rejectedExecution
     */
    private RejectedExecutionHandler handler;  
    
    
    /**
     * 构造函数
     * @param threadCount 线程数
     */
    private MigrationThreadPool(int threadCount) {
        this.threadCount = threadCount;
        // Executors.newFixedThreadPool rejects a threadCount below 1 with
        // IllegalArgumentException.
        exec = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                // Daemon threads do not keep the JVM running once all non-daemon threads have
                // ended.
                t.setDaemon(true);
                return t;
            }
        });
        serv = new ExecutorCompletionService<TaskResult>(exec);
    }
    
    /**
     * 获取一个新的实例
     * @param threadCount    线程数
     * @return MigrationThreadPool实例
     */
    public static MigrationThreadPool newMigrationThreadPool(int threadCount) {
        return new MigrationThreadPool(threadCount);
    }
    
    /**
     * Each future is also placed on the completion queue when its task finishes, which is where
     * take and poll read from.
     */
    public Future<TaskResult> submit(Callable<TaskResult> task){
        return serv.submit(task);
    }
    
    public  Future<TaskResult> submit(Runnable task, TaskResult result){
        return serv.submit(task, result);
    }
    
    /**
     * Blocks until some submitted task has completed, then removes and returns its future.
     */
    public  Future<TaskResult> take() throws InterruptedException{
        return serv.take();
    }
    
    /**
     * Returns null at once if no task has completed yet.
     */
    public  Future<TaskResult> poll(){
        return serv.poll();
    }
    
    /**
     * Waits up to the timeout for a completed task and returns null if none completes in time.
     */
    public  Future<TaskResult> poll(long timeout, TimeUnit unit) throws InterruptedException{
        return serv.poll(timeout, unit);
    }
    
        
}
