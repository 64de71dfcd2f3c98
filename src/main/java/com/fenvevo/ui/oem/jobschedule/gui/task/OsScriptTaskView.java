/*
 * Swing panel that edits the script text of an OS script task inside a schedule task dialog. The
 * constructor lays out a label and a scrolling text area, then applies the application's default
 * fonts. setData copies a task's script into the text area, and getData builds a new OsScriptTask
 * from that text, or warns the user and returns null when the text is empty.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.OsScriptTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A view of OsScriptTask.
 */
public class OsScriptTaskView extends JPanel implements OscarView<ScheduleTask, OsScriptTask> {

    /**
     * Parent for the warning shown by getData when the script is empty.
     */
    private ScheduleTaskDialog dialog;
    private JScrollPane osScrollPane;
    private JTextArea osTextArea;
    private JLabel osLabel;

    /**
     * Create new OsScriptTaskView
     *
     * @param dialog The dialog owning this view.
     */
    public OsScriptTaskView(ScheduleTaskDialog dialog) {
        this.dialog = dialog;
        // Any Throwable from layout or font setup is printed and swallowed, so construction never
        // throws and the panel keeps whatever was built before the failure.
        try {
            jbInit();
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        java.awt.GridBagLayout gridBagLayout1 = new java.awt.GridBagLayout();
        // Sets minimum widths for the two columns: 0 for the label column and 7 pixels for the
        // text column.
        gridBagLayout1.columnWidths = new int[]{0, 7};
        this.setLayout(gridBagLayout1);
        osLabel = new JLabel();
        osLabel.setText(UniverLanguage.getString("ui.OsScriptTaskView.osLabel"));
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.insets = new java.awt.Insets(5, 10, 0, 0);
        // Label sits in cell (0,0), anchored top-left so it lines up with the top of the text
        // area.
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.gridx = 0;
        this.add(osLabel, gridBagConstraints4);
        osScrollPane = new JScrollPane();
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.insets = new java.awt.Insets(5, 10, 10, 10);
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        // The scroll pane in cell (1,0) has the only non-zero weights, so it takes all extra width
        // and height whatever the exact weight values are.
        gridBagConstraints5.weighty = 11;
        gridBagConstraints5.weightx = 1;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.gridx = 1;

        this.add(osScrollPane, gridBagConstraints5);
        osTextArea = new JTextArea();
        osScrollPane.setViewportView(osTextArea);
    }

    /**
     * Sets the data
     *
     * @param value scheduleTask
     */
    @Override
    public void setData(ScheduleTask value) {
        // A null value or another task type leaves the previous text unchanged.
        if (value != null && value instanceof OsScriptTask) {
            String script = ((OsScriptTask) value).getScript();
            osTextArea.setText(script);
        }
    }

    /**
     * Gets the data
     *
     * @return OsScriptTask
     */
    @Override
    public OsScriptTask getData() {
        OsScriptTask task = new OsScriptTask();
        String script = osTextArea.getText();
        // Whitespace-only text counts as a script, because only length zero is rejected.
        if (script != null && script.length() > 0) {
            task.setScript(script);
        } else {
            OscarOptionPane.showMessageDialog(dialog, UniverLanguage.getString("ui.OsScriptTaskView.message.inputScript"));
            osTextArea.requestFocusInWindow();
            // Callers must treat null as invalid input, with focus already moved back to the text
            // area.
            return null;
        }
        return task;
    }

    @Override
    public boolean checkout() throws InvalidDataException {
        // No check is performed, and false is returned.
        return false;
    }
}
