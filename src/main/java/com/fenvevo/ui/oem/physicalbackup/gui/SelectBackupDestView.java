/*
 * Builds the panel where the user picks a physical-backup destination. It offers a radio button
 * for a server directory, with a read-only path field and a "..." browse button, and a second
 * radio button for a network backup whose row starts disabled. The two radio buttons share one
 * ButtonGroup, so selecting one clears the other. The path reaches the field either from the
 * caller through setData or from the directory dialog opened by the browse button. getData returns
 * whatever the field holds. The layout is built first, then the initial selection and enabled
 * state are applied.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SelectBackupDestView extends JPanel implements OscarView<String, String>{
    /**
     * Owner used as the parent of the directory-browsing dialog that the browse button opens.
     */
    private SelectBackupDestDialog ownerDialog;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton oscarRadioButton = new JRadioButton();
    private JLabel pathLabel = new JLabel();
    private JTextField pathTextField = new JTextField();
    private JButton pathButton = new JButton();
    private JRadioButton netBackupRadioButton = new JRadioButton();
    private JLabel netBackupLabel = new JLabel();
    private JTextField netBackupTextField = new JTextField();

    public SelectBackupDestView(SelectBackupDestDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
        try {
            // Components are placed before initView sets their state and before the default font
            // is applied, so both steps act on components already added. Any failure is printed,
            // and the panel stays as far as it got.
            jbInit();
            initView();
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Four-row grid: row 0 holds the first radio button; row 1 the path label, field and
        // button; row 2 the second radio button; row 3 the network label and field. Only column 1
        // has weight, so it takes all extra width.
        this.setLayout(new GridBagLayout());

        GridBagConstraints oscarRadioGBC = new GridBagConstraints();
        oscarRadioGBC.anchor = GridBagConstraints.WEST;
        oscarRadioGBC.gridx = 0;
        oscarRadioGBC.gridy = 0;
        oscarRadioGBC.gridwidth = 2;
        oscarRadioGBC.insets = new Insets(10, 15, 0, 0);
        this.add(oscarRadioButton,oscarRadioGBC);
        buttonGroup.add(oscarRadioButton);
        oscarRadioButton.setText(UniverLanguage.getString("ui.SelectBackupDestView.oscarRadioButton"));

        GridBagConstraints pathLabelGBC = new GridBagConstraints();
        pathLabelGBC.anchor = GridBagConstraints.WEST;
        pathLabelGBC.gridx = 0;
        pathLabelGBC.gridy = 1;
        // The 50-pixel left inset indents the label under its radio button, which sits at 15.
        pathLabelGBC.insets = new Insets(5, 50, 0, 0);
        this.add(pathLabel,pathLabelGBC);
        pathLabel.setText(UniverLanguage.getString("ui.SelectBackupDestView.pathLabel"));

        GridBagConstraints pathTextFieldGBC = new GridBagConstraints();
        // With weightx 1 and horizontal fill, this field absorbs any extra width when the panel
        // grows. The 170-pixel sizes keep it from shrinking below that.
        pathTextFieldGBC.weightx = 1;
        pathTextFieldGBC.anchor = GridBagConstraints.WEST;
        pathTextFieldGBC.fill = GridBagConstraints.HORIZONTAL;
        pathTextFieldGBC.gridx = 1;
        pathTextFieldGBC.gridy = 1;
        pathTextFieldGBC.insets = new Insets(5, 10, 0, 0);
        this.add(pathTextField,pathTextFieldGBC);
        // Not editable, so the text changes only through setData or the browse dialog.
        pathTextField.setEditable(false);
        pathTextField.setMinimumSize(new Dimension(170, 25));
        pathTextField.setPreferredSize(new Dimension(170, 25));

        GridBagConstraints pathButtonGBC = new GridBagConstraints();
        pathButtonGBC.anchor = GridBagConstraints.WEST;
        pathButtonGBC.gridx = 2;
        pathButtonGBC.gridy = 1;
        // The right inset of 15 matches the right inset of the network field in row 3, so both
        // rows end at the same edge.
        pathButtonGBC.insets = new Insets(5, 2, 0, 15);
        this.add(pathButton,pathButtonGBC);
        pathButton.addActionListener(new PathButtonActionListener());
        pathButton.setMinimumSize(new Dimension(30, 25));
        pathButton.setPreferredSize(new Dimension(30, 25));
        pathButton.setText("...");

        GridBagConstraints netBackupRadioGBC = new GridBagConstraints();
        netBackupRadioGBC.anchor = GridBagConstraints.WEST;
        netBackupRadioGBC.gridx = 0;
        netBackupRadioGBC.gridy = 2;
        netBackupRadioGBC.gridwidth = 2;
        netBackupRadioGBC.insets = new Insets(5, 15, 0, 0);
        this.add(netBackupRadioButton,netBackupRadioGBC);
        buttonGroup.add(netBackupRadioButton);
        netBackupRadioButton.setText(UniverLanguage.getString("ui.SelectBackupDestView.netBackupRadioButton"));

        GridBagConstraints netBackupLabelGBC = new GridBagConstraints();
        netBackupLabelGBC.anchor = GridBagConstraints.WEST;
        netBackupLabelGBC.gridx = 0;
        netBackupLabelGBC.gridy = 3;
        netBackupLabelGBC.insets = new Insets(5, 50, 0, 0);
        this.add(netBackupLabel,netBackupLabelGBC);
        netBackupLabel.setText(UniverLanguage.getString("ui.SelectBackupDestView.netBackupLabel"));

        GridBagConstraints netBackupTextFieldGBC = new GridBagConstraints();
        netBackupTextFieldGBC.fill = GridBagConstraints.HORIZONTAL;
        netBackupTextFieldGBC.weightx = 1;
        netBackupTextFieldGBC.anchor = GridBagConstraints.WEST;
        netBackupTextFieldGBC.gridx = 1;
        netBackupTextFieldGBC.gridy = 3;
        // Spans columns 1 and 2, so the field runs under both the path field and the browse
        // button.
        netBackupTextFieldGBC.gridwidth = 2;
        netBackupTextFieldGBC.insets = new Insets(5, 10, 0, 15);
        this.add(netBackupTextField,netBackupTextFieldGBC);
        // A zero preferred width means the field's width comes only from the column width and the
        // horizontal fill.
        netBackupTextField.setPreferredSize(new Dimension(0, 25));
        netBackupTextField.setMinimumSize(new Dimension(0, 25));
    }

    private void initView() {
        // Starts with the server-directory option selected and the whole network row disabled, so
        // only the path route can be used at first.
        oscarRadioButton.setSelected(true);

        netBackupRadioButton.setEnabled(false);
        netBackupLabel.setEnabled(false);
        netBackupTextField.setEnabled(false);
    }

    /**
     * Returns the display text of the server-directory radio button, whichever button is actually
     * selected.
     */
    public String getBackupType() {
        return oscarRadioButton.getText();
    }

    public void setData(String path) {
        pathTextField.setText(path);
    }

    /**
     * Returns the field text as is, which is an empty string when nothing has been chosen or set.
     */
    public String getData() {
        return pathTextField.getText();
    }

    protected void pathButton_actionPerformed(ActionEvent e) {
        // The directory dialog is owned by the enclosing dialog, not by this panel. Its path is
        // read right after start returns.
        OscarServerDirDialog dialog = new OscarServerDirDialog(ownerDialog);
        dialog.start();
        String path = dialog.getPath();
        // A null path leaves the current field text unchanged.
        if (path != null)
            pathTextField.setText(path);
    }

    public boolean checkout() throws InvalidDataException {
        return false;
    }

    /**
     * Forwards browse-button clicks to pathButton_actionPerformed.
     */
    private class PathButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            pathButton_actionPerformed(e);
        }
    }
}
