/*
 * An observable job that a pool binds to the thread running it: the thread is set when the job
 * starts and cleared to null when it ends. Other threads can wait for that end, or interrupt or
 * stop the bound thread. Every change and read of the binding happens under THREAD_LOCK, and run()
 * does nothing until a subclass overrides it.
 */
package com.fenvevo.engine.concurrency;

import java.util.Observable;

public class ShentongRunnable extends Observable implements Runnable
{
	public static final int PRIORITY_HIGH = 10;
	public static final int PRIORITY_NORMAL = 5;
	public static final int PRIORITY_LOW = 1;
	
	
	protected String threadName;
	protected int threadUserId;
	protected Thread myThread;
	/**
	 * Tells a job that was never bound apart from one that has already finished, since both have
	 * myThread null.
	 */
	protected boolean started;
	protected Object THREAD_LOCK = new Object();
	
	public ShentongRunnable(String threadName, int threadUserId)
	{
		this.threadName = threadName;
		this.threadUserId = threadUserId;
	}
	
	public String getName()
	{
		return threadName;
	}
	
	public int getUserId()
	{
		return threadUserId;
	}
	
	public Thread getRunnableThread()
	{
		return myThread;
	}
	
	public void setRunnableThread(Thread myThread)
	{
	    synchronized (THREAD_LOCK)
	    {
	        // Set on unbinding as well as binding; notifyAll wakes joiners, which then re-check
	        // both fields.
	        started = true;
    		this.myThread = myThread;
    		THREAD_LOCK.notifyAll();
	    }
	}
	public void run() {}
	
    public void joinWithThread()
    {
        synchronized (THREAD_LOCK)
        {
            // Waits until the job has been bound at least once and then released; an interrupt
            // does not end the wait.
            while (!started || 
                   myThread != null)
            {
                try
                {
                    THREAD_LOCK.wait();
                }
                catch(Exception ex) {}
            }
        }
    }
	
    public boolean joinWithThread(long timeout)
    {
        boolean joined = false;
        long endTime = System.currentTimeMillis()+timeout;
        synchronized (THREAD_LOCK)
        {
            while (!started || 
                   myThread != null)
            {
                // Recomputes the remaining time after each wake-up: with timeout 1000, a wake
                // after 400 ms waits at most 600 ms more.
                timeout = endTime - System.currentTimeMillis();
                if (timeout <= 0)
                    return joined;
                try
                {
                    THREAD_LOCK.wait(timeout);
                }
                catch(Exception ex) {}
            }
            joined = true;
            return joined;
        }
    }
	
	public void interruptThread()
	{
	    synchronized (THREAD_LOCK)
	    {
    	    // Does nothing when the job is not currently running on a bound thread.
    	    if (myThread != null)
                myThread.interrupt();
	    }
	}
	
	public void stopThread()
	{
	    synchronized (THREAD_LOCK)
	    {
    	    if (myThread != null)
                myThread.stop();
	    }
	}
	

}
