/*
 * Adapts a StatusCallback into calls on an UpdateMuid: success becomes onResult(true, message) and
 * failure becomes onResult(false, message), so registration results reach the caller through
 * UpdateMuid's once-only delivery.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.Logger2;

public final class DeregistrationForwarder implements StatusCallback<String,String> { 
  public final UpdateMuid updateMuid;

  public DeregistrationForwarder(UpdateMuid updateMuid) {
    this.updateMuid = updateMuid;
  }

  @Override
  public void success(String s) {
    Logger2.logDebug(UpdateMuid.class.getName(), "Deregistration Success - Beginning Registration of new MUID");
    this.updateMuid.onResult(true, s);
  }

  @Override
  public void failure(String s) {
    this.updateMuid.onResult(false, s);
  }
}
