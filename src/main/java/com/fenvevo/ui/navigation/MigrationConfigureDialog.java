/*
 * Shows a modal settings dialog that edits the migration options held in a ProjectConfigInfo
 * obtained from the page's controller. The constructor reads that config, builds three tabs of
 * absolutely positioned controls in initUI, and then calls initCfg to push the remaining config
 * values into them. It then centres the window and shows it. Edits stay in the widgets until the
 * apply button passes its number checks and calls saveCfg, which writes the controls back into the
 * same config object, while reset reloads the widgets from that object. Several pairs of radio
 * buttons have no ButtonGroup and are kept exclusive by their own listeners.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.ui.common.action.MigrationConfigureAction;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.MigrationPreviewPage;
import com.fenvevo.util.MigConfigParameterUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.common.NumOnlyDocument;
import com.fenvevo.util.ui.PreferencesUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 *
 * 迁移配置
 */
public class MigrationConfigureDialog extends JDialog{

	private static final long serialVersionUID = -2868778573592044179L;
	
	private final JPanel contentPanel = new JPanel();
	
	private JTabbedPane tabbedPane;
	
	private JPanel migConfigpanel;
	
	private JPanel monitorConfigpanel;
	
	private JCheckBox checkbox_import;

	private JCheckBox checkbox_common;

	private JCheckBox checkbox_check;

	private JCheckBox checkbox_breakpoint;

	private JCheckBox checkbox_sequence;

	private JCheckBox checkbox_autoAssignPartitionName;
	
	private JCheckBox checkbox_mysqlEncodingName;
	
	private JCheckBox checkbox_partition;

	private JCheckBox checkbox_analyze;
	
	private JLabel threadLab;

	private JCheckBox checkbox_upper;

	private JCheckBox checkbox_pwd;

	private JLabel migErrorTacticsLab;

	private JRadioButton radioBtn_err_stop;

	private JRadioButton radioBtn_err_neg;

	private JTextField threadTxt;

	private JTextField fetchSizeTxt;

	private JButton cancalBtn;

	private JButton OkBtn;

	private JButton resetBtn;

	private JButton helpButton;
	
	private JLabel colMultFactorLab;
	
	private JTextField colMultFactorTxt;
	
	MigrationConfigureAction configureAction = null;
	
	/**
	 * Holds the same object as this. The anonymous listeners use it to dispose the dialog, because
	 * inside them this refers to the listener.
	 */
	private MigrationConfigureDialog infoDialog;
	
	/**
	 * Error tactic chosen on the first tab. The radio listeners set it to "stop" or "neglect";
	 * otherwise it keeps the raw config value from initCfg, and saveCfg writes it back as is.
	 */
	private String migErrTactics;
	private PageController pageController;
	private ProjectConfigInfo cfg;
	
	private JRadioButton bufferSizeRadBut;
	private JLabel bufferlineLab;
	private JRadioButton bufferlineradBut;
	private JLabel sizeUnitLab;
	private JTextField bufferSizeTxt;
	private JTextField bufferlineTxt;
	
	private JLabel  charSetLab;
	private JComboBox charSetComb;
	private JCheckBox monitorCheckBox ;
	/**
	 * Char set read once in the constructor. initCfg selects this value, so a reset shows it
	 * rather than any value the config gained later.
	 */
	private String charSet;
	private JCheckBox forceSerialize;
	private JComboBox logcomb;		///日志模式组合
	private JLabel logLab;
	private JComboBox transactioncomb;
	
	private JLabel progressEstimateLab;
	private JRadioButton dataSizeRadioButton;
	private JRadioButton rownumRadioButton;
	private JCheckBox checkbox_comment;
	private JCheckBox quickMigCheckBox;
	
	/**
	 * Create the dialog.
	 */
	public MigrationConfigureDialog( final MigrationProgressPage page, final MigrationPreviewPage previewPage, MigrationConfigureAction configureAction ){
	
		// The dialog is modal and owned by the page's main frame, so setVisible(true) at the end
		// blocks the caller until the dialog is disposed.
		super( page.mainFrame, true );
		
		this.configureAction = configureAction;
		this.infoDialog = this;
		// If reading the config throws, the message is shown in an error dialog and construction
		// still continues into initUI.
		try{
			this.pageController = page.getPageController();
			cfg = pageController.getProjectConfigInfo();
			this.migErrTactics = cfg.getMigErrorTactics();
			this.charSet = cfg.getCharSet();
		}catch( Exception e1 ){
			DefaultInfoDialog.showDialog( e1.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error") );
		}
		
		// Order matters: initCfg sets selection and enabled state on widgets that initUI creates,
		// and it replaces some values initUI first put in, such as the column factor text, the
		// encoding box and the buffer mode.
		initUI();
		initCfg();
		
		// The size is clamped to the screen before centring. Example: on a 1920 by 1080 screen a
		// 495 by 380 dialog lands at (712, 350), because (1920-495)/2 truncates 712.5 to 712.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension size = getSize();
	    if(size.height>screenSize.height){
	    	size.height=screenSize.height;
	    }
	    if(size.width>screenSize.width){
	    	size.width=screenSize.width;
	    }
	    setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		
		//显示界面
		setVisible( true );
	}

	private void initUI(){
		
		// Every tab uses a null layout, so each control is placed with setBounds and moving one
		// means changing its coordinates by hand. These bounds are only a starting point; the
		// constructor re-centres the window afterwards.
		setBounds( 100, 100, 495, 380 );
		setTitle( UniverLanguage.getString("ui.main.PreferencesMainPanel.attPaneltitle") );
		getContentPane().setLayout( new BorderLayout() );
		contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		getContentPane().add( contentPanel, BorderLayout.CENTER );
		contentPanel.setLayout( new BorderLayout( 0, 0 ) );
		{
			tabbedPane = new JTabbedPane( JTabbedPane.TOP );
			tabbedPane.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT );
			contentPanel.add( tabbedPane, BorderLayout.CENTER );

			{
				migConfigpanel = new JPanel();
				tabbedPane.addTab( UniverLanguage.getString("ui.main.PreferencesMainPanel.migConfigTab") , null, migConfigpanel,null );
				migConfigpanel.setLayout(null);
				
					migErrorTacticsLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.label_migErrorTactics" ) );
					migErrorTacticsLab.setBounds(180, 172, 79, 25);
					migConfigpanel.add(migErrorTacticsLab);
					
					radioBtn_err_stop = new JRadioButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.radioBtn_err_stop") );
					radioBtn_err_stop.setBounds(265, 175, 79, 23);
					// No ButtonGroup joins the two error radios. Each listener clears the other
					// radio and forces itself on, so clicking the selected one cannot deselect it.
					// It also records the tactic string that saveCfg stores.
					radioBtn_err_stop.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(radioBtn_err_neg.isSelected()){
								radioBtn_err_neg.setSelected(false);
							}
							radioBtn_err_stop.setSelected(true);
							migErrTactics = "stop";
						}
					});
					migConfigpanel.add(radioBtn_err_stop);
					
					radioBtn_err_neg = new JRadioButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.radioButton" ) );
					radioBtn_err_neg.setBounds(350, 175, 79, 23);
					radioBtn_err_neg.addActionListener(new ActionListener() {
					    public void actionPerformed(ActionEvent e) {
					    	if(radioBtn_err_stop.isSelected()){
								radioBtn_err_stop.setSelected(false);
							}
							radioBtn_err_neg.setSelected(true);
					    	migErrTactics = "neglect";
					    }
					});
					migConfigpanel.add(radioBtn_err_neg);
					
					// Together with the common protocol box, this choice decides the transfer type
					// that saveCfg writes.
					checkbox_import = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.import" ) );
					checkbox_import.setSelected( cfg.useImportProtocal() );
					checkbox_import.setBounds(180, 21, 235, 25);
					migConfigpanel.add(checkbox_import);
					
					checkbox_partition = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.partition" ) );
					checkbox_partition.setSelected( cfg.isPartition() );
					// The partition box shows the config value but is disabled, so saveCfg
					// normally writes back the value that was loaded.
					checkbox_partition.setEnabled(false);
					checkbox_partition.setBounds(10, 83, 164, 25);
					migConfigpanel.add(checkbox_partition);
					
					checkbox_check = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.check" ) );
					// The box is inverted: it is ticked when the config's check flag is false.
					// saveCfg negates it again, so an untouched box round-trips to the same config
					// value.
					checkbox_check.setSelected( !cfg.isCheck() );
					checkbox_check.setBounds(10, 113, 164, 25);
					migConfigpanel.add(checkbox_check);
					
					checkbox_breakpoint = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.breakpoint" ) );
					checkbox_breakpoint.setSelected( cfg.useBreakpoint() );
					checkbox_breakpoint.setBounds(10, 143, 164, 25);
					migConfigpanel.add(checkbox_breakpoint);
					
					checkbox_sequence = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.sequence" ) );
					checkbox_sequence.setSelected( cfg.isSequence() );
					checkbox_sequence.setBounds(10, 174, 164, 25);
					migConfigpanel.add(checkbox_sequence);
					
					checkbox_autoAssignPartitionName = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.partitionName" ) );
					checkbox_autoAssignPartitionName.setSelected( cfg.isAutoAssignPartitionName() );
					checkbox_autoAssignPartitionName.setBounds(10, 205, 164, 25);
					migConfigpanel.add(checkbox_autoAssignPartitionName);
					
					checkbox_mysqlEncodingName = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.mysqlEncoding" ) );
					checkbox_mysqlEncodingName.setSelected( cfg.isAutoAssignPartitionName() );
					checkbox_mysqlEncodingName.setBounds(10, 236, 450, 25);
					migConfigpanel.add(checkbox_mysqlEncodingName);
					
					checkbox_common = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.common" ) );
					checkbox_common.setSelected( cfg.isUseCommonProtocol());
					checkbox_common.setBounds(10, 21, 165, 25);
					migConfigpanel.add(checkbox_common);
					// The common and import boxes are linked through PreferencesUIUtil, once for
					// the loaded state and then by a listener on each box. resetMigCfg repeats the
					// toggle after reloading them.
					PreferencesUIUtil.toggleCheckbox(checkbox_common, checkbox_import);
					PreferencesUIUtil.addActionListener(checkbox_common, checkbox_import);
					PreferencesUIUtil.addActionListener(checkbox_import, checkbox_common);
					
					checkbox_upper = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.upper" ) );
					checkbox_upper.setSelected( cfg.isUpper() );
					checkbox_upper.setBounds(180, 52, 164, 25);
					// Disabled like the partition box. Its value is still written on save, both to
					// the config and to the static MigrationConstants.UpperControl.
					checkbox_upper.setEnabled(false);
					migConfigpanel.add(checkbox_upper);
					
					checkbox_pwd = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.pwd" ) );
					checkbox_pwd.setSelected( cfg.isSavePWD() );
					checkbox_pwd.setBounds(180, 82, 164, 25);
					migConfigpanel.add(checkbox_pwd);
					
					threadLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.thread" ) );
					threadLab.setBounds(180, 143, 79, 25);
					migConfigpanel.add(threadLab);
					
					threadTxt = new JTextField();
					threadTxt.setDocument( new NumOnlyDocument() );
					threadTxt.setText( String.valueOf( cfg.getThreadCount() ) );
					threadTxt.setColumns(10);
					threadTxt.setBounds(265, 145, 35, 22);
					migConfigpanel.add(threadTxt);
					
					checkbox_analyze = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.analyze" ) );
					checkbox_analyze.setSelected( cfg.isAnalyze() );
					checkbox_analyze.setBounds(10, 52, 164, 25);
					migConfigpanel.add(checkbox_analyze);
					
					checkbox_comment = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.comment" ) );
					checkbox_comment.setSelected( cfg.isMigComment() );
					checkbox_comment.setBounds(180, 114, 164, 25);
					migConfigpanel.add(checkbox_comment);
					
					colMultFactorLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.colMultFactor" ) );
					colMultFactorLab.setBounds(180, 197, 79, 25);
					migConfigpanel.add(colMultFactorLab);
					
					colMultFactorTxt = new JTextField();
					// Before the dialog is shown, initCfg replaces this text with the config's
					// column factor.
					colMultFactorTxt.setText( String.valueOf( cfg.getThreadCount() ) );
					colMultFactorTxt.setColumns(10);
					colMultFactorTxt.setBounds(265, 197, 35, 22);
					migConfigpanel.add(colMultFactorTxt);

			}
			{
				JPanel panel = new JPanel();
				tabbedPane.addTab( UniverLanguage.getString("ui.main.PreferencesMainPanel.performanceTab"), null, panel,null );
				panel.setLayout(null);
				
					{
						JLabel label = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.lblfetchsize" ) );
						label.setBounds(10, 21, 149, 25);
						panel.add(label);
						
						fetchSizeTxt = new JTextField();
						fetchSizeTxt.setDocument( new NumOnlyDocument() );
						fetchSizeTxt.setText( String.valueOf( cfg.getFetchSize() ) );
						fetchSizeTxt.setColumns(10);
						fetchSizeTxt.setBounds(165, 22, 65, 25);
						panel.add(fetchSizeTxt);
					}
					{
						bufferSizeRadBut = new JRadioButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.bufferSize" ) );
						// Size buffering and row buffering are made exclusive by hand. Choosing
						// size deselects the row radio, disables the row field and enables the
						// size field. saveCfg stores only the selected limit, plus a sent-by-row
						// flag that records which mode was chosen.
						bufferSizeRadBut.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								
								if( bufferlineradBut.isSelected() ){
									bufferlineradBut.setSelected( false );
									bufferlineTxt.setEnabled(false);
								}
								bufferSizeRadBut.setSelected( true );
								bufferSizeTxt.setEnabled( true );
							}
						});
						bufferSizeRadBut.setBounds(10, 52, 149, 25);
						panel.add(bufferSizeRadBut);
						
						bufferSizeTxt = new JTextField();
						bufferSizeTxt.setDocument( new NumOnlyDocument() );
						bufferSizeTxt.setText( String.valueOf( cfg.getBufferSize() ) );
						bufferSizeTxt.setColumns(10);
						bufferSizeTxt.setBounds(165, 54, 56, 25);
						panel.add(bufferSizeTxt);
						
						sizeUnitLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.bufferSizeUnit" )  );
						sizeUnitLab.setBounds(227, 53, 40, 24);
						panel.add(sizeUnitLab);
					}
					
					{
						bufferlineradBut = new JRadioButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.bufferlinerodbut1" ) );
						// Mirrors the size listener: it selects row-count buffering and leaves
						// only the row field enabled.
						bufferlineradBut.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								
								if(bufferSizeRadBut.isSelected()){
									bufferSizeRadBut.setSelected( false );
									bufferSizeTxt.setEnabled(false);
								}
								bufferlineradBut.setSelected( true );
								bufferlineTxt.setEnabled( true );
							}
						});
						bufferlineradBut.setBounds(10, 83, 149, 25);
						panel.add(bufferlineradBut);
						
						bufferlineTxt = new JTextField();
						bufferlineTxt.setDocument( new NumOnlyDocument() );
						bufferlineTxt.setText( String.valueOf( cfg.getMaxRowLimits() ) );
						bufferlineTxt.setColumns(10);
						bufferlineTxt.setBounds(165, 86, 56, 25);
						panel.add(bufferlineTxt);
						
						bufferlineLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.bufferlinerodbut2" ) );
						bufferlineLab.setBounds(227, 85, 65, 25);
						panel.add(bufferlineLab);
					}
					
					charSetLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.charsetLab" ) );
					charSetLab.setBounds(288, 21, 80, 25);
					panel.add(charSetLab);
					
					charSetComb = new JComboBox();
					// Only these two items exist. The combo is not editable, so setSelectedItem
					// with a char set missing from the list leaves the current selection, which is
					// UTF8 after the first addItem.
					charSetComb.addItem("UTF8");
					charSetComb.addItem("GBK");
					charSetComb.setBounds(374, 22, 80, 23);
					panel.add(charSetComb);
					
					
					forceSerialize = new JCheckBox( UniverLanguage.getString( "ui.main.PreferencesMainPanel.enableDDLSerialize")  );
					forceSerialize.setSelected( cfg.isSerializable() );
					forceSerialize.setBounds(10, 115, 149, 25);
					panel.add(forceSerialize);
					
					logLab = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.logLab") );
					logLab.setBounds(288, 52, 80, 25);
					panel.add(logLab);
					
					// Entries come from MigrationConstants.logItem. saveCfg stores the selected
					// index as the log value, while initCfg selects an item by mapping each log
					// type to its constant, so the order of logItem is what gets saved.
					logcomb = new JComboBox(MigrationConstants.logItem);
					logcomb.setBounds(374, 53, 80, 23);
					panel.add(logcomb);
					
					JLabel label = new JLabel( UniverLanguage.getString( "ui.main.PreferencesMainPanel.transactionLab")  );
					label.setBounds(288, 85, 80, 25);
					panel.add(label);
					
					transactioncomb = new JComboBox();
					// Because of the order of adding, index 0 is auto and index 1 is batch.
					// saveCfg compares the index with the BATCH value, and initCfg uses the stored
					// transaction value directly as the index.
					transactioncomb.addItem(MigrationConstants.TRANSACTION_AUTO);
					transactioncomb.addItem(MigrationConstants.TRANSACTION_BATCH);
					transactioncomb.setBounds(374, 84, 80, 23);
					panel.add(transactioncomb);
					
					quickMigCheckBox = new JCheckBox( UniverLanguage.getString("ui.main.PreferencesMainPanel.quickMig"));
					quickMigCheckBox.setSelected( cfg.isQuickMig() );
					quickMigCheckBox.setBounds(288, 114, 118, 25);
					panel.add(quickMigCheckBox);
					
			}
			
			{
				monitorConfigpanel = new JPanel();
				tabbedPane.addTab( UniverLanguage.getString("ui.main.PreferencesMainPanel.monitorTab"), null,monitorConfigpanel ,
						null );
				monitorConfigpanel.setLayout(null);
				
				monitorCheckBox = new JCheckBox( UniverLanguage.getString("ui.main.PreferencesMainPanel.monitorLab"));
				monitorCheckBox.setSelected(cfg.isMonitorTaskProgress());
				monitorCheckBox.setBounds(10, 10, 149, 25);
				monitorConfigpanel.add(monitorCheckBox);
				
				// The progress-estimate radios are enabled only while monitoring is ticked.
				// initCfg applies the same rule when loading.
				monitorCheckBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if( monitorCheckBox.isSelected() ){
							dataSizeRadioButton.setEnabled(true);
							rownumRadioButton.setEnabled(true);
						}
						else{
							dataSizeRadioButton.setEnabled(false);
							rownumRadioButton.setEnabled(false);
						}
						
					}
				});
				progressEstimateLab = new JLabel( UniverLanguage.getString("ui.main.PreferencesMainPanel.progressEstimateLab") );
				progressEstimateLab.setBounds(12, 45, 100, 25);
				monitorConfigpanel.add(progressEstimateLab);
				
				dataSizeRadioButton = new JRadioButton( UniverLanguage.getString("ui.main.PreferencesMainPanel.dataSize"));
				// Strategy 0 means data size and 1 means row count. For any other stored value
				// neither radio is selected here, but initCfg then selects data size whenever the
				// value is not 1.
				dataSizeRadioButton.setSelected(cfg.getMonitorStrategy() == 0 );
				dataSizeRadioButton.setBounds(113, 45, 90, 25);
				monitorConfigpanel.add(dataSizeRadioButton);
				// Without a ButtonGroup a click can deselect a radio, so each of these listeners
				// sets the other radio to the opposite state. This keeps exactly one selected.
				// Example: clicking an already selected data-size radio unticks it and ticks row
				// count.
				dataSizeRadioButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						rownumRadioButton.setSelected(!dataSizeRadioButton.isSelected());
					}
				});
				rownumRadioButton = new JRadioButton( UniverLanguage.getString("ui.main.PreferencesMainPanel.rownum"));
				rownumRadioButton.setSelected(cfg.getMonitorStrategy() == 1);
				rownumRadioButton.setBounds(204, 45, 90, 25);
				monitorConfigpanel.add(rownumRadioButton);
				rownumRadioButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dataSizeRadioButton.setSelected(!rownumRadioButton.isSelected());
					}
				});
				
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				resetBtn = new JButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.resetBtn" ));
				resetBtn.addActionListener( new ActionListener(){
					public void actionPerformed(ActionEvent arg0) {
						// Reset discards unsaved edits by reloading every widget from the current
						// state of the config object.
						resetMigCfg();
					}
				});
				buttonPane.add(resetBtn);
			}
			{
				OkBtn = new JButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.apply" ) );
				OkBtn.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent arg0 ){
						try{
							// The checks run in order, and the first one that fails returns
							// without saving or closing. The bounds passed are 0 and 20 for
							// threads, 0 and Integer.MAX_VALUE for fetch size, 0 and 1500 for
							// buffer size, and 1 and 50000 for buffer rows. Both buffer fields are
							// checked even when one is disabled.
							if (! MigConfigParameterUtil.checkParameterForInt(threadTxt.getText(), 0, 20, UniverLanguage.getString("ui.main.PreferencesMainPanel.threadError")) ) {
								return;
							}
							if (! MigConfigParameterUtil.checkParameterForInt(fetchSizeTxt.getText(), 0, Integer.MAX_VALUE, UniverLanguage.getString("ui.main.PreferencesMainPanel.fetchSizeErr"))) {
					            return;
					        }
							if (! MigConfigParameterUtil.checkParameterForInt(bufferSizeTxt.getText(), 0, 1500, UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferSizeError"))) {
					            return;
					        }
							if (! MigConfigParameterUtil.checkParameterForInt(bufferlineTxt.getText(), 1, 50000, UniverLanguage.getString("ui.main.PreferencesMainPanel.bufferLineError"))) {
					            return;
					        }
							// The value is parsed here only to test it. Example: "1.5" passes,
							// while "abc" raises NumberFormatException, whose message is shown.
							try{
								Double.valueOf( colMultFactorTxt.getText() );
							}catch( NumberFormatException nfe ){
								DefaultInfoDialog.showDialog( nfe.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error" ));
								return;
							}
							// saveCfg changes cfg in place. If it throws partway through, the
							// setters that already ran keep their new values.
							saveCfg();
						}catch( Exception e ){
							DefaultInfoDialog.showDialog( e.getMessage(), JOptionPane.ERROR_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error" ));
						}
						// Runs after saveCfg or after a caught exception, so the dialog closes in
						// both cases. Only a failed range or number check keeps it open.
						infoDialog.dispose();
					}
				});
				buttonPane.add(OkBtn);
			}
			{
				cancalBtn = new JButton( UniverLanguage.getString( "ui.main.PreferencesMainPanel.close" ) );
				cancalBtn.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent arg0 ){
						infoDialog.dispose();
					}
				});
				buttonPane.add(cancalBtn);
				
			}
			{
				helpButton =  new JButton();
				// The icon is loaded through the system class loader from images/help.gif on the
				// classpath. The button opens the context help topic with id MigParameters.
				helpButton.setIcon( new ImageIcon( ClassLoader.getSystemResource( "images/help.gif" )) );
				helpButton.setPreferredSize( new Dimension( 25, 25 ) );
				helpButton.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent arg0 ){
						MigrationConstants4Help.contextHelp.showID( "MigParameters" );
					}
				});
				buttonPane.add( helpButton );
			}

		}
	}

	/////保存迁移配置
	public void saveCfg(){
		// Import takes priority when choosing the transfer type: import ticked gives 2 whatever
		// the common box says, common alone gives 1, and neither gives 0.
		cfg.setImportProtocal( checkbox_import.isSelected() );
		cfg.setUseCommonProtocol( checkbox_common.isSelected() );
		if( checkbox_import.isSelected() ){
			cfg.setTransferType( 2 );
		}else if( checkbox_common.isSelected() ){
			cfg.setTransferType( 1 );
		}else{
			cfg.setTransferType( 0 );
		}
		
		cfg.setCheck( !checkbox_check.isSelected() );
		cfg.setBreakpoint( checkbox_breakpoint.isSelected() );
		cfg.setSequence( checkbox_sequence.isSelected() );
		cfg.setAutoAssignPartitionName(checkbox_autoAssignPartitionName.isSelected());
		cfg.setTranscoding(checkbox_mysqlEncodingName.isSelected());
		cfg.setPartition( checkbox_partition.isSelected() );
		// These Integer.valueOf calls depend on apply having checked the fields first. Calling
		// saveCfg directly with blank or non-numeric text throws NumberFormatException.
		cfg.setThreadCount( Integer.valueOf( threadTxt.getText() ) );
		cfg.setUpper( checkbox_upper.isSelected() );
		cfg.setSavePWD( checkbox_pwd.isSelected() );
		cfg.setFetchSize( Integer.valueOf( fetchSizeTxt.getText() ) );
	
		// Only the chosen buffer limit is written. The other limit keeps its earlier config value
		// even if its text was edited.
		if( bufferlineradBut.isSelected() ){
			cfg.setMaxRowLimits( Integer.valueOf(  bufferlineTxt.getText() ) );
		}else{
			cfg.setBufferSize( Integer.valueOf(  bufferSizeTxt.getText() ) );
		}
		// This field has no NumOnlyDocument and no range check on apply. The apply handler checks
		// that Double.valueOf can parse it before calling this, and keeps the dialog open if not.
		cfg.setColMultFactor( Double.valueOf( colMultFactorTxt.getText() ) );
		
		cfg.setSentByRow( bufferlineradBut.isSelected() );
		
		cfg.setMigErrorTactics( migErrTactics );
		
		cfg.setCharSet( String.valueOf( charSetComb.getSelectedItem() ) );
		
		cfg.setSerializable( forceSerialize.isSelected() );	
		
		
		cfg.setMonitorTaskProgress( monitorCheckBox.isSelected() );
		// The strategy is updated only while monitoring is ticked. With monitoring unticked, the
		// stored strategy stays as it was.
		if( monitorCheckBox.isSelected() ){
			if( dataSizeRadioButton.isSelected() ){
				cfg.setMonitorStrategy( 0 );
			}
			else{
				cfg.setMonitorStrategy( 1 );
			}
		}
		
		cfg.setLog( logcomb.getSelectedIndex() );				//设置日志配置
		/////设置事务
		if( transactioncomb.getSelectedIndex() == MigrationConstants.TransationType.BATCH.value() ){
			cfg.setTransaction( MigrationConstants.TransationType.BATCH.value() );
		}
		else{
			cfg.setTransaction( MigrationConstants.TransationType.AUTO.value() );
		}
		
		cfg.setAnalyze(checkbox_analyze.isSelected());
		
		cfg.setMigComment( checkbox_comment.isSelected() );		//设置注释
		
		cfg.setQuickMig( quickMigCheckBox.isSelected() );
		
		// Besides the config, the upper-case choice is copied into a static flag in
		// MigrationConstants, where any code that reads it will see the change.
		MigrationConstants.UpperControl=checkbox_upper.isSelected();
	}
	
	/**
	 * Reloads the widgets from cfg and then calls initCfg, which fills the rest and overrides some
	 * of the values set here. colMultFactorTxt ends up with the config's factor rather than
	 * MigrationConstants.colMultFactor, and the char set ends up as the value read in the
	 * constructor. bufferlineTxt and the error radios are set only by initCfg.
	 */
	private void resetMigCfg(){
		
		checkbox_import.setSelected( cfg.useImportProtocal() );
		checkbox_common.setSelected( cfg.isUseCommonProtocol() );
		PreferencesUIUtil.toggleCheckbox(checkbox_common, checkbox_import);
		checkbox_check.setSelected( !cfg.isCheck() );
		checkbox_breakpoint.setSelected( cfg.useBreakpoint() );
		checkbox_sequence.setSelected( cfg.isSequence() );
		checkbox_autoAssignPartitionName.setSelected( cfg.isAutoAssignPartitionName() );
		checkbox_mysqlEncodingName.setSelected( cfg.isTranscoding() );
		checkbox_partition.setSelected( cfg.isPartition() );
		checkbox_upper.setSelected( cfg.isUpper() );
		checkbox_pwd.setSelected( cfg.isSavePWD() );
		checkbox_analyze.setSelected(cfg.isAnalyze());
		checkbox_comment.setSelected( cfg.isMigComment() );
		
		threadTxt.setText( String.valueOf( cfg.getThreadCount() ) );
		fetchSizeTxt.setText( String.valueOf( cfg.getFetchSize() ) );
		bufferSizeTxt.setText( String.valueOf( cfg.getBufferSize() ) );
		charSetComb.setSelectedItem(cfg.getCharSet());
		forceSerialize.setSelected( cfg.isSerializable() );
		
		monitorCheckBox.setSelected( cfg.isMonitorTaskProgress() );
		rownumRadioButton.setSelected( cfg.getMonitorStrategy() == 1 );
		dataSizeRadioButton.setSelected( !rownumRadioButton.isSelected() );
		colMultFactorTxt.setText( String.valueOf( MigrationConstants.colMultFactor ) );
		
		initCfg();
	}
	
	/**
	 * 初始化配置
	 */
	public void initCfg(){
		
		// Any tactic other than "neglect", including null, selects the stop radio, yet
		// migErrTactics keeps the raw config value until one of the radios is clicked.
		this.migErrTactics = cfg.getMigErrorTactics();
		if( "neglect".equals( cfg.getMigErrorTactics() ) ){
			radioBtn_err_neg.setSelected(true);
			radioBtn_err_stop.setSelected(false);
		}
		else{
			radioBtn_err_neg.setSelected(false);
			radioBtn_err_stop.setSelected(true);
		}
		// Both buffer fields are filled. sentByRow decides which radio is on and which field can
		// be edited.
		this.bufferSizeTxt.setText( String.valueOf( cfg.getBufferSize() ) );		//缓存大小
		this.bufferlineTxt.setText( String.valueOf( cfg.getMaxRowLimits() ) );		//最大行数
		
		if( cfg.isSentByRow() ){													//设置行缓存与大小缓存
			bufferlineradBut.setSelected( true );
			bufferlineTxt.setEnabled(true);
			bufferSizeRadBut.setSelected( false );
			bufferSizeTxt.setEnabled(false);
		}
		else{
			bufferlineradBut.setSelected( false );
			bufferlineTxt.setEnabled(false);
			bufferSizeRadBut.setSelected( true );
			bufferSizeTxt.setEnabled(true);
		}
		this.colMultFactorTxt.setText( String.valueOf( cfg.getColMultFactor() ) );
		// This selects the char set read in the constructor, not the config's current value.
		charSetComb.setSelectedItem( this.charSet );
		//设置日志配置
		if( cfg.getLog() == MigrationConstants.TableLogType.YESLOG.value() ){
			logcomb.setSelectedItem( MigrationConstants.YES_LOG );
		}
		else if(  cfg.getLog() == MigrationConstants.TableLogType.NOLOG.value() ){
			logcomb.setSelectedItem( MigrationConstants.NO_LOG );
		}
		else if( cfg.getLog() == MigrationConstants.TableLogType.USERDEFINEDLOG.value() ){
			logcomb.setSelectedItem( MigrationConstants.USER_DEFINED_LOG );
		}
		else{
			logcomb.setSelectedItem( MigrationConstants.USER_DEFINED_LOG );
		}
		////设置事务
		transactioncomb.setSelectedIndex( cfg.getTransaction() );
		
		//进度预估
		rownumRadioButton.setSelected( cfg.getMonitorStrategy() == 1 );
		// Row count wins only for strategy 1, and any other value selects data size, so exactly
		// one radio ends up on.
		dataSizeRadioButton.setSelected( !rownumRadioButton.isSelected() );
		
		// The enabled state of the strategy radios follows the monitoring flag, matching the
		// checkbox listener.
		if( cfg.isMonitorTaskProgress() ){
			this.monitorCheckBox.setSelected( true );
			dataSizeRadioButton.setEnabled(true);
			rownumRadioButton.setEnabled(true);
		}
		else{
			this.monitorCheckBox.setSelected( false );
			dataSizeRadioButton.setEnabled(false);
			rownumRadioButton.setEnabled(false);
		}
		// Overrides the encoding box value set in initUI with the config's transcoding flag, which
		// is also the flag that saveCfg writes this box into.
		this.checkbox_mysqlEncodingName.setSelected( cfg.isTranscoding() );
		this.quickMigCheckBox.setSelected( cfg.isQuickMig() );
	}
	
}
