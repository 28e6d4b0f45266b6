package com.caldefen.android.vguard;

/**
 * Lifecycle hook of one host (activity or application) bound to its VGuard.
 */
public class ActivityLifecycleHook implements VGuardLifecycleHook {
    final VGuard vGuard;

    public ActivityLifecycleHook(VGuard vGuard) {
        this.vGuard = vGuard;
    }
}
