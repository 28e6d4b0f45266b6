package crashlog;

import android.content.Context;

import app.cache.ConfigurationCache;
import app.util.LogUtils;

/**
 * Records an uncaught crash: its time goes to the configuration cache and the throwable to the log.
 */
public final class CrashReporter {

    public static void report(Context context, Throwable throwable) {
        ConfigurationCache.getInstance().setCrashTime(System.currentTimeMillis());
        LogUtils.logThrowable(throwable);
    }
}
