/*
 * Checks whether the device lies inside a circular geofence whose centre, radius and enabled flag
 * are copied from a LocationConfig. checkLocation first tests one decoded provider. If it is off,
 * a dialog is queued. If the last fix from a second provider is missing or stale, updates are
 * started on the main looper and the method returns. Otherwise the fix is checked for mock origin
 * and then measured with the haversine formula. A fix outside the radius removes both update
 * listeners and queues a dialog. inGeofence holds the latest result and is read and written
 * through static helpers, which also let the listener classes call private methods.
 */
package com.caldefen.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class LocationGuard {
    /**
     * Signed delta table read by decodeString. Single entries are also passed as the shift and
     * size arguments.
     */
    public static final byte[] encodedStrings = {97, 114, -80, 63, 17, -4, -1, -14, 8, 5, -85, 75, 2, -13, -3, 18, -12, 5, -2, -53,
            -27, -42, 25, 45, -21, 16, -15, -69, 66, 11, 5, -10, -9, -69, 77, 0, 4, -85, 81, -14, -3, 1, 3, 12, -18,
            -70, 81, -14, 11, 3, -17, 13, 0, -16, -2, -69, 79, -12, 12, -6, -5, 9, -1, -11, 5, -2, -67, -13, 32, 1, -1,
            1, 13, -1, 11, -29, 11, -15, 16, 0, -15, 25, -20, 2, -13, -3, 18, -12, 5, -2, -3, 10, -1, -4, 4, -8, -72,
            81, -14, 7, 1, 6, -18, -17, 26, -13, -4, 18, -16, 13, -84, 69, 8, 2, -83, 70, 8, 2, -2, -18, 0, -6, 0, -37,
            34, -13, -3, 18, -12, 5, -2, -35, 28, 9, 0, -16, 8, -10, 12, 0, -76, 0, -3, 1, 4, -4, -70, 75, 2, -13, -3,
            18, -12, 5, -2, -79, 72, 9, -84, 69, 11, -14, 13, -12, -73, 68, 8, 0, 5, -15, 0, -61, -13, 64, 14, -1, -81,
            72, 9, -84, 84, -3, -11, 4, -8, -72, 66, -3, 1, 4, -4, -70, 75, 2, -13, -3, 18, -12, 5, -2, -78, 14, -1,
            -81, 71, -8, 17, -84, 77, 0, -80, 75, 2, -13, -3, 18, -12, 5, -2, 29, 9, -10, -2, 8, -12, 1, -70, 68, 8,
            -14, 0, 9, -8, -2, -68, 8, 2, -3, 10, -1, -4, 4, -8, -72, 81, -14, 7, 1, 6, -18, -17, 26, -13, -4, 18, -16,
            13, -84, 69, 8, 2, -83, 77, -10, 14, 2, -9, 2, -8, -10, 14, 2, -9, 2, -8, -13, 12, -11, 13, -4, -7, -6, -55,
            65, -12, 12, -6, -5, 9, -1, -11, 5, -2, -65, 18, 1, -1, 1, 13, -1, 11, -29, 11, -15, 16, 0, -15, 25, -20, 2,
            -13, -3, 18, -12, 5, -2, 8, 2, -7, 33, -13, 7, -32, 34, -13, -3, 18, -12, 5, -2, -44, 36, -4, -3, 7, -32,
            22, 14, 2, -9, 2, -8, -32, 34, -13, -3, 18, -12, 5, -2, -35, 28, 9, 0, -16, 8, -10, 12, -83, 72, 9, -84, 77,
            6, -10, -1, 32, -80, 64, 20, -22, 7, 2, -12, 0, 9, -8, -70, 70, 8, 2, -84, 79, 1, -4, 6, -14, -6, 0, 12, 0,
            -83, 2, -13, -3, 18, -12, 5, -2, 14, -1, -81, 72, 9, -84, 77, 0, 4, -85, 86, -15, 10, -13, 0, 4, -79, 81,
            -18, 2, 4, 11, -3, 29, 9, -42, 30, 8, -12, 1, -39, 40, 2, -40, 34, -13, -3, 18, -12, 5, -2, -35, 28, 9, 0,
            -16, 8, -10, 12, -83, 72, 9, -84, 77, 6, -10, -1, 14, -1, -81, 72, 9, -84, 86, -15, 10, -13, 0, 4, -79, 81,
            -18, 2, 4, 11, -3, -3, 9, -17, 6, -2, 8, -12, 1};

    /**
     * Centre latitude in degrees, converted to radians inside isWithinRadius.
     */
    private final double latitude;

    private final double longitude;

    /**
     * Radius in metres, compared directly with the haversine distance in metres.
     */
    private final double radius;

    /**
     * Read only by equals in this class.
     */
    public final boolean enabled;

    public final Context context;

    /**
     * Fetched again in registerLocationUpdates if it is null.
     */
    private LocationManager locationManager;

    /**
     * Created in startLocationUpdates and removed from the manager once a fix falls outside the
     * radius.
     */
    private LocationUpdateListener locationUpdateListener;

    private LocationUpdateRelay locationUpdateRelay;

    /**
     * Keeps its old value while fresh updates are pending, because checkLocation returns early in
     * that case.
     */
    public boolean inGeofence;

    /**
     * The byte parameter is ignored. It gives outside code a way to reach the private constructor.
     */
    public LocationGuard(LocationConfig locationConfig, byte unused) {
        this(locationConfig);
    }

    @Override
    public final boolean equals(Object locationGuard) {
        // Compares the enabled flag, centre and radius, and ignores context and listeners. Because
        // doubles are compared with ==, a NaN field makes two guards unequal.
        if (locationGuard instanceof LocationGuard) {
            LocationGuard that = (LocationGuard) locationGuard;
            return that.enabled == this.enabled && that.latitude == this.latitude && that.longitude == this.longitude && that.radius == this.radius;
        }
        return false;
    }

    /**
     * Same outcome as the provider-off branch of checkLocation: a dialog of type 5 is queued and
     * the device counts as outside.
     */
    public static void handleProviderDisabled(LocationGuard locationGuard) {
        DialogManager.getInstance().ready = true;
        DialogItem dialogItem = new DialogItem(locationGuard.context, 5, SdkSession.userAgent, SdkSession.deviceModel, SdkSession.baseUrl);
        DialogManager.getInstance();
        DialogManager.enqueue(dialogItem);
        locationGuard.inGeofence = false;
    }

    public static boolean isInGeofence(LocationGuard locationGuard) {
        return locationGuard.inGeofence;
    }

    private LocationGuard(LocationConfig locationConfig) {
        this.enabled = locationConfig.enabled;
        this.latitude = locationConfig.latitude;
        this.longitude = locationConfig.longitude;
        this.radius = locationConfig.radius;
        Context context = locationConfig.context;
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(decodeString(387, encodedStrings[99], encodedStrings[101]));
    }

    public static void checkLocation(LocationGuard locationGuard, ThreatListener threatListener) {
        DialogManager.getInstance().ready = true;
        boolean inRange;
        // If the checked provider is off, a type-5 dialog is queued and the guard counts as
        // outside without reading any fix.
        if (!locationGuard.locationManager.isProviderEnabled(decodeString(230, encodedStrings[43], encodedStrings[41]))) {
            DialogItem dialogItem = new DialogItem(locationGuard.context, 5, SdkSession.userAgent, SdkSession.deviceModel, SdkSession.baseUrl);
            DialogManager.getInstance();
            DialogManager.enqueue(dialogItem);
            inRange = false;
        } else {
            Location lastKnownLocation = locationGuard.locationManager.getLastKnownLocation(decodeString(264, encodedStrings[9], encodedStrings[9]));
            // A missing or stale (older than two minutes) fix triggers fresh updates
            if (lastKnownLocation == null || Calendar.getInstance(TimeZone.getTimeZone(decodeString(encodedStrings[1] - 1, encodedStrings[425], encodedStrings[41]))).getTimeInMillis() - lastKnownLocation.getTime() > 120000L) {
                // Returns without touching inGeofence. The result arrives later, through the
                // update listeners.
                locationGuard.startLocationUpdates(threatListener);
                return;
            }
            // The mock check does not stop the radius check, so a mock fix can still count as
            // inside.
            locationGuard.reportMockLocation(lastKnownLocation, threatListener);
            inRange = locationGuard.isWithinRadius(lastKnownLocation);
        }
        locationGuard.inGeofence = inRange;
    }

    /**
     * Static bridges that let the listener classes reach private state and methods.
     */
    public static boolean checkRadius(LocationGuard locationGuard, Location location) {
        return locationGuard.isWithinRadius(location);
    }

    /**
     * Returns its argument, so a caller can set and test the value in one expression.
     */
    public static boolean setInGeofence(LocationGuard locationGuard, boolean inGeofence) {
        locationGuard.inGeofence = inGeofence;
        return inGeofence;
    }

    private boolean isWithinRadius(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Differences and latitudes are converted to radians. The haversine is sin²(dLat/2) +
        // cos(lat1)·cos(lat2)·sin²(dLon/2).
        double deltaLat = (this.latitude - latitude) * 3.141592653589793d / 180.0d;
        double deltaLon = (this.longitude - longitude) * 3.141592653589793d / 180.0d;
        double halfLat = deltaLat / 2.0d;
        double sinHalfLat = Math.sin(halfLat);
        double latTerm = Math.sin(halfLat) * sinHalfLat;
        double cosLat = Math.cos(latitude * 3.141592653589793d / 180.0d);
        double cosProduct = Math.cos(this.latitude * 3.141592653589793d / 180.0d) * cosLat;
        double halfLon = deltaLon / 2.0d;
        double lonTerm = Math.sin(halfLon) * cosProduct;
        double haversine = Math.sin(halfLon) * lonTerm + latTerm;
        // Haversine distance in metres on a 6371 km earth radius
        if (Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0d - haversine)) * 2.0d * 6371.0d * 1000.0d <= this.radius) {
            // For example, 0.001 degrees of latitude at the same longitude gives about 1.745e-5
            // rad, or about 111 m, which is outside a radius of 100.
            return true;
        }
        // Outside the fence, both listeners, when present, are removed so no further updates
        // arrive.
        LocationUpdateListener locationUpdateListener = this.locationUpdateListener;
        if (locationUpdateListener != null) {
            this.locationManager.removeUpdates(locationUpdateListener);
        }
        LocationUpdateRelay locationUpdateRelay = this.locationUpdateRelay;
        if (locationUpdateRelay != null) {
            this.locationManager.removeUpdates(locationUpdateRelay);
        }
        // Posted so that the dialog is queued on the main thread, whichever thread ran the check.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                LocationGuard.this.enqueueViolationDialog();
            }
        });
        return false;
    }

    private void enqueueViolationDialog() {
        // Passes the licence key and app version, whereas the provider-off dialogs pass the user
        // agent and device model.
        DialogItem dialogItem = new DialogItem(this.context, 5, SdkSession.licenseKey, SdkSession.appVersion, SdkSession.baseUrl);
        DialogManager.getInstance();
        DialogManager.enqueue(dialogItem);
    }

    private void startLocationUpdates(final ThreatListener threatListener) {
        // Both listeners are created on the calling thread, so the fields are already set when the
        // posted registration reads them.
        this.locationUpdateListener = new LocationUpdateListener(this, threatListener);
        this.locationUpdateRelay = new LocationUpdateRelay(this, threatListener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                LocationGuard.this.registerLocationUpdates();
            }
        });
    }

    private void registerLocationUpdates() {
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) this.context.getSystemService(decodeString(387, encodedStrings[99], encodedStrings[101]));
        }
        // Each provider is polled at most every 30 s or 100 m. Running on the main looper gives
        // these calls the Looper their callbacks need.
        this.locationManager.requestLocationUpdates(decodeString(264, encodedStrings[9], encodedStrings[9]), 30000L, 100.0f, this.locationUpdateRelay);
        this.locationManager.requestLocationUpdates(decodeString(230, encodedStrings[43], encodedStrings[41]), 30000L, 100.0f, this.locationUpdateListener);
    }

    public static void checkMockLocation(LocationGuard locationGuard, Location location, ThreatListener threatListener) {
        locationGuard.reportMockLocation(location, threatListener);
    }

    private void reportMockLocation(Location location, ThreatListener threatListener) {
        boolean isFromMockProvider = location.isFromMockProvider();
        if (isFromMockProvider) {
            ArrayList arrayList = new ArrayList();
            // The threat entry is loaded from a decoded JSON string. The listener receives a
            // one-item list and null, and then a dialog is queued.
            arrayList.add(ThreatInfo2.loadFromJson(decodeString(311, -encodedStrings[330], encodedStrings[15])));
            threatListener.deliver(arrayList, null);
            DialogItem dialogItem = new DialogItem(this.context, 5, SdkSession.licenseKey, SdkSession.appVersion, SdkSession.baseUrl);
            DialogManager.getInstance();
            DialogManager.enqueue(dialogItem);
        }
    }

    /**
     * Mutable settings whose values are copied into a guard when it is built. Later changes to the
     * config do not affect an existing guard.
     */
    public static final class LocationConfig {
        public boolean enabled;
        public final Context context;
        public double latitude;
        public double longitude;
        public double radius;

        public LocationConfig(Context context) {
            this.context = context;
        }
    }

    // Rebuilds an obfuscated string from the delta table.
    public static String decodeString(final int offset, final int shift, final int size) {
        final byte[] encodedStrings = com.caldefen.android.LocationGuard.encodedStrings;
        // The result is size + 2 bytes long. The first byte is 115 - shift, and the reads start at
        // offset + 5. Each next byte is the previous value plus the entry plus one, so size 0 uses
        // a single entry.
        final int length = size + 2;
        final byte[] bytes = new byte[length];
        int current = 115 - shift;
        int pos = -1;
        int index = offset + 4;
        while (true) {
            ++pos;
            bytes[pos] = (byte) current;
            ++index;
            if (pos == length - 1) {
                return new String(bytes, 0).intern();
            }
            current = current + encodedStrings[index] + 1;
        }
    }
}
