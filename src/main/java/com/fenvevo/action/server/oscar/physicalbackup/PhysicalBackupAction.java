/*
 * Runs a physical backup. The parameters become a PhysicalBackupCommand executed through the agent
 * connection from getConnection(), and the agent's reply, cast to a List, is reduced to its first
 * element. Unlike most actions here, execute narrows its return type to PhysicalBackup.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.physicalbackup.PhysicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

/**
 * 进行物理备份的Action
 * 
 */

public class PhysicalBackupAction extends OscarAction
{
	
    private PhysicalBackupParam backupParamDto;
    private OscarProgress progress;

    public PhysicalBackupAction(PhysicalBackupParam backupParamDto,OscarProgress progress)
    {
        this.backupParamDto = backupParamDto;
        this.progress = progress;
    }

    @Override
    public PhysicalBackup execute() throws ActionException
    {
    	List list =null;
    	PhysicalBackup backup = null;
    	Object o=null;
        PhysicalBackupCommand command = new PhysicalBackupCommand(backupParamDto);
        try
        {
        	 list=(List) getConnection().getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
				throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.physicalBackup"), e);
			}
        
        // A null or empty reply yields a null return rather than an exception. For a list of, say,
        // three entries only index 0 is returned and the rest are dropped, and an element that is
        // not a PhysicalBackup throws ClassCastException.
        if(null!=list&&list.size()>0)
        	backup=(PhysicalBackup)list.get(0);
        return backup;
    }

}
