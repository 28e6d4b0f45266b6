package app.analytics2;

import android.util.Log;

/**
 * Where handled exceptions are reported. No crash-reporting service is bound in this build, so a
 * report goes to the log.
 */
public class CrashReporter {

    public static void recordException(String message, Throwable throwable) {
        Log.e("CrashReporter", message == null ? "" : message, throwable);
    }
}
