/*
 * Static location-listener callbacks that take a LocationListenerCompat and provider details and
 * do nothing.
 */
package app.location;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

/**
 * No-op location listener callbacks.
 */
public final class LocationListenerHelper {
    /**
     * Ignores both arguments, so calling it has no effect on the listener.
     */
    public static void onProviderEnabled(LocationListenerCompat locationListener,
                                         @NonNull String provider) {
    }

    public static void onProviderDisabled(LocationListenerCompat locationListener,
                                          @NonNull String provider) {
    }

    /**
     * Status and extras are accepted but discarded, like the other two callbacks.
     */
    public static void onStatusChanged(LocationListenerCompat locationListener,
                                       @NonNull String provider, int status, @Nullable Bundle extras) {
    }
}
