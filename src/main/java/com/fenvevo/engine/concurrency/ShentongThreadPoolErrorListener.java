package com.fenvevo.engine.concurrency;

/**
 * Receives each throwable that escapes a pool job, reported from afterExecute.
 */
public interface ShentongThreadPoolErrorListener
{
	void reportThreadPoolError(Throwable t);
}
