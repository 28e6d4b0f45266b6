package util.common;

import java.util.Date;

/**
 * Utilities for date and time.
 */
@Deprecated
public class DateUtils {


    /**
     * Converts a number of seconds since the Unix epoch (1970-01-01T00:00:00Z) to a {@code
     * java.util.Date}.
     *
     * @param s A number of nonnegative seconds since the epoch.
     *
     * @return The converted date.
     */
    public static Date fromEpochSeconds(final long s) {

        // s * 1000 wraps around silently for s beyond Long.MAX_VALUE / 1000.
        return new Date(s * 1000);
    }


    /**
     * Computes whether a first date is after an offset from a second date (the <em>after</em>
     * check).
     *
     * @param currentTime The current time, may offset into the future to pass the after
     *                    check.
     * @param afterTime   The reference time, must be before the current time, with the offset
     *                    taken into account, to pass the after check.
     * @param offset      The offset in seconds to apply on the current time. If negative the
     *                    current time shifts into the past.
     *
     * @return {@code true} if the current time, its offset value taken into account, is after
     * the reference time, else {@code false}.
     */
    public static boolean isAfterWithOffset(final Date currentTime, final Date afterTime, final long offset) {

        // The offset is in seconds: offset 60 moves 10:00:00 to 10:01:00, so a reference of
        // 10:00:30 passes.
        final Date currentTimeWithOffset = new Date(currentTime.getTime() + offset * 1000);

        // Strict comparison: equal instants return false.
        return currentTimeWithOffset.after(afterTime);
    }


    /**
     * Computes whether a first date is before an offset from a second date (the <em>before</em>
     * check).
     *
     * @param currentTime The current time, may offset into the past to pass the before
     *                    check.
     * @param beforeTime  The reference time, must be after the current time, with the offset
     *                    taken into account, to pass the before check.
     * @param offset      The offset in seconds to subtract from the current time. If negative the
     *                    current time shifts into the future.
     *
     * @return {@code true} if the current time, its offset value taken into account, is before
     * the reference time, else {@code false}.
     */
    public static boolean isBeforeWithOffset(final Date currentTime, final Date beforeTime, final long offset) {

        // Subtracting means a positive offset makes the before check easier to pass, mirroring
        // isAfterWithOffset.
        final Date currentTimeWithOffset = new Date(currentTime.getTime() - offset * 1000);

        return currentTimeWithOffset.before(beforeTime);
    }


    /**
     * Converts a data to a number of seconds since the Unix epoch (1970-01-01T00:00:00Z)
     *
     * @param date A date.
     *
     * @return The converted number of seconds since the epoch.
     */
    public static long toEpochSeconds(final Date date) {

        // Integer division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
        return date.getTime() / 1000;
    }
}
