/*
 * Builds a wizard page that sets when a collection job runs: a cycle type, a day, week or month
 * frequency shown through a swappable sub-panel, a once-a-day time or a repeating in-day window,
 * and a start date with an optional end date. Component events all lead to changeDescription,
 * which rebuilds an ExecuteStrategy through getData and writes its description into the read-only
 * summary area. setData pushes a stored strategy into the controls, getData reads them back into a
 * CycleExecute, and checkout validates them first. The three frequency panes are created before
 * FrequencyPane, and must be, because it starts with dayPane as its current panel.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jidesoft.spinner.DateSpinner;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.CycleExecute;
import com.fenvevo.entity.jobschedule.ExecuteFrequency;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.entity.jobschedule.ExecuteTime;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.common.DateUtil;
import com.fenvevo.util.common.MatchMap;
import com.fenvevo.util.common.OscarConstants;
import com.fenvevo.util.gui.components.DateChooser;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 收集数据库信息的执行策略设置页面
 */
public class StrategyPage extends GatherPage implements OscarView<ExecuteStrategy, ExecuteStrategy> {

	/**
	 * 获取服务器时间
	 * @return 服务器时间
	 */
	protected Date getServerDate(){
		// Stays null when the server time can't be fetched; the OemException is logged and the
		// caller receives null, which then becomes the default strategy's start date.
		Date serverDate = null;
		try {
			serverDate = OemApplication.getServerDate();
		} catch (OemException e) {
			OemApplication.getLog(this.getClass()).error(e.getMessage(),e);
		}
		return serverDate;
	}

	/**
	 * 初始化默认的收集策略
	 */
	private void initDefaultExecuteStrategy(){
		// Builds a weekly, Monday-only strategy that runs once at 01:00:00, with the server date
		// as start and no end date. Only the interval combo, the once-time spinner and the summary
		// text are pushed into the controls. The object itself is dropped after its description is
		// read.
		CycleExecute C_Execute = new CycleExecute();
		C_Execute.setStartDate(getServerDate());
		C_Execute.setEndDate(null);
			
		List<String> mondayList = new ArrayList<String>();
		mondayList.add("monday");
		// Week frequency with interval 1 and a one-item day list; the day name uses the same
		// lowercase spelling that WeekPane maps to its check boxes.
		ExecuteFrequency eFrequency = new ExecuteFrequency(ExecuteFrequency.WEEK, 1, mondayList);
		C_Execute.setFrequency(eFrequency);
		// Today's date at 01:00:00 in the default time zone; the millisecond field keeps whatever
		// the calendar held when it was created.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 1);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// An interval of -1 marks a single run per day. This matches how getData writes the once
		// option and how setData reads any interval of zero or less.
		ExecuteTime et = new ExecuteTime(-1, cal.getTime(), null);
		C_Execute.setExecuteTime(et);
		// When week differs from the current choice, selecting it fires
		// IntervalComboBoxItemListener, which swaps in the week pane and refreshes the summary
		// before the explicit setText below.
		intervalComboBox.setSelectedItem(weekItem);
		// Setting the spinner fires the shared change listener, so the summary is rebuilt again
		// here; the final setText then replaces it with the default strategy's own text.
		onceTimeSpinner.setValue(et.getStartTime());

		String description = C_Execute.getDescrption();
		descriptionTextArea.setText(description);
	}
	
	/**
	 * Any Throwable from initUI is printed and swallowed, so construction finishes once the
	 * superclass constructor has returned.
	 */
	public StrategyPage(String pageName, String label) {
		super(pageName, label);

		try {
			initUI();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setupWizardButtons() {
		// Passes one code to the inherited fireButtonEvent for BACK and NEXT and a different code
		// for FINISH.
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3301, "NEXT");
		fireButtonEvent(3300, "FINISH");
	}

	@Override
	public JPanel createContentPanel() {
		// The three frequency panes must exist before FrequencyPane is built further down. Its
		// constructor takes dayPane as the initial current panel, and its setEnabled forwards to
		// that panel.
		dayPane = new DayPane();
		weekPane = new WeekPane();
		monthPane = new MonthPane();
		// Each ListItem pairs a localized label with an Integer value. getData, setData and the
		// item handlers cast and unbox that value, so any new item must carry an Integer.
		cycleItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.typeItems.cycle"),
				Integer.valueOf(ExecuteStrategy.TYPE_CYCLE));
		// Only the cycle type is offered, so the type combo box holds a single entry.
		typeItems = new ListItem[] { cycleItem };

		dayItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.intervalItems.day"),
				Integer.valueOf(ExecuteFrequency.DAY));
		weekItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.intervalItems.week"),
				Integer.valueOf(ExecuteFrequency.WEEK));
		monthItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.intervalItems.month"),
				Integer.valueOf(ExecuteFrequency.MONTH));
		// Order matters: DefaultComboBoxModel selects the first entry, so the interval combo
		// starts on day until initDefaultExecuteStrategy moves it to week.
		intervalItems = new ListItem[] { dayItem, weekItem, monthItem };

		hourItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.cycleUnitItems.hour"),
				Integer.valueOf(OscarConstants.DATE_HOUR));
		minuteItem = new ListItem<Integer>(UniverLanguage.getString("ui.ExecuteStrategyView.cycleUnitItems.minute"),
				Integer.valueOf(OscarConstants.DATE_MINUTE));
		// Hour is listed first, so the cycle unit combo starts on hours.
		cycleUnitItems = new ListItem[] { hourItem, minuteItem };

		// The shared description listeners are created before any component registers them.
		// Registering a null listener is silently ignored by Swing, so those controls would no
		// longer refresh the summary.
		changeListenerForDescription = new ChangeListenerForDescription();
		itemListenerForDescription = new ItemListenerForDescription();
		actionListenerForDescription = new ActionListenerForDescription();
		focusListenerForDescription = new FocusListenerForDescription();

		// Two independent groups: one makes the once and cycle options mutually exclusive, the
		// other the end-date and no-end-date options.
		endDateButtonGroup = new ButtonGroup();
		timeButtonGroup = new ButtonGroup();

		typeSeparator = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage.getString("ui.ExecuteStrategyView.typeSeparator"));

		typeLabel = new JLabel();

		// The model selects cycleItem when it is built, so no SELECTED event ever comes from it;
		// initView calls typeComboBox_itemStateChanged directly instead.
		ComboBoxModel typeComboBoxModel = new DefaultComboBoxModel(typeItems);

		typeComboBox = new JComboBox(typeComboBoxModel);

		JPanel jPanel2 = new JPanel();
		GridBagLayout gridBagLayout3 = new GridBagLayout();
		// Gives grid rows 0 to 3 a minimum height of 7 pixels. Rows 2 and 3 hold no component, so
		// they act as a gap between the type row and the frequency section.
		gridBagLayout3.rowHeights = new int[] { 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0 };
		jPanel2.setLayout(gridBagLayout3);
		// Column 0 holds labels and radio buttons and columns 1 to 5 hold the editors; each
		// separator spans all six columns and stretches horizontally.
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		gridBagConstraints18.weightx = 1.0D;
		gridBagConstraints18.gridwidth = 6;
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 0;
		jPanel2.add(typeSeparator, gridBagConstraints18);
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.insets = new Insets(5, 20, 0, 0);
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.gridy = 1;
		gridBagConstraints19.gridx = 0;
		jPanel2.add(typeLabel, gridBagConstraints19);
		typeLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.typeLabel"));
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.insets = new Insets(5, 10, 0, 15);
		gridBagConstraints20.weightx = 1.0D;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.gridwidth = 5;
		gridBagConstraints20.gridy = 1;
		gridBagConstraints20.gridx = 1;
		jPanel2.add(typeComboBox, gridBagConstraints20);
		typeComboBox.addItemListener(new TypeComboBoxItemListener());

		frequencySeparator = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage.getString("ui.ExecuteStrategyView.frequencySeparator"));
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints31.anchor = GridBagConstraints.WEST;
		gridBagConstraints31.weightx = 1.0D;
		gridBagConstraints31.gridx = 0;
		gridBagConstraints31.gridy = 4;
		gridBagConstraints31.gridwidth = 6;
		gridBagConstraints31.insets = new Insets(5, 10, 0, 10);
		jPanel2.add(frequencySeparator, gridBagConstraints31);
		intervalLabel = new JLabel();
		intervalLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.intervalLabel"));
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 5;
		gridBagConstraints5.insets = new Insets(9, 20, 5, 51);
		jPanel2.add(intervalLabel, gridBagConstraints5);
		frequencyLabel = new JLabel();
		frequencyLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.frequencyLabel"));
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 6;
		gridBagConstraints6.ipadx = 40;
		gridBagConstraints6.insets = new Insets(7, 20, 0, 0);
		jPanel2.add(frequencyLabel, gridBagConstraints6);
		// The interval combo drives FrequencyPane through IntervalComboBoxItemListener. It has no
		// shared description listener because intervalComboBox_itemStateChanged refreshes the
		// summary itself.
		intervalComboBox = new JComboBox(new DefaultComboBoxModel(intervalItems));
		intervalComboBox.addItemListener(new IntervalComboBoxItemListener());
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 5;
		gridBagConstraints7.gridwidth = 5;
		gridBagConstraints7.insets = new Insets(5, 10, 0, 15);
		jPanel2.add(intervalComboBox, gridBagConstraints7);
		// Built after dayPane, weekPane and monthPane. It shows nothing until the first
		// updatePanel call puts a pane in its centre.
		frequencyPane = new FrequencyPane();
		frequencyPane.setMinimumSize(new Dimension(300, 80));
		frequencyPane.setPreferredSize(new Dimension(300, 80));
		// This disables only the current panel, dayPane; typeComboBox_itemStateChanged enables it
		// again during initView.
		frequencyPane.setEnabled(false);
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 1.0D;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 6;
		gridBagConstraints8.gridwidth = 5;
		gridBagConstraints8.insets = new Insets(5, 10, 0, 10);
		jPanel2.add(frequencyPane, gridBagConstraints8);
		intradaySeparator = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage.getString("ui.ExecuteStrategyView.intradaySeparator"));
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.weightx = 1.0D;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 7;
		gridBagConstraints9.gridwidth = 6;
		gridBagConstraints9.insets = new Insets(5, 10, 0, 10);
		jPanel2.add(intradaySeparator, gridBagConstraints9);

		onceRadioButton = new JRadioButton();
		// Each time radio button gets two listeners: one toggles which time controls are enabled,
		// the other refreshes the summary.
		onceRadioButton.addActionListener(new OneRadioButtonActionListener());
		onceRadioButton.addActionListener(actionListenerForDescription);
		timeButtonGroup.add(onceRadioButton);
		onceRadioButton.setText(UniverLanguage.getString("ui.ExecuteStrategyView.onceRadioButton"));
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 8;
		gridBagConstraints10.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(onceRadioButton, gridBagConstraints10);

		// Shows only hours, minutes and seconds but holds a full Date, initially the current
		// moment; getData passes that whole Date on as the once start time.
		onceTimeSpinner = new DateSpinner("HH:mm:ss", Calendar.getInstance().getTime());
		onceTimeSpinner.addChangeListener(changeListenerForDescription);
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridwidth = 2;
		gridBagConstraints21.weightx = 0.0D;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.insets = new Insets(5, 10, 0, 0);
		gridBagConstraints21.gridy = 8;
		gridBagConstraints21.gridx = 2;
		jPanel2.add(onceTimeSpinner, gridBagConstraints21);
		cycleRadioButton = new JRadioButton();
		cycleRadioButton.addActionListener(new CycleRadioButtonActionListener());
		cycleRadioButton.addActionListener(actionListenerForDescription);
		timeButtonGroup.add(cycleRadioButton);
		cycleRadioButton.setText(UniverLanguage.getString("ui.ExecuteStrategyView.cycleRadioButton"));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 9;
		gridBagConstraints11.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(cycleRadioButton, gridBagConstraints11);
		durationSeparator = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage.getString("ui.ExecuteStrategyView.durationSeparator"));
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.weightx = 1.0D;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 11;
		gridBagConstraints12.gridwidth = 6;
		gridBagConstraints12.insets = new Insets(5, 10, 0, 10);
		jPanel2.add(durationSeparator, gridBagConstraints12);
		beginDateLabel = new JLabel();
		beginDateLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.beginDateLabel"));
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 12;
		gridBagConstraints13.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(beginDateLabel, gridBagConstraints13);

		// Both date choosers hide the time part and refresh the summary through the shared action
		// listener whenever they fire an action.
		startDateChooser = new DateChooser(false);
		startDateChooser.setTimeDisplayed(false);
		startDateChooser.addActionListener(actionListenerForDescription);
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.anchor = GridBagConstraints.WEST;
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 12;
		gridBagConstraints14.gridwidth = 3;
		gridBagConstraints14.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(startDateChooser, gridBagConstraints14);
		endDateRadioButton = new JRadioButton();
		endDateRadioButton.addActionListener(new EndDateRadioButtonActionListener());
		endDateRadioButton.addActionListener(actionListenerForDescription);
		endDateButtonGroup.add(endDateRadioButton);
		endDateRadioButton.setText(UniverLanguage.getString("ui.ExecuteStrategyView.endDateRadioButton"));
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.anchor = GridBagConstraints.WEST;
		gridBagConstraints15.gridx = 4;
		gridBagConstraints15.gridy = 12;
		gridBagConstraints15.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(endDateRadioButton, gridBagConstraints15);

		endDateChooser = new DateChooser(true);
		endDateChooser.setTimeDisplayed(false);
		endDateChooser.addActionListener(actionListenerForDescription);
		GridBagConstraints gridBagConstraints151 = new GridBagConstraints();
		gridBagConstraints151.anchor = GridBagConstraints.WEST;
		gridBagConstraints151.gridx = 5;
		gridBagConstraints151.gridy = 12;
		gridBagConstraints151.insets = new Insets(5, 10, 0, 15);
		jPanel2.add(endDateChooser, gridBagConstraints151);

		noEndDateRadioButton = new JRadioButton();
		noEndDateRadioButton.addActionListener(new NoEndDateRadioButtonActionListener());
		noEndDateRadioButton.addActionListener(actionListenerForDescription);
		endDateButtonGroup.add(noEndDateRadioButton);
		noEndDateRadioButton.setText(UniverLanguage.getString("ui.ExecuteStrategyView.noEndDateRadioButton"));
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.anchor = GridBagConstraints.WEST;
		gridBagConstraints16.gridx = 4;
		gridBagConstraints16.gridy = 13;
		gridBagConstraints16.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(noEndDateRadioButton, gridBagConstraints16);
		summarySeparator = DefaultComponentFactory.getInstance().createSeparator(
				UniverLanguage.getString("ui.ExecuteStrategyView.summarySeparator"));
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.anchor = GridBagConstraints.WEST;
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.weightx = 1.0D;
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 14;
		gridBagConstraints17.gridwidth = 6;
		gridBagConstraints17.insets = new Insets(5, 10, 0, 10);
		jPanel2.add(summarySeparator, gridBagConstraints17);
		descriptionLabel = new JLabel();
		descriptionLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.descriptionLabel"));
		GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
		gridBagConstraints121.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints121.gridx = 0;
		gridBagConstraints121.gridy = 15;
		gridBagConstraints121.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(descriptionLabel, gridBagConstraints121);
		descriptionScrollPane = new JScrollPane();
		GridBagConstraints gridBagConstraints1211 = new GridBagConstraints();
		gridBagConstraints1211.ipady = 60;
		gridBagConstraints1211.weightx = 1.0D;
		gridBagConstraints1211.weighty = 1.0D;
		gridBagConstraints1211.fill = GridBagConstraints.BOTH;
		gridBagConstraints1211.anchor = GridBagConstraints.WEST;
		gridBagConstraints1211.gridx = 1;
		gridBagConstraints1211.gridy = 15;
		gridBagConstraints1211.gridwidth = 5;
		gridBagConstraints1211.insets = new Insets(5, 10, 0, 15);
		jPanel2.add(descriptionScrollPane, gridBagConstraints1211);
		// The user can't type into the summary. In this page it changes only through
		// changeDescription, setData and the default strategy, and getData copies its text into
		// the returned strategy.
		descriptionTextArea = new JTextArea();
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		descriptionTextArea.setEditable(false);
		descriptionScrollPane.setViewportView(descriptionTextArea);

		timeLabel = new JLabel();
		timeLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.timeLabel"));
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.anchor = GridBagConstraints.WEST;
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.gridy = 8;
		gridBagConstraints22.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(timeLabel, gridBagConstraints22);

		perLabel = new JLabel();
		perLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.perLabel"));
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		gridBagConstraints23.gridx = 1;
		gridBagConstraints23.gridy = 9;
		gridBagConstraints23.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(perLabel, gridBagConstraints23);

		// Repeat count from 1 to 999999. The listener sits on the model rather than the spinner,
		// so it hears each value change straight from SpinnerNumberModel.
		cycleSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999999, 1));
		cycleSpinner.getModel().addChangeListener(changeListenerForDescription);
		cycleSpinner.setMinimumSize(new Dimension(50, 25));
		cycleSpinner.setPreferredSize(new Dimension(50, 25));

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.weightx = 0.0D;
		gridBagConstraints24.gridx = 2;
		gridBagConstraints24.gridy = 9;
		gridBagConstraints24.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(cycleSpinner, gridBagConstraints24);

		cycleUnitComboBox = new JComboBox(new DefaultComboBoxModel(cycleUnitItems));
		cycleUnitComboBox.addItemListener(itemListenerForDescription);
		cycleUnitComboBox.setPreferredSize(new Dimension(70, 25));
		cycleUnitComboBox.setMinimumSize(new Dimension(70, 25));
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.anchor = GridBagConstraints.WEST;
		gridBagConstraints25.weightx = 0.0D;
		gridBagConstraints25.gridx = 3;
		gridBagConstraints25.gridy = 9;
		gridBagConstraints25.insets = new Insets(5, 10, 0, 0);
		jPanel2.add(cycleUnitComboBox, gridBagConstraints25);

		beginTimeLabel = new JLabel();
		beginTimeLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.beginTimeLabel"));
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.anchor = GridBagConstraints.WEST;
		gridBagConstraints26.gridx = 4;
		gridBagConstraints26.gridy = 9;
		gridBagConstraints26.ipadx = 27;
		gridBagConstraints26.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(beginTimeLabel, gridBagConstraints26);

		// The in-day window starts at the epoch instant and ends 36,000,000 ms later, ten hours
		// on; the time of day each spinner shows depends on the default time zone.
		cycleStartSpinner = new DateSpinner("HH:mm:ss", new Date(0));
		cycleStartSpinner.addChangeListener(changeListenerForDescription);
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.gridx = 5;
		gridBagConstraints27.gridy = 9;
		gridBagConstraints27.insets = new Insets(5, 10, 0, 15);
		jPanel2.add(cycleStartSpinner, gridBagConstraints27);

		endTimeLabel = new JLabel();
		endTimeLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.endTimeLabel"));
		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.anchor = GridBagConstraints.WEST;
		gridBagConstraints28.gridx = 4;
		gridBagConstraints28.gridy = 10;
		gridBagConstraints28.insets = new Insets(5, 20, 0, 0);
		jPanel2.add(endTimeLabel, gridBagConstraints28);
		cycleEndSpinner = new DateSpinner("HH:mm:ss", new Date(60 * 60 * 10 * 1000));
		cycleEndSpinner.addChangeListener(changeListenerForDescription);
		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.gridx = 5;
		gridBagConstraints29.gridy = 10;
		gridBagConstraints29.insets = new Insets(5, 10, 0, 15);
		jPanel2.add(cycleEndSpinner, gridBagConstraints29);
		// Runs after every component exists because initView reads and toggles all of them.
		initView();
		return jPanel2;
	}

	private void initView() {
		// The type handler enables the whole cycle section first. No time radio is selected yet,
		// so getData returns null and the summary is left untouched.
		typeComboBox_itemStateChanged();
		// Installs dayPane, the first interval entry, in FrequencyPane; the description refresh
		// again returns null and changes nothing.
		intervalComboBox_itemStateChanged();
		// setSelected fires no ActionEvent, so timeRadioButtonChanged is called by hand to disable
		// the cycle controls; the end-date pair below works the same way.
		onceRadioButton.setSelected(true);
		timeRadioButtonChanged();
		noEndDateRadioButton.setSelected(true);
		endDateRadioButtonChanged();
		// Comes last so its weekly selection and its summary text override what the earlier steps
		// produced.
		initDefaultExecuteStrategy();
	}
	
	/**
	 * 校验用户输入的执行策略
	 * @return 输入合法返回true，否则提示并返回false
	 */
	public boolean checkout(){
		// Validation is delegated to whichever pane is current. Only a thrown InvalidDataException
		// counts as failure; the returned boolean is not read.
		OscarView<ExecuteFrequency, ExecuteFrequency> frequencyView = frequencyPane.getCureentPanel();
		
		try {
			frequencyView.checkout();
		} catch (InvalidDataException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(),UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),JOptionPane.WARNING_MESSAGE);
			return false;
		}

		
		Date startDate = startDateChooser.getDate();
		Date endDate = null;
		// The date range is checked only when the end-date option is chosen; with no end date, any
		// start date passes.
		if(endDateRadioButton.isSelected()){
			endDate = endDateChooser.getDate();
			// A positive comparison rejects the range, for example a start on the 5th with an end
			// on the 3rd. Focus moves to the start date before the warning, so the user lands on
			// the field to change.
			if(DateUtil.compareByDay(startDate, endDate) > 0){
				//开始日期大于结束日期
				startDateChooser.requestFocusInWindow();
				JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.ExecuteStrategyView.exception.durationError"),
						UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		//检查循环执行的时间
		if (cycleRadioButton.isSelected()) {
			// The in-day window is checked only for the cycle option. A positive compareByTime
			// result, start after end, is rejected with focus on the start spinner.
			Date cycleStartTime = (Date) cycleStartSpinner.getValue();
			Date cycleEndTime = (Date) cycleEndSpinner.getValue();
			if (DateUtil.compareByTime(cycleStartTime, cycleEndTime) > 0) {
				//循环执行时开始时间大于结束时间
				cycleStartSpinner.requestFocusInWindow();
				JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.ExecuteStrategyView.exception.cycleExecuteDateError"),
						UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"),JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	@Override
	public ExecuteStrategy getData() {
		// Returns null whenever the controls can't form a strategy: no ListItem selected, a
		// frequency pane error, or neither time radio chosen. changeDescription relies on that
		// null to leave the summary as it is.
		ExecuteStrategy executeStrategy = null;
		Object selectedItem = typeComboBox.getSelectedItem();

		if (selectedItem == null || !(selectedItem instanceof ListItem)) {
			return null;
		}
		int type = ((Integer) ((ListItem) selectedItem).getValue()).intValue();
		// A type other than cycle leaves executeStrategy null and falls through to the final null
		// return.
		if (type == ExecuteStrategy.TYPE_CYCLE) {
			CycleExecute cycleExecute = new CycleExecute();
			@SuppressWarnings("unchecked")
			OscarView<ExecuteFrequency, ExecuteFrequency> frequencyView = (OscarView<ExecuteFrequency, ExecuteFrequency>) frequencyPane
					.getCureentPanel();
			
			ExecuteFrequency excuteFrequency = null;
			// An OscarException from the pane is logged and shown in an error dialog, and the null
			// frequency makes the method return null. changeDescription calls getData on many UI
			// events, so this dialog can appear during ordinary editing.
			try {
				excuteFrequency = frequencyView.getData();
			} catch (OscarException e1) {
				OemApplication.getLog(this.getClass()).error(e1.getMessage(),e1);
				OscarOptionPane.showErrorDialog(this, e1);
			}
			
			if (excuteFrequency == null) {
				return null;
			}
			cycleExecute.setFrequency(excuteFrequency);

			ExecuteTime executeTime = new ExecuteTime();

			// Once: interval -1 and the spinner's Date as start, with no end time. Cycle: count,
			// unit code and window bounds; for example 30 with the minute item gives interval 30
			// and unit OscarConstants.DATE_MINUTE.
			if (onceRadioButton.isSelected()) {
				executeTime.setInterval(-1);
				executeTime.setStartTime((Date) onceTimeSpinner.getValue());
			} else if (cycleRadioButton.isSelected()) {
				int interval = ((Number) cycleSpinner.getValue()).intValue();
				Date startTime = (Date) cycleStartSpinner.getValue();
				Date endTime = (Date) cycleEndSpinner.getValue();
				// Assumes the unit combo holds a ListItem with an Integer value; both entries
				// built in createContentPanel meet this.
				int intervalUnit = ((Integer) ((ListItem) cycleUnitComboBox.getSelectedItem()).getValue()).intValue();
				executeTime.setInterval(interval);
				executeTime.setIntervalUnit(intervalUnit);
				executeTime.setStartTime((Date) cycleStartSpinner.getValue());
				executeTime.setEndTime((Date) cycleEndSpinner.getValue());
			} else {
				// Reached only when neither time radio is selected, as during initView before its
				// defaults are set.
				return null;
			}
			cycleExecute.setExecuteTime(executeTime);
			Date startDate = startDateChooser.getDate();
			// The end chooser's date is always read but is replaced by null when the no-end option
			// is chosen, so such a strategy carries a null end date.
			Date endDate = endDateChooser.getDate();
			if(noEndDateRadioButton.isSelected()){
				endDate = null;
			}
			cycleExecute.setStartDate(startDate);
			cycleExecute.setEndDate(endDate);
			executeStrategy = cycleExecute;
		}
		
		if (executeStrategy != null) {
			// The description is whatever the summary area currently shows, not text built from
			// the new strategy.
			executeStrategy.setDescrption(descriptionTextArea.getText());
			return executeStrategy;
		}
		return null;
	}

	@Override
	public void setData(ExecuteStrategy executeStrategy) {

		// A null strategy leaves every control unchanged; a type other than cycle only copies the
		// description.
		if (executeStrategy != null) {
			int type = executeStrategy.getType();
			if (type == ExecuteStrategy.TYPE_CYCLE) {
				CycleExecute cycleExecute = (CycleExecute) executeStrategy;
				typeComboBox.setSelectedItem(cycleItem);
				// Called directly because reselecting the item that is already selected fires no
				// SELECTED event.
				typeComboBox_itemStateChanged();
				ExecuteFrequency excuteFrequency = cycleExecute.getFrequency();
				int intervalType = excuteFrequency.getType();
				// The interval combo is switched before the pane gets its data. When the selection
				// changes, FrequencyPane then shows the matching pane; an unknown frequency type
				// changes neither.
				switch (intervalType) {
				case ExecuteFrequency.DAY:
					intervalComboBox.setSelectedItem(dayItem);
					dayPane.setData(excuteFrequency);
					break;
				case ExecuteFrequency.WEEK:
					intervalComboBox.setSelectedItem(weekItem);
					weekPane.setData(excuteFrequency);
					break;
				case ExecuteFrequency.MONTH:
					intervalComboBox.setSelectedItem(monthItem);
					monthPane.setData(excuteFrequency);
					break;
				}
				ExecuteTime executeTime = cycleExecute.getExecuteTime();
				int interval = executeTime.getInterval();
				// An interval of zero or less is read as the once option and a positive one as the
				// cycle option. Unit codes other than minute or hour keep the combo's current
				// unit.
				if (interval <= 0) {
					onceRadioButton.setSelected(true);
					onceTimeSpinner.setValue(executeTime.getStartTime());
				} else {
					cycleRadioButton.setSelected(true);
					int intervalUnitType = executeTime.getIntervalUnit();
					if (intervalUnitType == OscarConstants.DATE_MINUTE) {
						cycleUnitComboBox.setSelectedItem(minuteItem);
					} else if (intervalUnitType == OscarConstants.DATE_HOUR) {
						cycleUnitComboBox.setSelectedItem(hourItem);
					}
					cycleSpinner.setValue(interval);
					cycleStartSpinner.setValue(executeTime.getStartTime());
					cycleEndSpinner.setValue(executeTime.getEndTime());
				}
				// Radio setSelected fires no ActionEvent, so the enabled state is refreshed here
				// by hand, and again for the end-date pair below.
				timeRadioButtonChanged();

				Date startDate = cycleExecute.getStartDate();
				startDateChooser.setDate(startDate);
				Date endDate = cycleExecute.getEndDate();
				// With no end date, the end chooser keeps the date it already held; only the radio
				// changes.
				if (endDate != null) {
					endDateRadioButton.setSelected(true);
					endDateChooser.setDate(endDate);
				} else {
					noEndDateRadioButton.setSelected(true);
				}
				endDateRadioButtonChanged();
			}
			// Set last so the stored description wins over any text written by listeners that
			// fired while the controls above were being set.
			descriptionTextArea.setText(executeStrategy.getDescrption());

		}

	}

	/**
	 * Only the cycle type enables anything; any other type leaves the enabled state as it is. The
	 * summary is refreshed either way.
	 */
	protected void typeComboBox_itemStateChanged() {

		Object selectedItem = typeComboBox.getSelectedItem();
		if (selectedItem == null || !(selectedItem instanceof ListItem)) {
			return;
		}
		int type = ((Integer) ((ListItem) selectedItem).getValue()).intValue();
		if (type == ExecuteStrategy.TYPE_CYCLE) {
			setCycleExecuteComponentEnabled(true);
		}
		changeDescription();
	}

	private void setCycleExecuteComponentEnabled(boolean enabled) {

		// Toggles every cycle-related control together, including both time options and both
		// end-date options. When enabling, the radio handlers then run so the branch whose radio
		// is not selected is disabled again.
		frequencySeparator.setEnabled(enabled);

		
		intervalLabel.setEnabled(enabled);

		intervalComboBox.setEnabled(enabled);

		frequencyLabel.setEnabled(enabled);

		
		frequencyPane.setEnabled(enabled);

		
		intradaySeparator.setEnabled(enabled);

		onceRadioButton.setEnabled(enabled);

		timeLabel.setEnabled(enabled);

		onceTimeSpinner.setEnabled(enabled);

		cycleRadioButton.setEnabled(enabled);

		perLabel.setEnabled(enabled);

		cycleSpinner.setEnabled(enabled);

		cycleUnitComboBox.setEnabled(enabled);

		beginTimeLabel.setEnabled(enabled);

		endTimeLabel.setEnabled(enabled);

		 cycleStartSpinner.setEnabled(enabled);
	
		 cycleEndSpinner.setEnabled(enabled);

		durationSeparator.setEnabled(enabled);

		beginDateLabel.setEnabled(enabled);

		startDateChooser.setEnabled(enabled);

		endDateChooser.setEnabled(enabled);

		endDateRadioButton.setEnabled(enabled);

		noEndDateRadioButton.setEnabled(enabled);
		
		if(enabled){
			timeRadioButtonChanged();
			endDateRadioButtonChanged();
		}

	}

	/**
	 * Swaps the frequency pane to match the chosen interval before refreshing the summary, so
	 * getData reads from the pane now shown.
	 */
	protected void intervalComboBox_itemStateChanged() {

		Object selectedItem = intervalComboBox.getSelectedItem();
		if (selectedItem == null || !(selectedItem instanceof ListItem)) {
			return;
		}
		int type = ((Integer) ((ListItem) selectedItem).getValue()).intValue();
		frequencyPane.updatePanel(type);
		changeDescription();
	}

	protected void timeRadioButtonChanged() {
		// With neither radio selected, as at the start of initView, both branches are skipped and
		// the controls keep their state.
		if (onceRadioButton.isSelected()) {
			setOnceComponentEnabled(true);
			setCycleComponentEnabled(false);
		} else if (cycleRadioButton.isSelected()) {
			setCycleComponentEnabled(true);
			setOnceComponentEnabled(false);
		}

	}

	private void setOnceComponentEnabled(boolean enabled) {
		timeLabel.setEnabled(enabled);

		onceTimeSpinner.setEnabled(enabled);
	}

	/**
	 * Covers the repeat count, the unit and the in-day window; setOnceComponentEnabled handles the
	 * once-time controls.
	 */
	private void setCycleComponentEnabled(boolean enabled) {
		perLabel.setEnabled(enabled);

		cycleSpinner.setEnabled(enabled);

		cycleUnitComboBox.setEnabled(enabled);

		beginTimeLabel.setEnabled(enabled);

		 cycleStartSpinner.setEnabled(enabled);

		endTimeLabel.setEnabled(enabled);

		cycleEndSpinner.setEnabled(enabled);
	}

	private void endDateRadioButtonChanged() {
		// Only the end chooser depends on this choice; the start chooser keeps the state
		// setCycleExecuteComponentEnabled gave it.
		if (endDateRadioButton.isSelected()) {
			endDateChooser.setEnabled(true);
		} else if (noEndDateRadioButton.isSelected()) {
			endDateChooser.setEnabled(false);
		}

	}

	/**
	 * 根据用户的输入更改描述显示信息
	 */
	private void changeDescription() {
		// Rebuilds the strategy from the controls and copies back the description it reports. A
		// null strategy or a null description leaves the summary text unchanged.
		ExecuteStrategy executeStrategy = getData();
		/* 空就不清空了 */
		if (executeStrategy != null) {
			String description = executeStrategy.getDescrption();
			if (description != null) {
				descriptionTextArea.setText(description);
			}
		}
	}

	/**
	 * The three frequency panes are single shared instances, so switching intervals shows another
	 * pane without losing the values typed into the others.
	 */
	private DayPane dayPane;

	private WeekPane weekPane;

	private MonthPane monthPane;

	/**
	 * Kept as fields so setData and initDefaultExecuteStrategy can select these exact entries in
	 * their combo boxes.
	 */
	private ListItem cycleItem;

	private ListItem[] typeItems;

	private ListItem dayItem;

	private ListItem weekItem;

	private ListItem monthItem;

	private ListItem hourItem;

	private ListItem minuteItem;

	private ListItem[] intervalItems;

	private ListItem[] cycleUnitItems;

	private JSpinner cycleSpinner;

	private JLabel perLabel;

	private JComboBox cycleUnitComboBox;

	private JLabel beginTimeLabel;

	private JLabel endTimeLabel;

	private JRadioButton cycleRadioButton;

	private JRadioButton onceRadioButton;

	/**
	 * Used only with the once option; it holds the time of day of the single run.
	 */
	private DateSpinner onceTimeSpinner;

	/**
	 * Start and end of the in-day window used with the cycle option; checkout rejects a start
	 * later than the end.
	 */
	private DateSpinner cycleStartSpinner;

	private DateSpinner cycleEndSpinner;

	private JLabel timeLabel;

	private JRadioButton endDateRadioButton;

	private DateChooser startDateChooser;

	private DateChooser endDateChooser;

	private JRadioButton noEndDateRadioButton;

	private JLabel beginDateLabel;

	private ButtonGroup endDateButtonGroup;

	private ButtonGroup timeButtonGroup;

	private JLabel descriptionLabel;

	private JTextArea descriptionTextArea;

	private JComponent summarySeparator;

	private JScrollPane descriptionScrollPane;

	private JLabel typeLabel;

	private JComboBox typeComboBox;

	private JComponent typeSeparator;

	private JComponent durationSeparator;

	private JComponent frequencySeparator;

	private JLabel frequencyLabel;

	private JLabel intervalLabel;

	private JComboBox intervalComboBox;

	private FrequencyPane frequencyPane;

	private JComponent intradaySeparator;

	/**
	 * 减少对描述修改的事件监听器
	 */
	ChangeListenerForDescription changeListenerForDescription;

	/**
	 * Registered on the cycle unit combo; it reacts only to SELECTED events.
	 */
	ItemListenerForDescription itemListenerForDescription;

	/**
	 * Shared by the four radio buttons and both date choosers.
	 */
	ActionListenerForDescription actionListenerForDescription;

	/**
	 * Only focusLost does work; it refreshes the summary.
	 */
	FocusListenerForDescription focusListenerForDescription;

	/**
	 * Monthly frequency editor: an interval in months plus a day text limited to digits, commas
	 * and hyphens, stored as the raw string in the frequency's data.
	 */
	class MonthPane extends JPanel implements OscarView<ExecuteFrequency, ExecuteFrequency> {
		/**
		 * A separate listener instance, but it calls the outer page's changeDescription just as
		 * the shared listeners do.
		 */
		private MonthChangeListenerForDescription monthChangeListenerForDescription = new MonthChangeListenerForDescription();

		public MonthPane() {
			try {
				// Fonts are set only if jbInit succeeds; any Throwable from either step is printed
				// and the pane may be left partly built.
				jbInit();
				OemApplication.setComponentDefaultFontAll(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void jbInit() throws Exception {
			this.setLayout(new BorderLayout());
			optionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			optionPanel.add(everyLabel);
			// Replaces the spinner's default model with the same 1 to 999999 integer model the
			// other panes use.
			intervalSpinner.setModel(new SpinnerNumberModel(1, 1, 999999, 1));
			intervalSpinner.addChangeListener(monthChangeListenerForDescription);
			optionPanel.add(intervalSpinner);
			intervalSpinner.setPreferredSize(new Dimension(50, 25));
			optionPanel.add(monthLabel);
			dayTextField.setPreferredSize(new Dimension(80, 25));
			// Installing DayDocument replaces the field's document, so the document listener must
			// be added after this call; added before it, the listener would sit on the replaced
			// document.
			dayTextField.setDocument(new DayDocument());
			dayTextField.getDocument().addDocumentListener(new DayDocumentListener());
			optionPanel.add(dayTextField);
			optionPanel.add(dayLabel);
			this.add(optionPanel, BorderLayout.NORTH);
			tipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			tipLabel_1.setText(UniverLanguage.getString("ui.ExecuteStrategyView.tipLabel_1"));
			tipLabel_1.setForeground(new Color(255, 0, 0));
			tipPanel.add(tipLabel_1);
			tipLabel_2.setText(UniverLanguage.getString("ui.ExecuteStrategyView.tipLabel_2"));
			tipLabel_2.setForeground(new Color(255, 0, 0));
			tipPanel.add(tipLabel_2);
			this.add(tipPanel, BorderLayout.CENTER);
		}

		@Override
		public void setData(ExecuteFrequency executeFrequency) {
			// Expects the frequency's data to be a String, as getData stores it; a null frequency
			// is ignored.
			if (executeFrequency != null) {
				intervalSpinner.setValue(executeFrequency.getInterval());
				dayTextField.setText((String) executeFrequency.getData());
			}

		}

		public ExecuteFrequency getData() {

			// A spinner value that doesn't parse leaves the interval at 0 rather than failing;
			// checkout is where that case is reported.
			ExecuteFrequency executeFrequency = new ExecuteFrequency();
			int interval = 0;
			String selectedDay = dayTextField.getText();
			try {
				interval = Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				// do nothing
			}

			executeFrequency.setType(ExecuteFrequency.MONTH);
			executeFrequency.setInterval(interval);
			// Stores the day text exactly as typed, such as "1,15" or "1-5"; the list is not
			// parsed here.
			executeFrequency.setData(selectedDay);
			return executeFrequency;
		}

		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			everyLabel.setEnabled(b);
			monthLabel.setEnabled(b);
			dayLabel.setEnabled(b);
			intervalSpinner.setEnabled(b);
			dayTextField.setEnabled(b);
			tipLabel_1.setEnabled(b);
			tipLabel_2.setEnabled(b);
		}

		/**
		 * Filters each insert as a whole. If any character falls outside 0-9, comma and hyphen,
		 * the entire insert is dropped silently, so pasting "1, 15" adds nothing because of the
		 * space.
		 */
		class DayDocument extends PlainDocument {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				char[] source = str.toCharArray();
				for (char c : source) {
					/* 只允许数字、逗号和横线 */
					if (!(c >= '0' && c <= '9') && c != ',' && c != '-') {
						return;
					}
				}
				super.insertString(offs, str, a);
			}

		}
		
		/**
		 * Rejects an interval that doesn't parse or an empty day text, moving focus to that field
		 * before throwing; the content of the day list is not checked further.
		 */
		public boolean checkout()
				throws InvalidDataException {
			int interval = 0;
			String selectedDay = dayTextField.getText();
			try {
				interval = Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				intervalSpinner.requestFocusInWindow();
				throw new InvalidDataException(UniverLanguage.getString("ui.ExecuteStrategyView.exception.interval"));
			}
			if(selectedDay == null || selectedDay.length() <= 0){
				dayTextField.requestFocusInWindow();
				throw new InvalidDataException(UniverLanguage.getString("ui.ExecuteStrategyView.exception.selectDay"));
			}
			return true;
		}

		class MonthChangeListenerForDescription implements ChangeListener {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Refreshes the outer page's summary whenever the month interval spinner changes.
				changeDescription();
			}

		}

		/**
		 * 减少对描述修改的事件监听器
		 */
		class DayDocumentListener implements DocumentListener {

			@Override
			public void insertUpdate(DocumentEvent e) {
				// Every insertion into the day text refreshes the summary.
				changeDescription();

			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Refreshes only while some text remains, so clearing the field keeps the last
				// summary. When the whole text is replaced, the removal sees an empty field and
				// only the following insert refreshes.
				String selectedDay = dayTextField.getText();
				if (selectedDay != null && selectedDay.length() > 0) {
					changeDescription();
				}

			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changeDescription();
			}

		}

		private JPanel optionPanel = new JPanel();

		private JPanel tipPanel = new JPanel();

		private JLabel everyLabel = new JLabel(UniverLanguage.getString("ui.ExecuteStrategyView.everyLabel"));

		private JLabel monthLabel = new JLabel(UniverLanguage.getString("ui.ExecuteStrategyView.monthLabel"));

		private JLabel dayLabel = new JLabel(UniverLanguage.getString("ui.ExecuteStrategyView.dayLabel"));

		/**
		 * Gets its 1 to 999999 model in jbInit.
		 */
		private JSpinner intervalSpinner = new JSpinner();

		private JTextField dayTextField = new JTextField("1");

		private JLabel tipLabel_1 = new JLabel();

		private JLabel tipLabel_2 = new JLabel();

	}

	/**
	 * Shows one of the shared frequency panes at a time in its centre and forwards enabling to
	 * that pane only.
	 */
	private class FrequencyPane extends JPanel {
		/**
		 * 当前的面板
		 */
		private JPanel currentPanel;

		public FrequencyPane() {
			currentPanel = dayPane;
			this.setLayout(new BorderLayout());
		}

		public void updatePanel(int type) {
			// Unknown types install an empty placeholder JPanel. invalidate and updateUI follow
			// the swap so the new pane is laid out and drawn.
			switch (type) {
			case ExecuteFrequency.DAY:
				currentPanel = dayPane;
				break;
			case ExecuteFrequency.WEEK:
				currentPanel = weekPane;
				break;
			case ExecuteFrequency.MONTH:
				currentPanel = monthPane;
				break;
			default:
				currentPanel = new JPanel();
				break;
			}
			this.removeAll();
			this.add(currentPanel, BorderLayout.CENTER);
			this.invalidate();
			this.updateUI();
		}

		/**
		 * 得到当前的面板
		 * 
		 * @return 当前的面板
		 */
		public OscarView getCureentPanel() {
			// Callers cast the result to OscarView; dayPane, weekPane and monthPane implement it.
			return (OscarView) this.currentPanel;
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// Panes not shown keep their own enabled state, so a pane swapped in later may differ
			// from this container.
			currentPanel.setEnabled(enabled);
		}
	}

	/**
	 * Daily frequency editor: only an interval in days, with no extra data in the frequency.
	 */
	class DayPane extends JPanel implements OscarView<ExecuteFrequency, ExecuteFrequency> {
		private DayChangeListenerForDescription dayChangeListenerForDescription = new DayChangeListenerForDescription();

		public DayPane() {
			try {
				jbInit();
				OemApplication.setComponentDefaultFontAll(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void jbInit() throws Exception {
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			this.add(everyLabel);
			intervalSpinner.setPreferredSize(new Dimension(50, 25));
			intervalSpinner.addChangeListener(dayChangeListenerForDescription);
			this.add(intervalSpinner);
			this.add(everyDayLabel);
		}

		public void setData(ExecuteFrequency executeFrequency) {
			if (executeFrequency != null) {
				intervalSpinner.setValue(executeFrequency.getInterval());
			}

		}

		public ExecuteFrequency getData() {

			ExecuteFrequency executeFrequency = new ExecuteFrequency();
			int interval = 0;
			try {
				// Text that doesn't parse leaves the interval at 0; with the 1 to 999999 model the
				// value is normally a valid Integer.
				interval = Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				// do nothing
			}

			executeFrequency.setType(ExecuteFrequency.DAY);
			executeFrequency.setInterval(interval);
			return executeFrequency;
		}

		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			everyLabel.setEnabled(b);
			everyDayLabel.setEnabled(b);
			intervalSpinner.setEnabled(b);
		}

		public boolean checkout()
				throws InvalidDataException {
			
			try {
				// Only checks that the spinner value parses as an int; success is signalled by not
				// throwing.
				Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				intervalSpinner.requestFocusInWindow();
				throw new InvalidDataException(UniverLanguage.getString("ui.ExecuteStrategyView.exception.interval"));
			}
			return false;
		}

		class DayChangeListenerForDescription implements ChangeListener {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Refreshes the outer page's summary whenever the day interval changes.
				changeDescription();
			}

		}

		private JLabel everyLabel = new JLabel(UniverLanguage.getString("ui.ExecuteStrategyView.everyLabel"));

		private JLabel everyDayLabel = new JLabel(UniverLanguage.getString("ui.ExecuteStrategyView.everyDayLabel"));

		private JSpinner intervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999999, 1));
	}

	/**
	 * Weekly frequency editor: an interval in weeks plus seven day check boxes, exchanged as a
	 * list of lowercase English day names.
	 */
	class WeekPane extends JPanel implements OscarView<ExecuteFrequency, ExecuteFrequency> {
		private WeekChangeListenerForDescription weekChangeListenerForDescription = new WeekChangeListenerForDescription();

		private WeekActionListenerForDescription weekActionListenerForDescription = new WeekActionListenerForDescription();

		public WeekPane() {
			initWeekMap();

			try {
				jbInit();
				OemApplication.setComponentDefaultFontAll(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void initWeekMap() {
			// Links each day name to its check box so setData can select boxes by name; the names
			// match getWeeks and initDefaultExecuteStrategy.
			weekMap.put("monday", monCheckBox);
			weekMap.put("tuesday", tuesCheckBox);
			weekMap.put("wednesday", wedCheckBox);

			weekMap.put("thursday", thursCheckBox);

			weekMap.put("friday", fridayCheckBox);

			weekMap.put("saturday", satCheckBox);

			weekMap.put("sunday", sunCheckBox);
		}

		private void jbInit() throws Exception {
			this.setLayout(new BorderLayout());
			this.add(northPanel, BorderLayout.NORTH);
			northPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			northPanel.add(everyLabel);
			everyLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.everyLabel"));
			northPanel.add(intervalSpinner);
			intervalSpinner.addChangeListener(weekChangeListenerForDescription);
			intervalSpinner.setPreferredSize(new Dimension(50, 25));
			northPanel.add(everyWeekLabel);
			everyWeekLabel.setText(UniverLanguage.getString("ui.ExecuteStrategyView.everyWeekLabel"));
			this.add(centerPanel, BorderLayout.CENTER);
			centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			centerPanel.add(monCheckBox);
			monCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.monCheckBox"));
			// Monday starts checked, matching the Monday-only default strategy.
			monCheckBox.setSelected(true);
			monCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(tuesCheckBox);
			tuesCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.tuesCheckBox"));
			tuesCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(wedCheckBox);
			wedCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.wedCheckBox"));
			wedCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(thursCheckBox);
			thursCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.thursCheckBox"));
			thursCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(fridayCheckBox);
			fridayCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.fridayCheckBox"));
			fridayCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(satCheckBox);
			satCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.satCheckBox"));
			satCheckBox.addActionListener(weekActionListenerForDescription);
			centerPanel.add(sunCheckBox);
			sunCheckBox.setText(UniverLanguage.getString("ui.ExecuteStrategyView.sunCheckBox"));
			sunCheckBox.addActionListener(weekActionListenerForDescription);

		}

		public void setData(ExecuteFrequency executeFrequency) {
			if (executeFrequency != null) {
				intervalSpinner.setValue(executeFrequency.getInterval());
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>) executeFrequency.getData();
				// 先清除原有选择，只勾选数据中的周
				for (JCheckBox checkBox : new JCheckBox[] { monCheckBox, tuesCheckBox, wedCheckBox, thursCheckBox,
						fridayCheckBox, satCheckBox, sunCheckBox }) {
					checkBox.setSelected(false);
				}
				for (String string : data) {
					// Each name is resolved to its check box through weekMap; data [monday,
					// friday] leaves exactly those two boxes checked.
					JCheckBox box = (JCheckBox) weekMap.getRightKey(string);
					box.setSelected(true);
				}
				// Reinstalls the pane's look-and-feel delegate after the bulk change to the check
				// boxes.
				this.updateUI();
			}

		}

		public ExecuteFrequency getData() {

			ExecuteFrequency executeFrequency = new ExecuteFrequency();
			int interval = 0;
			List weeks = getWeeks();
			try {
				interval = Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				// do nothing
			}

			executeFrequency.setType(ExecuteFrequency.WEEK);
			executeFrequency.setInterval(interval);
			executeFrequency.setData(weeks);
			return executeFrequency;
		}

		/**
		 * 得到选择的周
		 * 
		 * @return 选择的周
		 */
		private List getWeeks() {
			// Collects the selected days in fixed Monday-to-Sunday order, whatever order they were
			// clicked in; with Friday and Monday checked the result is [monday, friday].
			List weeks = new ArrayList();
			if (monCheckBox.isSelected()) {

				weeks.add("monday");
			}
			if (tuesCheckBox.isSelected()) {

				weeks.add("tuesday");
			}
			if (wedCheckBox.isSelected()) {

				weeks.add("wednesday");
			}
			if (thursCheckBox.isSelected()) {

				weeks.add("thursday");
			}
			if (fridayCheckBox.isSelected()) {

				weeks.add("friday");
			}
			if (satCheckBox.isSelected()) {

				weeks.add("saturday");
			}
			if (sunCheckBox.isSelected()) {

				weeks.add("sunday");
			}
			return weeks;
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			everyLabel.setEnabled(enabled);
			intervalSpinner.setEnabled(enabled);
			everyWeekLabel.setEnabled(enabled);
			monCheckBox.setEnabled(enabled);
			tuesCheckBox.setEnabled(enabled);
			wedCheckBox.setEnabled(enabled);
			thursCheckBox.setEnabled(enabled);
			fridayCheckBox.setEnabled(enabled);
			satCheckBox.setEnabled(enabled);
			sunCheckBox.setEnabled(enabled);
		}

		public boolean checkout()
				throws InvalidDataException {
			try {
				// Requires an interval that parses and at least one checked day; unlike the
				// interval error, the empty-days error moves no focus.
				Integer.parseInt(intervalSpinner.getValue().toString());
			} catch (NumberFormatException e) {
				intervalSpinner.requestFocusInWindow();
				throw new InvalidDataException(UniverLanguage.getString("ui.ExecuteStrategyView.exception.interval"));
			}
			List weeks = getWeeks();
			if (weeks.size() <= 0) {
				throw new InvalidDataException(UniverLanguage.getString("ui.ExecuteStrategyView.exception.selectWeek"));
			}
			return true;
		}

		class WeekChangeListenerForDescription implements ChangeListener {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Refreshes the outer page's summary whenever the week interval changes.
				changeDescription();

			}

		}

		private class WeekActionListenerForDescription implements ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Refreshes the summary each time a day check box is clicked.
				changeDescription();

			}

		}

		/**
		 * Two-way map from day name to check box, filled by initWeekMap in the constructor.
		 */
		private MatchMap weekMap = new MatchMap();
		private JPanel centerPanel = new JPanel();

		private JPanel northPanel = new JPanel();

		private JLabel everyLabel = new JLabel();

		private JSpinner intervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999999, 1));

		private JLabel everyWeekLabel = new JLabel();

		private JCheckBox monCheckBox = new JCheckBox();

		private JCheckBox tuesCheckBox = new JCheckBox();

		private JCheckBox wedCheckBox = new JCheckBox();

		private JCheckBox thursCheckBox = new JCheckBox();

		private JCheckBox fridayCheckBox = new JCheckBox();

		private JCheckBox satCheckBox = new JCheckBox();

		private JCheckBox sunCheckBox = new JCheckBox();
	}

	private class TypeComboBoxItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; reacting only to SELECTED handles each change once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					typeComboBox_itemStateChanged();
				}
		}

	}

	private class NoEndDateRadioButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The end-date radio and the no-end-date radio run the same handler, since only the
			// combined selection matters.
			endDateRadioButtonChanged();
		}

	}

	private class EndDateRadioButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			endDateRadioButtonChanged();
		}

	}

	private class CycleRadioButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The once radio and the cycle radio share timeRadioButtonChanged, which reads
			// whichever of the two is selected.
			timeRadioButtonChanged();
		}

	}

	private class OneRadioButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			timeRadioButtonChanged();
		}

	}

	private class IntervalComboBoxItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Reacts only to SELECTED, so each interval change swaps the pane and rebuilds the
			// summary once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				intervalComboBox_itemStateChanged();
			}
		}

	}

	/**
	 * 减少对描述修改的事件监听器
	 */
	class ChangeListenerForDescription implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// Registered on the once spinner, the cycle count model and both window spinners.
			changeDescription();

		}

	}

	/**
	 * 减少对描述修改的事件监听器
	 */
	class ItemListenerForDescription implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Ignores DESELECTED so that one unit change rebuilds the summary only once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				changeDescription();
			}

		}
	}

	/**
	 * 减少对描述修改的事件监听器
	 */
	class ActionListenerForDescription implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			changeDescription();
		}

	}

	/**
	 * 减少对描述修改的事件监听器
	 */
	class FocusListenerForDescription implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			// do nothing

		}

		@Override
		public void focusLost(FocusEvent e) {

			// Refreshes the summary when a component loses focus; gaining focus does nothing.
			changeDescription();
		}

	}

	/**
	 * 初始化界面
	 */

	private void initUI() throws Exception {
		// Does no setup itself; the page's controls are built in createContentPanel.
		System.currentTimeMillis();
	}
}
