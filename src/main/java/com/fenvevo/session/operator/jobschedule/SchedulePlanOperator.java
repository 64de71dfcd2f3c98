/*
 * Creates, updates, deletes and queries schedule plans. Each method is reached through
 * OscarSession.executeOperation with only (param, progress), because this class is in that
 * method's two-argument list. Every method casts the generic param to its own type, borrows one
 * connection, runs a single action on it, and closes the connection in finally whether or not the
 * action succeeded. An ActionException becomes an OperatorException with the generic action code
 * and a localized message for that operation. A failed close is only printed.
 */
package com.fenvevo.session.operator.jobschedule;

import com.fenvevo.action.server.oscar.jobschedule.CreateSchedulePlanAction;
import com.fenvevo.action.server.oscar.jobschedule.DeleteSchedulePlanAction;
import com.fenvevo.action.server.oscar.jobschedule.QuerySchedulePlanAction;
import com.fenvevo.action.server.oscar.jobschedule.UpdateSchedulePlanAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.operator.jobschedule.CreateSchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.DeleteSchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.QuerySchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.UpdateSchedulePlanParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class SchedulePlanOperator extends OscarOperator{

	public SchedulePlan createPlan(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		SchedulePlan result = null;
		// The cast throws a ClassCastException if the configured operation supplies a different
		// param type. The cast and getConnection both run before the try, so a borrow failure
		// propagates as its own OperatorException and no close is attempted.
		CreateSchedulePlanParam param = (CreateSchedulePlanParam) oscarParam;
		OscarConnection connection = getConnection();
		// The action is given only the plan taken from the param, not the param itself; queryPlan
		// passes the whole param.
		CreateSchedulePlanAction action = new CreateSchedulePlanAction(param.getSchedulePlan(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to create plan 
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.SchedulePlanOperator.create"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public SchedulePlan updatePlan(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		SchedulePlan result = null;
		// Like createPlan, the update action receives only the contained plan, and the result is
		// whatever the action returns.
		UpdateSchedulePlanParam param = (UpdateSchedulePlanParam) oscarParam;
		OscarConnection connection = getConnection();
		UpdateSchedulePlanAction action = new UpdateSchedulePlanAction(param.getSchedulePlan(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to update plan
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.SchedulePlanOperator.update"), e);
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
	 * Returns void, so Method.invoke hands null back to executeOperation.
	 */
	public void deletePlan(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		DeleteSchedulePlanParam param = (DeleteSchedulePlanParam) oscarParam;
		OscarConnection connection = getConnection();
		DeleteSchedulePlanAction action = new DeleteSchedulePlanAction(param.getSchedulePlan(), oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to delete plan
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.SchedulePlanOperator.delete"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the raw list from the action unchanged.
	 */
	@SuppressWarnings("unchecked")
	public List queryPlan(OscarParam oscarParam, OscarProgress oscarProgress) throws OperatorException {
		List result = null;
		QuerySchedulePlanParam param = (QuerySchedulePlanParam) oscarParam;
		OscarConnection connection = getConnection();
		// The whole query param is passed to the action, rather than one entity taken from it.
		QuerySchedulePlanAction action = new QuerySchedulePlanAction(param, oscarProgress);
		try {
			action.setConnection(connection);
			// Execute to query plan
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.SchedulePlanOperator.query"), e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
