package com.aldano.component.wigets.view.calendar;

import java.util.Calendar;

/**
 * Month arithmetic for the date pickers. Months are numbered as Calendar does, 0 for January.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /** Days in the month, e.g. 29 for month 1 of 2024. */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysOfMonth(int month, int year) {
        return getDaysInMonth(month, year);
    }

    /** The weekday column of a date, 0 for Sunday to 6 for Saturday. */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
