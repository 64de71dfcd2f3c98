/*
 * Builds the preferences screen where the user picks the project directory and the minimum and
 * maximum memory in megabytes, then saves them. The constructor builds the widgets first and fills
 * the memory fields second, because initCfg writes into text fields that initUI creates. The
 * directory and the migration configuration held in cfg are loaded and saved through
 * ProjectManager. The memory values are read and written through a ModifyLaxUtil instance. Apply
 * checks the memory pair, copies it into cfg, stores the path and configuration, then writes the
 * memory values through modiyLax; Close hands control to the owning PreferencesApp.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.MigConfigParameterUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.common.NumOnlyDocument;
import com.fenvevo.util.ui.ModifyLaxUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PreferencesMainPanel extends JPanel {

	private static final long serialVersionUID = -7961087773984299051L;
	
	private JPanel rightPanel;
	private JPanel otherRightPanel;
	private JPanel migCenterPanel;
	private JPanel btnPanel;
	private JButton applybtn;
	private JButton cancalBtn;
	private JButton helpButton;
	private JTextField pathTxt;
	private JFileChooser jFileChooser;
	/**
	 * Directory read from ProjectManager at start; the chooser goes back to it whenever a browse
	 * is cancelled.
	 */
	private String definedPath;
	private PreferencesApp mainFrame;
	/**
	 * Migration configuration loaded at start; saveCfg writes the memory values into it and Apply
	 * persists it. It stays null if loading failed.
	 */
	private ConfigInfo cfg;
	private JPanel buttonpanel;
	private JButton resetbutton;
	private JTabbedPane tabbedPane;
	/**
	 * File configuration loaded along with cfg; in this class only resetMigCfg uses it.
	 */
	private FileConfigInfo fcfg;
	/**
	 * Holds the memory group box; createRightPanel also declares a local named panel for the path
	 * group, so the memory code names this.panel explicitly.
	 */
	private JPanel panel;
	private JLabel minLab;
	private JTextField minTxt;
	private JTextField maxTxt;
	private JLabel label;

	/**
	 * Source of the memory values in initCfg and target of the write in modiyLax.
	 */
	private ModifyLaxUtil modifyLaxUtil = new ModifyLaxUtil();

	public PreferencesMainPanel(PreferencesApp mainFrame) {
		this.mainFrame = mainFrame;
		this.initUI();
	    this.initCfg();
	}

	private void initUI() {
		jFileChooser = new JFileChooser();
		// Any failure while loading is shown as an error dialog and construction carries on, so
		// definedPath, cfg or fcfg may be left unset.
		try {
			ProjectManager manager = new ProjectManager();
			this.definedPath = manager.getPrjDefinedPath();
			jFileChooser.setCurrentDirectory(new File(definedPath));
			cfg = manager.getMigCfgInfo(1, null);
			fcfg = manager.getFileCfgInfo(1, null, cfg);
		} catch (Exception e) {
			DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		}
        // The chooser returns only directories, matching the project path it fills.
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.setSize(new Dimension(1000, 600));
		super.setLayout(new BorderLayout(0, 0));

		createRightPanel();
		createBtnPanel();

		this.add(rightPanel, BorderLayout.CENTER);
		this.add(btnPanel, BorderLayout.SOUTH);

	}

	private void createRightPanel() {

		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout(0, 0));

		migCenterPanel = new JPanel();
		migCenterPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		rightPanel.add(migCenterPanel, BorderLayout.CENTER);
		// Null layout, so child panels use absolute bounds: the path group sits at y 13 with
		// height 80, and the properties group starts at y 105, leaving a 12 pixel gap.
		migCenterPanel.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), UniverLanguage.getString("ui.main.PreferencesMainPanel.pathpaneltitle"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setBounds(48, 13, 580, 80);
		migCenterPanel.add(panel);
		panel.setLayout(null);

		JLabel lblProjectDefinedPath = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.pathLbl"));
		lblProjectDefinedPath.setBounds(10, 45, 108, 17);
		panel.add(lblProjectDefinedPath);

		// Read-only; its text changes only through the browse button, and Apply saves whatever it
		// shows.
		pathTxt = new JTextField(definedPath);
		pathTxt.setEditable(false);
		pathTxt.setBounds(124, 43, 258, 22);
		panel.add(pathTxt);
		pathTxt.setColumns(10);

		JButton btnBrowserButton = new JButton(UniverLanguage.getString("ui.DatabaseDestPage.button.chooseFileButton"));
		btnBrowserButton.setBounds(388, 41, 82, 25);
		btnBrowserButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int returnVal = jFileChooser.showOpenDialog(PreferencesMainPanel.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Keeping the chosen directory makes the next browse open there; a cancel
					// instead sends the chooser back to the directory loaded at start.
					jFileChooser.setCurrentDirectory(new File(jFileChooser.getSelectedFile().getAbsolutePath()));
					pathTxt.setText(jFileChooser.getSelectedFile().getAbsolutePath());
					pathTxt.updateUI();
				} else if (returnVal == JFileChooser.CANCEL_OPTION) {
					jFileChooser.setCurrentDirectory(new File(definedPath));
				}
			}

		});

		panel.add(btnBrowserButton);

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), UniverLanguage.getString("ui.main.PreferencesMainPanel.attPaneltitle"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		centerPanel.setBounds(48, 105, 580, 348);
		migCenterPanel.add(centerPanel);
		centerPanel.setLayout(new BorderLayout(0, 0));

		buttonpanel = new JPanel();
		((FlowLayout) buttonpanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		centerPanel.add(buttonpanel, BorderLayout.SOUTH);

		resetbutton = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.resetBtn"));
		resetbutton = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.resetBtn"));
		// Reset sets the data division flag and reloads the memory fields, see resetMigCfg.
		resetbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PreferencesMainPanel.this.resetMigCfg();
			}
		});
		buttonpanel.add(resetbutton);

		buttonpanel.add(resetbutton);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		centerPanel.add(tabbedPane, BorderLayout.CENTER);

		JPanel memoryPanel = new JPanel();
		tabbedPane.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.memoryPanel"), null, memoryPanel, null);
		memoryPanel.setLayout(new BorderLayout(0, 0));

		this.panel = new JPanel();
		this.panel.setBorder(new TitledBorder(null, UniverLanguage.getString("ui.main.PreferencesMainPanel.memoryPanel.title"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		memoryPanel.add(this.panel, BorderLayout.CENTER);
		this.panel.setLayout(null);

		minLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.misLab.text"));
		minLab.setBounds(10, 37, 66, 24);
		this.panel.add(minLab);

		minTxt = new JTextField();
		// Both memory values are later parsed with Long.valueOf, so an empty field makes Apply
		// fail with a number format error shown in the error dialog.
		minTxt.setDocument(new NumOnlyDocument());
		minTxt.setBounds(82, 39, 66, 22);
		this.panel.add(minTxt);
		minTxt.setColumns(10);

		// Unit label; the fields hold megabytes, which modiyLax converts to bytes for older
		// versions.
		JLabel lblM = new JLabel("M");
		lblM.setBounds(154, 37, 66, 22);
		this.panel.add(lblM);

		JLabel maxLab = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.maxLab.text"));
		maxLab.setBounds(10, 67, 66, 24);
		this.panel.add(maxLab);

		maxTxt = new JTextField();
		maxTxt.setDocument(new NumOnlyDocument());
		maxTxt.setColumns(10);
		maxTxt.setBounds(82, 69, 66, 22);
		this.panel.add(maxTxt);

		JLabel lblM_1 = new JLabel("M");
		lblM_1.setBounds(154, 67, 66, 22);
		this.panel.add(lblM_1);

		label = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.label.text"));
		label.setForeground(Color.BLACK);
		label.setBounds(10, 97, 443, 24);
		this.panel.add(label);
		
		
	}

	/**
	 * Builds an alternative right panel with a title row above a bordered area holding one count
	 * label, and keeps it in otherRightPanel.
	 */
	@SuppressWarnings("unused")
	private void createOtherRightPanel() {

		otherRightPanel = new JPanel();

		otherRightPanel.setLayout(new BorderLayout(0, 0));

		JPanel topPanel = new JPanel();
		topPanel.setBorder(null);
		otherRightPanel.add(topPanel, BorderLayout.NORTH);
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel otherSet = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.definedtitle.other"));
		topPanel.add(otherSet);

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel otherSetLabel = new JLabel(UniverLanguage.getString("ui.main.PreferencesMainPanel.definedtitle.other.count"));
		centerPanel.add(otherSetLabel);
		otherRightPanel.add(centerPanel, BorderLayout.CENTER);

	}

	/**
	 * Appends the display name of each FileRowDivOperator constant, in declaration order, after
	 * any items the combo box already has.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	//TODO unchecked
	private void initRowDivChb(JComboBox comboBox) {
		MigrationConstants.FileRowDivOperator[] rowOperators = MigrationConstants.FileRowDivOperator.values();
		for (MigrationConstants.FileRowDivOperator rowOperator : rowOperators) {
            comboBox.addItem(rowOperator.getFileDivOperatorName());
        }
	}
	/**
	 * Same pattern as initRowDivChb, using the column divider constants.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	//TODO unchecked
	private void initColDivChb(JComboBox comboBox) {
		MigrationConstants.FileColDivOperator[] colOperators = MigrationConstants.FileColDivOperator.values();
		for (MigrationConstants.FileColDivOperator colDivOperator : colOperators) {
            comboBox.addItem(colDivOperator.getFileDivOperatorName());
        }
	}
	
	/**
	 * Same pattern for the text qualifier constants, which also expose their label through
	 * getFileDivOperatorName.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	//TODO unchecked
	private void initTextQualifierChb(JComboBox comboBox) {
		MigrationConstants.FileTextQualifier[] qualifiers = MigrationConstants.FileTextQualifier.values();
		for (MigrationConstants.FileTextQualifier qualifier : qualifiers) {
            comboBox.addItem(qualifier.getFileDivOperatorName());
        }
	}

	private void createBtnPanel() {
		btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// applybtn
		applybtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.apply"));
		applybtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					// If checkMemory rejects the pair, nothing is saved and no dialog appears from
					// here. An empty or non-numeric field throws while parsing and lands in the
					// catch below.
					if(!MigConfigParameterUtil.checkMemory(Long.valueOf(minTxt.getText()), Long.valueOf(maxTxt.getText()))){
						return;
					}
					// Order matters: cfg receives the new values before modifyMigCfg persists it,
					// and the memory values are written last. A failure at any step stops the
					// remaining steps and skips the success message.
					PreferencesMainPanel.this.saveCfg();
					ProjectManager manager = new ProjectManager();
					manager.updatePrjDefinedPath(pathTxt.getText());
					manager.modifyMigCfg(cfg, 1, "");
					modiyLax();
				} catch (Exception e) {
					DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				} catch (Throwable e) {
					DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
					return;
				}
				DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.main.PreferencesMainPanel.saveSuccess"), JOptionPane.INFORMATION_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
			}
		});
		btnPanel.add(applybtn);
		// cancalBtn
		cancalBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.close"));
		cancalBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Closing is left to the owning PreferencesApp.
				mainFrame.exit();
			}
		});
		btnPanel.add(cancalBtn);
		// help
		this.helpButton = new JButton();
		// The icon is looked up on the class path through the system class loader.
		helpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
		helpButton.setPreferredSize(new Dimension(25, 25));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Opens context help at the MigParameters entry.
				MigrationConstants4Help.contextHelp.showID("MigParameters");
			}
		});
		btnPanel.add(helpButton);
	}

	/**
	 * Copies the field values, in megabytes, into cfg without persisting them; the caller must
	 * still pass cfg to ProjectManager. Max is set before min, so an invalid max leaves both
	 * unchanged.
	 */
	public void saveCfg() {
		cfg.setMax(Long.valueOf(maxTxt.getText()));
		cfg.setMin(Long.valueOf(minTxt.getText()));
	}

	/**
	 * Sets the data division flag on fcfg and reloads the memory fields, dropping unsaved edits to
	 * them; nothing is persisted until Apply.
	 */
	private void resetMigCfg() {
		fcfg.setDataDivFlag(true);
		this.initCfg();
	}

	/**
	 * Loads the memory settings into the text fields, falling back to the
	 * saved configuration when they cannot be read.
	 */
	public void initCfg() {
		try {
			//set min and max 
            maxTxt.setText(modifyLaxUtil.getMax());
			minTxt.setText(modifyLaxUtil.getMin());
		} catch (Exception e) {
			// Without cfg, the fields keep whatever they held before.
			if (cfg != null) {
				maxTxt.setText(String.valueOf(cfg.getMax()));
				minTxt.setText(String.valueOf(cfg.getMin()));
			}
		}

	}

	private void modiyLax() throws Exception {

		String max = "";
		String min = "";

		if(ModifyLaxUtil.isNewVersion) {
			max = String.valueOf((Long.valueOf(maxTxt.getText())));
			min = String.valueOf((Long.valueOf(minTxt.getText())));
		}else{
			// older versions expect the values in bytes
			max = String.valueOf((Long.valueOf(maxTxt.getText()) * 1024 * 1024));
			// Reads the fields directly, not cfg: with 512 in a field this branch produces 512 *
			// 1024 * 1024 = 536870912, while the new-version branch passes 512 unchanged.
			min = String.valueOf((Long.valueOf(minTxt.getText()) * 1024 * 1024));
		}
		
		// Any exception here propagates to the Apply handler, which reports it.
		modifyLaxUtil.modifyLax(min, max);
	}

	/**
	 * Walks the subtree depth-first and handles every child before the node itself, so collapsing
	 * starts from the deepest paths and expanding reaches every path in the subtree.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() > 0) {
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				this.expandAll(tree, path, expand);
			}
		}

		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

}
