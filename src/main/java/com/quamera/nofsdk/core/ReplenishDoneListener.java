/*
 * Housekeeping callback that only logs that the token replenishment job completed; it changes no
 * state.
 */
package com.quamera.nofsdk.core;

public final class ReplenishDoneListener implements HousekeepManager.HousekeepCallback {
    @Override
    public final void onComplete() {
        final String cachedCardId = CardDataManager.cachedCardId;
        Logger2.logDebug("com.quamera.nofsdk.o.p1", "ReplenishTokenJob completed!");
    }
}
