/*
 * Provides the editing panel for one schedule plan, with a general tab (plan name, enabled flag,
 * description, mail receiver, execution strategy, template choice and a ticking server clock) and
 * a task tab (an ordered task table with move, new, insert, edit and delete buttons). setData
 * copies an existing plan into the widgets, and getData validates them and builds a new
 * SchedulePlan, or returns null after telling the user what is missing. The inner table model
 * keeps a task list as the source of truth and rebuilds the visible rows from it after each
 * change. Choosing a template adds a generated, non-persistent task at the top and fills in a
 * matching name and strategy. The clock label counts up locally, one second per timer tick, from
 * the server date that the owner dialog supplies.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.DeletePhysicalBackupTask;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.entity.jobschedule.ExecuteTime;
import com.fenvevo.entity.jobschedule.PhysicalBackupTask;
import com.fenvevo.entity.jobschedule.SchedulePlan;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.entity.jobschedule.SqlScriptTask;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * 计划设置的编辑界面
 * 
 */
public class SchedulePlanView extends JPanel implements
        OscarView<SchedulePlan, SchedulePlan> {

    private SchedulePlanDialog ownerDialog;// 父组件

    /**
     * Strategy shown in strategyTextArea and written into the plan by getData. It starts as the
     * weekly default from initView and is later replaced by a template, the strategy dialog or
     * setData.
     */
    private ExecuteStrategy defaultExecuteStrategy;

    private Calendar currentCalendar = Calendar.getInstance();// 服务器时间

    private Timer currentTimeTimer;// 服务器时间定时器

    /**
     * Obtained once when the panel is built. getData uses it only to ask whether SMTP is enabled,
     * and only when a mail receiver is filled in.
     */
    private OscarServerDao serverDao = OemDaoManager
            .getDao(OscarServerDao.class);

    /**
     * Builds the widgets before initView because initView writes into them (clock label, strategy
     * text, checkbox, button states). Any Throwable from either step is only printed, so a failure
     * leaves a partly built panel and the dialog still opens.
     */
    public SchedulePlanView(SchedulePlanDialog _ownerDialog) {
        super();

        ownerDialog = _ownerDialog;

        try {
            jbInit();

            initView();

            OemApplication.setComponentDefaultFontAll(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private ButtonGroup strategybuttonGroup = new ButtonGroup();

    private JCheckBox enableCheckBox;

    private JButton strategyButton;

    private JTextArea strategyTextArea;

    private JScrollPane strategyScrollPane;

    private JComponent strategySeparator;

    private JTextField descriptionTextField;

    private JTextField nameTextField;

    private JLabel descriptionLabel;

    private JLabel nameLabel;

    private JComponent basicSeparator;

    private JLabel serverDateLabel;

    private JLabel tipLabel;

    private JComponent tipSeparator;

    private JPanel taskPanel;

    private JPanel generalPanel;

    private JTabbedPane planTabbedPane;

    private JButton deleteButton;

    private JButton editButton;

    private JButton insertButton;

    private JButton newButton;

    private JButton downButton;

    private JButton upButton;

    private JLabel taskOpLabel;

    private JPanel panel;

    private TaskTableModel taskTableModel;

    private JTable taskTable;

    private JScrollPane taskTableScrollPane;

    private JLabel modifiedDateLabel = new JLabel();

    private JTextField modifiedDateTextField = new JTextField();

    private JLabel noteReceiverLabel;

    private JTextField noteReceiverTf;

    private GridBagConstraints modifiedDateLabelConstraints;

    /**
     * Lays out two tabs. The general tab is a GridBagLayout whose rows are: tip separator (0),
     * server time (1), template separator and combo (2–3), basic separator (4), name with the
     * enabled box (5), modified date (6), description (7), mail receiver (8), strategy separator
     * (9) and strategy text with its button (10). The task tab holds the table, with a button bar
     * below it.
     */
    private void jbInit() throws Exception {
        BorderLayout layout = new BorderLayout();
        layout.setVgap(10);
        layout.setHgap(10);
        setLayout(layout);

        { // 标签页
            planTabbedPane = new JTabbedPane();
            planTabbedPane.setBorder(new EmptyBorder(5, 10, 5, 10));

            add(planTabbedPane, BorderLayout.CENTER);

            { // 基本属性
                generalPanel = new JPanel();
                GridBagLayout layout2 = new GridBagLayout();
                // Only the second column takes extra width, so the labels in column 0 keep their
                // natural size while the fields to their right stretch.
                layout2.columnWeights = new double[] { 0d, 1d, 0.0D, 0.0D };
                layout2.columnWidths = new int[] { 0, 0, 7 };
                layout2.rowHeights = new int[] { 0, 0, 0, 0, 7, 0, 0, 0 };
                generalPanel.setLayout(layout2);

                planTabbedPane.addTab(UniverLanguage.getString("ui.SchedulePlanView.planTab.general.title"), // "基本属性",
                        null, generalPanel, UniverLanguage.getString("ui.SchedulePlanView.planTab.general.tooltip")); // "设置计划的基本属性");

                tipSeparator = DefaultComponentFactory.getInstance()
                        .createSeparator(UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title")); // "提示:");
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.weightx = 1.0;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.gridwidth = 4;
                constraints.insets = new Insets(10, 10, 5, 10);

                generalPanel.add(tipSeparator, constraints);

                tipLabel = new JLabel();
                tipLabel.setText(UniverLanguage.getString("ui.SchedulePlanView.tipLabel")); // "服务器当前时间:");
                GridBagConstraints constraints1 = new GridBagConstraints();
                constraints1.gridwidth = 2;
                constraints1.anchor = GridBagConstraints.WEST;
                constraints1.gridx = 0;
                constraints1.gridy = 1;
                constraints1.insets = new Insets(5, 20, 5, 5);

                generalPanel.add(tipLabel, constraints1);

                serverDateLabel = new JLabel();
                serverDateLabel.setForeground(new Color(255, 0, 0));
                serverDateLabel.setText("2008-10-12 08:00:00"); // 测试用
                GridBagConstraints constraints2 = new GridBagConstraints();
                constraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraints2.weightx = 1.0;
                constraints2.anchor = GridBagConstraints.WEST;
                constraints2.gridx = 2;
                constraints2.gridy = 1;
                constraints2.insets = new Insets(5, 5, 5, 15);

                generalPanel.add(serverDateLabel, constraints2);

                templateSeparator = DefaultComponentFactory.getInstance()
                        .createSeparator(UniverLanguage.getString("ui.ScheduleTaskView.templateSeparator")); // 基本模版：");
                GridBagConstraints generalGridBagConstraintsc = new GridBagConstraints();
                generalGridBagConstraintsc.weightx = 1.0;
                generalGridBagConstraintsc.fill = GridBagConstraints.HORIZONTAL;
                generalGridBagConstraintsc.anchor = GridBagConstraints.WEST;
                generalGridBagConstraintsc.gridx = 0;
                generalGridBagConstraintsc.gridy = 2;
                generalGridBagConstraintsc.gridwidth = 4;
                generalGridBagConstraintsc.insets = new Insets(5, 10, 5, 10);
                generalPanel.add(templateSeparator,
                        generalGridBagConstraintsc);

                templateLabel = new JLabel();
                templateLabel.setText(UniverLanguage.getString("ui.SchedulePlanContentPane.planTable.column.name")); // "模版名称:");

                GridBagConstraints planGridBagConstraints = new GridBagConstraints();
                planGridBagConstraints.anchor = GridBagConstraints.WEST;
                planGridBagConstraints.gridx = 0;
                planGridBagConstraints.gridy = 3;
                planGridBagConstraints.insets = new Insets(5, 20, 5, 5);
                generalPanel.add(templateLabel, planGridBagConstraints);

                GridBagConstraints scheduleGridBagConstraints = new GridBagConstraints();
                scheduleGridBagConstraints.insets = new Insets(5, 10, 0, 15);
                scheduleGridBagConstraints.weightx = 1.0;
                scheduleGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                scheduleGridBagConstraints.anchor = GridBagConstraints.WEST;
                scheduleGridBagConstraints.gridwidth = 5;
                scheduleGridBagConstraints.gridy = 3;
                scheduleGridBagConstraints.gridx = 1;
                // templateComboBox is already non-null here because a field initializer creates
                // it, and all field initializers run before the constructor body calls jbInit.
                generalPanel.add(templateComboBox,
                        scheduleGridBagConstraints);
                // The listener is attached after the combo and its model exist. The model's
                // initial selection of the first item therefore fires no template change.
                templateComboBox.addItemListener(new TemplateComboBoxItemListener());

                basicSeparator = DefaultComponentFactory.getInstance()
                        .createSeparator(UniverLanguage.getString("ui.SchedulePlanView.basicSeparator")); // "基本信息：");

                GridBagConstraints constraints4 = new GridBagConstraints();
                constraints4.weightx = 1.0;
                constraints4.anchor = GridBagConstraints.WEST;
                constraints4.fill = GridBagConstraints.HORIZONTAL;
                constraints4.gridx = 0;
                constraints4.gridy = 4;
                constraints4.gridwidth = 4;
                constraints4.insets = new Insets(5, 10, 5, 10);

                generalPanel.add(basicSeparator, constraints4);

                nameLabel = new JLabel();
                nameLabel.setText(UniverLanguage.getString("ui.SchedulePlanView.nameLabel")); // "计划名称:");
                GridBagConstraints constraints5 = new GridBagConstraints();
                constraints5.anchor = GridBagConstraints.WEST;
                constraints5.gridx = 0;
                constraints5.gridy = 5;
                constraints5.insets = new Insets(5, 20, 5, 5);

                generalPanel.add(nameLabel, constraints5);

                modifiedDateLabelConstraints = new GridBagConstraints();
                modifiedDateLabelConstraints.anchor = GridBagConstraints.WEST;
                modifiedDateLabelConstraints.insets = new Insets(5, 20, 5, 5);
                modifiedDateLabelConstraints.gridy = 6;
                modifiedDateLabelConstraints.gridx = 0;
                generalPanel.add(modifiedDateLabel, modifiedDateLabelConstraints);
                modifiedDateLabel
                        .setText(UniverLanguage.getString("ui.SchedulePlanView.dateLabel")); // "修改日期:");

                GridBagConstraints modifiedDateTextFieldConstraints = new GridBagConstraints();
                modifiedDateTextFieldConstraints.insets = new Insets(5, 10, 5,
                        15);
                modifiedDateTextFieldConstraints.gridwidth = 3;
                modifiedDateTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
                modifiedDateTextFieldConstraints.anchor = GridBagConstraints.WEST;
                modifiedDateTextFieldConstraints.gridy = 6;
                modifiedDateTextFieldConstraints.gridx = 1;
                // A zero preferred width lets the GridBag fill decide the width, while the fixed
                // 25 pixel height keeps this read-only field level with the editable ones.
                modifiedDateTextField.setPreferredSize(new Dimension(0, 25));
                modifiedDateTextField.setMinimumSize(new Dimension(0, 25));
                generalPanel.add(modifiedDateTextField,
                        modifiedDateTextFieldConstraints);
                // Filled from the plan in setData; getData never reads it back, so the user cannot
                // change the modified date.
                modifiedDateTextField.setEditable(false);
                modifiedDateTextField
                        .setText(UniverLanguage.getString("ui.SchedulePlanView.dateTextField")); // "修改日期");

                descriptionLabel = new JLabel();
                descriptionLabel.setText(UniverLanguage.getString("ui.SchedulePlanView.descLabel")); // "描述:");
                GridBagConstraints constraints6 = new GridBagConstraints();
                constraints6.anchor = GridBagConstraints.WEST;
                constraints6.gridx = 0;
                constraints6.gridy = 7;
                constraints6.insets = new Insets(5, 20, 5, 5);

                generalPanel.add(descriptionLabel, constraints6);

                nameTextField = new JTextField();

                // The 400 pixel minimum keeps the name field from collapsing when the dialog is
                // narrow, since the enabled checkbox shares its row.
                nameTextField.setPreferredSize(new Dimension(400, 25));
                nameTextField.setMinimumSize(new Dimension(400, 25));
                GridBagConstraints constraints7 = new GridBagConstraints();
                constraints7.gridwidth = 2;
                constraints7.fill = GridBagConstraints.HORIZONTAL;
                constraints7.weightx = 1.0;
                constraints7.anchor = GridBagConstraints.WEST;
                constraints7.gridx = 1;
                constraints7.gridy = 5;
                constraints7.insets = new Insets(5, 10, 5, 5);

                generalPanel.add(nameTextField, constraints7);

                descriptionTextField = new JTextField();

                descriptionTextField.setMinimumSize(new Dimension(0, 25));
                descriptionTextField.setPreferredSize(new Dimension(0, 25));
                GridBagConstraints constraints8 = new GridBagConstraints();

                constraints8.weightx = 1.0;
                constraints8.gridwidth = 3;
                constraints8.anchor = GridBagConstraints.WEST;
                constraints8.fill = GridBagConstraints.HORIZONTAL;
                constraints8.gridx = 1;
                constraints8.gridy = 7;
                constraints8.insets = new Insets(5, 10, 5, 15);

                generalPanel.add(descriptionTextField, constraints8);

                { // 接收通知邮件的地址
                    noteReceiverLabel = new JLabel(
                            UniverLanguage.getString("ui.SchedulePlanView.noteToLabel.text")); // "接收通知邮件的地址:");

                    GridBagConstraints noteReceiverLayout = new GridBagConstraints();
                    noteReceiverLayout.anchor = GridBagConstraints.EAST;
                    noteReceiverLayout.insets = new Insets(5, 20, 5, 5);
                    noteReceiverLayout.gridx = 0;
                    noteReceiverLayout.gridy = 8;

                    generalPanel.add(noteReceiverLabel, noteReceiverLayout);

                    noteReceiverTf = new JTextField();
                    noteReceiverTf.setPreferredSize(new Dimension(0, 25));
                    noteReceiverTf.setMinimumSize(new Dimension(0, 25));
                    GridBagConstraints noteReceiverTfLayout = new GridBagConstraints();
                    noteReceiverTfLayout.gridwidth = 3;
                    noteReceiverTfLayout.insets = new Insets(5, 10, 5, 15);
                    noteReceiverTfLayout.fill = GridBagConstraints.HORIZONTAL;
                    noteReceiverTfLayout.gridx = 1;
                    noteReceiverTfLayout.gridy = 8;

                    generalPanel.add(noteReceiverTf, noteReceiverTfLayout);
                    noteReceiverTf.setColumns(10);
                }

                strategySeparator = DefaultComponentFactory.getInstance()
                        .createSeparator(UniverLanguage.getString("ui.SchedulePlanView.strategySeparator")); // "执行策略:");
                GridBagConstraints constraints11 = new GridBagConstraints();

                constraints11.fill = GridBagConstraints.HORIZONTAL;
                constraints11.anchor = GridBagConstraints.WEST;
                constraints11.weightx = 1.0;
                constraints11.gridx = 0;
                constraints11.gridy = 9;
                constraints11.gridwidth = 4;
                constraints11.insets = new Insets(5, 10, 5, 10);

                generalPanel.add(strategySeparator, constraints11);

                strategyScrollPane = new JScrollPane();

                // With weighty 1.0 this is the only row in the general tab that takes spare
                // vertical space, so the strategy description grows with the dialog.
                strategyScrollPane.setMinimumSize(new Dimension(0, 60));
                strategyScrollPane.setPreferredSize(new Dimension(0, 60));
                GridBagConstraints constraints12 = new GridBagConstraints();
                constraints12.gridwidth = 2;
                constraints12.fill = GridBagConstraints.BOTH;
                constraints12.anchor = GridBagConstraints.WEST;
                constraints12.weighty = 1.0;
                constraints12.weightx = 1.0;
                constraints12.gridx = 1;
                constraints12.gridy = 10;
                constraints12.insets = new Insets(5, 10, 10, 5);

                generalPanel.add(strategyScrollPane, constraints12);

                strategyTextArea = new JTextArea();

                strategyTextArea.setLineWrap(true);
                strategyTextArea.setWrapStyleWord(true);
                // Read-only, because the strategy changes only through the strategy button, a
                // template or setData, each of which rewrites this text from the strategy's own
                // description.
                strategyTextArea.setEditable(false);
                strategyScrollPane.setViewportView(strategyTextArea);

                strategyButton = new JButton();

                strategyButton
                        .setToolTipText(UniverLanguage.getString("ui.SchedulePlanView.strategyButton.tooltip")); // "选择或重新设置执行策略");
                strategyButton
                        .addActionListener(new StrategyButtonActionListener());
                strategyButton.setText(UniverLanguage.getString("ui.SchedulePlanView.strategyButton")); // "执行策略");
                GridBagConstraints constraints13 = new GridBagConstraints();

                constraints13.anchor = GridBagConstraints.SOUTHWEST;
                constraints13.gridx = 3;
                constraints13.gridy = 10;
                constraints13.insets = new Insets(0, 5, 10, 15);

                generalPanel.add(strategyButton, constraints13);

                enableCheckBox = new JCheckBox();
                enableCheckBox.setText(UniverLanguage.getString("ui.SchedulePlanView.enableCheckBox")); // "设置有效");
                GridBagConstraints constraints14 = new GridBagConstraints();
                constraints14.anchor = GridBagConstraints.WEST;
                constraints14.gridx = 3;
                constraints14.gridy = 5;
                constraints14.insets = new Insets(5, 10, 5, 15);

                generalPanel.add(enableCheckBox, constraints14);
            }

            { // 任务属性
                taskPanel = new JPanel();
                taskPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
                taskPanel.setLayout(new BorderLayout());
                planTabbedPane.addTab(UniverLanguage.getString("ui.SchedulePlanView.planTab.task.title"), // "任务列表",
                        null, taskPanel, UniverLanguage.getString("ui.SchedulePlanView.planTab.task.tooltip")); // "设置计划的任务列表");

                taskTableScrollPane = new JScrollPane();
                taskTableScrollPane.setMinimumSize(new Dimension(0, 280));
                taskTableScrollPane.setPreferredSize(new Dimension(0, 280));

                taskPanel.add(taskTableScrollPane, BorderLayout.CENTER);

                // The model is created before the JTable, so the table builds its six columns from
                // the model's column names; the column-hiding code below relies on that.
                taskTableModel = new TaskTableModel();

                taskTable = new JTable(taskTableModel);

                { // 表头
                    taskTable.addMouseListener(new TaskTableMouseListener());
                    // Reordering is off so the user cannot drag the hidden object column out of
                    // position 0.
                    taskTable.getTableHeader().setReorderingAllowed(false);
                }
                { // 表格设置
                    taskTable.setAutoscrolls(true);
                    taskTable.setRowHeight(20);
                    taskTable
                            .setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
                    // Single selection: every button handler works on exactly one selected row
                    // index.
                    taskTable
                            .getSelectionModel()
                            .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    { // 隐藏第一列
                        // Column 0 holds the ScheduleTask object itself. Forcing its minimum,
                        // maximum, preferred and current width to zero hides it while the object
                        // stays in the model.
                        taskTable.getColumnModel().getColumn(0).setMinWidth(0);
                        taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
                        taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
                        taskTable.getColumnModel().getColumn(0).setWidth(0);
                    }
                }

                taskTableScrollPane.setViewportView(taskTable);

                panel = new JPanel();
                GridBagLayout gridBagLayout = new GridBagLayout();
                gridBagLayout.columnWidths = new int[] { 0, 7, 7, 7, 7, 7, 7 };
                panel.setLayout(gridBagLayout);
                // Fixed 45 pixel height for the button bar; the table above takes all remaining
                // space in the BorderLayout.
                panel.setPreferredSize(new Dimension(0, 45));

                taskPanel.add(panel, BorderLayout.SOUTH);

                taskOpLabel = new JLabel();
                taskOpLabel.setText(UniverLanguage.getString("ui.SchedulePlanView.taskOpLabel")); // "任务操作:");
                GridBagConstraints generalGridBagConstraintsd = new GridBagConstraints();
                generalGridBagConstraintsd.anchor = GridBagConstraints.WEST;
                generalGridBagConstraintsd.gridy = 0;
                generalGridBagConstraintsd.gridx = 0;
                panel.add(taskOpLabel, generalGridBagConstraintsd);

                upButton = new JButton();

                upButton.addActionListener(new UpButtonActionListener());
                upButton.setText("\u2227");
                GridBagConstraints planGridBagConstraintsd = new GridBagConstraints();
                planGridBagConstraintsd.insets = new Insets(0, 5, 0, 0);
                planGridBagConstraintsd.anchor = GridBagConstraints.WEST;
                planGridBagConstraintsd.gridy = 0;
                planGridBagConstraintsd.gridx = 1;
                panel.add(upButton, planGridBagConstraintsd);

                downButton = new JButton();

                downButton.addActionListener(new DownButtonActionListener());
                downButton.setText("\u2228");
                GridBagConstraints constraints11 = new GridBagConstraints();
                constraints11.insets = new Insets(0, 10, 0, 0);
                constraints11.gridy = 0;
                constraints11.gridx = 2;
                panel.add(downButton, constraints11);

                newButton = new JButton();

                newButton.addActionListener(new NewButtonActionListener());
                newButton.setMinimumSize(new Dimension(70, 27));
                newButton.setPreferredSize(new Dimension(70, 27));
                newButton.setText(UniverLanguage.getString("ui.SchedulePlanView.newButton")); // "新建");
                GridBagConstraints constraints12 = new GridBagConstraints();
                constraints12.insets = new Insets(0, 20, 0, 0);
                constraints12.gridy = 0;
                constraints12.gridx = 3;
                panel.add(newButton, constraints12);

                insertButton = new JButton();

                insertButton.addActionListener(new InsertButtonActionListener());
                insertButton.setPreferredSize(new Dimension(70, 27));
                insertButton.setMinimumSize(new Dimension(70, 27));
                insertButton.setText(UniverLanguage.getString("ui.SchedulePlanView.insertButton")); // "插入");
                GridBagConstraints constraints13 = new GridBagConstraints();
                constraints13.insets = new Insets(0, 10, 0, 0);
                constraints13.gridy = 0;
                constraints13.gridx = 4;
                panel.add(insertButton, constraints13);

                editButton = new JButton();

                editButton.addActionListener(new EditButtonActionListener());
                editButton.setPreferredSize(new Dimension(70, 27));
                editButton.setMinimumSize(new Dimension(70, 27));
                editButton.setText(UniverLanguage.getString("ui.SchedulePlanView.editButton")); // "编辑");
                GridBagConstraints constraints14 = new GridBagConstraints();
                constraints14.insets = new Insets(0, 10, 0, 0);
                constraints14.gridy = 0;
                constraints14.gridx = 5;
                panel.add(editButton, constraints14);

                deleteButton = new JButton();

                deleteButton.addActionListener(new DeleteButtonActionListener());
                deleteButton.setMinimumSize(new Dimension(70, 27));
                deleteButton.setPreferredSize(new Dimension(70, 27));
                deleteButton.setText(UniverLanguage.getString("ui.SchedulePlanView.deleteButton")); // "删除");
                GridBagConstraints constraints15 = new GridBagConstraints();
                constraints15.insets = new Insets(0, 10, 0, 0);
                constraints15.gridy = 0;
                constraints15.gridx = 6;
                panel.add(deleteButton, constraints15);
            }
        }
    }

    /**
     * Runs after jbInit. It starts the server clock, installs the weekly default strategy, marks a
     * new plan as enabled and sets the button states for the still-empty table. setData later
     * overrides these values when an existing plan is shown.
     */
    private void initView() {
        showServerDate();

        initDefaultExecuteStrategy();

        enableCheckBox.setSelected(true);

        changeTaskButtonEabled();
    }

    /**
     * 显示服务器当前的时间
     * 
     */
    private void showServerDate() {
        // The owner dialog supplies the server time. Null means it could not be fetched; then no
        // timer is created and addNotify and removeNotify have nothing to manage.
        Date serverDate = ownerDialog.getServerDate();

        if (serverDate == null) { // 获取失败
            serverDateLabel.setText(UniverLanguage.getString("ui.SchedulePlanView.serverDateLabel.failure")); // "无法获取服务器时间");
            serverDateLabel.updateUI();
        } else { // 获取成功
            currentCalendar.setTime(serverDate);
            // The clock starts two seconds ahead of the fetched value, and each timer tick then
            // adds one second. For example, a fetched 08:00:00 is shown as 08:00:02, then 08:00:03
            // one second later. The display is counted locally, not queried from the server again.
            currentCalendar.add(Calendar.SECOND, 2);
            serverDateLabel.setText(DateUtil.format(currentCalendar.getTime()));
            serverDateLabel.updateUI();

            // A Swing Timer fires on the event dispatch thread, so this action can update the
            // label directly.
            ActionListener timeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    currentCalendar.add(Calendar.SECOND, 1);

                    serverDateLabel.setText(DateUtil
                            .format(currentCalendar.getTime()));
                    serverDateLabel.updateUI();
                }
            };

            // Kept in a field so that addNotify and removeNotify can restart and stop it.
            currentTimeTimer = new Timer(1000, timeAction);
            currentTimeTimer.start();
        }
    }

    /**
     * Restarts the clock when the panel becomes displayable again after removeNotify stopped it.
     * The isRunning check avoids restarting the timer on the first display, when showServerDate
     * has already started it.
     */
    public void addNotify() {
        super.addNotify();
        if (currentTimeTimer != null && !currentTimeTimer.isRunning()) {
            currentTimeTimer.start();
        }
    }

    /**
     * Stops the clock when the panel leaves a displayable hierarchy, so the timer does not keep
     * firing for a closed dialog.
     */
    public void removeNotify() {
        if (currentTimeTimer != null) {
            currentTimeTimer.stop();
        }
        super.removeNotify();
    }

    /**
     * Default for a new plan: a cyclic strategy starting at the server date (null when fetching it
     * failed), with no end date, repeating every one week on Monday at 01:00:00. The time of day
     * is the local current date with hour, minute and second overwritten; milliseconds are left as
     * they are.
     */
    private void initDefaultExecuteStrategy() {
        CycleExecute strategy = new CycleExecute();

        strategy.setStartDate(ownerDialog.getServerDate());
        strategy.setEndDate(null);

        List frequencyValue = new ArrayList();
        frequencyValue.add("monday");
        strategy.setFrequency(new ExecuteFrequency(ExecuteFrequency.WEEK, 1, frequencyValue));

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        strategy.setExecuteTime(new ExecuteTime(-1,
                c.getTime(), null));

        defaultExecuteStrategy = strategy;

        // The strategy produces its own readable description, which is the only visible form of
        // the strategy in this panel.
        String execStrategyString = defaultExecuteStrategy.getDescrption();
        strategyTextArea.setText(execStrategyString);
    }

    private JLabel templateLabel;
    private JComponent templateSeparator;
    /**
     * Each item pairs a display text with a fixed value string. templateComboBox_itemStateChanged
     * and setStrategyByPlanName compare against exactly these values, so the literals there must
     * match.
     */
    private ListItem templateNothingItem = new ListItem(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.no"), "nothing");
    private ListItem templatePhysicalBackupItem = new ListItem(UniverLanguage.getString("ui.SchedulePlanView.physicalBackupPlan"), "Plan_PhysicalBackup");
    private ListItem templateDeleteBackupItem = new ListItem(UniverLanguage.getString("ui.SchedulePlanView.deleteBackupPlan"), "Plan_DeletePhysicalBackup");
    private ListItem templateAnalyzeDatabaseItem = new ListItem(UniverLanguage.getString("ui.SchedulePlanView.analyzeDatabasePlan"), "Plan_SqlAnalyzeDatabase");
    /**
     * The array order is the combo order, so the first item, the no-template choice, is the
     * initial selection.
     */
    private ListItem[] templateItems = {templateNothingItem, templatePhysicalBackupItem, templateDeleteBackupItem, templateAnalyzeDatabaseItem};
    private JComboBox templateComboBox = new JComboBox(new DefaultComboBoxModel(templateItems));
    
    /**
     * Reacts to a template selection. It first drops every task still marked non-persistent, which
     * includes any task an earlier template added. For one of the three templates it then builds a
     * single task named after the template plus the current time (yyyyMMdd_HHmmss), marks it
     * non-persistent and inserts it at row 0. Last, it either resets the name, enabled flag and
     * strategy for the no-template choice, or applies the template's strategy and name and leaves
     * the plan unchecked.
     */
    protected void templateComboBox_itemStateChanged() {
        
        String currentDateStr = DateUtil.getCurrentDateStr("yyyyMMdd_HHmmss");

        String planName = "";
        String taskName = "";
        ScheduleTask scheduleTask = null;
        
        Object item = templateComboBox.getSelectedItem();
       
        if (item != null && item instanceof ListItem) {
                        
            ListItem obj = (ListItem) item;
            
            // 移除之前由模版生成的任务
            removeNotPersistentTaskInModel();
            
            if ("Plan_PhysicalBackup".equals(obj.getValue().toString())) {

                planName = "Plan_PhysicalBackup";
                taskName = "Task_PhysicalBackup" + "_" + currentDateStr;
                PhysicalBackupTask physicalBackupTask = new PhysicalBackupTask();                
                OscarHost host = OemApplication.getApplication().getCurrentHost();
                // The backup task takes the user name (upper-cased), password and port from the
                // current host's connection parameters, plus the install home path with a trailing
                // separator appended.
                String adminUserName = host.getConnectParam().getUserName().toUpperCase();                                            
                String adminPassword = host.getConnectParam().getPassword();                
                int port = host.getConnectParam().getPort();
                String homePath = LoginConnection.getInstallHomePath() + File.separator;
                PhysicalBackupParam physicalParam = new PhysicalBackupParam("", 
                        null, 
                        10, 
                        homePath, 
                        null, 
                        adminUserName, 
                        adminPassword, 
                        port,     
                        false, 
                        false, 
                        ""); 
                // Archiving is switched on after construction, on top of the values passed to the
                // constructor.
                physicalParam.setArchive(true);                
                physicalBackupTask.setPhysicalBackupParam(physicalParam);                         
                
                scheduleTask = physicalBackupTask;
                scheduleTask.setName(taskName);
                // Marked non-persistent so that choosing another template removes it again through
                // removeNotPersistentTaskInModel.
                scheduleTask.setPersistent(false);
                scheduleTask.setModifiedDate(new Date());
                // Row 0 puts the template task ahead of any tasks already in the table; insertTask
                // rebuilds and renumbers the rows.
                taskTableModel.insertTask(0,scheduleTask);
                
                // Buttons are refreshed because the table may have gone from empty to one row.
                changeTaskButtonEabled();                
                
            } else if ("Plan_DeletePhysicalBackup".equals(obj.getValue().toString())) {

                planName = "Plan_DeletePhysicalBackup";
                taskName = "Task_DeletePhysicalBackup" + "_" + currentDateStr;
                
                DeletePhysicalBackupTask deleteBackupTask = new DeletePhysicalBackupTask();
                // The retain value of 30 is the only setting this template gives the delete task.
                deleteBackupTask.setRetain(30);                
                scheduleTask = deleteBackupTask;
                scheduleTask.setName(taskName);
                scheduleTask.setPersistent(false);
                scheduleTask.setModifiedDate(new Date());                
                taskTableModel.insertTask(0, scheduleTask);
                
                changeTaskButtonEabled();
                
            } else if ("Plan_SqlAnalyzeDatabase".equals(obj.getValue().toString())) {
                
                planName = "Plan_SqlAnalyzeDatabase";
                taskName = "Task_SqlAnalyzeDatabase" + "_" + currentDateStr;
             
                // SQL脚本
                SqlScriptTask sqlScriptTask = new SqlScriptTask();
              
                OscarHost host = OemApplication.getApplication().getCurrentHost();   
                // Unlike the backup template, the port and address come from the host object
                // itself; only the user name and password come from its connection parameters.
                int port = host.getPort();
                String hostName = host.getHostIp();

                sqlScriptTask.setUserName(host.getConnectParam().getUserName().toUpperCase());
                sqlScriptTask.setPassword(host.getConnectParam().getPassword());
                sqlScriptTask.setPort(port);
                sqlScriptTask.setHost(hostName);
                // The generated task runs this fixed one-line script against the host set above.
                sqlScriptTask.setScript("exec DBMS_UTILITY.ANALYZE_DATABASE('COMPUTE');");
                
                scheduleTask = sqlScriptTask;
                scheduleTask.setName(taskName);
                scheduleTask.setPersistent(false);
                scheduleTask.setModifiedDate(new Date());                
                taskTableModel.insertTask(0, scheduleTask);
                
                changeTaskButtonEabled();
                
            }
            
            
            // The no-template choice does not restore removed tasks or touch the description. It
            // only clears the name, re-checks the enabled box and reinstalls the weekly Monday
            // default.
            if ("nothing".equals(obj.getValue().toString())) {
                nameTextField.setText("");                
                enableCheckBox.setSelected(true);
                
                initDefaultExecuteStrategy();
                
            } else {
                
                //执行策略
                setStrategyByPlanName(planName);
                
                //计划名称
                String taskNameWitDate = planName + "_" + currentDateStr;
                // The plan name reuses the template value and the same timestamp as the generated
                // task, so the plan and its task share the suffix.
                nameTextField.setText(taskNameWitDate);
                
                //是否有效
                enableCheckBox.setSelected(false);                
                
            }
            
        }
    }
    
    /**
     * Builds the strategy for a template plan, starting at the server date with no end date. The
     * execution time is 01:00:00 on the local current date, except for the analysis template,
     * which moves it to 03:00. A name matching none of the three leaves frequency and execution
     * time unset on the new strategy. The result replaces defaultExecuteStrategy and its
     * description.
     */
    private void setStrategyByPlanName(String planName) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);        
        
        CycleExecute strategy = new CycleExecute();
        strategy.setStartDate(ownerDialog.getServerDate());
        strategy.setEndDate(null);

        if (planName.equals("Plan_PhysicalBackup")) {
            //物理备份执行策略：每周日凌晨1点启动物理备份任务
            List frequencyValue = new ArrayList();
            frequencyValue.add("sunday");
            strategy.setFrequency(new ExecuteFrequency(ExecuteFrequency.WEEK, 1, frequencyValue));
            strategy.setExecuteTime(new ExecuteTime(-1, c.getTime(), null));
        } else if (planName.equals("Plan_DeletePhysicalBackup")) {
            //清除备份数据的执行策略：凌晨1点启动
            strategy.setFrequency(new ExecuteFrequency(ExecuteFrequency.DAY, 1, new Integer(1)));
            strategy.setExecuteTime(new ExecuteTime(-1, c.getTime(), null));
        } else if (planName.equals("Plan_SqlAnalyzeDatabase")) {
            //分析数据库：凌晨3点启动
            strategy.setFrequency(new ExecuteFrequency(ExecuteFrequency.DAY, 2, new Integer(1)));
            // The hour must change before c.getTime() is handed to ExecuteTime, because getTime
            // takes a snapshot of the calendar at that moment.
            c.set(Calendar.HOUR_OF_DAY, 3);
            strategy.setExecuteTime(new ExecuteTime(-1, c.getTime(), null));
        }
        
        defaultExecuteStrategy = strategy;
        
        String execStrategyString = defaultExecuteStrategy.getDescrption();
        strategyTextArea.setText(execStrategyString);
    }
        
    // 内部监听器//
    private class TemplateComboBoxItemListener implements ItemListener
    {        
        public void itemStateChanged(ItemEvent e)
        {
            // Changing the combo selection fires DESELECTED for the old item and SELECTED for the
            // new one. Reacting only to SELECTED runs the template logic once per change.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                templateComboBox_itemStateChanged();
            }
        }
    }
    
    /**
     * Edits the model's own list in place (getAllTask returns it directly), then rebuilds the
     * table rows once after the loop.
     */
    private void removeNotPersistentTaskInModel() {
        List taskList = taskTableModel.getAllTask();
        if(taskList != null && taskList.size() >  0 ) {
            for(int i = 0; i < taskList.size(); i ++) {
                ScheduleTask task = (ScheduleTask)taskList.get(i);
                if(!task.isPersistent()) {
                    taskList.remove(task);
                }
            }
            taskTableModel.refreshData();
        }
    }
    
    // 执行策略设置按扭监听器//
    private class StrategyButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            strategyButton_actionPerformed(e);
        }

    }

    /**
     * Opens the strategy dialog with the current strategy filled in and reads its result once
     * start returns. A null result leaves the current strategy and its text unchanged.
     */
    protected void strategyButton_actionPerformed(ActionEvent e) {
        ExecuteStrategyDialog strategyDialog = new ExecuteStrategyDialog(
                ownerDialog);
        strategyDialog.setExecuteStrategy(defaultExecuteStrategy);
        strategyDialog.start();

        ExecuteStrategy strategy = strategyDialog.getExecuteStrategy();
        if (strategy != null) {
            defaultExecuteStrategy = strategy;

            String execStrategyString = defaultExecuteStrategy.getDescrption();
            strategyTextArea.setText(execStrategyString);
        }
    }

    // 任务 上移/下移 监听器//
    private class UpButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            upButton_actionPerformed(e);
        }
    }

    private class DownButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            downButton_actionPerformed(e);
        }
    }

    /**
     * Returns the selected row, or -1. On -1 it has already asked the user to pick a task, so
     * callers only need to skip their work.
     */
    private int getTaskTabelSelectedRow() {
        int rowIndex = taskTable.getSelectedRow();

        if (rowIndex < 0) // 没有选择
        {
            OscarOptionPane
                    .showMessageDialog(
                            ownerDialog,
                            UniverLanguage.getString("ui.SchedulePlanView.message.selectTask")); // "请选择要操作的任务");
        }

        return rowIndex;
    }

    /**
     * Row 0 cannot move up and is ignored without a message. Otherwise the task moves one place up
     * (row 2 becomes row 1), and the selection is set to its new row and scrolled into view,
     * because refreshData rebuilt all rows.
     */
    protected void upButton_actionPerformed(ActionEvent e) {

        int rowIndex = getTaskTabelSelectedRow();

        if (rowIndex >= 1) {
            taskTableModel.upMove(rowIndex);

            taskTable.getSelectionModel().setSelectionInterval(rowIndex - 1,
                    rowIndex - 1);

            Rectangle visibleRect = taskTable.getCellRect(rowIndex - 1, 0, true);

            OemApplication.getLog(getClass()).debug(
                    "up visibleRect: " + visibleRect);

            taskTable.scrollRectToVisible(visibleRect);
        }
    }

    /**
     * The last row cannot move down. For example, with three rows and row 1 selected, the task
     * moves to row 2 and the selection follows it.
     */
    protected void downButton_actionPerformed(ActionEvent e) {

        int rowIndex = getTaskTabelSelectedRow();
        int rowCount = taskTable.getRowCount();

        if ((rowIndex >= 0) && (rowIndex < rowCount - 1)) {
            taskTableModel.downMove(rowIndex);

            taskTable.getSelectionModel().setSelectionInterval(rowIndex + 1,
                    rowIndex + 1);

            Rectangle visibleRect = taskTable.getCellRect(rowIndex + 1, 0, true);

            OemApplication.getLog(getClass()).debug(
                    "down visibleRect: " + visibleRect);

            taskTable.scrollRectToVisible(visibleRect);
        }
    }

    // 任务 新建/插入/编辑/删除 监听器//
    private class NewButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            newButton_actionPerformed(e);
        }
    }

    private class InsertButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            insertButton_actionPerformed(e);
        }
    }

    private class EditButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            editButton_actionPerformed(e);
        }
    }

    private class DeleteButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteButton_actionPerformed(e);
        }
    }

    /**
     * Creates a task through the task dialog. With a row selected, the new task goes in before
     * that row; the previously selected task shifts down one, and the selection moves to rowIndex
     * + 1 to stay on it. With no selection the task is appended. A null result means nothing was
     * created.
     */
    protected void newButton_actionPerformed(ActionEvent e) {

        ScheduleTaskDialog taskDialog = new ScheduleTaskDialog(ownerDialog);
        taskDialog.start();

        ScheduleTask task = taskDialog.getScheduleTask();
        if (task != null) {
            int rowIndex = taskTable.getSelectedRow();
            if (rowIndex >= 0) {
                taskTableModel.insertTask(rowIndex, task);

                taskTable.getSelectionModel().setSelectionInterval(rowIndex + 1,
                        rowIndex + 1);
            } else {
                taskTableModel.addTask(task);
            }

            changeTaskButtonEabled();
        }
    }

    /**
     * Adds existing tasks picked in the selection dialog. With a row selected, the whole list is
     * inserted before it and the selection jumps past the inserted block to the same task; for
     * example, two tasks inserted at row 1 put the old row 1 at row 3. With no selection the list
     * is appended.
     */
    protected void insertButton_actionPerformed(ActionEvent e) {
        SelectScheduleTaskDialog selectDialog = new SelectScheduleTaskDialog(
                ownerDialog);

        selectDialog.start();

        List listList = selectDialog.getSelectedTasks();
        if (listList != null) { // 添加任务
            int rowIndex = taskTable.getSelectedRow();
            if (rowIndex >= 0) {
                taskTableModel.insertTaskList(rowIndex, listList);

                taskTable.getSelectionModel().setSelectionInterval(
                        rowIndex + listList.size(), rowIndex + listList.size());
            } else {
                taskTableModel.addTaskList(listList);
            }

            changeTaskButtonEabled();
        }
    }

    /**
     * Edits the selected task in a task dialog and writes the returned task back into the same
     * row; a null result leaves the row as it was. An OscarException while loading the task is
     * logged and shown, and the dialog is still opened afterwards.
     */
    protected void editButton_actionPerformed(ActionEvent e) {
        int rowIndex = getTaskTabelSelectedRow();

        if (rowIndex >= 0) { // 选中了任务
            ScheduleTask task = taskTableModel.getTask(rowIndex);

            ScheduleTaskDialog taskDialog = new ScheduleTaskDialog(ownerDialog);

            try {
                taskDialog.setScheduleTask(task);
            } catch (OscarException ex) {
                OemApplication.getLog(getClass()).error(ex.getMessage(), ex);

                OscarOptionPane.showErrorDialog(ownerDialog, ex);
            }

            taskDialog.start();

            ScheduleTask returnedTask = taskDialog.getScheduleTask();
            if (returnedTask != null) { // 更新任务
                taskTableModel.updateTask(rowIndex, returnedTask);
            }
        }
    }

    /**
     * Removes the selected task and updates the buttons before reselecting, so edit and delete, or
     * up and down, are disabled as soon as the table becomes empty or has a single row.
     */
    protected void deleteButton_actionPerformed(ActionEvent e) {
        int rowIndex = getTaskTabelSelectedRow();

        if (rowIndex >= 0) { // 选中了任务
            taskTableModel.deleteTask(rowIndex);

            changeTaskButtonEabled();

            int rowCount = taskTable.getRowCount();
            if (rowCount > 0) {
                // The same index now holds the task that followed the deleted one; when the last
                // row was deleted, the new last row is selected.
                int selectIndex = Math.min(rowIndex, rowCount - 1);
                taskTable.getSelectionModel().setSelectionInterval(selectIndex,
                        selectIndex);
            }
        }
    }

    /**
     * Edit and delete need at least one row, while moving needs at least two. New and insert are
     * never disabled here.
     */
    private void changeTaskButtonEabled() {
        int rowCount = taskTable.getRowCount();

        if (rowCount <= 0) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }

        if (rowCount <= 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        }
    }

    // 双击任务编辑任务
    private class TaskTableMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            taskTable_mouseClicked(e);
        }
    }

    /**
     * A left double click acts like the edit button on the currently selected row. The null event
     * is never read by editButton_actionPerformed.
     */
    protected void taskTable_mouseClicked(MouseEvent e) {
        if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            editButton_actionPerformed(null);
        }
    }

    // 数据表格模型//
    private class TaskTableModel extends DefaultTableModel {
        /**
         * Source of truth for the table: each change is made to this list first and the rows are
         * then rebuilt or patched from it, so row i always shows taskList.get(i).
         */
        private List<ScheduleTask> taskList = new ArrayList<ScheduleTask>();

        /**
         * Zero rows, used to reset the model while keeping the six column names.
         */
        private Object[][] nullData = new Object[0][];

        /**
         * Column 0 is the hidden task object; columns 1 to 5 are serial number, name, type, and
         * what happens on success and on failure. taskToRowData fills its entries in the same
         * order.
         */
        private String[] columnNames = (new String[] {
                "obj",
                UniverLanguage.getString("ui.SchedulePlanView.taskTable.column.sn"), //序号
                UniverLanguage.getString("ui.SchedulePlanView.taskTable.column.name"), //任务名称
                UniverLanguage.getString("ui.SchedulePlanView.taskTable.column.type"), //类型
                UniverLanguage.getString("ui.SchedulePlanView.taskTable.column.success"), // "成功时执行":
                UniverLanguage.getString("ui.SchedulePlanView.taskTable.column.failure") }); // "失败时执行 "});
        
        public TaskTableModel() {
            super();

            this.setDataVector(nullData, columnNames);
        }

        /**
         * All cells are read-only; tasks change only through the dialogs and buttons.
         */
        public boolean isCellEditable(int row, int columan) {
            return false;
        }
        
        /**
         * Clears all rows. setDataVector makes the JTable recreate its columns, which drops the
         * zero widths set in jbInit, so column 0 has to be hidden again here.
         */
        public void removeAll() {
            this.setDataVector(nullData, columnNames);
            
            //第0列隐藏
            taskTable.getColumnModel().getColumn(0).setMinWidth(0);
            taskTable.getColumnModel().getColumn(0).setMaxWidth(0);
            taskTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            taskTable.getColumnModel().getColumn(0).setWidth(0);            
        }

        /**
         * Rebuilds every row from taskList, so serial numbers and the success and failure texts
         * are always recomputed from list positions. An empty list leaves the table empty.
         */
        public void refreshData() {
            this.removeAll();

            if (taskList != null && taskList.size() > 0) {
                Object[][] data = listToArray(taskList);

                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        this.addRow(data[i]);
                    }
                }
            }
        }

        /**
         * Converts the list into rows. Each task's row from taskToRowData gets serial number i +
         * 1; the last task is marked to exit on success and on failure, and earlier tasks are
         * marked to continue with the next one. For three tasks the rows read 1, 2, 3, with next
         * on rows 1 and 2 and exit on row 3. Returns null for an empty list.
         */
        private Object[][] listToArray(List<ScheduleTask> taskList) {
            Object[][] rowData = null;

            if (taskList != null && taskList.size() > 0) {
                rowData = new Object[taskList.size()][4];

                for (int i = 0; i < taskList.size(); i++) {
                    ScheduleTask task = taskList.get(i);

                    rowData[i] = taskToRowData(task);

                    // 设置成功/失败时执行哪一个任务
                    if (rowData[i] != null) {
                        rowData[i][1] = new Integer(i + 1);

                        if (i == taskList.size() - 1) { // 最后一个任务
                            rowData[i][4] = UniverLanguage.getString("ui.SchedulePlanView.taskTable.success.exit");
                            rowData[i][5] = UniverLanguage.getString("ui.SchedulePlanView.taskTable.failure.exit");
                        } else {
                            rowData[i][4] = UniverLanguage.getString("ui.SchedulePlanView.taskTable.success.next");
                            rowData[i][5] = UniverLanguage.getString("ui.SchedulePlanView.taskTable.failure.next");
                        }
                    }
                }
            }

            return rowData;
        }

        /**
         * Builds a six-entry row for one task. Its serial number and success and failure texts are
         * only provisional, because listToArray overwrites them with position-based values.
         * Returns null for a null task.
         */
        private Object[] taskToRowData(ScheduleTask task) {
            Object[] rowData = null;

            if (task != null) {
                String typeValue = task.getTypeName();

                rowData = new Object[] { task, getLastIndex(), task.getName(),
                        typeValue,
                        UniverLanguage.getString("ui.SchedulePlanView.taskTable.success.exit"),
                        UniverLanguage.getString("ui.SchedulePlanView.taskTable.failure.exit") };
            }

            return rowData;
        }

        /**
         * Current row count, used as the provisional serial number of a new row.
         */
        public int getLastIndex() {
            return this.getRowCount();
        }

        /**
         * 添加任务
         * 
         */
        public void addTask(ScheduleTask task) {
            if (taskList == null) {
                taskList = new ArrayList<ScheduleTask>();
            }

            taskList.add(task);
            refreshData();
        }

        /**
         * Appends the given tasks in order after the existing ones, then rebuilds all rows.
         */
        public void addTaskList(List list) {
            if (taskList == null) {
                taskList = new ArrayList<ScheduleTask>();
            }

            taskList.addAll(list);
            refreshData();
        }

        /**
         * 插入任务
         * 
         */
        public void insertTask(int index, ScheduleTask task) {
            try {
                taskList.add(index, task);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();

                OscarOptionPane
                        .showMessageDialog(
                                ownerDialog,
                                UniverLanguage.getString("ui.SchedulePlanView.message.incorrectInsertIndex")); // "插入的位置不正确");
            }

            refreshData();
        }

        /**
         * Inserts the whole list in order starting at index, with the same range rule and message
         * as insertTask.
         */
        public void insertTaskList(int index, List list) {
            try {
                taskList.addAll(index, list);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();

                OscarOptionPane
                        .showMessageDialog(
                                ownerDialog,
                                UniverLanguage.getString("ui.SchedulePlanView.message.incorrectInsertIndex")); // "插入的位置不正确");
            }

            refreshData();
        }

        /**
         * 更新任务
         * 
         */
        public void updateTask(int rowIndex, ScheduleTask task) {
            // Replaces the task in the list and updates only the object, name and type cells.
            // Serial number and success and failure texts depend on position, which does not
            // change, so they stay valid.
            if (task != null) {
                taskList.set(rowIndex, task);

                Object[] rowData = taskToRowData(task);

                Object object = (rowData)[0];
                this.setValueAt(object, rowIndex, 0);

                object = (rowData)[2];
                this.setValueAt(object, rowIndex, 2);

                object = (rowData)[3];
                this.setValueAt(object, rowIndex, 3);

            }
        }

        /**
         * 删除一个任务
         * 
         */
        public void deleteTask(ScheduleTask task) {
            // Removes the first task equal to the given one, as found by indexOf, and does nothing
            // when it is not present.
            int taskIndex = taskList.indexOf(task);

            if (taskIndex >= 0) {
                taskList.remove(task);
                refreshData();
            }
        }

        /**
         * Removes by position. Rows are rebuilt only when the removal succeeds; an invalid index
         * shows a message instead.
         */
        public void deleteTask(int taskIndex) {
            try {
                taskList.remove(taskIndex);
                refreshData();
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();

                OscarOptionPane
                        .showMessageDialog(
                                ownerDialog,
                                UniverLanguage.getString("ui.SchedulePlanView.message.incorrectDeleteIndex")); // "删除的位置不正确");
            }
        }

        /**
         * 上移任务条
         * 
         */
        public void upMove(int rowIndex) {

            // Takes the task out and puts it back one position earlier: index 2 goes to 1 and the
            // task that was at 1 moves to 2. Index 0 is ignored.
            if (rowIndex > 0) {
                ScheduleTask task = taskList.remove(rowIndex);

                if (task != null) {
                    taskList.add(rowIndex - 1, task);
                    refreshData();
                }
            }
        }

        /**
         * 下移任务条
         * 
         */
        public void downMove(int rowIndex) {

            int rowCount = taskList.size();
            // Mirror of upMove: index i goes to i + 1. The last index is ignored because no row
            // follows it.
            if ((rowIndex >= 0) && (rowIndex < rowCount - 1)) {
                ScheduleTask task = taskList.remove(rowIndex);

                if (task != null) {
                    taskList.add(rowIndex + 1, task);
                    refreshData();
                }
            }
        }

        /**
         * 获取一个任务
         * 
         */
        public ScheduleTask getTask(int index) {
            // Throws IndexOutOfBoundsException for an invalid index; editButton calls it only with
            // a selected row.
            return taskList.get(index);
        }

        /**
         * 获取所有的任务
         *  
         * 
         */
        public List getAllTask() {
            // Returns the live list, not a copy: removeNotPersistentTaskInModel edits it directly
            // and getData hands it to the plan.
            return taskList;
        }
    }

    public SchedulePlanDialog getSchedulePlanDialog() {
        return ownerDialog;
    }

    public void setSchedulePlanDialog(SchedulePlanDialog dialog) {
        // Changes only the owner used by later dialogs and messages. The clock and default
        // strategy already built from the earlier owner's server date stay as they are.
        ownerDialog = dialog;
    }

    /**
     * Loads an existing plan into the fields. Its tasks are appended to whatever the table already
     * holds. The strategy and its text are replaced only when the plan has a strategy; otherwise
     * the default from initView stays in defaultExecuteStrategy.
     */
    public void setData(SchedulePlan plan) {
        if (plan != null) {

            String name = plan.getName();
            Date modifiedDate = plan.getModifiedDate(); // 修改日期
            boolean enable = plan.isEnable();
            String description = plan.getDescription();
            String noteReceiver = plan.getNoteReceiver();
            List taskList = plan.getTaskList();
            ExecuteStrategy strategy = plan.getExecuteStrategy();

            nameTextField.setText(name);
            modifiedDateTextField.setText(DateUtil.format(modifiedDate));
            
            enableCheckBox.setSelected(enable);
            descriptionTextField.setText(description);
            noteReceiverTf.setText(noteReceiver);
            // Moves the caret to the start so the beginning of a long receiver text is visible.
            noteReceiverTf.setCaretPosition(0);

            taskTableModel.addTaskList(taskList);
            changeTaskButtonEabled();

            if (strategy != null) {
                defaultExecuteStrategy = strategy;

                strategy.setDescrption(strategy.getDescrption());
                strategyTextArea.setText(strategy.getDescrption());
            }
        }
    }

    /**
     * Builds a new plan from the fields, or returns null after telling the user what is missing.
     * An empty name switches to the general tab and focuses the name field; an empty task list
     * switches to the task tab. The modified date field is not read back.
     */
    public SchedulePlan getData() {
        SchedulePlan plan = new SchedulePlan();

        String name = nameTextField.getText();
        boolean enable = enableCheckBox.isSelected();
        String description = descriptionTextField.getText();
        String noteReceiver = noteReceiverTf.getText();
        List taskList = taskTableModel.getAllTask();

        if (name == null || name.length() <= 0) { // 计划的名称没有填写
            planTabbedPane.setSelectedIndex(0);
            nameTextField.requestFocusInWindow();

            OscarOptionPane
                    .showMessageDialog(
                            ownerDialog,
                            UniverLanguage.getString("ui.SchedulePlanView.message.inputName")); // "请输入计划名称");

            return null;
        } else if (taskList == null || taskList.size() <= 0) { // 计划的任务没有填写
            planTabbedPane.setSelectedIndex(1);

            OscarOptionPane
                    .showMessageDialog(
                            ownerDialog,
                            UniverLanguage.getString("ui.SchedulePlanView.message.addTask")); // "请添加任务");

            return null;
        } else {
            // When a mail receiver is given, the SMTP setting is queried. A missing or disabled
            // setting only produces a message and the plan is still built; a failed query is
            // ignored.
            if (noteReceiver != null && noteReceiver.length() > 0) {
                try {
                    SmtpPropertiesParam smtp = serverDao.querySmtp(ownerDialog);
                    if (smtp == null || (!smtp.isEnabled())) {
                        OscarOptionPane.showMessageDialog(ownerDialog,
                                UniverLanguage.getString("ui.SchedulePlanView.message.stmpDisable")); // SMTP功能未开启，接收通知邮件的地址无效.
                    }
                } catch (OemException ex) {
                }
            }
            plan.setName(name);
            plan.setEnable(enable);
            plan.setDescription(description);
            plan.setNoteReceiver(noteReceiver);
            plan.setTaskList(taskList);
            // The strategy is whichever one initView, a template, the strategy dialog or setData
            // installed last.
            plan.setExecuteStrategy(defaultExecuteStrategy);
        }
        return plan;
    }

    /**
     * Always returns false without inspecting any field; the checks on name and tasks happen in
     * getData.
     */
    public boolean checkout() throws InvalidDataException {
        return false;
    }
}
