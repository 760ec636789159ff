package com.quanebex.baselib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Conversions between time stamps, dates and display strings. */
@SuppressLint("SimpleDateFormat")
public final class TimeUtils {

    /** yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat DEFAULT_SDF =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /** yyyy-MM-dd HH:mm */
    public static final SimpleDateFormat DEFAULT_SDF2 =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /** yyyy-MM-dd */
    public static final SimpleDateFormat DEFAULT_SDF3 =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TimeUtils() {
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static Date getCurTimeDate() {
        return new Date();
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return milliseconds2String(getCurTimeMills(), format);
    }

    /** Formats with DEFAULT_SDF. */
    public static String milliseconds2String(long milliseconds) {
        return milliseconds2String(milliseconds, DEFAULT_SDF);
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(milliseconds));
        }
    }

    /** Formats with DEFAULT_SDF. */
    public static String date2String(Date date) {
        return date2String(date, DEFAULT_SDF);
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /** Parses with DEFAULT_SDF; -1 when the text does not parse. */
    public static long string2Milliseconds(String time) {
        return string2Milliseconds(time, DEFAULT_SDF);
    }

    /** Parses with DEFAULT_SDF2; -1 when the text does not parse. */
    public static long string2Milliseconds2(String time) {
        return string2Milliseconds(time, DEFAULT_SDF2);
    }

    /** -1 when the text is null or does not parse. */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        if (time == null) {
            return -1;
        }
        try {
            synchronized (format) {
                return format.parse(time).getTime();
            }
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The whole number of units in milliseconds, e.g. days with unit 86400000. */
    public static long milliseconds2Unit(long milliseconds, int unit) {
        return milliseconds / unit;
    }

    /** The distance between two time stamps in whole units. */
    public static long getIntervalTime(long time0, long time1, int unit) {
        return milliseconds2Unit(Math.abs(time0 - time1), unit);
    }

    public static long getIntervalByNow(long time, int unit) {
        return getIntervalTime(getCurTimeMills(), time, unit);
    }

    /** Calendar days from start to end; negative when end is earlier. */
    public static int differentDays(Date start, Date end) {
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        long from = startOfDay(c);
        c.setTime(end);
        long to = startOfDay(c);
        return (int) Math.round((to - from) / (double) (24 * HOUR));
    }

    /** Whether the time falls on today's date. */
    public static boolean isSameDay(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(milliseconds);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the time falls in the current month. */
    public static boolean isSameMonth(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(milliseconds);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == other.get(Calendar.MONTH);
    }

    /** The day after a "yyyy-MM-dd" date, in the same pattern; the input itself when it does not parse. */
    public static String getNextDay(String date) {
        long time = string2Milliseconds(date, DEFAULT_SDF3);
        if (time == -1) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return date2String(c.getTime(), DEFAULT_SDF3);
    }

    /** A remaining time in milliseconds as "mm分ss秒", with hours in front when there are any. */
    public static String formatTime(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d小时%02d分%02d秒", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d分%02d秒", m, s);
    }

    /** The weekday, e.g. "周一". */
    public static String timeStamp2WeekString(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** e.g. "03月05日". */
    public static String timeStamp2DateString(long milliseconds) {
        return milliseconds2String(milliseconds, new SimpleDateFormat("MM月dd日", Locale.CHINA));
    }

    /** e.g. "08:30". */
    public static String time2HHmm(long milliseconds) {
        return milliseconds2String(milliseconds, new SimpleDateFormat("HH:mm", Locale.CHINA));
    }

    /**
     * Relative to now: "刚刚", "5分钟前", "3小时前" the same day, "昨天 08:30", "03-05 08:30" this
     * year, else "2019-03-05".
     */
    public static String timeStamp2SimpleString(long milliseconds) {
        long now = getCurTimeMills();
        long diff = now - milliseconds;
        Calendar today = Calendar.getInstance();
        long todayStart = startOfDay(today);
        if (milliseconds >= todayStart && diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        }
        if (milliseconds < todayStart && milliseconds >= todayStart - 24 * HOUR) {
            return "昨天 " + time2HHmm(milliseconds);
        }
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(milliseconds);
        if (other.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return milliseconds2String(milliseconds, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA));
        }
        return milliseconds2String(milliseconds, DEFAULT_SDF3);
    }

    private static long startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
