/*
 * Drives create, update, delete and query of backup groups, each through its own action executed
 * on a connection from getConnection. The methods take typed params, so no cast is needed, and in
 * every method the action is built before the connection is taken. The connection is closed in
 * finally whether the try succeeds or throws. An ActionException becomes an OperatorException
 * carrying one shared code and an operation-specific localized message. Close failures are printed
 * rather than thrown, so they never mask the action's outcome.
 */
package com.fenvevo.session.operator.physicalbackup;

import com.fenvevo.action.server.oscar.physicalbackup.CreateBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.DeleteBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.QueryBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.UpdateBackupGroupAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.operator.physicalbackup.CreateBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.DeleteBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.UpdateBackupGroupParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class BackupGroupOperator extends OscarOperator {

	
	/**
	 * 创建备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void createBackupGroup(CreateBackupGroupParam param,OscarProgress progress) throws OperatorException{
		// Only the backup group object from the param is passed on, together with progress.
		CreateBackupGroupAction action = new CreateBackupGroupAction(param.getBackupGroup(), progress);
		OscarConnection connection = getConnection();
		try {
			action.setConnection(connection);
			// The return value of execute is ignored; success is signalled only by returning
			// without an exception.
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.create"),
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
	 * 更新备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void updateBackupGroup(UpdateBackupGroupParam param,OscarProgress progress) throws OperatorException{
		UpdateBackupGroupAction action = new UpdateBackupGroupAction(param.getBackupGroup(), progress);
		OscarConnection connection = getConnection();
		try {
			action.setConnection(connection);
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.update"),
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
	 * 删除备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void deleteBackupGroup(DeleteBackupGroupParam param,OscarProgress progress) throws OperatorException{
		// Alongside the group, the param's isDeleteBackup flag is forwarded unchanged to the
		// action; this method does not branch on it.
		DeleteBackupGroupAction action = new DeleteBackupGroupAction(param.getBackupGroup(), param.isDeleteBackup(), progress);
		OscarConnection connection = getConnection();
		try {
			action.setConnection(connection);
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.delete"),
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
	 * 查询备份组
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List queryBackupGroup(QueryBackupGroupParam param,OscarProgress progress) throws OperatorException{
		List list = null;
		// Unlike the other three methods, the whole param is handed to the action, so every query
		// field it holds reaches the action without being unpacked here.
		QueryBackupGroupAction action = new QueryBackupGroupAction(param, progress);
		OscarConnection connection = getConnection();
		try {
			action.setConnection(connection);
			// No cast is applied, so the declared result type of execute must already be
			// assignable to List.
			list = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.query"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		// A null list here can only come from the action, since a failed execute leaves by
		// exception.
		return list;
	}
	
	
	
}
