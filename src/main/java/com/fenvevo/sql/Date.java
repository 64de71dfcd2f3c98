/*
 * Subclass of java.sql.Date that adds only a millisecond constructor.
 */
package com.fenvevo.sql;

/**
 * Description: 目标库驱动返回的日期类型
 */
public class Date extends java.sql.Date {
	private static final long serialVersionUID = 1L;

	public Date(long date) {
		super(date);
	}
}
