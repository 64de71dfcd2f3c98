/*
 * Base for actions that run one agent command over a connection; setConnection must be called
 * before execute, which subclasses implement.
 */
package com.fenvevo.action;

import com.fenvevo.exception.action.ActionException;
import com.fenvevo.server.OscarConnection;

public abstract class OscarAction<T> {
	
	protected OscarConnection oscarConn;

	public abstract T execute() throws ActionException;
	
	public OscarConnection getConnection() {
		return this.oscarConn;
	}
	
	public void setConnection(OscarConnection conn) {
		this.oscarConn = conn;
	}
}
