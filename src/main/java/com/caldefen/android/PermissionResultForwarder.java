/*
 * Forwards permission-check outcomes to the callback registered on VGuardManager. When none is
 * registered, errors are logged and responses are handed to VGuardManager.reportPermission.
 */
package com.caldefen.android;

import com.caldefen.android.support.permission.PermissionResponse;
import com.caldefen.android.support.permission.PermissionResultCallback;

final class PermissionResultForwarder implements PermissionResultCallback {
    public PermissionResultForwarder() {
    }

    @Override
    public final void onError(String str) {
        // The registered callback receives exactly one non-null argument: the error string here,
        // or the response in onResult.
        if (VGuardManager.getPermissionCallback() != null) {
            VGuardManager.getPermissionCallback().onChecked(null, str);
        } else {
            VGuardManager.logInfo(str);
        }
    }

    @Override
    public final void onResult(PermissionResponse permissionResponse) {
        if (VGuardManager.getPermissionCallback() != null) {
            VGuardManager.getPermissionCallback().onChecked(permissionResponse, null);
        } else {
            VGuardManager.reportPermission(permissionResponse);
        }
    }
}
