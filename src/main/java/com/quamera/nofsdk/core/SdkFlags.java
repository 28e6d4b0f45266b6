package com.quamera.nofsdk.core;

/**
 * State flags read by the PIN and crypto helpers.
 */
public final class SdkFlags {
    public static int value;
    public static int level;
}
