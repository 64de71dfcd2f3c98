/*
 * Queries physical backup information through a QueryPhysicalBackupCommand built from the query
 * parameters and an optional operation type, executed on the agent connection from
 * getConnection(). Two constructors let callers leave out the operation type. The reply is
 * returned after being cast to a List, and agent failures become an ActionException.
 */
package com.fenvevo.action.server.oscar.physicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.physicalbackup.QueryPhysicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.physicalbackup.QueryPhysicalBackupParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

/**
 * 查询物理备份信息Action
 * 
 */
public class QueryPhysicalBackupAction extends OscarAction
{
    private QueryPhysicalBackupParam queryBackupParam;
    private OscarProgress progress;
    /**
     * Left null when the two-argument constructor is used, and that null is passed straight to the
     * command, which alone decides how to treat it.
     */
    private String opType;
    public QueryPhysicalBackupAction(QueryPhysicalBackupParam queryBackupParam,OscarProgress progress)
    {
        this.queryBackupParam = queryBackupParam;
        this.progress = progress;
    }
    
    public QueryPhysicalBackupAction(QueryPhysicalBackupParam queryBackupParam,OscarProgress progress,String opType)
    {
        this.queryBackupParam = queryBackupParam;
        this.progress = progress;
        this.opType=opType;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        QueryPhysicalBackupCommand command = new QueryPhysicalBackupCommand(queryBackupParam,opType);
        try
        {
        	result=(List) getConnection().getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.queryBackup"), e);
        }
        return result;
    }

}
