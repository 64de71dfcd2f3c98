/*
 * Applies the node's database configuration through the agent service and returns its result. A
 * false result is stored and logged as the title plus the failure text, while an exception's
 * message is stored without being logged.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

/**
 * 修改数据库配置
 * <p>
 * 
 */
public class ModifyDBConfigCommand extends AbstractRWCommand implements RWWorkCommand {

	public ModifyDBConfigCommand(Node n) {
		super(n);
	}

	public boolean execute() {
		try {
			if(agentService.setDBConfig(node)){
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

	public String getCommandTitle() {
		return ""+UniverLanguage.getString("agent.command.ChangeDbConf")+"【"+this.node+"】";
	}

}
