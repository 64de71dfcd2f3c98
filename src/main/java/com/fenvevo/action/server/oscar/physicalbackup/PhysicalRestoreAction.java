/*
 * Restores a physical backup by building a PhysicalRestoreCommand from the restore parameters and
 * running it on the agent connection taken from the inherited oscarConn field, with progress
 * reported through the supplied object.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.physicalbackup.PhysicalRestoreCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.util.entity.OscarProgress;

/**
 * 描述 恢复物理备份
 * 
 */
public class PhysicalRestoreAction extends OscarAction
{
    private PhysicalRestoreParam restoreParamDto;
    private OscarProgress progress;
    public PhysicalRestoreAction(PhysicalRestoreParam restoreParamDto,OscarProgress progress)
    {
        this.restoreParamDto = restoreParamDto;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	
    
        AgentConnection agentConnection = oscarConn.getAgentConnection();
        PhysicalRestoreCommand command = new PhysicalRestoreCommand(restoreParamDto);
        try
        {
            agentConnection.executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.physicalRestore"), e);
        }
        // The agent's reply is discarded and null is always returned, so callers learn of success
        // only because no ActionException is thrown.
        return null;
    }

}
