/*
 * Callback used for the housekeeping application login. Whether the login succeeds or fails, it
 * records the current time as the last such login.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.api.HCEConfiguration;

public final class ApplicationLoginCallback implements StatusCallback {

    @Override
    public final void failure(Object object) {
        String errorCode = (String) object;
        HCEConfiguration.setLastApplicationLoginHouseKeeping(System.currentTimeMillis());
    }

    @Override
    public final void success(Object object) {
        String apdu = (String) object;
        HCEConfiguration.setLastApplicationLoginHouseKeeping(System.currentTimeMillis());
    }

}
