/*
 * Builds a Swing form for setting up a physical backup and turns the user's choices into a
 * PhysicalBackupParam, or shows an existing PhysicalBackup as a locked, read-only form. The
 * constructor first lays out every control in a three-column grid (label, field, chooser button)
 * and then calls initView, which asks the owner dialog for base backups and locks the mode to full
 * when it gets none. Listeners keep the controls consistent: the backup-to combo enables the
 * client path button, and the retain and manual-delete options exclude each other. getData checks
 * the inputs in a fixed order, shows a message and returns null on the first failure, and
 * otherwise fills a param from the controls. setData copies a stored record into the same controls
 * and then disables them.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.agent.AgentSocket;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.ClientDirDialog;
import com.fenvevo.ui.oem.uitl.gui.OscarServerDirDialog;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class PhysicalBackupView
    extends JPanel
    implements OscarView<PhysicalBackup, PhysicalBackupParam> {
    /**
     * Display texts are looked up once, when the class loads, so changing the language later does
     * not relabel these combo items.
     */
    private static final String BACKUP_MODE_FULL = UniverLanguage.getString(
        "ui.PhysicalBackupView.backupMode.full");
    private static final String BACKUP_MODE_INCR = UniverLanguage.getString(
        "ui.PhysicalBackupView.backupMode.incr");
    private static final String BACKUP_MODE_DIFF = UniverLanguage.getString(
        "ui.PhysicalBackupView.backupMode.diff");
    private static final String BACKUP_TO_SERVER = UniverLanguage.getString(
        "ui.PhysicalBackupView.backupTo.server");
    private static final String BACKUP_TO_CLIENT = UniverLanguage.getString(
        "ui.PhysicalBackupView.backupTo.client");
    private static final String DEFAULT_BACKUP_PATH = "";
    /**
     * Owner for every message box and directory dialog opened here, and the source of base backups
     * through getAllBackup.
     */
    private PhysicalBackupDialog ownerDialog;

    //以下是下拉框的项目对象
    private ListItem fullItem = new ListItem<Integer>( //
        BACKUP_MODE_FULL, PhysicalBackup.MODE_FULL);
    private ListItem incrItem = new ListItem<Integer>( //
        BACKUP_MODE_INCR, PhysicalBackup.MODE_INCR);
    private ListItem diffItem = new ListItem<Integer>( //
        BACKUP_MODE_DIFF, PhysicalBackup.MODE_DIFF);
    /**
     * The values are the backup-to codes 20 and 21. backupToComboBoxChanged and getData compare
     * against BACKUPTO_CLIENT to mean the client item.
     */
    private ListItem serverItem = new ListItem<Integer>( //
        BACKUP_TO_SERVER, PhysicalBackup.BACKUPTO_SERVER);
    private ListItem clientItem = new ListItem<Integer>( //
        BACKUP_TO_CLIENT, PhysicalBackup.BACKUPTO_CLIENT);
    /**
     * Order sets the combo order. Full comes first, so it is the default selection when initView
     * leaves the combo alone.
     */
    private ListItem[] modeItems = {fullItem, incrItem, diffItem};
    private ListItem[] basicBackupItems = {};
    private ListItem[] backupToItems = {serverItem, clientItem};

    //以下是控件
    private Container basicSeparator = DefaultComponentFactory.getInstance().
        createSeparator(UniverLanguage.getString(
            "ui.PhysicalBackupView.basicSeparator"));
    private JLabel descriptionLabel = new JLabel();
    private JLabel modeLabel = new JLabel();
    private JLabel backupToLabel = new JLabel();
    private JLabel tapeBackupHost = new JLabel();
    private JLabel serverPathLbl = new JLabel();
    private JLabel clientPathLbl = new JLabel();
    private Container SeniorSeparator = DefaultComponentFactory.getInstance().
        createSeparator(UniverLanguage.getString(
            "ui.PhysicalBackupView.seniorSeparator"));
    private JCheckBox manualDeleteCheckBox = new JCheckBox();
    private JCheckBox compressCheckBox = new JCheckBox();
    /**
     * In edit mode getData reads this box and notBackupArcCbx. setData hides both and shows
     * backupArcCbx in their place.
     */
    private final JCheckBox guidang_checkbox = new JCheckBox(UniverLanguage.getString("ui.PhysicalRestoreView.guidang_checkbox.text"));
    private JCheckBox notBackupArcCbx = new JCheckBox(UniverLanguage.getString("ui.PhysicalRestoreView.notBackupArc_checkbox.text"));
    /**
     * Starts hidden. Only setData makes it visible, to show the stored archive flag in the
     * read-only form.
     */
    private JCheckBox backupArcCbx = new JCheckBox(UniverLanguage.getString("ui.PhysicalRestoreView.backupArc_checkbox.text"));
    private JTextField descriptionTextField = new JTextField();
    /**
     * Its text goes into the param as the tape host, and setData fills it only for a record whose
     * type is "netbackup".
     */
    private JTextField tapeBackupTextField = new JTextField();
    private JTextField backupPathTextField = new JTextField();
    private JTextField clientBackupPathTextField = new JTextField();
    private JComboBox modeComboBox = new JComboBox();
    private JComboBox backupToComboBox = new JComboBox();
    private JButton backupPathButton = new JButton();
    private JButton clientBackupPathButton = new JButton();
    private JLabel backupDateLabel = new JLabel();
    private JTextField backupDateTextField = new JTextField();
    private Container backupTypeSeparator = DefaultComponentFactory.
        getInstance().
        createSeparator(UniverLanguage.getString(
            "ui.PhysicalBackupView.backupTypeSeparator"));
    /**
     * Which radio button is selected sets the type string ("disk" or "tape") that is passed to
     * getAllBackup and stored in the param. When neither is selected, the type is an empty string.
     */
    private JRadioButton disk = new JRadioButton();
    private JRadioButton tape = new JRadioButton();
    private ButtonGroup bg = new ButtonGroup();
    /**
     * Created on first use and then reused, so each later click reopens the same dialog object
     * with the owner it got at creation.
     */
    private OscarDialog backupPathDialog = null,
        clientPathDialog = null;
    /**
     * Assigned inside jbInit rather than at declaration, so nothing may read these three fields
     * before jbInit has run.
     */
    private JCheckBox retainCbx;
    private JLabel unitLabel;
    private JSpinner retainSpinner;

    /**
     * jbInit must come before initView, because initView changes modeComboBox. The font pass comes
     * last so that it reaches every component already added. Any Throwable is printed and
     * swallowed, so a failed build leaves a partly filled panel instead of failing the caller.
     */
    public PhysicalBackupView(PhysicalBackupDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
        try {
            jbInit();
            initView();
            OemApplication.setComponentDefaultFontAll(this);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        GridBagLayout gbl = new GridBagLayout();
        // Minimum row heights for rows 0 to 10. Row 2 holds the backup date, which is hidden at
        // first, and still reserves 7 pixels as a gap. Rows 3, 5 and 6 hold no component, so they
        // collapse.
        gbl.rowHeights = new int[] {0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0};
        this.setLayout(gbl);

        //基本信息分隔符
        GridBagConstraints gbc_basicSeparator = new GridBagConstraints();
        gbc_basicSeparator.fill = GridBagConstraints.HORIZONTAL;
        gbc_basicSeparator.anchor = GridBagConstraints.WEST;
        gbc_basicSeparator.weightx = 1.0;
        gbc_basicSeparator.gridx = 0;
        gbc_basicSeparator.gridy = 0;
        gbc_basicSeparator.gridwidth = 3;
        gbc_basicSeparator.insets = new Insets(10, 10, 0, 10);
        this.add(basicSeparator, gbc_basicSeparator);

        //描述标签
        GridBagConstraints gbclb_description = new GridBagConstraints();
        gbclb_description.anchor = GridBagConstraints.WEST;
        gbclb_description.gridx = 0;
        gbclb_description.gridy = 1;
        gbclb_description.insets = new Insets(5, 20, 0, 0);
        this.add(descriptionLabel, gbclb_description);
        descriptionLabel.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.descriptionLabel")); //备份描述:

        //描述输入框
        GridBagConstraints gbc_descriptionTextField = new GridBagConstraints();
        gbc_descriptionTextField.fill = GridBagConstraints.HORIZONTAL;
        gbc_descriptionTextField.anchor = GridBagConstraints.WEST;
        gbc_descriptionTextField.weightx = 1.0;
        gbc_descriptionTextField.gridx = 1;
        gbc_descriptionTextField.gridy = 1;
        gbc_descriptionTextField.gridwidth = 2;
        gbc_descriptionTextField.insets = new Insets(5, 10, 0, 15);
        this.add(descriptionTextField, gbc_descriptionTextField);
        // The 300-pixel minimum covers columns 1 and 2 together, since the field spans both. This
        // sets how narrow the field area can get.
        descriptionTextField.setPreferredSize(new Dimension(300, 25));
        descriptionTextField.setMinimumSize(new Dimension(300, 25));

        //备份日期标签
        GridBagConstraints gbc_backupDateLabel = new GridBagConstraints();
        gbc_backupDateLabel.insets = new Insets(5, 20, 0, 0);
        gbc_backupDateLabel.anchor = GridBagConstraints.WEST;
        gbc_backupDateLabel.gridx = 0;
        gbc_backupDateLabel.gridy = 2;
        this.add(backupDateLabel, gbc_backupDateLabel);
        backupDateLabel.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.backupDateLabel")); //备份日期:

        //备份日期输入框
        GridBagConstraints gbc_backupDateTextField = new GridBagConstraints();
        gbc_backupDateTextField.gridwidth = 2;
        gbc_backupDateTextField.insets = new Insets(5, 10, 0, 15);
        gbc_backupDateTextField.fill = GridBagConstraints.HORIZONTAL;
        gbc_backupDateTextField.anchor = GridBagConstraints.WEST;
        gbc_backupDateTextField.weightx = 1.0;
        gbc_backupDateTextField.gridx = 1;
        gbc_backupDateTextField.gridy = 2;
        this.add(backupDateTextField, gbc_backupDateTextField);
        backupDateTextField.setMinimumSize(new Dimension(0, 25));
        backupDateTextField.setPreferredSize(new Dimension(0, 25));
        // The date row is disabled and hidden together with its label. setData shows both only
        // when the record has a backup date.
        backupDateTextField.setEnabled(false);
        backupDateTextField.setVisible(false);
        backupDateLabel.setVisible(false);

        //备份方式标签
        GridBagConstraints gbclb_modeLabel = new GridBagConstraints();
        gbclb_modeLabel.anchor = GridBagConstraints.WEST;
        gbclb_modeLabel.gridx = 0;
        gbclb_modeLabel.gridy = 4;
        gbclb_modeLabel.insets = new Insets(5, 20, 0, 0);
        this.add(modeLabel, gbclb_modeLabel);
        modeLabel.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.modeLabel")); //备份方式:

        //备份方式下拉框
        GridBagConstraints gbc_modeComboBox = new GridBagConstraints();
        gbc_modeComboBox.weightx = 1.0;
        gbc_modeComboBox.anchor = GridBagConstraints.WEST;
        gbc_modeComboBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_modeComboBox.gridx = 1;
        gbc_modeComboBox.gridy = 4;
        gbc_modeComboBox.gridwidth = 2;
        gbc_modeComboBox.insets = new Insets(5, 10, 0, 15);
        this.add(modeComboBox, gbc_modeComboBox);
        // The listener is attached after the model is set, so only later selection changes reach
        // modeComboBoxChanged.
        modeComboBox.setModel(new DefaultComboBoxModel(modeItems));
        modeComboBox.addItemListener(new ModeComboBoxItemHandler());
        modeComboBox.setMinimumSize(new Dimension(0, 25));
        modeComboBox.setPreferredSize(new Dimension(0, 25));

        //备份到标签
        GridBagConstraints gbclb_backupToLabel = new GridBagConstraints();
        gbclb_backupToLabel.anchor = GridBagConstraints.WEST;
        gbclb_backupToLabel.gridx = 0;
        gbclb_backupToLabel.gridy = 7;
        gbclb_backupToLabel.insets = new Insets(5, 20, 0, 0);
        this.add(backupToLabel, gbclb_backupToLabel);
        backupToLabel.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.backupToLabel_1")); //备份到:

        //备份到下拉框
        GridBagConstraints gbc_backupToComboBox = new GridBagConstraints();
        gbc_backupToComboBox.weightx = 1.0;
        gbc_backupToComboBox.anchor = GridBagConstraints.WEST;
        gbc_backupToComboBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_backupToComboBox.gridx = 1;
        gbc_backupToComboBox.gridy = 7;
        gbc_backupToComboBox.gridwidth = 2;
        gbc_backupToComboBox.insets = new Insets(5, 10, 0, 15);
        this.add(backupToComboBox, gbc_backupToComboBox);
        backupToComboBox.setModel(new DefaultComboBoxModel(backupToItems));
        // Server is selected before the listener is attached, so backupToComboBoxChanged does not
        // run for this start state. The client button is therefore disabled by hand further down
        // to match it.
        backupToComboBox.setSelectedItem(serverItem);
        backupToComboBox.addItemListener(new BackupToComboBoxItemListener());
        backupToComboBox.setMinimumSize(new Dimension(0, 25));
        backupToComboBox.setPreferredSize(new Dimension(0, 25));

        //服务器备份路径标签
        GridBagConstraints gbclb_serverPathLabel = new GridBagConstraints();
        gbclb_serverPathLabel.anchor = GridBagConstraints.WEST;
        gbclb_serverPathLabel.gridx = 0;
        gbclb_serverPathLabel.gridy = 8;
        gbclb_serverPathLabel.insets = new Insets(5, 20, 0, 0);
        this.add(serverPathLbl, gbclb_serverPathLabel);
        serverPathLbl.setText(UniverLanguage.getString(
            "ui.SelectBackupDestView.serverPathLabel")); //服务器备份路径:

        //服务器备份路径输入框
        GridBagConstraints gbc_backupPathTextField = new GridBagConstraints();
        gbc_backupPathTextField.fill = GridBagConstraints.HORIZONTAL;
        gbc_backupPathTextField.weightx = 1.0;
        gbc_backupPathTextField.anchor = GridBagConstraints.WEST;
        gbc_backupPathTextField.gridx = 1;
        gbc_backupPathTextField.gridy = 8;
        gbc_backupPathTextField.insets = new Insets(5, 10, 0, 0);
        this.add(backupPathTextField, gbc_backupPathTextField);
        // Read-only: the server path changes only through the chooser button or setData.
        backupPathTextField.setEditable(false);
        backupPathTextField.setPreferredSize(new Dimension(0, 25));

        //服务器备份路径选择按钮
        GridBagConstraints gbc_backupPathButton = new GridBagConstraints();
        gbc_backupPathButton.anchor = GridBagConstraints.WEST;
        gbc_backupPathButton.gridx = 2;
        gbc_backupPathButton.gridy = 8;
        gbc_backupPathButton.insets = new Insets(5, 2, 0, 15);
        this.add(backupPathButton, gbc_backupPathButton);
        backupPathButton.addActionListener(new BackupPathButtonActionListener());
        backupPathButton.setPreferredSize(new Dimension(30, 25));
        backupPathButton.setText("...");

        //客户机备份路径标签
        GridBagConstraints gbclb_clientPathLabel = new GridBagConstraints();
        gbclb_clientPathLabel.anchor = GridBagConstraints.WEST;
        gbclb_clientPathLabel.gridx = 0;
        gbclb_clientPathLabel.gridy = 9;
        gbclb_clientPathLabel.insets = new Insets(5, 20, 0, 0);
        this.add(clientPathLbl, gbclb_clientPathLabel);
        clientPathLbl.setText(UniverLanguage.getString(
            "ui.SelectBackupDestView.clientPathLabel")); //客户机备份路径:

        //客户机备份路径输入框
        GridBagConstraints gbc_clientBackupPathField = new GridBagConstraints();
        gbc_clientBackupPathField.fill = GridBagConstraints.HORIZONTAL;
        gbc_clientBackupPathField.weightx = 1.0;
        gbc_clientBackupPathField.anchor = GridBagConstraints.WEST;
        gbc_clientBackupPathField.gridx = 1;
        gbc_clientBackupPathField.gridy = 9;
        gbc_clientBackupPathField.insets = new Insets(5, 10, 0, 0);
        this.add(clientBackupPathTextField, gbc_clientBackupPathField);
        // Read-only like the server path. It is filled only from the client directory dialog.
        clientBackupPathTextField.setEditable(false);
        clientBackupPathTextField.setPreferredSize(new Dimension(0, 25));

        //客户机备份路径选择按钮
        GridBagConstraints gbc_clientBackupPathButton = new GridBagConstraints();
        gbc_clientBackupPathButton.anchor = GridBagConstraints.WEST;
        gbc_clientBackupPathButton.gridx = 2;
        gbc_clientBackupPathButton.gridy = 9;
        gbc_clientBackupPathButton.insets = new Insets(5, 2, 0, 15);
        this.add(clientBackupPathButton, gbc_clientBackupPathButton);
        clientBackupPathButton.addActionListener(new
            ClientBackupPathButtonActionListener());
        clientBackupPathButton.setPreferredSize(new Dimension(30, 25));
        clientBackupPathButton.setText("...");
        // Starts disabled to match the server default. backupToComboBoxChanged enables it once the
        // client item is chosen.
        clientBackupPathButton.setEnabled(false);

        //高级选项分隔线
        GridBagConstraints gbc_seniorSeparator = new GridBagConstraints();
        gbc_seniorSeparator.weightx = 1.0;
        gbc_seniorSeparator.fill = GridBagConstraints.HORIZONTAL;
        gbc_seniorSeparator.anchor = GridBagConstraints.WEST;
        gbc_seniorSeparator.gridx = 0;
        gbc_seniorSeparator.gridy = 10;
        gbc_seniorSeparator.gridwidth = 3;
        gbc_seniorSeparator.insets = new Insets(8, 10, 0, 10);
        this.add(SeniorSeparator, gbc_seniorSeparator);

        //高级信息
        JPanel manualDeletePanel = new JPanel();
        FlowLayout fl_manualDeletePanel = new FlowLayout();
        fl_manualDeletePanel.setAlignment(FlowLayout.LEFT);
        manualDeletePanel.setLayout(fl_manualDeletePanel);
        retainCbx = new JCheckBox(UniverLanguage.getString(
            "ui.DeletePhysicalBackupTaskView.retainLabel"));
        // Checking retain first shows a modal notice, then enables the spinner and clears and
        // locks manual delete. Unchecking unlocks manual delete but leaves it unchecked. The
        // listener at 366 is the mirror of this, and together they keep the two options from both
        // being selected.
        retainCbx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (retainCbx.isSelected()) {
                    OscarOptionPane.showMessageDialog(
                        ownerDialog,
                        UniverLanguage.getString(
                            "Exception.agent.retain.confirmation.version"));
                    retainSpinner.setEnabled(true);
                    manualDeleteCheckBox.setSelected(false);
                    manualDeleteCheckBox.setEnabled(false);
                }
                else {
                    retainSpinner.setEnabled(false);
                    manualDeleteCheckBox.setEnabled(true);
                }
            }

        });
        manualDeletePanel.add(retainCbx);
        // Number of versions to keep: 1 to 999999 in steps of 1, starting at 7. setData resets it
        // to 7 when a record keeps no versions.
        retainSpinner = new JSpinner(new SpinnerNumberModel(7, 1, 999999, 1));
        retainSpinner.setMinimumSize(new Dimension(50, 0));
        retainSpinner.setPreferredSize(new Dimension(50, 25));
        retainSpinner.setEnabled(false);
        manualDeletePanel.add(retainSpinner);
        unitLabel = new JLabel(UniverLanguage.getString(
            "ui.DeletePhysicalBackupTaskView.unitLabel"));
        manualDeletePanel.add(unitLabel);
        manualDeleteCheckBox.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.manualDeleteCheckBox"));
        // Checking manual delete clears and locks retain and its spinner. Unchecking unlocks only
        // the retain box, so the spinner stays disabled until retain is checked again.
        manualDeleteCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (manualDeleteCheckBox.isSelected()) {
                    retainCbx.setSelected(false);
                    retainCbx.setEnabled(false);
                    retainSpinner.setEnabled(false);
                }
                else {
                    retainCbx.setEnabled(true);
                }
            }
        });
        manualDeletePanel.add(manualDeleteCheckBox);
        GridBagConstraints gbc_manualDeletePanel = new GridBagConstraints();
        gbc_manualDeletePanel.anchor = GridBagConstraints.WEST;
        gbc_manualDeletePanel.gridx = 0;
        gbc_manualDeletePanel.gridy = 11;
        gbc_manualDeletePanel.gridwidth = 2;
        gbc_manualDeletePanel.insets = new Insets(5, 15, 0, 0);
        add(manualDeletePanel, gbc_manualDeletePanel);

        //是否压缩数据文件的复选框
        GridBagConstraints gbc_compressCheckBox = new GridBagConstraints();
        gbc_compressCheckBox.anchor = GridBagConstraints.WEST;
        gbc_compressCheckBox.gridx = 0;
        gbc_compressCheckBox.gridy = 12;
        gbc_compressCheckBox.gridwidth = 2;
        gbc_compressCheckBox.insets = new Insets(0, 20, 0, 0);
        this.add(compressCheckBox, gbc_compressCheckBox);
        compressCheckBox.addActionListener(new CompressCheckBoxActionListener());
        compressCheckBox.setText(UniverLanguage.getString(
            "ui.PhysicalBackupView.compressCheckBox"));
        // Compression starts on. When SHOW_ENCRYPTED_STORAGE is false the box is hidden but still
        // checked, so getData keeps sending compress = true.
        compressCheckBox.setSelected(true);
        if(OemApplication.SHOW_ENCRYPTED_STORAGE){
        	compressCheckBox.setVisible(true);
        }else{
        	compressCheckBox.setVisible(false);
        }

        //是否归档
        GridBagConstraints gbc_guidang_checkbox = new GridBagConstraints();
        gbc_guidang_checkbox.fill = GridBagConstraints.VERTICAL;
        gbc_guidang_checkbox.anchor = GridBagConstraints.WEST;
        gbc_guidang_checkbox.insets = new Insets(0, 20, 0, 0);
        gbc_guidang_checkbox.gridx = 0;
        gbc_guidang_checkbox.gridy = 13;
        gbc_guidang_checkbox.gridwidth = 2;
        this.add(guidang_checkbox, gbc_guidang_checkbox);

        //是否备份归档日志
        GridBagConstraints gbc_notBackupArcCbx = new GridBagConstraints();
        gbc_notBackupArcCbx.fill = GridBagConstraints.VERTICAL;
        gbc_notBackupArcCbx.anchor = GridBagConstraints.WEST;
        gbc_notBackupArcCbx.insets = new Insets(0, 20, 0, 0);
        gbc_notBackupArcCbx.gridx = 0;
        gbc_notBackupArcCbx.gridy = 14;
        gbc_notBackupArcCbx.gridwidth = 2;
        this.add(notBackupArcCbx, gbc_notBackupArcCbx);

        //是否备份归档日志
        backupArcCbx.setVisible(false);
        GridBagConstraints gbc_backupArcCbx = new GridBagConstraints();
        gbc_backupArcCbx.fill = GridBagConstraints.VERTICAL;
        gbc_backupArcCbx.anchor = GridBagConstraints.WEST;
        gbc_backupArcCbx.insets = new Insets(0, 20, 0, 0);
        gbc_backupArcCbx.gridx = 0;
        gbc_backupArcCbx.gridy = 15;
        gbc_backupArcCbx.gridwidth = 2;
        this.add(backupArcCbx, gbc_backupArcCbx);
    }

    /**
     * At construction no radio button is selected yet, so the type passed here is empty. A null
     * list forces full mode and disables the combo, because incremental and differential modes
     * need a base backup. The path field is cleared afterwards.
     */
    private void initView() {
        String type = "";
        if(disk.isSelected()) {
            type = "disk";
        }
        else if(tape.isSelected()) {
            type = "tape";
        }
        //获取所有的基础备份
        List allBackup = ownerDialog.getAllBackup(type);
        if(allBackup == null) { //如果当前没有可以进行增量、差异备份的基础备份，则只能进行全备份
            modeComboBox.setSelectedItem(fullItem);
            modeComboBox.setEnabled(false);
        }
        modeComboBoxChanged();
        backupPathTextField.setText("");

    }

    // 备份类型选择变换
    private void modeComboBoxChanged() {

    }

    /**
     * The combo model always holds one of the two fixed items, and server is preselected, so the
     * selected item is never null here. Only the client value enables the client path button.
     */
    private void backupToComboBoxChanged() {
        int selectedValue = ( (Integer) ( (ListItem) backupToComboBox.
                                          getSelectedItem()).getValue()).intValue();
        if(PhysicalBackup.BACKUPTO_CLIENT == selectedValue) {
            clientBackupPathButton.setEnabled(true);
        }
        else {
            clientBackupPathButton.setEnabled(false);
        }
    }

    //获取基础备份的列表项
    private Vector<ListItem<PhysicalBackup>> getBasicBackupsForIncr() {
        // Builds combo items from the owner's base backups for the current type. Each label is the
        // formatted backup date followed by the mode text in parentheses, for example a full
        // backup shows as "<date>(<full text>)", and the item's value is the PhysicalBackup
        // itself. Null entries are skipped. The result is null when the list is null or empty.
        String type = "";
        if(disk.isSelected()) {
            type = "disk";
        }
        else if(tape.isSelected()) {
            type = "tape";
        }
        Vector items = null;
        List allBackup = ownerDialog.getAllBackup(type);
        if(allBackup != null && allBackup.size() > 0) {
            items = new Vector(allBackup.size());
            PhysicalBackup backup = null;
            for(Iterator iter = allBackup.iterator(); iter.hasNext(); ) {
                backup = (PhysicalBackup) iter.next();
                if(backup != null) {
                    items.add(new ListItem(DateUtil.format(backup.getBackupDate()) +
                        "(" +
                        backup.getBackupModeText() + ")", backup));
                }
            }
        }

        return items;
    }

    /**
     * Validates in order: the retain count, then a non-empty server path, then for a client target
     * a non-empty client path that differs from the server path when the current host is local.
     * Each failure shows a message and returns null, so a caller must treat null as "stay on the
     * form".
     */
    public PhysicalBackupParam getData() {
        PhysicalBackupParam param = null;

        String description = descriptionTextField.getText();
        int backupMode = ( (Integer) ( (ListItem) modeComboBox.getSelectedItem()).
                          getValue()).intValue();
        String backupPath = backupPathTextField.getText();
        String clientBackupPath = clientBackupPathTextField.getText();
        boolean manualDelete = manualDeleteCheckBox.isSelected();
        boolean compress = compressCheckBox.isSelected();
        boolean guidangFlag = guidang_checkbox.isSelected();
        boolean notBackupArchiveFlag = notBackupArcCbx.isSelected();
        // Stays 0 unless the retain box is checked and its spinner enabled. setData reads 0 back
        // as "no versions kept".
        int retain = 0;
        if(retainSpinner.isEnabled() && retainCbx.isSelected()) {
            try {
                retain = ( (Integer) retainSpinner.getValue()).intValue();
            }
            catch (NumberFormatException e) {
                //没有设置保留版本数--报错
                OscarOptionPane.showMessageDialog(
                    ownerDialog,
                    UniverLanguage.getString(
                        "ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));
                retainSpinner.requestFocusInWindow();
                return null;
            }
        }


        String type = "";
        if(disk.isSelected()) {
            type = "disk";
        }
        else if(tape.isSelected()) {
            type = "tape";
        }

        String tapeHost = tapeBackupTextField.getText();

        int backupTo = ( (Integer) ( (ListItem) backupToComboBox.getSelectedItem()).
                        getValue()).intValue();

        // The server path is required for both targets. Without it the else branch shows a message
        // and param stays null.
        if(backupPath != null && backupPath.length() > 0) {
            if(PhysicalBackup.BACKUPTO_CLIENT == backupTo) {
                if(clientBackupPath == null || clientBackupPath.length() <= 0) {
                    //客户机备份路径没有填写
                    OscarOptionPane.showMessageDialog(ownerDialog,
                        UniverLanguage.getString(
                            "ui.PhysicalBackupView.message.selectClientBackupPath"));
                    return null;
                }

                // Both paths are converted to the platform separator before comparing. For
                // example, on Windows "D:/bak\x" and "d:\bak/x" both become backslash forms, and
                // the case-insensitive compare treats them as equal.
                String oracleDir = backupPath.replace("/", File.separator).replace("\\", File.separator);
                String clientOracleDir = clientBackupPath.replace("/",File.separator).replace("\\",File.separator);
                // Rejects identical paths only when the current host's IP is a local address,
                // meaning server and client would write to the same directory on this machine.
                if(AgentSocket.isLocalAddress(OemApplication.getApplication().getCurrentHost().getHostIp()) && oracleDir.equalsIgnoreCase(clientOracleDir)){
                    OscarOptionPane.showMessageDialog(ownerDialog,
                            UniverLanguage.getString(
                                "ui.PhysicalBackupView.message.LocalAddressError"));
                        return null;

                }
            }

            // The constructor takes the core settings. The remaining fields (tape host, archive
            // flags, target, client path, retain count) are added through setters.
            param = new PhysicalBackupParam(description,
                                            null,
                                            backupMode,
                                            backupPath,
                                            null,
                                            compress,
                                            manualDelete,
                                            type);
            param.setTapeHost(tapeHost);
            param.setArchive(guidangFlag);
            param.setNotBackupArchive(notBackupArchiveFlag);
            param.setBackupTo(backupTo);
            param.setClientBackupPath(clientBackupPath);
            param.setRetain(retain);
        }
        else { //备份路径没有填写
            //The 'Backup Path' attribute can not be left empty!
            OscarOptionPane.showMessageDialog(ownerDialog,
                                              UniverLanguage.getString(
                "ui.PhysicalBackupView.message.selectBackupPath"));
        }

        // Null when validation failed, otherwise the filled param.
        return param;
    }

    /**
     * A null record changes nothing and leaves the form editable. Otherwise each value is copied
     * into its control, and that control is then disabled or made non-editable, so the panel
     * becomes a read-only view.
     */
    public void setData(PhysicalBackup data) {
        if(data != null) {
            String description = data.getDescription();
            Date backupDate = data.getBackupDate();
            int backupMode = data.getBackupMode();
            String backupPath = data.getBackupPath();
            boolean manualDelete = data.isManualDelete();
            boolean compress = data.isCompress();
            String type = data.getType();
            String tapeHost = data.getTapeHost();
            boolean guidangFlag = data.isArchive();
            data.isNotBackupArchive();
            int backupTo = data.getBackupTo();
            int retain = data.getRetain();

            descriptionTextField.setText(description);
            // Moves the caret to the start so that a long description shows its beginning rather
            // than its end.
            descriptionTextField.setCaretPosition(0);
            descriptionTextField.setEditable(false);

            if(backupDate != null) {
                backupDateTextField.setText(DateUtil.format(backupDate));
                backupDateTextField.setVisible(true);
                backupDateLabel.setVisible(true);
            }

            // A mode code that matches none of the three cases leaves the combo on its current
            // item.
            switch(backupMode) {
                case PhysicalBackup.MODE_FULL:
                    modeComboBox.setSelectedItem(fullItem);
                    break;
                case PhysicalBackup.MODE_INCR:
                    modeComboBox.setSelectedItem(incrItem);
                    break;
                case PhysicalBackup.MODE_DIFF:
                    modeComboBox.setSelectedItem(diffItem);
                    break;
            }
            modeComboBox.setEnabled(false);

            backupPathTextField.setText(backupPath);
            backupPathTextField.setCaretPosition(0);
            backupPathTextField.setEditable(false);
            backupPathButton.setEnabled(false);

            // A stored retain of 0 means nothing is kept: the box is unchecked and the spinner
            // goes back to its default of 7.
            if(retain == 0) { //未保留
                retainCbx.setSelected(false);
                retainSpinner.setValue(7);
            }
            else {
                retainCbx.setSelected(true);
                retainSpinner.setValue(retain);
            }
            retainCbx.setEnabled(false);
            retainSpinner.setEnabled(false);
            manualDeleteCheckBox.setSelected(manualDelete);
            manualDeleteCheckBox.setEnabled(false);
            compressCheckBox.setSelected(compress);
            compressCheckBox.setEnabled(false);

            // Swaps the two edit-mode archive boxes for the single read-only box, which shows the
            // stored archive flag.
            guidang_checkbox.setVisible(false);
            notBackupArcCbx.setVisible(false);
            backupArcCbx.setVisible(true);
            backupArcCbx.setSelected(guidangFlag);
            backupArcCbx.setEnabled(false);

            // Stored types use other names than the ones getData writes: "oscar" maps to the disk
            // button, and "netbackup" maps to tape and also fills the tape host. Any other value
            // leaves both buttons as they were.
            if(type != null && type.equals("oscar")) {
                disk.setSelected(true);
                tape.setSelected(false);
            }
            else if(type != null && type.equals("netbackup")) {
                tape.setSelected(true);
                disk.setSelected(false);
                tapeBackupTextField.setText(tapeHost);
            }
            disk.setEnabled(false);
            tape.setEnabled(false);

            // A backup-to code that matches neither case leaves the current selection. The client
            // button is disabled afterwards anyway, because selecting client through the listener
            // would have enabled it.
            switch(backupTo) {
            case PhysicalBackup.BACKUPTO_SERVER:
                backupToComboBox.setSelectedItem(serverItem);
                break;
            case PhysicalBackup.BACKUPTO_CLIENT:
                backupToComboBox.setSelectedItem(clientItem);
                break;
            }
            backupToComboBox.setEnabled(false);
            clientBackupPathButton.setEnabled(false);
        }
    }

    /**
     * Returns false without inspecting any field. The actual validation is done in getData.
     */
    public boolean checkout() throws
        InvalidDataException {
        return false;
    }

    /**
     * Shows or hides the backup-to row and the client path row together. The server path row is
     * not affected.
     */
    public void setComponentVisible(boolean visible){
        backupToLabel.setVisible(visible);
        backupToComboBox.setVisible(visible);
        clientPathLbl.setVisible(visible);
        clientBackupPathTextField.setVisible(visible);
        clientBackupPathButton.setVisible(visible);
    }

    public PhysicalBackupDialog getPhysicalBackupDialog() {
        return ownerDialog;
    }

    /**
     * Later messages and getAllBackup calls use the new owner. Directory dialogs that were already
     * created keep the owner they were built with.
     */
    public void setPhysicalBackupDialog(PhysicalBackupDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
    }

    /**
     * The first click creates the server directory dialog. A null result from start leaves the
     * field unchanged, and any other result is cast to String and replaces the path.
     */
    protected void backupPathButton_actionPerformed(ActionEvent e) {
        if(backupPathDialog == null) {
            backupPathDialog = new OscarServerDirDialog(ownerDialog);
        }
        String backupPath = (String) backupPathDialog.start();
        if(backupPath != null) {
            backupPathTextField.setText(backupPath);
        }
    }

    /**
     * Same pattern for the client directory. The button is only enabled while the client target is
     * selected.
     */
    protected void clientBackupPathButton_actionPerformed(ActionEvent e) {
        if(clientPathDialog == null) {
            clientPathDialog = new ClientDirDialog(ownerDialog);

        }
        String backupPath = (String) clientPathDialog.start();
        if(backupPath != null) {
            clientBackupPathTextField.setText(backupPath);
        }
    }

    protected void compressCheckBox_actionPerformed(ActionEvent e) {

    }

    /**
     * A combo fires DESELECTED for the old item and SELECTED for the new one. Reacting only to
     * SELECTED runs the handler once per change.
     */
    private class ModeComboBoxItemHandler
        implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.SELECTED) {
                modeComboBoxChanged();
            }
        }
    }

    /**
     * Filters on SELECTED for the same reason, so the client button toggles once for each change
     * of target.
     */
    private class BackupToComboBoxItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.SELECTED) {
                backupToComboBoxChanged();
            }
        }
    }

    /**
     * Forwards to the protected handler, so a subclass can change the button's behaviour by
     * overriding that method.
     */
    private class BackupPathButtonActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            backupPathButton_actionPerformed(e);
        }
    }

    /**
     * Forwards the client button click to its protected handler in the same way.
     */
    private class ClientBackupPathButtonActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            clientBackupPathButton_actionPerformed(e);
        }
    }

    /**
     * Forwards to compressCheckBox_actionPerformed. The checked state itself is read only when
     * getData runs.
     */
    private class CompressCheckBoxActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            compressCheckBox_actionPerformed(e);
        }
    }
}
