/*
 * Creates or edits a single ScheduleTask through a ScheduleTaskView and returns the saved task
 * from open. setScheduleTask chooses the mode: given a task, it changes the title and fills the
 * view, and OK then updates that task, unless the view returns one not marked persistent, which is
 * created instead. Besides OK and Cancel, a third button asks the view to show its logical backup
 * pane, and getAllBackup returns the result list of the queryPhysicalBackup operation. Server
 * operations run through OemApplication.executeOperation; on an exception they log and show the
 * error and keep the dialog open.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.jobschedule.CreateScheduleTaskParam;
import com.fenvevo.param.operator.jobschedule.UpdateScheduleTaskParam;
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

public class ScheduleTaskDialog extends OemDialog {

    private static final String CREATE_TITLE = UniverLanguage.getString("ui.ScheduleTaskDialog.title.create");
    private static final String ATTRIBUTE_TITLE = UniverLanguage.getString("ui.ScheduleTaskDialog.title.attr");
    private ScheduleTaskView view = null;
    /**
     * Holds the loaded task while editing and the server's result after saving; it is null after
     * cancel, after close or after an unchanged edit.
     */
    private ScheduleTask scheduleTask = null;

    public ScheduleTaskDialog(JFrame owner) {
        this(owner, true);
    }

    public ScheduleTaskDialog(JFrame owner, boolean modal) {
        super(owner);
        initDialog(modal);
    }

    public ScheduleTaskDialog(OscarDialog parentDialog) {
        this(parentDialog, true);
    }

    public ScheduleTaskDialog(OscarDialog parentDialog, boolean modal) {
        super(parentDialog);
        initDialog(modal);
    }

    private void initDialog(boolean modal) {
        view = new ScheduleTaskView(this);
        setModal(modal);
        setTitle(CREATE_TITLE);
        setResizable(false);
    }

    public boolean hasSeparator() {
        return true;
    }
    
    protected void initButtonActions() {
        addFunctionButton(new ButtonAction("bkparam") {
            public void actionPerformed(ActionEvent e) {
                view.showLogicalBackupPane();
            }
        });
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

    /**
     * Centres on the owner: an owner of 1000x700 at (0,0) and a 500x400 dialog give (250,150).
     * When modal, this blocks until disposal, so the returned field reflects the outcome.
     */
    public ScheduleTask open() {
        Window owner = this.getOwner();
        Dimension dlsize = this.getPreferredSize();
        Dimension spsize = owner.getSize();
        Point spp = owner.getLocation();
        this.setLocation((spsize.width - dlsize.width) / 2 + spp.x, (spsize.height - dlsize.height) / 2 + spp.y);
        this.validate();
        this.pack();
        this.setVisible(true);
        return scheduleTask;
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
        ScheduleTask st = null;

        try {
            // A getData failure is logged and shown, leaving st null, so nothing is saved and the
            // dialog stays open.
            st = view.getData();
        } catch (OscarException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }

        if (st != null) {
            // A task is created when nothing was loaded, or when the view's task is not persistent
            // even in edit mode; only a persistent task edited from a loaded one is updated.
            if (this.scheduleTask == null) {
                this.createTask(st);
            } else if (!st.isPersistent()) {
                this.createTask(st);
            } else {
                this.updateTask(st);
            }
        }
    }

    private void createTask(ScheduleTask t) {
        CreateScheduleTaskParam param = new CreateScheduleTaskParam(t);

        try {
            Map map = OemApplication.executeOperation("createScheduleTask", param, "splash", this,
                    UniverLanguage.getString("ui.ScheduleTaskDialog.progress.create"), null);

            if (map != null) {
                scheduleTask = (ScheduleTask) map.get("result");
            }

            // Disposes even without a map, and scheduleTask then keeps its previous value, which
            // for a create in edit mode is the loaded task.
            this.dispose();
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }
    }

    private void updateTask(ScheduleTask t) {
        // Copies dbName, id and modified date from the loaded task, so the update targets the same
        // record and these fields already match in the comparison below.
        t.setDbName(this.scheduleTask.getDbName());
        t.setId(this.scheduleTask.getId());
        t.setModifiedDate(this.scheduleTask.getModifiedDate());

        if (!t.equals(this.scheduleTask)) {
            UpdateScheduleTaskParam param = new UpdateScheduleTaskParam(t);

            try {
                Map map = OemApplication.executeOperation("updateScheduleTask", param, "splash", this,
                        UniverLanguage.getString("ui.ScheduleTaskDialog.progress.update"), null);

                if (map != null) {
                    scheduleTask = (ScheduleTask) map.get("result");
                }

                this.dispose();
            } catch (OemException e) {
                OemApplication.getLog(getClass()).error(e.getMessage(), e);
                OscarOptionPane.showErrorDialog(this, e);
            }
        } else {
            // With no change there is no server call, and the result is null, as after a cancel.
            this.scheduleTask = null;
            this.dispose();
        }
    }

    private void cancelMethod() {
        this.scheduleTask = null;
        this.dispose();
    }

    public ScheduleTask getScheduleTask() {
        return scheduleTask;
    }

    /**
     * Call this before open. view.setData may throw OscarException, and by then the field and
     * title are already set.
     */
    public void setScheduleTask(ScheduleTask scheduleTask) throws OscarException {
        this.scheduleTask = scheduleTask;

        if (scheduleTask != null) {
            setTitle(ATTRIBUTE_TITLE);
            this.view.setData(scheduleTask);
        } else {
            setTitle(CREATE_TITLE);
        }
    }

    /**
     * Runs with a null parameter, the main frame as owner and an empty progress text. It returns
     * null when the operation throws or returns no map, and otherwise the map's result entry.
     */
    public List getAllBackup() {
        List backupObjects = null;
        Map map = null;

        try {
            map = OemApplication.executeOperation("queryPhysicalBackup", null, "null",
                    OemApplication.getApplication().getMainFrame(), "", null);
        } catch (OemException e) {
            OemApplication.getLog(getClass()).error(e.getMessage(), e);
            OscarOptionPane.showErrorDialog(this, e);
        }

        if (map != null) {
            backupObjects = (List) map.get("result");
        }

        return backupObjects;
    }
}
