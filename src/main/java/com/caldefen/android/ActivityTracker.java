/*
 * Passes two facts from the application's activity lifecycle events to its CrashHandler: a weak
 * reference to the most recently created activity, and a background flag worked out from a count
 * of started activities. The handler creates and registers this tracker in its own constructor, so
 * every callback writes into that one handler's fields. Only the created, started and stopped
 * callbacks act; the other four do nothing.
 */
package com.caldefen.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Byte table read by decodeString, where each output byte is the previous one plus a table
     * byte minus 9.
     */
    private static final byte[] encodedStrings = {114, -97, 114, -67, 8, -36, 43, 26, -2, 22, -4, 20, 14, -30, 28, 23, 11, 1, 1, 8,
            -9, 11, 12, 34, 22, -1, 17, 2, 22, 8, -36, 43, 26, -2, 22, -4, 20, 14, -29, 23, 30, -8, -19, 46, 14, 10,
            -10, 22, -2, 11, -9, 42, -10, 28, -6, 8, -36, 43, 26, -2, 22, -4, 20, 14, -44, 42, 23, 10, 7, 6, 19, -11, 8,
            8, -36, 43, 26, -2, 22, -4, 20, 14, -32, 26, 29, 7, -5, 8, 9, 9, 9, -67, 41, 9, -23, 64, 9, -59, 49, 9, -5,
            60, 9, -42, 66, 9};

    /**
     * The pattern is decoded once in the constructor; nothing shown here reads it afterwards.
     */
    private SimpleDateFormat dateFormat;

    private CrashHandler crashHandler;

    /**
     * Count of activities started and not yet stopped; it begins at 0.
     */
    private int startedCount;

    public ActivityTracker(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
        this.dateFormat = new SimpleDateFormat(decodeString(encodedStrings[4], 83, 18),
                Locale.US);
        this.startedCount = 0;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Each newly created activity replaces the previous reference, and the weak reference does
        // not keep that activity alive.
        CrashHandler.setActivityRef(crashHandler, new WeakReference(activity));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        boolean inBackground = ++startedCount == 0;
        CrashHandler.setInBackground(crashHandler, inBackground);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // When the last started activity stops, the count falls from 1 to 0 and the handler is
        // told true.
        boolean inBackground = --startedCount == 0;
        CrashHandler.setInBackground(crashHandler, inBackground);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * The result holds 27 - n2 bytes; the first is by * 2 + 85, and each later byte adds the table
     * entry from index n3 + 5 onward, minus 9. For example, n2 = 26 gives one byte and reads no
     * table entry. The String(byte[], int) constructor turns each byte into a char with high byte
     * 0.
     */
    private static String decodeString(int n2, int n3, int by) {
        int value = by * 2 + 85;
        int length = 27 - n2;
        byte[] byArray = encodedStrings;
        int n4 = n3 + 4;
        byte[] byArray2 = new byte[length];
        int n5 = 0;
        while (true) {
            int next = n5 + 1;
            byArray2[n5] = (byte) value;
            if (next == length) {
                return new String(byArray2, 0).intern();
            }
            n4++;
            value = value + byArray[n4] - 9;
            n5 = next;
        }
    }
}
