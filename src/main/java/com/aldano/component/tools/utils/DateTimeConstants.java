/*
 * Shared constants for time arithmetic and date-time formatting: millisecond unit sizes,
 * SimpleDateFormat-style pattern strings and fixed lookup arrays. Interface fields are implicitly
 * public static final, so any class can read them directly or by implementing the interface.
 */
package com.aldano.component.tools.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DateTimeConstants {
    long MILLIS_PER_SECOND = 1000L;
    long MILLIS_PER_MINUTE = 1000L * 60;
    long MILLIS_PER_HOUR = 1000L * 60 * 60;
    /**
     * Each product starts from 1000L, so the whole expression is long; 1000 * 60 * 60 * 24 gives
     * 86,400,000.
     */
    long MILLIS_PER_DAY = 1000L * 60 * 60 * 24;
    long LONG_ONE = 1L;



    // Common date formats
    String DATE_ISO = "yyyy-MM-dd";                   // yyyy-MM-dd
    String DATE_SLASH = "yyyy/MM/dd";
    String DATE_SPACED = "yyyy MM dd";                    // yyyy MM dd
    String DATE_DD_MM_YYYY_DASH = "dd-MM-yyyy";           // dd-MM-yyyy
    String DATE_DD_MM_YYYY_SPACED = "dd MM yyyy";         // dd MM yyyy
    String DATE_WEEKDAY_MONTH_DAY = "EEE, MMM d";         // EEE, MMM d
    /**
     * The year follows the comma directly, with no space.
     */
    String DATE_WEEKDAY_MONTH_DAY_YEAR = "E, MMM dd,yyyy";

    String DATE_D_MMM_YYYY = "d MMM yyyy";                          // d MMM yyyy
    /**
     * The _2, _3 and _4 variants hold the same pattern as DATE_D_MMM_YYYY, so they format
     * identically. The same holds for the numbered DATE_SHORT_WEEKDAY, MONTH_YEAR and
     * DATE_WEEKDAY_LONG variants.
     */
    String DATE_D_MMM_YYYY_2 = "d MMM yyyy";
    String DATE_D_MMM_YYYY_3 = "d MMM yyyy";
    String DATE_D_MMM_YYYY_4 = "d MMM yyyy";

    /**
     * Only ASCII letters are pattern letters, so the Chinese characters print as literal text
     * around the year, month and day fields.
     */
    String DATE_CHINESE_YMD = "yyyy年MMMd日";                   // 年月日 (Chinese format year month day)
    String DATE_CHINESE_WEEKDAY = "yyyy年MMMd日, EEE";         // 年月日 EEE

    String DATE_CHINESE_YEAR_MONTH = "yyyy年MMM";               // 年份月份

    String DATE_CHINESE_MONTH_WEEKDAY = "MMMd日, EEE";     // 月日 EEE

    String DATE_SHORT_WEEKDAY = "d MMM, EEE";  // 日 月, 星期

    String DATE_SHORT_WEEKDAY_2 = "d MMM, EEE";

    String DATE_SHORT_WEEKDAY_3 = "d MMM, EEE";

    String MONTH_YEAR = "MMM yyyy";          // MMM yyyy

    String MONTH_YEAR_2 = "MMM yyyy";

    String MONTH_YEAR_3 = "MMM yyyy";

    String DATE_DD_MMM =  "dd MMM";               // dd MMM

    String DATE_WEEKDAY_LONG = "d MMM yyyy, EEE";

    String DATE_WEEKDAY_LONG_2 = "d MMM yyyy, EEE";

    String DATE_WEEKDAY_LONG_3 = "d MMM yyyy, EEE";

    String DATE_WEEKDAY_DAY_MONTH = "EEE, d MMM";

    String DATETIME_CSV_12H = "d MMM,yyyy,h:mma";
    String DATETIME_MONTH_12H = "MMM d, yyyy hh:mm a";     // MMM d, yyyy hh:mm a



    // Common time formats
    String TIME_H_MM_A = "h:mm a";                  // h:mm a
    String TIME_HH_MM_SS = "HH:mm:ss";                      // HH:mm:ss
    /**
     * Repeating a as aa gives the same AM/PM text as a single a.
     */
    String TIME_HH_MM_AA = "hh:mm aa";
    /**
     * H is the unpadded 0-23 hour, so 9:05 in the morning prints 9:05:00 here and 09:05:00 with
     * TIME_HH_MM_SS.
     */
    String TIME_H_MM_SS = "H:mm:ss";

    String TIME_SHORT_12H = "h:mm a";               // h:mm a
    /**
     * 3:05 in the afternoon prints 3:05PM here and 03:05PM with the hh variant; the marker text
     * follows the formatter's locale.
     */
    String TIME_H_MM_A_NOSPACE = "h:mma";           // h:mma
    String TIME_HH_MM_A_NOSPACE = "hh:mma";         // hh:mma
    String HOUR_12_AM_PM = "ha";            // ha

    String DATETIME_ISO_SECONDS = "yyyy-MM-dd HH:mm:ss";         // yyyy-MM-dd HH:mm:ss
    String DATETIME_SLASH_SECONDS = "yyyy/MM/dd HH:mm:ss";
    String DATETIME_DASH_SECONDS = "yyyy-MM-dd-HH-mm-ss";         // yyyy-MM-dd-HH-mm-ss
    String DATETIME_ISO_MINUTES = "yyyy-MM-dd HH:mm";             // yyyy-MM-dd HH:mm
    String DATETIME_SLASH_12H = "yyyy/MM/dd hh:mma";
    String DATETIME_SLASH_12H_DOUBLE_AM = "yyyy/MM/dd hh:mmaa";
    /**
     * There is no separator between day and hour, so the hour digits follow the day digits
     * directly.
     */
    String DATETIME_SLASH_12H_NOSPACE = "yyyy/MM/ddhh:mma";
    String DATETIME_SLASH_12H_SPACED = "yyyy/MM/dd hh:mm a";
    String DATETIME_ISO_12H = "yyyy-MM-dd h:mma";

    /**
     * KK is the 0-11 hour, so noon prints as 00 with PM, where hh would print 12.
     */
    String DATETIME_ISO_KK = "yyyy-MM-dd KK:mm a";

    String DATETIME_ISO_12H_PADDED = "yyyy-MM-dd hh:mm a";

    String DATETIME_ISO_HOUR = "yyyy-MM-dd HH";


    // ✅ Others
    String DATE_HOUR_COMPACT = "yyyyMMddHH";
    String DATETIME_COMPACT = "yyyyMMddHHmmss";
    /**
     * m is unpadded and ss is two digits, so minute 1, second 5 prints 1:05.
     */
    String MINUTE_SECOND = "m:ss";

    String WEEKDAY = "EEE";
    String MONTH = "MMM";
    String DAY = "d";
    String YEAR = "yyyy";
    String HOUR_12 = "h";
    String MINUTE = "mm";
    String SECOND = "ss";
    String AM_PM = "a";

    // ✅ Constants
    String[] ZODIAC_ANIMALS = {
            "猴", "鸡", "狗", "猪", "鼠", "牛",
            "虎", "兔", "龙", "蛇", "马", "羊"
    };

    /**
     * public final repeats what interface fields already are. This array,
     * CONSTELLATION_BOUNDARY_DAYS and ZODIAC_ANIMALS each hold twelve entries; final fixes the
     * array references, not their elements.
     */
    public final String[] CONSTELLATION_NAMES = {
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"
    };
    public final int[] CONSTELLATION_BOUNDARY_DAYS = {20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * SOURCE retention makes the compiler discard the annotation, so it is absent from class files
     * and invisible to reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Unit{}
}
