/*
 * Starts the node's database through the agent service. A true result logs success, and a false
 * result stores and logs the title with the failure text. An exception's message goes to errorInfo
 * without a log entry.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

/**
 * 启动数据库
 * <p>
 * 
 */
public class StartDBCommand extends AbstractRWCommand implements RWWorkCommand {

	public StartDBCommand(Node n) {
		super(n);
	}

	@Override
	public boolean execute() {
		try {
			if(agentService.startDB(node)){
				this.writeLog(getCommandTitle()+UniverLanguage.getString("agent.command.successful"));
				return true;
			}
		} catch (OscarException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
			return false;
		}
		errorInfo = getCommandTitle()+UniverLanguage.getString("agent.command.failure");
		this.writeLog(errorInfo);
		return false;
	}

	@Override
	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.startDB")+"【"+this.node+"】";
	}
}
