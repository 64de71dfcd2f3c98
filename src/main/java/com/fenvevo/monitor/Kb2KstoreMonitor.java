/*
 * Monitor holding a source connection; every measurement and status update comes from BaseMonitor.
 */
package com.fenvevo.monitor;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class Kb2KstoreMonitor extends BaseMonitor {
	private static Logger log = Logger.getLogger(Mssql2KstoreMonitor.class);
	private Connection sourceConn = null;

	public Kb2KstoreMonitor(Connection conn) {
		this.sourceConn = conn;
	}

}
