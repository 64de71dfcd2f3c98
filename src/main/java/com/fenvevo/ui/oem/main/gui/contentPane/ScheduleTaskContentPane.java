/*
 * Shows the schedule tasks loaded through ScheduleTaskDao in a read-only table and lets the user
 * create, edit, delete and run them. Each row keeps the ScheduleTask object in a zero-width first
 * column, and the selection methods read tasks back from that cell. Table and scroll-pane mouse
 * listeners send left double-clicks to the attribute dialog and right-clicks to the popup menu.
 * Before deleting, the pane asks the DAO whether a task is used and skips such tasks. A successful
 * deletion refreshes both this table and the plan DAO. Execution goes through a named application
 * operation, and exceptions with one particular code are shown as an information message instead
 * of an error.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.DeleteScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.ExecuteScheduleTaskParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.dao.SchedulePlanDao;
import com.fenvevo.ui.oem.dao.ScheduleTaskDao;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.ui.oem.main.gui.popupmenu.ScheduleTaskPopupMenu;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * 调度任务配置面板。
 * </p>
 */
public class ScheduleTaskContentPane extends OscarModuleContentPane {

    /**
     * The shared task DAO, used for reloading, for the in-use check and for deletion.
     */
    private ScheduleTaskDao taskDao = ScheduleTaskDao.getInstance();

    /**
     * The popup menu for right-clicks on the table or the empty scroll-pane area; it receives this
     * pane when it is built.
     */
    private ScheduleTaskPopupMenu popupMenu = new ScheduleTaskPopupMenu(this);

    private JScrollPane taskScrollPane = new JScrollPane();

    private TaskTableModel taskTableModel = new TaskTableModel();

    /**
     * Uses the model field declared just above; field initializers run in order, so the model
     * exists when the table is built.
     */
    private JTable taskTable = new JTable(taskTableModel);

    public ScheduleTaskContentPane() {

        // Initialization failures are only printed, so the pane is still constructed.
        try {
            this.jbInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void end() {

    }

    public void start() {

    }

    private void jbInit()
            throws Exception {

        this.setLayout(new BorderLayout());
        this.add(taskScrollPane);

        // Clicks on the scroll pane outside the table rows come through this listener, so a
        // right-click there still opens the popup.
        taskScrollPane.addMouseListener(new TaskScrollPaneMouseListener());

        taskTable.addMouseListener(new TaskTableMouseListener());

        // Column 0 holds the ScheduleTask object. Zero minimum, maximum, preferred and current
        // widths hide it, while the task stays available to the selection methods.
        taskTable.getColumnModel().getColumn(0).setMinWidth(0);

        taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
        taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
        taskTable.getColumnModel().getColumn(0).setWidth(0);

        taskScrollPane.setViewportView(taskTable);

    }

    /**
     * 刷新面板
     */
    public void refreshData() {

        // Delegates to the model, which reloads the tasks from the DAO and rebuilds all rows.
        taskTableModel.refreshData();
    }

    /**
     * Returns the tasks from the DAO's findAll, or null after an OemException, which is logged and
     * shown in an error dialog.
     */
    private List<ScheduleTask> queryTask() {

        List<ScheduleTask> list = null;
        try {
            list = taskDao.findAll(OemApplication.getApplication()
                .getMainFrame());
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }

        return list;

    }

    /**
     * Returns the task in hidden column 0 of the first selected row. It returns null when nothing
     * is selected or when the cell holds no ScheduleTask, as in a blank row.
     */
    public ScheduleTask getSelectedTask() {

        ScheduleTask task = null;
        Object cellValue = null;
        int row = taskTable.getSelectedRow();
        if (row >= 0) {
            cellValue = this.taskTableModel.getValueAt(row, 0);
            if (cellValue != null && cellValue instanceof ScheduleTask) {
                task = (ScheduleTask) cellValue;
            }
        }
        return task;
    }

    /**
     * Gathers the task objects of all selected rows, in row order, and skips rows whose column 0
     * is not a task. The result is an empty vector, never null.
     */
    @SuppressWarnings("unchecked")
    public Vector<ScheduleTask> getSelectedTasks() {

        Vector<ScheduleTask> tasks = new Vector<ScheduleTask>();
        ScheduleTask selectedTask;
        Object taskObj = null;
        int[] rows = taskTable.getSelectedRows();
        if (rows != null && rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                int row = rows[i];
                if (row >= 0) {
                    taskObj = this.taskTableModel.getValueAt(row, 0);
                    if (taskObj != null && taskObj instanceof ScheduleTask) {
                        selectedTask = (ScheduleTask) taskObj;
                        tasks.add(selectedTask);
                    }
                }
            }
        }

        return tasks;
    }

    /**
     * Opens the task dialog for a new task, and refreshes the table only when start returns a
     * task.
     */
    public void createTask() {

        ScheduleTaskDialog dialog = new ScheduleTaskDialog(OemApplication
            .getApplication().getMainFrame());

        ScheduleTask task = (ScheduleTask) dialog.start();

        if (task != null) {
            refreshData();
        }
    }

    /**
     * Opens the attribute dialog for the selected task. If loading the task into the dialog throws
     * an OscarException, the error is logged and shown, but the dialog is still opened.
     */
    public void taskAttribute() {

        ScheduleTask task = getSelectedTask();
        if (task == null) {
            return;
        }

        ScheduleTaskDialog dialog = new ScheduleTaskDialog(OemApplication
            .getApplication().getMainFrame());

        try {
            dialog.setScheduleTask(task);
        } catch (OscarException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane
                .showErrorDialog(OemApplication.getApplication()
                    .getMainFrame(), e);
        }

        task = (ScheduleTask) dialog.start();

        if (task != null) {
            refreshData();
        }
    }

    public void deleteTask() {

        ScheduleTask task = getSelectedTask();
        if (task == null) {
            return;
        }
        // A task the DAO reports as used is not deleted; the user only gets a message, and no
        // confirmation is asked.
        if (taskDao.isUsed(task)) {
            OscarOptionPane
                .showMessageDialog(
                    OemApplication.getApplication().getMainFrame(),
                    UniverLanguage
                        .getString("ui.ScheduleTaskContentPane.message.deleteRelatedTask.content"));
            return;
        }

        int result = OscarOptionPane
            .showConfirmDialog(
                OemApplication.getApplication().getMainFrame(),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.confirm.deleteTask.content"),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.confirm.deleteTask.title"),
                JOptionPane.YES_NO_OPTION);

        // Any answer other than YES_OPTION leaves the task in place.
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        DeleteScheduleTaskParam deleteTaskParam = new DeleteScheduleTaskParam(
            task, true);
        try {
            // Deletes directly through the task DAO instead of a named operation. After a
            // successful delete, both the task table and the plan DAO are refreshed; on an
            // OemException neither is refreshed.
            taskDao.delete(OemApplication.getApplication().getMainFrame(),
                deleteTaskParam);
            this.refreshData();
            SchedulePlanDao.getInstance().refresh();

        } catch (OemException ex) {
            OemApplication.getLog(getClass()).error(ex.getMessage(), ex);
            OscarOptionPane.showErrorDialog(this, ex);
        }
    }

    /**
     * Deletes all selected tasks after a single confirmation whose text puts the selection count
     * between two localized strings; for example, five tasks give the first string, then 5, then
     * the second string.
     */
    public void deleteTasks() {

        Vector<ScheduleTask> selectedTasks = getSelectedTasks();
        if (selectedTasks == null || selectedTasks.size() <= 0) {
            return;
        }

        int result = OscarOptionPane
            .showConfirmDialog(
                OemApplication.getApplication().getMainFrame(),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.confirm.deleteTasks.content")
                    + selectedTasks.size()
                    + UniverLanguage
                        .getString("ui.ScheduleTaskContentPane.confirm.deleteTasks.content2"),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.confirm.deleteTask.title"),
                JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION) {
            return;
        }

        // Iterates over the copy taken before the confirmation, so the refreshes inside the loop
        // do not change which tasks are handled. Used tasks are announced by name and skipped with
        // continue. Every other task is deleted and refreshed on its own, so one failure does not
        // stop the rest.
        for (int i = 0; i < selectedTasks.size(); i++) {
            ScheduleTask task = selectedTasks.get(i);

            if (taskDao.isUsed(task)) {
                OscarOptionPane
                    .showMessageDialog(
                        OemApplication.getApplication().getMainFrame(),
                        task.getName()
                            + ","
                            + UniverLanguage
                                .getString("ui.ScheduleTaskContentPane.message.deleteRelatedTask.content"));
                continue;
            }

            DeleteScheduleTaskParam deleteTaskParam = new DeleteScheduleTaskParam(
                task, true);
            try {
                taskDao.delete(OemApplication.getApplication().getMainFrame(),
                    deleteTaskParam);
                this.refreshData();
                SchedulePlanDao.getInstance().refresh();
            } catch (OemException ex) {
                OemApplication.getLog(getClass()).error(ex.getMessage(), ex);
                OscarOptionPane.showErrorDialog(this, ex);
            }

        }

    }

    /**
     * Runs the executeScheduleTask operation for the first selected task with the localized
     * progress text. Nothing is refreshed afterwards, and nothing happens without a selection.
     */
    public void executeTask() {

        ScheduleTask task = getSelectedTask();
        if (task == null) {
            return;
        }
        ExecuteScheduleTaskParam taskParam = new ExecuteScheduleTaskParam(task);

        try {
            OemApplication.executeOperation("executeScheduleTask", taskParam,
                "progress", OemApplication
                    .getApplication().getMainFrame(),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.progress.executeTask"),
                null);

        } catch (OemException ex) {
            OemApplication.getLog(getClass()).error(ex.getMessage(), ex);
            // When an OemException has the code DATA_CHECK_RESULT, its message is shown in an
            // information dialog under the data-check title. Every other code gets the standard
            // error dialog.
            if ("DATA_CHECK_RESULT".equals(ex.getCode())) {
                JOptionPane
                    .showMessageDialog(
                        this,
                        ex.getMessage(),
                        UniverLanguage
                            .getString("ui.ScheduleTaskContentPane.dateCheck.result"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                OscarOptionPane.showErrorDialog(this, ex);
            }
        }
    }

    /**
     * Only a right-click is handled, and the popup is always shown with false, as for a click
     * outside any row.
     */
    protected void taskScrollPane_mouseClicked(MouseEvent e) {

        int index = e.getButton();
        switch (index) {
        case MouseEvent.BUTTON3: {
            int x = e.getX();
            int y = e.getY();
            popupMenu.show(taskScrollPane, x, y, false);
        }
            break;
        default:
            break;
        }
    }

    /**
     * A left double-click opens the attribute dialog. A right-click shows the popup with true when
     * a row lies under the pointer and false otherwise, and logs the current selected row at debug
     * level.
     */
    protected void taskTable_mouseClicked(MouseEvent e) {

        int index = e.getButton();
        switch (index) {
        case MouseEvent.BUTTON1: {
            if (e.getClickCount() == 2) {
                taskAttribute();
            }
            break;
        }
        case MouseEvent.BUTTON3: {
            Point point = e.getPoint();
            int row = taskTable.rowAtPoint(point);
            if (row >= 0) {
                popupMenu.show(taskTable, point.x, point.y, true);
                OemApplication
                    .getLog(getClass()).debug("SelectedRow "
                        + taskTable.getSelectedRow());
            } else {
                popupMenu.show(taskTable, point.x, point.y, false);
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * A read-only model whose rows hold the task object, then its name, type name, formatted
     * modified date and description.
     */
    private class TaskTableModel extends DefaultTableModel {

        private Object[][] nullData = new Object[][] {};

        /**
         * The first header labels the hidden object column; the others are localized.
         */
        private String[] columnNames = new String[] {
                "obj",
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.taskTable.column.name"),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.taskTable.column.type"),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.taskTable.column.date"),
                UniverLanguage
                    .getString("ui.ScheduleTaskContentPane.taskTable.column.desc") };

        public TaskTableModel() {
            setDataVector(nullData, columnNames);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.DefaultTableModel#isCellEditable(int,
         * int)
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public void removeAll() {
            // setDataVector rebuilds the table's columns, so every reset must hide column 0 again.
            // It also sets preferred widths of 60 for the name column and 80 for the type column,
            // which hold only after the first reset.
            this.setDataVector(nullData, columnNames);
            taskTable.getColumnModel().getColumn(0).setMinWidth(0);

            taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
            taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            taskTable.getColumnModel().getColumn(0).setWidth(0);

            taskTable.getColumnModel().getColumn(1).setPreferredWidth(60);

            taskTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        }

        public void refreshData() {
            // If the DAO refresh fails, the error is shown and list stays null, so updateData
            // clears the table.
            List<ScheduleTask> list = null;
            try {
                list = taskDao.refresh(OemApplication.getApplication()
                    .getMainFrame());
            } catch (OemException e) {
                OemApplication.getLog(getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(OemApplication.getApplication()
                    .getMainFrame(), e);
            }
            updateData(list);

        }

        /**
         * Clears the table, then appends the converted rows in order; a null or empty list leaves
         * it empty.
         */
        public void updateData(List<ScheduleTask> list) {
            Object[][] data = listToArray(list);
            removeAll();
            if (data != null && data.length > 0) {
                for (int i = 0; i < data.length; i++) {
                    addRow(data[i]);
                }
            }
        }

        private Object[][] listToArray(List<ScheduleTask> list) {

            Object[][] objects = null;
            if (list != null && list.size() > 0) {
                // Returns null for a null or empty list. A null entry keeps its preallocated
                // four-cell row of nulls, which becomes a blank table row that getSelectedTask
                // treats as no task. Every other entry gets five cells, with the modified date
                // formatted by DateUtil.
                objects = new Object[list.size()][4];
                Object timeStr = null;
                String typeName = "";
                for (int i = 0; i < list.size(); i++) {
                    ScheduleTask task = list.get(i);

                    if (task != null) {
                        typeName = task.getTypeName();
                        objects[i] = new Object[5];
                        objects[i][0] = task;
                        objects[i][1] = task.getName();
                        objects[i][2] = typeName;
                        objects[i][3] = DateUtil.format(task.getModifiedDate());
                        objects[i][4] = task.getDescription();
                    }

                }
            }

            return objects;
        }

    }

    /**
     * Forwards table clicks to taskTable_mouseClicked.
     */
    private class TaskTableMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            taskTable_mouseClicked(e);
        }
    }

    /**
     * Forwards scroll-pane clicks to taskScrollPane_mouseClicked.
     */
    private class TaskScrollPaneMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            taskScrollPane_mouseClicked(e);
        }
    }

}
