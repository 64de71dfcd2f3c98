/*
 * Describes one data file of a tablespace: the file value, its initial, next and maximum sizes as
 * unparsed strings, and whether it extends automatically.
 */
package com.fenvevo.entity;

/**
 * Description: 表空间数据文件类
 */
public class TsDataFile {

	private String dataFile;
	private String initSize;
	private String nextSize;
	private String maxSize;
	/**
	 * Defaults to false until setAutoExtensible is called.
	 */
	private boolean autoExtensible;

	public void setDataFile(String dataFile) {
		this.dataFile = dataFile;
	}

	public String getDataFile() {
		return dataFile;
	}

	public void setInitSize(String initSize) {
		this.initSize = initSize;
	}

	public String getInitSize() {
		return initSize;
	}

	public void setNextSize(String nextSize) {
		this.nextSize = nextSize;
	}

	public String getNextSize() {
		return nextSize;
	}

	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}

	public String getMaxSize() {
		return maxSize;
	}

	public boolean isAutoExtensible() {
		return autoExtensible;
	}

	public void setAutoExtensible(boolean autoExtensible) {
		this.autoExtensible = autoExtensible;
	}
}
