/*
 * Drives the migration wizard's Swing pages end to end, against a local MySQL server as the source
 * and a PostgreSQL server as a target, and checks what each run leaves in CSV and TEXT files, the
 * target database, a Word export and dialogs. A @BeforeAll step builds the source database, then
 * keeps the main frame and the current wizard in static fields that every test and helper share.
 * The tests run in @Order order and depend on it: projects saved by earlier tests ("wizard",
 * "totarget", "fromfile") are reopened by later ones, and most tests start from freshWizard, which
 * exits the shown wizard and opens a new one from the toolbar. Page moves go through next and
 * step, which queue a click on the next button and then wait until the split pane shows the
 * expected page class. Clicks that open a dialog are queued with later and the dialog is then
 * caught with waitWindow; private widgets are reached by name through the reflective field helper.
 */
package com.fenvevo.ui.navigation.page;

import static com.fenvevo.ui.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.navigation.MigrationProgressPage;

import java.awt.Component;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The migration wizard from a new project, then from the saved project reopened, clicked through as a new user would: MariaDB source,
 * CSV file target, preferences, type mapping, object selection with a where condition, column conversion, other
 * objects, preview (Word export) and execution with its summary report and log; then the saved
 * project reopened and run into TEXT files; then a new project into the target database (the stand-in over PostgreSQL),
 * with its type list, a view, a foreign key and indexes; then that project run by a timed task; then a header-less CSV
 * file into the target database, and that saved project run again by the command line's execute; then the preferences
 * page's apply, and the object table sorted; then a CSV folder chosen as the source after the database source had
 * connected.
 */
@org.junit.jupiter.api.TestMethodOrder(org.junit.jupiter.api.MethodOrderer.OrderAnnotation.class)
class MigrationWizardTest {

    /**
     * One name serves three roles: the MySQL source database, the PostgreSQL target database, and,
     * uppercased to MIG_GUI_WIZARD, the target schema and the prefix of the exported file names.
     */
    private static final String DB = "mig_gui_wizard";
    /**
     * Set once in open and never replaced; the toolbar buttons and the tab pane that later tests
     * use are looked up on it.
     */
    private static MigMainFrame frame;
    /**
     * Replaced whenever a new wizard is opened (test 2 and freshWizard), so helpers that read it
     * always act on the wizard now shown.
     */
    private static MigrationProgressPage wizard;

    @BeforeAll
    static void open() throws Exception {
        // Called here before any window exists, and its result is not kept; later steps call
        // install() again and resolve their input and output folders under the Path it returns.
        install();
        // The URL names no database, so the same connection can drop and create the test database.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // Dropped first so a rerun starts from the same two tables, one view and three rows.
            s.execute("DROP DATABASE IF EXISTS " + DB);
            s.execute("CREATE DATABASE " + DB);
            // Two city rows; Bergen's founded is NULL, which only the runs without a where
            // condition carry over.
            s.execute("CREATE TABLE " + DB + ".city (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL, founded DATE)");
            // Oslo's date is a plain string here; the CSV checks later expect it back as
            // 1048-01-01.
            s.execute("INSERT INTO " + DB + ".city VALUES (1, 'Oslo', '1048-01-01'), (2, 'Bergen', NULL)");
            // a key to city, an index and a view, which a run into the target database makes there
            s.execute("CREATE TABLE " + DB + ".street (id INT PRIMARY KEY, city_id INT, name VARCHAR(40), KEY street_name (name),"
                    + " CONSTRAINT street_city FOREIGN KEY (city_id) REFERENCES " + DB + ".city (id))");
            // Street's one row points at city 1, so the foreign key holds once the data is loaded
            // in the target.
            s.execute("INSERT INTO " + DB + ".street VALUES (1, 1, 'Karl Johans gate')");
            // The view that test 4 counts in the target's information_schema.views.
            s.execute("CREATE VIEW " + DB + ".oslo AS SELECT id, name FROM " + DB + ".city WHERE id = 1");
        }
        // window() gives the main frame; the wizard is taken from it rather than created here.
        frame = window();
        // The wizard the first test starts on, whose first page is CreateProjectPage.
        wizard = MigrationProgressPage.getMigProgress(frame);
    }

    /**
     * Reads a private field by its exact name. getDeclaredField searches only the runtime class
     * itself, so a field declared in a superclass would throw NoSuchFieldException;
     * setAccessible(true) lifts the private check.
     */
    private static Object field(Object page, String name) throws Exception {
        Field f = page.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(page);
    }

    /**
     * The page the wizard shows now, read through onEdt; every page cast in the tests goes through
     * this.
     */
    private static Component current() throws Exception {
        return onEdt(() -> wizard.getMigrationSplitPane().getContentViewPane());
    }

    /**
     * Finds the next button by its localized label and queues the click with later, so callers
     * follow it with waitFor or step instead of reading the page at once.
     */
    private static void next(Component page) {
        later(() -> button((java.awt.Container) page, UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton")).doClick());
    }

    @Test
    @org.junit.jupiter.api.Order(1)
    void newProjectWithMariaDbSource() throws Exception {
        // The first page of a new wizard; the cast fails if an earlier state left another page
        // showing.
        CreateProjectPage create = (CreateProjectPage) current();
        onEdt(() -> {
            // The project name is the only field this page needs before next.
            type((JTextField) field(create, "projectNameText"), "wizard");
            return null;
        });
        next(create);
        // Polls until the split pane holds the source page, which only happens once the project
        // page accepted the name.
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseSourcePage);
        // Accepts either check, since the name may be saved to disk or only held by the page
        // controller at this point.
        assertTrue(ProjectManager.existProject("wizard") || wizard.getPageController().getProject() != null);

        DatabaseSourcePage source = (DatabaseSourcePage) current();
        // Fills the source page with the MySQL server and the test database; no connection is made
        // until next is clicked.
        fromMariaDb(source);
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        // Moving past the source page is what connected it; the controller's current source
        // connection reports that.
        assertTrue(wizard.getPageController().getCurrentSourceConnInfo().isConnected());

        // a CSV file target
        DatabaseDestPage dest = (DatabaseDestPage) current();
        // createDirectories also succeeds when the folder exists, so reruns reuse the same out
        // folder.
        String out = java.nio.file.Files.createDirectories(install().resolve("out")).toString();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(dest, "sourceTextButton")).doClick();
            ((JComboBox<?>) field(dest, "textTypeBox")).setSelectedItem("CSV");
            // The radio and type box make the target a file folder; this path is where the
            // exported CSV files land.
            type((JTextField) field(dest, "textPathText"), out);
            return null;
        });
        next(dest);
        // Each step clicks next and waits for the named page class, so a page that refuses to move
        // on makes the wait fail here.
        step(PreferencesPage.class);
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);

        // tick the table as a click on its check box does
        DataObjectSelPage objects = (DataObjectSelPage) current();
        // The schema box is set first so the table list holds the test database's tables before
        // they are ticked.
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem(DB);
            javax.swing.JTable tables = (javax.swing.JTable) field(objects, "tableTable");
            javax.swing.table.TableModel model = tables.getModel();
            // check and srcName are model column indexes from the constants, so setValueAt and
            // getValueAt on the model stay right even if the view reorders columns.
            int check = com.fenvevo.util.MigrationConstants.ColumnType.check.getId();
            int name = com.fenvevo.util.MigrationConstants.ColumnType.srcName.getId();
            for (int r = 0; r < model.getRowCount(); r++) {
                // equalsIgnoreCase, since the shown name may not keep the source's lower case.
                if ("city".equalsIgnoreCase(String.valueOf(model.getValueAt(r, name)))) {
                    model.setValueAt(Boolean.TRUE, r, check);
                }
            }
            return null;
        });
        // a click on the table's where cell edits its condition
        javax.swing.JTable tables = (javax.swing.JTable) field(objects, "tableTable");
        // Queued with later because this click opens the where dialog that is awaited next. Row r
        // serves as both model and view row, which holds while the table is unsorted; the column
        // goes through convertColumnIndexToView so the cell rectangle is the one on screen.
        later(() -> {
            int name = com.fenvevo.util.MigrationConstants.ColumnType.srcName.getId();
            for (int r = 0; r < tables.getRowCount(); r++) {
                if ("city".equalsIgnoreCase(String.valueOf(tables.getModel().getValueAt(r, name)))) {
                    java.awt.Rectangle cell = tables.getCellRect(r,
                            tables.convertColumnIndexToView(com.fenvevo.util.MigrationConstants.TableColumnType.where.getId()), true);
                    // A single MOUSE_CLICKED two pixels inside the cell, with no modifiers, is
                    // what the table's listener turns into the edit.
                    tables.dispatchEvent(new java.awt.event.MouseEvent(tables, java.awt.event.MouseEvent.MOUSE_CLICKED,
                            System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
                }
            }
        });
        // The predicate d -> true takes the first EditWhereDialog that appears.
        com.fenvevo.ui.navigation.EditWhereDialog where = waitWindow(com.fenvevo.ui.navigation.EditWhereDialog.class, d -> true);
        // The condition keeps only city 1, so the exported CSV later has one data row.
        onEdt(() -> {
            ((javax.swing.JTextArea) field(where, "editArea")).setText("id = 1");
            ((javax.swing.AbstractButton) field(where, "okBtn")).doClick();
            return null;
        });
        // Leaving the object page stores the ticked tables in the page controller, which the next
        // two lines read.
        step(ColumnConvertPage.class);
        // Only city was ticked, so exactly one table is selected and index 0 is city.
        assertEquals(1, wizard.getPageController().getSelTables().size());
        // trim allows for spaces the dialog may add around the text.
        assertEquals("id = 1", wizard.getPageController().getSelTables().get(0).getWhereStr().trim());
        step(OtherObjectSelPage.class);
        step(MigrationPreviewPage.class);

        // the preview exported to Word
        MigrationPreviewPage preview = (MigrationPreviewPage) current();
        // Written under the same install folder as the other outputs.
        java.nio.file.Path word = install().resolve("preview.docx");
        // field declares a checked Exception, so it is wrapped in a RuntimeException inside this
        // queued lambda.
        later(() -> {
            try {
                ((javax.swing.AbstractButton) field(preview, "wordExportButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        com.fenvevo.ui.navigation.WordExportDialog wordDialog = waitWindow(com.fenvevo.ui.navigation.WordExportDialog.class, d -> true);
        onEdt(() -> {
            // The dialog's first text field takes the output path.
            first(wordDialog, JTextField.class, t -> true).setText(word.toString());
            // The OK button is found by the label stored under this resource key.
            button(wordDialog, UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok")).doClick();
        });
        // Waits until the document has been written and is not empty before POI opens it.
        waitFor(() -> java.nio.file.Files.size(word) > 0);
        // POI's XWPFDocument reads the .docx, and XWPFWordExtractor returns all its text as one
        // string.
        try (org.apache.poi.xwpf.usermodel.XWPFDocument doc = new org.apache.poi.xwpf.usermodel.XWPFDocument(
                java.nio.file.Files.newInputStream(word))) {
            String all = new org.apache.poi.xwpf.extractor.XWPFWordExtractor(doc).getText();
            // Uppercased so the table name matches in either case; the text is the assertion's
            // message on failure.
            assertTrue(all.toUpperCase().contains("CITY"), all);
        }

        step(MigrationExecPage.class);
        // finished is a static flag on the exec page class, read from the test thread until the
        // run ends.
        waitFor(() -> MigrationExecPage.finished.get());
        // Named as the uppercased database, an underscore, the table and .csv:
        // MIG_GUI_WIZARD_CITY.csv.
        java.nio.file.Path csv = java.nio.file.Paths.get(out, DB.toUpperCase() + "_CITY.csv");
        java.util.List<String> lines = java.nio.file.Files.readAllLines(csv);
        // The header row holds the uppercased column names.
        assertEquals("ID,NAME,FOUNDED", lines.get(0));
        // The date comes out as it was inserted, with no time part.
        assertEquals("1,Oslo,1048-01-01", lines.get(1));
        // only the row the where condition keeps
        assertEquals(2, lines.size());

        // the summary report and the log
        MigrationExecPage exec = (MigrationExecPage) current();
        // The report button is read once and polled until the run enables it.
        javax.swing.AbstractButton collect = (javax.swing.AbstractButton) field(exec, "collectButton");
        waitFor(() -> collect.isEnabled());
        later(() -> {
            try {
                ((javax.swing.AbstractButton) field(exec, "collectButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The report window is told apart from other windows by holding a JFreeChart ChartPanel.
        java.awt.Window report = waitWindow(java.awt.Window.class,
                w -> !find(w, org.jfree.chart.ChartPanel.class, p -> true).isEmpty());
        // Disposed so it does not sit over the windows the next steps look for.
        onEdt(() -> report.dispose());
        later(() -> {
            try {
                ((javax.swing.AbstractButton) field(exec, "showLogButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The log opens in a MigrationReportDialog; the first text area in it holds the log text.
        MigrationReportDialog log = waitWindow(MigrationReportDialog.class, d -> true);
        // onEdt returns the lambda's value, so the text is read on the same thread as the dialog.
        String text = onEdt(() -> first(log, javax.swing.JTextArea.class, t -> true).getText());
        onEdt(() -> log.dispose());
        // The log names the migrated table; the full text is the failure message.
        assertTrue(text.toUpperCase().contains("CITY"), text);
    }

    @Test
    @org.junit.jupiter.api.Order(2)
    void savedProjectReopensAndRunsIntoTextFiles() throws Exception {
        // finish closes the wizard; the toolbar opens a fresh one on its first page
        javax.swing.AbstractButton finish = (javax.swing.AbstractButton) field(current(), "finishButton");
        // Queued because finish closes the wizard; the wait below notices that by a changed wizard
        // object.
        later(() -> finish.doClick());
        // getMigProgress no longer returns the old wizard once finish has closed it.
        waitFor(() -> MigrationProgressPage.getMigProgress(frame) != wizard);
        // The toolbar's migrate button is found by its localized tooltip, not by a label.
        javax.swing.AbstractButton migrate = first(frame.getContentPane(), javax.swing.AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.fastmig").equals(b.getToolTipText()));
        onEdt(() -> migrate.doClick());
        // The static wizard now follows the new one, so current, step and next act on it.
        wizard = MigrationProgressPage.getMigProgress(frame);
        // Identity check that the new wizard is the tab the frame shows.
        assertTrue(frame.contentViewPane.getSelectedComponent() == wizard);

        CreateProjectPage open = (CreateProjectPage) current();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(open, "openProjectRadioButton")).doClick();
            javax.swing.JTable projects = (javax.swing.JTable) field(open, "projectTable");
            for (int r = 0; r < projects.getRowCount(); r++) {
                if ("wizard".equals(projects.getValueAt(r, 0))) {
                    // a press on the row picks the project
                    java.awt.Rectangle cell = projects.getCellRect(r, 0, true);
                    // A MOUSE_PRESSED, not a click, is what picks the row here; with no row named
                    // wizard, nothing is picked and the next page wait fails.
                    projects.dispatchEvent(new java.awt.event.MouseEvent(projects, java.awt.event.MouseEvent.MOUSE_PRESSED,
                            System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
                }
            }
            return null;
        });
        next(open);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseSourcePage);
        DatabaseSourcePage source = (DatabaseSourcePage) current();
        onEdt(() -> {
            // The saved source comes back with its database type, database name and user; the
            // password is typed again before moving on.
            assertEquals("MySQL", ((JComboBox<?>) field(source, "databaseTyBox")).getSelectedItem());
            assertEquals(DB, ((JTextField) field(source, "databaseNameText")).getText());
            assertEquals("fenvevo", ((JTextField) field(source, "userNameText")).getText());
            type((JTextField) field(source, "passwordText"), "fenvevo");
            return null;
        });
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        // The reopened project, not a new one, is now the controller's project.
        assertEquals("wizard", wizard.getPageController().getProject().getName());
        // now into TEXT files, in a folder that has none yet
        DatabaseDestPage dest = (DatabaseDestPage) current();
        String out = java.nio.file.Files.createDirectories(install().resolve("txt")).toString();
        onEdt(() -> {
            ((JComboBox<?>) field(dest, "textTypeBox")).setSelectedItem("TEXT");
            type((JTextField) field(dest, "textPathText"), out);
            return null;
        });
        // on through object selection, which shows the saved project's tables
        step(PreferencesPage.class);
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        // Joins the shown table names with spaces so the assertion can report them all on failure.
        String shown = onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem(DB);
            javax.swing.table.TableModel model = ((javax.swing.JTable) field(objects, "tableTable")).getModel();
            StringBuilder names = new StringBuilder();
            for (int r = 0; r < model.getRowCount(); r++) {
                names.append(model.getValueAt(r, com.fenvevo.util.MigrationConstants.ColumnType.srcName.getId())).append(' ');
            }
            return names.toString();
        });
        // The reopened project lists city among the test database's tables.
        assertTrue(shown.toLowerCase().contains("city"), shown);
        step(ColumnConvertPage.class);
        step(OtherObjectSelPage.class);
        step(MigrationPreviewPage.class);
        step(MigrationExecPage.class);
        waitFor(() -> MigrationExecPage.finished.get());
        // Exactly the header and Oslo's row, as in the CSV run, so the where condition saved in
        // the project was applied again without being set on this run.
        assertEquals(java.util.List.of("ID,NAME,FOUNDED", "1,Oslo,1048-01-01"),
                java.nio.file.Files.readAllLines(java.nio.file.Paths.get(out, DB.toUpperCase() + "_CITY.txt")));
    }

    @Test
    @org.junit.jupiter.api.Order(9)
    void projectPickedByTheArrowKeyShowsItsOwnPath() throws Exception {
        // By order 9 several projects have been saved, which the row count check below needs.
        CreateProjectPage open = freshWizard();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(open, "openProjectRadioButton")).doClick();
            javax.swing.JTable projects = (javax.swing.JTable) field(open, "projectTable");
            // At least two rows are needed so the arrow can move from row 0 to row 1.
            assertTrue(projects.getRowCount() > 1);
            // a press on the first row, then the down arrow to the second
            java.awt.Rectangle cell = projects.getCellRect(0, 0, true);
            projects.dispatchEvent(new java.awt.event.MouseEvent(projects, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
            // selectNextRow is the action Swing's JTable binds to the down arrow; calling it from
            // the ActionMap moves the selection as the key would.
            projects.getActionMap().get("selectNextRow").actionPerformed(
                    new java.awt.event.ActionEvent(projects, java.awt.event.ActionEvent.ACTION_PERFORMED, "selectNextRow"));
            // Column 1 of the project table holds the path that the page must copy into its path
            // field for the newly selected row.
            assertEquals(1, projects.getSelectedRow());
            assertEquals(projects.getValueAt(1, 1), ((JTextField) field(open, "openProjectPathText")).getText());
            return null;
        });
    }

    @Test
    @org.junit.jupiter.api.Order(10)
    void cancelSavesNoProjectUnderATakenName() throws Exception {
        // The name wizard was saved by the first test, so it is taken.
        CreateProjectPage create = freshWizard();
        onEdt(() -> {
            type((JTextField) field(create, "projectNameText"), "wizard");
            return null;
        });
        // cancel, and yes to saving the project: the name is taken, so nothing is saved and the page stays
        later(() -> button(create, UniverLanguage.getString("ui.CreateProjectPage.button.cancelButton")).doClick());
        // The question is a JDialog that holds a JOptionPane; other dialogs are skipped.
        javax.swing.JDialog ask = waitWindow(javax.swing.JDialog.class,
                d -> !find(d, javax.swing.JOptionPane.class, p -> true).isEmpty());
        // Setting the option pane's value to YES_OPTION answers the question as a press on yes
        // would.
        onEdt(() -> first(ask, javax.swing.JOptionPane.class, p -> true).setValue(javax.swing.JOptionPane.YES_OPTION));
        // The message after yes is the one stored under the questionDialog.info key.
        assertEquals(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.info"), answerMessage());
        // The same wizard and the same first page stay, so cancel neither closed the wizard nor
        // moved on.
        assertSame(wizard, MigrationProgressPage.getMigProgress(frame));
        assertSame(create, current());
    }

    @Test
    @org.junit.jupiter.api.Order(3)
    void newProjectIntoTheTargetDatabase() throws Exception {
        // Connects to the server's postgres database so the test database can be dropped and
        // created fresh as the target.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + DB);
            s.execute("CREATE DATABASE " + DB);
        }
        // The project totarget is reused by tests 4 and 15.
        DatabaseSourcePage source = newProjectFromToolbar("totarget");
        fromMariaDb(source);
        // Fills and passes the target page with the target database type on the PostgreSQL server
        // and the test database.
        intoTheTargetDatabase(source);
        step(PreferencesPage.class);
        step(DataTypeMappingPage.class);
        // a click on the first row and a shift-click on another select both; editing the other
        // (the lead row, as F2 does) gives that row's own list of target types
        javax.swing.JTable types = (javax.swing.JTable) field(current(), "table");
        onEdt(() -> {
            // Model column 8 holds the SourceTypesInfo of each row; this joins the names of the
            // target types it accepts, in order, for comparing lists.
            java.util.function.IntFunction<String> accepted = r -> ((com.fenvevo.entity.SourceTypesInfo) types.getModel()
                    .getValueAt(r, 8)).getAccTypes().stream().map(t -> t.getTtypeName()).collect(java.util.stream.Collectors.joining(","));
            // Walks down from row 1 to the first row whose accepted list differs from row 0's, so
            // a wrong list would show in the assertion.
            int other = 1;
            while (accepted.apply(other).equals(accepted.apply(0))) {
                other++;
            }
            // changeSelection with extend false selects row 0 alone; the second call with extend
            // true extends to other as a shift-click does and makes other the lead row.
            types.changeSelection(0, 4, false, false);
            types.changeSelection(other, 4, false, true);
            // Edits column 4 at the lead row, which is other, not row 0.
            types.editCellAt(types.getSelectionModel().getLeadSelectionIndex(), 4);
            JComboBox<?> list = (JComboBox<?>) types.getEditorComponent();
            String items = java.util.stream.IntStream.range(0, list.getItemCount()).mapToObj(k -> String.valueOf(list.getItemAt(k)))
                    .collect(java.util.stream.Collectors.joining(","));
            // The editor's list must equal other's accepted types, not the first row's.
            assertEquals(accepted.apply(other), items);
            // Cancelled so the mapping is left as it was for the steps that follow.
            types.getCellEditor().cancelCellEditing();
            return null;
        });
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        // Every table row is ticked, so city with both rows and street with its key are migrated.
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem(DB);
            javax.swing.table.TableModel model = ((javax.swing.JTable) field(objects, "tableTable")).getModel();
            for (int r = 0; r < model.getRowCount(); r++) {
                model.setValueAt(Boolean.TRUE, r, com.fenvevo.util.MigrationConstants.ColumnType.check.getId());
            }
            // and the view, shown when the object type box is set to views
            ((JComboBox<?>) field(objects, "objectTypeBox")).setSelectedItem(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"));
            // Switching the object type box swaps the shown list to viewTable, whose rows are
            // ticked the same way.
            model = ((javax.swing.JTable) field(objects, "viewTable")).getModel();
            for (int r = 0; r < model.getRowCount(); r++) {
                model.setValueAt(Boolean.TRUE, r, com.fenvevo.util.MigrationConstants.ColumnType.check.getId());
            }
            return null;
        });
        step(ColumnConvertPage.class);
        step(OtherObjectSelPage.class);
        step(MigrationPreviewPage.class);
        step(MigrationExecPage.class);
        waitFor(() -> MigrationExecPage.finished.get());
        // The target keeps uppercased, quoted names for schema, table and column.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT \"NAME\" FROM \"MIG_GUI_WIZARD\".\"CITY\" ORDER BY \"ID\"")) {
            assertTrue(rs.next());
            assertEquals("Oslo", rs.getString(1));
            assertTrue(rs.next());
            // Both rows arrive, Bergen included, since this project set no where condition.
            assertEquals("Bergen", rs.getString(1));
        }
    }

    @Test
    @org.junit.jupiter.api.Order(4)
    void timedRunOfTheSavedProjectMakesWhatTheWizardMade() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // The schema the previous test filled is dropped so the timed run has to build it
            // again.
            s.execute("DROP SCHEMA \"MIG_GUI_WIZARD\" CASCADE");
        }
        // a task for the saved project, added on the timing tab
        onEdt(() -> first(frame.getContentPane(), javax.swing.AbstractButton.class,
                b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.timer").equals(b.getToolTipText())).doClick());
        // The tab the frame shows now is the timing panel that holds the create button and, later,
        // the task's log.
        java.awt.Container timing = (java.awt.Container) frame.contentViewPane.getSelectedComponent();
        later(() -> button(timing, UniverLanguage.getString("com.main.TimingMigSetPanel.create")).doClick());
        com.fenvevo.ui.main.dialog.TimerDialog dialog = waitWindow(com.fenvevo.ui.main.dialog.TimerDialog.class, d -> true);
        onEdt(() -> {
            // The first text field is the task name, the first combo picks the saved project
            // totarget, and the date spinner is set an hour ahead (3600000 ms) so the task does
            // not fire before triggerJob.
            first(dialog, JTextField.class, t -> true).setText("timed");
            first(dialog, JComboBox.class, b -> true).setSelectedItem("totarget");
            first(dialog, javax.swing.JSpinner.class, t -> t.getValue() instanceof java.util.Date)
                    .setValue(new java.util.Date(System.currentTimeMillis() + 3600000));
            button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick();
        });
        // its time come now; the task's tab tells the end of the run
        new org.quartz.impl.StdSchedulerFactory().getScheduler().triggerJob(new org.quartz.JobKey("jobtimed", "grouptimed"));
        String ended = UniverLanguage.getString("util.PreviewUtil.MigEnd");
        // Polls the timing panel's text areas until one holds the localized end-of-migration text.
        waitFor(() -> !find(timing, javax.swing.JTextArea.class, t -> t.getText().contains(ended)).isEmpty());
        // Three counts from the target's catalog: views in the schema, foreign keys in the schema,
        // and indexes on STREET.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT (SELECT count(*) FROM information_schema.views WHERE table_schema = 'MIG_GUI_WIZARD'),"
                        + " (SELECT count(*) FROM information_schema.table_constraints WHERE table_schema = 'MIG_GUI_WIZARD'"
                        + " AND constraint_type = 'FOREIGN KEY'),"
                        + " (SELECT count(*) FROM pg_indexes WHERE schemaname = 'MIG_GUI_WIZARD' AND tablename = 'STREET')")) {
            assertTrue(rs.next());
            // the view, the key to city, and the street's primary key and two indexes
            assertEquals("1 1 3", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
        }
    }

    @Test
    @org.junit.jupiter.api.Order(5)
    void headerlessCsvFileIntoTheTargetDatabase() throws Exception {
        // no header row and no .def; the file name up to its first _ is the schema
        java.nio.file.Path in = java.nio.file.Files.createDirectories(install().resolve("csvin"));
        // Two CRLF-ended rows. In row 1 the quoted second field holds a comma and doubled quotes,
        // so with " as qualifier it reads as one field whose inner "" become one ". Row 2's middle
        // field is empty.
        java.nio.file.Files.writeString(in.resolve("FILEIN_CITY.csv"), "1,\"北京,\"\"首都\"\"\",上海\r\n2,,广州\r\n");
        // The project fromfile is reopened by test 14.
        DatabaseSourcePage source = newProjectFromToolbar("fromfile");
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(source, "sourceTextButton")).doClick();
            ((JComboBox<?>) field(source, "textTypeBox")).setSelectedItem("CSV");
            // The path is the csvin folder, not the file; the file in it gives the table.
            type((JTextField) field(source, "textPathText"), in.toString());
            return null;
        });
        // the file settings: fields quoted with ", the first row not the column names
        later(() -> {
            try {
                ((javax.swing.AbstractButton) field(source, "fileConfigButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        com.fenvevo.ui.navigation.FileConfigureDialog config = waitWindow(com.fenvevo.ui.navigation.FileConfigureDialog.class, d -> true);
        onEdt(() -> {
            ((JComboBox<?>) field(config, "dataTextQualifierLabelBox")).setSelectedItem(
                    com.fenvevo.util.MigrationConstants.FileTextQualifier.FILE_DIV_DOUBLEQUOTATION.getFileDivOperatorName());
            ((javax.swing.JCheckBox) field(config, "topRowAsColNames")).setSelected(false);
            ((javax.swing.AbstractButton) field(config, "OkBtn")).doClick();
            return null;
        });
        intoTheTargetDatabase(source);
        step(PreferencesPage.class);
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem("FILEIN");
            javax.swing.table.TableModel model = ((javax.swing.JTable) field(objects, "tableTable")).getModel();
            for (int r = 0; r < model.getRowCount(); r++) {
                model.setValueAt(Boolean.TRUE, r, com.fenvevo.util.MigrationConstants.ColumnType.check.getId());
            }
            return null;
        });
        step(ColumnConvertPage.class);
        step(OtherObjectSelPage.class);
        step(MigrationPreviewPage.class);
        step(MigrationExecPage.class);
        waitFor(() -> MigrationExecPage.finished.get());
        // the empty field an empty string, the columns as long as the window's mapping keeps them
        java.util.List<String> loaded = java.util.List.of("1|北京,\"首都\"|上海|200", "2||广州|200");
        assertEquals(loaded, fileinCity());

        // with the loaded table dropped, the command line's execute of the project the wizard saved loads the same rows
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // Dropped so only the command line run can have made the rows read next.
            s.execute("DROP SCHEMA \"FILEIN\" CASCADE");
        }
        // The command line entry point runs the saved project file the wizard's controller points
        // at, with the target user given by -u1.
        com.fenvevo.command.MigrateRun run = com.fenvevo.command.MigrateRun.migrate(install(),
                "execute", "-pro", wizard.getPageController().getProject().getPath(), "-u1", "fenvevo/fenvevo");
        // Exit code 0 means success; the run's output is the failure message.
        assertEquals(0, run.exitCode, run.output);
        assertEquals(loaded, fileinCity());
    }

    @Test
    @org.junit.jupiter.api.Order(17)
    void noTextQualifierAppliedShowsWhenTheFileSettingsReopen() throws Exception {
        // file settings that quote fields with ", set to no qualifier and applied
        com.fenvevo.ui.common.controller.PageController controller = wizard.getPageController();
        // The controller's current file settings, put back in finally so later tests see them
        // unchanged.
        com.fenvevo.entity.FileConfigInfo kept = controller.getFileConfigInfo();
        com.fenvevo.entity.FileConfigInfo cfg = new com.fenvevo.entity.FileConfigInfo();
        // Starts from a config whose qualifier is a double quote.
        cfg.setDataTextQualifier("\"");
        controller.setFileConfigInfo(cfg);
        String none = com.fenvevo.util.MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperatorName();
        try {
            onEdt(() -> {
                // Built directly on the wizard rather than opened by a button, so it reads the
                // controller's config set above.
                com.fenvevo.ui.navigation.FileConfigureDialog config = new com.fenvevo.ui.navigation.FileConfigureDialog(wizard);
                ((JComboBox<?>) field(config, "dataTextQualifierLabelBox")).setSelectedItem(none);
                ((javax.swing.AbstractButton) field(config, "OkBtn")).doClick();
                // A second dialog reads the config the first one's OK wrote, so its box shows what
                // was applied.
                com.fenvevo.ui.navigation.FileConfigureDialog again = new com.fenvevo.ui.navigation.FileConfigureDialog(wizard);
                assertEquals(none, ((JComboBox<?>) field(again, "dataTextQualifierLabelBox")).getSelectedItem());
                // Disposed so the dialog does not stay open after the check.
                again.dispose();
                return null;
            });
            // the files are read and written without a qualifier
            assertEquals("", cfg.getDataTextQualifier());
        } finally {
            controller.setFileConfigInfo(kept);
        }
    }

    @Test
    @org.junit.jupiter.api.Order(6)
    void preferencesApplyWhatTheyShow() throws Exception {
        // A new project from MySQL to CSV, left on its preferences page.
        PreferencesPage prefs = fromMariaDbToCsvPreferences("prefs");
        // The controller's project config, read again after apply to see what was saved.
        com.fenvevo.entity.ProjectConfigInfo cfg = wizard.getPageController().getProjectConfigInfo();
        String tactic = cfg.getMigErrorTactics();
        // The clicks below go to whichever tactic is not the saved one.
        boolean neglect = "neglect".equals(tactic);
        int threads = cfg.getThreadCount();
        // the other tactic clicked, then reset: the buttons show the saved tactic again, and apply keeps it
        onEdt(() -> {
            ((javax.swing.AbstractButton) field(prefs, neglect ? "radioBtn_err_stop" : "radioBtn_err_neg")).doClick();
            ((javax.swing.AbstractButton) field(prefs, "resetbutton")).doClick();
            // After reset the saved tactic's button is selected again.
            assertTrue(((javax.swing.AbstractButton) field(prefs, neglect ? "radioBtn_err_neg" : "radioBtn_err_stop")).isSelected());
            ((javax.swing.AbstractButton) field(prefs, "applybtn")).doClick();
            return null;
        });
        // Apply after reset keeps the saved tactic.
        assertEquals(tactic, cfg.getMigErrorTactics());
        // a column factor that is no number: apply says so and saves none of the other settings
        onEdt(() -> {
            // A thread count that differs from the saved one: 3 when it is 2, else 2.
            type((JTextField) field(prefs, "threadTxt"), String.valueOf(threads == 2 ? 3 : 2));
            // Text where a number is expected makes apply fail.
            type((JTextField) field(prefs, "colMultFactorTxt"), "two");
            return null;
        });
        javax.swing.AbstractButton apply = (javax.swing.AbstractButton) field(prefs, "applybtn");
        // Queued because apply opens the error dialog awaited next.
        later(() -> apply.doClick());
        String error = UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error");
        // The error dialog is told apart by its localized error title.
        javax.swing.JDialog told = waitWindow(javax.swing.JDialog.class, d -> error.equals(d.getTitle()));
        onEdt(() -> told.dispose());
        // The thread count is unchanged, so apply saved none of the settings when one was bad.
        assertEquals(threads, cfg.getThreadCount());
    }

    @Test
    @org.junit.jupiter.api.Order(7)
    void sortedTableActsOnTheRowsShown() throws Exception {
        fromMariaDbToCsvPreferences("sorted");
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        javax.swing.JTable tables = (javax.swing.JTable) field(objects, "tableTable");
        // Model column indexes for name, tablespace and where condition.
        int name = com.fenvevo.util.MigrationConstants.ColumnType.srcName.getId();
        int space = com.fenvevo.util.MigrationConstants.TableColumnType.tablespace.getId();
        int where = com.fenvevo.util.MigrationConstants.TableColumnType.where.getId();
        // Returns the first row index whose name column matches n, ignoring case, and throws
        // AssertionError when no row does.
        java.util.function.ToIntFunction<String> shownAt = n -> {
            for (int r = 0; r < tables.getRowCount(); r++) {
                if (n.equalsIgnoreCase(String.valueOf(tables.getModel().getValueAt(r, name)))) {
                    return r;
                }
            }
            throw new AssertionError("no row " + n);
        };
        // street's tablespace set, then the list sorted by name from z to a, which turns city, street round
        int street = onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem(DB);
            // Before sorting, city is listed above street.
            assertTrue(shownAt.applyAsInt("city") < shownAt.applyAsInt("street"));
            // Only street gets TS_STREET, so the menu below has one row's value to offer.
            tables.getModel().setValueAt("TS_STREET", shownAt.applyAsInt("street"), space);
            ((com.jidesoft.grid.SortableTable) tables).sortColumn(name, false, false);
            // After the sort, street is above city.
            assertTrue(shownAt.applyAsInt("street") < shownAt.applyAsInt("city"));
            return shownAt.applyAsInt("street");
        });
        // a right click on street offers its tablespace for every row
        DataObjectSelTableMouseAdapter mouse = (DataObjectSelTableMouseAdapter) java.util.Arrays.stream(tables.getMouseListeners())
                .filter(l -> l instanceof DataObjectSelTableMouseAdapter).findFirst().get();
        later(() -> {
            java.awt.Rectangle cell = tables.getCellRect(street, 0, true);
            // A right-button press with BUTTON3_DOWN_MASK, popupTrigger true and button 3 at
            // street's row opens the adapter's menu.
            tables.dispatchEvent(new java.awt.event.MouseEvent(tables, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true,
                    java.awt.event.MouseEvent.BUTTON3));
        });
        // The menu is created on the press, so both null and visibility are checked.
        waitFor(() -> mouse.popupMenu != null && mouse.popupMenu.isVisible());
        onEdt(() -> {
            // The menu item that names TS_STREET applies that tablespace to every row.
            first(mouse.popupMenu, javax.swing.JMenuItem.class, i -> i.getText().contains("'TS_STREET'")).doClick();
            mouse.popupMenu.setVisible(false);
            for (int r = 0; r < tables.getRowCount(); r++) {
                // Every row now shows TS_STREET.
                assertEquals("TS_STREET", tables.getModel().getValueAt(r, space));
            }
            return null;
        });
        // a click on city's where cell edits city's condition
        later(() -> {
            // City's row is looked up again after the sort, and the where column is turned into
            // its view index for the cell rectangle.
            java.awt.Rectangle cell = tables.getCellRect(shownAt.applyAsInt("city"), tables.convertColumnIndexToView(where), true);
            tables.dispatchEvent(new java.awt.event.MouseEvent(tables, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
        });
        com.fenvevo.ui.navigation.EditWhereDialog edit = waitWindow(com.fenvevo.ui.navigation.EditWhereDialog.class, d -> true);
        onEdt(() -> {
            ((javax.swing.JTextArea) field(edit, "editArea")).setText("id = 2");
            ((javax.swing.AbstractButton) field(edit, "okBtn")).doClick();
            // City's row holds the new condition.
            assertEquals("id = 2", tables.getModel().getValueAt(shownAt.applyAsInt("city"), where));
            // Street's row does not, so the dialog edited the row that was clicked.
            assertNotEquals("id = 2", tables.getModel().getValueAt(shownAt.applyAsInt("street"), where));
            return null;
        });
    }

    @Test
    @org.junit.jupiter.api.Order(12)
    void typeMappingResetDropsAChangedTargetType() throws Exception {
        fromMariaDbToCsvPreferences("mapreset");
        step(DataTypeMappingPage.class);
        DataTypeMappingPage mapping = (DataTypeMappingPage) current();
        javax.swing.JTable types = (javax.swing.JTable) field(mapping, "table");
        // another target type picked in a row's list, then reset
        String[] row = onEdt(() -> {
            // Finds the first row that accepts at least two target types, so another type can be
            // picked.
            int r = 0;
            while (((com.fenvevo.entity.SourceTypesInfo) types.getModel().getValueAt(r, 8)).getAccTypes().size() < 2) {
                r++;
            }
            // The target type shown in column 4 before any change.
            String shown = String.valueOf(types.getValueAt(r, 4));
            types.editCellAt(r, 4);
            JComboBox<?> list = (JComboBox<?>) types.getEditorComponent();
            // a pick in the list ends the edit
            list.setSelectedIndex(shown.equals(list.getItemAt(0)) ? 1 : 0);
            // The pick took effect in the table.
            assertNotEquals(shown, types.getValueAt(r, 4));
            ((javax.swing.AbstractButton) field(mapping, "resetButton")).doClick();
            assertEquals(shown, types.getValueAt(r, 4));
            // Returns the row's source type id and the type shown after reset.
            return new String[] {((com.fenvevo.entity.SourceTypesInfo) types.getModel().getValueAt(r, 8)).getId(), shown};
        });
        // the next step saves the type shown again, not the one picked before the reset
        step(DataObjectSelPage.class);
        // The saved mapping is found among the project's source types by id; get() throws if no
        // type has that id.
        com.fenvevo.entity.SourceTypesInfo saved = wizard.getPageController().getProject().getStypes().values().stream()
                .filter(t -> row[0].equals(t.getId())).findFirst().get();
        // Exactly one accepted type is selected, and it is the one shown after reset.
        assertEquals(java.util.List.of(row[1]), saved.getAccTypes().stream().filter(t -> t.isSelected())
                .map(t -> t.getTtypeName()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    @org.junit.jupiter.api.Order(13)
    void typeMappingRowAddedWithoutItsSourceTypeIsRefused() throws Exception {
        fromMariaDbToCsvPreferences("mapadd");
        step(DataTypeMappingPage.class);
        DataTypeMappingPage mapping = (DataTypeMappingPage) current();
        // a row added with a target type but no source type
        onEdt(() -> {
            ((javax.swing.AbstractButton) field(mapping, "addButton")).doClick();
            javax.swing.JTable types = (javax.swing.JTable) field(mapping, "table");
            // Only column 4, the target type, is filled on the new last row.
            types.getModel().setValueAt("INTEGER", types.getRowCount() - 1, 4);
            return null;
        });
        // Next is queued, and the error dialog it opens is awaited.
        next(mapping);
        String error = UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error");
        javax.swing.JDialog told = waitWindow(javax.swing.JDialog.class, d -> error.equals(d.getTitle()));
        onEdt(() -> told.dispose());
        // The page stays on type mapping, so the row was refused.
        assertSame(mapping, current());
    }

    @Test
    @org.junit.jupiter.api.Order(11)
    void postgresTablespacesTickedFromTheHeader() throws Exception {
        DatabaseSourcePage source = newProjectFromToolbar("pgspaces");
        onEdt(() -> {
            ((JComboBox<?>) field(source, "databaseTyBox")).setSelectedItem("PostgreSQL");
            type((JTextField) field(source, "hostText"), "127.0.0.1");
            type((JTextField) field(source, "portText"), "5432");
            type((JTextField) field(source, "databaseNameText"), "postgres");
            type((JTextField) field(source, "userNameText"), "fenvevo");
            type((JTextField) field(source, "passwordText"), "fenvevo");
            return null;
        });
        // On to the preferences page through a CSV folder named pgspaces.
        toCsvPreferences("pgspaces", source);
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        // the tablespaces shown, then a press on the header's check box ticks them all
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "objectTypeBox")).setSelectedItem(
                    UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"));
            javax.swing.JTable spaces = (javax.swing.JTable) field(objects, "tablespaceTable");
            int check = com.fenvevo.util.MigrationConstants.ColumnType.check.getId();
            // The header rectangle of the check column, turned into its view index.
            java.awt.Rectangle head = spaces.getTableHeader().getHeaderRect(spaces.convertColumnIndexToView(check));
            // A press on that header cell is what ticks every row.
            spaces.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(spaces.getTableHeader(),
                    java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, head.x + 2, head.y + 2, 1, false));
            // A non-empty list is needed, or the loop below would check nothing.
            assertTrue(spaces.getRowCount() > 0);
            for (int r = 0; r < spaces.getRowCount(); r++) {
                assertEquals(Boolean.TRUE, spaces.getModel().getValueAt(r, check));
            }
            return null;
        });
    }

    @Test
    @org.junit.jupiter.api.Order(8)
    void fileSourceChosenAfterTheDatabaseSourceConnected() throws Exception {
        // the database source connects; back from the target page, a CSV folder becomes the source
        java.nio.file.Path in = java.nio.file.Files.createDirectories(install().resolve("csvback"));
        // One row in BACK_CITY.csv, so the folder holds one table.
        java.nio.file.Files.writeString(in.resolve("BACK_CITY.csv"), "1,Oslo\r\n");
        DatabaseSourcePage source = newProjectFromToolbar("backtofile");
        fromMariaDb(source);
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        // The target page, whose previous button leads back to the source page.
        java.awt.Container dest = (java.awt.Container) current();
        // Back to the source page after the database source connected.
        later(() -> button(dest, UniverLanguage.getString("ui.CreateProjectPage.button.preStepButton")).doClick());
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseSourcePage);
        DatabaseSourcePage again = (DatabaseSourcePage) current();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(again, "sourceTextButton")).doClick();
            ((JComboBox<?>) field(again, "textTypeBox")).setSelectedItem("CSV");
            type((JTextField) field(again, "textPathText"), in.toString());
            return null;
        });
        next(again);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        // The cast fails if the controller still holds the database source, so this checks the
        // file source replaced it.
        assertEquals(in.toString(), ((com.fenvevo.entity.FileInfo) wizard.getPageController().getCurrentSourceConnInfo()).getFilePath());
    }

    @Test
    @org.junit.jupiter.api.Order(15)
    void reopenedProjectMakesTheKeysAndIndexesItSaved() throws Exception {
        // the saved project of the target database reopened, its key renamed on the other objects page, and run
        reopenToOtherObjects("totarget");
        OtherObjectSelPage others = (OtherObjectSelPage) current();
        onEdt(() -> {
            // Selects the item ending in .street; if several match, the last one stays selected.
            JComboBox<?> tables = (JComboBox<?>) field(others, "tableCombo");
            for (int k = 0; k < tables.getItemCount(); k++) {
                if (String.valueOf(tables.getItemAt(k)).toLowerCase().endsWith(".street")) {
                    tables.setSelectedIndex(k);
                }
            }
            ((JComboBox<?>) field(others, "objTypeCombo")).setSelectedIndex(com.fenvevo.util.MigrationConstants.OtherObjType.ForeignKey.value());
            javax.swing.table.TableModel keys = ((javax.swing.JTable) field(others, "table")).getModel();
            // Street has one foreign key, ticked as the saved project left it.
            assertEquals(1, keys.getRowCount());
            assertEquals(Boolean.TRUE, keys.getValueAt(0, com.fenvevo.util.MigrationConstants.ColumnType.check.getId()));
            // Renames the key's target name; the run must create it under that name.
            keys.setValueAt("STREET_TOWN", 0, com.fenvevo.util.MigrationConstants.ColumnType.targetName.getId());
            return null;
        });
        runToTheEnd();
        // The key under its new name and STREET's three indexes.
        assertEquals("STREET_TOWN 3", streetKeysAndIndexes());
        // opened and run again without a look at its objects: the same key under its new name, and the indexes
        reopenToOtherObjects("totarget");
        runToTheEnd();
        assertEquals("STREET_TOWN 3", streetKeysAndIndexes());
    }

    @Test
    @org.junit.jupiter.api.Order(16)
    void lengthThatIsNoNumberKeepsTheColumnsLength() throws Exception {
        fromMariaDbToCsvPreferences("lengths");
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem(DB);
            javax.swing.table.TableModel model = ((javax.swing.JTable) field(objects, "tableTable")).getModel();
            for (int r = 0; r < model.getRowCount(); r++) {
                if ("city".equalsIgnoreCase(String.valueOf(model.getValueAt(r, com.fenvevo.util.MigrationConstants.ColumnType.srcName.getId())))) {
                    model.setValueAt(Boolean.TRUE, r, com.fenvevo.util.MigrationConstants.ColumnType.check.getId());
                }
            }
            return null;
        });
        step(ColumnConvertPage.class);
        // a length typed as text: the wizard goes on, and the column keeps the length it had
        ColumnConvertPage columns = (ColumnConvertPage) current();
        int[] before = new int[1];
        onEdt(() -> {
            javax.swing.table.TableModel model = ((javax.swing.JTable) field(columns, "table")).getModel();
            // Row 1 is city's second column, name; the colObject column holds its ColumnInfo.
            com.fenvevo.entity.ColumnInfo name = (com.fenvevo.entity.ColumnInfo) model.getValueAt(1,
                    com.fenvevo.util.MigrationConstants.ColPageColumnType.colObject.getId());
            // The target length before the edit, kept in an array so the lambda can set it.
            before[0] = name.getLengthTarget();
            // A length that is no number.
            model.setValueAt("forty", 1, com.fenvevo.util.MigrationConstants.ColPageColumnType.length.getId());
            return null;
        });
        step(OtherObjectSelPage.class);
        // The second column of the one selected table, after the column page was left.
        com.fenvevo.entity.ColumnInfo name = wizard.getPageController().getSelTables().get(0).getColumns().get(1);
        assertEquals("NAME", name.getTargetName().toUpperCase());
        // The target length is the one it had before the text was typed.
        assertEquals(before[0], name.getLengthTarget());
    }

    @Test
    @org.junit.jupiter.api.Order(18)
    void postgresTableIntoTheTargetDatabaseByTheCommonProtocol() throws Exception {
        // a PostgreSQL table with a null number, moved row by row (the preferences' common protocol)
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // A separate source database, mig_gui_pgsrc, made fresh on the PostgreSQL server.
            s.execute("DROP DATABASE IF EXISTS mig_gui_pgsrc");
            s.execute("CREATE DATABASE mig_gui_pgsrc");
        }
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/mig_gui_pgsrc", "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            // The PostgreSQL JDBC driver runs the three statements of one string in order; price
            // has a NULL amount in row 2.
            s.execute("CREATE SCHEMA pgsrc; CREATE TABLE pgsrc.price (id int PRIMARY KEY, amount numeric);"
                    + " INSERT INTO pgsrc.price VALUES (1, 2.5), (2, NULL)");
        }
        DatabaseSourcePage source = newProjectFromToolbar("pgcommon");
        onEdt(() -> {
            ((JComboBox<?>) field(source, "databaseTyBox")).setSelectedItem("PostgreSQL");
            type((JTextField) field(source, "hostText"), "127.0.0.1");
            type((JTextField) field(source, "portText"), "5432");
            type((JTextField) field(source, "databaseNameText"), "mig_gui_pgsrc");
            type((JTextField) field(source, "userNameText"), "fenvevo");
            type((JTextField) field(source, "passwordText"), "fenvevo");
            return null;
        });
        intoTheTargetDatabase(source);
        step(PreferencesPage.class);
        PreferencesPage prefs = (PreferencesPage) current();
        onEdt(() -> {
            ((javax.swing.JCheckBox) field(prefs, "checkbox_common")).setSelected(true);
            return null;
        });
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        DataObjectSelPage objects = (DataObjectSelPage) current();
        onEdt(() -> {
            ((JComboBox<?>) field(objects, "srcSchemasBox")).setSelectedItem("pgsrc");
            ((javax.swing.JTable) field(objects, "tableTable")).getModel().setValueAt(Boolean.TRUE, 0,
                    com.fenvevo.util.MigrationConstants.ColumnType.check.getId());
            return null;
        });
        step(ColumnConvertPage.class);
        step(OtherObjectSelPage.class);
        runToTheEnd();
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT string_agg(\"ID\" || ':' || coalesce(\"AMOUNT\"::text, 'null'), ',' ORDER BY 1)"
                        + " FROM \"PGSRC\".\"PRICE\"")) {
            assertTrue(rs.next());
            // coalesce turns the NULL amount into the text null, so the row shows it came through
            // as NULL: 1:2.5,2:null.
            assertEquals("1:2.5,2:null", rs.getString(1));
        }
    }

    /** The saved project so named opened from the toolbar, its passwords typed, on to its other objects page; the target schema dropped. */
    private static void reopenToOtherObjects(String name) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement()) {
            s.execute("DROP SCHEMA IF EXISTS \"MIG_GUI_WIZARD\" CASCADE");
        }
        DatabaseSourcePage source = openSaved(name);
        onEdt(() -> {
            type((JTextField) field(source, "passwordText"), "fenvevo");
            return null;
        });
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        DatabaseDestPage dest = (DatabaseDestPage) current();
        onEdt(() -> {
            type((JTextField) field(dest, "passwordText"), "fenvevo");
            return null;
        });
        step(PreferencesPage.class);
        step(DataTypeMappingPage.class);
        step(DataObjectSelPage.class);
        step(ColumnConvertPage.class);
        step(OtherObjectSelPage.class);
    }

    /** From the other objects page through the preview to the end of the run. */
    private static void runToTheEnd() throws Exception {
        step(MigrationPreviewPage.class);
        step(MigrationExecPage.class);
        waitFor(() -> MigrationExecPage.finished.get());
    }

    /** The names of STREET's foreign keys in the target, then the number of its indexes. */
    private static String streetKeysAndIndexes() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT (SELECT string_agg(constraint_name, ',') FROM information_schema.table_constraints"
                        + " WHERE table_schema = 'MIG_GUI_WIZARD' AND table_name = 'STREET' AND constraint_type = 'FOREIGN KEY'),"
                        + " (SELECT count(*) FROM pg_indexes WHERE schemaname = 'MIG_GUI_WIZARD' AND tablename = 'STREET')")) {
            assertTrue(rs.next());
            return rs.getString(1) + " " + rs.getInt(2);
        }
    }

    @Test
    @org.junit.jupiter.api.Order(14)
    void savedFileSourceReopensWithItsFileControls() throws Exception {
        // the CSV folder project that headerlessCsvFileIntoTheTargetDatabase saved, opened again
        DatabaseSourcePage source = openSaved("fromfile");
        // the path and its buttons are usable, the database fields are not
        onEdt(() -> {
            // The file radio is selected, the path and file chooser are enabled, and the database
            // host field is disabled.
            assertTrue(((javax.swing.JRadioButton) field(source, "sourceTextButton")).isSelected());
            assertTrue(((JTextField) field(source, "textPathText")).isEnabled());
            assertTrue(((javax.swing.AbstractButton) field(source, "fileChooseButton")).isEnabled());
            assertFalse(((JTextField) field(source, "hostText")).isEnabled());
            return null;
        });
    }

    /** A new project from MariaDB's DB to CSV files, on its preferences page. */
    private static PreferencesPage fromMariaDbToCsvPreferences(String project) throws Exception {
        DatabaseSourcePage source = newProjectFromToolbar(project);
        fromMariaDb(source);
        return toCsvPreferences(project, source);
    }

    /** From the filled source page to a CSV folder named as the project, on to the preferences page. */
    private static PreferencesPage toCsvPreferences(String project, DatabaseSourcePage source) throws Exception {
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        DatabaseDestPage dest = (DatabaseDestPage) current();
        String out = java.nio.file.Files.createDirectories(install().resolve(project)).toString();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(dest, "sourceTextButton")).doClick();
            ((JComboBox<?>) field(dest, "textTypeBox")).setSelectedItem("CSV");
            type((JTextField) field(dest, "textPathText"), out);
            return null;
        });
        next(dest);
        step(PreferencesPage.class);
        return (PreferencesPage) current();
    }

    /** FILEIN.CITY's rows in the target, each with the longest column length of FILEIN. */
    private static java.util.List<String> fileinCity() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
                Statement s = c.createStatement();
                java.sql.ResultSet rs = s.executeQuery("SELECT \"COL0\", \"COL1\", \"COL2\","
                        + " (SELECT max(character_maximum_length) FROM information_schema.columns WHERE table_schema = 'FILEIN')"
                        + " FROM \"FILEIN\".\"CITY\" ORDER BY 1")) {
            java.util.List<String> rows = new java.util.ArrayList<String>();
            while (rs.next()) {
                // Fields are joined with |; a NULL field would print as null.
                rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getInt(4));
            }
            return rows;
        }
    }

    /** A fresh wizard from the toolbar, as after a finished migration, with a new project named so; its source page. */
    private static DatabaseSourcePage newProjectFromToolbar(String name) throws Exception {
        CreateProjectPage create = freshWizard();
        onEdt(() -> {
            type((JTextField) field(create, "projectNameText"), name);
            return null;
        });
        next(create);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseSourcePage);
        return (DatabaseSourcePage) current();
    }

    /** A fresh wizard from the toolbar, on its first page. */
    private static CreateProjectPage freshWizard() throws Exception {
        onEdt(() -> {
            wizard.exit();
            first(frame.getContentPane(), javax.swing.AbstractButton.class,
                    b -> UniverLanguage.getString("ui.MigMainFrame.MenuItem.fastmig").equals(b.getToolTipText())).doClick();
        });
        wizard = MigrationProgressPage.getMigProgress(frame);
        return (CreateProjectPage) current();
    }

    /** The saved project so named opened in a fresh wizard, on its source page. */
    private static DatabaseSourcePage openSaved(String name) throws Exception {
        CreateProjectPage open = freshWizard();
        onEdt(() -> {
            ((javax.swing.JRadioButton) field(open, "openProjectRadioButton")).doClick();
            javax.swing.JTable projects = (javax.swing.JTable) field(open, "projectTable");
            for (int r = 0; r < projects.getRowCount(); r++) {
                if (name.equals(projects.getValueAt(r, 0))) {
                    java.awt.Rectangle cell = projects.getCellRect(r, 0, true);
                    projects.dispatchEvent(new java.awt.event.MouseEvent(projects, java.awt.event.MouseEvent.MOUSE_PRESSED,
                            System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
                }
            }
            return null;
        });
        next(open);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseSourcePage);
        return (DatabaseSourcePage) current();
    }

    /** MariaDB's DB filled in on the source page. */
    private static void fromMariaDb(DatabaseSourcePage source) throws Exception {
        onEdt(() -> {
            ((JComboBox<?>) field(source, "databaseTyBox")).setSelectedItem("MySQL");
            type((JTextField) field(source, "hostText"), "127.0.0.1");
            type((JTextField) field(source, "portText"), "3306");
            type((JTextField) field(source, "databaseNameText"), DB);
            type((JTextField) field(source, "userNameText"), "fenvevo");
            type((JTextField) field(source, "passwordText"), "fenvevo");
            return null;
        });
    }

    /** From the filled source page to the target database (the stand-in over PostgreSQL's DB), past its page. */
    private static void intoTheTargetDatabase(DatabaseSourcePage source) throws Exception {
        next(source);
        waitFor(() -> wizard.getMigrationSplitPane().getContentViewPane() instanceof DatabaseDestPage);
        DatabaseDestPage dest = (DatabaseDestPage) current();
        onEdt(() -> {
            ((JComboBox<?>) field(dest, "databaseTyBox")).setSelectedItem("ShenTong");
            type((JTextField) field(dest, "hostText"), "127.0.0.1");
            type((JTextField) field(dest, "portText"), "5432");
            type((JTextField) field(dest, "databaseNameText"), DB);
            type((JTextField) field(dest, "userNameText"), "fenvevo");
            type((JTextField) field(dest, "passwordText"), "fenvevo");
            return null;
        });
        next(dest);
    }

    /**
     * Clicks next on the current page and waits until the shown page is of the given class or a
     * subclass, since isInstance accepts both.
     */
    private static void step(Class<?> page) throws Exception {
        next(current());
        waitFor(() -> page.isInstance(wizard.getMigrationSplitPane().getContentViewPane()));
    }
}
