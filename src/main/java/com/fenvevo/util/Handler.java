/*
 * Logs throwables to a log4j logger supplied by the caller and, for some SQL failures, tells a
 * registered connection listener that the connection is disabled. Each handle method logs the
 * message, adding the stack trace when printSTrace is set. When alert is set, it then passes the
 * cause to fireConnectionException. Both flags and the listener are static, so every caller shares
 * them, and a listener registered later replaces the earlier one.
 */
package com.fenvevo.util;

import com.fenvevo.ui.main.ConnectionListener;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Handler{

	static boolean printSTrace = true ;
	static boolean alert = true ;

	private static ConnectionListener listener;

	public static void handleException(Logger logger ,Exception cause){
		if(printSTrace )
			logger.error(cause.getMessage(),cause);
		else
			logger.error(cause.getMessage());
		if(alert)
			fireConnectionException(cause);
	}

	public static void handleError(Logger logger ,Error cause){
		if(printSTrace )
			logger.error(cause.getMessage(),cause);
		else
			logger.error(cause.getMessage());
		if(alert)
			fireConnectionException(cause);
	}

	public static void handleThrowable(Logger logger ,Throwable cause){
		if(printSTrace )
			logger.error(cause.getMessage(),cause);
		else
			logger.error(cause.getMessage());
		if(alert)
			fireConnectionException(cause);
	}

	public static void handleError(Logger logger ,String errMsg){
		logger.error(errMsg);
	}


	private static void fireConnectionException(Throwable cause){
		// Only an SQLException goes further, and only when a listener is present; any other cause
		// is just logged.
		if(cause instanceof SQLException && listener != null){
			if(isServerFailed((SQLException)cause) || isServerStop((SQLException)cause)){
				listener.onConnectionDisabled(cause.getMessage());
			}
		}
	}

	public static boolean isServerFailed(SQLException e){
		int error = e.getErrorCode();
		// Returns true for the vendor error codes 103, 104, 108 and 109, so code 104 gives true
		// and code 0 gives false.
		if(error==109 || error==108 || error==104 || error==103){
			return true;
		}
		else{
			return false;
		}
	}

	public static boolean isServerStop(SQLException e){
		int error = e.getErrorCode();
		if(error==109 || error==108 || error==104 || error==103){
			return true;
		}
		else{
			return false;
		}
	}
	public static void setConnectionListener(ConnectionListener lsn){
		listener = lsn;
	}


}
