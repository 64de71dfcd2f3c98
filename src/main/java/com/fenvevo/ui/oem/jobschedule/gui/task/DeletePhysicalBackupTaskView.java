/*
 * A Swing form that sets how a delete-physical-backup task limits backups, using one of two modes.
 * Each mode has a radio button and a spinner ranging from 1 to 999999, and both buttons share a
 * ButtonGroup. Each button's listener enables its own spinner and disables the other one. setData
 * stores the incoming task and loads its values into the mode that matches them. getData builds a
 * new DeletePhysicalBackupTask holding the selected mode's spinner value, 0 for the other mode,
 * and the persistent flag of the stored task.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Implements OscarView so the dialog can load a task with setData and read a new one back with
 * getData.
 */
public class DeletePhysicalBackupTaskView extends JPanel implements OscarView<ScheduleTask, DeletePhysicalBackupTask> {

    private ScheduleTaskDialog dialog;
    private JLabel unitLabel;
    private JSpinner retainSpinner;
    /**
     * Task from the last setData call, kept even when it is null or of another type; getData
     * copies only its persistent flag.
     */
    private ScheduleTask scheduleTask = null;
    private ButtonGroup retainGroup;
    private JRadioButton retainRbtn;
    private JRadioButton retainedNumRbtn;
    private JSpinner retainedNumSpinner;
    private JLabel unitNumLabel;
    /**
     * Errors thrown while building the form are printed and swallowed, so the panel may come back
     * only partly built.
     */
    public DeletePhysicalBackupTaskView(ScheduleTaskDialog dialog) {

        this.dialog = dialog;

        try {

            this.jbInit();

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }

    /**
     * Builds two left-aligned FlowLayout rows, each with a radio button, a spinner and a unit
     * label, and places them in GridBag rows 0 and 1. The first mode starts selected with its
     * spinner enabled, and the second spinner starts disabled.
     */
    private void jbInit() throws Exception {

        GridBagLayout layout = new GridBagLayout();
        layout.rowHeights = new int[]{0, 7};
        layout.columnWidths = new int[] {0, 7, 7};
        this.setLayout(layout);

        JPanel retainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        retainRbtn = new JRadioButton(UniverLanguage
                .getString("ui.DeletePhysicalBackupTaskView.retainLabel"));
        retainRbtn.setSelected(true);
        // Clicking this button enables its spinner and disables the count spinner. The count
        // button's listener does the reverse, so each click switches which spinner can be edited.
        retainRbtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(retainRbtn.isSelected()){
                    retainSpinner.setEnabled(true);
                    retainedNumSpinner.setEnabled(false);
                }else{
                    retainSpinner.setEnabled(false);
                    retainedNumSpinner.setEnabled(true);
                }

            }
        });
        // With a minimum of 1 the spinner cannot hold 0; getData uses 0 only to mark the mode that
        // is not selected.
        retainSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                999999, 1));
        retainSpinner.setMinimumSize(new Dimension(50, 0));
        retainSpinner.setPreferredSize(new Dimension(50, 25));
        unitLabel = new JLabel(UniverLanguage
                .getString("ui.DeletePhysicalBackupTaskView.unitLabel"));
        retainPanel.add(retainRbtn);
        retainPanel.add(retainSpinner);
        retainPanel.add(unitLabel);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5,10,10,0);
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        this.add(retainPanel , constraints);

        JPanel retainedNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        retainedNumRbtn = new JRadioButton("保留数");
        retainedNumRbtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(retainedNumRbtn.isSelected()){
                    // The localized notice appears on every click of this button, even when it is
                    // already selected.
                    OscarOptionPane.showMessageDialog(DeletePhysicalBackupTaskView.this.dialog,UniverLanguage.getString("Exception.agent.retainedNumber.confirmation.version"));
                    retainSpinner.setEnabled(false);
                    retainedNumSpinner.setEnabled(true);
                }else{
                    retainSpinner.setEnabled(true);
                    retainedNumSpinner.setEnabled(false);
                }
            }
        });
        retainedNumSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                999999, 1));
        retainedNumSpinner.setEnabled(false);
        retainedNumSpinner.setMinimumSize(new Dimension(50, 0));
        retainedNumSpinner.setPreferredSize(new Dimension(50, 25));
        unitNumLabel = new JLabel("份");

        retainGroup = new ButtonGroup();
        retainGroup.add(retainRbtn);
        retainGroup.add(retainedNumRbtn);
        retainedNumPanel.add(retainedNumRbtn);
        retainedNumPanel.add(retainedNumSpinner);
        retainedNumPanel.add(unitNumLabel);
        GridBagConstraints constraints2 = new GridBagConstraints();
        // The 300-pixel bottom inset pushes both rows toward the top of the panel.
        constraints2.insets = new Insets(5,10,300,0);
        constraints2.weightx = 1;
        constraints2.anchor = GridBagConstraints.WEST;
        constraints2.gridx =  0;
        constraints2.gridy =  1;
        this.add(retainedNumPanel , constraints2);

        OemApplication.setComponentDefaultFontAll(this);

    }

    /**
     * For example, with the count mode selected and its spinner at 3, the task gets retain 0 and
     * retainedNum 3. With the first mode at 7, it gets retain 7 and retainedNum 0.
     */
    @Override
    public DeletePhysicalBackupTask getData() {

        DeletePhysicalBackupTask data = new DeletePhysicalBackupTask();

        int res = 0;
        try {

            // A spinner's value is read only when its button is selected and the spinner is
            // enabled; in every other case 0 remains.
            if(retainRbtn.isSelected()){
                if(retainSpinner.isEnabled())
                    res = (Integer) this.retainSpinner.getValue();
            }
        } catch (NumberFormatException e) {

            OscarOptionPane.showMessageDialog(dialog,
                    UniverLanguage
                            .getString("ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));

            this.retainSpinner.requestFocusInWindow();

        }
        data.setRetain(res);
            int resNum = 0;
            if(retainedNumRbtn.isSelected()){
                if(retainedNumSpinner.isEnabled())
                    resNum = (Integer) this.retainedNumSpinner.getValue();
            }
            data.setRetainedNum(resNum);


        // Without an earlier setData call, the new task keeps its own default persistent value.
        if (scheduleTask != null) {

            data.setPersistent(this.scheduleTask.isPersistent());

        }

        return data;
    }

    @Override
    public void setData(ScheduleTask scheduleTask) {

        // The task is stored before the type check, so getData's persistent flag always follows
        // the latest call.
        this.scheduleTask = scheduleTask;

        if ((scheduleTask != null) && scheduleTask instanceof DeletePhysicalBackupTask) {

            DeletePhysicalBackupTask deleteTask = (DeletePhysicalBackupTask) scheduleTask;
            int retain = deleteTask.getRetain();
            int retainedNum = deleteTask.getRetainedNum();
            // Only the two exclusive patterns update the spinners; both zero or both positive
            // leave them as they were. Each pattern also selects its radio button, and getData
            // reads the mode from it.
            if(retain > 0 && retainedNum == 0){
                retainRbtn.setSelected(true);
                retainSpinner.setEnabled(true);
                retainSpinner.setValue(retain);
                retainedNumSpinner.setEnabled(false);
            }
            if(retain == 0 && retainedNum > 0){
                retainedNumRbtn.setSelected(true);
                retainedNumSpinner.setEnabled(true);
                retainedNumSpinner.setValue(retainedNum);
                retainSpinner.setEnabled(false);
            }
        }

    }

    @Override
    public boolean checkout() throws InvalidDataException {
        return false;
    }


    /**
     * Sets the first mode's spinner value directly, without changing which button is selected or
     * which spinner is enabled.
     */
    public void setRetainLimit(int maxCount) {

        this.retainSpinner.setValue(maxCount);

    }

}
