/*
 * The test drives the statistics wizard from the job-schedule node's popup. It ticks schema and
 * table gathering on the first page, then adds, reorders and removes entries on the schema page
 * and the table page. Finally it reads the generated script on the last page. The three helpers
 * work on the page object the wizard shows at that moment and find its "table" component by name.
 * Each list step waits for the exact column text before the next selection, so a row index always
 * refers to the order just checked.
 */
package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.ui.oem.dbmsstats.gui.ParamSetDialog;
import com.fenvevo.ui.oem.main.gui.tree.JobScheduleTreeNode;
import com.jidesoft.wizard.WizardDialog;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The schema and table list pages of the statistics-gathering wizard, opened from the job
 * schedule node of database OSRDB: entries are added, moved and removed, and the script of the
 * task page follows the list.
 */
class StatisticsListPagesTest {

    /**
     * Running after every test, even a failed one, this keeps a leftover wizard or entry dialog
     * from blocking the next test.
     */
    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    /** Clicks a button of the list page and, for add, fills in the entry's dialog. */
    private static void listButton(Object page, String button, String... fields) {
        Gui.click((JButton) Gui.get(page, button));
        // Up, down and remove pass no fields, so the click is the whole step. Add passes
        // name/value pairs, and an odd count would index past the end at fields[i + 1].
        if (fields.length > 0) {
            ParamSetDialog d = Gui.waitFor(ParamSetDialog.class);
            for (int i = 0; i < fields.length; i += 2) {
                // Each pair names a text component in the dialog's content pane and its value,
                // e.g. "ownnameTxt" and "S_A".
                Gui.setText(d.createContentPane(), fields[i], fields[i + 1]);
            }
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            // Returning only after the dialog closes means the next step starts once this entry
            // was accepted.
            Gui.waitClosed(d);
        }
    }

    private static void selectRow(Object page, int row) {
        JTable t = (JTable) Gui.get(page, "table");
        // Selecting the interval row..row selects one row, and the up, down and remove buttons act
        // on that selection.
        Gui.edt(() -> t.setRowSelectionInterval(row, row));
    }

    private static String column(Object page, int col) {
        JTable t = (JTable) Gui.get(page, "table");
        // Joins one column's values with spaces and trims the trailing one. Rows S_A, S_B and S_C
        // in column 1 give "S_A S_B S_C", and an empty table gives "".
        return Gui.onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (int r = 0; r < t.getRowCount(); r++) {
                sb.append(t.getValueAt(r, col)).append(' ');
            }
            return sb.toString().trim();
        });
    }

    @Test
    void schemaAndTableEntriesAreAddedMovedAndRemoved() throws Exception {
        JobScheduleTreeNode jobs = ScheduleJobsTest.jobNode();
        Console.select(jobs.getTreePath());
        // The menu text is looked up by its message key, so the test follows the localized label.
        Gui.popup(jobs.getPopupMenu(), Console.text("ui.JobScheduleTreeNode.GatherTaskPopupMenu.createItem"));
        WizardDialog w = Gui.waitFor(WizardDialog.class);
        Object objects = Gui.onEdt(w::getCurrentPage);
        Gui.edt(() -> {
            ((JCheckBox) Gui.get(objects, "gatherSchemaChk")).setSelected(true);
            ((JCheckBox) Gui.get(objects, "gatherTableChk")).setSelected(true);
        });
        Gui.setText(objects, "passwordTF", Console.PASSWORD);
        ScheduleJobsTest.wizardButton(w, "NEXT");

        Object schemas = Gui.onEdt(w::getCurrentPage);
        for (String s : new String[] { "S_A", "S_B", "S_C" }) {
            listButton(schemas, "addBtn", "ownnameTxt", s);
        }
        // Column 1 holds the schema name; the condition is retried until it holds.
        Gui.waitUntil("three schemas", () -> "S_A S_B S_C".equals(column(schemas, 1)));
        // Row 2 is S_C, and moving it up swaps it with S_B.
        selectRow(schemas, 2);
        listButton(schemas, "upBtn");
        Gui.waitUntil("S_C moved up", () -> "S_A S_C S_B".equals(column(schemas, 1)));
        // Row 0 is S_A, and moving it down past S_C gives "S_C S_A S_B".
        selectRow(schemas, 0);
        listButton(schemas, "downBtn");
        Gui.waitUntil("S_A moved down", () -> "S_C S_A S_B".equals(column(schemas, 1)));
        // No new row is selected here, so remove acts on the row still selected after the move:
        // S_A, which is now at row 1.
        listButton(schemas, "removeBtn");
        Gui.waitUntil("S_A removed", () -> "S_C S_B".equals(column(schemas, 1)));
        ScheduleJobsTest.wizardButton(w, "NEXT");

        Object tables = Gui.onEdt(w::getCurrentPage);
        // On the table page, column 2 holds the table name.
        listButton(tables, "addBtn", "ownnameTxt", "S_C", "tabnameTxt", "T_STATS");
        Gui.waitUntil("the table", () -> "T_STATS".equals(column(tables, 2)));
        // removing the last row leaves a row that exists selected
        listButton(tables, "addBtn", "ownnameTxt", "S_C", "tabnameTxt", "T_GONE");
        Gui.waitUntil("two tables", () -> "T_STATS T_GONE".equals(column(tables, 2)));
        selectRow(tables, 1);
        listButton(tables, "removeBtn");
        Gui.waitUntil("T_GONE removed", () -> "T_STATS".equals(column(tables, 2)));
        // After row 1 of two is removed, the selection falls back to row 0 rather than staying on
        // an index that no longer exists.
        assertEquals(0, Gui.onEdt(() -> ((JTable) Gui.get(tables, "table")).getSelectedRow()));
        ScheduleJobsTest.wizardButton(w, "NEXT");

        String script = Gui.onEdt(() -> ((JTextComponent) Gui.get(w.getCurrentPage(), "sqlScriptTxa")).getText());
        assertTrue(script.indexOf("DELETE_SCHEMA_STATS('S_C')") >= 0, script);
        // Schema statements follow the list order left by the moves: S_C comes before S_B.
        assertTrue(script.indexOf("DELETE_SCHEMA_STATS('S_C')") < script.indexOf("DELETE_SCHEMA_STATS('S_B')"), script);
        // The removed schema must not appear anywhere in the script.
        assertFalse(script.contains("'S_A'"), script);
        // The table's statements come after the last schema statement.
        assertTrue(script.indexOf("'T_STATS'") > script.indexOf("DELETE_SCHEMA_STATS('S_B')"), script);
        assertTrue(script.contains("'FOR ALL COLUMNS'"), script);
    }
}
