package eventbus.android;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Helper class to load the AndroidComponentsImpl if it is on the class path. */
public class AndroidComponentsLoader {
    public static final String androidComponentsClassName = "org.greenrobot.eventbus.android.AndroidComponentsImpl";

    /**
     * Returns null instead of throwing when the class is absent or its no-arg constructor fails,
     * because every Throwable is swallowed.
     */
    public static EventBusComponents createAndroidComponents() {
        try {
            return (EventBusComponents) Class.forName(androidComponentsClassName)
                    .getConstructor().newInstance();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Uses reflection so this runs without the Android framework. A missing Looper class and a
     * null main looper both give false.
     */
    public static boolean isAndroidMainLooperAvailable() {
        try {
            Class<?>looperClass = Class.forName("android.os.Looper");
            Method getMainLooper = looperClass.getDeclaredMethod("getMainLooper");
            Object mainLooper = getMainLooper.invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /** Check if AndroidComponentsImpl is present in the class path, i.e. a dependency is set. */
    public static boolean isAndroidComponentsPresent() {
        try {
            Class.forName(androidComponentsClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
