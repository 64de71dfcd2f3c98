/*
 * Shows a modal dialog where the user enters or browses for a user certificate, user key, key
 * password and CA certificate for an SSL connection. Each constructor takes the starting SslInfo
 * from its caller, sizes and places the dialog, then calls initSSL, which styles the widgets and
 * has jbInit build the layout, wire the buttons and keys and prefill the paths. OK, Enter in a
 * field, Clear, Cancel and Escape all go through actionPerformed. OkButtonClicked copies the
 * entries into fields, sets success and disposes. The caller reads the outcome afterwards through
 * getsslInfo or the single getters.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.UniverFileFilter;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.UniverOptionPane;
import com.fenvevo.anywhere.UniverSystemInfo;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.page.DatabaseDestPage;
import com.fenvevo.ui.navigation.page.DatabaseSourcePage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class LoginSSLDialog extends JDialog implements ActionListener
{
    private Font font = UniverSystemInfo.getInstance().getFont();
    /**
     * Result fields. They stay null until OkButtonClicked passes validation, so after Cancel,
     * Escape or closing the window before any valid OK the getters return null.
     */
    private String usercert = null;
    private String userkey = null;
    private String userkeypwd = null;
    private String cacert = null;
    /**
     * Replaced in every constructor by the caller's SslInfo and then read only in jbInit, to
     * prefill the path fields; getsslInfo never returns this object.
     */
    private SslInfo sslInfo = new SslInfo();
    /**
     * Set true only by a validated OK and false by Cancel or Escape; closing the window leaves it
     * unchanged, which is false unless OK already succeeded.
     */
    private boolean success = false;
    
    private JLabel jlUserCert = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_6"));
    private JTextField jtfUserCert = new JTextField();
    private JButton jbUserCert = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4"));
    
    private JLabel jlUserKey = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_8"));
    private JTextField jtfUserKey = new JTextField();
    private JButton jbUserKey = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4"));

    private JLabel jlUserKeyPwd = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_10"));
    private JPasswordField jpfUserKeyPwd = new JPasswordField();
    
    private JLabel jlCACert = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_11"));
    private JTextField jtfCACert = new JTextField();
    private JButton jbCACert = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4"));
    
    private JButton jbOK = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_13"));
    private JButton jbClear = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_14"));
    private JButton jbCancel = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_15"));

    public LoginSSLDialog(AddHostDialog dialog, String title)
    {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until close()
        // disposes it, and the results can be read right after.
        super(dialog, true);
        this.sslInfo = dialog.getSslinfo();
        setTitle(title);
        setResizable(false);
        setSize(400, 250);
        setFont(font);
        setLocationRelativeTo(dialog);
        initSSL();
    }

    public LoginSSLDialog(DatabaseSourcePage page, JFrame frame, String title)
    {
        super(frame, true);
        this.sslInfo = page.getSslinfo();
        setTitle(title);
        setResizable(false);
        setSize(400, 250);
        setFont(font);
        setLocationRelativeTo(frame);
        initSSL();
    }
    
    public LoginSSLDialog(DatabaseDestPage page, MigrationProgressPage migrationProgressPage, String title)
    {
        // The owner is the progress page's mainFrame, but the dialog is centred on
        // migrationProgressPage itself.
        super(migrationProgressPage.mainFrame, true);
        this.sslInfo = page.getSslinfo();
        setTitle(title);
        setResizable(false);
        setSize(400, 250);
        setFont(font);
        setLocationRelativeTo(migrationProgressPage);
        initSSL();
    }

    private void initSSL()
    {
        jlUserCert.setFont(font);
        jtfUserCert.setFont(font);
        jbUserCert.setFont(font);

        jlUserKey.setFont(font);
        jtfUserKey.setFont(font);
        jbUserKey.setFont(font);
        
        jlUserKeyPwd.setFont(font);
        jpfUserKeyPwd.setFont(font);

        jlCACert.setFont(font);
        jtfCACert.setFont(font);
        jbCACert.setFont(font);

        jbOK.setFont(font);
        jbClear.setFont(font);
        jbCancel.setFont(font);

        // If building the layout throws, the exception goes to printDebugMessage and construction
        // still goes on to add the window listener, so the dialog can open partly built.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            UniverOptionPane.printDebugMessage(e);
        }

        addWindowListener(new WindowAdapter()
        {
            // The window close box calls close() without touching success or the result fields.
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
    }

    private void jbInit() throws Exception
    {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        //mainPanel
        JPanel mainPanel = new JPanel();
        container.add(mainPanel, BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setLayout(new GridBagLayout());

        //buttonPanel
        JPanel buttonPanel = new JPanel();
        container.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        // Right alignment puts OK, Clear and Cancel together at the right edge of the bottom
        // strip.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        //jtfUsercert
        jtfUserCert.setMaximumSize(new Dimension(32767, 20));
        jtfUserCert.setMinimumSize(new Dimension(27, 20));
        // A preferred width of only 9 is enough because the field is added with HORIZONTAL fill
        // and weightx 1.0, so GridBagLayout stretches it across the width column 2's button leaves
        // free.
        jtfUserCert.setPreferredSize(new Dimension(9, 20));
      
        //jbUsercert
        jbUserCert.setMaximumSize(new Dimension(80, 20));
        jbUserCert.setMinimumSize(new Dimension(80, 20));
        jbUserCert.setPreferredSize(new Dimension(80, 20));

        //jtfUserKey
        jtfUserKey.setMaximumSize(new Dimension(32767, 20));
        jtfUserKey.setMinimumSize(new Dimension(27, 20));
        jtfUserKey.setPreferredSize(new Dimension(9, 20));

        //jbUserKey
        jbUserKey.setMaximumSize(new Dimension(80, 20));
        jbUserKey.setMinimumSize(new Dimension(80, 20));
        jbUserKey.setPreferredSize(new Dimension(80, 20));
        
        //jpfUserKeyPwd
        jpfUserKeyPwd.setMaximumSize(new Dimension(32767, 20));
        jpfUserKeyPwd.setMinimumSize(new Dimension(27, 20));
        jpfUserKeyPwd.setPreferredSize(new Dimension(9, 20));

        //jtfCACert
        jtfCACert.setMaximumSize(new Dimension(32767, 20));
        jtfCACert.setMinimumSize(new Dimension(27, 20));
        jtfCACert.setPreferredSize(new Dimension(9, 20));

        //jbCACert
        jbCACert.setMaximumSize(new Dimension(80, 20));
        jbCACert.setMinimumSize(new Dimension(80, 20));
        jbCACert.setPreferredSize(new Dimension(80, 20));

        //jbOK
        jbOK.setMaximumSize(new Dimension(80, 20));
        jbOK.setMinimumSize(new Dimension(80, 20));
        jbOK.setPreferredSize(new Dimension(80, 20));

        //jbClear
        jbClear.setMaximumSize(new Dimension(80, 20));
        jbClear.setMinimumSize(new Dimension(80, 20));
        jbClear.setPreferredSize(new Dimension(80, 20));

        //jbCancel
        jbCancel.setMaximumSize(new Dimension(80, 20));
        jbCancel.setMinimumSize(new Dimension(80, 20));
        jbCancel.setPreferredSize(new Dimension(80, 20));

        jlUserCert.setHorizontalAlignment(SwingConstants.LEADING);
        jlUserKey.setHorizontalAlignment(SwingConstants.LEADING);
        jlUserKeyPwd.setHorizontalAlignment(SwingConstants.LEADING);
        jlCACert.setHorizontalAlignment(SwingConstants.LEADING);

        // Rows 3 to 6 carry the four inputs; GridBagLayout gives the unused rows 0 to 2 no height.
        // Column 0 holds the label, column 1 the stretching field and column 2 the browse button,
        // with a 10-pixel right inset that keeps it off the panel edge.
        mainPanel.add(jlUserCert,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
        mainPanel.add(jtfUserCert,
                      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 0), 0, 0));
        mainPanel.add(jbUserCert,
                      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 10), 0, 0));

        mainPanel.add(jlUserKey,
                      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
        mainPanel.add(jtfUserKey,
                      new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 0), 0, 0));
        mainPanel.add(jbUserKey,
                new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 10, 0, 10), 0, 0));
        
        // The password row has no browse button, so column 2 stays empty there.
        mainPanel.add(jlUserKeyPwd,
                      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
        mainPanel.add(jpfUserKeyPwd,
                      new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 0), 0, 0));
        
        // Only this last row has a bottom inset of 10, which leaves the gap above the panel's
        // lower border.
        mainPanel.add(jlCACert,
                      new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 10, 0), 0, 0));
        mainPanel.add(jtfCACert,
                      new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 10, 0), 0, 0));
        mainPanel.add(jbCACert,
                      new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 10, 10), 0, 0));

        buttonPanel.add(jbOK);
        // The action commands are set but never read: actionPerformed chooses what to do by
        // comparing e.getSource().
        jbOK.setActionCommand("connect");
        jbOK.addActionListener(this);

        buttonPanel.add(jbClear);
        jbClear.setActionCommand("clear");
        jbClear.addActionListener(this);

        buttonPanel.add(jbCancel);
        jbCancel.setActionCommand("cancel");
        jbCancel.addActionListener(this);

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the dialog fires actionPerformed with the root pane as source, which
        // actionPerformed handles like Cancel.
        this.getRootPane().registerKeyboardAction(this, escape,
                                                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Enter in any of the four inputs fires actionPerformed with that input as source, which
        // submits like OK. On a focused button, Enter acts as that button: Clear clears and Cancel
        // cancels.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        jtfUserCert.registerKeyboardAction(this, enter,
                                            JComponent.WHEN_FOCUSED);
        jtfUserKey.registerKeyboardAction(this, enter,
                JComponent.WHEN_FOCUSED);
        jpfUserKeyPwd.registerKeyboardAction(this, enter,
                JComponent.WHEN_FOCUSED);
        jtfCACert.registerKeyboardAction(this, enter,
                JComponent.WHEN_FOCUSED);
        jbOK.registerKeyboardAction(this, enter, JComponent.WHEN_FOCUSED);
        jbClear.registerKeyboardAction(this, enter, JComponent.WHEN_FOCUSED);
        jbCancel.registerKeyboardAction(this, enter, JComponent.WHEN_FOCUSED);

        // The three path fields start from the caller's SslInfo, while the password field is
        // always cleared below, so a stored key password is never shown again.
        jtfUserCert.setText(sslInfo.getUsercert());
        jbUserCert.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // An empty filter string makes showFileChooser offer files ending in crt; the
                // user-key button passes "key" instead.
                showFileChooser(jtfUserCert, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_22"),
                                "", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_24"));
            }
        });

        jtfUserKey.setText(sslInfo.getUserkey());
        jbUserKey.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFileChooser(jtfUserKey, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_25"),
                                "key", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_27"));
            }
        });
        
        jpfUserKeyPwd.setText("");

        jtfCACert.setText(sslInfo.getCacert());
        jbCACert.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFileChooser(jtfCACert, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_29"),
                                "", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_31"));
            }
        });
    }

    /**
     * Greys out and locks every input and browse button when b is true, and restores white,
     * editable, enabled widgets when b is false.
     */
    private void setWallet(boolean b)
    {
        jlUserCert.setEnabled(!b);
        jtfUserCert.setBackground(b ? Color.LIGHT_GRAY : Color.WHITE);
        jtfUserCert.setEditable(!b);
        jbUserCert.setEnabled(!b);

        jlUserKey.setEnabled(!b);
        jtfUserKey.setBackground(b ? Color.LIGHT_GRAY : Color.WHITE);
        jtfUserKey.setEditable(!b);
        jbUserKey.setEnabled(!b);
        
        jlUserKeyPwd.setEnabled(!b);
        jpfUserKeyPwd.setBackground(b ? Color.LIGHT_GRAY : Color.WHITE);
        jpfUserKeyPwd.setEditable(!b);

        jlCACert.setEnabled(!b);
        jtfCACert.setBackground(b ? Color.LIGHT_GRAY : Color.WHITE);
        jtfCACert.setEditable(!b);
        jbCACert.setEnabled(!b);
    }
    
    private void close()
    {
        // Disposing ends the modal wait in the caller; the fields stay readable afterwards.
        dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        // The four inputs send events only through the Enter binding, and jbOK through its click
        // or Enter, so each of these paths submits.
        if (e.getSource() == jtfUserCert
                   || e.getSource() == jtfUserKey
                   || e.getSource() == jpfUserKeyPwd
                   || e.getSource() == jtfCACert
                   || e.getSource() == jbOK)
       {
            OkButtonClicked();
       }
       else if (e.getSource() == jbClear)
       {
           clear();
       } else if (e.getSource() == jbCancel || e.getSource() == this.getRootPane())
       {
            success = false;
            close();
       }
    }

    private void OkButtonClicked() {
        // The three path values are trimmed, so a field holding only spaces counts as empty below.
        // The password is taken as typed and may be empty.
        String usercert = this.jtfUserCert.getText().trim();
        String userkey = this.jtfUserKey.getText().trim();
        String userkeypwd = new String(this.jpfUserKeyPwd.getPassword());
        String cacert = this.jtfCACert.getText().trim();

        // Checks run in the order user cert, user key, CA cert; only the first empty one is
        // reported and the dialog stays open with its entries kept.
        if (usercert.equals("")) {
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_35"));
            return;
        }

        if (userkey.equals("")) {
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_37"));
            return;
        }
        
        if (cacert.equals("")) {
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_39"));
            return;
        }

        // Results are stored only after all three checks pass, and success is set just before
        // close(), so a caller never sees success true with a missing path.
        this.usercert = usercert;
        this.userkey = userkey;
        this.userkeypwd = userkeypwd;
        this.cacert = cacert;
        success = true;
        close();
    }

    private void clear()
    {
         // Only the text on screen is cleared. Results already stored and the success flag are
         // left as they are.
         jtfUserCert.setText("");
         jtfUserKey.setText("");
         jpfUserKeyPwd.setText("");
         jtfCACert.setText("");
    }

    /**
     * Opens an open-file chooser and writes the absolute path of the picked file into jtf.
     * Cancelling, or picking something that is not a regular file, leaves jtf unchanged.
     */
    public void showFileChooser(JTextField jtf, String dialogTitle, String Filter, String typeDescription)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(dialogTitle);

        UniverFileFilter filter = new UniverFileFilter();
        // Three cases: a null Filter accepts the pxf and p12 extensions, an empty one accepts crt,
        // and any other value is used as the single extension. The callers in this dialog pass ""
        // or "key".
        if (Filter == null)
        {
            filter.addExtension("pxf");
            filter.addExtension("p12");
        }
        else if (Filter.equals(""))
            filter.addExtension("crt");
        else
            filter.addExtension(Filter);

        filter.setDescription(typeDescription);
        chooser.setFileFilter(filter);

        // showOpenDialog blocks until the user answers; passing this centres the chooser on the
        // dialog.
        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            // The selected File is checked with isFile, so a directory or a name typed for a file
            // that does not exist writes nothing.
            if (chooser.getSelectedFile().isFile())
                jtf.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public SslInfo getsslInfo()
    {
        // A new SslInfo is built on every call from the current result fields. After a cancel it
        // carries success false and whatever paths were stored earlier, or nulls.
        SslInfo ssl = new SslInfo();
        ssl.setSuccess(success);
        ssl.setUsercert(usercert);
        ssl.setUserkey(userkey);
        ssl.setUserkeypwd(userkeypwd);
        ssl.setCacert(cacert);
        return ssl;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getUsercert()
    {
        return usercert;
    }

    public String getUserkey()
    {
        return userkey;
    }

    /**
     * The password comes back exactly as typed, untrimmed, and may be an empty string after a
     * validated OK.
     */
    public String getUserkeypwd() { return userkeypwd; }

    public String getCacert()
    {
        return cacert;
    }
}
