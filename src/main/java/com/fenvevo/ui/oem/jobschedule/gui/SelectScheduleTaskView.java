/*
 * Panel with a table of schedule tasks for SelectScheduleTaskDialog to choose from. On
 * construction it asks the owning dialog's queryTask for the tasks and loads them into
 * TaskTableModel, one row per task, with the task object kept in a hidden first column. Each
 * selection change rebuilds taskList from that hidden column. A left double-click replaces the
 * list with a single task and calls the dialog's okMethod. getData hands out taskList itself, so
 * the dialog and the panel share one list.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * @ClassName:SelectScheduleTaskView
 * @Description:选择对象使用到的对话框的窗口设计
 */
public class SelectScheduleTaskView extends JPanel implements OscarView<ScheduleTask, List> {
    private SelectScheduleTaskDialog ownerDialog;
    /**
     * Cleared and refilled in place but never replaced, so the reference the dialog gets from
     * getData follows later selection changes.
     */
    private List<ScheduleTask> taskList = new ArrayList<ScheduleTask>();
    private JScrollPane taskScrollPane = new JScrollPane();
    private JTable taskTable = new JTable();
    private TaskTableModel taskTableModel = new TaskTableModel();

    public SelectScheduleTaskView(final SelectScheduleTaskDialog owner) {
        // Must be set before jbInit and initView, because initView loads the rows through
        // ownerDialog.queryTask.
        ownerDialog = owner;
        // Any failure while building is printed and reported to the user, and the panel may be partly built.
        try {
            jbInit();
            initView();
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    public List getData() {
        return taskList;
    }

    public void setData(final ScheduleTask data) {
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(400, 260));
        this.setBorder(new EmptyBorder(5, 10, 5, 10));
        this.add(taskScrollPane);
        taskTable.setModel(taskTableModel);
        // Reordering is off so view column 0 stays the hidden task column that both listeners read
        // with getValueAt(row, 0).
        taskTable.getTableHeader().setReorderingAllowed(false);
        taskTable.setAutoscrolls(true);
        taskTable.setRowHeight(20);
        taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        taskTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        taskTable.addMouseListener(new TaskTableMouseListener());
        taskTable.getSelectionModel().addListSelectionListener(new TaskTableListSelectionListener());
        // A zero minimum, maximum, preferred and current width hides column 0 while its
        // ScheduleTask stays in the model.
        taskTable.getColumnModel().getColumn(0).setMinWidth(0);
        taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
        taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
        taskTable.getColumnModel().getColumn(0).setWidth(0);
        taskScrollPane.setViewportView(taskTable);
    }

    private void initView() {
        taskTableModel.refreshData();
    }

    protected void taskTable_mouseClicked(final MouseEvent e) {
        // Only a left-button double-click counts; rowAtPoint gives -1 for a point below the last
        // row, and the next check skips that case.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            Point point = e.getPoint();
            int rowIndex = taskTable.rowAtPoint(point);
            if (rowIndex >= 0) {
                Object taskObj = taskTable.getValueAt(rowIndex, 0);
                if (taskObj != null && taskObj instanceof ScheduleTask) {
                    ScheduleTask task = (ScheduleTask) taskObj;
                    // The double-clicked task becomes the only selection before okMethod closes
                    // the dialog, even if other rows were selected.
                    taskList.clear();
                    taskList.add(task);
                    ownerDialog.okMethod();
                }
            }
        }
    }

    protected void taskTable_valueChanged(final ListSelectionEvent e) {
        // Rebuilt from all currently selected rows on every event; a row whose hidden cell holds
        // no ScheduleTask is skipped.
        taskList.clear();
        int[] rowIndexs = taskTable.getSelectedRows();
        for (int i = 0; i < rowIndexs.length; i++) {
            int rowIndex = rowIndexs[i];
            Object taskObj = taskTable.getValueAt(rowIndex, 0);
            if (taskObj != null && taskObj instanceof ScheduleTask) {
                ScheduleTask task = (ScheduleTask) taskObj;
                taskList.add(task);
            }
        }
    }

    public boolean checkout() throws InvalidDataException {
        return false;
    }

    private class TaskTableModel extends DefaultTableModel {
        /**
         * A zero-row array, used to reset the model to no rows while keeping the five column
         * names.
         */
        private Object[][] nullData = new Object[0][];
        /**
         * Column 0, named "obj", holds the task object; the other four headers are localized
         * strings.
         */
        private String[] columnNames = new String[]{
                "obj",
                UniverLanguage.getString("ui.SelectScheduleTaskView.taskTable.colunm.name"),
                UniverLanguage.getString("ui.SelectScheduleTaskView.taskTable.colunm.type"),
                UniverLanguage.getString("ui.SelectScheduleTaskView.taskTable.colunm.date"),
                UniverLanguage.getString("ui.SelectScheduleTaskView.taskTable.colunm.name.desc")};

        public TaskTableModel() {
            this.setDataVector(nullData, columnNames);
        }

        @Override
        public boolean isCellEditable(final int r, final int c) {
            // No cell is editable, so a double-click never opens a cell editor.
            return false;
        }

        public void removeAll() {
            //清空图表
            this.setDataVector(nullData, columnNames);
            //隐藏第0列用来存放任务对象的列
            taskTable.getColumnModel().getColumn(0).setMinWidth(0);
            taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
            taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            taskTable.getColumnModel().getColumn(0).setWidth(0);
            // Column 1 gets a preferred width of 60 and column 2 gets 80; columns 3 and 4 keep
            // their defaults.
            taskTable.getColumnModel().getColumn(1).setPreferredWidth(60);
            taskTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        }

        public void refreshData() {
            Object[][] dataArray = null;
            // A null list from a failed query leaves the table with no rows.
            List<ScheduleTask> taskList = ownerDialog.queryTask();
            updateData(taskList);
        }

        public void updateData(final List<ScheduleTask> taskList) {
            // The new rows are built before the old ones are removed; a null or empty list gives
            // null here, and the table ends up empty.
            Object[][] dataArray = listToArray(taskList);
            //将所有的任务添加到列表中
            removeAll();
            if (dataArray != null && dataArray.length > 0) {
                for (int i = 0; i < dataArray.length; i++) {
                    addRow(dataArray[i]);
                }
            }
        }

        private Object[][] listToArray(final List<ScheduleTask> taskList) {
            Object[][] dataArray = null;
            if (taskList != null && taskList.size() > 0) {
                dataArray = new Object[taskList.size()][4];
                Object[] data = null;
                String host = null;
                for (int i = 0; i < taskList.size(); i++) {
                    ScheduleTask task = taskList.get(i);
                    if (task != null) {
                        String typeStr = task.getTypeName();
                        // Each non-null task gives a five-cell row: the task itself, its name, its
                        // type name, its modified date formatted by DateUtil, and its description.
                        // A null task leaves its slot null.
                        data = new Object[]{
                                task,//存放任务对象，该列隐藏
                                task.getName(),
                                typeStr,
                                DateUtil.format(task.getModifiedDate()),
                                task.getDescription()
                        };
                        dataArray[i] = data;
                    }
                }
            }
            // Null when the list is null or empty.
            return dataArray;
        }
    }

    private class TaskTableListSelectionListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            // Forwards every selection event, including the intermediate ones fired while a
            // selection is still being adjusted.
            taskTable_valueChanged(e);
        }
    }

    private class TaskTableMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            taskTable_mouseClicked(e);
        }
    }
}
