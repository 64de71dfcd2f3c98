/*
 * Holds constants for date fields, week day names and database status codes, and turns a status
 * code into a localized label through the language resource lookup.
 */
package com.fenvevo.util.common;

import com.fenvevo.anywhere.UniverLanguage;

public class OscarConstants {

	public final static int DATE_HOUR = 10;
	public final static int DATE_MINUTE = 11;
	public final static int DATE_SECOND = 12;

	public final static String WEEK_MONDAY = "monday";
	public final static String WEEK_TUESDAY = "tuesday";
	public final static String WEEK_WEDNESDAY = "wednesday";
	public final static String WEEK_THURSDAY = "thursday";
	public final static String WEEK_FRIDAY = "friday";
	public final static String WEEK_SATURDAY = "saturday";
	public final static String WEEK_SUNDAY = "sunday";

	public final static int DB_STATUS_RUNNING = 2;
	public final static int DB_STATUS_STOPPED = 4;
	public final static int DB_STATUS_UNKONWN = -1;

	/**
	 * Starts from the unknown label, so any code other than running (2) or stopped (4), including
	 * -1, returns the unknown text.
	 */
	public static String getDBStatusName(int status) {
		String typeName = UniverLanguage
				.getString("util.OscarConstants.dbstatus.unknown");
		switch (status) {
		case DB_STATUS_RUNNING:
			typeName = UniverLanguage
					.getString("util.OscarConstants.dbstatus.running");
			break;
		case DB_STATUS_STOPPED:
			typeName = UniverLanguage
					.getString("util.OscarConstants.dbstatus.stop");
			break;
		default:
		}
		return typeName;
	}
}
