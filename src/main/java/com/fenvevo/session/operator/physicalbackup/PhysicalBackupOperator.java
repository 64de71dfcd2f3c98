/*
 * Carries out physical backup, restore, deletion and two kinds of backup listing by running
 * actions on a connection obtained from getConnection and closing it in finally. Params arrive as
 * the generic OscarParam and are cast to the concrete type each action expects. Restore is the one
 * two-step path: it first asks for the target database's status on the same connection and runs
 * the restore action only when the database is not reported running. Any ActionException becomes
 * an OperatorException with a shared code and a per-operation localized message; errors from
 * closing are printed and dropped.
 */
package com.fenvevo.session.operator.physicalbackup;

import com.fenvevo.action.server.oscar.QueryDbStatusAction;
import com.fenvevo.action.server.oscar.jobschedule.QueryPathPhysicalBackupAction;
import com.fenvevo.action.server.oscar.physicalbackup.DeletePhysicalBackupAction;
import com.fenvevo.action.server.oscar.physicalbackup.PhysicalBackupAction;
import com.fenvevo.action.server.oscar.physicalbackup.PhysicalRestoreAction;
import com.fenvevo.action.server.oscar.physicalbackup.QueryPhysicalBackupAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.operator.physicalbackup.DeletePhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.param.operator.physicalbackup.QueryPathPhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.QueryPhysicalBackupParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.text.MessageFormat;
import java.util.List;

public class PhysicalBackupOperator extends OscarOperator {


	/**
	 * 物理全量备份
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public PhysicalBackup backup(OscarParam param,OscarProgress progress) throws OperatorException{
		PhysicalBackup result = null;
		OscarConnection connection = getConnection();
		// The cast throws ClassCastException if param is another OscarParam subtype; a null param
		// passes the cast and reaches the action as null.
		PhysicalBackupAction action = new PhysicalBackupAction((PhysicalBackupParam)param,progress);
		try {
			action.setConnection(connection);
			// The action returns a PhysicalBackup directly, so no cast is needed before it is
			// returned to the caller.
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.PhysicalBackupOperator.backup"),
										e);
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
	 * 物理全量还原
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void restore(OscarParam param,OscarProgress progress) throws OperatorException{
		OscarConnection connection = getConnection();
		// The database name is read from the backup held by the param, so the status check targets
		// the database named in that backup.
		String dbName = ((PhysicalRestoreParam) param).getPhysicalBackup().getDbName();
		QueryDbStatusAction action = new QueryDbStatusAction(dbName);
		// Both actions are built before the try, but the restore action is given the shared
		// connection only if the status check lets it run.
		PhysicalRestoreAction restoreAction = new PhysicalRestoreAction((PhysicalRestoreParam)param,progress);
		try {
			action.setConnection(connection);
			/*
			 * 检测数据库是否已经打开
			 */
			OscarDatabase database = action.execute();
			// A null status result counts as not running, so restore proceeds; a database reported
			// with isRunning true stops here, and the message is formatted with dbName.
			if( database != null && database.isRunning()){
				// This exception is thrown inside the try, so finally still closes the connection
				// before it reaches the caller.
				throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
						MessageFormat.format(UniverLanguage.getString("Exception.session.PhysicalBackupOperator.restore.dbRunning"),dbName));
			}else{
				restoreAction.setConnection(connection);
				restoreAction.execute();
			}
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.PhysicalBackupOperator.restore"),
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
	 * 删除物理备份数据
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void deleteBackup(OscarParam param,OscarProgress progress) throws OperatorException{
		OscarConnection connection = getConnection();
		DeletePhysicalBackupParam deleteparam = (DeletePhysicalBackupParam) param;
		// Only the PhysicalBackup held by the param is forwarded to the delete action, with
		// progress.
		DeletePhysicalBackupAction action = new DeletePhysicalBackupAction(deleteparam.getPhysicalBackup(),progress);
		try {
			action.setConnection(connection);
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.PhysicalBackupOperator.delete"),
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
	 * 查询物理备份
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List queryBackup(OscarParam param,OscarProgress progress,String path) throws OperatorException{
		List result = null;
		OscarConnection connection = getConnection();
		QueryPhysicalBackupAction action = null;
		// Either branch gives the action progress and path; when param is null the action receives
		// no query param and only the path.
		if(param!=null)
			action = new QueryPhysicalBackupAction((QueryPhysicalBackupParam)param,progress,path);
		else
			action = new QueryPhysicalBackupAction(null,progress,path);
		try {
			action.setConnection(connection);
			// The action's result is cast to a raw List before being returned.
			result = (List) action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.PhysicalBackupOperator.query"),
										e);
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
	 * 查询路径下的物理备份
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List queryPathBackup(OscarParam param,OscarProgress progress) throws OperatorException{
		List result = null;
		OscarConnection connection = getConnection();
		// The path is read only when a param is present; with a null param the action is built
		// with a null path.
		QueryPathPhysicalBackupParam pathParam = (QueryPathPhysicalBackupParam)param;
		String path = null;
		if(pathParam!=null)
			path = pathParam.getPath();
		// Only the path string and progress go to the action; no other field of the param is used.
		QueryPathPhysicalBackupAction action = new QueryPathPhysicalBackupAction(path,progress);
		try {
			action.setConnection(connection);
			// The result is assigned without a cast, unlike queryBackup, which casts to List.
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.PhysicalBackupOperator.queryPath"),
										e);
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
