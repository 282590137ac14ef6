/*
 * Turns millisecond times and time spans into the short Chinese texts the screens show: a relative
 * age from a span, or a date down to the minute from a point in time or its text form.
 */
package com.ralvebex.tech.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and ages as the lists and the detail screen show them. Times are milliseconds.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A month counts as 30 days and a year as 365, so 360 days still reads "12个月前".
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /**
     * How long ago something happened, from the time that has passed since: under a minute (or a
     * negative time, from clocks that disagree) is "刚刚", then "5分钟前", "3小时前", "2天前",
     * "4个月前", "1年前".
     */
    public static String formatElapsed(long elapsed) {
        if (elapsed < MINUTE) {
            return "刚刚";
        }
        if (elapsed < HOUR) {
            // Whole units, cut down: 59 minutes gives "59分钟前" and 90 minutes falls through to
            // "1小时前".
            return elapsed / MINUTE + "分钟前";
        }
        if (elapsed < DAY) {
            return elapsed / HOUR + "小时前";
        }
        if (elapsed < MONTH) {
            return elapsed / DAY + "天前";
        }
        if (elapsed < YEAR) {
            return elapsed / MONTH + "个月前";
        }
        return elapsed / YEAR + "年前";
    }

    /**
     * A point in time as "yyyy-MM-dd HH:mm", in the device's time zone.
     */
    public static String formatDate(long time) {
        // A new formatter is made on each call, so calls on different threads never share one;
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * A time sent as text: digits are read as milliseconds and formatted like formatDate(long),
     * any other text (a date the server already formatted) is shown as it is, null as "".
     */
    public static String formatDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(time)) {
            try {
                return formatDate(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return time;
            }
        }
        return time;
    }
}
