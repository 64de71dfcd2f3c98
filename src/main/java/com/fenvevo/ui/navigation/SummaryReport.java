/*
 * Builds a 3D vertical bar chart of planned, succeeded and failed counts for each kind of database
 * object taken from a SummaryReportInfo. The chart is saved as a 1024x768 PNG at the path
 * LogReportUtil gives for the log name, and it is also placed in a ChartFrame held in the preview
 * field. The constructor does all of this work, and getDataSet supplies three series across
 * seventeen categories. The frame is sized and placed near full screen but is never made visible
 * here, so the caller must show it.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.SummaryReportInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.ui.LogReportUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * 柱状的统计图
 */
public class SummaryReport{
	/**
	 * Receives any exception thrown while saving the PNG, through Handler.
	 */
	private static Logger log = Logger.getLogger(SummaryReport.class);
	/**
	 * Stays null until the constructor reaches the frame step; it is public so that the caller can
	 * show the prepared window.
	 */
	public ChartFrame preview=null;
	/**
	 * 生成统计图，保存为PNG并创建预览窗口
	 * @param info
	 * @param logName
	 */
	public SummaryReport(SummaryReportInfo info,String logName){
		//创建数据集合
		CategoryDataset dataSet = getDataSet(info);
		//创建Chart
		JFreeChart chart = ChartFactory.createBarChart3D(
				UniverLanguage.getString("ui.navigation.ReportPng.MigrateInfor"),
				UniverLanguage.getString("ui.navigation.ReportPng.Comparison"), 
				UniverLanguage.getString("ui.navigation.ReportPng.ObjectNumber"), 
				dataSet, 
				PlotOrientation.VERTICAL, 
				true,
				true,  
				true  
				);
		
		// These hints go with the chart itself, so text antialiasing is turned off both in the
		// saved PNG and in the preview.
		chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		
		chart.getTitle().setFont(new Font("黑体", Font.PLAIN,20)); //设定图签的字型
		// getLegend is non-null only because the legend flag passed to createBarChart3D above is
		// true; turning that flag off would make this line throw.
		chart.getLegend().setItemFont(new Font("黑体",Font.PLAIN,10)); //设定图例类别文字的字型
	
		// createBarChart3D always builds a CategoryPlot, so the axis and renderer calls below can
		// rely on category types.
		CategoryPlot categoryPlot=chart.getCategoryPlot();
		//图属性设置
		CategoryAxis domainAxis=categoryPlot.getDomainAxis(); //取得横轴
		domainAxis.setTickLabelFont(new Font("黑体",Font.PLAIN,9)); //设定轴刻度文字的字型
		domainAxis.setLabelFont(new Font("黑体",Font.PLAIN,9)); //设定轴标题文字的字型
		// Margins are fractions of the axis length: with a 1000 px axis, 30 px stay empty at each
		// end and 150 px are shared by the 16 gaps between the 17 categories.
		domainAxis.setLowerMargin(0.03); // 左边显示图形的内容空白
		domainAxis.setUpperMargin(0.03); // 右边显示图形的内容空白
		domainAxis.setCategoryLabelPositionOffset(10);//设置x轴坐标离轴的距离
		domainAxis.setCategoryMargin(0.15);//设置x轴项目之间的间隔
		ValueAxis rangeAxis=categoryPlot.getRangeAxis(); //取得左边坐标轴
		rangeAxis.setTickLabelFont(new Font("黑体", Font.PLAIN, 15)); //设定轴刻度文字的字型
		rangeAxis.setLabelFont(new Font("黑体", Font.PLAIN, 15)); //设定轴标题文字的字型
		// This leaves headroom for the item labels drawn above the bars: if the tallest value is
		// 200, the axis reaches about 220.
		rangeAxis.setUpperMargin(0.1); //上边显示图形的内容空白
		//渲染器属性设置
		BarRenderer3D renderer=new BarRenderer3D();
		//显示数据标签
		renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setItemLabelFont(new Font("黑体", Font.BOLD, 10));
		renderer.setItemLabelPaint(Color.black);
		// A label generator alone draws nothing; labels show only once they are also set visible.
		renderer.setItemLabelsVisible(true);
		renderer.setBaseOutlinePaint(Color.red);//bar的轮廓设置
		// DefaultCategoryDataset numbers its series in the order they are first added, so series 0
		// is plan, 1 is success and 2 is failure. Reordering the addValue calls in getDataSet
		// would swap these colours.
		renderer.setSeriesPaint(0,new Color(0,255,255));//设置bar的填充色
		renderer.setSeriesOutlinePaint(0, Color.BLACK);
		renderer.setSeriesPaint(1,new Color(0,255,0));//设置bar的填充色
		renderer.setSeriesOutlinePaint(1, Color.black);
		renderer.setSeriesPaint(2,Color.red);//设置bar的填充色
		renderer.setSeriesOutlinePaint(2, Color.red);
		// This is the gap between the three bars inside one category, as a fraction of the
		// category width.
		renderer.setItemMargin(0.01);//设置item之间的margin
		categoryPlot.setRenderer(renderer);
		// With vertical orientation, BOTTOM_OR_LEFT puts the category axis at the bottom and the
		// value axis on the left.
		categoryPlot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);//设置主域轴为底部
		categoryPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);//设置范围轴为左侧
		try{
			// The PNG size is fixed and does not depend on the preview window. A failed save is
			// only reported, and construction goes on, so the preview is still built.
			ChartUtilities.saveChartAsPNG(new File(LogReportUtil.getLogPngFilePath(logName)), chart, 1024, 768);	            
		}catch (Exception e) {
			Handler.handleThrowable(log, e);
		}
		preview = new ChartFrame(UniverLanguage.getString("ui.navigation.ReportPng.MigrateInfor"),chart);
		// Closing the window disposes the frame and frees its resources, but the preview field
		// still refers to it.
		preview.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				preview.dispose();
			}
		});
		// pack runs first so the frame becomes displayable, and then setSize overrides the packed
		// size: on a 1920x1080 screen the frame becomes 1920x1030.
		preview.pack();
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		preview.setSize(screenSize.width, screenSize.height-50);
		Dimension previewSize = preview.getSize();
		// These caps change nothing after the setSize above; they only hold the size within the
		// screen if a larger size were set.
		if (previewSize.height > screenSize.height)
			previewSize.height = screenSize.height;
		if (previewSize.width > screenSize.width)
			previewSize.width = screenSize.width;
		// Centres the frame after taking 50 px off the height: for 1920x1030 on a 1920x1080
		// screen, x = 0 and y = (1080-1030-50)/2 = 0.
		preview.setLocation((screenSize.width - previewSize.width) / 2, (screenSize.height - previewSize.height-50) / 2);
	}
	/**
	 * 创建数据集合
	 */
	private CategoryDataset getDataSet(SummaryReportInfo info) {
		//生成图图例说明,图类别说明
		String planSeries=UniverLanguage.getString("util.PreviewUtil.plan");
		// The localized texts themselves serve as series and category keys, so two entries whose
		// translations are identical would fall into one row or column.
		String successSeries=UniverLanguage.getString("ui.MigrationExecPage.label.sucess");
		String failureSeries=UniverLanguage.getString("ui.MigrationExecPage.label.failure");
		String tablespaceType=UniverLanguage.getString("ui.MigMainFrame.Tree.tablespace");
		String tableType=UniverLanguage.getString("ui.MigMainFrame.Tree.table");
		String tableDataType=UniverLanguage.getString("util.PreviewUtil.tabledata");
		String checkType=UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check");
		String uniqueType=UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique");
		String foreignKeyType=UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey");
		String sequenceType=UniverLanguage.getString("ui.MigMainFrame.Tree.sequence");
		String indexType=UniverLanguage.getString("ui.MigMainFrame.Tree.index");
		String fullIndexType=UniverLanguage.getString("ui.MigMainFrame.Tree.fullindex");
		String triggerType=UniverLanguage.getString("ui.MigMainFrame.Tree.trigger");
		String viewType=UniverLanguage.getString("ui.MigMainFrame.Tree.view");
		String mviewType=UniverLanguage.getString("ui.MigMainFrame.Tree.mview");
		String synonymType=UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym");
		String procedureType=UniverLanguage.getString("ui.MigMainFrame.Tree.procedure");
		String packageType=UniverLanguage.getString("ui.MigMainFrame.Tree.package");
		String typeType=UniverLanguage.getString("ui.MigMainFrame.Tree.type");
		String functionType=UniverLanguage.getString("ui.MigMainFrame.Tree.function");
		
		//创建一个dataset对象
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		
		// Categories appear on the x axis in the order they are first added here, so tablespace
		// comes first and function last; each category receives plan, success and failure in that
		// order.
		dataSet.addValue(info.getTableSpacePlan(), planSeries, tablespaceType);
		dataSet.addValue(info.getTableSpaceSuccess(), successSeries, tablespaceType);
		dataSet.addValue(info.getTableSpaceFailure(), failureSeries, tablespaceType);
		dataSet.addValue(info.getTablePlan(), planSeries, tableType);
		dataSet.addValue(info.getTableSuccess(), successSeries, tableType);
		dataSet.addValue(info.getTableFailure(), failureSeries, tableType);
		dataSet.addValue(info.getTableDataPlan(), planSeries, tableDataType);
		dataSet.addValue(info.getTableDataSuccess(), successSeries, tableDataType);
		dataSet.addValue(info.getTableDataFailure(), failureSeries, tableDataType);
		dataSet.addValue(info.getCheckPlan(), planSeries, checkType);
		dataSet.addValue(info.getCheckSuccess(), successSeries, checkType);
		dataSet.addValue(info.getCheckFailure(), failureSeries, checkType);
		dataSet.addValue(info.getUniqueCheckPlan(), planSeries, uniqueType);
		dataSet.addValue(info.getUniqueCheckSuccess(), successSeries, uniqueType);
		dataSet.addValue(info.getUniqueCheckFailure(), failureSeries, uniqueType);
		dataSet.addValue(info.getForeignKeyPlan(), planSeries, foreignKeyType);
		dataSet.addValue(info.getForeignKeySuccess(), successSeries, foreignKeyType);
		dataSet.addValue(info.getForeignKeyFailure(), failureSeries, foreignKeyType);
		dataSet.addValue(info.getSequencePlan(), planSeries, sequenceType);
		dataSet.addValue(info.getSequenceSuccess(), successSeries, sequenceType);
		dataSet.addValue(info.getSequenceFailure(), failureSeries, sequenceType);
		dataSet.addValue(info.getIndexPlan(), planSeries, indexType);
		dataSet.addValue(info.getIndexSuccess(), successSeries, indexType);
		dataSet.addValue(info.getIndexFailure(), failureSeries, indexType);
		dataSet.addValue(info.getFullIndexPlan(), planSeries, fullIndexType);
		dataSet.addValue(info.getFullIndexSuccess(), successSeries, fullIndexType);
		dataSet.addValue(info.getFullIndexFailure(), failureSeries, fullIndexType);
		dataSet.addValue(info.getTriggerPlan(), planSeries, triggerType);
		dataSet.addValue(info.getTriggerSuccess(), successSeries, triggerType);
		dataSet.addValue(info.getTriggerFailure(), failureSeries, triggerType);
		dataSet.addValue(info.getViewPlan(), planSeries, viewType);
		dataSet.addValue(info.getViewSuccess(), successSeries, viewType);
		dataSet.addValue(info.getViewFailure(), failureSeries, viewType);
		dataSet.addValue(info.getMviewPlan(), planSeries, mviewType);
		dataSet.addValue(info.getMviewSuccess(), successSeries, mviewType);
		dataSet.addValue(info.getMviewFailure(), failureSeries, mviewType);
		dataSet.addValue(info.getSynonymPlan(), planSeries, synonymType);
		dataSet.addValue(info.getSynonymSuccess(), successSeries, synonymType);
		dataSet.addValue(info.getSynonymFailure(), failureSeries, synonymType);
		dataSet.addValue(info.getProcedurePlan(), planSeries, procedureType);
		dataSet.addValue(info.getProcedureSuccess(), successSeries, procedureType);
		dataSet.addValue(info.getProcedureFailure(), failureSeries, procedureType);
		dataSet.addValue(info.getPackagePlan(), planSeries, packageType);
		dataSet.addValue(info.getPackageSuccess(), successSeries, packageType);
		dataSet.addValue(info.getPackageFailure(), failureSeries, packageType);
		dataSet.addValue(info.getTypePlan(), planSeries, typeType);
		dataSet.addValue(info.getTypeSuccess(), successSeries, typeType);
		dataSet.addValue(info.getTypeFailure(), failureSeries, typeType);
		dataSet.addValue(info.getFunctionPlan(), planSeries, functionType);
		dataSet.addValue(info.getFunctionSuccess(), successSeries, functionType);
		dataSet.addValue(info.getFunctionFailure(), failureSeries, functionType);
		// The 51 values make 17 categories of 3 bars each.
		return dataSet;
	}
}
