/*
 * Starts the installed application once for the class and drives its main window from the test
 * thread, handing Swing work to the event thread with onEdt or later. Dialogs are caught with
 * waitWindow, and messages are answered with answerMessage, whose returned text is compared with
 * localized strings from UniverLanguage. The tests share one frame and one home folder, so
 * anything a test leaves behind stays for the tests that run after it. That shared state includes
 * the timing tab, the stored project folder and the rewritten .lax file. The project XML test
 * writes its file back in a finally block for the same reason.
 */
package com.fenvevo.ui;

import static com.fenvevo.ui.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.main.PreferencesApp;
import com.fenvevo.ui.main.TimingMigSetPanel;
import com.fenvevo.ui.main.dialog.AddHostDialog;
import com.fenvevo.ui.main.dialog.ProjectPathDialog;
import com.fenvevo.ui.navigation.MigrationProgressPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The migration tool's window as MigApplication.main opens it, and the jobs of its menus and
 * toolbar: the wizard and timing tabs, project path and memory preferences, help and about, and
 * the new host dialog.
 */
class MigMainFrameTest {

    /**
     * The install folder made by install(); later tests find the .lax file, the project XML and a
     * temporary driver folder under it.
     */
    static Path home;
    private static MigMainFrame frame;

    /**
     * Runs once for the class: the install comes first, then window() gives the frame that the
     * window, preferences, new host, driver and help tests all use.
     */
    @BeforeAll
    static void open() throws Exception {
        home = install();
        frame = window();
    }

    @Test
    void windowOpensOnTheWizardAndToolbarAddsTimingTab() throws Exception {
        assertEquals(MigApplication.getApplicationName(), frame.getTitle());
        // An index above zero means at least one tab comes before the progress page.
        assertTrue(frame.contentViewPane.indexOfComponent(MigrationProgressPage.getMigProgress(frame)) > 0);
        // System, Project and Help
        assertEquals(3, frame.getJMenuBar().getMenuCount());

        // Toolbar buttons are found by their localized tooltip; the migrate button below is found
        // the same way.
        AbstractButton timer = first(frame.getContentPane(), AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.timer").equals(b.getToolTipText()));
        onEdt(() -> timer.doClick());
        // The tab count of 3 after the click includes the timing panel, which the next line finds
        // selected.
        assertEquals(3, frame.contentViewPane.getTabCount());
        assertTrue(frame.contentViewPane.getSelectedComponent() instanceof TimingMigSetPanel);
        // a second click selects the same tab again; the migrate button goes back to the wizard
        onEdt(() -> timer.doClick());
        // Still 3 after the second click, so no second timing tab is added.
        assertEquals(3, frame.contentViewPane.getTabCount());
        AbstractButton migrate = first(frame.getContentPane(), AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.fastmig").equals(b.getToolTipText()));
        onEdt(() -> migrate.doClick());
        assertTrue(frame.contentViewPane.getSelectedComponent() instanceof MigrationProgressPage);
    }

    @Test
    void preferencesSaveProjectFolderAndMemory() throws Exception {
        // The preferences window opens from the project path menu item, looked up by its localized
        // label.
        JMenuItem item = menuItem(frame.getJMenuBar(), UniverLanguage.getString("ui.main.MigMainFrameMenuBar.projectPathItem"));
        onEdt(() -> item.doClick());
        PreferencesApp prefs = waitWindow(PreferencesApp.class, w -> true);
        String folder = Files.createDirectories(home.resolve("projects")).toString();
        onEdt(() -> {
            // the folder field holds the stored project folder; min and max heap are read from the .lax
            JTextField path = first(prefs, JTextField.class, t -> t.getText().endsWith("migration"));
            // The assertion passes whenever a field holding 256 exists, so it checks that the
            // initial heap read from the .lax shows as 256.
            assertEquals("256", first(prefs, JTextField.class, t -> t.getText().equals("256")).getText());
            path.setText(folder);
            // values of other lengths than the stored ones: the lines around them stay whole
            first(prefs, JTextField.class, t -> t.getText().equals("256")).setText("64");
            first(prefs, JTextField.class, t -> t.getText().equals("1024")).setText("16384");
        });
        // Apply goes through later so the test thread is free to read the confirmation with
        // answerMessage.
        later(() -> button(prefs, UniverLanguage.getString("ui.main.PreferencesMainPanel.apply")).doClick());
        assertEquals(UniverLanguage.getString("ui.main.PreferencesMainPanel.saveSuccess"), answerMessage());

        // A new ProjectManager is asked for the folder, so the check reads what apply stored, not
        // the open dialog.
        assertEquals(folder, new ProjectManager().getPrjDefinedPath());
        Properties lax = new Properties();
        // Read with ISO-8859-1, the encoding Properties uses for .properties streams.
        lax.load(Files.newBufferedReader(home.resolve("bin").resolve("migration_java.lax"), StandardCharsets.ISO_8859_1));
        // The fields are in megabytes and the .lax in bytes: 64 × 1024 × 1024 = 67108864 and 16384
        // × 1024 × 1024 = 17179869184, past the int range, so the product is worked in long.
        assertEquals(String.valueOf(64L * 1024 * 1024), lax.getProperty("lax.nl.java.option.java.heap.size.initial"));
        assertEquals(String.valueOf(16384L * 1024 * 1024), lax.getProperty("lax.nl.java.option.java.heap.size.max"));
        // Two keys only: a line cut or doubled by the rewrite would show up here as an extra key.
        assertEquals(2, lax.size());
        // Closed so its window does not linger; the help test also skips PreferencesApp when
        // looking for its JFrame.
        onEdt(() -> prefs.dispose());
    }

    @Test
    void projectPathDialogIsBuiltWhenTheStoredPathCannotBeRead() throws Exception {
        // The file broken below; its bytes are kept first and written back in the finally block.
        Path xml = home.resolve("ocommon").resolve("migration").resolve("project.xml");
        // Called first so the file exists before its bytes are read.
        ProjectManager.createXML();
        byte[] kept = Files.readAllBytes(xml);
        // "<projects" stops before its tag closes, so the file cannot be parsed as XML.
        Files.write(xml, "<projects".getBytes(StandardCharsets.UTF_8));
        try {
            CompletableFuture<ProjectPathDialog> built = new CompletableFuture<ProjectPathDialog>();
            // The dialog is built on the event thread; the future hands it, or the
            // RuntimeException its constructor threw, to the test thread.
            later(() -> {
                try {
                    built.complete(new ProjectPathDialog());
                } catch (RuntimeException e) {
                    built.completeExceptionally(e);
                }
            });
            // the error is shown, then the dialog is built with its browse button
            answerMessage();
            // get waits at most 30 seconds and rethrows a failed build wrapped in
            // ExecutionException, which fails the test.
            ProjectPathDialog dialog = built.get(30, TimeUnit.SECONDS);
            // The browse button is only looked up, not clicked.
            onEdt(() -> button(dialog, UniverLanguage.getString("ui.CreateProjectPage.button.chooseFileButton")));
            onEdt(() -> dialog.dispose());
        } finally {
            // Puts the original bytes back so tests after this one read a whole project file.
            Files.write(xml, kept);
        }
    }

    @Test
    void newHostPairsEachSystemWithItsDriverAndWarnsOfABadPort() throws Exception {
        // Called through later so the test thread can wait for the dialog it opens.
        later(() -> frame.addHost());
        AddHostDialog dialog = waitWindow(AddHostDialog.class, d -> true);
        // Each combo box is found by its first entry, which both lists share.
        JComboBox<?> systems = first(dialog, JComboBox.class, b -> "ShenTong".equals(b.getItemAt(0)));
        JComboBox<?> drivers = first(dialog, JComboBox.class, b -> "ShenTong JDBC Driver".equals(b.getItemAt(0)));
        onEdt(() -> {
            // the driver list holds MySQL8 after MySQL, one entry more than the system list
            drivers.setSelectedItem("IBM DB2 JDBC Driver");
            assertEquals("IBM DB2", systems.getSelectedItem());
            // Picking the MySQL8 driver moves the system to MySQL yet keeps that driver, so two
            // drivers share one system.
            drivers.setSelectedItem("MySQL8 JDBC Driver");
            assertEquals("MySQL", systems.getSelectedItem());
            assertEquals("MySQL8 JDBC Driver", drivers.getSelectedItem());
            // The other way round: choosing a system selects its own driver.
            systems.setSelectedItem("SQL Server");
            assertEquals("SQL Server JDBC Driver", drivers.getSelectedItem());
            systems.setSelectedItem("IBM DB2");
            assertEquals("IBM DB2 JDBC Driver", drivers.getSelectedItem());
            // The port field is found by its value 50000 after the last switch; "5o000" has a
            // letter o in it, so it is no number.
            first(dialog, JTextField.class, t -> t.getText().equals("50000")).setText("5o000");
        });
        // a port that is no number: a warning, and the dialog stays
        later(() -> button(dialog, UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok")).doClick());
        assertEquals(UniverLanguage.getString("ui.AddHostView.message.inputPort"), answerMessage());
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog, which the next line checks.
        onEdt(() -> button(dialog, UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.cancel")).doClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    void hostConnectsThroughADriverFileOffTheClassPath() throws Exception {
        // a driver of jdbc:ext: URLs in a jar of its own
        Path dir = Files.createTempDirectory(home, "driver");
        Path src = Files.writeString(dir.resolve("ExtDriver.java"), "public class ExtDriver extends org.postgresql.Driver {"
                + " public java.sql.Connection connect(String u, java.util.Properties p) throws java.sql.SQLException {"
                + " return acceptsURL(u) ? super.connect(u.replace(\"jdbc:ext:\", \"jdbc:postgresql:\"), p) : null; }"
                + " public boolean acceptsURL(String u) { return u.startsWith(\"jdbc:ext:\"); } }");
        // Compiled against the test class path so org.postgresql.Driver resolves; the compiler
        // returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", dir.toString(), src.toString()));
        Path jar = dir.resolve("ext.jar");
        // The jar holds the one class at its root, as ExtDriver has no package; the class is not
        // on the class path, so only the jar file can supply it.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("ExtDriver.class"));
            out.write(Files.readAllBytes(dir.resolve("ExtDriver.class")));
        }
        // The driver class name is read back out of the jar file.
        assertEquals("ExtDriver", JDBCUtil.getDriverName(jar.toString()));
        ConnectionInfo info = new ConnectionInfo();
        info.setType("General JDBC");
        info.setDriverType("ExtDriver");
        info.setLoadJdbc(true);
        info.setUrl("jdbc:ext://127.0.0.1:5432/postgres");
        info.setUserName("fenvevo");
        info.setPassword("fenvevo");
        // This connects to the local PostgreSQL server with the test account through the rewritten
        // URL, so that server must be running.
        assertTrue(frame.canConnectDataBase(info));
    }

    @Test
    void helpAndAboutOpen() throws Exception {
        JMenuItem help = menuItem(frame.getJMenuBar(), UniverLanguage.getString("ui.MigMainFrameMenuBar.helpItem"));
        onEdt(() -> help.doClick());
        // The help window is any JFrame other than the main frame that is not a preferences
        // window.
        JFrame helpWindow = waitWindow(JFrame.class, w -> w != frame && !(w instanceof PreferencesApp));
        // the page tells of this window's jobs, not of the console's agents
        javax.swing.JEditorPane page = first(helpWindow, javax.swing.JEditorPane.class, p -> true);
        // The page may fill after the window shows, so the test waits for text before reading it.
        waitFor(() -> page.getDocument().getLength() > 0);
        // Read on the event thread; onEdt returns the text to the test thread.
        String text = onEdt(() -> page.getDocument().getText(0, page.getDocument().getLength()));
        // Each of the three job labels must be on the page; the whole text is the failure message.
        for (String job : new String[] {"ui.MigMainFrame.MenuItem.timer", "ui.MigMainFrame.MenuItem.merge", "ui.main.PreferencesApp.preferences"}) {
            assertTrue(text.contains(UniverLanguage.getString(job)), text);
        }
        assertFalse(text.contains("代理"), text);
        onEdt(() -> helpWindow.setVisible(false));

        JMenuItem about = menuItem(frame.getJMenuBar(), UniverLanguage.getString("ui.MigMainFrameMenuBar.aboutItem"));
        later(() -> about.doClick());
        // The about dialog is the JDialog owned by the main frame; it was opened through later so
        // the test can press its OK button.
        JDialog dialog = waitWindow(JDialog.class, d -> d.getOwner() == frame);
        // The dialog must hold a label showing the localized application name.
        assertFalse(find(dialog, javax.swing.JLabel.class,
                l -> UniverLanguage.getString("ui.MigConstants.applicationName").equals(l.getText())).isEmpty());
        onEdt(() -> button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick());
        assertFalse(dialog.isShowing());
    }
}
