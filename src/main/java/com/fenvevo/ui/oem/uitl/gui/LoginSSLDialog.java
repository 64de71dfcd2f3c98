/*
 * Collects SSL login credentials in a modal dialog: either a wallet path and password, or a user
 * certificate, private key, key password and CA certificate, starting from values the parent
 * dialog holds. The mode combo switches which controls are editable through setWallet and keeps
 * the isWallet flag in step. One actionPerformed handles the OK, Clear and Cancel buttons plus the
 * Enter and Escape keys, dispatching by event source. OkButtonClicked validates only the active
 * mode, stores all six values for the getters, writes the certificate paths back to the parent and
 * sets success before disposing. Callers read isSuccess and the getters after the modal dialog
 * returns.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverFileFilter;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.UniverOptionPane;
import com.fenvevo.anywhere.UniverSystemInfo;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * 认证信息输入对话框，用户可输入认证的方式，和相关的认证信息
 *
 */
public class LoginSSLDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Read once per dialog from the shared system info, then applied control by control in the
     * constructor.
     */
    private Font font = UniverSystemInfo.getInstance().getFont();

    // 认证方式是false则为证书方式，否则为钱包方式
    private boolean isWallet = false;

    // 这6个变量是对外提供的接口变量，用以存放认证的信息
    private String walletPath = null;

    private String walletPass = null;

    private String usercert = null;

    private String userkey = null;

    private String userkeypwd = null;

    private String cacert = null;

    /**
     * Supplies the initial mode and paths, owns the dialog for modality, and receives the
     * certificate, key and CA paths after a successful OK; its wallet path and passwords are never
     * written here.
     */
    private OemDialog parentDialog = null;

    /**
     * Only a successful OK sets this true; Cancel and Escape set it false, and closing the window
     * leaves it as it was, so it is false unless validation passed.
     */
    private boolean success = false;

    // 选择认证方式的标签和下拉菜单
    private JLabel jlWhich = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_0")); //$NON-NLS-1$

    /**
     * Index 0 selects wallet mode and index 1 certificate mode; both the selection listener and
     * the initial selection in jbInit depend on this order.
     */
    private JComboBox jcbWhich = new JComboBox(new String[] {
        UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_1"), UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_2") }); //$NON-NLS-1$ //$NON-NLS-2$

    // 钱包认证
    // 钱包输入框
    private JLabel jlWalletPath = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_3")); //$NON-NLS-1$

    private JTextField jtfWalletPath = new JTextField();

    private JButton jbWalletPath = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4")); //$NON-NLS-1$

    // 钱包密码框
    private JLabel jlWalletPass = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_5")); //$NON-NLS-1$

    /**
     * Always starts empty, since jbInit never prefills a stored password.
     */
    private JPasswordField jpfWalletPass = new JPasswordField();

    // 证书认证输入框
    // 用户证书文件输入框
    private JLabel jlUserCert = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_6")); //$NON-NLS-1$

    private JTextField jtfUserCert = new JTextField();

    private JButton jbUserCert = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4")); //$NON-NLS-1$

    // 用户秘钥文件输入框
    private JLabel jlUserKey = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_8")); //$NON-NLS-1$

    private JTextField jtfUserKey = new JTextField();

    private JButton jbUserKey = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4")); //$NON-NLS-1$

    // 用户秘钥口令输入框
    private JLabel jlUserKeyPwd = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_10")); //$NON-NLS-1$

    /**
     * Starts empty like the wallet password and has no browse button, so its row fills only two
     * grid columns.
     */
    private JPasswordField jpfUserKeyPwd = new JPasswordField();

    // 证书认证的证书授权中心文件的输入框
    private JLabel jlCACert = new JLabel(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_11")); //$NON-NLS-1$

    private JTextField jtfCACert = new JTextField();

    private JButton jbCACert = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_4")); //$NON-NLS-1$

    // 下方“连接”，“清除”，“取消”按钮
    private JButton jbOK = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_13")); //$NON-NLS-1$

    private JButton jbClear = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_14")); //$NON-NLS-1$

    private JButton jbCancel = new JButton(UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_15")); //$NON-NLS-1$

    /**
     * The dialog is modal over parentDialog, fixed at 400 by 300 pixels and centred on it; with a
     * null parent, jbInit throws at its first parent read and the failure is only logged.
     */
    public LoginSSLDialog(OemDialog parentDialog, String title)
    {
        super(parentDialog, true);
        this.parentDialog = parentDialog;
        this.setTitle(title);
        this.setResizable(false);
        this.setSize(400, 300);
        this.setLocationRelativeTo(parentDialog);

        // Each control gets the shared font explicitly, so any control added later needs its own
        // setFont line to match.
        this.setFont(font);
        this.jlWhich.setFont(font);
        this.jcbWhich.setFont(font);
        this.jlWalletPath.setFont(font);
        this.jtfWalletPath.setFont(font);
        this.jbWalletPath.setFont(font);
        this.jlWalletPass.setFont(font);
        this.jpfWalletPass.setFont(font);
        this.jlUserCert.setFont(font);
        this.jtfUserCert.setFont(font);
        this.jbUserCert.setFont(font);
        this.jlUserKey.setFont(font);
        this.jtfUserKey.setFont(font);
        this.jbUserKey.setFont(font);
        this.jlUserKeyPwd.setFont(font);
        this.jpfUserKeyPwd.setFont(font);
        this.jlCACert.setFont(font);
        this.jtfCACert.setFont(font);
        this.jbCACert.setFont(font);
        this.jbOK.setFont(font);
        this.jbClear.setFont(font);
        this.jbCancel.setFont(font);

        // A layout failure is only logged, so the dialog can still be shown with whatever part was
        // built before the exception.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            UniverOptionPane.printDebugMessage(e);
        }

        // Closing through the window frame disposes without touching success, so the caller sees
        // its current value, false unless OK succeeded.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
    }

    /**
     * Lays out the rows, binds buttons and keys to actionPerformed, wires the mode combo and
     * browse buttons, then loads the initial mode and paths from the parent; the mode listener is
     * added before the initial selection is made.
     */
    private void jbInit() throws Exception
    {
        // 登录对话框总框架
        Container container = this.getContentPane();
        container.setLayout(new BorderLayout());

        JPanel jpMain = new JPanel();
        container.add(jpMain, BorderLayout.CENTER);
        jpMain.setBorder(BorderFactory.createEtchedBorder());
        jpMain.setLayout(new GridBagLayout());

        JPanel jpButtom = new JPanel();
        container.add(jpButtom, BorderLayout.SOUTH);
        jpButtom.setBorder(BorderFactory.createEtchedBorder());
        jpButtom.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // 输入框和按钮设置固定大小
        jcbWhich.setMaximumSize(new Dimension(32767, 20));
        // Inputs keep a 20-pixel height with a minimum width of 27 and a preferred width of only
        // 9, so their real width comes from the GridBag horizontal fill rather than their content;
        // buttons are fixed at 80 by 20.
        jcbWhich.setMinimumSize(new Dimension(27, 20));
        jcbWhich.setPreferredSize(new Dimension(9, 20));
        jtfWalletPath.setMaximumSize(new Dimension(32767, 20));
        jtfWalletPath.setMinimumSize(new Dimension(27, 20));
        jtfWalletPath.setPreferredSize(new Dimension(9, 20));
        jbWalletPath.setMaximumSize(new Dimension(80, 20));
        jbWalletPath.setMinimumSize(new Dimension(80, 20));
        jbWalletPath.setPreferredSize(new Dimension(80, 20));
        jpfWalletPass.setMaximumSize(new Dimension(32767, 20));
        jpfWalletPass.setMinimumSize(new Dimension(27, 20));
        jpfWalletPass.setPreferredSize(new Dimension(9, 20));
        jtfUserCert.setMaximumSize(new Dimension(32767, 20));
        jtfUserCert.setMinimumSize(new Dimension(27, 20));
        jtfUserCert.setPreferredSize(new Dimension(9, 20));
        jbUserCert.setMaximumSize(new Dimension(80, 20));
        jbUserCert.setMinimumSize(new Dimension(80, 20));
        jbUserCert.setPreferredSize(new Dimension(80, 20));
        jtfUserKey.setMaximumSize(new Dimension(32767, 20));
        jtfUserKey.setMinimumSize(new Dimension(27, 20));
        jtfUserKey.setPreferredSize(new Dimension(9, 20));
        jbUserKey.setMaximumSize(new Dimension(80, 20));
        jbUserKey.setMinimumSize(new Dimension(80, 20));
        jbUserKey.setPreferredSize(new Dimension(80, 20));
        jpfUserKeyPwd.setMaximumSize(new Dimension(32767, 20));
        jpfUserKeyPwd.setMinimumSize(new Dimension(27, 20));
        jpfUserKeyPwd.setPreferredSize(new Dimension(9, 20));
        jtfCACert.setMaximumSize(new Dimension(32767, 20));
        jtfCACert.setMinimumSize(new Dimension(27, 20));
        jtfCACert.setPreferredSize(new Dimension(9, 20));
        jbCACert.setMaximumSize(new Dimension(80, 20));
        jbCACert.setMinimumSize(new Dimension(80, 20));
        jbCACert.setPreferredSize(new Dimension(80, 20));
        jbOK.setMaximumSize(new Dimension(80, 20));
        jbOK.setMinimumSize(new Dimension(80, 20));
        jbOK.setPreferredSize(new Dimension(80, 20));
        jbClear.setMaximumSize(new Dimension(80, 20));
        jbClear.setMinimumSize(new Dimension(80, 20));
        jbClear.setPreferredSize(new Dimension(80, 20));
        jbCancel.setMaximumSize(new Dimension(80, 20));
        jbCancel.setMinimumSize(new Dimension(80, 20));
        jbCancel.setPreferredSize(new Dimension(80, 20));

        // 标签按阅读方向靠前对齐
        jlWhich.setHorizontalAlignment(SwingConstants.LEADING);
        jlWalletPath.setHorizontalAlignment(SwingConstants.LEADING);
        jlWalletPass.setHorizontalAlignment(SwingConstants.LEADING);
        jlUserCert.setHorizontalAlignment(SwingConstants.LEADING);
        jlUserKey.setHorizontalAlignment(SwingConstants.LEADING);
        jlUserKeyPwd.setHorizontalAlignment(SwingConstants.LEADING);
        jlCACert.setHorizontalAlignment(SwingConstants.LEADING);

        // 证书认证的部分
        jpMain.add(jlUserCert, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // Text fields carry weightx 1.0 with HORIZONTAL fill, so all extra panel width goes to
        // column 1 while labels in column 0 and browse buttons in column 2 keep their sizes.
        jpMain.add(jtfUserCert, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        jpMain.add(jbUserCert, new GridBagConstraints(2, 3, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        jpMain.add(jlUserKey, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        jpMain.add(jtfUserKey, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        jpMain.add(jbUserKey, new GridBagConstraints(2, 4, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        jpMain.add(jlUserKeyPwd, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        jpMain.add(jpfUserKeyPwd, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

        // The last row adds a 10-pixel bottom inset so the grid does not sit against the panel's
        // etched border.
        jpMain.add(jlCACert, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        jpMain.add(jtfCACert, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
        jpMain.add(jbCACert, new GridBagConstraints(2, 6, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        // 下方三个按钮
        jpButtom.add(jbOK);
        // Action commands are set, but actionPerformed dispatches by event source, not by these
        // strings.
        jbOK.setActionCommand("connect"); //$NON-NLS-1$
        jbOK.addActionListener(this);
        jpButtom.add(jbClear);
        jbClear.setActionCommand("clear"); //$NON-NLS-1$
        jbClear.addActionListener(this);
        jpButtom.add(jbCancel);
        jbCancel.setActionCommand("cancel"); //$NON-NLS-1$
        jbCancel.addActionListener(this);

        // Escape fires while any descendant has focus; the event's source is the root pane, which
        // actionPerformed treats as Cancel.
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(this, k, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Enter fires only on the focused component, so the component it is pressed on decides
        // whether actionPerformed submits, clears or cancels.
        k = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        jcbWhich.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jtfWalletPath.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jpfWalletPass.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jtfUserCert.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jtfUserKey.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jpfUserKeyPwd.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jtfCACert.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jbOK.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jbClear.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);
        jbCancel.registerKeyboardAction(this, k, JComponent.WHEN_FOCUSED);

        // SSL认证模式下拉选择框
        jcbWhich.setEditable(false);
        jcbWhich.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Index 0 switches to wallet mode and any other index to certificate mode;
                // setWallet updates the controls and the flag records the mode that validation
                // reads.
                if (jcbWhich.getSelectedIndex() == 0)
                {
                    setWallet(true);
                    isWallet = true;
                }
                else
                {
                    setWallet(false);
                    isWallet = false;
                }
            }
        });
        // The starting mode mirrors the parent's, and setWallet and the flag are set directly here
        // so controls and flag agree from the start.
        if (parentDialog.isWallet())
        {
            jcbWhich.setSelectedIndex(0);
            setWallet(true);
            isWallet = true;
        }
        else
        {
            jcbWhich.setSelectedIndex(1);
            setWallet(false);
            isWallet = false;
        }

        // 钱包文件输入框和按钮
        jtfWalletPath.setText(parentDialog.getWalletPath());
        jbWalletPath.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // A null suffix gives the pxf and p12 filter used for wallet files.
                showFileChooser(jtfWalletPath, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_19"), null, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_20")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        // 钱包密码输入框
        jpfWalletPass.setText(""); //$NON-NLS-1$

        // 用户证书文件输入框和按钮
        jtfUserCert.setText(parentDialog.getUsercert());
        jbUserCert.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // An empty suffix gives the pem and crt filter, which the CA browse button uses
                // too.
                showFileChooser(jtfUserCert, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_22"), "", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_24")); //$NON-NLS-1$ //$NON-NLS-3$  //$NON-NLS-2$
            }
        });

        // 用户密钥文件输入框和按钮
        jtfUserKey.setText(parentDialog.getUserkey());
        jbUserKey.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The key chooser filters on the single extension key.
                showFileChooser(jtfUserKey, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_25"), "key", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_27")); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ 
            }
        });

        // 用户密钥口令输入框
        jpfUserKeyPwd.setText(""); //$NON-NLS-1$

        // 证书授权中心文件输入框和按钮
        jtfCACert.setText(parentDialog.getCacert());
        jbCACert.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                showFileChooser(jtfCACert, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_29"), "", UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_31")); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
            }
        });
    }

    /**
     * 设置认证模式
     * 
     * @param wallet ： true为钱包认证， false为证书认证
     */
    private void setWallet(boolean wallet)
    {
        // 钱包认证部分
        jlWalletPath.setEnabled(wallet);
        // Inactive text fields are made read-only with a light gray background instead of being
        // disabled, while labels and browse buttons are disabled; every call sets every control,
        // so repeating it for either mode is harmless.
        jtfWalletPath.setBackground(wallet ? Color.WHITE : Color.LIGHT_GRAY);
        jtfWalletPath.setEditable(wallet);
        jbWalletPath.setEnabled(wallet);
        jlWalletPass.setEnabled(wallet);
        jpfWalletPass.setBackground(wallet ? Color.WHITE : Color.LIGHT_GRAY);
        jpfWalletPass.setEditable(wallet);
        // 证书认证部分
        jlUserCert.setEnabled(!wallet);
        // The certificate side swaps the ternary's colours instead of negating wallet, so it turns
        // white exactly when certificate mode is active.
        jtfUserCert.setBackground(wallet ? Color.LIGHT_GRAY : Color.WHITE);
        jtfUserCert.setEditable(!wallet);
        jbUserCert.setEnabled(!wallet);
        jlUserKey.setEnabled(!wallet);
        jtfUserKey.setBackground(wallet ? Color.LIGHT_GRAY : Color.WHITE);
        jtfUserKey.setEditable(!wallet);
        jbUserKey.setEnabled(!wallet);
        jlUserKeyPwd.setEnabled(!wallet);
        jpfUserKeyPwd.setBackground(wallet ? Color.LIGHT_GRAY : Color.WHITE);
        jpfUserKeyPwd.setEditable(!wallet);
        jlCACert.setEnabled(!wallet);
        jtfCACert.setBackground(wallet ? Color.LIGHT_GRAY : Color.WHITE);
        jtfCACert.setEditable(!wallet);
        jbCACert.setEnabled(!wallet);
    }

    /**
     * Disposing ends the caller's modal wait in setVisible, so success must already hold its final
     * value when this runs.
     */
    private void close()
    {
        this.dispose();
    }

    /**
     * Enter in any input or the combo and OK by click or Enter go to validation, Clear empties the
     * fields, and Cancel or Escape close with success false; any other source is ignored.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if ((ae.getSource() == jcbWhich) || (ae.getSource() == jtfWalletPath) || (ae.getSource() == jpfWalletPass) || (ae.getSource() == jtfUserCert) || (ae.getSource() == jtfUserKey) || (ae.getSource() == jpfUserKeyPwd) || (ae.getSource() == jtfCACert) || (ae.getSource() == jbOK))
        {
            // 确认认证信息
            OkButtonClicked();
        }
        else if (ae.getSource() == jbClear)
        {
            // 清除信息
            clear();
        }
        else if ((ae.getSource() == jbCancel) || (ae.getSource() == this.getRootPane()))
        {
            // 取消连接
            success = false;
            this.close();
        }
    }

    /**
     * All values but the key password are trimmed. Only the active mode is validated, and only
     * its required paths: wallet mode needs a path, and certificate mode needs certificate, key
     * and CA, checked in that order. Passwords may be empty. On the first failure an error is
     * shown, nothing is stored and the dialog stays open.
     */
    private void OkButtonClicked()
    {
        // Values are read into locals first, so the result fields and the parent change only after
        // every check passes.
        String walletPath = jtfWalletPath.getText().trim();
        String walletPass = jpfWalletPass.getText().trim();
        String usercert = jtfUserCert.getText().trim();
        String userkey = jtfUserKey.getText().trim();
        // The key password is built from the char array of getPassword with no trim, so " pw "
        // keeps its spaces, whereas the wallet password goes through getText and is trimmed.
        String userkeypwd = new String(jpfUserKeyPwd.getPassword());
        String cacert = jtfCACert.getText().trim();

        // 检查输入的信息是否合理
        if (isWallet() && walletPath.equals("")) { //$NON-NLS-1$
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_33")); //$NON-NLS-1$
            return;
        }
        else if (!isWallet() && usercert.equals("")) //$NON-NLS-1$
        {
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_35")); //$NON-NLS-1$
            return;
        }
        else if (!isWallet() && userkey.equals("")) //$NON-NLS-1$
        {
            // Example: in certificate mode with cert " a.crt " and an empty key, the trimmed cert
            // passes, this check shows its error and returns, and the fields and parent stay
            // untouched.
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_37")); //$NON-NLS-1$
            return;
        }
        else if (!isWallet() && cacert.equals("")) //$NON-NLS-1$
        {
            UniverOptionPane.showErrDialog(this, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINSSLDLG_39")); //$NON-NLS-1$
            return;
        }
        // Values of the inactive mode are stored as typed, not cleared, so callers must check
        // isWallet to know which set applies.
        this.walletPath = walletPath;
        this.walletPass = walletPass;
        this.usercert = usercert;
        this.userkey = userkey;
        this.userkeypwd = userkeypwd;
        this.cacert = cacert;

        // 将证书信息回写到父对话框
        this.parentDialog.setUsercert(this.usercert);
        // Only these three paths reach the parent; its wallet path and both passwords keep their
        // previous values.
        this.parentDialog.setUserkey(this.userkey);
        this.parentDialog.setCacert(this.cacert);

        // Set before close so a caller resuming after the modal wait already sees true.
        success = true;
        this.close();
    }

    /**
     * Empties the inputs of both modes but leaves the mode selection, isWallet, success and any
     * stored results as they are.
     */
    private void clear()
    {
        jtfWalletPath.setText(""); //$NON-NLS-1$
        jpfWalletPass.setText(""); //$NON-NLS-1$
        jtfUserCert.setText(""); //$NON-NLS-1$
        jtfUserKey.setText(""); //$NON-NLS-1$
        jpfUserKeyPwd.setText(""); //$NON-NLS-1$
        jtfCACert.setText(""); //$NON-NLS-1$
    }

    /**
     * suffix selects the filter: null gives pxf and p12, an empty string gives pem and crt, and
     * any other value is the only extension. title is the chooser title and suffixdesc the filter
     * description.
     */
    public void showFileChooser(JTextField resultInput, String title, String suffix, String suffixdesc)
    {
        // A new chooser is built on every call, so it opens at the default directory rather than
        // the last one used.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        UniverFileFilter filter = new UniverFileFilter();

        if (suffix == null)
        {
            filter.addExtension("pxf"); //$NON-NLS-1$
            filter.addExtension("p12"); //$NON-NLS-1$
        }
        else if (suffix.equals("")) //$NON-NLS-1$
        {
            filter.addExtension("pem"); //$NON-NLS-1$
            filter.addExtension("crt"); //$NON-NLS-1$
        }
        else
        {
            filter.addExtension(suffix);
        }

        filter.setDescription(suffixdesc);
        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(this);
        // The text field changes only when the user approves and the selection is an existing
        // regular file; Cancel or a directory leaves its text as it was.
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            if (chooser.getSelectedFile().isFile())
            {
                resultInput.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    /**
     * Read after the modal setVisible returns; true only after a successful OK.
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Tracks the combo selection rather than the confirmed result, so after Cancel it still
     * reports the mode last chosen.
     */
    public boolean isWallet()
    {
        return this.isWallet;
    }

    /**
     * These getters return null until OK succeeds. After that they return the field text, trimmed
     * except for the key password. It may be empty for fields the active mode does not require.
     */
    public String getWalletPath()
    {
        return this.walletPath;
    }

    public String getWalletPass()
    {
        return this.walletPass;
    }

    public String getUsercert()
    {
        return this.usercert;
    }

    public String getUserkey()
    {
        return this.userkey;
    }

    public String getUserkeypwd()
    {
        return this.userkeypwd;
    }

    public String getCacert()
    {
        return this.cacert;
    }
}
