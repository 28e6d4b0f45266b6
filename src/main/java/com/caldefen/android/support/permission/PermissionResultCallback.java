package com.caldefen.android.support.permission;

/**
 * Receives the outcome of a runtime-permission request.
 */
public interface PermissionResultCallback {
    void onResult(PermissionResponse permissionResponse);

    void onError(String error);
}
