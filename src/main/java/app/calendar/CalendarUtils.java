package app.calendar;

import java.util.Calendar;

/** Calendar arithmetic of the booking date pickers. */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** Days in month (1-12; out-of-range months roll into the next or previous year) of year. */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
