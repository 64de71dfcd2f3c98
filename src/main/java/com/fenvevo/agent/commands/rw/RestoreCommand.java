/*
 * Restores a node's database from the backup file recorded in the shared metadata. The constructor
 * opens a connection from the node's session. execute uploads the local file into the node's
 * backup directory, lists the physical backups found there, and runs a full restore for each one
 * whose path contains the uploaded file's name. The connection is closed on every path once the
 * upload starts, so an instance is single use.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.action.server.oscar.jobschedule.QueryPathPhysicalBackupAction;
import com.fenvevo.action.server.oscar.physicalbackup.PhysicalRestoreAction;
import com.fenvevo.action.server.oscar.trans.SendFileAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.server.OscarConnection;

import java.io.File;
import java.util.List;

/**
 * 同步数据库
 * <p>
 * 
 */
public class RestoreCommand extends AbstractRWCommand implements RWWorkCommand{

	OscarConnection connection;
	private RwMetaData metaData;

	public RestoreCommand(Node n,RwMetaData metaData) {
		super(n);
		this.metaData = metaData;
		try {
			connection = n.getSessionFactory().getSession()
					.getOscarConnection();
		} catch (ConnectionException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
		} catch (SessionException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
		}
	}

	@Override
	public boolean execute() {
		this.writeLog("****"+getCommandTitle());
		// A null connection means the constructor failed, and errorInfo already holds its message.
		if (connection == null) {
			return false;
		}
		// The file name is appended directly, so the node's backup path must end with a separator;
		// for example, /bk/ and Backup12.osrbk give /bk/Backup12.osrbk.
		String remoteFile = node.getBackupPath()
				.replace("/", File.separator).replace("\\", File.separator)+new File(metaData.getBackupFilePath()).getName();
		this.writeLog(UniverLanguage.getString("agent.command.TransferFile"));
		SendFileAction sfa = new SendFileAction(metaData.getBackupFilePath(),
				remoteFile, null);
		sfa.setConnection(connection);
		try {
			sfa.execute();
		} catch (ActionException e1) {
			errorInfo = e1.getMessage();
			e1.printStackTrace();
			// The finally block below covers only the later steps, so a failed upload must close
			// the connection here.
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
			return false;
		}
		this.writeLog(UniverLanguage.getString("agent.command.TransferFileEnd"));

		this.writeLog(UniverLanguage.getString("agent.command.queryBackupDir"));
		QueryPathPhysicalBackupAction qppba = new QueryPathPhysicalBackupAction(
				node.getBackupPath(), null);
		List<PhysicalBackup> pbList = null;
		try {
			qppba.setConnection(connection);
			pbList = qppba.execute();
			this.writeLog(UniverLanguage.getString("agent.command.queryBackupDirOver"));
			String remoteBackupFileName =  new File(remoteFile).getName();
			for (PhysicalBackup p : pbList) {
				// indexOf > 0 accepts the name anywhere after the first character of the path.
				// Each matching backup is restored in turn, and finding no match still returns
				// true.
				if (p.getBackupPath().indexOf(remoteBackupFileName) > 0) {
					this.writeLog(UniverLanguage.getString("agent.command.RestoreDatabaseStart"));
					PhysicalRestoreParam param = new PhysicalRestoreParam();
					// The backup's path is replaced with the node's backup directory before it is
					// passed as an outer, full-mode restore source with errors not ignored.
					p.setBackupPath(node.getBackupPath());
					param.setPhysicalBackup(p);
					param.setRestoreMode(PhysicalRestoreParam.MODE_FULL);
					param.setBackupType(PhysicalRestoreParam.BACKUP_TYPE_OUTER);
					param.setIgnoreError(false);
					PhysicalRestoreAction action = new PhysicalRestoreAction(
							param, null);
					action.setConnection(connection);
					action.execute();
					this.writeLog(UniverLanguage.getString("agent.command.RestoreDatabaseEnd"));
				}
			}
		} catch (ActionException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
			this.writeLog(e);
			return false;
		} finally {
			try {
				connection.close();
			} catch (ServerException e) {
				errorInfo = e.getMessage();
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.RestoreDatabase")+"【"+this.node+"】";
	}

}
