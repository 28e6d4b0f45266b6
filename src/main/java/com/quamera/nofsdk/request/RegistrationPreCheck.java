/*
 * Is handed to the scan runner; refresh picks one outcome and posts the matching runnable to the
 * main looper. The checks run in priority order: a recorded application error, then an
 * uninitialized vkey, then a threat that needs the SDK to quit, and otherwise validation and
 * start.
 */
package com.quamera.nofsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.Refreshable;

public final class RegistrationPreCheck implements Refreshable {
  public final Registration registration;
  public final StatusCallback callback;

  @Override
  public final void refresh() {
    Logger2.logDebug("com.quamera.nofsdk.request.Registration", "Registration");
    if (!"".equalsIgnoreCase(NofService.getErrorDetectedString())) {
      new Handler(Looper.getMainLooper()).post(new ApplicationErrorRunnable(this));
    } else if (!NofService.isVkeyInitialized()) {
      new Handler(Looper.getMainLooper()).post(new MissingPermissionRunnable(this));
    } else if (NofService.getThreatClass() != null
        && !"".equalsIgnoreCase(NofService.getThreatClass())
        && registration.needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {
      new Handler(Looper.getMainLooper()).post(new ThreatErrorRunnable(this));
    } else {
      new Handler(Looper.getMainLooper()).post(new ValidateAndStartRunnable(this));
    }
  }

  public RegistrationPreCheck(Registration registration, StatusCallback callback) {
    this.registration = registration;
    this.callback = callback;
  }
}
