package com.zalnovex.netspay.api;

import com.quamera.nofsdk.core.NetsSdk;

/**
 * Housekeeping completion listener. It deliberately does nothing; it exists only so
 * performHousekeeping has a listener to call.
 */
public final class HousekeepingCallback implements NetsSdk.HousekeepingListener
{
    @Override
    public final void onHousekeep()
    {
        // Empty
    }
}
