/*
 * Creates or edits a SchedulePlan through a SchedulePlanView and returns the saved plan from open.
 * The schedulePlan field sets the mode: null means create, while a plan passed to setSchedulePlan
 * changes the title, fills the view and makes OK update instead. On OK, each task in the plan that
 * is not yet persistent is first created on the server through createTask, and only when all
 * succeed is the plan created or updated with the resulting task list. Server calls go through
 * OemApplication.executeOperation; on an exception they log and show the error and keep the dialog
 * open so the user can retry.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.CreateSchedulePlanParam;
import com.fenvevo.param.operator.jobschedule.CreateScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.UpdateSchedulePlanParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class SchedulePlanDialog extends OemDialog {

    private static final String CREATE_TITLE = UniverLanguage.getString("ui.SchedulePlanDialog.title.create");
    private static final String ATTRIBUTE_TITLE = UniverLanguage.getString("ui.SchedulePlanDialog.title.attr");

    private SchedulePlanView view;
    /**
     * Holds the loaded plan while editing and the server's result after saving; it is null after
     * cancel, after close or after an unchanged edit.
     */
    private SchedulePlan schedulePlan = null;

    public SchedulePlanDialog(JFrame owner) {
        this(owner, true);
    }

    public SchedulePlanDialog(JFrame owner, boolean modal) {
        super(owner);
        initDialog(modal);
    }

    public SchedulePlanDialog(OscarDialog parentDialog) {
        this(parentDialog, true);
    }

    public SchedulePlanDialog(OscarDialog parentDialog, boolean modal) {
        super(parentDialog);
        initDialog(modal);
    }

    private void initDialog(boolean modal) {
        view = new SchedulePlanView(this);
        setModal(modal);
        setTitle(CREATE_TITLE);
        setResizable(false);
    }
    
    public boolean hasSeparator() {
        return false;
    }
    
    protected void initButtonActions() {
        addFunctionButton(new ButtonAction("ok") {
            public void actionPerformed(ActionEvent e) {
                okMethod();
            }
        });
        addFunctionButton(new ButtonAction("cancel") {
            public void actionPerformed(ActionEvent e) {
                cancelMethod();
            }
        });
    }

    public SchedulePlan open() {
        Window owner = this.getOwner();
        Dimension dlsize = this.getPreferredSize();
        Dimension spsize = owner.getSize();
        Point spp = owner.getLocation();
        this.setLocation((spsize.width - dlsize.width) / 2 + spp.x, (spsize.height - dlsize.height) / 2 + spp.y);
        this.validate();
        this.pack();
        this.setVisible(true);
        return schedulePlan;
    }

    public boolean canClosed() {
        return true;
    }

    public JComponent createContentPane() {
        return view;
    }

    public void onClosed() {
        cancelMethod();
    }

    private void okMethod() {
        // A null from the view means there is nothing to save, so OK does nothing and the dialog
        // stays open.
        SchedulePlan plan = view.getData();

        if (plan != null) {
            List<ScheduleTask> savedTasks = new ArrayList<ScheduleTask>();
            List<ScheduleTask> viewTasks = plan.getTaskList();

            for (int i = 0; i < viewTasks.size(); i++) {
                ScheduleTask task = viewTasks.get(i);

                if (!task.isPersistent()) {
                    ScheduleTask created = createTask(task);

                    // A failed task creation aborts the whole save before the plan is sent; tasks
                    // created earlier in this pass stay persistent in the view's list.
                    if (created == null)
                        return;

                    // The created task replaces its entry in the view, so a retry after a failure
                    // does not create it again.
                    viewTasks.set(i, created);
                    savedTasks.add(created);
                } else
                    savedTasks.add(task);
            }

            // The plan is sent with the server-returned tasks in place of the unsaved ones, in the
            // original order.
            plan.setTaskList(savedTasks);

            // The mode depends on whether setSchedulePlan supplied an existing plan.
            if (this.schedulePlan == null)
                createPlan(plan);
            else
                updatePlan(plan);
        }
    }

    /**
     * Returns the server's task marked persistent, so later OK passes skip it. It returns null
     * when the operation yields no map or throws, and okMethod treats that as failure.
     */
    private ScheduleTask createTask(ScheduleTask t) {
        ScheduleTask task = null;
        CreateScheduleTaskParam param = new CreateScheduleTaskParam(t);

        try {
            Map map = OemApplication.executeOperation("createScheduleTask", param, "splash", this,
                    UniverLanguage.getString("ui.ScheduleTaskDialog.progress.create"), null);

            if (map != null) {
                task = (ScheduleTask) map.get("result");
                task.setPersistent(true);
            }
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }

        return task;
    }

    private void createPlan(SchedulePlan sp) {
        CreateSchedulePlanParam param = new CreateSchedulePlanParam(sp);

        try {
            Map map = OemApplication.executeOperation("createSchedulePlan", param, "splash", this,
                    UniverLanguage.getString("ui.SchedulePlanDialog.progress.create"), null);

            if (map != null) {
                schedulePlan = (SchedulePlan) map.get("result");
            }

            // Disposes even when no map comes back, which leaves schedulePlan null so open returns
            // null; on an exception the dialog stays open.
            this.dispose();
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }
    }

    private void updatePlan(SchedulePlan sp) {
        // Copies dbName, id and modified date from the loaded plan onto the edited one, so the
        // update targets the same record and the comparison below runs with these values already
        // equal.
        sp.setDbName(schedulePlan.getDbName());
        sp.setId(schedulePlan.getId());
        sp.setModifiedDate(schedulePlan.getModifiedDate());

        if (!sp.equals(this.schedulePlan)) {
            UpdateSchedulePlanParam param = new UpdateSchedulePlanParam(sp);

            try {
                Map map = OemApplication.executeOperation("updateSchedulePlan", param, "splash", this,
                        UniverLanguage.getString("ui.SchedulePlanDialog.progress.update"), null);

                // Without a map, the loaded plan stays as the result.
                if (map != null) {
                    schedulePlan = (SchedulePlan) map.get("result");
                }

                this.dispose();
            } catch (OemException e) {
                OemApplication.getLog(getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(this, e);
            }
        } else {
            // An unchanged plan is not sent, and open then returns null, so callers see no change
            // just as they would after a cancel.
            this.schedulePlan = null;
            this.dispose();
        }
    }

    private void cancelMethod() {
        this.schedulePlan = null;
        this.dispose();
    }

    /**
     * Returns null when the server date cannot be fetched; the error is only logged, with no
     * message to the user.
     */
    protected Date getServerDate() {
        Date date = null;

        try {
            date = OemApplication.getServerDate();
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
        }

        return date;
    }

    public SchedulePlan getSchedulePlan() {
        return schedulePlan;
    }

    /**
     * Call this before open to edit an existing plan. Passing null restores the create mode and
     * title but does not clear what the view already shows.
     */
    public void setSchedulePlan(SchedulePlan schedulePlan) {
        this.schedulePlan = schedulePlan;

        if (schedulePlan != null) {
            setTitle(ATTRIBUTE_TITLE);
            this.view.setData(schedulePlan);
        } else {
            setTitle(CREATE_TITLE);
        }
    }
}
