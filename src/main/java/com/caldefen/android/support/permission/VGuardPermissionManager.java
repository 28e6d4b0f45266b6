package com.caldefen.android.support.permission;

import android.content.Context;

/**
 * Entry point for the SDK's runtime-permission requests; the answer comes to the callback.
 */
public final class VGuardPermissionManager {
    private VGuardPermissionManager() {
    }

    public static void requestPermission(Context context, String[] permissions, PermissionResultCallback callback) {
        PermissionRequest.getInstance().getPermission(context, permissions, callback);
    }
}
