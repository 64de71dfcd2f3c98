/*
 * Draws six live line charts in a two-by-three grid, with one series per node. startMonitor gives
 * each node a SystemMonitorService and two one-second timers. On each tick the sample timer starts
 * a thread that writes fresh readings into the Node's fields, and the plot timer reads those
 * fields and adds points to the charts, so the Node object is the state the two timers share. The
 * maps keyed by node let stopMonitor cancel both timers and close the service's connection, and
 * removeMoniter also drops the node's series from every chart.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.agent.AgentService;
import com.fenvevo.agent.IAgentService;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.ui.oem.dao.SystemMonitorService;
import com.fenvevo.ui.oem.main.gui.chart.LineChart;

import java.awt.GridLayout;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.data.time.Millisecond;

/**
 * 性能监控
 *
 */
public class MonitorPane extends JPanel{
	/**
	 * Handed to each chart at construction.
	 */
	private List<Node> nodes;
	// 一个数据库对应个监控
	private Map<Node, java.util.Timer> sampleTimers = new HashMap<Node, java.util.Timer>();
	private Map<Node, java.util.Timer> plotTimers = new HashMap<Node, java.util.Timer>();
	private Map<Node, SystemMonitorService> nodeServices = new HashMap<Node, SystemMonitorService>();
	private IAgentService agentService = new AgentService();
	private LineChart cpu;
	private LineChart memory;
	private LineChart ioRead;
	private LineChart ioWrite;
	private LineChart netRecv;
	private LineChart netSend;

	public MonitorPane(List<Node> nodes) {
		this.nodes = nodes;
		init();
	}
	
	public void init() {
		setBorder(
				new TitledBorder(
						UniverLanguage.getString("ui.HADRBackupContentPane.tabbedPaneTitle.monitor")));

		// Charts fill the grid left to right, so the top row holds CPU, IO read and network send,
		// and the bottom row memory, IO write and network receive.
		setLayout(new GridLayout(2, 3));

		cpu = new LineChart(nodes, 
				 "CPU",
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.time"),
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.percentage"));
		add(cpu.getChartPanel());

		ioRead = new LineChart(nodes, 
				 UniverLanguage.getString("ui.MonitorPane.linechart.ioRead"),
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.time"),
				"kb/S");
		add(ioRead.getChartPanel());

		netSend = new LineChart(nodes,
				 UniverLanguage.getString("ui.MonitorPane.linechart.networkSsend"),
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.time"),
				"kb/S");
		add(netSend.getChartPanel());

		memory = new LineChart(nodes,
				 UniverLanguage.getString("ui.MonitorPane.linechart.memory"),
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.time"),
				"M");
		add(memory.getChartPanel());

		ioWrite = new LineChart(nodes,
				 UniverLanguage.getString("ui.MonitorPane.linechart.ioWrite"),
				UniverLanguage.getString(
						"ui.MonitorPane.linechart.time"),
				"kb/S");
		add(ioWrite.getChartPanel());

		netRecv = new LineChart(nodes,
				 UniverLanguage.getString("ui.MonitorPane.linechart.networkAccept"),
				UniverLanguage.getString("ui.MonitorPane.linechart.time"),
				"kb/S");
		add(netRecv.getChartPanel());
	}

	/**
	 * Each step checks its map first, so calling this for a node that was never started does
	 * nothing.
	 */
	public void stopMonitor(Node node) {
		// 停止监控
		if(sampleTimers.containsKey(node))
			sampleTimers.get(node).cancel();
		if(plotTimers.containsKey(node))
			plotTimers.get(node).cancel();
		if(nodeServices.containsKey(node))
			nodeServices.get(node).closeConn();
	}

	/**
	 * Stops the node, then removes its timers and its series from all six charts.
	 */
	public void removeMoniter(Node node) {
		// 停止监控
		stopMonitor(node);
		// 清除监控对象
		sampleTimers.remove(node);
		plotTimers.remove(node);
		// 清除线图
		cpu.remove(node);
		memory.remove(node);
		ioRead.remove(node);
		ioWrite.remove(node);
		netSend.remove(node);
		netRecv.remove(node);
	}

	/**
	 * Each call starts a new thread to take the readings. IO values are divided by 1024 twice, so
	 * 2097152 becomes 2.0. Network values are multiplied by 1024, so 1.5 becomes 1536.0.
	 */
	private void updateMetaDataMonitorInfo(final SystemMonitorService systemMonitorService, final Node node) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				node.setCPULoad(systemMonitorService.monitorCPU());
				node.setUsedMemory(systemMonitorService.monitorMemory());
				double[] ios = systemMonitorService.monitorIO();
				node.setIORead(ios[0] / 1024 / 1024);
				node.setIOWrite(ios[1] / 1024 / 1024);
				double[] netios = systemMonitorService.monitorNetwork();
				node.setUpBandwidth(netios[0] * 1024);
				node.setDownBandwidth(netios[1] * 1024);
			}
		}).start();
	}

	/**
	 * Asks the agent for the node's processor count before handing node.getAvailableProcessors()
	 * to setHeShu; the service reuses the node's login connection. Both timers start at once with
	 * a 1000 ms period, so the plot timer may draw whatever the node held before the first sample
	 * thread finishes.
	 */
	public void startMonitor(final Node node) {
		agentService.getAvailableProcessors(node);
		final SystemMonitorService systemMonitorService = new SystemMonitorService();
		systemMonitorService.setHeShu(node.getAvailableProcessors());
		systemMonitorService.setConn(node.getLoginConnection().getConnection());
		nodeServices.put(node, systemMonitorService);

		Timer sampleTimer = new java.util.Timer();
		Timer plotTimer = new java.util.Timer();
		// 开始监控
		sampleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateMetaDataMonitorInfo(systemMonitorService, node);
			}
		}, 0, 1000L);
		plotTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// One timestamp in the Asia/Shanghai zone is shared by all six points of a tick.
				Millisecond millisecond = new Millisecond(new Date(), TimeZone.getTimeZone("Asia/Shanghai"));
				cpu.update(node, millisecond, node.getCPULoad());
				// Memory is divided by 1024.0 twice, so 536870912 becomes 512.0 on the axis
				// labelled M.
				memory.update(node, millisecond, node.getUsedMemory() / 1024.0 / 1024.0);
				ioRead.update(node, millisecond, node.getIORead());
				ioWrite.update(node, millisecond, node.getIOWrite());
				netSend.update(node, millisecond,
						node.getUpBandwidth());
				netRecv.update(node, millisecond,
						node.getDownBandwidth());
			}
		}, 0, 1000L);
		sampleTimers.put(node, sampleTimer);
		plotTimers.put(node, plotTimer);

	}

}
