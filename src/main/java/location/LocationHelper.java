package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;

import java.util.List;
import java.util.Locale;

/**
 * The device location for a screen: asks for the location permission when it is missing, then
 * reports the last known (or next) fix to the listener as latitude and longitude, with the country
 * code when the geocoder knows it.
 */
public class LocationHelper {
    public static final int ERROR_PERMISSION_DENIED = 1;
    public static final int LOCATION_UNAVAILABLE = 2;
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Told once whether the wait for the location permission was cancelled. */
    public interface PermissionWaitCallback {
        void onFinish(boolean cancelled);
    }

    public static final int PERMISSION_REQUEST_CODE = 1003;
    public static final long CHECK_INTERVAL_MS = 500;
    public static final int MAX_CHECKS = 20;

    public AldanoLocationResultListener listener;
    public LocationManager locationManager;
    public LocationListener updateListener;

    public static boolean hasPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without the permission it is asked for under requestCode when askPermission is set (the
     * caller then comes back through onPermissionResult), else the listener gets the error. With
     * no location provider on, promptSettings opens the location settings.
     */
    public void requestLocation(Activity activity, boolean askPermission, boolean promptSettings, int requestCode, AldanoLocationResultListener listener) {
        this.listener = listener;
        if (!hasPermission(activity)) {
            if (askPermission) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
            } else {
                listener.locationResultError(false, 0, ERROR_PERMISSION_DENIED);
            }
            return;
        }
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        if (best != null) {
            report(activity, best);
        } else if (providers.isEmpty()) {
            if (promptSettings) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            listener.locationResultError(true, 0, LOCATION_UNAVAILABLE);
        } else {
            final Context context = activity.getApplicationContext();
            updateListener = location -> report(context, location);
            locationManager.requestSingleUpdate(providers.get(0), updateListener, Looper.getMainLooper());
        }
    }

    /**
     * Asks the activity for the location permission and checks on a timer until it is granted
     * or the time is up (callback not cancelled), or the activity is gone (cancelled).
     */
    public void start(Activity activity, PermissionWaitCallback callback) {
        if (activity == null) {
            callback.onFinish(true);
            return;
        }
        if (hasPermission(activity)) {
            callback.onFinish(false);
            return;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            int checks;

            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    callback.onFinish(true);
                } else if (hasPermission(activity) || ++checks >= MAX_CHECKS) {
                    callback.onFinish(false);
                } else {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        }, CHECK_INTERVAL_MS);
    }

    public void report(Context context, Location location) {
        if (listener == null) {
            return;
        }
        String country = null;
        try {
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                country = addresses.get(0).getCountryCode();
            }
        } catch (Exception ignored) {
        }
        listener.locationResultSuccess(country, false, String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), (int) location.getAccuracy());
    }

    public boolean onPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        if (locationManager != null && updateListener != null) {
            locationManager.removeUpdates(updateListener);
        }
        updateListener = null;
        listener = null;
    }
}
