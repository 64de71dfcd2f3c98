/*
 * Base class for the operators that OscarSession instantiates. The session set through
 * setOscarSession supplies every connection. getConnection wraps a ConnectionException in an
 * OperatorException with the code OSCAR_OPERATOR_GET_CONNECTION.
 */
package com.fenvevo.session.operator;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.OscarSession;

public abstract class OscarOperator {
	private OscarSession oscarSession;
	
	public void setOscarSession(OscarSession oscarSession){
		this.oscarSession = oscarSession;
	}

	public OscarSession getOscarSession(){
		return oscarSession;
	}
	
	/**
	 * setOscarSession must already have been called. The returned connection belongs to the
	 * caller, who must close it.
	 */
	public OscarConnection getConnection() throws OperatorException{
		OscarConnection connection = null;
		try{
			connection =  oscarSession.getOscarConnection();
		}catch(ConnectionException e){
			throw new OperatorException("OSCAR_OPERATOR_GET_CONNECTION", UniverLanguage.getString("Exception.session.OscarOperator.getConnection"), e);
		}
		return connection;
	}
}
