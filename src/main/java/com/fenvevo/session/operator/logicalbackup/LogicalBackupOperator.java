/*
 * Runs logical-backup delete and query requests as actions bound to a connection taken from
 * getConnection. Both methods follow the same order: unpack the param, build the action, attach
 * the connection, execute, and close the connection in finally whether the action succeeded or
 * failed. An ActionException is rewrapped as an OperatorException with a shared code and a
 * localized message. A failure to close is only printed, so it cannot replace the method's own
 * result or exception.
 */
package com.fenvevo.session.operator.logicalbackup;

import com.fenvevo.action.server.oscar.logicalbackup.DeleteLogicalBackupAction;
import com.fenvevo.action.server.oscar.logicalbackup.QueryLogicalBackupAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.operator.logicalbackup.DeleteLogicalBackupParam;
import com.fenvevo.param.operator.logicalbackup.QueryLogicalBackupParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class LogicalBackupOperator extends OscarOperator {


	/**
	 * 删除逻辑备份数据
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void deleteBackup(OscarParam param,OscarProgress progress) throws OperatorException{
		OscarConnection connection = getConnection();
		DeleteLogicalBackupParam deleteparam = (DeleteLogicalBackupParam) param;
		// Only the logical backup held by the param reaches the action, and progress is handed
		// straight through for the action to use.
		DeleteLogicalBackupAction action = new DeleteLogicalBackupAction(deleteparam.getLogicalBackup(),progress);
		try {
			action.setConnection(connection);
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.LogicalBackupOperator.delete"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 查询逻辑备份
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List queryBackup(OscarParam param,OscarProgress progress) throws OperatorException{
		List result = null;
		OscarConnection connection = getConnection();
		QueryLogicalBackupAction action = new QueryLogicalBackupAction((QueryLogicalBackupParam)param,progress);
		try {
			action.setConnection(connection);
			// The action's return value is cast to a raw List; if execute throws, the method
			// leaves by exception and returns nothing.
			result = (List) action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.LogicalBackupOperator.query"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		// A null here can only come from the action itself, since a failed execute never reaches
		// this line.
		return result;
	}
	
}
