package com.quamera.nofsdk.core;

import android.content.Context;

/**
 * Holds the context the SDK's configuration preferences are read from.
 */
public final class ConfigService {
    public final Context context;

    public ConfigService(Context context) {
        this.context = context;
    }
}
