/*
 * Holds the settings of one tablespace as plain strings, namely sizes, percent values, fill,
 * split, logging and an enabled value, along with the list of its data files as TsDataFile
 * objects. The class only stores and returns values; it does no parsing or checking.
 */
package com.fenvevo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 表空间类
 */
public class TableSpace extends DataObject {

	private String tsInitSize;
	private String tsNextSize;
	private String tsMaxSize;
	private String tsPctFree;
	private String tsPctUsed;
	private String tsFill;
	private String tsSplit;
	private String tsLogging;
	/**
	 * Kept as a string rather than a boolean; this class does not interpret its value.
	 */
	private String enabled;

	private List<TsDataFile> tsDataFiles;

	/**
	 * Starts the data file list empty so callers can add to getTsDataFiles without a null check;
	 * setTsDataFiles replaces the list itself and can make it null.
	 */
	public TableSpace() {

		this.tsDataFiles = new ArrayList<TsDataFile>();
	}

	public void setTsInitSize(String tsInitSize) {
		this.tsInitSize = tsInitSize;
	}

	public String getTsInitSize() {
		return tsInitSize;
	}

	public void setTsNextSize(String tsNextSize) {
		this.tsNextSize = tsNextSize;
	}

	public String getTsNextSize() {
		return tsNextSize;
	}

	public void setTsMaxSize(String tsMaxSize) {
		this.tsMaxSize = tsMaxSize;
	}

	public String getTsMaxSize() {
		return tsMaxSize;
	}

	public void setTsPctFree(String tsPctFree) {
		this.tsPctFree = tsPctFree;
	}

	public String getTsPctFree() {
		return tsPctFree;
	}

	public void setTsPctUsed(String tsPctUsed) {
		this.tsPctUsed = tsPctUsed;
	}

	public String getTsPctUsed() {
		return tsPctUsed;
	}

	public void setTsFill(String tsFill) {
		this.tsFill = tsFill;
	}

	public String getTsFill() {
		return tsFill;
	}

	public void setTsSplit(String tsSplit) {
		this.tsSplit = tsSplit;
	}

	public String getTsSplit() {
		return tsSplit;
	}

	public void setTsLogging(String tsLogging) {
		this.tsLogging = tsLogging;
	}

	public String getTsLogging() {
		return tsLogging;
	}

	public void setTsDataFiles(List<TsDataFile> tsDataFiles) {
		this.tsDataFiles = tsDataFiles;
	}

	public List<TsDataFile> getTsDataFiles() {
		return tsDataFiles;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
