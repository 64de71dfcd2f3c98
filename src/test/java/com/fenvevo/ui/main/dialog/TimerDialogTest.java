/*
 * Tests timed migrations through TimingMigSetPanel, shown alone in a plain JFrame, with a demo
 * project created under the install folder as the task target. Each task is checked in three
 * places: the panel's table, the list TimingProjectInfoUtil reads, and the Quartz trigger keyed
 * "trigger" plus name in group "group" plus name. The dialog tests open TimerDialog through the
 * panel's buttons or a double click, fill its fields found by type, and read warnings with
 * answerMessage. The other tests call TimingMigrationCmdFactory and TimingProjectInfoUtil
 * directly.
 */
package com.fenvevo.ui.main.dialog;

import static com.fenvevo.ui.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.command.TimingMigrationCmdFactory;
import com.fenvevo.entity.TimingProject;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.main.TimingMigSetPanel;
import com.fenvevo.util.TimingProjectInfoUtil;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Timing migrations: a task added through the dialog is stored in timer.xml, listed, and
 * scheduled with Quartz; editing it moves its trigger; deleting it removes all three.
 */
class TimerDialogTest {

    static Path home;
    private static JFrame frame;
    private static TimingMigSetPanel panel;
    /**
     * The demo project's folder, which each stored command and path must carry.
     */
    private static String projectPath;

    /**
     * The project is created before the panel is built, so the dialog's project box can offer
     * demo.
     */
    @BeforeAll
    static void open() throws Exception {
        home = install();
        projectPath = Files.createDirectories(home.resolve("projects").resolve("demo")).toString();
        new ProjectManager().createProject("demo", projectPath, null, null);
        // The panel is kept through the static field, as onEdt returns only the frame.
        frame = onEdt(() -> {
            JFrame f = new JFrame();
            TimingMigSetPanel p = new TimingMigSetPanel(f);
            f.getContentPane().add(p);
            f.setSize(700, 500);
            f.setVisible(true);
            panel = p;
            return f;
        });
    }

    @AfterAll
    static void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /**
     * The click goes through later so the test thread can wait for the dialog it opens.
     */
    private static TimerDialog openDialog(Runnable click) throws Exception {
        later(click);
        return waitWindow(TimerDialog.class, d -> true);
    }

    /**
     * Adds the minutes to now and sets seconds and milliseconds to zero, so the date matches the
     * minute text in the table and the trigger's fire time. At 10:12:47, nextMinutes(30) gives
     * 10:42:00 and nextMinutes(-5) gives 10:07:00, already past.
     */
    private static Date nextMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Trigger trigger(String name) throws Exception {
        // A new factory returns the scheduler already running under the default name, so this sees
        // the application's triggers; getTrigger gives null for an unknown key.
        return new StdSchedulerFactory().getScheduler().getTrigger(new TriggerKey("trigger" + name, "group" + name));
    }

    /**
     * Searches the stored tasks by name and returns null when none matches.
     */
    private static TimingProject stored(String name) throws Exception {
        for (TimingProject p : TimingProjectInfoUtil.read()) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Test
    void addEditAndDeleteATimedTask() throws Exception {
        JTable table = panel.getSetPanel().getProjectTable();
        // The new task is expected at this index, one past the rows before it.
        int row = table.getRowCount();
        TimerDialog dialog = openDialog(() -> button(panel, UniverLanguage.getString("com.main.TimingMigSetPanel.create")).doClick());
        Date start = nextMinutes(30);
        onEdt(() -> {
            // The first text field is the task name; the date spinner is told apart from the
            // number spinners by its Date value.
            first(dialog, JTextField.class, t -> true).setText("nightly");
            assertEquals("demo", first(dialog, JComboBox.class, b -> true).getSelectedItem());
            first(dialog, JSpinner.class, s -> s.getValue() instanceof Date).setValue(start);
            // The OK click goes through onEdt here, as a valid task closes the dialog with no
            // message.
            button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick();
        });
        assertFalse(dialog.isShowing());

        // listed, stored and scheduled
        assertEquals(row + 1, table.getRowCount());
        assertEquals("nightly", table.getValueAt(row, 0));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start);
        assertEquals(time, table.getValueAt(row, 1));
        TimingProject stored = stored("nightly");
        // The stored command is the execute line with the project folder and the minute start
        // time, the same text the table shows.
        assertEquals("execute -pro " + projectPath + " -starttime " + time, stored.getCmd());
        assertEquals(projectPath, stored.getPath());
        // Equal to the millisecond, which holds only because nextMinutes zeroed the seconds.
        assertEquals(start, trigger("nightly").getNextFireTime());

        // double click edits the selected task and moves its trigger
        onEdt(() -> table.setRowSelectionInterval(row, row));
        // A MouseEvent with a click count of 2 at (5, 5) and no modifiers, dispatched to the table
        // as a double click.
        TimerDialog edit = openDialog(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false)));
        Date later = nextMinutes(90);
        onEdt(() -> {
            JTextField name = first(edit, JTextField.class, t -> true);
            assertEquals("nightly", name.getText());
            // The name is read-only when editing, so the task's name, and with it its trigger key,
            // stays the same.
            assertFalse(name.isEditable());
            first(edit, JSpinner.class, s -> s.getValue() instanceof Date).setValue(later);
            button(edit, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick();
        });
        String laterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(later);
        assertEquals(laterTime, table.getValueAt(row, 1));
        assertEquals(laterTime, stored("nightly").getTime());
        assertEquals(later, trigger("nightly").getNextFireTime());

        // delete the selected task after confirming
        onEdt(() -> table.setRowSelectionInterval(row, row));
        later(() -> button(panel, UniverLanguage.getString("ui.CreateProjectPage.PopupMenu.delproject")).doClick());
        // The confirmation is the JDialog that holds a JOptionPane.
        javax.swing.JDialog confirm = waitWindow(javax.swing.JDialog.class,
                d -> !find(d, javax.swing.JOptionPane.class, p -> true).isEmpty());
        onEdt(() -> {
            javax.swing.JOptionPane pane = first(confirm, javax.swing.JOptionPane.class, p -> true);
            // Setting the pane's value to YES_OPTION answers the confirmation as a Yes click
            // would.
            pane.setValue(Integer.valueOf(javax.swing.JOptionPane.YES_OPTION));
        });
        // The row goes only after the confirmation returns, so the test polls for the count from
        // before the add.
        waitFor(() -> table.getRowCount() == row);
        assertNull(stored("nightly"));
        assertNull(trigger("nightly"));
    }

    @Test
    void aScheduledTaskShutsItsSchedulerDown() throws Exception {
        TimingMigrationCmdFactory factory = new TimingMigrationCmdFactory(new JTextArea());
        // A start in 2099 keeps the trigger from firing during the test.
        factory.timingStartCommand("stopped", "execute -pro " + projectPath + " -starttime 2099-01-01 10:00");
        assertNotNull(trigger("stopped"));
        factory.getTask().shutdown();
        // the shut scheduler is gone: a new one holds no trigger
        assertNull(trigger("stopped"));
    }

    @Test
    void namesWithMarkupCharactersAreStoredAndReadBack() throws Exception {
        TimingProject p = new TimingProject();
        // The ampersand and angle brackets must survive writing and reading the stored list
        // unchanged.
        p.setName("R&D<1>");
        p.setTime("2030-01-01 10:00");
        p.setCycleTime("");
        p.setCmd("execute -pro " + projectPath + " -starttime 2030-01-01 10:00");
        p.setPath(projectPath);
        TimingProjectInfoUtil.write(p);
        TimingProject stored = stored("R&D<1>");
        assertEquals(p.getCmd(), stored.getCmd());
        assertTrue(TimingProjectInfoUtil.existProject("R&D<1>"));
        // remove returns true when it found and removed the task.
        assertTrue(TimingProjectInfoUtil.remove("R&D<1>"));
        assertNull(stored("R&D<1>"));
    }

    @Test
    void cycleTasksBecomeQuartzCronAndBadInputIsRefused() throws Exception {
        TimerDialog dialog = openDialog(() -> button(panel, UniverLanguage.getString("com.main.TimingMigSetPanel.create")).doClick());
        // An empty name, refused first.
        onEdt(() -> first(dialog, JTextField.class, t -> true).setText(""));
        later(() -> button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick());
        // no name: a warning, the dialog stays
        assertEquals(UniverLanguage.getString("com.main.dialog.TimerDialog.nullname"), answerMessage());
        onEdt(() -> {
            first(dialog, JTextField.class, t -> true).setText("past");
            // Five minutes before now, already past.
            first(dialog, JSpinner.class, s -> s.getValue() instanceof Date).setValue(nextMinutes(-5));
        });
        later(() -> button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick());
        assertEquals(UniverLanguage.getString("com.main.dialog.TimerDialog.timepassed"), answerMessage());
        assertTrue(dialog.isShowing());

        // weekly on Monday (1) at 02:30: Quartz counts Sunday as 1, so Monday is 2
        onEdt(() -> {
            first(dialog, JTextField.class, t -> true).setText("weekly");
            first(dialog, JRadioButton.class, r -> r.getText().equals(UniverLanguage.getString("com.main.TimingMigSetPanel.type.cycle"))).doClick();
            // The three-entry box picks the cycle kind. The day, hour and minute spinners follow
            // in the order they are found, and 1, 2 and 30 give "0 30 2 ? * 2". That reads as
            // second 0, minute 30, hour 2, any day of month, every month, Quartz weekday 2.
            first(dialog, JComboBox.class, b -> b.getItemCount() == 3).setSelectedIndex(1);
            List<JSpinner> numbers = find(dialog, JSpinner.class, s -> s.getValue() instanceof Integer);
            numbers.get(0).setValue(1);
            numbers.get(1).setValue(2);
            numbers.get(2).setValue(30);
            button(dialog, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick();
        });
        TimingProject weekly = stored("weekly");
        assertTrue(weekly.isCycle());
        assertEquals("0 30 2 ? * 2", weekly.getCycleTime());
        // Compared after trim, so spaces around the scheduled expression do not matter.
        assertEquals("0 30 2 ? * 2", ((org.quartz.CronTrigger) trigger("weekly")).getCronExpression().trim());

        // the same name again is refused
        TimerDialog again = openDialog(() -> button(panel, UniverLanguage.getString("com.main.TimingMigSetPanel.create")).doClick());
        // The name already taken by the weekly task above.
        onEdt(() -> first(again, JTextField.class, t -> true).setText("weekly"));
        later(() -> button(again, UniverLanguage.getString("ui.OscarDialog.okButton")).doClick());
        assertEquals(UniverLanguage.getString("com.main.dialog.TimerDialog.exists"), answerMessage());
        // Disposed directly, as the refused dialog stays open.
        onEdt(() -> again.dispose());
    }
}
