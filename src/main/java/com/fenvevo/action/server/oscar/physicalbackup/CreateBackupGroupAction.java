/*
 * Creates a physical backup group by sending the supplied group to the agent as a
 * CreateBackupGroupCommand over the connection from the inherited oscarConn field. The agent's
 * reply is returned untouched, so its type depends on the command. An AgentException is turned
 * into an ActionException whose message is looked up under the key
 * Exception.action.createBackupGroup.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.physicalbackup.CreateBackupGroupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 物理备份组创建Action
 * 
 */
public class CreateBackupGroupAction extends OscarAction
{
	private BackupGroup backupGroupDto;
    private OscarProgress progress;
    public CreateBackupGroupAction(BackupGroup backupGroupDto,OscarProgress progress)
    {
        this.backupGroupDto = backupGroupDto;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        CreateBackupGroupCommand command = new CreateBackupGroupCommand(backupGroupDto);
        try
        {
            result=oscarConn.getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.createBackupGroup"), e);
        }
        return result;
    }

}
