/*
 * Monitor holding a source connection and config whose size and row-width fetches are empty.
 * prepareForMonitor therefore records neither, and the row count also comes from BaseMonitor's
 * empty fetch.
 */
package com.fenvevo.monitor;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class Dm2KstoreMonitor extends BaseMonitor {
	private static Logger log = Logger.getLogger(Dm2KstoreMonitor.class);
	private Connection sourceConn = null;
	private ConfigInfo configInfo = null;

	public Dm2KstoreMonitor(Connection sourceConn, ConfigInfo configInfo) {
		this.sourceConn = sourceConn;
		this.configInfo = configInfo;
	}

	@Override
	public void fetchTableSizeInfo(TableInfo tableInfo,MigrationStatus status) {
	}

	@Override
	public void fetchTableRowSizeInfo(TableInfo tableInfo,MigrationStatus status) {
	}

}
