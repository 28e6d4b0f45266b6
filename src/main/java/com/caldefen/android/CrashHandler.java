/*
 * Installs a process-wide uncaught-exception handler that can chain to whichever handler was set
 * before it. It limits its own handling with a crash timestamp kept in encrypted shared
 * preferences. On a handled crash it can save a JSON report, finish the current activity, launch a
 * restart activity and kill the process. A Builder supplies the options. The constructor installs
 * the handler and registers an ActivityTracker, which feeds the current activity and the
 * background flag back through the two static setters, and handleUncaught reads them when a crash
 * arrives.
 */
package com.caldefen.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.Date;

import org.json.JSONObject;

//error handler
@SuppressWarnings({
        "unused",
        "FieldCanBeLocal"
})
public final class CrashHandler {

    // Byte table read by decodeString, where each output byte is the previous one minus the next
    // table byte.
    private static final byte[] encodedStrings = {113, 60, -43, 120, -28, -10, 16, 11, -18, -1, 21, -4, -15, 17, -18, 11, 9, -21, 11,
            -4, 8, -14, -1, 19, -12, -3, -47, 0, 80, -67, -15, 17, -18, 11, 3, 1, 56, 12, -69, -19, 19, 2, -18, 1, 11,
            -5, 7, 71, -53, 18, -2, -3, -25, -13, 10, -8, 7, -13, 75, -76, 83, -53, -25, 11, 2, -20, 14, -1, -12, 47,
            -51, 21, -2, -11, -4, 11, -6, 1, 38, -25, -13, 10, -8, 7, -13, 18, -2, -3, -25, -13, 10, -8, 7, -13, 82,
            -87, 22, -18, 83, -65, -11, -6, 13, 4, -3, -21, 89, -73, -5, -5, -1, 19, -11, 0, 7, 1, 56, 12, -68, -11, 6,
            -5, 7, 71, -78, -1, -5, 12, -1, -5, 7, 70, 18, -2, -3, -25, -13, 10, -8, 7, -13, -22, -6, 85, -65, -11, -6,
            13, 4, -3, -21, 89, -72, 7, -21, 17, 69, -65, -13, 78, -53, -25, 11, 2, -20, 14, -1, -12, 47, -51, 21, -2,
            -11, -4, 11, -6, 1, 38, -25, -13, 10, -8, 7, -13, 68, 14, -41, -29, 70, -89, 10, -6, 85, -85, 2, 14, 69,
            -65, 65, -67, -18, 2, -1, 5, 2, 77, -53, -25, 11, 2, -20, 14, -1, -12, 47, -51, 21, -2, -11, -4, 11, -6, 1,
            38, -25, -13, 10, -8, 7, -13, 70, 12, -73, -11, 84, -83, 11, -7, -6, 9, 8, 68, -66, -3, 69, -73, -5, 5, -11,
            11, 8, -11, 3, -17, 21, 1, 68, -65, -5, -14, 15, -13, 82, -53, 18, -2, -3, -25, -13, 10, -8, 7, -13, 81, 1,
            -41, -37, -5, -1, 19, -11, 0, 3, -5, 7, 71, -65, -13, -11, 2, 22, -24, 77, 12, -66, -19, 1, 84, -89, 10, -6,
            3, 82, -79, -3, 9, 2, -2, -5, 13, -11, 76, -72, 7, -13, 10, -8, 7, -13, 82, -87, 14, -3, 0, 76, -78, -1, -5,
            84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 54, -12, 2, 63, -72, 11, 6, -20, 75, -51, -13, 10, -14, 3, 6, 5, -47,
            17, -18, 11, 3, 1, 42, 26, 18, -2, -3, 9, -17, -2, 13, -1, 1, -13, 13, -9, 11, -2, -14, -12, 2, 63, -51,
            -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -13, 4, 13, -11, 62, -65, -4, -47, 0, 80, -65, -11, -6, 13, 4,
            -3, -21, 89, -67, -15, 17, -18, 11, 3, 1, 68, -82, 13, 2, -2, -9, -6, 8, -13, 77, 12, -78, -1, -5, 84, -83,
            -1, 19, -17, -2, 11, -5, 7, 71, -67, -18, 2, -1, 5, 2, 77, -69, -13, 0, 3, -3, 82, -65, -2, -17, 11, -13,
            13, -11, -5, 89, -66, -3, 2, 2, -20, 2, 14, 69, -87, 18, 69, -67, -12, -6, 9, 8, 68, -69, -9, -6, 15, -13,
            82, -65, 65, -82, 13, -14, -1, 19, -17, -2, 84, -76, -3, 0, -1, 66, 14, -33, -49, 13, 69, -89, 10, -6, 85,
            -83, -2, 3, 13, 69, -84, 12, 7, -19, 84, -89, 10, -6, 3, 82, -65, -15, 0, 80, -68, -11, 10, -14, 83, -78,
            -1, -5, 84, -67, -15, 17, -18, 11, 72, -68, -5, -9, 13, 2, -17, 8, -13, 89, -79, 1, 78, -73, -5, 5, -11, 53,
            -44, 1, -6, 15, -19, 4, 84, -67, 2, -13, 78, -78, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, 18, -2, -3, -25,
            -13, 10, -8, 7, -13, 82, -67, 2, -13, 78, -78, -1, -5, 84, -66, -3, 69, -73, -5, 5, -11, 11, 8, -11, 3, -17,
            21, 1, 54, 14, -40, -29, -7, -4, 80, -77, 12, -10, 2, -5, 7, 71, -73, -11, 84, -66, -3, -15, 0, 15, -13, 82,
            -66, -23, 89, -82, 13, -11, 1, -3, -2, 11, -5, 7, 71, -84, 12, -1, -10, 83, -65, -18, 83, -65, 65, -66, -19,
            14, 57, 18, -2, -3, -25, -13, 10, -8, 7, -13, 82, -72, 7, -18, 83, -66, -3, 0, -9, 78, -73, -5, -5, -1, 19,
            -11, 0, 7, 1, 54};

    // When false, handleUncaught does no handling of its own and only passes the crash to the
    // previous handler, if there is one.
    private final boolean handleCrashes;

    // When true, a report is saved even while inBackground is true.
    private final boolean alwaysReport;

    @SuppressLint("StaticFieldLeak")
    private
    Application application;

    // Starts true, so a crash before the tracker reports any started activity counts as a
    // background crash unless alwaysReport is set.
    private boolean inBackground = true;

    // Raw reference, cast to Activity when read; it is cleared after that activity is finished.
    private WeakReference activityRef = new WeakReference<>(null);

    // Fully qualified class name loaded with Class.forName; a null or empty value means no
    // restart.
    private final String restartActivity;

    // Created lazily by initPrefs; it stays null if creation throws.
    private SharedPreferences prefs;

    public CrashHandler(Builder builder) {
        handleCrashes = builder.handleCrashes;
        alwaysReport = builder.alwaysReport;
        restartActivity = builder.restartActivity;
        final Context context = builder.context;
        // With no context, the option fields are set but no handler is installed and no tracker is
        // registered.
        if (context == null){
            return;
        }
        try {
            // Captured before it is replaced so the new handler can chain to it; it may be null.
            final Thread.UncaughtExceptionHandler savedUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
            // If the current handler's class name starts with the decoded prefix, installation is
            // skipped entirely.
            if (savedUncaughtHandler != null &&
                    savedUncaughtHandler.getClass().getName().startsWith(decodeString(34, 334, encodedStrings[37]))) {
                return;
            }
            if (savedUncaughtHandler != null) {
                // result is not used
                savedUncaughtHandler.getClass().getName().startsWith(decodeString(34, 372, encodedStrings[23]));
            }
            application = (Application) context.getApplicationContext();
            // The lambda keeps the saved handler and the builder's context, so every crash on any
            // thread reaches handleUncaught with both.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleUncaught(savedUncaughtHandler, context, thread, throwable));
            // The tracker writes activityRef and inBackground on this instance through the static
            // setters below.
            application.registerActivityLifecycleCallbacks(new ActivityTracker(this));
        } catch(Exception e) {

        }
    }

    // Static setter used by ActivityTracker; it returns the reference it was given.
    public static WeakReference setActivityRef(CrashHandler crashHandler, WeakReference activityRef) {
        crashHandler.activityRef = activityRef;
        return activityRef;
    }

    // Static setter used by ActivityTracker; it returns the flag it was given.
    public static boolean setInBackground(CrashHandler crashHandler, boolean inBackground) {
        crashHandler.inBackground = inBackground;
        return inBackground;
    }

    @SuppressLint("ApplySharedPref")
    private void recordCrashTime(final Application application, final long timeMillis) {
        initPrefs(application);
        // commit() writes synchronously, so the timestamp is stored before handleUncaught goes on
        // to kill the process.
        prefs.edit().putLong(decodeString(-encodedStrings[2], encodedStrings[41], encodedStrings[6]), timeMillis).commit();
    }

    // Only the first successful call creates the preferences. The master key is created or reused
    // through MasterKeys; entry keys are encrypted with AES256-SIV and values with AES256-GCM. A
    // GeneralSecurityException or IOException is swallowed and prefs stays null.
    private void initPrefs(Context context) {
        if (prefs == null){
            try {
                prefs = EncryptedSharedPreferences.create(
                        decodeString(encodedStrings[560] - 1, 357, encodedStrings[37]),
                        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException | IOException e) {

            }
        }
    }

    private void handleUncaught(Thread.UncaughtExceptionHandler savedUncaughtHandler, final Context context, Thread thread, Throwable throwable) {
        if (handleCrashes) {
            initPrefs(application);
            // Defaults to -1 when no crash is stored; the gap to now is then far above 3000, so
            // the first crash always takes the reporting branch.
            final long lastCrashMillis = prefs.getLong(decodeString(-encodedStrings[2], encodedStrings[41], encodedStrings[6]), -1L);
            final long now = new Date().getTime();
            // true once the crash has been passed on to the previous handler
            boolean forwardedToDefaultHandler = true;
            // A repeat crash soon after a stored one skips reporting. For example, stored 10000
            // and now 11500 gives a gap of 1500 < 3000. A stored time later than now fails the
            // first test and is treated as a fresh crash.
            if (lastCrashMillis <= now && now - lastCrashMillis < 3000L) {
                if (savedUncaughtHandler == null) {
                    // With no previous handler, the repeat crash falls through to the
                    // finish-and-kill steps below.
                    forwardedToDefaultHandler = false;
                } else {
                    savedUncaughtHandler.uncaughtException(thread, throwable);
                }
            } else {
                // The time is stored before reporting, so another crash within 3 seconds takes the
                // repeat branch above.
                recordCrashTime(application, new Date().getTime());
                // Reports only while an activity is started, unless alwaysReport is set.
                if (!inBackground || alwaysReport) {
                    VTrackWebService service = new VTrackWebService();
                    final JSONObject crashReport = ErrorReport.buildReport(throwable);
                    // A null report skips logging and saving, but the finish-and-kill steps still
                    // run because the flag below is cleared.
                    if (crashReport != null) {
                        VosLogger.logWarning(decodeString(encodedStrings[37], encodedStrings[9], encodedStrings[27]), "", decodeString(encodedStrings[41], 349, encodedStrings[203]) + crashReport, false);
                        service.saveStacktrace(crashReport.toString(), context);
                    }
                    forwardedToDefaultHandler = false;
                } else if (savedUncaughtHandler == null) {
                    forwardedToDefaultHandler = false;
                } else {
                    savedUncaughtHandler.uncaughtException(thread, throwable);
                }
            }
            // Once the previous handler has had the crash, this handler leaves the activity and
            // the process alone.
            if (forwardedToDefaultHandler) {
                return;
            }
            // Finishing the current activity before the restart stops it from staying on screen
            // behind the new one.
            final Activity activity = (Activity)activityRef.get();
            if (activity != null) {
                activity.finish();
                activityRef.clear();
            }
            if (!TextUtils.isEmpty(restartActivity)) {
                Class aActivity = null;
                try {
                    // A ClassNotFoundException is ignored, so a bad name only skips the restart.
                    aActivity = Class.forName(restartActivity);
                    Intent intent = new Intent(application, aActivity);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // Application context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                } catch (ClassNotFoundException e) {
                }
            }
            // The process is killed, and System.exit(10) follows in case the kill has not yet
            // taken effect.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            return;
        }
        // With handleCrashes off, the crash goes straight to the previous handler; if there is
        // none, nothing else happens here.
        if (savedUncaughtHandler != null) {
            savedUncaughtHandler.uncaughtException(thread, throwable);
        }
    }

    // Public fields that the CrashHandler constructor reads once; handleCrashes and alwaysReport
    // default to true, and restartActivity to null.
    public static final class Builder {
        public final Context context;
        public boolean handleCrashes;
        public boolean alwaysReport;
        public String restartActivity;

        public Builder(Context aContext) {
            handleCrashes = true;
            alwaysReport = true;
            context = aContext;
        }
    }

    // Builds stringLen + 4 bytes. The first is firstValue + 65, and each later byte subtracts the
    // table entry from index offset + 5 onward. For example, stringLen = -3 gives one byte and
    // reads no table entry.
    private static String decodeString(int firstValue, int offset, int stringLen) {
        int size = stringLen + 4;
        int index = offset + 4;
        int value = firstValue + 65;
        byte[] data = encodedStrings;
        byte[] bArray = new byte[size];
        int last = size - 1;
        int n = 0;
        while (true) {
            index++;
            bArray[n] = (byte) value;
            if (n == last) {
                return new String(bArray, 0).intern();
            }
            n++;
            value -= data[index];
        }
    }

}
