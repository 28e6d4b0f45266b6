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
}
