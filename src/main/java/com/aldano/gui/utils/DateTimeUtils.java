package com.aldano.gui.utils;

import android.content.Context;

import app.util.DateUtils;

/** The old generation's name for the date helpers in {@link DateUtils}, under its old method names. */
public class DateTimeUtils extends DateUtils {

    public static String formatToDateString(Context context, long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatTimestampToWeekAbbreviationString(Context context, long millis, String timeZoneId) {
        return getWeekdayName(context, millis, timeZoneId);
    }

    public static String formatTimestampToWeekString(Context context, long millis, String timeZoneId) {
        return format(millis, "EEEE", timeZoneId);
    }

    /** "yyyy/MM/dd hh:mma", the form {@link #stampFromDateTime} reads back. */
    public static String formatToStringDate(long millis, String timeZoneId) {
        return format(millis, "yyyy/MM/dd hh:mma", java.util.Locale.ENGLISH, timeZoneId);
    }

    public static long getStartTimeOfDay(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    /** How long ago a time in seconds was ("5 minutes ago"), as the platform words it. */
    public static String calculateTimeInterval(long seconds, String timeZoneId, Context context) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static long stampFromDateTime(String date, String pattern, String time, String timeZoneId) {
        return parseDateTime(date, pattern, time, timeZoneId);
    }

    /** The city's time now, rounded up to the next quarter hour, in the wheels' form ("hh:mm a"). */
    public static String showTime(String timeZoneId) {
        long quarter = 15 * 60 * 1000L;
        long next = (System.currentTimeMillis() + quarter - 1) / quarter * quarter;
        return format(next, "hh:mm a", java.util.Locale.ENGLISH, timeZoneId);
    }

    /** millis moved to the same wall-clock time in the device's zone, as dateToStamp reads a picked time. */
    public static long stampFromLocalTime(long millis, String timeZoneId) {
        return millis + zone(timeZoneId).getOffset(millis) - java.util.TimeZone.getDefault().getOffset(millis);
    }

    /** The start of a day given as year, 1-based month and day, in the zone (the device's when null). */
    public static long stampFromDateTime(int year, int month, int day, String timeZoneId) {
        java.util.Calendar calendar = java.util.Calendar.getInstance(timeZoneId == null ? java.util.TimeZone.getDefault() : zone(timeZoneId));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }
}
