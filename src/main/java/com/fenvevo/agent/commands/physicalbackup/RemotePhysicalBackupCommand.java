/*
 * Builds the XML request that asks an agent to take a physical backup and deliver it to a remote
 * host. toXML creates a root element with the fixed operation name and the database name from the
 * command's agent connection. It then hands that root to the static buildDocument, which appends
 * one child element per backup setting read from the parameter object. Optional settings are
 * written only when present, so the set of elements varies with the parameter contents.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.operator.physicalbackup.RemotePhysicalBackupParam;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class RemotePhysicalBackupCommand extends AgentCommand {

	/**
	 * Supplies every value that buildDocument writes; it is held from construction until toXML
	 * runs.
	 */
	private RemotePhysicalBackupParam backupParam;

	public RemotePhysicalBackupCommand(RemotePhysicalBackupParam backupParam) {
		this.backupParam = backupParam;
	}

	public Document toXML() {
		Document doc = DocumentHelper.createDocument();
		String operation = "backup";
		String dbName = getAgentConnection().getConnectAgentParam().getDbName();
		Element root = doc.addElement("root");
		Element elOperation = root.addElement("Operation");
		elOperation.setText(operation);
		Element elDatabaseName = root.addElement("DatabaseName");
		elDatabaseName.setText(dbName);
		buildDocument(root, getAgentConnection(), backupParam);
		return doc;
	}

	/**
	 * Appends children to the given parent in a fixed order, writing booleans as TRUE or FALSE and
	 * numbers in decimal. The type value must not be null, because equals is called on it.
	 */
	public static void buildDocument(Element parentElement,
			AgentConnection agentConnection, RemotePhysicalBackupParam param) {
		String backupDesc = param.getDescription();
		BackupGroup bg = param.getBackupGroup();
		int backupModeInt = param.getBackupMode();
		String backupMode = "full";
		String backupSetPath = param.getBackupPath();
		PhysicalBackup backupPB = param.getBasicBackup();
		String baseBackupID = null;
		boolean compress = param.isCompress();
		boolean manualDelete = param.isManualDelete();
		boolean isHABackup = param.isHaBackup();
		String userName = param.getUserName();
		String password = param.getPassword();
		int port = param.getPort();
		String type = param.getType();
		boolean isAutoArchiveLog = param.isArchive();
		boolean notBackupArchiveLog = param.isNotBackupArchive();
		String destIp = param.getClientIP();
		String destBackupPath = param.getClientBackupPath();
		int retain = param.getRetain();
		Element element = null;
		element = parentElement.addElement("BackupDesc");
		element.setText(backupDesc);
		// 10 = full, 11 = incremental, 12 = differential
		switch (backupModeInt) {
		case PhysicalBackup.MODE_FULL:
			backupMode = "full";
			baseBackupID = null;
			break;
		case PhysicalBackup.MODE_INCR:
			backupMode = "incr";
			if (backupPB != null)
				baseBackupID = backupPB.getId();
			break;
		case PhysicalBackup.MODE_DIFF:
			backupMode = "diff";
			if (backupPB != null)
				baseBackupID = backupPB.getId();
			break;
		}
		// A mode value outside the three cases leaves backupMode at its initial full. Incremental
		// or differential with a null base backup writes no BaseBackupID element.
		element = parentElement.addElement("BackupMode");
		element.setText(backupMode);
		if (baseBackupID != null) {
			element = parentElement.addElement("BaseBackupID");
			element.setText(baseBackupID);
		}

		// UserName, Password and Port are optional: a null or empty string, or a port of -1,
		// suppresses the element.
		if (userName != null && userName.length() > 0) {
			element = parentElement.addElement("UserName");
			element.setText(userName);
		}
		if (password != null && password.length() > 0) {
			element = parentElement.addElement("Password");
			element.setText(password);
		}
		if (port != -1) {
			element = parentElement.addElement("Port");
			element.setText(port + "");
		}

		if (bg != null) {
			element = parentElement.addElement("BackupGroupID");
			element.setText(bg.getId());
		}
		// A type of tape maps to netbackup; disk and any other value keep oscar.
		String equipType = "oscar";
		String equipServer = null;
		if (type.equals("disk")) {
			equipType = "oscar";
		} else if (type.equals("tape")) {
			equipType = "netbackup";
		}
		if (equipType != null) {
			element = parentElement.addElement("EquipType");
			element.setText(equipType);
		}
		String tapeHost = param.getTapeHost();
		// EquipServer is written only when the tape host is non-empty.
		if (null != tapeHost && !tapeHost.equals("")) {
			element = parentElement.addElement("EquipServer");
			element.setText(tapeHost);
		}
		if (equipServer != null) {
			element = parentElement.addElement("EquipServer");
			element.setText(equipServer);
		}
		element = parentElement.addElement("BackupSetPath");
		element.setText(backupSetPath);
		String compressStr = Boolean.toString(compress).toUpperCase();
		element = parentElement.addElement("Compress");
		element.setText(compressStr);
		String manualDeleteStr = Boolean.toString(manualDelete).toUpperCase();
		element = parentElement.addElement("ManualDelete");
		element.setText(manualDeleteStr);
		element = parentElement.addElement("Retain");
		element.setText(retain + "");
		String isAutoArchiveLogStr = Boolean.toString(isAutoArchiveLog)
				.toUpperCase();
		element = parentElement.addElement("AutoArchiveLog");
		element.setText(isAutoArchiveLogStr);
		// HaBackup is TRUE when either the HA flag or the not-backup-archive flag is set; for
		// example, HA false with notBackupArchive true gives TRUE.
		String isHABackupStr = Boolean.toString(
				isHABackup || notBackupArchiveLog).toUpperCase();
		element = parentElement.addElement("HaBackup");
		element.setText(isHABackupStr);

		// The remote destination host and path come from the parameter's client IP and client
		// backup path, and both are written unconditionally.
		element = parentElement.addElement("RemoteBKIP");
		element.setText(destIp);
		element = parentElement.addElement("RemoteBKPath");
		element.setText(destBackupPath);
	}
}
