package com.caldefen.android.vguard;

/**
 * Receives the errors that VGuard setup reports instead of throwing.
 */
public interface VGExceptionHandler {
    void handleException(Exception exception);
}
