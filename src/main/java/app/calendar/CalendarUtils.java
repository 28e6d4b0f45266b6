package app.calendar;

import java.util.Calendar;

/** Calendar arithmetic of the booking date pickers. */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** Days in month (0-11 as in Calendar; out-of-range months roll into another year) of year. */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
