/*
 * Modal Swing dialog that collects connection fields, builds a LoginRegister and tries to open a
 * LoginConnection. Callers set the shared connection properties and role through the static
 * setters, then call display, which blocks until the dialog is disposed, and then read isSuccess
 * and getLc. A failed connect shows the error and leaves the dialog open for another try; from the
 * buttons, only a successful connect or cancel disposes it.
 */
package com.fenvevo.anywhere;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 数据库登录对话框（模态）。输入服务器、端口、数据库、用户名和口令，确定后以
 * LoginConnection 打开 JDBC 连接；连接成功才关闭对话框。
 * <p>
 * 输入框 dbAddressText、dbPortText、dbText、userNameText 由调用方按名字反射访问，不可改名。
 */
public class LoginDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** 打开连接时附加的连接属性 */
    private static Properties p = new Properties();

    /** 登录角色，非空时作为连接属性 role 传给驱动 */
    private static String role = null;

    private JComboBox dbAddressText = new JComboBox();

    private JTextField dbPortText = new JTextField(8);

    private JTextField dbText = new JTextField(16);

    private JTextField userNameText = new JTextField(16);

    private JPasswordField passwordText = new JPasswordField(16);

    private JButton okButton = new JButton(UniverLanguage.getString("ui.OscarDialog.okButton"));

    private JButton cancelButton = new JButton(UniverLanguage.getString("ui.OscarDialog.cancelButton"));

    /**
     * Holds the connection only after a successful login; cancel and a failed attempt both reset
     * it and success.
     */
    private LoginConnection lc = null;

    private boolean success = false;

    public LoginDialog(Frame owner) {
        super(owner, UniverLanguage.getString("ui.ConnectHostDialog.title"), true);
        initUI();
    }

    /**
     * p and role are static, so they apply to every LoginDialog opened afterwards, not just to one
     * instance.
     */
    public static void setP(Properties properties) {
        p = properties;
    }

    public static void setRole(String r) {
        role = r;
    }

    private void initUI() {
        dbAddressText.setEditable(true);
        JPanel fields = new JPanel(new GridBagLayout());
        addRow(fields, 0, UniverLanguage.getString("ui.ConnectHostView.hostNameLabel"), dbAddressText);
        addRow(fields, 1, UniverLanguage.getString("ui.ConnectHostView.portLabel"), dbPortText);
        addRow(fields, 2, UniverLanguage.getString("ui.ConnectHostView.dbLabel"), dbText);
        addRow(fields, 3, UniverLanguage.getString("ui.ConnectHostView.userNameLabel"), userNameText);
        addRow(fields, 4, UniverLanguage.getString("ui.ConnectHostView.passwordLabel"), passwordText);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        // Pressing Enter in any field triggers the OK button, that is, login().
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing from the title bar disposes the dialog without calling cancel(), so success and
        // lc keep whatever they held before.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Column 0 holds the label, anchored left; column 1 holds the field, which takes all extra
     * width through weightx 1 and horizontal fill.
     */
    private static void addRow(JPanel panel, int row, String label, java.awt.Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 0, 5);
        panel.add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 0, 10);
        panel.add(field, c);
    }

    /**
     * 以给定的登录信息填好输入框（口令除外）并显示对话框，关闭后返回。
     */
    public void display(LoginRegister lr) {
        // The combo is refilled with just the given server, so an earlier entry never lingers.
        dbAddressText.removeAllItems();
        dbAddressText.addItem(lr.getServer());
        dbAddressText.setSelectedIndex(0);
        dbPortText.setText(lr.getPort());
        dbText.setText(lr.getDatabase());
        userNameText.setText(lr.getUsername());
        // Because the dialog is modal, setVisible blocks here until login or cancel disposes it.
        setVisible(true);
    }

    /**
     * 确定：按输入打开连接。成功时关闭对话框，失败时提示原因并留在对话框中。
     */
    void login() {
        Object server = dbAddressText.getSelectedItem();
        // Server, port, database and user are trimmed, while the password is taken as typed; a
        // null combo selection becomes an empty server.
        LoginRegister lr = new LoginRegister(server == null ? "" : server.toString().trim(),
                dbPortText.getText().trim(), dbText.getText().trim(), userNameText.getText().trim());
        lr.setPassword(new String(passwordText.getPassword()));
        // A fresh Properties for each attempt leaves the shared p unchanged; role, when set, is
        // added last and so overrides any role entry in p.
        Properties prop = new Properties();
        if (p != null) {
            prop.putAll(p);
        }
        if (role != null) {
            prop.setProperty("role", role);
        }
        try {
            lc = new LoginConnection(lr, prop);
            success = true;
            dispose();
        } catch (SQLException e) {
            success = false;
            // Clearing lc on failure keeps getLc from returning a connection left over from an
            // earlier attempt.
            lc = null;
            JOptionPane.showMessageDialog(this,
                    UniverLanguage.getString("Exception.server.OscarConnection.connectDB") + "\n" + e.getMessage(),
                    getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** 取消：不连接，关闭对话框 */
    void cancel() {
        success = false;
        lc = null;
        dispose();
    }

    public boolean isSuccess() {
        return success;
    }

    /** 登录成功后的连接，未成功时为 null */
    public LoginConnection getLc() {
        return lc;
    }
}
