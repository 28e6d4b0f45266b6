/*
 * Adapts a HousekeepManager completion into the SDK's HousekeepListener, logging and forwarding
 * it; a null listener is allowed and simply skipped.
 */
package com.quamera.nofsdk.core;

public final class HousekeepDone implements HousekeepManager.HousekeepCallback {
  public final NetsSdk.HousekeepListener listener;

  public HousekeepDone(NetsSdk.HousekeepListener pListener) {
    listener = pListener;
  }

  @Override
  public final void onComplete() {
    Logger2.logDebug("com.quamera.nofsdk.o.w", "performHousekeep completed");
    if (listener != null) {
      listener.onComplete();
    }
  }
}
