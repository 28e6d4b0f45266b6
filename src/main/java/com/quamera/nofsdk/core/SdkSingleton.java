/*
 * Lazily creates and returns one shared SdkSingleton. The context argument is not used.
 */
package com.quamera.nofsdk.core;

import android.content.Context;

public final class SdkSingleton {

    public static SdkSingleton instance;

    public static SdkSingleton getInstance(Context context) {
        if (instance == null)
            instance = new SdkSingleton();

        return instance;
    }

}
