/*
 * Builds the XML request that updates an existing backup group. The root carries the operation
 * name, the database name from the agent connection and the group id.
 * CreateBackupGroupCommand.buildDocument then appends the group's remaining settings to the same
 * root, so the update message reuses the creation layout with the id added.
 */
package com.fenvevo.agent.commands.physicalbackup;

import com.fenvevo.agent.AgentCommand;
import com.fenvevo.entity.physicalbackup.BackupGroup;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 修改备份组
 * <p>
 * 
 */
public class UpdateBackupGroupCommand extends AgentCommand {
	private BackupGroup backupGroup;

	public UpdateBackupGroupCommand(BackupGroup backupGroup) {
		this.backupGroup = backupGroup;
	}

	@Override
	public Document toXML() {
		Document doc = DocumentHelper.createDocument();
		String operation = "update_backup_group";
		String dbName = getAgentConnection().getConnectAgentParam().getDbName();
		String backupGroupId = backupGroup.getId();

		Element root = doc.addElement("root");
		Element elOperation = root.addElement("Operation");
		elOperation.setText(operation);
		Element elDatabaseName = root.addElement("DatabaseName");
		elDatabaseName.setText(dbName);
		Element elBackupGroupId = root.addElement("BackupGroupID");
		elBackupGroupId.setText(backupGroupId);
		CreateBackupGroupCommand.buildDocument(root, getAgentConnection(),
				backupGroup);
		return doc;
	}

	public BackupGroup getParam() {
		return backupGroup;
	}
}
