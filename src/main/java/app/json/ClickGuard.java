package app.json;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * <p>点击保护</p>
 */
public class ClickGuard {
    public static final long DEBOUNCE_MILLIS = 1500;
    public static long lastClickTime;
    /**
     * The reference is weak so that holding the last clicked view does not keep it alive after its
     * screen is gone.
     */
    public static WeakReference<View> lastClickView = new WeakReference<>(null);

    /**
     * 判断view是否是重复点击
     *
     * @param view 判断的view
     * @return true 是重复点击
     */
    public static boolean isRepeatClick(View view, long millis) {
        // State is static and shared by all views. A click on another view resets the window, so
        // clicks that alternate between two views are never treated as repeats.
        long time = System.currentTimeMillis();
        if (lastClickView.get() == view) {
            // A click exactly millis after the last one still counts as a repeat. Repeats do not
            // move lastClickTime, so the window runs from the last accepted click.
            if (time - lastClickTime > millis) {
                lastClickTime = time;
                return false;
            }
            return true;
        } else {
            lastClickTime = time;
            lastClickView = new WeakReference<View>(view);
            return false;
        }
    }

    /**
     * check a view can be clicked, if click in {@link #DEBOUNCE_MILLIS}
     * It can't pass click check
     *
     * @param v view
     * @return true if it is a repeated click, false if it can be clicked
     */
    public static boolean isFastClick(View v) {
        return isRepeatClick(v, DEBOUNCE_MILLIS);
    }

    public static boolean isFastDoubleClick(View v) {
        return isFastClick(v);
    }
}
