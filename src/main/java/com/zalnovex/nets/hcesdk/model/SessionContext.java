package com.zalnovex.nets.hcesdk.model;

import android.content.Context;

/**
 * The application context of the current SDK session.
 */
public final class SessionContext {
    public static Context context;

    public static void initialize(Context pContext) {
        context = pContext.getApplicationContext() != null ? pContext.getApplicationContext() : pContext;
    }
}
