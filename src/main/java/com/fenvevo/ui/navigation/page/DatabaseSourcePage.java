/*
 * Builds and runs the wizard page where the user picks a migration source. The source is either a
 * database, described by type, driver, host, port, name, user and password, or a file source given
 * by a type and a path. The constructor builds the widgets, fills per-type defaults through
 * initParam, and then lays any connection saved with an existing project over them. Five boolean
 * flags record whether the required fields are non-empty; listeners and actionPerformed use them
 * to enable or disable the next button. Pressing next, or Enter in a field, runs checkValues and
 * then connect, which opens the source through the page controller and moves to the destination
 * page when that succeeds. Cancelling can write the database settings back into the project before
 * the program exits.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.DatabaseDriverType;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.driver.util.LoadDriverUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.main.dialog.LoginSSLDialog;
import com.fenvevo.ui.main.dialog.PasswardDlg;
import com.fenvevo.ui.navigation.FileConfigureDialog;
import com.fenvevo.ui.navigation.JDBCAttributesDialog;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The page is its own ActionListener for its buttons, radios, combos and Enter key bindings, so
 * actionPerformed below is the one place that reacts to them.
 */
public class DatabaseSourcePage extends ContentViewPane {
    private static final long serialVersionUID = 1L;

    /**
     * Taken from the main frame in the constructor. It opens the source connections, and it holds
     * the file configuration that the chooser path and the decode flag are written into.
     */
    private PageController pageController;
    /**
     * The project's path and name locate the saved connection that initConnectionInfo reads. Its
     * conversion data holds the in-memory source connection, which initParam reads and
     * saveCurrentPageInfo replaces.
     */
    private Project project;
    /**
     * This radio and sourceTextButton share no ButtonGroup, so actionPerformed clears the other
     * radio by hand whenever one is clicked.
     */
    private JRadioButton sourceDatabaseButton;
    private JComboBox databaseTyBox;
    private JComboBox driverBox;
    private JComboBox charsetBox;
    private JTextField hostText;
    private JTextField portText;
    private JTextField databaseNameText;
    /**
     * Holds the sid and serviceName items. It is hidden on every type change and shown again only
     * for the one type branch in actionPerformed that also consults driverType, but its selection
     * is always passed to connect and saved.
     */
    private JComboBox delimiterBox;
    private JTextField userNameText;
    private JPasswordField passwordText;
    private JButton driverChooseButton;
    private JButton driverAttributesButton;

    private JRadioButton sourceTextButton;
    private JComboBox textTypeBox;
    private JTextField textPathText;
    private JButton fileConfigButton;
    private JButton fileChooseButton;
    private JFileChooser fileChooser;
    private JPanel contentPanel;
    /**
     * The first four flags are updated by key-release listeners, and a programmatic setText fires
     * no key event. That is why initParam and initConnectionInfo recompute them after filling the
     * fields. isFilePath follows a document listener, which does fire on setText.
     */
    private boolean isHost = false;
    private boolean isPort = false;
    private boolean isDBName = false;
    private boolean isUser = false;
    private boolean isFilePath = false;

    /**
     * Copied from the saved connection record. When it is true, the constructor locks the
     * connection fields through disableEdit, and saveCurrentPageInfo writes the value back
     * unchanged.
     */
    private boolean isConnected = false;

    /**
     * Set by connect and cleared at the end of the queued task, on both the success path and the
     * exception path. If it stayed true, every later connect call would return at once.
     */
    private boolean connectClick = false;

    /**
     * These dialogs are built lazily on first use and then reused. Later openings therefore see
     * the same instance; only jdbcAttributesDialog is thrown away, by the type combo's item
     * listener, so that it is rebuilt for the newly chosen driver.
     */
    private JDBCConfigInfoDialog configInfoDialog;
    private FileConfigureDialog fileConfigureDialog;

    private JDBCAttributesDialog jdbcAttributesDialog;

    private JCheckBox sslCheckbox;
    private JCheckBox decodeCheckbox;

    /**
     * Starts as an empty SslInfo. A successful SSL dialog replaces it, and connect sets its
     * user-SSL flag from the checkbox before every database connection attempt.
     */
    private SslInfo sslinfo = new SslInfo();

    /**
     * Holds the driver name read from the saved connection and stays empty for a new project. In
     * the one type branch of actionPerformed that checks it, a non-empty value is selected in
     * driverBox instead of that type's default driver.
     */
    private String driverType = "";

    /**
     * The order matters. The widgets must exist before setAlternateEnable and initParam touch
     * them. initConnectionInfo runs last so that values saved with the project win over the
     * per-type defaults initParam has just filled in.
     */
    public DatabaseSourcePage(MigrationProgressPage page) {
        super(page);
        this.pageController = mainFrame.getPageController();
        this.project = pageController.getProject();

        initUI();
        setAlternateEnable();

        initParam();
        initConnectionInfo();
    }

    /**
     * createBottomButtonPanel must run before bottomButtonPanel and nextStepButton are used below.
     * The chooser only accepts directories, so any path it supplies names a folder.
     */
    private void initUI() {
        setLayout(new BorderLayout());
        createContentPanel();
        createBottomButtonPanel();

        fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));

        add(contentPanel, BorderLayout.CENTER);
        add(bottomButtonPanel, BorderLayout.SOUTH);
        nextStepButton.setName("nextStep_DBSource");
    }

    /**
     * Copies the source connection stored with an existing project into the widgets. A new
     * project, a read failure (after an error dialog), a missing record or an empty type all
     * return early and keep the defaults from initParam.
     */
    private void initConnectionInfo() {
        if (project.isNew()) {
            return;
        }
        ConnectionInfo sct = null;
        try {
            DBConnectionManager manager = new DBConnectionManager();
            sct = manager.getSourceConnettionInfo(project.getPath(), project.getName());
        } catch (Exception ex) {
            DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.readxmlerror"),
                    JOptionPane.ERROR_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
            return;
        }

        if (sct == null) {
            return;
        }
        String dbType = sct.getType();
        if (dbType == null || "".equals(dbType)) {
            return;
        }
        // driverType is stored before the type combo changes. setSelectedItem fires an action
        // event, and the handler for one type reads driverType to choose the driver.
        isConnected = sct.isConnected();
        dbType = sct.getType();
        driverType = sct.getDriverType();
        // A record whose type is File is cast to FileInfo to read its file type and path.
        // Selecting the file radio before calling setAlternateEnable makes that method enable the
        // file controls and disable the database ones.
        if (dbType.equals("File")) {
            sourceTextButton.setSelected(true);
            this.sourceDatabaseButton.setSelected(false);
            setAlternateEnable();
            this.decodeCheckbox.setEnabled(true);
            this.textTypeBox.setSelectedItem(((FileInfo) sct).getFileType());
            this.textPathText.setText(((FileInfo) sct).getFilePath());
            this.passwordText.setEnabled(false);
        } else {
            // Selecting a type fires actionPerformed, which runs initParam and resets host, port,
            // name and user. That is why the saved values are written only after this step. One
            // saved type string has no entry of its own in the type list, so it is shown under a
            // broader entry, and its own driver is selected afterwards, replacing the driver the
            // handler chose.
            if (dbType.equals("Oracle8i")) {
                this.databaseTyBox.setSelectedItem("Oracle");
            } else {
                this.databaseTyBox.setSelectedItem(sct.getType());
            }
            if (dbType.equals("Oracle8i")) {
                this.driverBox.setSelectedItem("Oracle8i JDBC Driver");
            }
            this.hostText.setText(sct.getHost());
            this.portText.setText(String.valueOf(sct.getPort()));
            this.databaseNameText.setText(sct.getServer());
            // charsetBox is only created when canChooseCharset is true, so each use of it sits
            // behind the same test. A null saved charset keeps the combo's current selection.
            if (LoginConnection.canChooseCharset()) {
                if (sct.getCharSet() != null) {
                    this.charsetBox.setSelectedItem(sct.getCharSet());
                }
            }
            this.userNameText.setText(sct.getUserName());
            this.delimiterBox.setSelectedItem(sct.getDelimiter());
            this.passwordText.setText(sct.getPassword());

            // These steps only ever set flags to true, because the fields were just filled from
            // the record. A value saved empty leaves the flag as initParam computed it, which is
            // false for a blank default.
            if (!"".equals(this.hostText.getText())) {
                isHost = true;
            }
            if (!"".equals(this.portText.getText())) {
                isPort = true;
            }
            if (!"".equals(this.databaseNameText.getText())) {
                isDBName = true;
            }
            if (!"".equals(this.userNameText.getText())) {
                isUser = true;
            }
            // One type does not need a database name; actionPerformed makes its name field
            // read-only. For that type, host, port and user are enough: a record with host, port
            // 5236, a user and an empty name enables next for it, but would not for any other
            // type.
            if (this.databaseTyBox.getSelectedItem().equals("DM V7")) {
                if (isHost && isPort && isUser) {
                    this.nextStepButton.setEnabled(true);
                } else {
                    this.nextStepButton.setEnabled(false);
                }
            } else {
                if (isHost && isPort && isDBName && isUser) {
                    this.nextStepButton.setEnabled(true);
                } else {
                    this.nextStepButton.setEnabled(false);
                }
            }
        }
        // A record marked as connected locks the type, driver and connection fields and both
        // source radios through disableEdit.
        if (isConnected) {
            disableEdit();
        }
    }

    /**
     * Resets the database fields when the page is built and after every type change. If the
     * project's in-memory source record has the same type as the current selection, its values are
     * restored. Otherwise the fields are cleared and the port gets the default written for that
     * type. For example, an entry whose default is 1433 gets port "1433" with everything else
     * blank, so only isPort becomes true and next stays disabled.
     */
    private void initParam() {
        ConnectionInfo sourceConnection = this.project.getConvertionData().getSourceConnInfo();
        if (sourceDatabaseButton.isSelected()) {
            // Comparing the types keeps values saved for one database type from showing up after a
            // switch to another type. A null record always falls through to the default branches.
            if (sourceConnection!=null&&databaseTyBox.getSelectedItem().equals(sourceConnection.getType())) {
                databaseTyBox.setSelectedItem(sourceConnection.getType());
                hostText.setText(sourceConnection.getHost());
                portText.setText(String.valueOf(sourceConnection.getPort()));
                databaseNameText.setText(sourceConnection.getServer());
                userNameText.setText(sourceConnection.getUserName());
                passwordText.setText(sourceConnection.getPassword());
                delimiterBox.setSelectedItem(sourceConnection.getDelimiter());
            } else if (this.databaseTyBox.getSelectedItem().equals("ShenTong")
                    || this.databaseTyBox.getSelectedItem().equals("KSTORE")) {
                // The first two entries of the type list share this default port.
                this.hostText.setText("");
                this.portText.setText("2003");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("Oracle")) {
                this.hostText.setText("");
                this.portText.setText("1521");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("SQL Server")) {
                this.hostText.setText("");
                this.portText.setText("1433");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("MySQL")) {
                this.hostText.setText("");
                this.portText.setText("3306");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("IBM DB2")) {
                this.hostText.setText("");
                this.portText.setText("50000");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("DM V7")) {
                this.hostText.setText("");
                this.portText.setText("5236");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("Kingbase")
                    || this.databaseTyBox.getSelectedItem().equals("KingbaseESV8")) {
                this.hostText.setText("");
                this.portText.setText("54321");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else if (this.databaseTyBox.getSelectedItem().equals("PostgreSQL")) {
                this.hostText.setText("");
                this.portText.setText("5432");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            } else {
                // Any type not listed above, such as General JDBC, gets no default port, so isPort
                // stays false until a port is typed. None of these branches resets the delimiter
                // selection.
                this.hostText.setText("");
                this.portText.setText("");
                this.databaseNameText.setText("");
                this.userNameText.setText("");
                this.passwordText.setText("");
            }

            if (!"".equals(hostText.getText())) {
                this.isHost = true;
            } else {
                this.isHost = false;
            }
            if (!"".equals(portText.getText())) {
                this.isPort = true;
            } else {
                this.isPort = false;
            }
            if (!"".equals(databaseNameText.getText())) {
                this.isDBName = true;
            } else {
                this.isDBName = false;
            }
            if (!"".equals(userNameText.getText())) {
                this.isUser = true;
            } else {
                this.isUser = false;
            }
            // This is the same rule the host, port and user key listeners apply: the name-exempt
            // type needs only host, port and user.
            if (isHost && isPort && (isDBName || databaseTyBox.getSelectedItem().equals("DM V7")) && isUser) {
                this.nextStepButton.setEnabled(true);
            } else {
                this.nextStepButton.setEnabled(false);
            }
        } else {
            // In file mode, a known source record clears the path. The document listener updates
            // isFilePath as a result of that change before the flag is read below. An already
            // empty path fires no event and keeps the old flag.
            if(sourceConnection!=null) {
                this.textPathText.setText("");
            }
            if (this.isFilePath) {
                this.nextStepButton.setEnabled(true);
            } else {
                this.nextStepButton.setEnabled(false);
            }
        }
    }

    /**
     * Lays the form out in a GridBagLayout and increments i to start each new row. Column 0 holds
     * the two radios, column 1 the labels, column 2 the inputs, and columns 3 and 4 the side
     * buttons or the delimiter combo. Some rows are added to the panel only when a LoginConnection
     * switch allows it, but their widgets are always created, because other methods use them
     * unconditionally.
     */
    private void createContentPanel() {
        int i = 1;
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        // With this binding, Enter in a focused field reaches actionPerformed with that field as
        // the source, where it is handled like the next button.
        KeyStroke nextStepKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 10, 10, 0);
        c.gridx = 0;
        c.gridy = i++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.WEST;
        sourceDatabaseButton = new JRadioButton(UniverLanguage.getString("ui.DatabaseSourcePage.radio.dbsource"));
        sourceDatabaseButton.addActionListener(this);
        contentPanel.add(sourceDatabaseButton, c);
        // Database mode is the starting choice, which setAlternateEnable relies on when the
        // constructor calls it.
        sourceDatabaseButton.setSelected(true);

        c.gridx = 1;
        c.gridy = i++;
        JLabel jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.databaseType"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        // The first item added becomes the selection, so a new page starts on that type and
        // initParam gives it port 2003. The action listener is attached after the items, so
        // filling the list fires no action events. The item order is also the index passed to
        // JDBCConfigInfoDialog.
        databaseTyBox = new JComboBox();
        databaseTyBox.addItem("ShenTong");
        databaseTyBox.addItem("KSTORE");
        databaseTyBox.addItem("Oracle");
        databaseTyBox.addItem("MySQL");
        databaseTyBox.addItem("SQL Server");
        databaseTyBox.addItem("IBM DB2");
        databaseTyBox.addItem("General JDBC");
        databaseTyBox.addItem("DM V7");
        databaseTyBox.addItem("Kingbase");
        databaseTyBox.addItem("KingbaseESV8");
        databaseTyBox.addItem("PostgreSQL");
        databaseTyBox.addActionListener(this);
        databaseTyBox.setPreferredSize(new Dimension(180, 20));
        // When a type is selected, the cached attributes dialog is dropped. It was built for the
        // previous driver, so the next press of the attributes button constructs a new one.
        databaseTyBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    jdbcAttributesDialog = null;
                }
            }
        });
        contentPanel.add(databaseTyBox, c);

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.driver"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        // These strings must match the driver names that actionPerformed and initConnectionInfo
        // select and that LoadDriverUtil.getDriverByName looks up. A class name from the JDBC
        // config dialog may be appended later.
        driverBox = new JComboBox();
        driverBox.addItem("ShenTong JDBC Driver");
        driverBox.addItem("KSTORE JDBC Driver");
        driverBox.addItem("Oracle JDBC Driver");
        driverBox.addItem("Oracle8i JDBC Driver");
        driverBox.addItem("Oracle12c JDBC Driver");
        driverBox.addItem("MySQL JDBC Driver");
        driverBox.addItem("MySQL8 JDBC Driver");
        driverBox.addItem("SQL Server JDBC Driver");
        driverBox.addItem("IBM DB2 JDBC Driver");
        driverBox.addItem("DM V7 JDBC Driver");
        driverBox.addItem("KB JDBC Driver");
        driverBox.addItem("KB8 JDBC Driver");
        driverBox.addItem("PostgreSQL JDBC Driver");
        driverBox.setPreferredSize(new Dimension(180, 20));

        contentPanel.add(driverBox, c);

        c.gridx = 3;
        this.driverChooseButton = new JButton();
        this.driverChooseButton.setPreferredSize(new Dimension(100, 30));
        this.driverChooseButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.chooseDriverButton"));
        this.driverChooseButton.addActionListener(this);
        contentPanel.add(this.driverChooseButton, c);

        c.gridx = 4;
        this.driverAttributesButton = new JButton();
        this.driverAttributesButton.setPreferredSize(new Dimension(100, 30));
        this.driverAttributesButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.driverAttributesButton"));
        this.driverAttributesButton.addActionListener(this);
        contentPanel.add(this.driverAttributesButton, c);

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.host"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        hostText = new JTextField();
        hostText.setPreferredSize(new Dimension(180, 20));
        hostText.setMinimumSize(new Dimension(180, 20));
        hostText.setName("sourceHost");
        hostText.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        // keyReleased runs after the key has changed the text, so getText already includes the
        // typed character. The rule requires the database radio plus host, port and user, and also
        // the name for every type except the name-exempt one.
        hostText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (!"".equals(hostText.getText())) {
                    isHost = true;
                } else {
                    isHost = false;
                }
                if (databaseTyBox.getSelectedItem().equals("DM V7")) {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                } else {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                }
            }
        });
        contentPanel.add(hostText, c);

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.port"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        portText = new JTextField();
        portText.setPreferredSize(new Dimension(180, 20));
        portText.setMinimumSize(new Dimension(180, 20));
        portText.setName("sourcePort");
        portText.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        // Same rule as the host listener, driven here by the port field.
        portText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (!"".equals(portText.getText())) {
                    isPort = true;
                } else {
                    isPort = false;
                }
                if (databaseTyBox.getSelectedItem().equals("DM V7")) {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                } else {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                }
            }
        });
        contentPanel.add(portText, c);

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.dbName"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        databaseNameText = new JTextField();
        databaseNameText.setPreferredSize(new Dimension(180, 20));
        databaseNameText.setMinimumSize(new Dimension(180, 20));
        databaseNameText.setName("sourceDatabaseName");
        databaseNameText.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        // This listener, unlike the other three, requires all four flags, including the name,
        // whatever type is selected.
        databaseNameText.addKeyListener(new KeyAdapter() {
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
        contentPanel.add(databaseNameText, c);

        c.gridx = 3;
        // Shares column 3 of the name row and starts hidden. It is shown by the type handler in
        // actionPerformed.
        delimiterBox = new JComboBox();
        delimiterBox.setPreferredSize(new Dimension(100, 20));
        delimiterBox.setName("delimiterName");
        delimiterBox.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        delimiterBox.addItem("sid");
        delimiterBox.addItem("serviceName");
        contentPanel.add(delimiterBox, c);
        delimiterBox.setVisible(false);

        if (LoginConnection.canChooseCharset()) {
            c.gridx = 1;
            c.gridy = i++;
            jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.charSet"));
            jl.setHorizontalTextPosition(JLabel.RIGHT);
            contentPanel.add(jl, c);

            c.gridx = 2;
            this.charsetBox = new JComboBox();
            // connect treats entry 0 of this list as no charset choice and passes null instead of
            // its value.
            String charset[] = ConvertUtil.getCharSets();
            for (int j = 0; j < charset.length; j++) {
                this.charsetBox.addItem(charset[j]);
            }
            this.charsetBox.setPreferredSize(new Dimension(180, 20));
            contentPanel.add(this.charsetBox, c);
        }

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.userName"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        userNameText = new JTextField();
        userNameText.setPreferredSize(new Dimension(180, 20));
        userNameText.setMinimumSize(new Dimension(180, 20));
        userNameText.setName("sourceUserName");
        userNameText.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        // Same rule as the host listener, driven here by the user name field.
        userNameText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (!"".equals(userNameText.getText())) {
                    isUser = true;
                } else {
                    isUser = false;
                }
                if (databaseTyBox.getSelectedItem().equals("DM V7")) {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                } else {
                    if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                        nextStepButton.setEnabled(true);
                    } else {
                        nextStepButton.setEnabled(false);
                    }
                }
            }
        });
        contentPanel.add(userNameText, c);

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.password"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        contentPanel.add(jl, c);

        c.gridx = 2;
        passwordText = new JPasswordField();
        passwordText.setPreferredSize(new Dimension(180, 20));
        passwordText.setMinimumSize(new Dimension(180, 20));
        passwordText.setName("sourcePassword");
        passwordText.enableInputMethods(true);
        passwordText.registerKeyboardAction(this, nextStepKey, JComponent.WHEN_FOCUSED);
        contentPanel.add(passwordText, c);

        c.gridx = 0;
        c.gridy = i++;
        sourceTextButton = new JRadioButton(UniverLanguage.getString("ui.DatabaseSourcePage.radio.textsource"));
        sourceTextButton.addActionListener(this);
        // The file-source widgets are always created and wired, but they are added to the panel
        // only for import migration. setAlternateEnable toggles them either way.
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(sourceTextButton, c);
        }

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("com.main.isdecode"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(jl, c);
        }

        c.gridx = 2;
        decodeCheckbox = new JCheckBox();
        decodeCheckbox.addActionListener(this);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(decodeCheckbox, c);
        }

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.textType"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(jl, c);
        }

        c.gridx = 2;
        textTypeBox = new JComboBox();
        textTypeBox.addItem("TEXT");
        textTypeBox.addItem("CSV");
        textTypeBox.addItem("EXCEL");
        textTypeBox.addItem("WORD");
        textTypeBox.addItem("XML");
        textTypeBox.setPreferredSize(new Dimension(180, 20));
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(textTypeBox, c);
        }
        // Selecting the EXCEL entry disables the file configuration button, and any other entry
        // enables it. The listener is attached after the items, so the starting selection fires
        // nothing, and the button stays disabled as set below.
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
        c.gridx = 3;
        this.fileConfigButton = new JButton();
        this.fileConfigButton.setPreferredSize(new Dimension(80, 20));
        this.fileConfigButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.button.fileConfig"));
        this.fileConfigButton.addActionListener(this);
        this.fileConfigButton.setEnabled(false);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(this.fileConfigButton, c);
        }

        c.gridx = 1;
        c.gridy = i++;
        jl = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.textPath"));
        jl.setHorizontalTextPosition(JLabel.RIGHT);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(jl, c);
        }

        c.gridx = 2;
        textPathText = new JTextField();
        textPathText.setPreferredSize(new Dimension(180, 20));
        textPathText.setMinimumSize(new Dimension(180, 20));
        // A document listener, unlike the key listeners, also fires for setText. isFilePath
        // therefore follows typing, paths filled in by the chooser, and paths set by initParam or
        // initConnectionInfo. All three callbacks apply the same rule.
        textPathText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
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

            @Override
            public void insertUpdate(DocumentEvent e) {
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

            @Override
            public void changedUpdate(DocumentEvent e) {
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
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(textPathText, c);
        }

        c.gridx = 3;
        this.fileChooseButton = new JButton();
        this.fileChooseButton.setPreferredSize(new Dimension(80, 20));
        this.fileChooseButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.chooseFileButton"));
        this.fileChooseButton.addActionListener(this);
        if (LoginConnection.isMigrateImport()) {
            contentPanel.add(this.fileChooseButton, c);
        }

        // The checkbox spans two columns. It is enabled only for the first type, and only when the
        // server is secure and reports major version 56 or 57. setAlternateEnable and
        // actionPerformed repeat the same test.
        c.gridx = 0;
        c.gridy = i++;
        c.gridwidth = 2;
        sslCheckbox = new JCheckBox(UniverLanguage.getString("com.main.ssl"));
        if ((this.databaseTyBox.getSelectedItem().equals("ShenTong")
                && (LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                && LoginConnection.isSecureServer())) {
            sslCheckbox.setEnabled(true);
        } else {
            sslCheckbox.setEnabled(false);
        }
        sslCheckbox.addActionListener(this);
        contentPanel.add(sslCheckbox, c);
    }

    /**
     * All flags are still false when initUI calls this, so next always starts disabled here;
     * initParam works out the real state later.
     */
    private void createBottomButtonPanel() {
        initBottomButtonPanel();
        if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
            this.nextStepButton.setEnabled(true);
        } else {
            this.nextStepButton.setEnabled(false);
        }
    }

    /**
     * Enables one group of controls and disables the other, according to the selected radio. In
     * database mode, SSL is offered under the same condition used when the panel is built. The
     * charset and delimiter combos are not changed here.
     */
    private void setAlternateEnable() {
        if (sourceDatabaseButton.isSelected()) {
            this.textTypeBox.setEnabled(false);
            this.textPathText.setEnabled(false);
            this.fileChooseButton.setEnabled(false);
            this.fileConfigButton.setEnabled(false);
            decodeCheckbox.setEnabled(false);
            this.databaseTyBox.setEnabled(true);
            this.driverBox.setEnabled(true);
            this.hostText.setEnabled(true);
            this.portText.setEnabled(true);
            this.databaseNameText.setEnabled(true);
            this.userNameText.setEnabled(true);
            this.passwordText.setEnabled(true);
            this.driverChooseButton.setEnabled(true);
            this.driverAttributesButton.setEnabled(true);
            if ((this.databaseTyBox.getSelectedItem().equals("ShenTong")
                    && (LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                    && LoginConnection.isSecureServer())) {
                sslCheckbox.setEnabled(true);
            } else {
                sslCheckbox.setEnabled(false);
            }
        } else {
            this.textTypeBox.setEnabled(true);
            this.textPathText.setEnabled(true);
            this.fileChooseButton.setEnabled(true);
            // Applies the item listener's rule for the config button here, because that listener
            // only runs when the selection changes.
            this.fileConfigButton.setEnabled(!"EXCEL".equals(this.textTypeBox.getSelectedItem()));
            decodeCheckbox.setEnabled(true);
            this.databaseTyBox.setEnabled(false);
            this.driverBox.setEnabled(false);
            this.hostText.setEnabled(false);
            this.portText.setEnabled(false);
            this.databaseNameText.setEnabled(false);
            this.userNameText.setEnabled(false);
            this.passwordText.setEnabled(false);
            this.driverChooseButton.setEnabled(false);
            this.driverAttributesButton.setEnabled(false);
            this.sslCheckbox.setEnabled(false);
        }
    }

    /**
     * Checks the fields in order and shows a warning only for the first value that is missing,
     * then returns false. For example, in database mode with both host and port empty, only the
     * host warning appears. When isLoadJdbc is true, host, port and name are not checked and only
     * the user is required. The name is also skipped for the name-exempt type. Text is not trimmed
     * here, so a field holding only spaces passes, although connect trims it.
     */
    private boolean checkValues() {
        if (sourceTextButton.isSelected()) {
            if (this.textPathText.getText() == null || this.textPathText.getText().equals("")) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.text.nullpath"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            }
        } else {
            if (!isLoadJdbc() && (this.hostText.getText() == null || this.hostText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nullhost"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (!isLoadJdbc() && (this.portText.getText() == null || this.portText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nullport"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (!this.databaseTyBox.getSelectedItem().equals("DM V7") && !isLoadJdbc() && (this.databaseNameText.getText() == null || this.databaseNameText.getText().equals(""))) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nulldbname"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            } else if (this.userNameText.getText() == null || this.userNameText.getText().equals("")) {
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.database.nulluser"),
                        JOptionPane.WARNING_MESSAGE,
                        UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
                return false;
            }
        }
        return true;
    }

    /**
     * invokeLater uses the Thread object only as a Runnable. run therefore executes later on the
     * event dispatch thread, not in a new thread, and any dialog it opens runs there too.
     */
    public void connect() {
        if (connectClick) {//防止多次点击引发多个线程创建自动创建到下一页面
            return;
        }
        connectClick = true;
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                // The shared destination charset is cleared before every attempt, so no value from
                // an earlier connection carries into this one.
                MigrationConstants.DEST_CHARSET = null;
                try {
                    boolean result = false;
                    if (sourceDatabaseButton.isSelected()) {
                        String dbtype = databaseTyBox.getSelectedItem().toString();
                        String dbdriver = driverBox.getSelectedItem().toString();
                        String delimiter = delimiterBox.getSelectedItem().toString();
                        String host = hostText.getText().trim();
                        String port = portText.getText().trim();
                        String dbname = databaseNameText.getText().trim();
                        String user = userNameText.getText().trim();
                        // The password is taken as-is from the field's char array and is not
                        // trimmed, unlike the other fields.
                        String passwd = String.valueOf(passwordText.getPassword());
                        String charset = null;
                        if (LoginConnection.canChooseCharset()) {
                            if (charsetBox.getSelectedIndex() != 0) {
                                charset = (String) charsetBox.getSelectedItem();
                            }
                        }
                        // The checkbox state is copied into the shared sslinfo on every attempt.
                        // Unchecking the box therefore turns SSL off even after a successful SSL
                        // dialog.
                        if (sslCheckbox.isSelected()) {
                            sslinfo.setSetUserssl(true);
                        } else {
                            sslinfo.setSetUserssl(false);
                        }
                        result = pageController.createSourceConnection(dbtype, dbdriver, host, port, dbname, user, passwd, charset, isLoadJdbc(), sslinfo, delimiter);
                        // For the MySQL entry, matched without regard to case, with no explicit
                        // charset, the controller looks the charset up itself after the connection
                        // is created.
                        if (dbtype.equalsIgnoreCase("MySQL") && charset == null) {
                            pageController.fetchMysqlCharSet();
                        }

                        // The global DBA flag is fetched after every database connection attempt
                        // that returns, whether or not result is true.
                        MigrationConstants.ISDBA = pageController.fetchDBAAuthority();
                    } else {
                        String ftype = textTypeBox.getSelectedItem().toString();
                        String src = textPathText.getText().trim();
                        result = pageController.createSourceFileConnection(ftype, src);
                    }

                    // Only a true result marks the project's source record as connected and moves
                    // to the destination page. A false result leaves the user on this page, and
                    // this method shows no message for it.
                    if (result) {
                        project.getConvertionData().getSourceConnInfo().setConnected(true);
                        mainFrame.showPageByNum(MigrationConstants.DATABASE_DEST_PAGE, true);
                    }
                    connectClick = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DefaultInfoDialog.showErrorDialog(DatabaseSourcePage.this, ex.toString());
                    connectClick = false;
                }
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Clicking the database radio clears the file radio by hand. The next button is
        // re-evaluated from the cached flags, so values typed before a switch count again at once.
        if (ae.getSource() == sourceDatabaseButton) {
            if (sourceTextButton.isSelected()) {
                sourceTextButton.setSelected(false);
            }
            sourceDatabaseButton.setSelected(true);
            if (sourceDatabaseButton.isSelected() && isHost && isPort
                    && (isDBName || databaseTyBox.getSelectedItem().equals("DM V7")) && isUser) {
                this.nextStepButton.setEnabled(true);
            } else {
                this.nextStepButton.setEnabled(false);
            }
            setAlternateEnable();
        } else if (ae.getSource() == databaseTyBox) {
            // A type change hides the delimiter combo, marks whether the generic JDBC entry is
            // active, and selects that type's default driver. It also sets SSL availability and
            // makes the name field read-only for the name-exempt type only.
            delimiterBox.setVisible(false);
            String item = (String) databaseTyBox.getSelectedItem();

            setLoadJdbc(databaseTyBox.getSelectedItem().equals("General JDBC"));

            if (item.equals("ShenTong")) {
                this.driverBox.setSelectedItem("ShenTong JDBC Driver");
                if ((LoginConnection.getServerMajorVersion() == 56 || LoginConnection.getServerMajorVersion() == 57)
                        && LoginConnection.isSecureServer()) {
                    sslCheckbox.setEnabled(true);
                } else {
                    sslCheckbox.setEnabled(false);
                }
                databaseNameText.setEditable(true);
            } else if (item.equals("KSTORE")) {
                this.driverBox.setSelectedItem("KSTORE JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("Oracle")) {
                // Here a saved driverType takes priority over the default driver, so a project
                // reopened with a non-default driver for this type keeps it.
                if ("".equals(driverType)) {
                    this.driverBox.setSelectedItem("Oracle JDBC Driver");
                } else {
                    this.driverBox.setSelectedItem(driverType);
                }
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
                delimiterBox.setVisible(true);
            } else if (item.equals("IBM DB2")) {
                this.driverBox.setSelectedItem("IBM DB2 JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("SQL Server")) {
                this.driverBox.setSelectedItem("SQL Server JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("MySQL")) {
                this.driverBox.setSelectedItem("MySQL JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("DM V7")) {
                this.driverBox.setSelectedItem("DM V7 JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(false);
            } else if (item.equals("Kingbase")) {
                this.driverBox.setSelectedItem("KB JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("PostgreSQL")) {
                this.driverBox.setSelectedItem("PostgreSQL JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            } else if (item.equals("General JDBC")) {
                // The generic entry keeps whatever driver is selected and leaves the SSL checkbox
                // as it was. Its class name is filled in by the driver choose button.
                databaseNameText.setEditable(true);
            } else if (item.equals("KingbaseESV8")) {
                this.driverBox.setSelectedItem("KB8 JDBC Driver");
                sslCheckbox.setEnabled(false);
                databaseNameText.setEditable(true);
            }
            // The charset combo is enabled only for the first two entries of the type list.
            if (LoginConnection.canChooseCharset()) {
                if (item.equals("ShenTong") || item.equals("KSTORE")) {
                    charsetBox.setEnabled(true);
                } else {
                    charsetBox.setEnabled(false);
                }
            }
            // initParam then restores the record's values if its type matches the new selection,
            // or otherwise fills the new type's defaults.
            initParam();
        } else if (ae.getSource() == driverAttributesButton) {
            // The attributes dialog is built with the driver that is selected at its first use and
            // then reused. Changing only the driver keeps the old dialog; changing the type drops
            // it.
            DatabaseDriverType info = LoadDriverUtil.getDriverByName((String) driverBox.getSelectedItem());
            if (jdbcAttributesDialog == null) {
                jdbcAttributesDialog = new JDBCAttributesDialog(this.mainFrame, this, info);
            }
            jdbcAttributesDialog.setVisible(true);
        } else if (ae.getSource() == driverChooseButton) {
            // The first press only constructs the dialog with the current type index. Later
            // presses update that index on the cached dialog and show it again.
            if (configInfoDialog == null) {
                configInfoDialog = new JDBCConfigInfoDialog(mainFrame, this, databaseTyBox.getSelectedIndex());
            } else {
                configInfoDialog.setSelectedDriverIndex(databaseTyBox.getSelectedIndex());
                configInfoDialog.setVisible(true);
            }
            // For the generic entry, the class name stored in JDBCUtil is read after the dialog
            // call returns. It is added to driverBox only if no item already has that name, so
            // repeated presses add no duplicates, and then it is selected.
            if (isLoadJdbc()) {
                String jdbcName = JDBCUtil.getJdbcData().getJdbcClassName();
                if (!comboContainsDriver(jdbcName)) {
                    driverBox.addItem(jdbcName);
                }
                driverBox.setSelectedItem(jdbcName);
                if (sourceDatabaseButton.isSelected() && isHost && isPort && isDBName && isUser) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        } else if (ae.getSource() == sourceTextButton) {
            // Mirrors the database radio branch: the other radio is cleared, next follows
            // isFilePath alone, and the controls are switched over.
            if (sourceDatabaseButton.isSelected() == true) {
                sourceDatabaseButton.setSelected(false);
            }
            sourceTextButton.setSelected(true);
            if (this.isFilePath) {
                this.nextStepButton.setEnabled(true);
            } else {
                this.nextStepButton.setEnabled(false);
            }
            setAlternateEnable();
        } else if (ae.getSource() == fileChooseButton) {
            // The chosen directory's absolute path goes into the field, which updates isFilePath
            // through the document listener. It is also copied into the controller's file
            // configuration.
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                this.textPathText.setText(fileChooser.getSelectedFile().getAbsolutePath());
                pageController.getFileConfigInfo().setFilePath(textPathText.getText());
                driverBox.updateUI();
            }
        } else if (ae.getSource() == fileConfigButton) {
            if (fileConfigureDialog == null) {
                fileConfigureDialog = new FileConfigureDialog(mainFrame);
            }
            fileConfigureDialog.setVisible(true);
        } else if (ae.getSource() == passwordText || ae.getSource() == userNameText
                || ae.getSource() == hostText || ae.getSource() == portText
                || ae.getSource() == databaseNameText || ae.getSource() == textPathText || ae.getSource() == nextStepButton) {
            // Enter in a field reaches this branch even while next is disabled, so the button's
            // state is checked first and acts as the gate.
            if (!nextStepButton.isEnabled()) {
                return;
            }
            if (!checkValues()) {
                return;
            }
            // The decode choice is copied into the controller's file configuration before every
            // connect, in database mode as well.
            if (decodeCheckbox.isSelected()) {
                this.pageController.getFileConfigInfo().setDecode(true);
            } else {
                this.pageController.getFileConfigInfo().setDecode(false);
            }
            connect();
        } else if (ae.getSource() == preStepButton) {
            mainFrame.showPageByNum(MigrationConstants.CREATEOROPEN_PROJECT_PAGE, false);
        } else if (ae.getSource() == cancelButton) {
            // Yes saves the database settings, runs the frame's cancel action and exits. No exits
            // without saving. Any other answer keeps the page open.
            int results = DefaultInfoDialog.showDialog(
                    UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
                    JOptionPane.QUESTION_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
            if (results == JOptionPane.YES_OPTION) {
                try {
                    // If saving throws, for example because the port text is not a number, the
                    // message is shown and the program does not exit.
                    saveCurrentPageInfo();
                    mainFrame.cancelAction(MigrationConstants.DATABASE_SOURCEE_PAGE);
                    mainFrame.exit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DefaultInfoDialog.showDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                    return;
                }
            } else if (results == JOptionPane.NO_OPTION) {
                mainFrame.exit();
            }
        } else if (ae.getSource() == helpButton) {
            MigrationConstants4Help.contextHelp.showID("SOURCE");
        } else if (ae.getSource() == sslCheckbox) {
            // Checking the box opens the SSL dialog. The box stays checked, and sslinfo is
            // replaced, only when the dialog reports success. Unchecking opens nothing here.
            if (sslCheckbox.isSelected()) {
                LoginSSLDialog loginssl = new LoginSSLDialog(this, this.mainFrame.mainFrame,
                        UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_44"));
                loginssl.setVisible(true);
                if (loginssl.isSuccess()) {
                    sslCheckbox.setSelected(true);
                    sslinfo = loginssl.getsslInfo();
                } else {
                    sslCheckbox.setSelected(false);
                }
            }
        } else if (ae.getSource() == decodeCheckbox) {
            // Decoding needs a path, because the key entered in the password dialog is checked
            // against the file path. An empty path shows an error and unchecks the box.
            if (decodeCheckbox.isSelected()) {
                if ("".equals(textPathText.getText())) {
                    DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.text.nullpath"),
                            JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                    decodeCheckbox.setSelected(false);
                    return;
                }
                PasswardDlg dlg = new PasswardDlg(this.mainFrame.mainFrame, false);
                // The box stays checked only when the dialog was not cancelled and checkKey
                // accepts the key. A cancel or a wrong key leaves it unchecked, with an error
                // dialog for a wrong key.
                if (!dlg.isCancle()) {
                    if (dlg.checkKey(textPathText.getText())) {
                        decodeCheckbox.setSelected(true);
                    } else {
                        DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.DatabaseSourcePage.MessageDialog.key.error"),
                                JOptionPane.ERROR_MESSAGE,
                                UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                        decodeCheckbox.setSelected(false);
                        return;
                    }
                } else {
                    decodeCheckbox.setSelected(false);
                }
            }
        }
    }

    /**
     * Scans driverBox linearly and compares each item's toString with driver exactly, so the match
     * is case-sensitive. driver must not be null, because equals is called on it.
     */
    private boolean comboContainsDriver(String driver) {
        int count = driverBox.getItemCount();
        for (int i = 0; i < count; i++) {
            if (driver.equals(driverBox.getItemAt(i).toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the visible database settings into a new record and replaces the project's source
     * connection info with it. In file mode nothing is saved.
     */
    private void saveCurrentPageInfo() {
        if (sourceDatabaseButton.isSelected()) {
            ConnectionInfo sct = new ConnectionInfo();
            sct.setType(this.databaseTyBox.getSelectedItem().toString());
            sct.setHost(this.hostText.getText());
            // Integer.valueOf throws NumberFormatException for empty or non-numeric port text,
            // such as "" or "abc". The exception reaches the cancel handler, which shows its
            // message.
            sct.setPort(Integer.valueOf(this.portText.getText()));
            sct.setServer(this.databaseNameText.getText());
            sct.setUserName(this.userNameText.getText());
            sct.setPassword(String.valueOf(this.passwordText.getPassword()));
            sct.setDelimiter(this.delimiterBox.getSelectedItem().toString());
            sct.setDriverType(this.driverBox.getSelectedItem().toString());
            // Index 0 means no explicit charset, which connect also leaves null.
            if (LoginConnection.canChooseCharset() && this.charsetBox.getSelectedIndex() != 0) {
                sct.setCharSet((String) this.charsetBox.getSelectedItem());
            }
            sct.setConnected(isConnected);
            this.project.getConvertionData().setSourceConnInfo(sct);
        }
    }

    /**
     * Disables the type, driver, connection and user fields, both radios, the driver buttons and
     * the delimiter combo, so a record already marked connected cannot be changed from this page.
     */
    private void disableEdit() {
        this.databaseTyBox.setEnabled(false);
        this.driverBox.setEnabled(false);
        this.hostText.setEnabled(false);
        this.portText.setEnabled(false);
        this.databaseNameText.setEnabled(false);
        if (LoginConnection.canChooseCharset()) {
            this.charsetBox.setEnabled(false);
        }
        this.userNameText.setEnabled(false);
        this.sourceTextButton.setEnabled(false);
        this.sourceDatabaseButton.setEnabled(false);
        this.driverChooseButton.setEnabled(false);
        this.delimiterBox.setEnabled(false);
        this.driverAttributesButton.setEnabled(false);
    }

    /**
     * Returns the field itself, not a copy; the object is replaced whenever the SSL dialog
     * succeeds.
     */
    public SslInfo getSslinfo() {
        return sslinfo;
    }
}
