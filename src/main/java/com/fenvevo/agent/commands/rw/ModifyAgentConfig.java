/*
 * Pushes the node's HA configuration to its agent. A true result logs success, and a false result
 * stores and logs a failure message built from the title. An exception only stores its message in
 * errorInfo and is not logged to observers.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

/**
 * 修改AgentConf
 * <p>
 * 
 */
public class ModifyAgentConfig extends AbstractRWCommand implements RWWorkCommand {

	public ModifyAgentConfig(Node node) {
		super(node);
	}

	@Override
	public boolean execute() {
		
		try {
			if(agentService.setHaConfig(node)){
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
		return ""+UniverLanguage.getString("agent.command.modifyAgentConf")+"【"+this.node+"】";
	}

}
