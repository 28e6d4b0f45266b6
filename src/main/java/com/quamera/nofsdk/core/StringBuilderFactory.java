package com.quamera.nofsdk.core;

/**
 * Starts a StringBuilder that already holds the given text.
 */
public final class StringBuilderFactory {
    public static StringBuilder newBuilder(String payload) {
        return new StringBuilder().append(payload);
    }

    /** Same as newBuilder, under the names the SDK's callers use. */
    public static StringBuilder of(String payload) {
        return newBuilder(payload);
    }

    public static StringBuilder create(String payload) {
        return newBuilder(payload);
    }
}
