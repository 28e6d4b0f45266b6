package com.caldefen.android.internal.vguard.util;

/**
 * Digest algorithms that Utility.hash accepts, by their MessageDigest name.
 */
public enum SHAMode {
    SHA256("SHA-256");

    public final String algorithm;

    SHAMode(String algorithm) {
        this.algorithm = algorithm;
    }
}
