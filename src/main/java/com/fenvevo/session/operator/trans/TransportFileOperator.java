/*
 * Moves a backup file between the client and the server over this operator's connection. Each
 * method reads two paths from a physical-backup parameter and hands them, with the caller's
 * progress tracker, to a file action. It runs the action and closes the connection afterwards.
 * Action failures are rethrown as operator exceptions carrying a localized message.
 */
package com.fenvevo.session.operator.trans;

import com.fenvevo.action.server.oscar.trans.ReceiveFileAction;
import com.fenvevo.action.server.oscar.trans.SendFileAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

public class TransportFileOperator extends OscarOperator {

	/**
	 * Pulls the server-side backup file to the client path from getBackupPath and returns whatever
	 * the action reports. A null param leaves both paths null, and they are passed to the action
	 * as they are.
	 */
	public Object receive(OscarParam param, OscarProgress progress) throws OperatorException {
		OscarConnection connection = this.getConnection();
		PhysicalBackupParam bakParam = (PhysicalBackupParam)param;
		String clientPath = null;
		String remotePath = null;
		if(null != bakParam) {
			clientPath = bakParam.getBackupPath();
			remotePath = bakParam.getServerBackupPath();
		}
		ReceiveFileAction action = new ReceiveFileAction(clientPath,remotePath,progress);
		Object result = null;
        try {
            action.setConnection(connection);
            result = action.execute();
        } catch (ActionException e) {
            throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001", UniverLanguage.getString("Exception.session.transport.receive"), e);
        } finally {
            // Closing in finally releases the connection whether the action succeeded or threw. A
            // close failure is only printed, so it cannot replace the operator exception or the
            // result.
            try {
                connection.close();
            } catch (ServerException e) {
                e.printStackTrace();
            }
        }
		return result;
	}


	public void send(OscarParam param, OscarProgress progress)
			throws OperatorException {
		OscarConnection connection = this.getConnection();
		PhysicalBackupParam bakParam = (PhysicalBackupParam)param;
		String clientPath = null;
		String remotePath = null;
		if(null != bakParam) {
			// Unlike receive, the client-side path here comes from getClientBackupPath rather than
			// getBackupPath.
			clientPath = bakParam.getClientBackupPath();
			remotePath = bakParam.getServerBackupPath();
		}
		SendFileAction action = new SendFileAction(clientPath,remotePath,progress);
		try {
			action.setConnection(connection);
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",UniverLanguage.getString("Exception.session.transport.send"),e);
		}finally{
			try {
                connection.close();
            } catch (ServerException e) {
                e.printStackTrace();
            }
		}
	}

}
