/*
 * Builds and drives a Swing panel where the user picks a physical backup to restore, then turns
 * those choices into a PhysicalRestoreParam. The backup can come from three sources: the list the
 * owner dialog supplies (inner), a backup located through a path dialog (outer), or a client file
 * first sent to a server directory (send). Three radio buttons switch between these sources and
 * enable the matching components. Every source ends in setSelectedBackup, which fills the info
 * fields and refills the file table; refilling the table also rebuilds the list of RestoreFile
 * entries. getData writes the table's path column into that list by row index, so rows and entries
 * must stay in the same order.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.physicalbackup.PhysicalBackupFile;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.PhysicalRestoreParam;
import com.fenvevo.param.operator.physicalbackup.RestoreFile;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.uitl.gui.MyFileFilter;
import com.fenvevo.ui.oem.uitl.gui.OpenFileChooser;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.components.DateChooser;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Implements OscarView so an owning dialog can push a backup in through setData, validate it with
 * checkout and read the result with getData. The owner dialog is also the source of backups,
 * database status and dialog parents for every pop-up opened here.
 */
public class PhysicalRestoreView extends JPanel implements OscarView<PhysicalBackup, PhysicalRestoreParam>{
	/**
	 * Used only by the send path to move a client backup file to a server directory.
	 */
	private PhysicalBackupDao backupDao = OemDaoManager.getDao(
			PhysicalBackupDao.class);
	
	/**
	 * Supplies the restore type, the backup lists, the latest backup, date queries and database
	 * status. It is also the parent of the directory and path dialogs.
	 */
	private PhysicalRestoreDialog ownerDialog;
	/**
	 * One model instance for the view's whole lifetime; it is refilled in place rather than
	 * replaced, so the table's column widths set in initUI stay in force.
	 */
	private BackupFileTableModel backupFileTableModel = new BackupFileTableModel();


    /**
     * Sentinel first entry of the backup combo box, recognised by identity. When selected it is
     * resolved to the owner dialog's latest backup at the moment of reading, not to a fixed
     * object.
     */
    private ListItem<String> latestBackupItem = new ListItem<String>(UniverLanguage.getString("ui.PhysicalRestoreView.latestBackupItem"), "new backup");




	/**
	 * Backing vector for the database combo box; it holds the current host's single database name.
	 */
	private Vector<String> dbItems = new Vector<String>();
	
	/**
	 * RestoreFile entries for the files of the selected backup. Entry i is meant to match table
	 * row i, because setNewPath writes row i's directory into entry i. listToArray fills the list
	 * and updateBackupFileTableData clears it.
	 */
	private List<RestoreFile> list = new ArrayList<RestoreFile>(); 
	
	/**
	 * Database name of the last non-null backup passed to setSelectedBackup. Clearing the
	 * selection leaves it unchanged, and it starts as an empty string.
	 */
	private String selectedDbName = "";
	
	/**
	 * 界面状态和数据对象
	 */
	private PhysicalBackup innerBackup = null;
	/**
	 * Last backup chosen through the outer path dialog; it stays null until a choice is made and
	 * is kept when the dialog is cancelled.
	 */
	private PhysicalBackup outerBackup = null;
	/**
	 * The backup currently shown and returned by getData. Each source keeps its own choice
	 * (innerBackup, outerBackup), so switching sources can restore the previous pick.
	 */
	private PhysicalBackup selectedBackup = null;
	
	/**
	 * Created on first use and reused, so each later opening shows the same dialog instance.
	 */
	private OscarDialog outerDialog = null;

	/**
	 * Restore configuration dialog reference, declared here alongside the other dialogs.
	 */
	private PhysicalRestoreConfigDialog configDialog;

	/**
	 * Recreated on every click in the file table, unlike backupPathDialog, which is reused.
	 */
	private OscarDialog serverDirDialog = null;

	/**
	 * Last date seen from the date chooser; dateChooser_actionPerformed compares against it to
	 * skip repeated queries for the same date. It is seeded in initUI with the chooser's starting
	 * date.
	 */
	private Date previousDate = null;

	/**
	 * The three mode items are compared by identity throughout the view, and their integer values
	 * are what getData passes to PhysicalRestoreParam.
	 */
	private ListItem<Integer> fullRestoreMode = new ListItem<Integer>(UniverLanguage.getString("ui.PhysicalRestoreView.fullRestoreMode"), PhysicalRestoreParam.MODE_FULL);
	private ListItem<Integer> backupRestoreMode = new ListItem<Integer>(UniverLanguage.getString("ui.PhysicalRestoreView.backupRestoreMode"), PhysicalRestoreParam.MODE_BACKUP_POINT);
	private ListItem<Integer> timeRestoreMode = new ListItem<Integer>(UniverLanguage.getString("ui.PhysicalRestoreView.timeRestoreMode"), PhysicalRestoreParam.MODE_TIME_POINT);

	/**
	 * Initial content of the mode model; updateDbStatusDisplay replaces it according to the
	 * archive-log status.
	 */
	private ListItem[] restoreModeItems = { fullRestoreMode, backupRestoreMode,
			timeRestoreMode };
	
	/**
	 * Shared with restoreModeComboBox. updateRestoreModeDisplay reads the selection from this
	 * model directly, and updateDbStatusDisplay rebuilds its items.
	 */
	private DefaultComboBoxModel restoreModeModel =
		new DefaultComboBoxModel(restoreModeItems);
	private ButtonGroup modeButtonGroup = new ButtonGroup();
	private JTable backupFileTable;
	private JScrollPane scrollPane;
	private JLabel backupFileLabel;
	private JTextField backupDateTextField;
	private JLabel backupDateTitleLabel;
	private JTextField dbNameTextField;
	private JLabel dbTitleLabel;
	private JComponent infoSeparator;
	private JButton outerButton;
	private JTextField outerTextField;
	private JLabel serverPathLbl;
	private JLabel clientPathLbl;
	private JButton clientBackupPathButton;
	private JButton serverBackupPathButton;
	private JButton sendButton;
	private JTextField clientBackupPathTextField;
	private JTextField serverBackupPathTextField;
	private OscarDialog backupPathDialog = null;
	private JFileChooser fileChooser;
	private DateChooser backupDateChooser;
	private JComboBox backupComboBox;
	
	
	private ButtonGroup backupButtonGroup = new ButtonGroup();
	private ButtonGroup sourceButtonGroup = new ButtonGroup();
	private JRadioButton outerRadioButton;
	private JRadioButton innerRadioButton;
	private JRadioButton sendRadioButton;
	private JComponent sourceSeparator;

    private JCheckBox ignoreErrorCheckBox;
	/**
	 * A single handler instance is registered on all three source radio buttons; it re-evaluates
	 * which one is selected rather than looking at the event source.
	 */
	private SourceRadioButtonHandler sourceRadioButtonAction = new SourceRadioButtonHandler();
	private JPanel panel;
	private JPanel innerPanel;
	private JLabel restoreDbLabel;
	private JComboBox restoreDbComboBox;
	private JLabel restoreModeLabel;
	private JComboBox restoreModeComboBox;
	private JLabel backupLabel;
	private JLabel backupDateLabel;
	private JPanel innerBlackPanel;

	/**
	 * Right-aligned strip under the file table; it holds only the config button.
	 */
	private JPanel pathButtonPanel = new JPanel();
	
	/**
	 * Hidden, but its enabled state still follows whether a backup is selected, set in
	 * setSelectedBackup.
	 */
	private JButton configButton = new JButton();
	private final JLabel backupDeionLabel = new JLabel();
	private final JTextField backupDeionTextField = new JTextField();



	/**
	 * initUI must run before initView, because initView fills and reads the components that initUI
	 * creates. The font pass runs last so it reaches every added component. Any failure during
	 * either step is printed and the panel is still returned.
	 */
	public PhysicalRestoreView(PhysicalRestoreDialog ownerDialog) {
		super();
		this.ownerDialog = ownerDialog; 
		try {
			initUI();
			initView();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化界面布局
	 * @throws Exception
	 */
	private void initUI() throws Exception {
		//GUI界面
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		// Main grid rows from top: 0 source separator, 1 inner radio, 2 inner panel, 3 outer
		// radio, 4 outer path field and button, 5 send radio, 6–7 client path, 8–9 server path, 10
		// send button, 11 info separator, 12 info panel.
		gridBagLayout1.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0,0,0,0,0};
		this.setLayout(gridBagLayout1);
		{
			// Separator with a localized title heading the source-selection section.
			sourceSeparator = DefaultComponentFactory.getInstance()
					.createSeparator(
							UniverLanguage.getString("ui.PhysicalRestoreView.sourceSeparator"));
			{
				GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
				gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints1.anchor = GridBagConstraints.WEST;
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.gridy = 0;
				gridBagConstraints1.gridwidth = 2;
				gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
				this.add(sourceSeparator, gridBagConstraints1);
			}
		}
		{
			// The three source radio buttons share sourceButtonGroup, so exactly one stays
			// selected once one has been chosen.
			innerRadioButton = new JRadioButton();
			sourceButtonGroup.add(innerRadioButton);
			innerRadioButton.setText(
					UniverLanguage.getString("ui.PhysicalRestoreView.innerRadioButton"));
			innerRadioButton.addActionListener(sourceRadioButtonAction);
			{
				GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
				gridBagConstraints2.anchor = GridBagConstraints.WEST;
				gridBagConstraints2.gridx = 0;
				gridBagConstraints2.gridy = 1;
				gridBagConstraints2.gridwidth = 2;
				gridBagConstraints2.insets = new Insets(5, 20, 0, 0);
				this.add(innerRadioButton, gridBagConstraints2);
			}
		}
		{
			outerRadioButton = new JRadioButton();
			sourceButtonGroup.add(outerRadioButton);
			outerRadioButton.setText(UniverLanguage.getString("ui.PhysicalRestoreView.outerRadioButton"));
			outerRadioButton.addActionListener(sourceRadioButtonAction);
			{
				GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
				gridBagConstraints3.anchor = GridBagConstraints.WEST;
				gridBagConstraints3.gridx = 0;
				gridBagConstraints3.gridy = 3;
				gridBagConstraints3.gridwidth = 2;
				gridBagConstraints3.insets = new Insets(5, 20, 0, 0);
				this.add(outerRadioButton, gridBagConstraints3);
			}
		}
		{
			sendRadioButton = new JRadioButton();
			sourceButtonGroup.add(sendRadioButton);
			sendRadioButton.setText(
					UniverLanguage.getString("ui.PhysicalRestoreView.sendRadioButton"));
			sendRadioButton.addActionListener(sourceRadioButtonAction);
			{
				GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
				gridBagConstraints4.anchor = GridBagConstraints.WEST;
				gridBagConstraints4.gridx = 0;
				gridBagConstraints4.gridy = 5;
				gridBagConstraints4.gridwidth = 2;
				gridBagConstraints4.insets = new Insets(5, 20, 0, 0);
				this.add(sendRadioButton, gridBagConstraints4);
			}
		}
		{
			// Holds the inner-source controls in rows 0 to 5: database, restore mode, backup,
			// date, ignore-errors checkbox and a filler panel. Its fixed 120-pixel height keeps
			// the layout from jumping when rows are hidden.
			innerPanel = new JPanel();
			GridBagLayout gridBagLayout14 = new GridBagLayout();
			gridBagLayout14.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
			innerPanel.setLayout(gridBagLayout14);
			innerPanel.setMinimumSize(new Dimension(0,120));
			innerPanel.setPreferredSize(new Dimension(0,120));
			{
				GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridwidth = 2;
				gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.weightx = 1.0;
				gridBagConstraints15.gridy = 2;
				gridBagConstraints15.gridx = 0;
				this.add(innerPanel, gridBagConstraints15);
			}
			{
				restoreDbLabel = new JLabel();
				{
					GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
					gridBagConstraints5.anchor = GridBagConstraints.WEST;
					gridBagConstraints5.gridx = 0;
					gridBagConstraints5.gridy = 0;
					gridBagConstraints5.insets = new Insets(5, 50, 4, 0);
					innerPanel.add(restoreDbLabel, gridBagConstraints5);
				}
				restoreDbLabel.setText(
						UniverLanguage.getString("ui.PhysicalRestoreView.restoreDbLabel.text"));
			}
			{
				restoreModeLabel = new JLabel();
				{
					GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
					gridBagConstraints6.anchor = GridBagConstraints.WEST;
					gridBagConstraints6.gridx = 0;
					gridBagConstraints6.gridy = 1;
					gridBagConstraints6.insets = new Insets(5, 50, 0, 0);
					innerPanel.add(restoreModeLabel, gridBagConstraints6);
				}
				restoreModeLabel.setText(UniverLanguage.getString("ui.PhysicalRestoreView.restoreModeLabel.text"));
			}
			{
				backupLabel = new JLabel();
				{
					GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
					gridBagConstraints7.anchor = GridBagConstraints.WEST;
					gridBagConstraints7.gridx = 0;
					gridBagConstraints7.gridy = 2;
					gridBagConstraints7.insets = new Insets(5, 50, 0, 0);
					innerPanel.add(backupLabel, gridBagConstraints7);
				}
				backupLabel.setText(UniverLanguage.getString("ui.PhysicalRestoreView.backupLabel.text"));
			}
			{
				backupDateLabel = new JLabel();
				GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
				gridBagConstraints8.anchor = GridBagConstraints.WEST;
				gridBagConstraints8.gridx = 0;
				gridBagConstraints8.gridy = 3;
				gridBagConstraints8.insets = new Insets(5, 50, 0, 0);
				innerPanel.add(backupDateLabel, gridBagConstraints8);
				backupDateLabel.setText(UniverLanguage.getString("ui.PhysicalRestoreView.timeLabel.text"));
			}


            // Takes part in the restore only in full mode: getData reads it just for MODE_FULL,
            // and updateRestoreModeDisplay enables it only there.
            ignoreErrorCheckBox = new JCheckBox();
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 4;
            gridBagConstraints9.gridwidth = 2;
            gridBagConstraints9.insets = new Insets(5, 50, 0, 0);
            innerPanel.add(ignoreErrorCheckBox, gridBagConstraints9);
            ignoreErrorCheckBox.setText(UniverLanguage.getString("ui.PhysicalRestoreView.IgnoreEroorheckBox.text"));

			{

				// Shares row 3 with backupDateLabel and is shown only in time-point mode. Reading
				// the date right after creation seeds previousDate, so the first report of an
				// unchanged date does not query again.
				backupDateChooser = new DateChooser(false);
				{
					GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
					gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints12.weightx = 1.0;
					gridBagConstraints12.anchor = GridBagConstraints.WEST;
					gridBagConstraints12.gridx = 1;
					gridBagConstraints12.gridy = 3;
					gridBagConstraints12.insets = new Insets(5, 10, 0, 15);
					innerPanel.add(backupDateChooser,gridBagConstraints12);
					previousDate = backupDateChooser.getDate();
				}
				backupDateChooser.addActionListener(new DateChooserActionListener());
				backupDateChooser.setMinimumSize(new Dimension(0,25));
				backupDateChooser.setPreferredSize(new Dimension(0,25));
			}
			{
				// Shares row 2 with backupLabel and is hidden in time-point mode, where the date
				// chooser picks the backup instead.
				backupComboBox = new JComboBox();
				{
					GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
					gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints7.weightx = 1.0;
					gridBagConstraints7.anchor = GridBagConstraints.WEST;
					gridBagConstraints7.gridx = 1;
					gridBagConstraints7.gridy = 2;
					gridBagConstraints7.insets = new Insets(5, 10, 0, 15);
					innerPanel.add(backupComboBox,gridBagConstraints7);
				}
				backupComboBox.addItemListener(new BackupComboBoxItemListener());
				backupComboBox.setMinimumSize(new Dimension( 0,25));
				backupComboBox.setPreferredSize(new Dimension(0,25));
			}
			{
				restoreModeComboBox = new JComboBox();
				{
					GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
					gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints6.weightx = 1.0;
					gridBagConstraints6.anchor = GridBagConstraints.WEST;
					gridBagConstraints6.gridx = 1;
					gridBagConstraints6.gridy = 1;
					gridBagConstraints6.insets = new Insets(5, 10, 0, 15);
					innerPanel.add(restoreModeComboBox,gridBagConstraints6);
				}
				// The listener is attached before the model is set, so selection events raised by
				// the model already reach restoreModeComboBox_itemStateChanged.
				restoreModeComboBox.addItemListener(new RestoreModeComboBoxItemListener());
				restoreModeComboBox.setModel(restoreModeModel);
				restoreModeComboBox.setPreferredSize(new Dimension(0,25));
				restoreModeComboBox.setMinimumSize(new Dimension(0, 25));
			}
			{
				// The item listener calls updateDbStatusDisplay, which rebuilds the restore modes
				// for the newly selected database.
				restoreDbComboBox = new JComboBox();
				restoreDbComboBox.addItemListener(new RestoreDbComboBoxItemListener());
				{
					GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
					gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints5.weightx = 1.0;
					gridBagConstraints5.anchor = GridBagConstraints.WEST;
					gridBagConstraints5.gridx = 1;
					gridBagConstraints5.gridy = 0;
					gridBagConstraints5.insets = new Insets(5, 10, 0, 15);
					innerPanel.add(restoreDbComboBox,gridBagConstraints5);
				}
				restoreDbComboBox.setMinimumSize(new Dimension(0,25));
				restoreDbComboBox.setPreferredSize(new Dimension(0, 25));


			}
			{
				// Empty filler with weighty 1.0; it absorbs leftover vertical space so the
				// controls above stay packed at the top of innerPanel.
				innerBlackPanel = new JPanel();
				GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
				gridBagConstraints15.gridwidth = 2;
				gridBagConstraints15.weighty = 1.0;
				gridBagConstraints15.weightx = 1.0;
				gridBagConstraints15.fill = GridBagConstraints.BOTH;
				gridBagConstraints15.anchor = GridBagConstraints.WEST;
				gridBagConstraints15.gridy = 5;
				gridBagConstraints15.gridx = 0;
				innerPanel.add(innerBlackPanel, gridBagConstraints15);
			}
			
		}
		{
			// Read-only; it shows the outer backup as path, date and mode, and is set only through
			// outerButton_actionPerformed.
			outerTextField = new JTextField();
			outerTextField.setEditable(false);
			outerTextField.setPreferredSize(new Dimension(0,25));
			outerTextField.setMinimumSize(new Dimension(0,25));
			{
				GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
				gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints7.weightx = 1.0;
				gridBagConstraints7.anchor = GridBagConstraints.WEST;
				gridBagConstraints7.gridx = 0;
				gridBagConstraints7.gridy = 4;
				gridBagConstraints7.insets = new Insets(5, 50, 0, 0);
				this.add(outerTextField,gridBagConstraints7);
			}
		}
		{
			outerButton = new JButton();
			outerButton.addActionListener(new OuterButtonActionListener());
			outerButton.setMinimumSize(new Dimension(30,25));
			outerButton.setPreferredSize(new Dimension(30, 25));
			outerButton.setText("...");
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 1;
				gridBagConstraints6.gridy = 4;
				gridBagConstraints6.insets = new Insets(5, 2, 0, 15);
				this.add(outerButton, gridBagConstraints6);
			}
		}
		{
			clientPathLbl = new JLabel(UniverLanguage.getString("ui.SelectBackupDestView.clientPathLabel"));
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints6.weightx = 1.0;
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 0;
				gridBagConstraints6.gridy = 6;
				gridBagConstraints6.insets = new Insets(5, 50, 0, 0);
				this.add(clientPathLbl,gridBagConstraints6);
			}
		}
		{
			// Read-only; it is filled only through the file chooser, and setSendComponentEnabled
			// clears it on every source change.
			clientBackupPathTextField = new JTextField();
			clientBackupPathTextField.setEditable(false);
			clientBackupPathTextField.setPreferredSize(new Dimension(0,25));
			clientBackupPathTextField.setMinimumSize(new Dimension(0,25));
			{
				GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
				gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints7.weightx = 1.0;
				gridBagConstraints7.anchor = GridBagConstraints.WEST;
				gridBagConstraints7.gridx = 0;
				gridBagConstraints7.gridy = 7;
				gridBagConstraints7.insets = new Insets(5, 50, 0, 0);
				this.add(clientBackupPathTextField,gridBagConstraints7);
			}
		}
		{
			clientBackupPathButton = new JButton();
			clientBackupPathButton.addActionListener(new ClientBackupPathButtonActionListener());
			clientBackupPathButton.setMinimumSize(new Dimension(30,25));
			clientBackupPathButton.setPreferredSize(new Dimension(30, 25));
			clientBackupPathButton.setText("...");
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 1;
				gridBagConstraints6.gridy = 7;
				gridBagConstraints6.insets = new Insets(5, 2, 0, 15);
				this.add(clientBackupPathButton,gridBagConstraints6);
			}
		}
		{
			serverPathLbl = new JLabel(UniverLanguage.getString("ui.SelectBackupDestView.serverPathLabel"));
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints6.weightx = 1.0;
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 0;
				gridBagConstraints6.gridy = 8;
				gridBagConstraints6.insets = new Insets(5, 50, 0, 0);
				this.add(serverPathLbl,gridBagConstraints6);
			}
		}
		{
			// Read-only; it is filled only through the server directory dialog, and it is also
			// what checkout tests for the .osrbk ending.
			serverBackupPathTextField = new JTextField();
			serverBackupPathTextField.setEditable(false);
			serverBackupPathTextField.setPreferredSize(new Dimension(0,25));
			serverBackupPathTextField.setMinimumSize(new Dimension(0,25));
			{
				GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
				gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints7.weightx = 1.0;
				gridBagConstraints7.anchor = GridBagConstraints.WEST;
				gridBagConstraints7.gridx = 0;
				gridBagConstraints7.gridy = 9;
				gridBagConstraints7.insets = new Insets(5, 50, 0, 0);
				this.add(serverBackupPathTextField,gridBagConstraints7);
			}
		}
		{
			serverBackupPathButton = new JButton();
			serverBackupPathButton.addActionListener(new ServerBackupPathButtonActionListener());
			serverBackupPathButton.setMinimumSize(new Dimension(30,25));
			serverBackupPathButton.setPreferredSize(new Dimension(30, 25));
			serverBackupPathButton.setText("...");
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 1;
				gridBagConstraints6.gridy = 9;
				gridBagConstraints6.insets = new Insets(5, 2, 0, 15);
				this.add(serverBackupPathButton,gridBagConstraints6);
			}
		}
		{
			// Starts disabled. It is enabled when send mode is chosen, or once both path fields
			// are non-empty after either picker returns.
			sendButton = new JButton();
			sendButton.setEnabled(false);
			sendButton.addActionListener(new SendButtonActionListener());
			sendButton.setText(
					UniverLanguage.getString("ui.PhysicalRestoreView.sendButton"));
			{
				GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
				gridBagConstraints6.anchor = GridBagConstraints.WEST;
				gridBagConstraints6.gridx = 1;
				gridBagConstraints6.gridy = 10;
				gridBagConstraints6.insets = new Insets(5, 2, 0, 15);
				this.add(sendButton,gridBagConstraints6);
			}
		}
		{
			infoSeparator = DefaultComponentFactory.getInstance()
					.createSeparator(
							UniverLanguage.getString("ui.PhysicalRestoreView.infoSeparator"));
			{
				GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
				gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints1.anchor = GridBagConstraints.WEST;
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.gridy = 11;
				gridBagConstraints1.gridwidth = 2;
				gridBagConstraints1.insets = new Insets(5, 10, 0, 10);
				this.add(infoSeparator, gridBagConstraints1);
			}
		}
		{
			// Info area for the selected backup: database name, description, backup date and the
			// file table. setSelectedBackup fills it whatever the source.
			panel = new JPanel();
			GridBagLayout gridBagLayout11 = new GridBagLayout();
			panel.setLayout(gridBagLayout11);
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridy = 12;
			gridBagConstraints6.gridx = 0;
			this.add(panel, gridBagConstraints6);

			{
				dbTitleLabel = new JLabel();
				{
					GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
					gridBagConstraints1.insets = new Insets(5, 20, 0, 0);
					gridBagConstraints1.anchor = GridBagConstraints.WEST;
					gridBagConstraints1.gridy = 0;
					gridBagConstraints1.gridx = 0;
					panel.add(dbTitleLabel, gridBagConstraints1);
				}
				dbTitleLabel.setText(
						UniverLanguage.getString("ui.PhysicalRestoreView.dbTitleLabel"));
			}
			{
				dbNameTextField = new JTextField();
				{
					GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
					gridBagConstraints5.insets = new Insets(5, 10, 0, 15);
					gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints5.weightx = 1.0;
					gridBagConstraints5.anchor = GridBagConstraints.WEST;
					gridBagConstraints5.gridy = 0;
					gridBagConstraints5.gridx = 1;
					panel.add(dbNameTextField, gridBagConstraints5);
				}
				dbNameTextField.setEditable(false);
				dbNameTextField.setMinimumSize(new Dimension(0,25));
				dbNameTextField.setPreferredSize(new Dimension(0,25));
				dbNameTextField.setText("");
			}
			{

				GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
				gridBagConstraints4.anchor = GridBagConstraints.WEST;
				gridBagConstraints4.insets = new Insets(5, 20, 0, 0);
				gridBagConstraints4.gridy = 1;
				gridBagConstraints4.gridx = 0;
				panel.add(backupDeionLabel, gridBagConstraints4);
				backupDeionLabel.setText(
						UniverLanguage.getString("ui.PhysicalRestoreView.backupDeionLabel"));
			}
			{

				GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
				gridBagConstraints5.insets = new Insets(5, 10, 0, 15);
				gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints5.weightx = 1.0;
				gridBagConstraints5.anchor = GridBagConstraints.WEST;
				gridBagConstraints5.gridy = 1;
				gridBagConstraints5.gridx = 1;
				panel.add(backupDeionTextField, gridBagConstraints5);
				backupDeionTextField.setEditable(false);
				backupDeionTextField.setMinimumSize(new Dimension(0, 25));
				backupDeionTextField.setPreferredSize(new Dimension(0, 25));
			}
			{
				backupDateTitleLabel = new JLabel();
				{
					GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
					gridBagConstraints2.anchor = GridBagConstraints.WEST;
					gridBagConstraints2.insets = new Insets(5, 20, 0, 0);
					gridBagConstraints2.gridy = 2;
					gridBagConstraints2.gridx = 0;
					panel.add(backupDateTitleLabel, gridBagConstraints2);
				}
				backupDateTitleLabel.setText(
						UniverLanguage.getString("ui.PhysicalRestoreView.backupDateTitleLabel"));
			}
			{
				backupDateTextField = new JTextField();
				{
					GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
					gridBagConstraints3.insets = new Insets(5, 10, 0, 15);
					gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
					gridBagConstraints3.anchor = GridBagConstraints.WEST;
					gridBagConstraints3.weightx = 1.0;
					gridBagConstraints3.gridy = 2;
					gridBagConstraints3.gridx = 1;
					panel.add(backupDateTextField, gridBagConstraints3);
				}
				backupDateTextField.setEditable(false);
				backupDateTextField.setMinimumSize(new Dimension(0,25));
				backupDateTextField.setPreferredSize(new Dimension(0,25));
				backupDateTextField.setText("");
			}
			
			{

				{
					backupFileLabel = new JLabel();
					{
						GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
						gridBagConstraints2.anchor = GridBagConstraints.WEST;
						gridBagConstraints2.insets = new Insets(5, 20, 0, 0);
						gridBagConstraints2.gridy = 4;
						gridBagConstraints2.gridx = 0;
						panel.add(backupFileLabel, gridBagConstraints2);
					}
					backupFileLabel.setText(UniverLanguage.getString("ui.PhysicalRestoreView.backupFileLabel"));
				}
				{
					// Fixed at 350 by 100 pixels; combined with AUTO_RESIZE_OFF on the table, wide
					// paths scroll horizontally instead of squeezing the columns.
					scrollPane = new JScrollPane();
					{
						GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
						gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
						gridBagConstraints1.insets = new Insets(5, 10, 0, 15);
						gridBagConstraints1.weightx = 0;
						gridBagConstraints1.anchor = GridBagConstraints.WEST;
						gridBagConstraints1.gridy = 4;
						gridBagConstraints1.gridx = 1;
						panel.add(scrollPane, gridBagConstraints1);
					}
					scrollPane.setMinimumSize(new Dimension(350, 100));
					scrollPane.setPreferredSize(new Dimension(350, 100));
					{
						backupFileTable = new JTable(backupFileTableModel);
						// Lets the user relocate a file. Clicking the "..." column, or
						// double-clicking the path column, opens a server directory picker. The
						// chosen directory is joined directly to the file's name, so the directory
						// text is expected to end with a separator. For example, "/opt/db/" plus
						// the file "/old/ctrl.dat" gives "/opt/db/ctrl.dat".
						backupFileTable.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								// In full or time-point inner restores the file locations are not
								// adjustable, so clicks are ignored there. The outer source and
								// backup-point mode let them through.
								if(innerRadioButton.isSelected() && (restoreModeComboBox.getSelectedItem() ==
									fullRestoreMode || restoreModeComboBox.getSelectedItem() == timeRestoreMode)){
									return;
								}
								if (backupFileTable.getSelectedColumn() == 4 || e
										.getClickCount() == 2 && backupFileTable
										.getSelectedColumn() == 2) {
									serverDirDialog = new OscarServerDirDialog(ownerDialog);
									String dir = (String)serverDirDialog.start();
									File f = new File((String) backupFileTable.getModel().getValueAt(backupFileTable.getSelectedRow(), 2));
									String fileName = f.getName();
									// A cancelled or empty choice leaves the path cell untouched.
									// setValueAt on DefaultTableModel writes the cell even though
									// isCellEditable returns false, because that flag only blocks
									// in-place editing.
									if(dir != null && !dir.equals("")){
										dir = dir + fileName;
										backupFileTable.getModel().setValueAt(dir, backupFileTable.getSelectedRow(),
												2);
									}
								}
							}
						});
						backupFileTable.getTableHeader().setReorderingAllowed(false);
						backupFileTable.setAutoscrolls(true);
						backupFileTable.setRowHeight(20);
						backupFileTable.setAutoResizeMode(
								JTable.AUTO_RESIZE_OFF);
						backupFileTable.getSelectionModel().setSelectionMode(
								ListSelectionModel.SINGLE_SELECTION);
						// Column 0 carries the PhysicalBackupFile object for each row; forcing all
						// its widths to 0 keeps it in the model but invisible.
						backupFileTable.getColumnModel().getColumn(0).setMinWidth(0);
						backupFileTable.getColumnModel().getColumn(0).setMaxWidth(0);
						backupFileTable.getColumnModel().getColumn(0).setPreferredWidth(0);
						backupFileTable.getColumnModel().getColumn(0).setWidth(0);
						// Column 4 is only a click target for relocating files, so it is kept one
						// pixel wide.
						backupFileTable.getColumnModel().getColumn(4).setMinWidth(1);
						backupFileTable.getColumnModel().getColumn(4).setMaxWidth(1);
						backupFileTable.getColumnModel().getColumn(4).setPreferredWidth(1);
						backupFileTable.getColumnModel().getColumn(4).setWidth(1);
						backupFileTable.getColumnModel().getColumn(3).setResizable(true);
					}
					scrollPane.setViewportView(backupFileTable);
				}
			}
			{
				GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
				gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints1.insets = new Insets(5, 10, 0, 15);
				gridBagConstraints1.gridx = 1;
				gridBagConstraints1.gridy = 5;
				panel.add(pathButtonPanel,gridBagConstraints1);
				pathButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

				{
					// The button is never shown; setSelectedBackup still toggles its enabled
					// state.
					configButton.setEnabled(false);
					configButton.setVisible(false); // 不显示
					pathButtonPanel.add(configButton);
				}
			}
		}
		
		
	}
	
	/**
	 * The order matters. The database combo must be filled before its status is read.
	 * updateBackupComboBoxData decides which source radio is selected, and sourceRadioButtonAction
	 * then acts on that choice.
	 */
	private void initView() {
		// 数据库下拉框
		updateDatabaseComBoxData();
		updateDbStatusDisplay();
		// 备份集下拉框
		updateBackupComboBoxData();
		// 恢复方式、备份集
		sourceRadioButtonAction();
	}


	/**
	 * Appends to dbItems, so each call adds the host's name once more; initView calls it a single
	 * time.
	 */
	private void updateDatabaseComBoxData() {
		// 只有当前主机的一个实例
		String dbName = OemApplication.getApplication().getCurrentHost().getDbName();
		dbItems.add(dbName);
		restoreDbComboBox.setModel(new DefaultComboBoxModel(dbItems));

	}

	/**
	 * Fills the backup combo with the latest-backup sentinel followed by one "date(mode)" entry
	 * per non-null backup, and preselects the first backup in the list as the inner choice. A null
	 * or empty list disables the inner source and selects the outer radio instead.
	 */
	private void updateBackupComboBoxData() {
		String rtType = ownerDialog.rtType;
		List allBackup = ownerDialog.getAllBackup(rtType);
		innerRadioButton.setSelected(true);
        // 检查内部备份集数据
        if(allBackup != null && allBackup.size()>0){
            Vector backupItems = new Vector(allBackup.size());
            backupItems.add(latestBackupItem);
            for (Object obj : allBackup) {
                if(obj == null){
                    continue;
                }
                PhysicalBackup backup = (PhysicalBackup)obj;
                String timeMode = DateUtil.format(backup.getBackupDate()) + "(" + backup.getBackupModeText() + ")";
                backupItems.add(new ListItem(timeMode, backup));
            }
            backupComboBox.setModel(new DefaultComboBoxModel(backupItems));
            // Entries in allBackup may be null, since the loop above skips them, so the first
            // element is checked before use.
            PhysicalBackup firstBackup = (PhysicalBackup) allBackup.get(0);
            if(firstBackup != null){
            	innerBackup = firstBackup;
            	setSelectedBackup(firstBackup);
            }
        } else{
        	outerRadioButton.setSelected(true);
        	innerRadioButton.setEnabled(false);
        }
	}
	
	/**
	 * Maps the combo selection to a backup. The sentinel asks the owner dialog for the latest
	 * backup at call time; any other item carries its backup directly. With nothing selected it
	 * returns null.
	 */
	private PhysicalBackup getBackupComboBoxSelectedBackup(){
		PhysicalBackup selectedBackup = null;
		ListItem selecteItem = (ListItem)backupComboBox.getSelectedItem();
		if(selecteItem != null){
			if(selecteItem == latestBackupItem){
				selectedBackup = ownerDialog.getLatestBackup("");
			} else {
				selectedBackup = (PhysicalBackup) selecteItem.getValue();
			}
		}
		return selectedBackup;
	}
	
	/**
	 * Selects the combo entry whose backup id equals the given one, skipping the sentinel and
	 * stopping at the first match. If the index changes, the combo's item listener has already
	 * loaded the entry's own object; the following lines then replace it with the passed object.
	 * With no match the selection is left as it was.
	 */
	private void setBackupComboBoxSelectedBackup(PhysicalBackup setBackup){
		int count = backupComboBox.getItemCount();
		for (int i = 0; i < count; i++) {
			ListItem itemAt = (ListItem)backupComboBox.getItemAt(i);
			
			if(itemAt != null){
				if(itemAt != latestBackupItem){
					PhysicalBackup backup = (PhysicalBackup) itemAt.getValue();
					if(backup.getId().equals(setBackup.getId())){
						backupComboBox.setSelectedIndex(i);
						innerBackup = setBackup;
						setSelectedBackup(innerBackup);
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * 选择备份来源响应事件
	 */
	private void sourceRadioButtonAction() {
		// Each branch first shows that source's remembered backup, then switches which component
		// groups are enabled. In the inner branch, updateRestoreModeDisplay then applies the
		// current mode, which may query a backup again.
		if(innerRadioButton.isSelected()){
			setSelectedBackup(innerBackup);
			setOuterComponentEnabled(false);
			setSendComponentEnabled(false);
			setInnerComponentEnabled(true);
			updateRestoreModeDisplay();
		} else if(outerRadioButton.isSelected()){
			// outerBackup is null until the path dialog returns a backup, so the info fields and
			// table are blank on the first switch to this source.
			setSelectedBackup(outerBackup);
			setInnerComponentEnabled(false);
			setSendComponentEnabled(false);
			setOuterComponentEnabled(true);
			backupFileTable.setEnabled(true);
		} else if(sendRadioButton.isSelected()){
			// The send source starts with no backup; one is chosen only after a file is sent,
			// which switches back to the outer source.
			this.clientBackupPathTextField.setText("");
			this.serverBackupPathTextField.setText("");
			setSelectedBackup(null);
			setInnerComponentEnabled(false);
			setOuterComponentEnabled(false);
			setSendComponentEnabled(true);
		}
	}


	/**
	 * 设置选择备份集
	 * @param backup
	 */
	private void setSelectedBackup(PhysicalBackup backup) {
		// The three fields are cleared first so a null backup leaves them blank. A caret position
		// of 0 shows the start of long values. The table is refilled last, which also rebuilds the
		// RestoreFile list.
		selectedBackup = backup;
		dbNameTextField.setText("");
		backupDeionTextField.setText("");
		backupDateTextField.setText("");
		
		if (selectedBackup != null) {
			dbNameTextField.setText(selectedBackup.getDbName());
			dbNameTextField.setCaretPosition(0);
			
			backupDeionTextField.setText(selectedBackup.getDescription());
			backupDeionTextField.setCaretPosition(0);
			
			backupDateTextField.setText(DateUtil.format(selectedBackup.getBackupDate()));
			backupDateTextField.setCaretPosition(0);
			
			this.selectedDbName = selectedBackup.getDbName();
			configButton.setEnabled(true);
		} else {
			configButton.setEnabled(false);
		}
		updateBackupFileTableData();
		
	}


	/**
	 * list must be cleared before the model is refilled, because listToArray appends to it and
	 * checks duplicates against its current contents.
	 */
	private void updateBackupFileTableData() {
		list.clear();
		if (selectedBackup != null) {
			List backupFileList = selectedBackup.getBackupFileList();
			backupFileTableModel.updateData(backupFileList);
		} else {
			backupFileTableModel.removeAll();
		}
	
	}


	private void backupRadioButtonAction() {
		
	}


	/**
	 * Only toggles enabled state; which of these rows is visible is decided separately by
	 * updateRestoreModeDisplay.
	 */
	private void setInnerComponentEnabled(boolean enabled) {
		restoreDbLabel.setEnabled(enabled);
		restoreDbComboBox.setEnabled(enabled);

		restoreModeLabel.setEnabled(enabled);
		restoreModeComboBox.setEnabled(enabled);
		
		backupLabel.setEnabled(enabled);
		backupComboBox.setEnabled(enabled);
		
	    backupDateLabel.setEnabled(enabled);
		backupDateChooser.setEnabled(enabled);

        ignoreErrorCheckBox.setEnabled(enabled);

		
	}


	private void setOuterComponentEnabled(boolean enabled) {
		outerTextField.setEnabled(enabled);
		outerButton.setEnabled(enabled);
	}
	/**
	 * Clears both paths whenever the send group is switched either way, so picking another source
	 * discards half-entered send paths. The send button is enabled as soon as the group is, and
	 * sendButton_actionPerformed does nothing while either path is empty.
	 */
	private void setSendComponentEnabled(boolean enabled) {
		this.clientBackupPathTextField.setText("");
		this.clientBackupPathTextField.setEnabled(enabled);
		
		this.serverBackupPathTextField.setText("");
		this.serverBackupPathTextField.setEnabled(enabled);
		this.clientBackupPathButton.setEnabled(enabled);
		this.serverBackupPathButton.setEnabled(enabled);
		
		this.sendButton.setEnabled(enabled);
	}


	/**
	 * JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one;
	 * acting only on SELECTED loads the new backup once per change.
	 */
	protected void backupComboBox_itemStateChanged(ItemEvent e) {
		ListItem selectedItem = (ListItem)backupComboBox.getSelectedItem();
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if(selectedItem != null){
				updateBackupToInnerBackup();
			}
		}
		
	}


	/**
	 * Storing the result as innerBackup lets sourceRadioButtonAction show it again when the user
	 * returns to the inner source.
	 */
	private void updateBackupToInnerBackup() {
		PhysicalBackup selectedBackup = getBackupComboBoxSelectedBackup();
		innerBackup = selectedBackup;
		setSelectedBackup(selectedBackup);
	}


	protected void restoreModeComboBox_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			updateRestoreModeDisplay();
		}
	}


	/**
	 * Applies the chosen mode. Full shows the backup combo and enables ignore-errors with the file
	 * table locked. Backup point shows the combo and unlocks the table. Time point hides the
	 * combo, shows the date chooser and picks the backup from its date. updateUI afterwards makes
	 * the visibility changes take effect in the layout.
	 */
	private void updateRestoreModeDisplay() {
		ListItem selectedItem = (ListItem)restoreModeModel.getSelectedItem();
		if(selectedItem != null){
			if(selectedItem == fullRestoreMode){
				backupLabel.setVisible(true);
				backupComboBox.setVisible(true);

                ignoreErrorCheckBox.setEnabled(true);
				
				backupDateLabel.setVisible(false);
				backupDateChooser.setVisible(false);

				backupFileTable.setEnabled(false);
				
				updateBackupToInnerBackup();
			} else if(selectedItem == backupRestoreMode){
				backupFileTable.setEnabled(true);
				backupLabel.setVisible(true);
				backupComboBox.setVisible(true);

                ignoreErrorCheckBox.setEnabled(false);

				
				backupDateLabel.setVisible(false);
				backupDateChooser.setVisible(false);
				
				updateBackupToInnerBackup();
			} else if(selectedItem == timeRestoreMode){
				backupLabel.setVisible(false);
				backupComboBox.setVisible(false);

                ignoreErrorCheckBox.setEnabled(false);

				
				backupDateLabel.setVisible(true);
				backupDateChooser.setVisible(true);

				backupFileTable.setEnabled(false);
				
				Date date = backupDateChooser.getDate();
				updateBackupDateToInnerBackup(date);
			}
			this.updateUI();
		}
		
	}


	/**
	 * Called by DateChooserActionListener whenever the chooser fires an action event.
	 */
	protected void dateChooser_actionPerformed(ActionEvent e) {
		Runnable r = new Runnable(){
			public void run() {
				// The query runs on the event thread, so the components and shared fields are
				// updated in order. previousDate skips the query when the chooser reports the
				// same date again.
				Date now = backupDateChooser.getDate();
				if(previousDate == null || !previousDate.equals(now)){
					updateBackupDateToInnerBackup(now);
				}
				previousDate = now;
			}
		};
		r.run();
	}


	/**
	 * The owner dialog picks the backup for the given date. A null result clears the info fields
	 * and the file table through setSelectedBackup.
	 */
	private void updateBackupDateToInnerBackup(Date date) {
		PhysicalBackup backup = ownerDialog.queryBackupWithDate(date);
		innerBackup = backup;
		setSelectedBackup(backup);
	}


	protected void restoreDbComboBox_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			updateDbStatusDisplay();
		}
	}


	/**
	 * Offers all three restore modes, defaulting to full, when the database has archive logging
	 * on; otherwise only backup-point restore is offered. If the status query returns null, the
	 * existing mode items are kept. The final call refreshes the display even when no selection
	 * change fired an item event.
	 */
	private void updateDbStatusDisplay() {
		String selectedDbName = (String)restoreDbComboBox.getSelectedItem();
		OscarDatabase db = ownerDialog.queryDbStatus(selectedDbName);
		if (db != null) {
			// 恢复方式：全量、按备份集、按时间
			// 无论何种状态， 均可按备份集恢复
			restoreModeModel.removeAllElements();
			if(db.isArchiveLog()){
				restoreModeModel.addElement(fullRestoreMode);
				restoreModeModel.addElement(backupRestoreMode);
				restoreModeModel.addElement(timeRestoreMode);
				restoreModeModel.setSelectedItem(fullRestoreMode);
			} else{
				restoreModeModel.addElement(backupRestoreMode);	
				restoreModeModel.setSelectedItem(backupRestoreMode);
			}
		}
		updateRestoreModeDisplay();
	}


	/**
	 * Linear search of the registered files by original path; listToArray uses it to keep a path
	 * from being added twice.
	 */
	protected boolean isExist(String fileName) {
		for (int i = 0;i < list.size();i++ ) {
			if(list.get(i).getOldFileName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Shows the dialog reused from earlier openings. On a chosen backup, the read-only field shows
	 * its path, date and mode, and the backup becomes both outerBackup and the selection.
	 * Cancelling keeps the previous outer backup.
	 */
	protected void outerButton_actionPerformed(ActionEvent e) {
		if(outerDialog == null){
			outerDialog = new ShowPathPhysicalBackupDialog(this.ownerDialog);
		}
		PhysicalBackup backup = (PhysicalBackup) outerDialog.start();

		if (backup != null) {
			String dateStr = DateUtil.format(backup.getBackupDate());
			String text = backup.getBackupPath() + dateStr + "("
					+ backup.getBackupModeText() + ")";
			outerTextField.setText(text);
			outerBackup = backup;
			setSelectedBackup(outerBackup);
		} 
		
	}


	/**
	 * A new chooser is built on each click, starting from an empty initial path. Only the .osrbk
	 * filter is offered, with the accept-all filter turned off. The send button is enabled once
	 * the server path is also filled.
	 */
	protected void clientBackupPathButton_actionPerformed(ActionEvent e) {
		String initialPath = "";
		fileChooser = new OpenFileChooser(initialPath);
		fileChooser.addChoosableFileFilter(new MyFileFilter("osrbk", UniverLanguage.getString("ui.PhysicalRestoreView.backupFileLabel")
				+ " (*.osrbk)"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		int returnVal = fileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			String path = selectedFile.getPath();
			this.clientBackupPathTextField.setText(path);
			if(!(serverBackupPathTextField.getText() == null || serverBackupPathTextField.getText().equals(""))){
				sendButton.setEnabled(true);
			}
		}
	}


	/**
	 * The directory dialog is created once and reused. A null result, meaning cancel, keeps the
	 * current server path.
	 */
	protected void serverBackupPathButton_actionPerformed(ActionEvent e) {
		if(backupPathDialog == null){
			backupPathDialog = new OscarServerDirDialog(ownerDialog);
		}
		String path = (String)backupPathDialog.start();
		
		if (path != null) {
			serverBackupPathTextField.setText("");
			serverBackupPathTextField.setText(path);
			if(!(clientBackupPathTextField.getText() == null || clientBackupPathTextField.getText().equals(""))){
				sendButton.setEnabled(true);
			}
		} 
	}


	/**
	 * Sends the client file to the server directory through the DAO, then selects the outer radio.
	 * Programmatic setSelected does not fire action events, so sourceRadioButtonAction is called
	 * directly to switch the view. Send errors are logged and shown in an error dialog, and the
	 * view stays in send mode.
	 */
	protected void sendButton_actionPerformed(ActionEvent e) {
		if((clientBackupPathTextField.getText() == null || clientBackupPathTextField.getText().equals("")) ||
			(serverBackupPathTextField.getText() == null || serverBackupPathTextField.getText().equals(""))){
			
		}else{
			String clientPath = clientBackupPathTextField.getText();
			String serverPath = serverBackupPathTextField.getText();
			try {
				this.backupDao.send(ownerDialog,clientPath,serverPath);
				outerRadioButton.setSelected(true);
				sourceRadioButtonAction();
			} catch (OemException e1) {
				OemApplication.getLog(getClass()).error(e1.getMessage(), e1);
				OscarOptionPane.showErrorDialog(this, e1);
			}
		}
		
	}


	/**
	 * Only preselects a matching entry in the inner backup combo; a null argument is ignored.
	 */
	public void setData(PhysicalBackup data) {
		if(data != null){
			setBackupComboBoxSelectedBackup(data);
		}
		
	}


	/**
	 * The backup type is inner only when the inner radio is selected. The outer and send sources
	 * both report BACKUP_TYPE_OUTER.
	 */
	public PhysicalRestoreParam getData() {
		PhysicalRestoreParam param = new PhysicalRestoreParam();
		param.setPhysicalBackup(selectedBackup);
		int backupType = PhysicalRestoreParam.BACKUP_TYPE_INNER;
		if(outerRadioButton.isSelected() || sendRadioButton.isSelected()){
			backupType = PhysicalRestoreParam.BACKUP_TYPE_OUTER;
		}
		param.setBackupType(backupType);
		
		ListItem selectedRestoreMode = (ListItem)restoreModeComboBox.getSelectedItem();
		int restoreMode = (Integer)selectedRestoreMode.getValue();
		param.setRestoreMode(restoreMode);
		
		// Only full mode adds the ignore-errors flag and only time-point mode adds the date;
		// backup-point mode carries just the backup and the file list.
		switch (restoreMode) {
			case PhysicalRestoreParam.MODE_FULL:
                boolean ignore = false;
                if(ignoreErrorCheckBox.isSelected()){
                    ignore = true;
                }
                param.setIgnoreError(ignore);
                break;
			case PhysicalRestoreParam.MODE_TIME_POINT:
				Date timePoint = backupDateChooser.getDate();
				param.setTimePoint(timePoint);
				break;
		}
		// Must run before the file list is attached, so each RestoreFile already holds the
		// directory now shown in its table row.
		setNewPath();
	
		param.setFileList(list);
		return param;
	}


	/**
	 * 按表格中的路径设置恢复文件的新目录
	 */
	protected void setNewPath() {
		// For each row, the path cell with backslashes turned into forward slashes and its last
		// segment dropped becomes the new directory of list entry i. For example,
		// "C:\data\ctrl.dat" gives "C:/data/". A path with no separator gives an empty string.
		Vector rows = backupFileTableModel.getDataVector();
		for (int i = 0;i < rows.size();i++ ) {
			String path = ((String)(((Vector)rows.get(i)).get(2))).replace("\\", "/");
			String[] pathStr = path.split("/");
			String newDir = "";
			for (int j = 0;j < pathStr.length -1;j++ ) {
				newDir += pathStr[j] + "/";
			}
			list.get(i).setNewFileName(newDir);
		}
	}


	/**
	 * Throws only when no backup is selected. In send mode, with a server path that does not end
	 * in ".osrbk", the message asks for the backup to be uploaded; in every other case it asks for
	 * a backup to be selected.
	 */
	public boolean checkout() throws InvalidDataException {
		if(selectedBackup == null){
			//“请选择备份集”
			if(!(serverBackupPathTextField.getText() == null || serverBackupPathTextField.getText().endsWith(".osrbk")) && sendRadioButton.isSelected()){
				throw new InvalidDataException(
						UniverLanguage.getString("ui.PhysicalRestoreView.message.uploadBackup"));
			} else {
				throw new InvalidDataException(
						UniverLanguage.getString("ui.PhysicalRestoreView.message.selectBackup"));
			}
		}
		return false;
	}


	/**
	 * Returns an empty string until a non-null backup has been selected.
	 */
	public String getSelectedDbName() {
		return this.selectedDbName;
	}
	
	/**
	 * 备份集文件表格数据模型
	 */
	private class BackupFileTableModel extends DefaultTableModel {
		
		/**
		 * An empty data array, so the table starts with zero rows but all five columns.
		 */
		private Object nullData[][] = new Object[0][];
		/**
		 * Columns: 0 the hidden PhysicalBackupFile, 1 file type, 2 path, 3 size, 4 the "..."
		 * relocation trigger.
		 */
		private String columnNames[] = {"obj",
				UniverLanguage.getString("ui.PhysicalRestoreView.backupFileTable.column.type"),
				UniverLanguage.getString("ui.PhysicalRestoreView.backupFileTable.column.path"),
				UniverLanguage.getString("ui.PhysicalRestoreView.backupFileTable.column.size"),"..."};



        public BackupFileTableModel(){
			setDataVector(nullData, columnNames);
		}

		/**
		 * Blocking in-place editing leaves the directory dialog opened from the mouse listener as
		 * the only way to change a path.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}


		/**
		 * Clears the rows by emptying the data vector directly, then resets column widths, keeping
		 * column 0 hidden. updateUI refreshes the table afterwards. It goes through
		 * backupFileTable, so it may only run after initUI has created the table.
		 */
		public void removeAll(){
			BackupFileTableModel model = (BackupFileTableModel) backupFileTable.getModel();
			model.getDataVector().clear();

			backupFileTable.getColumnModel().getColumn(0).setMinWidth(0);
			backupFileTable.getColumnModel().getColumn(0).setMaxWidth(0);
			backupFileTable.getColumnModel().getColumn(0).setPreferredWidth(0);
			backupFileTable.getColumnModel().getColumn(0).setWidth(0);
			backupFileTable.getColumnModel().getColumn(1).setPreferredWidth(60);
			backupFileTable.getColumnModel().getColumn(2).setPreferredWidth(248);
			backupFileTable.getColumnModel().getColumn(3).setPreferredWidth(60);
			backupFileTable.getColumnModel().getColumn(4).setPreferredWidth(4);
			backupFileTable.updateUI();
		}
		
		/**
		 * listToArray runs before removeAll because it also registers the RestoreFile entries.
		 * addRow then appends and announces each row, giving the same row order as the backup's
		 * file list.
		 */
		public void updateData(List<PhysicalBackupFile> backupFileList) {
			Object[][] data = listToArray(backupFileList);
			removeAll();
			if(data != null && data.length > 0){
				for (int i = 0; i < data.length; i++) {
					addRow(data[i]);
				}
			}
		}
		/**
		 * 将备份文件列表转换为表格数据，并登记待恢复的文件
		 * @param list
		 * @return
		 */
		private Object[][] listToArray(List<PhysicalBackupFile> list) {
			Object[][] objData = null;
			if (list != null && list.size() > 0) {
				Iterator<PhysicalBackupFile> it = list.iterator();
				Object[][] tmpData = new Object[list.size()][];
				Object obj = null;
				String type = "";
				String fileName = "";
				int count = 0;
				int row = 0;
				while (it.hasNext()) {
					PhysicalBackupFile backupFile = it.next();
					int column = backupFile.getType();
					String name = backupFile.getName();
					String path = backupFile.getPath();
					long size = backupFile.getSize();
					switch (column) {
						case 10:
							type = UniverLanguage.getString("ui.PhysicalRestoreView.backupFileType.ctrl");
							fileName = path + name;
							// The view's list is cleared before the table is refilled, so it
							// holds only this backup's entries. isExist stops the same path
							// from being registered twice.
							if(!isExist(fileName))
								PhysicalRestoreView.this.list.add(new RestoreFile("ctrl_file",fileName));
							break;
						case 11:
							type = UniverLanguage.getString("ui.PhysicalRestoreView.backupFileType.data");
							fileName = path + name;
							if(!isExist(fileName))
								PhysicalRestoreView.this.list.add(new RestoreFile("data_file",fileName));
							break;
						case 12:
							type = UniverLanguage.getString("ui.PhysicalRestoreView.backupFileType.log");
							fileName = path + name;
							if(!isExist(fileName))
								PhysicalRestoreView.this.list.add(new RestoreFile("log_file",fileName));
							break;
						case 13:
							type = UniverLanguage.getString("ui.PhysicalRestoreView.backupFileType.arch");
							fileName = path + name;
							if(!isExist(fileName))
								PhysicalRestoreView.this.list.add(new RestoreFile("archlog_path",fileName));
							break;
						default:
							type = UniverLanguage.getString("ui.PhysicalRestoreView.backupFileType.unkown");
					}
					String fileSize = size + "B";
		
					// A negative size is shown as unknown. The K and M checks below cannot match
					// it, so the unknown text stays. Sizes of one GiB and more keep the plain byte
					// text.
					if(size < 0){
						fileSize = UniverLanguage.getString("ui.PhysicalRestoreView.fileSize.unknown");
					}
					
					if(size >= 1024L && size < 1024L * 1024L){
						double sizeK = size / 1024L;
						fileSize = sizeK + "K";
					} 
					if(size >= 1024L * 1024L && size < 1024L * 1024L * 1024L){
						double sizeK = size / 1024L / 1024L;
						fileSize = sizeK + "M";
					}
					
					// The PhysicalBackupFile object itself goes into the hidden column 0; column 2
					// holds the full path that setNewPath later splits.
					obj = new Object[] {backupFile,type,path + name,fileSize,"..."};
					tmpData[row] = (Object[]) obj;
					++row;
				}
				// tmpData was sized to the list, so the copy has the same length.
				int size = tmpData.length;
				objData = new Object[size][];
				System.arraycopy(tmpData, 0, objData, 0, size);
			}
			return objData;
		}

	}
	
	/**
	 * The same instance serves all three source radios; the handler checks the current selection
	 * rather than the event source.
	 */
	private class SourceRadioButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			sourceRadioButtonAction();
		}
	}
	
	private class BackupComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			backupComboBox_itemStateChanged(e);
		}
	}
	
	private class OuterButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			outerButton_actionPerformed(e);
		}
	}
	
	/**
	 * Forwards chooser events to dateChooser_actionPerformed, which skips the query when the date
	 * is unchanged.
	 */
	private class DateChooserActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dateChooser_actionPerformed(e);
		}
	}
	
	private class RestoreModeComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			restoreModeComboBox_itemStateChanged(e);
		}
	}
	
	
	
	/**
	 * Re-evaluates the offered restore modes whenever another database is selected.
	 */
	private class RestoreDbComboBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			restoreDbComboBox_itemStateChanged(e);
		}
	}
	
	/**
	 * 客户端本地路径按钮
	 */
	private class ClientBackupPathButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clientBackupPathButton_actionPerformed(e);
		}
	}
	/**
	 * 服务器端备份集路径按钮
	 */
	private class ServerBackupPathButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			serverBackupPathButton_actionPerformed(e);
		}
	}
	/**
	 * 上传按钮
	 */
	private class SendButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			sendButton_actionPerformed(e);
		}
	}

}
