/*
 * Deletes a physical backup group. The group and a boolean flag are bundled into a
 * DeleteBackupGroupCommand and executed on the agent connection from getConnection(), with
 * progress reported through the given object. The agent's reply is returned as-is, and agent
 * failures surface as an ActionException.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.physicalbackup.DeleteBackupGroupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 删除物理备份组Action
 * 
 */
public class DeleteBackupGroupAction extends OscarAction
{
	private BackupGroup backupGroupDto;
    /**
     * Forwarded unchanged to DeleteBackupGroupCommand, which alone decides what the flag changes;
     * this action never reads it.
     */
    private boolean deleteBackup;
    private OscarProgress progress;
    public DeleteBackupGroupAction(BackupGroup backupGroupDto, boolean deleteBackup,OscarProgress progress)
    {
        this.backupGroupDto = backupGroupDto;
        this.deleteBackup = deleteBackup;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        DeleteBackupGroupCommand command = new DeleteBackupGroupCommand(backupGroupDto, deleteBackup);
        try
        {
        	result=getConnection().getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.deleteBackupGroup"), e);
        }
        return result;
    }

}
