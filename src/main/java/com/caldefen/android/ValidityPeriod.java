/*
 * Plain holder for a start time, an end time and a time zone id, with no logic.
 */
package com.caldefen.android;

public final class ValidityPeriod {
    public long startTime;
    public long endTime;
    public String timeZoneId;
}
