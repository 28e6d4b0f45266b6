package app.util;

import app.cache.ConfigurationCache;

public class DateFormatHelper {

    /**
     * A zero timestamp means no date and yields an empty string. The flag picks the full pattern
     * with year, or the short one without.
     */
    public static String formatDateInfo(long l, String str, boolean z) {
        if (l == 0) {
            return "";
        }
        String localeLanguage = ConfigurationCache.getInstance().getLocaleLanguage();
        return DateUtils.formatTime(l, z ? getFullDatePattern(localeLanguage) : getShortDatePattern(localeLanguage), localeLanguage, str);
    }

    public static String getFullDatePattern(String str) {
        if ("zh".equalsIgnoreCase(str)) {
            return "yyyy年MMMd日, EEE";
        }
        if ("en".equalsIgnoreCase(str)) {
            return "d MMM yyyy, EEE";
        }
        if ("th".equalsIgnoreCase(str)) {
            return "d MMM yyyy, EEE";
        }
        // Every language but zh gets the same day-month-year pattern. The separate branches only
        // mark where a language could later differ.
        return ("in".equalsIgnoreCase(str) || "id".equalsIgnoreCase(str)) ? "d MMM yyyy, EEE" : "d MMM yyyy, EEE";
    }

    public static String getShortDatePattern(String str) {
        if ("zh".equalsIgnoreCase(str)) {
            return "MMMd日, EEE";
        }
        if ("en".equalsIgnoreCase(str)) {
            return "d MMM, EEE";
        }
        if ("th".equalsIgnoreCase(str)) {
            return "d MMM, EEE";
        }
        return ("in".equalsIgnoreCase(str) || "id".equalsIgnoreCase(str)) ? "d MMM, EEE" : "d MMM, EEE";
    }

    /**
     * When the flag is true only month and year are shown, for example "MMM yyyy". Otherwise day,
     * month and year are shown.
     */
    public static String getDatePattern(String str, boolean z) {
        if (z) {
            if ("zh".equalsIgnoreCase(str)) {
                return "yyyy年MMM";
            }
            if ("en".equalsIgnoreCase(str)) {
                return "MMM yyyy";
            }
            if ("th".equalsIgnoreCase(str)) {
                return "MMM yyyy";
            }
            if ("in".equalsIgnoreCase(str) || "id".equalsIgnoreCase(str)) {
                return "MMM yyyy";
            }
            // With the month-only flag, unknown languages still get a day, unlike the listed ones.
            return "d MMM yyyy";
        } else if ("zh".equalsIgnoreCase(str)) {
            return "yyyy年MMMd日";
        } else {
            if ("en".equalsIgnoreCase(str)) {
                return "d MMM yyyy";
            }
            if ("th".equalsIgnoreCase(str)) {
                return "d MMM yyyy";
            }
            return ("in".equalsIgnoreCase(str) || "id".equalsIgnoreCase(str)) ? "d MMM yyyy" : "d MMM yyyy";
        }
    }

    /**
     * Zero returns an empty string before the locale cache is read.
     */
    public static String formatDate(long j, String str, boolean z) {
        if (j != 0) {
            String localeLanguage = ConfigurationCache.getInstance().getLocaleLanguage();
            return DateUtils.formatTime(j, getDatePattern(localeLanguage, z), localeLanguage, str);
        }
        return "";
    }

    public static String formatDateDefault(long j, String str) {
        return formatDate(j, str, false);
    }

    public static String formatDate(long j, String str) {
        return formatDate(j, str, false);
    }

    public static String formatDisplayDate(long j, String str, boolean z) {
        return formatDateInfo(j, str, z);
    }

    public static String formatDisplayDate(long j, String str) {
        return formatDateInfo(j, str, false);
    }
}
