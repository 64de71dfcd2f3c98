/*
 * Builds a time-series line chart with one series per node and wraps it in a ChartPanel for
 * display. The constructor creates an empty collection, styles the plot and gives the value axis a
 * 0..100 range. Callers then push samples through the update overloads, which create a node's
 * series on first use, and call remove to drop it. Each series holds at most 60 points, so older
 * samples fall off as new ones arrive.
 */
package com.fenvevo.ui.oem.main.gui.chart;

import com.fenvevo.entity.rw.Node;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * 按节点显示时间序列的折线图
 */
public class LineChart extends BasicChart
{

	// 主要内容面板
	private ChartPanel chartPanel;
	// 图表数据集
	private TimeSeriesCollection dataset = null;
	// 定义图表数据个数
	private static final int times = 60;

	private List<Node> nodes;

	private String domain;

	private String range;

	public LineChart(List<Node> nodes, String title, String domain, String range)
	{
		super();
		this.nodes = nodes;
		this.domain = domain;
		this.range = range;
		dataset = createDataset();
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, domain,
				range, dataset, true, true, false);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(new Color(245, 245, 245));
		plot.setDomainGridlinePaint(new Color(176, 196, 222));
		plot.setRangeGridlinePaint(new Color(102, 205, 170));
		plot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
		DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
		// 设置坐标标签的字体
		chartPanel = new ChartPanel(chart, true);
		domainAxis.setLabelFont(new Font("黑体", Font.PLAIN, 12));
		domainAxis.setTickLabelFont(new Font("黑体", Font.PLAIN, 12));
		ValueAxis valueAxis = plot.getRangeAxis();
		// 设置坐标标签的字体
		valueAxis.setLabelFont(new Font("黑体", Font.PLAIN, 12));
		// Both flags false: this call neither switches auto-range off nor notifies listeners of
		// the change.
		valueAxis.setRange(new Range(0, 100), false, false);

		initChart(chart);

	}

	/**
	 * Appends one sample to the node's series; the long and double overloads below follow the same
	 * steps.
	 */
	public void update(Node node, Millisecond millisecond, int value)
	{
		// Negative samples are clamped, e.g. -5 is plotted as 0.
		if (value < 0)
		{
			value = 0;
		}
		// Series are keyed by node.toString(), so two nodes with the same text share one series.
		TimeSeries timeSeries = dataset.getSeries(node.toString());
		if (timeSeries == null)
		{
			timeSeries = createTimeSeries(node);
			dataset.addSeries(timeSeries);
		}
		// JFreeChart throws a SeriesException if the series already holds a value for this
		// Millisecond.
		timeSeries.add(millisecond, value);
	}

	public void update(Node node, Millisecond millisecond, long value)
	{
		if (value < 0)
		{
			value = 0;
		}
		TimeSeries timeSeries = dataset.getSeries(node.toString());
		if (timeSeries == null)
		{
			timeSeries = createTimeSeries(node);
			dataset.addSeries(timeSeries);
		}
		timeSeries.add(millisecond, value);
	}

	public void update(Node node, Millisecond millisecond, double value)
	{
		if (value < 0)
		{
			value = 0;
		}
		TimeSeries timeSeries = dataset.getSeries(node.toString());
		if (timeSeries == null)
		{
			timeSeries = createTimeSeries(node);
			dataset.addSeries(timeSeries);
		}
		timeSeries.add(millisecond, value);
	}

	private TimeSeries createTimeSeries(Node node)
	{
		TimeSeries timeSeries = new TimeSeries(node.toString(), domain, range);
		new Date();
		// With the cap at 60, adding the 61st sample drops the oldest one.
		timeSeries.setMaximumItemCount(times);
		return timeSeries;

	}

	private TimeSeriesCollection createDataset()
	{
		return new TimeSeriesCollection();
	}

	public ChartPanel getChartPanel()
	{
		return this.chartPanel;
	}

	/**
	 * Unknown nodes are ignored; only an existing series is removed.
	 */
	public void remove(Node node)
	{
		TimeSeries timeSeries = dataset.getSeries(node.toString());
		if (timeSeries != null)
		{
			dataset.removeSeries(timeSeries);
		}
	}

}
