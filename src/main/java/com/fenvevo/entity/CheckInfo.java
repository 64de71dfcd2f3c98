/*
 * Adds to Check a flag, a list of column names and a consrc string, each read and written through
 * a plain accessor pair.
 */
package com.fenvevo.entity;

import java.util.List;

public class CheckInfo extends Check{
	boolean isCheck;
	List<String> columns;
	String consrc;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getConsrc() {
		return consrc;
	}

	public void setConsrc(String consrc) {
		this.consrc = consrc;
	}

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
	

	

}
