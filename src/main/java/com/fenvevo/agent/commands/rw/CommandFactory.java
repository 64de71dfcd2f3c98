/*
 * Turns RwMetaData into an ordered list of RWWorkCommand steps for a node group. Type 1 closes
 * running databases, backs up the master, updates every config, restores each slave and starts
 * all; type 2 closes running databases, rewrites agent config and starts HA on each node.
 * BackupCommand and RestoreCommand share the data object, which carries the backup file path
 * between them.
 */
package com.fenvevo.agent.commands.rw;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;

import java.util.ArrayList;
import java.util.List;

public class CommandFactory {
	
	public static final int TPYE_LOG_INIT = 0;
	public static final int TPYE_DISK_INIT = 1;
	
	/**
	 * Builds the ordered step list. Nodes get IDs "1", "2", ... in list order, and the last node
	 * with isMaster set is the master. Other types, or a nonzero status, give an empty list.
	 */
	public static List<RWWorkCommand> getCommandList(RwMetaData data){
		List<RWWorkCommand> commands = new ArrayList<RWWorkCommand>();
		
		// Types 1 and 2 need a node with isMaster set, since master is dereferenced without a
		// check.
		Node master = null;
		List<Node> slaves = new ArrayList<Node>();
		List<Node> nodes = data.getNodes();
		
		int index = 0;
		for(Node n:nodes){
			index = index+1;
			n.setNodeId(String.valueOf(index));
			if(n.isMaster()){
				master = n;
			}else{
				slaves.add(n);
			}
		}
		
		// db state 2 = running
		if(TPYE_DISK_INIT == data.getRwType()){
			if(data.getRwStatus() == 0){
				if(master.getDbState() == 2){
					commands.add(new CloseDBCommand(master));
				}
				// This step precedes every RestoreCommand, which sends the file this backup
				// receives.
				commands.add(new BackupCommand(master,data));
				for(Node slave:slaves){
					if(slave.getDbState() == 2){
						commands.add(new CloseDBCommand(slave));
					}
				}
				for(Node n:nodes){
					commands.add(new ModifyDBConfigCommand(n));
				}
				for(Node slave:slaves){
					commands.add(new RestoreCommand(slave,data));
				}
				commands.add(new StartDBCommand(master));
				for(Node slave:slaves){
					commands.add(new StartDBCommand(slave));
				}
			}
		}else if(2 == data.getRwType()){
			if(master.getDbState() == 2){
				commands.add(new CloseDBCommand(master));
			}
			for(Node slave:slaves){
				if(slave.getDbState() == 2){
					commands.add(new CloseDBCommand(slave));
				}
			}
			for(Node n:nodes){
				commands.add(new ModifyAgentConfig(n));
			}
			for(Node n:nodes){
				commands.add(new StartHaCommand(n));
			}
		}
		return commands;
	}
	
	
}
