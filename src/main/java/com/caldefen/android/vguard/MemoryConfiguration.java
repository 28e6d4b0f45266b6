package com.caldefen.android.vguard;

/**
 * Memory profile requested for the secure runtime.
 */
public enum MemoryConfiguration {
    DEFAULT,
    HIGH
}
