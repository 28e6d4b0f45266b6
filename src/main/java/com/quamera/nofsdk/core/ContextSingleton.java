/*
 * Keeps one shared ContextSingleton, created on the first getInstance call and returned on every
 * later call; the context argument is never read or kept.
 */
package com.quamera.nofsdk.core;

import android.content.Context;

/**
 * Lazily created singleton; the given context is not stored
 */
public final class ContextSingleton {

    public static ContextSingleton instance;
    /**
     * Get the shared instance
     *
     * @param context   Application context
     * @return ContextSingleton instance
     */
    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ContextSingleton();
        }
        return instance;
    }
}
