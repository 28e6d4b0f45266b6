/*
 * Plain mutable record of scan data: four ints, one flag and three nested objects, all public and
 * defaulting to zero, false or null.
 */
package com.caldefen.android;

public final class ScanState {
    public int type;
    public int flags;
    public int count;
    public boolean enabled;
    public Timings result;
    public CountedName config;
    public ValidityPeriod params;
    public int index;
}
