/*
 * Modal dialog for choosing a JDBC driver file, its driver class name and a connection URL, which
 * are stored through JDBCUtil. Both constructors build the widgets in initUI, centre the window
 * and call setVisible(true). Because the dialog is modal, that call blocks until the dialog is
 * disposed. The second constructor also calls init to fill in a preset class and URL template for
 * the given driver index. Auto-fetch reads a class name from the chosen path into the combo box.
 * OK either loads the file or updates the existing JDBC data, marks the source page as loaded, and
 * closes the dialog.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JDBCConfigInfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JTextField pathTxt;
	private JTextField urlTxt;
	private JComboBox<Object> driverClassCombo;
	private JFileChooser fileChooser;
	/**
	 * Set by the auto-fetch button once a driver name is found; within this class only isLoadJdbc
	 * reads it.
	 */
	private boolean loadJdbc = false;
	private ContentViewPane databaseSourcePage;
	/**
	 * Reference to this dialog, used by the cancel and OK listeners to dispose it.
	 */
	private JDBCConfigInfoDialog infoDialog;
	/**
	 * Chooses the preset in init and is passed to JDBCUtil.loadJDBCFile; the first constructor
	 * leaves it at 0.
	 */
	private int selectedDriverIndex;

	public boolean isLoadJdbc() {
		return loadJdbc;
	}

	public void setLoadJdbc(boolean loadJdbc) {
		this.loadJdbc = loadJdbc;
	}

	public JDBCConfigInfoDialog(MigrationProgressPage mainFrame, ContentViewPane databaseSourcePage) {

		super(mainFrame.mainFrame, true);
		this.databaseSourcePage = databaseSourcePage;
		this.infoDialog = this;
		
		// 文件选择器
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		// Without init, the combo box starts empty and the path and URL fields start blank.
		initUI();

		// 设置窗口位置居于屏幕中央
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension infoDialogSize = this.getSize();

		if (infoDialogSize.height > screenSize.height) {
			infoDialogSize.height = screenSize.height;
		}
		if (infoDialogSize.width > screenSize.width) {
			infoDialogSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - infoDialogSize.width) / 2,
				(screenSize.height - infoDialogSize.height) / 2);
		// As the dialog is modal, this returns only once the dialog is disposed, so the
		// constructor itself blocks until the user closes it.
		this.setVisible(true);

	}
	
	public JDBCConfigInfoDialog(MigrationProgressPage mainFrame, ContentViewPane databaseSourcePage,
			int selectedDriverIndex) {

		super(mainFrame.mainFrame, true);
		this.databaseSourcePage = databaseSourcePage;
		this.infoDialog = this;
		
		// 文件选择器
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		this.selectedDriverIndex = selectedDriverIndex;
		
		initUI();
		init();

		// 设置窗口位置居于屏幕中央
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension infoDialogSize = this.getSize();

		if (infoDialogSize.height > screenSize.height) {
			infoDialogSize.height = screenSize.height;
		}
		if (infoDialogSize.width > screenSize.width) {
			infoDialogSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - infoDialogSize.width) / 2,
				(screenSize.height - infoDialogSize.height) / 2);
		this.setVisible(true);

	}
	
	/**
	 * Clears the path and replaces the combo items with the preset class for selectedDriverIndex,
	 * then writes the matching URL template with {host}, {port} and {databaseName} placeholders.
	 * Indices 0 and 1 share one preset, as do 8 and 9. Index 6, or any value outside 0–10, leaves
	 * the combo empty and the URL field unchanged.
	 */
	private void init() {
		pathTxt.setText("");
		// Emptying the combo clears its selection, so the single preset added next becomes the
		// selected item.
		driverClassCombo.removeAllItems();
		if (selectedDriverIndex == 0 || selectedDriverIndex == 1) {
			driverClassCombo.addItem("com.fenvevo.Driver");
			urlTxt.setText("jdbc:oscar://{host}:{port}/{databaseName}");
		} else if (selectedDriverIndex == 2) {
			driverClassCombo.addItem("oracle.jdbc.driver.OracleDriver");
			urlTxt.setText("jdbc:oracle:thin:@{host}:{port}:{databaseName}");
		} else if (selectedDriverIndex == 3) {
			driverClassCombo.addItem("com.mysql.jdbc.Driver");
			urlTxt.setText("jdbc:mysql://{host}:{port}/{databaseName}");
		} else if (selectedDriverIndex == 4) {
			driverClassCombo.addItem("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			urlTxt.setText("jdbc:sqlserver://{host}:{port};DatabaseName={databaseName}");
		} else if (selectedDriverIndex == 5) {
			driverClassCombo.addItem("com.ibm.db2.jcc.DB2Driver");
			urlTxt.setText("jdbc:db2://{host}:{port}/{databaseName}");
		} else if (selectedDriverIndex == 6) {
			// no preset driver class or URL for this type
		} else if (selectedDriverIndex == 7) {
			driverClassCombo.addItem("dm.jdbc.driver.DmDriver");
			urlTxt.setText("jdbc:dm://{host}:{port}/{databaseName}");
		} else if (selectedDriverIndex == 8 || selectedDriverIndex == 9) {
			driverClassCombo.addItem("com.kingbase.Driver");
			urlTxt.setText("jdbc:kingbase://{host}:{port}/{databaseName}");
		} else if (selectedDriverIndex == 10) {
			driverClassCombo.addItem("org.postgresql.Driver");
			urlTxt.setText("jdbc:postgresql://{host}:{port}/{databaseName}");
		}
		driverClassCombo.setSelectedItem(0);
	}

	public void initUI() {

		setSize(new Dimension(400, 190));
		setTitle(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.title"));
		// With a null layout, each component is placed by the absolute bounds set below, sized to
		// fit the fixed 400x190 window.
		getContentPane().setLayout(null);
		setResizable(false);

		JLabel label = new JLabel(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.path"));
		label.setBounds(22, 21, 67, 22);
		getContentPane().add(label);

		label = new JLabel(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.classname"));
		label.setBounds(22, 49, 67, 22);
		getContentPane().add(label);

		label = new JLabel(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.url"));
		label.setBounds(22, 77, 67, 22);
		getContentPane().add(label);

		pathTxt = new JTextField();
		pathTxt.setBounds(82, 23, 190, 23);
		getContentPane().add(pathTxt);
		pathTxt.setColumns(10);

		driverClassCombo = new JComboBox<>();
		driverClassCombo.setBounds(82, 49, 190, 23);
		getContentPane().add(driverClassCombo);

		urlTxt = new JTextField();
		urlTxt.setColumns(10);
		urlTxt.setBounds(82, 77, 283, 23);
		getContentPane().add(urlTxt);
		
		String openStr = UniverLanguage.getString("ui.CreateProjectPage.button.chooseFileButton");
		JButton openButton = new JButton(openStr);
		openButton.setBounds(278, 21, 87, 23);
		openButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Both files and directories can be picked; cancelling leaves the path unchanged.
				int result = fileChooser.showOpenDialog(JDBCConfigInfoDialog.this);
				if (result == JFileChooser.APPROVE_OPTION) {
				    pathTxt.setText(fileChooser.getSelectedFile().getAbsolutePath());
				}

			}
		});
		getContentPane().add(openButton);

		JButton autoFetchBtn = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.autofetch"));
		autoFetchBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// A non-empty name flags the driver as loaded and is added to the combo only once.
				// It becomes selected only if the combo was empty; otherwise the user must pick
				// it. An empty name shows a warning and changes nothing.
				String drivername = JDBCUtil.getDriverName(pathTxt.getText());
				if (!"".equals(drivername)) {
					setLoadJdbc(true);
					boolean exist = false;
					for (int i = 0; i < driverClassCombo.getItemCount(); i++) {
						if (driverClassCombo.getItemAt(i).equals(drivername)) {
							exist = true;
						}
					}

					if (!exist) {
						driverClassCombo.addItem(drivername);
					}
				} else {
					DefaultInfoDialog.showWarningDialog(JDBCConfigInfoDialog.this,
							UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.error"));
				}

			}
		});
		autoFetchBtn.setBounds(278, 49, 87, 23);
		getContentPane().add(autoFetchBtn);

		JButton cancelBtn = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.cancel"));
		cancelBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				infoDialog.dispose();

			}
		});
		cancelBtn.setBounds(278, 119, 87, 23);
		getContentPane().add(cancelBtn);

		JButton okBtn = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok"));
		okBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The file is loaded only when no JDBC data exists yet and the selected class item,
				// the path and the URL are all non-blank. Data that already exists is updated
				// without reloading.
				if (JDBCUtil.getJdbcData() == null) {
					if (driverClassCombo.getSelectedItem() != null
							&& !"".equals(driverClassCombo.getSelectedItem()) && !"".equals(pathTxt.getText().trim())
							&& !"".equals(urlTxt.getText().trim())) {
						JDBCUtil.loadJDBCFile(pathTxt.getText().trim(), selectedDriverIndex);
					}

				}
				// Checked again after the load attempt so that data loaded by this same click also
				// gets the URL as typed, untrimmed. If no data exists, nothing is updated and the
				// source page is not marked.
				if (JDBCUtil.getJdbcData() != null) {
					JDBCUtil.getJdbcData().setJdbcUrl(urlTxt.getText());
					
					databaseSourcePage.setLoadJdbc(true);
					// The class name is taken from the selected item; with none, the stored one stays.
					if (driverClassCombo.getSelectedItem() != null) {
						JDBCUtil.getJdbcData().setJdbcClassName(driverClassCombo.getSelectedItem().toString());
					}
				}
				// The dialog closes in every case, even when nothing was loaded or updated.
				infoDialog.dispose();
			}
		});
		okBtn.setBounds(185, 119, 87, 23);
		getContentPane().add(okBtn);

	}

	/**
	 * Reruns init, which also clears the path field and drops any auto-fetched class from the
	 * combo.
	 */
	public void setSelectedDriverIndex(int selectedDriverIndex) {
		this.selectedDriverIndex = selectedDriverIndex;
		init();
	}
}
