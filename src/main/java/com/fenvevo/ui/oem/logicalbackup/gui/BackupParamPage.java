/*
 * Builds one parameter page for a logical backup and turns the user's choices into an option
 * string. createContentPanel makes every label and control, stacks them as rows of a two-column
 * grid inside a scroll pane, and then calls validateApplicationLevel with the stored level. That
 * call enables either the object-type rows (view, sequence, procedure, package, synonym, type) or
 * the Excel row, depending on whether the level is "table". validateParameters and getParameters
 * then read those controls, so both need createContentPanel to have run first.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Description:备份参数页面
 */
public class BackupParamPage extends ParamBasePage implements Watcher {
    /** 应用级别 */
    private String level = "";

    /** 密码 */
    private String password = "";

    /** 加密模式 */
    protected static final String[] ENCRYPTMODE = { UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_57"),
            "ECB", "CBC" };

    /** excel文件格式 */
    private JLabel excelLbl;

    /** 加密模式 */
    private JLabel encryptedLbl;

    /** 密码 */
    private JLabel passwordLbl;

    /** 是否压缩 */
    private JLabel compressLbl;

    /** 备份模式 */
    private JLabel modeLbl;

    /** 忽略错误 */
    private JLabel ignoreLbl;

    /** 输出错误信息到控制台 */
    private JLabel printExcpLbl;

    /** 日志标记 */
    private JLabel markloggingLbl;

    /** 备份视图 */
    private JLabel viewLbl;

    /** 备份序列 */
    private JLabel sequenceLbl;

    /** 备份过程 */
    private JLabel procedureLbl;

    /** 备份约束 */
    private JLabel constraintLbl;

    /** 备份索引 */
    private JLabel indexLbl;

    /** 备份触发器 */
    private JLabel triggerLbl;

    /** 备份package */
    private JLabel packageLbl;

    /** 备份同义词 */
    private JLabel synonymLbl;

    /** 备份类型 */
    private JLabel typeLbl;

    /** 备份授权 */
    private JLabel grantsLbl;

    /** excel不导出 */
    private JRadioButton excelFBtn;

    /** excel导出2003格式 */
    private JRadioButton excel2003Btn;

    /** excel导出2007格式 */
    private JRadioButton excel2007Btn;

    /** 是否压缩 true */
    private JRadioButton compressTBtn;

    /** 是否压缩 false */
    private JRadioButton compressFBtn;

    /** 全量模式 */
    private JRadioButton entiretyRbtn;

    /** 结构备份模式 */
    private JRadioButton defineonlyRbtn;

    /** 忽略错误 true */
    private JRadioButton ignoreTRbtn;

    /** 忽略错误 false */
    private JRadioButton ignoreFRbtn;

    /** 是否打印错误信息到控制台 true */
    private JRadioButton printExcpTRbtn;

    /** 是否打印错误信息到控制台 false */
    private JRadioButton printExcpFRbtn;

    /** mark logging true */
    private JRadioButton markloggingTRbtn;

    /** mark logging false */
    private JRadioButton markloggingFRbtn;

    /** view true */
    private JRadioButton viewTrbtn;

    /** view false */
    private JRadioButton viewFrbtn;

    /** sequence true */
    private JRadioButton sequenceTRbtn;

    /** sequence false */
    private JRadioButton sequenceFRbtn;

    /** procedure true */
    private JRadioButton procedureTRbtn;

    /** procedure false */
    private JRadioButton procedureFRbtn;

    /** constraint true */
    private JRadioButton constraintTRbtn;

    /** constraint false */
    private JRadioButton constraintFRbtn;

    /** index true */
    private JRadioButton indexTRbtn;

    /** index false */
    private JRadioButton indexFRbtn;

    /** trigger true */
    private JRadioButton triggerTRbtn;

    /** trigger false */
    private JRadioButton triggerFRbtn;

    /** package true */
    private JRadioButton packageTRbtn;

    /** package false */
    private JRadioButton packageFRbtn;

    /** synonym true */
    private JRadioButton synonymTRbtn;

    /** synonym false */
    private JRadioButton synonymFRbtn;

    /** type true */
    private JRadioButton typeTRbtn;

    /** type false */
    private JRadioButton typeFRbtn;

    /** grants true */
    private JRadioButton grantsTRbtn;

    /** grants false */
    private JRadioButton grantsFRbtn;

    /** 设置密码 */
    private JPasswordField passwordTxt;

    /** 加密模式选择框 */
    private JComboBox encryptModeCbx;

    /**
     * 构造函数
     * 
     * @param name 名称
     * @param title 标题
     */
    public BackupParamPage(String name, String title) {
        // Only hands the name and title to the base page; no component exists until
        // createContentPanel runs, so nothing here may touch the control fields.
        super(name, title);
    }

    /**
     * 设置按钮
     */
    @Override
    public void setupWizardButtons() {
        // BACK and FINISH are sent the same code, and NEXT is sent a different one; what each code
        // does is decided by fireButtonEvent in the base page.
        fireButtonEvent(3301, "BACK");
        fireButtonEvent(3300, "NEXT");
        fireButtonEvent(3301, "FINISH");
    }

    /**
     * 创建内容面板
     * 
     * @return panel 内容面板
     */
    @Override
    public JPanel createContentPanel() {
        // Every row is placed on this GridBagLayout with column 0 for the label and column 1 for a
        // FlowLayout panel of controls, each anchored WEST so the rows line up on the left.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // A fresh GridBagConstraints is made for each add so that no gridx, gridy or anchor value
        // is carried over from an earlier cell.
        GridBagConstraints constraints = null;
        // Row 0 is the Excel format: three radio buttons in one ButtonGroup, with the "FALSE"
        // button selected at start, so exactly one of not exported, 2003 or 2007 is selected.
        JPanel excelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        excelLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_41") + "：");
        excelFBtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"), true);
        excel2003Btn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_42"));
        excel2007Btn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_43"));
        ButtonGroup excelBg = new ButtonGroup();
        excelBg.add(excelFBtn);
        excelBg.add(excel2003Btn);
        excelBg.add(excel2007Btn);
        excelPanel.add(excelFBtn);
        excelPanel.add(excel2003Btn);
        excelPanel.add(excel2007Btn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(excelLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        panel.add(excelPanel, constraints);

        // 加密模块
        JPanel encryptedPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        encryptedLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_1") + "：");
        // The combo box is given a fixed 120 by 20 preferred and minimum size so its width does
        // not follow the length of the texts in it.
        encryptModeCbx = new JComboBox();
        encryptModeCbx.setPreferredSize(new Dimension(120, 20));
        encryptModeCbx.setMinimumSize(new Dimension(120, 20));
        // Items are inserted in ENCRYPTMODE order, so index 0 holds the text looked up for key
        // DBA_BKRS_PARAMETER_57 and indexes 1 and 2 hold "ECB" and "CBC".
        for (int i = 0; i < ENCRYPTMODE.length; i++)
            encryptModeCbx.insertItemAt(ENCRYPTMODE[i], i);

        // The first item is selected before the listener is attached, so this selection fires no
        // event; the password row starts disabled because of the explicit setEnabled(false) calls
        // further down instead.
        encryptModeCbx.setSelectedIndex(0);

        // The listener reads the current selection rather than the event item, so the two events a
        // combo box sends on a change (one for deselect, one for select) both leave the password
        // row in the same state.
        encryptModeCbx.addItemListener(new ItemListener() {
            /**
             * 状态改变事件
             * 
             * @param e 事件
             */
            @Override
            public void itemStateChanged(ItemEvent e) {
                // 根据选择的加密模式确认密码输入框是否可以输入操作
                if (getEncryptMode().equals(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_58"))) {
                    // The password label and box are enabled only when the selected text equals
                    // the text looked up for key DBA_BKRS_PARAMETER_58; any other choice disables
                    // them. The same comparison drives validateParameters and getParameters.
                    passwordLbl.setEnabled(true);
                    passwordTxt.setEnabled(true);
                } else {
                    passwordLbl.setEnabled(false);
                    passwordTxt.setEnabled(false);
                }
            }

        });

        // Only the combo box goes into the right-hand panel; encryptedLbl is added on its own to
        // column 0 of row 1.
        encryptedPnl.add(encryptModeCbx);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        panel.add(encryptedLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        panel.add(encryptedPnl, constraints);

        // 密码模块
        JPanel passwordPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Row 2 holds the password; the label and field both start disabled so they match the
        // first encryption item, which is selected without firing the listener.
        passwordLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_51") + "：");
        passwordLbl.setEnabled(false);
        // The box is constructed for 20 columns but then pinned to 80 by 20 pixels by the minimum,
        // preferred and maximum sizes, so the pixel size governs.
        passwordTxt = new JPasswordField(20);
        passwordLbl.setHorizontalAlignment(SwingConstants.LEADING);
        passwordTxt.setMaximumSize(new Dimension(80, 20));
        passwordTxt.setMinimumSize(new Dimension(80, 20));
        passwordTxt.setPreferredSize(new Dimension(80, 20));
        passwordTxt.setEnabled(false);
        passwordPnl.add(passwordTxt);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        panel.add(passwordLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        panel.add(passwordPnl, constraints);

        // 压缩模块
        JPanel compressPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        compressLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_2") + "：");
        compressTBtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"));
        compressFBtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"), true);
        ButtonGroup compressBg = new ButtonGroup();
        compressBg.add(compressTBtn);
        compressBg.add(compressFBtn);
        compressPnl.add(compressTBtn);
        compressPnl.add(compressFBtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        // The compression row goes on grid row 4 and nothing is placed on row 3; GridBagLayout
        // gives an empty row no height, so no gap appears between the password and compression
        // rows.
        constraints.gridy = 4;
        panel.add(compressLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 4;
        panel.add(compressPnl, constraints);

        // 备份模式
        JPanel modePanle = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Backup mode row: "entirety" is selected at start, and getMode reports "defineonly"
        // whenever entiretyRbtn is not selected.
        ButtonGroup modeBg = new ButtonGroup();
        modeLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_4") + "：");
        entiretyRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_5"), true);
        defineonlyRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_6"));
        modeBg.add(entiretyRbtn);
        modeBg.add(defineonlyRbtn);
        modePanle.add(entiretyRbtn);
        modePanle.add(defineonlyRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 5;
        panel.add(modeLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 5;
        panel.add(modePanle, constraints);

        // 操作出错忽略错误模块
        JPanel ignorePnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup ignoreBg = new ButtonGroup();
        ignoreLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_7") + "：");
        // Ignore-errors row: TRUE is selected at start, unlike the print-exception and
        // mark-logging rows below, which start on FALSE.
        ignoreTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        ignoreFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        ignoreBg.add(ignoreTRbtn);
        ignoreBg.add(ignoreFRbtn);
        ignorePnl.add(ignoreTRbtn);
        ignorePnl.add(ignoreFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 6;
        panel.add(ignoreLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 6;
        panel.add(ignorePnl, constraints);

        // 是否输出错误信息到控制台模块
        JPanel printExcpPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup printExcpBg = new ButtonGroup();
        printExcpLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_54") + "：");
        printExcpTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"));
        printExcpFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"), true);
        printExcpBg.add(printExcpTRbtn);
        printExcpBg.add(printExcpFRbtn);
        printExcpPnl.add(printExcpTRbtn);
        printExcpPnl.add(printExcpFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 7;
        panel.add(printExcpLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 7;
        panel.add(printExcpPnl, constraints);

        // mark_logging模块
        JPanel markloggingPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Mark-logging row on grid row 8, with FALSE selected at start; getParameters always
        // writes this value whatever the level.
        ButtonGroup markloggingBg = new ButtonGroup();
        markloggingLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_8") + "：");
        markloggingTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"));
        markloggingFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"), true);
        markloggingBg.add(markloggingTRbtn);
        markloggingBg.add(markloggingFRbtn);
        markloggingPnl.add(markloggingTRbtn);
        markloggingPnl.add(markloggingFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 8;
        panel.add(markloggingLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 8;
        panel.add(markloggingPnl, constraints);

        // 视图备份模块
        JPanel viewPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Rows 9 to 18 follow one pattern: a label, a TRUE and a FALSE button in their own
        // ButtonGroup, and a panel in column 1. Rows 9 to 17 start on TRUE, and the grants row
        // starts on FALSE.
        ButtonGroup viewBg = new ButtonGroup();
        viewLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_9") + "：");
        viewTrbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        viewFrbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        viewBg.add(viewTrbtn);
        viewBg.add(viewFrbtn);
        viewPnl.add(viewTrbtn);
        viewPnl.add(viewFrbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 9;
        panel.add(viewLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 9;
        panel.add(viewPnl, constraints);

        //序列备份模块
        JPanel sequencePnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup sequenceBg = new ButtonGroup();
        sequenceLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_10") + "：");
        sequenceTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        sequenceFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        sequenceBg.add(sequenceTRbtn);
        sequenceBg.add(sequenceFRbtn);
        sequencePnl.add(sequenceTRbtn);
        sequencePnl.add(sequenceFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 10;
        panel.add(sequenceLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 10;
        panel.add(sequencePnl, constraints);

        //过程备份模块
        JPanel procedurePnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup procedureBg = new ButtonGroup();
        procedureLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_11") + "：");
        procedureTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        procedureFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        procedureBg.add(procedureTRbtn);
        procedureBg.add(procedureFRbtn);
        procedurePnl.add(procedureTRbtn);
        procedurePnl.add(procedureFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 11;
        panel.add(procedureLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 11;
        panel.add(procedurePnl, constraints);

        //约束备份模块
        JPanel constraintPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup constraintBg = new ButtonGroup();
        constraintLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_12") + "：");
        constraintTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        constraintFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        constraintBg.add(constraintTRbtn);
        constraintBg.add(constraintFRbtn);
        constraintPnl.add(constraintTRbtn);
        constraintPnl.add(constraintFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 12;
        panel.add(constraintLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 12;
        panel.add(constraintPnl, constraints);

        //索引备份模块
        JPanel indexPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup indexBg = new ButtonGroup();
        indexLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_13") + "：");
        indexTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        indexFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        indexBg.add(indexTRbtn);
        indexBg.add(indexFRbtn);
        indexPnl.add(indexTRbtn);
        indexPnl.add(indexFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 13;
        panel.add(indexLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 13;
        panel.add(indexPnl, constraints);

        //触发器备份模块
        JPanel triggerPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup triggerBg = new ButtonGroup();
        triggerLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_14") + "：");
        triggerTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        triggerFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        triggerBg.add(triggerTRbtn);
        triggerBg.add(triggerFRbtn);
        triggerPnl.add(triggerTRbtn);
        triggerPnl.add(triggerFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 14;
        panel.add(triggerLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 14;
        panel.add(triggerPnl, constraints);

        // 包备份模块
        JPanel packagePnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup packageBg = new ButtonGroup();
        packageLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_15") + "：");
        packageTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        packageFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        packageBg.add(packageTRbtn);
        packageBg.add(packageFRbtn);
        packagePnl.add(packageTRbtn);
        packagePnl.add(packageFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 15;
        panel.add(packageLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 15;
        panel.add(packagePnl, constraints);

        // synonym同义词备份模块
        JPanel synonymPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup synonymBg = new ButtonGroup();
        synonymLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_16") + "：");
        synonymTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        synonymFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        synonymBg.add(synonymTRbtn);
        synonymBg.add(synonymFRbtn);
        synonymPnl.add(synonymTRbtn);
        synonymPnl.add(synonymFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 16;
        panel.add(synonymLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 16;
        panel.add(synonymPnl, constraints);

        //TYPE备份模块
        JPanel typePnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup typeBg = new ButtonGroup();
        // The type row is one of the six rows that validateApplicationLevel switches off for the
        // "table" level.
        typeLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_46") + "：");
        typeTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"), true);
        typeFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"));
        typeBg.add(typeTRbtn);
        typeBg.add(typeFRbtn);
        typePnl.add(typeTRbtn);
        typePnl.add(typeFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 17;
        panel.add(typeLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 17;
        panel.add(typePnl, constraints);

        //GRANTS备份模块
        JPanel grantsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup grantsBg = new ButtonGroup();
        grantsLbl = new JLabel(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_48") + "：");
        // Grants starts on FALSE. validateApplicationLevel does not include these buttons, so it
        // neither enables nor disables this row.
        grantsTRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("TRUE"));
        grantsFRbtn = new JRadioButton(UniverLanguage.getStringInAnywhere("FALSE"), true);
        grantsBg.add(grantsTRbtn);
        grantsBg.add(grantsFRbtn);
        grantsPnl.add(grantsTRbtn);
        grantsPnl.add(grantsFRbtn);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 18;
        panel.add(grantsLbl, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 18;
        panel.add(grantsPnl, constraints);

        // The grid is wrapped in a scroll pane, and that pane sits in an outer JPanel whose
        // default FlowLayout keeps it at its 590 by 580 preferred size.
        JPanel grandPanel = new JPanel();

        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setPreferredSize(new Dimension(590, 580));
        scrollPane.setBorder(this.getContentThickBorder());
        // Horizontal scrolling is turned off, so a row wider than the viewport is clipped rather
        // than scrolled; vertical scrolling appears only when the nineteen grid rows are taller
        // than 580 pixels.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        grandPanel.add(scrollPane);

        //校验应用级别
        validateApplicationLevel(level);

        // The level is applied before the panel is returned, so the initial enabled state is
        // correct the first time the panel is shown. Because the level field starts as "", a page
        // that has never been given a level shows the object-type rows enabled and the Excel row
        // disabled.
        return grandPanel;
    }

    /**
     * 校验应用级别
     * 
     * @param level 应用级别
     */
    @Override
    public void validateApplicationLevel(String level) {
        // The level is stored so that a later createContentPanel reapplies it. The arrays below
        // are built from the current component fields, so calling this before createContentPanel
        // would pass null entries to setComponentEnable.
        this.level = level;
        // Constraint, index and trigger are not listed here, so their rows keep their state at
        // every level, and getParameters writes them every time.
        JLabel[] tableDefineLbls = { viewLbl, sequenceLbl, procedureLbl, packageLbl, synonymLbl, typeLbl };
        JLabel[] appendable = { excelLbl };
        JRadioButton[] tableDefineBtns = { viewTrbtn, viewFrbtn, sequenceTRbtn, sequenceFRbtn, procedureTRbtn,
                procedureFRbtn, packageTRbtn, packageFRbtn, synonymTRbtn, synonymFRbtn, typeTRbtn, typeFRbtn };
        JRadioButton[] appendableBtns = { excelFBtn, excel2003Btn, excel2007Btn };

        // The test is an exact, case-sensitive match on "table", and "table".equals also copes
        // with a null level. Any other value, including "", takes the else branch.
        if ("table".equals(level)) {
            setComponentEnable(tableDefineLbls, false);
            setComponentEnable(tableDefineBtns, false);

            setComponentEnable(appendable, true);
            setComponentEnable(appendableBtns, true);
        } else {
            setComponentEnable(tableDefineLbls, true);
            setComponentEnable(tableDefineBtns, true);

            setComponentEnable(appendable, false);
            setComponentEnable(appendableBtns, false);
        }
    }

    /**
     * 校验参数
     * 
     * @return true表示验证通过 ，false表示验证不通过
     */
    @Override
    public boolean validateParameters() {
        // 校验密码，选择需要密码的加密模式时，用户输入的密码为空则提示
        if (getEncryptMode().equals(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_58"))) {
            // The password is required only in the same case that enables the password box. An
            // empty box shows a warning dialog and returns false; nothing else on the page is
            // checked.
            if (!checkPassword()) {
                JOptionPane.showMessageDialog(this, UniverLanguage.getStringInAnywhere("DBA_BKRS_CONFIRMDIALOG_17"), UniverLanguage
                        .getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * 获取参数
     * 
     * @return 返回值
     */
    @Override
    public String getParameters() {
        // Each entry is written as key=value followed by one space, so a non-empty result always
        // ends in a trailing space. The order of the keys is fixed by the order of the statements
        // below.
        String val = "";
        val += "encrypted=" + getEncrypted() + " ";
        val += "compress=" + getCompress() + " ";
        val += "mode=" + getMode() + " ";
        val += "ignore=" + getIgnore() + " ";
        val += "marklogging=" + getMarklogging() + " ";
        // Whether a row is written depends on whether its TRUE button is enabled, not on which
        // button is selected. A row disabled for the current level is left out entirely rather
        // than sent as false.
        if (viewTrbtn.isEnabled())
            val += "view=" + getView() + " ";

        if (sequenceTRbtn.isEnabled())
            val += "sequence=" + getSequence() + " ";

        if (procedureTRbtn.isEnabled())
            val += "procedure=" + getProcedure() + " ";

        // Constraint, index and trigger are written without an enabled check, because
        // validateApplicationLevel never includes them.
        val += "constraint=" + getConstraint() + " ";
        val += "index=" + getIndex() + " ";
        val += "trigger=" + getTrigger() + " ";

        if (packageTRbtn.isEnabled())
            val += "package=" + getPackage() + " ";

        if (synonymTRbtn.isEnabled())
            val += "synonym=" + getSynonym() + " ";

        // The Excel entry is left out when its value is "false", that is when the first Excel
        // button is selected. This does not depend on whether the Excel row is enabled, so a
        // disabled row that still has 2003 or 2007 selected is written.
        String exl = getExcel();
        if (!"false".equals(exl))
            val += "excel=" + exl + " ";

        if (typeTRbtn.isEnabled())
            val += "type=" + getType() + " ";

        if (grantsTRbtn.isEnabled())
            val += "grants=" + getGrants() + " ";

        // When the password is required, the typed text is copied into the password field but is
        // not added to the returned string.
        if (getEncryptMode().equals(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_58"))) {
            password = getPassword();
        }
        // Example with level "table", where the six object-type rows are disabled and the other
        // controls are left at their defaults. The result is "encrypted=false compress=false
        // mode=entirety ignore=true marklogging=false constraint=true index=true trigger=true
        // grants=false printExcp=false ".
        if (printExcpTRbtn.isEnabled())
            val += "printExcp=" + getPrintExcp() + " ";

        // An empty string is never returned, because the first five entries are added
        // unconditionally.
        return val;
    }

    /**
     * 获取加密模式
     * 
     * @return 加密模式
     */
    private String getEncryptMode() {
        // This is the selected item's text, not its index. All encryption decisions on this page
        // compare that text with looked-up strings, so they depend on what the lookups return for
        // the current language.
        return (String) encryptModeCbx.getSelectedItem();
    }

    /**
     * 检查密码
     * 
     * @return 密码非空时返回true
     */
    private boolean checkPassword() {
        // A password typed as spaces only counts as non-empty, because only the exact empty string
        // fails.
        if ("".equals(getPassword())) {
            return false;
        }
        return true;
    }

    /**
     * 获取密码
     * 
     * @return 密码
     */
    public String getPassword() {
        // The field is read on every call and the value is stored, so later edits in the box are
        // picked up.
        password = new String(passwordTxt.getPassword());
        // Each call builds a new String from the char array, so the password remains as a String
        // in the password field after the call.
        return password;
    }

    /**
     * 获取加密
     * 
     * @return 加密
     */
    private String getEncrypted() {
        // The selected text is mapped as follows: the text for key DBA_BKRS_PARAMETER_57 (the
        // first item) gives "false", and the text for key DBA_BKRS_PARAMETER_58 gives "true".
        String encrypted = getEncryptMode();
        if (encrypted.equals(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_57")))
            return "false";
        else if (encrypted.equals(UniverLanguage.getStringInAnywhere("DBA_BKRS_PARAMETER_58")))
            return "true";
        // Any other selection is passed through unchanged. For example, choosing "CBC" when
        // neither lookup returns "CBC" yields "encrypted=CBC" in getParameters.
        return encrypted;
    }

    /**
     * 获取压缩情况
     * 
     * @return true表示压缩
     */
    private String getCompress() {
        // The two buttons share a ButtonGroup with one of them selected at start, so "false" here
        // means the FALSE button is the selected one.
        if (compressTBtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取Excel文件格式
     * 
     * @return excel格式
     */
    private String getExcel() {
        // 2003 is checked before 2007, and "false" is the fallback when the first Excel button is
        // selected. getParameters treats that value as "leave the key out".
        if (excel2003Btn.isSelected())
            return "2003";
        else if (excel2007Btn.isSelected())
            return "2007";
        return "false";
    }

    /**
     * 获取备份模式
     * 
     * @return 备份模式
     */
    private String getMode() {
        // Only "entirety" or "defineonly" can come back, because the mode group has just these two
        // buttons and one of them starts selected.
        if (entiretyRbtn.isSelected())
            return "entirety";
        return "defineonly";
    }

    /**
     * 获取忽略错误情况
     * 
     * @return true表示忽略
     */
    private String getIgnore() {
        // Like the other readers below it, this returns the literal "true" or "false" from the
        // TRUE button alone, regardless of whether the row is enabled. Callers that care about the
        // level check isEnabled themselves.
        if (ignoreTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取markLogging情况
     * 
     * @return true表示mark日志
     */
    private String getMarklogging() {
        // Mark logging has no enabled check anywhere in this class, so this value is always part
        // of the output.
        if (markloggingTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取视图情况
     * 
     * @return true 表示视图
     */
    private String getView() {
        // This is read only when viewTrbtn is enabled, which happens for any level other than
        // "table".
        if (viewTrbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取序列情况
     * 
     * @return true表示序列
     */
    private String getSequence() {
        if (sequenceTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取过程情况
     * 
     * @return true 表示过程
     */
    private String getProcedure() {
        // The same guard as for views applies: getParameters calls this only while procedureTRbtn
        // is enabled.
        if (procedureTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取约束情况
     * 
     * @return true 表示约束
     */
    private String getConstraint() {
        // Constraints are written at every level, so the value is always taken from the current
        // selection.
        if (constraintTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取索引情况
     * 
     * @return true 表示索引
     */
    private String getIndex() {
        if (indexTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取触发器情况
     * 
     * @return true 表示触发器
     */
    private String getTrigger() {
        if (triggerTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取包情况
     * 
     * @return true 表示包
     */
    private String getPackage() {
        // The package row belongs to the level-controlled group, so at the "table" level this
        // value is never read.
        if (packageTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取同义词的备份情况
     * 
     * @return true 表示同义词
     */
    private String getSynonym() {
        if (synonymTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取类型的备份情况
     * 
     * @return true 表示类型
     */
    private String getType() {
        // The type row is also level-controlled. Its value is written near the end, after the
        // Excel entry.
        if (typeTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取授权的备份情况
     * 
     * @return true表示授权
     */
    private String getGrants() {
        // Grants is the only row in the grid that starts on FALSE, so by default this returns
        // "false" unless the user picks TRUE.
        if (grantsTRbtn.isSelected())
            return "true";
        return "false";
    }

    /**
     * 获取将错误信息输出到控制台的选项
     * 
     * @return true表示错误信息输出到控制台
     */
    private String getPrintExcp() {
        // printExcp is the last key written by getParameters, after the password handling, and it
        // is guarded only by printExcpTRbtn being enabled.
        if (printExcpTRbtn.isSelected())
            return "true";
        return "false";
    }

}
