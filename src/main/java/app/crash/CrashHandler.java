package app.crash;

import app.util.LogUtils;

/**
 * Base class for crash handlers.
 *
 * <p>Each dispatch method calls its callback and logs any exception the callback throws.</p>
 */
public abstract class CrashHandler{

    /**
     * Reports an error.
     *
     * @param throwable The exception to report.
     */
    public final void reportError(Throwable throwable) {
        // A failing onError is only logged, so a broken handler never takes down the reporting
        // path.
        try {
            onError(throwable);
        } catch (Throwable t) {
            LogUtils.logThrowable(t);
        }
    }

    /**
     * Dispatches the start event.
     */
    public final void dispatchStart() {
        // Exceptions from onStart are logged and swallowed; callers cannot tell whether startup
        // handling succeeded.
        try {
            onStart();
        } catch (Throwable t) {
            LogUtils.logThrowable(t);
        }
    }

    /**
     * Called from {@link #reportError(Throwable)}.
     *
     * @param throwable The reported exception.
     */
    public abstract void onError(Throwable throwable);

    /**
     * Called from {@link #dispatchStart()}.
     */
    public abstract void onStart();

    /**
     * Called from {@link #dispatchWarning(Throwable)}.
     *
     * <p>Default implementation does nothing.</p>
     */
    public void onWarning(Throwable throwable) {
    }

    /**
     * Called from {@link #dispatchUncaught(Thread, Throwable)}.
     *
     * @param thread The crashing thread.
     * @param exception The uncaught exception.
     */
    public abstract void onUncaught(Thread thread, Throwable exception);

    /**
     * Dispatches a warning throwable to the handler.
     *
     * @param throwable warning throwable.
     */
    public final void dispatchWarning(Throwable throwable) {
        // onWarning defaults to doing nothing, so this is a no-op unless a subclass overrides it.
        try {
            onWarning(throwable);
        } catch (Throwable t) {
            LogUtils.logThrowable(t);
        }
    }

    /**
     * Dispatches an uncaught exception event.
     *
     * @param thread thread where the exception happened.
     * @param exception The uncaught exception.
     */
    public final void dispatchUncaught(Thread thread, Throwable exception) {
        // Runs inside uncaught-exception handling, so a second throw here is logged rather than
        // propagated.
        try {
            onUncaught(thread, exception);
        } catch (Throwable t) {
            LogUtils.logThrowable(t);
        }
    }
}
