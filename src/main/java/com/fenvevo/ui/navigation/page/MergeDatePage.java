/*
 * Builds a wizard page with two connection forms, one for the source database and one for the
 * target, and opens both connections before moving on. Each form has a type box, a driver box, and
 * host, port, name, user and password fields. Eight boolean flags record which required text
 * fields are non-empty, and the inherited next-step button is enabled only while all eight are
 * true. Changing a type box selects the matching driver and resets that form to its default port.
 * Pressing next calls connect, which opens the source and then the target through the
 * PageController and, if both succeed, shows a MergeDataDisplayPage in the frame's card layout.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.main.MergeDateFrame;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The page passes itself as the ActionListener for its type boxes, driver-choose buttons and Enter
 * keystrokes, so every action arrives in actionPerformed, which branches on the event source.
 * nextStepButton, cancelButton, helpButton, bottomButtonPanel, initBottomButtonPanel and
 * setLoadJdbc are inherited from ContentViewPane.
 */
public class MergeDatePage extends ContentViewPane {
	private static final long serialVersionUID = 1L;

	private JPanel sourcePanel;

	/**
	 * Holds the source type. The exact item strings are compared in actionPerformed and
	 * initSourceParam, so renaming an item means changing those comparisons too.
	 */
	protected JComboBox databaseTyBox;

	/**
	 * The selected text is passed to createSourceConnection as the driver name and stored as the
	 * source driver type after a successful connect.
	 */
	private JComboBox driverBox;

	protected JTextField hostText;

	protected JTextField portText;

	protected JTextField databaseNameText;

	private JTextField userNameText;

	private JPasswordField passwordText;

	private JButton driverChooseButton;

	private JPanel destPanel;

	protected JComboBox destDatabaseTyBox;
	private JComboBox destDriverBox;

	protected JTextField destHostText;
	protected JTextField destPortText;
	protected JTextField destDatabaseNameText;
	private JTextField destUserNameText;
	private JPasswordField destPasswordText;
	private JButton destDriverChooseButton;

	/**
	 * Each flag is true while its source text field is non-empty, and the password is not tracked.
	 * Text with only spaces still counts, although connect trims it to empty.
	 */
	private boolean isHost = false;
	private boolean isPort = false;
	private boolean isDBName = false;
	private boolean isUser = false;

	/**
	 * These are the target counterparts of the four source flags. All eight together decide
	 * whether the next button is enabled.
	 */
	private boolean isDestHost = false;
	private boolean isDestPort = false;
	private boolean isDestDBName = false;
	private boolean isDestUser = false;

	/**
	 * Obtained from the frame. It opens both connections and runs the charset and DBA-authority
	 * queries in connect.
	 */
	private PageController pageController;

	/**
	 * This is the controller's project, so the ConvertionData set on it is the one that connect
	 * updates with connection state.
	 */
	private Project project;

	private MergeDateFrame mergeFrame;

	/**
	 * One instance serves both connections. connect turns setUserssl off before each attempt.
	 */
	private SslInfo sslinfo = new SslInfo();

	/**
	 * 源/目标页
	 * 
	 * @param mergeFrame
	 */

	public MergeDatePage(MergeDateFrame mergeFrame) {
		this.mergeFrame = mergeFrame;
		this.pageController = mergeFrame.getPageController();
		this.project = pageController.getProject();
		// Replaces any earlier conversion data on the shared project, so initSourceParam and
		// initDestParam read connection info from this new object.
		this.project.setConvertionData(new ConvertionData());
		// initUI has to run before the two init*Param calls, because they write into the text
		// fields and nextStepButton that are created here.
		initUI();
		initSourceParam();
		initDestParam();
	}

	public void initUI() {
		initSoureUI();
		initDestUI();
		initBottomButtonPanel();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// With the button focused, Enter reaches actionPerformed with the button as the source, so
		// it calls connect just as a click does.
		nextStepButton.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		setLayout(new BorderLayout());
		// The source form goes at the top, the target form in the middle and the inherited button
		// row at the bottom.
		add(sourcePanel, BorderLayout.NORTH);
		add(destPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * 初始化源数据库UI界面
	 */
	public void initSoureUI() {
		// One constraints object is reused for every add. GridBagLayout copies the constraints
		// when a component is added, so changing s afterwards does not move components that were
		// already placed.
		GridBagConstraints s = null;
		sourcePanel = new JPanel();
		sourcePanel.setLayout(new GridBagLayout());

		sourcePanel.setBorder(BorderFactory
				.createTitledBorder(UniverLanguage.getString("ui.DatabaseSourcePage.radio.dbsource")));

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		s = new GridBagConstraints();
		// 上 左 下 右
		s.insets = new Insets(0, 10, 10, 0);
		int j = 1;
		s.gridx = 0;
		// These first gridx/gridy values are overwritten at once. The first row actually used is
		// gridy 2: j goes 1, then 2, and the following rows are 3 through 8, ending with the
		// password.
		s.gridy = j++;
		s.anchor = GridBagConstraints.NORTHWEST;
		s.fill = GridBagConstraints.WEST;
		s.gridx = 1;
		s.gridy = j++;
		JLabel databaseTypeLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.databaseType"));
		databaseTypeLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(databaseTypeLabel, s);
		s.gridx = 2;
		// The first item, "ShenTong", is selected by default, so a new page starts with port 2003
		// from initSourceParam.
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
		databaseTyBox.addActionListener(this);
		databaseTyBox.setPreferredSize(new Dimension(180, 20));
		sourcePanel.add(databaseTyBox, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel driverLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.driver"));
		driverLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(driverLabel, s);
		s.gridx = 2;
		// actionPerformed selects one of these strings for most types. A value passed to
		// setSelectedItem that is not in a non-editable box's list leaves the current selection
		// unchanged.
		driverBox = new JComboBox();
		driverBox.addItem("ShenTong JDBC Driver");
		driverBox.addItem("KSTORE JDBC Driver");
		driverBox.addItem("Oracle JDBC Driver");
		driverBox.addItem("Oracle8i JDBC Driver");
		driverBox.addItem("MySQL JDBC Driver");
		driverBox.addItem("MySQL8 JDBC Driver");
		driverBox.addItem("SQL Server JDBC Driver");
		driverBox.addItem("IBM DB2 JDBC Driver");
		driverBox.addItem("DM V7 JDBC Driver");
		driverBox.addItem("KB JDBC Driver");
		driverBox.addItem("KB8 JDBC Driver");
		driverBox.setPreferredSize(new Dimension(180, 20));
		sourcePanel.add(driverBox, s);

		// The driver row has three columns: label at 1, box at 2 and this button at 3. Every other
		// row uses only columns 1 and 2.
		s.gridx = 3;
		driverChooseButton = new JButton();
		driverChooseButton.setText(UniverLanguage.getString("ui.DatabaseSourcePage.chooseDriverButton"));
		driverChooseButton.addActionListener(this);
		sourcePanel.add(driverChooseButton, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel hostLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.host"));
		hostLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(hostLabel, s);
		s.gridx = 2;
		hostText = new JTextField();
		hostText.setPreferredSize(new Dimension(180, 20));
		hostText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		// The listener runs on key release, so the flag follows what is typed. Text set in code
		// fires no key event, which is why the init*Param methods recompute the flags themselves.
		hostText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(hostText.getText())) {
					isHost = true;
				} else {
					isHost = false;
				}

				// This eight-flag test is repeated in every field listener and in both init*Param
				// methods. A new required field needs its flag added to all ten copies.
				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		sourcePanel.add(hostText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel portLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.port"));
		portLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(portLabel, s);
		s.gridx = 2;
		portText = new JTextField();
		portText.setPreferredSize(new Dimension(180, 20));
		portText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		portText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(portText.getText())) {
					isPort = true;
				} else {
					isPort = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		sourcePanel.add(portText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel databaseNameLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.dbName"));
		databaseNameLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(databaseNameLabel, s);
		s.gridx = 2;
		databaseNameText = new JTextField();
		databaseNameText.setPreferredSize(new Dimension(180, 20));
		databaseNameText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		databaseNameText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(databaseNameText.getText())) {
					isDBName = true;
				} else {
					isDBName = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		sourcePanel.add(databaseNameText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel userLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.userName"));
		userLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(userLabel, s);
		s.gridx = 2;
		userNameText = new JTextField();
		userNameText.setPreferredSize(new Dimension(180, 20));
		userNameText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		userNameText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(userNameText.getText())) {
					isUser = true;
				} else {
					isUser = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		sourcePanel.add(userNameText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel passwordLabel = new JLabel(UniverLanguage.getString("ui.DatabaseSourcePage.label.password"));
		passwordLabel.setHorizontalTextPosition(JTextField.RIGHT);
		sourcePanel.add(passwordLabel, s);
		s.gridx = 2;
		passwordText = new JPasswordField();
		passwordText.setPreferredSize(new Dimension(180, 20));
		// A JPasswordField disables input methods by default, and this turns them back on.
		passwordText.enableInputMethods(true);
		passwordText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		// The password field has no key listener, so an empty password does not block the next
		// button.
		sourcePanel.add(passwordText, s);
	}

	/**
	 * 初始化目标数据库UI界面
	 */
	public void initDestUI() {
		// Builds the target form with the same row layout as initSoureUI (gridy 2 to 8), but with
		// shorter type and driver lists.
		int j = 1;
		GridBagConstraints s = null;
		destPanel = new JPanel();
		destPanel.setLayout(new GridBagLayout());
		destPanel.setBorder(
				BorderFactory.createTitledBorder(UniverLanguage.getString("ui.MergeDatePage.targetDB")));

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		s = new GridBagConstraints();
		// 上 左 下 右
		s.insets = new Insets(0, 10, 10, 0);
		s.gridx = 0;
		s.gridy = j++;
		s.anchor = GridBagConstraints.NORTHWEST;
		s.fill = GridBagConstraints.WEST;
		s.gridx = 1;
		s.gridy = j++;
		JLabel databaseTypeLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.databaseType"));
		databaseTypeLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(databaseTypeLabel, s);
		s.gridx = 2;
		// The target type list has seven items and omits "DM V7", "Kingbase" and "KingbaseESV8",
		// so only these seven types can be chosen as the target.
		destDatabaseTyBox = new JComboBox();
		destDatabaseTyBox.addItem("ShenTong");
		destDatabaseTyBox.addItem("KSTORE");
		destDatabaseTyBox.addItem("Oracle");
		destDatabaseTyBox.addItem("MySQL");
		destDatabaseTyBox.addItem("SQL Server");
		destDatabaseTyBox.addItem("IBM DB2");
		destDatabaseTyBox.addItem("General JDBC");

		destDatabaseTyBox.addActionListener(this);
		destDatabaseTyBox.setPreferredSize(new Dimension(180, 20));
		destPanel.add(destDatabaseTyBox, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel driverLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.driver"));
		driverLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(driverLabel, s);
		s.gridx = 2;
		// This list has seven entries, without "Oracle8i JDBC Driver", "DM V7 JDBC Driver" or the
		// KB drivers.
		destDriverBox = new JComboBox();
		destDriverBox.addItem("ShenTong JDBC Driver");
		destDriverBox.addItem("KSTORE JDBC Driver");
		destDriverBox.addItem("Oracle JDBC Driver");

		destDriverBox.addItem("MySQL JDBC Driver");
		destDriverBox.addItem("MySQL8 JDBC Driver");
		destDriverBox.addItem("SQL Server JDBC Driver");
		destDriverBox.addItem("IBM DB2 JDBC Driver");
		destDriverBox.setPreferredSize(new Dimension(180, 20));
		destPanel.add(destDriverBox, s);

		s.gridx = 3;
		destDriverChooseButton = new JButton();
		destDriverChooseButton.setText(UniverLanguage.getString("ui.DatabaseDestPage.chooseDriverButton"));
		destPanel.add(destDriverChooseButton, s);
		destDriverChooseButton.addActionListener(this);

		s.gridx = 1;
		s.gridy = j++;
		JLabel hostLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.host"));
		hostLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(hostLabel, s);
		s.gridx = 2;
		destHostText = new JTextField();
		destHostText.setPreferredSize(new Dimension(180, 20));
		destHostText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		// Mirrors the source host listener but sets isDestHost. The enable test still checks all
		// eight flags from both forms.
		destHostText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(destHostText.getText())) {
					isDestHost = true;
				} else {
					isDestHost = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		destPanel.add(destHostText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel portLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.port"));
		portLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(portLabel, s);
		s.gridx = 2;
		destPortText = new JTextField();
		destPortText.setPreferredSize(new Dimension(180, 20));
		destPortText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		destPortText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(destPortText.getText())) {
					isDestPort = true;
				} else {
					isDestPort = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		destPanel.add(destPortText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel databaseNameLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.dbName"));
		databaseNameLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(databaseNameLabel, s);
		s.gridx = 2;
		destDatabaseNameText = new JTextField();
		destDatabaseNameText.setPreferredSize(new Dimension(180, 20));
		destDatabaseNameText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		destDatabaseNameText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(destDatabaseNameText.getText())) {
					isDestDBName = true;
				} else {
					isDestDBName = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		destPanel.add(destDatabaseNameText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel userLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.userName"));
		userLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(userLabel, s);
		s.gridx = 2;
		destUserNameText = new JTextField();
		destUserNameText.setPreferredSize(new Dimension(180, 20));
		destUserNameText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);
		destUserNameText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (!"".equals(destUserNameText.getText())) {
					isDestUser = true;
				} else {
					isDestUser = false;
				}

				if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setEnabled(false);
				}
			}

		});
		destPanel.add(destUserNameText, s);

		s.gridx = 1;
		s.gridy = j++;
		JLabel passwordLabel = new JLabel(UniverLanguage.getString("ui.DatabaseDestPage.label.password"));
		passwordLabel.setHorizontalTextPosition(JTextField.RIGHT);
		destPanel.add(passwordLabel, s);
		s.gridx = 2;
		destPasswordText = new JPasswordField();
		destPasswordText.setPreferredSize(new Dimension(180, 20));
		destPasswordText.enableInputMethods(true);
		destPanel.add(destPasswordText, s);
		// The order of add and registration does not matter. The Enter binding on this field works
		// the same either way.
		destPasswordText.registerKeyboardAction(this, stroke, JTextField.WHEN_FOCUSED);

	}

	/**
	 * 初始化源数据库的一些信息
	 */
	private void initSourceParam() {
		// Fills the source fields from stored connection info only when it exists and its type
		// equals the selected type. Otherwise it clears the fields and fills in the type's default
		// port. Example: with "Oracle" selected and no matching info, host is "" and port is
		// "1521", so only isPort becomes true and the button stays disabled.
		ConnectionInfo sourceConnInfo = project.getConvertionData().getSourceConnInfo();
		// The type box is never empty, so getSelectedItem returns one of its strings and the
		// equals call has a non-null receiver.
		if (sourceConnInfo != null && databaseTyBox.getSelectedItem().equals(sourceConnInfo.getType())) {
			databaseTyBox.setSelectedItem(sourceConnInfo.getType());
			hostText.setText(sourceConnInfo.getHost());
			portText.setText(String.valueOf(sourceConnInfo.getPort()));
			databaseNameText.setText(sourceConnInfo.getServer());
			userNameText.setText(sourceConnInfo.getUserName());
			passwordText.setText(sourceConnInfo.getPassword());
		} else {
			// 初始化数据库源
			if (databaseTyBox.getSelectedItem().equals("ShenTong")
					|| databaseTyBox.getSelectedItem().equals("KSTORE")) {
				hostText.setText("");
				portText.setText("2003");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			} else if (databaseTyBox.getSelectedItem().equals("Oracle")) {
				hostText.setText("");
				portText.setText("1521");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			} else if (databaseTyBox.getSelectedItem().equals("SQL Server")) {
				hostText.setText("");
				portText.setText("1433");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			} else if (databaseTyBox.getSelectedItem().equals("MySQL")) {
				hostText.setText("");
				portText.setText("3306");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			} else if (databaseTyBox.getSelectedItem().equals("IBM DB2")) {
				hostText.setText("");
				portText.setText("50000");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			}else if (databaseTyBox.getSelectedItem().equals("DM V7")) {
				hostText.setText("");
				portText.setText("5236");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			}else if (databaseTyBox.getSelectedItem().equals("Kingbase")
					|| databaseTyBox.getSelectedItem().equals("KingbaseESV8")) {
				hostText.setText("");
				portText.setText("54321");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			} else {
				hostText.setText("");
				portText.setText("");
				databaseNameText.setText("");
				userNameText.setText("");
				passwordText.setText("");
			}
		}

		// The flags are recomputed here from the text, because the setText calls above do not
		// trigger the key listeners.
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

		// The same eight-flag test as in the key listeners decides the button here. In the
		// constructor, initDestParam runs next and sets the button again with that test.
		if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}
	}

	/**
	 * 初始化目标数据库的一些信息
	 */
	private void initDestParam() {
		// Does the same for the target form using the target connection info. A stored target
		// whose type differs from the selection is ignored, and the fields are reset.
		ConnectionInfo targetConnInfo = project.getConvertionData().getTargetConnInfo();
		if (targetConnInfo != null && destDatabaseTyBox.getSelectedItem().equals(targetConnInfo.getType())) {
			destDatabaseTyBox.setSelectedItem(targetConnInfo.getType());
			destHostText.setText(targetConnInfo.getHost());
			destPortText.setText(String.valueOf(targetConnInfo.getPort()));
			destDatabaseNameText.setText(targetConnInfo.getServer());
			destUserNameText.setText(targetConnInfo.getUserName());
			destPasswordText.setText(targetConnInfo.getPassword());
		} else {
			// 初始化目标数据库
			if (destDatabaseTyBox.getSelectedItem().equals("ShenTong")
					|| destDatabaseTyBox.getSelectedItem().equals("KSTORE")) {
				destHostText.setText("");
				destPortText.setText("2003");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else if (destDatabaseTyBox.getSelectedItem().equals("Oracle")) {
				destHostText.setText("");
				destPortText.setText("1521");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else if (destDatabaseTyBox.getSelectedItem().equals("SQL Server")) {
				destHostText.setText("");
				destPortText.setText("1433");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else if (destDatabaseTyBox.getSelectedItem().equals("MySQL")) {
				destHostText.setText("");
				destPortText.setText("3306");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else if (destDatabaseTyBox.getSelectedItem().equals("IBM DB2")) {
				destHostText.setText("");
				destPortText.setText("50000");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			}else if (destDatabaseTyBox.getSelectedItem().equals("DM V7")) {
				destHostText.setText("");
				destPortText.setText("5236");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else if (destDatabaseTyBox.getSelectedItem().equals("Kingbase")
					|| destDatabaseTyBox.getSelectedItem().equals("KingbaseESV8")) {
				destHostText.setText("");
				destPortText.setText("54321");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			} else {
				destHostText.setText("");
				destPortText.setText("");
				destDatabaseNameText.setText("");
				destUserNameText.setText("");
				destPasswordText.setText("");
			}
		}

		// The target flags are recomputed here, because setText does not fire the key listeners.
		if (!"".equals(destHostText.getText())) {
			isDestHost = true;
		} else {
			isDestHost = false;
		}

		if (!"".equals(destPortText.getText())) {
			isDestPort = true;
		} else {
			isDestPort = false;
		}

		if (!"".equals(destDatabaseNameText.getText())) {
			isDestDBName = true;
		} else {
			isDestDBName = false;
		}

		if (!"".equals(destUserNameText.getText())) {
			isDestUser = true;
		} else {
			isDestUser = false;
		}

		// The same eight-flag test as in the key listeners decides the button here. Since this
		// runs last in the constructor, the button starts out set by both sides' fields.
		if (isHost && isPort && isDBName && isUser && isDestHost && isDestPort && isDestDBName && isDestUser) {
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}
	}

	/**
	 * Handles type changes for both forms, the next, cancel and help buttons, and the Enter
	 * bindings that pass this page as the listener.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == databaseTyBox) {
			// The cast is safe because both type boxes contain only String items.
			String type = (String) databaseTyBox.getSelectedItem();
			// There is one load-JDBC flag for both sides. Whichever type box changed last sets it;
			// connect decides JDBC loading for each connection from that side's own type.
			setLoadJdbc(databaseTyBox.getSelectedItem().equals("General JDBC"));
			if (type.equals("ShenTong")) {
				driverBox.setSelectedItem("ShenTong JDBC Driver");
				// Every type except DM V7 leaves the database-name field editable. For DM V7 it
				// becomes read-only, and initSourceParam then empties it.
				databaseNameText.setEditable(true);
			} else if (type.equals("KSTORE")) {
				driverBox.setSelectedItem("KSTORE JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("Oracle")) {
				driverBox.setSelectedItem("Oracle JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("IBM DB2")) {
				driverBox.setSelectedItem("IBM DB2 JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("SQL Server")) {
				driverBox.setSelectedItem("SQL Server JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("MySQL")) {
				driverBox.setSelectedItem("MySQL JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("DM V7")) {
				driverBox.setSelectedItem("DM V7 JDBC Driver");
				databaseNameText.setEditable(false);
			} else if (type.equals("Kingbase")) {
				driverBox.setSelectedItem("KB JDBC Driver");
				databaseNameText.setEditable(true);
			} else if (type.equals("General JDBC")) {
				databaseNameText.setEditable(true);
			} else if (type.equals("KingbaseESV8")) {
				driverBox.setSelectedItem("KB8 JDBC Driver");
				databaseNameText.setEditable(true);
			}
			// Runs after the driver switch, so the fields, flags and next button are reset for the
			// new type. Any typed source values are lost unless they match the stored info's type.
			initSourceParam();
		}
		else if (e.getSource() == destDatabaseTyBox) {
			String type = (String) destDatabaseTyBox.getSelectedItem();
			// Setting the flag from the target box overwrites whatever the source box set last, as
			// explained in the existing comment above.
			setLoadJdbc(destDatabaseTyBox.getSelectedItem().equals("General JDBC"));
			if (type.equals("ShenTong")) {
				destDriverBox.setSelectedItem("ShenTong JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("KSTORE")) {
				destDriverBox.setSelectedItem("KSTORE JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("Oracle")) {
				destDriverBox.setSelectedItem("Oracle JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("IBM DB2")) {
				destDriverBox.setSelectedItem("IBM DB2 JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("SQL Server")) {
				destDriverBox.setSelectedItem("SQL Server JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("MySQL")) {
				destDriverBox.setSelectedItem("MySQL JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("DM V7")) {
				destDriverBox.setSelectedItem("DM V7 JDBC Driver");
				destDatabaseNameText.setEditable(false);
			} else if (type.equals("Kingbase")) {
				destDriverBox.setSelectedItem("KB JDBC Driver");
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("General JDBC")) {
				destDatabaseNameText.setEditable(true);
			} else if (type.equals("KingbaseESV8")) {
				destDriverBox.setSelectedItem("KB8 JDBC Driver");
				destDatabaseNameText.setEditable(true);
			}
			// Resets only the target form, leaving the source fields and flags as they were. The
			// button is then recomputed from all eight flags.
			initDestParam();
		}
		else if (e.getSource() == nextStepButton) {
			connect();
		} else if (e.getSource() == cancelButton) {
			mergeFrame.exit();
		} else if (e.getSource() == helpButton) {
			// Opens the help topic with the ID "SOURCE" for this page.
			MigrationConstants4Help.contextHelp.showID("SOURCE");
		}
	}

	/**
	 * Connects the source first and tries the target only if the source succeeds. The display page
	 * is added only when both return true. Any exception from either side is caught and shown in
	 * an error dialog, and the page stays where it is.
	 */
	public void connect() {
		int ret = 0;
		boolean sourceResult = false;
		boolean destResult = false;
		// schema stays null throughout, so each MySQL check below reduces to a type comparison.
		// For example, type "mysql" in any case fetches the charset.
		String schema = null;
		// The shared destination charset is cleared at the start of every attempt, so a value from
		// an earlier press does not carry over.
		MigrationConstants.DEST_CHARSET = null;
		sslinfo.setSetUserssl(false);
		try {
			// 源数据库连接信息
			String type = databaseTyBox.getSelectedItem().toString();
			String driverName = driverBox.getSelectedItem().toString();
			String host = hostText.getText().trim();
			String port = portText.getText().trim();
			String dbName = databaseNameText.getText().trim();
			String user = userNameText.getText().trim();
			// The password is built from the field's char array and is not trimmed, unlike the
			// other fields, so leading or trailing spaces are passed on.
			String pswd = String.valueOf(passwordText.getPassword());

			// The General JDBC flag comes from this side's own type string, not from the shared
			// setLoadJdbc flag.
			sourceResult = pageController.createSourceConnection(type, driverName, host, port, dbName, user, pswd,
					schema, type.equals("General JDBC"), sslinfo, "");
			// 获取MYSQL字符集
			if (type.equalsIgnoreCase("MySQL") && schema == null) {
				pageController.fetchMysqlCharSet();
			}
			// This is set after the source connection and, if the source succeeded, set again
			// after the target at 830, so the later value is the one that remains.
			MigrationConstants.ISDBA = pageController.fetchDBAAuthority();

			// When the source fails, the target is not attempted, destResult stays false and the
			// page does not change.
			if (sourceResult) {
				project.getConvertionData().getSourceConnInfo().setConnected(true);
				project.getConvertionData().getSourceConnInfo().setDriverType(driverName);

				// 目标库连接信息
				String type_dest = destDatabaseTyBox.getSelectedItem().toString();
				String driverName_dest = destDriverBox.getSelectedItem().toString();
				String host_dest = destHostText.getText().trim();
				String port_dest = destPortText.getText().trim();
				String dbName_dest = destDatabaseNameText.getText().trim();
				String user_dest = destUserNameText.getText().trim();
				String pswd_dest = String.valueOf(destPasswordText.getPassword());

				// Uses the same null schema and the same sslinfo as the source call, with the
				// General JDBC flag taken from the target type.
				destResult = pageController.createDestConnection(type_dest, driverName_dest, host_dest, port_dest,
						dbName_dest, user_dest, pswd_dest, schema, type_dest.equals("General JDBC"), sslinfo, "");
				// 获取MYSQL字符集
				if (type_dest.equalsIgnoreCase("MySQL") && schema == null) {
					pageController.fetchMysqlCharSet();
				}
				MigrationConstants.ISDBA = pageController.fetchDBAAuthority();
			}

			// Reached with true only when both connections succeeded. It marks the target
			// connected, records its driver, adds a new display page under the card name "2" and
			// shows it.
			if (destResult) {
				project.getConvertionData().getTargetConnInfo().setConnected(true);
				project.getConvertionData().getTargetConnInfo().setDriverType(destDriverBox.getSelectedItem().toString());

				// Every successful press builds a new MergeDataDisplayPage and adds it under the
				// same card name.
				mergeFrame.getContentPanel().add(new MergeDataDisplayPage(mergeFrame), "2");
				mergeFrame.tableLayout.show(mergeFrame.getContentPanel(), "2");

			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error dialog shows only the exception's message. The stack trace goes to
			// standard error.
			DefaultInfoDialog.showErrorDialog(this, e.getMessage());
		}
	}
}
