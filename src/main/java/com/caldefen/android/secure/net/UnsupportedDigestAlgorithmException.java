/*
 * Unchecked exception with an optional message and cause; callers need not declare or catch it.
 */
package com.caldefen.android.secure.net;

@Deprecated
public class UnsupportedDigestAlgorithmException extends RuntimeException {

    private static final long serialVersionUID = 319558534317118022L;

    public UnsupportedDigestAlgorithmException() {
        super();
    }

    public UnsupportedDigestAlgorithmException(String message) {
        super(message);
    }

    public UnsupportedDigestAlgorithmException(String message, Throwable t) {
        super(message, t);
    }
}
