package com.caldefen.android.support.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Static checks used before launching the permission activity: whether the permissions are already
 * held, and whether an activity is declared in the manifest.
 */
class Util {
    public static boolean hasPermission(Context context, String[] permissions) {
        boolean result = false;
        if (context != null && permissions != null) {
            // An empty array returns false, as do null arguments.
            if (permissions.length > 0) {
                // Before Android 6.0 permissions are granted at install time, so any non-empty
                // list counts as held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String tmp : permissions) {
                        result = false;
                        // Stops at the first missing permission, which leaves the result false.
                        if (ContextCompat.checkSelfPermission(context, tmp) != PackageManager.PERMISSION_GRANTED) {
                            break;
                        } else {
                            result = true;
                        }
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isActivityExists(Context context, Class cls) {
        boolean result = false;
        // getActivityInfo throws NameNotFoundException for an undeclared component. That exception
        // and any other leave the result false.
        try {
            ComponentName componentName = new ComponentName(context, cls);
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    componentName,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception ex) {
        }

        return result;
    }

    public Util() {}
}
