/*
 * Collects a host address, port and database name in a three-row form and turns them into an
 * OscarHost. getData checks the fields in order, normalizes the database name, builds the host and
 * rejects one the application already knows. Each failure shows a message over the owner dialog
 * and focuses the field at fault. setData and setHostIp prefill the form, and setHostIp also locks
 * the host field.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.db.OscarDbUtil;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AddHostView extends JPanel implements OscarView<OscarHost, OscarHost>
{
    /**
     * Parent for every message box getData shows, so the boxes are placed over this dialog.
     */
    private AddHostDialog ownerDialog;


    public AddHostView(AddHostDialog dialog)
    {
        this.ownerDialog = dialog;
        // Layout or font errors are printed and swallowed, so the panel is still created, possibly
        // empty or only partly laid out.
        try
        {
            jbInit();
            OemApplication.setComponentDefaultFontAll(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private JLabel hostLabel = new JLabel();
    private JTextField hostTextField = new JTextField();
    private JLabel portLabel = new JLabel();
    private NumberTextField portTextField = new NumberTextField();
    private JLabel dbLabel = new JLabel();
    private JTextField dbTextField = new JTextField();
    private GridBagLayout contentLayout = new GridBagLayout();

    private void jbInit() throws Exception
    {
        this.setLayout(contentLayout);
        hostLabel.setText(UniverLanguage.getString("ui.AddHostView.hostLabel"));
        portLabel.setText(UniverLanguage.getString("ui.AddHostView.portLabel"));
        dbLabel.setText(UniverLanguage.getString("ui.AddHostView.dbLabel"));
        // Zero preferred sizes make the grid ignore the fields' text-based widths. Width comes
        // from the column stretch (weightx 1.0) and the host field's ipadx of 170, and height
        // comes from each field's ipady of 25.
        dbTextField.setMinimumSize(new Dimension(0, 0));
        dbTextField.setPreferredSize(new Dimension(0, 0));
        portTextField.setMinimumSize(new Dimension(0, 0));
        portTextField.setHorizontalAlignment(SwingConstants.LEFT);
        portTextField.setPreferredSize(new Dimension(0, 0));
        hostTextField.setMinimumSize(new Dimension(0, 0));
        hostTextField.setPreferredSize(new Dimension(0, 0));
        // Rows are host 0, port 1 and database 2, with labels in column 0. The order of the add
        // calls does not matter because each call fixes its own grid cell.
        this.add(dbLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 15, 0, 0), 0, 0));
        this.add(portLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 15, 0, 0), 0, 0));
        this.add(portTextField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 15), 0, 25));
        this.add(dbTextField, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 15), 0, 25));
        this.add(hostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 15, 0, 0), 0, 0));
        this.add(hostTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 15), 170, 25));

    }


    public OscarHost getData()
    {
        OscarHost host = null;
        String hostIp = this.hostTextField.getText();
        String port = this.portTextField.getText();
        int iPort = this.portTextField.intValue();
        // The name is normalized before the emptiness check, so input that normalizes to an empty
        // string is rejected as missing.
        String dbName = OscarDbUtil.formmatInputDbName(this.dbTextField.getText());
        // Checks run host, then port, then database. The first empty field ends the method with
        // null, and later fields go unchecked.
        if (hostIp == null || hostIp.length() <= 0)
        {
            OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("ui.AddHostView.message.inputHost"));
            this.hostTextField.requestFocusInWindow();
            return null;
        }
        if (port == null || port.length() <= 0)
        {
            OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("ui.AddHostView.message.inputPort"));
            this.portTextField.requestFocusInWindow();
            return null;
        }
        if (dbName == null || dbName.length() <= 0)
        {
            OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("ui.AddHostView.message.inputDB"));
            this.dbTextField.requestFocusInWindow();
            return null;
        }
        this.dbTextField.setText(dbName);
        try
        {
            host = new OscarHost(hostIp, iPort, dbName);
        }
        catch (UnknownHostException e)
        {
            OscarOptionPane.showMessageDialog(ownerDialog, UniverLanguage.getString("ui.AddHostView.message.unknownHost"));
            this.hostTextField.requestFocusInWindow();
            return null;
        }
        boolean exist = OemApplication.getApplication().hasHost(host);
        if (exist)
        {
            String hostName = host.getDbName() + "(" + host.getHostIp() + ")";
            String format = UniverLanguage.getString("ui.AddHostView.message.existedHost");
            String mess = MessageFormat.format(format, hostName);
            OscarOptionPane.showMessageDialog(ownerDialog, mess);
            return null;
        }
        return host;
    }

    public void setData(OscarHost data)
    {
        // A null host leaves every field unchanged.
        if (data != null)
        {
            this.hostTextField.setText(data.getHostName());
            this.portTextField.setText(data.getPort());
            this.dbTextField.setText(data.getDbName());
        }
    }

    public boolean checkout() throws InvalidDataException
    {
        return false;
    }

    /**
     * Presets a fixed host. The field is made read-only so the user can only fill in the port and
     * database.
     */
    public void setHostIp(String hostName)
    {
        this.hostTextField.setEditable(false);
        this.hostTextField.setText(hostName);
    }
}
