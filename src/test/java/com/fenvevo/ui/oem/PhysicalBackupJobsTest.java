/*
 * Exercises the console's physical backup node through its Swing GUI against the agent, checking
 * results in the backup list and on disk. Backups start from the list's popup, the node's popup,
 * the pane's button or an operator call. GUI backups share startBackup, which fills the backup
 * dialog and a database login, and waitProgress, which waits out each progress dialog. Restore
 * tests write known text into the database's control file before each backup and damage it
 * afterwards. After the restore, the file's content shows which backup set came back. Tests that
 * stop the database or throttle the agent undo that in finally blocks, and every test closes
 * leftover dialogs afterwards.
 */
package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import agentserver.AgentState;

import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.operator.physicalbackup.CreateBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;
import com.fenvevo.session.OscarSession;
import com.fenvevo.session.operator.physicalbackup.BackupGroupOperator;
import com.fenvevo.session.operator.physicalbackup.PhysicalBackupOperator;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.main.gui.contentPane.PhysicalBackupContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.PhysicalBackupPopupMenu;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.PhysicalBackupTreeNode;
import com.fenvevo.ui.oem.physicalbackup.gui.DbLoginInfoInputDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalBackupDialog;
import com.fenvevo.ui.oem.physicalbackup.gui.PhysicalRestoreDialog;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.gui.components.ProgressDialog;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Physical backups of database OSRDB through the physical backup node: backup to a server
 * folder and to this machine, the backup list, attributes and delete.
 */
class PhysicalBackupJobsTest {

    /**
     * JUnit runs this after every test, passed or failed, so dialogs a failed step left open do
     * not reach the next test.
     */
    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    /**
     * Finds the first physical backup child of the host node and selects it in the console tree
     * before returning it. Fails with an AssertionError when the host has no such child.
     */
    static PhysicalBackupTreeNode node() throws Exception {
        HostTreeNode host = Console.hostNode();
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof PhysicalBackupTreeNode) {
                PhysicalBackupTreeNode n = (PhysicalBackupTreeNode) host.getChildAt(i);
                Console.select(n.getTreePath());
                return n;
            }
        }
        throw new AssertionError("no physical backup node");
    }

    static JTable table(PhysicalBackupContentPane pane) {
        // The pane's table is looked up by its name, "backupTable".
        return (JTable) Gui.get(pane, "backupTable");
    }

    /** The row of the backup with the given description, or -1. */
    static int row(PhysicalBackupContentPane pane, String description) {
        // Scans the model's column 0, which holds each PhysicalBackup, and returns the first row
        // whose description matches. It does not switch threads itself; the tests call it inside
        // Gui.edt, Gui.onEdt or a waitUntil condition.
        JTable t = table(pane);
        for (int r = 0; r < t.getRowCount(); r++) {
            if (description.equals(((PhysicalBackup) t.getModel().getValueAt(r, 0)).getDescription())) {
                return r;
            }
        }
        return -1;
    }

    /** Fills the backup dialog, logs in to the running database and waits for the progress to end. */
    static void backup(Runnable open, String description, String serverPath, String clientPath) {
        // Runs the whole backup: the dialog and login through startBackup, then the progress until
        // it ends.
        PhysicalBackupDialog d = startBackup(open, description, serverPath, clientPath);
        waitProgress();
        // A backup that also goes to this machine shows a second progress dialog after the first,
        // so it is waited for too.
        if (clientPath != null) {
            waitProgress();
        }
        // The backup dialog closes on its own after the progress; waiting here keeps the next step
        // from meeting it.
        Gui.waitClosed(d);
    }

    /** Fills the backup dialog and logs in to the running database; the backup then runs. */
    static PhysicalBackupDialog startBackup(Runnable open, String description, String serverPath, String clientPath) {
        // open is the caller's way to bring up the dialog, such as a popup item, so this helper
        // serves every entry point.
        open.run();
        PhysicalBackupDialog d = Gui.waitFor(PhysicalBackupDialog.class);
        // The dialog's view holds the fields, which are filled by their names.
        Object view = d.createContentPane();
        Gui.setText(view, "descriptionTextField", description);
        Gui.setText(view, "backupPathTextField", serverPath);
        if (clientPath != null) {
            Gui.edt(() -> {
                JComboBox to = (JComboBox) Gui.get(view, "backupToComboBox");
                for (int i = 0; i < to.getItemCount(); i++) {
                    // Selects the destination item whose value equals 21; if several matched, the
                    // last one would stay selected.
                    if (Integer.valueOf(21).equals(((ListItem) to.getItemAt(i)).getValue())) {
                        to.setSelectedIndex(i);
                    }
                }
            });
            Gui.setText(view, "clientBackupPathTextField", clientPath);
        }
        // Pressing OK while the database runs brings up the login dialog first, before any
        // progress appears.
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));

        // the stand-in database runs, so the dialog asks for a database login first
        DbLoginInfoInputDialog login = Gui.waitFor(DbLoginInfoInputDialog.class);
        Object loginView = Gui.get(login, "view");
        // These values are typed into the login view's fields by name before OK is pressed.
        Gui.setText(loginView, "userNameTF", "SYSDBA");
        Gui.setText(loginView, "passwordTF", "szoscar55");
        Gui.setText(loginView, "portTF", "2003");
        Gui.click(Gui.button(login, login.TEXT_OK_BUTTON));
        // Returns as soon as the login is sent, without waiting for progress. This lets a caller
        // act on the running backup, as the cancel test does.
        return d;
    }

    /** Waits for a progress dialog to complete and closes it with its button. */
    static void waitProgress() {
        ProgressDialog p = Gui.waitFor(ProgressDialog.class);
        // The wait ends when the dialog reports completed or closes by itself. Boolean.TRUE.equals
        // also covers a null flag.
        Gui.waitUntil("the progress to complete", () -> Boolean.TRUE.equals(Gui.get(p, "completed")) || !p.isShowing());
        // A dialog still showing after completion is closed with its own button, and the helper
        // waits until it is gone.
        if (p.isShowing()) {
            Gui.click((JButton) Gui.get(p, "functionButton"));
            Gui.waitClosed(p);
        }
    }

    @Test
    void backupToAServerFolderIsListedShowsItsAttributesAndIsDeleted() throws Exception {
        PhysicalBackupTreeNode node = node();
        PhysicalBackupContentPane pane = (PhysicalBackupContentPane) node.getContentPane();

        // the list's own popup: it refreshes the list after the backup
        PhysicalBackupPopupMenu menu = (PhysicalBackupPopupMenu) Gui.get(pane, "popupMenu");
        backup(() -> {
            // The popup is shown over the table at (5, 5) with false as its last argument; its
            // backup item then opens the dialog.
            Gui.edt(() -> menu.show(table(pane), 5, 5, false));
            Gui.popup(menu, Console.text("ui.PhysicalBackupPopupMenu.backupItem"));
        }, "nightly full", Console.backupDir().getPath(), null);

        // The new backup shows up only after the list reloads, so its row is polled for by
        // description.
        Gui.waitUntil("the new backup in the list", () -> row(pane, "nightly full") >= 0);
        PhysicalBackup made = Gui.onEdt(() -> (PhysicalBackup) table(pane).getModel().getValueAt(row(pane, "nightly full"), 0));
        assertTrue(new File(made.getBackupPath()).isFile(), made.getBackupPath());
        // The backup file sits directly in the chosen server folder, not in a subfolder.
        assertEquals(Console.backupDir(), new File(made.getBackupPath()).getParentFile());

        // the attributes of the selected backup
        Gui.edt(() -> table(pane).setRowSelectionInterval(row(pane, "nightly full"), row(pane, "nightly full")));
        // The pane must report the row just selected as its selected backup.
        PhysicalBackup selected = Gui.onEdt(pane::getSelectedBackup);
        assertEquals("nightly full", selected.getDescription());
        Gui.edt(() -> menu.show(table(pane), 5, 5, true));
        Gui.popup(menu, Console.text("ui.PhysicalBackupPopupMenu.attributeItem"));
        PhysicalBackupDialog attr = Gui.waitFor(PhysicalBackupDialog.class);
        // The title only has to start with the attribute title text; more may follow it.
        assertTrue(attr.getTitle().startsWith(Console.text("ui.PhysicalBackupDialog.title.attr")), attr.getTitle());
        assertEquals("nightly full", Gui.onEdt(() -> ((javax.swing.text.JTextComponent) Gui.get(attr.createContentPane(), "descriptionTextField")).getText()));
        // OK closes the attribute dialog; the test waits for it to go before the popup is used
        // again.
        Gui.click(Gui.button(attr, attr.TEXT_OK_BUTTON));
        Gui.waitClosed(attr);

        // delete it after confirming
        Gui.edt(() -> menu.show(table(pane), 5, 5, true));
        Gui.popup(menu, Console.text("ui.PhysicalBackupPopupMenu.deleteItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        // The confirmed delete takes effect later, so the row's disappearance is polled for.
        Gui.waitUntil("the backup to leave the list", () -> row(pane, "nightly full") < 0);
    }

    @Test
    void theListsBackupButtonLogsInWithTheTypedPasswordAndListsTheNewBackup() throws Exception {
        PhysicalBackupTreeNode node = node();
        PhysicalBackupContentPane pane = (PhysicalBackupContentPane) node.getContentPane();
        // One backup is made through the node popup before the rows are counted.
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "listed before", Console.backupDir().getPath(), null);
        // The refresh runs on the EDT so the count below includes every backup made so far.
        Gui.edt(pane::refreshData);
        int rows = Gui.onEdt(() -> table(pane).getRowCount());
        // The pane's button goes straight to the login dialog, without the backup dialog the popup
        // items open.
        Gui.click((JButton) Gui.get(pane, "backUpButton"));
        // the stand-in database runs, so the login is asked; the agent checks the password typed
        DbLoginInfoInputDialog login = Gui.waitFor(DbLoginInfoInputDialog.class);
        // Only the password is typed; the view's other fields keep the values the dialog filled
        // in.
        Gui.setText(Gui.get(login, "view"), "passwordTF", Console.PASSWORD);
        Gui.click(Gui.button(login, login.TEXT_OK_BUTTON));
        waitProgress();
        // Exactly one more row must appear, the backup this button started.
        Gui.waitUntil("the new backup in the list", () -> table(pane).getRowCount() == rows + 1);
    }

    @Test
    void theBackupListIsTheSelectedDatabasesAfterSwitchingDatabase() throws Exception {
        PhysicalBackupTreeNode node = node();
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "first database", Console.backupDir().getPath(), null);
        // After the backup the DAO must find something for the selected database; this makes the
        // empty list below meaningful.
        PhysicalBackupDao dao = OemDaoManager.getDao(PhysicalBackupDao.class);
        assertFalse(Gui.onEdt(() -> dao.findAll("")).isEmpty());
        // a second database of the agent, without backups
        String db = "OSRDB_OTHER";
        // The folder gives the agent a second database with no backups at all.
        new File(Console.dataFolder, "databases/" + db).mkdirs();
        com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode agent = Console.agentNode();
        // A second host node for that database is added under the same agent node.
        HostTreeNode other = Console.addHost(agent, db);
        try {
            Console.select(other.getTreePath());
            java.util.List<PhysicalBackup> list = Gui.onEdt(() -> dao.findAll(""));
            // Both null and an empty list count as no backups; anything else is printed in the
            // message.
            assertTrue(list == null || list.isEmpty(), "listed: " + list);
        } finally {
            // The extra host is removed even when the check fails, so later tests see a single
            // host.
            Console.removeHost(agent, other);
        }
    }

    @Test
    void backupToThisMachineReceivesTheBackupFile(@TempDir File clientDir) throws Exception {
        PhysicalBackupTreeNode node = node();
        // the node's popup; the client folder as the folder dialog gives it, with a closing separator
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "to client", Console.backupDir().getPath(), clientDir.getPath() + File.separator);
        File[] got = clientDir.listFiles();
        // Exactly one file must arrive in the empty temporary folder; the message prints what
        // arrived.
        assertTrue(got != null && got.length == 1, "received: " + java.util.Arrays.toString(got));
        // A zero-length file would also pass the count, so its size must be above zero.
        assertTrue(Files.size(got[0].toPath()) > 0);
    }

    @Test
    void restoreWithTheDialogsDefaultsPutsBackTheLatestBackup() throws Exception {
        PhysicalBackupTreeNode node = node();
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "before restore", Console.backupDir().getPath(), null);
        // The control file's text marks the database state. What it holds after the restore shows
        // which backup came back.
        File control = new File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl");
        // The content at backup time is saved, then replaced with "damaged" so that only a real
        // restore can bring it back.
        String saved = new String(Files.readAllBytes(control.toPath()));
        Files.write(control.toPath(), "damaged".getBytes());
        // a restore needs the database stopped
        AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
        try {

            // The restore item is used while the agent reports the database as stopped.
            Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
            // asked first whether to reload the backup list from the agent
            Gui.answer(JOptionPane.YES_OPTION);
            PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
            // OK is pressed without touching the dialog, so its default choices decide what is
            // restored.
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            waitProgress();
            Gui.waitClosed(d);
        } finally {
            // The database is reported as running again even when the restore fails, since other
            // tests need it running.
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
        }
        // The control file must hold the saved text again, the content of the latest backup.
        assertEquals(saved, new String(Files.readAllBytes(control.toPath())));
    }

    @Test
    void restoreToABackupPointPutsBackThatBackupsFiles() throws Exception {
        PhysicalBackupTreeNode node = node();
        File control = new File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl");
        // Each backup is preceded by its own marker text, so the restored content names the backup
        // that was used.
        Files.write(control.toPath(), "point one".getBytes());
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "point one", Console.backupDir().getPath(), null);
        Files.write(control.toPath(), "point two".getBytes());
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "point two", Console.backupDir().getPath(), null);
        Files.write(control.toPath(), "damaged".getBytes());

        AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
        try {
            Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
            Gui.answer(JOptionPane.YES_OPTION);
            PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
            Object view = d.createContentPane();
            // The restore mode is set to the view's own backup-point mode object, looked up by
            // name.
            Gui.edt(() -> ((JComboBox) Gui.get(view, "restoreModeComboBox")).setSelectedItem(Gui.get(view, "backupRestoreMode")));
            // the backup point: the first of the two backups
            Gui.edt(() -> {
                JComboBox points = (JComboBox) Gui.get(view, "backupComboBox");
                // Items whose value is not a PhysicalBackup are skipped; the item described "point
                // one" is selected even though "point two" is newer.
                for (int i = 0; i < points.getItemCount(); i++) {
                    Object v = ((ListItem) points.getItemAt(i)).getValue();
                    if (v instanceof PhysicalBackup && "point one".equals(((PhysicalBackup) v).getDescription())) {
                        points.setSelectedIndex(i);
                    }
                }
            });
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            waitProgress();
            Gui.waitClosed(d);
        } finally {
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
        }
        // "point one" rather than "point two" proves the chosen point, not the latest backup, was
        // restored.
        assertEquals("point one", new String(Files.readAllBytes(control.toPath())));
        // Puts back the control file text the other tests start from.
        Files.write(control.toPath(), "control file\n".getBytes());
    }

    @Test
    void restoreToATimePointPutsBackTheLastBackupBeforeIt() throws Exception {
        PhysicalBackupTreeNode node = node();
        File control = new File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl");
        Files.write(control.toPath(), "time one".getBytes());
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "time one", Console.backupDir().getPath(), null);
        // backup times are kept to the second: the time point lies a second after the first
        Gui.pause(1100);
        java.util.Date between = new java.util.Date();
        // The second pause keeps the later backup more than a second after the time point. With
        // times kept to the second, the point falls strictly between the two backups, about 1.1 s
        // from each.
        Gui.pause(1100);
        Files.write(control.toPath(), "time two".getBytes());
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "time two", Console.backupDir().getPath(), null);
        Files.write(control.toPath(), "damaged".getBytes());

        AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
        try {
            Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
            Gui.answer(JOptionPane.YES_OPTION);
            PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
            Object view = d.createContentPane();
            // The restore mode is set to the view's time mode object, looked up by name.
            Gui.edt(() -> ((JComboBox) Gui.get(view, "restoreModeComboBox")).setSelectedItem(Gui.get(view, "timeRestoreMode")));
            // picking the time asks the agent for the last backup up to it
            Gui.edt(() -> ((com.fenvevo.util.gui.components.DateChooser) Gui.get(view, "backupDateChooser")).setDate(between));
            // The agent answers after the date is set, so the view's selected backup is polled
            // until it is the one named "time one".
            Gui.waitUntil("the backup before the time point", () -> {
                PhysicalBackup b = (PhysicalBackup) Gui.get(view, "selectedBackup");
                return b != null && "time one".equals(b.getDescription());
            });
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            waitProgress();
            Gui.waitClosed(d);
        } finally {
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
        }
        // "time one" shows the last backup before the time point was restored, not the later one.
        assertEquals("time one", new String(Files.readAllBytes(control.toPath())));
        Files.write(control.toPath(), "control file\n".getBytes());
    }

    @Test
    void aBackupMadeIntoAGroupIsListedWithItsGroup() throws Exception {
        PhysicalBackupTreeNode node = node();
        PhysicalBackupContentPane pane = (PhysicalBackupContentPane) node.getContentPane();
        // The host's own session is used, so the operators below work without the GUI.
        OscarSession session = Console.hostNode().getHost().getSessionFactory().getSession();
        BackupGroupOperator groups = new BackupGroupOperator();
        groups.setOscarSession(session);
        BackupGroup group = new BackupGroup();
        group.setName("weekly");
        group.setDescription("weekly sets");
        // The group is created through the operator with null as the second argument.
        groups.createBackupGroup(new CreateBackupGroupParam(group), null);
        // each group operation gives its connection back: more of them than the pool holds still run
        List<?> found = null;
        // Only the last result is kept. get(0) takes its first element and throws if no group
        // named weekly was found.
        for (int i = 0; i < 25; i++) {
            found = groups.queryBackupGroup(new QueryBackupGroupParam(null, "weekly"), null);
        }
        BackupGroup made = (BackupGroup) found.get(0);

        // The backup is made directly through the operator, into the group found above.
        PhysicalBackupParam param = new PhysicalBackupParam();
        param.setDescription("in group");
        param.setBackupGroup(made);
        param.setBackupPath(Console.backupDir().getPath());
        PhysicalBackupOperator backups = new PhysicalBackupOperator();
        backups.setOscarSession(session);
        backups.backup(param, null);
        // The pane did not start this backup, so it is refreshed before its rows are checked.
        Gui.edt(pane::refreshData);
        Gui.waitUntil("the backup in the list", () -> row(pane, "in group") >= 0);
        PhysicalBackup listed = Gui.onEdt(() -> (PhysicalBackup) table(pane).getModel().getValueAt(row(pane, "in group"), 0));
        assertNotNull(listed.getBackupGroup(), "the group of the listed backup");
        // The listed backup must carry the group found above, matched by id.
        assertEquals(made.getId(), listed.getBackupGroup().getId());
    }

    @Test
    void aRunningBackupIsCancelledFromItsProgressDialog() throws Exception {
        PhysicalBackupTreeNode node = node();
        PhysicalBackupContentPane pane = (PhysicalBackupContentPane) node.getContentPane();
        // a data file the agent reads slowly, so the backup is still running when cancelled
        File big = new File(Console.dataFolder, "databases/" + Console.DB + "/big01.dbf");
        // 512 KiB of zeros against a rate setting of 64 KiB, a ratio of eight. The read therefore
        // spans several rate units and the backup is still running when the cancel arrives.
        Files.write(big.toPath(), new byte[512 * 1024]);
        Console.agent.setBackupRate(64 * 1024);
        // The file count before the backup; after the cancel it must be the same, with no partial
        // set left.
        int files = Console.backupDir().list().length;
        try {
            PhysicalBackupDialog d = startBackup(() -> Gui.popup(node.getPopupMenu(),
                    Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")), "cancelled", Console.backupDir().getPath(), null);
            ProgressDialog p = Gui.waitFor(ProgressDialog.class);
            // The progress dialog's button, pressed while the backup runs, leads to a cancel
            // question.
            Gui.click((JButton) Gui.get(p, "functionButton"));
            // asked whether to cancel the backup; the halt goes to the agent on a second connection
            Gui.answer(JOptionPane.YES_OPTION);
            Gui.waitClosed(p);
            // The dialog must report the cancel through isBrcancel, and its completed flag must
            // not be set.
            assertTrue(p.isBrcancel());
            assertFalse(Boolean.TRUE.equals(Gui.get(p, "completed")));
            // Dialogs are closed before the finally block resets the rate and removes the big
            // file.
            Gui.closeDialogs();
        } finally {
            // The rate is reset and the big file removed even when an assertion fails, so later
            // backups neither slow down nor include it.
            Console.agent.setBackupRate(0);
            big.delete();
        }
        // the agent dropped the unfinished backup set
        assertEquals(files, Console.backupDir().list().length);
        Gui.edt(pane::refreshData);
        // A refreshed list must not show the cancelled backup.
        assertTrue(Gui.onEdt(() -> row(pane, "cancelled")) < 0);
    }

    @Test
    void aRunningRestoreIsCancelledFromItsProgressDialog() throws Exception {
        PhysicalBackupTreeNode node = node();
        File control = new File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl");
        // a large data file, restored before the control file
        File big = new File(Console.dataFolder, "databases/" + Console.DB + "/big01.dbf");
        Files.write(big.toPath(), new byte[512 * 1024]);
        try {
            backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                    "big restore", Console.backupDir().getPath(), null);
            // The backup itself ran at full speed; only now is the file damaged and the restore
            // slowed by the rate setting.
            Files.write(control.toPath(), "damaged".getBytes());
            Console.agent.setBackupRate(64 * 1024);
            AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
            Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
            Gui.answer(JOptionPane.YES_OPTION);
            PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            ProgressDialog p = Gui.waitFor(ProgressDialog.class);
            Gui.click((JButton) Gui.get(p, "functionButton"));
            Gui.answer(JOptionPane.YES_OPTION);
            Gui.waitClosed(p);
            // The restore must report the cancel through isBrcancel, and its completed flag must
            // not be set.
            assertTrue(p.isBrcancel());
            assertFalse(Boolean.TRUE.equals(Gui.get(p, "completed")));
            Gui.closeDialogs();
            // stopped before the control file
            assertEquals("damaged", new String(Files.readAllBytes(control.toPath())));
        } finally {
            Console.agent.setBackupRate(0);
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
            big.delete();
            // The control file gets its usual text back whatever the restore left behind.
            Files.write(control.toPath(), "control file\n".getBytes());
        }
    }

    @Test
    void serverFolderIsPickedByBrowsingTheAgentsFolders() throws Exception {
        PhysicalBackupTreeNode node = node();
        Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem"));
        PhysicalBackupDialog d = Gui.waitFor(PhysicalBackupDialog.class);
        Object view = d.createContentPane();
        // The button beside the backup path opens the agent's folder dialog.
        Gui.click((JButton) Gui.get(view, "backupPathButton"));
        OscarServerDirDialog dirs = Gui.waitFor(OscarServerDirDialog.class);
        Object dirView = dirs.createContentPane();
        // The backup folder is opened level by level, as a user would browse to it.
        browse((JTree) Gui.get(dirView, "dirTree"), Console.backupDir());
        // Both sides are turned into absolute paths, so only the folder is compared and not the
        // form of the text.
        assertEquals(Console.backupDir().getAbsolutePath(),
                new File(Gui.onEdt(() -> ((javax.swing.text.JTextComponent) Gui.get(dirView, "pathTextField")).getText())).getAbsolutePath());
        Gui.click(Gui.button(dirs, dirs.TEXT_OK_BUTTON));
        Gui.waitClosed(dirs);
        assertEquals(Console.backupDir().getAbsolutePath(), new File(Gui.onEdt(
                () -> ((javax.swing.text.JTextComponent) Gui.get(view, "backupPathTextField")).getText())).getAbsolutePath());
        // Cancel closes the dialog so that no backup runs.
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
    }

    /** Opens a tree of the agent's folders one level at a time down to dir and selects it, as a user would. */
    static void browse(JTree tree, File dir) {
        // Row 0 is the tree's root, where the walk starts.
        TreePath path = Gui.onEdt(() -> tree.getPathForRow(0));
        // The path is split on "/". For /tmp/x/backups this gives ["", "tmp", "x", "backups"], so
        // k starts at 1 to skip the empty first part.
        String[] parts = dir.getAbsolutePath().split("/");
        for (int k = 1; k < parts.length; k++) {
            final TreePath at = path;
            // expanding asks the agent for the folder's subfolders
            Gui.later(() -> tree.expandPath(at));
            Gui.waitUntil("the subfolders of " + at, () -> tree.isExpanded(at));
            // the top level is named by full path with a closing separator and shows free space
            String want = k == 1 ? "/" + parts[k] + "/(" : parts[k];
            Object child = Gui.onEdt(() -> {
                javax.swing.tree.TreeNode n = (javax.swing.tree.TreeNode) at.getLastPathComponent();
                for (int c = 0; c < n.getChildCount(); c++) {
                    String title = n.getChildAt(c).toString();
                    // Below the top level only exact titles match; a prefix match is used just for
                    // the top level's "(" form.
                    if (title.equals(want) || (want.endsWith("(") && title.startsWith(want))) {
                        return n.getChildAt(c);
                    }
                }
                return null;
            });
            // A missing folder fails the test here, naming the title wanted and the parent
            // searched.
            assertNotNull(child, "folder " + want + " under " + at);
            // The path grows by one child per loop, so the last pass ends at dir's own node.
            path = path.pathByAddingChild(child);
        }
        final TreePath picked = path;
        // Selecting the final node is what puts its path into the dialog.
        Gui.edt(() -> tree.setSelectionPath(picked));
    }

    @Test
    void aSetPickedFromAFolderStaysTheRestoredOneAfterSwitchingSources() throws Exception {
        PhysicalBackupTreeNode node = node();
        // The set is made in its own subfolder, so that folder holds just one backup set.
        File folder = new File(Console.backupDir(), "picked");
        folder.mkdirs();
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "picked set", folder.getPath(), null);
        // the latest backup, shown first, holds one file more than the picked set
        File extra = new File(Console.dataFolder, "databases/" + Console.DB + "/extra01.dbf");
        // The extra 1 KiB data file exists only for the second backup and is deleted right after
        // it.
        Files.write(extra.toPath(), new byte[1024]);
        try {
            backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                    "latest set", Console.backupDir().getPath(), null);
        } finally {
            extra.delete();
        }

        Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
        Object view = d.createContentPane();
        // The outer source is chosen, and its button opens the dialog that lists sets by folder.
        Gui.edt(() -> ((javax.swing.JRadioButton) Gui.get(view, "outerRadioButton")).doClick());
        Gui.click((JButton) Gui.get(view, "outerButton"));
        com.fenvevo.ui.oem.physicalbackup.gui.ShowPathPhysicalBackupDialog pick =
                Gui.waitFor(com.fenvevo.ui.oem.physicalbackup.gui.ShowPathPhysicalBackupDialog.class);
        Object pickView = Gui.get(pick, "view");
        browse((JTree) Gui.get(pickView, "serverDirTree"), folder);
        javax.swing.JList sets = (javax.swing.JList) Gui.get(pickView, "backupList");
        // The folder must list exactly one set, the one made into it.
        Gui.waitUntil("the set in the folder", () -> sets.getModel().getSize() == 1);
        // picked with the keyboard: one selection change, not adjusting
        Gui.edt(() -> sets.setSelectedIndex(0));
        Gui.click(Gui.button(pick, pick.TEXT_OK_BUTTON));
        Gui.waitClosed(pick);
        // The picked set reaches the view some time after OK, so the view's outerBackup is polled
        // for.
        Gui.waitUntil("the picked set", () -> Gui.get(view, "outerBackup") != null);
        Object picked = Gui.get(view, "outerBackup");

        // Switching to the inner source and back must not replace the picked set with the latest
        // one.
        Gui.edt(() -> ((javax.swing.JRadioButton) Gui.get(view, "innerRadioButton")).doClick());
        Gui.edt(() -> ((javax.swing.JRadioButton) Gui.get(view, "outerRadioButton")).doClick());
        assertSame(picked, Gui.get(view, "selectedBackup"));
        // one restore entry per file row, the files of the picked set alone
        int rows = Gui.onEdt(() -> ((JTable) Gui.get(view, "backupFileTable")).getRowCount());
        // The view's restore list must hold one entry per row of the file table.
        assertEquals(rows, (int) Gui.onEdt(() -> ((java.util.List<?>) Gui.get(view, "list")).size()));
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
    }

    @Test
    void restoreFromAnUploadedBackupFilePutsBackItsFiles(@TempDir File clientDir) throws Exception {
        PhysicalBackupTreeNode node = node();
        PhysicalBackupContentPane pane = (PhysicalBackupContentPane) node.getContentPane();
        File control = new File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl");
        // The marker written before the backup to this machine; only the file received here holds
        // it.
        Files.write(control.toPath(), "kept on the client".getBytes());
        // a backup received on this machine, then dropped from the agent
        backup(() -> Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.backupItem")),
                "client copy", Console.backupDir().getPath(), clientDir.getPath() + File.separator);
        // The one file received in the temporary folder, later uploaded back to the agent.
        File local = clientDir.listFiles()[0];
        Gui.edt(pane::refreshData);
        PhysicalBackupPopupMenu menu = (PhysicalBackupPopupMenu) Gui.get(pane, "popupMenu");
        Gui.edt(() -> {
            // The backup is selected and deleted from the agent, so only the copy on this machine
            // still holds the marker.
            table(pane).setRowSelectionInterval(row(pane, "client copy"), row(pane, "client copy"));
            menu.show(table(pane), 5, 5, true);
        });
        Gui.popup(menu, Console.text("ui.PhysicalBackupPopupMenu.deleteItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the backup to leave the list", () -> row(pane, "client copy") < 0);
        Files.write(control.toPath(), "damaged".getBytes());
        // The upload folder is created beside the backup folder and is empty at first.
        File uploads = new File(Console.backupDir().getParentFile(), "uploads");
        uploads.mkdirs();

        AgentState.setRunState(Console.agent, Console.DB, "service_stopped");
        try {
            Gui.popup(node.getPopupMenu(), Console.text("ui.PhysicalBackupNodePopupMenu.restoreItem"));
            Gui.answer(JOptionPane.YES_OPTION);
            PhysicalRestoreDialog d = Gui.waitFor(PhysicalRestoreDialog.class);
            Object view = d.createContentPane();
            // The send source switches the view to uploading a file from this machine.
            Gui.edt(() -> ((javax.swing.JRadioButton) Gui.get(view, "sendRadioButton")).doClick());
            // the local file, from the file chooser
            Gui.click((JButton) Gui.get(view, "clientBackupPathButton"));
            // Polls every showing dialog for a file chooser; once one appears, it is given the
            // local file and approved, which ends the wait.
            Gui.waitUntil("the file chooser", () -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    javax.swing.JFileChooser fc = w.isShowing() && w instanceof java.awt.Dialog
                            ? Gui.find((java.awt.Dialog) w, javax.swing.JFileChooser.class, x -> true) : null;
                    if (fc != null) {
                        fc.setSelectedFile(local);
                        fc.approveSelection();
                        return true;
                    }
                }
                return false;
            });
            // the agent's folder to upload to, from the server folder dialog
            Gui.click((JButton) Gui.get(view, "serverBackupPathButton"));
            OscarServerDirDialog dirs = Gui.waitFor(OscarServerDirDialog.class);
            // The upload destination is picked by browsing the agent's folders.
            browse((JTree) Gui.get(dirs.createContentPane(), "dirTree"), uploads);
            Gui.click(Gui.button(dirs, dirs.TEXT_OK_BUTTON));
            Gui.waitClosed(dirs);
            // The view enables the upload button some time after the paths are set, so it is
            // polled for.
            Gui.waitUntil("the upload button", () -> ((JButton) Gui.get(view, "sendButton")).isEnabled());
            Gui.click((JButton) Gui.get(view, "sendButton"));
            waitProgress();
            // The upload counts as done once the file in the agent's folder reaches the local
            // file's length.
            Gui.waitUntil("the uploaded file", () -> new File(uploads, local.getName()).length() == local.length());

            // the uploaded set, picked from the agent's folder
            Gui.waitUntil("the outer source", () -> ((javax.swing.JRadioButton) Gui.get(view, "outerRadioButton")).isSelected());
            // The outer source is already selected, so its button now opens the folder dialog for
            // the uploaded set.
            Gui.click((JButton) Gui.get(view, "outerButton"));
            com.fenvevo.ui.oem.physicalbackup.gui.ShowPathPhysicalBackupDialog pick =
                    Gui.waitFor(com.fenvevo.ui.oem.physicalbackup.gui.ShowPathPhysicalBackupDialog.class);
            Object pickView = Gui.get(pick, "view");
            browse((JTree) Gui.get(pickView, "serverDirTree"), uploads);
            javax.swing.JList sets = (javax.swing.JList) Gui.get(pickView, "backupList");
            // The upload folder must list exactly one set, the uploaded one.
            Gui.waitUntil("the uploaded set in the folder", () -> sets.getModel().getSize() == 1);
            // a click: the selection changes while the mouse button is down
            Gui.edt(() -> {
                sets.setValueIsAdjusting(true);
                sets.setSelectedIndex(0);
                sets.setValueIsAdjusting(false);
            });
            Gui.click(Gui.button(pick, pick.TEXT_OK_BUTTON));
            Gui.waitClosed(pick);
            // The picked set reaches the view some time after OK, so the view's selectedBackup is
            // polled for.
            Gui.waitUntil("the picked set", () -> Gui.get(view, "selectedBackup") != null);

            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            waitProgress();
            Gui.waitClosed(d);
        } finally {
            AgentState.setRunState(Console.agent, Console.DB, "service_running");
        }
        // The marker written before the backup proves the restore used the uploaded file.
        assertEquals("kept on the client", new String(Files.readAllBytes(control.toPath())));
        // Puts back the control file text the other tests start from.
        Files.write(control.toPath(), "control file\n".getBytes());
    }
}
