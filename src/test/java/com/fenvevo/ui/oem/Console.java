package com.fenvevo.ui.oem;

import agentserver.StandInAgent;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.main.gui.OemHostTree;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.dialog.AddHostDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.common.AgentConfig;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * The console window of the tests, started once per test run through OemApplication.main, with
 * the stand-in agent (XML and HA protocols) on free ports of this machine holding one database,
 * OSRDB. The agent and
 * its database host are added through the console's own dialogs the first time a test needs them.
 */
final class Console {

    static final String HOST = "127.0.0.1";
    static final String DB = "OSRDB";
    static final String PASSWORD = "szoscar55";

    static StandInAgent agent;
    static File dataFolder;
    private static OemMainFrame frame;

    private Console() {
    }

    static synchronized OemMainFrame frame() throws Exception {
        if (frame == null) {
            dataFolder = Files.createTempDirectory("console-agent").toFile();
            File db = new File(dataFolder, "databases/" + DB);
            db.mkdirs();
            Files.write(new File(db, "control.ctl").toPath(), "control file\n".getBytes());
            Files.write(new File(db, "system.dbf").toPath(), new byte[16 * 1024]);
            Files.write(new File(db, "redo01.log").toPath(), "redo log\n".getBytes());
            agent = new StandInAgent(0, dataFolder);
            agent.start();
            System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(agent.getPort()));
            // the HA letter protocol on a free port too, read by AbstractAgentService
            System.setProperty("fenvevo.ha.port", Integer.toString(agent.startHa(0).getPort()));

            OemApplication.main(new String[0]);
            Gui.waitUntil("the main frame", () -> OemApplication.getApplication().getMainFrame() != null
                    && OemApplication.getApplication().getMainFrame().isShowing());
            frame = OemApplication.getApplication().getMainFrame();
        }
        // other test classes point this setting at their own agents; new connections read it
        System.setProperty(AgentConfig.AG_LISTEN_PORT_PROPERTY, Integer.toString(agent.getPort()));
        return frame;
    }

    /** A folder on the agent's host for backups, kept for the whole run. */
    static File backupDir() throws Exception {
        frame();
        File dir = new File(dataFolder, "backups");
        dir.mkdirs();
        return dir;
    }

    static OemHostTree tree() throws Exception {
        return frame().getHostTree();
    }

    static void select(TreePath path) throws Exception {
        OemHostTree tree = tree();
        Gui.edt(() -> tree.setSelectionPath(path));
    }

    static String text(String key) {
        return UniverLanguage.getString(key);
    }

    /** Clicks an item of the main menu bar. */
    static void menu(String key) throws Exception {
        Gui.click(Gui.menuItem(frame().getJMenuBar(), text(key)));
    }

    /** The connected agent node of the stand-in agent, added through Add agent when missing. */
    static synchronized AgentTreeNode agentNode() throws Exception {
        OemHostTree tree = tree();
        AgentTreeNode node = tree.getAgentTreeNodeMap().get(HOST);
        if (node == null) {
            select(tree.getRoot().getTreePath());
            menu("ui.OemMainFrameMenuBar.addAgentItem");
            AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
            Object view = d.createContentPane();
            Gui.setText(view, "hostNameTextField", HOST);
            Gui.setText(view, "passwordTextField", PASSWORD);
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            Gui.waitClosed(d);
            Gui.waitUntil("the agent node", () -> tree.getAgentTreeNodeMap().get(HOST) != null);
            node = tree.getAgentTreeNodeMap().get(HOST);
        } else if (!node.isConnected()) {
            AgentTreeNode n = node;
            select(n.getTreePath());
            Gui.popup(n.getPopupMenu(), text("ui.OemMainFrameMenuBar.connectItem"));
            AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
            Gui.setText(d.createContentPane(), "passwordTextField", PASSWORD);
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            Gui.waitClosed(d);
            Gui.waitUntil("the agent to connect", n::isConnected);
        }
        return node;
    }

    /** The node of database OSRDB on the stand-in agent, added through Add host when missing. */
    static synchronized HostTreeNode hostNode() throws Exception {
        AgentTreeNode agentNode = agentNode();
        for (HostTreeNode n : agentNode.getHostTreeNodeList()) {
            if (DB.equals(n.getHost().getDbName())) {
                return n;
            }
        }
        return addHost(agentNode, DB);
    }

    /** Adds a host for database db under the agent through Add host, and returns its node. */
    static HostTreeNode addHost(AgentTreeNode agent, String db) throws Exception {
        select(agent.getTreePath());
        Gui.popup(agent.getPopupMenu(), text("ui.OemMainFrameMenuBar.addHostItem"));
        AddHostDialog d = Gui.waitFor(AddHostDialog.class);
        Object view = d.createContentPane();
        Gui.setText(view, "portTextField", "2003");
        Gui.setText(view, "dbTextField", db);
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        HostTreeNode[] host = new HostTreeNode[1];
        Gui.waitUntil("the host node", () -> {
            for (HostTreeNode n : agent.getHostTreeNodeList()) {
                if (db.equalsIgnoreCase(n.getHost().getDbName())) {
                    host[0] = n;
                }
            }
            return host[0] != null;
        });
        return host[0];
    }

    /** Removes the host through its popup menu. */
    static void removeHost(AgentTreeNode agent, HostTreeNode host) throws Exception {
        select(host.getTreePath());
        Gui.popup(host.getPopupMenu(), text("ui.OemMainFrameMenuBar.delHostItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the host to go", () -> !agent.getHostTreeNodeList().contains(host));
    }
}
