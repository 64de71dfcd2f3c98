/*
 * Exercises the console's logical backup features through its Swing GUI and checks the results on
 * disk and in the database. The first test registers two dumps with the agent, one ten days old
 * and one new. It then selects the logical backup node and drives its list, date query, date check
 * and delete, checking afterwards which dump files remain. The second test prepares tables in a
 * PostgreSQL database over JDBC, builds a scheduled logical backup task through the task dialog, a
 * login and a wizard, and runs it. It then reads the dump script the task wrote and removes the
 * task, tables, schema and any role it created in a finally block.
 */
package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import agentserver.AgentState;

import com.fenvevo.entity.logicalbackup.LogicalBackup;
import com.fenvevo.ui.oem.main.gui.contentPane.LogicalBackupContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.LogicalBackupPopupMenu;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.LogicalBackupTreeNode;
import com.fenvevo.util.gui.components.DateChooser;

import com.fenvevo.anywhere.LoginDialog;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.ui.oem.main.gui.contentPane.ScheduleTaskContentPane;
import com.fenvevo.ui.oem.main.gui.tree.ScheduleTaskTreeNode;
import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.wizard.WizardDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The logical backup node: the agent's logical backups listed, queried by date and deleted.
 */
class LogicalBackupJobsTest {

    /**
     * JUnit runs this after every test, passed or failed, so dialogs a failed step left open do
     * not reach the next test.
     */
    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    /**
     * Reads the table on the EDT and returns the bare file name of each row's dump path, in row
     * order. Column 0 of the model holds the whole LogicalBackup. A row for dir/new.dmp gives
     * "new.dmp", and an empty table gives an empty list.
     */
    static List<String> listed(LogicalBackupContentPane pane) {
        return Gui.onEdt(() -> {
            JTable t = (JTable) Gui.get(pane, "backupTable");
            List<String> out = new ArrayList<String>();
            for (int r = 0; r < t.getRowCount(); r++) {
                // File.getName drops the folder, so callers can compare against plain names like
                // old.dmp whatever backup folder the console uses.
                out.add(new File(((LogicalBackup) t.getModel().getValueAt(r, 0)).getDumpFilePath()).getName());
            }
            return out;
        });
    }

    @Test
    void logicalBackupsAreListedQueriedByDateAndDeleted() throws Exception {
        File dir = Console.backupDir();
        // The pattern of the creation time handed to the agent with each backup, to the second.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. The L suffix makes the product a
        // long, so 10 * day and the date arithmetic below stay in long.
        long day = 24L * 3600 * 1000;
        File oldDump = new File(dir, "old.dmp");
        File newDump = new File(dir, "new.dmp");
        // The old dump is dated ten days back, so a query that starts one day back leaves it out
        // while the new dump, dated now, stays in.
        AgentState.addLogicalBackup(Console.agent, Console.DB, oldDump, new File(dir, "old.log"),
                f.format(new Date(System.currentTimeMillis() - 10 * day)));
        AgentState.addLogicalBackup(Console.agent, Console.DB, newDump, new File(dir, "new.log"), f.format(new Date()));

        HostTreeNode host = Console.hostNode();
        LogicalBackupTreeNode node = null;
        // The loop keeps the last LogicalBackupTreeNode among the host's children. If there is
        // none, node stays null and the next statement fails with a NullPointerException.
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof LogicalBackupTreeNode) {
                node = (LogicalBackupTreeNode) host.getChildAt(i);
            }
        }
        Console.select(node.getTreePath());
        LogicalBackupContentPane pane = (LogicalBackupContentPane) node.getContentPane();
        LogicalBackupPopupMenu menu = (LogicalBackupPopupMenu) Gui.get(pane, "popupMenu");
        JTable table = (JTable) Gui.get(pane, "backupTable");

        // selecting the node the first time loads every logical backup of the database
        Gui.waitUntil("both backups", () -> listed(pane).contains("old.dmp") && listed(pane).contains("new.dmp"));
        // each listed backup carries the id the agent gave it
        Gui.edt(() -> {
            // Every row is checked, so one backup without an id fails the test.
            for (int r = 0; r < table.getRowCount(); r++) {
                String id = ((LogicalBackup) table.getModel().getValueAt(r, 0)).getId();
                // The message names the row, which tells which backup came back without an id.
                assertTrue(id != null && !id.isEmpty(), "the id of row " + r);
            }
        });

        // the query keeps those made between the two dates picked
        DateChooser start = (DateChooser) Gui.get(pane, "startDateComboBox");
        DateChooser end = (DateChooser) Gui.get(pane, "endDateComboBox");
        // Only the start moves, to now minus one day; the end keeps the value the pane gave it.
        // The new dump, made now, is inside the range, and the old one, ten days back, is outside
        // it.
        Gui.edt(() -> start.setDate(new Date(System.currentTimeMillis() - day)));
        Gui.click((JButton) Gui.get(pane, "queryButton"));
        // The list changes some time after the click, so the test polls for old.dmp to disappear
        // and only then checks that new.dmp survived.
        Gui.waitUntil("the query result", () -> !listed(pane).contains("old.dmp"));
        assertTrue(listed(pane).contains("new.dmp"));

        // a start after the end is refused
        Gui.edt(() -> start.setDate(new Date(end.getDate().getTime() + day)));
        // The start is now the end plus one day, so start > end, the case the pane must refuse.
        Gui.click((JButton) Gui.get(pane, "queryButton"));
        // The logical pane is expected to show the text of the physical backup pane's message key.
        // Gui.answer dismisses the message with OK and its result is compared with that text.
        assertEquals(Console.text("ui.PhysicalBackupContentPane.message.illegalSearchDate"), Gui.answer(JOptionPane.OK_OPTION));

        // delete the selected backup with its files
        Gui.edt(() -> {
            // The row is looked up by name, so the selection hits new.dmp in whatever order the
            // rows came back.
            int r = listed(pane).indexOf("new.dmp");
            table.setRowSelectionInterval(r, r);
            // The popup opens over the table at (5, 5) once the row is selected, so the delete
            // item acts on that row.
            menu.show(table, 5, 5, true);
        });
        Gui.popup(menu, Console.text("ui.LogicalBackupPopupMenu.deleteItem"));
        // Confirms the deletion question; the list update follows later and is polled for.
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the backup to go", () -> !listed(pane).contains("new.dmp"));
        // Only the selected backup's dump leaves the disk; the other backup's dump must still be
        // there.
        assertFalse(newDump.exists());
        assertTrue(oldDump.exists());
    }
    @Test
    void logicalBackupTaskIsBuiltWithTheWizardAndExecuted(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
        // the agent's database on the PostgreSQL stand-in, with two tables of rows; the agent's
        // database administrator SYSDBA is a user there too, created when missing
        ScheduleJobsTest.createDatabaseStandIn();
        // The server URL without a database name; "postgres" or the agent's database is appended
        // per connection.
        String admin = "jdbc:postgresql://127.0.0.1:5432/";
        // Records whether this test created SYSDBA, so the finally block removes the role only
        // when the test made it.
        boolean newRole;
        try (Connection c = DriverManager.getConnection(admin + "postgres", "fenvevo", "fenvevo");
                PreparedStatement ps = c.prepareStatement("SELECT 1 FROM pg_roles WHERE rolname = ?")) {
            ps.setString(1, "SYSDBA");
            // An empty result means no role of that name, so the role has to be created.
            newRole = !ps.executeQuery().next();
            if (newRole) {
                // The role gets the same password the database login dialog is given later in this
                // test.
                c.createStatement().execute("CREATE ROLE \"SYSDBA\" SUPERUSER LOGIN PASSWORD '" + Console.PASSWORD + "'");
            }
        }
        try (Connection c = DriverManager.getConnection(admin + Console.DB, "fenvevo", "fenvevo"); Statement st = c.createStatement()) {
            // a schema without tables, checked too at table level, adds no table to the backup
            st.execute("CREATE SCHEMA IF NOT EXISTS logical_empty");
            for (String t : new String[] {"logical_kept", "logical_other"}) {
                // Dropping first gives every run exactly three fresh rows per table, even after an
                // earlier run stopped halfway.
                st.execute("DROP TABLE IF EXISTS " + t);
                st.execute("CREATE TABLE " + t + " (id int, note varchar(10))");
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + t + " VALUES (?, ?)")) {
                    for (int i = 1; i <= 3; i++) {
                        ps.setInt(1, i);
                        // substring(8) drops "logical_", which is eight characters, so the notes
                        // are kept1 to kept3 and other1 to other3. The dump check searches for
                        // these notes.
                        ps.setString(2, t.substring(8) + i);
                        ps.executeUpdate();
                    }
                }
            }
        }
        // Both files live in the JUnit temporary directory, which is removed after the test.
        File dump = new File(dir, "kept.dmp");
        File log = new File(dir, "kept.log");
        // The finally block runs the database cleanup whether the GUI steps pass or fail.
        try {
            ScheduleTaskTreeNode node = ScheduleJobsTest.taskNode();
            ScheduleTaskContentPane pane = (ScheduleTaskContentPane) node.getContentPane();
            ScheduleTaskDialog d = ScheduleJobsTest.newTask(node, "logicalBackupTaskItem", "dump_kept");
            // the backup parameters button: a database login, then the wizard
            Gui.click(Gui.button(d, Console.text("ui.OscarDialog.bkparamButton")));
            LoginDialog login = Gui.waitFor(LoginDialog.class);
            // Port 5432 and the database name match the JDBC connections above, and the password
            // matches the SYSDBA role.
            Gui.setText(login, "dbPortText", "5432");
            Gui.setText(login, "dbText", Console.DB);
            Gui.setText(login, "passwordText", Console.PASSWORD);
            Gui.click((JButton) Gui.get(login, "okButton"));
            Gui.waitClosed(login);

            // table level, one table checked, and on the file page a filter of its rows
            WizardDialog w = Gui.waitFor(WizardDialog.class);
            // The wizard's first page is read on the EDT; its radio button and tree are found by
            // name.
            Object objects = Gui.onEdt(w::getCurrentPage);
            Gui.edt(() -> {
                ((javax.swing.JRadioButton) Gui.get(objects, "tableRbtn")).doClick();
                CheckBoxTree tree = (CheckBoxTree) Gui.get(objects, "tree");
                TreePath empty = null;
                for (int r = 0; r < tree.getRowCount(); r++) {
                    TreePath p = tree.getPathForRow(r);
                    // Three path components mean root, schema and table. Only public.logical_kept
                    // is checked, which leaves logical_other out of the backup.
                    if (p.getPathCount() == 3 && "public".equals(p.getPathComponent(1).toString())
                            && "logical_kept".equals(p.getLastPathComponent().toString())) {
                        tree.getCheckBoxTreeSelectionModel().addSelectionPath(p);
                    } else if (p.getPathCount() == 2 && "logical_empty".equals(p.getLastPathComponent().toString())) {
                        empty = p;
                    }
                }
                tree.getCheckBoxTreeSelectionModel().addSelectionPath(empty);
            });
            ScheduleJobsTest.wizardButton(w, "NEXT");
            Object files = Gui.onEdt(w::getCurrentPage);
            // The file page takes the dump and log paths in the temporary directory.
            Gui.setText(files, "fileTxt", dump.getPath());
            Gui.setText(files, "logTxt", log.getPath());
            // The row filter id > 1 keeps rows 2 and 3 of the checked table and drops row 1.
            Gui.setText(files, "queryTextArea", "id > 1");
            ScheduleJobsTest.wizardButton(w, "NEXT");
            // the encryption mode that needs a password shows its password field
            Object params = Gui.onEdt(w::getCurrentPage);
            // Choosing ECB must make the password field appear; the next assertion checks that it
            // is actually showing.
            Gui.edt(() -> ((javax.swing.JComboBox) Gui.get(params, "encryptModeCbx")).setSelectedItem("ECB"));
            assertTrue(Gui.onEdt(() -> ((java.awt.Component) Gui.get(params, "passwordTxt")).isShowing()));
            Gui.setText(params, "passwordTxt", "secret");
            ScheduleJobsTest.wizardButton(w, "FINISH");
            Gui.waitClosed(w);

            // the task view shows what the wizard gathered
            Object view = Gui.get(d.createContentPane(), "logicalBackupTaskView");
            // The dialog's view must already carry the dump path the wizard gathered before the
            // task is saved.
            assertEquals(dump.getPath(), Gui.onEdt(() -> ((javax.swing.text.JTextComponent) Gui.get(view, "dumpFilePathTF")).getText()));
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            Gui.waitClosed(d);
            // A row index of 0 or more means the saved task now appears in the schedule list.
            Gui.waitUntil("the task in the list", () -> ScheduleJobsTest.row(pane, "dump_kept") >= 0);

            // executing it dumps the table's matching rows, and nothing of the other table
            ScheduleJobsTest.taskPopup(pane, "dump_kept", "ui.ScheduleTaskPopupMenu.executeItem");
            // Waits for the run's progress dialog to complete and closes it before the dump file
            // is read.
            PhysicalBackupJobsTest.waitProgress();
            Gui.failOnErrorDialog();
            String script = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
            // The table definition must be in the script, and rows 2 and 3 must appear as
            // tab-separated lines, in that order.
            assertTrue(script.contains("CREATE TABLE public.logical_kept") && script.contains("2\tkept2\n3\tkept3\n"), script);
            // kept1 is absent because of the filter, and logical_other is absent because it was
            // never checked.
            assertFalse(script.contains("kept1") || script.contains("logical_other"), script);
            assertTrue(log.isFile());

            // Removing the task leaves the schedule list as the test found it.
            ScheduleJobsTest.taskPopup(pane, "dump_kept", "ui.ScheduleTaskPopupMenu.deleteItem");
            Gui.answer(JOptionPane.YES_OPTION);
            Gui.waitUntil("the task to leave the list", () -> ScheduleJobsTest.row(pane, "dump_kept") < 0);
        } finally {
            try (Connection c = DriverManager.getConnection(admin + Console.DB, "fenvevo", "fenvevo"); Statement st = c.createStatement()) {
                // Both tables are dropped in one statement; IF EXISTS keeps the cleanup from
                // failing when setup stopped early.
                st.execute("DROP TABLE IF EXISTS logical_kept, logical_other");
                st.execute("DROP SCHEMA IF EXISTS logical_empty");
                if (newRole) {
                    // what the role's first login installed stays, and the role goes
                    st.execute("REASSIGN OWNED BY \"SYSDBA\" TO fenvevo");
                    st.execute("DROP ROLE \"SYSDBA\"");
                }
            }
        }
    }
}
