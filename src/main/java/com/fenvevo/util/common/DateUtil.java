/*
 * Static helpers that turn dates into text and compare two dates, either by calendar day or by
 * time of day alone. All of them work in the JVM's default time zone and locale, through
 * SimpleDateFormat and Calendar.
 */
package com.fenvevo.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的格式化与比较。
 */
public class DateUtil {

    /** 缺省的日期时间格式 */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式化，null 得空串。
     */
    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    /**
     * 按给定格式格式化，null 得空串。
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is made on each call, because that class keeps mutable state and
        // cannot be shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当前时间按给定格式的文字。
     */
    public static String getCurrentDateStr(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * 只比较日期（年月日）：d1 早于 d2 为负，同一天为 0，晚于为正。
     */
    public static int compareByDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        // The year is compared first, then the day of the year. For 2023-12-31 against 2024-01-01
        // the year difference is -1, so the result is -1 and day 365 is never weighed against day
        // 1.
        int diff = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        if (diff == 0) {
            diff = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
        }
        return Integer.signum(diff);
    }

    /**
     * 只比较一天中的时刻（时分秒），不看日期：d1 早于 d2 为负，相同为 0，晚于为正。
     */
    public static int compareByTime(Date d1, Date d2) {
        return Integer.signum(secondOfDay(d1) - secondOfDay(d2));
    }

    /**
     * Gives seconds since midnight, from 0 to 86399. Milliseconds are ignored, so 10:00:00.900 and
     * 10:00:00.100 compare equal.
     */
    private static int secondOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }
}
