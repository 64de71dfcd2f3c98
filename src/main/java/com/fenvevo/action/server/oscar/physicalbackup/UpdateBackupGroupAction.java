/*
 * Updates a physical backup group by sending the given group to the agent as an
 * UpdateBackupGroupCommand over the connection from the inherited oscarConn field, with progress
 * reported through the supplied object.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.physicalbackup.UpdateBackupGroupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 更新物理备份组Action
 * 
 */
public class UpdateBackupGroupAction extends OscarAction
{
	private BackupGroup backupGroupDto;
    private OscarProgress progress;
    public UpdateBackupGroupAction(BackupGroup backupGroupDto,OscarProgress progress)
    {
        this.backupGroupDto = backupGroupDto;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        AgentConnection agentConnection = oscarConn.getAgentConnection();
        UpdateBackupGroupCommand command = new UpdateBackupGroupCommand(backupGroupDto);
        try
        {
          // The reply is returned unchanged as Object. On an AgentException nothing is returned;
          // the caller instead gets an ActionException keyed by
          // Exception.action.updateBackupGroup, with the original exception as its cause.
          result=agentConnection.executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.updateBackupGroup"), e);
        }
        return result;
    }

}
