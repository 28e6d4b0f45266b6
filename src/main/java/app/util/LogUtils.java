/*
 * Central logging. Debug output goes to logcat only while debugEnabled is set. Exceptions are
 * either printed locally in debug or sent to CrashReporter, with known network and SDK exceptions
 * filtered out. getLogTag and toLogMessage turn any objects into the tag and text used by the
 * logcat methods, and the short methods after shouldLog forward to logException, logThrowable or
 * those logcat methods.
 */
package app.util;

import android.app.Activity;
import android.util.Log;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.facebook.FacebookAuthorizationException;

import io.reactivex.exceptions.UndeliverableException;

import java.net.UnknownHostException;

import app.analytics2.CrashReporter;
import app.network.EntryApiConfig;

public class LogUtils {
    /**
     * Tag used whenever a log call passes a null tag.
     */
    public static String logTag = "Aldano";
    public static boolean debugEnabled;

    /**
     * A CharSequence tag is used as is, a Class gives its simple name, and any other object gives
     * its own class's simple name. For example, passing an activity instance logs under that
     * activity's class name.
     */
    public static String getLogTag(Object tag) {
        if (tag == null) {
            return logTag;
        }

        if (tag instanceof CharSequence) {
            return tag.toString();
        }

        if (tag instanceof Class) {
            Class clazz = (Class) tag;
            return clazz.getSimpleName();
        }

        return tag.getClass().getSimpleName();
    }

    /**
     * Null becomes an empty string and a Class becomes its simple name; everything else uses
     * toString().
     */
    public static String toLogMessage(Object logData) {
        if (logData == null) {
            return "";
        }

        String message = "";

        if (logData instanceof CharSequence) {
            message = logData.toString();
        } else if (logData instanceof Class) {
            Class clazz = (Class) logData;
            return clazz.getSimpleName();
        } else {
            message = logData.toString();
        }

        return message;
    }

    public static void logThrowable(Throwable throwable) {
        logException("", throwable);
    }

    /**
     * In debug mode with a throwable, the trace is printed locally, wrapped in a new Exception
     * carrying the message, and nothing is reported. In every other case the throwable goes
     * through the filter below and, if it is not dropped, on to CrashReporter.
     */
    public static void logException(String message, Throwable throwable) {
        if (debugEnabled && throwable != null) {
            new Exception(message, throwable).printStackTrace();
        } else {
            // 网络及第三方SDK等已知异常不上报
            boolean isUnknowHostException = throwable instanceof UnknownHostException
                    || throwable instanceof AldanoNetworkError
                    || throwable instanceof UndeliverableException
                    || throwable instanceof com.huawei.hms.common.ApiException
                    || throwable instanceof FacebookAuthorizationException
                    || (throwable != null && throwable.getCause() instanceof UnknownHostException)
                    || (throwable != null && throwable.getCause() instanceof UndeliverableException)
                    || (throwable != null && throwable.getCause() instanceof com.huawei.hms.common.ApiException);
            // UnknownHostException, UndeliverableException and the Huawei ApiException are also
            // dropped when they are the immediate cause. AldanoNetworkError and
            // FacebookAuthorizationException are matched only directly.
            if (isUnknowHostException) {
                return;
            }
            try {
                // Prefixes the current activity's local class name. For example, message "x"
                // becomes "currentActivity=HomeActivity  x", with two spaces. A failure here goes
                // to logErrorMessage, which only writes to logcat, so it cannot loop back into
                // reporting.
                Activity currentActivity = ActivityUtils.getCurrentActivity();
                if (currentActivity != null) {
                    String name = currentActivity.getLocalClassName();
                    message = String.format("currentActivity=%s  %s", name, message);
                }
            } catch (Exception ex) {
                LogUtils.logErrorMessage(ex);
            }
            CrashReporter.recordException(message, throwable);
        }
    }

    /**
     * The logcat methods write nothing unless debugEnabled is true.
     */
    public static void logInfo(Object tag, Object message) {
        if (debugEnabled) {
            Log.i(getLogTag(tag), toLogMessage(message));
        }
    }

    public static void logInfoMessage(Object logData) {
        logInfo(null, logData);
    }

    public static void logError(Object tag, Object message) {
        if (debugEnabled) {
            Log.e(getLogTag(tag), toLogMessage(message));
        }
    }

    public static void logErrorMessage(Object logData) {
        logError(null, logData);
    }

    public static void logDebug(Object tag, Object message) {
        if (debugEnabled) {
            Log.d(getLogTag(tag), toLogMessage(message));
        }
    }

    public static void logDebugMessage(Object logData) {
        logDebug(null, logData);
    }

    public static void setDebugMode(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Needs both debug mode and a non-production EntryApiConfig, so it can be false while
     * debugEnabled is true.
     */
    public static boolean shouldLog() {
        return debugEnabled && !(EntryApiConfig.getInstance().isProductionMode());
    }

    public static void logException(Throwable throwable) {
        logException("", throwable);
    }

    public static void logError(Throwable throwable) {
        logException("", throwable);
    }

    public static void error(Object message, Throwable throwable) {
        logException(toLogMessage(message), throwable);
    }

    public static void warn(Object message, Throwable throwable) {
        logException(toLogMessage(message), throwable);
    }

    public static void catchException(Object message, Throwable throwable) {
        logException(toLogMessage(message), throwable);
    }

    /**
     * Unlike the two-argument form, this only writes an error line to logcat in debug mode and
     * never reaches CrashReporter.
     */
    public static void catchException(Object message) {
        logErrorMessage(message);
    }

    /**
     * Prefixes the raw json text to the message, so a report shows the input that failed.
     */
    public static void logJsonException(String json, Throwable throwable) {
        logException("json=" + json, throwable);
    }

    public static void logParseError(String json, Throwable throwable) {
        logException("json=" + json, throwable);
    }

    public static void exception(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void printException(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void printError(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void debug(Object message) {
        logDebugMessage(message);
    }

    public static void debug(Object tag, Object message) {
        logDebug(tag, message);
    }

    public static void log(Object tag, Object message) {
        logDebug(tag, message);
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isDebugMode() {
        return debugEnabled;
    }

    public static boolean isLog() {
        return shouldLog();
    }
}
