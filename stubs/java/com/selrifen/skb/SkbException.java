package com.selrifen.skb;

/**
 * Stand-in for the white-box engine's error type (see Engine).
 */
public class SkbException extends Exception {

    public SkbException(String message) {
        super(message);
    }

    public SkbException(Throwable cause) {
        super(cause);
    }
}
