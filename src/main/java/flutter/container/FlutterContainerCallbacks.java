/*
 * Fixed default answers for FlutterBoost container hooks: every container handles back presses,
 * reports itself opaque, and gets no extra setup when created, whatever container is passed.
 */
package flutter.container;

import com.idlefish.flutterboost.containers.FlutterViewContainer;

/**
 * Default hooks for FlutterBoost containers.
 */
public final class FlutterContainerCallbacks {

    public static boolean shouldHandleBackPress(FlutterViewContainer container) {
        return true;
    }

    public static boolean isTransparent(FlutterViewContainer container) {
        return false;
    }

    public static void onContainerCreated(FlutterViewContainer container) {
    }
}
