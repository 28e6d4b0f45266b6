/*
 * Builds the Android event bus components once, in the static initializer, and only when
 * android.os.Looper yields a main looper. Creation by reflection can still give null when the
 * implementation class is absent. isAvailable and getInstance expose the result, and subclasses
 * supply the logger and main-thread support.
 */
package eventbus.android;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

/**
 * Provides central access to Android specific components (if they are available).
 */
public abstract class EventBusComponents {
    public final static EventBusComponents instance;

    static {
        if (AndroidComponentsLoader.isAndroidMainLooperAvailable()) {
            instance = AndroidComponentsLoader.createAndroidComponents();
        } else {
            instance = null;
        }
    }

    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public EventBusComponents(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static EventBusComponents getInstance() {
        return instance;
    }
}
