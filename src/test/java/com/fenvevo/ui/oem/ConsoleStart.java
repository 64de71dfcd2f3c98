package com.fenvevo.ui.oem;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.OemHostTree;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Run by ConsoleWindowTest in a JVM of its own, in the working folder the console is started
 * from: starts the console as OemApplication.main does, prints the host tree it built from the
 * saved host list, removes the first agent when asked to ("remove"), then quits through the
 * System menu's Exit, which saves the list and ends the JVM.
 */
public class ConsoleStart {

    public static void main(String[] args) throws Exception {
        OemApplication.main(new String[0]);
        Gui.waitUntil("the main frame", () -> OemApplication.getApplication().getMainFrame() != null
                && OemApplication.getApplication().getMainFrame().isShowing());
        OemMainFrame frame = OemApplication.getApplication().getMainFrame();
        OemHostTree tree = frame.getHostTree();
        Gui.edt(() -> {
            System.out.println("TITLE " + frame.getTitle());
            System.out.println("ROOT " + tree.getRoot().getTitle());
            for (Map.Entry<String, AgentTreeNode> e : new TreeMap<String, AgentTreeNode>(tree.getAgentTreeNodeMap()).entrySet()) {
                StringBuilder sb = new StringBuilder("AGENT " + e.getKey() + " connected=" + e.getValue().isConnected());
                for (HostTreeNode h : e.getValue().getHostTreeNodeList()) {
                    sb.append(" HOST ").append(h.getHost());
                }
                System.out.println(sb);
            }
        });
        if (args.length > 0 && "remove".equals(args[0])) {
            AgentTreeNode first = new TreeMap<String, AgentTreeNode>(tree.getAgentTreeNodeMap()).values().iterator().next();
            Gui.edt(() -> tree.setSelectionPath(first.getTreePath()));
            Gui.popup(first.getPopupMenu(), UniverLanguage.getString("ui.OemMainFrameMenuBar.removeAgentItem"));
            Gui.answer(JOptionPane.YES_OPTION);
            Gui.waitUntil("the agent to go", () -> !tree.getAgentTreeNodeMap().containsValue(first));
            System.out.println("REMOVED " + first.getHost().getHostIp());
        }
        System.out.flush();
        Gui.click(Gui.menuItem(frame.getJMenuBar(), UniverLanguage.getString("ui.OemMainFrameMenuBar.exitItem")));
        Thread.sleep(Gui.TIMEOUT);
        System.out.println("STILL RUNNING");
        System.exit(3);
    }
}
