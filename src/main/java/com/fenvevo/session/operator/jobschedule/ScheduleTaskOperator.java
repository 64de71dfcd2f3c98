/*
 * Creates, updates, deletes, queries and runs schedule tasks. It follows the same pattern as the
 * plan operator: cast the param, borrow one connection, run one action, and close the connection
 * in finally. An ActionException is wrapped in an OperatorException with the generic action code
 * and a localized message. A failed close is only printed. executeTask differs in one way: a
 * data-check failure reaches the caller with its own code and message. Like the plan operator,
 * this class is in the two-argument list of OscarSession.executeOperation, so no password is
 * passed.
 */
package com.fenvevo.session.operator.jobschedule;

import com.fenvevo.action.server.oscar.jobschedule.CreateScheduleTaskAction;
import com.fenvevo.action.server.oscar.jobschedule.DeleteScheduleTaskAction;
import com.fenvevo.action.server.oscar.jobschedule.ExecuteScheduleTaskAction;
import com.fenvevo.action.server.oscar.jobschedule.QueryScheduleTaskAction;
import com.fenvevo.action.server.oscar.jobschedule.UpdateScheduleTaskAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.operator.jobschedule.CreateScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.DeleteScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.ExecuteScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.QueryScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.UpdateScheduleTaskParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class ScheduleTaskOperator extends OscarOperator{
	public ScheduleTask createTask(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		ScheduleTask result = null;
		// The cast and the connection borrow both run before the try, so a wrong param type or a
		// borrow failure propagates directly and no close is attempted.
		CreateScheduleTaskParam param = (CreateScheduleTaskParam) oscarParam;
		OscarConnection connection = getConnection();
		// The action receives only the task taken from the param.
		CreateScheduleTaskAction action = new CreateScheduleTaskAction(param.getScheduleTask(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to create task
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.ScheduleTaskOperator.cretae"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public ScheduleTask updateTask(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		ScheduleTask result = null;
		UpdateScheduleTaskParam param = (UpdateScheduleTaskParam) oscarParam;
		OscarConnection connection = getConnection();
		// As in createTask, the action gets just the contained task, and the updated task it
		// returns is passed through.
		UpdateScheduleTaskAction action = new UpdateScheduleTaskAction(param.getScheduleTask(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to update task
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.ScheduleTaskOperator.update"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Declared to return Object but always returns null, so executeOperation gets null on success.
	 */
	public Object deleteTask(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		DeleteScheduleTaskParam param = (DeleteScheduleTaskParam) oscarParam;
		OscarConnection connection = getConnection();
		// The param's isDeleteRefer flag is handed to the action together with the task.
		DeleteScheduleTaskAction action = new DeleteScheduleTaskAction(param.getScheduleTask(), param.isDeleteRefer(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to delete task 
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.ScheduleTaskOperator.delete"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List queryTask(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		List result = null;
		QueryScheduleTaskParam param = (QueryScheduleTaskParam) oscarParam;
		OscarConnection connection = getConnection();
		// The whole query param is passed to the action, unlike the other task methods.
		QueryScheduleTaskAction action = new QueryScheduleTaskAction(param, oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to query task
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.ScheduleTaskOperator.query"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Always returns null on success, and any result of the action is discarded.
	 */
	public Object executeTask(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		ExecuteScheduleTaskParam param = (ExecuteScheduleTaskParam) oscarParam;
		OscarConnection connection = getConnection();
		ExecuteScheduleTaskAction action = new ExecuteScheduleTaskAction(param.getScheduleTask(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to execute task
			action.execute();
		} catch (ActionException e) {
			// Example: the action throws an ActionException with code DATA_CHECK_RESULT. This
			// becomes an OperatorException with that code and message and no cause.
			// executeOperation then turns it into a SessionException with the same code and
			// message, so the caller sees the action's own text.
			if ("DATA_CHECK_RESULT".equals(e.getCode())){
				throw new OperatorException(e.getCode(), e.getMessage());
			}
			// Every other ActionException gets the localized execute message and keeps the
			// original exception as its cause.
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.ScheduleTaskOperator.execute"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
