package lifecycle;

import android.content.Context;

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

    /** Times (ms) of the page-load phases a screen reports: request start/end, response start/end, page loaded. */
    public final java.util.Map<String, Long> phases = new java.util.LinkedHashMap<>();

    public void onRequestStart() {
        phases.put("requestStart", android.os.SystemClock.uptimeMillis());
    }

    public void onRequestEnd() {
        phases.put("requestEnd", android.os.SystemClock.uptimeMillis());
    }

    public void onResponseStart() {
        phases.put("responseStart", android.os.SystemClock.uptimeMillis());
    }

    public void onResponseEnd() {
        phases.put("responseEnd", android.os.SystemClock.uptimeMillis());
    }

    public void onPageLoaded() {
        phases.put("pageLoaded", android.os.SystemClock.uptimeMillis());
    }
}
