/*
 * Shows a dialog where the user picks one or more schedule tasks and hands them back to the
 * caller. Constructing it builds a SelectScheduleTaskView, which calls back into queryTask to load
 * the tasks from the backend, so the query runs during construction. The view keeps the current
 * selection. OK, or a double-click in the view, calls okMethod, which takes that list into
 * selectedTasks; Cancel or closing the window sets it to null. open() centers the dialog on its
 * owner, shows it and returns selectedTasks.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class SelectScheduleTaskDialog extends OemDialog {
    private static final String TITLE = UniverLanguage.getString("ui.SelectScheduleTaskDialog.title");
    private SelectScheduleTaskView view;
    /**
     * Null until okMethod runs, and set back to null by cancel or close; open() returns this
     * value.
     */
    private List selectedTasks = null;

    public SelectScheduleTaskDialog(final JFrame owner) {
        this(owner, true);
    }

    public SelectScheduleTaskDialog(final JFrame owner, final boolean modal) {
        super(owner);
        initDialog(modal);
    }

    public SelectScheduleTaskDialog(final OscarDialog owner) {
        this(owner, true);
    }

    public SelectScheduleTaskDialog(final OscarDialog owner, final boolean modal) {
        super(owner);
        initDialog(modal);
    }

    private void initDialog(final boolean modal) {
        // The view's constructor queries the tasks through queryTask, so the table is already
        // filled before open() is called.
        view = new SelectScheduleTaskView(this);
        setModal(modal);
        setTitle(TITLE);
        setResizable(false);
    }

    /**
     * 父类方法:是否有分界线
     *
     * @return 无分界线
     */
    @Override
    public boolean hasSeparator() {
        return false;
    }

    @Override
    protected void initButtonActions() {
        // OK is added before Cancel, which fixes their order in the button row.
        addFunctionButton(new ButtonAction("ok") {
            public void actionPerformed(final ActionEvent e) {
                okMethod();
            }
        });
        addFunctionButton(new ButtonAction("cancel") {
            public void actionPerformed(final ActionEvent e) {
                cancelMethod();
            }
        });
    }

    @Override
    public List open() {
        final Window parentFrame = this.getOwner();
        final Dimension winSize = getPreferredSize();
        final Dimension parentFrameSize = parentFrame.getSize();
        final Point parentOffset = parentFrame.getLocation();
        // Centers on the owner. With an 800x600 owner at (100, 50) and a 400x300 preferred size,
        // the offsets are (200, 150) and the dialog goes to (300, 200). A dialog larger than its
        // owner gets negative offsets and sits up and to the left of the owner's corner.
        final int offsetX = (parentFrameSize.width - winSize.width) / 2;
        final int offsetY = (parentFrameSize.height - winSize.height) / 2;
        this.setLocation(parentOffset.x + offsetX, parentOffset.y + offsetY);
        this.validate();
        this.pack();
        // For a modal dialog this call blocks until okMethod or cancelMethod disposes the window;
        // a non-modal dialog returns at once with whatever selectedTasks holds at that moment.
        this.setVisible(true);
        return selectedTasks;
    }

    public boolean canClosed() {
        return true;
    }

    public JComponent createContentPane() {
        return view;
    }

    public void onClosed() {
        // Closing the window counts as cancel, so open() then returns null.
        cancelMethod();
    }

    /**
     * 确定按钮反应
     */
    void okMethod() {
        // The view returns its own selection list, so selectedTasks becomes that same list object;
        // an empty selection still closes the dialog and yields an empty list.
        List tasks = view.getData();
        if (tasks != null) {
            selectedTasks = tasks;
            dispose();
        }
    }

    /**
     * 取消按钮反应
     */
    void cancelMethod() {
        selectedTasks = null;
        dispose();
    }

    /**
     * 调用后台服务方法
     */
    @SuppressWarnings("unchecked")
    List<ScheduleTask> queryTask() {
        List tasks = null;
        OscarParam param = null;
        Map result = null;
        try {
            // Runs the queryScheduleTask operation with no parameters; on failure the error is
            // logged and shown, and result stays null.
            result = OemApplication.executeOperation("queryScheduleTask", param, "splash", OemApplication.getApplication().getMainFrame(), UniverLanguage.getString("ui.ScheduleTaskDao.query"), null);
        } catch (OemException e) {
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }
        if (result != null) {
            // The tasks are read from the "result" entry of the returned map; null comes back when
            // the call failed or the entry is absent.
            tasks = (List) result.get("result");
        }
        return tasks;
    }

    public List getSelectedTasks() {
        return selectedTasks;
    }
}
