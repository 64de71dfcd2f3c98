/*
 * Stops the node's database through the agent service and reports the outcome. Unlike the start
 * and config commands, an exception here is logged to observers as well as stored. A false result
 * stores and logs the title with the failure text.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

/**
 * 关闭数据库
 * <p>
 * 
 */
public class CloseDBCommand extends AbstractRWCommand implements RWWorkCommand{


	public CloseDBCommand(Node n) {
		super(n);
	}

	@Override
	public boolean execute() {
		try {
			if(agentService.stopDB(node)){
				this.writeLog(getCommandTitle()+UniverLanguage.getString("agent.command.successful"));
				return true;
			}
		} catch (OscarException e) {
			e.printStackTrace();
			errorInfo = e.getMessage();
			this.writeLog(getCommandTitle()+UniverLanguage.getString("agent.command.failure"));
			this.writeLog(errorInfo);
			return false;
		}
		errorInfo = getCommandTitle()+UniverLanguage.getString("agent.command.failure");
		this.writeLog(errorInfo);
		return false;
	}

	@Override
	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.closeDatabase")+"【"+this.node+"】";
	}
}
