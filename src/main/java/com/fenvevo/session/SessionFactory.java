/*
 * Keeps one lazily created OscarSession per factory, built from the stored connection parameters.
 * The parameter constructor connects at once, while the no-argument form waits until getSession is
 * called after setConnectOscarParam. reconnect and close delegate to that session.
 */
package com.fenvevo.session;

import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.environment.ConnectOscarParam;

public class SessionFactory {
	private ConnectOscarParam connectOscarParam;
	private OscarSession defaultSession = null;
	
	public SessionFactory(){}
	
	public SessionFactory(ConnectOscarParam connectOscarParam) throws SessionException {
		this.connectOscarParam = connectOscarParam;
		connectServer();
	}
	
	public OscarSession getSession() throws SessionException{
		if(defaultSession == null){
			defaultSession = new OscarSession(connectOscarParam);
		}
		return defaultSession;
	}
	
	private void connectServer() throws SessionException{
		getSession();
	}
	
	public ConnectOscarParam getConnectOscarParam() {
		return connectOscarParam;
	}
	
	public void reconnect() throws SessionException {
		if (defaultSession != null) {
			defaultSession.reconnect();
		}
	}
	
	public void setConnectOscarParam(ConnectOscarParam connectOscarParam) {
		this.connectOscarParam = connectOscarParam;
	}

	/**
	 * If no session exists yet, getSession creates and connects one first, and that session is
	 * then disconnected.
	 */
	public void close() throws SessionException{
		OscarSession session = getSession();
		session.disConnection();
	}
}
