/*
 * Runs on the main thread when no error or threat blocks registration: it validates MID and MUID,
 * then starts registration. Invalid parameters, already reported by validateParams, or an
 * uninitialized database, reported as code 99, close the progress screen by broadcast.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.exception.ServiceNotInitializedException;

public final class ValidateAndStartRunnable implements Runnable {
  public final RegistrationPreCheck preCheck;

  @Override
  public final void run() {
    if (this.preCheck.registration.validateParams(this.preCheck.callback)) {
      try {
        this.preCheck.registration.startRegistration(this.preCheck.callback);
      } catch (ServiceNotInitializedException e) {
        this.preCheck.callback.failure("99");
        this.preCheck.registration.sendBroadcastScanComplete();
      }
    } else {
      this.preCheck.registration.sendBroadcastScanComplete();
    }
  }

  public ValidateAndStartRunnable(RegistrationPreCheck preCheck) {
    this.preCheck = preCheck;
  }
}
