/*
 * A Swing form that collects database login details (user name, password, port) and which rebuild
 * kinds to run, and converts between those fields and a DataRebuildTask. setData or
 * setConnectParam fill the fields and store a host, which has no input field of its own. getData
 * builds a new task from the current field state and copies that stored host into it. checkout
 * checks the user name, password and port fields and throws InvalidDataException for the first
 * empty one.
 */
package com.fenvevo.ui.oem.jobschedule.gui.task;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.DataRebuildTask;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implements OscarView so the owning dialog can load a task with setData, validate input with
 * checkout and read a new task back with getData.
 */
public class DataRebuildTaskView extends JPanel implements OscarView<ScheduleTask, DataRebuildTask> {

    private ScheduleTaskDialog dialog;
    private Container rebuildSeparator;
    private JCheckBox physicalRebuildCb;
    private JCheckBox logicalRebuildCb;
    private JLabel userNameLabel;
    private JTextField userNameTF;
    private JLabel passwordLabel;
    private JPasswordField passwordTF;
    private JLabel portLabel;
    private NumberTextField portTF;
    /**
     * Host taken from setData or setConnectParam and written back by getData; it stays null until
     * one of those is called.
     */
    private String host;

    /**
     * Any Throwable thrown while building or styling the form is printed and swallowed, so the
     * constructor returns a panel that may be only partly built.
     */
    public DataRebuildTaskView(ScheduleTaskDialog dialog) {

        this.dialog = dialog;

        try {

            this.initGUI();

            OemApplication.setComponentDefaultFontAll(this);

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }

    /**
     * Lays the form out in GridBag rows: row 0 is a connection separator; rows 1 to 3 hold user
     * name, password and port, with labels in column 0 and fields spanning columns 1 and 2; row 4
     * is a rebuild separator; rows 5 and 6 each hold a checkbox spanning three columns.
     */
    private void initGUI() {

        GridBagLayout layout = new GridBagLayout();
        // Zero column widths and row heights let each cell take its component's preferred size.
        // The Double.MIN_VALUE weight on the last, empty row gives that row the spare vertical
        // space, which keeps the form packed at the top.
        layout.columnWidths = new int[]{0, 0};
        layout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        layout.columnWeights = new double[]{0, Double.MIN_VALUE};
        layout.rowWeights = new double[]{0, 0, 0, 0, 0, 0, 0, Double.MIN_VALUE};

        this.setLayout(layout);

        JComponent dataBackupSeparator =
                DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString(
                        "ui.PhysicalBackupTaskView.dbInfoSeparator"));

        GridBagConstraints gridBagSeparator = new GridBagConstraints();
        gridBagSeparator.fill = GridBagConstraints.HORIZONTAL;
        gridBagSeparator.anchor = GridBagConstraints.WEST;
        gridBagSeparator.weightx = 1.0d;
        gridBagSeparator.gridx = 0;
        gridBagSeparator.gridy = 0;
        gridBagSeparator.gridwidth = 3;
        gridBagSeparator.insets = new Insets(5, 10, 0, 10);

        add(dataBackupSeparator, gridBagSeparator);

        userNameLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.userNameLabel.text"));
        GridBagConstraints gridBagUserNameLabel = new GridBagConstraints();
        gridBagUserNameLabel.anchor = GridBagConstraints.WEST;
        gridBagUserNameLabel.insets = new Insets(5, 20, 0, 0);
        gridBagUserNameLabel.gridy = 1;
        gridBagUserNameLabel.gridx = 0;

        add(userNameLabel, gridBagUserNameLabel);

        userNameTF = new JTextField();
        GridBagConstraints gridBagUserNameTF = new GridBagConstraints();
        gridBagUserNameTF.gridwidth = 2;
        gridBagUserNameTF.fill = GridBagConstraints.HORIZONTAL;
        gridBagUserNameTF.insets = new Insets(5, 10, 0, 15);
        gridBagUserNameTF.anchor = GridBagConstraints.WEST;
        gridBagUserNameTF.weightx = 1;
        gridBagUserNameTF.gridy = 1;
        gridBagUserNameTF.gridx = 1;

        add(userNameTF, gridBagUserNameTF);
        // The zero preferred width leaves the width to the horizontal fill and weightx, and only
        // the 25-pixel height is fixed. Setting the minimum size as well stops GridBagLayout from
        // collapsing the field when space is short.
        userNameTF.setPreferredSize(new Dimension(0, 25));
        userNameTF.setMinimumSize(new Dimension(0, 25));

        passwordLabel = new JLabel(UniverLanguage.getString("uiPhysicalBackupTaskView.passwordLabel.text"));
        GridBagConstraints gridBagPasswordLabel = new GridBagConstraints();
        gridBagPasswordLabel.anchor = GridBagConstraints.WEST;
        gridBagPasswordLabel.insets = new Insets(5, 20, 0, 0);
        gridBagPasswordLabel.gridy = 2;
        gridBagPasswordLabel.gridx = 0;

        add(passwordLabel, gridBagPasswordLabel);

        passwordTF = new JPasswordField();

        GridBagConstraints gridBagPasswordTF = new GridBagConstraints();
        gridBagPasswordTF.gridwidth = 2;
        gridBagPasswordTF.weightx = 1;
        gridBagPasswordTF.fill = GridBagConstraints.HORIZONTAL;
        gridBagPasswordTF.anchor = GridBagConstraints.WEST;
        gridBagPasswordTF.insets = new Insets(5, 10, 0, 15);
        gridBagPasswordTF.gridy = 2;
        gridBagPasswordTF.gridx = 1;

        add(passwordTF, gridBagPasswordTF);
        passwordTF.setPreferredSize(new Dimension(0, 25));
        passwordTF.setMinimumSize(new Dimension(0, 25));

        portLabel = new JLabel(UniverLanguage.getString("ui.PhysicalBackupTaskView.portLabel.text"));

        GridBagConstraints gridBagPortLabel = new GridBagConstraints();
        gridBagPortLabel.anchor = GridBagConstraints.WEST;
        gridBagPortLabel.insets = new Insets(5, 20, 0, 0);
        gridBagPortLabel.gridy = 3;
        gridBagPortLabel.gridx = 0;

        add(portLabel, gridBagPortLabel);

        portTF = new NumberTextField();
        portTF.setPreferredSize(new Dimension(0, 25));
        portTF.setMinimumSize(new Dimension(0, 25));
        portTF.setHorizontalAlignment(JTextField.LEFT);

        GridBagConstraints gridBagPortTF = new GridBagConstraints();
        gridBagPortTF.gridwidth = 2;
        gridBagPortTF.insets = new Insets(5, 10, 0, 15);
        gridBagPortTF.fill = GridBagConstraints.HORIZONTAL;
        gridBagPortTF.weightx = 1;
        gridBagPortTF.anchor = GridBagConstraints.WEST;
        gridBagPortTF.gridy = 3;
        gridBagPortTF.gridx = 1;

        add(portTF, gridBagPortTF);


        // Row 4 starts the second group, and its bottom inset of 5 separates it from the
        // checkboxes below.
        rebuildSeparator = DefaultComponentFactory.getInstance().
                createSeparator(UniverLanguage.getString("ui.DataRebuildTaskView.rebuildSeparator.text"));

        GridBagConstraints gridBagRebuildSeparator = new GridBagConstraints();
        gridBagRebuildSeparator.weightx = 1;
        gridBagRebuildSeparator.fill = GridBagConstraints.HORIZONTAL;
        gridBagRebuildSeparator.insets = new Insets(5, 10, 5, 10);
        gridBagRebuildSeparator.anchor = GridBagConstraints.NORTHWEST;
        gridBagRebuildSeparator.gridx = 0;
        gridBagRebuildSeparator.gridy = 4;
        gridBagRebuildSeparator.gridwidth = 3;

        add(rebuildSeparator, gridBagRebuildSeparator);

        physicalRebuildCb = new JCheckBox(UniverLanguage.getString("ui.DataRebuildTaskView.physicalRebuildCb.text"));

        GridBagConstraints gridBagPhysicalRebuildCb = new GridBagConstraints();
        gridBagPhysicalRebuildCb.anchor = GridBagConstraints.WEST;
        gridBagPhysicalRebuildCb.insets = new Insets(5, 20, 0, 15);
        gridBagPhysicalRebuildCb.gridx = 0;
        gridBagPhysicalRebuildCb.gridy = 5;
        gridBagPhysicalRebuildCb.gridwidth = 3;

        add(physicalRebuildCb, gridBagPhysicalRebuildCb);

        logicalRebuildCb = new JCheckBox(UniverLanguage.getString("ui.DataRebuildTaskView.logicalRebuildCb.text"));

        GridBagConstraints gridBagLogicalRebuildCb = new GridBagConstraints();
        gridBagLogicalRebuildCb.anchor = GridBagConstraints.WEST;
        gridBagLogicalRebuildCb.insets = new Insets(5, 20, 0, 15);
        gridBagLogicalRebuildCb.gridx = 0;
        gridBagLogicalRebuildCb.gridy = 6;
        gridBagLogicalRebuildCb.gridwidth = 3;

        add(logicalRebuildCb, gridBagLogicalRebuildCb);

    }

    /**
     * Returns a fresh task on each call. A rebuild code is added only for each ticked box, so with
     * neither box ticked the task carries an empty rebuild set. getData does not validate
     * anything, so checkout is what reports empty fields.
     */
    @Override
    public DataRebuildTask getData() {

        DataRebuildTask data = new DataRebuildTask();

        // 10: physical rebuild, 11: logical rebuild
        if (physicalRebuildCb.isSelected()) {

            data.addRebuild(DataRebuildTask.PHYSICAL_STORAGE_REBUILD);

        }

        if (logicalRebuildCb.isSelected()) {

            data.addRebuild(DataRebuildTask.LOGICAL_STRUCTURE_REBUILD);

        }
        data.setHost(host);
        // The name is trimmed here, and checkout tests the trimmed text.
        data.setUserName(userNameTF.getText().trim());

        // The password is copied from its char array without trimming, unlike the user name, so
        // leading and trailing spaces are kept.
        char[] passwordchars = passwordTF.getPassword();
        data.setPassword(new String(passwordchars));

        data.setPort(portTF.intValue());

        return data;
    }

    /**
     * Null, or a task that is not a DataRebuildTask, leaves every field untouched. For a matching
     * task, each code in its rebuild set ticks the checkbox for that code. Boxes are never
     * unticked here, so a box that is already ticked stays ticked.
     */
    @Override
    public void setData(ScheduleTask scheduleTask) {

        if (scheduleTask != null && (scheduleTask instanceof DataRebuildTask)) {

            DataRebuildTask dataRebuild = (DataRebuildTask) scheduleTask;

            for (Object aRebuildSet : dataRebuild.getRebuildSet()) {

                // The cast requires every element of the rebuild set to be an Integer; any other
                // element type throws ClassCastException.
                switch ((Integer) aRebuildSet) {

                    case DataRebuildTask.PHYSICAL_STORAGE_REBUILD: {
                        physicalRebuildCb.setSelected(true);
                        break;
                    }
                    case DataRebuildTask.LOGICAL_STRUCTURE_REBUILD: {
                        logicalRebuildCb.setSelected(true);
                        break;
                    }
                    // Codes other than the two rebuild kinds are ignored and tick no box.
                    default:
                        break;

                }


            }

            userNameTF.setText(dataRebuild.getUserName());

            passwordTF.setText(dataRebuild.getPassword());

            portTF.setText(dataRebuild.getPort());
            // The stored host is replaced even when the task's host is null.
            host = dataRebuild.getHost();

        }

    }

    /**
     * Tests the user name, then the password, then the port, and stops at the first empty one: it
     * focuses that field and throws InvalidDataException with a localized message. It returns true
     * only when all three fields have text. For example, a user name of three spaces trims to
     * length 0 and fails, while a password of three spaces passes because it is not trimmed.
     */
    @Override
    public boolean checkout() throws InvalidDataException {

        String userNameStr = userNameTF.getText();

        String passwordStr = new String(passwordTF.getPassword());

        String portStr = portTF.getText();

        if (userNameStr == null || userNameStr.trim().length() <= 0) {

            userNameTF.requestFocusInWindow();

            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.userName"));

        }

        if (passwordStr == null || passwordStr.length() <= 0) {

            passwordTF.requestFocusInWindow();

            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.password"));

        }

        // Only emptiness of the port text is tested here.
        if (portStr == null || portStr.length() <= 0) {

            portTF.requestFocusInWindow();

            throw new InvalidDataException(UniverLanguage.getString("ui.PhysicalBackupTaskView.inputError.port"));

        }
        return true;
    }

    /**
     * Fills the three login fields and the stored host without touching the rebuild checkboxes, so
     * an earlier tick survives.
     */
    public void setConnectParam(String userName, String password, int port, String host) {

        userNameTF.setText(userName);

        passwordTF.setText(password);

        portTF.setText(port);
        this.host = host;

    }

}
