/*
 * Callback that sets the first element of a shared boolean array to true on either success or
 * failure, ignoring the payload.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

public final class FlagCallback implements StatusCallback {
    public final boolean[] flag;

    public FlagCallback(final boolean[] flag) {
        this.flag = flag;
    }

    @Override
    public final void failure(final Object o) {
        this.flag[0] = true;
    }

    @Override
    public final void success(final Object o) {
        this.flag[0] = true;
    }
}
