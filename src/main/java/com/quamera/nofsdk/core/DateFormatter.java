/*
 * Formats a date as 14 digits, year through seconds, in the default time zone.
 */
package com.quamera.nofsdk.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static String formatTimestamp(Date currentTime) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(currentTime);
    }
}
