/*
 * Turns epoch milliseconds into localized date strings. It reads the locale language from
 * ConfigurationCache, picks a pattern for it, and passes both to DateUtils.formatTime with the
 * given time zone. A value of 0 millis yields an empty string. Only "zh" gets distinct patterns;
 * every other language, including unknown or null, gets a day-month-year layout.
 */
package app.util;

import app.cache.ConfigurationCache;

public class DateFormatHelper {

    /**
     * withYear picks between the full and short patterns, and both end with the weekday. For
     * example, an "en" locale with withYear false uses "d MMM, EEE".
     */
    public static String formatDateInfo(long millis, String timeZoneId, boolean withYear) {
        if (millis == 0) {
            return "";
        }
        String localeLanguage = ConfigurationCache.getInstance().getLocaleLanguage();
        return DateUtils.formatTime(millis, withYear ? getFullDatePattern(localeLanguage) : getShortDatePattern(localeLanguage), localeLanguage, timeZoneId);
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a null language falls through to the
     * default pattern.
     */
    public static String getFullDatePattern(String language) {
        if ("zh".equalsIgnoreCase(language)) {
            return "yyyy年MMMd日, EEE";
        }
        if ("en".equalsIgnoreCase(language)) {
            return "d MMM yyyy, EEE";
        }
        if ("th".equalsIgnoreCase(language)) {
            return "d MMM yyyy, EEE";
        }
        // Both branches of this conditional return the same pattern.
        return ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) ? "d MMM yyyy, EEE" : "d MMM yyyy, EEE";
    }

    public static String getShortDatePattern(String language) {
        if ("zh".equalsIgnoreCase(language)) {
            return "MMMd日, EEE";
        }
        if ("en".equalsIgnoreCase(language)) {
            return "d MMM, EEE";
        }
        if ("th".equalsIgnoreCase(language)) {
            return "d MMM, EEE";
        }
        return ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) ? "d MMM, EEE" : "d MMM, EEE";
    }

    /**
     * With monthOnly set, the five listed languages get month-year patterns. An unrecognized
     * language instead falls back to "d MMM yyyy", which still includes the day.
     */
    public static String getDatePattern(String language, boolean monthOnly) {
        if (monthOnly) {
            if ("zh".equalsIgnoreCase(language)) {
                return "yyyy年MMM";
            }
            if ("en".equalsIgnoreCase(language)) {
                return "MMM yyyy";
            }
            if ("th".equalsIgnoreCase(language)) {
                return "MMM yyyy";
            }
            if ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) {
                return "MMM yyyy";
            }
            return "d MMM yyyy";
        } else if ("zh".equalsIgnoreCase(language)) {
            return "yyyy年MMMd日";
        } else {
            if ("en".equalsIgnoreCase(language)) {
                return "d MMM yyyy";
            }
            if ("th".equalsIgnoreCase(language)) {
                return "d MMM yyyy";
            }
            return ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language)) ? "d MMM yyyy" : "d MMM yyyy";
        }
    }

    /**
     * Only exactly 0 is treated as no date. Negative values are still formatted.
     */
    public static String formatDate(long millis, String timeZoneId, boolean monthOnly) {
        if (millis != 0) {
            String localeLanguage = ConfigurationCache.getInstance().getLocaleLanguage();
            return DateUtils.formatTime(millis, getDatePattern(localeLanguage, monthOnly), localeLanguage, timeZoneId);
        }
        return "";
    }

    /**
     * Same result as formatDate(millis, timeZoneId).
     */
    public static String formatDateDefault(long millis, String timeZoneId) {
        return formatDate(millis, timeZoneId, false);
    }

    public static String formatDate(long millis, String timeZoneId) {
        return formatDate(millis, timeZoneId, false);
    }

    /**
     * Delegates to formatDateInfo, which includes the weekday, unlike formatDate.
     */
    public static String formatDisplayDate(long millis, String timeZoneId, boolean withYear) {
        return formatDateInfo(millis, timeZoneId, withYear);
    }

    /**
     * Uses the short pattern, without the year.
     */
    public static String formatDisplayDate(long millis, String timeZoneId) {
        return formatDateInfo(millis, timeZoneId, false);
    }
}
