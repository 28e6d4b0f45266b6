/*
 * Runs on the main thread when an application error has been recorded: it closes the progress
 * screen, then fails the callback with that error text.
 */
package com.quamera.nofsdk.request;

public final class ApplicationErrorRunnable implements Runnable {
  public final RegistrationPreCheck preCheck;

  @Override
  public final void run() {
    this.preCheck.registration.sendBroadcastScanComplete();
    this.preCheck.callback.failure(this.preCheck.registration.getApplicationError());
  }

  public ApplicationErrorRunnable(RegistrationPreCheck preCheck) {
    this.preCheck = preCheck;
  }
}
