package com.aldano.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether an activity can still show things (not finishing, not destroyed), and which one is on top.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A context is alive when it is, or wraps, a live activity; a plain context counts as alive. */
    public static boolean isActivityAlive(Context context) {
        Activity activity = findActivity(context);
        return context != null && (activity == null || isActivityAlive(activity));
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityUsable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static Activity getTopActivity() {
        return Utils.getActivityLifecycle().getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
