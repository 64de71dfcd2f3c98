/*
 * Queries logical backup information. The query parameters go into a QueryLogicalBackupCommand,
 * which runs through the agent connection reached via getConnection(), and the agent's answer is
 * returned. Agent errors become an ActionException with the shared code Oscar_Server_Action_0001
 * and a localized message, and the original exception is kept as the cause.
 */
package com.fenvevo.action.server.oscar.logicalbackup;

import com.fenvevo.action.OscarAction;
import com.fenvevo.agent.commands.logicalbackup.QueryLogicalBackupCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.param.operator.logicalbackup.QueryLogicalBackupParam;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

/**
 * 逻辑备份信息查询Action
 * 
 */
public class QueryLogicalBackupAction extends OscarAction
{
    private QueryLogicalBackupParam queryBackupParam;
    private OscarProgress progress;
    
     public QueryLogicalBackupAction(QueryLogicalBackupParam queryBackupParam,OscarProgress progress)
    {
        this.queryBackupParam = queryBackupParam;
        this.progress = progress;
    }

    @Override
    public Object execute() throws ActionException
    {
    	Object result=null;
        QueryLogicalBackupCommand command = new QueryLogicalBackupCommand(queryBackupParam);
        try
        {
        	// The cast only checks that the agent's reply is a List: a null reply passes through,
        	// any other type throws ClassCastException, and callers still receive the result typed
        	// as Object.
        	result=(List) getConnection().getAgentConnection().executeCommand(command,progress);
        }
        catch(AgentException e)
        {
            throw new ActionException("Oscar_Server_Action_0001", UniverLanguage.getString("Exception.action.queryLogicalBackup"), e);
        }
        return result;
    }

}
