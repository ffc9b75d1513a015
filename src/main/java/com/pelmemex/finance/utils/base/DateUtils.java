/*
 * Static helpers that read the clock afresh on every call: Calendar gives the AM/PM half,
 * SimpleDateFormat the 24-hour hour, android.text.format.Time the day of month, and the two format
 * methods render the current date with a caller's pattern.
 */
package com.pelmemex.finance.utils.base;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 上午：Calendar.AM
     * 下午：Calendar.PM
     */
    public static int getAmPm() {
        long timeSystem = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeSystem);
        return c.get(Calendar.AM_PM);
    }

    /**
     * 返回当前时间点，24小时
     */
    public static int getCurrentHour() {
        long timeSystem = System.currentTimeMillis();
        SimpleDateFormat df = new SimpleDateFormat("HH");
        String hour = df.format(new Date(timeSystem));
        return NumberParser.toInt(hour);
    }

    /**
     * 本月中的第几天
     */
    public static int getMonthDay() {
        Time now = new Time();
        now.setToNow();
        return now.monthDay;
    }

    public static String formatNow(final String pattern) {
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date());
    }

    public static String formatNowEnglish(final String pattern) {
        // Fixing the locale keeps text fields in English whatever the device language, so pattern
        // "MMM" gives "Jan" rather than a localized month name.
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return formatter.format(new Date());
    }
}
