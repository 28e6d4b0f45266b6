package com.caldefen.android.vguard;

/**
 * Error raised by the VGuard SDK; its message carries the SDK's error text or code.
 */
public class VGException extends Exception {
    public VGException(String message) {
        super(message);
    }

    public VGException(String message, Throwable cause) {
        super(message, cause);
    }

    public VGException(Throwable cause) {
        super(cause);
    }
}
