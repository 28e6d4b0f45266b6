/*
 * Runs on the main thread when the vkey check is not initialized: it closes the progress screen,
 * then fails the callback with code 200051 if any permissions are reported missing, or 9980 if
 * none are.
 */
package com.quamera.nofsdk.request;

public final class MissingPermissionRunnable implements Runnable {
  public final RegistrationPreCheck preCheck;

  @Override
  public final void run() {
    this.preCheck.registration.sendBroadcastScanComplete();
    if (VGuardService.getMissingPermissions().size() > 0) {
      this.preCheck.callback.failure("200051");
    } else {
      this.preCheck.callback.failure("9980");
    }
  }

  public MissingPermissionRunnable(RegistrationPreCheck preCheck) {
    this.preCheck = preCheck;
  }
}
