/*
 * Backs up a node's database with a full HA-mode physical backup and copies the resulting file
 * back to this machine. The constructor prepares the parameters, reserves a local temp file for
 * the copy, records its path in the shared metadata and opens a connection from the node's
 * session. execute then runs the backup and pulls the file over that same connection, closing it
 * afterwards, so each instance runs once.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.action.server.oscar.physicalbackup.PhysicalBackupAction;
import com.fenvevo.action.server.oscar.trans.ReceiveFileAction;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.server.OscarConnection;

import java.io.File;
import java.io.IOException;

/**
 * 备份数据库
 * <p>
 * 
 */
public class BackupCommand extends AbstractRWCommand implements RWWorkCommand{
	private OscarConnection connection;
	private PhysicalBackupParam param;
	private RwMetaData metaData;

	public BackupCommand(Node node,RwMetaData metaData) {
		super(node);
		this.metaData = metaData;
		param = new PhysicalBackupParam();
		// 10 = full backup
		param.setBackupMode(PhysicalBackup.MODE_FULL);
		param.setArchive(false);
		param.setBackupPath(node.getBackupPath());
		param.setHaBackup(true);
		// createTempFile creates an empty file named like Backup<digits>.osrbk in the install
		// home. If it fails, the client path stays null and execute returns false.
		File f = null;
		try {
			String path = LoginConnection.getInstallHomePath();
			f = File.createTempFile("Backup", ".osrbk", new File(path));
			param.setClientBackupPath(f.getAbsolutePath());
			this.metaData.setBackupFilePath(param.getClientBackupPath());
		} catch (IOException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
		}
		

		// Connection failures are only recorded in errorInfo; a null connection makes execute
		// return false without contacting the server.
		try {
			connection = node.getSessionFactory().getSession()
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
		this.writeLog("***"+getCommandTitle());
		PhysicalBackup backup = null;
		PhysicalBackupAction action = new PhysicalBackupAction(param, null);
		this.writeLog(UniverLanguage.getString("agent.command.backingUp"));
		try {
			if (connection == null || param.getClientBackupPath() == null) {
				return false;
			}
			action.setConnection(connection);
			backup = action.execute();
			this.writeLog(UniverLanguage.getString("agent.command.backingUpEnd"));
			// The server-reported path is converted to the local separator before the file
			// transfer; for example, /bk/Backup1.osrbk becomes \bk\Backup1.osrbk on Windows.
			String pathInfo = backup.getBackupPath().replace("/", File.separator)
					.replace("\\", File.separator);
			
			this.writeLog(UniverLanguage.getString("agent.command.TransferFile"));
			metaData.setBackupFilePath(param.getClientBackupPath());
			ReceiveFileAction rfa = new ReceiveFileAction(
					param.getClientBackupPath(), pathInfo, null);
			rfa.setConnection(connection);
			rfa.execute();
			this.writeLog(UniverLanguage.getString("agent.command.TransferFileEnd"));
		} catch (ActionException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
			return false;
		} finally {
			// This close runs on success, on failure and on the early return, so a later execute
			// cannot reuse the connection.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.backupDatabase")+"【"+this.node+"】";
	}
}
