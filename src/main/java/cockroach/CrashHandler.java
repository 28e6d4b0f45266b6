/*
 * init runs at most once. It picks an activity killer for the running Android version, hooks the
 * main ActivityThread handler so selected lifecycle messages run inside try/catch, and installs a
 * default uncaught exception handler. After a caught failure, the matching killer call finishes
 * the affected activity, the listener is told, and loopMainLooper re-enters Looper.loop with no
 * exit. The crashing flag then sends later failures to reportError instead of starting another
 * loop.
 */
package cockroach;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aldano.component.apm.cockroach.compat.IActivityKiller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.binder.Api24ActivityKiller;
import app.binder.Api26ActivityKiller;
import app.binder.Api28ActivityKiller;
import app.binder.LegacyActivityKiller;

import app.util.LogUtils;


/**
 * Catches crashes on the main thread and keeps the app running by re-entering the main looper.
 */
public final class CrashHandler {

    /**
     * Makes init a one-time call. Later calls return before replacing the listener.
     */
    public static boolean initialized;

    public static app.crash.CrashHandler listener;

    public static IActivityKiller activityKiller;

    /**
     * Set at the start of loopMainLooper and never cleared. It marks that the main thread is
     * already running inside the recovery loop.
     */
    public static boolean crashing;

    /**
     * Replaces mCallback on ActivityThread's mH handler. Handler.dispatchMessage asks mCallback
     * first and skips handleMessage when it returns true, so dispatchMessage below runs the
     * messages it handles itself and returns false to leave the rest to the normal path.
     */
    public static void hookMainHandler() throws Exception {
        Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");

        Method currentMethod = ActivityThreadClass.getDeclaredMethod("currentActivityThread");
        Object activityThread = currentMethod.invoke(null);

        Field mHField = ActivityThreadClass.getDeclaredField("mH");
        mHField.setAccessible(true);
        final Handler oldMainH = (Handler) mHField.get(activityThread);

        Field mCallbackField = Handler.class.getDeclaredField("mCallback");
        mCallbackField.setAccessible(true);
        mCallbackField.set(oldMainH, (Handler.Callback) msg -> CrashHandler.dispatchMessage(oldMainH, msg));
    }

    public static void setupActivityKiller() {

        // Every SDK level maps to one killer: P and above, O and O_MR1, N and N_MR1, and M and
        // below. A failed hook is only logged, and init still goes on to install the uncaught
        // exception handler.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.P) {
            activityKiller = new Api28ActivityKiller();
        } else if (version >= Build.VERSION_CODES.O) {
            activityKiller = new Api26ActivityKiller();
        } else if (version == Build.VERSION_CODES.N_MR1 || version == Build.VERSION_CODES.N) {
            activityKiller = new Api24ActivityKiller();
        } else if (version <= Build.VERSION_CODES.M) {
            activityKiller = new LegacyActivityKiller();
        }

        try {
            hookMainHandler();
        } catch (Throwable e) {
            LogUtils.logThrowable(e);
        }

    }

    public static void init(Context context, app.crash.CrashHandler listener) {
        if (initialized) {
            return;
        }
        initialized = true;

        CrashHandler.listener = listener;

        setupActivityKiller();

        Thread.setDefaultUncaughtExceptionHandler((t, e) -> CrashHandler.onUncaughtException(t, e));
    }

    /**
     * Reports a crash as a warning when Choreographer.doFrame is among the bottom 20 stack frames.
     */
    public static void reportChoreographerCrash(Throwable e) {
        if (e == null || listener == null) {
            return;
        }
        final StackTraceElement[] trace = e.getStackTrace();
        if (null == trace) {
            return;
        }

        // Walks up from the bottom frame and checks at most 20 frames. With 30 frames, indices 29
        // down to 10 are checked, and at index 9 the count reaches 21 and the walk stops.
        for (int i = trace.length - 1; i > -1; i--) {
            if ((trace.length - i) > 20) {
                return;
            }
            final StackTraceElement stack = trace[i];
            if ("android.view.Choreographer".equals(stack.getClassName())
                && "Choreographer.java".equals(stack.getFileName())
                && "doFrame".equals(stack.getMethodName())) {
                listener.dispatchWarning(e);
                return;
            }
        }
    }

    public static boolean dispatchMessage(Handler handler, Message msg) {
        // From P on, only message 159 is run here, with finishLaunchActivity on failure, and every
        // other message returns false to normal dispatch. A caught failure still returns true, so
        // the message is not run a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (msg.what == 159) {
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    activityKiller.finishLaunchActivity(msg);
                    handleCrash(e);
                }
                return true;
            }
            return false;
        }
        // Below P, each intercepted code is paired with the killer call in its case. Code 109 only
        // reports the crash, and unlisted codes return false.
        switch (msg.what) {
            case 100:
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    activityKiller.finishLaunchActivity(msg);
                    handleCrash(e);
                }
                return true;
            case 107:
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    activityKiller.finishResumeActivity(msg);
                    handleCrash(e);
                }
                return true;
            case 104:
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    activityKiller.finishStopActivity(msg);
                    handleCrash(e);
                }
                return true;
            case 109:
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    handleCrash(e);
                }
                return true;
            case 101:
            case 102:
                try {
                    handler.handleMessage(msg);
                } catch (Throwable e) {
                    activityKiller.finishPauseActivity(msg);
                    handleCrash(e);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The listener hears every uncaught exception. Only the main thread is then kept alive by
     * loopMainLooper, which never returns, while other threads end as usual once the handler
     * returns.
     */
    public static void onUncaughtException(Thread thread, Throwable e) {
        if (null != listener) {
            listener.dispatchUncaught(thread,e);
        }

        if (thread == Looper.getMainLooper().getThread()) {
            reportChoreographerCrash(e);
            loopMainLooper();
        }
    }

    /**
     * Inside the recovery loop a failure is only reported, since the loop already keeps running.
     * The first failure is reported as uncaught and starts the loop. With no listener the failure
     * is swallowed, and the message still counts as handled.
     */
    public static void handleCrash(Throwable e) {
        if (listener == null) {
            return;
        }

        if (isCrashing()) {
            listener.reportError(e);
        } else {
            listener.dispatchUncaught(Looper.getMainLooper().getThread(), e);
            loopMainLooper();
        }
    }

    public static void loopMainLooper() {
        // Set before looping so that failures caught by dispatchMessage inside this loop go to
        // reportError instead of nesting another loop.
        crashing = true;

        if (null != listener) {
            listener.dispatchStart();
        }

        // Each throw out of Looper.loop is reported and the loop is entered again, so this method
        // never returns.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                reportChoreographerCrash(e);
                if (listener != null) {
                    listener.reportError(e);
                }
            }
        }
    }

    public static boolean isCrashing() {
        return crashing;
    }

}
