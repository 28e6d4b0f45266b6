package com.caldefen.android.vguard;

/**
 * Token handed to {@link VGuard#onPause} and {@link VGuard#onResume} by the host's lifecycle.
 */
public interface VGuardLifecycleHook {
}
