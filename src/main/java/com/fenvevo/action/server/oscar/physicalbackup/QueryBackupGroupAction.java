/*
 * Looks up physical backup groups. The query parameters are wrapped in a QueryBackupGroupCommand
 * and executed on the agent connection from the inherited oscarConn field, and the reply is
 * returned as a List. The overridden execute narrows its return type to List, so callers need no
 * cast.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.AgentConnection;
import com.fenvevo.agent.commands.physicalbackup.QueryBackupGroupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

/**
 * 查询备份组的Action
 * 
 */

public class QueryBackupGroupAction extends OscarAction
{
	private QueryBackupGroupParam queryBackupGroupDto;
    private OscarProgress progress;
    public QueryBackupGroupAction(QueryBackupGroupParam queryBackupGroupDto,OscarProgress progress)
    {
        this.queryBackupGroupDto = queryBackupGroupDto;
        this.progress = progress;
    }

    @Override
    public List execute() throws ActionException
    {
    	Object result=null;
        AgentConnection agentConnection = oscarConn.getAgentConnection();
        QueryBackupGroupCommand command = new QueryBackupGroupCommand(queryBackupGroupDto);
        try
        {
        	// The casts here and on return only assert that the reply is a List. A null reply
        	// comes back as null, while any other type throws ClassCastException, which the
        	// AgentException handler does not catch.
        	result=(List) agentConnection.executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.queryBackupGroup"), e);
        }
        return (List)result;
    }

}
