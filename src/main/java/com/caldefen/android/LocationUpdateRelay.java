/*
 * Feeds each location fix to a LocationGuard in the same order as LocationUpdateListener. First
 * handleLocation runs with the stored ThreatListener, then a fresh in-range flag is computed from
 * that fix, then isInRange is queried and its result dropped. The three provider and status
 * callbacks are empty.
 */
package com.caldefen.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 *
 * A LocationListener that implements the onLocationChanged event handler.
 *
 */
final class LocationUpdateRelay implements LocationListener {

    private static final byte[] encodedStrings = {113, 60, -43, 120, 33,
                                                  -21, -13, -1, 10, -1,
                                                  9, 33, -33, 14, 4,
                                                  -17, 13, -4, 3, 36,
                                                  -27, -8, 1, 17, -7,
                                                  11, -11, 84, -77, 3,
                                                  36, -33, 14, 4, -17,
                                                  13, -4, 3, 45, -35,
                                                  9, -11, 9, 4, 3,
                                                  58, 14, -85, 16, -9,
                                                  14, 1, -3, 80, -69,
                                                  4, -8, 11, 3, -7,
                                                  13, 0, 45, 28, -28,
                                                  -8, 43, -29, -7, 13,
                                                  0};

    /**
     * Guard whose static helpers receive every fix; set once in the constructor.
     */
    private LocationGuard tracker;

    /**
     * Listener passed along with each fix to handleLocation.
     */
    private ThreatListener config;

    public LocationUpdateRelay(LocationGuard tracker, ThreatListener config) {
        this.tracker = tracker;
        this.config = config;
    }

    @Override
    public final void onLocationChanged(@NonNull Location location) {
        // Handled first, so during this call the guard's in-range flag still reflects the previous
        // fix.
        LocationGuard.handleLocation(this.tracker, location, this.config);

        LocationGuard tracker = this.tracker;
        // isWithinRange tests the new fix and setInRange stores the answer; the local alias only
        // shortens the call.
        LocationGuard.setInRange(tracker, LocationGuard.isWithinRange(tracker, location));
        LocationGuard.isInRange(this.tracker);
    }

    // Default Location Listener method
    @Override
    public final void onStatusChanged(String s, int i, Bundle extras) {
    }
    @Override
    public final void onProviderEnabled(@NonNull String provider) {
    }
    @Override
    public final void onProviderDisabled(@NonNull String provider) {
    }
}
