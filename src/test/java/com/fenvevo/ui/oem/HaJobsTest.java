package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import agentserver.AgentState;
import agentserver.StandInAgent;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.ui.oem.main.gui.contentPane.DBConfigPane;
import com.fenvevo.ui.oem.main.gui.contentPane.DBInfoPane;
import com.fenvevo.ui.oem.main.gui.contentPane.DetailPane;
import com.fenvevo.anywhere.LoginDialog;
import com.fenvevo.ui.oem.main.gui.contentPane.HADRBackupContentPane;
import com.fenvevo.ui.oem.main.gui.contentPane.MonitorPane;
import com.fenvevo.ui.oem.main.gui.dialog.ConnectHostDialog;
import com.fenvevo.ui.oem.main.gui.dialog.RWBuildDialog;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HADRTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HALogTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.common.DiskHA2Configer;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.JTable;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The HA node of database OSRDB: its node table, the database status read through the HA
 * protocol of the stand-in agent, the configuration property table read from the agent, the
 * read/write build run step by step against the agent, and the monitor charts fed over JDBC from
 * the database stand-in.
 */
class HaJobsTest {

    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    /** The read/write HA node of a host: its content pane, started by selecting the node. */
    private static HADRBackupContentPane openHa(HostTreeNode host) throws Exception {
        HALogTreeNode log = haLog(host);
        Console.select(log.getTreePath());
        HADRBackupContentPane pane = (HADRBackupContentPane) log.getContentPane();
        Gui.waitUntil("the node table", () -> Boolean.TRUE.equals(Gui.get(pane, "isInited")));
        return pane;
    }

    private static HALogTreeNode haLog(HostTreeNode host) {
        HADRTreeNode ha = null;
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof HADRTreeNode) {
                ha = (HADRTreeNode) host.getChildAt(i);
            }
        }
        assertNotNull(ha, "HA node shown when CAN_VIEW_OEM_HADR is true");
        HALogTreeNode log = null;
        for (int i = 0; i < ha.getChildCount(); i++) {
            if (ha.getChildAt(i) instanceof HALogTreeNode) {
                log = (HALogTreeNode) ha.getChildAt(i);
            }
        }
        return log;
    }

    @Test
    void readWriteHaShowsTheNodeTableAndTheDatabaseStatus() throws Exception {
        HADRBackupContentPane pane = openHa(Console.hostNode());

        JTable nodes = (JTable) Gui.get(pane, "dbTable");
        assertEquals(1, Gui.onEdt(nodes::getRowCount).intValue());
        Node node = pane.getRwMetaData().getNodes().get(0);
        assertEquals(Console.DB, node.getDbName().toUpperCase());

        JTabbedPane tabs = (JTabbedPane) Gui.get(pane, "tabbedPane");
        DetailPane detail = Gui.onEdt(() -> (DetailPane) tabs.getComponentAt(0));
        DBInfoPane info = (DBInfoPane) Gui.onEdt(detail::getLeftComponent);
        JLabel status = (JLabel) Gui.get(info, "status");
        assertEquals(Console.text("util.OscarConstants.dbstatus.running"), Gui.onEdt(status::getText));

        // the configuration table: every row, category rows included, is drawn through the pane's
        // renderer, and the values come from the database's configuration file on the agent
        DBConfigPane config = detail.getConfigPane();
        PropertyTable table = (PropertyTable) Gui.get(config, "table");
        Gui.edt(() -> {
            assertTrue(table.getRowCount() > 1);
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                }
            }
        });
        @SuppressWarnings("unchecked")
        PropertyTableModel<Property> model = (PropertyTableModel<Property>) Gui.onEdt(table::getModel);
        assertEquals("1000", String.valueOf(model.getProperty("HA_HEARTBEAT_PERIOD_MS").getValue()));
        assertEquals("", config.validateProperty());

        // the status button asks the agent again
        AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
        try {
            Gui.click((JButton) Gui.get(info, "updateDBStatus"));
            Gui.waitUntil("the stopped status", () -> Console.text("util.OscarConstants.dbstatus.stop").equals(status.getText()));
        } finally {
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
        }
        Gui.click((JButton) Gui.get(info, "updateDBStatus"));
        Gui.waitUntil("the running status", () -> Console.text("util.OscarConstants.dbstatus.running").equals(status.getText()));
    }

    /**
     * A port of an address of this machine handed on to a port of the loopback address: the
     * database's own port (2003, the port every agent connection of the console names) to the
     * PostgreSQL stand-in, so the monitor's database login reaches it; the agent's ports at a
     * second address to a second stand-in agent.
     */
    private static ServerSocket relay(InetAddress at, int from, int to) throws IOException {
        ServerSocket server = new ServerSocket(from, 50, at);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket a = server.accept();
                    Socket b = new Socket(InetAddress.getLoopbackAddress(), to);
                    pipe(a.getInputStream(), b.getOutputStream(), b);
                    pipe(b.getInputStream(), a.getOutputStream(), a);
                } catch (IOException e) {
                    // closed
                }
            }
        }, "database relay");
        t.setDaemon(true);
        t.start();
        return server;
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAtEnd) {
        Thread t = new Thread(() -> {
            try {
                in.transferTo(out);
            } catch (IOException e) {
                // one side closed
            } finally {
                try {
                    closeAtEnd.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "database relay pipe");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A database db of the stand-in agent made a primary, with OSRDB's HA settings and the given
     * node list; returns OSRDB's HA settings.
     */
    private static String primary(String db, String nodeList) throws IOException {
        String conf = new String(Files.readAllBytes(new File(Console.dataFolder, "ha/" + Console.DB + ".conf").toPath()), "UTF-8");
        new File(Console.dataFolder, "databases/" + db).mkdirs();
        Files.write(new File(Console.dataFolder, "ha/" + db + ".conf").toPath(), conf
                .replace("HOTSTANDBY_DATABASE_TYPE = 0", "HOTSTANDBY_DATABASE_TYPE = 2")
                .replace("HA_SYNC_NODE_LIST = ''", "HA_SYNC_NODE_LIST = '" + nodeList + "'").getBytes("UTF-8"));
        return conf;
    }

    @Test
    void standbyReachedThroughTheAgentLoginJoinsTheNodeTable() throws Exception {
        // the primary lists a standby at 127.0.0.2, whose agent (another stand-in, relayed there on
        // the console's agent and HA ports) has a password of its own
        String db = "HASTANDBY_" + ProcessHandle.current().pid();
        AgentTreeNode agent = Console.agentNode();
        String conf = primary(db, "1:127.0.0.1,2:127.0.0.2");
        File folder = Files.createTempDirectory("standby-agent").toFile();
        new File(folder, "databases/" + db).mkdirs();
        new File(folder, "ha").mkdirs();
        Files.write(new File(folder, "ha/" + db + ".conf").toPath(), conf.replace("HA_NODE_ID = 1", "HA_NODE_ID = 2")
                .replace("HA_HEARTBEAT_PERIOD_MS = 1000", "HA_HEARTBEAT_PERIOD_MS = 2000").getBytes("UTF-8"));
        System.setProperty("standin.password", "standby55");
        StandInAgent standby = new StandInAgent(0, folder);
        System.clearProperty("standin.password");
        standby.start();
        InetAddress at = InetAddress.getByName("127.0.0.2");
        ServerSocket agentRelay = relay(at, Console.agent.getPort(), standby.getPort());
        ServerSocket haRelay = relay(at, Integer.getInteger("fenvevo.ha.port"), standby.startHa(0).getPort());
        HostTreeNode host = Console.addHost(agent, db);
        try {
            // selecting the node returns only once the pane has loaded its nodes: queue it
            HALogTreeNode log = haLog(host);
            javax.swing.JTree tree = Console.tree();
            Gui.later(() -> tree.setSelectionPath(log.getTreePath()));
            // the primary's password is refused there: the agent login asks for the standby's
            ConnectHostDialog login = Gui.waitFor(ConnectHostDialog.class);
            Object view = login.createContentPane();
            assertEquals("127.0.0.2", Gui.onEdt(() -> ((JTextComponent) Gui.get(view, "hostNameTextField")).getText()));
            Gui.setText(view, "passwordTextField", "standby55");
            Gui.click(Gui.button(login, login.TEXT_OK_BUTTON));
            Gui.waitClosed(login);

            // both nodes in the table, each with its tab before the monitor's
            HADRBackupContentPane pane = (HADRBackupContentPane) log.getContentPane();
            JTabbedPane tabs = (JTabbedPane) Gui.get(pane, "tabbedPane");
            Gui.waitUntil("both nodes", () -> tabs.getTabCount() == 3 && ((JTable) Gui.get(pane, "dbTable")).getRowCount() == 2);
            assertSame(pane.getMonitorPane(), Gui.onEdt(() -> tabs.getComponentAt(2)));
            Node node = pane.getRwMetaData().getNodes().get(1);
            assertEquals("127.0.0.2", node.getHost());
            // its configuration read from the standby's agent
            assertEquals("2000", node.getDbConfig().getParameterStateByName("HA", "HA_HEARTBEAT_PERIOD_MS").getValue());
        } finally {
            Console.removeHost(agent, host);
            agentRelay.close();
            haRelay.close();
            standby.close();
        }
    }

    @Test
    void standbyUnderTheSameAgentJoinsWithTheAgentsOwnLogin() throws Exception {
        // a second database host under the agent, whose standby is listed at the agent's own
        // address: the console reuses the agent login it holds, with no login asked for
        String db = "HASAME_" + ProcessHandle.current().pid();
        AgentTreeNode agent = Console.agentNode();
        Console.hostNode();
        primary(db, "1:127.0.0.1,2:127.0.0.1");
        HostTreeNode host = Console.addHost(agent, db);
        try {
            HALogTreeNode log = haLog(host);
            javax.swing.JTree tree = Console.tree();
            Gui.later(() -> tree.setSelectionPath(log.getTreePath()));
            HADRBackupContentPane pane = (HADRBackupContentPane) log.getContentPane();
            Gui.waitUntil("the node table or a login", () -> Gui.get(pane, "dbTable") != null || java.util.Arrays
                    .stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof ConnectHostDialog && w.isShowing()));
            assertNotNull(Gui.get(pane, "dbTable"), "asked for an agent login");
            assertEquals(2, Gui.onEdt(((JTable) Gui.get(pane, "dbTable"))::getRowCount).intValue());
        } finally {
            Gui.closeDialogs();
            Console.removeHost(agent, host);
        }
    }

    @Test
    void diskHaSettingsAreCopiedFromOneNodeToAnother() {
        // the disk HA pane's apply to the other nodes, for two nodes without HA settings yet
        DiskHA2Configer configer = new DiskHA2Configer();
        PropertyTableModel<Property> from = configer.getMode(new Node(Console.DB, "127.0.0.1", 2003, null));
        Node other = new Node(Console.DB, "127.0.0.2", 2003, null);
        PropertyTableModel<Property> to = configer.getMode(other);
        from.getProperty("HA_QUERY_PORT_RESERVE").setValue("4550");
        assertSame(to, configer.saveOtherMode(other, from, to));
        assertEquals("4550", to.getProperty("HA_QUERY_PORT_RESERVE").getValue());
    }

    @Test
    void monitorChartsTheDatabaseReadOverJdbc() throws Exception {
        // a database of the PostgreSQL stand-in, known to the stand-in agent under the same name
        String db = "HAMON_" + ProcessHandle.current().pid();
        String admin = "jdbc:postgresql://127.0.0.1:5432/postgres";
        try (Connection c = DriverManager.getConnection(admin, "fenvevo", "fenvevo"); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS \"" + db + "\"");
            st.execute("CREATE DATABASE \"" + db + "\"");
        }
        AgentTreeNode agent = Console.agentNode();
        new File(Console.dataFolder, "databases/" + db).mkdirs();
        Files.copy(new File(Console.dataFolder, "ha/" + Console.DB + ".conf").toPath(),
                new File(Console.dataFolder, "ha/" + db.toUpperCase() + ".conf").toPath(), StandardCopyOption.REPLACE_EXISTING);

        HostTreeNode host = Console.addHost(agent, db);
        ServerSocket relay = relay(InetAddress.getLoopbackAddress(), 2003, 5432);
        try {
            HADRBackupContentPane pane = openHa(host);
            JTabbedPane tabs = (JTabbedPane) Gui.get(pane, "tabbedPane");
            DBInfoPane info = Gui.onEdt(() -> (DBInfoPane) ((DetailPane) tabs.getComponentAt(0)).getLeftComponent());
            JButton monitor = (JButton) Gui.get(info, "dbMonitor");

            // start: a database login, then the charts are fed from the database's statistics views
            Gui.click(monitor);
            LoginDialog login = Gui.waitFor(LoginDialog.class);
            Gui.setText(login, "userNameText", "fenvevo");
            Gui.setText(login, "passwordText", "fenvevo");
            Gui.click((JButton) Gui.get(login, "okButton"));
            Gui.waitClosed(login);
            MonitorPane monitorPane = pane.getMonitorPane();
            assertSame(monitorPane, Gui.onEdt(tabs::getSelectedComponent));
            TimeSeriesCollection memory = (TimeSeriesCollection) Gui.get(Gui.get(monitorPane, "memory"), "dataset");
            TimeSeriesCollection cpu = (TimeSeriesCollection) Gui.get(Gui.get(monitorPane, "cpu"), "dataset");
            // memory: the host's physical memory (v$sysstat) in MB
            Gui.waitUntil("the memory line", () -> memory.getSeriesCount() == 1
                    && memory.getSeries(0).getItemCount() > 0
                    && memory.getSeries(0).getDataItem(memory.getSeries(0).getItemCount() - 1).getValue().doubleValue() > 0);
            assertEquals(1, cpu.getSeriesCount());

            // stop: the button turns back and the lines get no more points
            Gui.click(monitor);
            Gui.waitUntil("the start text", () -> Console.text("ui.DBInfoPane.button.dbMonitor.start").equals(monitor.getText()));
            Gui.pause(1500);
            TimeSeries line = memory.getSeries(0);
            int count = line.getItemCount();
            Gui.pause(2500);
            assertEquals(count, line.getItemCount());
        } finally {
            relay.close();
            Console.removeHost(agent, host);
            try (Connection c = DriverManager.getConnection(admin, "fenvevo", "fenvevo"); Statement st = c.createStatement()) {
                st.execute("DROP DATABASE IF EXISTS \"" + db + "\" WITH (FORCE)");
            }
        }
    }

    @Test
    void readWriteBuildRunsEveryStepAgainstTheAgent() throws Exception {
        HADRBackupContentPane pane = openHa(Console.hostNode());
        JTabbedPane tabs = (JTabbedPane) Gui.get(pane, "tabbedPane");
        JTable nodes = (JTable) Gui.get(pane, "dbTable");
        // the backup the build makes is fetched into the installation folder first
        File home = new File(Console.backupDir(), "install");
        home.mkdirs();
        System.setProperty("LoginConnection.INSTALL_HOME", home.getPath());
        // the build rewrites the database's configuration file: the other tests get it back
        File conf = new File(Console.dataFolder, "ha/" + Console.DB + ".conf");
        byte[] original = Files.readAllBytes(conf.toPath());
        try {
            // a standby node: the database on a host reached through its agent
            Gui.click((JButton) Gui.get(pane, "addBtn"));
            ConnectHostDialog connect = Gui.waitFor(ConnectHostDialog.class);
            Object view = connect.createContentPane();
            assertEquals(Console.DB, Gui.onEdt(() -> ((JTextComponent) Gui.get(view, "dbNameTextField")).getText()));
            Gui.setText(view, "hostNameTextField", Console.HOST);
            Gui.setText(view, "passwordTextField", Console.PASSWORD);
            Gui.click(Gui.button(connect, connect.TEXT_OK_BUTTON));
            Gui.waitClosed(connect);
            Gui.waitUntil("the standby node", () -> nodes.getRowCount() == 2 && tabs.getTabCount() == 3);

            // each node's backup folder on its agent, browsed through the folder dialog
            File folder = new File(Console.backupDir(), "rw");
            folder.mkdirs();
            for (int i = 0; i < 2; i++) {
                int tab = i;
                DBInfoPane info = Gui.onEdt(() -> (DBInfoPane) ((DetailPane) tabs.getComponentAt(tab)).getLeftComponent());
                Gui.click((JButton) Gui.get(info, "serverBackupPathButton"));
                OscarServerDirDialog dirs = Gui.waitFor(OscarServerDirDialog.class);
                PhysicalBackupJobsTest.browse((JTree) Gui.get(dirs.createContentPane(), "dirTree"), folder);
                Gui.click(Gui.button(dirs, dirs.TEXT_OK_BUTTON));
                Gui.waitClosed(dirs);
            }
            for (Node n : pane.getRwMetaData().getNodes()) {
                assertEquals(folder.getAbsolutePath(), new File(n.getBackupPath()).getAbsolutePath());
            }

            // start: the settings are checked and saved, then the build dialog runs its steps
            Gui.click((JButton) Gui.get(pane, "startupBtn"));
            RWBuildDialog build = Gui.waitFor(RWBuildDialog.class);
            JTextArea log = (JTextArea) Gui.get(Gui.get(build, "view"), "textArea");
            Gui.click(Gui.button(build, build.TEXT_OK_BUTTON));
            String done = Console.text("ui.RWBuildView.textArea.buildComplete");
            // (the steps append to the log from their own thread: a read may come back empty)
            Gui.waitUntil("the build to complete", () -> {
                String t = String.valueOf(log.getText());
                if (t.contains(Console.text("ui.RWBuildView.textArea.buildTermination"))) {
                    throw new AssertionError(t);
                }
                return t.contains(done);
            });
            String text = Gui.onEdt(log::getText);
            assertTrue(text.contains(Console.text("agent.command.RestoreDatabaseEnd")), text);
            // the databases run again and the standby's folder holds the master's backup
            DBInfoPane info = Gui.onEdt(() -> (DBInfoPane) ((DetailPane) tabs.getComponentAt(0)).getLeftComponent());
            JLabel status = (JLabel) Gui.get(info, "status");
            Gui.edt(() -> status.setText(""));
            Gui.click((JButton) Gui.get(info, "updateDBStatus"));
            Gui.waitUntil("the running status", () -> Console.text("util.OscarConstants.dbstatus.running").equals(status.getText()));
            // the database's configuration now makes it the read/write pair's node
            String written = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
            assertTrue(written.matches("(?s).*HOTSTANDBY_DATABASE_TYPE\\s*=\\s*2\\b.*"), written);
            File sent = new File(pane.getRwMetaData().getBackupFilePath());
            assertTrue(new File(folder, sent.getName()).isFile());
            Gui.click(Gui.button(build, build.TEXT_CANCEL_BUTTON));
            Gui.waitClosed(build);
            assertFalse(sent.exists(), "the fetched backup is deleted with the dialog");
        } finally {
            Files.write(conf.toPath(), original);
            System.clearProperty("LoginConnection.INSTALL_HOME");
            Gui.closeDialogs();
            // back to the one node the pane started with
            if (Gui.onEdt(nodes::getRowCount) > 1) {
                Gui.edt(() -> nodes.setRowSelectionInterval(1, 1));
                Gui.click((JButton) Gui.get(pane, "removeBtn"));
                Gui.answer(JOptionPane.YES_OPTION);
                Gui.waitUntil("one node", () -> nodes.getRowCount() == 1);
            }
        }
    }
}
