/*
 * Returns the device's last known Location, or null, without requesting a new fix. It needs a
 * context and a granted fine-location permission. It then asks each enabled provider in turn and
 * falls back to the provider chosen by an empty Criteria.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

public final class LocationProvider implements Callable {
    public Context context;

    public LocationProvider(final Context context) {
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        final boolean debugEnabled = Logger2.debugEnabled;
        Location lastKnownLocation = null;
        if (this.context == null) {
            Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation is null =============================================================>");
        } else if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation checkSelfPermission is null =============================================================>");
        } else {
            final LocationManager locationManager = (LocationManager) this.context.getSystemService("location");
            if (locationManager != null) {
                // getProviders(true) lists only enabled providers; the first one with a cached fix
                // wins and the loop stops.
                for (final String provider : locationManager.getProviders(true)) {
                    Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation is ok =============================================================>" + provider);
                    lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null) {
                        Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation(" + provider + ") -  getLatitude:" + lastKnownLocation.getLatitude() + ";getLongitude:" + lastKnownLocation.getLongitude());
                        break;
                    }
                }
                if (lastKnownLocation == null) {
                    // Only reached when no enabled provider had a fix; enabledOnly false lets a
                    // disabled provider be chosen.
                    final String bestProvider = locationManager.getBestProvider(new Criteria(), false);
                    Logger2.logDebug("com.quamera.nofsdk.o.r", "bestProvider:" + bestProvider);
                    lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
                    if (lastKnownLocation != null) {
                        Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation(" + bestProvider + ") -  getLatitude:" + lastKnownLocation.getLatitude() + ";getLongitude:" + lastKnownLocation.getLongitude());
                    }
                }
                final boolean debugEnabledAfter = Logger2.debugEnabled;
            } else {
                Logger2.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation LOCATION_SERVICE is null =============================================================>");
            }
        }
        // Null when the context is null, permission is missing, the location service is
        // unavailable or no provider had a cached fix.
        return lastKnownLocation;
    }
}
