/*
 * Forwards each location fix to LocationGuard in a fixed order. First the guard handles the fix
 * with the stored ThreatListener. Then its in-range flag is recomputed from the same fix, and then
 * isInRange is queried. The status and provider callbacks do nothing.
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
final class LocationUpdateListener implements LocationListener {

    private static final byte[] encodedStrings = {19, 94, -47, 98, 40, -39, -1, 41, -33, 14, 4, -17, 13, -4, 3, 36, -27, -8, 1, 17, -7, 11, -11, 84, -77, 3, 36, -33, 14, 4, -17, 13, -4, 3, 45, -35, 9, -11, 9, 4, 3, 58, 14, -85, 16, -9, 14, 1, -3, 80, -69, 4, -8, 11, 3, -7, 13, 0, 45, 28, -28, -8, 43, -29, -7, 13, 0};

    private LocationGuard tracker;

    private ThreatListener config;

    public LocationUpdateListener(LocationGuard tracker, ThreatListener config) {
        this.tracker = tracker;
        this.config = config;
    }

    @Override
    public final void onLocationChanged(@NonNull Location location) {
        // Runs before setInRange, so while this fix is handled the guard's flag still holds the
        // value from the previous fix.
        LocationGuard.handleLocation(this.tracker, location, this.config);

        LocationGuard tracker = this.tracker;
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
