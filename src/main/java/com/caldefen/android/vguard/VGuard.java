package com.caldefen.android.vguard;

/**
 * Public face of a running VGuard: scans on request and follows its host's lifecycle.
 */
public interface VGuard {
    void requestScan();

    String getTroubleshootingId();

    void onPause(VGuardLifecycleHook hook);

    void onResume(VGuardLifecycleHook hook);

    void resetVOSTrustedStorage();

    void destroy();
}
