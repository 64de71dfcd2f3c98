/*
 * Plain bean for one timed migration task: its name, run time, whether it repeats and its cycle,
 * plus the command line and project path. Time and cycle are held as strings with no parsing or
 * checking here.
 */
package com.fenvevo.entity;

/**
 * Description: 定时迁移任务（timer.xml 中的一个 project）
 */
public class TimingProject {
	private String name;
	// 执行时间
	private String time;
	// 是否周期执行
	private boolean isCycle;
	// 周期
	private String cycleTime;
	// 命令行
	private String cmd;
	// 工程路径
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * False by default; nothing here ties this flag to whether cycleTime is set.
	 */
	public boolean isCycle() {
		return isCycle;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public String getCycleTime() {
		return cycleTime;
	}

	public void setCycleTime(String cycleTime) {
		this.cycleTime = cycleTime;
	}

	/**
	 * Returned exactly as stored; this class neither splits nor checks the command text.
	 */
	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
