/*
 * Builds and runs the wizard page where the user picks the migration destination: a database
 * connection (type, driver, host, port, name, charset, user, password, SSL) or a file export
 * (type, path, optional encoding). The constructor builds every component, sets enable states for
 * the selected mode, fills per-type defaults and then, for a project that is not new, loads the
 * stored destination; each step overwrites the one before. Four flags record which required
 * database fields are non-empty and, with isFilePath, decide whether the next-step button is
 * enabled. Most component events and Enter in the connection fields go to actionPerformed. Its
 * next-step path validates the inputs, records the encode choice and calls connect, which asks the
 * PageController to open the destination and shows the preference page on success.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.main.dialog.LoginSSLDialog;
import com.fenvevo.ui.main.dialog.PasswardDlg;
import com.fenvevo.ui.navigation.FileConfigureDialog;
import com.fenvevo.ui.navigation.JDBCConfigInfoDialog;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Relies on fields inherited from ContentViewPane (mainFrame, bottomButtonPanel and the step,
 * cancel and help buttons) and registers itself as the ActionListener for its own controls.
 */
public class DatabaseDestPage extends ContentViewPane {
    private static final long serialVersionUID = 1L;
    /**
     * Taken from mainFrame in the constructor; it supplies the project and its config and opens
     * destination connections.
     */
    private PageController pageController;
    /**
     * Its path seeds the default export path, and its convertion data holds the target connection
     * info that initParam reads and saveCurrentPageInfo replaces.
     */
    private Project project;
    /**
     * Loaded from the project's stored configuration in initConnectionInfo. It stays null for a
     * new project or when reading fails; when its type is "File" it is a FileInfo.
     */
    private ConnectionInfo destConnInfo;
    /**
     * sourceDatabaseButton and sourceTextButton switch between database mode and file mode.
     */
    private JRadioButton sourceDatabaseButton;
    private JComboBox databaseTyBox;
    private JComboBox driverBox;
    private JComboBox charsetBox;
    private JTextField hostText;
    private JTextField portText;
    private JTextField databaseNameText;
    private JTextField userNameText;
    private JComboBox delimiterBox;
    private JPasswordField passwordText;
    private JButton driverChooseButton;

    private JRadioButton sourceTextButton;
    private JComboBox textTypeBox;
    private JTextField textPathText;
    private JButton fileChooseButton;
    private JButton fileConfigButton;
    private JCheckBox checkbox_upper;
    private JCheckBox sslCheckbox;//是否启用ssl加密，默认关闭

    private JFileChooser fileChooser;
    private JComboBox sqlDataBase;
    private JPanel contentPanel;

    /**
     * Each of these four flags records whether its text field is non-empty. Key listeners update
     * them on keyReleased, but setText does not trigger those listeners, so initParam and
     * initConnectionInfo recompute them by hand. In database mode all four must be true for the
     * next-step button to be enabled; the password is never required.
     */
    private boolean isHost = false;
    private boolean isPort = false;
    private boolean isDBName = false;
    private boolean isUser = false;
    /**
     * Starts true because setAlternateEnable fills in a default path when file mode is chosen;
     * only the textPathText key listener ever changes it.
     */
    private boolean isFilePath = true;
    private boolean isConnected = false;//表示目标数据库是否已成功连接过

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private JDBCConfigInfoDialog configInfoDialog;
    private FileConfigureDialog fileConfigureDialog;
    /**
     * Set while a connect attempt is queued or running, so further clicks or Enter presses do not
     * queue another. It is cleared after success, after failure and after an exception.
     */
    private boolean connectClick = false;
    /**
     * Starts with default settings and is replaced by the dialog's result when the user enables
     * SSL and the dialog succeeds; connect only changes its user-SSL flag.
     */
    private SslInfo sslinfo = new SslInfo();
    private JCheckBox decodeCheckbox;
    private String driverType = "";//保存oracle的driver类型

    /**
     * Order matters: initUI creates every component, setAlternateEnable sets the states for
     * database mode, initParam fills per-type defaults, and initConnectionInfo runs last so stored
     * values win.
     */
    public DatabaseDestPage(MigrationProgressPage page) {
        super(page);
        pageController = mainFrame.getPageController();
        // Copies the project's upper-case setting into a static field of MigrationConstants that
        // other code reads.
        MigrationConstants.UpperControl = pageController.getProjectConfigInfo().isUpper();
        this.project = pageController.getProject();
        initUI();
        setAlternateEnable();

        initParam();
        initConnectionInfo();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        setLayout(new BorderLayout());
        createContentPanel();
        // Must run before bottomButtonPanel and nextStepButton are used below. The content panel's
        // key listeners read nextStepButton only when a key is released, after both panels exist.
        createBottomButtonPanel();
        fileChooser = new JFileChooser();
        // Only directories can be chosen; the fileChooseButton branch appends the name exportFile
        // to the chosen directory.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));
        add(contentPanel, BorderLayout.CENTER);
        add(bottomButtonPanel, BorderLayout.SOUTH);
        nextStepButton.setName("nextStep_DBTarget");
    }

    /**
     * For a project that is not new, restores the stored destination over the defaults that
     * initParam set; a new project keeps those defaults. A read failure shows an error dialog and
     * returns.
     */
    private void initConnectionInfo() {
        // 不是新建的工程，首先读取xml文件
        if (!project.isNew()) {
            try {
                destConnInfo = new DBConnectionManager()
                        .getTargetConnettionInfo(project.getPath(), pageController.getProject().getName());
            } catch (Exception e) {
                DefaultInfoDialog.showDialog(
                        UniverLanguage.getString(
                                "ui.DatabaseSourcePage.MessageDialog.readxmlerror"),
                        JOptionPane.ERROR_MESSAGE,
                        UniverLanguage.getString(
                                "ui.DefaultInfoDialog.message.type.error"));
                return;
            }
            // A stored info without a type is treated as no stored destination, so the defaults
            // stay.
            if (destConnInfo == null || destConnInfo.getType() == null || "".equals(destConnInfo.getType())) {
                return;
            }

            // When isConnected is true, the database branch below locks the connection fields
            // through disableEdit.
            isConnected = destConnInfo.isConnected();
            String destType = destConnInfo.getType();
            driverType = destConnInfo.getDriverType();
            // setSelected on a radio button fires no action event, so setAlternateEnable does not
            // run for file mode. This branch sets the needed enable states itself.
            if (destType.equals("File")) {
                sourceDatabaseButton.setSelected(false);
                sourceTextButton.setSelected(true);
                decodeCheckbox.setEnabled(true);
                passwordText.setEnabled(false);
                // Selecting the file type fires the ItemListener only when the item changes, so
                // fileConfigButton is also set here: disabled for EXCEL, enabled for every other type.
                textTypeBox.setSelectedItem(((FileInfo) destConnInfo).getFileType());
                fileConfigButton.setEnabled(!"EXCEL".equals(textTypeBox.getSelectedItem()));
                textPathText.setText(((FileInfo) destConnInfo).getFilePath());
                sqlDataBase.setEnabled(false);
                // disableEdit also locks both radio buttons, so a stored file destination cannot
                // be switched back to database mode on this page.
                disableEdit();
                // Next is enabled here without checking the path; isFilePath keeps its current
                // value.
                nextStepButton.setEnabled(true);
            } else {
                // JComboBox.setSelectedItem fires an action event even when the item is unchanged,
                // which runs the databaseTyBox branch of actionPerformed. That branch picks the
                // driver, and its initParam call resets host, port, name and user. The text fields
                // are set after this line so the stored values are not overwritten.
                databaseTyBox.setSelectedItem(destConnInfo.getType());
                hostText.setText(destConnInfo.getHost());
                portText.setText(String.valueOf(destConnInfo.getPort()));
                databaseNameText.setText(destConnInfo.getServer());
                // charsetBox exists only when canChooseCharset is true, so this test also keeps a
                // null box from being used.
                if (LoginConnection.canChooseCharset() && destConnInfo.getCharSet() != null) {
                    charsetBox.setSelectedItem(destConnInfo.getCharSet());
                }
                userNameText.setText(destConnInfo.getUserName());
                delimiterBox.setSelectedItem(destConnInfo.getDelimiter());
                // The stored password is shown as it is; none of the flags below depend on it.
                passwordText.setText(destConnInfo.getPassword());

                // setText bypasses the key listeners, so the flags are raised here from the
                // restored text.
                if (!"".equals(hostText.getText())) {
                    isHost = true;
                }

                if (!"".equals(portText.getText())) {
                    isPort = true;
                }
                if (!"".equals(databaseNameText.getText())) {
                    isDBName = true;
                }
                if (!"".equals(userNameText.getText())) {
                    isUser = true;
                }
                // Example: a stored host, port and name with an empty user leave isUser false, and
                // next stays disabled.
                if (isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
                // disableEdit does not touch the password field, so it stays editable even for a
                // confirmed connection.
                if (isConnected) {
                    disableEdit();
                }

            }
        }
    }

    /**
     * 初始化参数，根据项目中是否存在目标数据库信息
     */
    private void initParam() {
        // In database mode, fills host, port, name and user for the selected type. It copies them
        // from the project's target info when that info's type matches the selection, and
        // otherwise uses empty values with a per-type default port. It runs from the constructor
        // and after every type change, then recomputes the flags and the next button.
        ConnectionInfo destinationDatabase = project.getConvertionData().getTargetConnInfo();
        if (sourceDatabaseButton.isSelected()) {
            // getSelectedItem is not null here because databaseTyBox always holds at least its
            // first entry. Example: a stored type equal to the selection restores host, port,
            // name, user and password; any other type falls through to defaults, and the password
            // field keeps what it held.
            if (destinationDatabase != null && databaseTyBox.getSelectedItem().equals(destinationDatabase.getType())) {
                databaseTyBox.setSelectedItem(destinationDatabase.getType());
                hostText.setText(destinationDatabase.getHost());
                portText.setText(String.valueOf(destinationDatabase.getPort()));
                databaseNameText.setText(destinationDatabase.getServer());
                userNameText.setText(destinationDatabase.getUserName());
                passwordText.setText(destinationDatabase.getPassword());
            } else {
                // Each recognised type gets a fixed default port string with empty host, name and
                // user; any other entry, such as General JDBC, also gets an empty port. Example:
                // the first entry yields port 2003, so isPort becomes true, isHost stays false and
                // next stays disabled.
                if ((databaseTyBox.getSelectedItem().equals("ShenTong")) || (databaseTyBox.getSelectedItem().equals("KSTORE"))) {
                    hostText.setText("");
                    portText.setText("2003");
                    databaseNameText.setText("");
                    userNameText.setText("");
                } else if (databaseTyBox.getSelectedItem().equals("Oracle")) {
                    hostText.setText("");
                    portText.setText("1521");
                    databaseNameText.setText("");
                    userNameText.setText("");
                } else if (databaseTyBox.getSelectedItem().equals("SQL Server")) {
                    hostText.setText("");
                    portText.setText("1433");
                    databaseNameText.setText("");
                    userNameText.setText("");

                } else if (databaseTyBox.getSelectedItem().equals("MySQL")) {
                    hostText.setText("");
                    portText.setText("3306");
                    databaseNameText.setText("");
                    userNameText.setText("");
                } else if (databaseTyBox.getSelectedItem().equals("IBM DB2")) {
                    hostText.setText("");
                    portText.setText("50000");
                    databaseNameText.setText("");
                    userNameText.setText("");
                } else {
                    hostText.setText("");
                    portText.setText("");
                    databaseNameText.setText("");
                    userNameText.setText("");
                }
            }
            // Recomputed in both directions because the setText calls above bypass the key
            // listeners.
            if (!"".equals(hostText.getText())) {
                isHost = true;
            } else {
                isHost = false;
            }
            if (!"".equals(portText.getText())) {
                isPort = true;
            } else {
                isPort = false;
            }
            if (!"".equals(databaseNameText.getText())) {
                isDBName = true;
            } else {
                isDBName = false;
            }
            if (!"".equals(userNameText.getText())) {
                isUser = true;
            } else {
                isUser = false;
            }
            if (isHost && isPort && isDBName && isUser) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }
        } else {
            // In file mode a stored target clears the path text, but isFilePath is left as it was,
            // so the button below follows its last value.
            if (destinationDatabase != null) {
                textPathText.setText("");
            }
            if (isFilePath) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }
        }
    }

    /**
     * 初始化内容面板
     */
    private void createContentPanel() {
        // Lays out both destination modes in one GridBagLayout. Column 0 holds the radio buttons
        // and the SSL checkbox, column 1 the labels, column 2 the inputs, and column 3 extra
        // buttons or delimiterBox; each new row takes the next value of i.
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        int i = 1;
        // Enter with no modifiers, registered WHEN_FOCUSED on the connection fields. Pressing
        // Enter in one of them sends an action event with that field as source, and
        // actionPerformed treats it like the next-step button.
        KeyStroke key = KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0);
        // One constraints object is changed between adds. This works because GridBagLayout stores
        // a copy of the constraints for each component when it is added.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 10, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = i++ ;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.WEST;
        // -------数据库
        sourceDatabaseButton = new JRadioButton(
                UniverLanguage.getString("ui.DatabaseDestPage.radio.dbsource"));
        // Database mode is the default. The two radio buttons are not in a ButtonGroup, so
        // actionPerformed clears the other one by hand.
        sourceDatabaseButton.setSelected(true);
        sourceDatabaseButton.addActionListener(this);
        contentPanel.add(sourceDatabaseButton, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel dataBaseTypeLabel = new JLabel(
                UniverLanguage
                        .getString("ui.DatabaseDestPage.label.databaseType"));
        dataBaseTypeLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(dataBaseTypeLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        databaseTyBox = new JComboBox();
        databaseTyBox.addItem("ShenTong");
        // With isOnlySt2St true the box holds only its first entry, and no other type can be
        // chosen.
        if (!pageController.getProjectConfigInfo().isOnlySt2St()) {
            databaseTyBox.addItem("KSTORE");
            databaseTyBox.addItem("Oracle");
            databaseTyBox.addItem("MySQL");
            databaseTyBox.addItem("SQL Server");
            databaseTyBox.addItem("IBM DB2");
            databaseTyBox.addItem("General JDBC");
        }
        // The listener is added only after the items. Adding the first item selects it and fires
        // an action event, and the handler would then touch driverBox and other fields that do not
        // exist yet.
        databaseTyBox.addActionListener(this);
        databaseTyBox.setPreferredSize(new Dimension(180, 20));
        contentPanel.add(databaseTyBox, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel driverLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.driver"));
        driverLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(driverLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        // A fixed list with more entries than there are types. The type handler selects one by
        // name, and the driver dialog path may append a custom class name.
        driverBox = new JComboBox();
        driverBox.addItem("ShenTong JDBC Driver");
        driverBox.addItem("KSTORE JDBC Driver");
        driverBox.addItem("Oracle JDBC Driver");
        driverBox.addItem("Oracle12c JDBC Driver");
        driverBox.addItem("MySQL JDBC Driver");
        driverBox.addItem("MySQL8 JDBC Driver");
        driverBox.addItem("SQL Server JDBC Driver");
        driverBox.addItem("IBM DB2 JDBC Driver");
        driverBox.setPreferredSize(new Dimension(180, 20));
        contentPanel.add(driverBox, gridBagConstraints);
        gridBagConstraints.gridx = 3;
        driverChooseButton = new JButton();
        driverChooseButton.setText(UniverLanguage.getString("ui.DatabaseDestPage.chooseDriverButton"));
        contentPanel.add(driverChooseButton, gridBagConstraints);
        driverChooseButton.addActionListener(this);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel hostLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.host"));
        hostLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(hostLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        hostText = new JTextField();
        hostText.setPreferredSize(new Dimension(180, 20));
        hostText.setMinimumSize(new Dimension(180, 20));
        hostText.setName("destHost");
        hostText.registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);
        // Recomputes isHost and the next button on every key release; the port, database name and
        // user fields repeat this pattern. Testing sourceDatabaseButton means typing in these
        // fields never enables next in file mode.
        hostText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (!"".equals(hostText.getText())) {
                    isHost = true;
                } else {
                    isHost = false;
                }
                if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
        contentPanel.add(hostText, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel portLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.port"));
        portLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(portLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        portText = new JTextField();
        portText.setPreferredSize(new Dimension(180, 20));
        portText.setMinimumSize(new Dimension(180, 20));
        portText.setName("destPort");
        portText.registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);
        portText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (!"".equals(portText.getText())) {
                    isPort = true;
                } else {
                    isPort = false;
                }
                if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
        contentPanel.add(portText, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel databaseNameLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.dbName"));

        databaseNameLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(databaseNameLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        databaseNameText = new JTextField();
        databaseNameText.setPreferredSize(new Dimension(180, 20));
        databaseNameText.setMinimumSize(new Dimension(180, 20));
        databaseNameText.setName("destDatabaseName");
        databaseNameText
                .registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);
        databaseNameText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (!"".equals(databaseNameText.getText())) {
                    isDBName = true;
                } else {
                    isDBName = false;
                }
                if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
        contentPanel.add(databaseNameText, gridBagConstraints);

        // Sits next to the database name and stays hidden until the type handler shows it for the
        // type that needs it. Its current item is always passed to the connection and saved,
        // whatever the type.
        gridBagConstraints.gridx = 3;
        //oracle连接方式：sid或serviceName
        delimiterBox = new JComboBox();
        delimiterBox.setPreferredSize(new Dimension(100, 20));
        delimiterBox.setName("delimiterName");
        delimiterBox.registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);
        delimiterBox.addItem("sid");
        delimiterBox.addItem("serviceName");
        contentPanel.add(delimiterBox, gridBagConstraints);
        delimiterBox.setVisible(false);

        // The charset row exists only when canChooseCharset is true; otherwise charsetBox stays
        // null and every later use tests canChooseCharset first. Elsewhere, index 0 of this list
        // is read as no explicit charset.
        if (LoginConnection.canChooseCharset()) {
            //添加charset配置
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i++ ;
            JLabel charsetLabel = new JLabel(
                    UniverLanguage.getString("ui.DatabaseSourcePage.label.charSet"));
            charsetLabel.setHorizontalTextPosition(JLabel.RIGHT);
            contentPanel.add(charsetLabel, gridBagConstraints);

            gridBagConstraints.gridx = 2;
            charsetBox = new JComboBox();
            String[] charsets = ConvertUtil.getCharSets();
            for (int p = 0; p < charsets.length; p++) {
                charsetBox.addItem(charsets[p]);
            }
            charsetBox.setPreferredSize(new Dimension(180, 20));
            contentPanel.add(charsetBox, gridBagConstraints);
        }
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel userNameLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.userName"));
        userNameLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(userNameLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        userNameText = new JTextField();
        userNameText.setPreferredSize(new Dimension(180, 20));
        userNameText.setMinimumSize(new Dimension(180, 20));
        userNameText.setName("destUserName");
        userNameText.registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);
        userNameText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (!"".equals(userNameText.getText())) {
                    isUser = true;
                } else {
                    isUser = false;
                }
                if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
        contentPanel.add(userNameText, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel passwordLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.password"));
        passwordLabel.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(passwordLabel, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        // No flag tracks the password, so an empty password never blocks the next button.
        passwordText = new JPasswordField();
        passwordText.setPreferredSize(new Dimension(180, 20));
        passwordText.setMinimumSize(new Dimension(180, 20));
        passwordText.setName("destPassword");
        passwordText.enableInputMethods(true);
        contentPanel.add(passwordText, gridBagConstraints);
        passwordText.registerKeyboardAction(this, key, JComponent.WHEN_FOCUSED);

        // ------- end 数据库
        // ------- 文件
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = i++ ;
        sourceTextButton = new JRadioButton(
                UniverLanguage.getString("ui.DatabaseDestPage.radio.textsource"));
        sourceTextButton.addActionListener(this);
        // The file-mode components are always created, because other methods enable and disable
        // them. They are added to the panel only when isMigrateExport is true, so otherwise file
        // mode cannot be reached.
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(sourceTextButton, gridBagConstraints);
        }

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel encodeLabel = new JLabel(
                UniverLanguage.getString("com.main.isencode"));
        encodeLabel.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(encodeLabel, gridBagConstraints);
        }
        gridBagConstraints.gridx = 2;
        // Checking this box asks for a key through PasswardDlg. Its final state is copied into the
        // project config when the user moves to the next step.
        decodeCheckbox = new JCheckBox();
        decodeCheckbox.addActionListener(this);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(decodeCheckbox, gridBagConstraints);
        }
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel textTypeLabel = new JLabel(
                UniverLanguage
                        .getString("ui.DatabaseDestPage.label.textType"));
        textTypeLabel.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(textTypeLabel, gridBagConstraints);
        }

        gridBagConstraints.gridx = 2;
        textTypeBox = new JComboBox();
        textTypeBox.addItem("TEXT");
        textTypeBox.addItem("CSV");
        textTypeBox.addItem("EXCEL");
        textTypeBox.addItem("WORD");
        textTypeBox.addItem("XML");
        textTypeBox.addItem("SQL");
        textTypeBox.setPreferredSize(new Dimension(180, 20));
        // Acts only on SELECTED events, so each change is handled once and not again for the
        // deselected item. EXCEL disables the file configuration button; every other type enables
        // it.
        textTypeBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (textTypeBox.getSelectedItem().equals("EXCEL")) {
                        fileConfigButton.setEnabled(false);
                    } else {
                        fileConfigButton.setEnabled(true);
                    }
                }

            }
        });
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(textTypeBox, gridBagConstraints);
        }
        gridBagConstraints.gridx = 3;
        fileConfigButton = new JButton();
        fileConfigButton.setPreferredSize(new Dimension(80, 20));
        fileConfigButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.button.fileConfig"));
        fileConfigButton.addActionListener(this);
        // Starts disabled; setAlternateEnable, the textTypeBox listener and initConnectionInfo set
        // its state later.
        fileConfigButton.setEnabled(false);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(fileConfigButton, gridBagConstraints);
        }

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel sqlDatabaseLabel = new JLabel(
                UniverLanguage.getString("ui.DatabaseDestPage.label.databaseType"));
        sqlDatabaseLabel.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(sqlDatabaseLabel, gridBagConstraints);
        }
        gridBagConstraints.gridx = 2;
        // Holds a single entry and is disabled in both modes by setAlternateEnable and
        // initConnectionInfo.
        sqlDataBase = new JComboBox();
        sqlDataBase.addItem("ShenTong");
        sqlDataBase.setPreferredSize(new Dimension(180, 20));
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(sqlDataBase, gridBagConstraints);
        }
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = i++ ;
        JLabel textPathLabel = new JLabel(
                UniverLanguage
                        .getString("ui.DatabaseDestPage.label.textPath"));
        textPathLabel.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(textPathLabel, gridBagConstraints);
        }
        gridBagConstraints.gridx = 2;
        textPathText = new JTextField();
        textPathText.setPreferredSize(new Dimension(180, 20));
        textPathText.setMinimumSize(new Dimension(180, 20));
        // Uses the same emptiness tracking as the database fields, but sets isFilePath and enables
        // next only in file mode.
        textPathText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (!"".equals(textPathText.getText())) {

                    isFilePath = true;
                } else {
                    isFilePath = false;
                }
                if (sourceTextButton.isSelected() && isFilePath) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(textPathText, gridBagConstraints);
        }
        gridBagConstraints.gridx = 3;
        fileChooseButton = new JButton();
        fileChooseButton.setPreferredSize(new Dimension(80, 20));
        fileChooseButton.setText(UniverLanguage
                .getString("ui.DatabaseSourcePage.chooseFileButton"));
        fileChooseButton.addActionListener(this);
        if (LoginConnection.isMigrateExport()) {
            contentPanel.add(fileChooseButton, gridBagConstraints);
        }
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = i++ ;
        // gridwidth 2 lets the SSL checkbox span the radio and label columns. It is the last add,
        // so no later row inherits this width.
        gridBagConstraints.gridwidth = 2;
        // ssl
        sslCheckbox = new JCheckBox(UniverLanguage.getString("com.main.ssl"));
        // SSL is offered only for the first type, and only when the server major version is one of
        // the two listed values and isSecureServer is true. setAlternateEnable and the type
        // handler repeat the same test.
        if (databaseTyBox.getSelectedItem().equals("ShenTong")
                && (LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                && LoginConnection.isSecureServer()) {
            sslCheckbox.setEnabled(true);
        } else {
            sslCheckbox.setEnabled(false);
        }
        sslCheckbox.addActionListener(this);
        contentPanel.add(sslCheckbox, gridBagConstraints);

    }

    /**
     * 初始化底部按钮面板，判断界面上填充的内容是否完整，是否可以点击下一步
     */
    private void createBottomButtonPanel() {
        // All four flags are still false at this point, so next always starts disabled here;
        // initParam recomputes its state later.
        initBottomButtonPanel();
        if (sourceDatabaseButton.isSelected() && isHost && isPort
                && isDBName && isUser) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    /**
     * 根据导入方式，设置面板中各个组件的启用状态
     */
    private void setAlternateEnable() {
        // Enables the controls of the selected mode and disables those of the other mode; it
        // leaves the radio buttons and the next button alone.
        if (sourceDatabaseButton.isSelected()) {

            textTypeBox.setEnabled(false);
            textPathText.setEnabled(false);
            sqlDataBase.setEnabled(false);
            fileChooseButton.setEnabled(false);
            fileConfigButton.setEnabled(false);
            decodeCheckbox.setEnabled(false);
            databaseTyBox.setEnabled(true);
            driverBox.setEnabled(true);
            hostText.setEnabled(true);
            portText.setEnabled(true);
            databaseNameText.setEnabled(true);
            userNameText.setEnabled(true);
            passwordText.setEnabled(true);
            driverChooseButton.setEnabled(true);
            // Repeats the SSL availability test, because returning to database mode must enable
            // the box again only under the same conditions.
            if (databaseTyBox.getSelectedItem().equals("ShenTong")
                    && (LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                    && LoginConnection.isSecureServer()) {
                sslCheckbox.setEnabled(true);
            } else {
                sslCheckbox.setEnabled(false);
            }

        } else {

            textTypeBox.setEnabled(true);
            textPathText.setEnabled(true);
            sqlDataBase.setEnabled(false);
            //默认导出到工程目录下的exportFile
            textPathText.setText(project.getPath() + File.separator + "exportFile");
            fileChooseButton.setEnabled(true);
            // Mirrors the textTypeBox listener, which fires only when the selection changes.
            fileConfigButton.setEnabled(!"EXCEL".equals(textTypeBox.getSelectedItem()));
            decodeCheckbox.setEnabled(true);
            databaseTyBox.setEnabled(false);
            driverBox.setEnabled(false);
            hostText.setEnabled(false);
            portText.setEnabled(false);
            databaseNameText.setEnabled(false);
            userNameText.setEnabled(false);
            passwordText.setEnabled(false);
            driverChooseButton.setEnabled(false);
            // SSL is disabled in file mode, but its selected state is kept.
            sslCheckbox.setEnabled(false);

        }

    }

    /**
     * 函数功能:检查属性框是否填写，这样可以避免出现空值的异常。
     *
     * @return boolean 如果属性框输入正确，则返回true，否则返回false。
     */
    private boolean checkValues() {
        // Shows a warning for the first missing value and returns false without checking later
        // fields. File mode needs only a path. In database mode host, port and name are skipped
        // when isLoadJdbc is true, and the user name is always required. Only emptiness is tested,
        // and the password is not checked.
        if (sourceTextButton.isSelected()) {
            if (textPathText.getText() == null || textPathText.getText().equals("")) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.text.nullpath"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            }
        } else {
            if (!isLoadJdbc() && (hostText.getText() == null || hostText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nullhost"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (!isLoadJdbc() && (portText.getText() == null || portText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nullport"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (!isLoadJdbc() && (databaseNameText.getText() == null || databaseNameText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nulldbname"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (userNameText.getText() == null || userNameText.getText().equals("")) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nulluser"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            }
        }
        return true;
    }

    /**
     * 连接目标数据库或目标文件，成功后进入下一页。
     */
    public void connect() {
        // Blocks a second attempt while one is pending: the flag is set before queueing and
        // cleared at the end of the queued task.
        if (connectClick) {
            return;
        }
        connectClick = true;
        // invokeLater runs this Thread object's run method as a plain Runnable on the event
        // dispatch thread once the current event finishes. No new thread is started, so the UI
        // waits while the controller connects.
        SwingUtilities.invokeLater(new Thread() {
            @Override
            public void run() {
                try {
                    boolean connected = false;
                    if (sourceDatabaseButton.isSelected()) {
                        String dbmsType = databaseTyBox.getSelectedItem().toString();//数据库类型

                        String jdbcDriver = driverBox.getSelectedItem().toString();//驱动器类型

                        String delimiter = delimiterBox.getSelectedItem().toString();//oracle类型：sid和serviceName

                        String host = hostText.getText().trim();//主机名

                        String port = portText.getText().trim();//端口号

                        String dbName = databaseNameText.getText().trim();//dbName

                        String username = userNameText.getText().trim();//user

                        // getPassword returns a char array, and String.valueOf builds the string
                        // passed to the controller from it.
                        String password = String.valueOf(passwordText.getPassword());

                        String charSet = null;//charset
                        // Short-circuiting keeps charsetBox, which may be null, from being read
                        // when canChooseCharset is false. An explicit selection other than index 0
                        // wins; otherwise MigrationConstants.DEST_CHARSET is used, and if that is
                        // null too, charSet stays null.
                        if (LoginConnection.canChooseCharset() && charsetBox.getSelectedIndex() != 0) {
                            charSet = (String) charsetBox.getSelectedItem();
                        } else if (MigrationConstants.DEST_CHARSET != null) {
                            charSet = MigrationConstants.DEST_CHARSET;
                        }

                        // Only the user-SSL flag is updated here; the rest of sslinfo comes from
                        // the last successful SSL dialog or keeps its defaults.
                        if (sslCheckbox.isSelected()) {
                            sslinfo.setSetUserssl(true);
                        } else {
                            sslinfo.setSetUserssl(false);
                        }

                        // isLoadJdbc tells the controller whether the generic JDBC entry is in
                        // use.
                        connected = pageController.createDestConnection(dbmsType, jdbcDriver, host,
                                port, dbName, username, password, charSet, isLoadJdbc(), sslinfo, delimiter);
                    } else {
                        String textType = textTypeBox.getSelectedItem().toString();
                        // The file path is passed without trimming, unlike the database fields.
                        String filePath = textPathText.getText();
                        connected = pageController.createDestFileConnection(
                                textType, filePath);
                    }
                    // If the connection fails without an exception, the page stays and the user
                    // can retry once connectClick is cleared. On success, the target info the
                    // project holds after the controller call is marked connected and the
                    // preference page is shown.
                    if (connected) {
                        project.getConvertionData().getTargetConnInfo().setConnected(true);
                        mainFrame.showPageByNum(MigrationConstants.PREFERENCE_PAGE,
                                true);
                    }
                    connectClick = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultInfoDialog.showErrorDialog(DatabaseDestPage.this, e.getMessage());
                    connectClick = false;
                }
            }
        });

    }

    /**
     * One handler for the radio buttons, the type and driver controls, the file buttons, Enter in
     * the connection fields, the inherited navigation buttons and the two checkboxes. Each branch
     * compares the event source by identity.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == sourceDatabaseButton) {
            // The radio buttons are not grouped, so the other one is cleared here. This one is set
            // again in case the click unselected it.
            if (sourceTextButton.isSelected()) {
                sourceTextButton.setSelected(false);
            }
            sourceDatabaseButton.setSelected(true);
            if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }
            setAlternateEnable();

        } else if (event.getSource() == databaseTyBox) {
            // Hidden first and shown again only for the type that uses sid or serviceName.
            // setLoadJdbc marks the General JDBC entry, which makes checkValues skip host, port
            // and name.
            delimiterBox.setVisible(false);
            String dbType = (String) databaseTyBox.getSelectedItem();
            setLoadJdbc(databaseTyBox.getSelectedItem().equals("General JDBC"));
            // Each known type selects its matching driver name. The General JDBC entry changes
            // nothing here, so the previous driver stays until the driver dialog supplies one.
            if (dbType.equals("ShenTong")) {
                driverBox.setSelectedItem("ShenTong JDBC Driver");
                if ((LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                        && LoginConnection.isSecureServer()) {
                    sslCheckbox.setEnabled(true);
                } else {
                    sslCheckbox.setEnabled(false);
                }
            } else if (dbType.equals("KSTORE")) {
                driverBox.setSelectedItem("KSTORE JDBC Driver");
                sslCheckbox.setEnabled(false);
            } else if (dbType.equals("Oracle")) {
                // driverType holds the driver stored for an existing project. When it is empty the
                // default driver for this type is chosen; otherwise the stored one, such as the
                // second variant in the list.
                if ("".equals(driverType)) {
                    driverBox.setSelectedItem("Oracle JDBC Driver");
                } else {
                    driverBox.setSelectedItem(driverType);
                }
                sslCheckbox.setEnabled(false);
                delimiterBox.setVisible(true);
            } else if (dbType.equals("IBM DB2")) {
                driverBox.setSelectedItem("IBM DB2 JDBC Driver");
                sslCheckbox.setEnabled(false);
            } else if (dbType.equals("SQL Server")) {
                driverBox.setSelectedItem("SQL Server JDBC Driver");
                sslCheckbox.setEnabled(false);
            } else if (dbType.equals("MySQL")) {
                driverBox.setSelectedItem("MySQL JDBC Driver");
                sslCheckbox.setEnabled(false);
            }
            // charsetBox exists only under canChooseCharset, and the charset is offered only for
            // the first two types.
            if (LoginConnection.canChooseCharset()) {
                if ((dbType.equals("ShenTong")) || (dbType.equals("KSTORE"))) {
                    charsetBox.setEnabled(true);
                } else {
                    charsetBox.setEnabled(false);
                }
            }
            // Refills host, port, name and user for the new type and recomputes the next button.
            initParam();
        } else if (event.getSource() == driverChooseButton) {
            // The dialog is created once with the current type index; later clicks update the
            // index and show the same dialog again.
            if (configInfoDialog == null) {
                configInfoDialog = new JDBCConfigInfoDialog(mainFrame, this, databaseTyBox.getSelectedIndex());
            } else {
                configInfoDialog.setSelectedDriverIndex(databaseTyBox.getSelectedIndex());
                configInfoDialog.setVisible(true);
            }
            // For the General JDBC entry, the class name from JDBCUtil.getJdbcData() is added to
            // driverBox unless an item with the same text exists, then selected, and next is
            // recomputed.
            if (isLoadJdbc()) {
                String jdbcDriver = JDBCUtil.getJdbcData().getJdbcClassName();
                if (!comboContainsDriver(jdbcDriver)) {
                    driverBox.addItem(jdbcDriver);
                }
                driverBox.setSelectedItem(jdbcDriver);
                if (sourceDatabaseButton.isSelected()
                        && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        } else if (event.getSource() == sourceTextButton) {
            if (sourceDatabaseButton.isSelected()) {
                sourceDatabaseButton.setSelected(false);
            }
            sourceTextButton.setSelected(true);
            // isFilePath is not refreshed from the path that setAlternateEnable is about to fill
            // in, so next follows its last value, which starts true.
            if (isFilePath) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }
            setAlternateEnable();

        } else if (event.getSource() == fileChooseButton) {
            // Only an approved choice changes the path; exportFile is appended to the chosen
            // directory. Example: choosing /data gives /data, the separator, then exportFile.
            if (fileChooser.showOpenDialog(this)
                    == JFileChooser.APPROVE_OPTION) {
                textPathText.setText(fileChooser.getSelectedFile()
                        .getAbsolutePath() + File.separator + "exportFile");
                driverBox.updateUI();
            }
        } else if (event.getSource() == fileConfigButton) {
            if (fileConfigureDialog == null) {
                fileConfigureDialog = new FileConfigureDialog(
                        mainFrame);
            }
            fileConfigureDialog.setVisible(true);

        } else if (event.getSource() == passwordText
                || event.getSource() == userNameText
                || event.getSource() == hostText
                || event.getSource() == portText
                || event.getSource() == databaseNameText
                || event.getSource() == nextStepButton) {
            // Reached from the next button and from Enter in any connection field. While next is
            // disabled, Enter does nothing, so the required fields must be filled first. Then
            // checkValues reports the first missing value, the encode choice is written to the
            // project config and connect starts the attempt.
            if (!nextStepButton.isEnabled()) {
                return;
            }
            if (!checkValues()) {
                return;
            }
            // The encode flag is recorded in both modes before connecting, even though the
            // checkbox is enabled only in file mode.
            if (decodeCheckbox.isSelected()) {
                pageController.getProjectConfigInfo().setEncode(true);
            } else {
                pageController.getProjectConfigInfo().setEncode(false);
            }
            connect();
        } else if (event.getSource() == preStepButton) {
            // Hands the controller's current source connection info back before returning to the
            // source page.
            pageController.setPreSourceConnInfo(mainFrame.getPageController().getCurrentSourceConnInfo());
            mainFrame.showPageByNum(MigrationConstants.DATABASE_SOURCEE_PAGE, false);
        } else if (event.getSource() == cancelButton) {
            // Yes saves this page's database settings into the project, runs cancelAction and
            // exits. No exits without saving. Any other answer, such as closing the dialog, keeps
            // the page open.
            int result = DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc")
                    , JOptionPane.QUESTION_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
            // If saving throws, for example Integer.valueOf on an empty or non-numeric port, the
            // error dialog is shown and the program does not exit.
            try {
                if (result == JOptionPane.YES_OPTION) {
                    saveCurrentPageInfo();
                    mainFrame.cancelAction(MigrationConstants.DATABASE_DEST_PAGE);
                    mainFrame.exit();
                } else if (result == JOptionPane.NO_OPTION) {
                    mainFrame.exit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
            }
        } else if (event.getSource() == helpButton) {
            // Opens the context help entry with the ID DESTINATION.
            MigrationConstants4Help.contextHelp.showID("DESTINATION");
        } else if (event.getSource() == this.sslCheckbox) {
            // Only checking the box opens the SSL dialog; a dialog that does not succeed unchecks
            // the box again. Unchecking keeps the old sslinfo, and connect then just clears its
            // user-SSL flag.
            if (this.sslCheckbox.isSelected()) {
                LoginSSLDialog sslDialog = new LoginSSLDialog(this, mainFrame,
                        UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_44"));
                sslDialog.setVisible(true);
                if (sslDialog.isSuccess()) {
                    this.sslCheckbox.setSelected(true);
                    sslinfo = sslDialog.getsslInfo();
                } else {
                    this.sslCheckbox.setSelected(false);
                }
            }
        } else if (event.getSource() == decodeCheckbox) {
            // Encoding needs a path, because saveKey receives it; an empty path shows an error and
            // unchecks the box. A cancelled password dialog or a failed saveKey also leaves the
            // box unchecked.
            if (decodeCheckbox.isSelected()) {
                if ("".equals(textPathText.getText())) {
                    DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.text.nullpath"),
                            JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                    decodeCheckbox.setSelected(false);
                    return;
                }
                PasswardDlg dlg = new PasswardDlg(mainFrame.mainFrame, true);
                if (!dlg.isCancle()) {
                    if (!dlg.saveKey(textPathText.getText())) {
                        decodeCheckbox.setSelected(false);
                    }
                } else {
                    decodeCheckbox.setSelected(false);
                }
            }
        }
    }

    /**
     * Scans driverBox in order, comparing each item's text with jdbcDriver. It returns true on the
     * first match and false once every item has been checked; jdbcDriver must not be null.
     */
    private boolean comboContainsDriver(String jdbcDriver) {
        boolean result = false;
        int count = driverBox.getItemCount();
        for (int i = 0; i < count; i++) {
            if (jdbcDriver.equals(driverBox.getItemAt(i).toString())) {
                return true;
            }
        }
        return result;

    }

    /**
     * 保存当前界面上的连接信息到内存中
     */
    private void saveCurrentPageInfo() {
        // 如果是直接连接数据库
        if (this.sourceDatabaseButton.isSelected()) {
            // Only database mode is stored, and file mode saves nothing.
            ConnectionInfo cf = new ConnectionInfo();
            // A new ConnectionInfo replaces the project's target info, so values held only by the
            // old object are not carried over.
            cf.setType(this.databaseTyBox.getSelectedItem().toString());
            cf.setHost(this.hostText.getText());
            // Integer.valueOf throws NumberFormatException for an empty or non-numeric port; the
            // cancel handler catches it before exiting.
            cf.setPort(Integer.valueOf(this.portText.getText()));
            cf.setServer(this.databaseNameText.getText());
            cf.setUserName(this.userNameText.getText());
            cf.setPassword(String.valueOf(this.passwordText.getPassword()));
            // The delimiter and driver are saved for every type, taking whatever those boxes
            // currently show.
            cf.setDelimiter(this.delimiterBox.getSelectedItem().toString());
            cf.setDriverType(this.driverBox.getSelectedItem().toString());
            // Index 0 means no explicit charset, so none is saved.
            if (LoginConnection.canChooseCharset() && this.charsetBox.getSelectedIndex() != 0) {
                cf.setCharSet((String) this.charsetBox.getSelectedItem());
            }
            // isConnected holds the flag read in initConnectionInfo. connect marks the project's
            // target info object instead, and that object is replaced just below.
            cf.setConnected(this.isConnected);
            this.mainFrame.getPageController().getProject()
                    .getConvertionData().setTargetConnInfo(cf);
        }
    }

    /**
     * Locks the database connection controls and both mode radio buttons. The password field, the
     * SSL checkbox and the file controls keep their states.
     */
    private void disableEdit() {
        databaseTyBox.setEnabled(false);
        driverBox.setEnabled(false);
        hostText.setEnabled(false);
        portText.setEnabled(false);
        databaseNameText.setEnabled(false);
        if (LoginConnection.canChooseCharset()) {
            charsetBox.setEnabled(false);
        }
        userNameText.setEnabled(false);
        sourceTextButton.setEnabled(false);
        sourceDatabaseButton.setEnabled(false);
        driverChooseButton.setEnabled(false);
        delimiterBox.setEnabled(false);

    }

    /**
     * Returns the SSL settings the page currently holds, which are replaced each time the SSL
     * dialog succeeds.
     */
    public SslInfo getSslinfo() {
        return sslinfo;
    }

}
