/*
 * Runs named operations against a database server by reading an operations XML file once per class
 * and mapping each operation name to an operator class and method. Construction builds a
 * connection manager from the given parameters and borrows one connection to read and cache the
 * server version. executeOperation finds the operation element, creates the operator reflectively,
 * binds it to this session so it can borrow connections, and invokes the configured method. Every
 * connection comes from the shared manager and is closed by whoever borrowed it. reconnect swaps
 * in a new manager, and disConnection closes it and sets it to null.
 */
package com.fenvevo.session;

import com.fenvevo.action.server.oscar.QueryDbAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.entity.server.OscarVersion;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.server.OscarConnectionManager;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.common.OscarUtil;
import com.fenvevo.util.entity.OscarProgress;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class OscarSession {
	/**
	 * Resolved by Class.getResource relative to this class's package, so the file has to sit in
	 * the com/fenvevo/session folder on the classpath.
	 */
	private static final String FILE_NAME = "operations.xml";
	
	private static final String ELEMENT_ROOT = "operations";
	private static final String ELEMENT_OPERATION = "operation";
	private static final String ATTRIBUTE_OPERATION_NAME = "name";
	private static final String ATTRIBUTE_OPERATION_CLASS = "class";
	private static final String ATTRIBUTE_ACTION_METHOD = "method";
	
	/**
	 * Parsed once when the class is initialised and shared by every session instance; readXML
	 * returns null when parsing throws a DocumentException.
	 */
	private static Document document = readXML();
	
	/**
	 * Source of every connection that this session and its bound operators borrow; reconnect
	 * replaces it and disConnection sets it to null.
	 */
	private OscarConnectionManager connectionManager;
	/**
	 * Set once during construction from a single connection; reconnect does not refresh it.
	 */
	private OscarVersion oscarVersion;
	private ConnectOscarParam connectParam;
	private Logger logger = OscarUtil.getLog(getClass());

	public OscarSession(ConnectOscarParam param) throws SessionException {
		this.connectParam = param;
		initial();
	}
	
	/**
	 * The borrowed connection is closed in finally, so it is returned even when getVersion throws.
	 * A ConnectionException from building the manager, borrowing or closing becomes a
	 * SessionException with an empty code.
	 */
	private void initial() throws SessionException{
		try {
			connectionManager = new OscarConnectionManager(connectParam);
			OscarConnection conn = connectionManager.getFreeConnection();
			try {
				setOscarVersion(conn.getVersion());
			} finally {
				conn.close();
			}
		} catch (ConnectionException e) {
			throw new SessionException("", UniverLanguage.getString("Exception.session.OscarSession.connect"), e);
		}
	}
	
	/**
	 * Each call borrows a separate connection that the caller must close, as getServerDate,
	 * getDatabases and the operators do in their finally blocks.
	 */
	public OscarConnection getOscarConnection() throws ConnectionException{
		return connectionManager.getFreeConnection();
	}

	/**
	 * Elements are scanned in document order and only the first one whose name matches is run, so
	 * a later duplicate name is never reached. The method's return value is passed back unchanged;
	 * for a void method Method.invoke gives null. If no element matches, the noOperator message is
	 * thrown with operationName appended.
	 */
	public Object executeOperation(String operationName, OscarParam oscarParam, OscarProgress oscarProgress, String password) throws SessionException {
		Object result = null;
		Iterator iterator = document.getRootElement().elementIterator(ELEMENT_OPERATION);
		logger.debug("-----------ExecuteOperation: " + operationName + "-------------");
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			if (element.attributeValue(ATTRIBUTE_OPERATION_NAME).equals(operationName)) {
				String className = element.attributeValue(ATTRIBUTE_OPERATION_CLASS);
				String methodName = element.attributeValue(ATTRIBUTE_ACTION_METHOD);
				Class<?> clazz = null;
				OscarOperator operator = null;
				Method actMethod = null;
				Object[] params = null;
				Class[] methodParams = null; 
				try {
					clazz = Class.forName(className);
				} catch (ClassNotFoundException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.noClass") + className, e);
				}

				try {
					// newInstance needs an accessible no-argument constructor. A class that is not
					// an OscarOperator fails the cast with a ClassCastException, which is not
					// caught here.
					operator = (OscarOperator) clazz.newInstance();
				} catch (InstantiationException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", className + UniverLanguage.getString("Exception.session.OscarSession.instantiate"), e);
				} catch (IllegalAccessException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", className + UniverLanguage.getString("Exception.session.OscarSession.classError"), e);
				}
				// This has to happen before invoke, because the operator's getConnection borrows
				// through this session's manager.
				operator.setOscarSession(this);
				// These operators take only (param, progress); all others also take the trailing string
				if (className.equals("com.fenvevo.session.operator.server.OscarServerOperator") || 
					(className.equals("com.fenvevo.session.operator.physicalbackup.PhysicalBackupOperator") && oscarParam != null && !methodName.equals("queryBackup"))||
					className.equals("com.fenvevo.session.operator.jobschedule.ScheduleTaskOperator") || className.equals("com.fenvevo.session.operator.jobschedule.SchedulePlanOperator")||
					className.equals("com.fenvevo.session.operator.trans.TransportFileOperator")||
					className.equals("com.fenvevo.session.operator.logicalbackup.LogicalBackupOperator")){
						 // Example: PhysicalBackupOperator with method queryBackup, or any of its
						 // methods when oscarParam is null, skips this branch and gets a
						 // three-parameter lookup, so those methods must declare the trailing
						 // String.
						 methodParams = new Class[] { OscarParam.class, OscarProgress.class };
						 params = new Object[]{oscarParam, oscarProgress};
				}else { 
						// Any class not listed above must expose the configured method as public
						// with exactly (OscarParam, OscarProgress, String), or getMethod throws
						// NoSuchMethodException.
						methodParams = new Class[] { OscarParam.class, OscarProgress.class, String.class };
						params = new Object[]{oscarParam, oscarProgress, password};
				}
				
				try {
					actMethod = clazz.getMethod(methodName, methodParams);
				} catch (SecurityException e) {
					String message = MessageFormat.format(UniverLanguage.getString("Exception.session.OscarSession.accessMethod"), methodName);
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", message, e);
				} catch (NoSuchMethodException e) {
					String message = MessageFormat.format(UniverLanguage.getString("Exception.session.OscarSession.noMethod"), className,  methodName);
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", message, e);
				}

				try {
					result = actMethod.invoke(operator, params);
				} catch (IllegalArgumentException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.accessMethodError"), e);
				} catch (IllegalAccessException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.accessMethodError"), e);
				} catch (InvocationTargetException e) {
					// An OperatorException with code DATA_CHECK_RESULT keeps its code and message
					// but not its cause. Any other OperatorException keeps its own message under
					// the generic code. Any other throwable gets the localized methodException
					// message.
					Throwable ex = e.getTargetException();
					if (ex != null && ex instanceof OperatorException) {
						OperatorException oper = (OperatorException) e.getTargetException();
						if ("DATA_CHECK_RESULT".equals(oper.getCode())){
							throw new SessionException(oper.getCode(), oper.getMessage());
						}else{
							throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", ex.getMessage(), ex);
						}
					}
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.methodException"), e.getTargetException());
				}
				
				logger.debug("-----------SUCCESSED-------------");
				return result;
			}
		}
		logger.debug("-----------ERROR-------------");
		throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.noOperator") + operationName);
	}
	
	/**
	 * The body is empty. The manager is closed only by disConnection, or by reconnect when it
	 * replaces the manager.
	 */
	public void close() throws SessionException {
		
	}

	/**
	 * Builds a new manager only while one exists; after disConnection the manager is null and this
	 * does nothing. The previous manager is closed once the new one is built; a failure to close
	 * it is only printed.
	 */
	void reconnect() throws SessionException{
		if (connectionManager != null) {
			try {
				OscarConnectionManager oldManager = connectionManager;
				connectionManager = new OscarConnectionManager(connectParam);
				try {
					oldManager.close();
				} catch (OscarException e) {
					e.printStackTrace();
				}
			} catch (ConnectionException e) {
				throw new SessionException("", UniverLanguage.getString("Exception.session.OscarSession.connect"), e);
			}
		}
	}
	
	/**
	 * Package-private, so it is reached through SessionFactory.close. If close throws, the field
	 * stays set, because the null assignment comes after it.
	 */
	void disConnection() throws SessionException {
		try {
			connectionManager.close();
			connectionManager = null;
		} catch (OscarException e) {
			throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.closeSession"), e);
		}
	}
	
	/**
	 * The local current time is only the starting value; on success the server's time replaces it.
	 * A close failure in finally is thrown as a SessionException and, under Java rules, replaces
	 * any exception already in flight.
	 */
	public Date getServerDate() throws SessionException {
		Date date = new Date();
		OscarConnection conn  = null;
		try {
			conn = getOscarConnection();
			date = conn.getServerTime();
		} catch (ServerException e) {
			e.printStackTrace();
			throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.getServerTime"), e);
		}finally{
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					throw new SessionException("OSCAR_SESSION_EXECUTE_OPERATION_0001", UniverLanguage.getString("Exception.session.OscarSession.disconnect"), e);
				}
			}
		}
		return date;
	}
	
	/**
	 * Returns the version read during construction.
	 */
	public OscarVersion getServerVersion() {
		return oscarVersion;
	}
	
	protected void setOscarVersion(OscarVersion oscarVersion) {
		this.oscarVersion = oscarVersion;
	}
	/**
	 * Any Exception from borrowing or executing the query is wrapped with the generic action code.
	 * A failed close is only printed, so a list that was already read is still returned.
	 */
	public List<OscarDatabase> getDatabases() throws OperatorException {
		List<OscarDatabase> list = null;
		OscarConnection connection = null;
		QueryDbAction action = new QueryDbAction(null);
		try {
			connection = getOscarConnection();
			action.setConnection(connection);
			list = action.execute();
		} catch (Exception e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.QueryDatabase.query"), e);
		}finally{
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * A DocumentException is printed and yields null.
	 */
	private static Document readXML() {
		Document doc = null;
		URL url = OscarSession.class.getResource(FILE_NAME);
		try {
			doc = OscarUtil.readXML(url);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return doc;
	}
}
