/*
 * Deletes a logical backup by wrapping the given backup in a DeleteLogicalBackupCommand and
 * running it through the agent connection taken from the inherited oscarConn field, with the
 * caller's progress object passed along. Whatever the agent returns is handed back unchanged, and
 * an agent failure is rethrown as an ActionException.
 */
package com.fenvevo.action.server.oscar.logicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.logicalbackup.DeleteLogicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

public class DeleteLogicalBackupAction extends OscarAction
{
	/**
	 * Passed unchanged to the command each time execute runs; the action itself never reads it.
	 */
	private LogicalBackup backupDto;
    private OscarProgress progress;
    public DeleteLogicalBackupAction(LogicalBackup backupDto,OscarProgress progress)
    {
        this.backupDto = backupDto;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        DeleteLogicalBackupCommand command = new DeleteLogicalBackupCommand(backupDto);
        try
        {
        	result=oscarConn.getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.deleteLogicBackup"), e);
        }
        return result;
    }
}
