/*
 * Provides a Swing panel that shows and edits the settings of a logical backup schedule task.
 * setData copies a LogicalBackupTask's parameter object into read-only path and connection fields,
 * a hidden host value and an SQL text area. checkout validates those values in a fixed order,
 * moving focus to the first empty one and throwing InvalidDataException. getData builds a fresh
 * task from a clone of the stored parameter, overlaid with what the view currently holds.
 * setConnectParam can replace the connection values between setData and getData, and the last
 * write wins because both go through the same fields and the shared host value.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.ui.SQLSyntaxTextArea;
import com.fenvevo.entity.jobschedule.LogicalBackupTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.param.operator.logicalbackup.LogicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A view of LogicalBackupTask.
 */
public class LogicalBackupTaskView extends JPanel implements OscarView<ScheduleTask, LogicalBackupTask> {

    /**
     * Last value given to setData, or null before the first call. getData checks its type to
     * decide whether to build anything, and clones its parameter object as the base for the
     * result.
     */
    private ScheduleTask scheduleTask = null;
    private ScheduleTaskDialog dialog;
    private JLabel userNameLabel;
    private JLabel passwordLabel;
    private JLabel portLabel;
    private JLabel dumpFilePathLabel;
    private JLabel dumpLogPathLabel;

    private JTextField userNameTF;
    private JTextField dumpFilePathTF;
    private JTextField dumpLogPathTF;
    private JPasswordField passwordTF;
    private NumberTextField portTF;
    private JScrollPane parameterScrollPane;
    private SQLSyntaxTextArea parameterTextArea;

    /**
     * Set by setData and by setConnectParam, whichever ran last. getData copies it into the
     * returned parameter unchanged, including null.
     */
    private String host;

    /**
     * Create new LogicalBackupTaskView
     *
     * @param dialog The dialog to connect this view.
     */
    public LogicalBackupTaskView(ScheduleTaskDialog dialog) {
        this.dialog = dialog;
        // Any Throwable from building the layout or applying fonts is printed and swallowed, so
        // the constructor itself does not throw even if the panel is only partly built.
        try {
            jbInit();
            // Runs after jbInit so the components it creates already exist when the default font
            // is applied.
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid of three columns: labels in column 0, fields spanning columns 1-2, and separators
     * spanning all three. Rows run 0 to 8 from top to bottom.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());

        // Row 0 separator for the path section. With gridwidth 3 and weightx 1 it stretches across
        // the full panel width.
        JComponent basicSeparator = DefaultComponentFactory.getInstance().createSeparator(
                UniverLanguage.getString("ui.PhysicalBackupTaskView.basicSeparator"));
        GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
        gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints0.anchor = GridBagConstraints.WEST;
        gridBagConstraints0.weightx = 1.0;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 0;
        gridBagConstraints0.gridwidth = 3;
        // Separators get a left inset of 10 while labels get 20, so each label sits 10 pixels
        // further right, under its section heading.
        gridBagConstraints0.insets = new Insets(5, 10, 0, 10);
        this.add(basicSeparator, gridBagConstraints0);

        dumpFilePathLabel = new JLabel(
                UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.dumpfilepath"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        // Top inset 5 spaces the rows. Left inset 20 indents the label beneath its separator.
        gridBagConstraints1.insets = new Insets(5, 20, 0, 0);
        add(dumpFilePathLabel, gridBagConstraints1);

        dumpFilePathTF = new JTextField();
        // Connection and path fields are read-only here and only filled by setData or
        // setConnectParam. The parameter text area is the only editable input.
        dumpFilePathTF.setEditable(false);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        // Left inset 10 separates the field from its label, and right inset 15 keeps it off the
        // panel edge.
        gridBagConstraints2.insets = new Insets(5, 10, 0, 15);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        add(dumpFilePathTF, gridBagConstraints2);
        // A preferred width of 0 with HORIZONTAL fill lets the grid cell decide the width. The
        // height is pinned to 25.
        dumpFilePathTF.setPreferredSize(new Dimension(0, 25));
        // GridBagLayout uses minimum sizes when space is short. Matching the preferred size keeps
        // the row from collapsing below 25 pixels.
        dumpFilePathTF.setMinimumSize(new Dimension(0, 25));

        dumpLogPathLabel = new JLabel(
                UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.dumplogpath"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(5, 20, 0, 0);
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        add(dumpLogPathLabel, gridBagConstraints3);

        // Same layout as the dump file path field, but on row 2.
        dumpLogPathTF = new JTextField();
        dumpLogPathTF.setEditable(false);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.weightx = 1.0D;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.insets = new Insets(5, 10, 0, 15);
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        add(dumpLogPathTF, gridBagConstraints4);
        dumpLogPathTF.setPreferredSize(new Dimension(0, 25));
        dumpLogPathTF.setMinimumSize(new Dimension(0, 25));

        // Row 3 separator that opens the connection section, laid out like the row 0 separator.
        JComponent dbInfoSeparator = DefaultComponentFactory.getInstance()
                .createSeparator(UniverLanguage.getString("ui.PhysicalBackupTaskView.dbInfoSeparator"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 3;
        gridBagConstraints5.insets = new Insets(5, 10, 0, 10);
        this.add(dbInfoSeparator, gridBagConstraints5);

        userNameLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.userNameLabel.text"));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(5, 20, 0, 0);
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        add(userNameLabel, gridBagConstraints6);

        // Row 4. Like the other fields in this section, it is filled only by setData or
        // setConnectParam.
        userNameTF = new JTextField();
        userNameTF.setEditable(false);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(5, 10, 0, 15);
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 4;
        add(userNameTF, gridBagConstraints7);
        userNameTF.setPreferredSize(new Dimension(0, 25));
        userNameTF.setMinimumSize(new Dimension(0, 25));

        passwordLabel = new JLabel(UniverLanguage.getString("uiPhysicalBackupTaskView.passwordLabel.text"));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(5, 20, 0, 0);
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 5;
        add(passwordLabel, gridBagConstraints8);

        // JPasswordField masks its content. getData and checkout read it through getPassword.
        passwordTF = new JPasswordField();
        passwordTF.setEditable(false);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.weightx = 1.0D;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = new Insets(5, 10, 0, 15);
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 5;
        add(passwordTF, gridBagConstraints9);
        passwordTF.setPreferredSize(new Dimension(0, 25));
        passwordTF.setMinimumSize(new Dimension(0, 25));

        portLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.portLabel.text"));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(5, 20, 0, 0);
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 6;
        add(portLabel, gridBagConstraints10);
        // Receives the port from setData and setConnectParam through setText, and getData reads it
        // back as a number with intValue.
        portTF = new NumberTextField();
        portTF.setEditable(false);
        portTF.setPreferredSize(new Dimension(0, 25));
        portTF.setMinimumSize(new Dimension(0, 25));
        // Aligns the number to the left, in line with the text fields above it.
        portTF.setHorizontalAlignment(SwingConstants.LEFT);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.insets = new Insets(5, 10, 0, 15);
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0D;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 6;
        add(portTF, gridBagConstraints11);

        // Row 7 separator that heads the free-text backup parameter editor.
        JComponent backupParamSeparator = DefaultComponentFactory.getInstance().createSeparator(
                UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.backupparampage.title"));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 7;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.insets = new Insets(5, 10, 0, 10);
        this.add(backupParamSeparator, gridBagConstraints12);

        // The scroll pane is placed on row 8, spanning all three columns. The text area is created
        // afterwards and set as its viewport view, so the editor scrolls when the text is larger
        // than the cell.
        parameterScrollPane = new JScrollPane();
        GridBagConstraints gridBagConstraints11x = new GridBagConstraints();
        gridBagConstraints11x.insets = new Insets(5, 10, 10, 10);
        // BOTH fill lets the editor grow in width and height to fill its cell.
        gridBagConstraints11x.fill = GridBagConstraints.BOTH;
        gridBagConstraints11x.anchor = GridBagConstraints.WEST;
        // This is the only component with a vertical weight, so the parameter editor takes all
        // extra height when the panel grows.
        gridBagConstraints11x.weighty = 1.0D;
        gridBagConstraints11x.weightx = 1.0D;
        gridBagConstraints11x.gridx = 0;
        gridBagConstraints11x.gridy = 8;
        gridBagConstraints11x.gridwidth = 3;

        add(parameterScrollPane, gridBagConstraints11x);
        parameterTextArea = new SQLSyntaxTextArea();
        // Bracket matching is turned off for this editor. Other editor settings are left at the
        // SQLSyntaxTextArea defaults.
        parameterTextArea.setBracketMatchingEnabled(false);
        parameterScrollPane.setViewportView(parameterTextArea);
    }

    @Override
    public void setData(ScheduleTask value) {
        // The reference is kept even when the value is not a LogicalBackupTask, and getData then
        // returns null. A null or foreign value leaves the fields showing their previous contents.
        scheduleTask = value;
        if (value != null && value instanceof LogicalBackupTask) {
            LogicalBackupParam param = ((LogicalBackupTask) value).getLogicalBackupParam();
            // Replaces the whole document with the stored parameter text.
            parameterTextArea.setText(param.getBackupParam());
            // Shows the start of the loaded parameters instead of leaving the caret at the end of
            // the text.
            parameterTextArea.setCaretPosition(0);
            // The two paths come only from the task's parameter. Nothing else in this view writes
            // them.
            dumpFilePathTF.setText(param.getDumpFilePath());
            dumpLogPathTF.setText(param.getDumpLogPath());
            userNameTF.setText(param.getUserName());
            // The password from the parameter is shown masked. checkout later reads it back
            // through getPassword.
            passwordTF.setText(param.getPassword());
            portTF.setText(param.getPort());
            // The host has no field on screen and is only held here.
            host = param.getHost();
        }
    }

    @Override
    public LogicalBackupTask getData() {
        if (scheduleTask != null && scheduleTask instanceof LogicalBackupTask) {
            // Builds a new task rather than changing the one given to setData. Only the parameter
            // and the persistent flag are set on it here.
            LogicalBackupTask task = new LogicalBackupTask();
            LogicalBackupParam param = null;
            try {
                // Works on a clone so the original parameter object stays unchanged. The backup
                // parameter text, user, password, port and host come from this view, including
                // anything set through setConnectParam; the paths from the original parameter.
                param = (LogicalBackupParam) ((LogicalBackupTask) scheduleTask).getLogicalBackupParam().clone();
                // The text is read through getBkParameter, the same serialization that checkout
                // validates.
                param.setBackupParam(this.getBkParameter());
                param.setUserName(userNameTF.getText());
                param.setPassword(new String(passwordTF.getPassword()));
                // getData does not call checkout itself. Callers that need non-empty values must
                // run checkout first.
                param.setPort(portTF.intValue());
                param.setHost(host);
            } catch (CloneNotSupportedException e) {
                // On a clone failure the error is only logged, and the returned task gets a null
                // parameter.
                OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
            }

            // Runs even after a clone failure, so param can be null here.
            task.setLogicalBackupParam(param);
            if (scheduleTask != null) {
                // Copies the persistent flag so the caller can tell whether the new task stands
                // for an already stored one.
                task.setPersistent(scheduleTask.isPersistent());
            }
            return task;
        }
        // Reached when setData was never called or its last value was null or another ScheduleTask
        // type.
        return null;
    }

    /**
     * Serializes the whole document, from offset 0 to its length, through the text area's editor
     * kit.
     */
    private String getBkParameter() {
        // The document is the text area's model, and its getLength gives the number of characters
        // to write.
        Document doc = parameterTextArea.getDocument();
        Writer str = new StringWriter();
        try {
            // Writes characters 0 to getLength through the editor kit. For example, an empty
            // document has length 0, writes nothing and yields an empty string, which checkout
            // then rejects.
            parameterTextArea.getUI().getEditorKit(parameterTextArea).write(str, doc, 0, doc.getLength());
        } catch (IOException e) {
            // On an I/O or location error the message is logged, and whatever had been written so
            // far is still returned, possibly an empty string.
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
        } catch (BadLocationException e) {
            OemApplication.getLog(this.getClass()).error(e.getMessage(), e);
        }
        return str.toString();
    }

    @Override
    public boolean checkout() throws InvalidDataException {
        // All six values are read before any check, so each check sees the same snapshot.
        String userName = userNameTF.getText();
        // The password is read from the char array returned by JPasswordField rather than from
        // getText.
        String password = new String(passwordTF.getPassword());
        String port = portTF.getText();

        String dumpFilePath = dumpFilePathTF.getText();
        String dumpLogPath = dumpLogPathTF.getText();

        // Uses the same editor-kit path as getData, so what passes here is what getData stores.
        String bkParameter = getBkParameter();

        // Only emptiness is checked. A path or parameter made of spaces passes.
        if (dumpFilePath == null || dumpFilePath.length() <= 0) {
            // Focus is requested before throwing, so the empty field is active when the caller
            // shows the message. Read-only fields can still take focus.
            dumpFilePathTF.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.warning.dumpfilepath"));
        }

        // Checks run in a fixed order: file path, log path, user, password, port, parameters. For
        // example, with both the log path and the user name empty, only the log path error is
        // thrown and focus goes to dumpLogPathTF.
        if (dumpLogPath == null || dumpLogPath.length() <= 0) {
            dumpLogPathTF.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.warning.dumplogpath"));
        }
        if (userName == null || userName.length() <= 0) {
            userNameTF.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.userName"));
        }

        // The password text, not the masked display, is tested for emptiness.
        if (password == null || password.length() <= 0) {
            passwordTF.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.password"));
        }
        // Tests the port field's text, not its numeric value, so any non-empty text passes here.
        if (port == null || port.length() <= 0) {
            portTF.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.port"));
        }
        // The parameter text is checked last, after all connection fields.
        if (bkParameter == null || bkParameter.length() <= 0) {
            parameterTextArea.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage.getString("ui.SchedulePlanView.task.logicalbackup.warning.backupparameters"));
        }
        // Reached only when all six values are non-empty. Failures throw instead of returning
        // false.
        return true;
    }

    /**
     * Sets the connection parameters.
     *
     * @param userName The username
     * @param password The password
     * @param port     The port
     * @param host     The host
     */
    public void setConnectParam(String userName, String password, int port, String host) {
        // Leaves scheduleTask and the paths as they are. A later getData picks up these values in
        // place of those loaded by setData.
        userNameTF.setText(userName);
        passwordTF.setText(password);
        // The int port is handed to NumberTextField's setText, the same way setData passes the
        // parameter's port.
        portTF.setText(port);
        // Has no on-screen field. getData forwards it unchanged.
        this.host = host;
    }
}
