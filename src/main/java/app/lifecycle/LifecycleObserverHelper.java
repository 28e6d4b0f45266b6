/*
 * Groups six static methods, one per lifecycle stage from create to destroy, each taking an
 * observer and a non-null owner. The class holds no fields, so the methods share no state and need
 * no particular call order.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Final and made only of static members, so callers reach it through the class name rather than by
 * subclassing. Every method returns void, and none of the bodies as shown reads or changes either
 * argument.
 */
public final class LifecycleObserverHelper {

    //region onCreate(...)

    public static void callOnCreate(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion

    //region onStart(...)

    public static void callOnStart(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion

    //region onResume(...)

    public static void callOnResume(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion

    //region onPause(...)

    public static void callOnPause(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion

    //region onStop(...)

    public static void callOnStop(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion

    //region onDestroy(...)

    public static void callOnDestroy(DefaultLifecycleObserver defaultLifecycleObserver, @NonNull LifecycleOwner lifecycleOwner) {
    }

    //endregion
}
