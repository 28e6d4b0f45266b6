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
}
