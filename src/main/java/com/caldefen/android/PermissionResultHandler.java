/*
 * Callback for a permission request made on behalf of a location guard. A granted response makes
 * the guard check the last known location with the stored callback. A denial, a null response or
 * an error restarts the guard's check instead.
 */
package com.caldefen.android;

import com.caldefen.android.support.permission.PermissionResponse;
import com.caldefen.android.support.permission.PermissionResultCallback;

public final class PermissionResultHandler implements PermissionResultCallback {
    private LocationGuard handler;
    private GuardCallback request;

    public PermissionResultHandler(LocationGuard locationGuard, GuardCallback guardCallback) {
        this.handler = locationGuard;
        this.request = guardCallback;
    }

    @Override
    public final void onError(String s) {
        LocationGuard.startCheck(this.handler);
    }

    @Override
    public final void onResult(PermissionResponse permissionResponse) {
        if (permissionResponse != null) {
            if (permissionResponse.isGranted()) {
                LocationGuard.checkLastKnownLocation(this.handler, this.request);
            } else {
                LocationGuard.startCheck(this.handler);
            }
        } else {
            // A null response is treated the same as a denial.
            LocationGuard.startCheck(this.handler);
        }
    }
}
