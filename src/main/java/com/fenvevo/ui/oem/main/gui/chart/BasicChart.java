/*
 * Base for the JFreeChart wrappers: subclasses call initChart after building a chart to give its
 * legend and title a fixed 12- and 13-point font.
 */
package com.fenvevo.ui.oem.main.gui.chart;

import java.awt.Font;

import org.jfree.chart.JFreeChart;

/**
 * ChartPanel图基类
 */
public class BasicChart
{

	protected void initChart(JFreeChart chart)
	{
		chart.getLegend().setItemFont(new Font("黑体", 0, 12));
		chart.getTitle().setFont(new Font("黑体", 0, 13));
	}

}
