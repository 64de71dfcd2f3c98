/*
 * The console window is exercised in two ways. Three tests write a tab-separated host list into a
 * temporary folder, run ConsoleStart in a second JVM through runConsole, and check the lines it
 * prints and the file it leaves behind. The other tests drive the console in this JVM through the
 * Console and Gui helpers: they select tree nodes, click menu or popup items and answer the
 * question boxes that follow. Tests that disconnect the agent or change its login reconnect it
 * before they end and assert that it is connected.
 */
package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.ui.oem.main.gui.OemHostTree;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.dialog.AddAgentDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console window: start with the saved host list, exit saving it, agents and hosts added,
 * connected, disconnected and removed through the menus and popups, help and about.
 */
class ConsoleWindowTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @AfterEach
    void closeDialogs() {
        // Gui.waitFor and Gui.answer accept any showing window of the right type, so a dialog left
        // open by a failed test would otherwise be picked up by the next test.
        Gui.closeDialogs();
    }

    /** Starts the console in its own JVM from bin/ of a folder holding ../ocommon/host/oemHost.hst. */
    private static List<String> runConsole(File home, String mode) throws Exception {
        // The folder must exist before ProcessBuilder.start, which throws an IOException for a
        // working directory that is missing.
        File bin = new File(home, "bin");
        bin.mkdirs();
        List<String> cmd = new ArrayList<String>();
        // The child uses the same java and class path as this test JVM, so ConsoleStart and the
        // console classes load there unchanged.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(ConsoleStart.class.getName());
        // This becomes args[0] of ConsoleStart: "remove" makes it delete the first agent before
        // exiting, and any other word, such as "keep", only prints the tree.
        cmd.add(mode);
        // Standard error is merged into standard output so that one read drains both streams and a
        // full error pipe cannot stall the child.
        Process p = new ProcessBuilder(cmd).directory(bin).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<String>();
        // readAllBytes returns only when the child closes its output, which normally happens when
        // it exits. Trimming strips a trailing carriage return, so the tests can compare whole
        // lines exactly.
        for (String l : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            lines.add(l.trim());
        }
        // The timeout only guards a child that closed its output but kept running.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // ConsoleStart exits with 3 and prints STILL RUNNING when Exit did not end the JVM within
        // Gui.TIMEOUT, so any exit code other than 0 fails here with all the output lines.
        assertEquals(0, p.exitValue(), lines.toString());
        return lines;
    }

    @Test
    void startShowsTheSavedHostsAndExitSavesThem(@TempDir File home) throws Exception {
        // ../ocommon/host seen from the bin folder the console is started in.
        File hst = new File(home, "ocommon/host/oemHost.hst");
        hst.getParentFile().mkdirs();
        // one agent with a database, one agent without, and a blank line the console drops on save
        Files.write(hst.toPath(), "127.0.0.1\t2003\tOSRDB\t\n\n127.0.0.2\t2003\t\t\n".getBytes(StandardCharsets.UTF_8));

        // "keep" means nothing is removed, so the file written back on Exit should hold the same
        // two entries.
        List<String> out = runConsole(home, "keep");
        assertTrue(out.contains("TITLE " + OemApplication.getApplicationName()), out.toString());
        assertTrue(out.contains("AGENT 127.0.0.1 connected=false HOST OSRDB@127.0.0.1:2003"), out.toString());
        // The entry with an empty database field gives an agent without a host node. Because the
        // line is matched exactly, nothing may follow connected=false.
        assertTrue(out.contains("AGENT 127.0.0.2 connected=false"), out.toString());
        List<String> saved = Files.readAllLines(hst.toPath(), StandardCharsets.UTF_8);
        // Exactly two lines prove that the blank line was dropped and that no entry was written
        // twice.
        assertEquals(2, saved.size(), saved.toString());
        assertTrue(saved.contains("127.0.0.1\t2003\tOSRDB\t"), saved.toString());
        assertTrue(saved.contains("127.0.0.2\t2003\t\t"), saved.toString());
    }

    @Test
    void exitAfterTheLastAgentIsRemovedDeletesTheSavedList(@TempDir File home) throws Exception {
        File hst = new File(home, "ocommon/host/oemHost.hst");
        hst.getParentFile().mkdirs();
        // The list holds a single agent, so removing it leaves the console with nothing to save.
        Files.write(hst.toPath(), "127.0.0.3\t2003\t\t\n".getBytes(StandardCharsets.UTF_8));

        List<String> out = runConsole(home, "remove");
        assertTrue(out.contains("REMOVED 127.0.0.3"), out.toString());
        // With the last agent gone, Exit deletes the file instead of writing it empty.
        assertFalse(hst.exists());
    }

    @Test
    void aSavedHostGivenByNameStartsAndIsRemoved(@TempDir File home) throws Exception {
        // The local host name is resolved on this machine, so the expected address matches
        // whatever the console resolves it to.
        java.net.InetAddress local = java.net.InetAddress.getLocalHost();
        File hst = new File(home, "ocommon/host/oemHost.hst");
        hst.getParentFile().mkdirs();
        Files.write(hst.toPath(), (local.getHostName() + "\t2003\tOSRDB\t\n").getBytes(StandardCharsets.UTF_8));

        List<String> out = runConsole(home, "remove");
        // The agent is keyed and printed by its resolved address, while the host node keeps the
        // name exactly as it appears in the file.
        assertTrue(out.contains("AGENT " + local.getHostAddress() + " connected=false HOST OSRDB@" + local.getHostName() + ":2003"), out.toString());
        assertTrue(out.contains("REMOVED " + local.getHostAddress()), out.toString());
        assertFalse(hst.exists());
    }

    @Test
    void addAgentWithPasswordThenAddHostShowsTheDatabaseNodes() throws Exception {
        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        assertTrue(agent.isConnected());
        assertTrue(agent.getTitle().endsWith("@" + Console.HOST), agent.getTitle());
        // The same name@address:port form that the tree prints for a host.
        assertEquals("OSRDB@127.0.0.1:2003", host.getHost().toString());
        // the connected host shows logical backup, physical backup and job schedule (and HA) nodes
        assertTrue(host.getChildCount() >= 3, "children: " + host.getChildCount());
        // Set only once the host's connection has been made.
        assertNotNull(host.getHost().getSessionFactory());
    }

    @Test
    void addAgentRefusesAnAgentAlreadyInTheTree() throws Exception {
        Console.agentNode();
        // The root has to be selected first, because that is where the add-agent menu item
        // applies.
        Console.select(Console.tree().getRoot().getTreePath());
        Console.menu("ui.OemMainFrameMenuBar.addAgentItem");
        AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
        Object view = d.createContentPane();
        // a local name is taken as 127.0.0.1, the agent already added
        Gui.setText(view, "hostNameTextField", "localhost");
        Gui.setText(view, "passwordTextField", Console.PASSWORD);
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        // answer returns the box's message, so the refusal text itself is compared with the
        // localized message.
        assertEquals(Console.text("ui.ConnectAgentView.message.agentExists"), Gui.answer(JOptionPane.OK_OPTION));
        // After the refusal the dialog stays open for the user to correct the input.
        assertTrue(d.isShowing());
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
        // Still one agent, so the refused entry was not added a second time.
        assertEquals(1, Console.tree().getAgentTreeNodeMap().size());
    }

    @Test
    void connectWithAWrongPasswordShowsTheAgentErrorAndStaysDisconnected() throws Exception {
        AgentTreeNode agent = Console.agentNode();
        // Disconnecting directly enables the Connect popup item; Gui.popup fails at once on a
        // disabled item.
        Gui.edt(agent::disConnectHost);
        Console.select(agent.getTreePath());
        Gui.popup(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.connectItem"));
        AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
        Gui.setText(d.createContentPane(), "passwordTextField", "wrong");
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        // waitForError has to be used here: waitUntil and waitClosed fail on any error dialog,
        // while this call closes the dialog and returns its text.
        String error = Gui.waitForError();
        assertFalse(error.isEmpty());
        assertTrue(d.isShowing());
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
        assertFalse(agent.isConnected());
        // The assertion that follows checks that this call connects the agent again.
        Console.agentNode();
        assertTrue(agent.isConnected());
    }

    @Test
    void disconnectThenConnectAgainThroughThePopup() throws Exception {
        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        Console.select(agent.getTreePath());
        Gui.popup(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.disconnectItem"));
        // Disconnecting first asks for confirmation, which is answered Yes.
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the agent to disconnect", () -> !agent.isConnected());
        // The disconnected node is collapsed, and its popup now offers Connect.
        assertFalse(Console.tree().isExpanded(agent.getTreePath()));
        assertTrue(Gui.menuItem(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.connectItem")).isEnabled());

        Console.agentNode();
        assertTrue(agent.isConnected());
        assertTrue(host.getChildCount() >= 3);
    }

    @Test
    void connectWithOperatingSystemLogin() throws Exception {
        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        // Connecting through the popup requires the agent to be disconnected first.
        Gui.edt(agent::disConnectHost);
        Console.select(agent.getTreePath());
        Gui.popup(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.connectItem"));
        AddAgentDialog d = Gui.waitFor(AddAgentDialog.class);
        Object view = d.createContentPane();
        // the OS login needs no password: the field is switched off
        Gui.edt(() -> {
            // Every item whose value equals 11 gets selected, so if several matched, the last one
            // would stay selected.
            JComboBox auth = (JComboBox) Gui.get(view, "authComboBox");
            for (int i = 0; i < auth.getItemCount(); i++) {
                if (Integer.valueOf(11).equals(((ListItem) auth.getItemAt(i)).getValue())) {
                    auth.setSelectedIndex(i);
                }
            }
        });
        // The field is read on the event thread, after the selection above has taken effect.
        assertFalse(Gui.onEdt(() -> ((JPasswordField) Gui.get(view, "passwordTextField")).isEnabled()));
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil("the agent to connect", agent::isConnected);
        // The connection parameters of the agent's host record the login that was chosen.
        assertEquals("os", agent.getHost().getConnectParam().getUserName());
        assertTrue(host.getTitle().endsWith("(" + Console.text("ui.HostTreeNode.osUser") + ")"), host.getTitle());

        // back to the password login the other tests use
        Gui.edt(agent::disConnectHost);
        // The assertion on the next line shows that this connects again with the user name sysdba.
        Console.agentNode();
        assertEquals("sysdba", agent.getHost().getConnectParam().getUserName());
    }

    @Test
    void removeHostThenRemoveAgent() throws Exception {
        HostTreeNode host = Console.hostNode();
        AgentTreeNode agent = host.getAgentTreeNode();
        OemHostTree tree = Console.tree();

        Console.select(host.getTreePath());
        Gui.popup(host.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.delHostItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        // The host node leaves both the agent's list and its children.
        Gui.waitUntil("the host to go", () -> agent.getHostTreeNodeList().isEmpty());
        assertEquals(0, agent.getChildCount());

        Console.select(agent.getTreePath());
        Gui.popup(agent.getPopupMenu(), Console.text("ui.OemMainFrameMenuBar.removeAgentItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        // The agent map is keyed by Console.HOST, so a null lookup means the agent was removed
        // from the map.
        Gui.waitUntil("the agent to go", () -> tree.getAgentTreeNodeMap().get(Console.HOST) == null);
        assertFalse(agent.isConnected());
        // getIndex returns -1 when the node is no longer a child of the root.
        assertEquals(-1, tree.getRoot().getIndex(agent));
    }

    @Test
    void helpShowsTheHelpPageAndAboutTheVersion() throws Exception {
        OemMainFrame frame = Console.frame();
        Console.menu("ui.OemMainFrameMenuBar.helpItem");
        Gui.waitUntil("the help window", () -> {
            for (Frame f : Frame.getFrames()) {
                // The help window is a separate Frame titled with the menu item's text. It is
                // disposed inside the condition, so it is never left open.
                if (f != frame && f.isShowing() && Console.text("ui.OemMainFrameMenuBar.helpItem").equals(f.getTitle())) {
                    f.dispose();
                    return true;
                }
            }
            return false;
        });

        Console.menu("ui.OemMainFrameMenuBar.aboutItem");
        // Picks the last showing JDialog found among the open windows, which here is the about
        // box.
        JDialog about = Gui.waitFor(JDialog.class);
        // texts gathers the about box's label, text-field and message texts into one string.
        String texts = Gui.onEdt(() -> Gui.texts(about));
        // The about box shows the build tag, plus the version tag followed by the application
        // name.
        assertTrue(texts.contains(LoginConnection.buildTag()), texts);
        assertTrue(texts.contains(LoginConnection.versionTag() + " " + OemApplication.getApplicationName()), texts);
        Gui.click(Gui.button(about, Console.text("ui.OscarDialog.okButton")));
        // The OK button's text is localized, so it is looked up through the same key the dialog
        // uses.
        Gui.waitClosed(about);
    }
}
