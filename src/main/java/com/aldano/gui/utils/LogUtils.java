package com.aldano.gui.utils;

/** The old generation's log helper: {@link app.util.LogUtils} with its short debug call. */
public class LogUtils extends app.util.LogUtils {

    public static void e(Object message) {
        logErrorMessage(message);
    }

    public static void e(Object tag, Object message) {
        logError(tag, message);
    }

    public static void exception(Object message, Throwable throwable) {
        logException(String.valueOf(message), throwable);
    }
}
