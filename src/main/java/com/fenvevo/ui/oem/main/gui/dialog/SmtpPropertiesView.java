/*
 * Edits one SMTP server setting: a checkbox turns the whole form on or off, and text fields hold
 * name, description, host, port, sender, user name and password. setData copies a
 * SmtpPropertiesParam into the fields and applies its enabled state. checkout validates the
 * required fields one at a time, and getData builds a fresh SmtpPropertiesParam from the current
 * text. The enabled state lives only in the components: the checkbox listener and setData both go
 * through setEnableView, which switches every label, separator and input together, and all inputs
 * start disabled until one of those paths enables them.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.text.NumberTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SMTP设置界面的视图类
 */
public class SmtpPropertiesView extends JPanel implements
        OscarView<SmtpPropertiesParam, SmtpPropertiesParam> {
    private SmtpPropertiesDialog ownerDialog;
    private JComponent baseSeparator;
    /**
     * Master switch for the form: its item events enable or disable the other controls through
     * setEnableView, and getData reports its state as the enabled flag.
     */
    private JCheckBox enableCb;
    private JLabel nameLabel;
    private JTextField nameTf;
    private JLabel descLabel;
    private JTextField descTf;
    private JLabel hostLabel;
    private JTextField hostTf;
    private JLabel portLabel;
    /**
     * Port input; getData turns its text into an int with Integer.parseInt.
     */
    private NumberTextField portTf;
    private JComponent securitySeparator;
    private JLabel senderLabel;
    private JTextField senderTf;
    private JLabel userNameLabel;
    private JLabel passwordLabel;
    private JTextField userNameTf;
    /**
     * Password input, read with getPassword as a char array and turned into a String in both
     * checkout and getData.
     */
    private JPasswordField passwordTf;

    /**
     * 构造方法
     * 
     * @param aOwner
     */
    public SmtpPropertiesView(SmtpPropertiesDialog aOwner) {
        super();
        this.ownerDialog = aOwner;
        // Any Throwable from building the layout or setting fonts is printed and swallowed, so the
        // constructor itself never throws.
        try {
            this.initGUI();
            // Runs after initGUI, so every child component has already been added when the fonts
            // are set.
            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initGUI() {
        // Labels sit in column 0 at their natural width, and inputs sit in column 1, which takes
        // the extra width (weight 1.0). Rows 0 to 9 hold, in order, the checkbox, a separator,
        // name, description, host, port, sender, a second separator, user name and password. The
        // trailing Double.MIN_VALUE row weight is the only nonzero row weight, so extra height
        // collects below the password row and the form stays at the top.
        GridBagLayout thisLayout = new GridBagLayout();
        thisLayout.columnWidths = new int[] { 0, 0, 0 };
        thisLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        thisLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        setLayout(thisLayout);
        {
            enableCb = new JCheckBox(UniverLanguage
                    .getString("ui.StmpPropertiesView.enableCb.text"));
            // Routes each checkbox toggle to doEnableCbItemStateChanged. Swing fires this only
            // when the selection actually changes, including changes made by setSelected in
            // setData.
            enableCb.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    doEnableCbItemStateChanged(e);
                }
            });
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.gridwidth = 2;
            gridbagConstraint.insets = new Insets(5, 10, 5, 5);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 0;
            // The checkbox spans both columns with a 10 px left inset, the same indent the
            // separators use.
            add(enableCb, gridbagConstraint);
        }
        {
            // Titled separator above the general fields; it spans both columns and fills the row
            // horizontally.
            baseSeparator = DefaultComponentFactory.getInstance()
                    .createSeparator(
                            UniverLanguage
                                    .getString("ui.StmpPropertiesView.baseSeparator.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.gridwidth = 2;
            gridbagConstraint.insets = new Insets(5, 10, 0, 10);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 1;
            add(baseSeparator, gridbagConstraint);
        }
        {
            nameLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.nameLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            // Labels use a 20 px left inset, 10 px further in than the checkbox and separators, so
            // they read as indented under the section heading.
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 2;
            add(nameLabel, gridbagConstraint);
        }
        {
            nameTf = new JTextField();
            // Starts disabled like every input; only setEnableView(true) turns it on.
            nameTf.setEnabled(false);
            // The 260 px minimum and preferred width sets the width of column 1. The other inputs
            // declare width 0 and fill whatever width that column gets.
            nameTf.setMinimumSize(new Dimension(260, 25));
            nameTf.setPreferredSize(new Dimension(260, 25));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 2;
            add(nameTf, gridbagConstraint);
        }
        {
            descLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.descLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 3;
            add(descLabel, gridbagConstraint);
        }
        {
            descTf = new JTextField();
            descTf.setMinimumSize(new Dimension(0, 25));
            descTf.setPreferredSize(new Dimension(0, 25));
            descTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 3;
            add(descTf, gridbagConstraint);
        }
        {
            hostLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.hostLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 4;
            add(hostLabel, gridbagConstraint);
        }
        {
            hostTf = new JTextField();
            hostTf.setMinimumSize(new Dimension(0, 25));
            hostTf.setPreferredSize(new Dimension(0, 25));
            hostTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 4;
            add(hostTf, gridbagConstraint);
        }
        {
            portLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.portLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 5;
            add(portLabel, gridbagConstraint);
        }
        {
            // NumberTextField for the port, aligned left so its text lines up with the plain text
            // fields above and below.
            portTf = new NumberTextField();
            portTf.setMinimumSize(new Dimension(0, 25));
            portTf.setPreferredSize(new Dimension(0, 25));
            portTf.setHorizontalAlignment(SwingConstants.LEFT);
            portTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 5;
            add(portTf, gridbagConstraint);
        }
        {
            senderLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.senderLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 6;
            add(senderLabel, gridbagConstraint);
        }
        {
            senderTf = new JTextField();
            senderTf.setMinimumSize(new Dimension(0, 25));
            senderTf.setPreferredSize(new Dimension(0, 25));
            senderTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 6;
            add(senderTf, gridbagConstraint);
        }
        {
            // Second titled separator, between the server fields and the account fields. Its top
            // inset of 10 leaves a wider gap than the other rows.
            securitySeparator = DefaultComponentFactory.getInstance()
                    .createSeparator(
                            UniverLanguage
                                    .getString("ui.StmpPropertiesView.securitySeparator.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridwidth = 2;
            gridbagConstraint.insets = new Insets(10, 10, 0, 5);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 7;
            add(securitySeparator, gridbagConstraint);
        }
        {
            userNameLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.userNameLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 8;
            add(userNameLabel, gridbagConstraint);
        }
        {
            userNameTf = new JTextField();
            userNameTf.setMinimumSize(new Dimension(0, 25));
            userNameTf.setPreferredSize(new Dimension(0, 25));
            userNameTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 8;
            add(userNameTf, gridbagConstraint);
        }
        {
            passwordLabel = new JLabel(UniverLanguage
                    .getString("ui.StmpPropertiesView.passwordLabel.text"));
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 20, 0, 0);
            gridbagConstraint.gridx = 0;
            gridbagConstraint.gridy = 9;
            add(passwordLabel, gridbagConstraint);
        }
        {
            // Password input. Like the other inputs, it starts disabled and fills column 1.
            passwordTf = new JPasswordField();
            passwordTf.setMinimumSize(new Dimension(0, 25));
            passwordTf.setPreferredSize(new Dimension(0, 25));
            passwordTf.setEnabled(false);
            GridBagConstraints gridbagConstraint = new GridBagConstraints();
            gridbagConstraint.weightx = 1.0;
            gridbagConstraint.anchor = GridBagConstraints.WEST;
            gridbagConstraint.insets = new Insets(5, 10, 0, 15);
            gridbagConstraint.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraint.gridx = 1;
            gridbagConstraint.gridy = 9;
            add(passwordTf, gridbagConstraint);
        }
    }

    /**
     * 检查输入数据的合法性
     * 
     * @return 合法性检查通过则返回true, 否则抛出异常
     * @throws InvalidDataException
     *             数据检查错误
     */
    public boolean checkout() throws InvalidDataException {
        // Fields are checked top to bottom, and the first empty one wins: it gets focus and its
        // message is thrown, so each call reports at most one error. The method returns true or
        // throws, never false. Description is the only input not required. Nothing is trimmed, so
        // a value of only spaces passes.
        String name = nameTf.getText();
        if (name == null || name.length() <= 0) {
            nameTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.name"));
        }
        String host = hostTf.getText();
        if (host == null || host.length() <= 0) {
            hostTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.host"));
        }
        // Only emptiness is checked here, not whether the text is a number; the parse happens
        // later in getData.
        String port = portTf.getText();
        if (port == null || port.length() <= 0) {
            portTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.port"));
        }
        String sender = senderTf.getText();
        if (sender == null || sender.length() <= 0) {
            senderTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.sender"));
        }
        String userName = userNameTf.getText();
        if (userName == null || userName.length() <= 0) {
            userNameTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.userName"));
        }
        // getPassword returns a char array, which is wrapped in a new String before the length
        // test.
        String password = new String(passwordTf.getPassword());
        if (password == null || password.length() <= 0) {
            passwordTf.requestFocusInWindow();
            throw new InvalidDataException(UniverLanguage
                    .getString("ui.StmpPropertiesView.error.password"));
        }
        return true;
    }

    /**
     * 从控件获取数据
     * 
     * @return 从控件获取的数据
     * @throws OscarException
     *             数据组装失败
     */
    @Override
    public SmtpPropertiesParam getData() throws OscarException {
        // Builds a new param on every call from the current field text, whether or not the
        // controls are enabled. Nothing is validated here; checkout is what rejects empty values.
        SmtpPropertiesParam data = new SmtpPropertiesParam();
        String name = this.nameTf.getText();
        String description = this.descTf.getText();
        String host = this.hostTf.getText();
        String port = this.portTf.getText();
        String sender = this.senderTf.getText();
        String userName = this.userNameTf.getText();
        String password = new String(this.passwordTf.getPassword());
        boolean isenable = this.enableCb.isSelected();
        data.setName(name);
        data.setDescription(description);
        data.setHost(host);
        // Integer.parseInt turns "25" into 25. For empty or non-numeric text it throws
        // NumberFormatException, which is unchecked and is not an OscarException.
        data.setPort(Integer.parseInt(port));
        data.setSender(sender);
        data.setUserName(userName);
        data.setPassword(password);
        // The checkbox state becomes the enabled flag, so a switched-off form still yields all its
        // field values plus enabled=false.
        data.setEnabled(isenable);
        return data;
    }

    /**
     * 向控件填充数据
     * 
     * @param value
     *            需要填充的数据
     * @throws OscarException
     *             填充数据到控件失败
     */
    @Override
    public void setData(SmtpPropertiesParam value) throws OscarException {
        // A null value only clears the checkbox and disables the controls. Any text already in the
        // fields is left as it was.
        if (value == null) {
            this.enableCb.setSelected(false);
            this.setEnableView(false);
        } else {
            String name = value.getName();
            String description = value.getDescription();
            String host = value.getHost();
            int port = value.getPort();
            String userName = value.getUserName();
            String password = value.getPassword();
            String sender = value.getSender();
            boolean isenable = value.isEnabled();
            this.nameTf.setText(name);
            this.descTf.setText(description);
            this.hostTf.setText(host);
            // The int port is shown as its decimal text; for example, 587 becomes "587".
            this.portTf.setText(port + "");
            this.senderTf.setText(sender);
            this.userNameTf.setText(userName);
            this.passwordTf.setText(password);

            // 设置启用
            if (isenable) {
                this.enableCb.setSelected(true);
                this.setEnableView(true);
            } else {
                this.enableCb.setSelected(false);
                this.setEnableView(false);
            }
        }
    }

    /**
     * Only SELECTED and DESELECTED are handled, and each one sets every control to match the new
     * checkbox state.
     */
    protected void doEnableCbItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            this.setEnableView(true);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            this.setEnableView(false);
        }
    }

    /**
     * Switches the two separators, seven labels and seven inputs together. The checkbox itself is
     * not touched, so it stays usable for turning the form back on.
     */
    private void setEnableView(boolean value) {
        this.baseSeparator.setEnabled(value);
        this.securitySeparator.setEnabled(value);

        this.nameLabel.setEnabled(value);
        this.descLabel.setEnabled(value);
        this.hostLabel.setEnabled(value);
        this.portLabel.setEnabled(value);
        this.senderLabel.setEnabled(value);
        this.userNameLabel.setEnabled(value);
        this.passwordLabel.setEnabled(value);

        this.nameTf.setEnabled(value);
        this.descTf.setEnabled(value);
        this.hostTf.setEnabled(value);
        this.portTf.setEnabled(value);
        this.senderTf.setEnabled(value);
        this.userNameTf.setEnabled(value);
        this.passwordTf.setEnabled(value);
    }
}
