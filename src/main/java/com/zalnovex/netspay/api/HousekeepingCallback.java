package com.zalnovex.netspay.api;

import com.quamera.nofsdk.core.NetsSdk;

/**
 * Housekeeping completion listener. It deliberately does nothing; it exists only so
 * performHousekeep has a listener to call.
 */
public final class HousekeepingCallback implements NetsSdk.HousekeepListener
{
    @Override
    public final void onComplete()
    {
        // Empty
    }
}
