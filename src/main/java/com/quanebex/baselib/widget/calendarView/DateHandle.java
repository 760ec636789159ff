/*
 * Builds every Calendar through calendar(), which sets Monday as the first weekday and a one-day
 * minimum first week in the default time zone, so all methods agree on week numbers. The instance
 * methods answer about the month of a given time. The static ones count the weeks of a year from
 * firstMonday().
 */
package com.quanebex.baselib.widget.calendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Calendar sums for DateSelectView. Weeks start on Monday; week 1 of a month or a year is the
 * week that holds its first day. Months are 1 to 12.
 */
public class DateHandle {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    // Callers pass the time they ask about again to each method, so the handle keeps nothing.
    public DateHandle(long date) {
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    public int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public String getMonthStr(long time) {
        return String.format(Locale.US, "%02d", getMonth(time));
    }

    public int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    public int getMonthDays(long time) {
        return calendar(time).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 0 = Monday ... 6 = Sunday
    public int getWeekDay(long time) {
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and adding 5 modulo 7 sends Monday
        // (2) to 0 and Sunday (1) to 6.
        return (calendar(time).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    // Row of the day in its month's grid, from 0
    public int getRowIndex(long time) {
        return getMonthWeekNo(time) - 1;
    }

    // Number of weeks the month of time spans
    public int getMonthWeekNum3(long time) {
        Calendar calendar = calendar(time);
        // Reads the week number of the last day, so a 31-day month that starts on a Sunday ends in
        // week 6.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    // The twelve months of the year in four columns and three rows, labelled "1月" to "12月"
    public List<SelectMonth> getSelectMonth() {
        List<SelectMonth> months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Index i goes in as i / 4 and i % 4, so the sixth label (i = 5) gets 1 and 1.
            months.add(new SelectMonth((i + 1) + "月", i / 4, i % 4));
        }
        return months;
    }

    public static long getLastYearTime() {
        Calendar calendar = calendar(System.currentTimeMillis());
        // Calendar.add pins an invalid date to the month's last day, so 29 February becomes the
        // 28th.
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTimeInMillis();
    }

    public static int getMonthWeekNo(long time) {
        return calendar(time).get(Calendar.WEEK_OF_MONTH);
    }

    // Counted from the Monday on or before January 1 of the year of time
    public static int getYearWeekNo(long time) {
        Calendar calendar = calendar(time);
        long first = firstMonday(calendar.get(Calendar.YEAR)).getTimeInMillis();
        // Counts the days between the two midnights, rounded so a 23- or 25-hour daylight-saving
        // day still counts as one, then takes whole weeks plus one. If January 1 is a Wednesday,
        // Monday January 6 is day 7 and falls in week 2. Dates in late December keep counting
        // within their own year.
        return (int) (Math.round((double) (startOfDay(calendar) - first) / DAY) / 7) + 1;
    }

    // "M.d" of the Monday of week weekNo of year
    public static String getStartDayOfWeekNo(int year, int weekNo) {
        return dayOfWeekNo(year, weekNo, 0);
    }

    // "M.d" of the Sunday of week weekNo of year
    public static String getEndDayOfWeekNo(int year, int weekNo) {
        return dayOfWeekNo(year, weekNo, 6);
    }

    private static String dayOfWeekNo(int year, int weekNo, int offset) {
        Calendar calendar = firstMonday(year);
        // Week 1 may start in December of the year before. With January 1 on a Wednesday, week 1
        // runs from "12.30" to "1.5".
        calendar.add(Calendar.DAY_OF_MONTH, (weekNo - 1) * 7 + offset);
        return (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar firstMonday(int year) {
        Calendar calendar = calendar(0);
        // clear() drops the time of day and leaves midnight, so later differences count whole
        // days.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar;
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = calendar(0);
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day.getTimeInMillis();
    }
}
