package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers on epoch milliseconds. A time zone is given by its id (e.g. "Asia/Singapore");
 * an empty or null id means the device's zone. Many callers use other names for the same rule,
 * so several methods below share one body.
 */
public class DateUtils {

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    public static final long DAY_MILLIS = 86400000L;

    public static TimeZone zone(String timeZoneId) {
        return TextUtils.isEmpty(timeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
    }

    private static Locale locale(String language) {
        return TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
    }

    // ---- formatting ----

    public static String format(long millis, String pattern, Locale locale, String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale);
        format.setTimeZone(zone(timeZoneId));
        return format.format(new Date(millis));
    }

    public static String format(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, (Locale) null, timeZoneId);
    }

    public static String formatDate(long millis) {
        return format(millis, DEFAULT_DATE_PATTERN, null);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern, null);
    }

    public static String formatDate(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatDateWithLocale(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatDateWithLocale(long millis, String pattern, String language, String timeZoneId) {
        return format(millis, pattern, locale(language), timeZoneId);
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss", null);
    }

    public static String formatDateTime(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatDateTime(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatTime(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatTime(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatTime(long millis, String pattern, String language, String timeZoneId) {
        return format(millis, pattern, locale(language), timeZoneId);
    }

    public static String formatWithLocale(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatMillisWithLocale(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatDateInLocale(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static String formatWithPattern(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatDateInZone(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatMillis(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatDateWithTimeZone(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    public static String formatTimeWithTimezone(long millis, String pattern, String language, String timeZoneId) {
        return format(millis, pattern, locale(language), timeZoneId);
    }

    public static String formatDateWithPattern(long millis, String pattern, String language, String timeZoneId) {
        return format(millis, pattern, locale(language), timeZoneId);
    }

    public static String formatTimestamp(long millis) {
        return format(millis, DEFAULT_DATE_PATTERN, null);
    }

    public static String formatTimestamp(long millis, String pattern, String timeZoneId) {
        return format(millis, pattern, timeZoneId);
    }

    /** The reservation time sent to analytics, e.g. "2024-05-01 19:30". */
    public static String formatReservationTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm", null);
    }

    /** Seconds left as "mm:ss", e.g. 125 gives "02:05"; a negative count shows "00:00". */
    public static String formatCountdown(long seconds) {
        long s = Math.max(0L, seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }

    public static String getDateStringByMode(String pattern) {
        return format(System.currentTimeMillis(), pattern, null);
    }

    public static String getMonthName(Context context, long millis, String timeZoneId) {
        return format(millis, "MMM", timeZoneId);
    }

    public static String getMonthText(Context context, long millis, String timeZoneId) {
        return getMonthName(context, millis, timeZoneId);
    }

    public static String formatMonthName(Context context, long millis, String timeZoneId) {
        return getMonthName(context, millis, timeZoneId);
    }

    public static String getWeekdayName(Context context, long millis, String timeZoneId) {
        return format(millis, "EEE", timeZoneId);
    }

    public static String formatDayName(Context context, long millis, String timeZoneId) {
        return getWeekdayName(context, millis, timeZoneId);
    }

    public static String getTimeText(Context context, long millis, String language) {
        return format(millis, "h:mm a", locale(language), null);
    }

    /** "Today" or "Tomorrow" for those days in the zone, else an empty string. */
    public static String formatRelative(Context context, long millis, String timeZoneId) {
        if (isToday(millis, timeZoneId)) {
            return "Today";
        }
        return isTomorrow(millis, timeZoneId) ? "Tomorrow" : "";
    }

    // ---- parsing: a string that does not match gives 0 ----

    public static long parse(String text, String pattern, String timeZoneId) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone(timeZoneId));
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static long parseDate(String text, String pattern) {
        return parse(text, pattern, null);
    }

    public static long parseDate(String text, String pattern, String timeZoneId) {
        return parse(text, pattern, timeZoneId);
    }

    public static long parseDateTime(String text, String pattern, String timeZoneId) {
        return parse(text, pattern, timeZoneId);
    }

    public static long parseMillis(String text, String pattern, String timeZoneId) {
        return parse(text, pattern, timeZoneId);
    }

    public static long parseToMillis(String text, String pattern, String timeZoneId) {
        return parse(text, pattern, timeZoneId);
    }

    public static long parseDateToMillis(String text, String pattern) {
        return parse(text, pattern, null);
    }

    public static long parseTime(String text, String pattern) {
        return parse(text, pattern, null);
    }

    // ---- calendar fields and day boundaries ----

    public static Calendar getCalendar(long millis, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(zone(timeZoneId));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static int getYear(long millis, String timeZoneId) {
        return getCalendar(millis, timeZoneId).get(Calendar.YEAR);
    }

    public static int getCurrentYear(long millis, String timeZoneId) {
        return getYear(millis, timeZoneId);
    }

    /** The month as Calendar numbers it, 0 for January. */
    public static int getMonth(long millis, String timeZoneId) {
        return getCalendar(millis, timeZoneId).get(Calendar.MONTH);
    }

    public static int getCurrentMonth(long millis, String timeZoneId) {
        return getMonth(millis, timeZoneId);
    }

    public static int getDayOfMonth(long millis, String timeZoneId) {
        return getCalendar(millis, timeZoneId).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(long millis) {
        return getCalendar(millis, null).get(Calendar.DAY_OF_WEEK);
    }

    /** Midnight of the millis' day in the zone. */
    public static long getStartOfDay(long millis, String timeZoneId) {
        Calendar calendar = getCalendar(millis, timeZoneId);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDayStartMillis(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long getDayStart(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long startOfDay(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long startOfDayMillisInZone(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    /** A picked calendar day as the start of that day in the booking's zone. */
    public static long convertToTimezoneMillis(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long convertToTimeZone(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long getTodayStartMillis(String timeZoneId) {
        return getStartOfDay(System.currentTimeMillis(), timeZoneId);
    }

    public static boolean isToday(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId) == getTodayStartMillis(timeZoneId);
    }

    public static boolean isTomorrow(long millis, String timeZoneId) {
        long tomorrow = getStartOfDay(getTodayStartMillis(timeZoneId) + DAY_MILLIS + 3600000L, timeZoneId);
        return getStartOfDay(millis, timeZoneId) == tomorrow;
    }

    /** (time - base) / unit, e.g. the offset of a time within its day. */
    public static long getTimeOffset(long time, long base, long unit) {
        return (time - base) / unit;
    }

    public static long getTimeDifference(long time, long base, long unit) {
        return getTimeOffset(time, base, unit);
    }

    // ---- now: an instant is the same in every zone ----

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime(String timeZoneId) {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp(String timeZoneId) {
        return System.currentTimeMillis();
    }

    public static long formatTimestamp(long millis, String timeZoneId) {
        return millis;
    }

    public static long getTimeInTimezone(long millis, String timeZoneId) {
        return millis;
    }

    public static long getTimeInMillis(long millis, String timeZoneId) {
        return millis;
    }

    public static long secondsBetween(long millis, String timeZoneId) {
        return millis;
    }

    // ---- names the date pickers use for the rules above ----

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern, null);
    }

    public static String formatLocalized(long millis, String pattern, Locale locale, String timeZoneId) {
        return format(millis, pattern, locale, timeZoneId);
    }

    public static long parseTime(String text, String pattern, String timeZoneId) {
        return parse(text, pattern, timeZoneId);
    }

    public static long parse(String text, String pattern, Locale locale, String timeZoneId) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale == null ? Locale.ENGLISH : locale);
        format.setTimeZone(zone(timeZoneId));
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** A date and an optional time of day ("7:30 PM"; spaces dropped) parsed together. */
    public static long parseDateTime(String date, String pattern, String time, String timeZoneId) {
        String text = time == null ? date : date + " " + time.replace(" ", "");
        return parse(text, pattern, timeZoneId);
    }

    public static long parseDateMillis(String text, String pattern, Locale locale, String timeZoneId) {
        return parse(text, pattern, locale, timeZoneId);
    }

    /** Midnight of the given date (month 1-12) in the zone. */
    public static long getDateMillis(int year, int month, int day, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(zone(timeZoneId));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public static long convertToZoneMillis(long millis, String timeZoneId) {
        return millis;
    }

    public static long normalizeToTimeZone(long millis, String timeZoneId) {
        return millis;
    }

    public static long convertTimeZone(long millis, String timeZoneId) {
        return getStartOfDay(millis, timeZoneId);
    }

    public static long getCurrentMillis(String timeZoneId) {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis(String timeZoneId) {
        return System.currentTimeMillis();
    }

    public static long getTodayMillis(String timeZoneId) {
        return getTodayStartMillis(timeZoneId);
    }

    public static String getWeekDayName(Context context, long millis, String timeZoneId) {
        return getWeekdayName(context, millis, timeZoneId);
    }

    public static long getTimeDiff(long time, long base, long unit) {
        return getTimeOffset(time, base, unit);
    }

    public static boolean isToday(long millis) {
        return isToday(millis, null);
    }

    public static boolean isYesterday(long millis, String timeZoneId) {
        long yesterday = getStartOfDay(getTodayStartMillis(timeZoneId) - 3600000L, timeZoneId);
        return getStartOfDay(millis, timeZoneId) == yesterday;
    }
}
