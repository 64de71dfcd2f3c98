/*
 * Hands out a DefaultCollector built from the given connection settings, and closes every
 * connection pool known to PoolManager once comparison work ends.
 */
package com.fenvevo.merge.engine;

import com.fenvevo.driver.connection.PoolManager;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.merge.engine.acquire.DefaultCollector;
import com.fenvevo.merge.engine.imp.IAcquire;

import java.sql.SQLException;

public class AcquireHolder {
	
	public static IAcquire getAcquirer(ConnectionInfo config) throws Exception{
		return new DefaultCollector(config);
	}
	
	public static void clear() throws SQLException{
		PoolManager.closeAllPool();
	}
}
