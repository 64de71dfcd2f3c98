/*
 * Drives the console's job schedule screens through their Swing dialogs and popup menus, then
 * checks what ends up in the task and plan tables, the backup folder and a PostgreSQL database.
 * The host node's job schedule child has a task node and a plan node. jobNode, taskNode and
 * planNode find these nodes, and the last two also select them. row, planRow and countRows scan
 * column 0 of a table model by name. taskPopup and newTask wrap the usual popup-then-dialog steps.
 * A typical test fills named fields reached through Gui.get, clicks OK, waits for the dialog to
 * close, and polls until a row appears. Many tests end by deleting their tasks through the same
 * popup menu, and the after-each hook closes any dialog a test left open.
 */
package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.entity.jobschedule.LogicalBackupTask;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.jidesoft.wizard.WizardDialog;
import com.fenvevo.ui.oem.jobschedule.gui.ExecuteStrategyDialog;
import com.fenvevo.ui.oem.jobschedule.gui.SchedulePlanDialog;
import com.fenvevo.ui.oem.jobschedule.gui.SelectScheduleTaskDialog;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.ui.oem.jobschedule.gui.task.LogicalBackupTaskView;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;
import com.fenvevo.ui.oem.main.gui.contentPane.SchedulePlanContentPane;
import com.fenvevo.ui.oem.main.gui.contentPane.ScheduleTaskContentPane;
import com.fenvevo.ui.oem.main.gui.popupmenu.SchedulePlanPopupMenu;
import com.fenvevo.ui.oem.main.gui.popupmenu.ScheduleTaskPopupMenu;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.JobScheduleTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.SchedulePlanTreeNode;
import com.fenvevo.ui.oem.main.gui.tree.ScheduleTaskTreeNode;

import java.awt.Dialog;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Schedule tasks and plans under the job schedule node of database OSRDB.
 */
class ScheduleJobsTest {

    /**
     * Runs after every test, passing or failing, so an error box or half-filled dialog from one
     * test cannot catch the waits of the next.
     */
    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    /**
     * Returns the first child of the host node that is a JobScheduleTreeNode, without selecting
     * it. An AssertionError with a readable message stops the test when the tree has no such
     * child.
     */
    static JobScheduleTreeNode jobNode() throws Exception {
        HostTreeNode host = Console.hostNode();
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof JobScheduleTreeNode) {
                return (JobScheduleTreeNode) host.getChildAt(i);
            }
        }
        throw new AssertionError("no job schedule node");
    }

    /**
     * Walks one level below jobNode to the first ScheduleTaskTreeNode. It also selects that node's
     * tree path before returning it, so later popup and content-pane steps act on the node the
     * console shows as selected.
     */
    static ScheduleTaskTreeNode taskNode() throws Exception {
        JobScheduleTreeNode jobs = jobNode();
        for (int i = 0; i < jobs.getChildCount(); i++) {
            if (jobs.getChildAt(i) instanceof ScheduleTaskTreeNode) {
                ScheduleTaskTreeNode n = (ScheduleTaskTreeNode) jobs.getChildAt(i);
                Console.select(n.getTreePath());
                return n;
            }
        }
        throw new AssertionError("no schedule task node");
    }

    /**
     * Gives the index of the first row whose column-0 model value is a ScheduleTask with exactly
     * this name, or -1 when there is none. Tests poll it with ">= 0" to see a task arrive and "<
     * 0" to see it leave. Callers such as taskPopup need a real index, because
     * JTable.setRowSelectionInterval throws IllegalArgumentException for -1.
     */
    static int row(ScheduleTaskContentPane pane, String name) {
        JTable t = (JTable) Gui.get(pane, "taskTable");
        for (int r = 0; r < t.getRowCount(); r++) {
            Object o = t.getModel().getValueAt(r, 0);
            if (o instanceof ScheduleTask && name.equals(((ScheduleTask) o).getName())) {
                return r;
            }
        }
        return -1;
    }

    /** Selects the task's row and clicks an item of the list's popup menu. */
    static void taskPopup(ScheduleTaskContentPane pane, String name, String itemKey) {
        JTable t = (JTable) Gui.get(pane, "taskTable");
        ScheduleTaskPopupMenu menu = (ScheduleTaskPopupMenu) Gui.get(pane, "popupMenu");
        // Finding the row, selecting it and showing the menu share one Gui.edt block, so the index
        // used is the one just found against the same table contents.
        Gui.edt(() -> {
            int r = row(pane, name);
            t.setRowSelectionInterval(r, r);
            menu.show(t, 5, 5, true);
        });
        // The menu item is matched by its displayed text, so the resource key is first turned into
        // that text with Console.text.
        Gui.popup(menu, Console.text(itemKey));
    }

    /** Opens the new-task dialog from the task node and picks the type held in the view's field. */
    static ScheduleTaskDialog newTask(ScheduleTaskTreeNode node, String typeItemField, String name) {
        // The New item is looked up by its localized text on the node's own popup menu; the dialog
        // it opens is then awaited by class.
        Gui.popup(node.getPopupMenu(), Console.text("ui.ScheduleTaskPopupMenu.createItem"));
        ScheduleTaskDialog d = Gui.waitFor(ScheduleTaskDialog.class);
        Object view = d.createContentPane();
        // typeItemField names a field of the view that holds the combo item object, for example
        // "physicalbackupTaskItem". Selecting that object, rather than a string, picks the task
        // type.
        Gui.edt(() -> ((JComboBox) Gui.get(view, "typeComboBox")).setSelectedItem(Gui.get(view, typeItemField)));
        Gui.setText(view, "nameTextField", name);
        return d;
    }

    /** Creates a physical backup task through the task node's New item. */
    static void createBackupTask(String name) throws Exception {
        ScheduleTaskTreeNode node = taskNode();
        ScheduleTaskContentPane pane = (ScheduleTaskContentPane) node.getContentPane();
        ScheduleTaskDialog d = newTask(node, "physicalbackupTaskItem", name);
        Object view = d.createContentPane();
        // the folder as the server folder dialog fills it in
        Gui.setText(Gui.get(view, "physicalBackupTaskView"), "backupPathTextField", Console.backupDir().getPath());
        Gui.setText(Gui.get(view, "physicalBackupTaskView"), "passwordTF", "szoscar55");
        // The OK button is found by its text constant. After waitClosed the table is still polled,
        // because the row arrives later than the dialog closes.
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil("the task in the list", () -> row(pane, name) >= 0);
    }

    /**
     * Runs one task through its whole life: create, edit attributes, execute, then delete with a
     * Yes confirmation.
     */
    @Test
    void backupTaskIsCreatedEditedExecutedAndDeleted() throws Exception {
        createBackupTask("nightly_backup");
        ScheduleTaskContentPane pane = (ScheduleTaskContentPane) taskNode().getContentPane();

        // attributes: the stored task comes back into the dialog and is updated in place
        taskPopup(pane, "nightly_backup", "ui.ScheduleTaskPopupMenu.attributeItem");
        ScheduleTaskDialog edit = Gui.waitFor(ScheduleTaskDialog.class);
        Object editView = edit.createContentPane();
        // The folder typed at creation must come back in the attribute dialog, showing that the
        // stored task rather than a blank one is loaded.
        assertEquals(Console.backupDir().getPath(), Gui.onEdt(
                () -> ((JTextComponent) Gui.get(Gui.get(editView, "physicalBackupTaskView"), "backupPathTextField")).getText()));
        Gui.setText(editView, "descriptionTextField", "full backup every night");
        Gui.click(Gui.button(edit, edit.TEXT_OK_BUTTON));
        Gui.waitClosed(edit);
        Gui.waitUntil("the new description", () -> {
            int r = row(pane, "nightly_backup");
            return r >= 0 && "full backup every night".equals(
                    ((ScheduleTask) ((JTable) Gui.get(pane, "taskTable")).getModel().getValueAt(r, 0)).getDescription());
        });
        // Exactly one row must remain after the edit; a second row with the same name would mean
        // the edit was stored as a new task.
        assertEquals(1, countRows(pane, "nightly_backup"));

        // execute makes a backup in the task's folder
        int files = Console.backupDir().list().length;
        taskPopup(pane, "nightly_backup", "ui.ScheduleTaskPopupMenu.executeItem");
        // Execution is waited out with the progress helper of PhysicalBackupJobsTest before the
        // folder is counted again.
        PhysicalBackupJobsTest.waitProgress();
        assertEquals(files + 1, Console.backupDir().list().length);

        taskPopup(pane, "nightly_backup", "ui.ScheduleTaskPopupMenu.deleteItem");
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the task to leave the list", () -> row(pane, "nightly_backup") < 0);
    }

    /**
     * Creates a data check task with the physical check ticked, executes it and expects an option
     * pane titled with the check-result text, then deletes the task.
     */
    @Test
    void dataCheckTaskReportsTheCheckResult() throws Exception {
        ScheduleTaskTreeNode node = taskNode();
        ScheduleTaskContentPane pane = (ScheduleTaskContentPane) node.getContentPane();
        ScheduleTaskDialog d = newTask(node, "dataCheckTaskItem", "check_files");
        Object check = Gui.get(d.createContentPane(), "dataCheckTaskView");
        Gui.edt(() -> ((JCheckBox) Gui.get(check, "physicalCheckCb")).setSelected(true));
        Gui.setText(check, "passwordTF", "szoscar55");
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil("the task in the list", () -> row(pane, "check_files") >= 0);

        // the agent answers with the check result, shown as information rather than an error
        taskPopup(pane, "check_files", "ui.ScheduleTaskPopupMenu.executeItem");
        Dialog box = Gui.waitForOptionPane();
        assertEquals(Console.text("ui.ScheduleTaskContentPane.dateCheck.result"), box.getTitle());
        // Gui.answer dismisses the box with OK and gives back its message, which must hold some
        // result text.
        String result = Gui.answer(JOptionPane.OK_OPTION);
        assertFalse(result.isEmpty());

        taskPopup(pane, "check_files", "ui.ScheduleTaskPopupMenu.deleteItem");
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the task to leave the list", () -> row(pane, "check_files") < 0);
    }

    /** Clicks a button of the wizard's button panel (BACK, NEXT, FINISH, CANCEL) and waits for the page. */
    static void wizardButton(WizardDialog w, String name) {
        AbstractButton b = (AbstractButton) Gui.onEdt(() -> w.getButtonPanel().getButtonByName(name));
        Object before = Gui.onEdt(w::getCurrentPage);
        Gui.click(b);
        if (!"FINISH".equals(name)) {
            Gui.waitUntil("the wizard page after " + name, () -> w.getCurrentPage() != before);
        }
    }

    /**
     * The wizard is reached from the job schedule node's popup. Four NEXT clicks pass the objects,
     * database options, task and strategy pages, and FINISH on the plan page creates both a task
     * and a plan.
     */
    @Test
    void statisticsWizardCreatesTheGatherTaskAndItsPlan() throws Exception {
        JobScheduleTreeNode jobs = jobNode();
        Console.select(jobs.getTreePath());
        Gui.popup(jobs.getPopupMenu(), Console.text("ui.JobScheduleTreeNode.GatherTaskPopupMenu.createItem"));
        WizardDialog w = Gui.waitFor(WizardDialog.class);

        // objects: the database; the login of the statistics script
        Object objects = Gui.onEdt(w::getCurrentPage);
        Gui.edt(() -> ((JCheckBox) Gui.get(objects, "gatherDatabaseChk")).setSelected(true));
        Gui.setText(objects, "passwordTF", Console.PASSWORD);
        wizardButton(w, "NEXT");
        // database options as proposed, then the task
        wizardButton(w, "NEXT");
        Object task = Gui.onEdt(w::getCurrentPage);
        Gui.setText(task, "taskNameTxt", "gather_db");
        // The generated SQL script is kept so it can be compared with the stored task's script
        // after the wizard closes.
        String script = Gui.onEdt(() -> ((JTextComponent) Gui.get(task, "sqlScriptTxa")).getText());
        assertFalse(script.trim().isEmpty());
        wizardButton(w, "NEXT");
        // the strategy as proposed, then the plan
        wizardButton(w, "NEXT");
        Object plan = Gui.onEdt(w::getCurrentPage);
        Gui.setText(plan, "planNameTxt", "gather_plan");
        wizardButton(w, "FINISH");
        assertEquals(Console.text("ui.JobScheduleTreeNode.GatherTaskPage.createSuccess"), Gui.answer(JOptionPane.OK_OPTION));
        Gui.waitClosed(w);

        ScheduleTaskContentPane taskPane = (ScheduleTaskContentPane) taskNode().getContentPane();
        // The task pane is refreshed once and read once with no polling, because the wizard's task
        // reaches the pane only through refreshData.
        Gui.edt(taskPane::refreshData);
        int r = Gui.onEdt(() -> row(taskPane, "gather_db"));
        assertTrue(r >= 0);
        // r is effectively final, which lets the lambda read the row found on the line before.
        ScheduleTask t = Gui.onEdt(() -> (ScheduleTask) ((JTable) Gui.get(taskPane, "taskTable")).getModel().getValueAt(r, 0));
        assertEquals(script, ((SqlScriptTask) t).getScript());

        SchedulePlanContentPane planPane = (SchedulePlanContentPane) planNode().getContentPane();
        Gui.edt(planPane::refreshData);
        int p = Gui.onEdt(() -> planRow(planPane, "gather_plan"));
        assertTrue(p >= 0);
        SchedulePlan made = Gui.onEdt(() -> (SchedulePlan) ((JTable) Gui.get(planPane, "planTable")).getModel().getValueAt(p, 0));
        // The plan made by the wizard must list the wizard's task as its first task.
        assertEquals("gather_db", ((ScheduleTask) made.getTaskList().get(0)).getName());
    }

    /**
     * Same search as taskNode, for the first SchedulePlanTreeNode, which it also selects.
     */
    static SchedulePlanTreeNode planNode() throws Exception {
        JobScheduleTreeNode jobs = jobNode();
        for (int i = 0; i < jobs.getChildCount(); i++) {
            if (jobs.getChildAt(i) instanceof SchedulePlanTreeNode) {
                SchedulePlanTreeNode n = (SchedulePlanTreeNode) jobs.getChildAt(i);
                Console.select(n.getTreePath());
                return n;
            }
        }
        throw new AssertionError("no schedule plan node");
    }

    /**
     * Plan counterpart of row: the first index in planTable whose column-0 value is a SchedulePlan
     * with this name, else -1.
     */
    static int planRow(SchedulePlanContentPane pane, String name) {
        JTable t = (JTable) Gui.get(pane, "planTable");
        for (int r = 0; r < t.getRowCount(); r++) {
            Object o = t.getModel().getValueAt(r, 0);
            if (o instanceof SchedulePlan && name.equals(((SchedulePlan) o).getName())) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Builds a plan with a daily-every-2 strategy and one task, checks that a task used by a plan
     * refuses deletion, then deletes the plan.
     */
    @Test
    void planWithAStrategyAndASelectedTaskIsCreatedThenDeleted() throws Exception {
        createBackupTask("plan_task");
        SchedulePlanTreeNode node = planNode();
        SchedulePlanContentPane pane = (SchedulePlanContentPane) node.getContentPane();

        Gui.popup(node.getPopupMenu(), Console.text("ui.SchedulePlanPopupMenu.createItem"));
        SchedulePlanDialog d = Gui.waitFor(SchedulePlanDialog.class);
        Object view = d.createContentPane();
        Gui.setText(view, "nameTextField", "every_two_days");

        // the execute strategy: every 2 days, once at the time shown
        Gui.click((JButton) Gui.get(view, "strategyButton"));
        ExecuteStrategyDialog sd = Gui.waitFor(ExecuteStrategyDialog.class);
        Object page = Gui.get(sd.createContentPane(), "strategyPage");
        // Choosing the day item in the interval combo makes the day pane's interval spinner the
        // one that counts; it is then set to 2.
        Gui.edt(() -> ((JComboBox) Gui.get(page, "intervalComboBox")).setSelectedItem(Gui.get(page, "dayItem")));
        Gui.edt(() -> ((JSpinner) Gui.get(Gui.get(page, "dayPane"), "intervalSpinner")).setValue(2));
        Gui.click(Gui.button(sd, sd.TEXT_OK_BUTTON));
        Gui.waitClosed(sd);
        // The strategy is read from the closed dialog. With day frequency and interval 2, it must
        // cast to CycleExecute with type DAY and interval 2.
        ExecuteStrategy strategy = sd.getExecuteStrategy();
        assertEquals(ExecuteFrequency.DAY, ((CycleExecute) strategy).getFrequency().getType());
        assertEquals(2, ((CycleExecute) strategy).getFrequency().getInterval());
        // The plan dialog's strategy text must equal the strategy's own description, so the text
        // follows the strategy chosen.
        assertEquals(strategy.getDescrption(), Gui.onEdt(() -> ((JTextComponent) Gui.get(view, "strategyTextArea")).getText()));

        // the task, picked from the agent's task list
        Gui.click((JButton) Gui.get(view, "insertButton"));
        SelectScheduleTaskDialog select = Gui.waitFor(SelectScheduleTaskDialog.class);
        JTable tasks = (JTable) Gui.get(select.createContentPane(), "taskTable");
        // The task list may still be loading, so the predicate both looks for plan_task and
        // selects its row once found, and the loop ends at that first match.
        Gui.waitUntil("the task to pick", () -> {
            for (int r = 0; r < tasks.getRowCount(); r++) {
                if ("plan_task".equals(((ScheduleTask) tasks.getModel().getValueAt(r, 0)).getName())) {
                    tasks.setRowSelectionInterval(r, r);
                    return true;
                }
            }
            return false;
        });
        Gui.click(Gui.button(select, select.TEXT_OK_BUTTON));
        Gui.waitClosed(select);

        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil("the plan in the list", () -> planRow(pane, "every_two_days") >= 0);
        SchedulePlan plan = Gui.onEdt(() -> (SchedulePlan) ((JTable) Gui.get(pane, "planTable")).getModel()
                .getValueAt(planRow(pane, "every_two_days"), 0));
        // The saved plan must hold exactly the one picked task, and the strategy's interval of 2
        // must survive saving.
        assertEquals(1, plan.getTaskList().size());
        assertEquals("plan_task", ((ScheduleTask) plan.getTaskList().get(0)).getName());
        assertEquals(2, ((CycleExecute) plan.getExecuteStrategy()).getFrequency().getInterval());

        // a task used by a plan cannot be deleted
        ScheduleTaskContentPane taskPane = (ScheduleTaskContentPane) taskNode().getContentPane();
        // The task pane is refreshed so it reflects the plan that now uses plan_task.
        Gui.edt(taskPane::refreshData);
        taskPopup(taskPane, "plan_task", "ui.ScheduleTaskPopupMenu.deleteItem");
        // After the Yes confirmation, a second box reports the refusal; its message is the task
        // name, a comma, then the localized related-task text.
        Gui.answer(JOptionPane.YES_OPTION);
        assertEquals("plan_task," + Console.text("ui.ScheduleTaskContentPane.message.deleteRelatedTask.content"),
                Gui.answer(JOptionPane.OK_OPTION));
        // The refused task must still be listed.
        assertTrue(Gui.onEdt(() -> row(taskPane, "plan_task") >= 0));

        // Called only to select the plan node again; the returned node is not needed.
        planNode();
        SchedulePlanPopupMenu menu = (SchedulePlanPopupMenu) Gui.get(pane, "popupMenu");
        JTable plans = (JTable) Gui.get(pane, "planTable");
        // Same select-and-show pattern as taskPopup, applied to the plan table and its popup menu.
        Gui.edt(() -> {
            int r = planRow(pane, "every_two_days");
            plans.setRowSelectionInterval(r, r);
            menu.show(plans, 5, 5, true);
        });
        Gui.popup(menu, Console.text("ui.SchedulePlanPopupMenu.deleteItem"));
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the plan to leave the list", () -> planRow(pane, "every_two_days") < 0);
    }

    /**
     * Works inside an unsaved plan dialog. Two copies of one task are inserted, the last row is
     * deleted, and the selection must move to a row that still exists.
     */
    @Test
    void deletingTheLastTaskOfAPlanLeavesAValidRowSelected() throws Exception {
        createBackupTask("last_row_task");
        SchedulePlanTreeNode node = planNode();
        Gui.popup(node.getPopupMenu(), Console.text("ui.SchedulePlanPopupMenu.createItem"));
        SchedulePlanDialog d = Gui.waitFor(SchedulePlanDialog.class);
        Object view = d.createContentPane();
        JTable rows = (JTable) Gui.get(view, "taskTable");
        // the same task inserted twice gives two rows
        for (int i = 0; i < 2; i++) {
            Gui.click((JButton) Gui.get(view, "insertButton"));
            SelectScheduleTaskDialog select = Gui.waitFor(SelectScheduleTaskDialog.class);
            JTable tasks = (JTable) Gui.get(select.createContentPane(), "taskTable");
            Gui.waitUntil("the task to pick", () -> {
                for (int r = 0; r < tasks.getRowCount(); r++) {
                    if ("last_row_task".equals(((ScheduleTask) tasks.getModel().getValueAt(r, 0)).getName())) {
                        tasks.setRowSelectionInterval(r, r);
                        return true;
                    }
                }
                return false;
            });
            Gui.click(Gui.button(select, select.TEXT_OK_BUTTON));
            Gui.waitClosed(select);
        }
        // Rows 0 and 1 exist; selecting row 1 and deleting it leaves one row. The selection must
        // then be 0, the only valid index, rather than 1.
        Gui.waitUntil("two rows", () -> rows.getRowCount() == 2);
        Gui.edt(() -> rows.setRowSelectionInterval(1, 1));
        Gui.click((JButton) Gui.get(view, "deleteButton"));
        Gui.waitUntil("one row", () -> rows.getRowCount() == 1);
        assertEquals(0, Gui.onEdt(rows::getSelectedRow));
        // The plan dialog is closed without OK, so no plan is saved and the task can be deleted
        // below without a related-plan refusal.
        Gui.closeDialogs();
        // the server clock of the closed dialog stops ticking
        assertFalse(Gui.onEdt(() -> ((javax.swing.Timer) Gui.get(view, "currentTimeTimer")).isRunning()));

        ScheduleTaskContentPane taskPane = (ScheduleTaskContentPane) taskNode().getContentPane();
        taskPopup(taskPane, "last_row_task", "ui.ScheduleTaskPopupMenu.deleteItem");
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the task to leave the list", () -> row(taskPane, "last_row_task") < 0);
    }

    /**
     * Checks that a delete-backup task in retained-number mode keeps its number of 4 when only its
     * description is edited.
     */
    @Test
    void deleteTaskKeepsItsRetainedNumberWhenEdited() throws Exception {
        ScheduleTaskTreeNode node = taskNode();
        ScheduleTaskContentPane pane = (ScheduleTaskContentPane) node.getContentPane();
        ScheduleTaskDialog d = newTask(node, "deletePhysicalBackupTaskItem", "keep_four");
        Object view = Gui.get(d.createContentPane(), "deletePhysicalBackupTaskView");
        // the number mode first shows a notice
        Gui.click((javax.swing.JRadioButton) Gui.get(view, "retainedNumRbtn"));
        // The notice shown on switching to number mode is dismissed with OK before the spinner is
        // set.
        Gui.answer(JOptionPane.OK_OPTION);
        Gui.edt(() -> ((JSpinner) Gui.get(view, "retainedNumSpinner")).setValue(4));
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil("the task in the list", () -> row(pane, "keep_four") >= 0);

        // attributes: only the description is changed, the retained number is saved again
        taskPopup(pane, "keep_four", "ui.ScheduleTaskPopupMenu.attributeItem");
        ScheduleTaskDialog edit = Gui.waitFor(ScheduleTaskDialog.class);
        Gui.setText(edit.createContentPane(), "descriptionTextField", "keeps four");
        Gui.click(Gui.button(edit, edit.TEXT_OK_BUTTON));
        Gui.waitClosed(edit);
        // A one-element array carries the matched task out of the polling lambda, since a captured
        // local variable must be effectively final.
        ScheduleTask[] saved = new ScheduleTask[1];
        Gui.waitUntil("the new description", () -> {
            int r = row(pane, "keep_four");
            saved[0] = r < 0 ? null : (ScheduleTask) ((JTable) Gui.get(pane, "taskTable")).getModel().getValueAt(r, 0);
            return saved[0] != null && "keeps four".equals(saved[0].getDescription());
        });
        // In number mode the stored task keeps 4 as its retained number, and the day-based retain
        // value stays 0.
        assertEquals(4, ((com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask) saved[0]).getRetainedNum());
        assertEquals(0, ((com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask) saved[0]).getRetain());

        taskPopup(pane, "keep_four", "ui.ScheduleTaskPopupMenu.deleteItem");
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the task to leave the list", () -> row(pane, "keep_four") < 0);
    }

    @Test
    void osScriptTaskKeepsItsTypeWhenEdited() throws Exception {
        ScheduleTaskContentPane pane = (ScheduleTaskContentPane) taskNode().getContentPane();
        // the New dialog offers no OS script type, so the task is stored through the operation
        com.fenvevo.entity.jobschedule.OsScriptTask os = new com.fenvevo.entity.jobschedule.OsScriptTask();
        os.setName("os_task");
        os.setScript("echo os");
        // The task is stored through the named operation with a CreateScheduleTaskParam wrapping
        // the OsScriptTask; the other arguments are passed as shown.
        com.fenvevo.ui.oem.OemApplication.executeOperation("createScheduleTask",
                new com.fenvevo.param.operator.jobschedule.CreateScheduleTaskParam(os), "null", null, "", null);
        // The pane is refreshed because the task was stored without going through the pane's
        // dialog.
        Gui.edt(pane::refreshData);
        Gui.waitUntil("the task in the list", () -> row(pane, "os_task") >= 0);

        taskPopup(pane, "os_task", "ui.ScheduleTaskPopupMenu.attributeItem");
        ScheduleTaskDialog edit = Gui.waitFor(ScheduleTaskDialog.class);
        Gui.setText(edit.createContentPane(), "descriptionTextField", "edited os_task");
        Gui.click(Gui.button(edit, edit.TEXT_OK_BUTTON));
        Gui.waitClosed(edit);
        ScheduleTask[] saved = new ScheduleTask[1];
        Gui.waitUntil("the new description", () -> {
            int r = row(pane, "os_task");
            saved[0] = r < 0 ? null : (ScheduleTask) ((JTable) Gui.get(pane, "taskTable")).getModel().getValueAt(r, 0);
            return saved[0] != null && "edited os_task".equals(saved[0].getDescription());
        });
        // The cast to OsScriptTask throws ClassCastException, failing the test, if the edit saved
        // the task as another type; the script must also be unchanged.
        assertEquals("echo os", ((com.fenvevo.entity.jobschedule.OsScriptTask) saved[0]).getScript());

        taskPopup(pane, "os_task", "ui.ScheduleTaskPopupMenu.deleteItem");
        Gui.answer(JOptionPane.YES_OPTION);
        Gui.waitUntil("the task to leave the list", () -> row(pane, "os_task") < 0);
    }

    /**
     * A user name of only spaces must be rejected with the user-name input error. The dialog stays
     * open afterwards, and the after-each hook closes it.
     */
    @Test
    void dataRebuildTaskRefusesAUserNameOfSpaces() throws Exception {
        ScheduleTaskDialog d = newTask(taskNode(), "dataRebuildTaskItem", "blank_user");
        Object view = Gui.get(d.createContentPane(), "dataRebuildTaskView");
        Gui.edt(() -> ((JCheckBox) Gui.get(view, "logicalRebuildCb")).setSelected(true));
        Gui.setText(view, "userNameTF", "   ");
        Gui.setText(view, "passwordTF", Console.PASSWORD);
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        assertEquals(Console.text("ui.PhysicalBackupTaskView.inputError.userName"), Gui.answer(JOptionPane.OK_OPTION));
        assertTrue(Gui.onEdt(d::isShowing));
    }

    /**
     * Loads a task whose connection is OLD/old at port 2003, then applies a new connection.
     * getData must return the values set last, all four joined in one string for a single
     * comparison.
     */
    @Test
    void logicalBackupTaskTakesTheConnectionSetAfterItsData() throws Exception {
        ScheduleTaskDialog d = newTask(taskNode(), "logicalBackupTaskItem", "logical_connect");
        LogicalBackupTaskView view = (LogicalBackupTaskView) Gui.get(d.createContentPane(), "logicalBackupTaskView");
        // The view is built, filled and read in one Gui.onEdt call, so no other event can change
        // it between setData and getData.
        LogicalBackupParam got = Gui.onEdt(() -> {
            LogicalBackupParam loaded = new LogicalBackupParam();
            loaded.setUserName("OLD");
            loaded.setPassword("old");
            loaded.setPort(2003);
            loaded.setHost("127.0.0.1");
            LogicalBackupTask task = new LogicalBackupTask();
            task.setLogicalBackupParam(loaded);
            view.setData(task);
            view.setConnectParam("NEW", "new", 5432, "127.0.0.2");
            return view.getData().getLogicalBackupParam();
        });
        assertEquals("NEW new 5432 127.0.0.2", got.getUserName() + " " + got.getPassword() + " " + got.getPort() + " " + got.getHost());
        // Cancel closes the dialog, so this test stores no task.
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
    }

    /** A task type of the New dialog: its item and view, how to fill the view, the field it reads back. */
    private static final class TaskType {
        final String item;
        final String view;
        final String field;
        final String value;
        final boolean executes;

        TaskType(String item, String view, String field, String value, boolean executes) {
            this.item = item;
            this.view = view;
            this.field = field;
            this.value = value;
            this.executes = executes;
        }
    }

    @Test
    void tasksOfTheOtherTypesAreCreatedEditedExecutedAndDeleted(@org.junit.jupiter.api.io.TempDir java.io.File clientDir) throws Exception {
        TaskType[] types = {
            new TaskType("remotePhysicalBackupTaskItem", "remotePhysicalBackupTaskView", "clientPathTextField", clientDir.getPath(), true),
            new TaskType("deletePhysicalBackupTaskItem", "deletePhysicalBackupTaskView", null, null, true),
            new TaskType("sqlScriptTaskItem", "SqlScriptTaskView", "sqlTextArea", "select 1 from dual;", false),
            new TaskType("dataRebuildTaskItem", "dataRebuildTaskView", "userNameTF", "SYSDBA", false),
        };
        for (TaskType type : types) {
            // Task names follow the item field, for example "task_sqlScriptTaskItem", so each loop
            // pass works on its own row.
            String name = "task_" + type.item;
            ScheduleTaskTreeNode node = taskNode();
            ScheduleTaskContentPane pane = (ScheduleTaskContentPane) node.getContentPane();
            ScheduleTaskDialog d = newTask(node, type.item, name);
            Object view = Gui.get(d.createContentPane(), type.view);
            if (type.field != null) {
                Gui.setText(view, type.field, type.value);
            }
            // Each type's extra fields are set after the shared text field. The default branch is
            // reached only by the SQL script type.
            switch (type.item) {
            case "remotePhysicalBackupTaskItem":
                Gui.setText(view, "backupPathTextField", Console.backupDir().getPath());
                Gui.setText(view, "clientIPTextField", Console.HOST);
                Gui.setText(view, "passwordTF", Console.PASSWORD);
                break;
            case "deletePhysicalBackupTaskItem":
                // Clicking the retain radio button comes before setting its spinner to 3, the day
                // count read back in the attribute dialog.
                Gui.edt(() -> {
                    ((javax.swing.JRadioButton) Gui.get(view, "retainRbtn")).doClick();
                    ((JSpinner) Gui.get(view, "retainSpinner")).setValue(3);
                });
                break;
            case "dataRebuildTaskItem":
                Gui.edt(() -> ((JCheckBox) Gui.get(view, "physicalRebuildCb")).setSelected(true));
                Gui.setText(view, "passwordTF", Console.PASSWORD);
                break;
            default:
                Gui.setText(view, "passwordTF", Console.PASSWORD);
            }
            Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
            Gui.waitClosed(d);
            Gui.waitUntil(name + " in the list", () -> row(pane, name) >= 0);

            // attributes: the task comes back with its own settings and is updated in place
            taskPopup(pane, name, "ui.ScheduleTaskPopupMenu.attributeItem");
            ScheduleTaskDialog edit = Gui.waitFor(ScheduleTaskDialog.class);
            Object editView = edit.createContentPane();
            Object sub = Gui.get(editView, type.view);
            // A filled text field must show its value again; the delete type is checked through
            // its spinner value of 3 instead.
            if (type.field != null) {
                assertEquals(type.value, Gui.onEdt(() -> ((JTextComponent) Gui.get(sub, type.field)).getText()), name);
            } else {
                assertEquals(3, Gui.onEdt(() -> ((JSpinner) Gui.get(sub, "retainSpinner")).getValue()), name);
            }
            Gui.setText(editView, "descriptionTextField", "edited " + name);
            Gui.click(Gui.button(edit, edit.TEXT_OK_BUTTON));
            Gui.waitClosed(edit);
            Gui.waitUntil("the new description of " + name, () -> {
                int r = row(pane, name);
                return r >= 0 && ("edited " + name).equals(
                        ((ScheduleTask) ((JTable) Gui.get(pane, "taskTable")).getModel().getValueAt(r, 0)).getDescription());
            });
            // Editing must update the single row, not add a second one with the same name.
            assertEquals(1, countRows(pane, name));

            if (type.executes) {
                // The count is taken fresh for each executing type. With 5 entries before, the
                // remote backup expects 6 and the delete task expects 5.
                int files = Console.backupDir().list().length;
                taskPopup(pane, name, "ui.ScheduleTaskPopupMenu.executeItem");
                PhysicalBackupJobsTest.waitProgress();
                // the remote backup is made in the task's server folder; the fresh backups are
                // younger than the 3 days the delete task keeps
                assertEquals(type.field != null ? files + 1 : files, Console.backupDir().list().length, name);
            }

            taskPopup(pane, name, "ui.ScheduleTaskPopupMenu.deleteItem");
            Gui.answer(JOptionPane.YES_OPTION);
            Gui.waitUntil(name + " to leave the list", () -> row(pane, name) < 0);
        }
    }

    /** Creates a task of the type on the database stand-in, reached as fenvevo/fenvevo on port 5432. */
    static void createDatabaseTask(String typeItem, String viewField, String name, java.util.function.Consumer<Object> fill) throws Exception {
        ScheduleTaskTreeNode node = taskNode();
        ScheduleTaskDialog d = newTask(node, typeItem, name);
        Object view = Gui.get(d.createContentPane(), viewField);
        Gui.setText(view, "userNameTF", "fenvevo");
        Gui.setText(view, "passwordTF", "fenvevo");
        Gui.setText(view, "portTF", "5432");
        // The caller's fill runs inside Gui.edt after the common fields are set, so it may
        // overwrite them.
        Gui.edt(() -> fill.accept(view));
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);
        Gui.waitUntil(name + " in the list", () -> row((ScheduleTaskContentPane) node.getContentPane(), name) >= 0);
    }

    /** The database stand-in: PostgreSQL's database named as the agent's, created when missing. */
    static void createDatabaseStandIn() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "fenvevo", "fenvevo");
                PreparedStatement ps = c.prepareStatement("SELECT 1 FROM pg_database WHERE datname = ?")) {
            ps.setString(1, Console.DB);
            if (!ps.executeQuery().next()) {
                // CREATE DATABASE takes no bind parameter for the name, so the name goes into the
                // statement text in double quotes, which keep its case.
                c.createStatement().execute("CREATE DATABASE \"" + Console.DB + "\"");
            }
        }
    }

    /**
     * Runs an SQL script task against PostgreSQL and checks its rows and its error on a second
     * run. It then runs a data rebuild task and checks that the index and the control file were
     * rebuilt, and finally removes both tasks and the table.
     */
    @Test
    void sqlScriptAndDataRebuildTasksRunOnTheDatabase() throws Exception {
        createDatabaseStandIn();
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + Console.DB, "fenvevo", "fenvevo");
                Statement st = db.createStatement()) {
            // Dropping any leftover table first lets the script's CREATE TABLE succeed on its
            // first run.
            st.execute("DROP TABLE IF EXISTS schedjobs_rows");
            ScheduleTaskContentPane pane = (ScheduleTaskContentPane) taskNode().getContentPane();
            // The quoted value 'a;b' has a semicolon inside a literal. The script must be split
            // into statements without cutting that literal, otherwise the INSERT would fail.
            createDatabaseTask("sqlScriptTaskItem", "SqlScriptTaskView", "sql_rows", v -> ((JTextComponent) Gui.get(v, "sqlTextArea")).setText(
                    "CREATE TABLE schedjobs_rows (id int, note varchar(10));\nCREATE INDEX schedjobs_rows_idx ON schedjobs_rows (id);\n"
                    + "INSERT INTO schedjobs_rows VALUES (1, 'a;b'), (2, 'c');\n"));
            taskPopup(pane, "sql_rows", "ui.ScheduleTaskPopupMenu.executeItem");
            PhysicalBackupJobsTest.waitProgress();
            Gui.failOnErrorDialog();
            // string_agg with ORDER BY id joins the notes of rows 1 and 2, giving "a;b,c" when
            // both rows were inserted intact.
            ResultSet rows = st.executeQuery("SELECT string_agg(note, ',' ORDER BY id) FROM schedjobs_rows");
            assertTrue(rows.next());
            assertEquals("a;b,c", rows.getString(1));
            // run again, the table exists: the database's own error comes back
            taskPopup(pane, "sql_rows", "ui.ScheduleTaskPopupMenu.executeItem");
            String error = Gui.waitForError();
            assertTrue(error.contains("\"schedjobs_rows\" already exists"), error);
            // Closes the error dialog before the rebuild steps.
            Gui.closeDialogs();

            // the rebuild: the database's indexes (logical) and the files of its folder (physical)
            String relfile = "SELECT relfilenode FROM pg_class WHERE relname = 'schedjobs_rows_idx'";
            ResultSet before = st.executeQuery(relfile);
            assertTrue(before.next());
            long index = before.getLong(1);
            java.nio.file.Path control = new java.io.File(Console.dataFolder, "databases/" + Console.DB + "/control.ctl").toPath();
            // The "unix:ino" attribute is read only on file systems offering the unix view; a
            // changed inode shows control.ctl was replaced by a new file.
            Object inode = java.nio.file.Files.getAttribute(control, "unix:ino");
            createDatabaseTask("dataRebuildTaskItem", "dataRebuildTaskView", "rebuild_db", v -> {
                ((JCheckBox) Gui.get(v, "logicalRebuildCb")).setSelected(true);
                ((JCheckBox) Gui.get(v, "physicalRebuildCb")).setSelected(true);
            });
            taskPopup(pane, "rebuild_db", "ui.ScheduleTaskPopupMenu.executeItem");
            PhysicalBackupJobsTest.waitProgress();
            Gui.failOnErrorDialog();
            ResultSet after = st.executeQuery(relfile);
            assertTrue(after.next());
            assertNotEquals(index, after.getLong(1));
            assertNotEquals(inode, java.nio.file.Files.getAttribute(control, "unix:ino"));

            // Tasks are deleted before the table is dropped; the test owns the table, so it drops
            // it itself.
            for (String name : new String[] {"sql_rows", "rebuild_db"}) {
                taskPopup(pane, name, "ui.ScheduleTaskPopupMenu.deleteItem");
                Gui.answer(JOptionPane.YES_OPTION);
                Gui.waitUntil(name + " to leave the list", () -> row(pane, name) < 0);
            }
            st.execute("DROP TABLE schedjobs_rows");
        }
    }

    /**
     * Counts every row named name rather than stopping at the first. The scan runs inside
     * Gui.onEdt, so the count comes from one read of the table.
     */
    static int countRows(ScheduleTaskContentPane pane, String name) {
        return Gui.onEdt(() -> {
            JTable t = (JTable) Gui.get(pane, "taskTable");
            int n = 0;
            for (int r = 0; r < t.getRowCount(); r++) {
                Object o = t.getModel().getValueAt(r, 0);
                if (o instanceof ScheduleTask && name.equals(((ScheduleTask) o).getName())) {
                    n++;
                }
            }
            return n;
        });
    }
}
