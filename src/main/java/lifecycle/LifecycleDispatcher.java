package lifecycle;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Follows the screens of the base activities and fragments: which screen was created last and
 * which one is in front (resumed).
 */
public class LifecycleDispatcher {
    public static volatile String createdScreen;
    public static volatile String resumedScreen;

    public final Object owner;
    public final Context context;

    public LifecycleDispatcher(Object owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void dispatchCreate() {
        createdScreen = owner.getClass().getName();
    }

    public void dispatchResume() {
        resumedScreen = owner.getClass().getName();
    }

    /** Start times of a screen's first load, in ms: load, request end, render start, render end. */
    public long loadStart, requestEnd, renderStart, renderEnd;

    public void markLoadStart() {
        loadStart = SystemClock.elapsedRealtime();
    }

    public void markRequestEnd() {
        requestEnd = SystemClock.elapsedRealtime();
    }

    public void markRenderStart() {
        renderStart = SystemClock.elapsedRealtime();
    }

    public void markRenderEnd() {
        renderEnd = SystemClock.elapsedRealtime();
    }

    /** Logs how long the request and the render of the first load took. */
    public void report() {
        Log.d("LifecycleDispatcher", owner.getClass().getSimpleName() + " request " + (requestEnd - loadStart)
                + " ms, render " + (renderEnd - renderStart) + " ms");
    }
}
