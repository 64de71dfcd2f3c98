/*
 * Deletes a single physical backup by wrapping it in a DeletePhysicalBackupCommand and executing
 * that on the agent connection from the inherited oscarConn field; the reply is passed back
 * unchanged.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.physicalbackup.DeletePhysicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 删除物理备份Action
 * 
 */
public class DeletePhysicalBackupAction extends OscarAction
{
	private PhysicalBackup backupDto;
    private OscarProgress progress;
    public DeletePhysicalBackupAction(PhysicalBackup backupDto,OscarProgress progress)
    {
        this.backupDto = backupDto;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        DeletePhysicalBackupCommand command = new DeletePhysicalBackupCommand(backupDto);
        try
        {
        	result=oscarConn.getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            // Every action here reports failures with the same code, Oscar_Server_Action_0001.
            // Only the localized message key, here Exception.action.deleteBackup, tells them
            // apart, and the AgentException is kept as the cause.
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.deleteBackup"), e);
        }
        return result;
    }

}
