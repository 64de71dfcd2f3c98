/*
 * Progress state passed between threads. Each field is volatile, but percent and info are set
 * separately, so a reader may see one updated before the other.
 */
package com.fenvevo.util.entity;

/**
 * 操作进度：百分比和当前进度信息。代理线程写入，界面线程读取。
 */
public class OscarProgress extends OscarEntity {
	private volatile int percent = 0;
	private volatile String info = "";

	public OscarProgress() {
		super();
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
