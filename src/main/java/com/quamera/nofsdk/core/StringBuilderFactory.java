package com.quamera.nofsdk.core;

/**
 * Starts a StringBuilder that already holds the given text.
 */
public final class StringBuilderFactory {
    public static StringBuilder newBuilder(String payload) {
        return new StringBuilder().append(payload);
    }
}
