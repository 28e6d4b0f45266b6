/*
 * Runs on the main thread when a threat needs the SDK to quit: it closes the progress screen,
 * fails the callback with the threat message, and pauses VGuardService.
 */
package com.quamera.nofsdk.request;

public final class ThreatErrorRunnable implements Runnable {
  public final RegistrationPreCheck preCheck;

  @Override
  public final void run() {
    this.preCheck.registration.sendBroadcastScanComplete();
    this.preCheck.callback.failure(this.preCheck.registration.getThreatErrorString());
    VGuardService.onActivityPaused();
  }

  public ThreatErrorRunnable(RegistrationPreCheck preCheck) {
    this.preCheck = preCheck;
  }
}
