/*
 * A JIDE date combo box that starts on today or tomorrow and shows dates as yyyy-MM-dd, with or
 * without HH:mm:ss. The constructor runs init, which sets up the date model, the initial date and
 * the sizes; setTimeDisplayed switches the shown pattern and the box width together.
 */
package com.fenvevo.util.gui.components;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DefaultDateModel;

import java.awt.Dimension;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器 使用jidesoft中的DateComboBox实现
 */
public class DateChooser extends DateComboBox implements Serializable {

	DefaultDateModel model = new DefaultDateModel();

	/**
	 * 创建日期选择框，日期格式为yyyy-MM-dd HH:mm:ss
	 *            true- 默认日期为明天, false-默认日期为今天
	 */
	public DateChooser(boolean isTommow) {
		init(isTommow);
	}

	private void init(boolean isTommow) {
		model.setTimeFormat("HH:mm:ss");
		// The model uses the default locale's date-time format, while the pattern shown in the box
		// is set separately in setTimeDisplayed.
		model.setDateFormat(DateFormat.getDateTimeInstance());
		this.setDateModel(model);
		if (isTommow) {
			Calendar theCa = Calendar.getInstance();
			Date today = Calendar.getInstance().getTime();
			theCa.setTime(today);
			// Adding one day through Calendar rolls over month and year ends, so 31 December
			// becomes 1 January.
			theCa.add(theCa.DATE, 1);// 日期往后推一天
			Date tomorrow = theCa.getTime();// 这个时间就是日期往后推一天的结果
			this.setDate(tomorrow);
		} else {
			this.setDate(Calendar.getInstance().getTime());
		}
		// This calls the override below, which sets the full date-time pattern and the 142 pixel
		// width.
		this.setTimeDisplayed(true);
		this.setShowNoneButton(false);
		this.getPopupButton().setMinimumSize(new Dimension(18, 25));
		this.getPopupButton().setPreferredSize(new Dimension(18, 25));
	}

	/**
	 * 设置控件是否显示时分秒选项
	 * 
	 * @param timeDisplayed
	 *            true- 显示时间项, false-不显示时间项
	 */
	public void setTimeDisplayed(boolean timeDisplayed) {
		if (timeDisplayed) {
			this.setFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
			this.setMinimumSize(new Dimension(142, 25));
			this.setPreferredSize(new Dimension(142, 25));
		} else {
			this.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
			this.setMinimumSize(new Dimension(90, 25));
			this.setPreferredSize(new Dimension(90, 25));
		}
		super.setTimeDisplayed(timeDisplayed);
	}
}
